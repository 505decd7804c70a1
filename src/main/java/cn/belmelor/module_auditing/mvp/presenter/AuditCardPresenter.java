/*
 * Loads pages of audit cards for one app into an injected adapter, and sends single audits, batch
 * approve or reject decisions, and deletions to the model. getAuditCardList sets the page cursor
 * and the last app id in fields. The batch and delete paths reload with that stored id, while a
 * single audit reloads with the card's own app id. Every request shows a loading indicator, is
 * bound to the view's lifecycle and reports failures through the injected RxErrorHandler. Each
 * successful change posts "upcomingRefresh" on the default EventBus before updating the adapter.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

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
public class AuditCardPresenter extends BasePresenter<AuditCardContract.Model, AuditCardContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    Application mApplication;
    @Inject
    AuditCardAdapter adapter;
    //记录当前页
    int currentPage = 0;
    /**
     * Set on every list load and read by auditBatchCard and deleteAudit when they reload.
     */
    private int appId;

    @Inject
    public AuditCardPresenter(AuditCardContract.Model model, AuditCardContract.View rootView) {
        super(model, rootView);
    }

    /**
     * isRefresh resets the cursor to 0 and replaces the adapter data; otherwise the page at the
     * cursor is appended. With a page count of 2, the first load reads page 0 and moves the cursor
     * to 1. The next load reads page 1, sees 1+1 >= 2, calls loadFinish and does not move the
     * cursor.
     */
    public void getAuditCardList(boolean isRefresh, int appId) {
       this.appId = appId;
        if(isRefresh){
            currentPage = 0;
        }
        mModel.getAuditCard(currentPage,appId)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<BaseListEntity<AuditCardEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<BaseListEntity<AuditCardEntity>> response) {
                        // True is passed for every delivered response; false is passed only from
                        // onError, after a failed refresh.
                        mRootView.showError(true);
                        BaseListEntity<AuditCardEntity> baseListEntity = response.getData();
                        List<AuditCardEntity> list = baseListEntity.getRecordList();
                        // An empty page changes the view only on refresh, and no event is posted.
                        // A load-more that returns nothing leaves the cursor and the adapter
                        // untouched.
                        if (list == null || list.size() == 0) {
                            if (isRefresh) mRootView.showEmpty(false);//显示空状态
                            return;
                        }
                        mRootView.showEmpty(true);
                        if (currentPage + 1 >= baseListEntity.getPageCount()) {
                            mRootView.loadFinish();
                        }else{
                            currentPage++;
                        }
                        // The isRefresh flag, not the cursor, decides between replacing and
                        // appending.
                        if(isRefresh){
                            adapter.setNewData(list);
                        }else{
                            adapter.addData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base subscriber reports the error, only a refresh failure puts
                        // the view in its error state; a failed append keeps the current rows.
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
    public void auditCard(final AuditCardEntity item) {
        // Sends the card id, app id and version taken from the item; this path has no approve or
        // reject choice and no remark.
        mModel.auditCard(item.getCardId(),item.getAppId(),item.getVersion())
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        EventBus.getDefault().post("","upcomingRefresh");
                        // indexOf (which uses equals) finds the item in the adapter's backing
                        // list, and the item is removed in place. The rows that follow are
                        // notified so that they rebind at their new positions.
                        int currentIndex = adapter.getData().indexOf(item);
                        adapter.getData().remove(currentIndex);
                        adapter.notifyItemRemoved(currentIndex);
                        adapter.notifyItemRangeChanged(currentIndex,adapter.getItemCount()-currentIndex-1);
                        // When the list becomes empty, this reloads page 0 with the item's app id
                        // rather than the stored field; the reload also writes that id into appId.
                        if (adapter.getData().size() == 0) {
                            getAuditCardList(true, item.getAppId());
                        }
                    }
                });
    }

    /**
     * 批量审核
     */
    public void auditBatchCard(boolean isApproved, String remark) {
        // A null or empty adapter selection only shows a toast; no request is sent.
        List<AuditCardEntity> selectItem = adapter.getSelectItem();
        if(selectItem == null || selectItem.size() == 0){
            ToastUtil.showMsg(mApplication,"请选择需要审核的卡片");
            return;
        }
        // Collects the card ids in selection order for one batch call.
        List<Integer> cardIdList = new ArrayList<>();
        for (AuditCardEntity entity : selectItem) {
            cardIdList.add(entity.getCardId());
        }
        // isApproved goes to the model as a boolean, without conversion, together with the remark.
        mModel.auditCardBatch(cardIdList,isApproved,remark)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        EventBus.getDefault().post("","upcomingRefresh");
                        // The list reloads from page 0 with the stored appId. The selection is
                        // then replaced with an empty list, so cards audited in this batch are not
                        // sent again.
                        getAuditCardList(true,appId);
                        adapter.setSelectItem(new ArrayList<>());
                    }
                });
    }

    /**
     * 删除卡片
     */
    public void deleteAudit(final AuditCardEntity item,String remark) {
        // Deletes by card id with the remark. On success the card is removed from the adapter in
        // the same way as in auditCard, and an emptied list reloads with the stored appId.
        mModel.deleteCard(item.getCardId(),remark)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        EventBus.getDefault().post("","upcomingRefresh");
                        int currentIndex = adapter.getData().indexOf(item);
                        adapter.getData().remove(currentIndex);
                        adapter.notifyItemRemoved(currentIndex);
                        adapter.notifyItemRangeChanged(currentIndex,adapter.getItemCount()-currentIndex-1);
                        if (adapter.getData().size() == 0) {
                            getAuditCardList(true, appId);
                        }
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
