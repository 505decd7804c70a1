/*
 * Lists book search results with a cover, name, barcode and serial number, and marks one row as
 * chosen. The chosen row is held only as an index in selectPosition, which getView compares to
 * each position. The fragment reads and sets that index and must redraw the list itself after
 * setting it. refreshOrLoad either replaces or extends the rows.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MakebookBookEntity;
import com.fendevik.module_old.ui.fragment.MakebookChooseResultFragment;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MakebookChooseResultAdapter extends BaseAdapter {

    private List<MakebookBookEntity.RecordListBean> list = new ArrayList<>();
    /**
     * -1 means no row is marked, since no position equals it.
     */
    private int selectPosition = -1;
    private MakebookChooseResultFragment fragment;

    public MakebookChooseResultAdapter(MakebookChooseResultFragment fragment, List<MakebookBookEntity.RecordListBean> list) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Does not redraw; the caller needs notifyDataSetChanged for the new mark to show.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    /**
     * With isRefresh the old rows are cleared first, otherwise the new page is appended; the list
     * argument must not be null. selectPosition is not reset here, so after a refresh the same
     * index stays marked.
     */
    public void refreshOrLoad(boolean isRefresh, List<MakebookBookEntity.RecordListBean> list) {
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MakebookBookEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.makebook_choose_result_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MakebookBookEntity.RecordListBean item = getItem(position);

        Glide.with(fragment)
                .load(StringUtil.getInstance().translateFileUrl(item.getCoverImg()))
                .into(viewHolder.mMakebookChooseSquarIv);

        viewHolder.mMakebookChooseResult.setText(item.getBookName());

        // Barcode and serial number get fixed label prefixes; a null value prints as the text
        // null.
        viewHolder.mMakebookChooseResultBarcodeTv.setText("条形码：" + item.getIsbn());

        viewHolder.mMakebookChooseResultOrderTv.setText("序号：" + item.getSerialNumber());

        // Both branches set the icon so a recycled row does not keep another row's mark.
        if (position == selectPosition) {
            viewHolder.mMakebookChooseIv.setImageResource(R.drawable.resource_share_select);
        } else {
            viewHolder.mMakebookChooseIv.setImageResource(R.drawable.makebook_choose_unselect_shape);
        }

        return convertView;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect the rows
     * shown.
     */
    public List<MakebookBookEntity.RecordListBean> getList() {
        return list;
    }

    static class ViewHolder {
        ImageView mMakebookChooseIv;
        ImageView mMakebookChooseSquarIv;
        TextView mMakebookChooseResult;
        TextView mMakebookChooseResultBarcodeTv;
        TextView mMakebookChooseResultOrderTv;

        ViewHolder(View view) {
            mMakebookChooseIv = view.findViewById(R.id.makebook_choose_iv);
            mMakebookChooseSquarIv = view.findViewById(R.id.makebook_choose_squar_iv);
            mMakebookChooseResult = view.findViewById(R.id.makebook_choose_result);
            mMakebookChooseResultBarcodeTv = view.findViewById(R.id.makebook_choose_result_barcode_tv);
            mMakebookChooseResultOrderTv = view.findViewById(R.id.makebook_choose_result_order_tv);
        }
    }
}
