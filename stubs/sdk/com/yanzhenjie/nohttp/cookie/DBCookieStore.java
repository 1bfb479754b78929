// Stand-in for NoHttp (not served by any registry): the members cmskit calls. Cookies are kept in memory
// for the process, per host, when enabled.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieJar {
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();
    private boolean enable = true;

    /**
     * The Context goes unused and no database is opened, whereas NoHttp's DBCookieStore uses the
     * Context to keep cookies in a database.
     */
    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        if (!enable) return;
        Map<String, Cookie> host = cookies.get(url.host());
        if (host == null) cookies.put(url.host(), host = new HashMap<>());
        for (Cookie c : list) host.put(c.name(), c);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        Map<String, Cookie> host = cookies.get(url.host());
        if (!enable || host == null) return out;
        for (Cookie c : host.values()) {
            if (c.expiresAt() > System.currentTimeMillis() && c.matches(url)) out.add(c);
        }
        return out;
    }
}
