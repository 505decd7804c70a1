/*
 * Builds and shows popup menus for several screens and forwards each tapped option to callbacks
 * registered on one shared, lazily created instance. Four methods inflate their own layout into a
 * full-screen PopupWindow pinned to the bottom of the display, with a sliding bottom panel, and
 * keep every view in locals. The moment, QA and audit menus work differently: they call initView
 * to fill the tab fields, relabel those fields, then call showPopWindow, which builds a dp-sized
 * window under an anchor view and stores it in popupWindow. Taps arrive as tag strings through
 * OnPopClick or OnPopShare, and each handler then dismisses its window.
 */
package com.fendevik.module_old.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.utils.UnitUtil;

public class PopWindowManager {

    /**
     * Created on the first getInstance call and then reused, so a listener set by one screen stays
     * in place until another screen replaces it.
     */
    private static PopWindowManager instance;

    /**
     * Only showPopWindow assigns this; the full-screen menus keep their windows in locals, so
     * dismissing through this field reaches only the last dropdown menu shown.
     */
    private PopupWindow popupWindow;
    /**
     * Slide-in time in milliseconds for the bottom panel, applied over whatever duration the
     * animation resource defines.
     */
    private static final long START_DUIATION = 1000;
    /**
     * Replaced by a freshly loaded animation on each full-screen show call.
     */
    private Animation mAnim;
    /**
     * Root of the layout most recently inflated by initView, which showPopWindow wraps in a
     * window.
     */
    private View contentView;

    /**
     * Tab containers, icons and labels of that layout; each initView call rebinds them, and the
     * click handlers read them when tapped, not when attached.
     */
    private LinearLayout tab1_ll;
    private LinearLayout tab2_ll;
    private LinearLayout tab3_ll;
    private ImageView tab1_iv;
    private ImageView tab2_iv;
    private ImageView tab3_iv;
    private TextView tab1_tv;
    private TextView tab2_tv;
    private TextView tab3_tv;

    /**
     * Receives taps from every menu except the share menu; the handlers call it directly, so it
     * must be set before any of those menus is shown.
     */
    OnPopClick onPopClick;
    /**
     * Receives the share menu's taps and must likewise be set before that menu is used.
     */
    OnPopShare onPopShare;
    
    public static PopWindowManager getInstance() {
        if (instance == null) {
            instance = new PopWindowManager();
        }
        return instance;
    }

