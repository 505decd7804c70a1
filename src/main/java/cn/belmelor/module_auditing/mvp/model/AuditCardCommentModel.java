/*
 * Wraps the card-comment calls of AuditCardService: a paged comment list per app, plus single and
 * batch audits. Each call obtains the service from the repository manager and is composed with
 * BaseRx.rxSchedule, then BaseRx.handleResult. Both audit calls send a HashMap body whose state
 * key is "status", not "auditState" as in the article and card models.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.api.service.AuditCardService;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;

import com.google.gson.Gson;
import com.jess.arms.di.scope.FragmentScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseRx;

@FragmentScope
public class AuditCardCommentModel extends BaseModel implements AuditCardCommentContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public AuditCardCommentModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        // The injected references are cleared only after the base class has finished its own
        // teardown.
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseEntity<BaseListEntity<AuditCardCommentEntity>>> getAuditComment(int page, int appId) {
        // page and appId come from the caller; 15 is fixed as the second argument for every
        // request.
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .getAuditCardComment(page, 15, appId)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> auditComment(int commentId, int status, String auditReason) {
        // auditReason is put even when it is null or empty, so the key is always present in the
        // map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("status", status);
        map.put("auditReason", auditReason);
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .auditComment(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> auditCommentBatch(List<Integer> ids, int status, String auditReason) {
        // The whole ids list goes in as a single value under commentIds. An empty or null list is
        // passed on as is, since nothing here checks it.
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentIds", ids);
        map.put("status", status);
        map.put("auditReason", auditReason);
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .auditCommentBatch(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }
}
