/*
 * Shows a full-screen, swipeable gallery of images whose sources come from the launching intent,
 * chosen by its "type" extra. onCreate builds list_picurl once, then installs an inline pager
 * adapter that loads each entry with Glide into a zoomable PinchImageView. Pages the pager drops
 * are parked in viewCache and reused for later pages. Tapping any image closes the activity.
 */
package me.jessyan.armscomponent.commonres.camera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.armscomponent.commonres.R;
import me.jessyan.armscomponent.commonres.camera.adapter.PreviewPhoto_ViewPager_Adapter;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.utils.Util;
import me.jessyan.armscomponent.commonres.view.PinchImageView;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

public class PreviewPhotoActivity extends Activity {
    private PreviewPhoto_ViewPager_Adapter adapter;
    /**
     * One URL per page: its size is the page count and its order is the page order.
     */
    private List<String> list_picurl;
    private ViewPager viewPager;
    private ArrayList<View> pageview;
    private String url = "";
    private String type; //预览类型
    private String filePath = "";
    //回收后可复用的图片控件
    final LinkedList<PinchImageView> viewCache = new LinkedList<>();
    private int currentItem = 0; //初始显示的position

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_previewphoto);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        pageview = new ArrayList<View>();
        list_picurl = new ArrayList<>();
        type = getIntent().getStringExtra("type");

        // A "type" extra is required, since equals is called on it directly; a launch without it
        // throws a NullPointerException here.
        if (type.equals("photoselect")) {
            List<SelectPhotoEntity1> selectPhotos = getIntent().getParcelableArrayListExtra("selectPhotos");
            if (selectPhotos != null) {
                filePath = "file://";
                for (int i = 0; i < selectPhotos.size(); i++) {
                    list_picurl.add(filePath + selectPhotos.get(i).url);
                }
            }

        } else if (type.equals("group")) {
            // Only this branch reads a starting page. Every other branch keeps currentItem at 0,
            // and a missing extra also gives 0.
            currentItem = getIntent().getIntExtra("currentItem", 0);
            // Each path is passed through translateFileUrl before display. A missing array leaves
            // the list empty, which gives zero pages.
            String[] img_paths = getIntent().getExtras().getStringArray("img_paths");
            if (img_paths != null) {
                for (String img_path : img_paths) {
                    list_picurl.add(StringUtil.getInstance().translateFileUrl(img_path));
                }
            }
        } else {
            // Any other type shows exactly one page, taken from img_url.
            list_picurl.add(getIntent().getStringExtra("img_url"));
        }

        //设置适配器
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list_picurl.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView view;
                // A parked view is reused when one exists, and reset is called on it before it
                // shows a new page; otherwise a fresh view is created.
                if (viewCache.size() > 0) {
                    view = viewCache.remove();
                    view.reset();
                } else {
                    view = new PinchImageView(PreviewPhotoActivity.this);
                }
                // The listener is set on every instantiation, so recycled views also finish the
                // activity when tapped.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreviewPhotoActivity.this.finish();
                        System.gc();
                    }
                });

                Glide.with(PreviewPhotoActivity.this).load(list_picurl.get(position)).into(view);
                container.addView(view);
                // The view itself is the page key, which is why isViewFromObject compares by
                // identity.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView view = (PinchImageView) object;
                container.removeView(view);
                // Each removed view is pushed back into viewCache, so instantiateItem can take it
                // for the next page instead of allocating a new one.
                viewCache.add(view);
            }
        });
        // This runs after the adapter is set so the index refers to real pages; ViewPager clamps
        // an index that is out of range.
        viewPager.setCurrentItem(currentItem);
    }
}
