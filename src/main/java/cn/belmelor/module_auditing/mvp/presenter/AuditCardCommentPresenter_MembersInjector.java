/*
 * Fills the five @Inject fields of an already constructed AuditCardCommentPresenter from Dagger
 * providers. injectMembers calls each provider once and passes the value to a static setter; the
 * presenter factory calls the same setters directly after construction. The setters write the
 * presenter's package-private fields, which is why this class must be in the presenter's package.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AuditCardCommentPresenter_MembersInjector implements MembersInjector<AuditCardCommentPresenter> {
  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditCardCommentAdapter> adapterProvider;

  /**
   * Holds the providers without calling them; values are fetched only in injectMembers.
   */
  public AuditCardCommentPresenter_MembersInjector(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Wraps the providers in a MembersInjector that can fill presenters created some other way, such
   * as through newAuditCardCommentPresenter.
   */
  public static MembersInjector<AuditCardCommentPresenter> create(
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    return new AuditCardCommentPresenter_MembersInjector(mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditCardCommentPresenter instance) {
    // Fields are set in a fixed order; if a provider throws, injection stops and the later fields
    // stay unset.
    injectMErrorHandler(instance, mErrorHandlerProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
    injectMImageLoader(instance, mImageLoaderProvider.get());
    injectMAppManager(instance, mAppManagerProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Each static setter overwrites one field without any check, so passing null clears it.
   */
  public static void injectMErrorHandler(AuditCardCommentPresenter instance,
      RxErrorHandler mErrorHandler) {
    instance.mErrorHandler = mErrorHandler;
  }

  public static void injectMApplication(AuditCardCommentPresenter instance,
      Application mApplication) {
    instance.mApplication = mApplication;
  }

  public static void injectMImageLoader(AuditCardCommentPresenter instance,
      ImageLoader mImageLoader) {
    instance.mImageLoader = mImageLoader;
  }

  public static void injectMAppManager(AuditCardCommentPresenter instance,
      AppManager mAppManager) {
    instance.mAppManager = mAppManager;
  }

  public static void injectAdapter(AuditCardCommentPresenter instance,
      AuditCardCommentAdapter adapter) {
    instance.adapter = adapter;
  }
}
