/*
 * Feeds a swipeable list of audio and video entries to its owning MyVoiceActivity, and reads that
 * activity's voicePostion, isModify and hasSelfAudit fields each time a row is bound. generateView
 * inflates a row, stores a ViewHolder as its tag and registers the row's SwipeLayout with the base
 * adapter's item manager. fillValues then fills the row from the entity at that position. Row
 * taps, delete taps, audit-button taps and, in edit mode, taps on the pencil icon are all passed
 * to the ClickItemView callback with the row position. refreshAndLoad replaces or extends the
 * adapter's own list and redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.MyVoiceActivity;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVoiceListAdapter extends BaseSwipeAdapter {

    /**
     * Owning screen, used for inflating and resources. Its public fields decide how rows are
     * drawn, so the list has to be redrawn after they change.
     */
    private MyVoiceActivity activity;
    /**
     * The adapter's own list; the constructor and refreshAndLoad add entries into it, so later
     * adds or removals on the caller's list are not seen here.
     */
    private List<VideoInfoEntity> list = new ArrayList<VideoInfoEntity>();

    private ClickItemView clickItemView;

    /**
     * A null list leaves the adapter empty. clickItemView is stored as given and is called from
     * the tap listeners without a null check, so it has to be non-null.
     */
    public MyVoiceListAdapter(MyVoiceActivity activity,List<VideoInfoEntity> list,ClickItemView clickItemView) {
        this.activity = activity;
        if(list != null){
            this.list.addAll(list);
        }
        this.clickItemView = clickItemView;
    }

    //    Adapter中的数据集合
    public List<VideoInfoEntity> getList(){
        // Returns the internal list itself, not a copy; changing it without calling
        // notifyDataSetChanged leaves the shown rows out of step with the data.
        return list;
    }

    /**
     * With isRefresh true the old entries are replaced, otherwise backList is appended after them.
     * A null backList returns before anything is cleared or redrawn, so a refresh with null keeps
     * the old rows.
     */
    public void refreshAndLoad(boolean isRefresh, List<VideoInfoEntity> backList) {
        if(backList == null){
            return;
        }
        if (isRefresh) {
            this.list.clear();
        }
        list.addAll(backList);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same SwipeLayout id inside its row layout.
        return R.id.voice_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(activity, R.layout.my_voice_list_item,null);
        ViewHolder holder  = new ViewHolder(view);
        view.setTag(holder);
        // A tap on an opened surface closes it again; LayDown keeps the delete area fixed
        // underneath while the surface slides over it.
        holder.mVoiceSwipe.setClickToClose(true);
        holder.mVoiceSwipe.setShowMode(SwipeLayout.ShowMode.LayDown);
        // 将滑动布局与位置绑定
        mItemManger.bindView(holder.mVoiceSwipe,position);
        return view;
    }

    @Override
    public void fillValues(final int position, View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final VideoInfoEntity entity = getItem(position);
        // Closes the swipe first so a recycled row does not stay open for a different item.
        viewHolder.mVoiceSwipe.close();
        viewHolder.mVoiceTimeTv.setText(entity.getCreateDate());
//        类型 1音频  2 视频
        if(entity.getVideoType() == 1){
//            设置右侧语音标图标
            viewHolder.mVoiceIconIv.setBackgroundResource(R.drawable.my_voice_audio_bg_shape);
            // Only the row whose position equals activity.voicePostion gets the animated GIF, and
            // the others get the static icon; for example, voicePostion 3 animates row 3 only. A
            // type other than 1 or 2 leaves the icon as the recycled view last had it.
            if(activity.voicePostion == position){
                Glide.with(activity).load(R.drawable.myvoice_audio_gif).asGif().into(viewHolder.mVoiceIconIv);
            } else {
                viewHolder.mVoiceIconIv.setImageResource(R.drawable.myvoice_audio_icon);
            }
        }else if(entity.getVideoType() == 2){
//            设置右侧视频图标
            viewHolder.mVoiceIconIv.setBackgroundResource(R.drawable.my_voice_video_bg_shape);
            viewHolder.mVoiceIconIv.setImageResource(R.drawable.myvoice_video_icon);
        }
//        是否处于可编辑模式
        if(activity.isModify){
            String titleStr = entity.getVideoShortName();
            // A null or empty name becomes "" so initTitle still builds a title, and the pencil
            // icon then shows on its own.
            titleStr = TextUtils.isEmpty(titleStr) ? "" : titleStr;
            viewHolder.mVoiceNameTv.setText(initTitle(titleStr,position));
            // Without LinkMovementMethod the ClickableSpan inside the title would not receive
            // taps.
            viewHolder.mVoiceNameTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            viewHolder.mVoiceNameTv.setText(entity.getVideoShortName());
        }
//        根据数据源中的状态显示不同的样式与状态
        switch (entity.getVideoState()) {
            case 1:
                viewHolder.mVoiceAuditTv.setVisibility(View.VISIBLE);
                viewHolder.mVoiceAuditTv.setText(R.string.appmall_no_audit);
                viewHolder.mVoiceAuditTv.setTextColor(Color.parseColor("#62a0e2"));
                if(activity.hasSelfAudit){
                    viewHolder.mVoiceAuditBtn.setText("自主审核");
                } else {
                    viewHolder.mVoiceAuditBtn.setText("提交审核");
                }
                viewHolder.mVoiceAuditBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.mVoiceAuditTv.setVisibility(View.VISIBLE);
                viewHolder.mVoiceAuditTv.setText(R.string.appmall_auditing);
                viewHolder.mVoiceAuditTv.setTextColor(Color.parseColor("#666666"));
                viewHolder.mVoiceAuditBtn.setVisibility(View.INVISIBLE);
                break;
            case 3:
                viewHolder.mVoiceAuditTv.setVisibility(View.GONE);
                viewHolder.mVoiceAuditTv.setText("");
                viewHolder.mVoiceAuditTv.setTextColor(Color.parseColor("#333333"));
                viewHolder.mVoiceAuditBtn.setVisibility(View.INVISIBLE);
                break;
            case 4:
                viewHolder.mVoiceAuditTv.setVisibility(View.VISIBLE);
                viewHolder.mVoiceAuditTv.setText(R.string.appmall_nopass_audit);
                viewHolder.mVoiceAuditTv.setTextColor(Color.parseColor("#f66b5d"));
                viewHolder.mVoiceAuditBtn.setVisibility(View.INVISIBLE);
                break;
        }

//        删除操作,点击区域
        viewHolder.mVoiceDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemView.deleteResource(position);
            }
        });
