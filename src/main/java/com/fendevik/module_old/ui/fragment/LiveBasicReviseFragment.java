/*
 * Shows an app's basic details for editing and hands back the edited record. onCreateView reads
 * appId and typeName from the arguments and a token from shared preferences. onActivityCreated
 * then starts a BaseTask built on this fragment, and the hooks doLongTask and updateUI fetch the
 * record by appId, parse the JSON reply into data and fill the form. The cover and the publicity
 * image can each be a preset, chosen by tapping a frame, or a custom photo from
 * SelectPhotoActivity; squarUrl and publicUrl hold the current choice and the hint icons mark
 * which one is active. getUpdateInfo checks the form and copies it into data, so it depends on a
 * load having succeeded first.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AppLabelActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallBaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class LiveBasicReviseFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private EditText mLivebaseinfoEtProjectname;
    private TextView mLivebaseinfoTvPlatform;
    private LinearLayout mLivebaseinfoLlPlatform;
    private TextView mLivebaseinfoTvTag;
    private LinearLayout mLivebaseinfoLlTag;
    private TextView mLivebaseinfoTvValidity;
    private LinearLayout mLivebaseinfoLlValidity;
    private ImageView mLivebaseinfoIvCoverhint1;
    private FrameLayout mLivebaseinfoFlCover1;
    private ImageView mLivebaseinfoIvCoverhint2;
    private FrameLayout mLivebaseinfoFlCover2;
    private ImageView mLivebaseinfoIvCover;
    private ImageView mLivebaseinfoIvCoverhint3;
    private ImageView mLivebaseinfoIvPublicity1;
    private FrameLayout mLivebaseinfoFlPublicity1;
    private ImageView mLivebaseinfoIvPublicity2;
    private FrameLayout mLivebaseinfoFlPublicity2;
    private ImageView mLivebaseinfoIvPublicity3;
    private FrameLayout mLivebaseinfoFlPublicity3;
    private ImageView mLivebaseinfoIvPublicity;
    private ImageView mLivebaseinfoIvPublicity4;
    private EditText mLivebaseinfoEtProjectintroduct;
    /**
     * Photos returned by the last SelectPhotoActivity result; only the first entry is used, since
     * each request asks for one photo.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;
    private BaseTask baseTask;
    /**
     * Read once in onCreateView, before onActivityCreated starts the task that passes it to the
     * request.
     */
    private String token;
    /**
     * Chosen cover URL: a preset, a loaded custom URL or a newly picked photo; an empty value
     * makes getUpdateInfo refuse to return data.
     */
    private String squarUrl;
    /**
     * Chosen publicity image URL, kept by the same rules as squarUrl.
     */
    private String publicUrl;
    private Gson gson = new Gson();
    private String appId;
    /**
     * Null until updateUI parses a reply with errCode 0; the tag click, the label result and
     * getUpdateInfo all read or change this object.
     */
    private AppMallBaseEntity data;
    /**
     * Label text shown in the tag row; starts as the typeName argument and is replaced by the
     * "labels" extra after the label screen returns.
     */
    private String tagName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(),R.layout.fragment_live_basic_revise,null);
        initView(view);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a check, so this fragment needs arguments
        // carrying appId and typeName.
        appId = bundle.getString("appId");
        tagName = bundle.getString("typeName");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView so the fetch starts once the host activity
        // exists; appId and token are already set by then.
        baseTask = new BaseTask(this,true,"数据加载中，请稍后...");
        baseTask.execute();
    }

    /**
     * Binds the views and registers this fragment as click listener on the tag row, both preset
     * cover frames, the custom cover image, the three preset publicity frames and the custom
     * publicity image. The platform and validity rows get no listener.
     */
    public void initView(View view) {
        mLivebaseinfoEtProjectname = (EditText) view.findViewById(R.id.livebaseinfo_tv_projectname);
        mLivebaseinfoTvPlatform = (TextView) view.findViewById(R.id.livebaseinfo_tv_platform);
        mLivebaseinfoLlPlatform = (LinearLayout) view.findViewById(R.id.livebaseinfo_ll_platform);
        mLivebaseinfoTvTag = (TextView) view.findViewById(R.id.livebaseinfo_tv_tag);
        mLivebaseinfoLlTag = (LinearLayout) view.findViewById(R.id.livebaseinfo_ll_tag);
        mLivebaseinfoLlTag.setOnClickListener(this);
        mLivebaseinfoTvValidity = (TextView) view.findViewById(R.id.livebaseinfo_tv_validity);
        mLivebaseinfoLlValidity = (LinearLayout) view.findViewById(R.id.livebaseinfo_ll_validity);
        mLivebaseinfoIvCoverhint1 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_coverhint1);
        mLivebaseinfoFlCover1 = (FrameLayout) view.findViewById(R.id.livebaseinfo_fl_cover1);
        mLivebaseinfoFlCover1.setOnClickListener(this);
        mLivebaseinfoIvCoverhint2 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_coverhint2);
        mLivebaseinfoFlCover2 = (FrameLayout) view.findViewById(R.id.livebaseinfo_fl_cover2);
        mLivebaseinfoFlCover2.setOnClickListener(this);
        mLivebaseinfoIvCover = (ImageView) view.findViewById(R.id.livebaseinfo_iv_cover);
        mLivebaseinfoIvCover.setOnClickListener(this);
        mLivebaseinfoIvCoverhint3 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_coverhint3);
        mLivebaseinfoIvPublicity1 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_publicity1);
        mLivebaseinfoFlPublicity1 = (FrameLayout) view.findViewById(R.id.livebaseinfo_fl_publicity1);
        mLivebaseinfoFlPublicity1.setOnClickListener(this);
        mLivebaseinfoIvPublicity2 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_publicity2);
        mLivebaseinfoFlPublicity2 = (FrameLayout) view.findViewById(R.id.livebaseinfo_fl_publicity2);
        mLivebaseinfoFlPublicity2.setOnClickListener(this);
        mLivebaseinfoIvPublicity3 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_publicity3);
        mLivebaseinfoFlPublicity3 = (FrameLayout) view.findViewById(R.id.livebaseinfo_fl_publicity3);
        mLivebaseinfoFlPublicity3.setOnClickListener(this);
        mLivebaseinfoIvPublicity = (ImageView) view.findViewById(R.id.livebaseinfo_iv_publicity);
        mLivebaseinfoIvPublicity.setOnClickListener(this);
        mLivebaseinfoIvPublicity4 = (ImageView) view.findViewById(R.id.livebaseinfo_iv_publicity4);
        mLivebaseinfoEtProjectintroduct = (EditText) view.findViewById(R.id.livebaseinfo_et_projectintroduct);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Request code 101 marks a custom cover pick and 102 a custom publicity pick;
        // onActivityResult tells the two apart by these codes.
        if (id == R.id.livebaseinfo_iv_cover) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount", 1);//图片最大张数
            intent.putExtra("type", "selectphoto");
            startActivityForResult(intent, 101);
        } else if (id == R.id.livebaseinfo_iv_publicity) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount", 1);//图片最大张数
            intent.putExtra("type", "selectphoto");
            startActivityForResult(intent, 102);
        } else if (id == R.id.livebaseinfo_ll_tag && data != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppLabelActivity.class);
            intent.putExtra("proLabelId", data.getProLabelId());
            intent.putExtra("depLabelId", data.getDepLabelId());
            intent.putExtra("purLabelId", data.getPurLabelId());
            intent.putExtra("labels", tagName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 104);
        } else if (id == R.id.livebaseinfo_fl_cover1) {
            mLivebaseinfoIvCoverhint1.setVisibility(View.VISIBLE);
            mLivebaseinfoIvCoverhint2.setVisibility(View.GONE);
            mLivebaseinfoIvCoverhint3.setVisibility(View.GONE);
            squarUrl = "https://cdn.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg";
        } else if (id == R.id.livebaseinfo_fl_cover2) {
            mLivebaseinfoIvCoverhint1.setVisibility(View.GONE);
            mLivebaseinfoIvCoverhint2.setVisibility(View.VISIBLE);
            mLivebaseinfoIvCoverhint3.setVisibility(View.GONE);
            squarUrl = "https://cdn.example/oss/uploadfe/jpg/6c8e40fd74260167ff84f0309e113c80.jpg";
        } else if (id == R.id.livebaseinfo_fl_publicity1) {
            Log.i("test","run1");
            mLivebaseinfoIvPublicity1.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/77b45cc5fe97fa62d0c30c6932e15def.jpg";
        } else if (id == R.id.livebaseinfo_fl_publicity2) {
            mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity2.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/56b6464c47a9c6287169b583c73e56fa.jpg";
        } else if (id == R.id.livebaseinfo_fl_publicity3) {
            mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity3.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/e4e4a8b8a628c42f94c5e68daa285b93.jpg";
        }
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        return HttpOperate.getInstance().getAppMallBase(StringUtil.getInstance().createLinkStirng(params), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty reply means the request gave nothing back: the user sees a toast and data stays
        // null, so the form remains blank.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getActivity(), "数据加载失败,请稍后重试...");
            return;
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds the
        // AppMallBaseEntity inside BaseEntity instead of a plain map.
        BaseEntity<AppMallBaseEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<AppMallBaseEntity>>() {
        }.getType());
        // Only errCode 0 counts as success; any other code shows the server's message and leaves
        // data unchanged.
        if (baseEntity.getErrCode() == 0) {
            data = baseEntity.getData();
            initData();
        } else {
            ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
        }
    }

    /**
     * Copies the loaded record into the form and sets squarUrl and publicUrl from it, so a record
     * that is saved without edits keeps its images.
     */
    private void initData() {
        mLivebaseinfoEtProjectname.setText(data.getTitle());
        mLivebaseinfoTvPlatform.setText(data.getChannelName());
        Bundle bundle = getArguments();
        // The tag text comes from the typeName argument rather than from data, matching the
        // initial value of tagName.
        mLivebaseinfoTvTag.setText(bundle.getString("typeName"));
        // Each saved image is sorted into one of three cases: it equals a preset URL, it is some
        // other usable URL, or it is empty. For example, a squareImg equal to the second preset
        // shows hint2 and stores that URL without loading anything.
        if ("https://cdn.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg".equals(data.getSquareImg())) {
            mLivebaseinfoIvCoverhint1.setVisibility(View.VISIBLE);
            mLivebaseinfoIvCoverhint2.setVisibility(View.GONE);
            squarUrl = "https://cdn.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg";
        } else if ("https://cdn.example/oss/uploadfe/jpg/6c8e40fd74260167ff84f0309e113c80.jpg".equals(data.getSquareImg())) {
            mLivebaseinfoIvCoverhint1.setVisibility(View.GONE);
            mLivebaseinfoIvCoverhint2.setVisibility(View.VISIBLE);
            squarUrl = "https://cdn.example/oss/uploadfe/jpg/6c8e40fd74260167ff84f0309e113c80.jpg";
        } else if (!TextUtils.isEmpty(data.getSquareImg()) && !"string".equals(data.getSquareImg())) {
            Glide.with(this)
                    .load(data.getSquareImg())
                    .into(mLivebaseinfoIvCover);
            mLivebaseinfoIvCoverhint1.setVisibility(View.GONE);
            mLivebaseinfoIvCoverhint2.setVisibility(View.GONE);
            mLivebaseinfoIvCoverhint3.setVisibility(View.VISIBLE);
            // With a custom cover in place, the preset frames stop taking touch clicks, so tapping
            // them cannot replace the custom image.
            mLivebaseinfoFlCover1.setClickable(false);
            mLivebaseinfoFlCover2.setClickable(false);
            squarUrl = data.getSquareImg();
        } else {
            // Clearing the URL here makes getUpdateInfo demand a cover before it returns data.
            squarUrl = "";
        }
        // Publicity image uses the same three cases as the cover, with three presets instead of
        // two.
        if ("https://cdn.example/oss/uploadfe/jpg/77b45cc5fe97fa62d0c30c6932e15def.jpg".equals(data.getTransverseImg())) {
            mLivebaseinfoIvPublicity1.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/77b45cc5fe97fa62d0c30c6932e15def.jpg";
        } else if ("https://cdn.example/oss/uploadfe/jpg/56b6464c47a9c6287169b583c73e56fa.jpg".equals(data.getTransverseImg())) {
            mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity2.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/56b6464c47a9c6287169b583c73e56fa.jpg";
        } else if ("https://cdn.example/oss/uploadfe/jpg/e4e4a8b8a628c42f94c5e68daa285b93.jpg".equals(data.getTransverseImg())) {
            mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity3.setVisibility(View.VISIBLE);
            mLivebaseinfoIvPublicity4.setVisibility(View.GONE);
            publicUrl = "https://cdn.example/oss/uploadfe/jpg/e4e4a8b8a628c42f94c5e68daa285b93.jpg";
        } else if (!TextUtils.isEmpty(data.getTransverseImg()) && !"string".equals(data.getTransverseImg())) {
            Glide.with(this)
                    .load(data.getTransverseImg())
                    .into(mLivebaseinfoIvPublicity);
            mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
            mLivebaseinfoIvPublicity4.setVisibility(View.VISIBLE);
            mLivebaseinfoFlPublicity1.setClickable(false);
            mLivebaseinfoFlPublicity2.setClickable(false);
            mLivebaseinfoFlPublicity3.setClickable(false);
            publicUrl = data.getTransverseImg();
        } else {
            publicUrl = "";
        }
        mLivebaseinfoEtProjectintroduct.setText(data.getRemark());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inside this method the parameter data is the result Intent, while this.data is the
        // loaded record; case 104 writes into the record.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        if (selectPhotoEntityList != null) {
                            selectPhotoEntityList.clear();
                        }
                        selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                        // The first selected photo becomes the cover. It is drawn after passing 3
                        // to GlideRoundTransform, and its URL is what getUpdateInfo will save.
                        squarUrl = selectPhotoEntityList.get(0).url;
                        Glide.with(this)
                                .load(squarUrl)
                                .transform(new GlideRoundTransform(getActivity(), 3))
                                .into(mLivebaseinfoIvCover);
                        mLivebaseinfoIvCoverhint1.setVisibility(View.GONE);
                        mLivebaseinfoIvCoverhint2.setVisibility(View.GONE);
                        mLivebaseinfoIvCoverhint3.setVisibility(View.VISIBLE);
                        // A picked photo overrides any preset: the preset hints are hidden and the
                        // preset frames stop taking touch clicks, the same state initData sets for
                        // a saved custom cover.
                        mLivebaseinfoFlCover1.setClickable(false);
                        mLivebaseinfoFlCover2.setClickable(false);
                    }
                    break;
                case 102:
                    if (data != null) {
                        if (selectPhotoEntityList != null) {
                            selectPhotoEntityList.clear();
                        }
                        selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                        // Same steps as case 101 applied to the publicity image, with IvPublicity4
                        // as the marker and all three preset frames made unclickable.
                        publicUrl = selectPhotoEntityList.get(0).url;
                        Glide.with(this)
                                .load(publicUrl)
                                .transform(new GlideRoundTransform(getActivity(), 3))
                                .into(mLivebaseinfoIvPublicity);
                        mLivebaseinfoIvPublicity1.setVisibility(View.GONE);
                        mLivebaseinfoIvPublicity2.setVisibility(View.GONE);
                        mLivebaseinfoIvPublicity3.setVisibility(View.GONE);
                        mLivebaseinfoIvPublicity4.setVisibility(View.VISIBLE);
                        mLivebaseinfoFlPublicity1.setClickable(false);
                        mLivebaseinfoFlPublicity2.setClickable(false);
                        mLivebaseinfoFlPublicity3.setClickable(false);
                    }
                    break;
                case 104:
                    if (data != null) {
                        // Each label id falls back to -1 when the result omits that extra. The tag
                        // row can only open the label screen once the record has loaded.
                        this.data.setProLabelId(data.getIntExtra("proLabelId", -1));
                        this.data.setDepLabelId(data.getIntExtra("depLabelId", -1));
                        this.data.setPurLabelId(data.getIntExtra("purLabelId", -1));
                        // Storing the returned text in tagName means the next visit to the label
                        // screen opens with these labels.
                        tagName = data.getStringExtra("labels");
                        mLivebaseinfoTvTag.setText(tagName);
                    }
                    break;
            }

        }
    }

    /**
     * Checks the title, introduction, cover and publicity image in that order and returns null at
     * the first gap after a toast. Fields that passed have already been written into data, so a
     * failed call can still change it. For example, a filled title with an empty introduction
     * stores the title and then returns null. On success the same data object is returned, not a
     * copy.
     */
    public AppMallBaseEntity getUpdateInfo() {
        String appName = mLivebaseinfoEtProjectname.getText().toString();
        if (TextUtils.isEmpty(appName)) {
            ToastUtil.showMsg(getActivity(), "应用名称不能为空");
            return null;
        }
        data.setTitle(appName);
        String introduction = mLivebaseinfoEtProjectintroduct.getText().toString();
        if (TextUtils.isEmpty(introduction)) {
            ToastUtil.showMsg(getActivity(), "应用简介不能为空");
            return null;
        }
        data.setRemark(introduction);
        // squarUrl and publicUrl are empty until a load or a user choice sets them, and initData
        // clears them when the saved value is empty or "string".
        if (TextUtils.isEmpty(squarUrl)) {
            ToastUtil.showMsg(getActivity(), "封面图不能为空");
            return null;
        }
        data.setSquareImg(squarUrl);
        if (TextUtils.isEmpty(publicUrl)) {
            ToastUtil.showMsg(getActivity(), "宣传图不能为空");
            return null;
        }
        data.setTransverseImg(publicUrl);
        return data;
    }

    @Override
    public void onDestroyView() {
        // Cancels a task that is still marked live and clears the reference before the views are
        // released; a task already cancelled is left as it is.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroyView();
    }
}
