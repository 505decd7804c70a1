/*
 * Lets a lecturer write a course's homework or view and edit one already assigned. onCreate reads
 * courseId, type and circle from the intent and the token from preferences. In "modify" it sets
 * loading and starts a BaseTask at once; otherwise it adds the add tile and listens for taps on it
 * to pick photos. doLongTask chooses one of three requests from loading and type, and updateUI
 * parses the reply, filling the form after a load or closing the screen after a save. loading
 * alone tells the two modify requests apart, so it must be cleared once the load's reply arrives.
 */
package com.fendevik.module_old.ui.lecturer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.lecturer.adapter.MediaAdapter;
import com.fendevik.module_old.ui.lecturer.entity.HomeWorkInfoEntity;
import com.fendevik.module_old.ui.lecturer.entity.MediaInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

/**
 * 作业：the lecturer's homework of the course "courseId". With type "create" the question and up to
 * nine pictures are assigned (to the course's circle when "circle" is "have"); with "modify" the
 * homework is loaded, its pictures shown, and its question can be changed. A saved homework ends
 * the screen with RESULT_OK.
 */
public class HomeWorkActivity extends BaseActivity implements View.OnClickListener, MediaAdapter.CallBackDelete {

    /**
     * Nine pictures plus the add tile give a ceiling of ten list entries.
     */
    private static final int MAX_PICTURES = 9;

