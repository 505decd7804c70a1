/*
 * Declares the MVP pair for auditing group topics, which arrive as pages of MomentsInfoEntity
 * filtered by topic type. The Model audits one topic by id or many by id list, each with an audit
 * state and reason. The View gets the same error, empty and finish signals as the other audit
 * screens.
 */
package cn.belmelor.module_auditing.mvp.contract;

import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

public interface AuditGroupContract {

    interface View extends IView {
        void showError(boolean isError);

        void loadFinish();

        void showEmpty(boolean isEmpty);
    }

    interface Model extends IModel {

        /**
         * Pages through the group topics of one app that have the given topic type.
         */
        Observable<BaseEntity<BaseListEntity<MomentsInfoEntity>>> getGroupList(int page, int appId, String topicType);

        Observable<BaseEntity<Object>> groupAudit(int topicId, int auditState, String auditReason);

        /**
         * Same state and reason as groupAudit, applied to the whole id list in one request.
         */
        Observable<BaseEntity<Object>> groupAuditList(List<Integer> ids, int auditState, String auditReason);
    }
}
