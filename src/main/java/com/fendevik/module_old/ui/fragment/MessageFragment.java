/*
 * Shows a paged, searchable list of notifications from one of two endpoints, picked by the "type"
 * argument. getUrl picks the endpoint, and getMessage sends the current page and the trimmed
 * search text. Each response is parsed into BaseEntity<MessageEntity>, and canLoadMore then
 * updates the load-more state and advances currentPage. The refresh flag tells the adapter whether
 * the new rows replace the list or are appended to it. Entries passed to toRead are collected in
 * readBeans.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.MessageAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MessageEntity;
import com.fendevik.module_old.ui.view.MyRefreshLoadMoreLayout;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack {
    private MyRefreshLoadMoreLayout messageRefreshLayout;
    private ListView messageList;
    private EditText messageSearchEt;
    private int currentPage;
    /**
     * These values match the "type" argument; any other value makes getUrl send no request.
     */
    public static final int SYSTEM_MESSAGE=0,SERVICE_MESSAGE=1;
    private int type,numPerPage=10;
    public TextView messageCountTv;
    /**
     * Holds the total from the latest successful response.
     */
    public int allCount;
    private MessageAdapter messageAdapter;
    private boolean refresh;
    private String token;
    private Gson gson=new Gson();
    /**
     * Public and appended to by toRead, with no duplicate check.
     */
    public ArrayList<MessageEntity.RecordListBean> readBeans=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_message, null);
        messageCountTv=(TextView)view.findViewById(R.id.message_count_tv);
        messageRefreshLayout=(MyRefreshLoadMoreLayout)view.findViewById(R.id.message_refresh_layout);
        messageList=(ListView)view.findViewById(R.id.message_list);
        messageSearchEt=(EditText)view.findViewById(R.id.message_search_et);
        messageRefreshLayout.init(new RefreshLoadMoreLayout.Config(this).canLoadMore(true).canRefresh(true));
        messageSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideInput();
                // The keyboard is hidden for any editor action, but only the search action reloads
                // from page 0 with a dialog. Returning false leaves the default handling in place.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    refresh=true;
                    currentPage=0;
                    initUI(true,"数据加载中，请稍后...");
                    getUrl(type);
                }
                return false;
            }
        });
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments containing "type"; if getArguments() returns null, this line throws.
        type = getArguments().getInt("type");
        refresh=true;
        currentPage=0;
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(),"token");
        initUI(true,"数据加载中，请稍后...");
        getUrl(type);
    }
    private void getUrl(int type){
        switch (type){
            case SYSTEM_MESSAGE:
                getMessage("https://adviser.example/message/v1.0/notify/getByAdviser");
                break;
            case SERVICE_MESSAGE:
                getMessage("https://adviser.example/message/v1.0/notify/getServiceByAdviser");
                break;
        }
    }
    private void getMessage(String path){
        // Tagging with this lets onDestroyView cancel the request. The search text is sent as the
        // content filter on every page, not only on the first one.
        OkHttpUtils
                .get()
                .url(path)
                .tag(this)
                .addHeader("token",token)
                .addParams("currentPage",currentPage+"")
                .addParams("numPerPage",numPerPage+"")
                .addParams("rank","0")
                .addParams("content",messageSearchEt.getText().toString().trim())
                .addParams("isNear7Day","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is closed and both spinners stop. currentPage is unchanged,
                        // so the next attempt asks for the same page.
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        messageRefreshLayout.stopLoadMore();
                        messageRefreshLayout.stopRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                        if (response==null){
                            ToastUtil.showMsg(getContext(),"数据加载异常，请稍后重试");
                            // -1 tells canLoadMore to stop the spinners without touching the
                            // paging state.
                            canLoadMore(-1);
                            return;
                        }
                        BaseEntity<MessageEntity> baseEntity=gson.fromJson(response,new TypeToken<BaseEntity<MessageEntity>>(){}.getType());
                        if (baseEntity==null){
                            ToastUtil.showMsg(getContext(),"数据加载异常，请稍后重试");
                            canLoadMore(-1);
                            return;
                        }else if (baseEntity.getErrCode()==0){
                            MessageEntity messageEntity=baseEntity.getData();
                            if (messageEntity==null){
                                ToastUtil.showMsg(getContext(),"数据加载异常，请稍后重试");
                                // Passing 0 closes load-more, because currentPage+1 is always at
                                // least 0.
                                canLoadMore(0);
                            }else {
                                canLoadMore(messageEntity.getPageCount());
                                allCount=messageEntity.getTotalCount();
                                messageCountTv.setText("共有"+messageEntity.getTotalCount()+"条消息");
                                List<MessageEntity.RecordListBean> recordListBeans=messageEntity.getRecordList();
                                // The first successful response creates the adapter with its rows.
                                // Later ones go through refreshOrLoad, which is given the refresh
                                // flag.
                                if (messageAdapter==null){
                                    messageAdapter=new MessageAdapter(MessageFragment.this,recordListBeans,token);
                                    messageAdapter.setMode(Attributes.Mode.Single);
                                    messageList.setAdapter(messageAdapter);
                                }else{
                                    messageAdapter.refreshOrLoad(refresh,recordListBeans);
                                }
                            }
                        }else {
                            ToastUtil.showMsg(getContext(),baseEntity.getMessage());
                            canLoadMore(-1);
                        }
                    }
                });
    }
    /**
     * Example: with pageCount 3 and currentPage 0, 1 < 3, so the spinner stops and currentPage
     * becomes 1, the next page to fetch. At currentPage 2, 3 >= 3, so load-more closes with the
     * no-more-data state. A refresh first re-enables load-more, so a new search can page again.
     */
    public void canLoadMore(int pageCount){
        if (pageCount==-1) {
            messageRefreshLayout.stopRefresh();
            messageRefreshLayout.stopLoadMore();
            return;
        }
        if (refresh) {
            messageRefreshLayout.stopRefresh();
            messageRefreshLayout.setCanLoadMore(true);
        }
        if((currentPage+1)>=pageCount) {
            messageRefreshLayout.stopLoadMoreNoMoreData(true);
            messageRefreshLayout.setCanLoadMore(false);
        }else {
            messageRefreshLayout.stopLoadMore();
            currentPage++;
        }
    }
    @Override
    public void onRefresh() {
        // Resets to page 0 so the adapter replaces its rows instead of appending.
        refresh=true;
        currentPage=0;
        getUrl(type);
    }

    @Override
    public void onLoadMore() {
        // Asks for the currentPage that canLoadMore already advanced after the previous response.
        refresh=false;
        getUrl(type);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so pending requests stop with the view. A cancelled request still
        // reaches onError, which then finds the dialog closed.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    private void hideInput(){
        // The keyboard is hidden using the activity's decor view token, only when the input method
        // is active.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Called with an entry to record as read; it is appended to readBeans.
     */
    public void toRead(MessageEntity.RecordListBean recordListBean){
        readBeans.add(recordListBean);
    }
}
