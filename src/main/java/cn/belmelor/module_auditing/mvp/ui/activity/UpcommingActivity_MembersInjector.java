/*
 * Fills an UpcommingActivity's injected fields from two providers. injectMembers takes one value
 * from each provider on every call, and stores the presenter through the base activity's injector
 * and the adapter directly into the activity's field.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import cn.belmelor.module_auditing.mvp.presenter.UpcommingPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpcommingActivity_MembersInjector
    implements MembersInjector<UpcommingActivity> {
  private final Provider<UpcommingPresenter> mPresenterProvider;

  private final Provider<UpcomingListAdapter> adapterProvider;

  public UpcommingActivity_MembersInjector(
      Provider<UpcommingPresenter> mPresenterProvider,
      Provider<UpcomingListAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<UpcommingActivity> create(
      Provider<UpcommingPresenter> mPresenterProvider,
      Provider<UpcomingListAdapter> adapterProvider) {
    return new UpcommingActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(UpcommingActivity instance) {
    // The presenter goes through the BaseActivity helper because mPresenter is declared in the
    // base class.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(UpcommingActivity instance, UpcomingListAdapter adapter) {
    // This direct assignment only works because the adapter field is not private and is in the
    // same package.
    instance.adapter = adapter;
  }
}
