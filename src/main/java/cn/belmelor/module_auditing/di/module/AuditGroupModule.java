/*
 * Declares the fragment-scoped Dagger bindings for the audit-group screen: the view handed in
 * through the constructor, an empty list of MomentsInfoEntity, an AuditGroupAdapter built around
 * that list, and the model contract backed by AuditGroupModel. Because the list and the adapter
 * share one scope, the adapter wraps the same list object that other injection sites in the
 * component receive.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.AuditGroupContract;
import cn.belmelor.module_auditing.mvp.model.AuditGroupModel;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditGroupAdapter;

import com.jess.arms.di.scope.FragmentScope;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public class AuditGroupModule {

    private AuditGroupContract.View view;

    /**
     * 构建AuditGroupModule时,将View的实现类,传进来,这样就可以提供View的实现类给其他的地方需要的地方
     */
    public AuditGroupModule(AuditGroupContract.View view) {
        this.view = view;
    }

    @FragmentScope
    @Provides
    AuditGroupContract.View provideAuditGroupView() {
        return view;
    }

    @FragmentScope
    @Provides
    List<MomentsInfoEntity> provideAuditCardList(){
        // Starts empty; the scope keeps it as the one list the adapter is built over.
        return new ArrayList<>();
    }

    @FragmentScope
    @Provides
    AuditGroupAdapter provideAuditCardAdapter(List<MomentsInfoEntity> list){
        return new AuditGroupAdapter(list);
    }


    @FragmentScope
    @Provides
    AuditGroupContract.Model provideAuditGroupModel(AuditGroupModel model){
        return model;
    }
}
