/*
 * Fills the four injected fields of an existing AuditTwoTabPresenter. Each field has a provider
 * captured at construction, and injectMembers writes one value from each through the matching
 * static setter. AuditTwoTabPresenter_Factory calls the same setters directly, so both paths set
 * identical fields.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class AuditTwoTabPresenter_MembersInjector
    implements MembersInjector<AuditTwoTabPresenter> {
  /**
   * Stored without a null check; a null provider fails only when injectMembers asks it for a
   * value.
   */
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  public AuditTwoTabPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
  }

  /**
   * Static entry point equal to the constructor, returning a new injector every call.
   */
  public static MembersInjector<AuditTwoTabPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider) {
    return new AuditTwoTabPresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider);
  }

  /**
   * Providers are asked once per call in a fixed order: error handler, application, image loader,
   * app manager.
   */
  @Override
  public void injectMembers(AuditTwoTabPresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
  }

  /**
   * Writes the presenter's non-private field directly, which requires this class to be in the
   * presenter's package.
   */
  public static void injectMErrorHandler(AuditTwoTabPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMApplication(AuditTwoTabPresenter instance, Application mApplication) {
    instance.mApplication = mApplication;
  }

  public static void injectMImageLoader(AuditTwoTabPresenter instance, ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAppManager(AuditTwoTabPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }
}
