/*
 * Renders a moment detail list. Each row shows the author's circle-cropped avatar, the name, a
 * formatted time and the post text. When the post has pictures, the row also shows an image grid
 * backed by a new ImageAdapter. Comment previews are then built in code and added to the row's
 * reply container: up to two comments, followed by a "more comments" link when there are more than
 * two. The link reports the row position to the MoreCommentClick listener set through
 * setMoreCommentClick. A comment that carries pictures also gets a tappable icon and label that
 * open PreviewPhotoActivity with those picture paths.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.view.FlowLayout;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class MomentsDetail_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MomentsInfoEntity> entities;
    /**
     * Points at the ImageAdapter of the most recently bound row that had pictures; each such row
     * gets its own new instance.
     */
    private ImageAdapter adapter;
    /**
     * Null until setMoreCommentClick is called. The more-comments link dereferences it on click,
     * so it must be set before a row with over two comments is tapped.
     */
    MoreCommentClick moreCommentClick;


    /**
     * Stores the caller's list reference directly; it must be non-null because getCount reads its
     * size.
     */
    public MomentsDetail_ListView_Adapter(Context context, List<MomentsInfoEntity> entities){
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * 刷新数据
     */
    public void notifyData(List<MomentsInfoEntity> entities){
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
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // Both branches inflate a fresh row, so reply_ll always starts as declared in the layout.
        // Comment views added for an earlier position never pile up in a reused row.
        if (view == null){
            view = inflater.inflate(R.layout.momentsdetail_listview_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            view = inflater.inflate(R.layout.momentsdetail_listview_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        MomentsInfoEntity entity = entities.get(position);


        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCreatedUserLogo()))
                .transform(new GlideCircleTransform(context))
                .into(holder.logo_iv);
        holder.createdname_tv.setText(entity.getCreatedUserName());
        holder.time_tv.setText(DateUtil.getInstance().momentsTimeShow(entity.getCreatedDate()));

        // Made visible on every bind, before getMomentsItemContent fills it.
        holder.content_tv.setVisibility(View.VISIBLE);
        StringUtil.getInstance().getMomentsItemContent(holder.content_tv,entity.getTopicContent());

        //判断是否显示笔记图片部分
        if (entity.getTopicPic() != null && entity.getTopicPic().length >= 1){
            holder.gridView.setVisibility(View.VISIBLE);
            adapter = new ImageAdapter(context,entity.getTopicPic(),false);
            holder.gridView.setAdapter(adapter);

        }else {
            holder.gridView.setVisibility(View.GONE);
        }

        // commentNum, not the size of commentList, drives the previews, so the list must hold at
        // least min(commentNum, 2) entries or get(i) throws. Example: commentNum 5 shows two
        // previews plus the link, commentNum 2 shows both with no link, and commentNum 0 shows the
        // plain label and hides reply_ll.
        int msgNum = entity.getCommentNum();

        //判断回复条数
        if (msgNum == 0){
            holder.msgnum_tv.setText("评论");
            holder.reply_ll.setVisibility(View.GONE);
        }else {

            holder.msgnum_tv.setText(""+msgNum);
            holder.reply_ll.setVisibility(View.VISIBLE);

            if (msgNum > 2){

                // Only the first two comments are previewed; the rest are reached through the link
                // added after this loop.
                for (int i = 0;i<2;i++){

                    final MomentsInfoEntity momentsInfoEntity = entity.getCommentList().get(i);

                    // A comment with pictures is laid out as a FlowLayout holding its text, then
                    // an icon-and-label row, with child spacing 5.
                    if (momentsInfoEntity.getTopicPic() != null && momentsInfoEntity.getTopicPic().length != 0){

                        FlowLayout mFlowLayout = new FlowLayout(context);
                        TextView textView = new TextView(context);
                        textView.setTextColor(context.getResources().getColor(R.color.main_tab_text_normal));
                        textView.setTextSize(13);
                        // TextView applies its filters when setText runs, so the rendered comment
                        // is cut to 100 characters.
                        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        // The helper's string is parsed as HTML, so any tags in it become styling
                        // in the TextView.
                        textView.setText(Html.fromHtml(StringUtil.getInstance().getCommentContent(momentsInfoEntity.getCreatedUserName(),momentsInfoEntity.getTopicContent())));
                        mFlowLayout.addView(textView);

                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.CENTER);

                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.icon_iv_blue);
                        TextView picView = new TextView(context);
                        picView.setTextSize(13);
                        picView.setText("查看图片");
                        picView.setTextColor(context.getResources().getColor(R.color.redbook_btn_blue));

                        linearLayout.addView(imageView);
                        linearLayout.addView(picView);

                        mFlowLayout.addView(linearLayout);
                        mFlowLayout.setChildSpacing(5);
                        holder.reply_ll.addView(mFlowLayout);

                        // Opens the photo preview with this comment's picture array under
                        // img_paths and type "group". momentsInfoEntity is final per iteration, so
                        // each listener keeps its own comment.
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PreviewPhotoActivity.class);
                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "group");
                                intent.putExtra("img_paths",momentsInfoEntity.getTopicPic());
                                context.startActivity(intent);

                            }
                        });

                    }else {
                        // A comment without pictures is a single TextView with the same colour,
                        // size, 100-character limit and HTML parsing as the picture case.
                        TextView replyItem_tv  = new TextView(context);
                        //内容
                        replyItem_tv.setTextColor(context.getResources().getColor(R.color.main_tab_text_normal));
                        replyItem_tv.setTextSize(13);
                        replyItem_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        replyItem_tv.setText(Html.fromHtml(StringUtil.getInstance().getCommentContent(momentsInfoEntity.getCreatedUserName(),momentsInfoEntity.getTopicContent())));
                        holder.reply_ll.addView(replyItem_tv);
                    }
                }

                // Added after the two previews, so it sits last in reply_ll.
                TextView bottomLine = new TextView(context);
                bottomLine.setTextSize(13);
                bottomLine.setText("查看更多评论>");
                bottomLine.setTextColor(context.getResources().getColor(R.color.redbook_btn_blue));
                holder.reply_ll.addView(bottomLine);

                bottomLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row position, not a comment index, so the listener must look
                        // up the moment itself.
                        moreCommentClick.commentClick(position);
                    }
                });

            }else {

                // Here commentNum is 1 or 2, so each counted comment gets a preview and no link is
                // added.
                for (int i = 0;i<msgNum;i++){

                    final MomentsInfoEntity momentsInfoEntity = entity.getCommentList().get(i);

                    //图片
                    if (momentsInfoEntity.getTopicPic() != null && momentsInfoEntity.getTopicPic().length != 0){

                        // Same picture-comment layout and preview click as in the branch above.
                        FlowLayout mFlowLayout = new FlowLayout(context);
                        TextView textView = new TextView(context);
                        textView.setTextColor(context.getResources().getColor(R.color.main_tab_text_normal));
                        textView.setTextSize(13);
                        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        textView.setText(Html.fromHtml(StringUtil.getInstance().getCommentContent(momentsInfoEntity.getCreatedUserName(),momentsInfoEntity.getTopicContent())));
                        mFlowLayout.addView(textView);

                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setGravity(Gravity.CENTER);

                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.icon_iv_blue);
                        TextView picView = new TextView(context);
                        picView.setTextSize(13);
                        picView.setText("查看图片");
                        picView.setTextColor(context.getResources().getColor(R.color.redbook_btn_blue));

                        linearLayout.addView(imageView);
                        linearLayout.addView(picView);

                        mFlowLayout.addView(linearLayout);
                        mFlowLayout.setChildSpacing(5);
                        holder.reply_ll.addView(mFlowLayout);

                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, PreviewPhotoActivity.class);
                                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "group");
                                intent.putExtra("img_paths",momentsInfoEntity.getTopicPic());
                                context.startActivity(intent);

                            }
                        });

                    }else {
                        TextView replyItem_tv  = new TextView(context);
                        //内容
                        replyItem_tv.setTextColor(context.getResources().getColor(R.color.main_tab_text_normal));
                        replyItem_tv.setTextSize(13);
                        replyItem_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        replyItem_tv.setText(Html.fromHtml(StringUtil.getInstance().getCommentContent(momentsInfoEntity.getCreatedUserName(),momentsInfoEntity.getTopicContent())));
                        holder.reply_ll.addView(replyItem_tv);
                    }

                }
            }

        }

        return view;
    }

    /**
     * Caches the row's views. Because getView inflates on every call, a new holder is built on
     * every call too.
     */
    class ViewHolder{
        ImageView logo_iv;
        TextView createdname_tv;
        TextView time_tv;
        TextView content_tv;
        TextView msgnum_tv;
        NoScrollGridView gridView;
        LinearLayout reply_ll;

        public ViewHolder(View view){

            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            createdname_tv = (TextView) view.findViewById(R.id.item_tv_createdusername);
            time_tv = (TextView) view.findViewById(R.id.item_tv_createdtime);
            content_tv = (TextView) view.findViewById(R.id.item_tv_content);
            msgnum_tv = (TextView) view.findViewById(R.id.item_tv_msgnum);
            gridView = (NoScrollGridView) view.findViewById(R.id.item_gridview);
            reply_ll = (LinearLayout) view.findViewById(R.id.item_ll_reply);

        }
    }

    /**
     * Callback for the more-comments link; it receives the position of the row that was tapped.
     */
    public interface MoreCommentClick{
        void commentClick(int position);
    }

    public void setMoreCommentClick(MoreCommentClick click){
        this.moreCommentClick = click;
    }
}
