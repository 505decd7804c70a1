/*
 * Loads pages of upcoming items through UpcomingService, which is obtained from the repository
 * manager on each call. The returned Observable is composed with BaseRx.rxSchedule and then
 * BaseRx.handleResult. The injected Gson and Application are released in onDestroy.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.api.service.UpcomingService;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseRx;

@ActivityScope
public class UpcommingModel extends BaseModel implements UpcommingContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public UpcommingModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The base teardown runs first; after these lines, mGson and mApplication read as null.
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseEntity<BaseListEntity<UpcomingListEntity>>> upcomingList(int pageNo) {
        // Page size is fixed at 15 while pageNo is passed through unchanged, so the caller tracks
        // which page comes next.
        return mRepositoryManager.obtainRetrofitService(UpcomingService.class)
                .upcomingList(pageNo, 15)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }
}
