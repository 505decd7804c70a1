/*
 * Declares the MVP pair for a paged upcoming list. The Model fetches one page of
 * UpcomingListEntity by page number alone, with no app id. The View reports empty state and load
 * completion.
 */
package cn.belmelor.module_auditing.mvp.contract;

import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import io.reactivex.Observable;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;

public interface UpcommingContract {

    interface View extends IView {
        void showEmpty(boolean isEmpty);

        void loadFinish();
    }

    interface Model extends IModel {

        Observable<BaseEntity<BaseListEntity<UpcomingListEntity>>> upcomingList(int page);
    }
}
