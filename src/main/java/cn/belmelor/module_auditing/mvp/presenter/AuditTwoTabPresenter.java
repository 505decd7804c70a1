/*
 * Presenter for a two-tab audit screen at activity scope that adds no request logic to the base
 * presenter. It holds only the injected error handler, app manager, image loader and application.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;

import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.mvp.BasePresenter;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@ActivityScope
public class AuditTwoTabPresenter extends BasePresenter<AuditTwoTabContract.Model, AuditTwoTabContract.View> {

    @Inject
    RxErrorHandler mErrorHandler;
    @Inject
    AppManager mAppManager;
    @Inject
    ImageLoader mImageLoader;
    @Inject
    Application mApplication;

    @Inject
    public AuditTwoTabPresenter(AuditTwoTabContract.Model model, AuditTwoTabContract.View rootView) {
        super(model, rootView);
    }

    /**
     * The base teardown runs first, so those four references are still set while it runs and
     * cleared only afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