    /**
     * Shows the image, voice and video chooser across the whole screen and reports the chosen tab
     * with position -1. The context is cast to Activity, so any other Context throws
     * ClassCastException.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPostPop(Context context, View parent, int w, int h) {
        // outSize is the area apps may use and realSize is the full panel, including any soft
        // navigation bar; their height difference places the window.
        Point outSize = new Point();
        Point realSize = new Point();
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(outSize);
        display.getRealSize(realSize);

        mAnim = AnimationUtils.loadAnimation(context, R.anim.in_downtotop);
        mAnim.setDuration(START_DUIATION);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_post_layout, null);
        LinearLayout bottom_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_bottom);
        LinearLayout tab1_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab1);
        LinearLayout tab2_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab2);
        LinearLayout tab3_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab3);

        // Runs the slide-up animation on the bottom panel only, so the rest of the full-screen
        // layout appears without it.
        bottom_ll.setAnimation(mAnim);

        // Full width and the usable height make the window cover the screen; focusable is true,
        // and disabling clipping lets showAtLocation push it past the usable area.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, outSize.y, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        // A touch outside the window dismisses it; returning false in both branches leaves normal
        // handling of the event unchanged.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationInToOut);
        // offset by the height of the soft navigation bar
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, realSize.y - outSize.y);
        // Each tab reports a fixed tag with an empty value and position -1, then closes the menu.
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("Image", "", -1);
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("Voice", "", -1);
                popupWindow.dismiss();
            }
        });
        tab3_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("Video", "", -1);
                popupWindow.dismiss();
            }
        });
        // Taps on the backdrop, the root view around the tabs, close the menu without a callback.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same full-screen chooser as the overload above, but it wires only the image and voice tabs
     * and passes the caller's position through, so a list row can tell which item opened it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showPostPop(Context context, View parent, int w, int h, final int position) {
        Point outSize = new Point();
        Point realSize = new Point();
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(outSize);
        display.getRealSize(realSize);

        mAnim = AnimationUtils.loadAnimation(context, R.anim.in_downtotop);
        mAnim.setDuration(START_DUIATION);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_post_layout, null);
        LinearLayout bottom_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_bottom);
        LinearLayout tab1_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab1);
        LinearLayout tab2_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab2);

        bottom_ll.setAnimation(mAnim);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, outSize.y, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationInToOut);
        // With a real height of 2340 pixels and a usable height of 2214, the window sits 126
        // pixels above the bottom edge.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, realSize.y - outSize.y);
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("Image", "", position);
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("Voice", "", position);
                popupWindow.dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the moment menu below parent; when hasTop or hasDigest is true, the first or second
     * tab gets the cancel label and icon, otherwise the layout's own text and icon stay.
     */
    public void showMomentPop(Context context, View parent, int w, int h, final int position, final boolean hasTop, final boolean hasDigest) {
        // initView must run before the relabeling and before showPopWindow, which wraps the
        // contentView it inflates.
        initView(context);
        if(hasTop){
            tab1_tv.setText("取消置顶");
            tab1_iv.setImageResource(R.drawable.icon_nottop);
        }
        if(hasDigest){
            tab2_tv.setText("取消加精");
            tab2_iv.setImageResource(R.drawable.icon_notfine);
        }
        showPopWindow(context, parent, w, h);
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tab's current label as the tag and the opposite of the current state
                // as the value; with hasTop true, the label is the cancel text set above and the
                // value sent is false.
                onPopClick.statusChange(tab1_tv.getText().toString().trim(), !hasTop, position);
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.statusChange(tab2_tv.getText().toString().trim(), !hasDigest, position);
                popupWindow.dismiss();
            }
        });
        tab3_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third tab reports a fixed tag with value true, whatever the flags are.
                onPopClick.statusChange("删除", true, position);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the QA menu below parent: the first tab's label and icon follow isPraise, the second's
     * follow hasTop, and the third tab is hidden.
     */
    public void showQAPop(Context context, View parent, int w, int h, final int position, final boolean isPraise, final boolean hasTop) {
        initView(context);
        if(isPraise){
            tab1_iv.setImageResource(R.drawable.icon_free);
            tab1_tv.setText("限时免费");
        }else {
            tab1_iv.setImageResource(R.drawable.icon_pay);
            tab1_tv.setText("付费查看");
        }
        // The red icon is the default and is overwritten only when hasTop is true.
        tab2_iv.setImageResource(R.drawable.icon_top_red);
        if(hasTop) {
            tab2_tv.setText("取消置顶");
            tab2_iv.setImageResource(R.drawable.icon_nottop);
        }else{
            tab2_tv.setText("置顶");
        }
        tab3_ll.setVisibility(View.GONE);
        showPopWindow(context, parent, w, h);
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.statusChange(tab1_tv.getText().toString().trim(), !isPraise, position);
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the first tab, this sends a fixed tag whatever the label shows, so the
                // receiver tells the two states apart by the value, which is !hasTop.
                onPopClick.statusChange("置顶", !hasTop, position);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Shows the audit menu with two relabeled tabs and the third hidden; each tab reports its
     * label string as the tag through popClick with the row position.
     */
    public void showAuditPop(Context context, View parent, int w, int h, final int position) {
        initView(context);
        tab1_tv.setText("通过");
        tab2_tv.setText("不通过");
        tab1_iv.setImageResource(R.drawable.icon_by);
        tab2_iv.setImageResource(R.drawable.icon_fail);
        tab3_ll.setVisibility(View.GONE);
        showPopWindow(context, parent, w, h);
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("通过", "", position);
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("不通过", "", position);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Inflates a fresh menu layout on every call and rebinds all tab fields to it, so labels
     * changed by a previous menu never carry over.
     */
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.moments_pop_layout, null);
        tab1_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab1);
        tab2_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab2);
        tab3_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab3);

        tab1_iv = (ImageView) contentView.findViewById(R.id.pop_iv_tab1);
        tab2_iv = (ImageView) contentView.findViewById(R.id.pop_iv_tab2);
        tab3_iv = (ImageView) contentView.findViewById(R.id.pop_iv_tab3);

        tab1_tv = (TextView) contentView.findViewById(R.id.pop_tv_tab1);
        tab2_tv = (TextView) contentView.findViewById(R.id.pop_tv_tab2);
        tab3_tv = (TextView) contentView.findViewById(R.id.pop_tv_tab3);
    }

    /**
     * Wraps contentView in a focusable window sized from w and h in dp, converted by UnitUtil and
     * truncated to int pixels, and shows it as a dropdown below v.
     */
    private void showPopWindow(Context context, View v, int w, int h){
        popupWindow = new PopupWindow(contentView, (int)UnitUtil.getInstance().dpToPx(context, w), (int)UnitUtil.getInstance().dpToPx(context, h), true);
        popupWindow.setTouchable(true);
        // Returns false for every touch, so event handling goes on as if no interceptor were set.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.AnimationInToOut);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.moments_pop_bg));
        popupWindow.showAsDropDown(v);
    }

    public void setOnPopClick(OnPopClick onPopClick) {
        this.onPopClick = onPopClick;
    }


    /**
     * Shows the full-screen share sheet: the two tabs report fixed tags through onPopShare, and
     * the delete row and the backdrop only close it. It sets no touch interceptor, so outside
     * touches are not handled here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showSharePopWindow(Context context, View parent) {
        Point outSize = new Point();
        Point realSize = new Point();
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(outSize);
        display.getRealSize(realSize);

        mAnim = AnimationUtils.loadAnimation(context, R.anim.in_downtotop);
        mAnim.setDuration(START_DUIATION);

        View contentView = LayoutInflater.from(context).inflate(R.layout.share_pop_layout, null);
        LinearLayout bottom_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_bottom);
        LinearLayout tab1_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab1);
        LinearLayout tab2_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_tab2);
        LinearLayout delete_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_delete);

        bottom_ll.setAnimation(mAnim);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, outSize.y, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationInToOut);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, realSize.y - outSize.y);
        tab1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopShare.popShare("friend");
                popupWindow.dismiss();
            }
        });
        tab2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopShare.popShare("group");
                popupWindow.dismiss();
            }
        });
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setOnPopShare(OnPopShare onPopShare) {
        this.onPopShare = onPopShare;
    }

    /**
     * Shows the full-screen video choice sheet: the two labels report their tags through popClick
     * with position 0, and cancel or the backdrop close it without a callback.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showVideoOperatorPopWindow(Context context, View parent) {
        Point outSize = new Point();
        Point realSize = new Point();
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getSize(outSize);
        display.getRealSize(realSize);

        mAnim = AnimationUtils.loadAnimation(context, R.anim.in_downtotop);
        mAnim.setDuration(START_DUIATION);

        View contentView = LayoutInflater.from(context).inflate(R.layout.videoselect_pop_layout, null);
        LinearLayout bottom_ll = (LinearLayout) contentView.findViewById(R.id.pop_ll_bottom);
        // Here the TextViews themselves take the clicks, not LinearLayout containers.
        TextView tab1_tv = (TextView) contentView.findViewById(R.id.pop_tv_tab1);
        TextView tab2_tv = (TextView) contentView.findViewById(R.id.pop_tv_tab2);
        TextView cancel_tv = (TextView) contentView.findViewById(R.id.pop_tv_cancel);

        bottom_ll.setAnimation(mAnim);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, outSize.y, true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationInToOut);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, realSize.y - outSize.y);
        tab1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("record", "", 0);
                popupWindow.dismiss();
            }
        });
        tab2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopClick.popClick("select", "", 0);
                popupWindow.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * popClick gets an action tag and a position, with the value always empty in this class;
     * statusChange gets a toggle tag and the requested new state.
     */
    public interface OnPopClick {
        void popClick(String popTag, String value, int position);
        void statusChange(String statusTag, boolean value, int position);
    }

    /**
     * Called by the share sheet with the tag friend or group.
     */
    public interface OnPopShare {
        void popShare(String tag);
    }
}
