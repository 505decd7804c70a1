/*
 * Supplies the card audit bindings: the view passed in, a new empty card list, an adapter over
 * that list, and the Model, which is bound to AuditCardModel. Every binding is @FragmentScope, so
 * one fragment component yields one list, and the adapter and any other injected holder of the
 * list share that instance.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardModel;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public class AuditCardModule {
    /**
     * Assigned only by the constructor and returned by provideAuditCardView.
     */
    private AuditCardContract.View view;

    /**
     * 构建AuditCardModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public AuditCardModule(AuditCardContract.View view) {
        this.view = view;
    }

    @FragmentScope
    @Provides
    AuditCardContract.View provideAuditCardView() {
        return this.view;
    }

    @FragmentScope
    @Provides
    List<AuditCardEntity> provideAuditCardList() {
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    AuditCardAdapter provideAuditCardAdapter(List<AuditCardEntity> list) {
        return new AuditCardAdapter(list);
    }

    @FragmentScope
    @Provides
    AuditCardContract.Model provideAuditCardModel(AuditCardModel model) {
        return model;
    }
}
