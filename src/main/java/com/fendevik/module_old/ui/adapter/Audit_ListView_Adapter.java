/*
 * Binds moments or comments awaiting audit into list rows, showing author, time, text, voice,
 * images or a video tile, and comment and like counts. The row's pulldown opens a popup whose
 * choice goes to auditPassOrNot, which either posts a pass at once or first shows an AuditDialog
 * for a reason. httpOperator posts the audit state, and on success removes or updates the entity,
 * passes a tag to the fragment's updateTable and redraws. Voice playback, reply and checkbox
 * selection are handed to the PlayVoice callback, which must be set through setPlayVoice before
 * any row is tapped. Likes go through clickPraise, which records in-flight entities in praising so
 * a repeated tap sends nothing. maps and params are scratch fields that each request overwrites.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.fragment.AuditFragment;
import com.fendevik.module_old.ui.view.AuditDialog;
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

/**
 * 动态内容审核列表
 */

public class Audit_ListView_Adapter extends BaseAdapter {
    /**
     * Used for inflation, Glide loading, toasts, the audit dialog and starting the video activity.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<MomentsInfoEntity> entities;
    /**
     * Holds the voice button of the row last built for each position: replaced at that index when
     * the list already reaches it, otherwise appended.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Read once in the constructor and sent as the "token" header on both requests, so a token
     * saved later is not picked up by this adapter.
     */
    private String token;
    /**
     * Compared with equals in getView and in the audit response, so it must be non-null; it sets
     * icon visibility, content line limits and what a pass does.
     */
    private String auditType;       //待审核类型：TOPIC：待审核动态，其他：待审核评论
    /**
     * Each row with images gets a new ImageAdapter; this field only keeps the most recent one.
     */
    private ImageAdapter adapter;
    /**
     * After a successful audit it receives updateTable with "topicpass", "commentpass" or
     * "notpass".
     */
    private AuditFragment fragment;
    /**
     * Request body map, rebuilt by httpOperator and clickPraise before each call.
     */
    private Map<String, Object> maps;
    // Moments whose like request is still running.
    private List<MomentsInfoEntity> praising = new ArrayList<>();
    private Gson gson;
    /**
     * JSON text of maps, sent as the request content.
     */
    private String params;

