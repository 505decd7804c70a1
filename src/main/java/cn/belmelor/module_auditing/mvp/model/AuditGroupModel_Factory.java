/*
 * Builds AuditGroupModel instances for Dagger. get() passes an IRepositoryManager to the
 * constructor, then sets Gson and Application through AuditGroupModel_MembersInjector. Every call
 * to get() creates a new model and asks each provider again.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuditGroupModel_Factory implements Factory<AuditGroupModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditGroupModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AuditGroupModel get() {
    // The constructor runs before both fields are injected, so the model's fields become non-null
    // only after this line.
    AuditGroupModel instance = new AuditGroupModel(repositoryManagerProvider.get());
    AuditGroupModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AuditGroupModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AuditGroupModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditGroupModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Uses only the constructor, so mGson and mApplication stay null unless they are injected
   * afterward.
   */
  public static AuditGroupModel newAuditGroupModel(IRepositoryManager repositoryManager) {
    return new AuditGroupModel(repositoryManager);
  }
}
