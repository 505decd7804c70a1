/*
 * Dagger factory for the article entity list. get and the static proxy both call
 * provideAuditCardList, which builds a new empty ArrayList on each call, so each call here yields
 * a separate list. A null result would throw NullPointerException.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class AuditArticleModule_ProvideAuditCardListFactory implements Factory<List<AuditArticleEntity>> {
  private final AuditArticleModule module;

  public AuditArticleModule_ProvideAuditCardListFactory(AuditArticleModule module) {
    this.module = module;
  }

  @Override
  public List<AuditArticleEntity> get() {
    return Preconditions.checkNotNull(module.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditArticleModule_ProvideAuditCardListFactory create(AuditArticleModule module) {
    return new AuditArticleModule_ProvideAuditCardListFactory(module);
  }

  public static List<AuditArticleEntity> proxyProvideAuditCardList(AuditArticleModule instance) {
    return Preconditions.checkNotNull(instance.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
