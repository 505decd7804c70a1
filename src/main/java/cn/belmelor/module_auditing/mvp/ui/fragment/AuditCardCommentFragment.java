/*
 * Lists card-indicator comments awaiting audit as pages, with pass and reject buttons on each item
 * and batch pass and reject actions. initData reads appId, connects the refresh layout's refresh
 * and load-more gestures to the presenter and starts an automatic refresh. The presenter reports
 * back through showLoading, hideLoading, loadFinish, showEmpty and showError. isFresh keeps the
 * modal loading dialog off for loads started by the refresh layout, and isFinishLoad keeps the
 * no-more-data state across hideLoading. Rejections go through AuditDialog and read its builder's
 * reason; batch approval asks for confirmation through a CommonDialog.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.R2;
import cn.belmelor.module_auditing.di.component.DaggerAuditCardCommentComponent;
import cn.belmelor.module_auditing.di.module.AuditCardCommentModule;
import cn.belmelor.module_auditing.mvp.contract.AuditCardCommentContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardCommentPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardCommentAdapter;
import cn.belmelor.module_auditing.mvp.ui.dialog.AuditDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.Preconditions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import javax.inject.Inject;

import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import me.jessyan.armscomponent.commonres.dialog.LoadingDialog;
import me.jessyan.armscomponent.commonsdk.utils.CommonRefreshUtils;

import org.simple.eventbus.Subscriber;

/**
 * 卡指标评论审核
 */
@Route(path = "/audit/cardComment")
public class AuditCardCommentFragment extends BaseFragment<AuditCardCommentPresenter> implements AuditCardCommentContract.View {
    @BindView(R2.id.hint_ll)
    LinearLayout hintLl;
    @BindView(R2.id.hint_tv_hint)
    TextView hintTvHint;
    @BindView(R2.id.hint_ll_refresh)
    LinearLayout hintLlRefresh;
    @BindView(R2.id.audit_common_list)
    RecyclerView auditCommonList;
    @BindView(R2.id.audit_common_audit_tv)
    TextView auditCommonAuditTv;
    @BindView(R2.id.audit_common_nopass_tv)
    TextView auditCommonNopassTv;
    @BindView(R2.id.audit_common_batch_iv)
    ImageView auditCommonBatchIv;
    @BindView(R2.id.audit_common_batch_ll)
    LinearLayout auditCommonBatchLl;
    @BindView(R2.id.audit_common_refresh)
    SmartRefreshLayout auditCommonRefresh;
    /**
     * Holds the modal loading dialog only while it is shown; it is set back to null whenever it is
     * dismissed.
     */
    private LoadingDialog dialog;
    Unbinder unbinder;
    @Inject
    AuditCardCommentAdapter adapter;
    /**
     * Set just before each load started by the refresh layout so that the next showLoading skips
     * the modal dialog. showLoading always clears it, so other presenter requests still show the
     * dialog.
     */
    boolean isFresh = false;
    /**
     * Taken from the fragment arguments; the arguments must be set, and a missing "appId" key
     * reads as 0.
     */
    private int appId;
    /**
     * Set by loadFinish and cleared on refresh; while set, hideLoading marks the list as having no more data.
     */
    private boolean isFinishLoad;

