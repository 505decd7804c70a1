/*
 * Pages a ViewPager through a caller-supplied list of ImageViews, using each view directly as its
 * page object, and also serves as the pager's page-change listener. While scrolling, it pads the
 * page being left more as the offset grows and the incoming page less, so the centred image looks
 * larger. A selected page is forwarded to an optional listener, and an edit icon is hidden during
 * a drag. The scroll callbacks run only if this object is also registered as the pager's listener.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendevik.module_old.utils.UnitUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 类说明：书籍管理的ViewPager适配器
 */
public class Books_ViewPager_Adapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context mContext = null;
    private LinkedList<View> mViewCache = null;
    private List<ImageView> mImageViewList;
    private LayoutInflater mLayoutInflater = null;
    private int padding;

    /**
     * These are static, so every instance shares them and each constructor overwrites them with
     * pixel values from its own context.
     */
    public static int sWidthPadding;
    public static int sHeightPadding;

    private OnPageSelectListener listener;
    private ImageView edit_iv;

    public Books_ViewPager_Adapter(Context mContext, List<ImageView> mImageViewList,
                                   ImageView edit_iv) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mViewCache = new LinkedList<View>();
        padding = (int) UnitUtil.getInstance().dpToPx(mContext, 40);
        this.mImageViewList = mImageViewList;
        sWidthPadding = (int) UnitUtil.getInstance().dpToPx(mContext, 28);
        sHeightPadding = (int) UnitUtil.getInstance().dpToPx(mContext, 32);
        this.edit_iv = edit_iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the ImageView itself, so the view at that position is removed from
        // the container; isViewFromObject matches by identity for the same reason.
        container.removeView(mImageViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView im = mImageViewList.get(position);

        // An ImageView can have only one parent, so each list entry can be added only while
        // destroyItem has removed it from any earlier add.
        container.addView(im);

        return im;
    }

    @Override
    public int getCount() {
        return (mImageViewList == null ? 0 : mImageViewList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Worked case with sWidthPadding 84 px and sHeightPadding 96 px: at offset 0.25 the
        // current page gets padding 21 by 24, and the next page, using 1 minus the offset, gets 63
        // by 72, so the current page shrinks as the drag advances while the next page grows.
        if (mImageViewList.size() > 0) {
            if (position < mImageViewList.size()) {
                int paddingY = (int) (sHeightPadding * positionOffset);
                int paddingX = (int) (sWidthPadding * positionOffset);
                mImageViewList.get(position).setPadding(paddingX, paddingY, paddingX, paddingY);
                if (position < mImageViewList.size() - 1) {
                    positionOffset = 1 - positionOffset;
                    paddingX = (int) (sWidthPadding * positionOffset);
                    paddingY = (int) (sHeightPadding * positionOffset);
                    mImageViewList.get(position + 1).setPadding(paddingX, paddingY, paddingX, paddingY);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The edit icon is hidden only while the user drags; idle and settling both show it.
        if (ViewPager.SCROLL_STATE_DRAGGING == state) {
            edit_iv.setVisibility(View.GONE);
        } else {
            edit_iv.setVisibility(View.VISIBLE);
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    public interface OnPageSelectListener {
        void select(int position);
    }
}
