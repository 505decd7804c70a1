/*
 * Declares the activity-scoped Dagger bindings for the two-tab audit screen: the view passed to
 * the constructor, and the model contract, which is the injected AuditTwoTabModel returned as is.
 * Consumers asking for AuditTwoTabContract.Model therefore get that concrete model instance.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;
import cn.belmelor.module_auditing.mvp.model.AuditTwoTabModel;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

@dagger.Module
public class AuditTwoTabModule {

    private AuditTwoTabContract.View view;

    /**
     * 构建AuditTwoTabModule时,将View的实现类,传进来,这样就可以提供View的实现类给其他的地方需要的地方
     */
    public AuditTwoTabModule(AuditTwoTabContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    AuditTwoTabContract.View provideAuditTwoTabView() {
        return this.view;
    }


    @ActivityScope
    @Provides
    AuditTwoTabContract.Model provideAuditTwoTabModel(AuditTwoTabModel model){
        return model;
    }
}
