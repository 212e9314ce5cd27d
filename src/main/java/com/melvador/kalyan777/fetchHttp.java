/*
 * HTTP calls to the app's API over OkHttp. The base URL is the system property "api.base.url"
 * (read at each call) and the path is appended to it. Cookies from replies are kept in the
 * SharedPreferences file "MMAPPSCookies", so they outlive a restart, and are sent by post, postForm
 * and get; postNoCookie neither sends nor keeps them. Every reply that arrives, whatever its HTTP
 * code, goes to onSuccess with its body; onError gets the message when no reply arrives. Both run
 * on OkHttp's thread.
 */
package com.melvador.kalyan777;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class fetchHttp {

    public interface HttpCallback {
        void onSuccess(String response);

        void onError(String error);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(new StoredCookies())
            .build();

    private static final OkHttpClient noCookieClient = client.newBuilder()
            .cookieJar(CookieJar.NO_COOKIES)
            .build();

    private static String url(String path) {
        return System.getProperty("api.base.url", "https://www.app.example/api/native") + path;
    }

    public static void post(String path, String json, HttpCallback callback) {
        send(client, new Request.Builder().url(url(path)).post(RequestBody.create(json, JSON)).build(), callback);
    }

    public static void postNoCookie(String path, String json, HttpCallback callback) {
        send(noCookieClient, new Request.Builder().url(url(path)).post(RequestBody.create(json, JSON)).build(), callback);
    }

    public static void postForm(String path, Map<String, String> form, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue());
        }
        send(client, new Request.Builder().url(url(path)).post(body.build()).build(), callback);
    }

    public static void get(String path, HttpCallback callback) {
        send(client, new Request.Builder().url(url(path)).build(), callback);
    }

    private static void send(OkHttpClient httpClient, Request request, HttpCallback callback) {
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody.string();
                } catch (IOException e) {
                    callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }

    /**
     * Each cookie is stored under its name, domain and path as the URL it came from and its
     * Set-Cookie text, so it can be parsed back exactly as it was received.
     */
    private static class StoredCookies implements CookieJar {
        private static SharedPreferences prefs() {
            return AppContext.Companion.getContext().getSharedPreferences("MMAPPSCookies", Context.MODE_PRIVATE);
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = prefs().edit();
            for (Cookie cookie : cookies) {
                String key = cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
                if (cookie.expiresAt() <= System.currentTimeMillis()) {
                    editor.remove(key);
                } else {
                    editor.putString(key, url + "\n" + cookie);
                }
            }
            editor.apply();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Object stored : prefs().getAll().values()) {
                String[] parts = String.valueOf(stored).split("\n", 2);
                Cookie cookie = Cookie.parse(HttpUrl.get(parts[0]), parts[1]);
                if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }
    }
}
