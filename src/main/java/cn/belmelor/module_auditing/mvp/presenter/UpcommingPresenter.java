/*
 * Loads pending items page by page from the model and feeds them to the injected list adapter. It
 * also tells the view whether to show its empty hint and when the last page has been reached.
 * currentPage is the only paging state: a refresh resets it to 0, and each successful response
 * either advances it or, on the last page, calls loadFinish instead. The first page replaces the
 * adapter's data and later pages append to it. The request passes through BaseRx.rxLoading and is
 * bound to the view's lifecycle before it is subscribed.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseRx;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

@ActivityScope
public class UpcommingPresenter extends BasePresenter<UpcommingContract.Model, UpcommingContract.View> {
    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    Application mApplication;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    AppManager mAppManager;
    @Inject
    UpcomingListAdapter adapter;
    /**
     * Zero-based index of the next page to request; only getUpcomingList changes it.
     */
    int currentPage = 0;

    @Inject
    public UpcommingPresenter(UpcommingContract.Model model, UpcommingContract.View rootView) {
        super(model, rootView);
    }

    public void getUpcomingList(boolean isRefresh) {
        if (isRefresh)
            currentPage = 0;

        mModel.upcomingList(currentPage)
                .compose(BaseRx.rxLoading(mRootView))
                .compose(RxLifecycleUtils.<BaseEntity<BaseListEntity<UpcomingListEntity>>>
                        bindToLifecycle(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseEntity<BaseListEntity<UpcomingListEntity>>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseEntity<BaseListEntity<UpcomingListEntity>> entity) {
                        BaseListEntity<UpcomingListEntity> baseListEntity = entity.getData();
                        List<UpcomingListEntity> data = baseListEntity.getRecordList();
                        // A null record list returns before any view, paging or adapter update, so
                        // currentPage keeps its value.
                        if (data == null)
                            return;
                        // remember the page before it is advanced below
                        boolean isFirstPage = currentPage == 0;
                        // The empty hint appears only when page 0 comes back with no records; an
                        // empty later page hides it.
                        if (data.size() == 0 && currentPage == 0)
                            mRootView.showEmpty(false);
                        else
                            mRootView.showEmpty(true);
                        // With pageCount 3: at page 0, 1 < 3, so currentPage becomes 1; at page 2,
                        // 3 >= 3, so loadFinish is called and currentPage stays 2.
                        if (currentPage + 1 >= baseListEntity.getPageCount()) {
                            mRootView.loadFinish();
                        } else
                            currentPage++;
                        if (isFirstPage)
                            adapter.setNewData(data);
                        else
                            adapter.addData(data);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mErrorHandler = null;
        mAppManager = null;
        mImageLoader = null;
        mApplication = null;
    }
}
