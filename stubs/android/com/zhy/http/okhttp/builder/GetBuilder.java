// Stands in for okhttputils (com.zhy.http.okhttp), which no registry serves: a GET whose params go
// into the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.HttpUrl;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private HttpUrl.Builder query;

    private HttpUrl.Builder query() {
        if (query == null) {
            // A url ending in "?" has an empty query: the params start it, without a leading "&".
            query = HttpUrl.get(url).newBuilder();
            if ("".equals(HttpUrl.get(url).encodedQuery())) query.encodedQuery(null);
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
