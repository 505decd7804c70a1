/*
 * Dagger component with a per-fragment scope that adds AuditCardModule's bindings to those
 * AppComponent exposes, and fills the fields of an AuditCardFragment passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.AuditCardModule;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardFragment;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {AuditCardModule.class} )
public interface AuditCardComponent {
    void inject(AuditCardFragment fragment);
}
