/*
 * Shows one moment for audit and lets the auditor pass or reject it, like it, play its voice or
 * video, and reply to it. onCreate reads the entity and audit type from the intent, then initView
 * wires every clickable view to onClick, and initData fills the views by content type. Pass,
 * reject, like and reply each send a request, and success sets the hasLike, hasAudit and hasReply
 * flags. Those flags are returned to the caller as the activity result. The static reply dialog
 * builder is shared with onActivityResult, so photos picked in the selection screen land in the
 * open dialog.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.AuditDialog;
import com.fendevik.module_old.ui.view.AuditReplyDialog;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the MediaPlayer completion and prepared
 * listener, so voice playback state is handled here too.
 */
public class AuditDetailActivity extends BaseActivity
		implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private LinearLayout back_ll;
	private ImageView logo_iv, like_iv, voice_iv;
	private TextView createdname_tv, time_tv, content_tv, msgnum_tv, likenum_tv, voicetime_tv;
	private FrameLayout voice_fl;
	private NoScrollGridView gridView;
	private Button fail_btn, pass_btn, reply_btn;
	private ImageAdapter adapter;
	private Map<String, Object> maps;
	private Gson gson;
	private String params;
	private String token;
	private String auditType;
	private LinearLayout like_ll, bottom_ll;
	/**
	 * Set only after a successful like; the back button and back key return a result only when
	 * this is true.
	 */
	private boolean hasLike = false;
	/**
	 * True while a like request is in flight, so repeated taps cannot send a second request before
	 * the first answers.
	 */
	private boolean praising = false;
	/**
	 * hasAudit and hasReply are set just before the activity finishes with its own result, so they
	 * mainly ride along in that intent.
	 */
	private boolean hasAudit = false;
	private boolean hasReply = false;
	private MomentsInfoEntity momentsInfoEntity;
	private MediaPlayer mediaPlayer;
	/**
	 * Counts voice animation frames; the drawable level is level % 3, so level 5 shows frame 2.
	 */
	private int level = 0;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 0 is handled, and only runnable sends it, so each tick advances the
			// voice icon by one frame.
			if (msg.what == 0) {
				level++;
				voice_iv.getDrawable().setLevel(level % 3);
			}
		}
	};
	/**
	 * Static, and shared with onActivityResult, which uses it when request 101 returns while it is
	 * set; it is assigned when the reply dialog is opened, which is also the only place request 101
	 * is started, and cleared in onDestroy.
	 */
	private static AuditReplyDialog.Builder builder;
	/**
	 * Snapshot of the dialog's photo list taken on reply confirm; doLongTask uploads these when
	 * img_paths is empty.
	 */
	private List<SelectPhotoEntity1> selectPhotoEntities;
	private BaseTask task;
	private String replyContent;
	/**
	 * Holds uploaded photo paths for the reply; cleared on each confirm so a new reply uploads its
	 * own photos.
	 */
	private List<String> img_paths = new ArrayList<>();
	/**
	 * Read only for COMMENT audits and stays 0 otherwise; a missing extra gives -1.
	 */
	private int appId;
	private RelativeLayout video_rl;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitleBarWhiteTextBlack(this);
		setContentView(R.layout.activity_auditdetail);
		// auditType must be present, because equals is called on it here and again in initData.
		auditType = getIntent().getStringExtra("auditType");
		if (auditType.equals("COMMENT")) {
			appId = getIntent().getIntExtra("appId", -1);
		}
		momentsInfoEntity = (MomentsInfoEntity) getIntent().getSerializableExtra("MomentsInfoEntity");
		gson = new Gson();
		// The stored token is sent as a header on the audit, like and reply requests.
		token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
		initView();
		initData();
	}

	private void initView() {
		back_ll = (LinearLayout) findViewById(R.id.auditdetail_ll_back);
		logo_iv = (ImageView) findViewById(R.id.item_iv_logo);
		voice_iv = (ImageView) findViewById(R.id.item_iv_voice);
		createdname_tv = (TextView) findViewById(R.id.item_tv_createdusername);
		time_tv = (TextView) findViewById(R.id.item_tv_createdtime);
		content_tv = (TextView) findViewById(R.id.item_tv_content);
		msgnum_tv = (TextView) findViewById(R.id.item_tv_msgnum);
		likenum_tv = (TextView) findViewById(R.id.item_tv_likenum);
		voicetime_tv = (TextView) findViewById(R.id.item_tv_duration);
		voice_fl = (FrameLayout) findViewById(R.id.item_fl_voice);
		gridView = (NoScrollGridView) findViewById(R.id.item_gridview);
		fail_btn = (Button) findViewById(R.id.auditdetail_btn_fail);
		pass_btn = (Button) findViewById(R.id.auditdetail_btn_pass);
		like_iv = (ImageView) findViewById(R.id.item_iv_like);
		like_ll = (LinearLayout) findViewById(R.id.item_ll_like);
		bottom_ll = (LinearLayout) findViewById(R.id.auditdetail_ll_bottom);
		reply_btn = (Button) findViewById(R.id.auditdetail_btn_reply);
		video_rl = (RelativeLayout) findViewById(R.id.item_rl_video);
		back_ll.setOnClickListener(this);
		voice_fl.setOnClickListener(this);
		fail_btn.setOnClickListener(this);
		pass_btn.setOnClickListener(this);
		like_ll.setOnClickListener(this);
		reply_btn.setOnClickListener(this);
		video_rl.setOnClickListener(this);
	}

	private void initData() {
		Glide.with(this).load(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getCreatedUserLogo()))
				.transform(new GlideCircleTransform(this)).into(logo_iv);
		createdname_tv.setText(momentsInfoEntity.getCreatedUserName());
		time_tv.setText(DateUtil.getInstance().momentsTimeShow(momentsInfoEntity.getCreatedDate()));
		// The content type code picks the layout: NEWS shows text and images; VOICE shows the
		// voice frame, an optional description and images; any other code shows text and a video
		// entry, with the image grid hidden.
		if (momentsInfoEntity.getTopicContentTypeCode().equals("NEWS")) {
			voice_fl.setVisibility(View.GONE);
			content_tv.setVisibility(View.VISIBLE);
			StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getTopicContent());
			adapter = new ImageAdapter(this, momentsInfoEntity.getTopicPic(), false);
			gridView.setAdapter(adapter);
		} else if (momentsInfoEntity.getTopicContentTypeCode().equals("VOICE")) {
			voice_fl.setVisibility(View.VISIBLE);
			// Only the voice length in seconds is shown; the audio path itself is read from
			// getTopicContent when playback starts.
			voicetime_tv.setText("" + momentsInfoEntity.getVoiceSec());
			if (momentsInfoEntity.getVoiceDesc() != null) {
				content_tv.setVisibility(View.VISIBLE);
				StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getVoiceDesc());
			} else {
				content_tv.setVisibility(View.GONE);
			}
			adapter = new ImageAdapter(this, momentsInfoEntity.getTopicPic(), false);
			gridView.setAdapter(adapter);
		} else {
			voice_fl.setVisibility(View.GONE);
			content_tv.setVisibility(View.VISIBLE);
			StringUtil.getInstance().getMomentsItemContent(content_tv, momentsInfoEntity.getTopicContent());
			gridView.setVisibility(View.GONE);
			// The video entry is hidden for a null or empty list, which keeps onClick from reading
			// element 0 of an empty list.
			if (momentsInfoEntity.getTopicVideoList() == null
					|| momentsInfoEntity.getTopicVideoList().size() < 1) {
				video_rl.setVisibility(View.GONE);
			} else {
				video_rl.setVisibility(View.VISIBLE);
			}
		}
		msgnum_tv.setText(momentsInfoEntity.getCommentNum() + "");
		likenum_tv.setText(momentsInfoEntity.getPraiseNum() + "");
		if (momentsInfoEntity.isPraise()) {
			like_iv.setImageResource(R.drawable.icon_like_red);
		}
		// For COMMENT audits with audit state 1 the pass and reject bar is hidden and the reply
		// button is shown instead.
		if (auditType.equals("COMMENT")) {
			if (momentsInfoEntity.getAuditState() == 1) {
				bottom_ll.setVisibility(View.GONE);
				reply_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back_ll) {
			// A result is set only after a like; finishing without one leaves the caller with the
			// default cancelled result.
			if (hasLike) {
				Intent intent = new Intent();
				intent.putExtra("hasLike", hasLike);
				intent.putExtra("hasAudit", hasAudit);
				intent.putExtra("auditType", auditType);
				intent.putExtra("hasReply", hasReply);
				setResult(RESULT_OK, intent);
			}
			finish();
			System.gc();
		} else if (v == voice_fl) {
			// Tapping while playing stops playback and resets the icon; otherwise playback starts
			// from the beginning.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mHandler.removeCallbacks(runnable);
				voice_iv.getDrawable().setLevel(0);
				mediaPlayer.stop();
			} else {
				level = 0;
				// Removes any running animation loop first, so a restart never runs two tick
				// chains at once.
				mHandler.removeCallbacks(runnable);
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnPreparedListener(this);
				}
				try {
					// reset is needed because a player left stopped by the branch above cannot be
					// prepared again directly.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getTopicContent()));
					// Prepares off the main thread; onPrepared then starts playback and the
					// animation.
					mediaPlayer.prepareAsync();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (v == fail_btn) {
			final AuditDialog.Builder builder = new AuditDialog.Builder(this);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A checked box sends audit state 3 and an unchecked box sends 2, both with
					// the reason typed in the dialog.
					if (builder.checkBox.isChecked()) {
						httpOperator(3, builder.reason);
					} else {
						httpOperator(2, builder.reason);
					}
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (v == pass_btn) {
			// State 1 with an empty reason; httpOperator leaves the reason out of the request for
			// state 1.
			httpOperator(1, "");
		} else if (v == like_ll) {
			// Skips the request when the moment is already liked or a like request is still
			// pending.
			if (!momentsInfoEntity.isPraise() && !praising) {
				clickPraise();
			}
		} else if (v == reply_btn) {
			// Stored in the static field so onActivityResult can put selected photos into this
			// dialog's grid.
			builder = new AuditReplyDialog.Builder(this);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Copies the text and photo list out of the dialog before the reply task runs,
					// since that task reads only these fields.
					replyContent = builder.content;
					selectPhotoEntities = builder.selectPhotoEntityList;
					img_paths.clear();
					postComment();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			builder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the add placeholders open the photo picker, and the builder's
					// imageTotal is passed as photoCount.
					if (builder.imgPaths[position].equals("post_add1") || builder.imgPaths[position].equals("post_add2")) {
						Intent intent = new Intent();
						intent.setClass(AuditDetailActivity.this, SelectPhotoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("photoCount", builder.imageTotal);
						intent.putExtra("type", "selectphoto");
						// Request 101 is matched in onActivityResult.
						startActivityForResult(intent, 101);
					}
				}
			});
		} else if (v == video_rl) {
			// Only the first video is used; if it has not finished converting a toast is shown
			// instead of opening the player.
			if (momentsInfoEntity.getTopicVideoList().get(0).isConvertState()) {
				VideoPlayEntity entity = new VideoPlayEntity();
				entity.setVideoPath(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getTopicVideoList().get(0).getVideoUrl()));
				entity.setTitle(momentsInfoEntity.getTopicVideoList().get(0).getFileName());
				Intent intent = new Intent();
				intent.setClass(this, VideoPlayActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("VideoPlayEntity", entity);
				startActivity(intent);
			} else {
				ToastUtil.showMsg(this, "视频正在转码中...");
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the animation loop and puts the icon back to frame 0 when the audio ends.
		mHandler.removeCallbacks(runnable);
		level = 0;
		voice_iv.getDrawable().setLevel(level);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayer.start();
		mHandler.post(runnable);
	}

	/**
	 * Sends one animation tick and then reschedules itself every 500 ms, so it runs until
	 * removeCallbacks is called with it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
			mHandler.postDelayed(runnable, 500);
		}
	};

	/**
	 * 审核操作
	 */
	private void httpOperator(final int status, String reason) {
		// The JSON body is auditState, an auditReason for states other than 1, and topicId, for
		// example {"auditState":2,"auditReason":"...","topicId":...}.
		maps = new HashMap<>();
		maps.put("auditState", status);
		if (status != 1) {
			maps.put("auditReason", reason);
		}
		maps.put("topicId", momentsInfoEntity.getTopicId());
		params = gson.toJson(maps);
		OkHttpUtils.postString().url("https://adviser.example/groupapp/v1.0/topic/auditTopic").addHeader("Content-Type", "application/json")
				.addHeader("token", token).content(params).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.showMsg(AuditDetailActivity.this, "操作失败，请稍后重试...");
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
							// errCode 0 means success; any other code shows the server's message
							// and keeps the screen open.
							if (object.getInt("errCode") == 0) {
                                ToastUtil.showMsg(AuditDetailActivity.this, "操作成功");
								hasAudit = true;
								Intent intent = new Intent();
								intent.putExtra("hasAudit", hasAudit);
								intent.putExtra("auditType", auditType);
								// auditStatus tells the caller whether this was a pass, which is
								// state 1, or a rejection, which is state 2 or 3.
								if (status == 1) {
									intent.putExtra("auditStatus", true);
								} else {
									intent.putExtra("auditStatus", false);
								}
								intent.putExtra("hasLike", hasLike);
								intent.putExtra("hasReply", hasReply);
								setResult(RESULT_OK, intent);
								AuditDetailActivity.this.finish();
								System.gc();
							} else {
								ToastUtil.showMsg(AuditDetailActivity.this, object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 点赞操作
	 */
	private void clickPraise() {
		// The body names the app, the favor type PRAISE, the target kind TOPIC and the topic id.
		maps = new HashMap<>();
		maps.put("appId", momentsInfoEntity.getAppId());
		maps.put("favorTypeCode", "PRAISE");
		maps.put("targetCode", "TOPIC");
		maps.put("targetId", momentsInfoEntity.getTopicId());
		params = gson.toJson(maps);
		// Set before sending, and cleared in both callbacks so a failed like can be tried again.
		praising = true;
		OkHttpUtils.postString().url("https://adviser.example/groupapp/v1.0/groupTopicFavor/like4Adviser").addHeader("Content-Type", "application/json")
				.addHeader("token", token).content(params).mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						praising = false;
						ToastUtil.showMsg(AuditDetailActivity.this, "操作失败，请稍后重试...");
					}

					@Override
					public void onResponse(String response, int id) {
						praising = false;
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("errCode") == 0) {
								hasLike = true;
                                ToastUtil.showMsg(AuditDetailActivity.this, "操作成功");
								// Updates the entity and the views locally by adding one to the
								// count, for example 4 becomes 5, rather than reloading from the
								// server.
								momentsInfoEntity.setPraise(true);
								momentsInfoEntity.setPraiseNum(momentsInfoEntity.getPraiseNum()+1);
								like_iv.setImageResource(R.drawable.icon_like_red);
								likenum_tv.setText("" + momentsInfoEntity.getPraiseNum());
							} else {
								ToastUtil.showMsg(AuditDetailActivity.this, object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public String doLongTask() {
		// Builds the reply body from appId, the topic id as parentId, and the confirmed text.
		maps = new HashMap<>();
		maps.put("appId", appId);
		maps.put("parentId", momentsInfoEntity.getTopicId());
		maps.put("topicContent", replyContent);
		// Reuses paths that are already uploaded; otherwise each selected photo is uploaded
		// through AliOssFileUpload and its returned path is collected. With no photos, topicPic is
		// left out.
		if (img_paths != null && img_paths.size() != 0) {
			maps.put("topicPic", img_paths);
		} else if (selectPhotoEntities != null && selectPhotoEntities.size() > 0) {
			for (int i = 0; i < selectPhotoEntities.size(); i++) {
				String ossFilePath = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntities.get(i).url);
				img_paths.add(ossFilePath);
			}
			maps.put("topicPic", img_paths);
		}
		// Returns the server response string, which is handed on unchanged.
		return HttpOperate.getInstance().postComment(gson.toJson(maps), token);
	}

	@Override
	public void updateUI(String result) {
		super.updateUI(result);
		// A null or empty result is treated as a failed post.
		if (result != null && !result.equals("")) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.getInt("errCode") == 0) {
					// A successful reply finishes the screen with all four flags, so the caller
					// can see that a reply was posted.
					hasReply = true;
					ToastUtil.showMsg(AuditDetailActivity.this, "评论成功");
					Intent intent = new Intent();
					intent.putExtra("hasLike", hasLike);
					intent.putExtra("hasAudit", hasAudit);
					intent.putExtra("auditType", auditType);
					intent.putExtra("hasReply", hasReply);
					setResult(RESULT_OK, intent);
					AuditDetailActivity.this.finish();
					System.gc();
				} else {
					ToastUtil.showMsg(AuditDetailActivity.this, object.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMsg(AuditDetailActivity.this, "评论发布失败，请稍后重试...");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result as the back button, set only after a like; super then handles the key
		// itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (hasLike) {
					Intent intent = new Intent();
					intent.putExtra("hasLike", hasLike);
					intent.putExtra("hasAudit", hasAudit);
					intent.putExtra("auditType", auditType);
					intent.putExtra("hasReply", hasReply);
					setResult(RESULT_OK, intent);
				}
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 101) {
			// Needs the static builder, so a result arriving after onDestroy has cleared it is
			// ignored.
			if (data != null && builder != null) {
				// New selections are added to photos already in the dialog, not put in their
				// place.
				if (builder.selectPhotoEntityList == null) {
					builder.selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
				} else {
					builder.selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
				}
				int size = builder.selectPhotoEntityList.size();
				// With one photo, slot 0 shows it, slot 1 becomes the add placeholder and
				// imageTotal becomes 1. With any other count every slot is filled with a photo and
				// imageTotal becomes 0, for example two photos fill slots 0 and 1.
				if (size == 1) {
					builder.imgPaths[0] = builder.selectPhotoEntityList.get(0).url;
					builder.imgPaths[1] = "post_add2";
					builder.imageTotal = 1;
				} else {
					builder.imageTotal = 0;
					for (int i = 0; i < size; i++) {
						builder.imgPaths[i] = builder.selectPhotoEntityList.get(i).url;
					}
				}
				// Refreshes the dialog grid so the new paths are drawn.
				builder.imageAdapter.notifyDataSetChanged();
			}
		}
	}

	private void postComment() {
		// Creates a BaseTask bound to this activity with a progress message; the reply fields must
		// already be set when it runs.
		task = new BaseTask(AuditDetailActivity.this, true, "发布评论中，请稍候...");
		task.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not keep the dialog and this activity alive after
		// destruction.
		builder = null;
		if (mHandler != null) {
			// Stops the animation loop so no tick touches voice_iv after the activity is gone.
			mHandler.removeCallbacks(runnable);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			// Releases the player and nulls the field, so a later tap would create a new player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
