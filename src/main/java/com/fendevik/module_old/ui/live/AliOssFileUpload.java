/*
 * Uploads local files to an OSS bucket and registers them with the backend through HttpOperate.
 * The synchronous paths (getOSSFilePath, uploadVideoFileToAli, uploadHomeWorkFileToAli) first ask
 * the server whether a file with the same size and name is already finished. If so they reuse its
 * url; otherwise they put the file and register the new url. getOSSFilePathDirect skips that check
 * and asks for an MP3 transcode instead. The async path keeps each upload as a row in a content
 * provider keyed by the MD5 of the file name: getOSSFileAsyncPath inserts it, an uploader writes
 * progress into it, and registration then ResourceInsert either delete it or mark it failed.
 */
package com.fendevik.module_old.ui.live;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.TopicVideoEntity;
import com.fendevik.module_old.ui.lecturer.entity.MediaInfoEntity;
import com.fendevik.module_old.utils.MD5Util;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliOssFileUpload {
    /**
     * New upload rows are inserted at this collection URI. Every later progress update, failure
     * mark and delete goes to NOTIFY_ONE_URI with a "fileid=?" selection, so rows are picked by
     * that column, not by the path segment.
     */
    private static final Uri NOTIFY_URI = Uri.parse("content://com.fendevik.adviser/resource");
    private static final Uri NOTIFY_ONE_URI = Uri.parse("content://com.fendevik.adviser/resource/0");

    /**
     * Created on the first getInstance call and kept for the process; the field is public, so it
     * can also be read or replaced directly.
     */
    public static AliOssFileUpload instance;

    public static AliOssFileUpload getInstance() {
        if(instance == null) {
            instance = new AliOssFileUpload();
        }
        return instance;
    }
    /**
     * Shared by every method to build request bodies and parse BaseEntity replies.
     */
    private Gson gson = new Gson();
    /**
     * Uploads without asking the server whether the file already exists, then requests an MP3
     * transcode of the new url. Returns data.url only when the reply parses and errCode is 0; an
     * empty reply, a non-zero code or a parse failure all fall back to the plain OSS url. Blocks
     * until the put and the HTTP request return.
     */
    public String getOSSFilePathDirect(String token, String localFile){
        // An empty path or a path to nothing on disk gives "", the same value callers see for a
        // failed upload.
        if(localFile == null || localFile.equals("")){
            return "";
        }
        File file = new File(localFile);
        if(file == null || !file.exists()){
            return "";
        }
        String fileUrl = ossUpload(file, localFile);
        String transcodeResult = transCodeToMP3(fileUrl, token);
        if(transcodeResult == null || transcodeResult.equals("")){
            return fileUrl;
        }
        try {
            JSONObject object = new JSONObject(transcodeResult);
            int errCode = object.getInt("errCode");
            if(errCode == 0){
                return object.getJSONObject("data").getString("url");
            }else{
                return fileUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileUrl;
    }

    /**
     * Reuses a finished server copy when the size-and-name id already has one; otherwise uploads
     * and registers the new url. The registration result is not checked, so once the put succeeds
     * its url is returned either way. "" means the file was missing or the put failed.
     */
    public String getOSSFilePath(String token, String localFile){
        if(localFile == null || localFile.equals("")){
            return "";
        }
        File file = new File(localFile);
        if(file == null || !file.exists()){
            return "";
        }
        String uploadedUrl = checkFileHasUpload(token, file);
        if(uploadedUrl.equals("")){
            String fileUrl = ossUpload(file, localFile);
            if(!fileUrl.equals("")){
                uploadOSSFilePath(file, fileUrl, token);
            }
            return fileUrl;
        }else{
            return uploadedUrl;
        }
    }

    /**
     * The server's id of a file: the MD5 of "size_name", the key LocalShareActivity uses too, so a
     * new file that only shares an earlier upload's name gets its own id. The check, every
     * registration and the ids handed to callers use it, so they match one another.
     */
    private static String serverFileId(File file){
        return MD5Util.string2MD5(file.length() + "_" + file.getName());
    }

    /**
     * Asks by serverFileId. A url is returned only when errCode is 0 and data.finish is true. Any
     * other reply, including unparsable JSON, gives "", which callers read as "not uploaded".
     */
    private String checkFileHasUpload(String token, File file){
        String fileResult = HttpOperate.getInstance().checkFileHasUpload(serverFileId(file), token);
        if(fileResult == null || fileResult.equals("")){
            return "";
        }
        try {
            JSONObject object = new JSONObject(fileResult);
            int errCode = object.getInt("errCode");
            if(errCode == 0){
                JSONObject dataObject = object.getJSONObject("data");
                boolean finish = dataObject.getBoolean("finish");
                if(finish){
                    Log.e("localFile---------->", dataObject.getString("url"));
                    return dataObject.getString("url");
                }else{
                    return "";
                }
            }else{
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Puts the whole file in one synchronous request and returns a public url built from the same
     * path as the object key. The key uses the current time, so every call writes a new object,
     * even for a file sent before. The suffix is the text after the last dot; for a name with no
     * dot, lastIndexOf gives -1, so substring(0) yields the whole name. A ClientException or a
     * ServiceException both end in "".
     */
    private String ossUpload(File file, String localFile){
        String fileSuffix = "";
        if(file.isFile()){
            fileSuffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        }

        String objectKey="alioss_" + System.currentTimeMillis() + "." + fileSuffix;
        PutObjectRequest putObjectRequest = new PutObjectRequest("whlg-oss-002","oss/uploadapp/" + fileSuffix + "/" + objectKey,localFile);
        // The callback does nothing, so callers of the synchronous put get no progress.
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

            }
        });
        try {
            BaseApplication.getOSS().putObject(putObjectRequest);
            String fileUrl = "https://oss.files.example/oss/uploadapp/" + fileSuffix + "/" + objectKey;
            Log.e("localFile---------->", fileUrl);
            return fileUrl;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
        }
        return "";
    }

    /**
     * Registers the url under serverFileId. Returns true only when the reply parses and errCode is
     * 0.
     */
    private boolean uploadOSSFilePath(File file, String fileUrl, String token){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("fileId", serverFileId(file));
        paramsMap.put("isConvert", false);
        paramsMap.put("name", file.getName());
        paramsMap.put("url", fileUrl);
        String jsonParams = gson.toJson(paramsMap);
        String responseResult = HttpOperate.getInstance().uploadOSSFilePath(jsonParams, token);
        if(responseResult == null || responseResult.equals("")){
            return false;
        }
        int errCode = 0;
        try {
            JSONObject object = new JSONObject(responseResult);
            errCode = object.getInt("errCode");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return errCode == 0;
    }

    /**
     * Starts an asynchronous resumable upload under the oss/uploadfe/ prefix with empty progress
     * and completion callbacks, so nothing learns of its result or its url.
     */
    private void ResumableOssUpload(File file, String localFile){
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "rays/oss_record/";
        File recordDir = new File(localPath);
        if(!recordDir.exists()) {
            recordDir.mkdirs();
        }
        String fileSuffix = "";
        if(file.isFile()){
            fileSuffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        }
        String objectKey="alioss_" + System.currentTimeMillis() + "." + fileSuffix;
        ResumableUploadRequest request = new ResumableUploadRequest("whlg-oss-002", "oss/uploadfe/" + fileSuffix + "/" + objectKey, localFile, localPath);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            }

        });
        BaseApplication.getOSS().asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            }
        });
    }

    /**
     * Records the file in the local provider, then checks the server on a worker thread. It
     * uploads the file, or, when a finished copy exists, goes straight to ResourceInsert with that
     * copy's url. The label ids travel unchanged to the row and to ResourceInsert. Returns at
     * once; outcomes show only in the provider row and in toasts.
     */
    public void getOSSFileAsyncPath(final Context context, final String localFile, boolean isInsert, String fileType, final String token, int purLabelId, int depLabelId, int proLabelId){
        if(localFile == null || localFile.equals("")){
            return;
        }
        final File file = new File(localFile);
        if(file == null || !file.exists()){
            return;
        }
        // When isInsert is false, a new row starts at status 1 and progress 0. When true, no row
        // is inserted and later updates only touch an existing row with the same fileid. The size
        // column holds a readable string from Formatter, not a byte count.
        if(!isInsert) {
            ContentValues values = new ContentValues();
            // The local row key is the MD5 of the name alone, unlike serverFileId. Every update
            // and delete below recomputes it the same way, so the two must stay in step.
            values.put("fileid", MD5Util.string2MD5(file.getName()));
            values.put("filename", file.getName());
            values.put("filepath", file.getAbsolutePath());
            values.put("progress", 0);
            values.put("status", 1);
            values.put("filetype", fileType);
            values.put("size", Formatter.formatShortFileSize(context, file.length()));
            values.put("purLabelId",purLabelId);
            values.put("depLabelId",depLabelId);
            values.put("proLabelId",proLabelId);
            context.getContentResolver().insert(NOTIFY_URI, values);
        }
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String uploadedUrl = checkFileHasUpload(token, file);
                if(uploadedUrl.equals("")){
                    // Files under 102400 bytes (100 * 1024) go in one put and larger ones use the
                    // resumable upload: a 50 KB file takes ossAsyncUploadNo, a 2 MB file takes
                    // ossAsyncUpload.
                    if(file.length() < 100 * 1024) {
                        ossAsyncUploadNo(context, file, localFile, MD5Util.string2MD5(file.getName()), token, purLabelId,depLabelId,proLabelId);
                    }else{
                        ossAsyncUpload(context, file, localFile, MD5Util.string2MD5(file.getName()), token,purLabelId,depLabelId,proLabelId);
                    }
                }else{
                    ResourceInsert(file,uploadedUrl, token,purLabelId,depLabelId,proLabelId);
                }
            }
        });
    }

    /**
     * Uploads a large file in resumable parts, writes throttled progress into the row named by
     * fileid and registers the url on success. The object key comes from the base name and byte
     * length: clip.mp4 of 2048 bytes becomes oss/uploadapp/mp4/alioss_clip2048.mp4. A repeat of
     * the same file therefore targets the same object rather than a new timestamped one.
     */
    private void ossAsyncUpload(final Context context, File file, String localFile, final String fileid, final String token, final int purLabelId, final int depLabelId, final int proLabelId){
        String tmpFileSuffix = "";
        if(file.isFile()){
            tmpFileSuffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        }
        final String fileSuffix = tmpFileSuffix;
        String objectKey="alioss_" + baseName(file.getName()) + file.length() + "." + fileSuffix;
        // Directory handed to the SDK for its resumable upload records; created if absent.
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(localPath);
        if(!recordDir.exists()) {
            recordDir.mkdirs();
        }

        ResumableUploadRequest request = new ResumableUploadRequest("whlg-oss-002", "oss/uploadapp/" + fileSuffix + "/" + objectKey, localFile, localPath);
        // A cancel does not discard the parts already uploaded.
        request.setDeleteUploadOnCancelling(false);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {

            // Both fields live in this one callback instance, so throttling is per upload and
            // starts from zero.
            private long refreshTime;
            int lastProgress;
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                ContentValues values = new ContentValues();
                // Percentage truncated toward zero: 512 of 1024 bytes gives 50, and 1023 of 1024
                // gives 99.
                int progress = (int)((double) currentSize / totalSize * 100);
                Log.i("test", progress + "");
                // Skips steps of under two points below 98: after a written 48, a 49 is dropped
                // and a 50 is kept. Every callback at 98 or above passes this check.
                if ((progress - lastProgress < 2) && (progress < 98)) {
                    return;
                }
                // At most one write per second. A callback that passes the step check but comes
                // too soon is dropped without moving lastProgress, so the next one is compared
                // with the last written value.
                if (System.currentTimeMillis() - refreshTime > 1000) {
                    refreshTime = System.currentTimeMillis();
                    // 100 is stored as 99, so the row never shows complete; it only leaves 99 when
                    // ResourceInsert deletes it or a failure resets it.
                    if(progress == 100){
                        progress = 99;
                    }
                    lastProgress = progress;
                    values.put("progress", progress);
                    context.getContentResolver().update(NOTIFY_ONE_URI,values,"fileid=?",new String[]{fileid});
                }
            }
        });
        try {
            BaseApplication.getOSS().asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    // The url is rebuilt from fileSuffix and objectKey, mirroring the key the
                    // request used, rather than read from the result.
                    final String fileUrl = "https://oss.files.example/oss/uploadapp/" + fileSuffix + "/" + objectKey;
                    // Registration makes blocking HTTP calls, so it is moved off the SDK callback
                    // onto a worker thread.
                    ThreadUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadOSSAsyncFilePath(file, fileUrl,token, purLabelId, depLabelId, proLabelId);
                        }
                    });
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    Log.i("testOssFailure", "runthis");
                    ContentValues values = new ContentValues();
                    values.put("status", 2);
                    values.put("progress",0);
                    context.getContentResolver().update(NOTIFY_ONE_URI,values,"fileid=?",new String[]{fileid});
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.i("testOssFailure", "runthis");
        }
    }

    /**
     * Same flow as ossAsyncUpload, but with a single asyncPutObject for small files. It uses the
     * same key scheme, the same step rule for progress and the same success and failure handling.
     */
    private void ossAsyncUploadNo(final Context context, File file, String localFile, final String fileid, final String token, final int purLabelId, final int depLabelId, final int proLabelId){
        String tmpFileSuffix = "";
        if(file.isFile()){
            tmpFileSuffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        }
        final String fileSuffix = tmpFileSuffix;
        String objectKey="alioss_" + baseName(file.getName()) + file.length() + "." + fileSuffix;
        String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDir = new File(localPath);
        if(!recordDir.exists()) {
            recordDir.mkdirs();
        }
        PutObjectRequest request = new PutObjectRequest("whlg-oss-002","oss/uploadapp/" + fileSuffix + "/" + objectKey,localFile);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            int lastProgress;
            private long refreshTime;
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                ContentValues values = new ContentValues();
                int progress = (int)((double) currentSize / totalSize * 100);
                Log.i("test", progress + "");
                if ((progress - lastProgress < 2) && (progress < 98)) {
                    return;
                }
                // A 1500 ms gap here, against 1000 ms in the resumable path.
                if (System.currentTimeMillis() - refreshTime > 1500) {
                    refreshTime = System.currentTimeMillis();
                    if(progress == 100){
                        progress = 99;
                    }
                    lastProgress = progress;
                    values.put("progress", progress);
                    context.getContentResolver().update(NOTIFY_ONE_URI,values,"fileid=?",new String[]{fileid});
                }
            }
        });
        try {
            BaseApplication.getOSS().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    final String fileUrl = "https://oss.files.example/oss/uploadapp/" + fileSuffix + "/" + objectKey;
                    ThreadUtils.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadOSSAsyncFilePath(file, fileUrl,token, purLabelId, depLabelId, proLabelId);
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    Log.i("testOssFailure", "runthis");
                    ContentValues values = new ContentValues();
                    values.put("status", 2);
                    values.put("progress", 0);
                    context.getContentResolver().update(NOTIFY_ONE_URI,values,"fileid=?",new String[]{fileid});
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.i("testOssFailure", "runthis");
        }
    }

    /**
     * Registers the upload with the backend. A null or unreadable reply or a non-zero errCode marks the row
     * failed; success goes on to ResourceInsert.
     */
    private void uploadOSSAsyncFilePath(File file, String fileUrl, String token, int purLabelId, int depLabelId, int proLabelId){
        // Unlike uploadOSSFilePath, this body also sends beyond 0, the dotted suffix as type and
        // the byte size.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("fileId", serverFileId(file));
        paramsMap.put("isConvert", false);
        paramsMap.put("name", file.getName());
        paramsMap.put("url", fileUrl);
        paramsMap.put("beyond", 0);
        paramsMap.put("type", dotSuffix(file.getName()));
        paramsMap.put("size", file.length());
        String jsonParams = gson.toJson(paramsMap);
        String responseResult = HttpOperate.getInstance().uploadOSSFilePath(jsonParams, token);
        // Only null is caught here; for an empty reply Gson returns null, which the check below
        // also treats as failure.
        if(responseResult == null){
            updateFaild(file);
            return;
        }
        BaseEntity baseEntity = null;
        try {
            baseEntity = gson.fromJson(responseResult, BaseEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if(baseEntity != null && baseEntity.getErrCode() == 0){
            ResourceInsert(file,fileUrl, token, purLabelId, depLabelId, proLabelId);
        }else{
            updateFaild(file);
        }
    }

    /**
     * Marks the file's row failed (status 2, progress 0), matched by the MD5 of the name as in
     * getOSSFileAsyncPath. Uses the application context, so callers on worker threads need no
     * Context.
     */
    private void updateFaild(File file) {
        ContentValues values = new ContentValues();
        values.put("status", 2);
        values.put("progress", 0);
        BaseApplication.getContext().getContentResolver().update(NOTIFY_ONE_URI, values, "fileid=?", new String[]{MD5Util.string2MD5(file.getName())});
    }

    /**
     * Name without its last extension: "a.b.mp4" gives "a.b", and "README" stays "README".
     */
    private static String baseName(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Last extension with its dot: "a.b.mp4" gives ".mp4", and a name with no dot gives "".
     */
    private static String dotSuffix(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * Sends the server id, name, url, dotted type, size and label ids to resourceInsert, then
     * settles the local row. errCode 0 deletes it, 250010016 also deletes it, and any other code
     * marks it failed. Both non-zero cases show the server's message in a toast; a null or
     * unparsable reply marks the row failed with no toast.
     */
    private void ResourceInsert(final File file, String fileUrl, String token, int purLabelId, int depLabelId, int proLabelId){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("fileId", serverFileId(file));
        paramsMap.put("resourceName", file.getName());
        paramsMap.put("fileUrl", fileUrl);
        paramsMap.put("fileType", dotSuffix(file.getName()));
        paramsMap.put("fileSize", file.length());
        paramsMap.put("purLabelId",purLabelId);
        paramsMap.put("purLabelId",purLabelId);
        paramsMap.put("depLabelId",depLabelId);
        paramsMap.put("proLabelId",proLabelId);
        String jsonParams = gson.toJson(paramsMap);
        String responseResult = HttpOperate.getInstance().resourceInsert(jsonParams, token);
        if(responseResult == null){
            updateFaild(file);
            return;
        }
        BaseEntity parsed = null;
        try {
            parsed = gson.fromJson(responseResult, BaseEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if(parsed == null){
            updateFaild(file);
            return;
        }
        final BaseEntity baseEntity = parsed;
        if (baseEntity.getErrCode() == 0) {
            BaseApplication.getContext().getContentResolver().delete(NOTIFY_ONE_URI, "fileid=?", new String[]{MD5Util.string2MD5(file.getName())});
        } else {
            if (baseEntity.getErrCode() == 250010016) {
                // 直接删除本地上传记录
                BaseApplication.getContext().getContentResolver().delete(NOTIFY_ONE_URI, "fileid=?", new String[]{MD5Util.string2MD5(file.getName())});
            } else {
                updateFaild(file);
            }
            // This runs on a worker thread, so the toast is posted to the UI thread; baseEntity is
            // a final local so the Runnable can capture it.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(BaseApplication.getContext(), baseEntity.getMessage());
                }
            });
        }
    }

    /**
     * Returns the raw reply text; getOSSFilePathDirect parses it.
     */
    private String transCodeToMP3(String fileUrl, String token){
        return HttpOperate.getInstance().transcodeToMP3(fileUrl, token);
    }

    /**
     * Builds a TopicVideoEntity for a picked video, or returns null when the path is empty, the
     * file is gone, the put fails or registration fails. A fresh upload leaves videoUrl empty,
     * while a file the server already has gets its stored url. fileId is serverFileId in both
     * cases, and size and name come from the entity, not the file.
     */
    public TopicVideoEntity uploadVideoFileToAli(String token, SelectPhotoEntity1 entity){
        TopicVideoEntity result = new TopicVideoEntity();
        if(entity == null || entity.url == null || entity.url.equals("")){
            return null;
        }
        File file = new File(entity.url);
        if(file == null || !file.exists()){
            return null;
        }
        String uploadedUrl = checkFileHasUpload(token, file);
        if(uploadedUrl.equals("")){
            String fileUrl = ossUpload(file, entity.url);
            if(!fileUrl.equals("")){
                boolean uploadFileResult = uploadOSSFilePath(file, fileUrl, token);
                if(uploadFileResult){
                    result.setFileId(serverFileId(file));
                    result.setFileSize(entity.size);
                    result.setFileName(entity.name);
                    result.setVideoUrl("");
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }else{
            result.setFileId(serverFileId(file));
            result.setFileSize(entity.size);
            result.setFileName(entity.name);
            result.setVideoUrl(uploadedUrl);
        }
        return result;
    }

    /**
     * Same flow as uploadVideoFileToAli, returning a MediaInfoEntity for a homework attachment.
     * The category is always 1, the type comes from the entity, and url is set both for a fresh
     * upload and for a reused one.
     */
    public MediaInfoEntity uploadHomeWorkFileToAli(String token, SelectPhotoEntity1 entity){
        MediaInfoEntity result = new MediaInfoEntity();
        if(entity == null || entity.url == null || entity.url.equals("")){
            return null;
        }
        File file = new File(entity.url);
        if(file == null || !file.exists()){
            return null;
        }
        String uploadedUrl = checkFileHasUpload(token, file);
        if(uploadedUrl.equals("")){
            String fileUrl = ossUpload(file, entity.url);
            if(!fileUrl.equals("")){
                boolean uploadFileResult = uploadOSSFilePath(file, fileUrl, token);
                if(uploadFileResult){
                    result.setId(serverFileId(file));
                    result.setFileSize(entity.size);
                    result.setFileName(entity.name);
                    result.setFileCategory(1);
                    result.setFileType(entity.type);
                    result.setUrl(fileUrl);
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }else{
            result.setId(serverFileId(file));
            result.setFileSize(entity.size);
            result.setFileName(entity.name);
            result.setFileCategory(1);
            result.setFileType(entity.type);
            result.setUrl(uploadedUrl);
        }
        return result;
    }
}
