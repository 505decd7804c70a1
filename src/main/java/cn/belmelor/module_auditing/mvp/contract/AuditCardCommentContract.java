/*
 * Declares the MVP pair for auditing card comments. The Model pages through comments for one app
 * and audits either one comment or a list of comment ids. The View only receives error, empty and
 * load-finished signals from whatever drives it.
 */
package cn.belmelor.module_auditing.mvp.contract;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

public interface AuditCardCommentContract {

    interface View extends IView {
        void showError(boolean isError);

        void loadFinish();

        void showEmpty(boolean isEmpty);
    }

    interface Model extends IModel {
        Observable<BaseEntity<BaseListEntity<AuditCardCommentEntity>>> getAuditComment(int page, int appId);

        /**
         * The batch variant below takes the same state and reason but applies them to every id in
         * the list.
         */
        Observable<BaseEntity<Object>> auditComment(int commentId, int status, String auditReason);

        Observable<BaseEntity<Object>> auditCommentBatch(List<Integer> ids, int status, String auditReason);
    }
}
