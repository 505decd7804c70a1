/*
 * Lets the user pick photos from a grid filled with images queried from local storage, or take a
 * new one with the camera. Depending on the "type" extra, it then returns the choice to the caller
 * or uploads it as a book cover. With "selectphoto", the list goes back through setResult. With
 * "edit", a BaseTask runs doLongTask in the background to upload the file and post the cover
 * update, and updateUI then finishes with the uploaded path. View setup is deferred to onStart and
 * done once; the grid is filled immediately or after the storage/camera permission grant. As the
 * adapter's CallBackActivity, the activity enables the finish button from the adapter's selected
 * set.
 */
package com.fendevik.module_old.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.AlxImageLoader;
import com.fendevik.module_old.camera.adapter.SelectPhoto_GridView_Adapter;
import com.fendevik.module_old.camera.entity.AlbumBean;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.camera.utils.AlxBitmapUtils;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhotoActivity extends BaseActivity implements SelectPhoto_GridView_Adapter.CallBackActivity, View.OnClickListener{
	public final static int SELECT_PHOTO_OK = 20; 
	private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;  
	/**
	 * This is the request code for the combined storage-and-camera request made in initView, and
	 * onRequestPermissionsResult matches on it.
	 */
	private final static int MY_PERMISSIONS_REQUEST_STORAGE_CAMERA = 7; 
	private Button btn_finish;
	private SelectPhoto_GridView_Adapter allPhotoAdapter;
	private String type;
	private TextView tv_preview;
	private LinearLayout ll_back;
	private String cropFilePath;
	/**
	 * The click handlers rebuild this list from the adapter's selected set, while a camera capture
	 * appends to it, creating it first if it is still null.
	 */
	private ArrayList<SelectPhotoEntity1> selectedPhotoList = null;
	private List<AlbumBean> albumList = new ArrayList<AlbumBean>();
	/**
	 * This value is overwritten from the intent in initView and is used only as the initial
	 * capacity of selectedPhotoList.
	 */
	private int photoCount = 6;
	/**
	 * In edit mode this holds the file to upload; it is compared with the newly chosen url to
	 * decide whether uploadPath can be reused.
	 */
	private String localFilePath;
	boolean isShowAlbum;
	private String token;
	/**
	 * Null or empty makes doLongTask upload again; on success, the value is returned to the caller
	 * as "imgPath".
	 */
	private String uploadPath;
	private String resultData;
	private String body;
	private int bookId;
	private Gson gson;
	private BaseTask task;
	private Map<String, Object> maps;
	private String adviser_id;
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.setTitleBarWhiteTextBlack(this);
		setContentView(R.layout.activity_selectphoto);
		// The token is read once and used for both the file upload and the cover update request.
		token= SharePreferencesOperate.getInstance().ReadStringFromPreferences(SelectPhotoActivity.this, "token");
		gson=new Gson();
	}
	/**
	 * This is called from onStart only while no adapter exists, so returning from the camera or
	 * preview keeps the current adapter, selection and album list.
	 */
	private void initView(){
		photoCount = getIntent().getIntExtra("photoCount", 0);
		type = getIntent().getStringExtra("type");
		if(type!=null && type.equals("edit")){
			bookId = getIntent().getIntExtra("bookId", 0);
		}
		GridView gv = (GridView)findViewById(R.id.selectphoto_gridview);
		tv_preview = (TextView)findViewById(R.id.selectphoto_tv_preview);
		allPhotoAdapter = new SelectPhoto_GridView_Adapter(this, new ArrayList<SelectPhotoEntity1>());
		// The camera cell is shown unless the caller passes false.
		allPhotoAdapter.setShowCamera(getIntent().getBooleanExtra("showCamera", true));
		gv.setAdapter(allPhotoAdapter);
		btn_finish = (Button)findViewById(R.id.selectphoto_btn_finish);
		ll_back = (LinearLayout)findViewById(R.id.selectphoto_ll_back);
		ll_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		tv_preview.setOnClickListener(this);
		// Runtime permissions exist only from API 23; older versions grant them at install, so the
		// photos are queried straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
        	if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED 
        			|| ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {  
    			// The grid stays empty until onRequestPermissionsResult receives this request code
    			// and both grants.
    			ActivityCompat.requestPermissions(SelectPhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_STORAGE_CAMERA);  
            } else{
            	SelectPhoto_GridView_Adapter.get500PhotoFromLocalStorage(SelectPhotoActivity.this, new SelectPhoto_GridView_Adapter.LookUpPhotosCallback(){
        			@Override
        			public void onSuccess(ArrayList<SelectPhotoEntity1> picUrls) {
        				// An empty or null result leaves both the grid and albumList untouched.
        				if(picUrls==null||picUrls.size()==0){
        					
        				}else{
        					Log.i("Alex", "\u67e5\u627e500\u5f20\u56fe\u7247\u6210\u529f,\u6570\u91cf\u662f"+picUrls.size());
            				allPhotoAdapter.allPhotoList.clear();
            				allPhotoAdapter.allPhotoList.addAll(picUrls);
            				allPhotoAdapter.notifyDataSetChanged();
            				// This adds a "Recently" pseudo-album at index 0 of albumList, rooted
            				// at external storage and using the first photo as its cover; for
            				// example, 120 photos give imageCounts 120.
            				AlbumBean album = new AlbumBean();
            				album.albumFolder = Environment.getExternalStorageDirectory();
            				Log.i("Alex", "folder\u662f"+album.albumFolder.getAbsolutePath());
            				album.topImagePath = picUrls.get(0).url;
            				album.imageCounts = picUrls.size();
            				album.folderName = "Recently";
            				albumList.add(0, album);
        				}
        			}
            	});
            } 
        }else{
        	SelectPhoto_GridView_Adapter.get500PhotoFromLocalStorage(SelectPhotoActivity.this, new SelectPhoto_GridView_Adapter.LookUpPhotosCallback(){
    			@Override
    			public void onSuccess(ArrayList<SelectPhotoEntity1> picUrls) {
    				if(picUrls==null||picUrls.size()==0){
    					
    				}else{
    					Log.i("Alex", "\u67e5\u627e500\u5f20\u56fe\u7247\u6210\u529f,\u6570\u91cf\u662f"+picUrls.size());
        				allPhotoAdapter.allPhotoList.clear();
        				allPhotoAdapter.allPhotoList.addAll(picUrls);
        				allPhotoAdapter.notifyDataSetChanged();
        				AlbumBean album = new AlbumBean();
        				album.albumFolder = Environment.getExternalStorageDirectory();
        				Log.i("Alex", "folder\u662f"+album.albumFolder.getAbsolutePath());
        				album.topImagePath = picUrls.get(0).url;
        				album.imageCounts = picUrls.size();
        				album.folderName = "Recently";
        				albumList.add(0, album);
    				}
    			}
        	});
        }
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		if(allPhotoAdapter==null)
			initView();
	
	}

	@Override
	public void updateSelectActivityViewUI() {
		// The finish button is usable only while at least one photo is selected; a null or empty
		// set disables it.
		if(allPhotoAdapter.selectedPhotosSet!=null && allPhotoAdapter.selectedPhotosSet.size()>0){
			btn_finish.setClickable(true);
			btn_finish.setEnabled(true);
		}else{
			btn_finish.setClickable(false);
			btn_finish.setEnabled(false);
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the camera capture
		if(requestCode == 1000){
			Log.i("Alex", "\u73b0\u5728\u662f\u76f8\u673a\u62cd\u7167\u5b8c\u6bd5");
			if (Activity.RESULT_OK == resultCode) {
				String name = "file.jpg";
				try {
					SharedPreferences sp = getSharedPreferences(
							"Camera", MODE_PRIVATE);
					if(sp!=null){
						name = sp.getString("photoUrl", "file.jpg");
					}
				} catch (Exception e) { 
					e.printStackTrace();
				}
				// The image directory is created if it is missing, so the File built from it has a
				// parent on disk.
				File dir = new File(Constant.Image_SDCard_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, name);
				localFilePath = file.getAbsolutePath();
				// For "cut", the capture only records localFilePath and nothing further happens
				// here.
				if(!type.equals("cut")){
					String path = file.getAbsolutePath();
					Log.i("Alex", "\u62cd\u6444\u56fe\u7247\u6682\u5b58\u5230\u4e86"+path+"  \u89d2\u5ea6\u662f"+AlxImageLoader.readPictureDegree(path));	
					File f = new File(path);
					if(f.exists()){
						Log.i("Alex", "\u51c6\u5907\u5b58\u50a8\u5230\u76f8\u518c");
						String insertPath = null;
						try {
							// If the insert throws, insertPath stays null and the captured file's
							// own path is used as the url.
							insertPath = AlxBitmapUtils.insertImage(SelectPhotoActivity.this, 
									SelectPhotoActivity.this.getContentResolver(), f, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						SelectPhotoEntity1 entity = new SelectPhotoEntity1();
						entity.url = insertPath != null ? insertPath : path;
						// For example, ".../IMG_1.jpg" gives name "IMG_1.jpg" and type "jpg"; with
						// no dot, lastIndexOf returns -1 and the suffix becomes the whole path.
						String fileName = path.substring(path.lastIndexOf("/")+1);
						String suffix = path.substring(path.lastIndexOf(".")+1);
						entity.name = fileName;
						entity.type = suffix;
						// The file size is not measured for captured photos, so it is recorded as
						// 0.
						entity.size = 0;
						if(selectedPhotoList==null){
							selectedPhotoList = new ArrayList<SelectPhotoEntity1>(1);
						}
						selectedPhotoList.add(entity);
						// selectedPhotoList may still hold entries from an earlier preview tap, so
						// the returned list can contain those as well as the new capture.
						if(type.equals("selectphoto")){
							Intent data1 = new Intent();
							data1.putExtra("selectPhotos", selectedPhotoList);
							data1.putExtra("isFromCamera", true);
					 		setResult(Activity.RESULT_OK, data1);
					 		finish();
						}else if(type.equals("edit")){
							// The camera photo is the entity just appended.
							localFilePath=entity.url;
							// Clearing uploadPath forces doLongTask to upload the new capture
							// rather than reuse a path from an earlier attempt.
							uploadPath=null;
							task = new BaseTask(this, true, "\u6b63\u5728\u63d0\u4ea4\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...");
							task.execute();
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.selectphoto_btn_finish){
			// The list follows the iteration order of the adapter's selected set.
			selectedPhotoList = new ArrayList<SelectPhotoEntity1>(photoCount);
			for(SelectPhotoEntity1 entity : allPhotoAdapter.selectedPhotosSet){
				selectedPhotoList.add(entity);
			}
			if(selectedPhotoList.size()==0){
				Toast.makeText(this, "\u8bf7\u62cd\u7167\u6216\u9009\u62e9\u56fe\u7247", Toast.LENGTH_SHORT).show();
			}else if(type.equals("edit")){
				// If the chosen url matches the previous attempt, the cached uploadPath is kept,
				// so a retry after a failed cover update skips the upload; any other url clears
				// it.
				if(localFilePath==null || !localFilePath.equals(selectedPhotoList.get(0).url)){
					uploadPath=null;
				}
				localFilePath=selectedPhotoList.get(0).url;
				task = new BaseTask(this, true, "\u6b63\u5728\u63d0\u4ea4\u56fe\u7247\uff0c\u8bf7\u7a0d\u5019...");
				task.execute();
			}else if(!type.equals("cut") && type.equals("selectphoto")){
				Intent data = new Intent();
				data.putExtra("selectPhotos", selectedPhotoList);
				data.putExtra("isFromCamera", false);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}else if(id == R.id.selectphoto_ll_back){
			finish();
		}else if(id == R.id.selectphoto_tv_preview){
			selectedPhotoList = new ArrayList<SelectPhotoEntity1>(photoCount);
			for(SelectPhotoEntity1 entity : allPhotoAdapter.selectedPhotosSet){
				selectedPhotoList.add(entity);
			}
			if(selectedPhotoList.size()==0){
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u8981\u9884\u89c8\u56fe\u7247", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.putExtra("type", "photoselect");
				intent.putExtra("selectPhotos", selectedPhotoList);
				intent.setClass(this, PreviewPhotoActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Converts dp to px; returns the input unchanged if the display metrics can't be read.
	 */
	public int dp2Px(int dp) {
		float value;
		float density;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			value = dp;
			density = metrics.density;
		} catch (Exception e) {
			e.printStackTrace();
			return dp;
		}
		// Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 1.5 gives 15.5,
		// which truncates to 15.
		return (int) (value * density + 0.5f);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE){
			// This branch checks only the first result, since its request would carry a single
			// permission.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				SelectPhoto_GridView_Adapter.get500PhotoFromLocalStorage(SelectPhotoActivity.this, new SelectPhoto_GridView_Adapter.LookUpPhotosCallback(){
					@Override
					public void onSuccess(ArrayList<SelectPhotoEntity1> picUrls) {
						if(picUrls==null||picUrls.size()==0){
							
						}else{
							Log.i("Alex", "\u67e5\u627e500\u5f20\u56fe\u7247\u6210\u529f,\u6570\u91cf\u662f"+picUrls.size());
							allPhotoAdapter.allPhotoList.clear();
							allPhotoAdapter.allPhotoList.addAll(picUrls);
							allPhotoAdapter.notifyDataSetChanged();
							AlbumBean album = new AlbumBean();
							album.albumFolder = Environment.getExternalStorageDirectory();
							Log.i("Alex", "folder\u662f"+album.albumFolder.getAbsolutePath());
							album.topImagePath = picUrls.get(0).url;
							album.imageCounts = picUrls.size();
							album.folderName = "Recently";
							albumList.add(0, album);
						}
					}
				});
			}else{
				Toast.makeText(this, "\u60a8\u672a\u6388\u4e88\u76f8\u5e94\u64cd\u4f5c\u6743\u9650", Toast.LENGTH_SHORT).show();
				// Without the permission there is nothing to show, so a refusal closes the
				// activity.
				finish();
				System.gc();
			}
		}
		if(requestCode == MY_PERMISSIONS_REQUEST_STORAGE_CAMERA){
			// Both results must be granted; their order matches the requested array, storage first
			// and camera second.
			if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
				SelectPhoto_GridView_Adapter.get500PhotoFromLocalStorage(SelectPhotoActivity.this, new SelectPhoto_GridView_Adapter.LookUpPhotosCallback(){
					@Override
					public void onSuccess(ArrayList<SelectPhotoEntity1> picUrls) {
						if(picUrls==null||picUrls.size()==0){
							
						}else{
							Log.i("Alex", "\u67e5\u627e500\u5f20\u56fe\u7247\u6210\u529f,\u6570\u91cf\u662f"+picUrls.size());
							allPhotoAdapter.allPhotoList.clear();
							allPhotoAdapter.allPhotoList.addAll(picUrls);
							allPhotoAdapter.notifyDataSetChanged();
							AlbumBean album = new AlbumBean();
							album.albumFolder = Environment.getExternalStorageDirectory();
							Log.i("Alex", "folder\u662f"+album.albumFolder.getAbsolutePath());
							album.topImagePath = picUrls.get(0).url;
							album.imageCounts = picUrls.size();
							album.folderName = "Recently";
							albumList.add(0, album);
						}
					}
				});
			}else{
				Toast.makeText(this, "\u60a8\u672a\u6388\u4e88\u76f8\u5e94\u64cd\u4f5c\u6743\u9650", Toast.LENGTH_SHORT).show();
				finish();
				System.gc();
			}
		}
		// The superclass is called only after this class's own handling has run.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Uploads the local image (once) and submits it as the book's cover image.
	 */
	@Override
	public String doLongTask() {
		// The upload happens only when no cached path exists; if it yields null or empty, the
		// method returns "" and updateUI reports a failure.
		if(uploadPath==null || uploadPath.equals("")){
			uploadPath = AliOssFileUpload.getInstance().getOSSFilePath(token, localFilePath);
		}
		if(uploadPath!=null && !uploadPath.equals("")){
			maps = new HashMap<String, Object>();
			maps.put("bookId", bookId);
			maps.put("coverImg", uploadPath);
			// The body sent is JSON with "bookId" and "coverImg", for example
			// {"bookId":5,"coverImg":"<uploaded path>"}.
			body = gson.toJson(maps);
			return HttpOperate.getInstance().updateCoverImgByBook(body, token);
		}
		return "";
	}

	@Override
	public void updateUI(String result) {
		super.updateUI(result);
		if(result!=null && !result.equals("")){
			try {
				JSONObject json = new JSONObject(result);
				// errCode 0 means success and returns uploadPath as "imgPath". Otherwise the
				// server's message is shown and the activity stays open, keeping uploadPath for a
				// retry.
				if(json.getInt("errCode")==0){
					ToastUtil.showMsg(this, "\u64cd\u4f5c\u6210\u529f");
					Intent data = new Intent();
					data.putExtra("imgPath", uploadPath);
					setResult(Activity.RESULT_OK, data);
					finish();
				}else{
					ToastUtil.showMsg(this, json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that cannot be parsed shows the same message as an empty result.
				ToastUtil.showMsg(this, "\u56fe\u7247\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...");
			}
		}else{
			ToastUtil.showMsg(this, "\u56fe\u7247\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...");
		}
	}
	
}
