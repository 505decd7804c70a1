// Stands in for okhttputils (com.zhy.http.okhttp), which no registry serves: a GET whose params go
// into the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private HttpUrl.Builder query;

    private HttpUrl.Builder query() {
        if (query == null) {
            // A URL ending in "?" (the params follow) has an empty query, not a first empty param.
            HttpUrl parsed = HttpUrl.get(url);
            query = parsed.newBuilder();
            if ("".equals(parsed.query())) query.query(null);
        }
        return query;
    }

    public GetBuilder addParams(String key, String val) {
        query().addQueryParameter(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(request.url(query().build()).tag(tag).get().build());
    }
}
