/*
 * Sets the two @Inject fields of an existing AuditArticleModel from Gson and Application
 * providers. The static setters write the package-private fields directly, which works only
 * because this class sits in the model's package.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditArticleModel_MembersInjector implements MembersInjector<AuditArticleModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditArticleModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AuditArticleModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditArticleModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AuditArticleModel instance) {
    // Asks each provider once per injection, Gson first and then Application.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * The factory's get() calls these same static setters, so they are the only place shown where
   * the fields are assigned.
   */
  public static void injectMGson(AuditArticleModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(AuditArticleModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
