/*
 * Builds AuditArticlePresenter instances for Dagger. get() reads the model and view from their
 * providers, calls the constructor, then injects the five fields through the static methods of
 * AuditArticlePresenter_MembersInjector. Providers are held as given and queried only inside
 * get(), so each call obtains its dependencies at that moment.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AuditArticlePresenter_Factory implements Factory<AuditArticlePresenter> {
  private final Provider<AuditArticleContract.Model> modelProvider;

  private final Provider<AuditArticleContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditArticleAdapter> adapterProvider;

  /**
   * Stores the seven providers without calling them; nothing is resolved at construction.
   */
  public AuditArticlePresenter_Factory(
      Provider<AuditArticleContract.Model> modelProvider,
      Provider<AuditArticleContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AuditArticlePresenter get() {
    // Each call to get builds a new presenter, and fields are injected after the constructor, so
    // the constructor must not use them.
    AuditArticlePresenter instance = new AuditArticlePresenter(modelProvider.get(), rootViewProvider.get());
    // Injection order matches the field order in the presenter and in injectMembers.
    AuditArticlePresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    AuditArticlePresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    AuditArticlePresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    AuditArticlePresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    AuditArticlePresenter_MembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static AuditArticlePresenter_Factory create(
      Provider<AuditArticleContract.Model> modelProvider,
      Provider<AuditArticleContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    return new AuditArticlePresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  /**
   * Builds a presenter with no field injection: its error handler, application, image loader, app
   * manager and adapter stay null until AuditArticlePresenter_MembersInjector fills them, and the
   * presenter's subscribers need mErrorHandler.
   */
  public static AuditArticlePresenter newAuditArticlePresenter(AuditArticleContract.Model model,
      AuditArticleContract.View rootView) {
    return new AuditArticlePresenter(model, rootView);
  }
}
