/*
 * Declares the MVP pair for article auditing. The View receives error, empty and load-finished
 * signals. The Model offers a paged article list plus single and batch audit calls, each returned
 * as an RxJava Observable wrapped in BaseEntity.
 */
package cn.belmelor.module_auditing.mvp.contract;

import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

public interface AuditArticleContract {

    interface View extends IView {
        void showError(boolean isError);

        void loadFinish();

        void showEmpty(boolean isEmpty);
    }

    interface Model extends IModel {
        Observable<BaseEntity<Object>> articelAuditList(List<Integer> ids, int status, String auditReason);

        Observable<BaseEntity<BaseListEntity<AuditArticleEntity>>> getArticleList(int page, int appId);

        /**
         * Besides the id, state and reason, the single audit also takes a version number.
         */
        Observable<BaseEntity<Object>> articleAudit(int commentId, int status, String auditReason, int Version);
    }
}
