/*
 * Shows one type of resource as a paged list that refreshes, loads more and filters by a search
 * keyword posted on EventBus. The type code comes from the "type" argument, and each page is
 * fetched by loadData. canLoadMore decides whether another page exists and advances currentPage. A
 * sequence number drops responses from searches that have since been replaced. Resources already
 * selected in the hosting activity are pulled to the top of the first page. Tapping a row toggles
 * its share flag and posts the row on EventBus.
 */
package com.fendevik.module_old.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LiveResourceActivity;
import com.fendevik.module_old.ui.adapter.LiveResourceListAdapter;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ResourceEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LiveResourceFragment extends LazyLoadFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private ListView mLiveResourceList;
    private RefreshLoadMoreLayout mLiveResourceRefresh;
    private RelativeLayout mLiveResourceShareRl;
    private TextView mLiveResourceShareTv;
    private Button mLiveResourceShareBtn;
    /**
     * Page index sent with the next request. It starts at 0 and is advanced only by canLoadMore
     * after a successful page that has more pages after it.
     */
    private int currentPage;
    //每页加载的条数
    private int numPerPage = 10;
    /**
     * True when the pending response replaces the list, false when it is appended on load-more.
     */
    private boolean refresh;
    private String typeCode;
    private String token;
    private Gson gson = new Gson();
    private LiveResourceListAdapter listAdapter;
    private View view;
    //文件
    public final static int TYPE_FILE = 0;
    //图片
    public final static int TYPE_IMG = 1;
    //pdf
    public final static int TYPE_PDF = 2;
    //音频
    public final static int TYPE_AUDIO = 3;
    //视频
    public final static int TYPE_VIDIO = 4;
    //压缩包
    public final static int TYPE_RAR = 5;
    //其他
    public final static int TYPE_OTHER = 6;
    //全部
    public final static int TYPE_ALL = 7;
    private String search = "";
    /**
     * Incremented on each search. A response whose captured value no longer matches is ignored.
     */
    private int searchSeq;
    private LinearLayout liveResourceNoResult;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_live_resource, null);
        findView(view);
        int type = getArguments().getInt("type");
        // An argument value outside 0 to 7 matches no case and leaves typeCode null.
        switch (type) {
            case TYPE_FILE:
                typeCode = "TEXT";
                break;
            case TYPE_IMG:
                typeCode = "IMAGE";
                break;
            case TYPE_PDF:
                typeCode = "PDF";
                break;
            case TYPE_AUDIO:
                typeCode = "AUDIO";
                break;
            case TYPE_VIDIO:
                typeCode = "VIDEO";
                break;
            case TYPE_RAR:
                typeCode = "COMPRESS";
                break;
            case TYPE_OTHER:
                typeCode = "OTHER";
                break;
            case TYPE_ALL:
                typeCode = "MEDIA";
                break;
        }
        otherClick();
        // Registration happens here to receive search keywords, and onDestroyView undoes it.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void initData() {
        // Resets paging to a fresh first page before the first load.
        refresh = true;
        currentPage = 0;
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        initUI(true, "数据加载中，请稍后");
        loadData(search);
    }

//加载数据
    private void loadData(String keyword) {
        // Captured before the request so both callbacks can tell whether a newer search started
        // meanwhile. Stale callbacks return before touching the dialog or paging.
        final int seq = searchSeq;
        OkHttpUtils
                .get()
                .url("https://api.example/contentcenter/v1.0/resource/listPage4Adviser")
                .addParams("currentPage", currentPage + "")
                .addParams("numPerPage", numPerPage + "")
                .addParams("typeCode", typeCode)
                .addParams("auditState", "1")
                .addHeader("token", token)
                .addParams("resourceName", keyword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (seq != searchSeq) {
                            return;
                        }
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        canLoadMore(-1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != searchSeq) {
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        if (response == null) {
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            canLoadMore(-1);
                        } else {
                            BaseEntity<ResourceEntity> entity;
                            // Malformed JSON is treated like a null body: a toast, and both
                            // refresh indicators stopped with the page unchanged.
                            try {
                                entity = gson.fromJson(response, new TypeToken<BaseEntity<ResourceEntity>>() {
                                }.getType());
                            } catch (JsonParseException e) {
                                entity = null;
                            }
                            if (entity == null) {
                                ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                canLoadMore(-1);
                                return ;
                            }
                            if (entity.getErrCode() == 0) {
                                ResourceEntity data = entity.getData();
                                if (data != null) {
                                    // canLoadMore runs before operateData, so currentPage is
                                    // already advanced when the selected items are merged in.
                                    canLoadMore(data.getPageCount());
                                    List<ResourceEntity.RecordListBean> records = data.getRecordList();
                                    if(records == null){
                                        records = new ArrayList<>();
                                    }
                                    operateData(records);
                                    // The no-result view appears only for an empty first page. An
                                    // empty load-more page hides it and is handed to the adapter.
                                    if(records.size() == 0 && refresh){
                                        liveResourceNoResult.setVisibility(View.VISIBLE);
                                    }else{
                                        liveResourceNoResult.setVisibility(View.GONE);
                                        // The adapter is created on the first non-empty result.
                                        // Later results replace or append through refreshOrLoad
                                        // according to refresh.
                                        if(listAdapter == null){
                                            listAdapter = new LiveResourceListAdapter(LiveResourceFragment.this, records);
                                            mLiveResourceList.setAdapter(listAdapter);
                                        }else{
                                            listAdapter.refreshOrLoad(refresh, records);
                                        }
                                    }
                                } else {
                                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                    // With 0, currentPage + 1 is never below maxPage, so
                                    // load-more stops.
                                    canLoadMore(0);
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                                canLoadMore(-1);
                            }
                        }
                    }
                });
    }

