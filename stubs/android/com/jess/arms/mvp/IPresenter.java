// Stands in for MVPArms (com.jess.arms), which no registry serves: what a screen tells its presenter.
package com.jess.arms.mvp;

public interface IPresenter {
    void onDestroy();
}
