/*
 * Resolves AuditTwoTabContract.Model for Dagger. get() pulls an AuditTwoTabModel from the
 * provider, passes it through AuditTwoTabModule.provideAuditTwoTabModel, and throws a
 * NullPointerException if the result is null. create() builds the factory from a module and a
 * model provider. The static proxy performs the same module call and null check for a model the
 * caller supplies.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;
import cn.belmelor.module_auditing.mvp.model.AuditTwoTabModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditTwoTabModule_ProvideAuditTwoTabModelFactory implements Factory<AuditTwoTabContract.Model> {
  private final AuditTwoTabModule module;

  private final Provider<AuditTwoTabModel> modelProvider;

  public AuditTwoTabModule_ProvideAuditTwoTabModelFactory(
      AuditTwoTabModule module, Provider<AuditTwoTabModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AuditTwoTabContract.Model get() {
    // No result is cached, so each get() asks the provider again.
    return Preconditions.checkNotNull(
        module.provideAuditTwoTabModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditTwoTabModule_ProvideAuditTwoTabModelFactory create(
      AuditTwoTabModule module, Provider<AuditTwoTabModel> modelProvider) {
    return new AuditTwoTabModule_ProvideAuditTwoTabModelFactory(module, modelProvider);
  }

  /** Proxies {@link AuditTwoTabModule#provideAuditTwoTabModel(AuditTwoTabModel)}. */
  public static AuditTwoTabContract.Model proxyProvideAuditTwoTabModel(
      AuditTwoTabModule instance, AuditTwoTabModel model) {
    return Preconditions.checkNotNull(
        instance.provideAuditTwoTabModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
