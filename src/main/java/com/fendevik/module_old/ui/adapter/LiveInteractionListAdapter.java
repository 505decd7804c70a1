/*
 * Shows the messages of a live interaction chat for a LiveInteractionFragment, choosing between
 * two row layouts per message through getItemViewType. Messages classed as type 1 are drawn by
 * adviserView, using the avatar and name passed to the constructor. All other types go to
 * readerView, which takes the name and avatar from the sender's profile. loadMyMessage only
 * appends to the list, and a message is rendered only from its first element, and only when that
 * element is text.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.LiveInteractionFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class LiveInteractionListAdapter extends BaseAdapter {
    private LiveInteractionFragment fragment;
    private List<TIMMessage> list = new ArrayList<>();

    /**
     * The avatar URL and display name stay fixed for the adapter's life and are used for every
     * adviser row.
     */
    public LiveInteractionListAdapter(LiveInteractionFragment fragment, String imgUrl, String name) {
        this.fragment = fragment;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    private final String imgUrl;
    private final String name;

    /**
     * Appends without clearing. A null list still triggers a redraw of the rows already held.
     */
    public void loadMyMessage(List<TIMMessage> messages) {
        if (messages != null) {
            list.addAll(messages);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 0 and 3 both use the reader layout, while type 1 uses the adviser layout.
        return getItemViewType(position) == 1 ? adviserView(position, convertView) : readerView(position, convertView);
    }

    private View readerView(int position, View convertView) {
        ReaderViewHolder readerViewHolder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getContext(), R.layout.item_other_chat_list, null);
            readerViewHolder = new ReaderViewHolder(convertView);
            convertView.setTag(readerViewHolder);
        } else {
            readerViewHolder = (ReaderViewHolder) convertView.getTag();
        }
        final TIMMessage timMessage = getItem(position);
        // This is only reached when the profile is non-null, because getItemViewType sends
        // messages with a null profile to the adviser layout.
        TIMUserProfile senderProfile = timMessage.getSenderProfile();
        // The nickname holds the display name before the first "&&". For "Ann&&x" the row shows
        // "Ann", and without the marker the whole nickname is shown.
        String[] split = senderProfile.getNickName().split("&&");
        readerViewHolder.mLiveInteractionReaderNameTv.setText(split[0]);
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(senderProfile.getFaceUrl()))
                .transform(new GlideCircleTransform(fragment.getContext())).into(readerViewHolder.mLiveInteractionReaderIv);
        TIMElem elem = timMessage.getElement(0);
        if (elem.getType() == TIMElemType.Text) {
            String text = ((TIMTextElem) elem).getText();
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(fragment.getResources().getColor(R.color.text_grey));
            // The grey span covers the display name plus one character at the start of the message
            // text, so the text is expected to begin with the sender name and a separator. For
            // "Ann", the first 4 characters are grey.
            spannableString.setSpan(span, 0, split[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            readerViewHolder.mLiveInteractionReaderTv.setText(spannableString);
        }
        return convertView;
    }

    private View adviserView(int position, View convertView) {
        AdviserViewHolder adviserViewHolder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getContext(), R.layout.item_mine_chat_list, null);
            adviserViewHolder = new AdviserViewHolder(convertView);
            convertView.setTag(adviserViewHolder);
        } else {
            adviserViewHolder = (AdviserViewHolder) convertView.getTag();
        }
        final TIMMessage timMessage = getItem(position);
        // The adviser avatar comes from the constructor, not from the message sender.
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(imgUrl))
                .transform(new GlideCircleTransform(fragment.getContext())).into(adviserViewHolder.mLiveInteractionIv);
        TIMElem elem = timMessage.getElement(0);
        if (elem.getType() == TIMElemType.Text) {
            String text = ((TIMTextElem) elem).getText();
            // The constructor name plus a full-width colon is prefixed to the text and coloured.
            // For name "Wu" and text "hi", the first 3 characters of "Wu：hi" are highlighted.
            String total = name + "：" + text;
            SpannableString spannableString = new SpannableString(total);
            ForegroundColorSpan span = new ForegroundColorSpan(fragment.getResources().getColor(R.color.main_tab_tv_select));
            spannableString.setSpan(span, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            adviserViewHolder.mInteractionAdviserTv.setText(spannableString);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing profile is treated as type 1. The "-10" test runs before the identifier-prefix
        // test, so a null identifier on that message gives 3 rather than 0.
        TIMMessage timMessage = getItem(position);
        TIMUserProfile senderProfile = timMessage.getSenderProfile();
        if (senderProfile == null) {
            return 1;
        }
        String identifier = senderProfile.getIdentifier();
        // Message id "-10" with an empty identifier gives type 3, null identifiers and identifiers
        // starting with "1_" give type 0, and everything else gives type 1.
        if (TextUtils.isEmpty(identifier) && "-10".equals(timMessage.getMsgId())) {
            return 3;
        } else if (identifier == null || identifier.startsWith("1_")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Four types are declared so that each value getItemViewType returns lies in 0 to 3 and
        // gets its own recycling pool. As a result, a recycled view is never handed to the other
        // layout's binder.
        return 4;
    }

    /**
     * Holder for the reader layout, looked up once per inflated view.
     */
    static class ReaderViewHolder {

        ImageView mLiveInteractionReaderIv;
        TextView mLiveInteractionReaderTv;
        TextView mLiveInteractionReaderNameTv;

        ReaderViewHolder(View view) {
            mLiveInteractionReaderIv = (ImageView) view.findViewById(R.id.live_interaction_reader_iv);
            mLiveInteractionReaderTv = (TextView) view.findViewById(R.id.live_interaction_reader_tv);
            mLiveInteractionReaderNameTv = view.findViewById(R.id.live_interaction_reader_name_tv);
        }
    }

    /**
     * Holder for the adviser layout, cached in the view tag.
     */
    static class AdviserViewHolder {
        ImageView mLiveInteractionIv;
        TextView mInteractionAdviserTv;
        TextView mInteractionAdviserNameTv;

        AdviserViewHolder(View view) {
            mLiveInteractionIv = (ImageView) view.findViewById(R.id.live_interaction_iv);
            mInteractionAdviserTv = (TextView) view.findViewById(R.id.interaction_adviser_tv);
            mInteractionAdviserNameTv = view.findViewById(R.id.interaction_adviser_name_tv);

        }
    }
}
