/*
 * Edits the QR-code settings of a book template and saves them. Loading is event-driven: basic
 * template info posted on EventBus reaches getBasicInfo, which stores it in entity, shows its
 * labels and starts a BaseTask. That task's doLongTask fetches the QR-code details, and updateUI
 * fills the text fields. Saving, from the button or a "bookok" event, checks the input and then
 * makes two chained POSTs. The first updates the scene with the stored version and labels; on
 * success, the second links the scene to the chosen book and finishes the activity. Label changes
 * come back from AppLabelActivity through onActivityResult and are written into entity.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AppLabelActivity;
import com.fendevik.module_old.ui.activity.TemplateMakeBookActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.MakebookQrcodeEntity;
import com.fendevik.module_old.ui.entity.TempBookBasicEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MakebookQrcodeFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private EditText mQrcodeTakeawayEt;
    private EditText mQrcodeNameEt;
    private TextView mQrcodeLabelTv;
    private LinearLayout mQrcodeLabelLl;
    private EditText mQrcodeLocationEt;
    /**
     * Null until getBasicInfo runs. doLongTask, the label picker, onActivityResult and the save
     * requests all read it.
     */
    private TempBookBasicEntity entity;
    private Gson gson = new Gson();
    /**
     * Holds the last loaded QR-code details; only updateUI writes it.
     */
    private MakebookQrcodeEntity data;
    private BaseTask baseTask;
    private String token;
    private Button saveBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_makebook_qrcode, container, false);
        initView(view);
        // Registered with the view's creation and unregistered in onDestroyView, so events are
        // handled only while the view exists.
        EventBus.getDefault().register(this);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Called only from getBasicInfo, so doLongTask always finds entity set.
     */
    private void initData() {
        baseTask = new BaseTask(this, true, "数据加载中,请稍后...");
        baseTask.execute();
    }

    public void initView(View view) {
        mQrcodeTakeawayEt = (EditText) view.findViewById(R.id.qrcode_takeaway_et);
        mQrcodeNameEt = (EditText) view.findViewById(R.id.qrcode_name_et);
        mQrcodeLabelTv = (TextView) view.findViewById(R.id.qrcode_label_tv);
        mQrcodeLabelLl = (LinearLayout) view.findViewById(R.id.qrcode_label_ll);
        mQrcodeLabelLl.setOnClickListener(this);
        mQrcodeLocationEt = (EditText) view.findViewById(R.id.qrcode_location_et);
        saveBtn = (Button) view.findViewById(R.id.makebook_qrcode_save_btn);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qrcode_label_ll) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppLabelActivity.class);
            // Without entity the picker opens with no preset label ids or names.
            if (entity != null) {
                intent.putExtra("proLabelId", entity.getQrcodeLabelDto().getProLabelId());
                intent.putExtra("depLabelId", entity.getQrcodeLabelDto().getDepLabelId());
                intent.putExtra("purLabelId", entity.getQrcodeLabelDto().getPurLabelId());
                // Label names are passed joined by commas, while getBasicInfo shows them joined by
                // full-width semicolons.
                intent.putExtra("labels", entity.getQrcodeLabelDto().getProLabelName() + "," + entity.getQrcodeLabelDto().getDepLabelName() + "," + entity.getQrcodeLabelDto().getPurLabelName());
            }
            // Request code 104 is matched in onActivityResult to tell this result apart.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 104);
        } else if (id == R.id.makebook_qrcode_save_btn) {
            saveQrcodeChange();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This needs entity to have been set by getBasicInfo.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 104) {
                if (data != null && entity != null) {
                    // A missing extra becomes -1, which is stored as the label id as it is.
                    entity.getQrcodeLabelDto().setProLabelId(data.getIntExtra("proLabelId", -1));
                    entity.getQrcodeLabelDto().setDepLabelId(data.getIntExtra("depLabelId", -1));
                    entity.getQrcodeLabelDto().setPurLabelId(data.getIntExtra("purLabelId", -1));
                    mQrcodeLabelTv.setText(data.getStringExtra("labels"));
                }
            }
        }
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> map = new HashMap<>();
        // The template id of the last received entity selects which QR-code details to load.
        map.put("assistTempletId", entity.getTempletId());
        return HttpOperate.getInstance().makebookQrcode(StringUtil.getInstance().createLinkStirng(map), token);
    }

    @Subscribe
    public void getBasicInfo(TempBookBasicEntity entity) {
        this.entity = entity;
        //设置二维码的参数
        TempBookBasicEntity.QrcodeLabelDtoBean qrcodeLabel = entity.getQrcodeLabelDto();
        // Empty names are skipped and the rest are joined with "；". For example, pro "A", dep
        // empty and pur "C" gives "A；C". An empty pro name with dep "B" gives "；B".
        String label = (TextUtils.isEmpty(qrcodeLabel.getProLabelName()) ? "" : qrcodeLabel.getProLabelName()) + (TextUtils
                .isEmpty(qrcodeLabel.getDepLabelName()) ? "" : "；" + qrcodeLabel.getDepLabelName()) + (TextUtils.isEmpty(qrcodeLabel
                .getPurLabelName()) ? "" : "；" + qrcodeLabel.getPurLabelName());
        mQrcodeLabelTv.setText(label);
        // Loading starts only once entity is known, because doLongTask needs its template id.
        initData();
    }

    @Subscribe
    public void saveQrCodeOpen(String s) {
        // Other String events on the bus are ignored here.
        if ("bookok".equals(s)) {
            saveQrcodeChange();
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getActivity(), "数据加载异常，请稍后重试...");
            return;
        }
        BaseEntity<MakebookQrcodeEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<MakebookQrcodeEntity>>() {
        }.getType());
        if (baseEntity.getErrCode() == 0) {
            data = baseEntity.getData();
            mQrcodeTakeawayEt.setText(data.getRemark());
            mQrcodeNameEt.setText(data.getTempletName());
            mQrcodeLocationEt.setText(data.getSample());
        } else {
            ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
        }
    }

    public void saveQrcodeChange() {
        final TemplateMakeBookActivity activity = (TemplateMakeBookActivity) getActivity();
        // A book counts as chosen if either the id picked in the list or the activity's default id
        // is non-zero.
        if (activity.bookId == 0 && activity.defaultBookId == 0) {
            ToastUtil.showMsg(getActivity(), "请选择或创建书刊");
            return;
        }
        String description = mQrcodeTakeawayEt.getText().toString();
        String sceneName = mQrcodeNameEt.getText().toString();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showMsg(getActivity(), "导读不能为空");
            return;
        }
        if (TextUtils.isEmpty(sceneName)) {
            ToastUtil.showMsg(getActivity(), "二维码名称不能为空");
            return;
        }
        // Checked after the text fields, so input errors are reported even before the template
        // info has arrived.
        if (entity == null) {
            ToastUtil.showMsg(getActivity(), "数据加载异常，请稍后重试...");
            return;
        }
        // The progress dialog stays up across both requests; each failure path and the final
        // response of relationQr close it.
        initUI(true, "数据上传中，请稍后...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("description", description);
        map.put("sceneName", sceneName);
        // The version is sent with the update; the same value is raised by one locally when the
        // server accepts it.
        map.put("version", entity.getVersion());
        map.put("sceneId", entity.getSceneId());
        map.put("qrcodeLabel", entity.getQrcodeLabelDto());
        map.put("qrcodeStyle", entity.getQrcodeStyle());
        // Gson serialises the label DTO and style objects as nested JSON inside the body.
        String content = gson.toJson(map);
        OkHttpUtils.postString().tag(this)
                .url("https://api.example/channelcenter/v1.0/qrcodeScene/update")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token).content(content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissDialog();
                ToastUtil.showMsg(getActivity(), "数据上传失败，请稍后重试...");
            }

            @Override
            public void onResponse(String s, int i) {
                if (TextUtils.isEmpty(s)) {
                    dismissDialog();
                    ToastUtil.showMsg(getActivity(), "数据上传失败，请稍后重试...");
                    return;
                }
                BaseEntity baseEntity = gson.fromJson(s, BaseEntity.class);
                if (baseEntity.getErrCode() == 0) {
                    // Keeps the local version one ahead after an accepted update, so a later save
                    // from this screen sends the new value.
                    entity.setVersion(entity.getVersion() + 1);
                    // The dialog is not closed here; relationQr closes it when its own request
                    // ends.
                    relationQr(activity);
                } else {
                    dismissDialog();
                    ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
                }
            }
        });
    }

    private void relationQr(final TemplateMakeBookActivity activity) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sceneId", entity.getSceneId());
        // A book picked in the list (bookId) takes precedence over the activity's default book.
        if (activity.bookId == 0) {
            map.put("adviserBookId", activity.defaultBookId);
        } else {
            map.put("adviserBookId", activity.bookId);
        }
        String content = gson.toJson(map);
        OkHttpUtils.postString().tag(this).url("https://api.example/channelcenter/v1.0/qrcodeScene/relationQr")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token)
                .content(content).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Checks the dialog field directly so an already closed dialog is not dismissed
                // again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getActivity(), "数据上传失败，请稍后重试...");
            }

            @Override
            public void onResponse(String s, int i) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showMsg(getActivity(), "数据上传失败，请稍后重试...");
                    return;
                }
                BaseEntity baseEntity = gson.fromJson(s, BaseEntity.class);
                if (baseEntity.getErrCode() == 0) {
                    // Only the second request's success records the event, raises the global
                    // success flag and returns RESULT_OK to the caller of the activity.
                    StatisticsOperate.getInstance().eventRecord(getContext(), "makebookdatasuccess", "做书数据设置成功");
                    ToastUtil.showMsg(getActivity(), "保存成功");
                    Constant.TempMakeBookSuccess = true;
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        // A cancelled request still reaches onError, which then finds the dialog closed.
        dismissDialog();
        // Cancels both save requests, which are tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onCreateView has set saveBtn or while the fragment is
            // detached, hence the null checks.
            if (getUserVisibleHint() && saveBtn != null && getActivity() != null) {
                TemplateMakeBookActivity activity = (TemplateMakeBookActivity) getActivity();
                // Grey when no book is chosen or defaulted, orange otherwise; this matches the
                // first check in saveQrcodeChange.
                if (activity.defaultBookId == 0 && activity.bookId == 0) {
                    saveBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
                } else {
                    saveBtn.setBackgroundResource(R.drawable.appmall_detail_button_orange_bg_shape);
                }
            }
        }
    }
}
