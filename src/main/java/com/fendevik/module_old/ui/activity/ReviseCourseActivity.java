/*
 * Lets the user add or edit a single live course: its title, teacher name, teacher photo, start
 * time and end time. onCreate reads the mode and the neighbouring courses' time bounds from the
 * intent, and in "modify" mode fills the form from the course it was given. The time pickers write
 * the shared start/startTime and end/endTime fields only after checking them against the
 * neighbours and the one-hour limit. Save checks everything again, copies the form into the course
 * bean and starts a BaseTask. doLongTask uploads a local photo and posts JSON chosen by mode, and
 * updateUI returns the course with RESULT_OK when errCode is 0.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ReviseLiveInfoEntity;
import com.fendevik.module_old.ui.entity.UpdateCourseResultEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 修改课程
 */
public class ReviseCourseActivity extends BaseActivity implements View.OnClickListener{
	private EditText title_et; //课程名称
	private EditText teacher_et; //教师姓名
	private ImageView photo_iv; //教师头像
	private TextView starttime_tv; //开始时间
	private TextView endtime_tv; //结束时间
	private Button cancel_btn; //取消
	private Button save_btn; //保存
	private LinearLayout starttime_ll; //开始时间
	private LinearLayout endtime_ll; //结束时间
	/**
	 * Rebuilt by timeSelectPicker on every tap, so its title decides whether a selection sets the
	 * start or the end.
	 */
	private TimePickerView picherTime;
	/**
	 * Only assigned in doLongTask, so updateUI depends on doLongTask having run first.
	 */
	private Gson gson;
	
	/**
	 * The code checks for "modify" and "add", and any value other than "modify" is posted as a new
	 * course.
	 */
	private String type; //类型
	private String title; //课程名称
	/**
	 * Either the server path from the loaded course or a local path from the photo picker;
	 * doLongTask uploads it only when it is not already a remote file URL.
	 */
	private String img_path; //头像图片
	private String teacherName; //老师姓名
	private String startTime; //开始时间
	private String endTime; //结束时间
	/**
	 * Epoch milliseconds kept next to the display strings, so the range checks are simple
	 * subtraction; 0 until a start is loaded or picked.
	 */
	private long start; //开始时间
	private long end; //结束时间
	/**
	 * Null in add mode until save creates a fresh bean.
	 */
	private ReviseLiveInfoEntity.CourseListBean liveInfoEntity; //当前课程
	
	private BaseTask baseTask;
	//课程连续时间控制在1小时之内
	private final long hourTime = 3600*1000;
	
