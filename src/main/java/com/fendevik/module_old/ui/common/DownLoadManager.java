/*
 * Downloads an APK through the system DownloadManager and opens the installer when the download
 * finishes. getInstance stores the calling Activity and the DownloadManager service in static
 * fields, so it must be called before DownLoad. DownLoad deletes the previously saved APK, queues
 * the new file into the app's external Downloads folder and stores the download id in preferences.
 * UpdateAPKReceiver checks each completion broadcast against that id, resolves the local file URI,
 * saves it as apkPath and calls openAPKFile. openAPKFile clears both preference entries once the
 * installer activity has started.
 */
package com.fendevik.module_old.ui.common;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import java.io.File;

public class DownLoadManager {

    static DownLoadManager instance;
    Context mContext;

    public static class UpdateAPKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The expected id comes from preferences rather than memory, so it is still available
            // for a broadcast that arrives after the download was queued.
            long _id=SharePreferencesOperate.getInstance().ReadLongFromPreferences(context,"downloadId");
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);//自己收到广播通知后得到下载ID
                // A completion broadcast for any other download ends the handling here.
                if(downloadId!=_id){
                    return;
                }
                path = null;
                // Below Android 6.0, the manager returns a URI for the finished file directly.
                // From 6.0 on, the code instead queries for the row with this id and a successful
                // status, and reads its local URI column.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Uri downloadedUri = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId);
                    path = downloadedUri == null ? null : downloadedUri.toString();
                    if (path != null) {
                        SharePreferencesOperate.getInstance().WriteStringToPreferences(context,"apkPath",path);
                        openAPKFile(context, path);
                    }
                } else {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                    Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                    if (cursor != null) {
                        // An empty cursor means no successful download matched, which leaves path
                        // null and produces the empty-path toast below.
                        if (cursor.moveToFirst()) {
                            int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                            path = cursor.getString(fileUriIdx);
                            if (!TextUtils.isEmpty(path)) {
                                SharePreferencesOperate.getInstance().WriteStringToPreferences(context,"apkPath",path);
                                openAPKFile(context, path);

                            }
                        }
                        cursor.close();
                    }
                }
                System.out.println("path="+path);
                if(path==null){
                    Toast.makeText(context,"路径为空",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    public static DownLoadManager getInstance(Activity act) {
        if (null == instance)
            instance = new DownLoadManager();
        // Each call replaces the static activity and manager, even when the singleton already
        // exists, so later downloads use the most recent caller's Activity.
        activity = act;
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        return instance;
    }

    public void DownLoad(String apkUrl) {

        //删除已存在的安装包
        file = new File(Uri.parse(SharePreferencesOperate.getInstance().ReadStringFromPreferences(activity,"apkPath")).getPath());
        if (file.exists()){
            file.delete();
        }
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //允许在WiFi和移动网络下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //在通知栏中显示
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is everything after the last slash; for example, a URL ending in
        // /files/app.apk gives app.apk.
        String _fileName= apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
        System.out.println("name----------->"+_fileName+"------------"+Environment.getExternalStorageDirectory().getAbsolutePath());
        // The file goes to the app-specific external files directory, not to the public storage
        // root printed above.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,_fileName);
        //存储下载Key
        final long downloadId = manager.enqueue(request);
        // The receiver matches completion broadcasts against the id that enqueue returns.
        SharePreferencesOperate.getInstance().WriteLongToPreferences(activity,"downloadId",downloadId);
    }

    public static void openAPKFile(Context context,String uri) {
        if(uri==null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 6.0, the raw URI string is set as the data first; the branches below then
        // replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {        //判断版本是否在6.0以上
            intent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            File file = new File(Uri.parse(uri).getPath());
            // From Android 7.0, passing a file URI to another app raises an exception, so the file
            // is wrapped in a FileProvider content URI and granted temporary read permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.fendevik.adviser.provider", file);

                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                // Before Android 7.0, a content URI from the download manager is passed on
                // unchanged, while any other string is turned into a file URI from its path.
                Uri data = "content".equals(Uri.parse(uri).getScheme()) ? Uri.parse(uri) : Uri.fromFile(file);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(intent);
            // The id and path are cleared only after the installer starts. If startActivity
            // throws, they stay set, so the next DownLoad still finds and deletes the old file.
            SharePreferencesOperate.getInstance().WriteLongToPreferences(context,"downloadId",0);
            SharePreferencesOperate.getInstance().WriteStringToPreferences(context,"apkPath","");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context ) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity( intent);
    }
    static Activity activity;
    static File file;
    static String path;
    static DownloadManager manager;
    static ProgressDialog pBr;
}
