/*
 * Shows category entries in a grid and keeps one highlighted as the selected category. A tap posts
 * the tapped entry on the default EventBus. This fragment is registered as a subscriber, so it
 * receives its own posts as well as any posted elsewhere, and toNewClassifyList then moves or
 * clears the highlight by matching typeCode. Registration happens in onCreateView and is undone in
 * onDestroyView.
 */
package com.fendevik.module_old.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.AppMallClassifyGridAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.entity.AppMallClassifyEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppmallClassifyFragment extends BaseFragment {
    private View inflate;
    private GridView mFragment_App_Gv;
    private List<AppMallClassifyEntity> applicationClassifyEntities;
    private AppMallClassifyGridAdapter adapter;
    /**
     * Remembers the last selected entry, so a second tap on the same category is recognised as
     * deselecting it.
     */
    private AppMallClassifyEntity entity=new AppMallClassifyEntity();

    public AppmallClassifyFragment() {
        // Gives the no-arg path an empty list, so the adapter and event handler get a list instead
        // of null.
        this.applicationClassifyEntities = new ArrayList<>();
    }

    /**
     * The list is supplied only through this constructor. The no-arg constructor leaves it empty.
     */
    @SuppressLint("ValidFragment")
    public AppmallClassifyFragment(List<AppMallClassifyEntity> applicationClassifyEntities) {
        this.applicationClassifyEntities = applicationClassifyEntities;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_appmall_classify, null);
        mFragment_App_Gv = inflate.findViewById(R.id.fragment_app_classify_gv);

        // The adapter is built before registering, because the event handler calls
        // adapter.setSelectPosition.
        adapter = new AppMallClassifyGridAdapter(getContext(), applicationClassifyEntities,this);
        mFragment_App_Gv.setAdapter(adapter);

        mFragment_App_Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(applicationClassifyEntities.get(position));
            }
        });

        // Registered last, after the adapter exists. Registering again without the matching
        // unregister in onDestroyView would make EventBus throw.
        EventBus.getDefault().register(this);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes the adapter. Example: tapping A selects A,
     * tapping A again clears the highlight, and tapping B then moves it to B.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toNewClassifyList(AppMallClassifyEntity appMallClassifyEntity) {

        // equals is called on the incoming typeCode, so a posted entry with a null typeCode throws
        // here.
        if (appMallClassifyEntity.getTypeCode().equals(entity.getTypeCode())) {
            adapter.setSelectPosition(-1);
            entity=new AppMallClassifyEntity();
        } else {
            entity=appMallClassifyEntity;
            // Each non-matching entry before a match sets -1, and a match sets its index and
            // stops. An entry whose code is not in this list leaves the position at -1.
            for (int i = 0; i < applicationClassifyEntities.size(); i++) {
                AppMallClassifyEntity entity = applicationClassifyEntities.get(i);
                if (appMallClassifyEntity.getTypeCode().equals(entity.getTypeCode())) {
                    adapter.setSelectPosition(i);
                    break;
                } else {
                    adapter.setSelectPosition(-1);
                }
            }
        }
    }
}
