/*
 * Returns the UpcommingContract.View stored in UpcommingModule through provideUpcommingView. It
 * throws a NullPointerException instead of injecting null if the module was built with a null
 * view. create() wraps a module in a new factory, and the static proxy does the same call on a
 * module passed in directly.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UpcommingModule_ProvideUpcommingViewFactory implements Factory<UpcommingContract.View> {
  /**
   * This is the only dependency; the view is whatever this module was constructed with.
   */
  private final UpcommingModule module;

  public UpcommingModule_ProvideUpcommingViewFactory(UpcommingModule module) {
    this.module = module;
  }

  @Override
  public UpcommingContract.View get() {
    return Preconditions.checkNotNull(
        module.provideUpcommingView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UpcommingModule_ProvideUpcommingViewFactory create(UpcommingModule module) {
    return new UpcommingModule_ProvideUpcommingViewFactory(module);
  }

  /** Proxies {@link UpcommingModule#provideUpcommingView()}. */
  public static UpcommingContract.View proxyProvideUpcommingView(UpcommingModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUpcommingView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