//        审核按钮操作
        viewHolder.mVoiceAuditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemView.auditResource(position);
            }
        });
//        每一个Item中的整个区域操作
        viewHolder.mVoiceSwipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemView.cliclItem(position);
            }
        });
    }

//    设置Item中的标题
    private SpannableString initTitle(String content,final int position){
        // Adds two spaces and the word "icon". The click span and the image span both cover the
        // last "icon" in the text, so the pencil image is what gets drawn and tapped. Example:
        // "Demo" gives "Demo  icon" with spans from 6 to 10.
        String tempText = content + "  icon";
        SpannableString spannableString = new SpannableString(tempText);
        // A tap on the icon asks the callback to edit this row's title. updateDrawState uses the
        // link colour without an underline.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickItemView.modifyTitle(position);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // lastIndexOf picks the appended "icon", so a title that itself contains "icon" still gets
        // its spans on the suffix.
        spannableString.setSpan(span, tempText.lastIndexOf("icon"), tempText.lastIndexOf("icon") + "icon".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 图片
        Bitmap imgBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_modify_black);
        imgBitmap = ImageUtils.scaleImageTo(imgBitmap, DensityUtil.sp2px(activity, 15), DensityUtil.sp2px(activity, 15));
        BitmapDrawable icon = new BitmapDrawable(imgBitmap);
        // ImageSpan draws the drawable at its bounds, so the bounds must be set to the scaled size
        // or nothing visible is drawn.
        icon.setBounds(0, 0, imgBitmap.getWidth(), imgBitmap.getHeight());
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, tempText.lastIndexOf("icon"), tempText.lastIndexOf("icon") + "icon".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getCount() {
        // Row count is the size of the internal list, which refreshAndLoad keeps up to date.
        return list.size();
    }

    @Override
    public VideoInfoEntity getItem(int position) {
        Log.i("test",list.toString());
        // Throws for a position outside the list, so positions kept by the callbacks become stale
        // after a refresh shortens it.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }


    /**
     * Caches the row's child views; generateView stores it as the view tag and fillValues reads it
     * back, so both must use the same layout.
     */
    static class ViewHolder {
        TextView mVoiceDeleteTv;
        ImageView mVoiceIconIv;
        TextView mVoiceNameTv;
        TextView mVoiceAuditTv;
        TextView mVoiceTimeTv;
        Button mVoiceAuditBtn;
        SwipeLayout mVoiceSwipe;

        ViewHolder(View view) {
            mVoiceDeleteTv = (TextView)view.findViewById(R.id.voice_delete_tv);
            mVoiceIconIv = (ImageView)view.findViewById(R.id.voice_icon_iv);
            mVoiceNameTv = (TextView)view.findViewById(R.id.voice_name_tv);
            mVoiceAuditTv = (TextView)view.findViewById(R.id.voice_audit_tv);
            mVoiceTimeTv = (TextView)view.findViewById(R.id.voice_time_tv);
            mVoiceAuditBtn = (Button)view.findViewById(R.id.voice_audit_btn);
            mVoiceSwipe = (SwipeLayout)view.findViewById(R.id.voice_swipe);
        }
    }

    /**
     * Every callback receives the adapter position; the receiver looks the entity up through
     * getList or getItem.
     */
    public interface ClickItemView {
        //    修改文件以及标题
        void modifyTitle(int position);

        //    点击Item,预览附件
        void cliclItem(int position);

        //   删除附件
        void deleteResource(int position);

        //    提交审核或自主审核
        void auditResource(int position);
    }

}
