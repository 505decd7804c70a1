/*
 * Resolves UpcommingContract.Model for Dagger. get() pulls an UpcommingModel from the provider and
 * passes it through UpcommingModule.provideUpcommingModel, which returns it unchanged, so the
 * contract resolves to the concrete model the provider supplies. A null result throws a
 * NullPointerException. create() builds the factory, and the static proxy applies the same call
 * and check to a model already in hand.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.UpcommingModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UpcommingModule_ProvideUpcommingModelFactory implements Factory<UpcommingContract.Model> {
  private final UpcommingModule module;

  /**
   * Consulted on every get(), since this factory caches nothing.
   */
  private final Provider<UpcommingModel> modelProvider;

  public UpcommingModule_ProvideUpcommingModelFactory(
      UpcommingModule module, Provider<UpcommingModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public UpcommingContract.Model get() {
    return Preconditions.checkNotNull(
        module.provideUpcommingModel(modelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UpcommingModule_ProvideUpcommingModelFactory create(
      UpcommingModule module, Provider<UpcommingModel> modelProvider) {
    return new UpcommingModule_ProvideUpcommingModelFactory(module, modelProvider);
  }

  /** Proxies {@link UpcommingModule#provideUpcommingModel(UpcommingModel)}. */
  public static UpcommingContract.Model proxyProvideUpcommingModel(
      UpcommingModule instance, UpcommingModel model) {
    return Preconditions.checkNotNull(
        instance.provideUpcommingModel(model),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
