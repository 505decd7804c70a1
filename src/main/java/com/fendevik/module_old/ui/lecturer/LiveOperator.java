/*
 * Sends live-course actions to the server: starting or ending a live, mute settings, an uploaded
 * record and a weekly-task report, plus a query for the online student count. Each method builds a
 * GET or a JSON POST carrying the token header and runs it asynchronously through OkHttpUtils.
 * Only getCurrentOnlineNum uses the reply, writing it into the given TextView; the others ignore
 * both responses and errors. startOrEndLive also sends the weekly-task report when its URL is the
 * start or end endpoint.
 */
package com.fendevik.module_old.ui.lecturer;

import android.text.Html;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOperator {
    /**
     * Shared by startOrEndLive and uploadAppLiveRed; the two speak methods build their own Gson.
     */
    private Gson gson = new Gson();
    /**
     * Task codes that uploadAppLiveRed sends as taskCode.
     */
    public static final String TYPE_STARTLIVE = "START_LIVEAPP";
    public static final String TYPE_ENDLIVE = "END_LIVEAPP";
    public static final String TYPE_SPEAK = "SPEAK_LIVEAPP";
    public static LiveOperator instance;


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static LiveOperator getInstance() {
        if (instance == null) {
            instance = new LiveOperator();
        }
        return instance;
    }

    /**
     * The URL picks the task code by exact string match, so only the two known endpoints also
     * report a weekly task. Any URL still gets the POST with the body {"id": courseId}.
     */
    public void startOrEndLive(String url, String token, int courseId) {
        if ("https://api.example/liveapp/v1.0/course/startLive".equals(url)) {
            uploadAppLiveRed(token, LiveOperator.TYPE_STARTLIVE, courseId);
        } else if (url.equals("https://api.example/liveapp/v1.0/course/endLive")) {
            uploadAppLiveRed(token, LiveOperator.TYPE_ENDLIVE, courseId);
        }
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("id", courseId);
        if (gson==null){
            gson=new Gson();
        }
        OkHttpUtils.postString().url(url).addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(gson.toJson(bodyMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * GETs the online count for the course and, when errCode is 0, shows it after a grey 当前学员：
     * label; data 12 gives that label followed by 12. A missing errCode or data key raises
     * JSONException, which is only printed.
     */
    public void getCurrentOnlineNum(int id, String token, final TextView textView) {
        OkHttpUtils.get().url("https://api.example/liveapp/v1.0/course/getOnlineUserNum?courseId=" + id)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int errorCode = object.getInt("errCode");
                                if (errorCode == 0) {
                                    Integer studentNum = object.getInt("data");
                                    if (studentNum != null) {
                                        textView.setText(Html.fromHtml("<font color=\"#333333\">当前学员：</font>" + studentNum));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Posts record unchanged as the JSON body, so the caller must pass already serialised JSON.
     */
    public void uploadLiveRecord(String token, String record) {
        OkHttpUtils.postString().url("https://api.example/liveapp/v1.0/course/uploadRecord")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(record)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Posts courseId and the flag to the setShutup endpoint, with a body such as
     * {"courseId":7,"isOpen":1}.
     */
    public void uploadLiveSpeakRecord(String token, int courseId, int isBanned) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("courseId", courseId);
        // isBanned is sent under the key "isOpen".
        hashMap.put("isOpen", isBanned);
        OkHttpUtils.postString().url("https://api.example/liveapp/v1.0/course/setShutup")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(new Gson().toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Posts courseId and openId, the latter under the key wechatUserId, to the updateBannerState
     * endpoint.
     */
    public void uploadPersonSpeakRecord(String token, int courseId, String openId) {
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put("courseId", courseId);
        hashmap.put("wechatUserId", openId);
        OkHttpUtils.postString().url("https://api.example/liveapp/v1.0/trade/updateBannerState")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(new Gson().toJson(hashmap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Reports a weekly task as taskCode and courseId, where type is one of the TYPE_ constants;
     * starting course 7 sends START_LIVEAPP with courseId 7.
     */
    public void uploadAppLiveRed(String token, String type, int courseId) {
        Map<String, Object> taskMap = new HashMap<String, Object>();
        taskMap.put("taskCode", type);
        taskMap.put("courseId", courseId);
        String params = gson.toJson(taskMap);
        OkHttpUtils.postString().url("https://api.example/liveapp/v1.0/course/doWeekTaskForApp")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }
}
