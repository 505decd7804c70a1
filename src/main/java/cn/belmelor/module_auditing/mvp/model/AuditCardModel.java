/*
 * Wraps AuditCardService for card auditing: paging cards per app, auditing one card with its
 * version, deleting a card with a reason, and batch pass or reject. Every call gets the service
 * from the repository manager and composes BaseRx.rxSchedule, then BaseRx.handleResult. Callers
 * therefore receive an Observable that has already been run through both.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.api.service.AuditCardService;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;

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
public class AuditCardModel extends BaseModel implements AuditCardContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public AuditCardModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        // Clears the injected Gson and Application after base teardown so the destroyed model
        // keeps no reference to them.
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseEntity<BaseListEntity<AuditCardEntity>>> getAuditCard(int page, int appId) {
        // page and appId are passed through, with 15 as a fixed second argument.
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .getAuditCard(page, 15, appId)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> auditCard(int cardId, int appId, int version) {
        // auditState is always 1 for this single-card call.
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("appId", appId);
        map.put("version", version);
        map.put("auditState", 1);
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .auditCard(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> deleteCard(int cardId, String reason) {
        // Unlike the other calls, cardId and reason go to the service as separate arguments rather
        // than in a map.
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .deleteCard(cardId, reason)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> auditCardBatch(List<Integer> ids, boolean isPass, String auditReason) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardIds", ids);
        // With isPass true, the body carries only cardIds. With isPass false it also gets
        // auditState -1 and the reason. For example, ids [3, 5], false and "dup" give {cardIds:
        // [3, 5], auditState: -1, auditReason: "dup"}.
        if (!isPass) {
            map.put("auditState", -1);
            map.put("auditReason", auditReason);
        }
        return mRepositoryManager.obtainRetrofitService(AuditCardService.class)
                .auditCardBatch(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }
}
