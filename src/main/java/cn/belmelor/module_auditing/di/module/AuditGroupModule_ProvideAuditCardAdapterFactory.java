/*
 * Builds the AuditGroupAdapter binding. get() first asks the list provider for the List of
 * MomentsInfoEntity, passes it to AuditGroupModule.provideAuditCardAdapter, and throws a
 * NullPointerException if the module returns null. create() wires a factory from a module and a
 * list provider. The static proxy skips the provider and builds the adapter around a list the
 * caller supplies.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class AuditGroupModule_ProvideAuditCardAdapterFactory implements Factory<AuditGroupAdapter> {
  private final AuditGroupModule module;

  private final Provider<List<MomentsInfoEntity>> listProvider;

  public AuditGroupModule_ProvideAuditCardAdapterFactory(
      AuditGroupModule module, Provider<List<MomentsInfoEntity>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public AuditGroupAdapter get() {
    // The adapter receives whatever list the provider returns, so when that provider is scoped the
    // adapter shares the list injected elsewhere.
    return Preconditions.checkNotNull(
        module.provideAuditCardAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditGroupModule_ProvideAuditCardAdapterFactory create(
      AuditGroupModule module, Provider<List<MomentsInfoEntity>> listProvider) {
    return new AuditGroupModule_ProvideAuditCardAdapterFactory(module, listProvider);
  }

  /** Proxies {@link AuditGroupModule#provideAuditCardAdapter(List)}. */
  public static AuditGroupAdapter proxyProvideAuditCardAdapter(
      AuditGroupModule instance, List<MomentsInfoEntity> list) {
    return Preconditions.checkNotNull(
        instance.provideAuditCardAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
