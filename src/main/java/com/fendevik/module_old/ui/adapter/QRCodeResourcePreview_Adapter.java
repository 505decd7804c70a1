/*
 * Previews a list of message entries in a RecyclerView. Position 0 uses the header views of the
 * single item layout (the hint bar, title1_tv and bg_iv), and every later position uses title_tv
 * and img_iv. Image URLs pass through StringUtil.translateFileUrl into Glide, falling back to
 * getPicUrl when the preferred field is empty. The sound buttons and hint icons are shown or
 * hidden from the type code, soundId and soundStatus. Button taps report "remove" or "sound" with
 * the position to the listener set by setOnItemClick.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class QRCodeResourcePreview_Adapter extends RecyclerView.Adapter<QRCodeResourcePreview_Adapter.ViewHolder> {

    private LayoutInflater mLiLayoutInflater;
    private List<MessageInfoEntity> entities;
    private Context mContext;

    public QRCodeResourcePreview_Adapter(List<MessageInfoEntity> entities, Context context) {
        this.entities = entities;
        this.mContext = context;
        mLiLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the list reference and redraws all items. A null list shows nothing, because
     * getItemCount checks for null.
     */
    public void notifyData(List<MessageInfoEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        return new ViewHolder(mLiLayoutInflater.inflate(R.layout.qrcoderesourcepreview_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MessageInfoEntity entity = entities.get(position);
        // Only the first entry shows the hint bar and the large background image. Others hide the
        // bar and use the small thumbnail views.
        if (position == 0) {
            holder.hint_ll.setVisibility(View.VISIBLE);
            holder.title1_tv.setText(entity.getTitle());
            // The poster picture is preferred. When it is null or empty, getPicUrl is used
            // instead; for example, poster "" and pic "a.jpg" loads the translated "a.jpg".
            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(TextUtils.isEmpty(entity.getPosterPicUrl()) ? entity.getPicUrl() : entity.getPosterPicUrl())).centerCrop().into(holder.bg_iv);
        } else {
            holder.hint_ll.setVisibility(View.GONE);
            holder.title_tv.setText(entity.getTitle());
            // Same fallback rule for rows below the header, using the cover image first.
            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(TextUtils.isEmpty(entity.getCoverImg()) ? entity.getPicUrl() : entity.getCoverImg())).centerCrop().into(holder.img_iv);
        }

        // getTypeCode must be non-null, because equals is called on it. Only "PRODUCT" entries get
        // sound controls.
        if (entity.getTypeCode().equals("PRODUCT")) {
            if (entity.getSoundId() > 0) {// 说明该图文已赋予音频资源
                if (position == 0) {
                    holder.hint1_iv.setVisibility(View.VISIBLE);
                    holder.sound1_btn.setVisibility(View.VISIBLE);
                    // soundStatus true hides both sound buttons, overriding the VISIBLE set just
                    // above, so this check must stay after those calls.
                    if (entity.isSoundStatus()) {// 该选项是用于操作后的状态刷新
                        holder.sound1_btn.setVisibility(View.GONE);
                        holder.sound_btn.setVisibility(View.GONE);
                    }
                } else {
                    holder.hint_iv.setVisibility(View.VISIBLE);
                    holder.sound_btn.setVisibility(View.VISIBLE);
                    if (entity.isSoundStatus()) {
                        holder.sound1_btn.setVisibility(View.GONE);
                        holder.sound_btn.setVisibility(View.GONE);
                    }
                }
            } else {// 说明该图文【暂无】音频资源
                // Without audio, both hint icons are hidden and both sound buttons are shown, so
                // either layout variant can take an assignment.
                holder.hint1_iv.setVisibility(View.GONE);
                holder.sound1_btn.setVisibility(View.VISIBLE);
                holder.hint_iv.setVisibility(View.GONE);
                holder.sound_btn.setVisibility(View.VISIBLE);
            }
        } else {// 文件类型图文 不需要显示标识
            // All four sound and hint views are hidden for non-product entries, whatever their
            // soundId.
            holder.sound_btn.setVisibility(View.GONE);
            holder.sound1_btn.setVisibility(View.GONE);
            holder.hint1_iv.setVisibility(View.GONE);
            holder.hint_iv.setVisibility(View.GONE);
        }

        // 移除图文
        holder.delete1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick("remove", position);
            }
        });
        // The header and regular variants each have their own delete button, and both send the
        // same "remove" event.
        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick("remove", position);
            }
        });

        // 赋值音频
        holder.sound_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick("sound", position);
            }
        });
        // The header variant's sound button reports the same "sound" event as the regular one.
        holder.sound1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick("sound", position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    /**
     * Holds both the header-style and the regular-style views found in the one item layout.
     * onBindViewHolder picks which set to fill by position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout fl_item;
        TextView title1_tv, title_tv;// 文章标题
        ImageView bg_iv, img_iv, hint_iv, hint1_iv;// 缩略图
        ImageButton sound_btn, delete_btn, sound1_btn, delete1_btn;// 赋予音频
        LinearLayout hint_ll;// 标注文字

        public ViewHolder(View view) {
            super(view);
            title_tv = view.findViewById(R.id.item_tv_title);
            img_iv = view.findViewById(R.id.item_iv_logo);
            sound_btn = view.findViewById(R.id.item_btn_sound);
            delete_btn = view.findViewById(R.id.item_btn_delete);

            title1_tv = view.findViewById(R.id.item_tv_title1);
            bg_iv = view.findViewById(R.id.item_iv_bg);
            sound1_btn = view.findViewById(R.id.item_btn_sound1);
            delete1_btn = view.findViewById(R.id.item_btn_delete1);
            hint_ll = view.findViewById(R.id.item_ll_hint);
            // Hint
            hint1_iv = view.findViewById(R.id.item_iv_hint1);
            hint_iv = view.findViewById(R.id.item_iv_hint);

            // Item
            fl_item = view.findViewById(R.id.fl_item);
        }
    }

    // 点击事件
    OnItemClick onItemClick;

    /**
     * Must be set before any button is tapped, since every click handler calls this listener
     * directly.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * type is "remove" or "sound", and position is the adapter position bound at the time.
     */
    public interface OnItemClick {
        void onItemClick(String type, int position);
    }

}
