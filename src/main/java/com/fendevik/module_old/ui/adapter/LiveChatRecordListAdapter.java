/*
 * Renders the replies under one live chat record as plain TextViews built in code. Each shows the
 * sender name and a fixed label in a highlight colour, followed by the content. The list is copied
 * once at construction and never refreshed. A tap passes the parent row position and the tapped
 * reply to the fragment's recordToRecord.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveChatEntity;
import com.fendevik.module_old.ui.fragment.LiveChateFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveChatRecordListAdapter extends BaseAdapter {
    private LiveChateFragment fragment;
    private List<LiveChatEntity.RecordListBean> list = new ArrayList<>();
    private int parentPosition;

    /**
     * A null list gives an empty adapter, and LiveChatListAdapter relies on this when a record has
     * no replies.
     */
    public LiveChatRecordListAdapter(LiveChateFragment fragment, List<LiveChatEntity.RecordListBean> list, int parentPosition) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
        this.parentPosition = parentPosition;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveChatEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Rows need no layout file: a new TextView gets wrap-content size, 13sp text and the black
        // text colour, and a recycled row is that TextView itself.
        if (convertView == null) {
            tv = new TextView(fragment.getActivity());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setTextSize(13f);
            tv.setTextColor(fragment.getResources().getColor(R.color.text_black));
            convertView = tv;
        } else {
            tv = (TextView) convertView;
        }
        final LiveChatEntity.RecordListBean bean = getItem(position);
        // Only the prefix (sender name plus the fixed reply label) is coloured. Example: name "Li"
        // plus the three-character label colours the first 5 characters.
        String prefix = bean.getName() + "回复：";
        String total = prefix + bean.getContent();
        SpannableString spannableString = new SpannableString(total);
        ForegroundColorSpan span = new ForegroundColorSpan(fragment.getResources().getColor(R.color.main_tab_tv_select));
        spannableString.setSpan(span, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // The listener is reset on each bind so that it captures the bean at the current position.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.recordToRecord(parentPosition, bean);
            }
        });
        return convertView;
    }
}
