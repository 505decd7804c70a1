/*
 * Fills the five injected fields of an AuditCardPresenter that already exists. Each field has its
 * own Provider, captured when the injector is built. injectMembers asks every provider for a value
 * and writes it through the matching static setter. The setters are public and static, so other
 * code can set the fields one at a time without holding an injector. Providers are asked again on
 * each injectMembers call, so whether two presenters share an object depends on each provider, not
 * on this class.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class AuditCardPresenter_MembersInjector
    implements MembersInjector<AuditCardPresenter> {
  /**
   * The providers are stored exactly as given and never checked for null; a null provider fails
   * only when injectMembers calls get on it.
   */
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditCardAdapter> adapterProvider;

  public AuditCardPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Static entry point that does the same as the constructor and returns a new injector on every
   * call.
   */
  public static MembersInjector<AuditCardPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    return new AuditCardPresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditCardPresenter instance) {
    // The providers are always asked in this fixed order: error handler, application, image
    // loader, app manager, adapter; providers with side effects run in that order.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Writes straight into the presenter's non-private field, which is why this class has to sit in
   * the presenter's package.
   */
  public static void injectMErrorHandler(AuditCardPresenter instance, RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMApplication(AuditCardPresenter instance, Application mApplication) {
    instance.mApplication = mApplication;
  }

  public static void injectMImageLoader(AuditCardPresenter instance, ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAppManager(AuditCardPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * The presenter keeps whatever adapter instance the provider returned, so that adapter is the
   * one its list operations act on.
   */
  public static void injectAdapter(AuditCardPresenter instance, AuditCardAdapter adapter) {
    instance.adapter = adapter;
  }
}
