/*
 * Lets the user compose and post a short moment: text plus up to two photos when the "type" extra
 * is "Image", or text plus a video for any other type. The text box can start with a coloured
 * topic tag and end with one web link. The TextWatcher keeps tagName, webName and website in step
 * with what the user edits. Sub-screens return through onActivityResult by request code: 101 for
 * chosen media, 102 for the attached app or product, 103 for the topic and 104 for a recorded
 * video. The post button starts a BaseTask; doLongTask uploads the media and posts a JSON body,
 * and updateUI reads the "errCode" of the returned string.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.mediapicker.CustomRecordActivity;
import com.fendevik.module_old.mediapicker.VideoSelectActivity;
import com.fendevik.module_old.mediapicker.entity.MediaFileEntity;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.TopicVideoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.WebsiteDialog;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostGraphicActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.CallBackDelete, PopWindowManager.OnPopClick {

    /**
     * "Image" selects photo mode and any other value selects video mode; initDate, the grid
     * clicks, doLongTask, onActivityResult and imageDelete all branch on it.
     */
    private String type;
    private LinearLayout back_ll;
    private LinearLayout website_ll;
    private LinearLayout topic_ll;
    private LinearLayout add_ll;
    private TextView post_tv;
    private TextView num_tv;
    private EditText content_et;
    private NoScrollGridView gridView;
    private FrameLayout add_fl;
    private ImageButton delete_btn;
    private ImageView logo_iv;
    private TextView typename_tv;
    private TextView title_tv;
    private TextView merchantname_tv;
    private TextView price_tv;
    private Button readd_btn;
    private BaseTask task;
    private String body;
    private Gson gson;
    private String token;
    private Map<String, Object> maps;
    /**
     * Remote paths of the uploaded photos. The post click clears this list, so doLongTask uploads
     * every selected photo again on each attempt.
     */
    private List<String> imgUploadUrls = new ArrayList<>();
    private List<TopicVideoEntity> topicVideoEntities = new ArrayList<>();
    private String topicContent;
    private String webUrl;
    /**
     * The link pieces join as start + url + center + name + end into the anchor HTML kept in
     * website. The tag pieces wrap a topic in a coloured font span, which is shown only through
     * Html.fromHtml.
     */
    private static String TopicWebStart = "<a class=\"link-marker\" href='";         //网页超链接开始
    private static String TopicWebCenter = "'>";
    private static String TopicWebEnd = "</a>";
    private static String TopicTagStart = "<font color=#77b4ed>";                   //话题开始
    private static String TopicTagEnd = "</font>";
    /**
     * The text box shows only webName and the plain tag text. Whenever the text is re-set, webName
     * is replaced with website so that Html.fromHtml rebuilds the link.
     */
    private String website = "";      //网页地址
    private String webName = "";       //显示名称
    private String tagName = "";       //话题名
    private String content = "";       //显示内容
    private int contentSize = 0;      //文字长度
    /**
     * Set by onTextChanged to the start of the last edit, the characters it replaced and the
     * characters it inserted. The shrink branch of afterTextChanged reads them.
     */
    private int editStart, editBefore, editCount;
    private List<SelectPhotoEntity1> selectPhotoEntityList;
    /**
     * How many more photos the picker may return, passed as "photoCount": 2 with none selected, 1
     * with one, 0 with two.
     */
    private int imageTotal = 2;
    private int appId;
    /**
     * -1 means nothing is attached. Picking an app sets attachAppId and resets productId, and
     * picking a product does the reverse, so at most one is sent.
     */
    private int attachAppId = -1;
    private int productId = -1;
    /**
     * The two grid slots shown by ImageAdapter. "post_add1", "post_add2" and "post_video1" are
     * placeholder names that mark add buttons; an empty second slot is null or "".
     */
    private String[] imgPaths = new String[2];
    private ImageAdapter imageAdapter;
    private int channelId;
    /**
     * Set false by doLongTask when any video upload returns null. updateUI then shows the video
     * failure message instead of the generic one.
     */
    private boolean isVideoUpload;
    private String recordVideoPath = "";
    /**
     * True when the last edit did not shorten the text; it picks the repair path in
     * afterTextChanged.
     */
    private boolean hasBig = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initDate because initDate sets the adapter on gridView. The
        // "channelId" and "appId" extras default to -1 when they are absent. The statistics start
        // record pairs with the end record in onDestroy.
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_postgraphic);
        type = getIntent().getStringExtra("type");
        appId = getIntent().getIntExtra("appId", -1);
        channelId = getIntent().getIntExtra("channelId", -1);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(PostGraphicActivity.this, "token");
        gson = new Gson();
        initView();
        initDate();
        //添加统计数据
        StatisticsOperate.getInstance().behaviorStartRecord(PostGraphicActivity.this, "PostGraphic", "发布图文动态");
    }


    /**
     * 初始化控件
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.graphic_ll_back);
        website_ll = (LinearLayout) findViewById(R.id.graphic_ll_website);
        topic_ll = (LinearLayout) findViewById(R.id.graphic_ll_topic);
        add_ll = (LinearLayout) findViewById(R.id.graphic_ll_add);
        post_tv = (TextView) findViewById(R.id.graphic_tv_post);
        num_tv = (TextView) findViewById(R.id.graphic_tv_num);
        content_et = (EditText) findViewById(R.id.graphic_et_content);
        gridView = (NoScrollGridView) findViewById(R.id.graphic_gridview);
        add_fl = (FrameLayout) findViewById(R.id.graphic_fl_add);
        delete_btn = (ImageButton) findViewById(R.id.graphic_btn_delete);
        logo_iv = (ImageView) findViewById(R.id.item_iv_logo);
        typename_tv = (TextView) findViewById(R.id.item_tv_type);
        title_tv = (TextView) findViewById(R.id.item_tv_title);
        merchantname_tv = (TextView) findViewById(R.id.item_tv_merchantname);
        price_tv = (TextView) findViewById(R.id.item_tv_price);
        readd_btn = (Button) findViewById(R.id.graphic_btn_readd);
        back_ll.setOnClickListener(PostGraphicActivity.this);
        post_tv.setOnClickListener(PostGraphicActivity.this);
        website_ll.setOnClickListener(PostGraphicActivity.this);
        topic_ll.setOnClickListener(PostGraphicActivity.this);
        add_ll.setOnClickListener(PostGraphicActivity.this);
        delete_btn.setOnClickListener(PostGraphicActivity.this);
        readd_btn.setOnClickListener(PostGraphicActivity.this);
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the text before each edit, so afterTextChanged can compare the old and
                // new lengths.
                content = content_et.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is tracked for the counter, which shows it out of 500, and the edit
                // range for repairing a broken topic tag.
                editStart = start;
                editBefore = before;
                editCount = count;
                if (s != null && !s.equals(""))
                    contentSize = s.length();
                else
                    contentSize = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentSize == 0) {
                    num_tv.setVisibility(View.GONE);
                } else {
                    num_tv.setVisibility(View.VISIBLE);
                    num_tv.setText(contentSize + "/500");
                }
                // Example: old "#ab#hi" (6 chars) and new "#ab#h" (5) give hasBig false. Typing or
                // replacing with the same length gives true.
                if (content.length() > content_et.getText().toString().length()) {
                    hasBig = false;
                } else {
                    hasBig = true;
                }
                content = content_et.getText().toString();
                // Growth path: an insertion inside the tag keeps the tag but redefines it as
                // everything up to the next '#'.
                if (hasBig) {
                    if (!content.equals("") && !tagName.equals("")) {
                        if (!content.contains(tagName)) {
                            // Example: tag "#ab#", and typing x after the first '#' gives
                            // "#xab#hi", so index is 4, tagName becomes "#xab#" and content
                            // becomes "hi". If no '#' follows the first character, index is -1, so
                            // tagName becomes empty and the whole text stays as content.
                            int index = content.indexOf("#", 1);
                            tagName = content.substring(0, index + 1);
                            content = content.substring(index + 1);
                            if (webName != null && !webName.equals("")) {
                                content = content.replace(webName, website);
                            }
                            content_et.setText(Html.fromHtml(TopicTagStart + tagName + TopicTagEnd + content));
                            content_et.setSelection(content_et.getText().toString().length());
                        }
                    }
                    // The visible link text was altered, so the link is dropped entirely and the
                    // link button is shown again so a new one can be added.
                    if (!content.equals("") && !webName.equals("")) {
                        if (!content.contains(webName)) {
                            website = "";
                            webName = "";
                            if (tagName != null && !tagName.equals("")) {
                                // This relies on the text still starting with the tag. The tag is
                                // cut off and re-wrapped so it keeps its colour after setText.
                                content = content.substring(tagName.length());
                                content_et.setText(Html.fromHtml(TopicTagStart + tagName + TopicTagEnd + content));
                            } else {
                                content_et.setText(content);
                            }
                            website_ll.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!content.equals("") && !tagName.equals("")) {
                        if (!content.contains(tagName)) {
                            // A deletion broke the tag, so the tag is dropped entirely: what is
                            // left of it is cut using the edit range from onTextChanged.
                            // Example: tagName "#ab#" (4 chars) and text "#a#hi" give "hi".
                            int drop = editStart + editBefore < tagName.length()
                                    ? tagName.length() - editBefore + editCount
                                    : Math.min(editStart, tagName.length());
                            // The min guards the case where the whole text is cut. Example with
                            // the tag at the front: tag "#ab#" and text "#ab#hi" with "#h" deleted
                            // at start 3 gives "#abi", drop = min(3, 4) = 3, result "i".
                            content = content.substring(Math.min(drop, content.length()));
                            tagName = "";
                            // The tag is gone now, so only the link needs rebuilding, by expanding
                            // webName back into the anchor HTML.
                            if (webName != null && !webName.equals("")) {
                                content = content.replace(webName, website);
                                content_et.setText(Html.fromHtml(content));
                            } else {
                                content_et.setText(content);
                            }
                        }
                    }
                    if (!content.equals("") && !webName.equals("")) {
                        if (!content.contains(webName)) {
                            // The cursor position is saved first because setText moves the cursor,
                            // and it is put back after the rebuild.
                            int index = content_et.getSelectionStart();
                            website = "";
                            webName = "";
                            if (tagName != null && !tagName.equals("")) {
                                content = content.substring(tagName.length());
                                content_et.setText(Html.fromHtml(TopicTagStart + tagName + TopicTagEnd + content));
                            } else {
                                content_et.setText(content);
                            }
                            content_et.setSelection(index);
                            website_ll.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The post button looks active (white on red) only while the text box has any
                // content.
                if (s.toString().equals("")) {
                    post_tv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                    post_tv.setBackgroundResource(R.drawable.black_corner_bg);
                } else {
                    post_tv.setTextColor(getResources().getColor(R.color.white));
                    post_tv.setBackgroundResource(R.drawable.red_corner_bg);
                }
            }
        });
    }

    /**
     * Seeds slot 0 with the placeholder for the current mode; slot 1 stays null until photos are
     * chosen. The adapter reports deletions through imageDelete.
     */
    private void initDate() {
        if (type.equals("Image")) {
            imgPaths[0] = "post_add1";
        } else {
            imgPaths[0] = "post_video1";
        }
        imageAdapter = new ImageAdapter(PostGraphicActivity.this, this.imgPaths, true);
        gridView.setAdapter(imageAdapter);
        imageAdapter.setCallBackDelete(PostGraphicActivity.this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In photo mode only placeholder slots open the picker, asking for at most
                // imageTotal photos under request 101. In video mode only the video placeholder
                // opens the record/choose menu.
                if (type.equals("Image")) {
                    if (imgPaths[position].equals("post_add1") || imgPaths[position].equals("post_add2")) {
                        Intent intent = new Intent();
                        intent.setClass(PostGraphicActivity.this, SelectPhotoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("photoCount", imageTotal);
                        intent.putExtra("type", "selectphoto");
                        startActivityForResult(intent, 101);
                    }
                } else {
                    if (imgPaths[position].equals("post_video1")) {
                        showVideoPop();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // add_ll and readd_btn open the same app/product picker under request 102. Its result
        // replaces any earlier attachment.
        if (v == back_ll) {
            //返回
            finish();
        } else if (v == add_ll) {
            //选择应用
            Intent intent = new Intent();
            intent.setClass(PostGraphicActivity.this, PostSelAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 102);
        } else if (v == delete_btn) {
            //清除关联信息
            attachAppId = -1;
            // With both ids back at -1, doLongTask leaves attachAppId and productId out of the
            // payload.
            productId = -1;
            add_fl.setVisibility(View.GONE);
            add_ll.setVisibility(View.VISIBLE);
        } else if (v == readd_btn) {
            //更改关联信息
            Intent intent = new Intent();
            intent.setClass(PostGraphicActivity.this, PostSelAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("channelId", channelId);
            startActivityForResult(intent, 102);
        } else if (v == website_ll) {
            // On confirm, the dialog's url and name are read from the builder and turned into the
            // anchor HTML, which is appended after the current text.
            WebsiteDialog.Builder builder = new WebsiteDialog.Builder(this);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    webUrl = builder.webUrl;
                    webName = builder.webName;
                    website = TopicWebStart + webUrl + TopicWebCenter + webName + TopicWebEnd;
                    content = content_et.getText().toString();
                    // With no topic, tagName is empty, so contains is true and substring(0) keeps
                    // the whole text; this branch is taken either way.
                    if (content.contains(tagName)) {
                        content = content.substring(tagName.length());
                        content_et.setText(Html.fromHtml(TopicTagStart + tagName + TopicTagEnd + content + website));
                    } else {
                        content_et.setText(Html.fromHtml(content + website));
                    }
                    content_et.setSelection(content.length());
                    // The link button is hidden, which limits the text to one link;
                    // afterTextChanged shows it again once the link text is broken.
                    website_ll.setVisibility(View.INVISIBLE);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (v == topic_ll) {
            //选择话题
            Intent intent = new Intent();
            intent.setClass(PostGraphicActivity.this, LabelSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, 103);
        } else if (v == post_tv) {
            //发布
            topicContent = content_et.getText().toString();
            // Only empty text blocks a post; media and attachments are optional.
            if (topicContent.equals("")) {
                ToastUtil.showMsg(PostGraphicActivity.this, "内容不能为空");
            } else {
                // Both result lists are emptied so that doLongTask's empty check lets the uploads
                // run again on a retry.
                imgUploadUrls.clear();
                topicVideoEntities.clear();
                // The task is built with this activity and a progress message. Its doLongTask
                // result is handed to updateUI.
                task = new BaseTask(PostGraphicActivity.this, true, "数据提交中，请稍候...");
                task.execute();
            }
        }
    }

    /**
     * Uploads the media, then builds the payload. Example in photo mode with one photo and an
     * attached app: {"appId":…, "attachAppId":…, "topicContent":"…",
     * "topicContentTypeCode":"NEWS", "topicPic":[path]}. It returns the server response, or ""
     * when a video failed to upload.
     */
    @Override
    public String doLongTask() {
        maps = new HashMap<>();
        isVideoUpload = true;      //此字段为了区分发布过程中是不是因为视频上传失败
        // Uploads run only while no photo paths are held. The post click clears the list, so in
        // practice they run on every post.
        if ((imgUploadUrls == null || imgUploadUrls.size() == 0)) {
            if (selectPhotoEntityList != null && selectPhotoEntityList.size() > 0) {
                for (int i = 0; i < selectPhotoEntityList.size(); i++) {
                    if (type.equals("Image")) {
                        String imgPath = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntityList.get(i).url);
                        imgUploadUrls.add(imgPath);
                    } else {
                        TopicVideoEntity topicVideoEntity = AliOssFileUpload.getInstance().uploadVideoFileToAli(token, selectPhotoEntityList.get(i));
                        if (topicVideoEntity == null) {
                            // A failed video does not stop the loop, but the flag then skips the
                            // whole post below.
                            isVideoUpload = false;
                        } else {
                            topicVideoEntities.add(topicVideoEntity);
                        }
                    }
                }
            }
        }

        if (isVideoUpload) {
            maps.put("appId", appId);
            if (attachAppId != -1) maps.put("attachAppId", attachAppId);
            if (productId != -1) maps.put("productId", productId);
            // getText().toString() lost the link span, so webName is swapped back to the anchor
            // HTML. The topic tag is sent as plain text.
            if (webName != null && !webName.equals("")) {
                topicContent = topicContent.replace(webName, website);
            }
            maps.put("topicContent", topicContent);

            // Each media list goes into the payload only when it is non-empty.
            if (type.equals("Image")) {
                maps.put("topicContentTypeCode", "NEWS");
                if (imgUploadUrls != null && imgUploadUrls.size() > 0)
                    maps.put("topicPic", imgUploadUrls);
            } else {
                maps.put("topicContentTypeCode", "VIDEO");
                if (topicVideoEntities != null && topicVideoEntities.size() > 0)
                    maps.put("topicVideoList", topicVideoEntities);
            }
            // Gson turns the map into JSON; the List values become JSON arrays.
            body = gson.toJson(maps);
            return HttpOperate.getInstance().postMoments(body, token);
        } else {
            return "";
        }
    }

    @Override
    public void updateUI(String result) {
        // Outcomes: errCode 0 finishes with RESULT_OK and "hasPost" true, any other code shows the
        // server's "message", and unparsable JSON or a missing key shows the generic failure
        // toast.
        super.updateUI(result);
        if (result != null && !result.equals("")) {
            try {
                JSONObject object = new JSONObject(result);
                // getInt throws JSONException when "errCode" is missing, which lands in the catch
                // below.
                int code = object.getInt("errCode");
                if (code == 0) {
                    ToastUtil.showMsg(PostGraphicActivity.this, "发布成功");
                    Intent intent = new Intent();
                    intent.putExtra("hasPost", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    System.gc();
                } else {
                    ToastUtil.showMsg(PostGraphicActivity.this, object.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(PostGraphicActivity.this, "发布失败，请稍后重试...");
            }
        } else {
            // An empty result with isVideoUpload still true means the post call itself returned
            // nothing.
            if (isVideoUpload)
                ToastUtil.showMsg(PostGraphicActivity.this, "发布失败，请稍后重试...");
            else
                ToastUtil.showMsg(PostGraphicActivity.this, "视频上传失败");
        }
    }

    @Override
    public void statusChange(String str, boolean b, int i) {  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled sub-screen changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {               //返回成功
            if (requestCode == 101) {          //选择图片
                if (data != null) {
                    if (type.equals("Image")) {
                        // New picks are appended to earlier ones, so the photos build up over
                        // several picker visits.
                        if (selectPhotoEntityList == null) {
                            selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                        } else {
                            selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
                        }
                        int len = selectPhotoEntityList.size();
                        // Example: picking one photo gives ["a", "post_add2"] and imageTotal 1.
                        // Picking one more makes the list 2 long, giving ["a", "b"] and imageTotal
                        // 0, and with no placeholder left the grid clicks no longer open the
                        // picker.
                        if (len == 1) {
                            imgPaths[0] = selectPhotoEntityList.get(0).url;
                            imgPaths[1] = "post_add2";
                            imageTotal = 1;
                        } else {
                            imageTotal = 0;
                            for (int i = 0; i < len; i++) {
                                imgPaths[i] = selectPhotoEntityList.get(i).url;      //显示路径
                            }
                        }
                    } else {
                        // In video mode, request 101 comes from VideoSelectActivity, whose list
                        // sits under "select_result".
                        if (selectPhotoEntityList == null) {
                            selectPhotoEntityList = new ArrayList<>();
                        }
                        MediaFileEntity mediaFileEntity;
                        List<MediaFileEntity> mediaFileEntities = (List<MediaFileEntity>) data.getSerializableExtra("select_result");
                        for (int i = 0; i < mediaFileEntities.size(); i++) {
                            mediaFileEntity = mediaFileEntities.get(i);
                            SelectPhotoEntity1 selectPhotoEntity = new SelectPhotoEntity1();
                            selectPhotoEntity.url = mediaFileEntity.path;
                            selectPhotoEntity.name = mediaFileEntity.name;
                            // The extension is the text after the last '.'. For example,
                            // "/x/clip.mp4" gives "mp4"; a path with no dot gives the whole path.
                            int type_len = mediaFileEntity.path.lastIndexOf(".");
                            selectPhotoEntity.type = mediaFileEntity.path.substring(type_len + 1);
                            selectPhotoEntity.size = mediaFileEntity.size;
                            selectPhotoEntityList.add(selectPhotoEntity);
                        }
                        // Slot 0 always shows the first list entry, even when later entries were
                        // appended.
                        imgPaths[0] = selectPhotoEntityList.get(0).url;
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 102) {      //选择应用
                if (data != null) {
                    add_ll.setVisibility(View.GONE);
                    add_fl.setVisibility(View.VISIBLE);
                    // The type "应用" means an app was picked; anything else is treated as a
                    // product, which also fills the author and price lines.
                    if (data.getStringExtra("type").equals("应用")) {
                        attachAppId = data.getIntExtra("attachAppId", -1);
                        productId = -1;

                        // The logo is loaded through translateFileUrl with rounded corners of
                        // radius 10.
                        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getStringExtra("logo")))
                                .transform(new GlideRoundTransform(this, 10)).into(logo_iv);
                        typename_tv.setText(data.getStringExtra("typename"));
                        title_tv.setText(data.getStringExtra("title"));
                        merchantname_tv.setText("");
                        price_tv.setText("");
                    } else {
                        attachAppId = -1;
                        productId = data.getIntExtra("productId", -1);

                        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getStringExtra("logo")))
                                .transform(new GlideRoundTransform(this, 10)).into(logo_iv);
                        typename_tv.setText(data.getStringExtra("typename"));
                        title_tv.setText(data.getStringExtra("title"));
                        merchantname_tv.setText("作者：" + data.getStringExtra("name"));
                        // The price arrives as HTML and is rendered as styled text.
                        price_tv.setText(Html.fromHtml(data.getStringExtra("price")));
                    }
                }
            } else if (requestCode == 103) {    //选择话题
                if (data != null) {
                    // Any old tag at the start is stripped and the link is expanded back to HTML
                    // before the new tag is put in front, so the new text holds one tag and a
                    // working link.
                    content = content_et.getText().toString();
                    if (tagName != null && !tagName.equals("") && content.startsWith(tagName)) {
                        content = content.substring(tagName.length());
                    }
                    if (webName != null && !webName.equals("")) {
                        content = content.replace(webName, website);
                    }
                    tagName = data.getStringExtra("tagName");
                    String link = TopicTagStart + tagName + TopicTagEnd + content;
                    Spanned spanned;
                    // From Android N on, the one-argument fromHtml is deprecated, so the legacy
                    // mode flag is passed instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spanned = Html.fromHtml(link, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spanned = Html.fromHtml(link);
                    }
                    content_et.setText(spanned);
                    content_et.setSelection(content_et.getText().toString().length());
                }
            } else if (requestCode == 104) {     //录制视频
                if (data != null) {
                    // A recorded video is added like a chosen one, but only if the file exists;
                    // its size field is not set.
                    recordVideoPath = data.getStringExtra("videoPath");
                    File file = new File(recordVideoPath);
                    if (file != null && file.exists()) {
                        if (selectPhotoEntityList == null) {
                            selectPhotoEntityList = new ArrayList<>();
                        }
                        SelectPhotoEntity1 selectPhotoEntity = new SelectPhotoEntity1();
                        selectPhotoEntity.url = recordVideoPath;
                        selectPhotoEntity.name = file.getName();
                        int type_len = recordVideoPath.lastIndexOf(".");
                        selectPhotoEntity.type = recordVideoPath.substring(type_len + 1);
                        selectPhotoEntityList.add(selectPhotoEntity);
                        imgPaths[0] = selectPhotoEntityList.get(0).url;
                        imageAdapter.notifyDataSetChanged();
                        String strUrl = file.getAbsolutePath().replaceFirst(".*/?sdcard", "file:///mnt/sdcard");
                        Intent videoIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(strUrl));
                        sendBroadcast(videoIntent);
                    }
                }
            }
        }
    }


    @Override
    public void imageDelete(int position) {
        if (selectPhotoEntityList != null) {
            selectPhotoEntityList.remove(position);
            if (type.equals("Image")) {
                if (selectPhotoEntityList.size() == 0) {
                    imgPaths[0] = "post_add1";
                    imgPaths[1] = "";
                    // With nothing left, the picker may again return two photos.
                    imageTotal = 2;
                } else {
                    imgPaths[0] = selectPhotoEntityList.get(0).url;
                    imgPaths[1] = "post_add2";
                    imageTotal = 1;
                }
            } else {
                // Video mode holds one video, so a delete always brings back the video
                // placeholder.
                imgPaths[0] = "post_video1";
                imgPaths[1] = "";
            }
            imageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // Closes the statistics record opened in onCreate.
        super.onDestroy();
        //添加统计数据
        StatisticsOperate.getInstance().behaviorEndRecord(PostGraphicActivity.this, "PostGraphic");
    }


    /**
     * 选择视频
     */
    private void showVideoPop() {
        // The first child of the content frame serves as the anchor for the popup. Registering
        // this activity first routes the user's choice to popClick.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        PopWindowManager.getInstance().setOnPopClick(PostGraphicActivity.this);
        PopWindowManager.getInstance().showVideoOperatorPopWindow(PostGraphicActivity.this, rootView);
    }


    @Override
    public void popClick(String type, String action, int code) {
        if (type.equals("record")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M on, recording needs storage, camera and audio permissions. Any
                // missing one triggers a request under 1001, handled in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    Intent recordVideoIntent = new Intent(PostGraphicActivity.this, CustomRecordActivity.class);
                    recordVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(recordVideoIntent, 104);
                } else {
                    // The order of this array must match the grantResults checks under 1001.
                    ActivityCompat.requestPermissions(PostGraphicActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO}, 1001);
                }
            } else {
                Intent recordVideoIntent = new Intent(PostGraphicActivity.this, CustomRecordActivity.class);
                recordVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(recordVideoIntent, 104);
            }
        } else {
            // Choosing a file needs only storage permission; if it is missing, the request goes
            // under 1002.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PostGraphicActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
                } else {
                    Intent selectVideoIntent = new Intent();
                    selectVideoIntent.setClass(PostGraphicActivity.this, VideoSelectActivity.class);
                    selectVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    selectVideoIntent.putExtra("select_mode", 102);
                    // The limits are one video of at most 100 * 1024 * 1024 = 104857600 bytes. The
                    // result comes back under 101 and is handled by the video branch there.
                    selectVideoIntent.putExtra("max_select_size", 100 * 1024 * 1024L);
                    selectVideoIntent.putExtra("max_select_count", 1);
                    startActivityForResult(selectVideoIntent, 101);
                }
            } else {
                Intent selectVideoIntent = new Intent();
                selectVideoIntent.setClass(PostGraphicActivity.this, VideoSelectActivity.class);
                selectVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                selectVideoIntent.putExtra("select_mode", 102);
                selectVideoIntent.putExtra("max_select_size", 100 * 1024 * 1024L);
                selectVideoIntent.putExtra("max_select_count", 1);
                startActivityForResult(selectVideoIntent, 101);
            }
        }
    }


    /**
     * 获取权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All three grants must be present, in the order requested in popClick, before the
        // recorder opens; a partial grant counts as a denial.
        if (requestCode == 1001) {
            if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                Intent recordVideoIntent = new Intent(PostGraphicActivity.this, CustomRecordActivity.class);
                recordVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(recordVideoIntent, 104);
            } else {
                Toast.makeText(PostGraphicActivity.this, "您未授予相应操作权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1002) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent selectVideoIntent = new Intent();
                selectVideoIntent.setClass(PostGraphicActivity.this, VideoSelectActivity.class);
                selectVideoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                selectVideoIntent.putExtra("select_mode", 102);
                selectVideoIntent.putExtra("max_select_size", 100 * 1024 * 1024L);
                selectVideoIntent.putExtra("max_select_count", 1);
                startActivityForResult(selectVideoIntent, 101);
            } else {
                Toast.makeText(PostGraphicActivity.this, "您未授予相应操作权限", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
