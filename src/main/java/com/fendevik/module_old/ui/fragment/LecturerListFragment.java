/*
 * Shows one tab of a lecturer's course list, filtered by the openType argument, and pages through
 * it from the server 20 rows at a time. onActivityCreated reads openType, sets the empty-state
 * picture and text, borrows the host LecturerNewMainActivity's SmartRefreshLayout and starts a
 * BaseTask. That task is given this fragment, whose doLongTask builds the paged request and whose
 * updateUI takes the JSON string back. The host calls doRefresh and doLoadMore. updateUI replaces
 * or appends rows, advances currentPage and sets isFinish, which the show and hide callbacks use
 * to switch the shared layout's load-more on or off.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.lecturer.CameraLiveActivity;
import com.fendevik.module_old.ui.lecturer.CourseLiveActivity;
import com.fendevik.module_old.ui.lecturer.LecturerNewMainActivity;
import com.fendevik.module_old.ui.lecturer.VideoLiveActivity;
import com.fendevik.module_old.ui.lecturer.adapter.LiveCourse_ListView_Adapter;
import com.fendevik.module_old.ui.lecturer.entity.CourseInfoEntity;
import com.fendevik.module_old.ui.lecturer.entity.PageInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * doLongTask and updateUI override BaseFragment hooks, and BaseTask receives this fragment in
 * initData.
 */
public class LecturerListFragment extends BaseFragment {
    //直播状态
    public final static int NOTSTART=1;
    /**
     * openType values; doLongTask sends each as the same courseType number, 1, 2 or 3.
     */
    public final static int AUDITING=2;
    public final static int FINISH=3;
    private NoScrollListView mLecturerListview;
    private ImageView mLecturerNoIv;
    private TextView mLecturerNoTv;
    private SmartRefreshLayout mRefreshloadmore;
    private LiveCourse_ListView_Adapter adapter;
    /**
     * The adapter is built over this same list object, so clearing or appending here changes what
     * it shows once notifyDate is called.
     */
    private List<CourseInfoEntity> courseInfoEntities;
    /**
     * Starts at 0 and is sent unchanged; updateUI raises it only after a successful page when rows
     * remain, and doRefresh resets it.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    private Gson gson = new Gson();
    /**
     * Either "refresh" or "loadMore"; updateUI clears the list before adding rows only for
     * "refresh".
     */
    private String refreshType;

