/*
 * Renders a live-interaction chat list of TIMMessage objects, drawing each message as either a
 * lecturer row or an audience row. loadMyMessage appends messages to the backing list and triggers
 * a redraw. getView asks getItemViewType for each position and hands the row to adviserView (type
 * 1) or readerView (type 0); each recycles its own ViewHolder kind through the view tag. The
 * hosting NewLiveInteractionFragment supplies the inflation context, the bannerWechats list read
 * while binding audience rows, and the personBanner callback fired by the report icon. Lecturer
 * avatars come from the constructor's URL, not from the message.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.NewLiveInteractionFragment;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class LiveInteractionNewListAdapter extends BaseAdapter {

    /**
     * Avatar URL used for every lecturer row; it goes through StringUtil.translateFileUrl before
     * Glide loads it.
     */
    private final String imgUrl;
    private final String name;

    public LiveInteractionNewListAdapter(NewLiveInteractionFragment fragment, String url, String liverName) {
        this.fragment = fragment;
        imgUrl = url;
        name = liverName;
    }

    /**
     * Messages in arrival order. Only loadMyMessage adds to this list and nothing here removes
     * entries, so positions already shown keep their message.
     */
    private List<TIMMessage> list = new ArrayList<>();
    /**
     * Host fragment. It supplies the inflation context and the Glide request lifecycle, and it
     * owns the banned list and the report callback used by audience rows.
     */
    private NewLiveInteractionFragment fragment;


    /**
     * Appends the batch after the messages already held. A null batch adds nothing but still
     * refreshes the list.
     */
    public void loadMyMessage(List<TIMMessage> timMessages) {
        if (timMessages != null) {
            list.addAll(timMessages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TIMMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts match the 0 and 1 values from getItemViewType. ListView therefore keeps a
     * separate recycle pool for each, so a convertView always holds the holder type that the
     * builder casts its tag to.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);
        View view;
        switch (itemViewType) {
            default:
                // Type 1 gives the lecturer row; any other value gives the audience row.
                view = itemViewType == 1 ? adviserView(position, convertView) : readerView(position, convertView);
                break;
        }
        return view;
    }


    /**
     * Binds an audience row: nickname, avatar, first-element text and the report or banned
     * indicators. getItemViewType returns 0 only after checking that the sender profile is
     * non-null, so this method reads senderProfile without a null check.
     */
    private View readerView(int position, View convertView) {

        ReaderViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getContext(), R.layout.item_other_chat_list, null);
            holder = new ReaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReaderViewHolder) convertView.getTag();
        }
        final TIMMessage timMessage = getItem(position);
        final TIMUserProfile senderProfile = timMessage.getSenderProfile();
        final String wechat;
        if (senderProfile.getIdentifier() == null) {
            wechat = null;
        } else {
            // The fourth '_'-separated part, when present, is the wechat key; for example,
            // "1_a_b_c" gives "c".
            String[] parts = senderProfile.getIdentifier().split("_");
            wechat = parts.length > 3 ? parts[3] : null;
        }
        // This loop runs once per entry in fragment.bannerWechats, and each pass overwrites both
        // visibilities until a matching entry ends it. An empty bannerWechats list leaves them as
        // the recycled view had them.
        for (String bannedWechat : fragment.bannerWechats) {
            if (wechat != null) {
                if (bannedWechat.equals(wechat)) {
                    holder.mLiveBannerTv.setVisibility(View.VISIBLE);
                    holder.mLiveBanner.setVisibility(View.GONE);
                    break;
                } else {
                    holder.mLiveBannerTv.setVisibility(View.GONE);
                    holder.mLiveBanner.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mLiveBannerTv.setVisibility(View.GONE);
                holder.mLiveBanner.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind, so a recycled row reports the sender it now
        // shows. The wechat and nickname values are captured when the row is bound.
        final String nickName = senderProfile.getNickName();
        //举报
        holder.mLiveBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.personBanner(wechat, nickName);
            }
        });
        holder.mLiveInteractionReaderNameTv.setText(nickName);
        // The face URL is mapped through translateFileUrl and drawn with rounded corners of radius
        // 5.
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(senderProfile.getFaceUrl())).transform(new GlideRoundTransform(fragment.getContext(), 5)).into(holder.mLiveInteractionReaderIv);
        // Only the first element is read, so each message needs at least one element. A non-text
        // element clears the text view.
        TIMElem timElem = timMessage.getElement(0);
        if (timElem.getType() == TIMElemType.Text) {
            String text = ((TIMTextElem) timElem).getText();
            if (text != null) {
                holder.mLiveInteractionReaderTv.setText(text);
            }
        } else {
            holder.mLiveInteractionReaderTv.setText("");
        }


        return convertView;
    }

    /**
     * Binds a lecturer row with the fixed label 讲师 and the constructor's avatar. It reads only the
     * first element; a non-text element leaves the text view as the recycled row had it.
     */
    private View adviserView(int position, View convertView) {

        final AdviserViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getContext(), R.layout.item_mine_chat_list, null);
            holder = new AdviserViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AdviserViewHolder) convertView.getTag();
        }
        final TIMMessage timMessage = getItem(position);
        holder.mInteractionAdviserNameTv.setText("讲师");
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(imgUrl)).transform(new GlideRoundTransform(fragment.getContext(), 5)).into(holder.mLiveInteractionIv);
        TIMElem timElem = timMessage.getElement(0);
        if (timElem.getType() == TIMElemType.Text) {
            String text = ((TIMTextElem) timElem).getText();
            if (text != null) {
                holder.mInteractionAdviserTv.setText(text);
            }
        }
        return convertView;
    }


    /**
     * A message with no sender profile counts as the lecturer (1). An empty identifier with msgId
     * "_10" is forced to 0. For example, identifier "" with msgId "_10" gives 0, while "" with
     * msgId "_11" falls through, fails startsWith("1_") and gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        TIMMessage timMessage = getItem(position);
        TIMUserProfile pro = timMessage.getSenderProfile();
        if (pro == null) {
            return 1;
        }
        String identifier = pro.getIdentifier();
        if (TextUtils.isEmpty(identifier) && "_10".equals(timMessage.getMsgId())) {
            return 0;
        }
        // Null identifiers and identifiers starting with "1_" are audience members (type 0). Any
        // other identifier is drawn as the lecturer.
        if (identifier == null || identifier.startsWith("1_")) {
            return 0;
        }
        return 1;
    }

    //            讲师
    static class AdviserViewHolder {
        ImageView mLiveInteractionIv;
        TextView mInteractionAdviserTv;
        TextView mInteractionAdviserNameTv;

        AdviserViewHolder(View view) {
            mLiveInteractionIv = (ImageView) view.findViewById(R.id.live_interaction_iv);
            mInteractionAdviserTv = (TextView) view.findViewById(R.id.interaction_adviser_tv);
            mInteractionAdviserNameTv = (TextView) view.findViewById(R.id.interaction_adviser_name_tv);
        }
    }

    //            观众
    static class ReaderViewHolder {
        /**
         * View lookups done once per inflated audience row and stored as that row's tag.
         */
        ImageView mLiveInteractionReaderIv;
        TextView mLiveInteractionReaderTv, mLiveInteractionReaderNameTv;
        TextView mLiveBannerTv;
        ImageView mLiveBanner;

        ReaderViewHolder(View view) {
            mLiveInteractionReaderIv = (ImageView) view.findViewById(R.id.live_interaction_reader_iv);
            mLiveInteractionReaderTv = (TextView) view.findViewById(R.id.live_interaction_reader_tv);
            mLiveInteractionReaderNameTv = (TextView) view.findViewById(R.id.live_interaction_reader_name_tv);
            mLiveBannerTv = (TextView) view.findViewById(R.id.live_banner_tv);
            mLiveBanner = (ImageView) view.findViewById(R.id.live_banner);
        }
    }
}
