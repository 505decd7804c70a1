/*
 * Shows a form for adding or editing one live course (title, teacher photo, teacher name, start
 * and end time) and hands the filled LiveInfoEntity back to the caller through setResult. onCreate
 * reads the mode and the neighbouring courses' times from the Intent; in "modify" mode it fills
 * the form from the passed entity. onClick handles every tap. The photo opens SelectPhotoActivity,
 * whose answer arrives in onActivityResult. The time rows build and show a fresh picker whose
 * callback writes start/end and their strings. Save checks those shared fields before returning. A
 * start time must exist before the end picker opens, because the end default and its checks are
 * measured from start.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建直播课程
 */
public class CreateCourseActivity extends Activity implements View.OnClickListener{

    private TextView title_tv;//标题
    private EditText title_et;//课程标题
    private ImageView photo_iv;//教师头像
    private EditText teacher_et;//教师名称
    private TextView starttime_tv;//课程开始时间
    private TextView endtime_tv;//课程结束时间
    private Button cancel_btn;//取消
    private Button save_btn;//保存
    private LinearLayout starttime_ll;
    private LinearLayout endtime_ll;

    private TimePickerView timePicker;

    private LiveInfoEntity liveInfoEntity;

    private String title;
    private String img_path;//图片路径
    private String teacherName;
    private String startTime;
    private String endTime;
    /**
     * Millisecond forms of startTime/endTime, set only when a choice is accepted or parsed. The
     * ordering and length checks use these numbers, while the strings are what gets returned.
     */
    private long start;
    private long end;
    /**
     * Read from the Intent. "modify" fills the form on create, and "add" gets an id assigned on
     * save.
     */
    private String type;//添加/修改课程
    /**
     * For example, 12 * hourTime = 43,200,000 ms, the longest course the checks allow.
     */
    private final long hourTime = 3600000;//1个小时的时间戳

