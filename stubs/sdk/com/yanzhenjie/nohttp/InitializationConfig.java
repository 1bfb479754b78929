// Stand-in for NoHttp (not served by any registry): the members cmskit calls, doing the HTTP work with OkHttp.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public class InitializationConfig {
    int connectTimeout = 10000;
    int readTimeout = 10000;
    DBCookieStore cookieStore;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final InitializationConfig config = new InitializationConfig();

        public Builder connectionTimeout(int ms) {
            config.connectTimeout = ms;
            return this;
        }

        public Builder readTimeout(int ms) {
            config.readTimeout = ms;
            return this;
        }

        /**
         * The store passed here is dropped, so no response is ever cached, unlike NoHttp, which
         * keeps responses in the given cache store.
         */
        public Builder cacheStore(DBCacheStore store) {
            return this;
        }

        public Builder cookieStore(DBCookieStore store) {
            config.cookieStore = store;
            return this;
        }

        public InitializationConfig build() {
            return config;
        }
    }
}
