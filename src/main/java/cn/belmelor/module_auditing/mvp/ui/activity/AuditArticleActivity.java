/*
 * Screen that lists articles awaiting review in a list with pull-to-refresh and load-more, where
 * the user can pass or reject one article or a batch through the presenter; rejections take a
 * reason typed into AuditDialog. setupActivityComponent has Dagger inject the presenter and
 * adapter. initData reads appId from the launching intent, wires the refresh listeners and item
 * buttons, and starts the first load with autoRefresh. The isFresh and noLoadMore flags decide
 * whether showLoading opens a modal dialog and whether the no-more-data state survives the end of
 * a load. A batch toggle shows a selection bar, and an event bus subscriber keeps the select-all
 * icon in sync.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import android.content.DialogInterface;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.di.component.DaggerAuditArticleComponent;
import cn.belmelor.module_auditing.di.module.AuditArticleModule;
import cn.belmelor.module_auditing.mvp.contract.AuditArticleContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditArticleEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditArticlePresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditArticleAdapter;
import cn.belmelor.module_auditing.mvp.ui.dialog.AuditDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import me.jessyan.armscomponent.commonres.dialog.LoadingDialog;
import com.fendevik.module_old.utils.Util;
import me.jessyan.armscomponent.commonsdk.utils.CommonRefreshUtils;

import org.simple.eventbus.Subscriber;

/**
 * Reached through ARouter at this path; the launching intent must carry extras with an int under
 * "param", which initData reads.
 */
@Route(path = "/audit/article")
public class AuditArticleActivity extends BaseActivity<AuditArticlePresenter> implements AuditArticleContract.View {

    @BindView(R.id.audit_common_refresh)
    SmartRefreshLayout auditCommonRefresh;
    @BindView(R.id.audit_common_list)
    RecyclerView auditCommonList;
    @BindView(R.id.tv_twotab_batch)
    TextView tvTwotabBatch;
    @BindView(R.id.audit_common_audit_tv)
    TextView auditCommonAuditTv;
    @BindView(R.id.audit_common_nopass_tv)
    TextView auditCommonNopassTv;
    @BindView(R.id.hint_ll)
    LinearLayout hintLl;
    @BindView(R.id.hint_tv_hint)
    TextView hintTvHint;
    @BindView(R.id.hint_ll_refresh)
    LinearLayout hintLlRefresh;
    @Inject
    AuditArticleAdapter adapter;
    @BindView(R.id.audit_common_batch_iv)
    ImageView auditCommonBatchIv;
    @BindView(R.id.audit_common_batch_ll)
    LinearLayout auditCommonBatchLl;
    @BindView(R.id.twotab_toolbar_back_iv)
    ImageView twotabToolbarBackIv;
    Unbinder unbinder;

    /**
     * Passed with every list request from the refresh and load-more listeners.
     */
    private int appId;
    private LoadingDialog dialog;
    /**
     * Set by both refresh listeners just before a request so that the next showLoading skips the
     * modal dialog; showLoading always clears it again.
     */
    boolean isFresh;
    /**
     * noLoadMore is set once loadFinish reports the last page and cleared on refresh; while set,
     * hideLoading re-applies no-more-data from it.
     */
    private boolean noLoadMore, isLoadRefresh;