    /**
     * A null or empty value means there is no neighbouring course, so the start is not checked
     * against it; nextStartTime works the same way for the end.
     */
    private String lastEndTime;//上一节课程的结束时间
    private String nextStartTime;//下一节课程的开始时间


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcourse);
        Util.setActionBarColor(this, R.color.transparent, true);
        type = getIntent().getStringExtra("type");
        lastEndTime = getIntent().getStringExtra("lastEndTime");
        nextStartTime = getIntent().getStringExtra("nextStartTime");
        initView();
        // Only "modify" fills the form. Otherwise every field starts empty and start/end stay 0
        // until picked.
        if(type.equals("modify")){
            liveInfoEntity = (LiveInfoEntity) getIntent().getSerializableExtra("LiveInfoEntity");
            initData();
            title_tv.setText("修改直播课程");
        }
    }

    private void initView(){
        title_tv = (TextView) findViewById(R.id.course_tv_title);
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

    private void initData(){
        title_et.setText(liveInfoEntity.getCourseName());
        img_path = liveInfoEntity.getTeacherPic();
        // Turns a null picture into "" so Glide always gets a string. Save rejects "", so an
        // entity without a picture needs a new photo before it can be saved.
        if(TextUtils.isEmpty(img_path)){
            img_path = "";
        }
        Glide.with(this).load(img_path).transform(new GlideRoundTransform(this, 3)).into(photo_iv);
        teacher_et.setText(liveInfoEntity.getTeacherName());
        startTime = liveInfoEntity.getStartTime();
        endTime = liveInfoEntity.getEndTime();
        try {
            // Parses the stored strings with the full date-time pattern so the numeric checks work
            // on an unchanged edit. If parsing fails, the exception is only printed and start/end
            // keep their earlier values.
            start = DateUtil.getInstance().stringToLong(liveInfoEntity.getStartTime(),"yyyy-MM-dd HH:mm:ss");
            end = DateUtil.getInstance().stringToLong(liveInfoEntity.getEndTime(),"yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        starttime_tv.setText(startTime);
        endtime_tv.setText(endTime);
    }

    @Override
    public void onClick(View view) {
        if(view == photo_iv){
            //选择照片
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Asks for a single photo. Request code 101 is matched in onActivityResult, which
            // reads only the first entry.
            intent.putExtra("photoCount", 1);
            intent.putExtra("type", "selectphoto");
            startActivityForResult(intent, 101);
        }else if(view == starttime_ll){
            //选择开始时间
            InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            // Hides the keyboard opened by the text fields before the start picker is shown.
            if(imm.isActive()) {
                imm.hideSoftInputFromWindow(teacher_et.getApplicationWindowToken(), 0);
            }
            timeSelectPicker("选择开始时间");
            timePicker.show();
        }else if(view == endtime_ll){
            //选择结束时间
            if(startTime == null || startTime.equals("")){
                ToastUtil.showMsg(this, "请选择课程开始时间");
                return;
            }
            timeSelectPicker("选择结束时间");
            timePicker.show();
        }else if(view == cancel_btn){
            //取消
            finish();
        }else if(view == save_btn){
            //保存课程信息,返回上一页

            title = title_et.getText().toString();
            if(title == null || title.equals("")){
                ToastUtil.showMsg(this, "请输入课程标题");
                return;
            }

            // Rejects a missing path, an empty path, and the literal "string".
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

            // Compares the millisecond values, not the strings. Picking a new start later does not
            // recheck the end, so the ordering and the 12-hour limit are both enforced here.
            if(start >= end){
                ToastUtil.showMsg(this, "课程时间选择不规范，请重新选择");
                return;
            }
            // Example: start 09:00 and end 21:30 differ by 45,000,000 ms, which is more than
            // 43,200,000, so the save is refused; an end of exactly 21:00 passes because the test
            // is strictly greater.
            if((end-start)>12*hourTime){
                ToastUtil.showMsg(this,"每节直播课程请控制在12个小时之内");
                return;
            }

            liveInfoEntity = new LiveInfoEntity();
            // Only "add" assigns an id here, from the current time cast to int. A "modify" result
            // gets no id from this method.
            if(type.equals("add")){
                liveInfoEntity.setId((int)System.currentTimeMillis());//创建课程时使用当前时间戳作为id
            }
            liveInfoEntity.setCourseName(title);
            liveInfoEntity.setTeacherPic(img_path);
            liveInfoEntity.setTeacherName(teacherName);
            liveInfoEntity.setStartTime(startTime);
            liveInfoEntity.setEndTime(endTime);
            Intent intent = new Intent();
            // The caller reads the result under the same "LiveInfoEntity" key used to pass the
            // entity in.
            intent.putExtra("LiveInfoEntity", liveInfoEntity);
            setResult(Activity.RESULT_OK, intent);
            finish();

            System.gc();
        }
    }

    /**
     * Builds a new picker on each call. The title string is both the visible heading and the mode
     * switch tested below, so it must match the literals passed from onClick exactly.
     */
    private void timeSelectPicker(final String title){
        Calendar selectedDate = Calendar.getInstance();
        // startDate is the current moment and is used as the lower bound of the range, so no time
        // earlier than now can be picked.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The range ends on 31 December two years from now, at the current time of day.
        endDate.set(startDate.get(Calendar.YEAR) + 2, Calendar.DECEMBER,31);
        // The end picker opens one hour after the chosen start. For example, a 14:00 start opens
        // the end picker at 15:00.
        if(title.equals("选择结束时间")){
            //选择结束时间，是在开始时间的基础上加上一个小时作为默认时间
            selectedDate.setTimeInMillis(start+hourTime);
        }

        // The callback only writes a value and its label when the choice passes every check; a
        // rejected choice just shows a toast and leaves the earlier value in place.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picker's sixth column (seconds) is hidden, so seconds are zeroed to keep
                // stored times on whole minutes.
                date.setSeconds(0);
                if(title.equals("选择开始时间")){
                    // With no previous course, any start in the range is accepted. Otherwise
                    // judgeCourseTime, given "start" and lastEndTime, decides whether the choice
                    // is taken.
                    if(lastEndTime == null || lastEndTime.equals("")){
                        start = DateUtil.getInstance().dateToLong(date);
                        startTime = DateUtil.getInstance().dateToString(date);
                        starttime_tv.setText(startTime);
                    }else{
                        if(DateUtil.getInstance().judgeCourseTime("start", lastEndTime, date)){
                            start = DateUtil.getInstance().dateToLong(date);
                            startTime = DateUtil.getInstance().dateToString(date);
                            starttime_tv.setText(startTime);
                        }else{
                            ToastUtil.showMsg(CreateCourseActivity.this, "开始时间与上节课程有重叠，请重新选择");
                        }
                    }
                }else if(title.equals("选择结束时间")){
                    if(nextStartTime == null || nextStartTime.equals("")){
                        // Computed into a local first so the rejected cases leave end unchanged.
                        long selectedEnd = DateUtil.getInstance().dateToLong(date);
                        // end only changes when the choice is accepted, together with endTime
                        // and its label.
                        if(selectedEnd <= start){
                            // A non-positive length is rejected here with the same limits that
                            // save applies later.
                            ToastUtil.showMsg(CreateCourseActivity.this,"直播结束直接必须大于开始时间");
                        }else if((selectedEnd-start)>12*hourTime){
                            ToastUtil.showMsg(CreateCourseActivity.this,"每节直播课程请控制在12个小时之内");
                        }else{
                            end = selectedEnd;
                            endTime = DateUtil.getInstance().dateToString(date);
                            endtime_tv.setText(endTime);
                        }
                    }else{
                        // With a following course, judgeCourseTime given "end" and nextStartTime
                        // must pass first. Then the same ordering and 12-hour tests as the branch
                        // above apply.
                        if(DateUtil.getInstance().judgeCourseTime("end", nextStartTime, date)){
                            long selectedEnd = DateUtil.getInstance().dateToLong(date);
                            if(selectedEnd <= start){
                                ToastUtil.showMsg(CreateCourseActivity.this,"直播结束直接必须大于开始时间");
                            }else if((selectedEnd-start)>12*hourTime){
                                ToastUtil.showMsg(CreateCourseActivity.this,"每节直播课程请控制在12个小时之内");
                            }else{
                                end = selectedEnd;
                                endTime = DateUtil.getInstance().dateToString(date);
                                endtime_tv.setText(endTime);
                            }
                        }else{
                            ToastUtil.showMsg(CreateCourseActivity.this, "结束时间与下节课程有重叠，请重新选择");
                        }
                    }
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setCancelText("取消").setSubmitText("确定")
                .setContentSize(16).setTitleSize(20).setTitleText(title).setOutSideCancelable(false).isCyclic(true)
                .setTitleColor(0xff414141).setSubmitColor(0xfff76b5e).setCancelColor(0xff414141).setTitleBgColor(0xfffafafa)
                .setBgColor(0xffffffff).setRangDate(startDate, endDate).setDate(selectedDate)
                .setLabel("年", "月", "日", "时", "分", "秒").build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo request (101) is handled; a cancelled pick leaves img_path as it was.
        if(resultCode == Activity.RESULT_OK && requestCode == 101){
            if(data != null){
                List<SelectPhotoEntity1> selectPhotoEntities = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                // Takes the first selected photo, since only one was requested, and shows it with
                // the same rounded transform used when the form is filled.
                img_path = selectPhotoEntities.get(0).url;
                Glide.with(this).load(img_path).transform(new GlideRoundTransform(this, 3)).into(photo_iv);
            }
        }
    }
}
