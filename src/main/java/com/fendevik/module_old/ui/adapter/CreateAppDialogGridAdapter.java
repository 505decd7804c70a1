/*
 * Fills a grid with one text cell per entry of the names array, and reuses any recycled cell view
 * the grid hands back. The cell count and the item lookup both read that same array, so it must
 * not be null. Every cell gets the same click action: it calls back into the hosting fragment's
 * toCreateLive, whatever name the cell shows.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.AppMallFragment;

/**
 * Grid of the "create" popup: one cell per given name. Its one kind, 直播, opens the live timetable
 * through the fragment.
 */
public class CreateAppDialogGridAdapter extends BaseAdapter {

    private AppMallFragment fragment;
    private String[] names;

    public CreateAppDialogGridAdapter(AppMallFragment fragment, String[] names) {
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
            // Inflating uses the fragment's activity, so getView must run while the fragment is
            // attached. With no parent passed, the layout's root layout params are not applied.
            view = View.inflate(fragment.getActivity(), R.layout.create_appmall_popup_grid_item, null);
        }
        TextView text = (TextView) view.findViewById(R.id.create_appmail_popup_grid_text);
        text.setText(names[position]);
        // Each bind sets a new listener, which replaces the one a recycled cell already had. The
        // position is not used by it, so all cells act alike.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toCreateLive();
            }
        });
        return view;
    }
}
