// Generated in the style of Dagger 2.16 (dagger-compiler) for AuditCardComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.AuditCardModule;
import cn.belmelor.module_auditing.di.module.AuditCardModule_ProvideAuditCardAdapterFactory;
import cn.belmelor.module_auditing.di.module.AuditCardModule_ProvideAuditCardListFactory;
import cn.belmelor.module_auditing.di.module.AuditCardModule_ProvideAuditCardModelFactory;
import cn.belmelor.module_auditing.di.module.AuditCardModule_ProvideAuditCardViewFactory;
import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardModel;
import cn.belmelor.module_auditing.mvp.model.AuditCardModel_Factory;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardPresenter;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardPresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardFragment;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardFragment_MembersInjector;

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

public final class DaggerAuditCardComponent implements AuditCardComponent {
  /**
   * These are forwarding Providers over AppComponent. Each get() re-queries the parent and throws
   * when it returns null, and nothing is memoised at this level.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * One AuditCardModel is kept per component because DoubleCheck memoises the first instance
   * built.
   */
  private Provider<AuditCardModel> auditCardModelProvider;

  /**
   * The card contract model is produced by the module from the cached concrete model and is cached
   * again, so the presenter receives one model object.
   */
  private Provider<AuditCardContract.Model> provideAuditCardModelProvider;

  /**
   * The view binding is drawn only from the module. After the first request, the cached provider
   * keeps returning that same view.
   */
  private Provider<AuditCardContract.View> provideAuditCardViewProvider;

  /**
   * The card list is cached and consumed by the adapter provider, which keeps one list per
   * component.
   */
  private Provider<List<AuditCardEntity>> provideAuditCardListProvider;

  /**
   * The presenter's factory and the fragment's adapter field both request the adapter from here,
   * so caching gives them one shared adapter.
   */
  private Provider<AuditCardAdapter> provideAuditCardAdapterProvider;

  private Provider<AuditCardPresenter> auditCardPresenterProvider;

  /**
   * The constructor is private and only build() calls it, once both inputs are known to be
   * non-null.
   */
  private DaggerAuditCardComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Sets up providers but instantiates nothing; the first get(), usually from inject(), triggers
   * construction. A factory keeps the provider references handed to it at create time. Each step
   * must therefore follow the one that assigns its inputs, or the factory would hold a null field.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // The card model is built from the repository manager, Gson and Application adapters. Wrapping
    // it in DoubleCheck limits that construction to a single run per component.
    this.auditCardModelProvider = DoubleCheck.provider(AuditCardModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    // Passes the cached model provider into the module's provide method, so the contract model
    // always wraps the same AuditCardModel.
    this.provideAuditCardModelProvider = DoubleCheck.provider(AuditCardModule_ProvideAuditCardModelFactory.create(builder.auditCardModule, auditCardModelProvider));
    this.provideAuditCardViewProvider = DoubleCheck.provider(AuditCardModule_ProvideAuditCardViewFactory.create(builder.auditCardModule));
    this.provideAuditCardListProvider = DoubleCheck.provider(AuditCardModule_ProvideAuditCardListFactory.create(builder.auditCardModule));
    // The adapter factory depends on the list provider assigned in the previous step. Repeated
    // adapter requests share that one cached list.
    this.provideAuditCardAdapterProvider = DoubleCheck.provider(AuditCardModule_ProvideAuditCardAdapterFactory.create(builder.auditCardModule, provideAuditCardListProvider));
    // Seven providers are passed in the presenter factory's parameter order. The four AppComponent
    // adapters are not cached, while the model, view and adapter bindings are.
    this.auditCardPresenterProvider = DoubleCheck.provider(AuditCardPresenter_Factory.create(provideAuditCardModelProvider, provideAuditCardViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, provideAuditCardAdapterProvider));
  }

  /**
   * Injects the fragment through the private helper and discards the returned reference.
   */
  @Override
  public void inject(AuditCardFragment fragment) {
    injectAuditCardFragment(fragment);
  }

  private AuditCardFragment injectAuditCardFragment(AuditCardFragment instance) {
    // The presenter is requested before the adapter is set. Because both come from caches, the
    // adapter injected next is the very instance the presenter's factory was given.
    BaseFragment_MembersInjector.injectMPresenter(instance, auditCardPresenterProvider.get());
    AuditCardFragment_MembersInjector.injectAdapter(instance, provideAuditCardAdapterProvider.get());
    return instance;
  }

  /**
   * Stores the two inputs that build() requires. The setters throw NullPointerException at once on
   * null, and calling a setter again overwrites the previous value.
   */
  public static final class Builder {
    private AuditCardModule auditCardModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException when an input is missing, reporting the module before the
     * AppComponent. Each success creates an independent component, so two builds give two separate
     * adapters and presenters.
     */
    public AuditCardComponent build() {
      if (auditCardModule == null) {
        throw new IllegalStateException(AuditCardModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuditCardComponent(this);
    }

    public Builder auditCardModule(AuditCardModule auditCardModule) {
      this.auditCardModule = Preconditions.checkNotNull(auditCardModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.repositoryManager() to the Provider shape that the card model factory
   * takes.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Rejects a null repository manager here, with this message, before it can reach the model.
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
   * The Application adapter is shared by the model and presenter factories, and each get() goes
   * back to the parent.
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
   * Forwards the parent's RxErrorHandler, which is used only by the presenter factory.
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
   * Forwards the parent's AppManager to the presenter factory, and like the adapters above it
   * fails fast on null.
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
