/*
 * Shows an audit screen chosen by the int extras param2 (screen type) and param1 (app id), plus
 * the boolean hasComment. Card and group types get two tabs, each backed by a fragment obtained
 * through ARouter and added to fl_content, with one shown and the other hidden; the comment
 * variants start on the second tab. The question-and-answer type shows a single fragment with the
 * tab strip and batch button hidden, while vote and article forward to another route and close
 * this activity. Tab clicks swap the visible fragment, the batch button toggles batch mode in both
 * fragments, and showCircle events set the red dot, which a click on the second tab clears.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.di.component.DaggerAuditTwoTabComponent;
import cn.belmelor.module_auditing.di.module.AuditTwoTabModule;
import cn.belmelor.module_auditing.mvp.contract.AuditTwoTabContract;
import cn.belmelor.module_auditing.mvp.presenter.AuditTwoTabPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;

import com.fendevik.module_old.utils.Util;
import me.jessyan.armscomponent.commonsdk.utils.Utils;

import org.simple.eventbus.Subscriber;

/**
 * ================================================
 * Description:双tab页面的样式
 * <p>
 * ================================================
 */
@Route(path = "/audit/twoTab")
public class AuditTwoTabActivity extends BaseActivity<AuditTwoTabPresenter> implements AuditTwoTabContract.View {
    @BindView(R.id.twotab_toolbar_title_tv)
    TextView twotabToolbarTitleTv;
    @BindView(R.id.twotab_toolbar_back_iv)
    ImageView twotabToolbarBackIv;
    @BindView(R.id.tv_twotab_batch)
    TextView tvTwotabBatch;
    @BindView(R.id.tv_tab1)
    TextView tvTab1;
    @BindView(R.id.view_line1)
    View viewLine1;
    @BindView(R.id.tv_tab2)
    TextView tvTab2;
    @BindView(R.id.view_line2)
    View viewLine2;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ll_twoTab)
    LinearLayout llTwoTab;
    @BindView(R.id.view_audit_two)
    View viewAuditTwo;

    @BindView(R.id.view_circle)
    View viewCircle;

    /**
     * Read from the param1 extra and passed as the app id to every fragment and route this screen
     * opens.
     */
    private int appId;
    /**
     * True while batch mode is on; each click on the batch button flips it.
     */
    private boolean isBatch;
    /**
     * Read from the hasComment extra; when true, the two-tab setups show viewCircle at start.
     */
    private boolean hasComment;
    /**
     * One of the type constants below, read from param2; it picks the setup in initData and, for
     * CARD_COMMENT and GROUP_COMMENT, makes the second tab open first.
     */
    private int screenType;
    /**
     * CARD and CARD_COMMENT both use the card setup, and GROUP and GROUP_COMMENT both use the
     * group setup.
     */
    public static final int GROUP = 1;
    public static final int CARD = 2;
    public static final int VOTE = 3;
    public static final int ARTICLE = 4;
    public static final int QA = 5;
    public static final int CARD_COMMENT = 7;
    public static final int GROUP_COMMENT = 8;

    /**
     * Latch for showCircle, set after the first event it handles so that every later event is
     * ignored.
     */
    private boolean isShowing;
    /**
     * The fragment now shown in fl_content; tab clicks compare against it to skip a transaction
     * when that tab is already active.
     */
    private BaseFragment currentFragment;
    /**
     * Holds the two tab fragments in tab order once addFragment runs; it stays empty for the
     * question-and-answer screen.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app-wide component and a module wrapping this view, then
        // injects this activity's dependencies.
        DaggerAuditTwoTabComponent
                .builder()
                .appComponent(appComponent)
                .auditTwoTabModule(new AuditTwoTabModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Applies the title bar style, then returns the layout id for the base class to use.
        Util.setTitleBarWhiteTextBlack(this);
        return R.layout.activity_audit_two_tab;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Binding must come first, because the next line and every setup method use bound views.
        ButterKnife.bind(this);
        // Hidden by default; only initQa shows it.
        viewAuditTwo.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        screenType = bundle.getInt("param2");
        appId = bundle.getInt("param1");
        hasComment = bundle.getBoolean("hasComment");
        // A value that matches no case leaves the layout as inflated, with no fragment added.
        switch (screenType) {
            case GROUP:
                initGroup();
                break;
            case CARD:
                initCard();
                break;
            case VOTE:
                initVote();
                break;
            case ARTICLE:
                initArticle();
                break;
            case QA:
                initQa();
                break;
            case CARD_COMMENT:
                initCard();
                break;
            case GROUP_COMMENT:
                initGroup();
                break;
        }
    }

    private void initVote() {
        // Opens the vote route with the app id and closes this activity, so this screen is never
        // shown for votes.
        Utils.navigationWithInt(this, "/old/vote", appId);
        this.finish();
    }

    private void initArticle() {
        // Same forwarding as initVote, to the article audit route.
        Utils.navigationWithInt(this, "/audit/article", appId);
        this.finish();
    }

    private void initGroup() {
        // Both tabs use the same group fragment route and differ only in topicType: TOPIC for the
        // first tab and COMMENT for the second.
        BaseFragment fragment1 = (BaseFragment) ARouter.getInstance()
                .build("/audit/group")
                .withInt("appId", appId)
                .withString("topicType", "TOPIC")
                .navigation();
        BaseFragment fragment2 = (BaseFragment) ARouter.getInstance()
                .build("/audit/group")
                .withInt("appId", appId)
                .withString("topicType", "COMMENT")
                .navigation();
        addFragment(fragment1, fragment2);
        twotabToolbarTitleTv.setText("读者圈审核");
        tvTab1.setText("待审核的新动态");

        //增加红点
        if (hasComment) {
            viewCircle.setVisibility(View.VISIBLE);
        }
        //直接进入第二个tab
        if (screenType == GROUP_COMMENT) {
            // addFragment has already shown the second fragment for this type; these lines make
            // the tab strip match by highlighting tab 2 and hiding the dot.
            tvTab2.setTextColor(getResources().getColor(R.color.main_tab_text_select));
            tvTab1.setTextColor(getResources().getColor(R.color.text_grey));
            viewLine2.setVisibility(View.VISIBLE);
            viewLine1.setVisibility(View.GONE);
            viewCircle.setVisibility(View.GONE);
        }
    }

    /**
     * The order counts: fragment1 becomes tab 1 and fragment2 tab 2, matching the indexes used in
     * onViewClicked.
     */
    private void addFragment(BaseFragment fragment1, BaseFragment fragment2) {
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // After a restore, the fragment manager may already hold fragments in fl_content; removing
        // them in the same transaction keeps old and new fragments from stacking in the container.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.fl_content) {
                tx.remove(restored);
            }
        }
        // Both fragments are added once and then toggled with show and hide, so each keeps its
        // state across tab switches.
        tx.add(R.id.fl_content, fragmentList.get(0));
        tx.add(R.id.fl_content, fragmentList.get(1));
        //评论类型先显示第二个tab
        if (screenType == CARD_COMMENT || screenType == GROUP_COMMENT) {
            // Example: screenType 7 (CARD_COMMENT) hides the card fragment, shows the card comment
            // fragment and makes it currentFragment.
            tx.hide(fragmentList.get(0));
            tx.show(fragmentList.get(1));
            tx.commit();
            currentFragment = fragmentList.get(1);
        } else {
            tx.hide(fragmentList.get(1));
            tx.show(fragmentList.get(0));
            tx.commit();
            currentFragment = fragmentList.get(0);
        }


    }

    private void initQa() {
        // The single-fragment screen shows viewAuditTwo, which initData hid.
        viewAuditTwo.setVisibility(View.VISIBLE);
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/old/qa")
                .withInt("appId", appId)
                .navigation();
        // Same restore cleanup as addFragment, but this fragment is not put in fragmentList, so
        // the tab and batch code has nothing to act on.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.fl_content) {
                tx.remove(restored);
            }
        }
        tx.add(R.id.fl_content, fragment);
        tx.commit();
        llTwoTab.setVisibility(View.GONE);
        tvTwotabBatch.setVisibility(View.GONE);
        twotabToolbarTitleTv.setText("问答审核");
    }

    private void initCard() {
        // Unlike the group setup, the two card tabs come from separate routes.
        BaseFragment fragment1 = (BaseFragment) ARouter.getInstance()
                .build("/audit/card")
                .withInt("appId", appId)
                .navigation();
        BaseFragment fragment2 = (BaseFragment) ARouter.getInstance()
                .build("/audit/cardComment")
                .withInt("appId", appId)
                .navigation();
        addFragment(fragment1, fragment2);
        twotabToolbarTitleTv.setText("卡片审核");
        tvTab1.setText("待审核的新卡片");
        //增加红点
        if (hasComment) {
            viewCircle.setVisibility(View.VISIBLE);
        }
        //直接进入第二个tab
        if (screenType == CARD_COMMENT) {
            tvTab2.setTextColor(getResources().getColor(R.color.main_tab_text_select));
            tvTab1.setTextColor(getResources().getColor(R.color.text_grey));
            viewLine2.setVisibility(View.VISIBLE);
            viewLine1.setVisibility(View.GONE);
            viewCircle.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMessage(@NonNull String message) {
        // Throws on a null message before it is shown in a snackbar.
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * The four ids match the click listeners the view binding attaches.
     */
    @OnClick({R.id.tv_tab1, R.id.tv_tab2, R.id.twotab_toolbar_back_iv, R.id.tv_twotab_batch})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_tab1) {
            // The labels are recolored and the underline moved even when this tab is already
            // active; only the fragment swap is skipped.
            tvTab1.setTextColor(getResources().getColor(R.color.main_tab_text_select));
            tvTab2.setTextColor(getResources().getColor(R.color.text_grey));
            viewLine1.setVisibility(View.VISIBLE);
            viewLine2.setVisibility(View.GONE);
            if (currentFragment != fragmentList.get(0)) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.show(fragmentList.get(0));
                tx.hide(fragmentList.get(1));
                tx.commit();
                currentFragment = fragmentList.get(0);
            }
        } else if (id == R.id.tv_tab2) {
            tvTab2.setTextColor(getResources().getColor(R.color.main_tab_text_select));
            tvTab1.setTextColor(getResources().getColor(R.color.text_grey));
            viewLine2.setVisibility(View.VISIBLE);
            viewLine1.setVisibility(View.GONE);
            //取消小红点
            viewCircle.setVisibility(View.GONE);
            // Switching to tab 2 shows the second fragment and hides the first in one committed
            // transaction.
            if (currentFragment != fragmentList.get(1)) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.show(fragmentList.get(1));
                tx.hide(fragmentList.get(0));
                tx.commit();
                currentFragment = fragmentList.get(1);
            }
        } else if (id == R.id.twotab_toolbar_back_iv) {
            killMyself();
        } else if (id == R.id.tv_twotab_batch) {
            //批量操作
            isBatch = !isBatch;
            // Example: the first click sets isBatch to true and the label to 取消; the next click
            // sets it back to false and 批量.
            if (isBatch) {
                tvTwotabBatch.setText("取消");
            } else {
                tvTwotabBatch.setText("批量");
            }
            //告知Fragment当前状态
            for (BaseFragment baseFragment : fragmentList) {
                // Each fragment receives "all" when batch mode turns on and an empty string when
                // it turns off, through BaseFragment.setData.
                if (isBatch) {
                    baseFragment.setData("all");
                } else {
                    baseFragment.setData("");
                }
            }
        }
    }

    /**
     * 显示小红点
     * true:显示
     * false:不显示
     *
     * @param show
     */
    @Subscriber(tag = "showCircle")
    public void showCircle(boolean show) {
        // Only the first event after creation has any effect; later ones return here.
        if (isShowing) {
            return;
        }
        // false always hides the dot; true shows it unless the screen opened on the second tab
        // (CARD_COMMENT or GROUP_COMMENT), where it is hidden instead.
        if (!show) {
            //不显示
            viewCircle.setVisibility(View.GONE);
        } else {
            //显示
            if ((screenType == CARD_COMMENT || screenType == GROUP_COMMENT)) {
                //已在第二个tab，直接消除
                viewCircle.setVisibility(View.GONE);
            } else {
                viewCircle.setVisibility(View.VISIBLE);
            }
        }
        // Set whichever branch ran, so the latch closes on the first event even when that event
        // hid the dot.
        isShowing = true;
    }
}
