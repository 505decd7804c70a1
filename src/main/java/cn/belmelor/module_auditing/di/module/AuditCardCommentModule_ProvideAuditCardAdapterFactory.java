/*
 * Dagger factory for AuditCardCommentAdapter. get takes the comment list from listProvider, builds
 * the adapter through the module, and throws NullPointerException if the result is null. Which
 * list instance the adapter wraps is decided by listProvider; get itself caches nothing, so each
 * call makes a new adapter.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class AuditCardCommentModule_ProvideAuditCardAdapterFactory implements Factory<AuditCardCommentAdapter> {
  private final AuditCardCommentModule module;

  private final Provider<List<AuditCardCommentEntity>> listProvider;

  public AuditCardCommentModule_ProvideAuditCardAdapterFactory(AuditCardCommentModule module,
      Provider<List<AuditCardCommentEntity>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public AuditCardCommentAdapter get() {
    return Preconditions.checkNotNull(module.provideAuditCardAdapter(listProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardCommentModule_ProvideAuditCardAdapterFactory create(
      AuditCardCommentModule module, Provider<List<AuditCardCommentEntity>> listProvider) {
    return new AuditCardCommentModule_ProvideAuditCardAdapterFactory(module, listProvider);
  }

  /**
   * Builds the adapter over a list the caller passes in, skipping the provider, with the same null
   * check.
   */
  public static AuditCardCommentAdapter proxyProvideAuditCardAdapter(AuditCardCommentModule instance,
      List<AuditCardCommentEntity> list) {
    return Preconditions.checkNotNull(instance.provideAuditCardAdapter(list), "Cannot return null from a non-@Nullable @Provides method");
  }
}
