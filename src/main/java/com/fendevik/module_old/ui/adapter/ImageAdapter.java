/*
 * Feeds a grid or list of image cells from a fixed array of path strings. Each path is translated
 * by StringUtil and shown as a bundled drawable, a Glide-loaded picture, or an empty cell. The
 * isShow flag picks the mode. When it is true, loaded pictures get delete and video overlays, and
 * a delete tap goes to the CallBackDelete set through setCallBackDelete. When it is false, tapping
 * a picture opens PreviewPhotoActivity on the whole array.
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
import com.fendevik.module_old.R;
import com.fendevik.module_old.utils.StringUtil;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] paths;
    private boolean isShow;

    public ImageAdapter(Context context, String[] paths, boolean isShow) {
        this.context = context;
        // The context is used directly here, so it must not be null.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.paths = paths;
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        String path = StringUtil.getInstance().translateFileUrl(paths[position]);
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.image_item, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // An empty or null translated path keeps the cell in place but hides all three of its
        // images.
        if (path == null || path.equals("")) {
            holder.pic_iv.setVisibility(View.GONE);
            holder.delete_iv.setVisibility(View.GONE);
            holder.video_iv.setVisibility(View.GONE);
        } else {
            holder.pic_iv.setVisibility(View.VISIBLE);
            holder.delete_iv.setVisibility(View.GONE);
            holder.video_iv.setVisibility(View.GONE);
            // Clearing first cancels any Glide request still pending from the item this view last
            // showed, so that request cannot overwrite the drawable set just below.
            Glide.clear(holder.pic_iv);
            // Three fixed path values select bundled drawables instead of loading anything.
            if (path.equals("post_add1")) {
                holder.pic_iv.setImageResource(R.drawable.post_add1);
            } else if (path.equals("post_add2")) {
                holder.pic_iv.setImageResource(R.drawable.post_add2);
            } else if (path.equals("post_video1")) {
                holder.pic_iv.setImageResource(R.drawable.post_video1);
            } else {
                Glide.with(context).load(path).into(holder.pic_iv);
                if (isShow) {
                    holder.delete_iv.setVisibility(View.VISIBLE);
                    holder.video_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.delete_iv.setVisibility(View.GONE);
                    holder.video_iv.setVisibility(View.GONE);
                }
            }
        }
        // The delete listener is always attached, but it can only be reached while the delete icon
        // is visible, which happens only for a loaded picture in isShow mode.
        holder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackDelete.imageDelete(position);
            }
        });
        if (!isShow) {
            holder.pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview receives the untranslated paths array and the tapped index, so
                    // it can page across every image starting from this one.
                    Intent intent = new Intent();
                    intent.setClass(context, PreviewPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "group");
                    intent.putExtra("img_paths", paths);
                    intent.putExtra("currentItem", position);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    class Holder {
        ImageView pic_iv;
        ImageView delete_iv;
        ImageView video_iv;

        public Holder(View view) {
            pic_iv = (ImageView) view.findViewById(R.id.item_iv_pic);
            delete_iv = (ImageView) view.findViewById(R.id.item_iv_delete);
            video_iv = (ImageView) view.findViewById(R.id.item_iv_video);
        }
    }

    CallBackDelete callBackDelete;

    public void setCallBackDelete(CallBackDelete callBackDelete) {
        this.callBackDelete = callBackDelete;
    }

    public interface CallBackDelete {
        void imageDelete(int position);
    }
}
