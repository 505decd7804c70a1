/*
 * Shows template cover images with their names in a grid. The constructor copies the given entries
 * into the adapter's own list. getView reuses convertView through a ViewHolder stored in the tag,
 * loads the cover through Glide with rounded corners and sets the template name.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OperatingTemplatesAdapter extends BaseAdapter {

    /**
     * Own list, so adds or removals on the caller's list later have no effect on the grid.
     */
    private List<OperatingTemplatesEntity> list = new ArrayList<OperatingTemplatesEntity>();
    private Activity activity;

    /**
     * A null list leaves the grid empty.
     */
    public OperatingTemplatesAdapter(Activity activity,List<OperatingTemplatesEntity> list){
        this.activity = activity;
        if(list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OperatingTemplatesEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // A cell is inflated only when no recycled view is given; otherwise the holder kept in
            // its tag is reused.
            convertView = View.inflate(activity, R.layout.operating_templates_grid_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OperatingTemplatesEntity entity = getItem(position);
        // The cover path goes through translateFileUrl and is rounded with radius 3. No
        // placeholder or error image is set.
        Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .transform(new GlideRoundTransform(activity,3))
                .into(viewHolder.templatesItemIv);
        viewHolder.templatesItemTv.setText(entity.getTempletName());
        return convertView;
    }

    /**
     * Caches the cell's image and text views so getView can skip findViewById on recycled cells.
     */
    static class ViewHolder{
        private ImageView templatesItemIv;
        private TextView templatesItemTv;

        public ViewHolder(View v){
            this.templatesItemIv = (ImageView) v.findViewById(R.id.templates_item_iv);
            this.templatesItemTv = (TextView) v.findViewById(R.id.templates_item_tv);
        }
    }
}
