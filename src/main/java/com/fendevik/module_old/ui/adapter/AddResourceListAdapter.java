/*
 * Binds rows of a content-provider cursor, one row per file queued for upload, into a list.
 * newView inflates the row and keeps a ViewHolder in its tag. bindView reads the row's columns,
 * picks an icon by file type, and shows either upload progress or a retry control depending on
 * status. The retry control marks the row as uploading again through the ContentResolver and
 * restarts the upload with the row's label ids and the stored token. The hosting
 * AddResourceActivity is shared state: the adapter reports its row count to it and reads its
 * voicePostion to animate the audio row in use.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AddResourceActivity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.CompeletedProgressView;

public class AddResourceListAdapter extends CursorAdapter {

    private static final Uri NOTIFY_URI = Uri.parse("content://com.fendevik.adviser/resource");
    private static final Uri NOTIFY_ONE_URI = Uri.parse("content://com.fendevik.adviser/resource/0");
    /**
     * Kept as the concrete activity because bindView calls its setUploadCount and reads
     * voicePostion, which plain Context lacks.
     */
    private AddResourceActivity activity;

    public AddResourceListAdapter(AddResourceActivity context, Cursor c) {
        super(context, c);
        this.activity = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.add_resource_list_item, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Reports the cursor's total row count on every bind, so the activity's count follows the
        // cursor whenever rows are rebound.
        activity.setUploadCount(getCount());
        ViewHolder holder = (ViewHolder) view.getTag();
        String filetype = cursor.getString(cursor.getColumnIndex("filetype"));
        final String fileid = cursor.getString(cursor.getColumnIndex("fileid"));
        final String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
        String size = cursor.getString(cursor.getColumnIndex("size"));
        holder.mAddResourceSizeTv.setText(size);

        String filename = cursor.getString(cursor.getColumnIndex("filename"));

        // Resets to the generic icon first because a recycled row may still show the previous
        // row's thumbnail; only IMAGE switches to the thumbnail view.
        holder.mAddResourceDefaultIv.setVisibility(View.VISIBLE);
        holder.mAddResourceImgIv.setVisibility(View.GONE);
        switch (filetype) {
            case "IMAGE":
                holder.mAddResourceDefaultIv.setVisibility(View.GONE);
                holder.mAddResourceImgIv.setVisibility(View.VISIBLE);
                // For images, the local file path itself is handed to Glide as the thumbnail
                // source.
                Glide.with(activity).load(filepath).into(holder.mAddResourceImgIv);
                break;
            case "PDF":
                holder.mAddResourceDefaultIv.setImageResource(R.drawable.resource_pdf_icon);
                break;
            case "AUDIO":
                holder.mAddResourceDefaultIv.setBackgroundResource(R.drawable.resource_audio_red_ring_shape);
                // voicePostion is -1 when no audio is selected; otherwise the row at that cursor
                // position, say position 3, gets the animated GIF and every other audio row gets
                // the static icon.
                if (activity.voicePostion != -1 && activity.voicePostion == cursor.getPosition()) {
                    Glide.with(activity).load(R.drawable.resource_audio_gif).asGif().into(holder.mAddResourceDefaultIv);
                } else {
                    holder.mAddResourceDefaultIv.setImageResource(R.drawable.resource_audio_icon);
                }
                break;
            case "TEXT":
                holder.mAddResourceDefaultIv.setImageResource(R.drawable.resource_text_icon);
                break;
            case "VIDEO":
                holder.mAddResourceDefaultIv.setImageResource(R.drawable.resource_video_icon);
                break;
        }
        holder.mAddResourceNameTv.setText(filename);


        // Status 1 means uploading and shows the stored progress; status 2 means failed and shows
        // the failure text and the retry icon.
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        switch (status) {
            case 1:
                int progress = cursor.getInt(cursor.getColumnIndex("progress"));
                holder.mAddResourceProgress.setProgress(progress);
                holder.mAddResourceFailTv.setVisibility(View.GONE);
                holder.mAddResourceFailIv.setVisibility(View.GONE);
                holder.mAddResourceProgress.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mAddResourceFailTv.setVisibility(View.VISIBLE);
                holder.mAddResourceFailIv.setVisibility(View.VISIBLE);
                holder.mAddResourceProgress.setVisibility(View.GONE);
                // 记住本行位置，点击时游标可能已移到其他行
                final int position = cursor.getPosition();
                holder.mAddResourceFailIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //修改进度为0，状态为上传中
                        ContentValues cv = new ContentValues();
                        cv.put("progress", 0);
                        cv.put("status", 1);
                        // Targets rows whose fileid equals this row's through the single-row URI;
                        // with progress 0 and status 1, the row shows an empty progress bar once
                        // the cursor is reloaded and rebound.
                        activity.getContentResolver().update(NOTIFY_ONE_URI, cv, "fileid=?", new String[]{fileid});

                        // The shared cursor is moved back to this row before the label ids are
                        // read; fileid, filepath and filetype were captured at bind time and need
                        // no move.
                        cursor.moveToPosition(position);
                        int purLabelId = cursor.getInt(cursor.getColumnIndex("purLabelId"));
                        int depLabelId = cursor.getInt(cursor.getColumnIndex("depLabelId"));
                        int proLabelId = cursor.getInt(cursor.getColumnIndex("proLabelId"));
                        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(activity, "token");
                        // Restarts the upload with this row's path and type, the token saved in
                        // preferences and the three label ids read above.
                        AliOssFileUpload.getInstance().getOSSFileAsyncPath(activity, filepath, true, filetype, token, purLabelId, depLabelId, proLabelId);
                    }
                });
                break;
        }
    }

    /**
     * Caches the row's child views so a rebind needs no findViewById per view.
     */
    static class ViewHolder {
        ImageView mAddResourceImgIv;
        ImageView mAddResourceDefaultIv;
        TextView mAddResourceNameTv;
        LinearLayout mAddResourceContentLl;

        CompeletedProgressView mAddResourceProgress;
        TextView mAddResourceFailTv;
        ImageView mAddResourceFailIv;
        TextView mAddResourceSizeTv;

        ViewHolder(View view) {
            mAddResourceImgIv = (ImageView) view.findViewById(R.id.add_resource_img_iv);
            mAddResourceDefaultIv = (ImageView) view.findViewById(R.id.add_resource_default_iv);
            mAddResourceNameTv = (TextView) view.findViewById(R.id.add_resource_name_tv);
            mAddResourceContentLl = (LinearLayout) view.findViewById(R.id.add_resource_content_ll);
            mAddResourceProgress = (CompeletedProgressView) view.findViewById(R.id.add_resource_progress);
            mAddResourceFailTv = (TextView) view.findViewById(R.id.add_resource_fail_tv);
            mAddResourceFailIv = (ImageView) view.findViewById(R.id.add_resource_fail_iv);
            mAddResourceSizeTv = (TextView) view.findViewById(R.id.add_resource_size_tv);
        }
    }
}
