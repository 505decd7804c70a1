package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

/**
 * Dagger factory for AuditCardAdapter. get asks listProvider for the card list, builds the adapter
 * over it through the module, and throws NullPointerException on a null result. Nothing is cached
 * here, so each get makes a new adapter over whatever list the provider returns.
 */
public final class AuditCardModule_ProvideAuditCardAdapterFactory implements Factory<AuditCardAdapter> {
  private final AuditCardModule module;

  private final Provider<List<AuditCardEntity>> listProvider;

  public AuditCardModule_ProvideAuditCardAdapterFactory(AuditCardModule module,
      Provider<List<AuditCardEntity>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public AuditCardAdapter get() {
    return Preconditions.checkNotNull(module.provideAuditCardAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardModule_ProvideAuditCardAdapterFactory create(AuditCardModule module,
      Provider<List<AuditCardEntity>> listProvider) {
    return new AuditCardModule_ProvideAuditCardAdapterFactory(module, listProvider);
  }

  /**
   * Accepts the list directly rather than through a provider, so the caller picks the list; the
   * same null check applies.
   */
  public static AuditCardAdapter proxyProvideAuditCardAdapter(AuditCardModule instance,
      List<AuditCardEntity> list) {
    return Preconditions.checkNotNull(instance.provideAuditCardAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
