/*
 * Dagger Factory that builds an AuditArticleModel. It passes the repository manager to the
 * constructor, then sets the Gson and Application fields through
 * AuditArticleModel_MembersInjector. Each get() draws values from all three providers, so whether
 * instances are shared depends on how those providers are scoped.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuditArticleModel_Factory implements Factory<AuditArticleModel> {
  private final Provider<IRepositoryManager> repositoryManagerProvider;

  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditArticleModel_Factory(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.repositoryManagerProvider = repositoryManagerProvider;
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  @Override
  public AuditArticleModel get() {
    // Constructor injection must happen first, because the field injectors below need an existing
    // instance to write into.
    AuditArticleModel instance = new AuditArticleModel(repositoryManagerProvider.get());
    AuditArticleModel_MembersInjector.injectMGson(instance, mGsonProvider.get());
    AuditArticleModel_MembersInjector.injectMApplication(instance, mApplicationProvider.get());
    return instance;
  }

  public static AuditArticleModel_Factory create(
      Provider<IRepositoryManager> repositoryManagerProvider,
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditArticleModel_Factory(repositoryManagerProvider, mGsonProvider, mApplicationProvider);
  }

  /**
   * Builds through the constructor only, so mGson and mApplication stay null on the returned
   * model.
   */
  public static AuditArticleModel newAuditArticleModel(IRepositoryManager repositoryManager) {
    return new AuditArticleModel(repositoryManager);
  }
}
