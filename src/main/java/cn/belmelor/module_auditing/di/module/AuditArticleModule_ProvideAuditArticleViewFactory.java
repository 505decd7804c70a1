/*
 * Dagger factory that returns the view stored in the module. Both get and the static proxy call
 * provideAuditArticleView and throw NullPointerException when it returns null. A module
 * constructed with a null view therefore fails at the first request for the view.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditArticleModule_ProvideAuditArticleViewFactory implements Factory<AuditArticleContract.View> {
  private final AuditArticleModule module;

  public AuditArticleModule_ProvideAuditArticleViewFactory(AuditArticleModule module) {
    this.module = module;
  }

  @Override
  public AuditArticleContract.View get() {
    return Preconditions.checkNotNull(module.provideAuditArticleView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditArticleModule_ProvideAuditArticleViewFactory create(AuditArticleModule module) {
    return new AuditArticleModule_ProvideAuditArticleViewFactory(module);
  }

  public static AuditArticleContract.View proxyProvideAuditArticleView(AuditArticleModule instance) {
    return Preconditions.checkNotNull(instance.provideAuditArticleView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
