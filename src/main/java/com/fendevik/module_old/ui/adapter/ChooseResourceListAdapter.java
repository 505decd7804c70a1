/*
 * Lists a cursor of media-store rows as selectable files of one resource type, each row showing
 * the file name, a type icon and a checkbox image. The checkbox state comes from choosePath, the
 * selection list that callers read through getChoosePath. A checkbox tap queries a content
 * provider for the row's path, then toggles the path in choosePath, posts an EventBus string and
 * rebinds the rows. The hosting fragment supplies voicePostion for the animated audio row, and its
 * activity supplies the paths list used for the size check.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.ChooseResourceActivity;
import com.fendevik.module_old.ui.fragment.ChooseResourceListFragment;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseResourceListAdapter extends CursorAdapter {

    private ChooseResourceListFragment fragment;
    private String typeCode;
    /**
     * Holds data-column paths in tap order; getChoosePath returns this same list, so changes made
     * by callers show up on the next bind.
     */
    private ArrayList<String> choosePath = new ArrayList<>();
    private static final Uri NOTIFY_ONE_URI = Uri.parse("content://com.fendevik.adviser/resource/0");

    public ArrayList<String> getChoosePath() {
        return choosePath;
    }

    /**
     * typeCode picks the icon branch in bindView and is part of every posted event; it must not be
     * null, because switching on a null String throws NullPointerException.
     */
    public ChooseResourceListAdapter(Context context, Cursor c, ChooseResourceListFragment fragment, String typeCode) {
        super(context, c);
        this.fragment = fragment;
        this.typeCode = typeCode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.choose_resource_list_item, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Reuses the holder that newView attached, so binding skips findViewById.
        ViewHolder holder = (ViewHolder) view.getTag();

        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

        // The checked state is set again on every bind because rows are recycled; without the else
        // branch a reused row would keep another file's tick.
        if (choosePath.contains(path)) {
            holder.mCrToAuditIv.setImageResource(R.drawable.box_select);
        } else {
            holder.mCrToAuditIv.setImageResource(R.drawable.box_normal);
        }

        holder.mCrToAuditIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on each tap; a row counts as free only when the query returns a non-null
                // cursor with no rows, so a null cursor is handled like a queued file.
                Cursor cursor = context.getContentResolver().query(NOTIFY_ONE_URI, null,
                        "filepath=?", new String[]{path}, null);
                // Only files not yet in the download queue can be chosen
                boolean notQueued = cursor != null && cursor.getCount() <= 0;
                if (cursor != null) {
                    cursor.close();
                }
                if (notQueued) {

                    // The limit reads the activity's paths list, not choosePath, and refuses only
                    // when it holds six or more entries, e.g. five entries still let the tap
                    // through; the cast needs the fragment attached to a ChooseResourceActivity.
                    if (((ChooseResourceActivity) fragment.getActivity()).paths.size() > 5) {

                        ToastUtil.showMsg(context, "最多不能超过5个");

                    } else {

                        // The same tap both selects and deselects.
                        if (choosePath.contains(path)) {
                            choosePath.remove(path);
                        } else {
                            choosePath.add(path);
                        }

                        // Adding and removing post the same message, e.g. typeCode "PDF" and path
                        // "/sdcard/a.pdf" give "crPDF-:/sdcard/a.pdf", so subscribers must toggle
                        // on their own side to stay in step with choosePath.
                        EventBus.getDefault().post("cr" + typeCode + "-:" + path);

                        // Rebinds the visible rows so their checkbox images match choosePath.
                        notifyDataSetChanged();

                    }
                } else {
                    ToastUtil.showMsg(context, "已包含在下载队列中");
                }
            }
        });

        holder.mCrNameTv.setText(new File(path).getName());

        // Codes other than AUDIO, PDF and TEXT leave mCrDefaultIv as the layout or an earlier bind
        // left it.
        switch (typeCode) {
            case "AUDIO":

                holder.mCrDefaultIv.setBackgroundResource(R.drawable.resource_audio_red_ring_shape);
                // A voicePostion of -1 means no row is animated; otherwise only the row whose
                // cursor position matches gets the GIF, and every other row gets the static icon,
                // which also replaces a GIF left on a recycled view.
                if (fragment.voicePostion != -1) {
                    if (fragment.voicePostion == cursor.getPosition()) {
                        Glide.with(fragment).load(R.drawable.resource_audio_gif).asGif().into(holder.mCrDefaultIv);
                    } else {
                        holder.mCrDefaultIv.setImageResource(R.drawable.resource_audio_icon);
                    }
                } else {
                    holder.mCrDefaultIv.setImageResource(R.drawable.resource_audio_icon);
                }
                break;
            case "PDF":
                holder.mCrDefaultIv.setImageResource(R.drawable.resource_pdf_icon);
                break;
            case "TEXT":
                holder.mCrDefaultIv.setImageResource(R.drawable.resource_text_icon);
                break;
        }

    }

    static class ViewHolder {
        ImageView mCrToAuditIv;
        ImageView mCrImgIv;
        ImageView mCrDefaultIv;
        TextView mCrNameTv;
        LinearLayout mCrContentLl;

        ViewHolder(View view) {
            mCrToAuditIv = (ImageView) view.findViewById(R.id.cr_to_audit_iv);
            mCrImgIv = (ImageView) view.findViewById(R.id.cr_img_iv);
            mCrDefaultIv = (ImageView) view.findViewById(R.id.cr_default_iv);
            mCrNameTv = (TextView) view.findViewById(R.id.cr_name_tv);
            mCrContentLl = (LinearLayout) view.findViewById(R.id.cr_content_ll);
        }
    }
}
