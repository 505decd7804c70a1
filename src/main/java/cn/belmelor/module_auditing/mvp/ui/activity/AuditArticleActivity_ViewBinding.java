/*
 * Binds the views of an AuditArticleActivity layout to the activity's fields and sends clicks on
 * six of them to its onViewClicked method. The constructor looks up each view by id under a root
 * view and stores it on the target. For each clickable view it also keeps the view in a viewSource
 * field, so its listener can be detached later. unbind reverses this by nulling the target's
 * fields and detaching every listener. It works once per binding, because the first call clears
 * the target reference.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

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

public class AuditArticleActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private AuditArticleActivity target;

  /**
   * viewSource through viewSource5 keep the clickable views in binding order (refresh hint, batch
   * icon, no-pass text, audit text, batch text, back icon), so unbind can remove their listeners
   * without another lookup.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  @UiThread
  public AuditArticleActivity_ViewBinding(AuditArticleActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuditArticleActivity_ViewBinding(final AuditArticleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is not under
    // source; castView throws if the view found is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.hint_ll_refresh, "field 'hintLlRefresh' and method 'onViewClicked'");
    target.hintLlRefresh = Utils.castView(view, R.id.hint_ll_refresh, "field 'hintLlRefresh'", LinearLayout.class);
    viewSource = view;
    // The debouncing listener ignores a click that arrives before the previous click has been
    // handled and re-enabled, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, which has to tell the views apart by p0's id.
        target.onViewClicked(p0);
      }
    });
    // Views without click handling need only the typed lookup, which fails the same way on a
    // missing id or a wrong type.
    target.hintTvHint = Utils.findRequiredViewAsType(source, R.id.hint_tv_hint, "field 'hintTvHint'", TextView.class);
    target.hintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'hintLl'", LinearLayout.class);
    target.auditCommonList = Utils.findRequiredViewAsType(source, R.id.audit_common_list, "field 'auditCommonList'", RecyclerView.class);
    target.auditCommonRefresh = Utils.findRequiredViewAsType(source, R.id.audit_common_refresh, "field 'auditCommonRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.audit_common_batch_iv, "field 'auditCommonBatchIv' and method 'onViewClicked'");
    target.auditCommonBatchIv = Utils.castView(view, R.id.audit_common_batch_iv, "field 'auditCommonBatchIv'", ImageView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv' and method 'onViewClicked'");
    target.auditCommonNopassTv = Utils.castView(view, R.id.audit_common_nopass_tv, "field 'auditCommonNopassTv'", TextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_common_audit_tv, "field 'auditCommonAuditTv' and method 'onViewClicked'");
    target.auditCommonAuditTv = Utils.castView(view, R.id.audit_common_audit_tv, "field 'auditCommonAuditTv'", TextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.auditCommonBatchLl = Utils.findRequiredViewAsType(source, R.id.audit_common_batch_ll, "field 'auditCommonBatchLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_twotab_batch, "field 'tvTwotabBatch' and method 'onViewClicked'");
    target.tvTwotabBatch = Utils.castView(view, R.id.tv_twotab_batch, "field 'tvTwotabBatch'", TextView.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twotab_toolbar_back_iv, "field 'twotabToolbarBackIv' and method 'onViewClicked'");
    target.twotabToolbarBackIv = Utils.castView(view, R.id.twotab_toolbar_back_iv, "field 'twotabToolbarBackIv'", ImageView.class);
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditArticleActivity target = this.target;
    // A second unbind call ends here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding on to views after unbinding.
    target.hintLlRefresh = null;
    target.hintTvHint = null;
    target.hintLl = null;
    target.auditCommonList = null;
    target.auditCommonRefresh = null;
    target.auditCommonBatchIv = null;
    target.auditCommonNopassTv = null;
    target.auditCommonAuditTv = null;
    target.auditCommonBatchLl = null;
    target.tvTwotabBatch = null;
    target.twotabToolbarBackIv = null;

    // Detaching the listeners releases the anonymous listeners, each of which holds the target
    // activity.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
  }
}
