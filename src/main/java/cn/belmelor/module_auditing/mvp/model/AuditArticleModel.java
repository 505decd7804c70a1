/*
 * Turns article-audit requests into calls on AuditArticleService, obtained from the injected
 * repository manager. Each call is composed with BaseRx.rxSchedule and then BaseRx.handleResult.
 * Single and batch audits build a HashMap body with fixed key names; only the batch call leaves
 * out an empty reason. The injected Gson and Application are released in onDestroy.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;
import android.text.TextUtils;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.api.service.AuditArticleService;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseRx;

@ActivityScope
public class AuditArticleModel extends BaseModel implements AuditArticleContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public AuditArticleModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the injected references are cleared so the destroyed
        // model holds neither.
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseEntity<BaseListEntity<AuditArticleEntity>>> getArticleList(int page, int appId) {
        // Only page and appId come from the caller; the remaining arguments are fixed at 15, "APP"
        // and 0 for every request.
        return mRepositoryManager.obtainRetrofitService(AuditArticleService.class)
                .getArticleList(page, 15, appId, "APP", 0)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> articleAudit(int commentId, int auditState, String auditReason, int version) {
        // Every key is written unconditionally, so a null auditReason goes in as a null map value
        // rather than being left out. The id travels under the key commentId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("auditState", auditState);
        map.put("auditReason", auditReason);
        map.put("version", version);
        return mRepositoryManager.obtainRetrofitService(AuditArticleService.class)
                .auditArticle(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> articelAuditList(List<Integer> ids, int status, String auditReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentIds", ids);
        map.put("auditState", status);
        // TextUtils.isEmpty treats null and "" alike. For example, ids [4, 9], status 2 and reason
        // "" yield a body holding only commentIds [4, 9] and auditState 2.
        if (!TextUtils.isEmpty(auditReason))
            map.put("auditReason", auditReason);

        return mRepositoryManager.obtainRetrofitService(AuditArticleService.class)
                .auditArticleList(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }
}
