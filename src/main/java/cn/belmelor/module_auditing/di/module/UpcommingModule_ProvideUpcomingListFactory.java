/*
 * Provides the List of UpcomingListEntity by calling UpcommingModule.provideUpcomingList, which
 * returns a new empty ArrayList, and rejects a null result with a NullPointerException. Each get()
 * here yields a distinct list unless a scoping wrapper caches it. create() and the static proxy
 * use the same module method.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class UpcommingModule_ProvideUpcomingListFactory implements Factory<List<UpcomingListEntity>> {
  private final UpcommingModule module;

  public UpcommingModule_ProvideUpcomingListFactory(UpcommingModule module) {
    this.module = module;
  }

  @Override
  public List<UpcomingListEntity> get() {
    return Preconditions.checkNotNull(
        module.provideUpcomingList(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UpcommingModule_ProvideUpcomingListFactory create(UpcommingModule module) {
    return new UpcommingModule_ProvideUpcomingListFactory(module);
  }

  /** Proxies {@link UpcommingModule#provideUpcomingList()}. */
  public static List<UpcomingListEntity> proxyProvideUpcomingList(UpcommingModule instance) {
    return Preconditions.checkNotNull(
        instance.provideUpcomingList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
