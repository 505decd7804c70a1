/*
 * Loads pages of items awaiting group audit into an injected AuditGroupAdapter and sends single or
 * batch audit decisions to the model. getAuditGroupList stores appId and topicType and keeps a
 * page counter, so the audit methods can later reload the same list by calling it again with
 * pullToRefresh true. Every model call shows loading on the view, is bound to the view's
 * lifecycle, and reports failures through the injected RxErrorHandler. After a successful audit an
 * "upcomingRefresh" event goes out on EventBus. "showCircle" is posted false when a refresh
 * returns nothing and true when the first COMMENT page has items.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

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

@FragmentScope
public class AuditGroupPresenter extends BasePresenter<AuditGroupContract.Model, AuditGroupContract.View> {
    public static final int AUDIT_PASS = 1;
    public static final int AUDIT_REFUSE = 2;
    public static final int AUDIT_WARMING = 3;

    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    Application mApplication;
    @Inject
    AuditGroupAdapter adapter;

    /**
     * Remembered from the last getAuditGroupList call so that the audit callbacks can reload the
     * same list without the caller passing them again.
     */
    private int appId;
    private String topicType;

    /**
     * Zero-based index of the next page to request; it is reset to 0 on a pull-to-refresh and
     * advanced only when the server reports more pages.
     */
    private int currentPage;

    @Inject
    public AuditGroupPresenter(AuditGroupContract.Model model, AuditGroupContract.View rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    /**
     * With pullToRefresh true the page counter resets and the adapter's data is replaced; with
     * false the current page is requested and appended. Calling it with false before any refresh
     * requests page 0, since the counter starts at 0.
     */
    public void getAuditGroupList(boolean pullToRefresh, int appId, String topicType){
        this.appId = appId;
        this.topicType = topicType;
        if(pullToRefresh) currentPage = 0;
        mModel.getGroupList(currentPage, appId, topicType)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<BaseListEntity<MomentsInfoEntity> >>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Only a failed refresh puts the view in its error state; a failed
                        // load-more leaves the list already shown untouched.
                        if(pullToRefresh)  mRootView.showError(false);
                    }

                    @Override
                    public void onNext(BaseEntity<BaseListEntity<MomentsInfoEntity> > auditCard) {
                        mRootView.showError(true);//重置
                        BaseListEntity<MomentsInfoEntity> message = auditCard.getData();
                        List<MomentsInfoEntity> data = message.getRecordList();
                        // An empty page on refresh shows the empty view and posts "showCircle"
                        // false. On load-more it changes nothing, and the counter is not advanced.
                        if(data == null || data.size() == 0){
                            if(pullToRefresh){
                                mRootView.showEmpty(false);
                                EventBus.getDefault().post(false, "showCircle");
                            }
                            return ;
                        }
                        // The true "showCircle" event is posted only for the first page and only
                        // when the topic type is COMMENT.
                        if(currentPage == 0 && topicType.equals("COMMENT")){
                            EventBus.getDefault().post(true, "showCircle");
                        }
                        //正常处理结果
                        mRootView.showEmpty(true);
                        // Example with pageCount 3: at currentPage 0, 1 < 3, so the counter
                        // becomes 1 and the next load-more asks for page 1. At currentPage 2, 3 >=
                        // 3, so loadFinish is called and the counter stays at 2.
                        if (currentPage + 1 >= message.getPageCount()) {
                            mRootView.loadFinish();
                        } else {
                            ++currentPage;
                        }
                        // The counter has already moved forward by this point, so the data placed
                        // here belongs to the page that was requested, not the new counter value.
                        if (pullToRefresh) {
                            adapter.setNewData(data);
                        } else {
                            adapter.addData(data);
                        }
                    }
                });
    }

    /**
     * Audits one item by its topic id. On success it removes that item from the adapter in place
     * instead of reloading. It reloads from page 0 only when the list becomes empty, so the view
     * can show its empty state.
     */
    public void auditGroup(MomentsInfoEntity entity, int status, String auditInfo){
        mModel.groupAudit(entity.getTopicId(), status, auditInfo)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object> >(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object>  data) {
                        EventBus.getDefault().post("", "upcomingRefresh");//刷新 待办
                        //从本Data移除item 更新View

                        int index = adapter.getData().indexOf(entity);
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);//notifyItemRemoved(index)方法不会让后续数据刷新,所以需要执行notifyItemRangeChanged()
                        // Example: with 5 items, removing index 1 leaves 4, so the range starts at
                        // position 1 and covers 4 - 1 - 1 = 2 items.
                        adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index - 1);
                        if(adapter.getData().size() == 0) {
                            getAuditGroupList(true, appId, topicType);//审核完成之后,重新刷新一次数据,展示无数据图片
                        }
                    }
                });

    }

    /**
     * Collects the topic ids of the items the adapter reports as selected and audits them all in
     * one model call. If nothing is selected it shows a toast and sends no request. On success the
     * whole list is reloaded from page 0 instead of removing items one by one.
     */
    public void auditBatchGroup(int status, String auditInfo){
        ArrayList<MomentsInfoEntity> list = adapter.getSelectItem();
        if(list == null || list.size() == 0){
            ToastUtil.showMsg(mApplication, "请选择需要审核的卡片");
            return;
        }
        List<Integer> params = new ArrayList<>();
        for (MomentsInfoEntity entity : list){
            params.add(entity.getTopicId());
        }

        mModel.groupAuditList(params, status, auditInfo)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object> >(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object>  data) {
                        EventBus.getDefault().post("", "upcomingRefresh");//刷新 待办
                        //刷新View
                        getAuditGroupList(true, appId, topicType);//审核完成之后,重新刷新一次数据
                    }
                });
    }
}
