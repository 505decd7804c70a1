/*
 * Turns one of three search result lists (books, QR codes or apps) into list rows, and the
 * constructor that was used fixes which kind this adapter shows. The type string set at
 * construction steers getCount, getItem and getView: "书刊" picks the book list, "二维码" picks the QR
 * code list, and any other value picks the app list. Each notifyData overload swaps in a new list
 * for its kind and triggers a redraw. Tapping a QR code row's share icon opens a share popup, and
 * the chosen target then sends the code's web page to WeChat.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.PopWindowManager;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.List;

/** 
 * 搜索的listView适配器
 * 
 */
public class Search_ListView_Adapter extends BaseAdapter{
	
	/**
	 * Only the list that matches the constructor is assigned; the other two stay null.
	 */
	private List<BookInfoEntity> entities;
	private List<QRCodeInfoEntity> qrCodeInfoEntities;
	private List<AppMallDetailEntity> appEntities;
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Set only by the constructors and never changed, so every row in one adapter uses the same
	 * layout and branch.
	 */
	private String type;
	
	/**
     * 书刊数据
     * @param context 上下文
     * @param books 数据
     * @param type 搜索类型
     */
	public Search_ListView_Adapter(Context context,List<BookInfoEntity> books,String type){
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.entities=books;
		this.type=type;
	}


	/**
	 * type2 is never read; it only gives this constructor a different parameter list from the book
	 * one.
	 */
	public Search_ListView_Adapter(Context context, List<QRCodeInfoEntity> qrcodes,String type,String type2){
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.qrCodeInfoEntities=qrcodes;
		this.type=type;
	}

	/**
	 * type2 and type3 are never read; they only separate this overload from the other two.
	 */
	public Search_ListView_Adapter(Context context, List<AppMallDetailEntity> apps,String type,String type2,String type3){
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.appEntities=apps;
		this.type=type;
	}
	
	/**
     * 更新数据集
     * @param books 书刊数据
     */
	public void notifyData(List<BookInfoEntity> books){
		this.entities=books;
		Search_ListView_Adapter.this.notifyDataSetChanged();
	}

	/**
	 * 更新集合
	 * @param qrcodes 二维码数据
	 * @param type2 仅用于区分重载
     */
	public void notifyData(List<QRCodeInfoEntity> qrcodes, String type2) {
		// Stores the given list reference, so the caller's list now backs the rows; type2 is
		// ignored.
		this.qrCodeInfoEntities=qrcodes;
		Search_ListView_Adapter.this.notifyDataSetChanged();
	}

	/**
	 * 更新集合
	 * @param apps 应用数据
	 * @param type2 仅用于区分重载
	 * @param type3 仅用于区分重载
     */
	public void notifyData(List<AppMallDetailEntity> apps, String type2,String type3) {
		this.appEntities=apps;
		Search_ListView_Adapter.this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads only the list chosen by type, so the matching notifyData overload or constructor
		// must have set that list first.
		if(type.equals("书刊")){
			return entities.size();
		}else if(type.equals("二维码")){
			return qrCodeInfoEntities.size();
		}else{
			return appEntities.size();
		}

	}
	
