/*
 * Dagger component with a per-fragment scope that adds AuditCardCommentModule's bindings to those
 * AppComponent exposes, and fills the fields of an AuditCardCommentFragment passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.AuditCardCommentModule;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardCommentFragment;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.FragmentScope;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = {AuditCardCommentModule.class} )
public interface AuditCardCommentComponent {
    void inject(AuditCardCommentFragment fragment);
}
