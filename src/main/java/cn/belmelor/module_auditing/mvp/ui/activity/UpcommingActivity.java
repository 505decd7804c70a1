/*
 * Shows the auditing to-do list in a pull-to-refresh list and opens the matching review screen
 * when an entry is tapped. Dagger injection supplies the presenter and adapter, then initData
 * binds the views, wires refresh and load-more to the presenter's getUpcomingList(true/false),
 * attaches the adapter and starts an automatic refresh. The presenter reports back through the
 * View contract: hideLoading ends both refresh and load-more animations, loadFinish marks the end
 * of paging, and showEmpty switches between the list and a placeholder. An event-bus message
 * tagged upcomingRefresh starts the same refresh from elsewhere in the app.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.di.component.DaggerUpcommingComponent;
import cn.belmelor.module_auditing.di.module.UpcommingModule;
import cn.belmelor.module_auditing.mvp.contract.UpcommingContract;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;
import cn.belmelor.module_auditing.mvp.presenter.UpcommingPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.UpcomingListAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import javax.inject.Inject;

import com.fendevik.module_old.utils.Util;
import me.jessyan.armscomponent.commonsdk.utils.Utils;

import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     desc   : 待办列表
 * </pre>
 */

@Route(path = "/audit/Upcoming")
public class UpcommingActivity extends BaseActivity<UpcommingPresenter> implements UpcommingContract.View {

    @BindView(R.id.upcomming_toolbar_title_tv1)
    TextView upcommingToolbarTitleTv;
    @BindView(R.id.upcomming_toolbar_back_iv1)
    ImageView upcommingToolbarBackIv;
    /**
     * Placeholder layout, made visible by showEmpty(false) in place of the list.
     */
    @BindView(R.id.ll_upcoming_default)
    LinearLayout llUpcomingDefault;
    @BindView(R.id.rv_upcomming)
    RecyclerView rvUpcomming;
    @BindView(R.id.srl_upcoming)
    SmartRefreshLayout srlUpcoming;
    @BindView(R.id.tv_upcoming_complete)
    TextView tvUpcomingComplete;

    /**
     * Supplied by injection. Both click listeners index its data list by position, so it must be
     * the same adapter that is set on rvUpcomming.
     */
    @Inject
    UpcomingListAdapter adapter;

