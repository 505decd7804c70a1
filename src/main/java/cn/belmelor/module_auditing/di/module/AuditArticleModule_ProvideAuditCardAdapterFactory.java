package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

/**
 * Dagger factory for AuditArticleAdapter. get pulls the entity list from listProvider, builds the
 * adapter over it through the module, and throws NullPointerException on a null result. The list
 * the adapter wraps is whichever instance listProvider returns; if that provider is the scoped
 * one, the adapter shares the list with its other consumers.
 */
public final class AuditArticleModule_ProvideAuditCardAdapterFactory implements Factory<AuditArticleAdapter> {
  private final AuditArticleModule module;

  private final Provider<List<AuditArticleEntity>> listProvider;

  public AuditArticleModule_ProvideAuditCardAdapterFactory(AuditArticleModule module,
      Provider<List<AuditArticleEntity>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public AuditArticleAdapter get() {
    return Preconditions.checkNotNull(module.provideAuditCardAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditArticleModule_ProvideAuditCardAdapterFactory create(AuditArticleModule module,
      Provider<List<AuditArticleEntity>> listProvider) {
    return new AuditArticleModule_ProvideAuditCardAdapterFactory(module, listProvider);
  }

  /**
   * Takes the list directly instead of from a provider and applies the same null check, so the
   * caller decides which list the adapter wraps.
   */
  public static AuditArticleAdapter proxyProvideAuditCardAdapter(AuditArticleModule instance,
      List<AuditArticleEntity> list) {
    return Preconditions.checkNotNull(instance.provideAuditCardAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