	/**
	 * Null or empty means there is no neighbouring course on that side, and the overlap check is
	 * skipped.
	 */
	private String lastEndTime; //上一个时间段结束时间
	private String nextStartTime; //下一个时间段开始时间



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisecourse);
		Util.setTitleBarWhiteTextBlack(this);
		type = getIntent().getStringExtra("type");//获得类型
		lastEndTime = getIntent().getStringExtra("lastEndTime");
		nextStartTime = getIntent().getStringExtra("nextStartTime");
		
		initView();
		// The edit data is read only in modify mode; add mode starts with an empty form.
		if(type.equals("modify")){ //修改
			liveInfoEntity = (ReviseLiveInfoEntity.CourseListBean) getIntent().getSerializableExtra("LiveInfoEntity");
			initData();
		}
	}
	
	//获得布局中的各个控件
	private void initView(){
		title_et = (EditText) findViewById(R.id.course_et_name);
		teacher_et = (EditText) findViewById(R.id.course_et_teacher);
		photo_iv = (ImageView) findViewById(R.id.course_iv_photo);
		starttime_tv = (TextView) findViewById(R.id.course_tv_starttime);
		endtime_tv = (TextView) findViewById(R.id.course_tv_endtime);
		cancel_btn = (Button) findViewById(R.id.course_btn_cancel);
		save_btn = (Button) findViewById(R.id.course_btn_save);
		starttime_ll = (LinearLayout) findViewById(R.id.course_ll_starttime);
		endtime_ll = (LinearLayout) findViewById(R.id.course_ll_endtime);
		
		photo_iv.setOnClickListener(this);
		starttime_ll.setOnClickListener(this);
		endtime_ll.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}
	
	//初始化页面数据
	private void initData(){
		title_et.setText(liveInfoEntity.getCourseName());
		
		img_path = liveInfoEntity.getTeacherPic();
		Glide.with(this).load(StringUtil.getInstance().translateFileUrl(img_path)).transform(new GlideRoundTransform(this, 3)).into(photo_iv);
		
		teacher_et.setText(liveInfoEntity.getTeacherName());

		startTime = liveInfoEntity.getStartTime();
		endTime = liveInfoEntity.getEndTime();
		try {
			// On a ParseException the long stays 0 while the strings are still shown, so a later
			// save fails the start < end check.
			start = DateUtil.getInstance().stringToLong(liveInfoEntity.getStartTime(), "yyyy-MM-dd HH:mm:ss");//转为long
			end = DateUtil.getInstance().stringToLong(liveInfoEntity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		starttime_tv.setText(startTime);
		endtime_tv.setText(endTime);
	}
	
	@Override
	public void onClick(View view) {
		if(view == photo_iv){ //打开相册
			Intent intent = new Intent();
			intent.setClass(ReviseCourseActivity.this, SelectPhotoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The result handler reads only the first selected photo, so limiting the selection to
			// one matches it.
			intent.putExtra("photoCount", 1); // 1代表勾选个数,本次只选择一张图片
			intent.putExtra("type", "selectphoto"); //selectphoto选择图片
			// Request code 101 is the one onActivityResult matches.
			startActivityForResult(intent, 101);
		}else if(view == starttime_ll){ //选择开始时间
			// Hides the keyboard first so it does not cover the picker dialog.
			hideInput();
			timeSelectPicker("选择开始时间");
			picherTime.show();
		}else if(view == endtime_ll){ //选择结束时间
			hideInput();
			timeSelectPicker("选择结束时间");
			picherTime.show();
		}else if(view == cancel_btn){
			finish();
		}else if(view == save_btn){
			
			title = title_et.getText().toString();
			if(title == null || title.equals("")){
				ToastUtil.showMsg(this, "请输入课程标题");
				return;
			}
			
			// The literal value "string" is treated like a missing photo.
			if(img_path == null || img_path.equals("") || "string".equals(img_path)){
				ToastUtil.showMsg(this, "请上传头像");
				return;
			}
			
			teacherName = teacher_et.getText().toString();
			if(teacherName == null || teacherName.equals("")){
				ToastUtil.showMsg(this, "请输入讲师名称");
				return;
			}
			
			if(startTime == null || startTime.equals("")){
				ToastUtil.showMsg(this, "请选择课程开始时间");
				return;
			}
			
			if(endTime == null || endTime.equals("")){
				ToastUtil.showMsg(this, "请选择课程结束时间");
				return;
			}
			
			// Checks the range again from the stored longs, because a loaded course never went
			// through the picker checks. Example: 10:00 to 11:30 is 5,400,000 ms, which is over
			// hourTime (3,600,000), so it is rejected.
			if(start >= end || end - start > hourTime){
				ToastUtil.showMsg(this, "课程时间选择不规范，请重新选择");
				return;
			}
			
			String appId = getIntent().getStringExtra("appId");
			
			if(liveInfoEntity == null){
				liveInfoEntity = new ReviseLiveInfoEntity.CourseListBean();
			}
			
			if(type.equals("add")){ //添加方式设置courseId，取当前时间
				// The cast keeps only the low 32 bits of the millisecond clock as the new course
				// id.
				liveInfoEntity.setId((int) System.currentTimeMillis());
			}
			
			liveInfoEntity.setCourseName(title);
			liveInfoEntity.setTeacherPic(img_path);
			liveInfoEntity.setTeacherName(teacherName);
			liveInfoEntity.setStartTime(startTime);
			liveInfoEntity.setEndTime(endTime);
			// Integer.parseInt throws NumberFormatException if the appId extra is missing or not
			// numeric.
			liveInfoEntity.setAppId(Integer.parseInt(appId));
			//上传
			auditCourse();
		}
		
	}
	
	@Override
	public String doLongTask() {
		gson = new Gson();
		String tok = SharePreferencesOperate.getInstance().ReadStringFromPreferences(ReviseCourseActivity.this, "token");
		
		//本地图片先上传到OSS
		if(!liveInfoEntity.getTeacherPic().contains("https://oss.files.example/oss/uploadapp/") && !liveInfoEntity.getTeacherPic().contains("oss.files.example")) {
			// Runs off the UI thread and swaps the local photo path for the uploaded file path
			// before the bean is turned into JSON, so the server only receives a remote URL.
			String url = AliOssFileUpload.getInstance().getOSSFilePath(tok, liveInfoEntity.getTeacherPic());
			liveInfoEntity.setTeacherPic(url);
		}
		String dataJson = gson.toJson(liveInfoEntity);
		
		// The same JSON body goes to the update endpoint in modify mode and to the add endpoint
		// otherwise.
		if(type.equals("modify")){
			return HttpOperate.getInstance().updateLiveCuorse(dataJson, tok);
		}else{
			return HttpOperate.getInstance().addLiveCuorse(dataJson, tok);
		}
	}
	
	@Override
	public void updateUI(String result) {
		Log.i("test","run"  );
		super.updateUI(result);
		// An empty result is handled as a failed request; the server's message is shown only when
		// a body was parsed.
		if (TextUtils.isEmpty(result)) {
			ToastUtil.showMsg(this, "提交失败，请稍后重试...");
		}else{
			
			if(type.equals("modify")){
				// Modify replies are parsed with a typed payload, add replies as a raw BaseEntity;
				// both branches read only errCode and message.
				Type entityType1 = new TypeToken<BaseEntity<UpdateCourseResultEntity>>(){}.getType();
				BaseEntity baseEntity = gson.fromJson(result, entityType1);
				if(baseEntity.getErrCode() == 0) {
					// Sets audit state 5 on the local copy so the caller can show the returned
					// course's new state without reloading it.
					liveInfoEntity.setAuditState(5);
					
					Intent intent = new Intent();
					intent.putExtra("LiveInfoEntity", liveInfoEntity);
					setResult(Activity.RESULT_OK, intent);
					finish();
					System.gc();
				} else {
					ToastUtil.showMsg(this, baseEntity.getMessage());
				}
			}else{
				Type entityType = BaseEntity.class;
				BaseEntity baseEntity = gson.fromJson(result, entityType);
				if(baseEntity.getErrCode() == 0) {
					liveInfoEntity.setAuditState(5);
					Intent intent = new Intent();
					intent.putExtra("LiveInfoEntity", liveInfoEntity);
					setResult(Activity.RESULT_OK, intent);
					finish();
					System.gc();
				} else {
					ToastUtil.showMsg(this, baseEntity.getMessage());
				}
			}
		}
	}
	
	//提交课程数据
	private void auditCourse() {
		baseTask = new BaseTask(this, true, "数据上传中，请稍后...");
		baseTask.execute();
	}
	
	/**
	 * @param title 标题
	 */
	private void timeSelectPicker(final String title){
		Calendar selectedDate = Calendar.getInstance();
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		// Calendar months start at 0, so 11 is December: the latest choice is 31 December two
		// years ahead, at the current time of day.
		maxDate.set(minDate.get(Calendar.YEAR)+2, 11, 31); //只允许两年
		
		if(title.equals("选择结束时间")){ //初始设置1小时
			// The end picker opens one hour after the stored start, the longest length allowed.
			selectedDate.setTimeInMillis(start+hourTime);
		}
		
		picherTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Drops the seconds so that times compare and display at whole minutes.
				date.setSeconds(0); //时间最多精确到分
				
				if(title.equals("选择开始时间")){
					
					if(lastEndTime != null && !lastEndTime.equals("")){ //判断开始时间与上节课程不冲突
						
						// Compares the picked start with the previous course's end; if the check
						// fails, nothing is stored and the old start stays.
						if(DateUtil.getInstance().judgeCourseTime("start", lastEndTime, date)){
							start = DateUtil.getInstance().dateToLong(date); //日期转为标准long
							startTime = DateUtil.getInstance().dateToString(date);//日期转为标准String
							starttime_tv.setText(startTime);
						}else{
							ToastUtil.showMsg(ReviseCourseActivity.this, "开始时间与上节课程有重叠，请重新选择");
						}
					}else{
						start = DateUtil.getInstance().dateToLong(date); //日期转为标准long
						startTime = DateUtil.getInstance().dateToString(date);//日期转为标准String
						starttime_tv.setText(startTime);
					}
				}else if(title.equals("选择结束时间")){
					
					if(nextStartTime != null && !nextStartTime.equals("")){ //判断结束时间与下节课程不冲突
						// Checks against the next course's start first, then end > start, then the
						// one-hour limit; each failure shows its own message and leaves end
						// unchanged.
						if(DateUtil.getInstance().judgeCourseTime("end", nextStartTime, date)){
							long newEnd = DateUtil.getInstance().dateToLong(date); //日期转为标准long
							
							//避免开始时间大于结束时间
							if(newEnd <= start){
								// Example: start 10:00 and pick 10:00 gives newEnd == start, which
								// is rejected here.
								ToastUtil.showMsg(ReviseCourseActivity.this, "直播结束直接必须大于开始时间");
							}else{
								// Example: start 10:00 and pick 11:01 gives 61 minutes, which is
								// over hourTime and is rejected.
								if(newEnd - start > hourTime){
									ToastUtil.showMsg(ReviseCourseActivity.this, "每节直播课程请控制在1个小时之内");
								}else{
									end = newEnd;
									endTime = DateUtil.getInstance().dateToString(date);//日期转为标准String
									endtime_tv.setText(endTime);
								}
							}
						}else{
							ToastUtil.showMsg(ReviseCourseActivity.this, "结束时间与下节课程有重叠，请重新选择");
						}
					}else{
						long newEnd = DateUtil.getInstance().dateToLong(date); //日期转为标准long
						//避免开始时间大于结束时间
						if(newEnd <= start){
							ToastUtil.showMsg(ReviseCourseActivity.this, "直播结束直接必须大于开始时间");
						}else{
							if(newEnd - start > hourTime){
								ToastUtil.showMsg(ReviseCourseActivity.this, "每节直播课程请控制在1个小时之内");
							}else{
								end = newEnd;
								endTime = DateUtil.getInstance().dateToString(date);//日期转为标准String
								endtime_tv.setText(endTime);
							}
						}
					}
					
				}
			}
		})
		.setType(new boolean[]{ true, true, true, true, true, false })
		.setCancelText("取消").setSubmitText("确定")
		.setContentSize(16).setTitleSize(20)
		.setTitleText(title)
		.setOutSideCancelable(false)
		.isCyclic(true)//可循环
		.setTitleColor(0xff414141)
		.setSubmitColor(0xfff76b5e)//确定按钮文字颜色
		.setCancelColor(0xff414141)//取消按钮文字颜色
		.setTitleBgColor(0xfffafafa) //标题背景颜色
		.setBgColor(0xffffffff)
		.setRangDate(minDate, maxDate)//不早于当前时间，不晚于2年后年底
		.setDate(selectedDate)//默认选中时间
		.setLabel("年","月","日","时","分","秒")
		.build();
	}
	
	//选择图片响应事件
	@Override   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				
				if (data != null) {
					
					List<SelectPhotoEntity1> photos = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
					// photoCount was 1, so only the first entry is used; this local path is
					// uploaded later in doLongTask.
					img_path = photos.get(0).url;
					
					// Loaded as is, unlike initData, which runs server paths through
					// translateFileUrl.
					Glide.with(this).load(img_path).transform(new GlideRoundTransform(this, 3)).into(photo_iv);
				}
				break;
			}
		}
	}
	
	//页面退出销毁
	@Override
    protected void onDestroy() {
        // Cancels any upload still running when the screen is destroyed and drops the reference.
        if (baseTask != null && !baseTask.isCancelled()) {
        	baseTask.cancel(true);
        	baseTask = null;
        }
        super.onDestroy();
    }
	
	//隐藏键盘
	private void hideInput() {
		InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Skipped when the input service is unavailable or not active.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
		}
	}
}
