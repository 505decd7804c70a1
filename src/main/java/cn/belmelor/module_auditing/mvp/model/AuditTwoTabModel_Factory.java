/*
 * Builds AuditTwoTabModel instances for Dagger. get() passes an IRepositoryManager to the
 * constructor, then sets Gson and Application through AuditTwoTabModel_MembersInjector. Every call
 * to get() yields a new model and asks each provider again.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuditTwoTabModel_Factory implements Factory<AuditTwoTabModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditTwoTabModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AuditTwoTabModel get() {
    // Construction comes before field injection, so both fields are null until the next two lines
    // run.
    AuditTwoTabModel instance = new AuditTwoTabModel(repositoryManagerProvider.get());
    AuditTwoTabModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AuditTwoTabModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AuditTwoTabModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditTwoTabModel_Factory(
        repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Uses only the constructor, so mGson and mApplication stay null unless they are injected
   * afterward.
   */
  public static AuditTwoTabModel newAuditTwoTabModel(IRepositoryManager repositoryManager) {
    return new AuditTwoTabModel(repositoryManager);
  }
}
