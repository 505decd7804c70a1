/*
 * Drives the article comment audit screen. It loads pages of comments awaiting review into the
 * injected adapter, submits single or batch audit decisions through the model, and then updates or
 * reloads the list. currentPage and appId carry state from one load to the next load-more or
 * post-audit reload. Every request shows loading, is bound to the view's lifecycle and reports
 * errors through mErrorHandler.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.jess.arms.di.scope.ActivityScope;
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

@ActivityScope
public class AuditArticlePresenter extends BasePresenter<AuditArticleContract.Model, AuditArticleContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    Application mApplication;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    AppManager mAppManager;
    @Inject
    AuditArticleAdapter adapter;
    /**
     * Zero-based page for the next request; it is reset on refresh and advanced only while more
     * pages exist.
     */
    private int currentPage;
    /**
     * Last appId loaded; the audit callbacks reuse it to reload.
     */
    private int appId;

    @Inject
    public AuditArticlePresenter(AuditArticleContract.Model model, AuditArticleContract.View rootView) {
        super(model, rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy; the adapter is left set.
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    /**
     * 获取审核文章列表
     * @param isRefresh
     * @param appId
     */
    public void getAuditArticleList(boolean isRefresh, int appId) {
        this.appId = appId;
        if (isRefresh) {
            currentPage = 0;
        }
        mModel.getArticleList(currentPage, appId)
                .compose(BaseRx.rxLoading(mRootView)).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<BaseListEntity<AuditArticleEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<BaseListEntity<AuditArticleEntity>> entity) {
                        mRootView.showError(true);
                        BaseListEntity<AuditArticleEntity> data = entity.getData();
                        List<AuditArticleEntity> recordList = data.getRecordList();
                        // On a null or empty page, a refresh calls showEmpty(false), while a
                        // load-more changes nothing and keeps currentPage, so the next load-more
                        // asks for the same page.
                        if (recordList == null || recordList.size() == 0) {
                            if (isRefresh) {
                                mRootView.showEmpty(false);
                            }
                            return;
                        }
                        mRootView.showEmpty(true);

                        // With pageCount 3, a response while currentPage is 1 moves it to 2; at 2,
                        // 3 >= 3 calls loadFinish and leaves it at 2.
                        if (currentPage + 1 >= data.getPageCount()) {
                            mRootView.loadFinish();
                        } else {
                            currentPage++;
                        }
                        if (isRefresh) {
                            adapter.setNewData(recordList);
                        } else {
                            adapter.addData(recordList);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed load-more is left to the error handler and does not change the
                        // view.
                        if (isRefresh) {
                            mRootView.showError(false);
                        }
                    }
                });
    }

    /**
     * 审核文章
     * @param entity
     * @param status
     * @param reson
     */
    public void auditArticle(AuditArticleEntity entity, int status, String reson) {
        // Sends the comment's id and version with the status and reason; the row changes only
        // after the server accepts.
        mModel.articleAudit(entity.getCommentId(), status, reson, entity.getVersion())
                .compose(BaseRx.rxLoading(mRootView)).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> response) {
                        // Posts an empty string under the tag upcomingRefresh, so EventBus
                        // subscribers for that tag run.
                        EventBus.getDefault().post("", "upcomingRefresh");
                        // Finds the row with indexOf (which compares by equals) in the adapter
                        // data, removes it, and rebinds the rows after it so their positions stay
                        // current.
                        int index = adapter.getData().indexOf(entity);
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                        adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index - 1);
                        // Auditing the last visible row reloads the list from page 0.
                        if (adapter.getData().size() == 0) {
                            getAuditArticleList(true, appId);
                        }
                    }
                });
    }

    /**
     * 批量审核文章
     * @param status
     * @param reson
     */
    public void auditBatchArticle(int status, String reson) {
        ArrayList<AuditArticleEntity> selectItem = adapter.getSelectItem();
        // With nothing selected, a toast is shown and no request is sent.
        if (selectItem == null || selectItem.size() == 0) {
            ToastUtil.showMsg(mApplication, "请选择需要审核的卡片");
            return;
        }
        // Only comment ids are sent, in selection order, with no version.
        List<Integer> ids = new ArrayList<>();
        for (AuditArticleEntity entity : selectItem) {
            ids.add(entity.getCommentId());
        }

        mModel.articelAuditList(ids, status, reson)
                .compose(BaseRx.rxLoading(mRootView)).compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<Object>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<Object> entity) {
                        EventBus.getDefault().post("", "upcomingRefresh");
                        // The list reloads from page 0 rather than removing the selected rows.
                        getAuditArticleList(true, appId);
                    }
                });
    }
}
