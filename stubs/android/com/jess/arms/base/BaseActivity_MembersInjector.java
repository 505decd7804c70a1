// Stands in for MVPArms (com.jess.arms), which no registry serves: Dagger's injector of
// BaseActivity's presenter, in the form the generated injectors of the screens call.
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

public final class BaseActivity_MembersInjector {
    private BaseActivity_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
