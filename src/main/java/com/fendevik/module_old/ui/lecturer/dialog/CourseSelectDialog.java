/*
 * Presents a page picker as a dialog: a grid of page thumbnails, numbered from 1, with the current
 * page marked. Callers give a Builder the image paths and the current page, then call create.
 * create inflates the layout, sizes the window, wires the cancel button and hands the paths to the
 * nested CourseAdapter. Tapping the current page only shows a toast and keeps the dialog open.
 * Tapping any other page passes its index to the Builder's OnItemClick and closes the dialog.
 */
package com.fendevik.module_old.ui.lecturer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.utils.DensityUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.List;

/**
 * 选择课程弹窗
 */
public class CourseSelectDialog extends Dialog {
    public CourseSelectDialog(Context context) {
        super(context);
    }

    public CourseSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private TextView cancel_tv;
        private GridView gridView;
        private CourseAdapter adapter;
        private List<String> paths;                                 // 课程图片
        /**
         * Zero-based index of the page marked as current. If never set it stays 0, so the first
         * thumbnail, labelled 1, is marked.
         */
        private int currentPosition;                                // 当前播放页面

        public OnItemClick onItemClick;

        public interface OnItemClick {
            void onItemClick(int position);
        }

        /**
         * The receiver given here is called for every tap on a page other than the current one.
         */
        public Builder(Context context, OnItemClick onItemClick) {
            this.context = context;
            this.onItemClick = onItemClick;
        }

        /**
         * Paths must be set before create, which hands this list reference to the adapter; a null
         * list makes the grid's getCount throw.
         */
        public Builder setPaths(List<String> paths) {
            this.paths = paths;
            return this;
        }

        /**
         * Read only by create, so changing it afterwards does not affect a dialog that was already
         * built.
         */
        public Builder setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
            return this;
        }

        /**
         * Each call builds a new dialog and overwrites the Builder's view and adapter fields with
         * that dialog's own.
         */
        public CourseSelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CourseSelectDialog dialog = new CourseSelectDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_courseselect, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Stretches the window to the full screen width and height reported by DensityUtil.
            params.width = (int) DensityUtil.getWidthInPx(context);
            params.height = (int) DensityUtil.getHeightInPx(context);
            window.setAttributes(params);

            cancel_tv = (TextView) layout.findViewById(R.id.dialog_tv_cancel);
            gridView = (GridView) layout.findViewById(R.id.dialog_gridview);

            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            adapter = new CourseAdapter(context, paths, currentPosition);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // For example, with currentPosition 2, tapping the cell labelled 3 shows the
                    // toast and leaves the dialog open. Tapping the cell labelled 1 reports
                    // position 0 and cancels the dialog.
                    if(currentPosition == position){
                        ToastUtil.showMsg(context,"已是当前页");
                    }else {
                        onItemClick.onItemClick(position);
                        dialog.cancel();
                    }
                }
            });

            dialog.setContentView(layout);
            // Touching outside the dialog cancels it without reporting a selection.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

    /**
     * Grid adapter that pairs each path with a numbered cell; the current position is fixed when
     * the adapter is constructed.
     */
    static class CourseAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<String> paths;
        private int currentPosition;

        public CourseAdapter(Context context, List<String> paths, int currentPosition) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.paths = paths;
            this.currentPosition = currentPosition;

        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Views are inflated once per new cell and taken from the tag when a cell is reused.
            if(convertView==null){
                convertView  = inflater.inflate(R.layout.course_gridview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 课件图片
            Glide.with(context)
                    .load(StringUtil.getInstance().translateFileUrl(paths.get(position)))
                    .transform(new GlideRoundTransform(context,6))
                    .placeholder(R.drawable.icon_stub_square_fillet)
                    .error(R.drawable.icon_stub_square_fillet)
                    .into(viewHolder.pic_iv);

            // Cell labels are one-based, so position 0 shows 1.
            viewHolder.num_tv.setText((position+1)+"");
            // Both branches set the hint visibility and the number background, because a recycled
            // cell may last have shown the current page.
            if(position==currentPosition){
                viewHolder.hint_tv.setVisibility(View.VISIBLE);
                viewHolder.num_tv.setBackgroundResource(R.color.transparent);
            }else {
                viewHolder.hint_tv.setVisibility(View.GONE);
                viewHolder.num_tv.setBackgroundResource(R.drawable.courseselect_item_normal);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView pic_iv;                       // 课件图片
            TextView num_tv;                        // 课件页码
            TextView hint_tv;                       // 当前页面提示

            public ViewHolder(View convertView) {
                pic_iv = convertView.findViewById(R.id.item_iv_pic);
                num_tv = convertView.findViewById(R.id.item_tv_num);
                hint_tv = convertView.findViewById(R.id.item_tv_hint);
            }
        }
    }



}
