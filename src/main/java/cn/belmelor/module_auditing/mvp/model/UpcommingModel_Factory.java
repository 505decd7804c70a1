/*
 * Builds UpcommingModel instances for Dagger. get() passes an IRepositoryManager to the
 * constructor, then sets Gson and Application through UpcommingModel_MembersInjector. Every call
 * to get() creates a new model and asks each provider again.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpcommingModel_Factory implements Factory<UpcommingModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public UpcommingModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public UpcommingModel get() {
    // Construction comes before field injection, so both fields are null until the next two lines
    // run.
    UpcommingModel instance = new UpcommingModel(repositoryManagerProvider.get());
    UpcommingModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    UpcommingModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static UpcommingModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new UpcommingModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Uses only the constructor, so mGson and mApplication stay null unless they are injected
   * afterward.
   */
  public static UpcommingModel newUpcommingModel(IRepositoryManager repositoryManager) {
    return new UpcommingModel(repositoryManager);
  }
}