    private ImageView back_iv;
    private EditText question_et;
    private Button submit_btn;
    private MediaAdapter adapter;
    /** The pictures; in create mode the last entry is the add tile (type "normal"). */
    private List<SelectPhotoEntity1> pictures = new ArrayList<>();
    /**
     * Comes from the intent; it is -1 when the extra is missing and is sent as is.
     */
    private int courseId;
    private String type;
    private String circle;
    private String token;
    /**
     * The trimmed text taken at submit time, which doLongTask reads later.
     */
    private String question;
    /**
     * True only between the start of the modify screen's load and its reply; doLongTask and
     * updateUI both branch on it.
     */
    private boolean loading;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_homework);
        courseId = getIntent().getIntExtra("courseId", -1);
        type = getIntent().getStringExtra("type");
        circle = getIntent().getStringExtra("circle");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");

        back_iv = (ImageView) findViewById(R.id.homework_iv_back);
        question_et = (EditText) findViewById(R.id.homework_et_question);
        submit_btn = (Button) findViewById(R.id.homework_btn_submit);
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.homework_gridview);
        back_iv.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        adapter = new MediaAdapter(this, pictures, type);
        adapter.setCallBackDelete(this);
        gridView.setAdapter(adapter);

        // Modify mode adds no add tile and sets no item click listener, so no pictures can be
        // added there.
        if ("modify".equals(type)) {
            ((TextView) findViewById(R.id.homework_tv_title)).setText("查看作业");
            loading = true;
            new BaseTask(this, true, "数据加载中，请稍候...").execute();
            return;
        }
        SelectPhotoEntity1 addTile = new SelectPhotoEntity1();
        addTile.type = "normal";
        pictures.add(addTile);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell, the add tile, opens the picker; taps on picture cells do
                // nothing here.
                if (position == pictures.size() - 1) {
                    // The size counts the tile, so 10 entries means nine pictures are already
                    // there.
                    if (pictures.size() > MAX_PICTURES) {
                        ToastUtil.showMsg(HomeWorkActivity.this, "最多添加" + MAX_PICTURES + "张图片");
                        return;
                    }
                    Intent intent = new Intent(HomeWorkActivity.this, SelectPhotoActivity.class);
                    intent.putExtra("type", "selectphoto");
                    // Free slots: three pictures give a size of 4, so 9 + 1 - 4 = 6 more may be
                    // picked.
                    intent.putExtra("photoCount", MAX_PICTURES + 1 - pictures.size());
                    startActivityForResult(intent, 101);
                }
            }
        });
    }

    @Override
    public void delete(int position) {
        // The adapter passes the tapped cell's index into this same list.
        pictures.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == submit_btn) {
            // Kept in a field so doLongTask sends the same text that passed this check.
            question = question_et.getText().toString().trim();
            if (TextUtils.isEmpty(question)) {
                ToastUtil.showMsg(this, "请输入作业内容");
                return;
            }
            new BaseTask(this, true, "提交中，请稍候...").execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker started above with request code 101.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            List<SelectPhotoEntity1> selected = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
            if (selected != null) {
                // Inserted before the add tile so the tile stays last.
                pictures.addAll(pictures.size() - 1, selected);
                // Removes the surplus pictures just in front of the tile: eight pictures, the tile
                // and three new ones make 12 entries, and two are removed to reach 10.
                while (pictures.size() > MAX_PICTURES + 1) {
                    pictures.remove(pictures.size() - 2);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String doLongTask() {
        // Checked before type because a modify screen takes both branches: first the load, then
        // the save once updateUI has cleared loading.
        if (loading) {
            return HttpOperate.getInstance().getHomeWorkByLecturer(courseId + "", token);
        }
        if ("modify".equals(type)) {
            // Only the question goes in the query string, URL-encoded; pictures are not sent in
            // modify mode.
            return HttpOperate.getInstance().modifyHomeWorkByLecturer("?courseId=" + courseId
                    + "&question=" + StringUtil.getInstance().toURLEncoding(question), token);
        }
        List<MediaInfoEntity> resources = new ArrayList<>();
        // Stops one short to skip the add tile; pictures are uploaded one at a time in list order.
        for (int i = 0; i < pictures.size() - 1; i++) {
            MediaInfoEntity resource = AliOssFileUpload.getInstance().uploadHomeWorkFileToAli(token, pictures.get(i));
            // A failed upload abandons the submit, and updateUI treats the empty string as a
            // failure.
            if (resource == null) {
                return "";
            }
            resources.add(resource);
        }
        HomeWorkInfoEntity homeWork = new HomeWorkInfoEntity();
        homeWork.setCourseId(courseId);
        homeWork.setQuestion(question);
        homeWork.setResourceList(resources);
        String body = gson.toJson(homeWork);
        // Only the exact string "have" picks postHomeWorkByLecturer; any other value, null
        // included, picks the NoCircle request.
        return "have".equals(circle) ? HttpOperate.getInstance().postHomeWorkByLecturer(body, token)
                : HttpOperate.getInstance().postHomeWorkByLecturerNoCircle(body, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result is not parsed and counts as a failure.
        BaseEntity<HomeWorkInfoEntity> entity = TextUtils.isEmpty(result) ? null
                : gson.<BaseEntity<HomeWorkInfoEntity>>fromJson(result, new TypeToken<BaseEntity<HomeWorkInfoEntity>>() {
        }.getType());
        if (entity == null || entity.getErrCode() != 0) {
            // With no parsed reply, the message depends on whether this was the load or a save;
            // with a reply, the server's message is shown.
            ToastUtil.showMsg(this, entity == null ? (loading ? "数据加载失败，请稍后重试" : "提交失败，请稍后重试") : entity.getMessage());
        } else if (loading) {
            HomeWorkInfoEntity homeWork = entity.getData();
            if (homeWork != null) {
                question_et.setText(homeWork.getQuestion());
                // Loaded pictures get only their url and are added to the list, which is still
                // empty in modify mode.
                if (homeWork.getResourceList() != null) {
                    for (MediaInfoEntity resource : homeWork.getResourceList()) {
                        SelectPhotoEntity1 picture = new SelectPhotoEntity1();
                        picture.url = resource.getUrl();
                        pictures.add(picture);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showMsg(this, "提交成功");
            // RESULT_OK tells the caller the homework was saved.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // Cleared after every reply, success or not, so the next submit goes to the modify
        // request.
        loading = false;
    }
}
