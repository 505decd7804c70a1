/*
 * Fills the five @Inject fields of AuditArticlePresenter on an existing instance. injectMembers
 * reads each provider once and hands the value to a static setter, and
 * AuditArticlePresenter_Factory.get calls the same static setters after construction.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AuditArticlePresenter_MembersInjector implements MembersInjector<AuditArticlePresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditArticleAdapter> adapterProvider;

  /**
   * Keeps the providers unresolved until injectMembers runs.
   */
  public AuditArticlePresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Static counterpart of the constructor, taking the same five providers in the same order.
   */
  public static MembersInjector<AuditArticlePresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    return new AuditArticlePresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  /**
   * Each call fetches fresh values from the providers and overwrites whatever the fields held,
   * including values the presenter's onDestroy cleared.
   */
  @Override
  public void injectMembers(AuditArticlePresenter instance) {
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * These setters assign fields directly, which works only because the presenter's fields are
   * package-private and this class is in the same package; making a field private breaks this.
   */
  public static void injectMErrorHandler(AuditArticlePresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMApplication(AuditArticlePresenter instance, Application mApplication) {
    instance.mApplication = mApplication;
  }

  public static void injectMImageLoader(AuditArticlePresenter instance, ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAppManager(AuditArticlePresenter instance, AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  /**
   * The adapter is the only injected field the presenter's onDestroy leaves set, so it keeps the
   * reference assigned here.
   */
  public static void injectAdapter(AuditArticlePresenter instance, AuditArticleAdapter adapter) {
    instance.adapter = adapter;
  }
}
