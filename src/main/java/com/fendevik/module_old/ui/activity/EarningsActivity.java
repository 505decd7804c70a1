/*
 * Earnings screen with four tabs (book, works, admiration, task), each backed by its own
 * EarningsFragment in one shared container. onCreate binds the views and click listeners, then
 * initFragment adds all four fragments hidden and shows the one picked by the intent's "type"
 * extra, highlighting its tab. After that, onClick swaps the visible fragment with hide/show,
 * restyles the tabs and tracks the active fragment in currentFragment. Every tab selection, at
 * start or on click, reports a "click_view_gains" event with the stored token and a tab number
 * from 1 to 4.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.RedBookBuried;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.EarningsFragment;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 带收益列表页面
 */

public class EarningsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout earningsBookRl;
    private TextView earningsBookTv;
    private View earningsBookView;
    private RelativeLayout earningsWorksRl;
    private TextView earningsWorksTv;
    private View earningsWorksView;
    private RelativeLayout earningsAdmirationRl;
    private TextView earningsAdmirationTv;
    private View earningsAdmirationView;
    private RelativeLayout earningsTaskRl;
    private TextView earningsTaskTv;
    private View earningsTaskView;
    private ImageView earningsBack;
    private LinearLayout earningsFragment;

    /**
     * Holds the four fragments in a fixed order: book, works, admiration, task. onClick picks them
     * by index 0 to 3, so this order and the adds in initFragment must stay in step.
     */
    private ArrayList<EarningsFragment> fragments;
    private FragmentManager supportFragmentManager;
    private FragmentTransaction transaction;
    /**
     * The fragment now visible, which onClick hides before showing another. It stays null if the
     * type extra matched none of the four cases.
     */
    private EarningsFragment currentFragment;
    private boolean taskClick = false;
    private boolean wordClick = false;
    private boolean bookClick = false;
    private boolean admirationClick = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_earnings);
        // assignViews must run before setOnclick and initFragment, which both use the bound views.
        // supportFragmentManager is likewise set before initFragment begins its transaction on it.
        assignViews();
        setOnclick();
        supportFragmentManager = getSupportFragmentManager();
        initFragment();
    }

    private void setOnclick() {
        earningsBookRl.setOnClickListener(this);
        earningsTaskRl.setOnClickListener(this);
        earningsAdmirationRl.setOnClickListener(this);
        earningsWorksRl.setOnClickListener(this);
        earningsBack.setOnClickListener(this);
    }

    /**
     * Creates the four fragments, drops restored ones, adds all four hidden and shows one. All of
     * this happens in one transaction committed at the end, so the container never shows more than
     * one fragment.
     */
    private void initFragment() {
        EarningsFragment earningsBookFragment = new EarningsFragment(EarningsFragment.BOOK);
        EarningsFragment earningsWorksFragment = new EarningsFragment(EarningsFragment.WORK);
        EarningsFragment earningsAdmirationFragment = new EarningsFragment(EarningsFragment.ADMIRATION);
        EarningsFragment earningsTaskFragment = new EarningsFragment(EarningsFragment.TASK);
        fragments = new ArrayList<>();
        fragments.add(earningsBookFragment);
        fragments.add(earningsWorksFragment);
        fragments.add(earningsAdmirationFragment);
        fragments.add(earningsTaskFragment);
        transaction = supportFragmentManager.beginTransaction();
        // Fragments restored into the container after recreation are removed so only these four remain.
        List<Fragment> restoredFragments = supportFragmentManager.getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                // getId on a fragment returns the container id it was added to, so only fragments
                // inside earnings_fragment match. Entries in the returned list can be null, hence
                // the null check.
                if (restored != null && restored.getId() == R.id.earnings_fragment) {
                    transaction.remove(restored);
                }
            }
        }
        transaction.add(R.id.earnings_fragment, earningsBookFragment);
        transaction.add(R.id.earnings_fragment, earningsWorksFragment);
        transaction.add(R.id.earnings_fragment, earningsAdmirationFragment);
        transaction.add(R.id.earnings_fragment, earningsTaskFragment);
        // A missing extra falls back to BOOK. A value matching none of the cases leaves every
        // fragment hidden, no tab highlighted and currentFragment null.
        int type = getIntent().getIntExtra("type", EarningsFragment.BOOK);
        // Hiding all four first means only the fragment shown in the switch below is visible.
        transaction.hide(earningsBookFragment);
        transaction.hide(earningsWorksFragment);
        transaction.hide(earningsAdmirationFragment);
        transaction.hide(earningsTaskFragment);
        // The number sent with each event identifies the tab: 1 book, 2 works, 3 admiration, 4
        // task. onClick sends the same numbers.
        switch (type) {
            case EarningsFragment.BOOK:
                //书袁事件打点
                RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 1);
                bookClick = true;
                currentFragment = earningsBookFragment;
                transaction.show(earningsBookFragment);
                earningsBookTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                earningsBookView.setVisibility(View.VISIBLE);
                break;
            case EarningsFragment.WORK:
                //稿费页面事件打点
                RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 2);
                wordClick = true;
                currentFragment = earningsWorksFragment;
                transaction.show(earningsWorksFragment);
                earningsWorksTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                earningsWorksView.setVisibility(View.VISIBLE);
                break;
            case EarningsFragment.ADMIRATION:
                //赞赏页面事件打点
                RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 3);
                admirationClick = true;
                currentFragment = earningsAdmirationFragment;
                transaction.show(earningsAdmirationFragment);
                earningsAdmirationTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                earningsAdmirationView.setVisibility(View.VISIBLE);
                break;
            case EarningsFragment.TASK:
                //任务奖励事件打点
                RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(),"token"),"click_view_gains",4);
                taskClick = true;
                currentFragment = earningsTaskFragment;
                transaction.show(earningsTaskFragment);
                earningsTaskTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                earningsTaskView.setVisibility(View.VISIBLE);
                break;
        }
        // None of the remove, add, hide or show calls above take effect until this commit, which
        // applies them together.
        transaction.commit();
    }

    /**
     * Looks up each tab's container, label and underline view by id in activity_earnings. The
     * casts assume the layout uses those widget types.
     */
    private void assignViews() {
        earningsBack = (ImageView) findViewById(R.id.earnings_back);
        earningsBookRl = (RelativeLayout) findViewById(R.id.earnings_book_rl);
        earningsBookTv = (TextView) findViewById(R.id.earnings_book_tv);
        earningsBookView = findViewById(R.id.earnings_book_view);
        earningsWorksRl = (RelativeLayout) findViewById(R.id.earnings_works_rl);
        earningsWorksTv = (TextView) findViewById(R.id.earnings_works_tv);
        earningsWorksView = findViewById(R.id.earnings_works_view);
        earningsAdmirationRl = (RelativeLayout) findViewById(R.id.earnings_admiration_rl);
        earningsAdmirationTv = (TextView) findViewById(R.id.earnings_admiration_tv);
        earningsAdmirationView = findViewById(R.id.earnings_admiration_view);
        earningsTaskRl = (RelativeLayout) findViewById(R.id.earnings_task_rl);
        earningsTaskTv = (TextView) findViewById(R.id.earnings_task_tv);
        earningsTaskView = findViewById(R.id.earnings_task_view);
        earningsFragment = (LinearLayout) findViewById(R.id.earnings_fragment);
    }

    /**
     * Every click first returns all four tabs to the normal color and hides their underlines, then
     * restyles only the clicked tab. The reset runs before the id check, so the back button also
     * clears the highlight before finishing.
     */
    @Override
    public void onClick(View view) {
        earningsBookTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        earningsBookView.setVisibility(View.GONE);
        earningsWorksTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        earningsWorksView.setVisibility(View.GONE);
        earningsAdmirationTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        earningsAdmirationView.setVisibility(View.GONE);
        earningsTaskTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        earningsTaskView.setVisibility(View.GONE);

        // library module resource ids are not constant, so no switch here
        int id = view.getId();
        if (id == R.id.earnings_book_rl) {
            bookClick = true;
            RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 1);
            earningsBookTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            earningsBookView.setVisibility(View.VISIBLE);
            // The fragments are compared by reference. Tapping the tab that is already active
            // skips the transaction but still sends the event and reapplies the highlight.
            if (currentFragment != fragments.get(0)) {
                // The old fragment is hidden and the new one shown without removing anything, so
                // each fragment keeps its view and state across tab switches.
                supportFragmentManager.beginTransaction().hide(currentFragment).hide(currentFragment).show(fragments.get(0)).commit();
                currentFragment = fragments.get(0);
            }
        } else if (id == R.id.earnings_works_rl) {
            wordClick = true;
            RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 2);
            earningsWorksTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            earningsWorksView.setVisibility(View.VISIBLE);
            if (currentFragment != fragments.get(1)) {
                supportFragmentManager.beginTransaction().hide(currentFragment).hide(currentFragment).show(fragments.get(1)).commit();
                currentFragment = fragments.get(1);
            }
        } else if (id == R.id.earnings_admiration_rl) {
            admirationClick = true;
            RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token"), "click_view_gains", 3);
            earningsAdmirationTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            earningsAdmirationView.setVisibility(View.VISIBLE);
            if (currentFragment != fragments.get(2)) {
                supportFragmentManager.beginTransaction().hide(currentFragment).hide(currentFragment).show(fragments.get(2)).commit();
                currentFragment = fragments.get(2);
            }
        } else if (id == R.id.earnings_task_rl) {
            taskClick = true;
            RedBookBuried.getInstance().earningsBuried(SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(),"token"),"click_view_gains",4);
            earningsTaskTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            earningsTaskView.setVisibility(View.VISIBLE);
            if (currentFragment != fragments.get(3)) {
                supportFragmentManager.beginTransaction().hide(currentFragment).hide(currentFragment).show(fragments.get(3)).commit();
                currentFragment = fragments.get(3);
            }
        } else if (id == R.id.earnings_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
