/*
 * Shows a pull-to-refresh, paged list of audit cards for one app and lets the user pass or reject
 * cards one at a time or as a batch. Dagger fills the presenter and the adapter in
 * setupFragmentComponent, and initView binds the layout. initData then reads appId, wires refresh,
 * load-more and the item buttons, and starts a refresh. The presenter reports back through the
 * contract methods. showLoading and hideLoading share the isFresh and isFinishLoad flags with the
 * refresh listener, which decide between a blocking dialog and the pull indicator and hold the
 * end-of-data state.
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
import cn.belmelor.module_auditing.di.component.DaggerAuditCardComponent;
import cn.belmelor.module_auditing.di.module.AuditCardModule;
import cn.belmelor.module_auditing.mvp.contract.AuditCardContract;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;
import cn.belmelor.module_auditing.mvp.presenter.AuditCardPresenter;
import cn.belmelor.module_auditing.mvp.ui.adapter.AuditCardAdapter;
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

@Route(path = "/audit/card")
public class AuditCardFragment extends BaseFragment<AuditCardPresenter> implements AuditCardContract.View {
    @BindView(R2.id.hint_ll_refresh)
    LinearLayout hintLlRefresh;
    @BindView(R2.id.hint_tv_hint)
    TextView hintTvHint;
    @BindView(R2.id.hint_ll)
    LinearLayout hintLl;
    @BindView(R2.id.audit_common_list)
    RecyclerView auditCommonList;
    @BindView(R2.id.audit_common_refresh)
    SmartRefreshLayout auditCommonRefresh;
    @BindView(R2.id.audit_common_batch_iv)
    ImageView auditCommonBatchIv;
    @BindView(R2.id.audit_common_nopass_tv)
    TextView auditCommonNopassTv;
    @BindView(R2.id.audit_common_audit_tv)
    TextView auditCommonAuditTv;
    @BindView(R2.id.audit_common_batch_ll)
    LinearLayout auditCommonBatchLl;
    /**
     * Set by the refresh and load-more listeners before they call the presenter, so showLoading
     * adds no dialog on top of the pull indicator. hideLoading resets it.
     */
    boolean isFresh;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * Filled in setupFragmentComponent. It must be set before initData attaches it to the list.
     */
    @Inject
    AuditCardAdapter adapter;
    /**
     * Sent with every list request the listeners make.
     */
    private int appId;
    /**
     * True once the presenter reports the last page through loadFinish, and cleared again by a
     * refresh.
     */
    private boolean isFinishLoad;
    /**
     * Non-null only while a loading dialog is shown. showLoading creates it, and hideLoading and
     * onDestroyView dismiss it and drop it.
     */
    private LoadingDialog dialog;

    public static AuditCardFragment newInstance() {
        return new AuditCardFragment();
    }

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {
        // Passes this fragment into the module as the contract view, then injects mPresenter and
        // adapter into it.
        DaggerAuditCardComponent
                .builder()
                .appComponent(appComponent)
                .auditCardModule(new AuditCardModule(this))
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
        // The fragment needs an "appId" int argument. Without arguments, getArguments() returns
        // null and this line throws.
        appId = getArguments().getInt("appId");
        auditCommonRefresh.setEnableRefresh(true);
        auditCommonRefresh.setEnableLoadMore(true);
        // Both gestures set isFresh first. Only refresh passes true to the presenter, and it
        // clears isFinishLoad and the no-more-data state so that paging can go on again.
        auditCommonRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isFresh = true;
                mPresenter.getAuditCardList(false, appId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isFresh = true;
                isFinishLoad = false;
                auditCommonRefresh.setNoMoreData(false);
                mPresenter.getAuditCardList(true,appId);
            }
        });
        ArmsUtils.configRecyclerView(auditCommonList, new LinearLayoutManager(getContext()));
        auditCommonList.setAdapter(adapter);
        // A pass goes straight to the presenter with the row's entity. A reject first opens a
        // reason dialog and sends the reason from the builder on confirm. The outer adapter field
        // is named in full because the listener's parameter shadows it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.btn_pass) {
                    mPresenter.auditCard(AuditCardFragment.this.adapter.getData().get(position));
                } else if (id == R.id.btn_nopass) {
                    AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
                    builder.setAuditCheckBoxShow(false);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.deleteAudit(AuditCardFragment.this.adapter.getData().get(position), builder.reason);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // SmartRefreshLayout's autoRefresh runs the onRefresh listener above, so the first load
        // takes the refresh path with isFresh already set.
        auditCommonRefresh.autoRefresh();

    }

    @Override
    public void setData(@Nullable Object data) {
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
        // Example: a pull gesture sets isFresh, so this block is skipped. A call such as an audit
        // action finds isFresh false and shows a non-cancellable dialog, unless one is already
        // showing.
        if (!isFresh) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new LoadingDialog(getActivity(), R.style.loadingdialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                isFresh = false;
            }
        }
    }

    @Override
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // Both indicators are finished here whichever one started, since this one callback ends
        // every kind of request.
        auditCommonRefresh.finishLoadMore();
        auditCommonRefresh.finishRefresh();
        isFresh = false;
        // Once the last page has been reported, the no-more-data state is set again after each
        // finish until a refresh clears the flag.
        if (isFinishLoad) {
            auditCommonRefresh.setNoMoreData(true);
        }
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
    public void onDestroyView() {
        // The dialog is dismissed while its window is still valid. The unbind comes last and
        // clears the bound view fields.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
        this.unbinder.unbind();
    }


    /**
     * Handles the four bound clicks. The select-all icon asks the adapter to select all, the
     * reject text opens a reason dialog for a batch rejection, and the audit text asks for
     * confirmation before a batch pass.
     */
    @OnClick({R2.id.hint_ll_refresh, R2.id.audit_common_batch_iv, R2.id.audit_common_nopass_tv, R2.id.audit_common_audit_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.hint_ll_refresh) {
            // nothing to do for the refresh hint
        } else if (id == R.id.audit_common_batch_iv) {
            adapter.setAll();
        } else if (id == R.id.audit_common_nopass_tv) {
            AuditDialog.Builder builder = new AuditDialog.Builder(getActivity());
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // false requests a batch rejection with the entered reason. toBatchAuditDialog
                    // passes true with an empty reason.
                    mPresenter.auditBatchCard(false, builder.reason);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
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
        auditCommonRefresh.setNoMoreData(true);
    }

    @Override
    public void showEmpty(boolean flag) {
        if (!flag) {
            CommonRefreshUtils.refreshEmpty(hintLl, hintTvHint, hintLlRefresh);
        } else {
            hintLl.setVisibility(View.GONE);
        }
    }


    @Override
    public void showError(boolean flag) {
        if (!flag) {
            CommonRefreshUtils.refreshError(hintLl, hintLlRefresh, hintTvHint);
        } else {
            hintLl.setVisibility(View.GONE);
        }
    }


    @Override
    public void auditSuccess() {

    }

    @Override
    public void killMyself() {

    }

    /**
     * Receives the "changechoose" event and shows the all-selected state on the batch icon: the
     * selected drawable for true and the normal drawable for false.
     */
    @Subscriber(tag = "changechoose")
    public void allChange(boolean all) {
        if (all) {
            auditCommonBatchIv.setImageResource(R.drawable.box_select);
        } else {
            auditCommonBatchIv.setImageResource(R.drawable.box_normal);
        }
    }

    /**
     * Asks for confirmation with an empty message and a minimal content height. Confirm closes the
     * dialog before it sends the batch pass. The dialog is cancelable, so back dismisses it
     * without a request.
     */
    private void toBatchAuditDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
        builder.setTitle("是否确认批量审核通过？");
        builder.setHintShow(false);
        builder.setMessage("");
        builder.setContentMinHeight(1);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.auditBatchCard(true, "");
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            adapter.checkSelect();
        }
    }
}
