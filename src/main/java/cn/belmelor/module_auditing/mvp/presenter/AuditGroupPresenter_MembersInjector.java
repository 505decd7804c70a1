/*
 * Fills the five injected fields of an existing AuditGroupPresenter from providers captured at
 * construction. injectMembers takes one value from each provider and writes it through the
 * matching static setter. The same setters are called directly by AuditGroupPresenter_Factory.get
 * after it constructs a presenter, so the two paths set the same fields in the same order.
 * Providers are asked again on every call, so sharing between presenters depends only on the
 * providers.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("all")
public final class AuditGroupPresenter_MembersInjector
    implements MembersInjector<AuditGroupPresenter> {
  /**
   * Stored as given with no null check; a null provider fails only when injectMembers asks it for
   * a value.
   */
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditGroupAdapter> adapterProvider;

  public AuditGroupPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Static entry point equal to the constructor, returning a new injector on each call.
   */
  public static MembersInjector<AuditGroupPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    return new AuditGroupPresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditGroupPresenter instance) {
    // Fixed order: error handler, application, image loader, app manager, adapter; it matches the
    // order used by the factory.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Assigns the presenter's non-private field directly, so this class must stay in the presenter's
   * package.
   */
  public static void injectMErrorHandler(AuditGroupPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMApplication(AuditGroupPresenter instance, Application mApplication) {
    instance.mApplication = mApplication;
  }

  public static void injectMImageLoader(AuditGroupPresenter instance, ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAppManager(AuditGroupPresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * The adapter set here becomes the one whose data the presenter's load and audit methods read
   * and change.
   */
  public static void injectAdapter(AuditGroupPresenter instance, AuditGroupAdapter adapter) {
    instance.adapter = adapter;
  }
}
