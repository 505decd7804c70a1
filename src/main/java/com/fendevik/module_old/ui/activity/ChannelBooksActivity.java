/*
 * Lets the user pick one book from a paged list of the books in the channel given by the
 * "channelId" extra, and returns its bookId and bookName to the caller with RESULT_OK. requestData
 * builds a query string from channelId, currentPage and numPerPage into the params field and
 * starts a BaseTask. doLongTask reads that params field, so it must be set before the task runs.
 * updateUI parses the JSON reply, appends the records to bookInfoEntities and advances currentPage
 * while the server's total exceeds what is loaded. A book can also arrive from ScanActivity,
 * either as its activity result or as an EventBus BookInfoEntity, and either way this screen
 * finishes with it.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.ChannelBooks_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按频道进行检索
 */
public class ChannelBooksActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack{

    private LinearLayout back_ll ;
    private LinearLayout content_ll ;
    private ListView listView ;
    private Button commit_btn ;
    private LinearLayout refresh_ll ;
    private TextView hint_tv ;
    private ImageButton scan_btn ;
    /**
     * Is -1 when the extra is missing, and is sent to the server unchanged.
     */
    private int channelId  ;
    private String token ;
    private BaseTask task ;
    /**
     * Is both the page number of the next request and the "nothing shown yet" flag: the empty and
     * error branches only swap views while it is still 0.
     */
    private int currentPage = 0; // 当前加载到第几页了
    /**
     * Is overwritten by each successful reply and compared with the list size to decide whether
     * another page exists.
     */
    private int totalCount ; // 总共有多少条数据
    private List<BookInfoEntity> bookInfoEntities; // 书籍列表
    private ChannelBooks_ListView_Adapter adapter ; // 适配器
    private int numPerPage = 20; // 每页显示的条数
    private Gson gson ;
    /**
     * Is rebuilt on every requestData call, so each request carries the currentPage value of that
     * moment.
     */
    private Map<String,Object> maps  ;
    private String params ;
    /**
     * bookId and bookName are filled only by the commit button's search for a selected entry.
     */
    private int bookId ;
    private String bookName ;
    protected RefreshLoadMoreLayout mRefreshloadmore;// 自定义刷新加载布局

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this); //添加白色状态栏，字体设为深色
        setContentView(R.layout.activity_channelbooks);
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(ChannelBooksActivity.this,"token") ;
        bookInfoEntities = new ArrayList<BookInfoEntity>() ;
        channelId = getIntent().getIntExtra("channelId",-1);
        initView() ;
        EventBus.getDefault().register(this);
        // The scan button is shown only when the caller passed a defaultTempletId; that same
        // intent is later forwarded to ScanActivity.
        if(getIntent().getIntExtra("defaultTempletId",-1) == -1){
            scan_btn.setVisibility(View.GONE);
        }else{
            scan_btn.setVisibility(View.VISIBLE);
        }
        requestData(true);
    }

    private void initView(){
        back_ll = (LinearLayout) findViewById(R.id.channelbooks_ll_back) ;
        content_ll = (LinearLayout) findViewById(R.id.channelbooks_ll_content) ;
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Pages load automatically on reaching the bottom; pull-to-refresh is turned off, which is
        // why onRefresh is empty.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        listView = (ListView) findViewById(R.id.channelbooks_listview) ;
        commit_btn = (Button) findViewById(R.id.channelbooks_btn_commit) ;
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh) ;
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint) ;
        scan_btn = (ImageButton) findViewById(R.id.books_btn_scan);
        scan_btn.setOnClickListener(this);
        refresh_ll.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped book and returns it at once; the select flag stays set on the
                // entity.
                bookInfoEntities.get(position).setSelect(true);
                adapter.notifyData(bookInfoEntities);
                Intent intent = new Intent();
                intent.putExtra("bookId",bookInfoEntities.get(position).getBookId());
                intent.putExtra("bookName",bookInfoEntities.get(position).getBookName());
                setResult(RESULT_OK, intent);
                finish();
                System.gc();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == back_ll){
            finish();
            System.gc();
        }else if(v == commit_btn){
            boolean isSelect = false ;
            // The loop does not break, so if several entries are selected the last one in the list
            // is returned.
            for(int i=0; i<bookInfoEntities.size(); i++){
                if(bookInfoEntities.get(i).isSelect()){ // 说明你已经选择该书本了
                    bookId = bookInfoEntities.get(i).getBookId();
                    bookName = bookInfoEntities.get(i).getBookName();
                    isSelect = true ;
                }
            }
            if(isSelect){ // 说明已选择
                Intent intent = new Intent();
                intent.putExtra("bookId",bookId);
                intent.putExtra("bookName",bookName);
                setResult(RESULT_OK, intent);
                finish();
                System.gc();
            }else{
                ToastUtil.showMsg(ChannelBooksActivity.this,"请勾选关联书刊");
            }
        }else if(v == refresh_ll){
            requestData(true);
        }else if(v == scan_btn){
            // Reuses the incoming intent, extras included, retargeted at ScanActivity; 998 is
            // matched in onActivityResult.
            Intent intent = getIntent();
            intent.setClass(getApplicationContext(),ScanActivity.class);
            startActivityForResult(intent,998);
        }
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getBooksByChannel(params,token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Runs first so the load-more footer is cleared on every outcome below, including
        // failures.
        mRefreshloadmore.stopLoadMore();
        if(result!=null && !result.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(result) ;
                // errCode 0 is success; any other value shows the server's "message" text.
                if(jsonObject.getInt("errCode") == 0){
                    jsonObject = jsonObject.getJSONObject("data");
                    totalCount = jsonObject.getInt("totalCount");
                    if(totalCount > 0){ // 有数据
                        content_ll.setVisibility(View.VISIBLE);
                        JSONArray jsonArray = jsonObject.getJSONArray("recordList") ;
                        int count = jsonArray.length();
                        for(int i=0; i<count;i++){
                            BookInfoEntity bookInfoEntity = gson.fromJson(jsonArray.optString(i), BookInfoEntity.class);
                            bookInfoEntities.add(bookInfoEntity);
                        }
                        if(adapter == null){
                            adapter = new ChannelBooks_ListView_Adapter(ChannelBooksActivity.this,bookInfoEntities) ;
                            listView.setAdapter(adapter);
                        }else{
                            adapter.notifyData(bookInfoEntities);
                        }
                        // Example with totalCount 45 and 20 per page: after page 0 the list holds
                        // 20, so currentPage becomes 1; after page 1 it holds 40, so 2; after page
                        // 2 it holds 45, so no more data is flagged and currentPage stays 2.
                        if(totalCount > bookInfoEntities.size()){
                            currentPage++;
                        }else{
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }else{
                        ToastUtil.showMsg(ChannelBooksActivity.this,"暂无数据");
                        // With no books on the first load, the plain hint is shown and the retry
                        // area hidden, since retrying would give the same empty result.
                        if(currentPage==0){
                            content_ll.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    ToastUtil.showMsg(ChannelBooksActivity.this,jsonObject.getString("message"));
                    // On a server error before anything loaded, the tappable retry area replaces
                    // the list.
                    if(currentPage==0){
                        content_ll.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(ChannelBooksActivity.this,"数据加载失败，请稍后重试");
                if(currentPage==0){
                    content_ll.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        }else{
            ToastUtil.showMsg(ChannelBooksActivity.this,"数据加载失败，请稍后重试");
            if(currentPage==0){
                content_ll.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        // A network failure during load-more leaves the loaded list as it is; only the first load
        // switches to the retry view.
        if(currentPage==0){
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    private void requestData(boolean flag) {
        maps = new HashMap<>();
        maps.put("channelId",channelId) ;
        maps.put("currentPage",currentPage) ;
        maps.put("numPerPage",numPerPage) ;
        params = StringUtil.getInstance().createLinkStirng(maps) ;
        // flag is true for the first load and for retry, false for load-more; BaseTask receives it
        // with the loading text.
        task = new BaseTask(ChannelBooksActivity.this,flag,"数据加载中，请稍候");
        task.execute();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null result from the scan screen is passed back unchanged as this screen's result;
        // a null result keeps the list open.
        if(requestCode == 998 && data!=null){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    /**
     * 收到扫码得到的书刊后直接返回该书刊
     * @param bookInfoEntity
     */
    @Subscribe
    public void ScanBook(BookInfoEntity bookInfoEntity){
        // The subscription lasts from onCreate to onDestroy, so any BookInfoEntity posted in that
        // span closes this screen with that book.
        Intent intent = new Intent();
        intent.putExtra("bookId",bookInfoEntity.getBookId());
        intent.putExtra("bookName",bookInfoEntity.getBookName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
