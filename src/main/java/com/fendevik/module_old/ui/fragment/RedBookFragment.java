/*
 * Shows two paged task lists, a main line list and a week task list, under a header with the bonus
 * total and week progress, and lets the user start tasks and claim week bonuses. Loading runs
 * through BaseTask, and the type field decides both which request doLongTask makes and how
 * updateUI and netWorkError read the outcome. The first run fetches base info and then page 0 of
 * the main list in one go. After that, the two RefreshLoadMoreLayouts page further through
 * onLoadMore, and each list keeps its own page number and more flag in fields. Row taps arrive
 * through the adapters' callbacks and send HTTP calls whose replies change the entity lists in
 * place and redraw them.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.RedBook_MainLine_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.RedBook_WeekTask_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MainTaskEntity;
import com.fendevik.module_old.ui.entity.WeekTaskEntity;
import com.fendevik.module_old.ui.entity.WeekTaskInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.ui.view.dialog.RedBook_Doing_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_FinishWeekTask_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_NotOpen_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_StartTask_Dialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as this to BaseTask, to both refresh layouts and to both adapters. Both layouts share
 * this one callback, so onLoadMore depends on type to know which list asked.
 */
public class RedBookFragment extends LazyLoadFragment implements View.OnClickListener,RefreshLoadMoreLayout.CallBack,
		RedBook_WeekTask_ListView_Adapter.OnWeekItemClick
		,RedBook_MainLine_ListView_Adapter.MainItemClick{

	/**
	 * Each flag is true when the server reported more rows than that list holds. onClick reads
	 * them to reopen or close load-more when the tab changes.
	 */
	private boolean hasMainMore,hasWeekMore;
	protected RefreshLoadMoreLayout mainline_mRefreshloadmore,weektask_mRefreshloadmore;
	private LinearLayout refresh_ll,allcontent_ll,refresh_view;
	private TextView maintask_tv,weektask_tv,bonus_tv,taskcount_tv,time_tv,weektime_tv,hint_tv;
	private ListView maintask_lv;
	private NoScrollListView weektask_lv;
	private View hint_view;
	/**
	 * hastask guards the initial load, so initData and refreshView start it at most once.
	 * hasWeekTask makes only the first switch to the week tab fetch that list.
	 */
	private boolean hastask=false,hasWeekTask=false;

	private BaseTask task;
	/**
	 * type is the shared state: baseinfo until base info returns text, then maintask or weektask
	 * as the tabs choose. baseinfoResult is kept because updateUI parses it when the first main
	 * page arrives. params holds the query string for the next list request.
	 */
	private String token,type="baseinfo",baseinfoResult,params;
	private Map<String,Object> maps;
	/**
	 * Each currentPage is the zero based page the next request asks for. It is raised only after a
	 * page parses with rows still left on the server. adviserLevel and the three counters come
	 * from base info, and a bonus claim changes the counters locally.
	 */
	private int maintask_currentPage=0,weektask_currentPage=0,pageSize=20,adviserLevel,totalReceivedBonus,finishedTaskCount,totalTaskCount;
	private RedBook_MainLine_ListView_Adapter mainLine_ListView_Adapter;
	private Gson gson;
	/**
	 * These lists grow page by page, and the adapters draw them. Row positions passed back by the
	 * adapters index into these same lists.
	 */
	private List<MainTaskEntity>mainTaskEntities;
	private List<WeekTaskEntity>weekTaskEntities;
	private RedBook_WeekTask_ListView_Adapter weekTask_ListView_Adapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The parser and the empty lists exist before any view or request, so later callbacks and
		// appends never meet null lists.
		gson=new Gson();
		token=SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
		mainTaskEntities=new ArrayList<>();
		weekTaskEntities=new ArrayList<>();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_redbook,null);
		// Wires all views before the root is returned, so the click handlers and layouts are ready
		// before any load can finish.
		this.initView(view);
		return view;
	}

	private void initView(View view){
		mainline_mRefreshloadmore=(RefreshLoadMoreLayout)view. findViewById(R.id.mainline_refreshloadmore);
		weektask_mRefreshloadmore=(RefreshLoadMoreLayout)view. findViewById(R.id.weektask_refreshloadmore);

		// Both layouts use this fragment as callback and only load more. Pull to refresh is off,
		// which is why onRefresh is empty.
		mainline_mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
		mainline_mRefreshloadmore.setCanRefresh(false);

		weektask_mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
		weektask_mRefreshloadmore.setCanRefresh(false);

		allcontent_ll=(LinearLayout)view.findViewById(R.id.content);

		maintask_tv=(TextView)view.findViewById(R.id.dobook_tv_tab1);
		weektask_tv=(TextView)view.findViewById(R.id.dobook_tv_tab2);

		bonus_tv=(TextView)view.findViewById(R.id.dobook_tv_bonus);
		taskcount_tv=(TextView)view.findViewById(R.id.dobook_tv_taskinfo);
		time_tv=(TextView)view.findViewById(R.id.dobook_tv_time);
		weektime_tv=(TextView)view.findViewById(R.id.dobook_tv_weektime);

		maintask_lv=(ListView)view.findViewById(R.id.dobook_mainline_listview);
		weektask_lv=(NoScrollListView)view.findViewById(R.id.dobook_weektask_listview);

		maintask_tv.setOnClickListener(this);
		weektask_tv.setOnClickListener(this);

		// refresh_ll is the in-place retry block shown when a first list page fails. Clicking it
		// reruns requestData for the current type.
		refresh_ll=(LinearLayout) view.findViewById(R.id.hint_ll_refresh);
		hint_tv=(TextView)view.findViewById(R.id.hint_tv_hint);
		refresh_ll.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The token is read again because it may have been stored after onAttach. With a null or
		// empty token nothing starts and hastask stays false, so a later call can still begin the
		// load.
		token=SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
		if(!hastask && token!=null && !token.equals("")){
			hastask=true;
			task=new BaseTask(this,true,"数据加载中，请稍候");
			task.execute();
			// The week badge info loads alongside the first task. It is read only when a bonus
			// claim finishes the week.
			getWeekTaskInfo();
		}
	}

	/**
	 * Builds params for the list named by type; for example, maintask at page 1 gives currentPage
	 * 1 and numPerPage 20. It then starts a new task, which reaches doLongTask's list branch.
	 */
	private void requestData(boolean isExecute) {
		maps = new HashMap<>();
		if(type.equals("maintask")){
			maps.put("currentPage",maintask_currentPage);
		}else if(type.equals("weektask")){
			maps.put("currentPage",weektask_currentPage);
		}
		maps.put("numPerPage",pageSize);
		params= StringUtil.getInstance().createLinkStirng(maps);
		task=new BaseTask(this, true, "数据加载中，请稍候");
		task.execute();
	}

	@Override
	public String doLongTask() {
		if(type.equals("baseinfo")){
			baseinfoResult= HttpOperate.getInstance().getRAYSTaskBaseInfo(token);
			if(baseinfoResult!=null && !baseinfoResult.equals("")){
				type="maintask";
				maps = new HashMap<>();
				maps.put("currentPage", maintask_currentPage);
				maps.put("numPerPage", pageSize);
				params= StringUtil.getInstance().createLinkStirng(maps);
				return HttpOperate.getInstance().getMainTaskList(params,token);
			}else{
				return "";
			}
		}else{
			if(type.equals("maintask")){
				return HttpOperate.getInstance().getMainTaskList(params,token);
			}else{
				// Any type other than maintask lands here, so this branch covers weektask.
				return  HttpOperate.getInstance().getWeekTaskList(params,token);
			}
		}
	}

	@Override
	public void updateUI(String result) {
		super.updateUI(result);
		// type is still baseinfo only when base info came back empty. In that case an error hint
		// is added over the whole content, and its retry view restarts the chain in onClick.
		if(type.equals("baseinfo")){
			if(result==null||result.equals("")){
				hint_view= LayoutInflater.from(getContext()).inflate(R.layout.errdata_hint_layout,
						null);
				refresh_view=(LinearLayout) hint_view.findViewById(R.id.ll_refresh);
				refresh_view.setOnClickListener(this);
				allcontent_ll.addView(hint_view);
			}
		}else{
			// Loading stops on both layouts, whichever list answered.
			mainline_mRefreshloadmore.stopLoadMore();
			weektask_mRefreshloadmore.stopLoadMore();
			if(type.equals("maintask")) {
				// Page 0 of the main list is the reply that follows base info, so the header is
				// filled from the stored baseinfoResult before the list is parsed. A retry of page
				// 0 parses the same stored text again.
				if (maintask_currentPage == 0) {
					JSONObject json = null;
					try {
						json = new JSONObject(baseinfoResult);
						// errCode 0 marks success in every reply this fragment reads. Any other
						// code shows the server's message, and here it also adds the full-content
						// error hint.
						if (json.getInt("errCode") == 0) {
							JSONObject data = json.getJSONObject("data");
							adviserLevel = data.getInt("adviserLevel");
							totalReceivedBonus = data.getInt("totalReceivedBonus");
							JSONObject weekTaskProgress = data.getJSONObject("weekTaskProgress");
							finishedTaskCount = weekTaskProgress.getInt("finishedTaskCount");
							totalTaskCount = weekTaskProgress.getInt("totalTaskCount");
							bonus_tv.setText("已获奖励：¥" + totalReceivedBonus);
							taskcount_tv.setText("本周任务(" + finishedTaskCount + "/" + totalTaskCount + ")");
							weektime_tv.setText(DateUtil.getInstance().onceWeek());
						} else {
							ToastUtil.showMsg(getContext(), json.getString("message"));
							hint_view = LayoutInflater.from(getContext()).inflate(R.layout.errdata_hint_layout,
									null);
							refresh_view = (LinearLayout) hint_view.findViewById(R.id.ll_refresh);
							refresh_view.setOnClickListener(this);
							allcontent_ll.addView(hint_view);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An empty reply changes views only on the first page. On later pages the rows
				// already shown stay as they are.
				if (result == null || result.equals("")) {
					if (maintask_currentPage == 0) {
						refresh_ll.setVisibility(View.VISIBLE);
						hint_tv.setVisibility(View.GONE);
						mainline_mRefreshloadmore.setVisibility(View.GONE);
					}
				} else {
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						if (json.getInt("errCode") == 0) {
							JSONObject data = json.getJSONObject("data");
							int totalCount = data.getInt("totalCount");
							// totalCount is the server's count across all pages. Rows are
							// appended, never replaced, so earlier pages stay in the list.
							if (totalCount > 0) {
								refresh_ll.setVisibility(View.GONE);
								mainline_mRefreshloadmore.setVisibility(View.VISIBLE);
								JSONArray recordList = data.getJSONArray("recordList");
								int recordSize = recordList.length();
								for (int i = 0; i < recordSize; i++) {
									MainTaskEntity entity = gson.fromJson(recordList.optString(i), MainTaskEntity.class);
									mainTaskEntities.add(entity);
								}
								// The adapter is created once with the shared list and the level.
								// Later pages only ask it to redraw.
								if (mainLine_ListView_Adapter == null) {
									mainLine_ListView_Adapter = new RedBook_MainLine_ListView_Adapter(getContext(), mainTaskEntities,adviserLevel);
									maintask_lv.setAdapter(mainLine_ListView_Adapter);
									mainLine_ListView_Adapter.setMainItemClick(this);
								} else {
									mainLine_ListView_Adapter.notifyData(mainTaskEntities,adviserLevel);
								}
								// With pageSize 20 and totalCount 45, pages add 20, 20 and 5 rows.
								// After the first two pages 45 is still above the size, so the
								// page moves to 1 and then 2. After the third the size is 45, so
								// the more flag clears and load-more closes.
								if (totalCount > mainTaskEntities.size()) {
									hasMainMore = true;
									maintask_currentPage++;
								} else {
									hasMainMore = false;
									mainline_mRefreshloadmore.stopRefreshNoMoreData(true);
									mainline_mRefreshloadmore.stopLoadMoreNoMoreData(true);
								}
							} else {
								// Zero tasks shows the empty hint text instead of the retry block.
								refresh_ll.setVisibility(View.GONE);
								hint_tv.setVisibility(View.VISIBLE);
								mainline_mRefreshloadmore.setVisibility(View.GONE);
							}
						} else {
							ToastUtil.showMsg(getContext(), json.getString("message"));
							if (maintask_currentPage == 0) {
								refresh_ll.setVisibility(View.VISIBLE);
								hint_tv.setVisibility(View.GONE);
								mainline_mRefreshloadmore.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (maintask_currentPage == 0) {
							refresh_ll.setVisibility(View.VISIBLE);
							hint_tv.setVisibility(View.GONE);
							mainline_mRefreshloadmore.setVisibility(View.GONE);
						}
					}
				}
			}else{
				// Mirrors the main branch, but without the header step and using the week page
				// counter, flag and layout.
				if (result == null || result.equals("")) {
					if (weektask_currentPage == 0) {
						refresh_ll.setVisibility(View.VISIBLE);
						hint_tv.setVisibility(View.GONE);
						weektask_mRefreshloadmore.setVisibility(View.GONE);
					}
				} else {
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						if (json.getInt("errCode") == 0) {
							JSONObject data = json.getJSONObject("data");
							int totalCount = data.getInt("totalCount");
							if (totalCount > 0) {
								refresh_ll.setVisibility(View.GONE);
								weektask_mRefreshloadmore.setVisibility(View.VISIBLE);
								JSONArray recordList = data.getJSONArray("recordList");
								int recordSize = recordList.length();
								for (int i = 0; i < recordSize; i++) {
									WeekTaskEntity entity = gson.fromJson(recordList.optString(i), WeekTaskEntity.class);
									weekTaskEntities.add(entity);
								}
								if (weekTask_ListView_Adapter == null) {
									weekTask_ListView_Adapter = new RedBook_WeekTask_ListView_Adapter(getContext(), weekTaskEntities,adviserLevel);
									weektask_lv.setAdapter(weekTask_ListView_Adapter);
									weekTask_ListView_Adapter.setItemClick(this);
								} else {
									weekTask_ListView_Adapter.notifyData(weekTaskEntities,adviserLevel);
								}
								// Same paging rule as the main list. With totalCount 25, the first
								// page of 20 moves the page to 1, and the next 5 rows close
								// load-more.
								if (totalCount > weekTaskEntities.size()) {
									hasWeekMore = true;
									weektask_currentPage++;
								} else {
									hasWeekMore = false;
									weektask_mRefreshloadmore.stopRefreshNoMoreData(true);
									weektask_mRefreshloadmore.stopLoadMoreNoMoreData(true);
								}
							}
						} else {
							ToastUtil.showMsg(getContext(), json.getString("message"));
							if (weektask_currentPage == 0) {
								refresh_ll.setVisibility(View.VISIBLE);
								hint_tv.setVisibility(View.GONE);
								weektask_mRefreshloadmore.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (weektask_currentPage == 0) {
							refresh_ll.setVisibility(View.VISIBLE);
							hint_tv.setVisibility(View.GONE);
							weektask_mRefreshloadmore.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void netWorkError() {
		super.netWorkError();
		// Splits the same way as updateUI. A failed baseinfo step gets the full-content hint, a
		// failed first list page gets the retry block, and a failure on a later page leaves the
		// shown rows alone.
		if(type.equals("baseinfo")){
			hint_view= LayoutInflater.from(getContext()).inflate(R.layout.errdata_hint_layout,
					null);
			refresh_view=(LinearLayout) hint_view.findViewById(R.id.ll_refresh);
			refresh_view.setOnClickListener(this);
			allcontent_ll.addView(hint_view);
		}else{
			if(type.equals("maintask")) {
				if (maintask_currentPage == 0) {
					refresh_ll.setVisibility(View.VISIBLE);
					hint_tv.setVisibility(View.GONE);
					mainline_mRefreshloadmore.setVisibility(View.GONE);
				}
			}
			if(type.equals("weektask")) {
				if (weektask_currentPage == 0) {
					refresh_ll.setVisibility(View.VISIBLE);
					hint_tv.setVisibility(View.GONE);
					weektask_mRefreshloadmore.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Both layouts call this, so the page requested comes from whichever list type names. The
		// tab clicks keep type in step with the visible layout.
		requestData(false);
	}

	public void refreshView(){
		// Starts the same load as initData under the same hastask guard, but without checking the
		// token for null or empty.
		if(!hastask){
			hastask=true;
			token=SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
			task=new BaseTask(this,true,"数据加载中，请稍候");
			task.execute();
			getWeekTaskInfo();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==maintask_tv){
			// Switching to the main tab makes no request, because the main list loaded together
			// with base info. It only shows that layout and restores load-more from hasMainMore.
			type="maintask";
			weektask_mRefreshloadmore.setVisibility(View.GONE);
			mainline_mRefreshloadmore.setVisibility(View.VISIBLE);
			maintask_tv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
			weektask_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));

			if(hasMainMore)
				mainline_mRefreshloadmore.setCanLoadMore(true);
			else{
				mainline_mRefreshloadmore.stopRefreshNoMoreData(true);
				mainline_mRefreshloadmore.stopLoadMoreNoMoreData(true);
			}
		}else if(v==weektask_tv){
			type="weektask";
			mainline_mRefreshloadmore.setVisibility(View.GONE);
			weektask_mRefreshloadmore.setVisibility(View.VISIBLE);
			maintask_tv.setTextColor(getResources().getColor(R.color.home_tab_tv_normal));
			weektask_tv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
			if(hasWeekMore)
				weektask_mRefreshloadmore.setCanLoadMore(true);
			else{
				weektask_mRefreshloadmore.stopRefreshNoMoreData(true);
				weektask_mRefreshloadmore.stopLoadMoreNoMoreData(true);
			}
			// The week list is fetched only on the first switch to its tab. Later switches reuse
			// the rows already loaded.
			if(!hasWeekTask){
				hasWeekTask=true;
				requestData(true);
			}
			time_tv.setText(DateUtil.getInstance().countdownByRedBook());
		}else if(v==refresh_ll){
			// Retries the first page of whichever list type currently names.
			requestData(true);
		}else if(v==refresh_view){
			// This removes the current hint and reruns the whole base-info-then-main-list chain
			// from the first main page, so the new base info is parsed and no page is added twice.
			allcontent_ll.removeView(hint_view);
			type="baseinfo";
			maintask_currentPage=0;
			mainTaskEntities.clear();
			if(mainLine_ListView_Adapter!=null){
				mainLine_ListView_Adapter.notifyData(mainTaskEntities,adviserLevel);
			}
			task=new BaseTask(this,true,"数据加载中，请稍候");
			task.execute();
		}
	}

	//主线任务点击事件
	@Override
	public void onMainItemClick(final int position) {
		// Only rows in state 2 react; any other state does nothing.
		int state=mainTaskEntities.get(position).getState();
		if(state==2){
			RedBook_StartTask_Dialog.Builder builder=new RedBook_StartTask_Dialog.Builder(getContext());
			builder.setMessage(null);
			builder.setShow(true);
			builder.setMoney(mainTaskEntities.get(position).getTaskBonus()+"元");
			builder.setName(mainTaskEntities.get(position).getTaskName());
			builder.setDesc(mainTaskEntities.get(position).getTaskDesc());
			// The task starts only from the positive button. On errCode 0 the row is set to state
			// 1 locally and redrawn without fetching the page again.
			builder.setPositiveButton("开始任务", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//开始任务,发送网络请求
					OkHttpUtils.get().url("https://tasks.example/raystask/v1.0/mainlineTask/beginMainlineTask?taskCode="+mainTaskEntities.get(position).getTaskCode())
							.addHeader("Content-Type", "application/json")
							.addHeader("token", token)
							.build().execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtil.showMsg(getContext(),"操作失败，请稍后重试...");
						}

						@Override
						public void onResponse(String response, int id) {
							JSONObject json;
							try {
								json = new JSONObject(response);
								if (json.getInt("errCode") == 0) {
									ToastUtil.showMsg(getContext(),"操作成功");
									mainTaskEntities.get(position).setState(1);
									mainLine_ListView_Adapter.notifyData(mainTaskEntities,adviserLevel);
								} else {
									ToastUtil.showMsg(getContext(),json.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			builder.create().show();
		}
	}

	//每周任务点击事件
	@Override
	public void weekItemClick(final int position) {
		// If the row needs a higher level than adviserLevel, the not-open dialog shows. Otherwise
		// the row's state picks a dialog or request, and states not listed do nothing.
		if(adviserLevel>=weekTaskEntities.get(position).getPartyLevelNeeded()){
			int state=weekTaskEntities.get(position).getState();
			if(state==0){
				//未开启
				RedBook_NotOpen_Dialog.Builder builder=new RedBook_NotOpen_Dialog.Builder(getContext());
				builder.setMessage("需完成所有Level"+weekTaskEntities.get(position).getPartyLevelNeeded()+"等级的任务后方可解锁开启任务，加油吧！");
				builder.setName(weekTaskEntities.get(position).getTaskName());
				builder.setImgpath(weekTaskEntities.get(position).getGreyPicUrl());
				builder.create().show();
			}else if(state==2){
				//开始任务
				RedBook_StartTask_Dialog.Builder builder=new RedBook_StartTask_Dialog.Builder(getContext());
				// Unlike the main line dialog, this one carries the row's beforeTask text as its
				// message and passes false to setShow.
				builder.setMessage(weekTaskEntities.get(position).getBeforeTask());
				builder.setMoney(weekTaskEntities.get(position).getTaskBonus()+"元");
				builder.setName(weekTaskEntities.get(position).getTaskName());
				builder.setDesc(weekTaskEntities.get(position).getTaskDesc());
				builder.setShow(false);
				builder.setPositiveButton("开始任务", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The start request runs only after the dialog closes through its positive
						// button. Success sets the row to state 1 locally.
						dialog.dismiss();
						//开始任务,发送网络请求
						OkHttpUtils.get().url("https://tasks.example/raystask/v1.0/weekTask/beginWeektask?pcloudWeektaskChildId=" + weekTaskEntities.get(position).getPcloudWeektaskChildId())
								.addHeader("Content-Type", "application/json")
								.addHeader("token", token)
								.build().execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								ToastUtil.showMsg(getContext(), "操作失败，请稍后重试...");
							}

							@Override
							public void onResponse(String response, int id) {
								JSONObject json;
								try {
									json = new JSONObject(response);
									if (json.getInt("errCode") == 0) {
										ToastUtil.showMsg(getContext(), "操作成功");
										weekTaskEntities.get(position).setState(1);
										weekTask_ListView_Adapter.notifyData(weekTaskEntities, adviserLevel);
									} else {
										ToastUtil.showMsg(getContext(), json.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
				builder.create().show();
			}else if(state==1){
				//进行中
				RedBook_Doing_Dialog.Builder builder=new RedBook_Doing_Dialog.Builder(getContext());
				// State 1 only shows details; it sends no request.
				builder.setMessage(weekTaskEntities.get(position).getBeforeTask());
				builder.setName(weekTaskEntities.get(position).getTaskName());
				builder.setDesc(weekTaskEntities.get(position).getTaskDesc());
				builder.create().show();
			}else if(state==15){
				//领取奖励
				OkHttpUtils.get().url("https://tasks.example/raystask/v1.0/weekTask/receiveWeektaskBonus?pcloudWeektaskChildId="+weekTaskEntities.get(position).getPcloudWeektaskChildId())
						.addHeader("Content-Type","application/json")
						.addHeader("token",token)
						.build()
						.execute(new StringCallback() {
							// State 15 claims the bonus right away, with no dialog. A failed call
							// shows only a toast and leaves the row unchanged.
							@Override
							public void onError(Call call, Exception e, int id) {
								ToastUtil.showMsg(getContext(),"操作失败，请稍后重试...");
							}

							@Override
							public void onResponse(String response, int id) {
								JSONObject json;
								try {
									json = new JSONObject(response);
									if (json.getInt("errCode") == 0) {
										// The header updates locally instead of fetching base info
										// again. For example, 30 received plus a bonus of 10 shows
										// 40, and 3/5 becomes 4/5.
										totalReceivedBonus=totalReceivedBonus+weekTaskEntities.get(position).getTaskBonus();
										bonus_tv.setText("已获奖励：¥"+totalReceivedBonus);
										finishedTaskCount++;
										taskcount_tv.setText("本周任务("+finishedTaskCount+"/"+totalTaskCount+")");
										JSONObject result=json.getJSONObject("data");
										// When isComplete is true, the badge dialog shows only if
										// getWeekTaskInfo has already stored its entity. If not,
										// nothing is shown for that case.
										if(result.getBoolean("isComplete")){
											if(weekTaskInfoEntity!=null){
												RedBook_FinishWeekTask_Dialog.Builder builder=new RedBook_FinishWeekTask_Dialog.Builder(getContext());
												builder.setMessage(weekTaskInfoEntity.getBadgeName());
												builder.setTitle(weekTaskInfoEntity.getWeektaskName());
												builder.setImgpath(weekTaskInfoEntity.getBadgeUrl());
												builder.setMoney(""+weekTaskInfoEntity.getWeektaskBonus());
												builder.setPositiveButton("敬请期待下周任务哦～", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												});
												builder.create().show();
											}
										}else{
											ToastUtil.showMsg(getContext(),"继续完成其他任务吧");
										}
										// After a successful claim the row moves to state 20
										// whether or not the week is complete, so another tap no
										// longer matches the claim branch.
										weekTaskEntities.get(position).setState(20);
										weekTask_ListView_Adapter.notifyData(weekTaskEntities,adviserLevel);
									} else {
										ToastUtil.showMsg(getContext(),json.getString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}else{//level未达标
			RedBook_NotOpen_Dialog.Builder builder=new RedBook_NotOpen_Dialog.Builder(getContext());
			builder.setMessage("需完成所有Level"+weekTaskEntities.get(position).getPartyLevelNeeded()+"等级的任务后方可解锁开启任务，加油吧！");
			builder.setName(weekTaskEntities.get(position).getTaskName());
			builder.setImgpath(weekTaskEntities.get(position).getGreyPicUrl());
			builder.create().show();
		}
	}

	/**
	 * Set only by a successful reply in getWeekTaskInfo. It stays null until then, and after any
	 * failure.
	 */
	private WeekTaskInfoEntity weekTaskInfoEntity;
	//完成周徽章信息
	private void getWeekTaskInfo() {
		OkHttpUtils.get().url("https://tasks.example/raystask/v1.0/weekTask/getWeektaskInfo")
				.addHeader("Content-Type", "application/json")
				.addHeader("token", token)
				.build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				JSONObject json;
				try {
					json = new JSONObject(response);
					if (json.getInt("errCode") == 0) {
						weekTaskInfoEntity=gson.fromJson(json.getString("data"),WeekTaskInfoEntity.class);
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
