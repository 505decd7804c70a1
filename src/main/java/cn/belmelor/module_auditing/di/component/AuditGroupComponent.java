/*
 * Dagger component with a per-fragment scope that adds AuditGroupModule's bindings to those
 * AppComponent exposes, and fills the fields of an AuditGroupFragment passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.AuditGroupModule;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditGroupFragment;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {AuditGroupModule.class} )
public interface AuditGroupComponent {
    void inject(AuditGroupFragment fragment);
}
