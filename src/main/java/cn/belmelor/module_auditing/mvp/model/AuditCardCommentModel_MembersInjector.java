/*
 * Sets the @Inject Gson and Application fields of an AuditCardCommentModel from two providers. The
 * static setters assign the package-private fields directly and are shared with the factory's
 * get(). This class must therefore stay in the model's package.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuditCardCommentModel_MembersInjector implements MembersInjector<AuditCardCommentModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public AuditCardCommentModel_MembersInjector(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<AuditCardCommentModel> create(
      Provider<Gson> mGsonProvider,
      Provider<Application> mApplicationProvider) {
    return new AuditCardCommentModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(AuditCardCommentModel instance) {
    // Each call pulls a value from both providers, Gson before Application.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  public static void injectMGson(AuditCardCommentModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  /**
   * Overwrites any Application already set on the instance.
   */
  public static void injectMApplication(AuditCardCommentModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
