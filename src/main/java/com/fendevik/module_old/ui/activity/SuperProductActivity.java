/*
 * Shows a paged list of super products from the server, with a keyword search mode that keeps its
 * own list, page counter and total, and lets the user open a product's detail screen to pick it.
 * requestData builds a query from the current mode and page and starts a BaseTask; doLongTask
 * returns the server response, and updateUI parses it, appends the records, marks the ones already
 * chosen and advances the page. The shared fields operator and requestMode decide which list and
 * counter each step touches, so they must be set before requestData runs. Chosen products gather
 * in messageInfoEntities and go to the preview screen under request code 102, whose reply decides
 * whether picking continues or a QR code content preview opens.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.SuperProduct_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超级店铺
 */
public class SuperProductActivity extends BaseActivity implements View.OnClickListener , RefreshLoadMoreLayout.CallBack{

    private LinearLayout back_ll;
    /**
     * Pull-to-refresh and auto load-more container; this activity is its callback, so gestures
     * arrive in onRefresh and onLoadMore.
     */
    protected RefreshLoadMoreLayout mRefreshloadmore;
    /**
     * Shown in place of the list when a first page is empty or fails; it holds hint_tv for the
     * empty message and refresh_ll for the retry button.
     */
    private LinearLayout hint_ll;
    private NoScrollListView listView;

    //加载失败提示
    private LinearLayout refresh_ll;
    /**
     * Empty-result message, shown when the first page reports a total of zero; it and refresh_ll
     * are never visible together.
     */
    private TextView hint_tv;

    /**
     * Search bar, made visible once the normal list returns records and hidden after a network
     * error while the normal list is still on page 0.
     */
    private LinearLayout search_ll;
    private EditText search_et;
    private ImageView search_iv;
    /**
     * Visible only while the search box holds text; tapping it switches back to the normal list
     * without reloading.
     */
    private ImageView clear_iv;

    /**
     * Grows page by page; kept apart from searchEntities so leaving a search shows the normal rows
     * again as they were.
     */
    public List<ProductInfoEntity> productInfoEntities; //普通商品集合
    public List<ProductInfoEntity> searchEntities; //搜索商品集合
    /**
     * A row counts as chosen when an entry's fromId equals its productId; this marks rows selected
     * and blocks picking the same product twice.
     */
    private List<MessageInfoEntity> messageInfoEntities; //选定的商品集合

    /**
     * Read once in onCreate and passed with every list request.
     */
    private String token; //服务器访问Token

    private Gson gson;

    /**
     * Query string that requestData builds from maps; doLongTask sends it, so it must be set
     * before the task starts.
     */
    private String params;
    private Map<String,Object> maps;

    /**
     * Either "list" or "search"; it picks the list, page counter and total used by requestData,
     * updateUI, showRefresh, onRefresh and item clicks.
     */
    private String operator ="list"; //操作，搜索
    /**
     * "refresh" makes updateUI clear the active list before appending the new page; "load" only
     * appends.
     */
    private String requestMode = "load"; //默认加载

    /**
     * Trimmed search text, URL-encoded into the productName query field.
     */
    private String keyword;
    /**
     * Set from the preview screen's reply; while it is "add", the back button and back key return
     * to the preview instead of closing.
     */
    private String category; //创建方式（add:追加商品；create:创建二维码）

    /**
     * Launch mode from the intent: "superpreview" carries earlier picks in, "home" sends a detail
     * result straight on to the preview, and any other value hands the result back to the caller.
     */
    private String type;

    /**
     * Page to request next, counted from 0; it only advances after a page arrives while more
     * records remain.
     */
    private int currentPage = 0;    //當前页数
    private int searchPage  = 0;    //當前页数
    private int numPerPage = 20; //每页数量
    /**
     * Server total for the normal list; compared with the loaded size to decide whether load-more
     * stays enabled.
     */
    private int totalCount = 0; //普通商品总计数量记录
    private int searchCount = 0; //搜索商品总计数量记录