//操作数据
    private void operateData(List<ResourceEntity.RecordListBean> list) {
        // Each selected bean of this type is removed from the page wherever indexOf finds it, so
        // it never appears twice. It is put back at the top only on a first-page refresh.
        LiveResourceActivity activity = (LiveResourceActivity) getActivity();
        for (ResourceEntity.RecordListBean bean : activity.beans) {
            if(typeCode.equals(bean.getTypeCode())){
                int index = list.indexOf(bean);
                if(index != -1){
                    list.remove(index);
                }
                // After a first-page load, canLoadMore has left currentPage at 1 if more pages
                // exist, or at 0 if that was the last page. Checking both covers the first page in
                // either case.
                if(currentPage == 1 || currentPage == 0){
                    if(refresh){
                        list.add(0,bean);
                    }
                }
            }
        }
    }

    private void otherClick() {
        mLiveResourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<ResourceEntity.RecordListBean> list = listAdapter.getList();
                ResourceEntity.RecordListBean bean = list.get(i);
                // A deselected row stays in place. A newly selected row moves to index 0 with a
                // toast. The bean is posted either way, so listeners see both changes.
                if(bean.isShare()){
                    bean.setShare(false);
                }else {
                    bean.setShare(true);
                    list.remove(i);
                    list.add(0,bean);
                    ToastUtil.showMsg(getContext(),"选中并已置顶");
                }
                listAdapter.notifyDataSetChanged();
                //发送广播
                EventBus.getDefault().post(bean);
            }
        });
    }
    //查找控件
    private void findView(View view) {
        mLiveResourceList = (ListView) view.findViewById(R.id.live_resource_list);
        mLiveResourceRefresh = (RefreshLoadMoreLayout) view.findViewById(R.id.live_resource_refresh);
        // Both pull-to-refresh and automatic load-more are on. They call onRefresh and onLoadMore
        // below.
        mLiveResourceRefresh.init(new RefreshLoadMoreLayout.Config(LiveResourceFragment.this)
                .canLoadMore(true)
                .canRefresh(true)
                .autoLoadMore());
        liveResourceNoResult = (LinearLayout) view.findViewById(R.id.live_resource_no_result);//无数据
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onRefresh() {
        refresh = true;
        // A refresh restarts at page 0. Load-more reuses the currentPage already advanced by the
        // last canLoadMore.
        currentPage = 0;
        loadData(search);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        loadData(search);
    }

//加载更多
    public void canLoadMore(int maxPage){
        // -1 marks a failed load: both spinners stop and currentPage is not advanced, so the next
        // load-more retries the same page.
        if(maxPage == -1){
            mLiveResourceRefresh.stopRefresh();
            mLiveResourceRefresh.stopLoadMore();
            return ;
        }
        if(refresh){
            mLiveResourceRefresh.stopRefresh();
            // A successful refresh turns load-more back on in case an earlier last page had
            // switched it off.
            mLiveResourceRefresh.setCanLoadMore(true);
        }
        // Example: pageCount 3 advances currentPage 0 to 1 to 2 over three loads. On page 2, 2 + 1
        // >= 3, so loading stops with currentPage still 2.
        if(currentPage + 1 >= maxPage){
            mLiveResourceRefresh.stopLoadMoreNoMoreData(true);
            mLiveResourceRefresh.setCanLoadMore(false);
        }else {
            mLiveResourceRefresh.stopLoadMore();
            currentPage = currentPage+1;
        }
    }

    @Subscribe
    public void searchEdit(String search){
        this.search = search;
        // Bumping the sequence makes in-flight responses for the old keyword be ignored, and
        // paging restarts at page 0. When the fragment is not visible, only this state is reset
        // here.
        searchSeq++;
        isFirst = true;
        refresh = true;
        currentPage = 0;
        if(isVisible){
            initUI(true, "搜索中，请稍后");
            loadData(search);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
