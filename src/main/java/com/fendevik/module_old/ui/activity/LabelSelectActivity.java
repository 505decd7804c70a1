/*
 * Shows two tappable lists of labels, recent and popular, for the app id passed in the intent, and
 * returns the tapped label's name to the caller. onCreate reads the app id and the stored token,
 * builds empty lists, wires the views, then starts a BaseTask. doLongTask requests both tag lists,
 * keeping the recent response in a field and returning the popular one. updateUI then parses each
 * JSON response into TagInfoEntity objects and attaches an adapter. Tapping a row puts its tagName
 * into the result intent with RESULT_OK and finishes.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Label_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.TagInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelSelectActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back_ll; //返回
	private EditText search_et; //搜索栏
	private TextView operator_tv; //确定
	private NoScrollListView recently_lv; //最近标签
	private NoScrollListView hot_lv; //热门标签

	private int appId;
	private String token;
	private Gson gson;
	/**
	 * Written by doLongTask and read by updateUI, which receives only the popular response as its
	 * argument, so updateUI relies on doLongTask having run first.
	 */
	private String recentlyResult;
	/**
	 * Filled by updateUI in response order and also handed to the adapters, so a row position
	 * indexes straight into the matching list in the item click handlers.
	 */
	private List<TagInfoEntity> recentlyEntities;
	private List<TagInfoEntity> hotEntities;
	private Label_ListView_Adapter recentlyAdapter;
	private Label_ListView_Adapter hotAdapter;

	private BaseTask task;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.fendevik.module_old.utils.Util.setTitleBarWhiteTextBlack(this);
		setContentView(R.layout.activity_labelselect);

		// Falls back to -1 when the extra is missing, and the value is still sent, as the query
		// "appId=-1".
		appId = getIntent().getIntExtra("appId", -1);
		token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(LabelSelectActivity.this, "token");
		gson = new Gson();
		recentlyEntities = new ArrayList<>();
		hotEntities = new ArrayList<>();

		initView();

		task = new BaseTask(this, true, "数据获取中，请稍候...");
		task.execute();
	}

	private void initView() {
		back_ll = (LinearLayout) findViewById(R.id.label_ll_back);
		search_et = (EditText) findViewById(R.id.label_et_search);
		operator_tv = (TextView) findViewById(R.id.label_tv_operator);
		recently_lv = (NoScrollListView) findViewById(R.id.label_lv_recently);
		hot_lv = (NoScrollListView) findViewById(R.id.label_lv_hot);

		back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recently_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Intent intent = new Intent();
				// Position i maps to recentlyEntities because the same list backs recentlyAdapter;
				// the caller reads the name from the extra key tagName.
				intent.putExtra("tagName", recentlyEntities.get(i).getTagName());
				setResult(RESULT_OK, intent);
				finish();
				System.gc();
			}
		});
		hot_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Intent intent = new Intent();
				intent.putExtra("tagName", hotEntities.get(i).getTagName());
				setResult(RESULT_OK, intent);
				finish();
				System.gc();
			}
		});
	}

	private void requestData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public String doLongTask() {
		// Both requests send the same "appId=<id>" query and the same token; updateUI treats a
		// null or empty response as a failed fetch.
		recentlyResult = HttpOperate.getInstance().getRecentlyTag("appId="+appId, token);
		String hotResult = HttpOperate.getInstance().getHotTag("appId="+appId, token);
		return hotResult;
	}

	@Override
	public void updateUI(String hotResult) {
		super.updateUI(hotResult);
		// On a missing response only a toast is shown; the list stays empty and no adapter is set,
		// so the view shows no rows.
		if (recentlyResult == null || recentlyResult.equals("")){
			ToastUtil.showMsg(this, "最近标签数据获取失败");
		}else {
			try {
				JSONObject object = new JSONObject(recentlyResult);
				// A missing errCode or data field throws JSONException, which is only printed, so
				// the list is left unset with no toast. A nonzero errCode shows the server's
				// message instead.
				int errCode = object.getInt("errCode");
				if(errCode == 0)
				{
					JSONArray recentlyArray = object.getJSONArray("data");
					for (int i = 0, len = recentlyArray.length(); i < len; i++){
						// Each element is turned back into its JSON text and then mapped by Gson
						// into a TagInfoEntity.
						String recentlyTagStr = recentlyArray.optString(i);
						TagInfoEntity recentlyTagEntity = gson.fromJson(recentlyTagStr, TagInfoEntity.class);
						recentlyEntities.add(recentlyTagEntity);
					}
					recentlyAdapter = new Label_ListView_Adapter(this, recentlyEntities);
					recently_lv.setAdapter(recentlyAdapter);
				}else ToastUtil.showMsg(this, object.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The same checks and parsing as the recent block, applied to the method argument instead
		// of the field.
		if (hotResult == null || hotResult.equals("")){
			ToastUtil.showMsg(this, "热门标签数据获取失败");
		}else {
			try {
				JSONObject object = new JSONObject(hotResult);
				int errCode = object.getInt("errCode");
				if(errCode == 0)
				{
					JSONArray hotArray = object.getJSONArray("data");
					for (int i = 0, len = hotArray.length(); i < len; i++){
						String hotTagStr = hotArray.optString(i);
						TagInfoEntity hotTagEntity = gson.fromJson(hotTagStr, TagInfoEntity.class);
						hotEntities.add(hotTagEntity);
					}
					hotAdapter = new Label_ListView_Adapter(this, hotEntities);
					hot_lv.setAdapter(hotAdapter);
				}else ToastUtil.showMsg(this, object.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
