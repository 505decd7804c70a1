/*
 * Injects an AuditCardFragment. injectMembers pulls a presenter and an adapter from the providers
 * stored at construction and assigns them, the presenter through the base fragment's injector
 * first and then the adapter through injectAdapter.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import cn.belmelor.module_auditing.mvp.presenter.AuditCardPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditCardFragment_MembersInjector implements MembersInjector<AuditCardFragment> {
  private final Provider<AuditCardPresenter> mPresenterProvider;

  private final Provider<AuditCardAdapter> adapterProvider;

  public AuditCardFragment_MembersInjector(Provider<AuditCardPresenter> mPresenterProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<AuditCardFragment> create(
      Provider<AuditCardPresenter> mPresenterProvider,
      Provider<AuditCardAdapter> adapterProvider) {
    return new AuditCardFragment_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditCardFragment instance) {
    // Each call asks the providers again, so every fragment gets whatever they return at that
    // time.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Static, so the adapter can be set on its own. It assigns the fragment's adapter field
   * directly, so that field must stay non-private.
   */
  public static void injectAdapter(AuditCardFragment instance, AuditCardAdapter adapter) {
    instance.adapter = adapter;
  }
}
