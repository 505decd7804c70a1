/*
 * Dagger component with a per-activity scope that adds AuditArticleModule's bindings to those
 * AppComponent exposes, and fills the fields of an AuditArticleActivity passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.AuditArticleModule;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditArticleActivity;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class,modules = AuditArticleModule.class)
public interface AuditArticleComponent {
    void inject(AuditArticleActivity activity);
}