    private View view;
    private int openType;//课程类型
    private String token;
    /**
     * Becomes true once the loaded rows reach the server's totalCount; the show and hide callbacks
     * read it to decide whether load-more stays enabled.
     */
    private boolean isFinish ;
    /**
     * Lets only the very first empty response report an error to the host activity; later empty
     * responses only stop the refresh animations.
     */
    private boolean isFirst=true;//记录首次数据请求回来

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_lecturer_list, container, false);
        initView(view);
        // Kept for doLongTask, which sends it with every list request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFinish = false; //新初始化//先去拉去数据，在判断当前项会是否为尾项是否需要尾刷
        // Bundle.getInt returns 0 when the key is missing, and then none of the three branches
        // matches: the default empty-state views stay and doLongTask sends no courseType.
        openType=getArguments().getInt("openType");//获取课程的类型，1表示未开播，2表示审核中，3表示已结束
        if (openType==NOTSTART){
            mLecturerNoIv.setImageResource(R.drawable.icon_play_unstart);
            mLecturerNoTv.setText("您还没有待开播课程\n课程可能在审核中哦~");
        }else if (openType==AUDITING){
            mLecturerNoIv.setImageResource(R.drawable.icon_play_unaduit);
            mLecturerNoTv.setText("您还没有审核中的课程哦~");
        }else if (openType==FINISH){
            mLecturerNoIv.setImageResource(R.drawable.icon_play_finish);
            mLecturerNoTv.setText("您还没有已结束的课程哦~");
        }
        // The host must be a LecturerNewMainActivity, or this cast throws; updateUI and the
        // visibility callbacks all use the layout taken here.
        mRefreshloadmore=((LecturerNewMainActivity)getActivity()).getmRefreshloadmore();
        courseInfoEntities = new ArrayList<>();
        currentPage=0;
        refreshType = "refresh";
        // The first load passes true as BaseTask's second argument, while doRefresh and doLoadMore
        // pass false.
        initData(false);
    }
    private void initData(boolean isRefresh){
        new BaseTask(this, !isRefresh,"").execute();
    }

    @Override
    public String doLongTask() {
        // Example: openType FINISH on the first page gives currentPage=0, numPerPage=20 and
        // courseType=3, which createLinkStirng joins into the request string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("numPerPage", numPerPage);
        if (openType==NOTSTART){
            //未开始
            map.put("courseType",1);
        }else if (openType==AUDITING){
            //正在审核
            map.put("courseType",2);
        }else if (openType==FINISH){
            //已结课
            map.put("courseType",3);
        }
        return HttpOperate.getInstance().getCourseListByLecturer(StringUtil.getInstance().createLinkStirng(map), token);
    }

    private void initView(View view){
        mLecturerListview = (NoScrollListView) view.findViewById(R.id.lecturer_listview);
        mLecturerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Courses under audit cannot be opened; tapping one only shows a message.
                if(openType==AUDITING){
                    //审核中的课程
                    ToastUtil.showMsg(getContext(),"课程审核中，审核通过可开播");
                }else {
                    // A null state or a state of -1 counts as a cancelled course and opens
                    // nothing.
                    if (courseInfoEntities.get(position).getState()!=null&&(courseInfoEntities.get(position).getState()!=-1)){
                        Intent intent = new Intent();
                        // Type 1 opens VideoLiveActivity, 2 CourseLiveActivity and 3
                        // CameraLiveActivity; any other type shows a message instead. State 8
                        // sends courseType "history", and any other state sends "now". Only
                        // VideoLiveActivity also gets the state extra.
                        if (courseInfoEntities.get(position).getType() == 1) {
                            intent.setClass(getActivity(), VideoLiveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("courseId", courseInfoEntities.get(position).getCourseId());
                            intent.putExtra("state", courseInfoEntities.get(position).getState());
                            if (courseInfoEntities.get(position).getState()==8){
                                intent.putExtra("courseType","history");
                            }else {
                                intent.putExtra("courseType","now");
                            }
                            // Started from the activity with request code 101, so the result goes
                            // to the activity's onActivityResult, not to this fragment's.
                            getActivity().startActivityForResult(intent,101);
                        } else if (courseInfoEntities.get(position).getType() == 2) {
                            intent.setClass(getActivity(), CourseLiveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("courseId", courseInfoEntities.get(position).getCourseId());
                            if (courseInfoEntities.get(position).getState()==8){
                                intent.putExtra("courseType","history");
                            }else {
                                intent.putExtra("courseType","now");
                            }
                            getActivity().startActivityForResult(intent,101);

                        }else if (courseInfoEntities.get(position).getType() == 3){
                            intent.setClass(getActivity(), CameraLiveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("courseId",courseInfoEntities.get(position).getCourseId());
                            if (courseInfoEntities.get(position).getState()==8){
                                intent.putExtra("courseType","history");
                            }else {
                                intent.putExtra("courseType","now");
                            }
                            getActivity().startActivityForResult(intent,101);
                        }else {
                            ToastUtil.showMsg(getContext(),"暂不支持此类直播模式，请去PC端直播");
                        }
                    }else {
                        ToastUtil.showMsg(getContext(),"该课程已被取消");
                    }


                }
            }
        });
        mLecturerNoIv = (ImageView) view.findViewById(R.id.lecturer_no_iv);
        mLecturerNoTv = (TextView) view.findViewById(R.id.lecturer_no_tv);
    }

    /**
     * Resets paging and isFinish so the next updateUI replaces the list, starting from the first
     * page.
     */
    public void doRefresh(){
        isFinish = false; //新初始化//先去拉去数据，在判断当前项会是否为尾项是否需要尾刷
        currentPage = 0;
        refreshType = "refresh";
        initData(true);
    }

    /**
     * Keeps currentPage, which updateUI already moved to the next unread page, so the rows
     * returned are appended.
     */
    public void doLoadMore(){
        refreshType = "loadMore";
        initData(true);
    }

    @Override
    public void updateUI(String s) {
        super.updateUI(s);
        // Both animations are stopped on every response, whatever its kind, because only one of
        // them is running.
        mRefreshloadmore.finishLoadMore();
        mRefreshloadmore.finishRefresh();
        // An empty string means no usable reply; the list and paging stay as they were.
        if(TextUtils.isEmpty(s)){
            if (isFirst){
                ((LecturerNewMainActivity)getActivity()).error4Fragment();
            }
            isFirst=false;
        }else {
            isFirst=false;
            BaseEntity<PageInfoEntity<List<CourseInfoEntity>>> entity = gson.fromJson(s, new TypeToken<BaseEntity<PageInfoEntity<List<CourseInfoEntity>>>>() {
            }.getType());
            // errCode 0 means success; any other code shows the empty views only when nothing past
            // the first page was loaded.
            if (entity.getErrCode() == 0) {
                if (openType==AUDITING){
                    ((LecturerNewMainActivity)getActivity()).refreshAuditNum(entity.getData().getTotalCount());
                }
                // A totalCount of 0 takes the else branch below, which shows the server's message.
                if (entity.getData().getTotalCount()>0){
                    mLecturerListview.setVisibility(View.VISIBLE);
                    mLecturerNoIv.setVisibility(View.GONE);
                    mLecturerNoTv.setVisibility(View.GONE);
                    if (refreshType.equals("refresh")&&courseInfoEntities!=null){
                        courseInfoEntities.clear();
                    }
                    courseInfoEntities.addAll(entity.getData().getRecordList());
                    if(adapter==null){
                        adapter=new LiveCourse_ListView_Adapter(getContext(),courseInfoEntities,openType);
                        mLecturerListview.setAdapter(adapter);
                    }else {
                        adapter.notifyDate(courseInfoEntities);
                        if (refreshType.equals("refresh")){//刷新时滑至顶部
                            mLecturerListview.setSelection(0);
                            mLecturerListview.smoothScrollToPosition(0);//平滑滚动至顶
                        }
                    }
                    // Example with totalCount 45: the first page gives 20 rows, so currentPage
                    // becomes 1; the second gives 40, so it becomes 2; the third reaches 45, which
                    // sets isFinish and stops further paging.
                    if (entity.getData().getTotalCount() > courseInfoEntities.size()) {
                        currentPage++;
                    } else {
                        isFinish = true;//已经是最后一页
                        // The refresh layout belongs to the host and is shared with other tabs, so
                        // a hidden tab must not disable its load-more.
                        if(!isHidden()){
                            mRefreshloadmore.setNoMoreData(true);
                        }
                    }
                }else {
                    ToastUtil.showMsg(getContext(),entity.getMessage());
                    // After a refresh currentPage is 0, so an empty result there swaps the list
                    // for the empty-state views; during load-more the rows already shown stay.
                    if (currentPage==0){
                        mLecturerListview.setVisibility(View.GONE);
                        mLecturerNoIv.setVisibility(View.VISIBLE);
                        mLecturerNoTv.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                // A failed first-page request shows the empty views, but a failed load-more keeps
                // the rows already shown.
                if (currentPage==0){
                    mLecturerListview.setVisibility(View.GONE);
                    mLecturerNoIv.setVisibility(View.VISIBLE);
                    mLecturerNoTv.setVisibility(View.VISIBLE);
                }
            }
        }


    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only re-enables load-more when rows remain; it never sets no-more-data
        // to true here.
        if (isVisibleToUser && getUserVisibleHint()) {
            //没有更多就不滑动了
            if(!isFinish){
                mRefreshloadmore.setNoMoreData(false);
            }

        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("testOpen", openType+"" );
        // When this tab is shown, the shared layout's no-more-data flag is set to match this tab's
        // isFinish, whatever another tab left it as.
        if(!hidden){
            if(!isFinish){
                mRefreshloadmore.setNoMoreData(false);
            }else {
                mRefreshloadmore.setNoMoreData(true);
            }

        }
    }
}
