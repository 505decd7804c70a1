/*
 * Binds MomentsInfoEntity posts into list rows: a round avatar, the author name, a formatted time,
 * HTML-rendered text and an optional picture grid. notifyData swaps in the caller's list reference
 * without copying it, so later changes to that list also reach getCount and getView. Tapping any
 * picture opens PreviewPhotoActivity with all of that post's pictures.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class CommentDetail_ListView_Adapter extends BaseAdapter {

    private Context context;
    private List<MomentsInfoEntity> entities;
    private LayoutInflater inflater;
    /**
     * Reassigned on every bind that has pictures, so it refers only to the grid adapter of the
     * last such row.
     */
    private ImageAdapter adapter;

    public CommentDetail_ListView_Adapter(Context context, List<MomentsInfoEntity> entities) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    public void notifyData(List<MomentsInfoEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when there is no view to recycle, then reuses the child views cached in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.commentdetail_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final MomentsInfoEntity entity = entities.get(position);

        // The logo URL goes through translateFileUrl before loading, and GlideCircleTransform
        // crops the image round.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCreatedUserLogo()))
                .transform(new GlideCircleTransform(context)).into(holder.logo_iv);

        holder.createdname_tv.setText(entity.getCreatedUserName());
        holder.time_tv.setText(DateUtil.getInstance().momentsTimeShow(entity.getCreatedDate()));
        // Html.fromHtml turns markup in the topic content into styled text, so tags are rendered
        // rather than shown literally.
        holder.content_tv.setText(Html.fromHtml(entity.getTopicContent()));

        // Both branches set visibility because the row may be recycled from a post with or without
        // pictures.
        if (entity.getTopicPic() == null || entity.getTopicPic().length < 1) {
            holder.gridView.setVisibility(View.GONE);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);

            // A new ImageAdapter on each bind keeps the grid showing this post's pictures and not
            // those of the row the view came from.
            adapter = new ImageAdapter(context, entity.getTopicPic(), false);
            holder.gridView.setAdapter(adapter);

            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(context, PreviewPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The intent carries the whole picture array and the "group" type; the tapped
                    // index is not added to it.
                    intent.putExtra("type", "group");
                    intent.putExtra("img_paths", entity.getTopicPic());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;

    }


    class ViewHolder {

        ImageView logo_iv;
        TextView createdname_tv;
        TextView time_tv;
        TextView content_tv;
        NoScrollGridView gridView;

        public ViewHolder(View view) {
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            createdname_tv = (TextView) view.findViewById(R.id.item_tv_createdusername);
            time_tv = (TextView) view.findViewById(R.id.item_tv_createdtime);
            content_tv = (TextView) view.findViewById(R.id.item_tv_content);
            gridView = (NoScrollGridView) view.findViewById(R.id.item_gridview);
        }
    }
}
