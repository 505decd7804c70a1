/*
 * Supplies the audit-card screen's model contract to Dagger. get() pulls an AuditCardModel from
 * the injected provider, hands it to AuditCardModule.provideAuditCardModel, and throws a
 * NullPointerException with the shown message if the result is null. The static create() builds a
 * factory from the same two inputs. The proxy method runs the same module call and null check on a
 * model the caller already holds.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuditCardModule_ProvideAuditCardModelFactory implements Factory<AuditCardContract.Model> {
  private final AuditCardModule module;

  private final Provider<AuditCardModel> modelProvider;

  public AuditCardModule_ProvideAuditCardModelFactory(AuditCardModule module,
      Provider<AuditCardModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public AuditCardContract.Model get() {
    // Nothing is cached here, so each call asks the provider again and reaches the module again.
    return Preconditions.checkNotNull(
        module.provideAuditCardModel(modelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardModule_ProvideAuditCardModelFactory create(AuditCardModule module,
      Provider<AuditCardModel> modelProvider) {
    return new AuditCardModule_ProvideAuditCardModelFactory(module, modelProvider);
  }

  /** Proxies {@link AuditCardModule#provideAuditCardModel(AuditCardModel)}. */
  public static AuditCardContract.Model proxyProvideAuditCardModel(AuditCardModule instance, AuditCardModel model) {
    return Preconditions.checkNotNull(
        instance.provideAuditCardModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
