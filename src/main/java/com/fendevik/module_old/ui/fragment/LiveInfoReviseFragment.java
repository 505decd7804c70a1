/*
 * Lets the user edit a live broadcast's course list, paid or free setting and sign-up
 * requirements, starting from settings loaded from the server. onActivityCreated starts a BaseTask
 * with this fragment, and updateUI turns the JSON string from doLongTask into the model held in
 * data. The list adapter works directly on data's course list. Adds and edits come back from
 * ReviseCourseActivity through onActivityResult, and deletes go to the server before the list is
 * changed. The host reads the edited settings through getLiveInfo, which writes the switch and
 * checkbox state into that same model.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.db.DBManager;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.ReviseCourseActivity;
import com.fendevik.module_old.ui.adapter.ReviseLiveCourseListViewAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ReviseLiveInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LiveInfoReviseFragment extends BaseFragment implements View.OnClickListener, ReviseLiveCourseListViewAdapter.ModifyItem {
	
	private NoScrollListView mLivecourseListview;
	private TextView mLivecourseTvCoursenum;
	private LinearLayout mLivecourseLlAddcourse;
	private Switch mLivecourseSwitchToll;
	private EditText mLivecourseEtAmount;
	private LinearLayout mLivecourseLlAmount;
	private Switch mLivecourseSwitchSign;
	private CheckBox mLivecourseCbName;
	private CheckBox mLivecourseCbPhone;
	private CheckBox mLivecourseCbEmail;
	private LinearLayout mLivecourseLlSign;
	private Gson gson;
	private String appId;
	private String token;
	private ReviseLiveCourseListViewAdapter adapter;
	private View view;
	/**
	 * Last successfully loaded model. It stays null until updateUI succeeds; onClick checks for
	 * this, while modify, delete and getLiveInfo assume it is set.
	 */
	private ReviseLiveInfoEntity data;
	private BaseTask task;
	private DBManager dbManager;
	/**
	 * Index recorded by modify so that the edited course returned under request code 102 replaces
	 * the right list entry.
	 */
	private int modifyPosition;

	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not applied from
		// the container.
		view = inflater.inflate(R.layout.fragment_live_info_revise, null);
		initView(view);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Token, Gson and appId are set here before the task starts, because doLongTask sends the
		// token and appId and updateUI parses with gson.
		token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
		gson = new Gson();
		// getArguments must carry an "appId" entry; without arguments this call fails.
		appId = getArguments().getString("appId");
		
		// 执行异步任务加载数据
		task = new BaseTask(this, true, "数据加载中，请稍后...");
		task.execute();
	}
	
	/**
	 * Looks up every view and wires the listeners. The checked-change listeners keep hidden input
	 * empty, so getLiveInfo never sees a price or a requirement the user can no longer see.
	 */
	public void initView( View view){
		mLivecourseListview = (NoScrollListView) view.findViewById(R.id.livecourse_listview);
		mLivecourseTvCoursenum = (TextView) view.findViewById(R.id.livecourse_tv_coursenum);
		mLivecourseLlAddcourse = (LinearLayout) view.findViewById(R.id.livecourse_ll_addcourse);
		mLivecourseLlAddcourse.setOnClickListener(this);
		mLivecourseSwitchToll = (Switch) view.findViewById(R.id.livecourse_switch_toll);
		mLivecourseSwitchToll.setOnClickListener(this);

		mLivecourseEtAmount = (EditText) view.findViewById(R.id.livecourse_et_amount);
		mLivecourseLlAmount = (LinearLayout) view.findViewById(R.id.livecourse_ll_amount);
		mLivecourseSwitchSign = (Switch) view.findViewById(R.id.livecourse_switch_sign);
		mLivecourseSwitchSign.setOnClickListener(this);
		mLivecourseCbName = (CheckBox) view.findViewById(R.id.livecourse_cb_name);
		mLivecourseCbPhone = (CheckBox) view.findViewById(R.id.livecourse_cb_phone);
		mLivecourseCbEmail = (CheckBox) view.findViewById(R.id.livecourse_cb_email);
		mLivecourseLlSign = (LinearLayout) view.findViewById(R.id.livecourse_ll_sign);
		
		//设置开关监听事件
		mLivecourseSwitchToll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mLivecourseLlAmount.setVisibility(View.VISIBLE);
				}else{
					// Turning the paid switch off also clears the amount, so a price left in the
					// field is not kept.
					mLivecourseLlAmount.setVisibility(View.GONE);
					mLivecourseEtAmount.setText("");
				}
			}
		});
		
		mLivecourseSwitchSign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mLivecourseLlSign.setVisibility(View.VISIBLE);
				}else {
					// Turning sign-up off unchecks all three boxes, so no requirement stays set
					// behind the hidden layout.
					mLivecourseLlSign.setVisibility(View.GONE);
					//全部不选中
					mLivecourseCbName.setChecked(false);
					mLivecourseCbPhone.setChecked(false);
					mLivecourseCbEmail.setChecked(false);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.livecourse_ll_addcourse) {
			// Nothing happens until a load has succeeded, because the 10-course limit and the last
			// end time both come from the loaded list.
			if (data == null || data.getCourseList() == null) {
				return;
			}
			List<ReviseLiveInfoEntity.CourseListBean> courseList = data.getCourseList();
			// The limit is 10 courses, the same total shown in the "(n/10)" counter; the eleventh
			// add attempt only shows a toast.
			if (courseList.size() < 10) {
				//如果添加担任课程小于10条，才能许添加新课程
				Intent intent = new Intent();
				intent.setClass(getActivity(), ReviseCourseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", "add");
				intent.putExtra("appId", appId);
				//获取最后一条
				if (courseList.size() > 0) {
					intent.putExtra("lastEndTime", courseList.get(courseList.size() - 1).getEndTime());
				}else {
					intent.putExtra("lastEndTime", "");
				}
				intent.putExtra("nextStartTime", "");
				// Request code 101 tells onActivityResult to append the returned course instead of
				// replacing one.
				startActivityForResult(intent, 101);
			} else {
				ToastUtil.showMsg(getActivity(), "一个应用最多只能新增10个直播课程");
			}
		}
	}
	
	@Override
	public String doLongTask() {
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("appId", appId);
		return HttpOperate.getInstance().pullLiveInfo(StringUtil.getInstance().createLinkStirng(hashMap), token);
	}
	
	@Override
	public void updateUI(String json) {
		super.updateUI(json);
		if (TextUtils.isEmpty(json)) {
			ToastUtil.showMsg(getActivity(), "数据加载异常,请稍后重试...");
			return;
		}
		
		BaseEntity<ReviseLiveInfoEntity> baseEntity = gson.fromJson(json, new TypeToken<BaseEntity<ReviseLiveInfoEntity>>() {
		}.getType());
		// errCode 0 marks success; any other code shows the server's message and keeps the current
		// data.
		if (baseEntity.getErrCode() == 0) {
			//得到数据模型
			data = baseEntity.getData();
			List<ReviseLiveInfoEntity.CourseListBean> courseList = data.getCourseList();
			// The adapter is created on the first successful load for each list view. Otherwise
			// it is just refreshed, and adds, edits and deletes go through data.getCourseList().
			if (adapter == null || mLivecourseListview.getAdapter() != adapter) {
				adapter = new ReviseLiveCourseListViewAdapter(getActivity(), courseList);
				mLivecourseListview.setAdapter(adapter);
				adapter.setModifyItem(this);
			} else {
				adapter.notifyDataSetChanged();
			}
			//显示课程数量
			mLivecourseTvCoursenum.setText("添加直播课程（" + data.getCourseList().size() + "/10）");
			//显示预定直播
			ReviseLiveInfoEntity.LiveBean live = data.getLive();
			// The switches are only turned on here. Calling setChecked(true) also fires the
			// listeners set in initView, which show the matching sections.
			if (live.getIsOptionNeeded() == 1) {
				//必须预定才能观看直播
				mLivecourseSwitchSign.setChecked(true);
				mLivecourseLlSign.setVisibility(View.VISIBLE);
				//名字
				if (live.getIsNameNeeded() == 1){
					mLivecourseCbName.setChecked(true);
				}
				//电话
				if (live.getIsPhoneNeeded() == 1){
					mLivecourseCbPhone.setChecked(true);
				}
				//邮箱
				if (live.getIsEmailNeeded() == 1){
					mLivecourseCbEmail.setChecked(true);
				}
			}
			//显示金额
			if (live.getIsFree() == 0){
				//收费
				mLivecourseSwitchToll.setChecked(true);
				mLivecourseLlAmount.setVisibility(View.VISIBLE);
				mLivecourseEtAmount.setText(live.getPrice());
			}
			
		} else {
			ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
		}
	}
	
	/**
	 * 修改项目
	 *
	 * @param position
	 */
	@Override
	public void modify(int position) {
		// The index is saved before the activity starts, because the result arrives later in
		// onActivityResult with no position of its own.
		modifyPosition = position;
		Intent intent = new Intent();
		intent.setClass(getActivity(), ReviseCourseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", "modify");
		intent.putExtra("appId", appId);
		intent.putExtra("LiveInfoEntity", data.getCourseList().get(position));
		// The neighbouring courses' times are passed as bounds. For example, position 2 of 4 gets
		// index 1's end time and index 3's start time. The first position gets no earlier bound,
		// the last gets no later bound, and a single course gets neither.
		if (position == 0 && data.getCourseList().size() == 1){
			intent.putExtra("lastEndTime", "");
			intent.putExtra("nextStartTime", "");
		}else if (position == 0 && data.getCourseList().size() > 1) {
			intent.putExtra("lastEndTime", "");
			intent.putExtra("nextStartTime", data.getCourseList().get(1).getStartTime());
		}else if (position == data.getCourseList().size() - 1){
			intent.putExtra("lastEndTime", data.getCourseList().get(position - 1).getEndTime());
			intent.putExtra("nextStartTime", "");
		}else {
			intent.putExtra("lastEndTime", data.getCourseList().get(position - 1).getEndTime());
			intent.putExtra("nextStartTime", data.getCourseList().get(position + 1).getStartTime());
		}
		
		startActivityForResult(intent, 102);
	}
	
	/**
	 * 删除项目
	 *
	 * @param position
	 */
	@Override
	public void delete(int position) {
		// Only the bean is looked up here. The list entry is removed after the server reports
		// success.
		ReviseLiveInfoEntity.CourseListBean liveInfoEntity = data.getCourseList().get(position);
		deleteCourse(liveInfoEntity);
	}
	
	/**
	 * 服务器删除课程
	 * @param liveInfoEntity
	 */
	private void deleteCourse(final ReviseLiveInfoEntity.CourseListBean liveInfoEntity) {
		// Shows the progress dialog that both callbacks dismiss. The request is tagged with this
		// fragment.
		initUI(true, "删除中...");
		OkHttpUtils.get()
				.tag(this)
				.url("https://api.example/liveapp/v1.0/live/deleteCourse")
				.addParams("courseId", liveInfoEntity.getId()+"")
				.addHeader("token",token)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtil.showMsg(getActivity(), "删除失败,请稍后重试...");
					}
					
					@Override
					public void onResponse(String response, int id) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (TextUtils.isEmpty(response)) {
							ToastUtil.showMsg(getActivity(), "删除失败,请稍后重试...");
							return;
						}
						BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
						if (baseEntity.getErrCode() == 0) {
							//删除成功
							ToastUtil.showMsg(getActivity(), "删除成功");
							//从集合中删除
							data.getCourseList().remove(liveInfoEntity);
							//刷新列表
							adapter.notifyDataSetChanged();
							//修改课程数量
							mLivecourseTvCoursenum.setText("添加直播课程（" + data.getCourseList().size() + "/10）");
						} else {
							ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
						}
					}
				});
	}

	
	
	
	//接收子页面回传的数据，新加或者修改课程
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Intent parameter hides the data field, which is why the model is reached through
		// this.data.
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == 101){
				if (data != null){
					ReviseLiveInfoEntity.CourseListBean liveInfoEntity = (ReviseLiveInfoEntity.CourseListBean) data.getSerializableExtra("LiveInfoEntity");
					//添加课程
					this.data.getCourseList().add(liveInfoEntity);
					//更新列表
					adapter.notifyDataSetChanged();
					//修改课程数量
					mLivecourseTvCoursenum.setText("添加直播课程（" + this.data.getCourseList().size() + "/10）");
				}
			}else if (requestCode == 102){
				// Replaces the entry at modifyPosition. The course count does not change, so the
				// counter text is left as it is.
				ReviseLiveInfoEntity.CourseListBean liveInfoEntity = (ReviseLiveInfoEntity.CourseListBean) data.getSerializableExtra("LiveInfoEntity");
				//修改课程
				this.data.getCourseList().set(modifyPosition, liveInfoEntity);
				//更新列表
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	//返回直播数据
	public ReviseLiveInfoEntity.LiveBean getLiveInfo(){
		//判断是否免费
		if (mLivecourseSwitchToll.isChecked()){
			//收费
			String price = mLivecourseEtAmount.getText().toString().trim();
			// The amount is trimmed, so input of only spaces counts as empty.
			if (TextUtils.isEmpty(price)){
				ToastUtil.showMsg(getActivity(), "请输入收费金额");
				return null;
			}else {
				data.getLive().setPrice(price);
				data.getLive().setIsFree(0);
			}
		}else {
			//免费
			data.getLive().setIsFree(1);
			data.getLive().setPrice("");
		}
		
		//是否设置预定
		if (mLivecourseSwitchSign.isChecked()){
			// Sign-up needs at least one requirement. For example, only phone ticked gives
			// isOptionNeeded 1, isPhoneNeeded 1, and 0 for name and email.
			if (mLivecourseCbEmail.isChecked() || mLivecourseCbPhone.isChecked() || mLivecourseCbName.isChecked()){
				//设置预定
				data.getLive().setIsOptionNeeded(1);
				//判断具体预定信息
				if (mLivecourseCbName.isChecked()){
					data.getLive().setIsNameNeeded(1);
				}else {
					data.getLive().setIsNameNeeded(0);
				}
				if (mLivecourseCbPhone.isChecked()){
					data.getLive().setIsPhoneNeeded(1);
				}else {
					data.getLive().setIsPhoneNeeded(0);
				}
				if (mLivecourseCbEmail.isChecked()){
					data.getLive().setIsEmailNeeded(1);
				}else {
					data.getLive().setIsEmailNeeded(0);
				}
			}else {
				ToastUtil.showMsg(getActivity(), "请预置报名条件");
				return null;
			}
			
		}else {
			// With sign-up off, every flag is reset to 0, so values loaded from the server are
			// overwritten.
			data.getLive().setIsOptionNeeded(0);
			data.getLive().setIsEmailNeeded(0);
			data.getLive().setIsPhoneNeeded(0);
			data.getLive().setIsNameNeeded(0);
		}
		return data.getLive();
	}
	
	@Override
	public void onDestroyView() {
		// The load task is cancelled when the views go away, so updateUI is not run against views
		// this fragment no longer shows.
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
			task = null;
		}
		super.onDestroyView();
	}
}
