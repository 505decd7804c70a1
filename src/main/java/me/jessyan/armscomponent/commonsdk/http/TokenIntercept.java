/*
 * Adds a "token" header, read from shared preferences under the key "token", to every outgoing
 * OkHttp request, and for POST requests also adds a JSON Content-Type header before passing the
 * request down the chain.
 */
package me.jessyan.armscomponent.commonsdk.http;

import android.text.TextUtils;

import java.io.IOException;

import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenIntercept implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token= SharePreferencesOperate.getInstance().ReadStringFromPreferences(Constant.context,"token");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(Constant.context,"token",token);
        Request request=null;

        // A missing or empty stored token still produces a token header with an empty value, so
        // the header is present on every request.
        if (!TextUtils.isEmpty(token)){
            request = chain.request().newBuilder()
                    .addHeader("token", token)
                    .build();
        }else {
            request = chain.request().newBuilder()
                    .addHeader("token", "")
                    .build();
        }
        // The method check is an exact, case-sensitive match. addHeader appends rather than
        // replaces, so a Content-Type already on the request stays alongside this one.
        if ("POST".equals(request.method())){

            request = request.newBuilder()
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .build();
        }
        return chain.proceed(request);
    }
}
