/*
 * Shows one moment, with its author, time, text and pictures, pages through its comments, and lets
 * the user post a comment with up to two photos. Each load or post starts a BaseTask; doLongTask
 * builds and sends the request, and updateUI handles the text reply. The shared field type picks
 * the branch in both, so it must be set before each task starts. currentPage, isEndPage and
 * commentInfoEntities hold the paging state shared by the first load, load-more and the refresh
 * after a post. When the screen is left after a successful post, it returns addNum and the loaded
 * comments as the result.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.CommentDetail_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImageAdapter.CallBackDelete to react when a photo is removed from the post grid, and
 * RefreshLoadMoreLayout.CallBack to page in more comments.
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.CallBackDelete, RefreshLoadMoreLayout.CallBack {

    protected RefreshLoadMoreLayout mRefreshloadmore;

    private LinearLayout back_ll;
    private ImageView logo_iv, camera_iv;
    private TextView name_tv, time_tv, content_tv, msgnum_tv, tv_finish;
    private NoScrollGridView gridView;
    private NoScrollListView listView;

    private EditText comment_et;
    private TextView post_tv;
    private NoScrollGridView post_gridView;

    private CommentDetail_ListView_Adapter commentDetailAdapter;
    private ImageAdapter adapter;
    private ImageAdapter postAdapter;
    private List<MomentsInfoEntity> commentInfoEntities;
    private MomentsInfoEntity momentsInfoEntity;

    private List<SelectPhotoEntity1> selectPhotoEntityList;
    /**
     * URLs of photos already uploaded for the pending comment. They are kept so a retried post
     * does not upload again, and cleared when the selection changes or a post succeeds.
     */
    private List<String> imgUploadUrls = new ArrayList<>();

    private String token;
    private Gson gson;
    private BaseTask task;
    private Map<String, Object> maps;
    private String params;
    private String body;
    /**
     * The two cells of the post grid. Each holds a selected photo path, the marker post_add1 or
     * post_add2 that opens the picker when tapped, or an empty string.
     */
    private String[] imgPaths = new String[2];

    /**
     * Either "get" or "post". Any value other than "get" makes doLongTask and updateUI take the
     * posting branch.
     */
    private String type = "get";
    /**
     * currentPage is zero-based and advances after each page that is not the last. imageTotal is
     * how many more photos may be picked: 2 with none selected, 1 with one, 0 with two. addNum
     * counts the successful posts made on this screen.
     */
    private int appId, parentId, currentPage = 0, numPerPage = 20, imageTotal = 2, addNum = 0;
    private boolean isEndPage = false, hasPostComment = false;
    private String commentContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_commentdetail);
        // The caller must pass the moment as a serializable extra; appId and parentId are read
        // from it at once.
        momentsInfoEntity = (MomentsInfoEntity) getIntent().getSerializableExtra("MomentsInfoEntity");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        appId = momentsInfoEntity.getAppId();
        // The topic id is sent as topicId when listing comments and as parentId when posting one.
        parentId = momentsInfoEntity.getTopicId();
        gson = new Gson();
        commentInfoEntities = new ArrayList<>();
        initView();
        initData();
        // The first page loads with a progress dialog; later pages load without one through
        // onLoadMore.
        requestData(true);
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.commentdetail_ll_back);
        logo_iv = (ImageView) findViewById(R.id.commentdetail_iv_logo);
        name_tv = (TextView) findViewById(R.id.commentdetail_tv_createdusername);
        time_tv = (TextView) findViewById(R.id.commentdetail_tv_createdtime);
        content_tv = (TextView) findViewById(R.id.commentdetail_tv_content);
        msgnum_tv = (TextView) findViewById(R.id.commentdetail_tv_msgnum);
        gridView = (NoScrollGridView) findViewById(R.id.commentdetail_gridview);
        tv_finish = (TextView) findViewById(R.id.commentdetail_tv_finish);
        tv_finish.setOnClickListener(this);

        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this);
        // Pull-to-refresh is turned off, which is why onRefresh is empty; only load-more drives
        // paging.
        config.canRefresh(false);
        mRefreshloadmore.init(config);
        listView = (NoScrollListView) findViewById(R.id.commentdetail_listview);
        camera_iv = (ImageView) findViewById(R.id.commentdetail_iv_camera);
        comment_et = (EditText) findViewById(R.id.commentdetail_et_content);
        post_tv = (TextView) findViewById(R.id.commentdetail_tv_post);
        post_gridView = (NoScrollGridView) findViewById(R.id.post_gridview);

        back_ll.setOnClickListener(this);
        camera_iv.setOnClickListener(this);
        post_tv.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(CommentDetailActivity.this, PreviewPhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "group");
                Bundle bundle = new Bundle();
                bundle.putStringArray("img_paths", momentsInfoEntity.getTopicPic());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        post_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the marker cells open the picker; tapping a cell that holds a selected
                // photo does nothing.
                if (imgPaths[i].equals("post_add1") || imgPaths[i].equals("post_add2")) {
                    Intent intent = new Intent();
                    intent.setClass(CommentDetailActivity.this, SelectPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // photoCount caps the picker at the number of photos still allowed. Request
                    // code 101 is the one onActivityResult checks.
                    intent.putExtra("photoCount", imageTotal);
                    intent.putExtra("type", "selectphoto");
                    startActivityForResult(intent, 101);
                }
            }
        });

    }

    private void initData() {
        //初始化标题
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(momentsInfoEntity.getCreatedUserLogo())).transform(new GlideCircleTransform(this)).into(logo_iv);
        name_tv.setText(momentsInfoEntity.getCreatedUserName());
        time_tv.setText(DateUtil.getInstance().momentsTimeShow(momentsInfoEntity.getCreatedDate()));
        content_tv.setVisibility(View.VISIBLE);
        // The topic text is rendered as HTML rather than shown as plain text.
        content_tv.setText(Html.fromHtml(momentsInfoEntity.getTopicContent()));
        // The picture grid is shown only when the topic has at least one picture. INVISIBLE, not
        // GONE, keeps its space in the layout.
        if (momentsInfoEntity.getTopicPic() != null && momentsInfoEntity.getTopicPic().length >= 1) {
            gridView.setVisibility(View.VISIBLE);
            adapter = new ImageAdapter(this, momentsInfoEntity.getTopicPic(), false);
            gridView.setAdapter(adapter);
        } else {
            gridView.setVisibility(View.INVISIBLE);
        }
        // Starts from the count stored on the moment. Each successful load replaces it with the
        // number of comments loaded so far.
        msgnum_tv.setText(momentsInfoEntity.getCommentNum() + "");
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            // A result is set only after at least one successful post. Otherwise the caller gets
            // the default cancelled result with no data.
            if (hasPostComment) {
                Intent intent = new Intent();
                intent.putExtra("addNum", addNum);
                // The cast lets the list go through the List-typed overload as a Serializable
                // extra. It holds only the comments loaded so far, not necessarily all of them.
                intent.putExtra("MomentsInfoEntities", (ArrayList) commentInfoEntities);
                setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        } else if (v == camera_iv) {
            Intent intent = new Intent();
            intent.setClass(CommentDetailActivity.this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount", imageTotal);
            intent.putExtra("type", "selectphoto");
            startActivityForResult(intent, 101);
        } else if (v == post_tv) {
            // type stays "post" after this; onLoadMore sets it back to "get" before the next page
            // request.
            type = "post";
            hideKeyBoard();
            commentContent = comment_et.getText().toString();
            // getText().toString() does not return null, so in practice only an empty field is
            // rejected here; text made only of spaces is still posted.
            if (commentContent == null || commentContent.equals("")) {
                ToastUtil.showMsg(this, "请输入评论内容");
                return;
            } else {
                // A progress dialog with a message blocks the screen while the photos upload and
                // the comment is sent.
                task = new BaseTask(this, true, "发布评论中，请稍候...");
                task.execute();
            }
        } else if (v == tv_finish) {
            if (hasPostComment) {
                Intent intent = new Intent();
                intent.putExtra("addNum", addNum);
                intent.putExtra("MomentsInfoEntities", (ArrayList) commentInfoEntities);
                setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        }
    }

    /**
     * 组装加载动态评论列表参数
     */
    private void requestData(boolean isShow) {
        // Captures currentPage as it is at this moment into params, which the get branch of
        // doLongTask then sends. A new map is built on every call.
        maps = new HashMap<>();
        maps.put("appId", appId);
        maps.put("topicId", parentId);
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, isShow, "数据加载中，请稍候...");
        task.execute();
    }

    /**
     * 数据获取
     */
    @Override
    public String doLongTask() {
        String result;
        if (type.equals("get")) {
            result = HttpOperate.getInstance().getCommentListFromMomentsDetail(params, token);
        } else {
            maps = new HashMap<>();
            maps.put("appId", appId);
            maps.put("parentId", parentId);
            maps.put("topicContent", commentContent);
            // Photos are uploaded only when no URLs are held yet, so after a failed post a retry
            // reuses the URLs already uploaded. The list is cleared after a successful post or
            // when the selection changes.
            if (imgUploadUrls == null || imgUploadUrls.size() == 0) {
                // Each selected photo is uploaded in selection order with the user's token, and
                // the returned path is collected. With no photos, topicPic is left out of the
                // body.
                if (selectPhotoEntityList != null && selectPhotoEntityList.size() > 0) {
                    for (int i = 0; i < selectPhotoEntityList.size(); i++) {
                        String url = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntityList.get(i).url);
                        imgUploadUrls.add(url);
                    }
                    maps.put("topicPic", imgUploadUrls);
                }
            } else {
                maps.put("topicPic", imgUploadUrls);
            }
            // Gson turns the map into a JSON object such as
            // {"appId":…,"parentId":…,"topicContent":"…","topicPic":["…"]}. The key order depends
            // on the HashMap.
            body = gson.toJson(maps);
            result = HttpOperate.getInstance().postComment(body, token);
        }
        return result;
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (type.equals("get")) {
            // The load-more indicator is stopped first, so it ends whether the reply is empty,
            // rejected or fails to parse.
            mRefreshloadmore.stopLoadMore();
            if (result == null || result.equals("")) {
                ToastUtil.showMsg(this, "数据获取失败，请稍后重试...");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errCode") == 0) {
                        // Page 0 replaces the list and later pages append to it. For example,
                        // after page 0 returns 20 records, currentPage becomes 1 and the next load
                        // appends to those 20.
                        if (currentPage == 0) {
                            commentInfoEntities.clear();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        isEndPage = data.getBoolean("isEndPage");
                        JSONArray array = data.getJSONArray("recordList");
                        if (array != null && array.length() != 0) {
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                MomentsInfoEntity entity = gson.fromJson(array.optString(i), MomentsInfoEntity.class);
                                commentInfoEntities.add(entity);
                            }
                            if (commentDetailAdapter == null) {
                                commentDetailAdapter = new CommentDetail_ListView_Adapter(this, commentInfoEntities);
                                listView.setAdapter(commentDetailAdapter);
                            } else {
                                commentDetailAdapter.notifyData(commentInfoEntities);
                            }
                            // Shows how many comments are loaded, which may be fewer than the
                            // server's total while more pages remain.
                            msgnum_tv.setText(commentInfoEntities.size() + "");
                        } else {
                            ToastUtil.showMsg(this, "暂无评论");
                        }
                        // On the last page, load-more is locked with a no-more-data state.
                        // Otherwise the page counter moves on so the next onLoadMore asks for the
                        // following page.
                        if (isEndPage) {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        } else {
                            currentPage++;
                        }
                    } else {
                        ToastUtil.showMsg(this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (result == null || result.equals("")) {
                ToastUtil.showMsg(this, "评论发布失败，请稍后重试...");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errCode") == 0) {
                        ToastUtil.showMsg(this, "评论成功");
                        // From here on, leaving the screen returns the result described in
                        // onClick.
                        hasPostComment = true;
                        if (selectPhotoEntityList != null)
                            selectPhotoEntityList.clear();
                        // Resets the photo state for the next comment: two photos allowed again,
                        // cached URLs dropped and the post grid hidden.
                        imageTotal = 2;
                        imgUploadUrls.clear();
                        post_gridView.setVisibility(View.GONE);
                        comment_et.setText("");
                        comment_et.setHint("写评论（100字内）");
                        addNum++;
                        // Paging restarts at page 0, so refreshComment replaces the list with
                        // fresh data that includes the new comment.
                        currentPage = 0;
                        refreshComment();
                    } else {
                        ToastUtil.showMsg(this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so the earlier selection and any cached uploads stay
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // A new selection makes any earlier uploads stale, so the next post uploads every
                // selected photo again.
                imgUploadUrls.clear();
                // The first result is used as the selection list itself. Later results are
                // appended, so picking one photo twice gives a list of two.
                if (selectPhotoEntityList == null) {
                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                } else {
                    List<SelectPhotoEntity1> getPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                    selectPhotoEntityList.addAll(getPhotoEntityList);
                }
                int length = selectPhotoEntityList.size();
                // With one photo, it fills the first cell and the second cell becomes the add
                // marker. Otherwise each photo fills a cell in order and no more may be picked.
                // For example, two separate picks of one photo each end with length 2 and
                // imageTotal 0.
                if (length == 1) {
                    imgPaths[0] = selectPhotoEntityList.get(0).url;
                    imgPaths[1] = "post_add2";
                    imageTotal = 1;
                } else {
                    imageTotal = 0;
                    for (int i = 0; i < length; i++) {
                        imgPaths[i] = selectPhotoEntityList.get(i).url;
                    }
                }
                // The adapter is created once over imgPaths. Later calls only rewrite imgPaths and
                // notify the existing adapter.
                if (postAdapter == null) {
                    postAdapter = new ImageAdapter(this, imgPaths, true);
                    post_gridView.setAdapter(postAdapter);
                    postAdapter.setCallBackDelete(this);
                } else {
                    postAdapter.notifyDataSetChanged();
                }
                post_gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void imageDelete(int i) {
        // Position i in the post grid matches the index in selectPhotoEntityList, because imgPaths
        // is filled in the same order.
        if (selectPhotoEntityList != null) {
            selectPhotoEntityList.remove(i);
            imgUploadUrls.clear();
            // With nothing left, the grid is hidden, the first cell becomes the add marker and two
            // photos are allowed again.
            if (selectPhotoEntityList.size() == 0) {
                post_gridView.setVisibility(View.GONE);
                imgPaths[0] = "post_add1";
                imgPaths[1] = "";
                imageTotal = 2;
            } else {
                // The photo that remains moves to the first cell. For example, deleting cell 0 of
                // [a, b] leaves [b, post_add2] with imageTotal 1.
                imgPaths[0] = selectPhotoEntityList.get(0).url;
                imgPaths[1] = "post_add2";
                imageTotal = 1;
            }
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 输入法的隐藏
     */
    private void hideKeyBoard() {
        if (comment_et == null) {
            return;
        }
        // The keyboard is closed before posting so it does not cover the progress dialog and the
        // reply.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(comment_et.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 刷新评论列表
     */
    private void refreshComment() {
        // Fetches the comment list directly with OkHttpUtils, with no progress dialog, using the
        // same four query values as requestData plus the token header. It runs after a successful
        // post, when currentPage is 0, so the reply replaces the list.
        OkHttpUtils.get()
                .url("https://api.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser?")
                .addParams("appId", appId + "")
                .addParams("topicId", parentId + "")
                .addParams("numPerPage", numPerPage + "")
                .addParams("currentPage", currentPage + "")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    // A failed request is ignored, and the list stays as it was before the post.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errCode") == 0) {
                                if (currentPage == 0) {
                                    commentInfoEntities.clear();
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                isEndPage = data.getBoolean("isEndPage");
                                JSONArray array = data.getJSONArray("recordList");
                                if (array != null && array.length() != 0) {
                                    int length = array.length();
                                    for (int i = 0; i < length; i++) {
                                        MomentsInfoEntity entity = gson.fromJson(array.optString(i), MomentsInfoEntity.class);
                                        commentInfoEntities.add(entity);
                                    }
                                    if (commentDetailAdapter == null) {
                                        commentDetailAdapter = new CommentDetail_ListView_Adapter(CommentDetailActivity.this, commentInfoEntities);
                                        listView.setAdapter(commentDetailAdapter);
                                    } else {
                                        commentDetailAdapter.notifyData(commentInfoEntities);
                                    }
                                    // Unlike updateUI, the end-of-page check and the page advance
                                    // happen here only when the page has records.
                                    if (isEndPage) {
                                        mRefreshloadmore.stopRefreshNoMoreData(true);
                                        mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                    } else {
                                        currentPage++;
                                    }
                                    msgnum_tv.setText(commentInfoEntities.size() + "");
                                } else {
                                    ToastUtil.showMsg(CommentDetailActivity.this, "暂无评论");
                                }
                            } else {
                                ToastUtil.showMsg(CommentDetailActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as the back and finish buttons, acting only on the
        // key-down event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (hasPostComment) {
                        Intent intent = new Intent();
                        intent.putExtra("addNum", addNum);
                        intent.putExtra("MomentsInfoEntities", (ArrayList) commentInfoEntities);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    System.gc();
                    break;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty because refreshing is turned off in initView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * After the base handling, the load-more indicator is stopped so it does not spin forever
     * after a failed request.
     */
    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Posting leaves type as "post", so it is reset here before the next page is requested,
        // without a progress dialog.
        type = "get";
        requestData(false);
    }

}
