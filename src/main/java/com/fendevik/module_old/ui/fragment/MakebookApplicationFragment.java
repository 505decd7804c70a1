/*
 * Shows a template's list of material messages and lets the user open one in a web view or rename
 * it. The list arrives as a TempBookBasicEntity through EventBus: entry 0 fills the header image
 * and title, and the whole list backs the ListView adapter. Tapping the header frame or a list row
 * builds a web-view address from that message's url and type code. Renaming uses a centered popup.
 * Saving runs a BaseTask on this fragment: doLongTask posts the new title for the message at the
 * stored position, and updateUI, on success, posts it again by app id and updates the list
 * locally. The messages, position and popup fields are shared by these steps, so getBasicInfo must
 * have run before any click, and modifyTitle before any save.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.adapter.MakebookApplicationListAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.TempBookBasicEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MakebookApplicationFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ImageView mMakebookAppIv;
    private TextView mMakebookAppTv;
    private TextView mModifyItemModifyTv;
    private ListView mMakebookAppList;
    private FrameLayout mMakebookAppFl;
    private BaseTask baseTask;
    private Gson gson = new Gson();
    /**
     * Set only by getBasicInfo and null until that EventBus event arrives. Every click, the popup
     * and the save index into it.
     */
    private List<TempBookBasicEntity.MessagesBean> messages;
    private MakebookApplicationListAdapter adapter;
    private EditText mMakebookModifyTitleEt;
    private TextView mMakebookModifyTitleTv;
    private Button mMakebookModifyTitleCancelBtn;
    private Button mMakebookModifyTitleSaveBtn;
    private String title;
    /**
     * Rename popup, rebuilt by each modifyTitle call. Its cancel and save buttons route back
     * through onClick.
     */
    private PopupWindow popupWindow;
    /**
     * Index into messages of the entry being renamed. modifyTitle sets it, and doLongTask and
     * updateUI read it after the task finishes.
     */
    private int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_makebook_application, container, false);
        initView(view);
        // This registration pairs with unregister in onDestroyView, so getBasicInfo only receives
        // events while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    public void initView(View v) {
        mMakebookAppIv = (ImageView) v.findViewById(R.id.makebook_app_iv);
        mMakebookAppTv = (TextView) v.findViewById(R.id.makebook_app_tv);
        mModifyItemModifyTv = (TextView) v.findViewById(R.id.modify_item_modify_tv);
        mMakebookAppFl = (FrameLayout) v.findViewById(R.id.makebook_app_fl);
        mMakebookAppFl.setOnClickListener(this);
        mModifyItemModifyTv.setOnClickListener(this);
        mMakebookAppList = (ListView) v.findViewById(R.id.makebook_app_list);
        mMakebookAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row p opens messages entry p + 1. Entry 0 is opened by the header frame in
                // onClick instead.
                TempBookBasicEntity.MessagesBean messagesBean = messages.get(position + 1);
                String url = messagesBean.getUrl();
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("type", "makebook");
                // For APP the url path is rewritten and joined to the app host. For PRODUCT it is
                // appended right after the fixed W23 prefix, so it should begin with '/'. Any
                // other type code starts the activity without a makebookurl extra.
                if ("APP".equals(messagesBean.getTypeCode())) {
                    int slashIndex = url.indexOf("/");
                    StringBuilder sb = new StringBuilder(url);
                    // Inserts "W23/" after the first '/', then drops the first character. For url
                    // "/abc?x=1": slashIndex 0 gives "/W23/abc?x=1", then "W23/abc?x=1". This assumes
                    // the url starts with '/'.
                    String sb_url = sb.insert(slashIndex + 1, "W23/").delete(0, 1).toString();
                    intent.putExtra("makebookurl", "https://app.example/" + sb_url + "&openid=OPENID_PLACEHOLDER");
                } else if ("PRODUCT".equals(messagesBean.getTypeCode())) {
                    intent.putExtra("makebookurl", "https://preview.example/W23" + url + "&openid=OPENID_PLACEHOLDER");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The popup's cancel and save buttons also use this listener, so one switch handles both
        // the fragment's own views and the popup's.
        int id = v.getId();
        if (id == R.id.modify_item_modify_tv) {
            // The header's modify text always renames entry 0, the one shown in the header.
            modifyTitle(0);
        } else if (id == R.id.makebook_modify_title_cancel_btn) {
            // popupWindow is set here because these buttons exist only inside the popup built by
            // modifyTitle.
            popupWindow.dismiss();
        } else if (id == R.id.makebook_modify_title_save_btn) {
            saveModifyTitle();
        } else if (id == R.id.makebook_app_fl) {
            // Same address building as the list row click, but for entry 0, the one shown in the
            // header.
            TempBookBasicEntity.MessagesBean messagesBean = messages.get(0);
            String url = messagesBean.getUrl();
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("type", "makebook");
            if ("APP".equals(messagesBean.getTypeCode())) {
                int slashIndex = url.indexOf("/");
                StringBuilder sb = new StringBuilder(url);
                String sb_url = sb.insert(slashIndex + 1, "W23/").delete(0, 1).toString();
                intent.putExtra("makebookurl", "https://app.example/" + sb_url + "&openid=OPENID_PLACEHOLDER");
            } else if ("PRODUCT".equals(messagesBean.getTypeCode())) {
                intent.putExtra("makebookurl", "https://preview.example/W23" + url + "&openid=OPENID_PLACEHOLDER");
            }
            startActivity(intent);
        }
    }

    private void saveModifyTitle() {
        // An empty title is rejected with a toast and no request. Length is already capped at 30
        // by the popup's input filter.
        if (TextUtils.isEmpty(mMakebookModifyTitleEt.getText().toString())) {
            ToastUtil.showMsg(getActivity(), "标题不能为空");
        } else {
            // The task is given this fragment, whose doLongTask and updateUI it works with. The
            // field is kept so onDestroy can cancel it.
            baseTask = new BaseTask(this, true, "数据上传中，请稍后...");
            baseTask.execute();
        }
    }

    @Override
    public String doLongTask() {
        title = mMakebookModifyTitleEt.getText().toString();
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        TempBookBasicEntity.MessagesBean message = messages.get(position);
        Map<String, Object> map_make = new HashMap<>();
        map_make.put("materialLibId", message.getMaterialId());
        map_make.put("messageId", message.getMessageId());
        map_make.put("title", title);
        String json = gson.toJson(map_make);
        return HttpOperate.getInstance().makebookTitleChange(json, token);
    }

    @Override
    public void updateUI(String json) {
        super.updateUI(json);
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showMsg(getActivity(), "数据上传异常，请稍后重试...");
        } else {
            BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
            // A non-zero errCode shows an upload error message to the user.
            if (baseEntity.getErrCode() == 0) {
                // The popup may already have been closed by an outside touch while the task ran,
                // hence the showing check.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                title = mMakebookModifyTitleEt.getText().toString();
                String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
                TempBookBasicEntity.MessagesBean message = messages.get(position);
                Map<String, Object> map_make = new HashMap<>();
                // This request identifies the item by its fromId, sent as appId, instead of the
                // material and message ids used in doLongTask.
                map_make.put("appId", message.getFromId());
                map_make.put("title", title);
                String json_app = gson.toJson(map_make);
                // This second request is asynchronous and its callbacks only report a failure. The
                // local title below is updated without waiting, whatever this request returns.
                HttpOperate.getInstance().okhttpPostString()
                        .url("https://adviser.example/appcenter/v1.0/app/updateTitle")
                        .content(json_app)
                        .addHeader("token", token)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The callback can arrive after the fragment is detached, so the
                                // toast is skipped when there is no activity.
                                if (getActivity() != null) {
                                    ToastUtil.showMsg(getActivity(), "数据上传异常，请稍后重试...");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Only a parsed non-zero errCode counts as failure here; an empty
                                // response body is ignored.
                                if (getActivity() != null && !TextUtils.isEmpty(response)
                                        && gson.fromJson(response, BaseEntity.class).getErrCode() != 0) {
                                    ToastUtil.showMsg(getActivity(), "数据上传异常，请稍后重试...");
                                }
                            }
                        });
                // The renamed entry is written back into the shared list. The header is then
                // refilled from entry 0, so a rename of entry 0 shows there too, and refreshData
                // redraws the rows.
                message.setTitle(title);
                messages.set(position, message);
                TempBookBasicEntity.MessagesBean messagesBean = messages.get(0);
                Glide.with(this)
                        .load(StringUtil.getInstance().translateFileUrl(messagesBean.getPicUrl()))
                        .into(mMakebookAppIv);
                mMakebookAppTv.setText(messagesBean.getTitle());
                adapter.refreshData(messages);
            } else {
                ToastUtil.showMsg(getActivity(), "数据上传异常，请稍后重试...");
            }
        }
    }

    @Subscribe
    public void getBasicInfo(TempBookBasicEntity tempBookBasicEntity) {
        // Each event replaces the list and builds a new adapter over it. The list must hold at
        // least one entry, since entry 0 fills the header.
        messages = tempBookBasicEntity.getMessages();
        TempBookBasicEntity.MessagesBean messagesBean = messages.get(0);
        Glide.with(this)
                .load(StringUtil.getInstance().translateFileUrl(messagesBean.getPicUrl()))
                .into(mMakebookAppIv);
        mMakebookAppTv.setText(messagesBean.getTitle());
        adapter = new MakebookApplicationListAdapter(this, messages);
        mMakebookAppList.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops getBasicInfo from touching views that are being torn down. The
        // popup is dismissed so it does not outlive the view.
        EventBus.getDefault().unregister(this);
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 修改该素材标题
     */
    public void modifyTitle(int position) {
        // Stored for doLongTask and updateUI, which run later and read the same index.
        this.position = position;
        // A fresh popup view is inflated on each call, so the edit field, counter and button
        // fields always refer to the latest popup.
        View contentView = View.inflate(getActivity(), R.layout.popup_makebook_modify_title, null);
        mMakebookModifyTitleEt = (EditText) contentView.findViewById(R.id.makebook_modify_title_et);
        mMakebookModifyTitleTv = (TextView) contentView.findViewById(R.id.makebook_modify_title_tv);
        FrameLayout modify_fl = (FrameLayout) contentView.findViewById(R.id.modify_fl);
        // Tapping this frame inside the popup closes it without saving.
        modify_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mMakebookModifyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter beside the field as the current length over the 30-character
                // limit.
                if (null == s)
                    mMakebookModifyTitleTv.setText("0/30");
                else
                    mMakebookModifyTitleTv.setText(s.length() + "/30");
            }
        });
        // The filter and watcher are set before setText, so the preloaded title is cut to 30
        // characters and the counter starts at its length. For example, a 12-character title shows
        // 12/30.
        mMakebookModifyTitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mMakebookModifyTitleEt.setText(messages.get(position).getTitle());
        mMakebookModifyTitleCancelBtn = (Button) contentView.findViewById(R.id.makebook_modify_title_cancel_btn);
        mMakebookModifyTitleCancelBtn.setOnClickListener(this);
        mMakebookModifyTitleSaveBtn = (Button) contentView.findViewById(R.id.makebook_modify_title_save_btn);
        mMakebookModifyTitleSaveBtn.setOnClickListener(this);
        // Sized at 271 by 162 dp, converted to pixels for this screen.
        popupWindow = new PopupWindow(contentView,
                (int) Util.dpToPx(getActivity(), 271), (int) Util.dpToPx(getActivity(), 162));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismiss can happen after the fragment detaches, when getActivity would be null
                // inside backgroundAlpha.
                if (getActivity() != null) {
                    backgroundAlpha(1f);
                }
            }
        });
        popupWindow.setFocusable(true);
        // With a background drawable set, the focusable and outside-touchable flags let an outside
        // touch close the popup. Closing fires the dismiss listener, which undims the screen.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Dims the whole activity window to half opacity while the popup is up; the dismiss
        // listener restores it to 1.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Cancels a save task that has not been cancelled and drops the reference when the
        // fragment is destroyed.
        if ((null != baseTask) && (!baseTask.isCancelled())) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }

    /* 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's window attributes, from 0.0 to 1.0. The
        // fragment must be attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
