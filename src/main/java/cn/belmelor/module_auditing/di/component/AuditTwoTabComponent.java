/*
 * Dagger component with a per-activity scope that adds AuditTwoTabModule's bindings to those
 * AppComponent exposes, and fills the fields of an AuditTwoTabActivity passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.AuditTwoTabModule;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class,modules = AuditTwoTabModule.class)
public interface AuditTwoTabComponent {
    void inject(AuditTwoTabActivity activity);
}
