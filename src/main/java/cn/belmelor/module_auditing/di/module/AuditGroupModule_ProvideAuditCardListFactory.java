/*
 * Provides the List of MomentsInfoEntity binding by calling AuditGroupModule.provideAuditCardList,
 * which creates a new empty ArrayList, and rejects a null result. Without a scoping wrapper, each
 * get() therefore returns a different empty list. create() and the static proxy reach the same
 * module method.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class AuditGroupModule_ProvideAuditCardListFactory implements Factory<List<MomentsInfoEntity>> {
  private final AuditGroupModule module;

  public AuditGroupModule_ProvideAuditCardListFactory(AuditGroupModule module) {
    this.module = module;
  }

  @Override
  public List<MomentsInfoEntity> get() {
    // Every call yields a new list object, so sharing one list with the adapter relies on the
    // scope applied around this factory.
    return Preconditions.checkNotNull(
        module.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditGroupModule_ProvideAuditCardListFactory create(AuditGroupModule module) {
    return new AuditGroupModule_ProvideAuditCardListFactory(module);
  }

  /** Proxies {@link AuditGroupModule#provideAuditCardList()}. */
  public static List<MomentsInfoEntity> proxyProvideAuditCardList(AuditGroupModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAuditCardList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
