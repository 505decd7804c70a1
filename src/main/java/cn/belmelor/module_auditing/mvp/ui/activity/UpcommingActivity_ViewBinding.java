/*
 * Connects the activity's view fields to views found under a layout root and wires the back arrow
 * to onViewClicked. The one-argument constructor uses the window's decor view as the root, so it
 * has to run after the content layout is set. Each lookup throws if a required id is missing or
 * has the wrong type. unbind clears the fields and the listener, and it can succeed only once.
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

public class UpcommingActivity_ViewBinding implements Unbinder {
  private UpcommingActivity target;

  /**
   * Kept so that unbind can detach the click listener from the back arrow.
   */
  private View backIvView;

  @UiThread
  public UpcommingActivity_ViewBinding(UpcommingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpcommingActivity_ViewBinding(final UpcommingActivity target, View source) {
    this.target = target;

    View view;
    target.upcommingToolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.upcomming_toolbar_title_tv1, "field 'upcommingToolbarTitleTv'", TextView.class);
    // A single lookup serves both the field and the click binding, and the description names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.upcomming_toolbar_back_iv1, "field 'upcommingToolbarBackIv' and method 'onViewClicked'");
    target.upcommingToolbarBackIv = Utils.castView(view, R.id.upcomming_toolbar_back_iv1, "field 'upcommingToolbarBackIv'", ImageView.class);
    backIvView = view;
    // The debouncing listener drops taps that arrive in quick succession, so rapid repeated taps
    // call onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llUpcomingDefault = Utils.findRequiredViewAsType(source, R.id.ll_upcoming_default, "field 'llUpcomingDefault'", LinearLayout.class);
    target.rvUpcomming = Utils.findRequiredViewAsType(source, R.id.rv_upcomming, "field 'rvUpcomming'", RecyclerView.class);
    target.srlUpcoming = Utils.findRequiredViewAsType(source, R.id.srl_upcoming, "field 'srlUpcoming'", SmartRefreshLayout.class);
    target.tvUpcomingComplete = Utils.findRequiredViewAsType(source, R.id.tv_upcoming_complete, "field 'tvUpcomingComplete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcommingActivity target = this.target;
    // A second call throws, because target has already been set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upcommingToolbarTitleTv = null;
    target.upcommingToolbarBackIv = null;
    target.llUpcomingDefault = null;
    target.rvUpcomming = null;
    target.srlUpcoming = null;
    target.tvUpcomingComplete = null;

    // Removes the listener so the detached view no longer calls back into the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
