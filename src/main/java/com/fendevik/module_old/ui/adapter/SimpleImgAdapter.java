/*
 * Shows a grid of image paths as square images built in code, with each side set in dp by the
 * constructor. Tapping an image opens PreviewPhotoActivity with every path in the list and the
 * index of the tapped one, so the preview can page through the whole group.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

/** 
 * 图文adapter
 * 
 */
public class SimpleImgAdapter extends BaseAdapter{
	private List<String> paths;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Side length in dp, converted to pixels in getView for both width and height.
	 */
	private int size;

	/**
	 * 图文gridview适配器
	 * @param context 上下文
     * @param paths 数据
     * @param circleW 图片边长(dp)
     */
	public SimpleImgAdapter(Context context, List<String> paths, int circleW){
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.paths=paths;
		this.size=circleW;
	}
	
	@Override
	public int getCount() {
		return paths.size();
	}
	
	@Override
	public String getItem(int position) {
		return paths.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageView imageView;
		if(convertView == null){
			imageView=new ImageView(context);
			// Each new cell gets square layout params, for example size 80 gives an 80dp by 80dp
			// cell after conversion to pixels.
			imageView.setLayoutParams(new ViewGroup.LayoutParams((int)Util.dpToPx(context,size),(int)Util.dpToPx(context,size)));
		}else{
			// A recycled cell is the ImageView itself, because no layout is inflated and no tag is
			// used.
			imageView= (ImageView) convertView;
		}
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(getItem(position)))
				.centerCrop()
				.into(imageView);

		//添加监听事件
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, PreviewPhotoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type","group"); //查看一组图片
				// The whole list is sent as an array, and currentItem picks the tapped image; with
				// three paths, tapping the second sends index 1.
				intent.putExtra("img_paths",paths.toArray(new String[paths.size()]));
				intent.putExtra("currentItem",position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
