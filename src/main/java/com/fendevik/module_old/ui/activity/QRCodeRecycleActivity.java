/*
 * Lists QR code records in a recycle bin page by page and lets the user recover or delete each
 * one. requestData builds the paging query and starts a BaseTask, doLongTask fetches the page
 * through HttpOperate, and updateUI appends the parsed records to qrCodeInfoEntities and advances
 * currentPage while more remain. Item taps reach onItemClick, which uses the operating and loading
 * flags so that only one operation runs at a time and none overlaps a page load. A successful
 * recover or delete clears the list and reloads from page 0. On leaving, the screen returns
 * RESULT_OK with "hasRecycle" only if some record was recovered.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.QRCodeRecycle_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeRecycleActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack, QRCodeRecycle_ListView_Adapter.ItemClick {

    protected RefreshLoadMoreLayout mRefreshloadmore;
    private LinearLayout refresh_ll, back_ll;
    private TextView hint_tv;
    private QRCodeRecycle_ListView_Adapter adapter;
    private Gson gson;
    private String token;
    /**
     * Zero-based page index sent with each request; it grows by one only after a page leaves
     * records still unloaded, and returns to 0 when the list is rebuilt.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    /**
     * Server-reported total record count, compared with the loaded list size to decide whether
     * another page exists.
     */
    private int totalCount;
    private ListView listView;
    private List<QRCodeInfoEntity> qrCodeInfoEntities;
    /**
     * Rebuilt on every request; params holds its query-string form for doLongTask to send.
     */
    private Map<String, Object> maps;
    private String params;
    private BaseTask task;
    /**
     * Set only by a successful recover, never by a delete, and reported back to the caller when
     * this screen closes.
     */
    private boolean hasRecycle = false;
    /**
     * True from an item tap until its request fails or the reload that follows it ends in
     * updateUI; while true, further item taps are ignored.
     */
    private boolean operating = false;
    /**
     * True while a list page request is running; item operations wait until it has finished.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcoderecycle);
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        qrCodeInfoEntities = new ArrayList<>();
        initView();
        requestData(true);
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.recycle_ll_back);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        listView = (ListView) findViewById(R.id.recycle_listview);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);

        refresh_ll.setOnClickListener(this);
        back_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            if (hasRecycle) {
                Intent intent = new Intent();
                intent.putExtra("hasRecycle", hasRecycle);
                setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        } else if (v == refresh_ll) {
            requestData(true);
        }
    }

    /**
     * flag is passed to BaseTask as-is: the first load and the retry button pass true, while
     * load-more and the reloads after an item operation pass false.
     */
    private void requestData(boolean flag) {
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        params = StringUtil.getInstance().createLinkStirng(maps);
        loading = true;
        task = new BaseTask(this, flag, "数据加载中，请稍候");
        task.execute();
    }

    /**
     * Sends the params built by the latest requestData call, so requestData must run before this
     * method.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().qrcodeRecycleList(params, token);
    }

    /**
     * Parses the page response, appends its records, and updates the list, the retry area and the
     * empty hint. Every branch clears operating, which releases an item operation that was waiting
     * on its reload.
     */
    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        mRefreshloadmore.stopLoadMore();
        loading = false;
        // A null or empty result counts as a load failure, the same as an error code.
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("errCode");
                if (errCode == 0) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    totalCount = jsonObject1.getInt("totalCount");
                    // Records are appended and never replaced here. Example with totalCount 45 and
                    // numPerPage 20: page 0 gives 20 records and currentPage becomes 1, page 1
                    // gives 40 and currentPage becomes 2, and page 2 gives 45, which is not below
                    // 45, so load-more is marked as finished.
                    if (totalCount > 0) {
                        mRefreshloadmore.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject1.getJSONArray("recordList");
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            QRCodeInfoEntity qrCodeInfoEntity = gson.fromJson(jsonArray.optString(i), QRCodeInfoEntity.class);
                            qrCodeInfoEntities.add(qrCodeInfoEntity);
                        }
                        // The adapter is created on the first non-empty page; later pages and
                        // reloads pass it the same list through notifyData.
                        if (adapter == null) {
                            adapter = new QRCodeRecycle_ListView_Adapter(this, qrCodeInfoEntities);
                            listView.setAdapter(adapter);
                            adapter.setItemClick(this);
                        } else {
                            adapter.notifyData(qrCodeInfoEntities);
                        }
                        if (totalCount > qrCodeInfoEntities.size()) {
                            currentPage++;
                            mRefreshloadmore.stopLoadMoreNoMoreData(false);
                        } else {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    } else {
                        ToastUtil.showMsg(this, "暂无数据");
                        // When the total is zero, the screen switches to the empty hint only on
                        // the first page; on a later page it only shows the toast.
                        if (currentPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                    operating = false;
                } else {
                    String message = jsonObject.getString("message");
                    ToastUtil.showMsg(this, message);
                    // The retry area replaces the list only when the first page fails, so a
                    // failure during load-more keeps the records already shown.
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                    operating = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                operating = false;
            }
        } else {
            operating = false;
            ToastUtil.showMsg(this, "数据加载失败，请稍后重试");
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears loading and stops the load-more spinner like updateUI does, and offers the retry area
     * only when the first page failed.
     */
    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        loading = false;
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    /**
     * Left empty; pull-to-refresh is switched off with setCanRefresh(false) in initView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * action "recycle" recovers the record at position, and any other action deletes it; position
     * indexes qrCodeInfoEntities.
     */
    @Override
    public void onItemClick(String action, int position) {
        // ignore clicks while a previous operation or a page request is still running
        if (operating || loading) {
            return;
        } else {
            operating = true;
        }
        if (action.equals("recycle")) {
            recycleOperator(position);
        } else {
            deleteOperator(position);
        }
    }

    /**
     * Calls the recover endpoint with the record's sceneId and the token header. On success it
     * clears the list and reloads from page 0; on failure it clears operating at once.
     */
    private void recycleOperator(int position) {
        initUI(true, "");
        OkHttpUtils.get().url("https://service.example/channelcenter/v1.0/qrcodeScene/recoverQrcode?sceneId=" + qrCodeInfoEntities.get(position).getSceneId())
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        operating = false;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(QRCodeRecycleActivity.this, "操作失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errCode = jsonObject.getInt("errCode");
                            if (errCode == 0) {
                                ToastUtil.showMsg(QRCodeRecycleActivity.this, "操作成功");
                                // The list is cleared and currentPage reset before requestData so
                                // the reload rebuilds the list from the first page instead of
                                // appending to stale records; operating stays true until that
                                // reload reaches updateUI.
                                hasRecycle = true;
                                qrCodeInfoEntities.clear();
                                currentPage = 0;
                                requestData(false);
                            } else {
                                operating = false;
                                String message = jsonObject.getString("message");
                                ToastUtil.showMsg(QRCodeRecycleActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            operating = false;
                        }
                    }
                });
    }

    /**
     * Works like recycleOperator but calls the delete endpoint, and it leaves hasRecycle
     * unchanged, so a delete alone does not make the caller receive RESULT_OK.
     */
    private void deleteOperator(int position) {
        initUI(true, "");
        OkHttpUtils.get().url("https://service.example/channelcenter/v1.0/qrcodeScene/deleteRecycleBin?sceneId=" + qrCodeInfoEntities.get(position).getSceneId())
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        operating = false;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(QRCodeRecycleActivity.this, "操作失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errCode = jsonObject.getInt("errCode");
                            if (errCode == 0) {
                                ToastUtil.showMsg(QRCodeRecycleActivity.this, "操作成功");
                                qrCodeInfoEntities.clear();
                                currentPage = 0;
                                requestData(false);
                            } else {
                                operating = false;
                                String message = jsonObject.getString("message");
                                ToastUtil.showMsg(QRCodeRecycleActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            operating = false;
                        }
                    }
                });
    }

    /**
     * The hardware back key follows the same result path as the back button, setting RESULT_OK
     * with "hasRecycle" only after a recovery, and finishes before passing the event on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasRecycle) {
                Intent intent = new Intent();
                intent.putExtra("hasRecycle", hasRecycle);
                setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        }
        return super.onKeyDown(keyCode, event);
    }
}
