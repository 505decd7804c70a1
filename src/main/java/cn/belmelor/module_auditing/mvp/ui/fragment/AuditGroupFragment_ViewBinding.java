/*
 * Binds the fragment's view fields to views found in the inflated layout and gives four of them
 * debounced click listeners that forward to onViewClicked. The required-view lookups fail when an
 * id is missing or the view has the wrong type, so the layout must contain every bound id. The
 * four clickable views are kept in fields so that unbind can detach their listeners; unbind then
 * nulls every bound field on the fragment and may run only once per binding.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The fragment is held until unbind; a null target marks the binding as already cleared.
 */
public class AuditGroupFragment_ViewBinding implements Unbinder {
  private AuditGroupFragment target;

  /**
   * These four fields hold the clickable views so unbind can remove their listeners.
   */
  private View view2131492990;

  private View view2131492905;

  private View view2131492916;

  private View view2131492904;

  @UiThread
  public AuditGroupFragment_ViewBinding(final AuditGroupFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, cn.belmelor.module_auditing.R.id.hint_ll_refresh, "field 'hintLlRefresh' and method 'onViewClicked'");
    target.hintLlRefresh = Utils.castView(view, cn.belmelor.module_auditing.R.id.hint_ll_refresh, "field 'hintLlRefresh'", LinearLayout.class);
    view2131492990 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before doClick forwards the view to
    // onViewClicked, which dispatches by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.hintTvHint = Utils.findRequiredViewAsType(source, cn.belmelor.module_auditing.R.id.hint_tv_hint, "field 'hintTvHint'", TextView.class);
    target.hintLl = Utils.findRequiredViewAsType(source, cn.belmelor.module_auditing.R.id.hint_ll, "field 'hintLl'", LinearLayout.class);
    target.auditCommonList = Utils.findRequiredViewAsType(source, cn.belmelor.module_auditing.R.id.audit_common_list, "field 'auditCommonList'", RecyclerView.class);
    target.auditCommonRefresh = Utils.findRequiredViewAsType(source, cn.belmelor.module_auditing.R.id.audit_common_refresh, "field 'auditCommonRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, cn.belmelor.module_auditing.R.id.audit_common_batch_iv, "field 'auditCommonBatchIv' and method 'onViewClicked'");
    target.auditCommonBatchIv = Utils.castView(view, cn.belmelor.module_auditing.R.id.audit_common_batch_iv, "field 'auditCommonBatchIv'", ImageView.class);
    view2131492905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.belmelor.module_auditing.R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv' and method 'onViewClicked'");
    target.auditCommonNopassTv = Utils.castView(view, cn.belmelor.module_auditing.R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv'", TextView.class);
    view2131492916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.belmelor.module_auditing.R.id.audit_common_audit_tv, "field 'auditCommonAuditTv' and method 'onViewClicked'");
    target.auditCommonAuditTv = Utils.castView(view, cn.belmelor.module_auditing.R.id.audit_common_audit_tv, "field 'auditCommonAuditTv'", TextView.class);
    view2131492904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.auditCommonBatchLl = Utils.findRequiredViewAsType(source, cn.belmelor.module_auditing.R.id.audit_common_batch_ll, "field 'auditCommonBatchLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditGroupFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintLlRefresh = null;
    target.hintTvHint = null;
    target.hintLl = null;
    target.auditCommonList = null;
    target.auditCommonRefresh = null;
    target.auditCommonBatchIv = null;
    target.auditCommonNopassTv = null;
    target.auditCommonAuditTv = null;
    target.auditCommonBatchLl = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer hold it.
    view2131492990.setOnClickListener(null);
    view2131492990 = null;
    view2131492905.setOnClickListener(null);
    view2131492905 = null;
    view2131492916.setOnClickListener(null);
    view2131492916 = null;
    view2131492904.setOnClickListener(null);
    view2131492904 = null;
  }
}
