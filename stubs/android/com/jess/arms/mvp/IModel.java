// Stands in for MVPArms (com.jess.arms), which no registry serves: a screen's data source.
package com.jess.arms.mvp;

public interface IModel {
    void onDestroy();
}
