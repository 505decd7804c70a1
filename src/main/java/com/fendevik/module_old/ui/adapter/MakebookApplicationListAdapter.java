/*
 * Lists the messages of a book template except the first, each as a row with an icon, a title and
 * a modify button. Positions seen by the list are shifted by one against the stored list. getItem
 * reads the following entry, and the modify button passes the full-list index to the fragment's
 * modifyTitle.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.TempBookBasicEntity;
import com.fendevik.module_old.ui.fragment.MakebookApplicationFragment;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MakebookApplicationListAdapter extends BaseAdapter {

    private List<TempBookBasicEntity.MessagesBean> list = new ArrayList<>();
    private MakebookApplicationFragment fragment;

    public MakebookApplicationListAdapter(MakebookApplicationFragment fragment, List<TempBookBasicEntity.MessagesBean> list) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * Replaces all rows and redraws; a null list leaves the current rows in place.
     */
    public void refreshData(List<TempBookBasicEntity.MessagesBean> list) {
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    // The first entry is skipped
    @Override
    public int getCount() {
        // Math.max keeps the count at 0 for an empty list instead of -1; a list of 4 gives 3 rows.
        return Math.max(0, list.size() - 1);
    }

    @Override
    public TempBookBasicEntity.MessagesBean getItem(int position) {
        // Row 0 maps to list index 1, which matches the entry getCount leaves out.
        return list.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.makebook_application_function_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TempBookBasicEntity.MessagesBean item = getItem(position);

        // The icon address is StringUtil.translateFileUrl applied to the message's picture URL,
        // and Glide binds the load to the fragment.
        Glide.with(fragment)
                .load(StringUtil.getInstance().translateFileUrl(item.getPicUrl()))
                .into(viewHolder.mModifyItemIconIv);

        viewHolder.mModifyItemTitleTv.setText(item.getTitle());

        viewHolder.mModifyItemModifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index in the full list, so row 2 reports 3, the same entry getItem
                // shows for that row.
                fragment.modifyTitle(position + 1);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView mModifyItemTitleTv;
        TextView mModifyItemModifyTv;
        ImageView mModifyItemIconIv;

        ViewHolder(View view) {
            mModifyItemTitleTv = view.findViewById(R.id.modify_item_title_tv);
            mModifyItemModifyTv = view.findViewById(R.id.modify_item_modify_tv);
            mModifyItemIconIv = view.findViewById(R.id.modify_item_icon_iv);
        }
    }
}