    /**
     * The list is kept by reference, so the removals in httpOperator also change the caller's
     * list.
     */
    public Audit_ListView_Adapter(AuditFragment fragment,Context context, List<MomentsInfoEntity> entities, String auditType) {
        this.fragment = fragment;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.auditType = auditType;
        this.gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "token");
    }

    /**
     * httpOperator passes the same list back after changing it, just to trigger a redraw.
     */
    public void notifyData(List<MomentsInfoEntity> entities) {
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // entities must be non-null here and in getItem.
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
        // A new row is inflated on every call, so no view state or listener from another position
        // carries over into this one.
        View view = inflater.inflate(R.layout.audit_listview_item, null);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        if (position < imageViews.size()) {
            imageViews.set(position, holder.voice_iv);
        } else {
            imageViews.add(holder.voice_iv);
        }

        final MomentsInfoEntity entity = entities.get(position);
        // isShow decides whether the selection checkbox appears at all; isSelect gives its state.
        if (entity.isShow()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Checked before the listener below is attached, so restoring the saved state does not
            // fire the check callback.
            holder.checkBox.setChecked(entity.isSelect());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCreatedUserLogo()))
                .transform(new GlideCircleTransform(context)).placeholder(R.drawable.icon_stub_square_fillet).
                error(R.drawable.icon_stub_square_fillet).into(holder.logo_iv);

        holder.createdname_tv.setText(entity.getCreatedUserName());
        holder.time_tv.setText(DateUtil.getInstance().momentsTimeShow(entity.getCreatedDate()));

        // The left and right icons appear only when auditing comments, not moments.
        if (auditType.equals("TOPIC")) {
            holder.left_iv.setVisibility(View.GONE);
            holder.right_iv.setVisibility(View.GONE);
        } else {
            holder.left_iv.setVisibility(View.VISIBLE);
            holder.right_iv.setVisibility(View.VISIBLE);
        }

        // State 0 shows the audit pulldown and hides reply; state 1 shows reply and hides the
        // pulldown; any other state hides the pulldown and leaves reply as the layout inflates it.
        if (entity.getAuditState() == 0) {
            holder.pulldown_iv.setVisibility(View.VISIBLE);
            holder.reply_btn.setVisibility(View.GONE);
        } else {
            if (entity.getAuditState() == 1)
                holder.reply_btn.setVisibility(View.VISIBLE);
            holder.pulldown_iv.setVisibility(View.GONE);
        }

        // Three cases: "NEWS" shows text plus images, "VOICE" shows the voice button, an optional
        // description and images, and any other code shows text plus a video tile. The code must
        // be non-null.
        if (entity.getTopicContentTypeCode().equals("NEWS")) {
            holder.voice_fl.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            // Four lines for moments, two for comments, cut off at the end with an ellipsis.
            if (auditType.equals("TOPIC")) {
                holder.content_tv.setMaxLines(4);
            } else {
                holder.content_tv.setMaxLines(2);
            }
            holder.content_tv.setEllipsize(TextUtils.TruncateAt.END);
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getTopicContent());

            // A null or empty picture array hides the grid; otherwise the grid gets its own
            // adapter.
            if (entity.getTopicPic() == null || entity.getTopicPic().length == 0) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                holder.gridView.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridView.setAdapter(adapter);
            }
        } else if (entity.getTopicContentTypeCode().equals("VOICE")) {
            holder.voice_fl.setVisibility(View.VISIBLE);
            // Concatenated with "" so setText gets a String; an int argument would be read as a
            // resource id.
            holder.voicetime_tv.setText(entity.getVoiceSec() + "");

            if (auditType.equals("TOPIC")) {
                holder.content_tv.setMaxLines(4);
            } else {
                holder.content_tv.setMaxLines(2);
            }
            holder.content_tv.setEllipsize(TextUtils.TruncateAt.END);

            // A null or empty description hides the text view instead of leaving a blank line.
            if (entity.getVoiceDesc() == null || "".equals(entity.getVoiceDesc())) {
                holder.content_tv.setVisibility(View.GONE);
            } else {
                holder.content_tv.setVisibility(View.VISIBLE);
                StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getVoiceDesc());
            }

            holder.voice_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For voice moments topicContent holds the audio path, turned into a full URL;
                    // the callback also gets this row's button and position.
                    playVoice.clickPlayer(StringUtil.getInstance().translateFileUrl(entity.getTopicContent()), holder.voice_iv, position);
                }
            });
            if (entity.getTopicPic() == null || entity.getTopicPic().length == 0) {
                holder.gridView.setVisibility(View.GONE);
            } else {
                holder.gridView.setVisibility(View.VISIBLE);
                adapter = new ImageAdapter(context, entity.getTopicPic(), false);
                holder.gridView.setAdapter(adapter);
            }
        } else {
            holder.voice_fl.setVisibility(View.GONE);
            holder.content_tv.setVisibility(View.VISIBLE);
            StringUtil.getInstance().getMomentsItemContent(holder.content_tv, entity.getTopicContent());
            holder.gridView.setVisibility(View.GONE);
            if (auditType.equals("TOPIC")) {
                holder.content_tv.setMaxLines(4);
            } else {
                holder.content_tv.setMaxLines(2);
            }
            // The tile appears only with at least one video, which the click handler below relies
            // on when it reads index 0.
            if (entity.getTopicVideoList() == null || entity.getTopicVideoList().size() < 1) {
                holder.video_rl.setVisibility(View.GONE);
            } else {
                holder.video_rl.setVisibility(View.VISIBLE);
            }
        }

        // Same String concatenation as the voice length, so the counts are not taken as resource
        // ids.
        holder.msgnum_tv.setText(entity.getCommentNum() + "");
        holder.likenum_tv.setText(entity.getPraiseNum() + "");
        if (entity.isPraise()) {
            holder.like_iv.setImageResource(R.drawable.icon_like_red);
        } else {
            holder.like_iv.setImageResource(R.drawable.icon_like);
        }

        holder.pulldown_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // auditPassOrNot treats the id that the popup reports back as the row position.
                PopWindowManager.getInstance().showAuditPop(context, holder.pulldown_iv, 105, 110, position);
                // The listener is registered on the popup manager after the popup is shown, on
                // every tap.
                PopWindowManager.getInstance().setOnPopClick(new PopWindowManager.OnPopClick() {
                    @Override
                    public void popClick(String name, String oName, int id) {
                        auditPassOrNot(name, id);
                    }

                    @Override
                    public void statusChange(String name, boolean state, int num) {
                    }
                });
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The entity is updated first so the check callback already sees the new isSelect
                // value.
                entity.setSelect(isChecked);
                playVoice.check(position);
            }
        });

        holder.reply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice.reply(position);
            }
        });

        holder.like_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like is sent only if the moment is not yet liked and no request for it is
                // running (contains compares with equals); no unlike is offered here.
                if (!entity.isPraise() && !praising.contains(entity)) {
                    clickPraise(entity, holder.like_iv, holder.likenum_tv);
                }
            }
        });

        holder.video_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the first video only once its conversion is done; otherwise a toast is
                // shown and nothing starts.
                if (entity.getTopicVideoList().get(0).isConvertState()) {
                    VideoPlayEntity videoPlayEntity = new VideoPlayEntity();
                    videoPlayEntity.setVideoPath(StringUtil.getInstance().translateFileUrl(entity.getTopicVideoList().get(0).getVideoUrl()));
                    videoPlayEntity.setTitle(entity.getTopicVideoList().get(0).getFileName());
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

        return view;
    }

    private void auditPassOrNot(String name, final int position) {
        // "通过" sends status 1 with an empty reason; any other name opens the dialog, whose confirm
        // sends 3 when its checkbox is ticked and 2 otherwise, reading the reason at that moment.
        if (name.equals("通过")) {
            httpOperator(1, "", position);
        } else {
            final AuditDialog.Builder builder = new AuditDialog.Builder(context);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.checkBox.isChecked()) {
                        httpOperator(3, builder.reason, position);
                    } else {
                        httpOperator(2, builder.reason, position);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void httpOperator(final int status, final String reason, final int position) {
        // Example: rejecting a row with the box unticked sends a JSON body holding auditState 2,
        // auditReason and topicId; a pass (status 1) omits auditReason.
        maps = new HashMap<String, Object>();
        maps.put("auditState", status);
        if (status != 1) maps.put("auditReason", reason);
        // position is an index into entities; the response handler below updates or removes the
        // entity found there now, wherever it sits when the response arrives.
        final MomentsInfoEntity target = entities.get(position);
        maps.put("topicId", target.getTopicId());
        params = gson.toJson(maps);
        OkHttpUtils.postString().url("https://adviser.example/groupapp/v1.0/topic/auditTopic").addHeader("Content-Type", "application/json")
                .addHeader("token", token).content(params).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error only a toast is shown; the entity and list stay as they were.
                ToastUtil.showMsg(context, "操作失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    // errCode 0 means success. A pass removes a moment but keeps a comment,
                    // setting it to state 1 so it redraws with the reply button; a rejection
                    // removes the row for either type.
                    if (object.getInt("errCode") == 0) {
                        ToastUtil.showMsg(context, "操作成功");
                        if (status == 1) {
                            if (auditType.equals("TOPIC")) {
                                entities.remove(target);
                                fragment.updateTable("topicpass");
                            } else {
                                target.setAuditState(1);
                                fragment.updateTable("commentpass");
                            }
                        } else {
                            entities.remove(target);
                            fragment.updateTable("notpass");
                        }
                        // Redraws with the changed list; positions of later rows shift down by one
                        // after a removal.
                        notifyData(entities);
                    } else {
                        // For a non-zero errCode the server's message is shown and nothing
                        // changes.
                        ToastUtil.showMsg(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks errCode only prints the stack trace, with
                    // no toast.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up all row views once per inflated row; getView creates one per call.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView logo_iv;      //头像
        ImageView voice_iv;     //录音播放按钮
        Button reply_btn;
        ImageView pulldown_iv;
        ImageView left_iv;
        ImageView right_iv;
        TextView createdname_tv; //创建人姓名
        TextView time_tv;       //创建时间
        TextView content_tv;    //动态内容
        NoScrollGridView gridView;
        RelativeLayout video_rl;
        TextView msgnum_tv;     //评论数量
        ImageView like_iv;
        LinearLayout like_ll;
        TextView likenum_tv;    //点赞数量
        TextView voicetime_tv;  //录音时长
        FrameLayout voice_fl;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            voice_iv = (ImageView) view.findViewById(R.id.item_iv_voice);
            pulldown_iv = (ImageView) view.findViewById(R.id.item_iv_pulldown);
            left_iv = (ImageView) view.findViewById(R.id.item_iv_left);
            right_iv = (ImageView) view.findViewById(R.id.item_iv_right);
            createdname_tv = (TextView) view.findViewById(R.id.item_tv_createdusername);
            time_tv = (TextView) view.findViewById(R.id.item_tv_createdtime);
            content_tv = (TextView) view.findViewById(R.id.item_tv_content);
            video_rl = (RelativeLayout) view.findViewById(R.id.item_rl_video);
            msgnum_tv = (TextView) view.findViewById(R.id.item_tv_msgnum);
            likenum_tv = (TextView) view.findViewById(R.id.item_tv_likenum);
            voicetime_tv = (TextView) view.findViewById(R.id.item_tv_duration);
            voice_fl = (FrameLayout) view.findViewById(R.id.item_fl_voice);
            gridView = (NoScrollGridView) view.findViewById(R.id.item_gridview);
            reply_btn = (Button) view.findViewById(R.id.item_btn_reply);
            like_iv = (ImageView) view.findViewById(R.id.item_iv_like);
            like_ll = (LinearLayout) view.findViewById(R.id.item_ll_like);
        }
    }

    /**
     * Null until setPlayVoice is called; the voice, checkbox and reply handlers call it without a
     * check.
     */
    PlayVoice playVoice;

    /**
     * clickPlayer gets the audio URL, button and position; reply is used for rows in audit state
     * 1; check follows a checkbox toggle after the entity is updated.
     */
    public interface PlayVoice {
        void clickPlayer(String url, ImageView iv, int position);

        void reply(int position);

        void check(int position);
    }

    public void setPlayVoice(PlayVoice playVoice) {
        this.playVoice = playVoice;
    }

    /**
     * Sends a PRAISE of target TOPIC with the moment's appId and topicId. On success it updates
     * the entity and the row views passed in directly, e.g. praiseNum 4 becomes 5 and the icon
     * turns red, without a full redraw.
     */
    private void clickPraise(final MomentsInfoEntity momentsInfoEntity, final ImageView iv, final TextView tv) {
        maps = new HashMap<String, Object>();
        maps.put("appId", momentsInfoEntity.getAppId());
        maps.put("favorTypeCode", "PRAISE");
        maps.put("targetCode", "TOPIC");
        maps.put("targetId", momentsInfoEntity.getTopicId());
        params = gson.toJson(maps);
        // Added before sending so a second tap during the request is blocked by the check in
        // getView.
        praising.add(momentsInfoEntity);
        OkHttpUtils.postString().url("https://adviser.example/groupapp/v1.0/groupTopicFavor/like4Adviser").addHeader("Content-Type", "application/json")
                .addHeader("token", token).content(params).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                praising.remove(momentsInfoEntity);
                ToastUtil.showMsg(context, "操作失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                // Removed before parsing, in both callbacks, so a failed or unreadable reply never
                // leaves the moment blocked from another try.
                praising.remove(momentsInfoEntity);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    if (object.getInt("errCode") == 0) {
                        ToastUtil.showMsg(context, "操作成功");
                        momentsInfoEntity.setPraise(true);
                        momentsInfoEntity.setPraiseNum(momentsInfoEntity.getPraiseNum() + 1);
                        iv.setImageResource(R.drawable.icon_like_red);
                        tv.setText(momentsInfoEntity.getPraiseNum() + "");
                    } else {
                        ToastUtil.showMsg(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
