/*
 * Lists question-and-answer records for review, one row per record. A row shows the asker, the
 * question text, up to two question images and a colored countdown to the closing time. Once the
 * question is answered, it also shows the answer, either as text with up to two images or as a
 * voice clip. The adapter does no network work itself. Every row action (play voice, answer, pass,
 * reject) goes to the PlayVoice callback with the row position, and the host reads the record back
 * through getList. Tapping an image opens PreviewPhotoActivity on that image set. getTotalStatus
 * chooses the row mode: 0 turns the pass button into an answer button and hides the answer block.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AuditQaEntity;
import com.fendevik.module_old.ui.fragment.AuditQaFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class AuditQaAdapter extends BaseAdapter {

    /**
     * Gives the context, ties the Glide loads to its lifecycle and starts the preview activity.
     */
    private AuditQaFragment fragment;
    /**
     * Receives every row action. It gets only a position, so it must look the record up through
     * getList.
     */
    private PlayVoice playVoice;
    /**
     * Own copy of the records, filled by the constructor and refreshOrLoadMore and returned live
     * by getList.
     */
    private List<AuditQaEntity.RecordListBean> list = new ArrayList<>();

    public List<AuditQaEntity.RecordListBean> getList() {
        return list;
    }

    public AuditQaAdapter(AuditQaFragment fragment, List<AuditQaEntity.RecordListBean> list, PlayVoice playVoice) {
        //赋值
        this.fragment = fragment;
        // A null list leaves the adapter empty.
        if (list != null) this.list.addAll(list);
        this.playVoice = playVoice;
    }

    /**
     * 刷新或记载更多
     *
     * @param list
     * @param isRefresh
     */
    public void refreshOrLoadMore(List<AuditQaEntity.RecordListBean> list, boolean isRefresh) {
        // A null list is ignored and the current items stay. An empty list with isRefresh true
        // clears everything.
        if (list != null) {
            if (isRefresh) this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AuditQaEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when records are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //定义viewHolder对象
        final ViewHolder holder;
        //判断缓存布局是否为空，并实例化ViewHolder对象
        if (convertView == null) {
            // Inflated without a parent. The holder is kept as the tag so a recycled row skips the
            // lookups.
            convertView = View.inflate(fragment.getContext(), R.layout.item_audit_qa_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //是否是最后一条，隐藏分割线
        if (position == getCount() - 1) {
            // Only the last row hides its divider. With 5 records, position 4 has none. The else
            // branch restores the divider when a recycled last row is reused higher up.
            holder.viewQa.setVisibility(View.GONE);
        } else {
            holder.viewQa.setVisibility(View.VISIBLE);
        }


        // Final so the click listeners below can capture the record bound to this row.
        final AuditQaEntity.RecordListBean item = getItem(position);
        /**头像*/
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getAUserLogo())).transform(new GlideCircleTransform(fragment.getContext())).into(holder.mAuditQaAnswerHeadIv);
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getQUserLogo())).transform(new GlideCircleTransform(fragment.getContext())).into(holder.mAuditQaQuestionHeadIv);
        /**文本内容*/
        holder.mAuditQaQuestionContentTv.setText(item.getQContent());
        holder.mAuditQaQuestionNameTv.setText(item.getQUserName());
        /**图片（问）*/
        if (TextUtils.isEmpty(item.getQPic1())) {
            // With no first question image, the whole image strip hides, whatever the second
            // holds. The second image is shown only when the first exists.
            holder.mAuditQaQuestionImgLl.setVisibility(View.GONE);
        } else {
            holder.mAuditQaQuestionImgLl.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getQPic1()))
                    .centerCrop().into(holder.mAuditQaQuestionImg1Ll);
            if (!TextUtils.isEmpty(item.getQPic2())) {
                holder.mAuditQaQuestionImg2Ll.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getQPic2()))
                        .centerCrop().into(holder.mAuditQaQuestionImg2Ll);
            } else {
                holder.mAuditQaQuestionImg2Ll.setVisibility(View.GONE);
            }
        }
        /**距离关闭时间*/
        String timeStr = "距离关闭时间：" + DateUtil.getInstance().liveCountdown(item.getQDeadline());
        // The prefix before the countdown is 7 characters long, so a span from 7 to the end colors
        // only the text from DateUtil.liveCountdown.
        SpannableString spannableString = new SpannableString(timeStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f66b5d")), 7, timeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mAuditQaCloseTimeTv.setText(spannableString);
        /**时间*/
        holder.mAuditQaQuestionTimeTv.setText(item.getQCreatedDate());
        /**点击预览图片*/
        final ArrayList<String> imgs = new ArrayList<>();
        // One imgs list is shared by every image listener of this row, and each tap clears and
        // refills it before opening the preview. Tapping the second image always passes both URLs
        // and opens at index 1.
        holder.mAuditQaQuestionImg2Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgs.clear();
                imgs.add(item.getQPic1());
                imgs.add(item.getQPic2());
                toShowImg(imgs, 1);
            }
        });
        holder.mAuditQaQuestionImg1Ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first image opens at index 0 and adds the second URL only when it is
                // non-empty.
                imgs.clear();
                imgs.add(item.getQPic1());
                if (!TextUtils.isEmpty(item.getQPic2()))
                    imgs.add(item.getQPic2());
                toShowImg(imgs, 0);
            }
        });

        /**语音播放*/
        holder.mItemFlVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the answer content, the voice icon view and the position, so the host
                // chooses what to play and can update that icon.
                playVoice.clickPlayer(item.getAContent(), holder.mItemIvVoice, position);
            }
        });
        /**点击 “通过”*/
        holder.mAuditQaTrueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass and reject report only the position. The host decides what happens to the
                // record.
                playVoice.clickPass(position);
            }
        });
        /**点击 “拒绝”*/
        holder.mAuditQaNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice.clickNo(position);
            }
        });

        // 显示回答的内容
        if (item.getTotalStatus() == 0) {
            // For status 0 the same button becomes 回答 and gets a new listener. setOnClickListener
            // keeps only the last one, so taps now call clickAnswer instead of clickPass. The
            // answer block and answer time are hidden.
            holder.mAuditQaTrueTv.setText("回答");
            holder.mAuditQaTrueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice.clickAnswer(position);
                }
            });
            holder.mItemALl.setVisibility(View.GONE);
            holder.mAuditQaAnswerTimeTv.setVisibility(View.GONE);
        } else {
            // The text is set back here because a recycled row may still show 回答 from a status-0
            // record. The listener was already reset to clickPass above.
            holder.mAuditQaTrueTv.setText("通过");
            holder.mAuditQaAnswerTimeTv.setVisibility(View.VISIBLE);
            holder.mAuditQaAnswerTimeTv.setText(item.getACreatedDate());
            holder.mItemALl.setVisibility(View.VISIBLE);
            holder.mAuditQaAnswerNameTv.setText(item.getAUserName());

            // Any aType other than TEXT, including null, is handled as a voice answer.
            if ("TEXT".equals(item.getAType())) {
                holder.mItemAnwserLl.setVisibility(View.VISIBLE);
                holder.mItemFlVoice.setVisibility(View.GONE);
                holder.mAuditQaAnswerContentTv.setText(item.getAContent());
                holder.mAuditQaAnswerTimeTv.setText(item.getACreatedDate());
                /**图片（答）*/
                if (TextUtils.isEmpty(item.getAPic1())) {
                    // Same image rules as for the question: no first image hides the strip, and
                    // the second shows only when present.
                    holder.mAuditQaAnswerImgLl.setVisibility(View.GONE);
                } else {
                    holder.mAuditQaAnswerImgLl.setVisibility(View.VISIBLE);
                    Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getAPic1()))
                            .centerCrop().into(holder.mAuditQaAnswerImg1Iv);
                    if (!TextUtils.isEmpty(item.getAPic2())) {
                        holder.mAuditQaAnswerImg2Iv.setVisibility(View.VISIBLE);
                        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getAPic2()))
                                .centerCrop().into(holder.mAuditQaAnswerImg2Iv);
                    } else {
                        holder.mAuditQaAnswerImg2Iv.setVisibility(View.GONE);
                    }
                    /**点击预览图片*/
                    holder.mAuditQaAnswerImg2Iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Answer images follow the question preview rules: the second opens at
                            // index 1 with both URLs, the first at index 0.
                            imgs.clear();
                            imgs.add(item.getAPic1());
                            imgs.add(item.getAPic2());
                            toShowImg(imgs, 1);
                        }
                    });
                    holder.mAuditQaAnswerImg1Iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgs.clear();
                            imgs.add(item.getAPic1());
                            if (!TextUtils.isEmpty(item.getAPic2())) {
                                imgs.add(item.getAPic2());
                            }
                            toShowImg(imgs, 0);
                        }
                    });
                }
            } else {
                // Voice answers hide the text block and show getVoiceSec as plain text, with no
                // unit added.
                holder.mItemAnwserLl.setVisibility(View.GONE);
                holder.mItemFlVoice.setVisibility(View.VISIBLE);
                holder.mItemTvDuration.setText(item.getVoiceSec() + "");
            }
        }
        return convertView;
    }

    /**
     * 预览图片
     *
     * @param images
     */
    private void toShowImg(List<String> images, int index) {
        // Sends the URLs as a String array under img_paths, with type group and the start index
        // under currentItem. They go in untranslated, unlike the Glide loads that pass through
        // translateFileUrl.
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), PreviewPhotoActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("img_paths", images.toArray(new String[images.size()]));
        intent.putExtra("currentItem", index);
        fragment.startActivity(intent);
    }

    /**
     * Row actions handed to the host. Each gets the adapter position of the tapped row.
     */
    public interface PlayVoice {
        void clickPlayer(String content1, ImageView iv, int position);

        void clickAnswer(int position);

        void clickPass(int position);

        void clickNo(int position);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ViewHolder {
        TextView mAuditQaCloseTimeTv;        // 距离关闭时间
        TextView mAuditQaQuestionTimeTv;     // 上墙时间
        ImageView mAuditQaQuestionHeadIv;    // 提问人头像
        TextView mAuditQaQuestionNameTv;    // 提问人名称
        TextView mAuditQaQuestionContentTv;  // 问文字内容
        ImageView mAuditQaQuestionImg1Ll;    // ll图片1
        ImageView mAuditQaQuestionImg2Ll;    // ll 图片2
        LinearLayout mAuditQaQuestionImgLl;  // 所有图片
        TextView mAuditQaAnswerTimeTv;       // 回答 时间
        TextView mAuditQaAnswerContentTv;    // 回答文字内容
        ImageView mAuditQaAnswerImg1Iv;      // 回答图片一
        ImageView mAuditQaAnswerImg2Iv;      // 回答图片二
        LinearLayout mAuditQaAnswerImgLl;    // 回答图片
        ImageView mAuditQaAnswerHeadIv;      // 回答人头像
        TextView mAuditQaAnswerNameTv;      // 回答人名称
        ImageView mItemIvVoice;              // 语音播放
        TextView mItemTvDuration;            // 语音长度
        /**
         * Frame around the voice icon and duration. Tapping it calls clickPlayer.
         */
        FrameLayout mItemFlVoice;
        TextView mAuditQaNoTv;               // “拒绝”
        TextView mAuditQaTrueTv;             // 通过
        /**
         * Text answer block with the content and the answer images, hidden for voice answers.
         */
        LinearLayout mItemAnwserLl;
        /**
         * Whole answer block, hidden while total status is 0.
         */
        LinearLayout mItemALl;
        View viewQa;                         // 分割线

        ViewHolder(View view) {
            mAuditQaCloseTimeTv = (TextView) view.findViewById(R.id.audit_qa_close_time_tv);
            mAuditQaQuestionTimeTv = (TextView) view.findViewById(R.id.audit_qa_question_time_tv);
            mAuditQaQuestionHeadIv = (ImageView) view.findViewById(R.id.audit_qa_question_head_iv);
            mAuditQaQuestionNameTv = (TextView) view.findViewById(R.id.audit_qa_question_name_tv);
            mAuditQaQuestionContentTv = (TextView) view.findViewById(R.id.audit_qa_question_content_tv);
            mAuditQaQuestionImg1Ll = (ImageView) view.findViewById(R.id.audit_qa_question_img1_ll);
            mAuditQaQuestionImg2Ll = (ImageView) view.findViewById(R.id.audit_qa_question_img2_ll);
            mAuditQaQuestionImgLl = (LinearLayout) view.findViewById(R.id.audit_qa_question_img_ll);
            mAuditQaAnswerTimeTv = (TextView) view.findViewById(R.id.audit_qa_answer_time_tv);
            mAuditQaAnswerContentTv = (TextView) view.findViewById(R.id.audit_qa_answer_content_tv);
            mAuditQaAnswerImg1Iv = (ImageView) view.findViewById(R.id.audit_qa_answer_img1_iv);
            mAuditQaAnswerImg2Iv = (ImageView) view.findViewById(R.id.audit_qa_answer_img2_iv);
            mAuditQaAnswerImgLl = (LinearLayout) view.findViewById(R.id.audit_qa_answer_img_ll);
            mAuditQaAnswerHeadIv = (ImageView) view.findViewById(R.id.audit_qa_answer_head_iv);
            mAuditQaAnswerNameTv = (TextView) view.findViewById(R.id.audit_qa_answer_name_tv);
            mItemIvVoice = (ImageView) view.findViewById(R.id.item_iv_voice);
            mItemTvDuration = (TextView) view.findViewById(R.id.item_tv_duration);
            mItemFlVoice = (FrameLayout) view.findViewById(R.id.item_fl_voice);
            mAuditQaNoTv = (TextView) view.findViewById(R.id.audit_qa_no_tv);
            mAuditQaTrueTv = (TextView) view.findViewById(R.id.audit_qa_true_tv);
            mItemAnwserLl = (LinearLayout) view.findViewById(R.id.item_anwser_ll);
            mItemALl = (LinearLayout) view.findViewById(R.id.item_a_ll);
            viewQa = view.findViewById(R.id.view_qa);
        }
    }
}
