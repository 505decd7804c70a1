/*
 * Hosts two MessageFragment tabs, system (type 0) and service (type 1), in one container and
 * switches between them by hiding and showing instead of replacing. Two notification ids arrive in
 * the launching intent. When the user leaves through the toolbar back icon or the back key,
 * homeReaderMsg checks both fragments' readBeans and returns as extras each id it finds there.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.MessageEntity;
import com.fendevik.module_old.ui.fragment.MessageFragment;
import com.fendevik.module_old.utils.Util;

/**
 * 消息
 */

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageSystemTv, messageServiceTv, messageToolbarTitleTv;
    private ImageView messageToolbarBackIv, messageToolbarSearchIv;
    private View messageSystemView, messageServiceView;
    private FrameLayout messageFragmentFl;
    /**
     * Both stay -1 when the intent has no such extra.
     */
    private int notifyId1 = -1;
    private int notifyId2 = -1;
    private FragmentManager fragmentManager;
    /**
     * currentFragment tracks the visible tab, so tapping the tab that is already active commits
     * nothing.
     */
    private MessageFragment systemMessageFragment, serviceMessageFragment, currentFragment;
    private boolean oneRead=false,twoRead=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_message);
        assignViews();
        // The system tab starts selected, matching the fragment that openFragment shows.
        messageSystemTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
        messageSystemView.setVisibility(View.VISIBLE);
        openFragment();
        setOnclick();
        Intent intent = getIntent();
        notifyId1 = intent.getIntExtra("notifyId1", -1);
        notifyId2 = intent.getIntExtra("notifyId2", -1);
        Log.i("test",notifyId1+"----"+notifyId2);
    }

    private void openFragment() {
        // Both fragments are looked up by the tags "system" and "service" before any are created,
        // so after recreation the restored instances are reused instead of being added twice.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        systemMessageFragment = messageFragment(transaction, "system", 0);
        serviceMessageFragment = messageFragment(transaction, "service", 1);
        transaction.show(systemMessageFragment);
        transaction.hide(serviceMessageFragment);
        transaction.commit();
        currentFragment = systemMessageFragment;
    }

    /** The fragment restored under the tag, or a new one of the type added in the transaction. */
    private MessageFragment messageFragment(FragmentTransaction transaction, String tag, int type) {
        MessageFragment fragment = (MessageFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new MessageFragment();
            Bundle b = new Bundle();
            b.putInt("type", type);
            fragment.setArguments(b);
            transaction.add(R.id.message_fragment_fl, fragment, tag);
        }
        return fragment;
    }


    private void assignViews() {
        messageToolbarTitleTv = (TextView) findViewById(R.id.message_toolbar_title_tv);
        messageToolbarBackIv = (ImageView) findViewById(R.id.message_toolbar_back_iv);
        messageToolbarSearchIv = (ImageView) findViewById(R.id.message_toolbar_search_iv);
        messageSystemTv = (TextView) findViewById(R.id.message_system_tv);
        messageSystemView = findViewById(R.id.message_system_view);
        messageServiceTv = (TextView) findViewById(R.id.message_service_tv);
        messageServiceView = findViewById(R.id.message_service_view);
        messageFragmentFl = (FrameLayout) findViewById(R.id.message_fragment_fl);
    }

    private void setOnclick() {
        messageSystemTv.setOnClickListener(this);
        messageToolbarBackIv.setOnClickListener(this);
        messageServiceTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab tap updates both labels and underlines, but the transaction is committed only
        // when the tapped tab is not already current.
        int id = v.getId();
        if (id == R.id.message_service_tv) {
            messageServiceTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            messageServiceView.setVisibility(View.VISIBLE);
            messageSystemTv.setTextColor(getResources().getColor(R.color.main_tab_tv_normal));
            messageSystemView.setVisibility(View.GONE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != serviceMessageFragment) {
                transaction.hide(systemMessageFragment);
                transaction.show(serviceMessageFragment);
                transaction.commit();
                currentFragment = serviceMessageFragment;
            }
        } else if (id == R.id.message_system_tv) {
            messageSystemTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            messageSystemView.setVisibility(View.VISIBLE);
            messageServiceTv.setTextColor(getResources().getColor(R.color.main_tab_tv_normal));
            messageServiceView.setVisibility(View.GONE);
            FragmentTransaction transaction1 = fragmentManager.beginTransaction();
            if (currentFragment != systemMessageFragment) {
                transaction1.hide(serviceMessageFragment);
                transaction1.show(systemMessageFragment);
                transaction1.commit();
                currentFragment = systemMessageFragment;
            }
        } else if (id == R.id.message_toolbar_back_iv) {
            // homeReaderMsg runs before finish so the result is in place when the activity closes.
            homeReaderMsg();
            finish();
        }
    }

    /**
     * Always sets RESULT_OK. An id is put only if a bean with that notifyId is in either
     * fragment's readBeans, and finding it in both just writes the same extra again. Example:
     * notifyId1 7 read in the service tab and notifyId2 9 read nowhere gives an intent holding
     * only notifyId1 = 7.
     */
    private void homeReaderMsg() {
        Intent intent = new Intent();
        for (MessageEntity.RecordListBean bean : systemMessageFragment.readBeans) {
            if (bean.getNotifyId() == notifyId1) {
                intent.putExtra("notifyId1", notifyId1);
            }
            if (bean.getNotifyId() == notifyId2) {
                intent.putExtra("notifyId2", notifyId2);
            }
        }
        for (MessageEntity.RecordListBean bean : serviceMessageFragment.readBeans) {
            if (bean.getNotifyId() == notifyId1) {
                intent.putExtra("notifyId1", notifyId1);
            }
            if (bean.getNotifyId() == notifyId2) {
                intent.putExtra("notifyId2", notifyId2);
            }
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // Runs before super so the result is set before the activity finishes.
        homeReaderMsg();
        super.onBackPressed();
    }
}
