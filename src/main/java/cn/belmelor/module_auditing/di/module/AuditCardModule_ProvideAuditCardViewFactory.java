/*
 * Hands Dagger the audit-card view contract by calling AuditCardModule.provideAuditCardView on the
 * module captured at construction, and fails with a NullPointerException if that returns null.
 * create() and the static proxy wrap the same call; the proxy takes a module instance directly
 * instead of the stored one.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditCardModule_ProvideAuditCardViewFactory implements Factory<AuditCardContract.View> {
  /**
   * This is the only input, so the view comes entirely from this module.
   */
  private final AuditCardModule module;

  public AuditCardModule_ProvideAuditCardViewFactory(AuditCardModule module) {
    this.module = module;
  }

  @Override
  public AuditCardContract.View get() {
    return Preconditions.checkNotNull(
        module.provideAuditCardView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardModule_ProvideAuditCardViewFactory create(AuditCardModule module) {
    return new AuditCardModule_ProvideAuditCardViewFactory(module);
  }

  /** Proxies {@link AuditCardModule#provideAuditCardView()}. */
  public static AuditCardContract.View proxyProvideAuditCardView(AuditCardModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAuditCardView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
