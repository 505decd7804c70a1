/*
 * Builds a live-streaming app together with its list of up to ten courses, then submits it for
 * audit. The course list is loaded from a local database keyed by the stored token.
 * CreateCourseActivity adds or edits entries, and the "last" button saves the draft to the
 * database and preferences. Commit validates the form and starts a BaseTask: doLongTask creates
 * the app, posts the course list and sends the fee and sign-up settings, and updateUI interprets
 * the returned string. appId, addCourse and message survive between commits, so a retry skips
 * steps that already succeeded.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.db.DBManager;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.CreateLiveCourse_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.LiveAppDto;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.NoScrollListView;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveCourseActivity extends BaseActivity implements View.OnClickListener,CreateLiveCourse_ListView_Adapter.ModifyItem{

	private LinearLayout back_ll,addcourse_ll,amount_ll,sign_ll;
	private Switch toll_switch,sign_switch;
	private Button last_btn,commit_btn;
	private CheckBox name_cb,phone_cb,email_cb;
	private NoScrollListView listView;
	private TextView coursenum_tv;
	private EditText  amount_et;
	/**
	 * Shares liveInfoEntities with the list view; every change to the list is followed by
	 * notifyData so the rows match.
	 */
	private CreateLiveCourse_ListView_Adapter adapter;
	/**
	 * Ordered list of draft courses, changed in place by add, modify, delete and upload;
	 * neighbouring entries supply the time bounds passed to CreateCourseActivity.
	 */
	private List<LiveInfoEntity> liveInfoEntities;
	private DBManager dbManager;
	private BaseTask task;
	/**
	 * token keys both the database rows and every request; appId stays null until app creation
	 * succeeds and then is reused by later commits; message holds the server's error text for
	 * updateUI.
	 */
	private String token,appId,message;
	/**
	 * DTO received through the "LiveAppDto" extra; getAppId rewrites its image paths in place
	 * before posting it.
	 */
	private LiveAppDto liveBaseInfoEntity;
	private Gson gson;
	/**
	 * Set true once the course list has been posted successfully, so a retry with a known appId
	 * only resends the settings.
	 */
	private boolean addCourse = false;
	private boolean submitApp = false;  //是否提交应用进入审核状态，是的话true ，否false,默认否
	/**
	 * Written by the selfAudit callback; it stays false until that reply arrives or when the
	 * request fails, which selects the non-self audit endpoint.
	 */
	private boolean hasSelfAudit = false; //是否有审核权限

	/**
	 * 支付金额
	 */
	private double amount;
	/**
	 * 修改课程位置信息
	 */
	private int modifyPosition;
	/**
	 * Scratch holder for the most recent JSON request body; each request overwrites it.
	 */
	private String body;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitleBarWhiteTextBlack(this);
		// The layout must be set before initView looks up views, and token and dbManager must
		// exist before initData queries courses by token.
		setContentView(R.layout.activity_createlivecourse);
		token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"token");
		dbManager = new DBManager(this);
		gson = new Gson();
		liveBaseInfoEntity = (LiveAppDto) getIntent().getSerializableExtra("LiveAppDto");
		initView();
		initData();
		// Fires the audit-permission request now so hasSelfAudit is likely known before a commit
		// completes.
		selfAudit();
	}


	private void initView(){
		back_ll = findViewById(R.id.livecourse_ll_back);
		addcourse_ll = findViewById(R.id.livecourse_ll_addcourse);
		amount_ll = findViewById(R.id.livecourse_ll_amount);
		sign_ll = findViewById(R.id.livecourse_ll_sign);
		listView = findViewById(R.id.livecourse_listview);
		toll_switch = findViewById(R.id.livecourse_switch_toll);
		sign_switch = findViewById(R.id.livecourse_switch_sign);
		name_cb = findViewById(R.id.livecourse_cb_name);
		phone_cb = findViewById(R.id.livecourse_cb_phone);
		email_cb = findViewById(R.id.livecourse_cb_email);
		coursenum_tv = findViewById(R.id.livecourse_tv_coursenum);
		amount_et = findViewById(R.id.livecourse_et_amount);
		last_btn = findViewById(R.id.livecourse_btn_last);
		commit_btn = findViewById(R.id.livecourse_btn_commit);

		back_ll.setOnClickListener(this);
		addcourse_ll.setOnClickListener(this);
		last_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);

		// Turning the fee switch off also empties the amount, so a hidden value is neither saved
		// as draft nor sent.
		toll_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					amount_ll.setVisibility(View.VISIBLE);
				}else{
					amount_ll.setVisibility(View.GONE);
					amount_et.setText("");
				}
			}
		});

		// Turning sign-up off unchecks all three requirement boxes, so hidden choices cannot reach
		// the request map.
		sign_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					sign_ll.setVisibility(View.VISIBLE);
				}else{
					sign_ll.setVisibility(View.GONE);
					name_cb.setChecked(false);
					phone_cb.setChecked(false);
					email_cb.setChecked(false);
				}
			}
		});

	}

	private void initData(){
		// Rows saved earlier under this token come back as the draft list; added courses reach the
		// database only through the "last" button.
		liveInfoEntities = dbManager.selectAllDataFromLiveCourseByToken(token);
		adapter = new CreateLiveCourse_ListView_Adapter(this,liveInfoEntities);
		listView.setAdapter(adapter);
		adapter.setModifyItem(this);

		// The count shows against the limit of 10 that onClick enforces before opening the add
		// screen.
		coursenum_tv.setText("添加直播课程（" + liveInfoEntities.size() + "/10）");

		// Draft settings come from preferences written by the "last" button; setChecked triggers
		// the switch listeners only when the state actually changes.
		toll_switch.setChecked(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this,"tollstatus"));
		amount_et.setText(SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"amount"));
		sign_switch.setChecked(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this,"signstatus"));
		name_cb.setChecked(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this,"namestatus"));
		phone_cb.setChecked(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this,"phonestatus"));
		email_cb.setChecked(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this,"emailstatus"));

	}

	@Override
	public void onClick(View v) {
		// Back closes without saving, so unsaved additions and edits are dropped, though deletions
		// were already applied to the database.
		if (v == back_ll){
			finish();
			System.gc();
		}else if(v == addcourse_ll){
			// New courses are appended at the end, so the last entry's end time is the bound
			// passed as lastEndTime; an empty list passes "".
			if (liveInfoEntities.size() < 10){
				Intent intent = new Intent();
				intent.setClass(this, CreateCourseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "add");
				if (liveInfoEntities != null && liveInfoEntities.size() > 0){
					intent.putExtra("lastEndTime",liveInfoEntities.get(liveInfoEntities.size()-1).getEndTime());
				}else{
					intent.putExtra("lastEndTime","");
				}
				intent.putExtra("nextStartTime","");
				startActivityForResult(intent, 101);
			}else{
				ToastUtil.showMsg(this,"一个应用最多只能新增10个直播课程");
			}
		}else if (v == last_btn){
			//保存数据
			dbManager.insertDataToLiveCourseByToken(token,liveInfoEntities);
			SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"tollstatus",toll_switch.isChecked());
			SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"amount",amount_et.getText().toString());
			SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"signstatus",sign_switch.isChecked());
			SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"namestatus",name_cb.isChecked());
			SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"phonestatus",phone_cb.isChecked());
			SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"emailstatus",email_cb.isChecked());

			finish();
			System.gc();
		}else if (v == commit_btn){
			//提交数据
			//判断数据完整性，判断每项是否填写
			if (liveInfoEntities == null || liveInfoEntities.size() == 0){
				ToastUtil.showMsg(this, "请添加直播课程");
				return;
			}
			// Validation stops at the first failure: the fee amount must parse and be above zero,
			// so "0" shows the greater-than-zero prompt, and "abc" fails parsing and shows the
			// same prompt as an empty field.
			if (toll_switch.isChecked()) {
				if (amount_et.getText().toString().trim() == null || amount_et.getText().toString().trim().equals("")) {
					ToastUtil.showMsg(this, "请输入收费金额");
					return;
				}else{
					try {
						// The parsed value is kept in amount, which the first-commit branch of
						// doLongTask sends as price.
						amount = Double.parseDouble(amount_et.getText().toString().trim());
					} catch (NumberFormatException e) {
						ToastUtil.showMsg(this, "请输入收费金额");
						return;
					}
					if (amount <=0){
						ToastUtil.showMsg(this, "收费金额必须大于0");
						return;
					}
				}
			}
			// With sign-up on, at least one of name, phone or email must be required.
			if (sign_switch.isChecked()) {
				if (!name_cb.isChecked() && !phone_cb.isChecked() && !email_cb.isChecked()){
					ToastUtil.showMsg(this, "请预置报名条件");
					return;
				}
			}
			// Only this starts the network work; doLongTask and updateUI then run for this commit.
			task = new BaseTask(this, true, "数据上传中，请耐心等待");
			task.execute();
		}
	}

	@Override
	public String doLongTask(){
		if (appId == null || appId.equals("")){
			appId = getAppId();
			if (appId != null && !appId.equals("")){
				addCourse = addLiveCourse(appId);
				if(addCourse) {
					// Example: fee 9.9 with only the name required gives appId, isFree 0, price
					// 9.9, isOptionNeeded 1, isNameNeeded 1, isPhoneNeeded 0, isEmailNeeded 0;
					// price is present only when charging.
					Map<String, Object> map = new HashMap<>();
					map.put("appId", Integer.parseInt(appId));
					if (toll_switch.isChecked()) {
						map.put("isFree", 0);
						map.put("price", amount);
					} else {
						map.put("isFree", 1);
					}
					if (sign_switch.isChecked()) {
						map.put("isOptionNeeded", 1);

						if (name_cb.isChecked()) {
							map.put("isNameNeeded", 1);
						} else {
							map.put("isNameNeeded", 0);
						}
						if (phone_cb.isChecked()) {
							map.put("isPhoneNeeded", 1);
						} else {
							map.put("isPhoneNeeded", 0);
						}
						if (email_cb.isChecked()) {
							map.put("isEmailNeeded", 1);
						} else {
							map.put("isEmailNeeded", 0);
						}
					} else {
						map.put("isOptionNeeded", 0);
					}
					body = gson.toJson(map);
					return HttpOperate.getInstance().updateLiveInfo(body, token);
				}else{
					return "";
				}

			}else{
				return "";
			}

		}else {
			// The app and its courses already exist from an earlier commit, so only the settings
			// are resent; price here is the trimmed text, not the parsed amount.
			if (addCourse){
				Map<String, Object> map = new HashMap<>();
				map.put("appId",Integer.parseInt(appId));
				if (toll_switch.isChecked()){
					map.put("isFree",0);
					map.put("price",amount_et.getText().toString().trim());
				}else{
					map.put("isFree",1);
				}

				if (sign_switch.isChecked()){
					map.put("isOptionNeeded",1);

					if (name_cb.isChecked()){
						map.put("isNameNeeded",1);
					}else{
						map.put("isNameNeeded",0);
					}
					if (phone_cb.isChecked()){
						map.put("isPhoneNeeded",1);
					}else{
						map.put("isPhoneNeeded",0);
					}
					if (email_cb.isChecked()){
						map.put("isEmailNeeded",1);
					}else{
						map.put("isEmailNeeded",0);
					}
				}else{
					map.put("isOptionNeeded",0);
				}
				body = gson.toJson(map);
				return HttpOperate.getInstance().updateLiveInfo(body, token);
			}else{
				// The app exists but its course post failed earlier; the courses are reposted
				// without creating a second app.
				addCourse = addLiveCourse(appId);
				if(addCourse) {
					Map<String, Object> map = new HashMap<>();
					map.put("appId", Integer.parseInt(appId));
					if (toll_switch.isChecked()) {
						map.put("isFree", 0);
						map.put("price", amount_et.getText().toString().trim());
					} else {
						map.put("isFree", 1);
					}
					if (sign_switch.isChecked()) {
						map.put("isOptionNeeded", 1);

						if (name_cb.isChecked()) {
							map.put("isNameNeeded", 1);
						} else {
							map.put("isNameNeeded", 0);
						}
						if (phone_cb.isChecked()) {
							map.put("isPhoneNeeded", 1);
						} else {
							map.put("isPhoneNeeded", 0);
						}
						if (email_cb.isChecked()) {
							map.put("isEmailNeeded", 1);
						} else {
							map.put("isEmailNeeded", 0);
						}
					} else {
						map.put("isOptionNeeded", 0);
					}
					body = gson.toJson(map);
					return HttpOperate.getInstance().updateLiveInfo(body, token);
				}else{
					return "";
				}
			}

		}
	}

	@Override
	public void updateUI(String s) {
		super.updateUI(s);

		// A non-empty string is the settings reply; an empty one means the app or the course step
		// failed, which appId, addCourse and message tell apart.
		if (s != null && !s.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(s);
				if (jsonObject.getInt("errCode") == 0){
					ToastUtil.showMsg(this,"创建成功，等待审核");

					// Self-audit rights send auditState 1 to the self-audit endpoint, others send
					// 0 to the submit endpoint; submitApp blocks a resubmission only after a
					// successful reply.
					if (hasSelfAudit){
						if (!submitApp){
							submitLiveApp("https://adviser.example/appcenter/v1.0/app/setupAudit4Adviser",1);
						}
					}else{
						if (!submitApp){
							submitLiveApp("https://adviser.example/appcenter/v1.0/app/submitOrRetractAudit",0);
						}
					}


					//清除数据
					dbManager.deleteDataFromLiveCourseByToken(token);
					SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"tollstatus",false);
					SharePreferencesOperate.getInstance().WriteStringToPreferences(this,"amount","");
					SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"signstatus",false);
					SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"namestatus",false);
					SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"phonestatus",false);
					SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this,"emailstatus",false);


					Intent intent = new Intent();
					// The "upload" extra with RESULT_OK tells the caller that creation finished.
					intent.putExtra("upload",true);
					setResult(RESULT_OK,intent);
					StatisticsOperate.getInstance().eventRecord(this,"CreateLiveAPP","创建直播应用成功");
					finish();
					System.gc();
				}else{
					// A nonzero errCode keeps addCourse true, so the next commit only resends the
					// settings.
					ToastUtil.showMsg(this, "应用前置信息设置设置失败，请稍后重试...");
				}
			} catch (JSONException e) {
				// Unparseable replies are only logged; no message is shown and the activity stays
				// open.
				e.printStackTrace();
			}
		}else{
			if (appId != null && !appId.equals("")) {
				// addCourse true here means the settings request itself returned empty.
				if (addCourse){
					ToastUtil.showMsg(this, "应用前置信息设置失败，请稍后重试...");
				}else{

					if (message != null && !message.equals("")) {
						ToastUtil.showMsg(this, message);
					}else {
						ToastUtil.showMsg(this, "应用创建成功，但课程添加失败，请稍后重试...");
					}
				}

				// The app already exists on the server, so it is submitted for audit even though a
				// later step failed.
				if (hasSelfAudit){
					if (!submitApp){
						submitLiveApp("https://adviser.example/appcenter/v1.0/app/setupAudit4Adviser",1);
					}
				}else{
					if (!submitApp){
						submitLiveApp("https://adviser.example/appcenter/v1.0/app/submitOrRetractAudit",0);
					}
				}
			}else{
				if (message != null && !message.equals("")){
					ToastUtil.showMsg(this, message);
				}else {
					ToastUtil.showMsg(this, "应用创建失败，请稍后重试...");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK){
			if (requestCode == 101){
				if (data != null) {
					// Request 101 appends the returned course; request 102 copies five fields into
					// the entry at modifyPosition, which keeps its own id and appId.
					LiveInfoEntity liveInfoEntity = (LiveInfoEntity) data.getSerializableExtra("LiveInfoEntity");
					liveInfoEntities.add(liveInfoEntity);
					adapter.notifyData(liveInfoEntities);

					coursenum_tv.setText("添加直播课程（" + liveInfoEntities.size() + "/10）");
				}

			}else if (requestCode == 102) {
				LiveInfoEntity liveInfoEntity = (LiveInfoEntity) data.getSerializableExtra("LiveInfoEntity");
				liveInfoEntities.get(modifyPosition).setCourseName(liveInfoEntity.getCourseName());
				liveInfoEntities.get(modifyPosition).setTeacherPic(liveInfoEntity.getTeacherPic());
				liveInfoEntities.get(modifyPosition).setTeacherName(liveInfoEntity.getTeacherName());
				liveInfoEntities.get(modifyPosition).setStartTime(liveInfoEntity.getStartTime());
				liveInfoEntities.get(modifyPosition).setEndTime(liveInfoEntity.getEndTime());
				adapter.notifyData(liveInfoEntities);
			}
		}
	}

	@Override
	public void modify(int position) {
		// Stored for onActivityResult, since the result of request 102 carries no position.
		modifyPosition = position;
		Intent intent = new Intent();
		intent.setClass(this, CreateCourseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type","modify");
		intent.putExtra("LiveInfoEntity",liveInfoEntities.get(position));

		//上一场直播的结束时间，下一场直播的开始时间
		if (position == 0 && liveInfoEntities.size() == 1){
			intent.putExtra("lastEndTime","");
			intent.putExtra("nextStartTime","");
		}else if (position == 0 && liveInfoEntities.size() > 1){
			intent.putExtra("lastEndTime","");
			intent.putExtra("nextStartTime",liveInfoEntities.get(1).getStartTime());
		}else if (position == (liveInfoEntities.size() -1)){
			intent.putExtra("lastEndTime",liveInfoEntities.get(position-1).getEndTime());
			intent.putExtra("nextStartTime","");
		}else {
			intent.putExtra("lastEndTime",liveInfoEntities.get(position-1).getEndTime());
			intent.putExtra("nextStartTime",liveInfoEntities.get(position+1).getStartTime());
		}


		startActivityForResult(intent,102);
	}

	@Override
	public void delete(int position) {
		// The id is read before the entry is removed; the database row is deleted at once, unlike
		// additions, which wait for the "last" button.
		dbManager.deleteOneDataFromLiveCourseByTokenAndId(token,liveInfoEntities.get(position).getId());
		liveInfoEntities.remove(position);
		adapter.notifyData(liveInfoEntities);
		coursenum_tv.setText("添加直播课程（" + liveInfoEntities.size() + "/10）");
	}


	/**
	 * Posts the DTO as JSON to createLiveApp. On errCode 0 the appId comes from data.appId;
	 * otherwise the server message is stored. An empty reply sets message to "" and returns "". A
	 * parse failure returns appId unchanged, which is still null on a first attempt.
	 */
	private String getAppId(){
		// Images whose path already contains "oss.files.example" are taken as uploaded and kept. Any
		// other path is replaced in the shared entity by the path getOSSFilePath returns, so a
		// later attempt sees the new value.
		if(!liveBaseInfoEntity.getSquareImg().contains("oss.files.example")){
			liveBaseInfoEntity.setSquareImg(AliOssFileUpload.getInstance().getOSSFilePath(token,liveBaseInfoEntity.getSquareImg()));
		}
		if(!liveBaseInfoEntity.getTransverseImg().contains("oss.files.example")){
			liveBaseInfoEntity.setTransverseImg(AliOssFileUpload.getInstance().getOSSFilePath(token,liveBaseInfoEntity.getTransverseImg()));
		}

		body = gson.toJson(liveBaseInfoEntity);
		String reciveBody = HttpOperate.getInstance().createLiveApp(body,token);
		if (reciveBody != null && !reciveBody.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(reciveBody);
				if(jsonObject.getInt("errCode") == 0){
					appId = jsonObject.getJSONObject("data").getString("appId");
				}else{
					message = jsonObject.getString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			message = "";
			return "";
		}

		return appId;
	}

	/**
	 * This changes the shared course list in place: every entry gets the numeric appId, and a
	 * teacher picture path not yet containing "oss.files.example" is replaced by the
	 * getOSSFilePath result before the whole list is
	 * posted. A false result leaves the server message in message, or "" when the reply was empty.
	 */
	private boolean addLiveCourse(String appId){
		// The string id becomes the int given to every course, so the app and course requests
		// refer to the same app.
		int ID = Integer.parseInt(appId);
		int length = liveInfoEntities.size();
		for (int i=0;i<length;i++){
			liveInfoEntities.get(i).setAppId(ID);
			String teacherPic = liveInfoEntities.get(i).getTeacherPic();
			if (teacherPic == null || !teacherPic.contains("oss.files.example")) {
				String coverUrl = AliOssFileUpload.getInstance().getOSSFilePath(token,teacherPic);
				liveInfoEntities.get(i).setTeacherPic(coverUrl);
			}
		}

		// The whole list, with rewritten picture paths, is posted in one request; errCode 0 counts
		// as success.
		body = gson.toJson(liveInfoEntities);
		String reciveBody = HttpOperate.getInstance().addLiveCourseList(body,token);
		if (reciveBody != null && !reciveBody.equals("")){
			try {
				JSONObject jsonObject = new JSONObject(reciveBody);
				if(jsonObject.getInt("errCode") == 0){
					return true;
				}else{
					message = jsonObject.getString("message");
					return false;
				}
			} catch (JSONException e) {
				// A parse failure returns false and leaves message as an earlier step set it.
				e.printStackTrace();
				return false;
			}
		}else{
			message = "";
			return false;
		}

	}


	private void submitLiveApp(String url,int auditState){
		// Body holds auditState, appId and version 1, sent with the token header.
		Map<String,Object> map = new HashMap<>();
		map.put("auditState",auditState);
		map.put("appId",appId);
		map.put("version",1);

		OkHttpUtils
				.postString()
				.url(url)
				.addHeader("Content-Type", "application/json")
				.addHeader("token",token)
				.content(gson.toJson(map))
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						submitApp = false;
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("errCode") == 0) {
								StatisticsOperate.getInstance().eventRecord(CreateLiveCourseActivity.this, "CreateLiveAPP", "创建直播应用成功");
								submitApp = true;
						    } else {
								submitApp = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							submitApp = false;
						}
					}
				});
	}

	private void selfAudit(){
		// Asks whether this user may audit their own apps; the answer arrives asynchronously.
		String URL = "https://adviser.example/usercenter/v1.0/adviser/getSelfAudit?";

		OkHttpUtils
				.get()
				.url(URL)
				.addHeader("Content-Type", "application/json")
				.addHeader("token",token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("errCode") == 0){
								// A selfAudit value of 0 means no rights, and any other value
								// grants them; a nonzero errCode leaves the flag unchanged.
								if (jsonObject.getJSONObject("data").getInt("selfAudit") == 0){
									hasSelfAudit = false;
								}else{
									hasSelfAudit = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {

					}
				});
	}


}
