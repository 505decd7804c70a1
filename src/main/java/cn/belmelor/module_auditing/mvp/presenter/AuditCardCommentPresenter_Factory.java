/*
 * Builds AuditCardCommentPresenter instances for Dagger from seven providers: the model and view
 * go to the constructor, and the other five fill the @Inject fields. get() first constructs the
 * presenter, then assigns its fields through the static setters of
 * AuditCardCommentPresenter_MembersInjector, so the fields are set only after the constructor
 * returns. create wraps the providers in a factory, and newAuditCardCommentPresenter builds a
 * presenter without any field injection.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AuditCardCommentPresenter_Factory implements Factory<AuditCardCommentPresenter> {
  private final Provider<AuditCardCommentContract.Model> modelProvider;

  private final Provider<AuditCardCommentContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditCardCommentAdapter> adapterProvider;

  /**
   * Only stores the providers; none is called until get().
   */
  public AuditCardCommentPresenter_Factory(
      Provider<AuditCardCommentContract.Model> modelProvider,
      Provider<AuditCardCommentContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AuditCardCommentPresenter get() {
    // Each call to get() asks every provider once, so whether the adapter or other values are
    // shared between presenters depends on how each provider is scoped.
    AuditCardCommentPresenter instance = new AuditCardCommentPresenter(modelProvider.get(), rootViewProvider.get());
    // Fields are filled in a fixed order: error handler, application, image loader, app manager,
    // adapter. If a provider throws, the presenter is never returned.
    AuditCardCommentPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    AuditCardCommentPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    AuditCardCommentPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    AuditCardCommentPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    AuditCardCommentPresenter_MembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the providers in a new factory without calling them.
   */
  public static AuditCardCommentPresenter_Factory create(
      Provider<AuditCardCommentContract.Model> modelProvider,
      Provider<AuditCardCommentContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    return new AuditCardCommentPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  public static AuditCardCommentPresenter newAuditCardCommentPresenter(
      AuditCardCommentContract.Model model, AuditCardCommentContract.View rootView) {
    return new AuditCardCommentPresenter(model, rootView);
  }
}
