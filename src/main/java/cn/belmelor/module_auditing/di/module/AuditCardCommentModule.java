/*
 * Supplies the card comment audit bindings: the view given to the constructor, a new empty comment
 * list, an adapter over that list, and the Model, which is bound to AuditCardCommentModel. All of
 * these use @FragmentScope, so one fragment component hands out a single list, and the adapter and
 * any other injected consumer share it.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.AuditCardCommentModel;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public class AuditCardCommentModule {
    /**
     * Set once by the constructor and returned unchanged by provideAuditCardCommentView.
     */
    private AuditCardCommentContract.View view;

    /**
     * 构建AuditCardCommentModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public AuditCardCommentModule(AuditCardCommentContract.View view) {
        this.view = view;
    }

    @FragmentScope
    @Provides
    AuditCardCommentContract.View provideAuditCardCommentView() {
        return this.view;
    }

    @FragmentScope
    @Provides
    List<AuditCardCommentEntity> provideAuditCardList() {
        return new ArrayList<>();
    }

    /**
     * The adapter wraps the scoped list it is given, so entries added to that list are the ones
     * the adapter holds.
     */
    @FragmentScope
    @Provides
    AuditCardCommentAdapter provideAuditCardAdapter(List<AuditCardCommentEntity> list) {
        return new AuditCardCommentAdapter(list);
    }

    @FragmentScope
    @Provides
    AuditCardCommentContract.Model provideAuditCardCommentModel(AuditCardCommentModel model) {
        return model;
    }
}
