/*
 * Binds an AuditCardFragment to its inflated layout. The constructor finds each required view by
 * id, casts it into the matching field and routes clicks on four views to onViewClicked. The ids
 * match the fragment's @BindView fields and its @OnClick list, so a change on one side must be
 * made on the other. unbind clears everything once, and a repeat call throws.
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

import cn.belmelor.module_auditing.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AuditCardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind, and its null value marks the bindings as already cleared.
   */
  private AuditCardFragment target;

  /**
   * This field and the next three keep the clickable views only so that unbind can remove their
   * listeners.
   */
  private View view2131492990;

  private View view2131492905;

  private View view2131492916;

  private View view2131492904;

  @UiThread
  public AuditCardFragment_ViewBinding(final AuditCardFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field and method names if the layout has no view with this id, which
    // makes layout mismatches fail at bind time.
    view = Utils.findRequiredView(source, R.id.hint_ll_refresh, "field 'hintLlRefresh' and method 'onViewClicked'");
    target.hintLlRefresh = Utils.castView(view, R.id.hint_ll_refresh, "field 'hintLlRefresh'", LinearLayout.class);
    view2131492990 = view;
    // The listener ignores clicks that come too quickly after one another, then passes the view on
    // so that onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only need a field are looked up and cast in one step, and nothing is kept for
    // unbind.
    target.hintTvHint = Utils.findRequiredViewAsType(source, R.id.hint_tv_hint, "field 'hintTvHint'", TextView.class);
    target.hintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'hintLl'", LinearLayout.class);
    target.auditCommonList = Utils.findRequiredViewAsType(source, R.id.audit_common_list, "field 'auditCommonList'", RecyclerView.class);
    target.auditCommonRefresh = Utils.findRequiredViewAsType(source, R.id.audit_common_refresh, "field 'auditCommonRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.audit_common_batch_iv, "field 'auditCommonBatchIv' and method 'onViewClicked'");
    target.auditCommonBatchIv = Utils.castView(view, R.id.audit_common_batch_iv, "field 'auditCommonBatchIv'", ImageView.class);
    view2131492905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv' and method 'onViewClicked'");
    target.auditCommonNopassTv = Utils.castView(view, R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv'", TextView.class);
    view2131492916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_common_audit_tv, "field 'auditCommonAuditTv' and method 'onViewClicked'");
    target.auditCommonAuditTv = Utils.castView(view, R.id.audit_common_audit_tv, "field 'auditCommonAuditTv'", TextView.class);
    view2131492904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.auditCommonBatchLl = Utils.findRequiredViewAsType(source, R.id.audit_common_batch_ll, "field 'auditCommonBatchLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditCardFragment target = this.target;
    // Clearing twice is rejected here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old views be released while the fragment instance
    // survives.
    target.hintLlRefresh = null;
    target.hintTvHint = null;
    target.hintLl = null;
    target.auditCommonList = null;
    target.auditCommonRefresh = null;
    target.auditCommonBatchIv = null;
    target.auditCommonNopassTv = null;
    target.auditCommonAuditTv = null;
    target.auditCommonBatchLl = null;

    // The anonymous listeners hold target, so they are removed from the views before the view
    // references are dropped.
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
