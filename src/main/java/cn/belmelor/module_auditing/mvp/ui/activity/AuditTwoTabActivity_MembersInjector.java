/*
 * Supplies an AuditTwoTabActivity with its presenter: injectMembers asks the provider for a
 * presenter and passes it to the base activity's presenter injection.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import cn.belmelor.module_auditing.mvp.presenter.AuditTwoTabPresenter;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditTwoTabActivity_MembersInjector
    implements MembersInjector<AuditTwoTabActivity> {
  private final Provider<AuditTwoTabPresenter> mPresenterProvider;

  public AuditTwoTabActivity_MembersInjector(Provider<AuditTwoTabPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<AuditTwoTabActivity> create(
      Provider<AuditTwoTabPresenter> mPresenterProvider) {
    return new AuditTwoTabActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AuditTwoTabActivity instance) {
    // Whether each call yields a new presenter depends on how the provider is scoped.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
