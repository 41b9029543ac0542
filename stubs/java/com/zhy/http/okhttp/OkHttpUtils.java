// Stand-in for com.zhy:okhttputils, which no registry serves: only the form POST that WelcomeActivity calls, on okhttp.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class OkHttpUtils {
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * Nested here, unlike the library's separate builder.PostFormBuilder with headers and files.
     */
    public static class PostFormBuilder {
        private String url;
        private Map<String, String> params;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, params);
        }
    }
}
