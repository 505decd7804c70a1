/*
 * Declares an MVP View and Model pair that adds no methods to IView and IModel.
 */
package cn.belmelor.module_auditing.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

public interface AuditTwoTabContract {
    interface Model extends IModel {
    }
    interface View extends IView {
    }
}
