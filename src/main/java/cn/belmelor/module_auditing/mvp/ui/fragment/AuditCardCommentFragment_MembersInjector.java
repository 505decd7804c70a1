/*
 * Fills the injectable fields of an AuditCardCommentFragment. injectMembers takes one presenter
 * and one adapter from the two providers stored at construction and writes them into the instance:
 * the presenter goes through the base fragment's injector, then the adapter goes through
 * injectAdapter.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import cn.belmelor.module_auditing.mvp.presenter.AuditCardCommentPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditCardCommentFragment_MembersInjector implements MembersInjector<AuditCardCommentFragment> {
  private final Provider<AuditCardCommentPresenter> mPresenterProvider;

  private final Provider<AuditCardCommentAdapter> adapterProvider;

  public AuditCardCommentFragment_MembersInjector(
      Provider<AuditCardCommentPresenter> mPresenterProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<AuditCardCommentFragment> create(
      Provider<AuditCardCommentPresenter> mPresenterProvider,
      Provider<AuditCardCommentAdapter> adapterProvider) {
    return new AuditCardCommentFragment_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditCardCommentFragment instance) {
    // get() is called on every injection, so each fragment receives whatever its provider returns
    // at that moment.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Static, so the adapter can be assigned without a provider. It writes the field directly, which
   * needs that field to stay non-private.
   */
  public static void injectAdapter(AuditCardCommentFragment instance, AuditCardCommentAdapter adapter) {
    instance.adapter = adapter;
  }
}
