/*
 * Shows the shared items of one course as a paged list that loads more pages on demand, and offers
 * a popup for adding new shares. onCreateView reads the course id and calls loadData for page
 * zero. Each response goes through canLoadMore, which sets the next page and the load-more state,
 * then through operateData, which groups the records, and then into a LiveShareAdapter. The
 * currentPage and refresh fields are shared by every load path: onLoadMore clears refresh so
 * results are appended, while a sticky EventBus list event resets both so the list reloads from
 * its first page.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LiveResourceActivity;
import com.fendevik.module_old.ui.activity.LocalShareActivity;
import com.fendevik.module_old.ui.adapter.LiveShareAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.WindowChange;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.LiveShareEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//直播分享
public class LiveShareFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private View view;
    private ListView mLiveShareLv;
    /**
     * Zero-based index of the next page to request; canLoadMore advances it only after a
     * successful page that is not the last.
     */
    private int currentPage;
    private int numPerPage = 10;
    private int courseId;
    private RefreshLoadMoreLayout liveShareRefresh;
    /**
     * When true, the next response replaces the adapter's content and may show the empty-state
     * view; when false it is appended.
     */
    private boolean refresh;
    private LiveShareAdapter listAdapter;
    private int refreshSize;
    private int wechatUserId;
    private String headImg;
    private String name;
    private Button mLiveShareBtn;
    private LinearLayout liveShareBtnLl;
    private LinearLayout liveShareNoResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must carry "courseId" before loadData is called, since the request sends
        // courseId as a parameter.
        view = inflater.inflate(R.layout.fragment_live_share, container, false);
        initView(view);
        refresh=true;
        courseId = getArguments().getInt("courseId");
        loadData();
        Bundle arguments = getArguments();
        wechatUserId = arguments.getInt("id");
        headImg = arguments.getString("img");
        name=arguments.getString("name");
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels every request loadData tagged with this fragment, so a late response cannot
        // touch views that are being destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    public void initView(View view) {
        mLiveShareLv = (ListView) view.findViewById(R.id.live_share_lv);
        mLiveShareBtn = (Button) view.findViewById(R.id.live_share_btn);
        liveShareBtnLl=(LinearLayout) view.findViewById(R.id.live_share_btn_ll);
        mLiveShareBtn.setOnClickListener(this);
        liveShareRefresh = (RefreshLoadMoreLayout) view.findViewById(R.id.live_share_refresh);
        // Pull-to-refresh is turned off here, which is why onRefresh is empty; only load-more at
        // the bottom of the list triggers loadData.
        liveShareRefresh.init(new RefreshLoadMoreLayout.Config(this).canRefresh(false).canLoadMore(true));
        liveShareNoResult = (LinearLayout) view.findViewById(R.id.live_share_no_result);
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky list event posted while the fragment was
        // stopped; unregistering in onStop stops delivery while hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.live_share_btn) {
            // The screen is dimmed before the popup appears; the popup's dismiss listener turns it
            // back on, so every way of closing the popup restores brightness.
            WindowChange.getInstance().lightoff(getContext());
            showPopWindow(liveShareBtnLl);
        }
    }

    public void loadData() {
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Sends the current page index, page size and course id as query parameters, with the
        // stored token as a header.
        OkHttpUtils.get().url("https://api.example/liveapp/v1.0/courseShare/getShareList").addParams("currentPage", currentPage + "").
                addParams("numPerPage", numPerPage + "").addParams("courseId", courseId + "").addHeader("token", token).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Passing -1 only stops the load-more spinner and leaves currentPage unchanged, so
                // the next load-more retries the same page.
                canLoadMore(-1);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("test", response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (response == null) {
                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                    canLoadMore(-1);
                    return;
                }
                BaseEntity<LiveShareEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<LiveShareEntity>>() {
                }.getType());
                if (baseEntity != null) {
                    if (baseEntity.getErrCode() == 0) {
                        LiveShareEntity data = baseEntity.getData();
                        if (data != null) {
                            // Page state is updated before the records are handled, so currentPage
                            // already points at the next page when the adapter receives this one.
                            canLoadMore(data.getPageCount());
                            List<LiveShareEntity.RecordListBean> recordList = data.getRecordList();
                            if (recordList == null) {
                                recordList = new ArrayList<>();
                            }
                            // The empty-state view shows only when a replacing load returns no
                            // records; an empty appended page hides it and keeps the existing
                            // rows.
                            if (recordList.size()==0 && refresh) {
                                liveShareNoResult.setVisibility(View.VISIBLE);
                            }else {
                                liveShareNoResult.setVisibility(View.GONE);
                            }
                            ArrayList<ArrayList<LiveShareEntity.RecordListBean>> dataList = operateData(recordList);
                            // The adapter is created on the first successful response and is
                            // reused after that, with refresh deciding whether refreshOrLoad
                            // replaces or appends.
                            if (listAdapter == null) {
                                listAdapter = new LiveShareAdapter(dataList, LiveShareFragment.this, name);
                                mLiveShareLv.setAdapter(listAdapter);
                            } else {
                                listAdapter.refreshOrLoad(refresh, dataList);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            canLoadMore(-1);
                        }
                    } else {
                        ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                        canLoadMore(-1);
                    }
                } else {
                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                    canLoadMore(-1);
                }
            }
        });
    }

    private ArrayList<ArrayList<LiveShareEntity.RecordListBean>> operateData(List<LiveShareEntity.RecordListBean> recordList) {
        for (int i = 0; i < refreshSize; i++) {
            recordList.remove(refresh);
        }
        //按 index 将连续的记录分组
        ArrayList<ArrayList<LiveShareEntity.RecordListBean>> dataList = new ArrayList<>();
        int lastIndex = -1;
        ArrayList<LiveShareEntity.RecordListBean> oneGroup = null;
        for (LiveShareEntity.RecordListBean entity : recordList) {
            int index = entity.getIndex();
            if (index != lastIndex) {
                oneGroup = new ArrayList<>();
                dataList.add(oneGroup);
            }
            oneGroup.add(entity);
            lastIndex = index;
        }
        return dataList;
    }

    @Override
    public void onLoadMore() {
        // Clearing refresh makes the response append to the list. currentPage was already advanced
        // by the previous canLoadMore.
        refresh = false;
        loadData();
    }

    public void canLoadMore(int pageCount) {
        refreshSize -= 10;
        if (pageCount == -1) {
            liveShareRefresh.stopLoadMore();
            return;
        }
        // Pages are zero-based. With pageCount 3, a response for page 0 moves currentPage to 1. A
        // response for page 2 gives 3 >= 3, so load-more is disabled. A pageCount of 0 also
        // disables it.
        if (currentPage + 1 >= pageCount) {
            liveShareRefresh.stopLoadMoreNoMoreData(true);
            liveShareRefresh.setCanLoadMore(false);
        } else {
            liveShareRefresh.setCanLoadMore(true);
            liveShareRefresh.stopLoadMore();
            currentPage++;
        }
    }

    //接受到通知，分享到课程，更新列表
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void sharedResource(ArrayList<LiveShareEntity.RecordListBean> listBeen) {
        // Because of generic erasure, EventBus can hand any ArrayList event to this method, so a
        // non-empty list whose first element is another type is ignored. An empty list passes and
        // still triggers a reload.
        if (listBeen.size() > 0) {
            if (!(listBeen.get(0) instanceof LiveShareEntity.RecordListBean)) {
                return;
            }
        }
        // Resets paging so the reload fetches the first page and replaces the whole list instead
        // of appending.
        currentPage = 0;
        refresh = true;
        initUI(true, "数据加载中，请稍后...");
        loadData();
        // Removing the sticky event stops it from being delivered again, and reloading again, on
        // the next onStart.
        EventBus.getDefault().removeStickyEvent(listBeen);
    }

    private void showPopWindow(View v) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_live_share_add_layout, null);
        final LinearLayout tab1Layout = (LinearLayout) popView.findViewById(R.id.pop_ll_tab1);
        final LinearLayout tab2Layout = (LinearLayout) popView.findViewById(R.id.pop_ll_tab2);
        View closeView = popView.findViewById(R.id.pop_close);
        // The popup is as wide as the screen width held in Constant and 200dp tall. Passing true
        // makes it focusable, so it takes input while shown.
        final PopupWindow popupWindow = new PopupWindow(popView, Constant.width, (int) Util.dpToPx(getActivity(), 200.0F), true);
        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowChange.getInstance().lighton(getContext());
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup dismisses it. Returning false lets the popup go on
                // handling the event normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationDownToTop);
        // A background drawable is set on the popup so that it reacts to outside touches on
        // platform versions that require one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The y offset aligns the popup's bottom with the anchor's bottom. For example, an anchor
        // top at 1600px, a height of 150px and 200dp = 600px give y = 1150, so the popup ends at
        // 1750.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (Constant.width - (int) Util.dpToPx(getActivity(), 200.0F)) / 2, location[1] - (int) Util.dpToPx(getActivity(), 200.0F) + v.getHeight());
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs open a share screen with the same courseId and name extras. When a
                // share completes, the list is expected to refresh through the sticky event
                // handled in sharedResource.
                Intent intent = new Intent(getActivity(), LiveResourceActivity.class);
                intent.putExtra("courseId",courseId);
                intent.putExtra("name",name);
                startActivity(intent);
                // Dismissing after starting the activity also runs the dismiss listener, which
                // undims the screen.
                popupWindow.dismiss();
            }
        });

        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalShareActivity.class);
                intent.putExtra("courseId",courseId);
                intent.putExtra("name",name);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
