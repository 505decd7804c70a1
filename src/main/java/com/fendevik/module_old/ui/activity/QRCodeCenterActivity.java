/*
 * Shows the user's QR code scenes in a paged, swipe-to-delete list with keyword and label search,
 * and opens screens to create, edit or recover them. Each page request goes through requestData,
 * which builds a query string from the shared operator, page counters and filters and starts a
 * BaseTask; doLongTask fetches the page and updateUI parses it. The operator field decides whether
 * the full list (qrCodeInfoEntities) or the search results (searchEntities) are filled, paged and
 * shown by the single adapter, and loadMode decides whether a page replaces or extends that list.
 * Deletion and label loading use direct OkHttp calls instead. When anything changed, leaving the
 * screen returns RESULT_OK with a "hasAdd" extra.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.QRCodeCenter_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppLabelInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.ui.view.swipemenulistview.NoRollSwipeMenuListView;
import com.fendevik.module_old.ui.view.swipemenulistview.SwipeMenu;
import com.fendevik.module_old.ui.view.swipemenulistview.SwipeMenuCreator;
import com.fendevik.module_old.ui.view.swipemenulistview.SwipeMenuItem;
import com.fendevik.module_old.ui.view.swipemenulistview.SwipeMenuListView;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码中心
 */
public class QRCodeCenterActivity extends BaseActivity implements View.OnClickListener,RefreshLoadMoreLayout.CallBack
        ,QRCodeCenter_ListView_Adapter.ItemClick {

    /**
     * Set in initView; back_ll, the image buttons and refresh_ll all go to onClick, which tells
     * them apart by comparing the clicked view with these fields.
     */
    private LinearLayout back_ll;
    private ImageView add_iv,recycle_iv,search_iv,type_iv, clear_iv;
    private EditText search_et;
    private NoRollSwipeMenuListView listView;
    /**
     * content_ll is the empty/error panel. refresh_ll inside it is a retry button shown after
     * failures, and hint_tv is the no-data text shown when the server reports zero records.
     */
    private LinearLayout content_ll,refresh_ll;
    private TextView hint_tv;
    //listview adapter
    private QRCodeCenter_ListView_Adapter adapter;

    /**
     * Query parameters, rebuilt from scratch on every requestData call so no search key from an
     * earlier request carries into a list request.
     */
    private Map<String,Object> maps;
    /**
     * Full list, paged by currentPage; kept while search results are shown so the clear button can
     * display it again without a request.
     */
    private List<QRCodeInfoEntity> qrCodeInfoEntities;
    /**
     * Search results, paged by currentSearchPage; emptied whenever a new keyword or label search
     * starts.
     */
    private List<QRCodeInfoEntity> searchEntities;
    /**
     * Labels in server order; optionsItems holds the same labels shifted by one because its index
     * 0 is the "all" entry.
     */
    private List<AppLabelInfoEntity> professionLabelEntities;
    private String keyword;
    /**
     * totalCount is the total from the latest successful response in either mode. totalAll keeps
     * only the list-mode total, so the clear button can decide whether load-more is still possible
     * for the full list.
     */
    private int totalCount, totalAll;
    private Gson gson;
    /**
     * params is the query string requestData builds for doLongTask; token is read once in onCreate
     * and sent as a header on every request.
     */
    private String token,params;
    private BaseTask task;
    /**
     * Picker entries filled by requestProfessionLabelData: "全部" first, then each label name in
     * order.
     */
    private List<String> optionsItems = new ArrayList<>();

    // refresh load more control
    protected RefreshLoadMoreLayout mRefreshloadmore;
    /**
     * "refresh" makes updateUI empty the active list before appending the new page, and "loadmore"
     * appends. Starting as "loadmore" does no harm on the first load because both lists start
     * empty.
     */
    private String loadMode = "loadmore";
    /**
     * "list" or "search"; selects the entity list, page counter and error layout that requests and
     * responses use.
     */
    private String operator = "list";
    /**
     * Each page counter holds the next page index to fetch, starting at 0, and updateUI increments
     * it only while the server total exceeds the rows held. With numPerPage 20 and a total of 45,
     * loads fetch pages 0, 1 and 2, holding 20, 40 and 45 rows, and the third load turns load-more
     * off.
     */
    private int currentPage = 0, currentSearchPage = 0, numPerPage = 20;
    /**
     * -1 means no label filter; requestData sends the id only when it is above 0.
     */
    private int proLabelId = -1;
    /**
     * Set after a successful delete or a RESULT_OK return from the create, edit or recycle screen;
     * sent back as the "hasAdd" extra when leaving.
     */
    private boolean hasChange = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The lists are created before initView and requestData because the search listener and
        // updateUI add to them. The first list request shows a progress dialog, and the label
        // request runs alongside it on its own.
        super.onCreate(savedInstanceState);
        // 设置状态栏主题色为白色，并且字体颜色为黑色
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_qrcodecenter);
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(QRCodeCenterActivity.this, "token");
        qrCodeInfoEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();
        professionLabelEntities = new ArrayList<>();
        initView();
        initSwipeMenuListView();
        requestData(true);
        requestProfessionLabelData();
    }

    private void initView(){
        back_ll=(LinearLayout)findViewById(R.id.qrcodecenter_ll_back);
        add_iv = (ImageView) findViewById(R.id.qrcodecenter_iv_add);
        recycle_iv = (ImageView) findViewById(R.id.qrcodecenter_iv_recycle);
        search_iv = (ImageView) findViewById(R.id.qrcodecenter_iv_search);
        type_iv = (ImageView) findViewById(R.id.qrcodecenter_iv_type);
        clear_iv = (ImageView) findViewById(R.id.qrcodecenter_iv_clear);
        search_et = (EditText) findViewById(R.id.qrcodecenter_et_search);
        mRefreshloadmore = (RefreshLoadMoreLayout)findViewById(R.id.refreshloadmore);
        // The activity is the layout's callback, so pull-to-refresh calls onRefresh and reaching
        // the end calls onLoadMore.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(true);
        listView = (NoRollSwipeMenuListView)findViewById(R.id.qrcodecenter_listview) ;

        content_ll = (LinearLayout) findViewById(R.id.hint_ll_content);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);

        refresh_ll.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        add_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        recycle_iv.setOnClickListener(this);
        type_iv.setOnClickListener(this);
        clear_iv.setOnClickListener(this);

        // Keyboard send or search runs the same steps as search_iv in onClick: store the trimmed
        // keyword, refuse an empty one with a toast, switch to search mode at page 0 with emptied
        // results, and request with a progress dialog. Returning true consumes every editor
        // action, including other action ids.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = search_et.getText().toString().trim();
                    if(keyword == null || keyword.equals("")){
                        ToastUtil.showMsg(QRCodeCenterActivity.this, "请输入关键字进行搜索");
                        return true;
                    }
                    operator = "search";
                    clear_iv.setVisibility(View.VISIBLE);
                    currentSearchPage = 0;
                    if(searchEntities != null){
                        searchEntities.clear();
                    }
                    requestData(true);
                }
                return true;
            }
        });
    }

    /**
     * Each row gets a single 80dp "删除" item, so the click listener only needs index 0, which it
     * maps to a delete of that row. Returning false closes the menu after the click; the swipe and
     * menu-state listeners do nothing.
     */
    private void initSwipeMenuListView(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(getResources().getDrawable(R.drawable.qrcode_delete_bg));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(QRCodeCenterActivity.this, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

        };
        listView.setMenuCreator(creator);
        // set MenuItemClickListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row index in the list the adapter currently shows, which
                // itemOperate looks up in the list chosen by operator.
                switch (index) {
                    case 0:
                        // delete
                        itemOperate("delete",position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // set MenuStateChangeListener
        listView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button follows the same rule as onKeyDown: a result is set only when hasChange
        // is true, otherwise the caller gets the default result.
        if(v == back_ll){
            if(hasChange){
                Intent intent = new Intent();
                intent.putExtra("hasAdd",hasChange);
                setResult(RESULT_OK,intent);
            }
            finish();
            System.gc();
        }else if(v == recycle_iv){
            Intent intent = new Intent();
            intent.setClass(QRCodeCenterActivity.this,QRCodeRecycleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 102 marks the recycle screen; onActivityResult reloads the list when it
            // returns RESULT_OK with data.
            startActivityForResult(intent,102);
        }else if(v == type_iv){
            // The label list stays empty until requestProfessionLabelData gets at least one label,
            // so the picker never opens with only the "全部" entry.
            if(professionLabelEntities == null || professionLabelEntities.size() == 0){
                ToastUtil.showMsg(QRCodeCenterActivity.this, "暂无分类搜索");
                return;
            }
            showTypePicker();
        }else if(v == add_iv){
            Intent intent = new Intent();
            intent.setClass(QRCodeCenterActivity.this, CreateQRCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type","qrcodecenter");
            // Request code 101 is shared with editing from onItemClick; either return with
            // RESULT_OK and data reloads the list from page 0.
            startActivityForResult(intent, 101);
        }else if(v == refresh_ll){
            // Retry keeps the current operator, loadMode and page counter, so it repeats the
            // request that failed.
            requestData(true);
        }else if(v == search_iv){
            keyword = search_et.getText().toString().trim();
            if(keyword == null || keyword.equals("")){
                ToastUtil.showMsg(QRCodeCenterActivity.this, "请输入关键字进行搜索");
                return;
            }
            operator = "search";
            clear_iv.setVisibility(View.VISIBLE);
            currentSearchPage = 0;
            if(searchEntities != null){
                searchEntities.clear();
            }
            requestData(true);
        }else if(v == clear_iv){
            // Clear goes back to list mode without a request: the held full list is shown again,
            // and load-more is turned on only if totalAll, the last list total, exceeds the rows
            // held. Search results and currentSearchPage are left as they are until the next
            // search empties them.
            proLabelId = -1;
            keyword = null;
            search_et.setText("");
            mRefreshloadmore.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            content_ll.setVisibility(View.GONE);
            clear_iv.setVisibility(View.GONE);
            operator = "list";
            adapter.notifyData(qrCodeInfoEntities);
            if(totalAll>qrCodeInfoEntities.size()){
                mRefreshloadmore.setCanLoadMore(true);
            }else{
                mRefreshloadmore.stopRefreshNoMoreData(true);
                mRefreshloadmore.stopLoadMoreNoMoreData(true);
            }
        }
    }

    /**
     * Only the "delete" type does anything; any other type string is ignored.
     */
    private void itemOperate(String type, final int position){
        // position is resolved against the current operator's list when the dialog opens. The row
        // and its sceneId are captured at that point, so neither the delete request nor the removal
        // depends on later list changes.
        if(type.equals("delete")){
            final QRCodeInfoEntity info;
            if(operator.equals("search")){
                info = searchEntities.get(position);
            }else{
                info = qrCodeInfoEntities.get(position);
            }
            final int sceneId = info.getSceneId();
            CommonDialog.Builder builder = new CommonDialog.Builder(
                    QRCodeCenterActivity.this);
            builder.setMessage("注意：删除后二维码会进入平台回收站，保留30天，请谨慎删除！");
            builder.setHintShow(false);
            builder.setTitle("确认删除吗？");
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.dismiss();
                            String url = "https://api.example/channelcenter/v1.0/qrcodeScene/delete?sceneId=" + sceneId;
                            OkHttpUtils.get()
                                    .url(url)
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("token", token)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // On a transport failure only a toast is shown and
                                            // both lists stay as they were.
                                            ToastUtil.showMsg(QRCodeCenterActivity.this, "操作失败，请稍后重试...");
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // errCode 0 means success; any other value shows the
                                                // server's message and keeps the row. A response
                                                // that is not JSON or lacks errCode is only logged.
                                                int result = jsonObject.getInt("errCode");
                                                // The row is removed locally instead of reloading.
                                                // The page counter of each list that held it goes
                                                // back to 0, so its next load-more reloads from page
                                                // 0 instead of skipping the row that moved up.
                                                if(result == 0){
                                                    hasChange = true;
                                                    ToastUtil.showMsg(QRCodeCenterActivity.this, "操作成功");
                                                    if (operator.equals("search")) {
                                                        searchEntities.remove(info);
                                                        adapter.notifyData(searchEntities);
                                                        // The two lists hold separate objects parsed from
                                                        // separate responses, so the full list is matched by
                                                        // sceneId rather than by reference; only the first
                                                        // match is removed.
                                                        for (int i = 0; i < qrCodeInfoEntities.size(); i++) {
                                                            if (qrCodeInfoEntities.get(i).getSceneId() == sceneId) {
                                                                qrCodeInfoEntities.remove(i);
                                                                currentPage = 0;
                                                                break;
                                                            }
                                                        }
                                                        currentSearchPage = 0;
                                                    }else{
                                                        qrCodeInfoEntities.remove(info);
                                                        adapter.notifyData(qrCodeInfoEntities);
                                                        currentPage = 0;
                                                    }
                                                }else{
                                                    ToastUtil.showMsg(QRCodeCenterActivity.this, jsonObject.getString("message"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getMyQRCodeList(params, token);
    }

    @Override
    public void updateUI(String gsonObject) {
        // Both the refresh and load-more indicators stop first, so neither keeps spinning whatever
        // the outcome. A null or empty response, a non-zero errCode or a parse failure leaves the
        // lists untouched; the first two replace the screen with the retry panel only while the
        // active page counter is still 0, so a failed load-more keeps the rows already shown.
        super.updateUI(gsonObject);
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if(gsonObject == null || gsonObject.equals("")){
            ToastUtil.showMsg(QRCodeCenterActivity.this, "数据加载失败，请稍后重试");
            if(currentPage == 0 && operator.equals("list")){
                mRefreshloadmore.setVisibility(View.GONE);
                content_ll.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            if(currentSearchPage == 0 && operator.equals("search")){
                listView.setVisibility(View.GONE);
                content_ll.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(gsonObject);
            int result = jsonObject.getInt("errCode");
            if(result == 0){
                jsonObject = jsonObject.getJSONObject("data");
                totalCount = jsonObject.getInt("totalCount");
                // A total of 0 means no records: a "暂无数据" toast, and on the first page the no-data
                // hint without the retry button.
                if(totalCount > 0){
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    content_ll.setVisibility(View.GONE);
                    // List branch: the total is also kept in totalAll for the clear button.
                    if(operator.equals("list")){
                        totalAll = totalCount;
                        if(loadMode.equals("refresh") && qrCodeInfoEntities != null){
                            qrCodeInfoEntities.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("recordList");
                        int length = array.length();
                        for(int i=0;i<length;i++){
                            // Each record is read as its own JSON string and converted by Gson, so
                            // a record that does not match QRCodeInfoEntity raises a Gson
                            // exception rather than a JSONException.
                            QRCodeInfoEntity entity = gson.fromJson(array.optString(i),QRCodeInfoEntity.class);
                            qrCodeInfoEntities.add(entity);
                        }
                        // One adapter is created on the first successful load, bound to whichever
                        // list was active; later loads hand the active list to notifyData, which
                        // is how switching between list and search changes what is shown.
                        if(adapter == null){
                            adapter = new QRCodeCenter_ListView_Adapter(QRCodeCenterActivity.this, qrCodeInfoEntities);
                            listView.setAdapter(adapter);
                            adapter.setItemClick(this);
                        }else{
                            adapter.notifyData(qrCodeInfoEntities);
                        }
                        // The counter advances only while rows remain. If the total fits in the
                        // first page, currentPage stays 0 and load-more is turned off.
                        if(totalCount > qrCodeInfoEntities.size()){
                            currentPage ++;
                            mRefreshloadmore.setCanLoadMore(true);
                        }else{
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }else{
                        if(loadMode.equals("refresh") && searchEntities != null){
                            searchEntities.clear();
                        }
                        // In search mode the failure and empty paths hide the list view itself, so
                        // it is made visible again here.
                        listView.setVisibility(View.VISIBLE);
                        JSONArray array = jsonObject.getJSONArray("recordList");
                        int length = array.length();
                        for(int i=0;i<length;i++){
                            QRCodeInfoEntity entity = gson.fromJson(array.optString(i),QRCodeInfoEntity.class);
                            searchEntities.add(entity);
                        }
                        if(adapter == null){
                            adapter = new QRCodeCenter_ListView_Adapter(QRCodeCenterActivity.this, searchEntities);
                            listView.setAdapter(adapter);
                            adapter.setItemClick(this);
                        }else{
                            adapter.notifyData(searchEntities);
                        }
                        if(totalCount > searchEntities.size()){
                            currentSearchPage ++;
                            mRefreshloadmore.setCanLoadMore(true);
                        }else{
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }
                }else{
                    ToastUtil.showMsg(QRCodeCenterActivity.this, "暂无数据");
                    if(currentPage == 0 && operator.equals("list")){
                        mRefreshloadmore.setVisibility(View.GONE);
                        content_ll.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                    // An empty search hides only the list view and leaves the refresh layout
                    // visible, while list mode hides the whole refresh layout; the clear button
                    // and onActivityResult make both visible again.
                    if(currentSearchPage == 0 && operator.equals("search")){
                        listView.setVisibility(View.GONE);
                        content_ll.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                ToastUtil.showMsg(QRCodeCenterActivity.this, jsonObject.getString("message"));
                if(currentPage == 0 && operator.equals("list")){
                    mRefreshloadmore.setVisibility(View.GONE);
                    content_ll.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
                if(currentSearchPage == 0 && operator.equals("search")){
                    listView.setVisibility(View.GONE);
                    content_ll.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void netWorkError() {
        // Same layout rule as a failed response in updateUI: the indicators stop, and the retry
        // panel replaces the list only if the active mode is still on page 0.
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if(currentPage == 0 && operator.equals("list")){
            mRefreshloadmore.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
        if(currentSearchPage == 0 && operator.equals("search")){
            listView.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    /**
     * progress is passed to BaseTask with the loading message; the first load, retries and
     * user-started searches pass true, while gestures and returns from other screens pass false.
     * List mode sends only numPerPage and currentPage. Search mode sends currentSearchPage, plus
     * proLabelId when above 0 and sceneName when a keyword is stored, so a label search for id 7
     * at page 0 sends numPerPage 20, currentPage 0 and proLabelId 7.
     */
    private void requestData(boolean progress){
        maps = new HashMap<>();
        maps.put("numPerPage",numPerPage);
        if(operator.equals("search")){
            maps.put("currentPage",currentSearchPage);
            if(proLabelId > 0){
                maps.put("proLabelId",proLabelId);
            }
            // keyword is sent URL-encoded as UTF-8. If encoding throws, the request goes out
            // without sceneName. This is the last keyword stored by a search, so a later type
            // selection reuses it until the clear button drops it.
            if(keyword != null && !keyword.isEmpty())
                try {
                    maps.put("sceneName", URLEncoder.encode(keyword,"UTF-8"));
                } catch (Exception e) {

                }
        }else {
            maps.put("currentPage",currentPage);
        }
        // The map is turned into the query string by createLinkStirng and kept in params for
        // doLongTask.
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this,progress,"数据加载中，请稍候");
        task.execute();
    }

    @Override
    public void onRefresh() {
        loadMode = "refresh";
        if(operator.equals("search")){
            currentSearchPage = 0;
        }else{
            currentPage = 0;
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // The active page counter already holds the next page, so nothing is incremented here. A
        // counter set back to 0 by a delete reloads the list from page 0.
        loadMode = (operator.equals("search") ? currentSearchPage : currentPage) == 0 ? "refresh" : "loadmore";
        requestData(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(hasChange){
                Intent intent = new Intent();
                intent.putExtra("hasAdd",hasChange);
                setResult(RESULT_OK,intent);
            }
            finish();
            System.gc();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes treat RESULT_OK with non-null data the same way: set hasChange, drop
        // the label filter and search text, show the list views again, switch to list mode and
        // reload page 0 as a refresh without a dialog. A cancelled return or missing data changes
        // nothing.
        if(resultCode == RESULT_OK){
            if(requestCode == 101){
                if(data != null){
                    hasChange = true;
                    proLabelId = -1;
                    search_et.setText("");
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    content_ll.setVisibility(View.GONE);
                    clear_iv.setVisibility(View.GONE);
                    loadMode = "refresh";
                    operator = "list";
                    currentPage = 0;
                    requestData(false);
                }
            }else if(requestCode == 102){
                if(data != null){
                    hasChange = true;
                    proLabelId = -1;
                    search_et.setText("");
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    content_ll.setVisibility(View.GONE);
                    clear_iv.setVisibility(View.GONE);
                    loadMode = "refresh";
                    operator = "list";
                    currentPage = 0;
                    requestData(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.setClass(QRCodeCenterActivity.this, CreateQRCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type","modify");
        if(operator.equals("search")){
            intent.putExtra("QRCodeInfoEntity",searchEntities.get(position));
        }else{
            intent.putExtra("QRCodeInfoEntity",qrCodeInfoEntities.get(position));
        }
        startActivityForResult(intent, 101);
    }



    /**
     * Runs once from onCreate. Errors are ignored, so after a failure type_iv only shows its
     * no-categories toast.
     */
    private void requestProfessionLabelData(){
        OkHttpUtils.get()
                .url("https://api.example/labelcenter/v1.0/label/labelGroupList?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token",token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("errCode");
                    if(result == 0){
                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty array returns before "全部" is added, which keeps optionsItems
                        // and professionLabelEntities both empty; a missing "data" key throws a
                        // JSONException and is only logged.
                        if(array == null || array.length() == 0){
                            return;
                        }
                        // "全部" goes in only when at least one label arrives, which keeps picker
                        // index i matching label i-1.
                        optionsItems.add("全部");
                        int length = array.length();
                        for(int i=0;i<length;i++){
                            AppLabelInfoEntity entity = gson.fromJson(array.optString(i),AppLabelInfoEntity.class);
                            professionLabelEntities.add(entity);
                            optionsItems.add(entity.getLabelName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picking an entry sets the label filter and immediately runs a search from page 0 with a
     * progress dialog and emptied results. Index 0 clears the filter, and index 3, for example,
     * selects professionLabelEntities.get(2).
     */
    private void showTypePicker() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        operator = "search";
                        currentSearchPage = 0;
                        // the first option means "all" labels
                        if(options1 == 0){
                            proLabelId = -1;
                        }else {
                            AppLabelInfoEntity entity = professionLabelEntities.get(options1 - 1);
                            proLabelId = entity.getLabelId();
                        }
                        if(searchEntities != null){
                            searchEntities.clear();
                        }
                        requestData(true);
                    }
                }).setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.view_bg))
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setBackgroundId(0x20000000)
                .build();
        // The picker lists optionsItems with the first entry, "全部", preselected by
        // setSelectOptions(0).
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }

}