	@Override
	public Object getItem(int position) {
		if(type.equals("书刊")){
			return entities.get(position);
		}else if(type.equals("二维码")){
			return qrCodeInfoEntities.get(position);
		}else{
			return appEntities.get(position);
		}
		
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			// Each type has its own row layout, and ViewHolder looks up the same three ids in all
			// three.
			if(type.equals("书刊")) {
				convertView= inflater.inflate(R.layout.search_books_item, null);
			}else if(type.equals("二维码")){
				convertView= inflater.inflate(R.layout.search_qrcode_item, null);
			} else {
				convertView= inflater.inflate(R.layout.search_app_item, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Only the QR code layout is searched for a share icon; for the other types share_iv
			// stays null and is never used.
			if(type.equals("二维码")) {
				holder.share_iv = (ImageView) convertView.findViewById(R.id.item_iv_share);
			}
		}else{
			// A recycled row always came from this same adapter, so its tag is a holder built for
			// the same layout.
			holder = (ViewHolder) convertView.getTag();
		}

		if(type.equals("书刊")) {
			BookInfoEntity entity = entities.get(position);
			Glide.with(context).
					load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
					.dontAnimate()
					.transform(new GlideRoundTransform(context,5))
					.into(holder.logo_iv);
			holder.name_tv.setText(entity.getBookName());
			// With ISBN "123" and serial "05" the text reads "条形码：123-05"; a null or empty serial
			// gives just "条形码：123".
			if(entity.getSerialNumber()!=null&&!entity.getSerialNumber().equals("")){
				holder.type_tv.setText("条形码："+entity.getIsbn()+"-"+entity.getSerialNumber());
			}else{
				holder.type_tv.setText("条形码："+entity.getIsbn());
			}
		} else if(type.equals("二维码")){
			final QRCodeInfoEntity entity = qrCodeInfoEntities.get(position);
			holder.name_tv.setText(entity.getSceneName());
			// The book name stored on the QR code wins; the linked book object is checked only
			// when that name is empty.
			if(!TextUtils.isEmpty(entity.getBookName())){
				holder.type_tv.setText("关联书刊："+entity.getBookName());//直接取二维码上的书名
			}else {
				if(entity.getBook()!=null&&!entity.getBook().getBookName().equals("")){
					holder.type_tv.setText("关联书刊："+entity.getBook().getBookName());//取关联书刊对象的书名
				}else{
					holder.type_tv.setText("未关联书刊");
				}
			}
			// The listener is set again on every bind, so a recycled row always shares the entity
			// it now shows.
			holder.share_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopWindowManager.getInstance().showSharePopWindow(context,holder.share_iv);
					// The share callback is registered after the popup is shown and captures this
					// row's entity.
					PopWindowManager.getInstance().setOnPopShare(new PopWindowManager.OnPopShare() {
						@Override
						public void popShare(String type) {
							SendMessageToWX.Req req;
							boolean isShare = false;
							// "friend" sends to a WeChat chat session; any other value posts to
							// the timeline.
							if(type.equals("friend")){
								isShare = true;
							}
							WXWebpageObject webpage = new WXWebpageObject();
							// The page address takes the QR code's sceneId and is passed through
							// translateFileUrl, like every other URL in this file.
							webpage.webpageUrl= StringUtil.getInstance().translateFileUrl("http://app.reader.example/webview/app/qrcodeDisplay.html?sceneId="+entity.getSceneId());
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = entity.getSceneName();
							msg.description = entity.getDescription();
							Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),R.drawable.share_icon);
							msg.setThumbImage(thumb);
							req= new SendMessageToWX.Req();
							// The current time in milliseconds serves as the transaction id of the
							// request.
							req.transaction = String.valueOf(System.currentTimeMillis());
							req.message = msg;
							req.scene = isShare ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
							BaseApplication.api.sendReq(req);
						}
					});
				}
			});
		}else{
			AppMallDetailEntity appEntity = appEntities.get(position);
			Glide.with(context).load(StringUtil.getInstance().translateFileUrl(appEntity.getSquareImg())).into(holder.logo_iv);
			holder.name_tv.setText(appEntity.getTitle());
			// The app row's second line shows the type name from the app's type object.
			holder.type_tv.setText(appEntity.getAppTypeDto().getTypeName());
		}
		return convertView;
	}
	
	
	
	
	class ViewHolder{
		ImageView logo_iv;
		TextView name_tv;
		TextView type_tv;
		ImageView share_iv;
		public ViewHolder(View convertView) {
			logo_iv = (ImageView) convertView.findViewById(R.id.item_iv_logo);
			name_tv = (TextView) convertView.findViewById(R.id.item_tv_name);
			type_tv = (TextView) convertView.findViewById(R.id.item_tv_type);
		}
	}
	

}
