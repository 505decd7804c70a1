// Generated in the style of Dagger 2.16 (dagger-compiler) for AuditArticleComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.AuditArticleModule;
import cn.belmelor.module_auditing.di.module.AuditArticleModule_ProvideAuditArticleModelFactory;
import cn.belmelor.module_auditing.di.module.AuditArticleModule_ProvideAuditArticleViewFactory;
import cn.belmelor.module_auditing.di.module.AuditArticleModule_ProvideAuditCardAdapterFactory;
import cn.belmelor.module_auditing.di.module.AuditArticleModule_ProvideAuditCardListFactory;
import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.AuditArticleModel;
import cn.belmelor.module_auditing.mvp.model.AuditArticleModel_Factory;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditArticlePresenter;
import cn.belmelor.module_auditing.mvp.presenter.AuditArticlePresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditArticleActivity;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditArticleActivity_MembersInjector;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.google.gson.Gson;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerAuditArticleComponent implements AuditArticleComponent {
  /**
   * Six adapters over the parent AppComponent. Each one forwards get() to the matching
   * AppComponent method on every call and keeps nothing itself, so an instance is shared only when
   * a DoubleCheck provider wraps whatever consumes it.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * DoubleCheck caches the concrete model, so one AuditArticleModel exists per component instance.
   */
  private Provider<AuditArticleModel> auditArticleModelProvider;

  /**
   * This is the model typed by the contract, which the presenter receives. It wraps
   * auditArticleModelProvider, so the module's provide method always receives the same cached
   * AuditArticleModel, and its own result is cached as well.
   */
  private Provider<AuditArticleContract.Model> provideAuditArticleModelProvider;

  private Provider<AuditArticleContract.View> provideAuditArticleViewProvider;

  /**
   * The cached list feeds the adapter provider, so the adapter holds the single list instance that
   * belongs to this component.
   */
  private Provider<List<AuditArticleEntity>> provideAuditCardListProvider;

  /**
   * Each component has one adapter. The presenter factory and the activity's adapter field both
   * draw from this provider, so they end up with the same object.
   */
  private Provider<AuditArticleAdapter> provideAuditCardAdapterProvider;

  private Provider<AuditArticlePresenter> auditArticlePresenterProvider;

  /**
   * This constructor is reachable only through Builder.build(), which has already rejected a
   * missing module or AppComponent, so initialize never sees either as null.
   */
  private DaggerAuditArticleComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires the provider graph without creating any model, view, adapter or presenter; those are
   * built on the first get(), which in practice happens in inject(). Each create call captures the
   * current value of the fields passed to it. If a line moved above the line that assigns its
   * input, the factory would be handed a null provider, so keep this dependency order.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // The factory reads the repository manager, Gson and Application through the adapters above.
    // Because DoubleCheck calls the factory at most once, only one model is ever built from them.
    this.auditArticleModelProvider = DoubleCheck.provider(AuditArticleModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    this.provideAuditArticleModelProvider = DoubleCheck.provider(AuditArticleModule_ProvideAuditArticleModelFactory.create(builder.auditArticleModule, auditArticleModelProvider));
    // The view binding is created from the module alone, with no other provider, so the view it
    // yields comes from state the module holds rather than from this graph.
    this.provideAuditArticleViewProvider = DoubleCheck.provider(AuditArticleModule_ProvideAuditArticleViewFactory.create(builder.auditArticleModule));
    this.provideAuditCardListProvider = DoubleCheck.provider(AuditArticleModule_ProvideAuditCardListFactory.create(builder.auditArticleModule));
    // The adapter is built from the cached list, so repeated requests for the adapter never
    // produce a second list.
    this.provideAuditCardAdapterProvider = DoubleCheck.provider(AuditArticleModule_ProvideAuditCardAdapterFactory.create(builder.auditArticleModule, provideAuditCardListProvider));
    // The presenter factory takes seven providers in its constructor order. The four AppComponent
    // adapters passed here have no DoubleCheck of their own, so any repeated get() on them queries
    // AppComponent again.
    this.auditArticlePresenterProvider = DoubleCheck.provider(AuditArticlePresenter_Factory.create(provideAuditArticleModelProvider, provideAuditArticleViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, provideAuditCardAdapterProvider));
  }

  /**
   * Fills the activity's injected fields. The helper's return value is dropped because the caller
   * already holds the activity.
   */
  @Override
  public void inject(AuditArticleActivity activity) {
    injectAuditArticleActivity(activity);
  }

  private AuditArticleActivity injectAuditArticleActivity(AuditArticleActivity instance) {
    // Call order does not decide which objects are used, because every provider here is cached.
    // The adapter set on the activity in the next step is the same instance the presenter's
    // factory received.
    BaseActivity_MembersInjector.injectMPresenter(instance, auditArticlePresenterProvider.get());
    AuditArticleActivity_MembersInjector.injectAdapter(instance, provideAuditCardAdapterProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs. Setting either one to null fails at once with the
   * NullPointerException from checkNotNull, and calling a setter twice keeps the last value.
   */
  public static final class Builder {
    private AuditArticleModule auditArticleModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming the missing type when either setter was never called.
     * Each successful build() makes a new component with its own cache, so two calls yield two
     * distinct presenters and adapters.
     */
    public AuditArticleComponent build() {
      if (auditArticleModule == null) {
        throw new IllegalStateException(AuditArticleModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAuditArticleComponent(this);
    }

    public Builder auditArticleModule(AuditArticleModule auditArticleModule) {
      this.auditArticleModule = Preconditions.checkNotNull(auditArticleModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Exposes AppComponent.repositoryManager() as a Provider so the model factory can consume it
   * like any other binding.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // A null from the parent component fails here with this message, instead of surfacing later
      // inside the object that uses the value.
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
   * The Application adapter feeds both the model factory and the presenter factory, and each get()
   * asks AppComponent afresh.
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
   * Supplies the presenter's RxErrorHandler straight from AppComponent, without caching it.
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
   * The same pattern applies for AppManager, which is passed only to the presenter factory.
   */
  private static class com_jess_arms_di_component_AppComponent_appManager implements Provider<AppManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_appManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      // Like the other adapters, a null AppManager fails fast with NullPointerException.
      return Preconditions.checkNotNull(
          appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
