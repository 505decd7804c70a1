/*
 * Builds the UpcomingListAdapter binding. get() fetches the List of UpcomingListEntity from its
 * provider, hands it to UpcommingModule.provideUpcomingAdapter, and throws a NullPointerException
 * if the module returns null. create() assembles the factory from a module and a list provider.
 * The static proxy skips the provider and builds an adapter around a list the caller passes in.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class UpcommingModule_ProvideUpcomingAdapterFactory implements Factory<UpcomingListAdapter> {
  private final UpcommingModule module;

  private final Provider<List<UpcomingListEntity>> listProvider;

  public UpcommingModule_ProvideUpcomingAdapterFactory(
      UpcommingModule module, Provider<List<UpcomingListEntity>> listProvider) {
    this.module = module;
    this.listProvider = listProvider;
  }

  @Override
  public UpcomingListAdapter get() {
    // Which list object the adapter gets depends on the provider; with the activity-scoped list
    // binding it is the shared instance.
    return Preconditions.checkNotNull(
        module.provideUpcomingAdapter(listProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UpcommingModule_ProvideUpcomingAdapterFactory create(
      UpcommingModule module, Provider<List<UpcomingListEntity>> listProvider) {
    return new UpcommingModule_ProvideUpcomingAdapterFactory(module, listProvider);
  }

  /** Proxies {@link UpcommingModule#provideUpcomingAdapter(List)}. */
  public static UpcomingListAdapter proxyProvideUpcomingAdapter(
      UpcommingModule instance, List<UpcomingListEntity> list) {
    return Preconditions.checkNotNull(
        instance.provideUpcomingAdapter(list),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
