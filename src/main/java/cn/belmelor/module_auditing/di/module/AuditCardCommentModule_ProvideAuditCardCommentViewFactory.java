/*
 * Dagger factory returning the view that the comment module received at construction. Both get and
 * the static proxy throw NullPointerException if that view is null, so a module built with null
 * fails on the first request for the view.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuditCardCommentModule_ProvideAuditCardCommentViewFactory implements Factory<AuditCardCommentContract.View> {
  private final AuditCardCommentModule module;

  public AuditCardCommentModule_ProvideAuditCardCommentViewFactory(AuditCardCommentModule module) {
    this.module = module;
  }

  @Override
  public AuditCardCommentContract.View get() {
    return Preconditions.checkNotNull(module.provideAuditCardCommentView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AuditCardCommentModule_ProvideAuditCardCommentViewFactory create(
      AuditCardCommentModule module) {
    return new AuditCardCommentModule_ProvideAuditCardCommentViewFactory(module);
  }

  public static AuditCardCommentContract.View proxyProvideAuditCardCommentView(
      AuditCardCommentModule instance) {
    return Preconditions.checkNotNull(instance.provideAuditCardCommentView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
