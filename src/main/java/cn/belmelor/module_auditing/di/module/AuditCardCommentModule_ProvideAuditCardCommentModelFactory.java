/*
 * Dagger factory for the card comment Model binding. get fetches an AuditCardCommentModel from
 * modelProvider and returns it through the module's provide method, which hands back the same
 * object typed as the contract's Model. A null result throws NullPointerException with the message
 * shown. No instance is kept here, so repeated calls consult the provider again.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardCommentModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditCardCommentModule_ProvideAuditCardCommentModelFactory implements Factory<AuditCardCommentContract.Model> {
  private final AuditCardCommentModule module;

  private final Provider<AuditCardCommentModel> modelProvider;

  public AuditCardCommentModule_ProvideAuditCardCommentModelFactory(AuditCardCommentModule module,
      Provider<AuditCardCommentModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AuditCardCommentContract.Model get() {
    return Preconditions.checkNotNull(module.provideAuditCardCommentModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardCommentModule_ProvideAuditCardCommentModelFactory create(
      AuditCardCommentModule module, Provider<AuditCardCommentModel> modelProvider) {
    return new AuditCardCommentModule_ProvideAuditCardCommentModelFactory(module, modelProvider);
  }

  /**
   * Static variant for a caller that already has the module and a model instance; it applies the
   * same null check.
   */
  public static AuditCardCommentContract.Model proxyProvideAuditCardCommentModel(
      AuditCardCommentModule instance, AuditCardCommentModel model) {
    return Preconditions.checkNotNull(instance.provideAuditCardCommentModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
