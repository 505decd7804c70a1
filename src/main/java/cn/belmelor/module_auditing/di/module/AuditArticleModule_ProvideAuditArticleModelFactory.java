/*
 * Dagger factory for the article Model binding. get asks modelProvider for an AuditArticleModel
 * and passes it through the module's provide method. A null result throws NullPointerException
 * with the message shown. get keeps no instance, so each call goes back to both the provider and
 * the module.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.AuditArticleModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditArticleModule_ProvideAuditArticleModelFactory implements Factory<AuditArticleContract.Model> {
  private final AuditArticleModule module;

  private final Provider<AuditArticleModel> modelProvider;

  public AuditArticleModule_ProvideAuditArticleModelFactory(AuditArticleModule module,
      Provider<AuditArticleModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AuditArticleContract.Model get() {
    return Preconditions.checkNotNull(module.provideAuditArticleModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditArticleModule_ProvideAuditArticleModelFactory create(AuditArticleModule module, Provider<AuditArticleModel> modelProvider) {
    return new AuditArticleModule_ProvideAuditArticleModelFactory(module, modelProvider);
  }

  /**
   * Static form of get for a caller that already holds the module and the model. It applies the
   * same null check and does not touch a provider.
   */
  public static AuditArticleContract.Model proxyProvideAuditArticleModel(AuditArticleModule instance, AuditArticleModel model) {
    return Preconditions.checkNotNull(instance.provideAuditArticleModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
