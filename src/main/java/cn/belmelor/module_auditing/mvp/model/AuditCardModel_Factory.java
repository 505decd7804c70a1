/*
 * Dagger Factory producing AuditCardModel. Each get() calls the constructor with the repository
 * manager, then sets the Gson and Application fields through AuditCardModel_MembersInjector. Fresh
 * values are drawn from every provider on each call.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuditCardModel_Factory implements Factory<AuditCardModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditCardModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AuditCardModel get() {
    // Construction comes first because the member injectors can only write into an existing
    // instance.
    AuditCardModel instance = new AuditCardModel(repositoryManagerProvider.get());
    AuditCardModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AuditCardModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AuditCardModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditCardModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Skips field injection, so mGson and mApplication remain null on this model.
   */
  public static AuditCardModel newAuditCardModel(IRepositoryManager repositoryManager) {
    return new AuditCardModel(repositoryManager);
  }
}
