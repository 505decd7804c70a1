// Stands in for MVPArms (com.jess.arms), which no registry serves: the interceptor that hands each
// exchange to the GlobalHttpHandler and logs it at the level the ConfigModule chose.
package com.jess.arms.http.log;

import android.util.Log;

import com.jess.arms.http.GlobalHttpHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private static final String TAG = "RequestInterceptor";
    /** Bodies the handler reads are capped at this many bytes. */
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        NONE, REQUEST, RESPONSE, ALL
    }

    private final GlobalHttpHandler handler;
    private final Level level;

    public RequestInterceptor(GlobalHttpHandler handler, Level level) {
        this.handler = handler;
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (handler != null) {
            request = handler.onHttpRequestBefore(chain, request);
        }
        if (level == Level.REQUEST || level == Level.ALL) {
            Log.d(TAG, "--> " + request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        String body = response.body() == null ? null : response.peekBody(MAX_BODY).string();
        if (level == Level.RESPONSE || level == Level.ALL) {
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + body);
        }
        return handler == null ? response : handler.onHttpResultResponse(body, chain, response);
    }
}
