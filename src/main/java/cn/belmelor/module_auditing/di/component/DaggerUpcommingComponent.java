// Generated in the style of Dagger 2.16 (dagger-compiler) for UpcommingComponent: Dagger's processor is not
// run in this build, so this component is written out like the committed factories beside it.
package cn.belmelor.module_auditing.di.component;

import android.app.Application;

import cn.belmelor.module_auditing.di.module.UpcommingModule;
import cn.belmelor.module_auditing.di.module.UpcommingModule_ProvideUpcomingAdapterFactory;
import cn.belmelor.module_auditing.di.module.UpcommingModule_ProvideUpcomingListFactory;
import cn.belmelor.module_auditing.di.module.UpcommingModule_ProvideUpcommingModelFactory;
import cn.belmelor.module_auditing.di.module.UpcommingModule_ProvideUpcommingViewFactory;
import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.UpcommingModel;
import cn.belmelor.module_auditing.mvp.model.UpcommingModel_Factory;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;
import cn.belmelor.module_auditing.mvp.presenter.UpcommingPresenter;
import cn.belmelor.module_auditing.mvp.presenter.UpcommingPresenter_Factory;
import cn.belmelor.module_auditing.mvp.ui.activity.UpcommingActivity;
import cn.belmelor.module_auditing.mvp.ui.activity.UpcommingActivity_MembersInjector;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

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

/**
 * Implements UpcommingComponent. The Builder takes an UpcommingModule and the AppComponent,
 * initialize wires the model, view, list, adapter and presenter providers once, and inject fills
 * both the activity's presenter and its adapter field. Every module-built object is wrapped in
 * DoubleCheck. One component instance therefore hands out a single list, a single adapter and a
 * single presenter, however many times they are requested.
 */
public final class DaggerUpcommingComponent implements UpcommingComponent {
  /**
   * Forwarding adapters over AppComponent: each get() calls the AppComponent method anew and
   * checks the result for null.
   */
  private com_jess_arms_di_component_AppComponent_repositoryManager repositoryManagerProvider;

  private com_jess_arms_di_component_AppComponent_gson gsonProvider;

  private com_jess_arms_di_component_AppComponent_application applicationProvider;

  private com_jess_arms_di_component_AppComponent_rxErrorHandler rxErrorHandlerProvider;

  private com_jess_arms_di_component_AppComponent_imageLoader imageLoaderProvider;

  private com_jess_arms_di_component_AppComponent_appManager appManagerProvider;

  /**
   * Concrete model built from the repository manager, Gson and Application, then kept for reuse.
   */
  private Provider<UpcommingModel> upcommingModelProvider;

  /**
   * Contract-typed model from the module, fed by the memoized concrete model.
   */
  private Provider<UpcommingContract.Model> provideUpcommingModelProvider;

  private Provider<UpcommingContract.View> provideUpcommingViewProvider;

  /**
   * The list comes from the module alone and is memoized, so the adapter factory and any later
   * get() see one list object.
   */
  private Provider<List<UpcomingListEntity>> provideUpcomingListProvider;

  /**
   * Memoized adapter built from the module and the list provider; the same provider feeds the
   * presenter factory and the activity's adapter field.
   */
  private Provider<UpcomingListAdapter> provideUpcomingAdapterProvider;

  /**
   * Takes the adapter provider in addition to the model, the view and the four AppComponent
   * services.
   */
  private Provider<UpcommingPresenter> upcommingPresenterProvider;

  /**
   * Only reachable from Builder.build(), after both inputs have been checked.
   */
  private DaggerUpcommingComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // builder.appComponent is non-null here because build() checked it; the adapters only store
    // it.
    this.repositoryManagerProvider = new com_jess_arms_di_component_AppComponent_repositoryManager(builder.appComponent);
    this.gsonProvider = new com_jess_arms_di_component_AppComponent_gson(builder.appComponent);
    this.applicationProvider = new com_jess_arms_di_component_AppComponent_application(builder.appComponent);
    this.rxErrorHandlerProvider = new com_jess_arms_di_component_AppComponent_rxErrorHandler(builder.appComponent);
    this.imageLoaderProvider = new com_jess_arms_di_component_AppComponent_imageLoader(builder.appComponent);
    this.appManagerProvider = new com_jess_arms_di_component_AppComponent_appManager(builder.appComponent);
    // Order is required because create() takes the current provider field values. The concrete
    // model is assigned before the contract model, the list before the adapter, and the adapter
    // before the presenter. Any swap would pass a null provider that fails on first get().
    this.upcommingModelProvider = DoubleCheck.provider(UpcommingModel_Factory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    this.provideUpcommingModelProvider = DoubleCheck.provider(UpcommingModule_ProvideUpcommingModelFactory.create(builder.upcommingModule, upcommingModelProvider));
    this.provideUpcommingViewProvider = DoubleCheck.provider(UpcommingModule_ProvideUpcommingViewFactory.create(builder.upcommingModule));
    this.provideUpcomingListProvider = DoubleCheck.provider(UpcommingModule_ProvideUpcomingListFactory.create(builder.upcommingModule));
    this.provideUpcomingAdapterProvider = DoubleCheck.provider(UpcommingModule_ProvideUpcomingAdapterFactory.create(builder.upcommingModule, provideUpcomingListProvider));
    // Seven positional inputs: contract model and view, RxErrorHandler, Application, ImageLoader,
    // AppManager and the adapter.
    this.upcommingPresenterProvider = DoubleCheck.provider(UpcommingPresenter_Factory.create(provideUpcommingModelProvider, provideUpcommingViewProvider, rxErrorHandlerProvider, applicationProvider, imageLoaderProvider, appManagerProvider, provideUpcomingAdapterProvider));
  }

  @Override
  public void inject(UpcommingActivity activity) {
    injectUpcommingActivity(activity);
  }

  private UpcommingActivity injectUpcommingActivity(UpcommingActivity instance) {
    // Both calls read memoized providers. The adapter set on the next line is therefore the same
    // object that the presenter factory's adapter provider returns, and repeated inject calls on
    // this component set the same presenter and adapter again.
    BaseActivity_MembersInjector.injectMPresenter(instance, upcommingPresenterProvider.get());
    UpcommingActivity_MembersInjector.injectAdapter(instance, provideUpcomingAdapterProvider.get());
    return instance;
  }

  /**
   * Holds the two inputs. Setters reject null immediately and chain, and build() rejects any that
   * are unset.
   */
  public static final class Builder {
    private UpcommingModule upcommingModule;

    private AppComponent appComponent;

    private Builder() {}

    public UpcommingComponent build() {
      // The module is checked first, so when both are missing only it is reported:
      // IllegalStateException with its canonical class name and " must be set".
      if (upcommingModule == null) {
        throw new IllegalStateException(UpcommingModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpcommingComponent(this);
    }

    public Builder upcommingModule(UpcommingModule upcommingModule) {
      // checkNotNull throws NullPointerException for a null module, so the error points at this
      // call.
      this.upcommingModule = Preconditions.checkNotNull(upcommingModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Wraps AppComponent.repositoryManager(); only the model factory receives it.
   */
  private static class com_jess_arms_di_component_AppComponent_repositoryManager implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    com_jess_arms_di_component_AppComponent_repositoryManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      // Turns a null from AppComponent into a NullPointerException with this message.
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
   * Application adapter, passed to both the model and the presenter factories.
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
   * This adapter and the ImageLoader and AppManager adapters below go only to the presenter
   * factory.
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
