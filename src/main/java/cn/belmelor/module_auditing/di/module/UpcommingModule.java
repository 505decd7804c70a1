/*
 * Declares the activity-scoped Dagger bindings for the upcoming-items screen: the view from the
 * constructor, an empty list of UpcomingListEntity, an UpcomingListAdapter built over that list,
 * and the model contract backed by UpcommingModel. Because the list and the adapter share the
 * activity scope, the adapter wraps the same list instance that other injection sites in the
 * component receive.
 */
package cn.belmelor.module_auditing.di.module;

import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.UpcommingModel;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import com.jess.arms.di.scope.ActivityScope;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

@dagger.Module
public class UpcommingModule {

    private UpcommingContract.View view;

    /**
     * 构建UpcommingModule时,将View的实现类,传进来,这样就可以提供View的实现类给其他的地方需要的地方
     */
    public UpcommingModule(UpcommingContract.View view) {
        this.view = view;
    }

    @ActivityScope
    @Provides
    UpcommingContract.View provideUpcommingView() {
        return this.view;
    }


    @ActivityScope
    @Provides
    List<UpcomingListEntity> provideUpcomingList(){
        // Returned empty; the scope keeps it as the one list the adapter is built over.
        return new ArrayList<>();
    }


    @ActivityScope
    @Provides
    UpcomingListAdapter provideUpcomingAdapter(List<UpcomingListEntity> list){
        return new UpcomingListAdapter(list);
    }

    @ActivityScope
    @Provides
    UpcommingContract.Model provideUpcommingModel(UpcommingModel model){
        return model;
    }
}
