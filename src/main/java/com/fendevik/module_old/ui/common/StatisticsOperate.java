/*
 * Sends usage analytics to remote endpoints and links the calls through shared preferences.
 * baseInfoStartRecord opens a session and stores the server's code as activityCode; the
 * page-behavior and event calls do nothing until that code exists, and baseInfoEndRecord closes
 * the session and clears the code. behaviorStartRecord saves the server's record id under the page
 * name plus _id, which behaviorEndRecord consumes and resets to -1. Every request runs
 * asynchronously, and only the two start calls read their responses.
 */
package com.fendevik.module_old.ui.common;

import android.content.Context;

import com.google.gson.Gson;
import com.fendevik.module_old.utils.DeviceUtil;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsOperate {

    private static StatisticsOperate instance;
    private Gson gson = new Gson();

    public static StatisticsOperate getInstance() {
        if (instance == null) {
            instance = new StatisticsOperate();
        }
        return instance;
    }

    /**
     * activityCode is written only when the response parses and errCode is 0; a JSON error or any
     * other code leaves the earlier value in place, and a network error is ignored.
     */
    public void baseInfoStartRecord(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appName", "RAYS现代编辑");
        params.put("mobileId", DeviceUtil.getInstance().getDeviceId(context));
        params.put("mobileModel", DeviceUtil.getInstance().getPhoneBrand());
        params.put("mobileOs", "android");
        params.put("appVersion", CurrentVersion.getVerName(context));
        params.put("osVersion", DeviceUtil.getInstance().getBuildVersion());
        OkHttpUtils.postString().url("https://api.example/analysisengine/v1.0/visitor/basicInfoStartRecord")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (0 == object.getInt("errCode")) {
                        String data = object.getString("data");
                        SharePreferencesOperate.getInstance().WriteStringToPreferences(context, "activityCode", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) { }
        });
    }

    public void baseInfoEndRecord(final Context context) {
        String activityCode = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "activityCode");
        // An empty code means no open session, so nothing is sent.
        if (activityCode.isEmpty()) {
            return;
        }
        // Cleared before the request goes out, so a second call sends nothing even if this request
        // later fails.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(context, "activityCode", "");
        Map<String, String> params = new HashMap<>();
        params.put("activityCode", activityCode);
        OkHttpUtils.postString().url("https://api.example/analysisengine/v1.0/visitor/loginOutRecord")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) { }
        });
    }

    /**
     * Needs an open session; the token header is read from the token preference at call time.
     */
    public void behaviorStartRecord(final Context context, String pageName, String pageRemark) {
        final String activityCode = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "activityCode");
        if (activityCode.isEmpty()) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("activityCode", activityCode);
        params.put("pageName", pageName);
        params.put("pageRemark", pageRemark);
        params.put("pageUrl", "");
        OkHttpUtils.postString().url("https://api.example/analysisengine/v1.0/visitor/startBehaviorRecord")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "token"))
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (0 == object.getInt("errCode")) {
                        // For pageName Home and a response with errCode 0 and data 57, stores 57
                        // under Home_id for behaviorEndRecord; a non-integer data value throws
                        // JSONException and nothing is stored.
                        int itemId = object.getInt("data");
                        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(context, params.get("pageName") + "_id", itemId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) { }
        });
    }

    public void behaviorEndRecord(final Context context, String pageName) {
        int itemId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(context, pageName + "_id");
        // -1 marks no open record for this page, so the call stops here.
        if (itemId == -1) {
            return;
        }
        // Reset before posting, so calling twice for the same page sends itemId only once; with
        // Home_id holding 57, the body carries itemId 57.
        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(context, pageName + "_id", -1);
        final Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        OkHttpUtils.postString().url("https://api.example/analysisengine/v1.0/visitor/endBehaviorRecord")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "token"))
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) { }
        });
    }

    /**
     * Builds the same fields as behaviorStartRecord but posts to the event endpoint without a
     * token and keeps no result.
     */
    public void eventRecord(final Context context, String pageName, String pageRemark) {
        String activityCode = SharePreferencesOperate.getInstance().ReadStringFromPreferences(context, "activityCode");
        if (activityCode.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("activityCode", activityCode);
        params.put("pageName", pageName);
        params.put("pageRemark", pageRemark);
        params.put("pageUrl", "");
        OkHttpUtils.postString().url("https://api.example/analysisengine/v1.0/visitor/startEventRecord")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * Posts a fixed lecturer-count event, with isReader 0 and isLecturer 1, and needs no session
     * or token.
     */
    public void liveEventStatisticsForLecturer() {
        Map<String, Object> params = new HashMap<>();
        params.put("eventId", "app_live_lecture_counts");
        params.put("eventLastTime", 0);
        params.put("isReader", 0);
        params.put("isLecturer", 1);
        OkHttpUtils.postString().url("https://api.example/dataplatform/v1.0/frontevent/trackEventInfo")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) { }
        });
    }


}
