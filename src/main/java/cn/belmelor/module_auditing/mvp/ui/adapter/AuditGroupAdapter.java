/*
 * Binds moment entries awaiting audit into rows. Each row shows the author's avatar, name and
 * date, then news images, a voice clip or a video, picked by the type code. A batch-selection mode
 * sits on top of this. The selection lives in selectItem and the isAll flag. setBatch, setAll, the
 * row checkbox, addData and setNewData each update them, then post a Boolean under the
 * "changechoose" EventBus tag saying whether every row is selected. The voice area and the pass
 * and reject buttons are child clicks, so the host handles them through the adapter's child-click
 * listener.
 */
package cn.belmelor.module_auditing.mvp.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.model.entity.MomentsInfoEntity;
import cn.belmelor.module_auditing.mvp.view.SampleCoverVideo;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

import org.simple.eventbus.EventBus;

import timber.log.Timber;

public class AuditGroupAdapter extends BaseQuickAdapter<MomentsInfoEntity, BaseViewHolder>{
    /**
     * Type codes are compared with getTopicContentTypeCode in convert to pick the media block a
     * row shows; a code matching none of them leaves those views as the recycled row had them.
     */
    public static final String News = "NEWS";
    public static final String Voice = "VOICE";
    public static final String Video = "VIDEO";


    /**
     * Select-all flag: setAll and refreshChoose can set it, while refreshChoose, addData, setBatch
     * and setNewData can clear it.
     */
    private boolean isAll;
    /**
     * Batch mode shows the checkbox on every row; leaving batch mode also empties the selection.
     */
    private boolean isBatch;
    /**
     * Selected entities, matched through contains and remove by the entity's equals; getSelectItem
     * returns this same list, so the caller sees and can change the live selection.
     */
    private ArrayList<MomentsInfoEntity> selectItem = new ArrayList<>();

    public boolean isAll() {
        return isAll;
    }

