/*
 * Dagger factory for the card entity list. get and the static proxy both call
 * provideAuditCardList, which creates a new empty ArrayList per call, so each call gives a
 * distinct list. A null result throws NullPointerException.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class AuditCardModule_ProvideAuditCardListFactory implements Factory<List<AuditCardEntity>> {
  private final AuditCardModule module;

  public AuditCardModule_ProvideAuditCardListFactory(AuditCardModule module) {
    this.module = module;
  }

  @Override
  public List<AuditCardEntity> get() {
    return Preconditions.checkNotNull(module.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardModule_ProvideAuditCardListFactory create(AuditCardModule module) {
    return new AuditCardModule_ProvideAuditCardListFactory(module);
  }

  public static List<AuditCardEntity> proxyProvideAuditCardList(AuditCardModule instance) {
    return Preconditions.checkNotNull(instance.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
