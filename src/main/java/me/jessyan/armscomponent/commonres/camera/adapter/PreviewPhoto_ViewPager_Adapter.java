/*
 * Pages through a caller-supplied list of ready-made views. The list's size is the page count, and
 * each position is shown by adding that same view to the pager.
 */
package me.jessyan.armscomponent.commonres.camera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PreviewPhoto_ViewPager_Adapter extends PagerAdapter {
    private ArrayList<View> pageview;
    private Context context;

    public PreviewPhoto_ViewPager_Adapter(ArrayList<View> pageview, Context context) {
        this.pageview = pageview;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pageview.size();
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in pageview, so swiping back re-adds the same
        // instance.
        container.removeView((View) object);
    }

    // 初始化position的数据
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ((ViewPager) container).addView(pageview.get(position));
        // Returning the view itself makes it the key that isViewFromObject matches by identity.
        return pageview.get(position);
    }
}
