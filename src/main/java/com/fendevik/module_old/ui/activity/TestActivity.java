/*
 * Hosts a LiveCommunicationFragment in the test container. Any fragment restored into that
 * container is removed in the same transaction that adds the new one, so recreation from saved
 * state never leaves two copies stacked there.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.fragment.LiveCommunicationFragment;

public class TestActivity extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        LinearLayout test= (LinearLayout) findViewById(R.id.test);
        FragmentTransaction fm=getSupportFragmentManager().beginTransaction();
        // Restored fragments are matched by container id, so other fragments in the manager are
        // left alone.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.test) {
                fm.remove(restored);
            }
        }
        LiveCommunicationFragment liveCommunicationFragment=new LiveCommunicationFragment();
        fm.add(R.id.test,liveCommunicationFragment);
        fm.commit();
    }
}
