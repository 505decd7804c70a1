/*
 * Dagger factory that builds UpcommingPresenter instances. Each get() call resolves the model and
 * view providers for the constructor, then resolves the five field providers and writes them
 * through the static setters of UpcommingPresenter_MembersInjector. Every call therefore makes a
 * new presenter with freshly resolved dependencies, and the providers are only stored until then.
 * create wraps the seven providers in a factory, and newUpcommingPresenter builds through the
 * constructor alone.
 */
package cn.belmelor.module_auditing.mvp.presenter;

import android.app.Application;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class UpcommingPresenter_Factory implements Factory<UpcommingPresenter> {
  private final Provider<UpcommingContract.Model> modelProvider;

  private final Provider<UpcommingContract.View> rootViewProvider;

  private final Provider<RxErrorHandler> mErrorHandlerProvider;

  private final Provider<Application> mApplicationProvider;

  private final Provider<ImageLoader> mImageLoaderProvider;

  private final Provider<AppManager> mAppManagerProvider;

  private final Provider<UpcomingListAdapter> adapterProvider;

  public UpcommingPresenter_Factory(
      Provider<UpcommingContract.Model> modelProvider,
      Provider<UpcommingContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<UpcomingListAdapter> adapterProvider) {
    this.modelProvider = modelProvider;
    this.rootViewProvider = rootViewProvider;
    this.mErrorHandlerProvider = mErrorHandlerProvider;
    this.mApplicationProvider = mApplicationProvider;
    this.mImageLoaderProvider = mImageLoaderProvider;
    this.mAppManagerProvider = mAppManagerProvider;
    this.adapterProvider = adapterProvider;
  }

  @Override
  public UpcommingPresenter get() {
    // The constructor runs before any field is injected, so the injected fields are still null
    // while it executes; the adapter the presenter later fills is set only by the last setter call
    // below.
    UpcommingPresenter instance = new UpcommingPresenter(modelProvider.get(), rootViewProvider.get());
    UpcommingPresenter_MembersInjector.injectMErrorHandler(instance, mErrorHandlerProvider.get());
    UpcommingPresenter_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    UpcommingPresenter_MembersInjector.injectMImageLoader(instance, mImageLoaderProvider.get());
    UpcommingPresenter_MembersInjector.injectMAppManager(instance, mAppManagerProvider.get());
    UpcommingPresenter_MembersInjector.injectAdapter(instance, adapterProvider.get());
    return instance;
  }

  public static UpcommingPresenter_Factory create(
      Provider<UpcommingContract.Model> modelProvider,
      Provider<UpcommingContract.View> rootViewProvider,
      Provider<RxErrorHandler> mErrorHandlerProvider,
      Provider<Application> mApplicationProvider,
      Provider<ImageLoader> mImageLoaderProvider,
      Provider<AppManager> mAppManagerProvider,
      Provider<UpcomingListAdapter> adapterProvider) {
    return new UpcommingPresenter_Factory(modelProvider, rootViewProvider, mErrorHandlerProvider, mApplicationProvider, mImageLoaderProvider, mAppManagerProvider, adapterProvider);
  }

  /**
   * Builds with constructor arguments only: the error handler, application, image loader, app
   * manager and adapter stay null until something injects them, and getUpcomingList uses both the
   * adapter and the error handler.
   */
  public static UpcommingPresenter newUpcommingPresenter(UpcommingContract.Model model, UpcommingContract.View rootView) {
    return new UpcommingPresenter(model, rootView);
  }
}
