/*
 * Activity-scoped model with no requests of its own. It carries the repository manager from
 * BaseModel plus an injected Gson and Application.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import javax.inject.Inject;

@ActivityScope
public class AuditTwoTabModel extends BaseModel implements AuditTwoTabContract.Model {
    @Inject
    Gson mGson;
    @Inject
    Application mApplication;

    @Inject
    public AuditTwoTabModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        // The base teardown runs first, and then both injected fields are set to null, so later
        // reads see null.
        super.onDestroy();
        this.mGson = null;
        this.mApplication = null;
    }
}
