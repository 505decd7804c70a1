/*
 * Dagger component with a per-activity scope that adds UpcommingModule's bindings to those
 * AppComponent exposes, and fills the fields of an UpcommingActivity passed to inject.
 */
package cn.belmelor.module_auditing.di.component;

import cn.belmelor.module_auditing.di.module.UpcommingModule;
import cn.belmelor.module_auditing.mvp.ui.activity.UpcommingActivity;

import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = AppComponent.class,modules = UpcommingModule.class)
public interface UpcommingComponent {
    void inject(UpcommingActivity activity);
}
