/*
 * Fetches pages of group topics awaiting audit and submits audit decisions for either one topic or
 * several. Each method obtains AuditGroupService from the repository manager held by BaseModel and
 * builds the request on each call. Each result passes through BaseRx.rxSchedule and then
 * BaseRx.handleResult before the Observable is returned to the caller. The injected Gson and
 * Application are released in onDestroy.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.model.api.service.AuditGroupService;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;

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

/**
 * mGson and mApplication are filled by field injection after the constructor returns, so they are
 * still null inside the constructor.
 */
@FragmentScope
public class AuditGroupModel extends BaseModel implements AuditGroupContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public AuditGroupModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, and then the injected references are dropped; any later
        // read of mGson or mApplication sees null.
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseEntity<BaseListEntity<MomentsInfoEntity>>> getGroupList(int page, int appId, String topicType) {
        // Page size is fixed at 15. page, appId and topicType are passed through unchanged, so the
        // caller owns page numbering and filtering.
        return mRepositoryManager.obtainRetrofitService(AuditGroupService.class)
                .getGroupAuditList(page, 15, appId, topicType)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> groupAudit(int topicId, int status, String reason) {
        // One topic's decision is sent as a key-value body. reason is put into the map as given,
        // including null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("topicId", topicId);
        map.put("auditState", status);
        map.put("auditReason", reason);
        return mRepositoryManager.obtainRetrofitService(AuditGroupService.class)
                .auditGroup(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

    @Override
    public Observable<BaseEntity<Object>> groupAuditList(List<Integer> topicIds, int status, String reason) {
        HashMap<String, Object> map = new HashMap<>();

        // comma-separated list of topic ids
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and no spaces, for example [3, 8, 12] gives "3,8,12". An empty
        // list sends an empty string, and a null list throws NullPointerException at size().
        for (int i = 0; i < topicIds.size(); i++) {
            if (i == 0) {
                sb.append(topicIds.get(0));
            } else {
                sb.append("," + String.valueOf(topicIds.get(i)));
            }
        }
        map.put("topicIds", sb.toString());
        map.put("auditState", status);
        map.put("auditReason", reason);
        return mRepositoryManager.obtainRetrofitService(AuditGroupService.class)
                .auditGroupList(map)
                .compose(BaseRx.rxSchedule())
                .compose(BaseRx.handleResult());
    }

}
