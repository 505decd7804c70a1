/*
 * Dagger factory for the card comment list. provideAuditCardList returns a new empty ArrayList on
 * every call, so get and the static proxy each yield a distinct list. A null result would throw
 * NullPointerException.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class AuditCardCommentModule_ProvideAuditCardListFactory implements Factory<List<AuditCardCommentEntity>> {
  private final AuditCardCommentModule module;

  public AuditCardCommentModule_ProvideAuditCardListFactory(AuditCardCommentModule module) {
    this.module = module;
  }

  @Override
  public List<AuditCardCommentEntity> get() {
    return Preconditions.checkNotNull(module.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardCommentModule_ProvideAuditCardListFactory create(
      AuditCardCommentModule module) {
    return new AuditCardCommentModule_ProvideAuditCardListFactory(module);
  }

  public static List<AuditCardCommentEntity> proxyProvideAuditCardList(AuditCardCommentModule instance) {
    return Preconditions.checkNotNull(instance.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
