/*
 * Full-screen pager that shows a list of images passed in by URL. onCreate reads the "fileUrls"
 * extra before the adapter is attached, and the adapter reads that list for both its page count
 * and its pages. Each page is an ImageView that Glide fills from the translated URL. A touch
 * listener closes the screen on a tap but not on a swipe.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;

public class PhotoImgActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mPhotoImgVr;
    /**
     * Must be non-null before the adapter is set, since getCount reads its size directly.
     */
    private ArrayList<String> fileUrls;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_img);
        initView();
        fileUrls = this.getIntent().getStringArrayListExtra("fileUrls");


        initDataView();

    }

    private void initDataView() {
        PhotoImgAdapter photoImgAdapter = new PhotoImgAdapter();
        mPhotoImgVr.setAdapter(photoImgAdapter);
    }

    private void initView() {
        mPhotoImgVr = (ViewPager) findViewById(R.id.photo_img_vr);

        // A tap without movement closes the viewer; swiping keeps it open
        mPhotoImgVr.setOnTouchListener(new View.OnTouchListener() {
            // Set to 1 once any ACTION_MOVE arrives after the last ACTION_DOWN; for example, DOWN
            // then UP finishes the activity, while DOWN, MOVE, UP leaves it open.
            int flage = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        flage = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        flage = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (flage == 0) {
                            PhotoImgActivity.this.finish();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping between pages
                // still works.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_img_vr) {
            PhotoImgActivity.this.finish();
        }
    }

    private class PhotoImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fileUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code, one match_parent ImageView per position, with FIT_CENTER so
            // the whole image fits.
            ImageView photoView = new ImageView(PhotoImgActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = fileUrls.get(position);
            Glide.with(PhotoImgActivity.this).load(StringUtil.getInstance().translateFileUrl(url)).into(photoView);
            // The view is both added to the container and returned as the page key, which is what
            // the identity check in isViewFromObject relies on.
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ImageView) {
                ImageView photoView = (ImageView) object;
                // Clearing the drawable lets the discarded page drop its image before the view is
                // removed.
                photoView.setImageDrawable(null);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
