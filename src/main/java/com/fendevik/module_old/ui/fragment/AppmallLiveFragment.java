/*
 * Shows a live-room detail tab: introduction and audience HTML in two WebViews, a course list, and
 * actions to add courses, edit info, submit or withdraw review and delete a course. initData
 * starts two loads: a BaseTask built with this fragment, alongside which doLongTask builds the
 * timetable request and updateUI parses a response string into TimetableEntity; and an OkHttp GET
 * whose course list feeds AppmallLiveCourseAdapter. appId and token are read in onCreateView
 * before initData, and every request sends them. data and tableId, filled by updateUI, are shared
 * by the later actions, and a successful review change or a return with request code 112 reloads
 * both this fragment and the host NewAppmalDetailActivity.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.LiveInfoChangeActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.NewAppmalDetailActivity;
import com.fendevik.module_old.ui.adapter.AppmallLiveCourseAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.TimetableEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AppmallLiveFragment extends BaseFragment {

    private View view;

    private LinearLayout mLiveIntroduceLl;
    private WebView mLiveIntroduceTv;

    private LinearLayout mLiveCrowdLl;
    private WebView mLiveCrowdTv;

    private LinearLayout mTimetableAddLl;
    private NoScrollListView mTimetableList;
    private LinearLayout mTimetableLl;

    /**
     * Timetable task started by initData; it is kept so onDestroyView can cancel it while it is
     * still running.
     */
    private BaseTask baseTask;
    private String appId;
    /**
     * Last successfully parsed timetable; stays null until updateUI sees errCode 0, and audit and
     * cancelAudit do nothing while it is null.
     */
    private TimetableEntity data;
    private AppmallLiveCourseAdapter adapter;

    private Gson gson = new Gson();

    private String token;
    /**
     * Timetable id from the last successful load; it is 0 before that, and it is sent by the
     * add-timetable screen and by deleteCourse.
     */
    private int tableId;

    /**
     * Set to true when the timetable task starts and back to false by updateUI or onDestroyView,
     * so initData skips a second task only while one is still pending.
     */
    private boolean first;
    /**
     * Forces initData to start the timetable task even when first is still true; onActivityResult
     * sets it after its own reload.
     */
    private boolean isChange;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appmall_live, container, false);
        initView(view);

        // appId and token must be set before initData, because doLongTask and getLiveCourse put
        // them into their requests.
        appId = getArguments().getString("appId");

        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");

        initData();

        return view;
    }

    private void initData() {
        // Example: on first entry first is false, so the task runs and first becomes true; once
        // updateUI clears first, the next call runs the task again.
        if (!first || isChange) {
            first = true;
            isChange = false;
            baseTask = new BaseTask(this, true, "");
            baseTask.execute();
        }

        // The course list is fetched on every call, whether or not the timetable task was skipped.
        getLiveCourse();
    }

    private void initView(View view) {
        mLiveIntroduceTv = (WebView) view.findViewById(R.id.live_introduce_tv);
        initWeb(mLiveIntroduceTv);
        mLiveIntroduceLl = (LinearLayout) view.findViewById(R.id.live_introduce_ll);
        mLiveCrowdTv = (WebView) view.findViewById(R.id.live_crowd_tv);
        initWeb(mLiveCrowdTv);
        mLiveCrowdLl = (LinearLayout) view.findViewById(R.id.live_crowd_ll);
        mTimetableAddLl = (LinearLayout) view.findViewById(R.id.timetable_add_ll);
        // Opens the timetable screen with the current tableId; onActivityResult reloads on request
        // code 112 whatever the result code.
        mTimetableAddLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LiveTimetableActivity.class);
                intent.putExtra("tableId", tableId);
                startActivityForResult(intent, 112);
            }
        });
        mTimetableList = (NoScrollListView) view.findViewById(R.id.timetable_list);
        mTimetableLl = (LinearLayout) view.findViewById(R.id.timetable_ll);
    }

    @Override
    public String doLongTask() {
        // The map holds only appId and is turned into a link string by StringUtil before it is
        // passed with the token to HttpOperate.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        return HttpOperate.getInstance().appTimeTabe(StringUtil.getInstance().createLinkStirng(map), token);
    }

    @Override
    public void updateUI(String value) {
        super.updateUI(value);
        // Clearing first here lets the next initData start a new timetable task.
        first = false;
        if (TextUtils.isEmpty(value)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
        } else {
            // The generic type is given through a TypeToken so that Gson builds a TimetableEntity
            // inside the BaseEntity.
            BaseEntity entity = gson.fromJson(value, new TypeToken<BaseEntity<TimetableEntity>>() {
            }.getType());
            if (entity.getErrCode() == 0) {
                data = (TimetableEntity) entity.getData();

                // Each HTML section is hidden when its text is empty and otherwise loaded as UTF-8
                // HTML; requestLayout lets the WebView resize to the new content.
                if (TextUtils.isEmpty(data.getDesc())) {
                    mLiveIntroduceLl.setVisibility(View.GONE);
                } else {
                    mLiveIntroduceLl.setVisibility(View.VISIBLE);
                    mLiveIntroduceTv.loadData(data.getDesc(), "text/html; charset=UTF-8", null);
                    mLiveIntroduceTv.requestLayout();
                }

                if (TextUtils.isEmpty(data.getSuitCrowdes())) {
                    mLiveCrowdLl.setVisibility(View.GONE);
                } else {
                    mLiveCrowdLl.setVisibility(View.VISIBLE);
                    mLiveCrowdTv.loadData(data.getSuitCrowdes(), "text/html; charset=UTF-8", null);
                    mLiveCrowdTv.requestLayout();
                }

                // Stored only on success, so a failed reload keeps the previous tableId.
                tableId = data.getTableId();
            } else {
                ToastUtil.showMsg(getContext(), entity.getMessage());
            }
        }
    }

    /**
     * 拉取直播间课程列表，返回为List<TimetableEntity.LiveCourseListBean>
     */
    private void getLiveCourse() {
        // Requests are tagged with this fragment so onDestroyView can cancel them all with one
        // cancelTag call.
        OkHttpUtils.get()
                .url("https://service.example/liveapp/v1.0/course/getCourse4AdviserByApp")
                .tag(this)
                .addHeader("token", token)
                .addParams("appId", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(getContext(), "课程列表加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "课程列表加载失败");
                        } else {
                            BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<List<TimetableEntity.LiveCourseListBean>>>() {
                            }.getType());
                            if (entity.getErrCode() == 0) {
                                // A new adapter is created on every successful load, replacing the
                                // list shown before.
                                adapter = new AppmallLiveCourseAdapter(AppmallLiveFragment.this, (List<TimetableEntity.LiveCourseListBean>) entity.getData());
                                mTimetableList.setAdapter(adapter);
                            } else {
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 删除课程列表中的课程
     */
    public void deleteCourse(final int position, int courseId) {
        // initUI(true, "") runs before each request, and each callback dismisses dialog if it is
        // showing, on both error and response.
        initUI(true, "");

        HashMap<String, Object> map = new HashMap<>();
        // The server takes a list of ids, so the single courseId is wrapped in a one-element list.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(courseId);
        map.put("courseIdList", list);
        // tableId comes from the last successful updateUI and is 0 before that.
        map.put("tableId", tableId);

        HttpOperate.getInstance().okhttpPostString()
                .url("https://service.example/liveapp/v1.0/course/removeFromTable")
                .tag(this)
                .addHeader("token", token)
                .content(gson.toJson(map))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        ToastUtil.showMsg(getContext(), "删除课程失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "删除课程失败");
                        } else {
                            BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                            if (entity.getErrCode() == 0) {
                                // Removes the row locally instead of reloading; this needs the
                                // adapter set by a successful getLiveCourse, and position must
                                // still index the same course.
                                adapter.getList().remove(position);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels every OkHttp request tagged with this fragment, then the timetable task, so no
        // callback updates views that are gone.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        // Resetting first makes initData in a recreated view start the timetable task again.
        first = false;
        super.onDestroyView();
    }

    /**
     * Sends the current timetable and appId to the edit screen; request code 112 makes
     * onActivityResult reload on return.
     */
    public void modify() {
        Intent intent = new Intent(getContext(), LiveInfoChangeActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("appId", appId);
        startActivityForResult(intent, 112);
    }

    public void audit() {
        // Without a loaded timetable there is no id to submit, so the call is ignored.
        if (data == null) return;
        initUI(true, "");

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", data.getTableId());
        OkHttpUtils.get()
                .tag(this)
                .url("https://service.example/liveapp/v1.0/timetable/checkTimetable")
                .addHeader("token", token)
                .addParams("id", data.getTableId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        ToastUtil.showMsg(getContext(), "提交审核失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "提交审核失败");
                            return;
                        }
                        BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                        // On success both the host activity, cast to NewAppmalDetailActivity, and
                        // this fragment reload so the review state updates; any other host
                        // activity would fail this cast.
                        if (entity.getErrCode() == 0) {
                            ((NewAppmalDetailActivity) getActivity()).initData();
                            initData();
                        } else {
                            ToastUtil.showMsg(getContext(), entity.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 112 is shared by the timetable and edit screens, so returning from either
        // reloads both fragment and activity.
        if (requestCode == 112) {
            initData();
            ((NewAppmalDetailActivity) getActivity()).initData();
            // Set after this reload, so the next initData starts the timetable task even if first
            // is still true at that point.
            isChange = true;
        }
    }

    public void cancelAudit() {
        // Same guard and flow as audit, but against the cancel endpoint with its own failure
        // message.
        if (data == null) return;
        initUI(true, "");

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", data.getTableId());
        OkHttpUtils.get()
                .tag(this)
                .url("https://service.example/liveapp/v1.0/timetable/cancelTimetable")
                .addHeader("token", token)
                .addParams("id", data.getTableId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        ToastUtil.showMsg(getContext(), "撤销审核失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "撤销审核失败");
                            return;
                        }
                        BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                        if (entity.getErrCode() == 0) {
                            ((NewAppmalDetailActivity) getActivity()).initData();
                            initData();
                        } else {
                            ToastUtil.showMsg(getContext(), entity.getMessage());
                        }
                    }
                });
    }

    private void initWeb(WebView web) {
        WebSettings settings = web.getSettings();
        // JavaScript and file access are turned off because these views only show server-provided
        // HTML text; pages come from cache when present, otherwise from the network.
        settings.setJavaScriptEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // SINGLE_COLUMN with wide viewport and overview mode fits the HTML to the screen width;
        // zoom works by gesture only, since the on-screen controls are hidden.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps clicked links inside the same WebView instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
