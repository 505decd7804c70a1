/*
 * Binds a member's list of moments to list rows, each showing creation time, a type caption, and a
 * post body made of text, pictures, a voice clip or a video panel. Comment rows also show a quoted
 * parent post with the same three media kinds. getView inflates a new row on each call and looks
 * up its sub-views through ViewHolder. It then picks the body layout from the content type code
 * and the caption from the topic type code, and wires the click handlers. Voice taps go to the
 * PlayVoice callback, so setPlayVoice must be called before any voice panel is tapped; video taps
 * open VideoPlayActivity directly.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.List;

public class MemberDetail_ListView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;//视图容器

    /**
     * Backing list read by getCount, getItem and getView, and replaced wholesale by notifyData.
     */
    private List<MomentsInfoEntity> entities;
    /**
     * Each row builds its own ImageAdapter for its grids; these fields only keep the one from the
     * most recently bound row.
     */
    private ImageAdapter adapter, replyAdapter;
    /**
     * Receives voice taps from both the row's own voice panel and the quoted parent's panel; it
     * stays null until setPlayVoice is called.
     */
    PlayVoice playVoice;

    public MemberDetail_ListView_Adapter(Context context, List<MomentsInfoEntity> entities) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * 更新ListView
     *
     * @param entities
     */
    public void notifyData(List<MomentsInfoEntity> entities) {
        // The list is kept by reference, so later changes the caller makes to it show up on the
        // next redraw.
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(final int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Both branches inflate a fresh row, so every call starts from the layout's defaults, and
        // any view this method does not set keeps its layout value.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.memberdetail_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            convertView = inflater.inflate(R.layout.memberdetail_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final MomentsInfoEntity entity = entities.get(position);

        // The item_view spacer is hidden when the list has a single entry. Otherwise the first row
        // gets a 20dp top margin and the last row a 20dp height. Example: with three entries, row
        // 0 gets the margin, row 2 gets the height, and row 1 keeps its layout values.
        if (getCount() == 1) {
            holder.v.setVisibility(View.GONE);
        } else {
            holder.v.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.v.getLayoutParams();
            if (position == 0) {
                lp.topMargin = (int) Util.dpToPx(context, 20);
            } else if (position == entities.size() - 1) {
                lp.height = (int) Util.dpToPx(context, 20);
            }
        }
        // Final copy so the click listeners below can reach this row's views.
        final ViewHolder finalHolder = holder;
        holder.createdtime_tv.setText(entity.getCreatedDate());
        // Audit state 3 shows the caveat bar and colors the body with the selected-tab color; any
        // other value hides the bar and uses the normal color.
        if (entity.getAuditState() == 3) {
            holder.caveat_ll.setVisibility(View.VISIBLE);
            holder.content_tv.setTextColor(context.getResources().getColor(R.color.main_tab_text_select));
        } else {
            holder.caveat_ll.setVisibility(View.GONE);
            holder.content_tv.setTextColor(context.getResources().getColor(R.color.main_tab_text_normal));
        }
        // The content type code chooses the body. "NEWS" shows text plus an optional picture grid,
        // and "VOICE" shows the voice panel with an optional description and grid. Any other code
        // takes the video branch, with text and a video panel.
        if (entity.getTopicContentTypeCode().equals("NEWS")) {//图文
            holder.content_tv.setVisibility(View.VISIBLE);
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getTopicContent());
            // The grid shows only when the picture array is non-null and non-empty.
            if (entity.getTopicPic() != null && entity.getTopicPic().length != 0) {
                holder.gridview.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridview.setAdapter(adapter);
            } else {
                holder.gridview.setVisibility(View.GONE);
            }
            holder.voice_fl.setVisibility(View.GONE);
            holder.video_rl.setVisibility(View.GONE);
        } else if (entity.getTopicContentTypeCode().equals("VOICE")) {//语音
            holder.voice_fl.setVisibility(View.VISIBLE);
            holder.video_rl.setVisibility(View.GONE);
            // Seconds become text by string concatenation, e.g. 12 becomes "12".
            holder.voicetime_tv.setText(entity.getVoiceSec() + "");
            // The description line is hidden when it is null or the empty string.
            if (entity.getVoiceDesc() != null && !entity.getVoiceDesc().equals("")) {
                holder.content_tv.setVisibility(View.VISIBLE);
                StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getVoiceDesc());
            } else {
                holder.content_tv.setVisibility(View.GONE);
            }
            // For voice posts the topic content itself is passed as the voice path, along with
            // this row's voice icon and position.
            holder.voice_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice.clickPlayer(entity.getTopicContent(), finalHolder.voice_iv, position);
                }
            });
            if (entity.getTopicPic() != null && entity.getTopicPic().length != 0) {
                holder.gridview.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridview.setAdapter(adapter);
            } else {
                holder.gridview.setVisibility(View.GONE);
            }
        } else {//视频
            holder.voice_fl.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getTopicContent());
            holder.gridview.setVisibility(View.GONE);
            // The video panel appears only when the video list has at least one entry, which the
            // panel's click handler below relies on when it reads element 0.
            if (entity.getTopicVideoList() != null && entity.getTopicVideoList().size() >= 1) {
                holder.video_rl.setVisibility(View.VISIBLE);
            } else {
                holder.video_rl.setVisibility(View.GONE);
            }
        }
        // The topic type code sets the caption: "ASK" names the target user, and "TOPIC" and
        // "COMMENT" use fixed captions. Only "COMMENT" with a parent topic shows the quoted reply
        // block. Any other code leaves the caption and reply block at their layout defaults.
        if (entity.getTopicTypeCode().equals("ASK")) {//提问类型：提问
            holder.type_tv.setText("向 " + entity.getTargetUser() + "提问：");
            holder.reply_ll.setVisibility(View.GONE);
        } else if (entity.getTopicTypeCode().equals("TOPIC")) {//提问类型：动态
            holder.type_tv.setText("发布动态：");
            holder.reply_ll.setVisibility(View.GONE);
        } else if (entity.getTopicTypeCode().equals("COMMENT")) {//提问类型：评论
            holder.type_tv.setText("发表评论：");
            if (entity.getParentTopic() == null) {
                holder.reply_ll.setVisibility(View.GONE);
            } else {
                holder.reply_ll.setVisibility(View.VISIBLE);
                // The parent author's avatar URL goes through translateFileUrl before Glide loads
                // it, cropped to a circle.
                Glide.with(context).load(
                        StringUtil.getInstance().translateFileUrl(entity.getParentTopic().getCreatedUserLogo()))
                        .transform(new GlideCircleTransform(context)).into(holder.logo_iv);
                holder.replyname_tv.setText(entity.getParentTopic().getCreatedUserName());
                holder.replytime_tv.setText(entity.getParentTopic().getCreatedDate());
                if (entity.getParentTopic().getTopicContentTypeCode().equals("NEWS")) {//图文
                    holder.replycontent_tv.setVisibility(View.VISIBLE);
                    StringUtil.getInstance().getMomentsItemContent(holder.replycontent_tv, entity.getParentTopic().getTopicContent());
                    if (entity.getParentTopic().getTopicPic() != null && entity.getParentTopic().getTopicPic().length != 0) {
                        // In the quoted block the picture grid sits under a hint bar. Tapping the
                        // bar toggles the grid and swaps the arrow icon and label between "展开" and
                        // "收起".
                        holder.gvhint_ll.setVisibility(View.VISIBLE);
                        replyAdapter = new ImageAdapter(context, entity.getParentTopic().getTopicPic(), false);
                        holder.replygridview.setAdapter(replyAdapter);
                        holder.gvhint_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // isShown is also false when an ancestor is hidden, so in that
                                // case the tap makes the grid visible.
                                if (finalHolder.replygridview.isShown()) {
                                    finalHolder.replygridview.setVisibility(View.GONE);
                                    finalHolder.gvhint_iv.setImageResource(R.drawable.icon_pulldown_red);
                                    finalHolder.gvhint_tv.setText("展开");
                                } else {
                                    finalHolder.replygridview.setVisibility(View.VISIBLE);
                                    finalHolder.gvhint_iv.setImageResource(R.drawable.icon_pullup_red);
                                    finalHolder.gvhint_tv.setText("收起");
                                }
                            }
                        });
                    } else {
                        holder.replygridview.setVisibility(View.GONE);
                        holder.gvhint_ll.setVisibility(View.GONE);
                    }
                    holder.replyvoice_fl.setVisibility(View.GONE);
                    holder.replyvideo_rl.setVisibility(View.GONE);
                } else if (entity.getParentTopic().getTopicContentTypeCode().equals("VOICE")) {//语音
                    holder.replyvoice_fl.setVisibility(View.VISIBLE);
                    holder.replyvideo_rl.setVisibility(View.GONE);
                    // The hint bar is hidden here and shown again below only when the parent post
                    // carries pictures; its toggle works as in the picture branch.
                    holder.gvhint_ll.setVisibility(View.GONE);
                    holder.replyvoicetime_tv.setText(entity.getParentTopic().getVoiceSec() + "");
                    if (entity.getParentTopic().getVoiceDesc() != null && !entity.getParentTopic().getVoiceDesc().equals("")) {
                        holder.replycontent_tv.setVisibility(View.VISIBLE);
                        StringUtil.getInstance().getMomentsItemContent(holder.replycontent_tv, entity.getParentTopic().getVoiceDesc());
                    } else {
                        holder.replycontent_tv.setVisibility(View.GONE);
                    }
                    if (entity.getParentTopic().getTopicPic() != null && entity.getParentTopic().getTopicPic().length != 0) {
                        holder.gvhint_ll.setVisibility(View.VISIBLE);
                        replyAdapter = new ImageAdapter(context, entity.getParentTopic().getTopicPic(), false);
                        holder.replygridview.setAdapter(replyAdapter);
                        holder.gvhint_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (finalHolder.replygridview.isShown()) {
                                    finalHolder.replygridview.setVisibility(View.GONE);
                                    finalHolder.gvhint_iv.setImageResource(R.drawable.icon_pulldown_red);
                                    finalHolder.gvhint_tv.setText("展开");
                                } else {
                                    finalHolder.replygridview.setVisibility(View.VISIBLE);
                                    finalHolder.gvhint_iv.setImageResource(R.drawable.icon_pullup_red);
                                    finalHolder.gvhint_tv.setText("收起");
                                }
                            }
                        });
                    } else {
                        holder.replygridview.setVisibility(View.GONE);
                        holder.gvhint_ll.setVisibility(View.GONE);
                    }
                    // Quoted voice taps go to the same callback, with the parent's content as the
                    // path, the reply voice icon, and this row's position.
                    holder.replyvoice_fl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoice.clickPlayer(entity.getParentTopic().getTopicContent(), finalHolder.replyvoice_iv, position);
                        }
                    });
                } else {//视频
                    holder.replyvoice_fl.setVisibility(View.GONE);
                    holder.gvhint_ll.setVisibility(View.GONE);
                    holder.replycontent_tv.setVisibility(View.VISIBLE);
                    StringUtil.getInstance().getMomentsItemContent(holder.replycontent_tv, entity.getParentTopic().getTopicContent());
                    // Same non-empty check as the main video panel, which guards the read of the
                    // parent's element 0 in the handler below.
                    if (entity.getParentTopic().getTopicVideoList() != null && entity.getParentTopic().getTopicVideoList().size() >= 1) {
                        holder.replyvideo_rl.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyvideo_rl.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Set on every row, but it can only fire while video_rl is visible, and that happens only
        // in the video branch with a non-empty list.
        holder.video_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a video whose convertState is true is played. Its URL goes through
                // translateFileUrl and is sent, with the file name as title, to VideoPlayActivity
                // under the extra "VideoPlayEntity". Otherwise a toast says the video is still
                // being transcoded.
                if (entity.getTopicVideoList().get(0).isConvertState()) {
                    VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                    videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(entity.getTopicVideoList().get(0).getVideoUrl()));
                    videoPlayEntity.setTitle(entity.getTopicVideoList().get(0).getFileName());
                    Intent intent = new Intent();
                    intent.setClass(context, VideoPlayActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing VideoPlayActivity in the task to
                    // the front and closes the activities above it, instead of stacking another
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VideoPlayEntity", videoPlayEntity);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showMsg(context, "视频正在转码中...");
                }
            }
        });
        // Same flow for the quoted parent's first video.
        holder.replyvideo_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getParentTopic().getTopicVideoList().get(0).isConvertState()) {
                    VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                    videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(entity.getParentTopic().getTopicVideoList().get(0).getVideoUrl()));
                    videoPlayEntity.setTitle(entity.getParentTopic().getTopicVideoList().get(0).getFileName());
                    Intent intent = new Intent();
                    intent.setClass(context, VideoPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("VideoPlayEntity", videoPlayEntity);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showMsg(context, "视频正在转码中...");
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one inflated row's sub-views, each looked up once by id in the constructor; getView
     * creates a new holder for every row.
     */
    class ViewHolder {
        /**
         * The spacer view that getView sizes by row position.
         */
        View v;
        LinearLayout caveat_ll, reply_ll, gvhint_ll;
        FrameLayout voice_fl, replyvoice_fl;
        RelativeLayout video_rl, replyvideo_rl;
        ImageView logo_iv, voice_iv, replyvoice_iv, gvhint_iv;
        TextView createdtime_tv, type_tv, content_tv, voicetime_tv, replyname_tv, replytime_tv, replycontent_tv, replyvoicetime_tv, gvhint_tv;
        NoScrollGridView gridview, replygridview;

        public ViewHolder(View view) {
            v = view.findViewById(R.id.item_view);
            logo_iv = view.findViewById(R.id.item_iv_logo);
            voice_iv = view.findViewById(R.id.item_iv_voice);
            replyvoice_iv = view.findViewById(R.id.item_iv_replyvoice);
            gvhint_iv = view.findViewById(R.id.item_iv_gvhint);
            createdtime_tv = view.findViewById(R.id.item_tv_createdtime);
            type_tv = view.findViewById(R.id.item_tv_type);
            content_tv = view.findViewById(R.id.item_tv_content);
            replyname_tv = view.findViewById(R.id.item_tv_replyname);
            replytime_tv = view.findViewById(R.id.item_tv_replytime);
            replycontent_tv = view.findViewById(R.id.item_tv_replycontent);
            gvhint_tv = view.findViewById(R.id.item_tv_gvhint);
            voicetime_tv = view.findViewById(R.id.item_tv_duration);
            replyvoicetime_tv = view.findViewById(R.id.item_tv_replyduration);
            gridview = view.findViewById(R.id.item_gridview);
            replygridview = view.findViewById(R.id.item_replygridview);
            voice_fl = view.findViewById(R.id.item_fl_voice);
            replyvoice_fl = view.findViewById(R.id.item_fl_replyvoice);
            caveat_ll = view.findViewById(R.id.item_ll_caveat);
            reply_ll = view.findViewById(R.id.item_ll_reply);
            gvhint_ll = view.findViewById(R.id.item_ll_gvhint);
            video_rl = view.findViewById(R.id.item_rl_video);
            replyvideo_rl = view.findViewById(R.id.item_rl_replyvideo);
        }
    }

    public void setPlayVoice(PlayVoice playVoice) {
        this.playVoice = playVoice;
    }

    /**
     * Implemented by the host to handle a voice tap; it gets the clip path, the icon of the tapped
     * panel and the row position.
     */
    public interface PlayVoice {
        void clickPlayer(String voicepath, ImageView voice_iv, int position);
    }
}
