package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;

/**
 * Grid of the "create" popup: one cell per given name.
 */
public class CreateAppDialogGridAdapter extends BaseAdapter {

    private Fragment fragment;
    private String[] names;

    public CreateAppDialogGridAdapter(Fragment fragment, String[] names) {
        this.fragment = fragment;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(fragment.getActivity(), R.layout.create_appmall_popup_grid_item, null);
        }
        TextView text = (TextView) view.findViewById(R.id.create_appmail_popup_grid_text);
        text.setText(names[position]);
        return view;
    }
}
