/*
 * Declares the MVP pair for card auditing. Unlike the comment and article contracts, the View also
 * gets an auditSuccess callback. Besides paging, single audit and batch audit, the Model can
 * delete a card with a reason.
 */
package cn.belmelor.module_auditing.mvp.contract;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

public interface AuditCardContract {

    interface View extends IView {
        void showError(boolean isError);

        void loadFinish();

        void showEmpty(boolean isEmpty);

        void auditSuccess();
    }

    interface Model extends IModel {
        Observable<BaseEntity<BaseListEntity<AuditCardEntity>>> getAuditCard(int page, int appId);

        Observable<BaseEntity<Object>> auditCard(int cardId, int appId, int version);

        Observable<BaseEntity<Object>> deleteCard(int cardId, String reason);

        /**
         * The batch call takes a pass flag rather than a numeric state.
         */
        Observable<BaseEntity<Object>> auditCardBatch(List<Integer> ids, boolean isPass, String auditReason);
    }
}
