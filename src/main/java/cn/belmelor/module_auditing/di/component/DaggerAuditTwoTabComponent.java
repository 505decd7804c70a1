// Generated in the style of Dagger 2.16 (dagger-compiler) for AuditTwoTabComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.AuditTwoTabModule;
import cn.belmelor.module_auditing.di.module.AuditTwoTabModule_ProvideAuditTwoTabModelFactory;
import cn.belmelor.module_auditing.di.module.AuditTwoTabModule_ProvideAuditTwoTabViewFactory;
import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;
import cn.belmelor.module_auditing.mvp.model.AuditTwoTabModel;
import cn.belmelor.module_auditing.mvp.model.AuditTwoTabModel_Factory;
import cn.belmelor.module_auditing.mvp.presenter.AuditTwoTabPresenter;
import cn.belmelor.module_auditing.mvp.presenter.AuditTwoTabPresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Implements AuditTwoTabComponent by wiring providers by hand. The Builder supplies an
 * AuditTwoTabModule and the app-wide AppComponent, initialize links the factories once, and inject
 * sets the activity's presenter from that graph. A provider wrapped in DoubleCheck creates its
 * object on the first get() and returns that same object afterwards. So the model, view and
 * presenter live as long as this component instance, and each build() starts a new set.
 */
public final class DaggerAuditTwoTabComponent implements AuditTwoTabComponent {
  /**
   * Each of the six AppComponent adapter fields below forwards get() to the matching AppComponent
   * method every time. They cache nothing themselves, so any reuse comes from the AppComponent or
   * from the DoubleCheck wrappers that consume them.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * Concrete model, created once from the repository manager, Gson and Application providers and
   * then reused.
   */
  private Provider<AuditTwoTabModel> auditTwoTabModelProvider;

  /**
   * Model typed as the contract the presenter asks for. The module's factory builds it from the
   * memoized concrete model provider, and the result is memoized again.
   */
  private Provider<AuditTwoTabContract.Model> provideAuditTwoTabModelProvider;

  /**
   * The contract view depends only on the module instance given to the Builder.
   */
  private Provider<AuditTwoTabContract.View> provideAuditTwoTabViewProvider;

  /**
   * Memoized presenter: the first get() pulls the model and view chains above plus four
   * AppComponent services, and later calls return the same presenter.
   */
  private Provider<AuditTwoTabPresenter> auditTwoTabPresenterProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already checked that both inputs are
   * set.
   */
  private DaggerAuditTwoTabComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The adapters only store builder.appComponent, which build() has ensured is non-null; nothing
    // is fetched from it until some provider's get() runs.
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Order is required because each create() call receives the current value of the provider
    // fields it is given. Every provider must be assigned before any line that passes it. Moving
    // this line below the next would give the module factory a null provider that fails on first
    // use.
    this.auditTwoTabModelProvider = DoubleCheck.provider(AuditTwoTabModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    this.provideAuditTwoTabModelProvider = DoubleCheck.provider(AuditTwoTabModule_ProvideAuditTwoTabModelFactory.create(builder.auditTwoTabModule, auditTwoTabModelProvider));
    this.provideAuditTwoTabViewProvider = DoubleCheck.provider(AuditTwoTabModule_ProvideAuditTwoTabViewFactory.create(builder.auditTwoTabModule));
    // applicationProvider is passed both here and to the model, so both obtain the Application
    // through the same adapter.
    this.auditTwoTabPresenterProvider = DoubleCheck.provider(AuditTwoTabPresenter_Factory.create(provideAuditTwoTabModelProvider, provideAuditTwoTabViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider));
  }

  @Override
  public void inject(AuditTwoTabActivity activity) {
    injectAuditTwoTabActivity(activity);
  }

  private AuditTwoTabActivity injectAuditTwoTabActivity(AuditTwoTabActivity instance) {
    // The first call here creates the model, view and presenter in that chain. Because the
    // provider is memoized, injecting another activity through the same component gives it the
    // same presenter object.
    BaseActivity_MembersInjector.injectMPresenter(instance, auditTwoTabPresenterProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs. Each setter rejects null at once and returns the builder for
   * chaining, and build() refuses to run until both are set.
   */
  public static final class Builder {
    private AuditTwoTabModule auditTwoTabModule;

    private AppComponent appComponent;

    private Builder() {}

    public AuditTwoTabComponent build() {
      // The module is checked first, so when both inputs are missing only the module is reported,
      // as IllegalStateException with its canonical class name followed by " must be set".
      if (auditTwoTabModule == null) {
        throw new IllegalStateException(AuditTwoTabModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuditTwoTabComponent(this);
    }

    public Builder auditTwoTabModule(AuditTwoTabModule auditTwoTabModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a bad argument fails at
      // this call rather than later in build().
      this.auditTwoTabModule = Preconditions.checkNotNull(auditTwoTabModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // A null from the AppComponent becomes a NullPointerException carrying this message, instead
      // of a null reaching the model factory.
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
