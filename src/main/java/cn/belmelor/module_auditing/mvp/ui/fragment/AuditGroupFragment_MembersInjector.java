/*
 * Sets an AuditGroupFragment's presenter and adapter from two providers, the presenter through
 * BaseFragment_MembersInjector.injectMPresenter and the adapter by writing its field directly.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import cn.belmelor.module_auditing.mvp.presenter.AuditGroupPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

import com.jess.arms.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditGroupFragment_MembersInjector implements MembersInjector<AuditGroupFragment> {
  private final Provider<AuditGroupPresenter> mPresenterProvider;
  private final Provider<AuditGroupAdapter> adapterProvider;

  public AuditGroupFragment_MembersInjector(
      Provider<AuditGroupPresenter> mPresenterProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<AuditGroupFragment> create(
      Provider<AuditGroupPresenter> mPresenterProvider,
      Provider<AuditGroupAdapter> adapterProvider) {
    return new AuditGroupFragment_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditGroupFragment instance) {
    // Each field receives whatever its provider's get returns at injection time.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Writes the package-visible adapter field directly; injectMembers calls it with the adapter
   * provider's value.
   */
  public static void injectAdapter(AuditGroupFragment instance, AuditGroupAdapter adapter) {
    instance.adapter = adapter;
  }
}
