/*
 * Shows a swipeable list of app-mall records of one type. Each row shows an icon, a title, an
 * audit status, a browse count and labels, and swiping a row reveals a delete button. generateView
 * inflates each row once, stores a ViewHolder as its tag and registers the SwipeLayout with the
 * base adapter's item manager; fillValues then binds the data and click handlers for a position.
 * Tapping a row either opens a detail screen for a result or, for approved records, builds a
 * preview path with getTESTUrl, getAppUrl or getWeiChatUrl and opens it in a web view. The record
 * list is shared by reference: refreshOrLoad, getRecordLists and a successful deleteApp all work
 * on the same list object.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AppMallDetailActivity;
import com.fendevik.module_old.ui.activity.NewAppmalDetailActivity;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.entity.AppMallByTypeEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import okhttp3.Call;

import timber.log.Timber;

public class AppMallListByTypeAdapter extends BaseSwipeAdapter {
    private Context context;
    /**
     * Stored by reference, so refreshOrLoad and deleteApp change the caller's list object as well.
     */
    private List<AppMallByTypeEntity.RecordList> recordLists;

    private Fragment fragment;
    /**
     * Sent as the token header on the delete request.
     */
    private String token;
    /**
     * Receives the read action for live records.
     */
    private ModifyInfo modifyInfo;

    public AppMallListByTypeAdapter(List<AppMallByTypeEntity.RecordList> recordLists, Context context, Fragment fragment, String token, ModifyInfo modifyInfo) {
        this.recordLists = recordLists;
        this.context = context;
        this.fragment = fragment;
        this.token = token;
        this.modifyInfo = modifyInfo;
    }

    /**
     * A refresh clears the list and copies in the new records; a load appends them. Either way the
     * list object stays the same, and the view is notified even when nothing was added.
     */
    public void refreshOrLoad(boolean isRefresh, List<AppMallByTypeEntity.RecordList> recordLists) {
        if (isRefresh) {
            this.recordLists.clear();
            this.recordLists.addAll(recordLists);
        } else {
            this.recordLists.addAll(recordLists);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return recordLists.size();
    }

    @Override
    public AppMallByTypeEntity.RecordList getItem(int position) {
        return recordLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a record is deleted.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the base adapter uses to find the swipe
        // view in each row.
        return R.id.appmall_swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated without a parent. fillValues reads the ViewHolder tag set here, so every bound
        // view must have come from this method.
        View view = View.inflate(context, R.layout.appmall_list_item, null);
        view.setTag(new ViewHolder(view));
        SwipeLayout sw = (SwipeLayout) view.findViewById(R.id.appmall_swipe);
        sw.setClickToClose(true);
        // Registers the swipe with the item manager, which tracks open and closed state by
        // position.
        mItemManger.bindView(sw, position);
        return view;
    }


    @Override
    public void fillValues(final int position, View convertView) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Closes any swipe left open from the record this reused view showed before.
        holder.appmallSwipe.close();
        holder.appmallSwipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read when the row is clicked, using the position captured at bind
                // time.
                AppMallByTypeEntity.RecordList item = recordLists.get(position);
                // Any type code containing LIVE_TIMETABLE opens the newer detail screen whatever
                // its audit state. It uses the same request code as the other detail path, so one
                // result handler in the fragment serves both.
                if(item.getTypeCode().contains("LIVE_TIMETABLE")) {
                    Intent intent =new Intent(fragment.getContext(), NewAppmalDetailActivity.class);
                    intent.putExtra("appId", item.getAppId() + "");
                    intent.putExtra("typeCode", item.getTypeCode());
                    intent.putExtra("position", position);
                    fragment.startActivityForResult(intent, 111);
                    return;
                }
                String auditState = item.getAuditState();
                //未审核通过
                if (!"1".equals(auditState)) {
                    Intent intent = new Intent(fragment.getActivity(), AppMallDetailActivity.class);
                    intent.putExtra("appId", item.getAppId() + "");
                    intent.putExtra("typeName", AppMallTypeConversionUtils.getTypeNameFromTypeCode(item.getTypeCode()));
                    intent.putExtra("typeCode", item.getTypeCode());
                    intent.putExtra("position", position);
                    fragment.startActivityForResult(intent, 111);
                } else {//审核通过
                    //拼接预览地址
                    String webViewRes = null;
                    // Builds a relative preview path. TEST goes to getTESTUrl and every other type
                    // to getAppUrl. A leading '*' selects the second host. Example: KK, appId 42,
                    // channel 7 gives "*kk/W23/C7/A42/questionnaire?..." and is opened as second
                    // host + "kk/W23/C7/A42/questionnaire?...".
                    if ("TEST".equals(item.getTypeCode())) {
                        webViewRes = getTESTUrl(item.getAppId() + "", "/W23/C" + item.getChannelId() + "/", "?previewRole=ADVISER&previewType=INSTANT&isPreview=1&openid=PREVIEW_OPENID_PLACEHOLDER", item.getSceneCode());
                    } else {
                        webViewRes = getAppUrl(item.getTypeCode(), item.getAppId() + "", "/W23/C" + item.getChannelId() + "/", "?previewRole=ADVISER&previewType=INSTANT&isPreview=1&openid=PREVIEW_OPENID_PLACEHOLDER");
                    }
                    String host = "https://weixin-preview.appmall.example/";
                    // getAppUrl returns null for unmapped types. Those fall back to getWeiChatUrl
                    // on the default host.
                    if (TextUtils.isEmpty(webViewRes)) {
                        webViewRes = getWeiChatUrl(item.getTypeCode(), item.getAppId() + "", "/W23/C" + item.getChannelId() + "/", "?previewRole=ADVISER&previewType=INSTANT&isPreview=1&openid=PREVIEW_OPENID_PLACEHOLDER");
                    } else if (webViewRes.startsWith("*")) {
                        host = "https://app.appmall.example/";
                        // Drops the '*' marker. What remains begins without a slash, so joining it
                        // to the host, which ends with '/', gives exactly one separator.
                        webViewRes = webViewRes.substring(1, webViewRes.length());
                    }
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("type", "makebook");
                    webViewRes = host + webViewRes;
                    Timber.i(webViewRes);
                    intent.putExtra("makebookurl", webViewRes);
                    // The preview opens with startActivity, so no result comes back, unlike the
                    // detail paths.
                    fragment.startActivity(intent);
                }
            }
        });
        holder.appmallDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteApp(position);
            }
        });
        // Made visible again on every bind, because the live branch below hides it and views are
        // reused.
        holder.appmallDeleteTv.setVisibility(View.VISIBLE);
        final AppMallByTypeEntity.RecordList recordList = recordLists.get(position);
        // Live and live-timetable records in any state other than "0" lose the delete button.
        // Their read handler reports the position and record to modifyInfo and then closes the
        // swipe. The other branch only hides the read button.
        if (("LIVE".equals(recordList.getTypeCode()) || "LIVE_TIMETABLE".equals(recordList.getTypeCode())) && !"0".equals(recordList.getAuditState())) {
            holder.appmallReadTv.setVisibility(View.GONE);
            holder.appmallDeleteTv.setVisibility(View.GONE);
            holder.appmallReadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyInfo.modify(position, recordList);
                    holder.appmallSwipe.close();
                }
            });
        } else {
            holder.appmallReadTv.setVisibility(View.GONE);
        }
        //设置图标
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(recordList.getSquareImg())).into(holder.app_list_item_icon_image);
        //操作状态
        switch (recordList.getAuditState()) {
            case "0"://待审核
                holder.app_list_item_audit_tv.setText(R.string.appmall_auditing);
                holder.app_list_item_audit_tv.setTextColor(Color.parseColor("#666666"));
                break;
            case "1"://审核通过
                holder.app_list_item_audit_tv.setText("");
                holder.app_list_item_audit_tv.setTextColor(Color.parseColor("#333333"));
                break;
            case "-1"://未审核
                holder.app_list_item_audit_tv.setText(R.string.appmall_no_audit);
                holder.app_list_item_audit_tv.setTextColor(Color.parseColor("#62a0e2"));
                break;
            case "2"://审核不通过
                holder.app_list_item_audit_tv.setText(R.string.appmall_nopass_audit);
                holder.app_list_item_audit_tv.setTextColor(Color.parseColor("#f66b5d"));
                break;
        }
        holder.app_list_item_title_text.setText(recordList.getTitle());

        //访问量
        if (recordList.getBrowseCount() > 0) {
            holder.mAppmallScanTv.setText(recordList.getBrowseCount() + "");
            holder.mAppmallScanLl.setVisibility(View.VISIBLE);
        } else {
            holder.mAppmallScanLl.setVisibility(View.GONE);
        }
        //标签信息
        holder.mAppListItemSignTv.setText(recordList.getProLabelName() + "；" + recordList.getDepLabelName() + "；" + recordList.getPurLabelName());
    }

    /**
     * Sends a GET with the login token in a header. Tagging with the fragment lets pending calls
     * be cancelled by that tag. On success, the record that was at the given index is removed.
     */
    private void deleteApp(final int position) {
        // The record is captured before the asynchronous request, so on success it is removed by
        // object rather than by position, even if positions have shifted in the meantime.
        final AppMallByTypeEntity.RecordList item = getItem(position);
        OkHttpUtils.get()
                .url("https://adviser.appmall.example/appcenter/v1.0/app/delete")
                .addHeader("token", token)
                .addParams("appId", item.getAppId() + "")
                .tag(fragment)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMsg(fragment.getActivity(), "删除应用失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response == null) {
                    ToastUtil.showMsg(fragment.getActivity(), "删除消息失败，请稍后重试...");
                    return;
                }
                BaseEntity<Object> baseEntity;
                // A parse failure sets the entity to null. That case, a null entity and a non-zero
                // errCode all show the same failure toast, and the list is left unchanged.
                try {
                    baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<Object>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    baseEntity = null;
                }
                if (baseEntity == null || baseEntity.getErrCode() != 0) {
                    ToastUtil.showMsg(fragment.getActivity(), "删除消息失败，请稍后重试...");
                    return;
                }
                //删除成功
                recordLists.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live list itself, so changes made by the caller show in the adapter after the
     * next notify.
     */
    public List<AppMallByTypeEntity.RecordList> getRecordLists() {
        return recordLists;
    }

    /**
     * Implemented by the owner to handle the read action on live records. It receives the bound
     * position and record.
     */
    public interface ModifyInfo {
        void modify(int position, AppMallByTypeEntity.RecordList item);
    }

    /**
     * Caches the row's view lookups. It is built once per inflated row in generateView.
     */
    static class ViewHolder {
        private TextView app_list_item_title_text;
        private ImageView app_list_item_icon_image;
        private TextView app_list_item_audit_tv;
        private SwipeLayout appmallSwipe;
        private TextView appmallDeleteTv;
        private TextView appmallReadTv;
        //标签
        TextView mAppListItemSignTv;
        TextView mAppmallScanTv;
        LinearLayout mAppmallScanLl;

        public ViewHolder(View itemView) {
            this.app_list_item_title_text = itemView.findViewById(R.id.app_list_item_title_text);
            this.app_list_item_icon_image = itemView.findViewById(R.id.app_list_item_icon_image);
            this.app_list_item_audit_tv = itemView.findViewById(R.id.app_list_item_audit_tv);

            this.appmallSwipe = itemView.findViewById(R.id.appmall_swipe);
            this.appmallDeleteTv = itemView.findViewById(R.id.appmall_delete_tv);
            this.appmallReadTv = itemView.findViewById(R.id.appmall_read_tv);

            this.mAppListItemSignTv = itemView.findViewById(R.id.app_list_item_sign_tv);
            this.mAppmallScanTv = itemView.findViewById(R.id.appmall_scan_tv);
            this.mAppmallScanLl = itemView.findViewById(R.id.appmall_scan_ll);
        }

    }

    /**
     * Maps a type code to a relative preview path built from the prefix, appId and suffix. Most
     * types get a '*' form, which fillValues serves from the app host. ACTIVITY, VOICE_MSG and
     * EBOOK drop the prefix's leading slash and use the "application/" form on the default host.
     * Example: EBOOK, appId 42, prefix "/W23/C7/" gives "W23/C7/application/42/EBOOK" plus the
     * suffix. Unmapped types return null.
     */
    public String getAppUrl(String type, String appId, String prefix, String suffix) {
        String res = null;
        if ("KK".equals(type)) {
            res = "*kk" + prefix + "A" + appId + "/questionnaire" + suffix;
        } else if ("LIVE".equals(type)) {
            res = "*live" + prefix + "A" + appId + "/liveinfo" + suffix;
        } else if ("ACTIVITY".equals(type)) {
            res = prefix.substring(1, prefix.length()) + "application/" + appId + "/propaganda" + suffix;
        } else if ("NAIRE".equals(type) || "DA".equals(type)) {
            // NAIRE and DA share the same path.
            res = "*qn" + prefix + "A" + appId + "/list" + suffix;
        } else if ("SPECIAL".equals(type)) {
            res = "*st" + prefix + "A" + appId + "/special" + suffix;
        } else if ("VOTE".equals(type)) {
            res = "*vt" + prefix + "A" + appId + "/list" + suffix;
        } else if ("BM".equals(type)) {
            res = "*mt" + prefix + "A" + appId + "/list" + suffix;
        } else if ("RECITE_WORD".equals(type)) {
            res = "*wd" + prefix + "A" + appId + "/list" + suffix;
        } else if ("EF".equals(type)) {
            res = "*tb" + prefix + "A" + appId + "/list" + suffix;
        } else if ("TUTOR".equals(type)) {
            res = "*cc" + prefix + "A" + appId + "/list" + suffix;
        } else if ("ITEM_BANK".equals(type)) {
            // ITEM_BANK has no trailing segment before the suffix.
            res = "*pretest" + prefix + "A" + appId + suffix;
        } else if ("GROUP".equals(type)) {
            res = "*group" + prefix + "A" + appId + "/info" + suffix;
        } else if ("ZSCORE".equals(type)) {
            res = "*zscore" + prefix + "A" + appId + "/search" + suffix;
        } else if ("VOICE_MSG".equals(type)) {
            res = prefix.substring(1, prefix.length()) + "application/" + appId + "/voicemail" + suffix;
        } else if ("BOOKCARD".equals(type)) {
            res = "*card" + prefix + "A" + appId + "/home" + suffix;
        } else if ("INTERACT".equals(type)) {
            res = "*interact" + prefix + "A" + appId + "/home" + suffix;
        } else if ("CLOCK".equals(type)) {
            res = "*clock" + prefix + "A" + appId + "/sign" + suffix;
        } else if ("WISH".equals(type)) {
            res = "*wish" + prefix + "A" + appId + "/home" + suffix;
        } else if ("DRAW".equals(type)) {
            res = "*luck" + prefix + "A" + appId + "/luckPage" + suffix;
        } else if ("EBOOK".equals(type)) {
            res = prefix.substring(1, prefix.length()) + "application/" + appId + "/" + type + suffix;
        }
        return res;
    }

    /**
     * Always yields a '*' path. A sceneCode of TEST_CHARACTER selects "char"; any other value,
     * null included, selects "know". Example: appId 5, channel 3, TEST_CHARACTER gives
     * "*tt/W23/C3/A5/char/info" plus the suffix.
     */
    private String getTESTUrl(String appId, String prefix, String suffix, String sceneCode) {
        String res = "*tt";
        res = res + prefix + "A" + appId + "/" + ("TEST_CHARACTER".equals(sceneCode) ? "char" : "know") + "/info" + suffix;
        return res;
    }

    /**
     * Fallback for types getAppUrl does not map. The raw type code goes in as appType, joined with
     * '&' because the suffix already opens the query with '?'. Example: appId 42, channel 7 gives
     * "W23/C7/application/42/display?...&appType=" followed by the type.
     */
    private String getWeiChatUrl(String type, String appId, String prefix, String suffix) {
        return prefix.substring(1, prefix.length()) + "application/" + appId + "/display" + suffix + "&appType=" + type;
    }
}
