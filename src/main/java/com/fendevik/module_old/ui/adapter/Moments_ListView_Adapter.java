/*
 * An adapter that fills one list row per moment for a fragment, choosing the row layout by the
 * moment's content type code: text with a picture grid, a voice clip, or otherwise a video. It
 * also wires the taps on each row. A tap on the row's menu opens a popup, whose choice reaches
 * itemStatusChange; that method sends a delete, top or digest request, updates the shared entities
 * list on success and redraws through notifyData. A like tap goes through clickPraise, which keeps
 * the moment in praising until the reply arrives. Voice playback and the refresh after a top or
 * digest change go to the ItemChildClickEvent given to setPlayVoice. The token is read once in the
 * constructor and sent as a header on all three kinds of request.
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
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.VideoPlayActivity;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.entity.TopicVideoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.fragment.MomentsFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class Moments_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The list the rows are drawn from; getCount and getItem read it directly and the delete
     * callback removes from it, so it is the caller's list object until notifyData swaps in
     * another.
     */
    private List<MomentsInfoEntity> entities;
    /**
     * Gets the voice icon of each row inflated while convertView is null; nothing in this class
     * reads it back.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    // Moments whose like request is still running.
    private List<MomentsInfoEntity> praising = new ArrayList<>();
    /**
     * Used both to ask for voice playback and, after a successful top or digest change, as a
     * refresh signal; it is called without a null check, so setPlayVoice must run first.
     */
    ItemChildClickEvent itemChildClickEvent;

    /**
     * Read once here, so a token saved to preferences later is not seen by this adapter until it
     * is rebuilt.
     */
    private String token;
    private Gson gson;
    /**
     * The fields maps, params and url are scratch space shared by itemStatusChange and
     * clickPraise; each request rebuilds them just before it is sent.
     */
    private Map<String,Object> maps;
    private String params;
    private String url;
    /**
     * Holds only the most recently built picture adapter; each picture row gets a new ImageAdapter
     * of its own.
     */
    private ImageAdapter adapter;

    /**
     * Told to refresh through updateTable after a successful delete.
     */
    private MomentsFragment fragment;

    public Moments_ListView_Adapter(MomentsFragment fragment, Context context, List<MomentsInfoEntity> entities){
        this.fragment = fragment;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "token");
        gson = new Gson();
    }

    /**
     * Swaps the list reference and redraws; the callbacks below also call it with the same list to
     * redraw after changing an entity in place.
     */
    public void notifyData(List<MomentsInfoEntity> entities){
        this.entities = entities;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        // Both branches inflate a new row and a new ViewHolder, so nothing from a recycled
        // convertView is reused; only the first branch records the voice icon in imageViews.
        if (convertView == null){
            view = inflater.inflate(R.layout.moments_listview_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
            imageViews.add(holder.voice_iv);
        } else {
            view = inflater.inflate(R.layout.moments_listview_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        // Final because the click listeners below capture it; each listener acts on the moment
        // bound when the row was drawn, not on whatever sits at this position later.
        final MomentsInfoEntity entity = entities.get(position);
        //加载圆形头像
        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(entity.getCreatedUserLogo()))
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.icon_stub_square_fillet)
                .error(R.drawable.icon_stub_square_fillet)
                .into(holder.logo_iv);
        holder.createdname_tv.setText(entity.getCreatedUserName());
        holder.time_tv.setText(DateUtil.getInstance().momentsTimeShow(entity.getCreatedDate()));
        if (entity.isTop()){
            holder.top_iv.setVisibility(View.VISIBLE);
        } else {
            holder.top_iv.setVisibility(View.GONE);
        }

        if (entity.isDigest()){
            holder.digest_iv.setVisibility(View.VISIBLE);
        } else {
            holder.digest_iv.setVisibility(View.GONE);
        }

        // Hidden first so that only the video branch can make it visible again.
        holder.video_rl.setVisibility(View.GONE);
        // Dispatch on the type code, which must not be null because equals is called on it: "NEWS"
        // shows text and pictures, "VOICE" shows the voice frame, and any other code is drawn as a
        // video row.
        if(entity.getTopicContentTypeCode().equals("NEWS")){
            holder.voice_fl.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            //处理具体文字后面的展示
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv,entity.getTopicContent());
            //如果有图片，则为其显示
            if (entity.getTopicPic() != null && entity.getTopicPic().length >= 1){
                holder.gridView.setVisibility(View.VISIBLE);
                //gridView设置图片显示
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridView.setAdapter(adapter);
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
        } else if (entity.getTopicContentTypeCode().equals("VOICE")){
            //语音的展示
            holder.voice_fl.setVisibility(View.VISIBLE);
            // The empty string turns the seconds into text, because setText with a bare int would
            // look up a string resource with that id. For example, 12 seconds shows "12".
            holder.voicetime_tv.setText(entity.getVoiceSec()+"");

            // The description is optional for voice rows; without one the text view is hidden
            // rather than left showing text from the layout.
            if (entity.getVoiceDesc() != null){
                holder.content_tv.setVisibility(View.VISIBLE);
                StringUtil.getInstance().getMomentsItemContent(holder.content_tv,entity.getVoiceDesc());
            }else {
                holder.content_tv.setVisibility(View.GONE);
            }
            holder.voice_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a voice moment the topic content holds the audio path; it is turned into
                    // a URL and passed with this row's icon and position so the listener knows
                    // which row the clip belongs to.
                    itemChildClickEvent.clickPlayer(
                            StringUtil.getInstance().translateFileUrl(entity.getTopicContent()),holder.voice_iv,position);
                }
            });

            //如果有图片，则为其显示
            if (entity.getTopicPic() != null && entity.getTopicPic().length >= 1){
                holder.gridView.setVisibility(View.VISIBLE);
                //gridView设置图片显示
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridView.setAdapter(adapter);
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
        } else {
            //视频的展示
            holder.voice_fl.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            //处理具体文字后面的展示
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv,entity.getTopicContent());
            //如果有视频，则显示
            holder.gridView.setVisibility(View.GONE);
            // The video area shows only when the list has at least one entry; the tap handler
            // reads only the first entry.
            if (entity.getTopicVideoList() != null && entity.getTopicVideoList().size() >=1){
                holder.video_rl.setVisibility(View.VISIBLE);
            }else {
                holder.video_rl.setVisibility(View.GONE);
            }
        }

        //设置消息和点赞
        holder.msgnum_tv.setText(entity.getCommentNum() + "");
        holder.likenum_tv.setText(entity.getPraiseNum() + "");

        // Drawn from isPraise; a successful clickPraise also sets the red icon directly on this
        // row's view without a redraw.
        if (entity.isPraise()){
            holder.like_iv.setImageResource(R.drawable.icon_like_red);
        } else {
            holder.like_iv.setImageResource(R.drawable.icon_like);
        }
        //如果有绑定的应用则、产品则显示
        if (entity.getAttachApp() == null && entity.getAttachProduct()==null){
            holder.attach_ll.setVisibility(View.GONE);
        } else {
            holder.attach_ll.setVisibility(View.VISIBLE);
            if (entity.getAttachApp() != null){
                //应用的logo
                Glide.with(context)
                        .load(StringUtil.getInstance().translateFileUrl(entity.getAttachApp().getAppCoverImg()))
                        .into(holder.attachlogo_iv);
                holder.attachname_tv.setText(entity.getAttachApp().getAppName());
                holder.attachtype_tv.setText(entity.getAttachApp().getAppTypeName());
            } else {
                //产品的logo
                Glide.with(context)
                        .load(StringUtil.getInstance().translateFileUrl(entity.getAttachProduct().getCoverImg()))
                        .into(holder.attachlogo_iv);
                holder.attachname_tv.setText(entity.getAttachProduct().getProductName());
                holder.attachtype_tv.setText(entity.getAttachProduct().getProductTypeName());
            }
        }

        // Each tap registers a new callback on the shared PopWindowManager instance, replacing the
        // last one, so the popup's choice goes to the row tapped most recently. The position and
        // the current top and digest flags are passed so the popup can report which moment to
        // change.
        holder.pulldown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopWindowManager.getInstance().setOnPopClick(new PopWindowManager.OnPopClick() {
                    @Override
                    public void statusChange(String status, boolean isTrue, int viewPosition) {
                        itemStatusChange(status,isTrue,viewPosition);
                    }

                    @Override
                    public void popClick(String itemContent, String itemConstant, int viewPosition) {

                    }
                });
                PopWindowManager.getInstance().showMomentPop(
                        context,holder.pulldown_iv,130,140,position,entity.isTop(),entity.isDigest());
            }
        });
        holder.like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on moments already liked and on moments whose like request is still
                // running. For example, with two quick taps, the first adds the entity to praising
                // and the second finds it there and does nothing. There is no unlike path.
                if (!entity.isPraise() && !praising.contains(entity)){
                    clickPraise(entity,holder.like_iv,holder.likenum_tv);
                }
            }
        });
        //视频的监听
        holder.video_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The convert state of the first video decides the outcome: true opens the player
                // with that video's URL and file name, false shows a toast saying the video is
                // still being transcoded.
                if (entity.getTopicVideoList().get(0).isConvertState()){
                    //去播放视频
                    VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                    videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(entity.getTopicVideoList().get(0).getVideoUrl()));
                    videoPlayEntity.setTitle(entity.getTopicVideoList().get(0).getFileName());

                    Intent mIntent = new Intent();
                    mIntent.setClass(context,VideoPlayActivity.class);
                    // With CLEAR_TOP, if a VideoPlayActivity is already in the task, the
                    // activities above it are cleared instead of stacking a second player.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("VideoPlayEntity",videoPlayEntity);
                    context.startActivity(mIntent);
                }else {
                    ToastUtil.showMsg(context,"视频正在转码中...");
                }
            }
        });
        return view;
    }

    /**
     * itemContent is the popup label. "删除" deletes the topic. Any other label toggles top or
     * digest, with isTrue as the requested new state. viewPosition picks the moment when the
     * request is built, and the callback changes that moment wherever it stands in the list then.
     */
    private void itemStatusChange(String itemContent, boolean isTrue, int viewPosition) {
        //通过position找到具体的topicId
        final MomentsInfoEntity entity = entities.get(viewPosition);
        // Delete is a GET request with the topic id in the query. On errCode 0 the entity is
        // removed by reference and the fragment is told to refresh. Any other errCode shows the
        // server's message, an unparsable body is only printed, and a network failure shows a
        // generic retry toast.
        if(itemContent.equals("删除")){
            OkHttpUtils.get().url("https://api.example/groupapp/v1.0/topic/delete4Adviser?topicId=" + entity.getTopicId())
                    .addHeader("Content-Type","application/json").addHeader("token",token).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showMsg(context,"操作失败，请稍后重试...");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getInt("errCode") == 0){
                            //删除成功，刷新界面
                            ToastUtil.showMsg(context,"操作成功");
                            // Removes the deleted moment, redraws, then lets the fragment
                            // refresh its own counts.
                            entities.remove(entity);
                            //刷新界面
                            notifyData(entities);
                            //通知fragment更新
                            fragment.updateTable();
                        }else {
                            ToastUtil.showMsg(context,obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // The top and digest changes post a JSON body, for example {"topicId":…, "isTop":true}
            // for the top labels; the digest labels send "isDigest" to their own endpoint instead.
            maps = new HashMap<>();
            maps.put("topicId",entity.getTopicId());
            if (itemContent.equals("置顶") || itemContent.equals("取消置顶")){
                maps.put("isTop",isTrue);
                url = "https://api.example/groupapp/v1.0/topic/setTopOrNot4Adviser";
            }else if (itemContent.equals("加精") || itemContent.equals("取消加精")){
                maps.put("isDigest",isTrue);
                url = "https://api.example/groupapp/v1.0/topic/setDigestOrNot4Adviser";
            }
            params = gson.toJson(maps);
            OkHttpUtils.postString().url(url).addHeader("Content-Type","application/json").addHeader("token",token)
                    .content(params).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showMsg(context,"操作失败，请稍后重试...");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.getInt("errCode") == 0){
                            //置顶是否成功，如果成功则显示，不成功则提示
                            ToastUtil.showMsg(context,"操作成功");
                            // The label is checked again here to choose which flag to set. The new
                            // value comes from isTrue, so the cancel labels clear the flag only
                            // when the popup passes false.
                            if (itemContent.equals("置顶") || itemContent.equals("取消置顶")){
                                entity.setTop(isTrue);
                            }else {
                                entity.setDigest(isTrue);
                            }
                            //更新界面
                            itemChildClickEvent.clickPlayer("isTop",null,viewPosition);
                            notifyData(entities);
                        }else {
                            ToastUtil.showMsg(context,obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A single callback serves both voice play requests and the refresh after a top or digest
     * change; fileUrl tells the two uses apart.
     */
    public interface ItemChildClickEvent{
        void clickPlayer(String fileUrl, ImageView imageView,int position);
    }

    public void setPlayVoice(ItemChildClickEvent itemChildClickEvent){
        this.itemChildClickEvent = itemChildClickEvent;
    }

    //对动态进行点赞的操作
    private void clickPraise(final MomentsInfoEntity momentsInfoEntity, final ImageView iv, final TextView tv) {
        maps = new HashMap<>();
        maps.put("appId",momentsInfoEntity.getAppId());
        maps.put("favorTypeCode","PRAISE");
        maps.put("targetCode","TOPIC");
        maps.put("targetId",momentsInfoEntity.getTopicId());
        params = gson.toJson(maps);
        praising.add(momentsInfoEntity);
        OkHttpUtils.postString().url("https://api.example/groupapp/v1.0/groupTopicFavor/like4Adviser").addHeader("Content-Type","application/json").addHeader("token",token)
                .content(params).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                praising.remove(momentsInfoEntity);
                ToastUtil.showMsg(context,"操作失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                praising.remove(momentsInfoEntity);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("errCode") == 0){
                        //点赞成功
                        ToastUtil.showMsg(context,"操作成功");
                        // On success the count rises locally, for example from 7 to 8, and the
                        // icon and count views captured at tap time are updated. Because the
                        // entity fields change too, the next getView draw shows the liked state
                        // even if a redraw has replaced those views.
                        momentsInfoEntity.setPraise(true);
                        momentsInfoEntity.setPraiseNum(momentsInfoEntity.getPraiseNum()+1);
                        iv.setImageResource(R.drawable.icon_like_red);
                        tv.setText(momentsInfoEntity.getPraiseNum()+"");
                    }else {
                        ToastUtil.showMsg(context,obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds each child view once per inflated row and is stored as the row's tag.
     */
    class ViewHolder {
        ImageView like_iv;
        ImageView logo_iv;
        ImageView top_iv;
        ImageView digest_iv;
        ImageView voice_iv;
        ImageView pulldown_iv;
        RelativeLayout video_rl;
        TextView createdname_tv;
        TextView time_tv;
        TextView content_tv;
        TextView msgnum_tv;
        TextView likenum_tv;
        TextView voicetime_tv;
        FrameLayout voice_fl;
        NoScrollGridView gridView;

        LinearLayout attach_ll;
        ImageView attachlogo_iv;
        TextView attachname_tv;
        TextView attachtype_tv;
        LinearLayout like_ll;

        //持有item中的各个view
        public ViewHolder(View view){
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            top_iv = (ImageView) view.findViewById(R.id.item_iv_top);
            digest_iv = (ImageView) view.findViewById(R.id.item_iv_digest);
            voice_iv = (ImageView) view.findViewById(R.id.item_iv_voice);
            pulldown_iv = (ImageView) view.findViewById(R.id.item_iv_pulldown);
            video_rl = (RelativeLayout) view.findViewById(R.id.item_rl_video);
            createdname_tv = (TextView) view.findViewById(R.id.item_tv_createdusername);
            time_tv = (TextView) view.findViewById(R.id.item_tv_createdtime);
            content_tv = (TextView) view.findViewById(R.id.item_tv_content);
            msgnum_tv = (TextView) view.findViewById(R.id.item_tv_msgnum);
            likenum_tv = (TextView) view.findViewById(R.id.item_tv_likenum);
            voicetime_tv = (TextView) view.findViewById(R.id.item_tv_duration);
            voice_fl = (FrameLayout) view.findViewById(R.id.item_fl_voice);
            gridView = (NoScrollGridView) view.findViewById(R.id.item_gridview);

            attach_ll = (LinearLayout) view.findViewById(R.id.item_ll_attach);
            attachlogo_iv = (ImageView) view.findViewById(R.id.item_iv_attachlogo);
            attachname_tv = (TextView) view.findViewById(R.id.item_tv_attachname);
            attachtype_tv = (TextView) view.findViewById(R.id.item_tv_attachtype);
            like_iv = (ImageView)view.findViewById(R.id.item_iv_like);
            like_ll = (LinearLayout)view.findViewById(R.id.item_ll_like);
        }
    }

}
