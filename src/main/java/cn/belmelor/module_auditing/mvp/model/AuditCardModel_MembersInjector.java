/*
 * Fills the @Inject Gson and Application fields of an AuditCardModel from two providers. The
 * static setters reach the package-private fields directly, so this class only works from the
 * model's package.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditCardModel_MembersInjector implements MembersInjector<AuditCardModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditCardModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AuditCardModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditCardModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AuditCardModel instance) {
    // Each injection asks both providers once, Gson before Application.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The factory's get() also uses these setters instead of injectMembers.
   */
  public static void injectMGson(AuditCardModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AuditCardModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
