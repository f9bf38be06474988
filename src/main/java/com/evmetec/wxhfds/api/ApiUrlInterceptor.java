/*
 * Lets an endpoint pick another server through the url_name header: the header is always removed,
 * and for the one value the code matches, the scheme, host and port are swapped for those of a URL
 * held in a string resource while path and query stay.
 */
package com.evmetec.wxhfds.api;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();

        Request.Builder builder = request.newBuilder();
        // OkHttp gives an empty list when the header is absent, and only the first value is used.
        List<String> urlname = request.headers("url_name");
        if (urlname != null && urlname.size() > 0) {
            //如果有这个header，先将配置的header删除，因此header仅用作app和okhttp之间使用
            builder.removeHeader("url_name");

            //匹配获得新的BaseUrl
            HttpUrl newBaseUrl;
            String headerValue = urlname.get(0);
            if ("baidu".equals(headerValue)) {
                // The resource must hold a full parseable URL, since its scheme, host and port are
                // read right after.
                newBaseUrl = HttpUrl.parse(com.evmetec.wxhfds.base.BaseApplication.instance.getString(com.evmetec.wxhfds.R.string.baidu_base_url));
            } else {
                // Any other value rebuilds the same URL, so only the header removal takes effect.
                newBaseUrl = oldHttpUrl;
            }
            //重建新的HttpUrl，需要重新设置的url部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())//http协议如：http或者https
                    .host(newBaseUrl.host())//主机地址
                    .port(newBaseUrl.port())//端口
                    .build();

            return chain.proceed(builder.url(newFullUrl).build());
        }
        return chain.proceed(request);
    }
}
