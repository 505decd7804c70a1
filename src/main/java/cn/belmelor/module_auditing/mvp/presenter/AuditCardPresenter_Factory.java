/*
 * Builds AuditCardPresenter instances for Dagger from seven providers: the model and view go to
 * the constructor, and the other five fill its @Inject fields. get() constructs the presenter
 * first, then calls the static setters of AuditCardPresenter_MembersInjector, so those fields are
 * unset while the constructor runs. create only stores the providers, and newAuditCardPresenter
 * returns a presenter whose injected fields are left unset.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class AuditCardPresenter_Factory implements Factory<AuditCardPresenter> {
  private final Provider<AuditCardContract.Model> modelProvider;

  private final Provider<AuditCardContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<AuditCardAdapter> adapterProvider;

  /**
   * Keeps the providers without calling them; nothing is built until get().
   */
  public AuditCardPresenter_Factory(Provider<AuditCardContract.Model> modelProvider,
      Provider<AuditCardContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public AuditCardPresenter get() {
    // Every call to get() calls each provider once; whether the adapter or other values are shared
    // across presenters depends on how each provider is scoped.
    AuditCardPresenter instance = new AuditCardPresenter(modelProvider.get(), rootViewProvider.get());
    // The setters run in a fixed order, and each assigns one package-private field. If a provider
    // throws, the partly built presenter is never returned.
    AuditCardPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    AuditCardPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    AuditCardPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    AuditCardPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    AuditCardPresenter_MembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the providers in a new factory without calling them.
   */
  public static AuditCardPresenter_Factory create(Provider<AuditCardContract.Model> modelProvider,
      Provider<AuditCardContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    return new AuditCardPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  /**
   * Skips field injection, so adapter, error handler and the rest stay null until the members
   * injector sets them.
   */
  public static AuditCardPresenter newAuditCardPresenter(AuditCardContract.Model model,
      AuditCardContract.View rootView) {
    return new AuditCardPresenter(model, rootView);
  }
}
