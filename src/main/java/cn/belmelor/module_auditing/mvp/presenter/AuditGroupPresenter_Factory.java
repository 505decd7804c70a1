/*
 * Builds a fully wired AuditGroupPresenter. get creates the presenter from a model and a view,
 * then fills its five field dependencies through the static setters of
 * AuditGroupPresenter_MembersInjector. The seven providers are captured once and asked again on
 * every get call, so each call returns a new presenter whose dependencies are shared only as far
 * as the providers share them. newAuditGroupPresenter creates a presenter through the constructor
 * only, for callers that set the fields themselves.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class AuditGroupPresenter_Factory implements Factory<AuditGroupPresenter> {
  /**
   * These two providers supply the constructor arguments; the other five feed field injection
   * after construction.
   */
  private final Provider<AuditGroupContract.Model> modelProvider;

  private final Provider<AuditGroupContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditGroupAdapter> adapterProvider;

  public AuditGroupPresenter_Factory(
      Provider<AuditGroupContract.Model> modelProvider,
      Provider<AuditGroupContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * The constructor runs before any field is set, so the presenter's constructor sees its injected
   * fields as null and must not rely on them.
   */
  @Override
  public AuditGroupPresenter get() {
    AuditGroupPresenter instance = new AuditGroupPresenter(modelProvider.get(), rootViewProvider.get());
    AuditGroupPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    AuditGroupPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    AuditGroupPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    AuditGroupPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    AuditGroupPresenter_MembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  /**
   * Static entry point equal to the constructor; it returns a new factory on each call.
   */
  public static AuditGroupPresenter_Factory create(
      Provider<AuditGroupContract.Model> modelProvider,
      Provider<AuditGroupContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    return new AuditGroupPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  /**
   * Returns a presenter with all five injected fields still null. The caller must set them before
   * the presenter handles a request, because its methods use the adapter, the error handler and
   * the application.
   */
  public static AuditGroupPresenter newAuditGroupPresenter(AuditGroupContract.Model model,
      AuditGroupContract.View rootView) {
    return new AuditGroupPresenter(model, rootView);
  }
}
