/*
 * Lists the resource files of an app-mall detail entry, one row per file, with a numbered title
 * and a line giving its size and, when known, its update date. getView recycles rows through a
 * ViewHolder and formats the byte count with Android's Formatter. It passes each row, recycled
 * ones included, to SupportMultipleScreensUtil.scale before returning it.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;

import java.util.List;

public class AppMallDetailAssertListAdapter extends BaseAdapter {

    private List<AppMallDetailEntity.AppResourcesBean> appResourcesList;
    private Context context;
    private Activity activity;
    private String createDate;

    public AppMallDetailAssertListAdapter(Context context, Activity activity, List<AppMallDetailEntity.AppResourcesBean> lists, String createDate) {
        this.context = context;
        this.activity = activity;
        appResourcesList = lists;
        this.createDate = createDate;
    }

    @Override
    public int getCount() {
        return appResourcesList.size();
    }

    @Override
    public AppMallDetailEntity.AppResourcesBean getItem(int position) {
        return appResourcesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.appmall_detail_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppMallDetailEntity.AppResourcesBean appResources = getItem(position);

        // Formatter turns the raw byte count into a short size string with a unit, following the
        // context's locale.
        String formatFileSize = Formatter.formatFileSize(context, appResources.getFileSize());
        // A null or empty date drops the update part, so the line shows only the size.
        if (TextUtils.isEmpty(appResources.getCreateDate())) {
            holder.appmallDetailListTimeTv.setText("大小：" + formatFileSize);
        } else {
            // substring(0, 10) keeps only the first ten characters of the date string, so a
            // non-empty date needs at least ten characters; the date and size labels are joined
            // with no separator.
            holder.appmallDetailListTimeTv.setText("更新：" + appResources.getCreateDate().substring(0, 10) + "大小：" + formatFileSize);
        }
        // Titles are numbered from 1, so position 0 with file name a.pdf shows "1.a.pdf".
        holder.appmallDetailListTitleText.setText((position + 1) + "." + appResources.getFileName());
        SupportMultipleScreensUtil.scale(convertView);
        return convertView;
    }


    /**
     * Holds the row's views, which are found once per inflated row and reused when the row is
     * recycled.
     */
    static class ViewHolder {
        private TextView appmallDetailListTitleText, appmallDetailListTimeTv;
        private Button appmallDetailListPreviewBtn;

        public ViewHolder(View rootView) {
            appmallDetailListTitleText = (TextView) rootView.findViewById(R.id.appmall_detail_list_title_text);
            appmallDetailListTimeTv = (TextView) rootView.findViewById(R.id.appmall_detail_list_time_tv);
            appmallDetailListPreviewBtn = (Button) rootView.findViewById(R.id.appmall_detail_list_preview_btn);
        }

    }
}
