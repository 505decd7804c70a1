/*
 * Hands Dagger the AuditGroupContract.View stored in AuditGroupModule by calling
 * provideAuditGroupView, so every call returns the view given to that module's constructor. If
 * that view was null, get() and the static proxy throw a NullPointerException instead of injecting
 * null. create() only wraps the module.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditGroupModule_ProvideAuditGroupViewFactory implements Factory<AuditGroupContract.View> {
  private final AuditGroupModule module;

  public AuditGroupModule_ProvideAuditGroupViewFactory(AuditGroupModule module) {
    this.module = module;
  }

  @Override
  public AuditGroupContract.View get() {
    return Preconditions.checkNotNull(
        module.provideAuditGroupView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditGroupModule_ProvideAuditGroupViewFactory create(AuditGroupModule module) {
    return new AuditGroupModule_ProvideAuditGroupViewFactory(module);
  }

  /** Proxies {@link AuditGroupModule#provideAuditGroupView()}. */
  public static AuditGroupContract.View proxyProvideAuditGroupView(AuditGroupModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAuditGroupView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