    /**
     * The module receives this activity as the view; inject fills the presenter and adapter that
     * initData then uses.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerAuditArticleComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .auditArticleModule(new AuditArticleModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        Util.setTitleBarWhiteTextBlack(this);
        return R.layout.activity_audit_article;

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // getExtras returns null when the intent carries no extras, which makes this line throw; a
        // bundle without "param" yields 0.
        appId = getIntent().getExtras().getInt("param");
        auditCommonRefresh.setEnableRefresh(true);
        auditCommonRefresh.setEnableLoadMore(true);
        auditCommonRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // isFresh leaves the load-more footer as the only progress indicator, with no
                // modal dialog.
                isFresh = true;
                isLoadRefresh = false;
                mPresenter.getAuditArticleList(false, appId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clearing both noLoadMore and the layout's no-more-data state first lets
                // load-more work again after a refresh, even if the last page had been reached
                // before.
                isFresh = true;
                isLoadRefresh = true;
                noLoadMore = false;
                auditCommonRefresh.setNoMoreData(false);
                mPresenter.getAuditArticleList(true, appId);
            }
        });
        ArmsUtils.configRecyclerView(auditCommonList, new LinearLayoutManager(getApplicationContext()));
        auditCommonList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final int id = view.getId();
                AuditDialog.Builder builder;
                if (id == R.id.btn_pass) {
                    mPresenter.auditArticle(AuditArticleActivity.this.adapter.getData().get(position),
                            1, "");
                } else if (id == R.id.btn_nopass) {
                    builder = new AuditDialog.Builder(AuditArticleActivity.this);
                    builder.setAuditCheckBoxShow(false);
                    builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mPresenter.auditArticle(AuditArticleActivity.this.adapter.getData().get(position),
                                                    2, builder.reason);
                                            dialog.dismiss();
                                        }
                                    });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }

            }
        });
        // autoRefresh goes through onRefresh above, so the first load uses the same flags as a
        // pull gesture and shows no modal dialog.
        auditCommonRefresh.autoRefresh();
    }

    @Override
    public void showLoading() {
        // Example: a pull or load-more sets isFresh, so only the layout's own indicator shows. A
        // load started without a gesture gets the blocking dialog, and a second call while that
        // dialog is showing does not open another.
        if (!isFresh && (dialog == null || !dialog.isShowing())) {
            dialog = new LoadingDialog(this, R.style.loadingdialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        // Cleared unconditionally so the flag covers only the one showLoading call that follows a
        // gesture.
        isFresh = false;
    }

    @Override
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Both indicators are finished because this method cannot tell which gesture, if any,
        // started the load.
        auditCommonRefresh.finishLoadMore();
        auditCommonRefresh.finishRefresh();
        if (noLoadMore)
            auditCommonRefresh.setNoMoreData(true);
    }

    @Override
    public void showMessage(@NonNull String message) {
        // checkNotNull throws on a null message before any snackbar is shown.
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
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog window stays attached to a destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }


    /**
     * One handler for six views. The hint's retry row reloads through autoRefresh, and the batch
     * icon calls setAll. The two bar buttons reject or pass the batch after a dialog, the toolbar
     * text toggles batch mode, and the back icon finishes the screen.
     */
    @OnClick({R.id.hint_ll_refresh, R.id.audit_common_batch_iv, R.id.audit_common_nopass_tv, R.id.audit_common_audit_tv, R.id.tv_twotab_batch, R.id.twotab_toolbar_back_iv})
    public void onViewClicked(View view) {

        int id = view.getId();
        AuditDialog.Builder builder;
        if (id == R.id.hint_ll_refresh) {
            auditCommonRefresh.autoRefresh();
        } else if (id == R.id.audit_common_batch_iv) {
            adapter.setAll();
        } else if (id == R.id.audit_common_nopass_tv) {
            builder = new AuditDialog.Builder(this);
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Batch rejection sends code 2 with the reason the dialog
                                    // holds at the moment confirm is tapped.
                                    mPresenter.auditBatchArticle(2, builder.reason);
                                    dialog.dismiss();
                                }
                            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (id == R.id.audit_common_audit_tv) {
            toBatchAuditDialog();
        } else if (id == R.id.tv_twotab_batch) {
            // The adapter's batch flag is the state of record; the label and the batch bar are
            // switched to match it.
            if (adapter.isBatch()) {
                adapter.setBatch(false);
                tvTwotabBatch.setText("批量");
                auditCommonBatchLl.setVisibility(View.GONE);
            } else {
                adapter.setBatch(true);
                tvTwotabBatch.setText("取消");
                auditCommonBatchLl.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.twotab_toolbar_back_iv) {
            killMyself();
        }
    }

    @Override
    public void loadFinish() {
        // The flag is set as well as the layout so the state outlives the end of this load; only
        // onRefresh clears both.
        noLoadMore = true;
        auditCommonRefresh.setNoMoreData(true);
    }

    @Override
    public void showEmpty(boolean isHide) {
        // isHide false shows the empty hint with its retry row, which onViewClicked handles with
        // autoRefresh; true hides the hint row.
        if (!isHide)
            CommonRefreshUtils.refreshEmpty(hintLl, hintTvHint, hintLlRefresh);
        else
            hintLl.setVisibility(View.GONE);
    }

    @Override
    public void showError(boolean isHide) {
        // Same inverted sense as showEmpty: false shows the error hint with its retry row, and
        // true hides it.
        if (!isHide)
            CommonRefreshUtils.refreshError(hintLl, hintLlRefresh, hintTvHint);
        else
            hintLl.setVisibility(View.GONE);
    }

    /**
     * Confirmation before a batch pass: confirming dismisses the dialog and then sends code 1 with
     * an empty reason. The dialog is cancelable, so backing out sends nothing.
     */
    private void toBatchAuditDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("是否确认批量审核通过？");
        builder.setHintShow(false);
        builder.setMessage("");
        builder.setContentMinHeight(1);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mPresenter.auditBatchArticle(1, "");
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CommonDialog commonDialog = builder.create();
        commonDialog.setCancelable(true);
        commonDialog.show();
    }

    /**
     * Receives boolean events posted on the event bus with tag "changechoose" and shows the
     * select-all icon as checked or unchecked to match.
     */
    @Subscriber(tag = "changechoose")
    public void allChange(boolean isAll) {
        if (isAll)
            auditCommonBatchIv.setImageResource(R.drawable.box_select);
        else
            auditCommonBatchIv.setImageResource(R.drawable.box_normal);
    }

}
