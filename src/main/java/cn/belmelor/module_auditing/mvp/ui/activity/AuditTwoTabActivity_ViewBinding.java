/*
 * Connects AuditTwoTabActivity's bound fields to views found by id under a root view. Clicks on
 * the back icon, the batch text and both tab labels go to onViewClicked. The four clickable views
 * are kept in viewSource through viewSource3, so unbind can detach their listeners after clearing
 * the activity's fields. A second unbind call throws IllegalStateException.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.belmelor.module_auditing.R;

public class AuditTwoTabActivity_ViewBinding implements Unbinder {
  private AuditTwoTabActivity target;

  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  @UiThread
  public AuditTwoTabActivity_ViewBinding(AuditTwoTabActivity target) {
    // Uses the decor view as the root, so lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuditTwoTabActivity_ViewBinding(final AuditTwoTabActivity target, View source) {
    this.target = target;

    View view;
    target.twotabToolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.twotab_toolbar_title_tv, "field 'twotabToolbarTitleTv'", TextView.class);
    // A missing id makes findRequiredView throw IllegalStateException with this description;
    // castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.twotab_toolbar_back_iv, "field 'twotabToolbarBackIv' and method 'onViewClicked'");
    target.twotabToolbarBackIv = Utils.castView(view, R.id.twotab_toolbar_back_iv, "field 'twotabToolbarBackIv'", ImageView.class);
    viewSource = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap on back reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_twotab_batch, "field 'tvTwotabBatch' and method 'onViewClicked'");
    target.tvTwotabBatch = Utils.castView(view, R.id.tv_twotab_batch, "field 'tvTwotabBatch'", TextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two tab labels are bound here as clickable views, so tab switching in onViewClicked
    // depends on these listeners.
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tvTab1' and method 'onViewClicked'");
    target.tvTab1 = Utils.castView(view, R.id.tv_tab1, "field 'tvTab1'", TextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The underlines, the dot and viewAuditTwo are plain View fields, so they need no cast.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tvTab2' and method 'onViewClicked'");
    target.tvTab2 = Utils.castView(view, R.id.tv_tab2, "field 'tvTab2'", TextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    target.viewCircle = Utils.findRequiredView(source, R.id.view_circle, "field 'viewCircle'");
    // The fragment container the activity fills with its tab or question-and-answer fragments.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.llTwoTab = Utils.findRequiredViewAsType(source, R.id.ll_twoTab, "field 'llTwoTab'", LinearLayout.class);
    target.viewAuditTwo = Utils.findRequiredView(source, R.id.view_audit_two, "field 'viewAuditTwo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditTwoTabActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.twotabToolbarTitleTv = null;
    target.twotabToolbarBackIv = null;
    target.tvTwotabBatch = null;
    target.tvTab1 = null;
    target.viewLine1 = null;
    target.tvTab2 = null;
    target.viewLine2 = null;
    target.viewCircle = null;
    target.flContent = null;
    target.llTwoTab = null;
    target.viewAuditTwo = null;

    // Removing the listeners releases the anonymous listeners, each of which holds the activity.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
  }
}
