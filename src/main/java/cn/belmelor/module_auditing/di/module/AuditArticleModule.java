/*
 * Supplies the article audit bindings: the view given to the constructor, a new empty entity list,
 * an adapter built over that list, and the Model, which is bound to AuditArticleModel. Because
 * every method carries @ActivityScope, one component hands out a single list, so the adapter and
 * anything else that injects the list share the same instance.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.AuditArticleModel;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public class AuditArticleModule {
    /**
     * Held only so provideAuditArticleView can return it; it is set once in the constructor.
     */
    private AuditArticleContract.View view;

    /**
     * 构建AuditArticleModule时,将View的实现类传进来,这样就可以提供View的实现类给presenter
     *
     * @param view
     */
    public AuditArticleModule(AuditArticleContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    AuditArticleContract.View provideAuditArticleView() {
        return this.view;
    }

    @ActivityScope
    @Provides
    List<AuditArticleEntity> provideAuditCardList() {
        return new ArrayList<>();
    }

    /**
     * The list parameter is resolved through the scoped list binding, so the adapter shows
     * whatever is added to that shared list.
     */
    @ActivityScope
    @Provides
    AuditArticleAdapter provideAuditCardAdapter(List<AuditArticleEntity> list) {
        return new AuditArticleAdapter(list);
    }

    @ActivityScope
    @Provides
    AuditArticleContract.Model provideAuditArticleModel(AuditArticleModel model) {
        return model;
    }
}
