/*
 * Sets the two injectable fields of an existing UpcommingModel by writing its package-private
 * fields directly. It must therefore share the model's package.
 */
package cn.belmelor.module_auditing.mvp.model;

import android.app.Application;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpcommingModel_MembersInjector implements MembersInjector<UpcommingModel> {
  private final Provider<Gson> mGsonProvider;

  private final Provider<Application> mApplicationProvider;

  public UpcommingModel_MembersInjector(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    this.mGsonProvider = mGsonProvider;
    this.mApplicationProvider = mApplicationProvider;
  }

  public static MembersInjector<UpcommingModel> create(
      Provider<Gson> mGsonProvider, Provider<Application> mApplicationProvider) {
    return new UpcommingModel_MembersInjector(mGsonProvider, mApplicationProvider);
  }

  @Override
  public void injectMembers(UpcommingModel instance) {
    // Each call fetches fresh values from both providers and overwrites whatever the fields held,
    // including the nulls left by onDestroy.
    injectMGson(instance, mGsonProvider.get());
    injectMApplication(instance, mApplicationProvider.get());
  }

  /**
   * Static, so the factory can inject fields without building an injector. There is no null check,
   * so a null value is stored as given.
   */
  public static void injectMGson(UpcommingModel instance, Gson mGson) {
    instance.mGson = mGson;
  }

  public static void injectMApplication(UpcommingModel instance, Application mApplication) {
    instance.mApplication = mApplication;
  }
}
