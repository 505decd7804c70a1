/*
 * Returns the AuditTwoTabContract.View held by AuditTwoTabModule through provideAuditTwoTabView.
 * It fails with a NullPointerException rather than injecting null when the module was built with a
 * null view. create() wraps a module in a new factory, and the static proxy performs the same call
 * on a module instance passed in directly.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditTwoTabModule_ProvideAuditTwoTabViewFactory implements Factory<AuditTwoTabContract.View> {
  /**
   * Holds no view itself; each get() re-reads the module's view.
   */
  private final AuditTwoTabModule module;

  public AuditTwoTabModule_ProvideAuditTwoTabViewFactory(AuditTwoTabModule module) {
    this.module = module;
  }

  @Override
  public AuditTwoTabContract.View get() {
    return Preconditions.checkNotNull(
        module.provideAuditTwoTabView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditTwoTabModule_ProvideAuditTwoTabViewFactory create(AuditTwoTabModule module) {
    return new AuditTwoTabModule_ProvideAuditTwoTabViewFactory(module);
  }

  /** Proxies {@link AuditTwoTabModule#provideAuditTwoTabView()}. */
  public static AuditTwoTabContract.View proxyProvideAuditTwoTabView(AuditTwoTabModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAuditTwoTabView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
