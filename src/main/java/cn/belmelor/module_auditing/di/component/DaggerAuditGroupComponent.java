// Generated in the style of Dagger 2.16 (dagger-compiler) for AuditGroupComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.AuditGroupModule;
import cn.belmelor.module_auditing.di.module.AuditGroupModule_ProvideAuditCardAdapterFactory;
import cn.belmelor.module_auditing.di.module.AuditGroupModule_ProvideAuditCardListFactory;
import cn.belmelor.module_auditing.di.module.AuditGroupModule_ProvideAuditGroupModelFactory;
import cn.belmelor.module_auditing.di.module.AuditGroupModule_ProvideAuditGroupViewFactory;
import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.model.AuditGroupModel;
import cn.belmelor.module_auditing.mvp.model.AuditGroupModel_Factory;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditGroupPresenter;
import cn.belmelor.module_auditing.mvp.presenter.AuditGroupPresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditGroupFragment;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditGroupFragment_MembersInjector;

import com.google.gson.Gson;
import com.jess.arms.base.BaseFragment_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerAuditGroupComponent implements AuditGroupComponent {
  /**
   * Each of these six Providers calls its AppComponent method on every get() and null-checks the
   * result. Any single-instance behaviour comes from the DoubleCheck wrappers further down.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * The concrete group model is cached, so at most one AuditGroupModel is built per component.
   */
  private Provider<AuditGroupModel> auditGroupModelProvider;

  /**
   * The contract view of the model is produced by the module from the cached concrete model, then
   * cached itself.
   */
  private Provider<AuditGroupContract.Model> provideAuditGroupModelProvider;

  /**
   * The module supplies the view with no other input. The cache pins the first view returned.
   */
  private Provider<AuditGroupContract.View> provideAuditGroupViewProvider;

  /**
   * This list holds MomentsInfoEntity items despite its field name. It is cached and handed to the
   * adapter factory below.
   */
  private Provider<List<MomentsInfoEntity>> provideAuditCardListProvider;

  /**
   * This cached AuditGroupAdapter is both given to the presenter factory and injected into the
   * fragment, so the two share one object.
   */
  private Provider<AuditGroupAdapter> provideAuditCardAdapterProvider;

  private Provider<AuditGroupPresenter> auditGroupPresenterProvider;

  /**
   * The constructor is only called from build(), after both required inputs have been checked.
   */
  private DaggerAuditGroupComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only provider objects are created here. The model, view, list, adapter and presenter appear on
   * the first get(), normally during inject(). Because each create call keeps the field values
   * passed to it, the lines must stay in dependency order, or a factory would be left holding
   * null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // The group model is built from the repository manager, Gson and Application adapters.
    // DoubleCheck keeps that construction to one per component.
    this.auditGroupModelProvider = DoubleCheck.provider(AuditGroupModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    // The module's provide method receives the cached model provider, so the contract model wraps
    // the same AuditGroupModel each time.
    this.provideAuditGroupModelProvider = DoubleCheck.provider(AuditGroupModule_ProvideAuditGroupModelFactory.create(builder.auditGroupModule, auditGroupModelProvider));
    this.provideAuditGroupViewProvider = DoubleCheck.provider(AuditGroupModule_ProvideAuditGroupViewFactory.create(builder.auditGroupModule));
    this.provideAuditCardListProvider = DoubleCheck.provider(AuditGroupModule_ProvideAuditCardListFactory.create(builder.auditGroupModule));
    // The adapter is created from the list provider assigned just above, so it always sees the one
    // cached list.
    this.provideAuditCardAdapterProvider = DoubleCheck.provider(AuditGroupModule_ProvideAuditCardAdapterFactory.create(builder.auditGroupModule, provideAuditCardListProvider));
    // The presenter gets its seven providers in its factory's order: cached model, view and
    // adapter bindings, plus the four uncached AppComponent adapters.
    this.auditGroupPresenterProvider = DoubleCheck.provider(AuditGroupPresenter_Factory.create(provideAuditGroupModelProvider, provideAuditGroupViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, provideAuditCardAdapterProvider));
  }

  /**
   * Hands the fragment to the helper, which sets its presenter and adapter; the returned instance
   * is not used.
   */
  @Override
  public void inject(AuditGroupFragment fragment) {
    injectAuditGroupFragment(fragment);
  }

  private AuditGroupFragment injectAuditGroupFragment(AuditGroupFragment instance) {
    // Requesting the presenter first does not fork the adapter. The adapter provider is cached, so
    // the next step injects the same instance the presenter factory received.
    BaseFragment_MembersInjector.injectMPresenter(instance, auditGroupPresenterProvider.get());
    AuditGroupFragment_MembersInjector.injectAdapter(instance, provideAuditCardAdapterProvider.get());
    return instance;
  }

  /**
   * Accumulates the module and the AppComponent. Null is refused immediately by checkNotNull, and
   * a second call to a setter replaces the first value.
   */
  public static final class Builder {
    private AuditGroupModule auditGroupModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Checks the module first and then the AppComponent, throwing IllegalStateException for the
     * first one that is missing. Every successful build() yields a component with its own separate
     * cache.
     */
    public AuditGroupComponent build() {
      if (auditGroupModule == null) {
        throw new IllegalStateException(AuditGroupModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuditGroupComponent(this);
    }

    public Builder auditGroupModule(AuditGroupModule auditGroupModule) {
      this.auditGroupModule = Preconditions.checkNotNull(auditGroupModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Presents AppComponent.repositoryManager() as a Provider for the group model factory.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Converts a null parent result into an immediate NullPointerException with this message.
      return Preconditions.checkNotNull(
          appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_jess_arms_di_component_AppComponent_gson implements Provider<Gson> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_gson(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(
          appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies Application to both the model factory and the presenter factory, querying
   * AppComponent each time.
   */
  private static class com_jess_arms_di_component_AppComponent_application implements Provider<Application> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_application(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          appComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Passes the parent's RxErrorHandler to the presenter factory without keeping it.
   */
  private static class com_jess_arms_di_component_AppComponent_rxErrorHandler implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_rxErrorHandler(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(
          appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Provides the ImageLoader for the presenter, fetched from AppComponent on each get().
   */
  private static class com_jess_arms_di_component_AppComponent_imageLoader implements Provider<ImageLoader> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_imageLoader(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader get() {
      return Preconditions.checkNotNull(
          appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This final adapter forwards AppManager and, like the rest, throws on a null result rather than
   * passing null on.
   */
  private static class com_jess_arms_di_component_AppComponent_appManager implements Provider<AppManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_appManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return Preconditions.checkNotNull(
          appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
