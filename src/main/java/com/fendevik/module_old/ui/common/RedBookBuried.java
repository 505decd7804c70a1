/*
 * Reports weekly-task completions to a remote endpoint as fire-and-forget JSON posts that carry
 * the user's token header. Both methods send taskCode, and earningsBuried adds index; the
 * callbacks ignore both the response and any error, so callers get no result.
 */
package com.fendevik.module_old.ui.common;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class RedBookBuried {

    /**
     * Created lazily in getInstance; the post methods use gson directly, so they rely on that call
     * having run first.
     */
    private static Gson gson;
    private static RedBookBuried instance;

    public static RedBookBuried getInstance() {
        if (instance == null) {
            instance = new RedBookBuried();
        }
        if (gson == null) {
            gson = new Gson();
        }
        return instance;
    }

    /**
     * Posts a body such as {"taskCode":"T1"} asynchronously, and a failed request is dropped
     * silently.
     */
    public void CommonBuried(final String token, String taskCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskCode", taskCode);
        String json = gson.toJson(params);
        OkHttpUtils.postString().url("https://api.example/raystask/v1.0/weekTask/doWeektask")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) { }
        });
    }

    /**
     * For taskCode T1 and index 2, the body holds both taskCode T1 and index 2.
     */
    public void earningsBuried(final String token, String taskCode, int index) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskCode", taskCode);
        params.put("index", index);
        String json = gson.toJson(params);
        OkHttpUtils.postString().url("https://api.example/raystask/v1.0/weekTask/doWeektask")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) { }
        });
    }


}
