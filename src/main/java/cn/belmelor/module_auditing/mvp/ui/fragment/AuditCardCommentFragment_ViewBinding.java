/*
 * Looks up the views of an AuditCardCommentFragment's layout by id and stores them in the
 * fragment's fields. Clicks on four of those views are routed to the fragment's onViewClicked, and
 * unbind reverses all of this. The constructor runs on the UI thread with the inflated root as
 * source. unbind works only once: a second call finds target already null and throws.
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

public class AuditCardCommentFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and unbind uses it to tell whether the bindings
   * are still live.
   */
  private AuditCardCommentFragment target;

  /**
   * This field and the three below hold the four clickable views. They are kept only so that
   * unbind can detach their listeners after the fragment's own fields are cleared.
   */
  private View view2131492990;

  private View view2131492905;

  private View view2131492916;

  private View view2131492904;

  @UiThread
  public AuditCardCommentFragment_ViewBinding(final AuditCardCommentFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and the method if the id is missing
    // from the layout. The same view is then cast, kept and given a listener.
    view = Utils.findRequiredView(source, R.id.hint_ll_refresh, "field 'hintLlRefresh' and method 'onViewClicked'");
    target.hintLlRefresh = Utils.castView(view, R.id.hint_ll_refresh, "field 'hintLlRefresh'", LinearLayout.class);
    view2131492990 = view;
    // The debouncing listener drops clicks that follow each other too quickly. It passes the
    // clicked view on, so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are only found and cast, so nothing extra is kept for unbind.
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
    AuditCardCommentFragment target = this.target;
    // Reading target into a local and nulling the field makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old view hierarchy while the
    // fragment object itself stays alive.
    target.hintLlRefresh = null;
    target.hintTvHint = null;
    target.hintLl = null;
    target.auditCommonList = null;
    target.auditCommonRefresh = null;
    target.auditCommonBatchIv = null;
    target.auditCommonNopassTv = null;
    target.auditCommonAuditTv = null;
    target.auditCommonBatchLl = null;

    // Each listener captured target, so removing them stops the kept views from holding the
    // fragment.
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