    private SuperProduct_ListView_Adapter adapter;

    private int currentPosition;//当前列表点击的Item

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_superproduct);

        // type must be present in the intent, since it is compared here and again in
        // onActivityResult.
        type = getIntent().getStringExtra("type");
        if (type.equals("superpreview")){
            // Coming from the preview, the earlier picks are kept so their rows show as selected
            // and cannot be chosen again.
            messageInfoEntities = (List<MessageInfoEntity>) getIntent().getSerializableExtra("MessageInfoEntities");
        }else {

            messageInfoEntities = new ArrayList<>();
        }

        gson = new Gson();
        productInfoEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();

        // The token is read before the first request so doLongTask can send it.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"token");
        initView();
        // The first load runs in "list" mode for page 0 with the progress dialog shown.
        requestData(true);
    }

    /**
     * 加载布局
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.superproduct_ll_back);
        search_ll = (LinearLayout) findViewById(R.id.superproduct_ll_search);
        hint_ll = (LinearLayout) findViewById(R.id.superproduct_ll_hint);
        listView = (NoScrollListView) findViewById(R.id.superproduct_listview);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        search_et = (EditText) findViewById(R.id.superproduct_et_search);
        search_iv = (ImageView) findViewById(R.id.superproduct_iv_search);
        clear_iv = (ImageView) findViewById(R.id.superproduct_iv_clear);

        // autoLoadMore lets the layout call onLoadMore on its own when the end of the list is
        // reached.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .autoLoadMore());

        mRefreshloadmore.setCanRefresh(true);
        /*ListView商品列表项的点击事件*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductInfoEntity infoEntity;
                // position indexes whichever list the adapter is showing, and operator says which
                // one that is.
                if (operator.equals("search")){
                    infoEntity = searchEntities.get(position);
                }else {
                    infoEntity = productInfoEntities.get(position);
                }

                boolean hasSelect = false; //选中状态标记

                // Scans every pick, so one match anywhere is enough to refuse the row.
                for (int i = 0; i < messageInfoEntities.size(); i++) {
                    if (messageInfoEntities.get(i).getFromId() == infoEntity.getProductId()){
                        hasSelect = true;
                    }
                }

                if (hasSelect){
                    ToastUtil.showMsg(SuperProductActivity.this,"您已经选择过该商品哦");
                }else {
                    // Reached only when hasSelect is false, so the detail screen always gets
                    // false; its reply arrives as request code 101.
                    currentPosition = position;
                    Intent intent = new Intent();
                    intent.setClass(SuperProductActivity.this,SuperProDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type","list");
                    intent.putExtra("ProductInfoEntity",infoEntity);
                    intent.putExtra("hasSelect",hasSelect);
                    startActivityForResult(intent,101);
                }
            }
        });

        back_ll.setOnClickListener(this);
        clear_iv.setOnClickListener(this);

        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(this);

        //输入框添加文本监听器
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon hidden exactly while the box is empty, including after
                // clear_iv empties it.
                if (s.toString().isEmpty()){
                    clear_iv.setVisibility(View.GONE);
                }else {
                    clear_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        //添加输入框点击搜索监听器，点击事件
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send and search keyboard actions start a search; returning true
                // consumes every editor action, so the keyboard's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = search_et.getText().toString().trim();
                    if (keyword==null||keyword.equals("")){
                        ToastUtil.showMsg(SuperProductActivity.this,"请输入关键字");
                    }else {
                        // A new search starts from page 0 with an empty list, and load-more is
                        // enabled again because a previous search may have reached its end and
                        // switched it off.
                        if (searchEntities!=null){
                            searchEntities.clear();
                        }
                        requestMode = "load";
                        operator = "search";
                        searchPage = 0;
                        mRefreshloadmore.setCanLoadMore(true);
                        mRefreshloadmore.stopLoadMoreNoMoreData(false);
                        hideKeyBoard(); //隐藏软键盘
                        requestData(true);
                    }
                }
                return true;
            }
        });
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
       // In "add" mode the picks go back to the preview under code 102 and the local list is
       // emptied; the preview's reply refills it.
       if (v==back_ll){
           if (category!=null&&category.equals("add")){
               Intent intent = new Intent();
               intent.setClass(this,QRCodeResourcePreviewActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               intent.putExtra("type","superlist");
               intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>)messageInfoEntities);
               startActivityForResult(intent,102);

               //清空选中的数据
               messageInfoEntities.clear();
           }else {
               finish();
               System.gc();
           }
       }else if (v==refresh_ll){
           // Retries the same mode and page that just failed.
           requestData(true);
       }else if (v==clear_iv){
           // Search results stay in searchEntities until the next search clears them; only the
           // displayed list changes.
           requestMode = "load";
           operator = "list";
           search_et.setText("");
           keyword = "";
           if (!listView.isShown()){
               listView.setVisibility(View.VISIBLE);
           }

           // Restores the normal list's load-more state, e.g. total 45 with 20 loaded leaves it
           // enabled, while total 12 with 12 loaded turns it off.
           if (totalCount>productInfoEntities.size()){
               mRefreshloadmore.setCanLoadMore(true);
               mRefreshloadmore.stopLoadMoreNoMoreData(false);
           }else {
               mRefreshloadmore.stopRefreshNoMoreData(true);//取消继续刷新
               mRefreshloadmore.stopLoadMoreNoMoreData(true);//取消继续加载
           }

           if (adapter != null){
               adapter.notifyData(productInfoEntities);
           }
       }
    }


    private BaseTask task;

    /**
     * show decides whether BaseTask displays its progress message; gestures pass false because the
     * layout shows its own indicator.
     */
    private void requestData(boolean show){
        maps = new HashMap<>();
        maps.put("numPerPage",numPerPage);
        maps.put("superOnly",true);
        // Search sends searchPage and the encoded keyword, while the list mode sends currentPage;
        // both always ask for 20 super-only items.
        if (operator.equals("search")){ //搜索
            maps.put("currentPage",searchPage);
            if (keyword!=null && !keyword.isEmpty()){
                try {
                    // If encoding throws, productName is left out and the request goes without a
                    // name filter.
                    maps.put("productName", URLEncoder.encode(keyword,"UTF-8"));
                }catch (Exception e){

                }
            }
        }else {
            maps.put("currentPage",currentPage);
        }
        params = StringUtil.getInstance().createLinkStirng(maps);

        // Each call replaces task with a new instance.
        task = new BaseTask(this,show,"数据加载中，请稍候");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getSuperProductList(params,token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Both indicators stop whatever the outcome, so a failed request never leaves a spinner
        // running.
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // A null or empty response is handled like any other failure.
        if (result!=null && !result.equals("")){
            try {
                JSONObject json = new JSONObject(result);
                // Only errCode 0 is treated as success; other codes show the server's message.
                if (json.getInt("errCode")==0){
                    JSONObject jo = json.getJSONObject("data");

                    if (operator.equals("search")){
                        searchCount = jo.getInt("totalCount");

                        // A positive total is needed before the list is touched.
                        if (searchCount>0){
                            // Clearing happens only after a successful reply, so a failed refresh
                            // keeps the old rows on screen.
                            if (requestMode.equals("refresh")){
                                if (searchEntities!=null){
                                    searchEntities.clear();
                                }
                            }
                            JSONArray jArray = jo.getJSONArray("recordList");
                            listView.setVisibility(View.VISIBLE);
                            hint_ll.setVisibility(View.GONE);
                            int length = jArray.length();
                            for (int i = 0; i < length; i++) {
                                String item = jArray.optString(i);
                                ProductInfoEntity productInfoEntity = gson.fromJson(item,ProductInfoEntity.class);
                                // Each new row starts unselected and is then checked against the
                                // picks below.
                                productInfoEntity.setSelect(false);
                                searchEntities.add(productInfoEntity);
                            }

                            // Checks every pick against every row, old and new, so earlier pages
                            // stay marked as well.
                            for (int i = 0; i < messageInfoEntities.size(); i++) {
                                for (int j = 0; j < searchEntities.size(); j++) {
                                    if (messageInfoEntities.get(i).getFromId() == searchEntities.get(j).getProductId()){
                                        searchEntities.get(j).setSelect(true);
                                    }
                                }
                            }

                            // The adapter is created once, with whichever list arrives first;
                            // later replies only pass it the active list.
                            if (adapter == null){
                                adapter = new SuperProduct_ListView_Adapter(this, searchEntities);
                                listView.setAdapter(adapter);
                            }else {
                                adapter.notifyData(searchEntities);
                            }

                            // Example with total 45: after 20 rows the page goes 0 to 1, after 40
                            // it goes 1 to 2, and at 45 the count stays and both refresh and
                            // load-more are turned off.
                            if (searchCount > searchEntities.size()){
                                searchPage ++;
                            }else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);//取消继续刷新
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);//取消继续加载
                            }
                        }else {
                            // An empty total on page 0 shows the empty message; on later pages the
                            // current rows are left as they are.
                            if (searchPage == 0){
                                listView.setVisibility(View.GONE);
                                hint_ll.setVisibility(View.VISIBLE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }

                    }else {
                        totalCount = jo.getInt("totalCount");
                        if (totalCount>0){
                            if (requestMode.equals("refresh")){
                                if (productInfoEntities!=null){
                                    productInfoEntities.clear();
                                }
                            }

                            // The search bar appears only once the normal list has records.
                            search_ll.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            hint_ll.setVisibility(View.GONE);
                            JSONArray jArray = jo.getJSONArray("recordList");
                            int length = jArray.length();
                            for (int i = 0; i < length; i++) {
                                String item = jArray.optString(i);
                                ProductInfoEntity productInfoEntity = gson.fromJson(item,ProductInfoEntity.class);
                                productInfoEntity.setSelect(false);
                                productInfoEntities.add(productInfoEntity);
                            }

                            for (int i = 0; i < messageInfoEntities.size(); i++) {
                                for (int j = 0; j < productInfoEntities.size(); j++) {
                                    if (messageInfoEntities.get(i).getFromId() == productInfoEntities.get(j).getProductId()){
                                        productInfoEntities.get(j).setSelect(true);
                                    }
                                }
                            }

                            if (adapter == null){
                                adapter = new SuperProduct_ListView_Adapter(this, productInfoEntities);
                                listView.setAdapter(adapter);
                            }else {
                                adapter.notifyData(productInfoEntities);
                            }

                            // Same paging rule as the search branch, applied to currentPage and
                            // totalCount.
                            if (totalCount > productInfoEntities.size()){
                                currentPage ++;
                            }else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);//取消继续刷新
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);//取消继续加载
                            }
                        }else {
                            if (currentPage == 0){
                                listView.setVisibility(View.GONE);
                                hint_ll.setVisibility(View.VISIBLE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }else {
                    // The server's message is shown and the retry button appears if nothing has
                    // loaded yet in this mode.
                    showLoadFailed(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showLoadFailed("数据加载失败，请稍后重试...");
            }
        }else {
            showLoadFailed("数据加载失败，请稍后重试...");
        }
    }

    /** A failed load: the toast, and the refresh button when nothing has loaded yet for this mode. */
    private void showLoadFailed(String message){
        ToastUtil.showMsg(this,message);
        showRefresh();
    }

    /** The refresh button in place of the list, offered only when nothing has loaded yet for this mode. */
    private void showRefresh(){
        // A counter of 0 also holds when the first page held every record, so a failure then still
        // replaces the list with the retry button.
        if ((operator.equals("search") ? searchPage : currentPage) == 0){
            listView.setVisibility(View.GONE);
            hint_ll.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void netWorkError() {
        // Stops the indicators as updateUI does, since no reply reaches it after a network error.
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        showRefresh();
        // The search bar is hidden while the normal list is still on page 0.
        if (!operator.equals("search") && currentPage == 0){
            search_ll.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
        // Resets only the active mode's counter to 0, so updateUI clears that list and rebuilds it
        // from the first page.
        requestMode = "refresh";
        if (operator.equals("search")){
            searchPage = 0;
        }else {
            currentPage = 0;
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page the active counter already points to, which updateUI advanced after
        // the last successful page.
        requestMode = "load";
        requestData(false);
    }

    /**
     * 关闭软键盘
     */
    private void hideKeyBoard(){
        if (search_et != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // The hide call is made only when the input method reports itself active.
            if (imm.isActive()) {
                //如果开启
                imm.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with any other result code are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode==101){ //超级店铺详情页
                if (data!=null){
                    // From "home", each picked product is added and the preview opens at once;
                    // otherwise the detail reply is passed back unchanged to whoever started this
                    // screen.
                    if (type.equals("home")){
                        MessageInfoEntity infoEntity = (MessageInfoEntity) data.getSerializableExtra("MessageInfoEntity");

                        messageInfoEntities.add(infoEntity);
                        Intent intent = new Intent();
                        intent.setClass(this,QRCodeResourcePreviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type","superlist");
                        intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>)messageInfoEntities);
                        startActivityForResult(intent,102);

                        //清空选中的数据
                        messageInfoEntities.clear();
                    }else {
                        setResult(RESULT_OK,data);
                        finish();
                        System.gc();
                    }
                }
            }else if (requestCode==102){ //商品预览页
                // Every normal row is unmarked and the picks emptied before the preview's category
                // decides what to rebuild.
                if (data!=null){
                    for (int i = 0; i < productInfoEntities.size(); i++) {
                        productInfoEntities.get(i).setSelect(false);
                    }

                    if (messageInfoEntities!=null){
                        messageInfoEntities.clear();
                    }

                    // category must be present in the reply, because it is compared at once.
                    category = data.getStringExtra("category");
                    if (category.equals("add")){
                        // In "add" mode the preview's list becomes the picks, and the normal rows
                        // that match them are marked again.
                        messageInfoEntities.addAll((List<MessageInfoEntity>)data.getSerializableExtra("MessageInfoEntities"));

                        for (int i = 0; i < messageInfoEntities.size(); i++) {
                            for (int j = 0; j < productInfoEntities.size(); j++) {
                                if (messageInfoEntities.get(i).getFromId() == productInfoEntities.get(j).getProductId()){
                                    productInfoEntities.get(j).setSelect(true);
                                }
                            }
                        }
                    }else if (category.equals("create")){
                        // In "create" mode the QR code entity from the preview is forwarded to the
                        // content preview.
                        Intent intent = new Intent();
                        intent.setClass(this,QRCodeContentPreviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("QRCodeInfoEntity",(QRCodeInfoEntity) data.getSerializableExtra("QRCodeInfoEntity"));
                        startActivity(intent);
                    }

                    // Redraws whichever list is showing; the adapter exists only after updateUI
                    // has loaded a page.
                    adapter.notifyData(operator.equals("search") ? searchEntities : productInfoEntities);
                }
            }

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in "add" mode is redirected to the preview and consumed; other keys,
        // and back in any other state, keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (category!=null&&category.equals("add")){
                    Intent intent = new Intent();
                    intent.setClass(this,QRCodeResourcePreviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type","superlist");
                    intent.putExtra("MessageInfoEntities", (ArrayList<MessageInfoEntity>)messageInfoEntities);
                    startActivityForResult(intent,102);

                    //清空选中的数据
                    messageInfoEntities.clear();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
