/*
 * Fills the picker grid from a photo list that the caller loads with get500PhotoFromLocalStorage
 * and passes in. getView maps each position to either the camera cell or a photo, and a tap
 * toggles that photo in selectedPhotosSet, which callers read directly as the selection. The
 * hosting activity must implement CallBackActivity and handle the camera result itself.
 */
package com.fendevik.module_old.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.Constant;

/**
 * Grid of the photo picker. With the camera shown, cell 0 takes a picture (request 1000, the file
 * name kept under "photoUrl" in the "Camera" preferences); every other cell is a photo that a tap
 * selects or deselects. The activity is told after each change.
 */
public class SelectPhoto_GridView_Adapter extends BaseAdapter {
    private static final int MAX_PHOTOS = 500;

    /**
     * The caller's list object itself is kept, so outside changes show after
     * notifyDataSetChanged().
     */
    public ArrayList<SelectPhotoEntity1> allPhotoList;
    /**
     * Selection has no upper limit; membership relies on SelectPhotoEntity1's equals and hashCode.
     */
    public Set<SelectPhotoEntity1> selectedPhotosSet = new HashSet<>();
    private Activity activity;
    private LayoutInflater inflater;
    private boolean showCamera = true;

    public SelectPhoto_GridView_Adapter(Activity activity, ArrayList<SelectPhotoEntity1> allPhotoList) {
        this.activity = activity;
        this.allPhotoList = allPhotoList;
        inflater = LayoutInflater.from(activity);
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The camera cell adds one: 10 photos give 11 cells with the camera shown and 10 without.
        return allPhotoList.size() + (showCamera ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // With the camera shown, every photo shifts by one. Position 0 gives null, which getView
        // treats as the camera cell, and position 3 gives allPhotoList.get(2).
        return showCamera ? (position == 0 ? null : allPhotoList.get(position - 1)) : allPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled views may have been either kind of cell, so each branch below resets
        // visibility, image and click listener rather than relying on old state.
        if (view == null) {
            view = inflater.inflate(R.layout.selectphoto_gridview_item, parent, false);
        }
        ImageView photo_iv = (ImageView) view.findViewById(R.id.item_iv_photo);
        ImageView select_iv = (ImageView) view.findViewById(R.id.item_iv_select);
        TextView camera_tv = (TextView) view.findViewById(R.id.item_tv_camera);
        final SelectPhotoEntity1 entity = (SelectPhotoEntity1) getItem(position);
        if (entity == null) {
            camera_tv.setVisibility(View.VISIBLE);
            // Cancels any load still headed for this recycled view, so a late photo cannot appear
            // in the camera cell.
            Glide.clear(photo_iv);
            photo_iv.setImageDrawable(null);
            select_iv.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            return view;
        }
        camera_tv.setVisibility(View.GONE);
        select_iv.setVisibility(View.VISIBLE);
        Glide.with(activity).load(new File(entity.url)).centerCrop().into(photo_iv);
        select_iv.setImageResource(selectedPhotosSet.contains(entity) ? R.drawable.box_select : R.drawable.box_unselect);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove() returns false when the photo was not selected, so one tap adds it and
                // the next removes it.
                if (!selectedPhotosSet.remove(entity)) {
                    selectedPhotosSet.add(entity);
                }
                // Redraws every checkbox, then casts the activity; one that does not implement
                // CallBackActivity throws ClassCastException here.
                notifyDataSetChanged();
                ((CallBackActivity) activity).updateSelectActivityViewUI();
            }
        });
        return view;
    }

    private void takePhoto() {
        File dir = new File(Constant.Image_SDCard_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds plus ".jpg". It is saved before launching
        // so the handler of result 1000 can read it back and locate the file the camera wrote to
        // the given URI.
        String name = System.currentTimeMillis() + ".jpg";
        activity.getSharedPreferences("Camera", Context.MODE_PRIVATE).edit().putString("photoUrl", name).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.fendevik.adviser.provider", new File(dir, name)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Reads the newest 500 pictures of the device's image store on a worker thread and hands them
     * to the callback on the main thread.
     */
    public static void get500PhotoFromLocalStorage(final Context context, final LookUpPhotosCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SelectPhotoEntity1> list = new ArrayList<>();
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor is skipped, and the callback still receives an empty list.
                if (cursor != null) {
                    while (cursor.moveToNext() && list.size() < MAX_PHOTOS) {
                        SelectPhotoEntity1 entity = new SelectPhotoEntity1();
                        entity.id = cursor.getString(0);
                        entity.url = cursor.getString(1);
                        entity.name = cursor.getString(2);
                        entity.size = cursor.getLong(3);
                        // Takes the extension after the last dot, e.g. "a.jpg" gives "jpg". With
                        // no dot, lastIndexOf returns -1 and the whole path is kept.
                        entity.type = entity.url.substring(entity.url.lastIndexOf(".") + 1);
                        list.add(entity);
                    }
                    cursor.close();
                }
                // Posted whether or not any rows were found.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });
            }
        }).start();
    }

    public interface LookUpPhotosCallback {
        void onSuccess(ArrayList<SelectPhotoEntity1> picUrls);
    }

    public interface CallBackActivity {
        void updateSelectActivityViewUI();
    }
}
