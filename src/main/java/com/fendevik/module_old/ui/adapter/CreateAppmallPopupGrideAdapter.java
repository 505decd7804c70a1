/*
 * Supplies a grid with exactly one cell, inflated from the create-appmall item layout and given a
 * fixed text label. getView ignores convertView and inflates a new view on each call, using the
 * fragment's activity as context, so the fragment must be attached.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;

public class CreateAppmallPopupGrideAdapter extends BaseAdapter {

    private Fragment fragment;

    public CreateAppmallPopupGrideAdapter(Fragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data, so the item is always null and the id always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(fragment.getActivity(), R.layout.create_appmall_popup_grid_item, null);

        TextView text = (TextView) view.findViewById(R.id.create_appmail_popup_grid_text);

        text.setText("直播");

        return view;
    }
}
