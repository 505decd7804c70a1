/*
 * Loads pages of audit comments for one app into an injected adapter, and sends single or batch
 * approve/reject decisions to the model. getAuditCommentList keeps the page cursor and the last
 * app id in fields, and both audit methods reuse that app id when they reload from page 0, so a
 * list load must happen before an audit. Each request shows a loading indicator, is bound to the
 * view's lifecycle and reports failures through the injected RxErrorHandler. A successful audit
 * posts "upcomingRefresh" on the default EventBus, then updates the adapter in place or reloads
 * it.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import com.jess.arms.di.scope.FragmentScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseRx;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import org.simple.eventbus.EventBus;

// Dagger 的注解, Presenter 在 MVP 模式中一般是逻辑处理者, 对于本案例, Presenter 的任务是从服务器获取数据并显示到 View (界面)
// 所以需要 Model 对象和 RootView (View 接口类型,在 MVPArms 中 View 一般都是 Activity 或 Fragment)的引用
@FragmentScope
public class AuditCardCommentPresenter extends BasePresenter<AuditCardCommentContract.Model, AuditCardCommentContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    Application mApplication;
    @Inject
    AuditCardCommentAdapter adapter;
    //记录当前页
    int currentPage = 0;
    /**
     * Holds the last appId passed to getAuditCommentList; auditComment and auditBatchComment use
     * it for their reloads.
     */
    private int appId;

    @Inject
    public AuditCardCommentPresenter(AuditCardCommentContract.Model model, AuditCardCommentContract.View rootView) {
        super(model, rootView);
    }

    /**
     * isRefresh resets the cursor to 0 and replaces the adapter data; otherwise the page is
     * appended. The cursor moves forward only while more pages remain. With a page count of 3, the
     * first load reads page 0 and moves to 1, and the second moves to 2. The third finds 2+1 >= 3,
     * calls loadFinish and leaves the cursor at 2.
     */
    public void getAuditCommentList(boolean isRefresh, int appId) {
       this.appId = appId;
        if(isRefresh){
            currentPage = 0;
        }
        mModel.getAuditComment(currentPage,appId)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<BaseListEntity<AuditCardCommentEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<BaseListEntity<AuditCardCommentEntity>> response) {
                        // Each delivered response passes true here; false is passed only from
                        // onError, when a refresh fails.
                        mRootView.showError(true);
                        BaseListEntity<AuditCardCommentEntity> baseListEntity = response.getData();
                        List<AuditCardCommentEntity> list = baseListEntity.getRecordList();
                        // An empty page changes the view only on refresh: the view shows its empty
                        // state and "showCircle" is posted with false. A load-more that returns
                        // nothing leaves the cursor and the adapter unchanged.
                        if (list == null || list.size() == 0) {
                            if (isRefresh) {
                                mRootView.showEmpty(false);
                                EventBus.getDefault().post(false,"showCircle");
                            }
                            return;
                        }
                        // This check runs before the cursor moves, so "showCircle" is posted with
                        // true for a non-empty response to page 0.
                        if(currentPage == 0){
                            EventBus.getDefault().post(true,"showCircle");
                        }
                        mRootView.showEmpty(true);
                        if (currentPage + 1 >= baseListEntity.getPageCount()) {
                            mRootView.loadFinish();
                        }else{
                            currentPage++;
                        }
                        // The isRefresh argument, not the cursor, decides between replacing and
                        // appending.
                        if(isRefresh){
                            adapter.setNewData(list);
                        }else{
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber passes the error to mErrorHandler first. Only a
                        // refresh failure puts the view in its error state, so a failed load-more
                        // keeps the rows already shown.
                        super.onError(t);
                        if(isRefresh){
                            mRootView.showError(false);
                        }
                    }
                });
    }

    /**
     * 审核
     */
    public void auditComment (final AuditCardCommentEntity entity, boolean isApproved, String remark) {
        // The status code is 1 when isApproved is true and 2 otherwise; the comment id is
        // converted with intValue().
        mModel.auditComment(entity.getCommentId().intValue(),isApproved? 1 : 2,remark)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        EventBus.getDefault().post("","upcomingRefresh");
                        // On success, indexOf (which uses equals) finds the entity in the
                        // adapter's backing list, and the entity is removed in place. The rows
                        // after it are then notified, because their positions have shifted.
                        int currentIndex = adapter.getData().indexOf(entity);
                        adapter.getData().remove(currentIndex);
                        adapter.notifyItemRemoved(currentIndex);
                        adapter.notifyItemRangeChanged(currentIndex,adapter.getItemCount()-currentIndex-1);
                        // When the last shown item is removed, the list reloads from page 0 with
                        // the stored appId, so any remaining server items are fetched.
                        if (adapter.getData().size() == 0) {
                            getAuditCommentList(true,appId);
                        }
                    }
                });
    }

    /**
     * 批量审核
     */
    public void auditBatchComment (boolean isApproved, String remark) {
        // The selection comes from the adapter; a null or empty selection shows a toast and sends
        // no request.
        List<AuditCardCommentEntity> selectItem = adapter.getSelectItem();
        if(selectItem == null || selectItem.size() == 0){
            ToastUtil.showMsg(mApplication,"请选择需要审核的卡片");
            return;
        }
        // Collects each selected comment id as an int, in selection order, for a single batch call
        // with the same 1/2 status code.
        List<Integer> cardIdList = new ArrayList<>();
        for (AuditCardCommentEntity entity : selectItem) {
            cardIdList.add(entity.getCommentId().intValue());
        }
        mModel.auditCommentBatch(cardIdList,isApproved? 1 : 2,remark)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        // After a batch succeeds, the whole list reloads from page 0 instead of
                        // removing rows one by one; the adapter's selection is not reset here.
                        EventBus.getDefault().post("","upcomingRefresh");
                        getAuditCommentList(true,appId);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Clears four injected references after the base teardown; adapter and appId keep their
        // values.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
