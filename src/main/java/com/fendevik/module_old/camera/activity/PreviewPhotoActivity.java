package com.fendevik.module_old.camera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonres.camera.adapter.PreviewPhoto_ViewPager_Adapter;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.armscomponent.commonres.view.PinchImageView;

public class PreviewPhotoActivity extends Activity {
	private ViewPager viewPager;
	private PreviewPhoto_ViewPager_Adapter adapter;
	private ArrayList<View> pageview;
	/**
	 * destroyItem appends removed pages to the tail and instantiateItem takes from the head, so
	 * views are reused in the order they were released.
	 */
	final LinkedList<PinchImageView> viewCache = new LinkedList<>();
	private List<String> list_picurl;
	private String type;
	private String url = "";
	private String filePath = "";
	private int currentItem = 0;
	@SuppressLint("ResourceAsColor") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.setTitleBarWhiteTextBlack(this);
		setContentView(R.layout.activity_previewphoto);
		viewPager=(ViewPager) findViewById(R.id.viewPager);
		pageview=new ArrayList<View>();
		list_picurl=new ArrayList<String>();
		type = getIntent().getStringExtra("type");
		if(type.equals("photoselect")){
			ArrayList<SelectPhotoEntity1> retList = getIntent().getParcelableArrayListExtra("selectPhotos");
			if(retList != null){
				filePath = "file://";
				for(int i=0;i<retList.size();i++){
					list_picurl.add(filePath+retList.get(i).url);
				}
			}
		}else if(type.equals("group")){
			// The starting page is only stored here; it is applied at the end of onCreate, after
			// the adapter knows the page count.
			currentItem = getIntent().getIntExtra("currentItem", 0);
			Bundle bundle = getIntent().getExtras();
			String[] list = bundle.getStringArray("img_paths");
			if(list != null){
				for(String s : list) {
					list_picurl.add(StringUtil.getInstance().translateFileUrl(s));
				}
			}
		}else{
			String imgUrl = getIntent().getStringExtra("img_url");
			list_picurl.add(imgUrl);
		}
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key is the view itself, because instantiateItem returns the view it
				// added.
				return view == object;
			}
			@Override
			public int getCount() {
				return list_picurl.size();
			}
			@Override
			public void setPrimaryItem(ViewGroup container, int position,
					Object object) {
				
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				PinchImageView pageView = (PinchImageView)object;
				container.removeView(pageView);
				// keep the view for reuse by instantiateItem
				viewCache.add(pageView);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PinchImageView pageView;
				if (viewCache.size() > 0) {
	                pageView = viewCache.remove();
	                // A recycled view may still hold the state of the page it last showed, so it
	                // is reset before new content is loaded into it.
	                pageView.reset();
	            } else {
	            	pageView = new PinchImageView(PreviewPhotoActivity.this);
	            	
	    		}	            
	            // The listener is set on every instantiation, for new and recycled views alike,
	            // and replaces any earlier one.
	            pageView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View view) {
	                   finish();
	                   System.gc();
	                }
	            });
	            
	            Glide.with(PreviewPhotoActivity.this).load(list_picurl.get(position)).into(pageView);
	            container.addView(pageView);
	            return pageView;
			}
		});
		// This runs after setAdapter so that the index refers to a populated pager; ViewPager
		// clamps an index beyond the last page.
		viewPager.setCurrentItem(currentItem);
	}
}
