/*
 * Dagger Factory for AuditCardCommentModel. It constructs the model with the provided repository
 * manager, then fills mGson and mApplication via AuditCardCommentModel_MembersInjector. The static
 * create builds a factory from the three providers, and the static constructor helper skips field
 * injection entirely.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuditCardCommentModel_Factory implements Factory<AuditCardCommentModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditCardCommentModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AuditCardCommentModel get() {
    // The model must exist before its fields can be injected, so construction precedes both
    // injector calls.
    AuditCardCommentModel instance = new AuditCardCommentModel(repositoryManagerProvider.get());
    AuditCardCommentModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AuditCardCommentModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AuditCardCommentModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditCardCommentModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Only the constructor runs here, so the returned model's Gson and Application fields are left
   * null.
   */
  public static AuditCardCommentModel newAuditCardCommentModel(IRepositoryManager repositoryManager) {
    return new AuditCardCommentModel(repositoryManager);
  }
}