    /**
     * Builds the component with this activity passed to UpcommingModule as the contract View, then
     * injects mPresenter and adapter. This must have run before initData, which dereferences both
     * fields.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerUpcommingComponent
                .builder()
                .appComponent(appComponent)
                .upcommingModule(new UpcommingModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Styles the title bar through the shared helper, then returns the layout id for the base
        // activity to inflate.
        Util.setTitleBarWhiteTextBlack(this);
        return R.layout.activity_upcomming1;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Fills the @BindView fields; every view access below depends on this having run first.
        ButterKnife.bind(this);

        // Sets the message text shown when no work remains.
        tvUpcomingComplete.setText("您已完成所有工作\n给自己点个赞吧\\(^o^)/");

        // Both gestures are enabled. Refresh asks the presenter for the first page (true), and
        // load more asks for the next page (false).
        srlUpcoming.setEnableLoadMore(true);
        srlUpcoming.setEnableRefresh(true);
        srlUpcoming.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Clears any end-of-list state set earlier by loadFinish before the next page is
                // requested.
                srlUpcoming.setNoMoreData(false);
                //上拉加载
                mPresenter.getUpcomingList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getUpcomingList(true);
            }
        });

        // 绑定adapter
        ArmsUtils.configRecyclerView(rvUpcomming, new LinearLayoutManager(getApplicationContext()));
        // The adapter is attached before the first load, so the data delivered by the presenter
        // has a list to appear in.
        rvUpcomming.setAdapter(adapter);
        // Triggers the refresh animation and the onRefresh callback, so the first page loads
        // without a separate fetch call. It must come after the listener and the adapter are set.
        srlUpcoming.autoRefresh();

        // 模块跳转case
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the entry from the activity's adapter field through the outer-class
                // reference, because the callback parameter with the same name shadows it.
                UpcomingListEntity upcomingListEntity = UpcommingActivity.this.adapter.getData().get(position);
                String typeCode = upcomingListEntity.getTypeCode();
                // Every handled type opens /audit/twoTab with the entry's target id. The type code
                // and counts choose which AuditTwoTabActivity mode is passed.
                switch (typeCode) {
                    case "BOOKCARD":
                        // For book cards, a zero newCount opens the comment mode and any other
                        // value opens the card mode. hasComment is true whenever waitCount is
                        // non-zero. For example, newCount 0 and waitCount 3 give CARD_COMMENT with
                        // hasComment true.
                        if (upcomingListEntity.getNewCount() == 0) {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.CARD_COMMENT)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        } else {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.CARD)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        }
                        break;
                    case "GROUP":
                        // Groups follow the same rule. For example, newCount 2 and waitCount 0
                        // give GROUP with hasComment false.
                        if (upcomingListEntity.getNewCount() == 0) {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.GROUP_COMMENT)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        } else {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.GROUP)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        }
                        break;
                    case "QA":
                        // QA, VOTE and ARTICLE pass only the target id and a fixed mode through
                        // the shared two-int helper, with no hasComment extra.
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.QA);
                        break;
                    case "VOTE":
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.VOTE);
                        break;
                    case "ARTICLE":
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.ARTICLE);
                        break;
                    // Unrecognised type codes are ignored, and the tap does nothing.
                    default:
                        break;
                }
            }
        });

        // 模块跳转case
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UpcomingListEntity upcomingListEntity = UpcommingActivity.this.adapter.getData().get(position);
                String typeCode = upcomingListEntity.getTypeCode();
                switch (typeCode) {
                    case "BOOKCARD":
                        // Same choice as the child-click case: newCount 5 opens CARD, and
                        // hasComment follows waitCount.
                        if (upcomingListEntity.getNewCount() == 0) {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.CARD_COMMENT)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        } else {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.CARD)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        }
                        break;
                    case "GROUP":
                        // Same group rule as above: a zero newCount opens GROUP_COMMENT, otherwise
                        // GROUP.
                        if (upcomingListEntity.getNewCount() == 0) {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.GROUP_COMMENT)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        } else {
                            ARouter.getInstance().build("/audit/twoTab")
                                    .withInt("param1", upcomingListEntity.getTargetId())
                                    .withInt("param2", AuditTwoTabActivity.GROUP)
                                    .withBoolean("hasComment",upcomingListEntity.getWaitCount() == 0?false:true)
                                    .navigation(UpcommingActivity.this);
                        }
                        break;
                    case "QA":
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.QA);
                        break;
                    case "VOTE":
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.VOTE);
                        break;
                    case "ARTICLE":
                        Utils.navigationWithDoubleInt(UpcommingActivity.this, "/audit/twoTab",upcomingListEntity.getTargetId(),AuditTwoTabActivity.ARTICLE);
                        break;
                    // Unknown type codes are ignored here as well.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Does nothing. The refresh header and footer animations, started by the gestures or
     * autoRefresh, act as the progress indicator.
     */
    @Override
    public void showLoading() {

    }

    /**
     * Finishes both animations, so one call ends whichever kind of load was running.
     */
    @Override
    public void hideLoading() {
        srlUpcoming.finishLoadMore();
        srlUpcoming.finishRefresh();
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Fails fast on a null message before showing it in a snackbar.
        Preconditions.checkNotNull(message);
        ArmsUtils.snackbarText(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
        // Fails fast on a null intent before starting the activity through the framework helper.
        Preconditions.checkNotNull(intent);
        ArmsUtils.startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    /**
     * Bound to the toolbar back arrow, and closes the screen.
     */
    @OnClick(R.id.upcomming_toolbar_back_iv1)
    public void onViewClicked() {
        killMyself();
    }

    /**
     * Called when no further pages exist, so the footer shows the end-of-data state until
     * onLoadMore clears it.
     */
    @Override
    public void loadFinish() {
        srlUpcoming.setNoMoreData(true);
    }

    /**
     * A true argument shows the list and hides the placeholder, and false does the opposite. For
     * example, showEmpty(false) leaves only llUpcomingDefault visible.
     */
    @Override
    public void showEmpty(boolean show) {
        if (show) {
            llUpcomingDefault.setVisibility(View.GONE);
            rvUpcomming.setVisibility(View.VISIBLE);
        } else {
            llUpcomingDefault.setVisibility(View.VISIBLE);
            rvUpcomming.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a message tagged upcomingRefresh is posted on the event bus. The string payload is
     * ignored, and the list reloads from the first page through onRefresh.
     */
    @Subscriber(tag = "upcomingRefresh")
    public void refreshData(String str) {
        srlUpcoming.autoRefresh();
    }

}