    /**
     * Flips select-all. Turning it on copies every current data item into the selection, and
     * turning it off empties it. Either way it posts the new state and rebinds all rows so their
     * checkbox images follow.
     */
    public void setAll() {
        isAll = !isAll;
        if (isAll) {
            selectItem.clear();
            selectItem.addAll(getData());
            EventBus.getDefault().post(true, "changechoose");
        } else {
            selectItem.clear();
            EventBus.getDefault().post(false, "changechoose");
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Reports whether the selection count equals the item count without touching isAll; 4 selected
     * of 4 rows posts true, 3 of 4 posts false.
     */
    public void checkSelect() {
        if (selectItem.size() == getItemCount()) {
            EventBus.getDefault().post(true, "changechoose");
        } else {
            EventBus.getDefault().post(false, "changechoose");
        }
    }

    public AuditGroupAdapter(@Nullable List<MomentsInfoEntity> data) {
        // Every row inflates the same layout; convert shows or hides the media blocks inside it
        // per entity.
        super(R.layout.item_audit_group, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MomentsInfoEntity entity) {
        // The avatar URL goes through translateFileUrl and the image is cropped to a circle.
        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getCreatedUserLogo())).transform(new GlideCircleTransform(mContext)).into((ImageView) helper.getView(R.id.audit_common_head_iv));

        // In batch mode the checkbox shows box_select when the entity is in selectItem and
        // box_normal otherwise.
        if (isBatch) {
            helper.setGone(R.id.audit_common_choose_iv,true);
            if (selectItem.contains(entity)) {
                helper.setImageResource(R.id.audit_common_choose_iv, R.drawable.box_select);
            } else {
                helper.setImageResource(R.id.audit_common_choose_iv, R.drawable.box_normal);
            }
        } else {
            helper.setGone(R.id.audit_common_choose_iv,false);
        }
        helper.setText(R.id.audit_common_name_tv, StringUtil.stringEmptyToReturn(entity.getCreatedUserName()));
        // Only the first ten characters of the created date are shown, so the date string must be
        // at least ten characters long or substring throws.
        helper.setText(R.id.audit_common_time_tv, entity.getCreatedDate().substring(0, 10));

//配置动态类型
        if (entity.getTopicContentTypeCode().equals(News)) {
            // Hides the video and voice blocks and all three image slots first, so the loop shows
            // only the slots this entity fills and a recycled row keeps no earlier images.
            helper.setGone(R.id.item_player, false);
            helper.setGone(R.id.item_fl_voice, false);
            helper.setGone(R.id.audit_common_img_ll, true);
            helper.setGone(R.id.audit_common_img1_iv, false);
            helper.setGone(R.id.audit_common_img2_iv, false);
            helper.setGone(R.id.audit_common_img3_iv, false);
            // Collects every picture path, including any past the third, so the preview can page
            // through all of them; the click listeners below capture this list.
            final ArrayList<String> paths = new ArrayList<>();
            if (entity.getTopicPic() != null && entity.getTopicPic().length > 0) {

                helper.setGone(R.id.audit_common_img_ll, true);

                for (int i = 0; i < entity.getTopicPic().length; i++) {
                    paths.add(entity.getTopicPic()[i]);
                    // Only indexes 0 to 2 have an image view: with five pictures, the three slots
                    // show the first three and the preview still receives all five.
                    switch (i) {
                        case 0:
                            helper.setGone(R.id.audit_common_img1_iv, true);
                            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getTopicPic()[i])).centerCrop().into((ImageView) helper.getView(R.id.audit_common_img1_iv));
                            helper.setOnClickListener(R.id.audit_common_img1_iv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the preview at the tapped slot's index.
                                    toShowImg(paths, 0);
                                }
                            });
                            break;
                        case 1:
                            helper.setGone(R.id.audit_common_img2_iv, true);
                            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getTopicPic()[i])).centerCrop().into((ImageView) helper.getView(R.id.audit_common_img2_iv));
                            helper.setOnClickListener(R.id.audit_common_img2_iv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toShowImg(paths, 1);

                                }
                            });
                            break;
                        case 2:
                            helper.setGone(R.id.audit_common_img3_iv, true);
                            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getTopicPic()[i])).centerCrop().into((ImageView) helper.getView(R.id.audit_common_img3_iv));
                            helper.setOnClickListener(R.id.audit_common_img3_iv, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toShowImg(paths, 2);

                                }
                            });
                            break;
                    }
                }
            } else {
                helper.setGone(R.id.audit_common_img_ll, false);
            }
            helper.setGone(R.id.audit_common_content_tv,false);
            if (TextUtils.isEmpty(entity.getTopicContent())) {
                helper.setGone(R.id.audit_common_content_tv,false);
            } else {
                helper.setGone(R.id.audit_common_content_tv,true);

                StringUtil.getInstance().getMomentsItemContent((TextView) helper.getView(R.id.audit_common_content_tv), entity.getTopicContent());
            }
        } else if (entity.getTopicContentTypeCode().equals(Voice)) {
            helper.setGone(R.id.item_player, false);
            helper.setGone(R.id.item_fl_voice, true);
            helper.setGone(R.id.audit_common_img_ll, false);
            // Taps on the voice block go to the adapter's child-click listener.
            helper.addOnClickListener(R.id.item_fl_voice);
            helper.setGone(R.id.audit_common_content_tv, false);
            // The duration text is voiceSec turned into a string by concatenation, so 12 shows as
            // "12".
            helper.setText(R.id.item_tv_duration, "" + entity.getVoiceSec());
            if (TextUtils.isEmpty(entity.getVoiceDesc())) {
                helper.setGone(R.id.audit_common_content_tv,false);
            } else {
                helper.setGone(R.id.audit_common_content_tv,true);
                StringUtil.getInstance().getMomentsItemContent((TextView) helper.getView(R.id.audit_common_content_tv), entity.getVoiceDesc());
            }

        } else if (entity.getTopicContentTypeCode().equals(Video)) {
            helper.setGone(R.id.audit_common_content_tv, false);

            if (TextUtils.isEmpty(entity.getTopicContent())) {
                helper.setGone(R.id.audit_common_content_tv,false);
            } else {
                helper.setGone(R.id.audit_common_content_tv,true);
                StringUtil.getInstance().getMomentsItemContent((TextView) helper.getView(R.id.audit_common_content_tv), entity.getTopicContent());

            }
            helper.setGone(R.id.item_fl_voice, false);
            helper.setGone(R.id.audit_common_img_ll, false);

            // Only the first video in the list is shown; the player view is hidden when the list
            // is null or empty.
            final SampleCoverVideo playerView = helper.getView(R.id.item_player);
            if ((entity.getTopicVideoList() != null) && (entity.getTopicVideoList().size() != 0)) {

                helper.setGone(R.id.item_player, true);
                // Switches the player library to the system kernel; this static setting is applied
                // again each time a video row binds.
                PlayerFactory.setPlayManager(SystemPlayerManager.class);//系统内核模式
                Timber.i(StringUtil.getInstance().translateFileUrl(entity.getTopicVideoList().get(0).getVideoUrl()));
                // setUpLazy prepares the player with the translated video URL and an empty title.
                playerView.setUpLazy(StringUtil.getInstance().translateFileUrl(entity.getTopicVideoList().get(0).getVideoUrl())
                        , true
                        , null
                        , null
                        , "");
                playerView.getTitleTextView().setVisibility(View.GONE);

                playerView.loadCoverImage(entity.getTopicVideoList().get(0).getVideoUrl(), R.drawable.shape_black);
                playerView.getBackButton().setVisibility(View.GONE);

                // The fullscreen button opens this row's player in a fullscreen window using the
                // adapter's context.
                playerView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playerView.startWindowFullscreen(mContext, false, true);
                    }
                });

                playerView.setPlayTag(TAG);
                playerView.setPlayPosition(helper.getAdapterPosition());
                playerView.setAutoFullWithSize(true);
                playerView.setReleaseWhenLossAudio(false);
                playerView.setShowFullAnimation(true);
                playerView.setIsTouchWiget(false);

            } else {
                helper.setGone(R.id.item_player, false);
            }

        }
        // A checkbox tap toggles this entity in the selection, rebinds only this row so its image
        // updates, then lets refreshChoose recompute select-all. The listener is set on every
        // bind, even when the checkbox is hidden.
        helper.setOnClickListener(R.id.audit_common_choose_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectItem.contains(entity)) {
                    selectItem.remove(entity);
                } else {
                    selectItem.add(entity);
                }
                notifyItemChanged(helper.getAdapterPosition());
                refreshChoose();
            }
        });
        // The pass and reject buttons go to the adapter's child-click listener, so the host
        // performs the audit action.
        helper.addOnClickListener(R.id.btn_nopass);
        helper.addOnClickListener(R.id.btn_pass);
    }

    /**
     * Keeps isAll in step after one toggle. If isAll was set, it is cleared and false is posted.
     * Otherwise it is set and true posted once the selection count reaches the item count: tapping
     * the last unselected row of 3 makes 3 of 3.
     */
    private void refreshChoose() {
        if (isAll) {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");
        } else {
            if (selectItem.size() == getItemCount()) {
                isAll = true;
                EventBus.getDefault().post(true, "changechoose");
            }
        }
    }

    /**
     * Starts the photo preview with type "group", the paths as a String array and the index to
     * open first.
     */
    private void toShowImg(List<String> imagePaths, final int currentItem) {
        Intent intent = new Intent();
        intent.setClass(mContext, PreviewPhotoActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("img_paths", imagePaths.toArray(new String[imagePaths.size()]));// 图片
        intent.putExtra("currentItem", currentItem);// 当前第几个
        mContext.startActivity(intent);
    }

    public boolean isBatch() {
        return isBatch;
    }

    /**
     * Entering batch mode only rebinds rows to show their checkboxes. Leaving it also empties the
     * selection, clears isAll and posts false.
     */
    public void setBatch(boolean batch) {
        isBatch = batch;
        if (!isBatch) {
            selectItem.clear();
            EventBus.getDefault().post(false, "changechoose");
            isAll = false;
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public ArrayList<MomentsInfoEntity> getSelectItem() {
        return selectItem;
    }

    /**
     * Stores the given list itself rather than a copy, so later toggles change the caller's list;
     * isAll is not recomputed and no event is posted.
     */
    public void setSelectItem(ArrayList<MomentsInfoEntity> selectItem) {
        this.selectItem = selectItem;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void addData(@NonNull Collection<? extends MomentsInfoEntity> newData) {
        super.addData(newData);
        if (selectItem.containsAll(getData())) {
            EventBus.getDefault().post(true, "changechoose");
        } else {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");
        }
    }

    @Override
    public void setNewData(@Nullable List<MomentsInfoEntity> data) {
        super.setNewData(data);
        EventBus.getDefault().post(false, "changechoose");
        selectItem.clear();
        isAll = false;

    }
}
