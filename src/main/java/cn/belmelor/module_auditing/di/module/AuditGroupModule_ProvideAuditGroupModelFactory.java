/*
 * Supplies the AuditGroupContract.Model binding. get() obtains an AuditGroupModel from its
 * provider and passes it through AuditGroupModule.provideAuditGroupModel, which returns it
 * unchanged, so the contract resolves to the object that provider yields. A null result raises a
 * NullPointerException with the shown message. create() builds the factory, and the static proxy
 * runs the same call on a model already in hand.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.model.AuditGroupModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditGroupModule_ProvideAuditGroupModelFactory implements Factory<AuditGroupContract.Model> {
  private final AuditGroupModule module;

  /**
   * Read once per get(), after which the module returns that same object.
   */
  private final Provider<AuditGroupModel> modelProvider;

  public AuditGroupModule_ProvideAuditGroupModelFactory(
      AuditGroupModule module, Provider<AuditGroupModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AuditGroupContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideAuditGroupModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditGroupModule_ProvideAuditGroupModelFactory create(
      AuditGroupModule module, Provider<AuditGroupModel> modelProvider) {
    return new AuditGroupModule_ProvideAuditGroupModelFactory(module, modelProvider);
  }

  /** Proxies {@link AuditGroupModule#provideAuditGroupModel(AuditGroupModel)}. */
  public static AuditGroupContract.Model proxyProvideAuditGroupModel(
      AuditGroupModule instance, AuditGroupModel model) {
    return Preconditions.checkNotNull(
        instance.provideAuditGroupModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
