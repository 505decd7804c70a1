/*
 * Dagger members injector for AuditArticleActivity. On each injectMembers call it resolves the
 * presenter and adapter providers, hands the presenter to
 * BaseActivity_MembersInjector.injectMPresenter, and assigns the adapter directly to the
 * activity's package-private field.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import cn.belmelor.module_auditing.mvp.presenter.AuditArticlePresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditArticleActivity_MembersInjector implements MembersInjector<AuditArticleActivity> {
  private final Provider<AuditArticlePresenter> mPresenterProvider;

  private final Provider<AuditArticleAdapter> adapterProvider;

  public AuditArticleActivity_MembersInjector(Provider<AuditArticlePresenter> mPresenterProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<AuditArticleActivity> create(
      Provider<AuditArticlePresenter> mPresenterProvider,
      Provider<AuditArticleAdapter> adapterProvider) {
    return new AuditArticleActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(AuditArticleActivity instance) {
    // Presenter first, then adapter; both are fresh provider results on every call.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Plain assignment with no null check, so a null adapter is stored as null.
   */
  public static void injectAdapter(AuditArticleActivity instance, AuditArticleAdapter adapter) {
    instance.adapter = adapter;
  }
}
