/*
 * Builds a fully wired AuditTwoTabPresenter. get creates it from a model and a view, then sets its
 * four field dependencies through the static setters of AuditTwoTabPresenter_MembersInjector. The
 * six providers are captured once and asked again on every get call, so each call yields a new
 * presenter. newAuditTwoTabPresenter creates one through the constructor only and leaves the
 * fields for the caller to set.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class AuditTwoTabPresenter_Factory implements Factory<AuditTwoTabPresenter> {
  /**
   * These two providers supply the constructor arguments; the other four are used for field
   * injection after construction.
   */
  private final Provider<AuditTwoTabContract.Model> modelProvider;

  private final Provider<AuditTwoTabContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  public AuditTwoTabPresenter_Factory(
      Provider<AuditTwoTabContract.Model> modelProvider,
      Provider<AuditTwoTabContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  /**
   * The constructor runs before any field is assigned, so the presenter's constructor sees those
   * fields as null.
   */
  @Override
  public AuditTwoTabPresenter get() {
    AuditTwoTabPresenter instance = new AuditTwoTabPresenter(modelProvider.get(), rootViewProvider.get());
    AuditTwoTabPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    AuditTwoTabPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    AuditTwoTabPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    AuditTwoTabPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    return instance;
  }

  /**
   * Static entry point equal to the constructor; a new factory is returned each time.
   */
  public static AuditTwoTabPresenter_Factory create(
      Provider<AuditTwoTabContract.Model> modelProvider,
      Provider<AuditTwoTabContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new AuditTwoTabPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider);
  }

  /**
   * The presenter returned here has all four injected fields null until someone sets them.
   */
  public static AuditTwoTabPresenter newAuditTwoTabPresenter(AuditTwoTabContract.Model model,
      AuditTwoTabContract.View rootView) {
    return new AuditTwoTabPresenter(model, rootView);
  }
}