    public static AuditCardCommentFragment newInstance() {
        return new AuditCardCommentFragment();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        DaggerAuditCardCommentComponent
                .builder()
                .appComponent(appComponent)
                .auditCardCommentModule(new AuditCardCommentModule(this))
                .build()
                .inject(this);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_common, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Reading appId comes first, because autoRefresh at the end of this method already sends
        // it to the presenter.
        appId = getArguments().getInt("appId");
        auditCommonRefresh.setEnableRefresh(true);
        auditCommonRefresh.setEnableLoadMore(true);
        auditCommonRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passing false asks the presenter for the next page instead of the first.
                isFresh = true;
                mPresenter.getAuditCommentList(false, appId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isFresh = true;
                // Clears the no-more-data mark before asking for the first page again, so paging
                // can resume after an earlier last page.
                auditCommonRefresh.setNoMoreData(false);
                isFinishLoad = false;
                mPresenter.getAuditCommentList(true, appId);
            }
        });

        ArmsUtils.configRecyclerView(auditCommonList, new LinearLayoutManager(getContext()));
        auditCommonList.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.btn_pass) {
                    // Approval needs no reason, so an empty string is sent at once, with no
                    // dialog.
                    mPresenter.auditComment(AuditCardCommentFragment.this.adapter.getData().get(position), true, "");
                } else if (id == R.id.btn_nopass) {
                    final AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
                    // The comment audit hides AuditDialog's checkbox row.
                    builder.setAuditCheckBoxShow(false);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Reads the reason when the button is clicked. AuditDialog calls this
                            // listener only when that reason is non-empty.
                            mPresenter.auditComment(AuditCardCommentFragment.this.adapter.getData().get(position), false, builder.reason);
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });
        // autoRefresh triggers onRefresh, so the first page is loaded through the refresh path
        // with isFresh set and no modal dialog.
        auditCommonRefresh.autoRefresh();
    }

    /**
     * Only a String argument matters: "all" shows the batch bar and turns on the adapter's batch
     * mode, any other string hides both, and other types are ignored.
     */
    @Override
    public void setData(@Nullable Object data) {
        //设置是否为全部tab
        if (data instanceof String) {
            if ("all".equals(data)) {
                auditCommonBatchLl.setVisibility(View.VISIBLE);
                adapter.setBatch(true);
            } else {
                auditCommonBatchLl.setVisibility(View.GONE);
                adapter.setBatch(false);
            }
        }
    }

    @Override
    public void showLoading() {
        // A new dialog is made only for loads not started by the refresh layout, and only when
        // none is already showing, so overlapping requests share one dialog.
        if (!isFresh && (dialog == null || !dialog.isShowing())) {
            dialog = new LoadingDialog(getActivity(), R.style.loadingdialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        isFresh = false;
    }

    @Override
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Both indicators are finished whichever one started the load, since hideLoading does not
        // know which gesture it follows.
        auditCommonRefresh.finishLoadMore();
        auditCommonRefresh.finishRefresh();
        // After loadFinish has reported the last page, the no-more-data state is set again each
        // time a load ends.
        if (isFinishLoad)
            auditCommonRefresh.setNoMoreData(true);
    }

    @Override
    public void showMessage(@NonNull String message) {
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

    }

    @Override
    public void onDestroyView() {
        // The loading dialog is dismissed before the view is torn down so that it does not stay on
        // screen after the fragment's view is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
        // Unbinding after super.onDestroyView releases the ButterKnife view references bound in
        // initView.
        unbinder.unbind();
    }


    @OnClick({R2.id.hint_ll_refresh, R2.id.audit_common_audit_tv, R2.id.audit_common_nopass_tv, R2.id.audit_common_batch_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.hint_ll_refresh) {
            // 刷新提示无操作
        } else if (id == R.id.audit_common_batch_iv) {
            // The batch checkbox icon is not changed here; it follows the "changechoose" event
            // handled in allChange.
            adapter.setAll();
        } else if (id == R.id.audit_common_nopass_tv) {
            final AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Batch rejection sends the reason collected by AuditDialog, which is
                    // non-empty once this listener runs.
                    mPresenter.auditBatchComment(false, builder.reason);
                    dialogInterface.dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();
        } else if (id == R.id.audit_common_audit_tv) {
            toBatchAuditDialog();
        }
    }

    @Override
    public void loadFinish() {
        isFinishLoad = true;
        // Sets the layout's state at once, and the flag makes hideLoading set it again after the
        // current load ends.
        auditCommonRefresh.setNoMoreData(true);
    }

    @Override
    public void showEmpty(boolean flag) {
        // The flag is true when there is data: false shows the empty hint and true hides the hint
        // area.
        if (!flag) {
            CommonRefreshUtils.refreshEmpty(hintLl, hintTvHint, hintLlRefresh);
        } else {
            hintLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(boolean flag) {
        if (!flag) {
            // Same convention as showEmpty: false shows the error hint and true hides it.
            CommonRefreshUtils.refreshError(hintLl, hintLlRefresh, hintTvHint);
        } else {
            hintLl.setVisibility(View.GONE);
        }
    }

    /**
     * Receives "changechoose" events and swaps the batch checkbox between its selected and normal
     * images.
     */
    @Subscriber(tag = "changechoose")
    public void allChange(boolean flag) {
        if (flag) {
            auditCommonBatchIv.setImageResource(R.drawable.box_select);
        } else {
            auditCommonBatchIv.setImageResource(R.drawable.box_normal);
        }
    }

    /**
     * 进入批量审核对话框
     */
    private void toBatchAuditDialog() {
        // Asks the user to confirm before approving in batch. The message is empty and the content
        // height is set to 1, so only the title is shown.
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setTitle("是否确认批量审核通过？");
        builder.setMessage("");
        builder.setContentMinHeight(1);
        builder.setHintShow(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirmation closes before the presenter request is sent.
                dialogInterface.dismiss();
                mPresenter.auditBatchComment(true, "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the adapter's checkSelect is run again.
        if (!hidden)
            adapter.checkSelect();
    }
}
