// Generated in the style of Dagger 2.16 (dagger-compiler) for AuditCardCommentComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.AuditCardCommentModule;
import cn.belmelor.module_auditing.di.module.AuditCardCommentModule_ProvideAuditCardAdapterFactory;
import cn.belmelor.module_auditing.di.module.AuditCardCommentModule_ProvideAuditCardCommentModelFactory;
import cn.belmelor.module_auditing.di.module.AuditCardCommentModule_ProvideAuditCardCommentViewFactory;
import cn.belmelor.module_auditing.di.module.AuditCardCommentModule_ProvideAuditCardListFactory;
import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardCommentModel;
import cn.belmelor.module_auditing.mvp.model.AuditCardCommentModel_Factory;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardCommentPresenter;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardCommentPresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardCommentFragment;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardCommentFragment_MembersInjector;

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

public final class DaggerAuditCardCommentComponent implements AuditCardCommentComponent {
  /**
   * These six fields forward to AppComponent. None of them caches a value: each get() calls the
   * parent method again and null-checks the result.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * Wrapped in DoubleCheck, so the comment model is constructed once per
   * DaggerAuditCardCommentComponent.
   */
  private Provider<AuditCardCommentModel> auditCardCommentModelProvider;

  /**
   * The contract-typed model is derived from the cached concrete model and is itself cached. The
   * presenter therefore always sees a single model object.
   */
  private Provider<AuditCardCommentContract.Model> provideAuditCardCommentModelProvider;

  /**
   * This binding comes from the module alone. Because the provider is cached, repeated requests
   * return the first view the module produced.
   */
  private Provider<AuditCardCommentContract.View> provideAuditCardCommentViewProvider;

  /**
   * The cached comment list backs the adapter, and within this component no other list instance is
   * created.
   */
  private Provider<List<AuditCardCommentEntity>> provideAuditCardListProvider;

  /**
   * This shared adapter is passed to the presenter factory and also injected into the fragment.
   * Caching makes the two references identical.
   */
  private Provider<AuditCardCommentAdapter> provideAuditCardAdapterProvider;

  private Provider<AuditCardCommentPresenter> auditCardCommentPresenterProvider;

  /**
   * The constructor is private and only Builder.build() calls it, after checking that both inputs
   * are non-null.
   */
  private DaggerAuditCardCommentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds providers only; no object in the comment graph exists until a get() call, normally from
   * inject(). Each create call stores the provider fields it receives at that moment, so every
   * field must be assigned before any later line passes it on. Reordering these steps would give a
   * factory a null field.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // The comment model factory pulls the repository manager, Gson and Application from the
    // AppComponent adapters. DoubleCheck ensures that this construction runs at most once.
    this.auditCardCommentModelProvider = DoubleCheck.provider(AuditCardCommentModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    // The module's provide method maps the concrete model to the contract interface. It receives
    // the cached model provider, so mapping twice cannot create a second model.
    this.provideAuditCardCommentModelProvider = DoubleCheck.provider(AuditCardCommentModule_ProvideAuditCardCommentModelFactory.create(builder.auditCardCommentModule, auditCardCommentModelProvider));
    this.provideAuditCardCommentViewProvider = DoubleCheck.provider(AuditCardCommentModule_ProvideAuditCardCommentViewFactory.create(builder.auditCardCommentModule));
    // The list binding takes nothing but the module, and the adapter step below depends on it
    // being assigned first.
    this.provideAuditCardListProvider = DoubleCheck.provider(AuditCardCommentModule_ProvideAuditCardListFactory.create(builder.auditCardCommentModule));
    this.provideAuditCardAdapterProvider = DoubleCheck.provider(AuditCardCommentModule_ProvideAuditCardAdapterFactory.create(builder.auditCardCommentModule, provideAuditCardListProvider));
    // The presenter's inputs are two module-provided bindings, four uncached AppComponent adapters
    // and the shared adapter, in the order the presenter factory expects. Because the presenter is
    // cached, the fragment always receives the same presenter from this component.
    this.auditCardCommentPresenterProvider = DoubleCheck.provider(AuditCardCommentPresenter_Factory.create(provideAuditCardCommentModelProvider, provideAuditCardCommentViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, provideAuditCardAdapterProvider));
  }

  /**
   * Delegates to the helper that sets the fragment's fields, and ignores the instance the helper
   * returns.
   */
  @Override
  public void inject(AuditCardCommentFragment fragment) {
    injectAuditCardCommentFragment(fragment);
  }

  private AuditCardCommentFragment injectAuditCardCommentFragment(AuditCardCommentFragment instance) {
    // The base-class presenter field is set before the fragment's own adapter field. Since both
    // providers are cached, swapping these two lines would not change which adapter the fragment
    // and presenter share.
    BaseFragment_MembersInjector.injectMPresenter(instance, auditCardCommentPresenterProvider.get());
    AuditCardCommentFragment_MembersInjector.injectAdapter(instance, provideAuditCardAdapterProvider.get());
    return instance;
  }

  /**
   * Holds the module and the AppComponent until build(). A null passed to either setter throws
   * NullPointerException immediately, and a repeated call replaces the earlier value.
   */
  public static final class Builder {
    private AuditCardCommentModule auditCardCommentModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException whose message names whichever input is still unset. The checks
     * run in field order, so if both are missing the module is reported first. Every successful
     * call returns a fresh component with its own cached instances.
     */
    public AuditCardCommentComponent build() {
      if (auditCardCommentModule == null) {
        throw new IllegalStateException(AuditCardCommentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuditCardCommentComponent(this);
    }

    public Builder auditCardCommentModule(AuditCardCommentModule auditCardCommentModule) {
      this.auditCardCommentModule = Preconditions.checkNotNull(auditCardCommentModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Wraps AppComponent.repositoryManager() in a Provider, which is the form the comment model
   * factory accepts.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Turns a null from the parent into an immediate NullPointerException carrying this message.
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
   * Application is requested both by the model factory and by the presenter factory through this
   * adapter.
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
   * Hands the parent's RxErrorHandler to the presenter factory without caching it.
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
   * Supplies the ImageLoader for the presenter and asks AppComponent on every get().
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
   * This is the last adapter. It passes the parent's AppManager to the presenter factory and
   * null-checks it like the others.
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
