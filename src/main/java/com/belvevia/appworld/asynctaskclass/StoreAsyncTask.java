package com.belvevia.appworld.asynctaskclass;

import android.content.Context;
import android.os.AsyncTask;

import com.belvevia.appworld.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * What the store tasks share: requests to the store named by the store_url setting, its REST API
 * under REST and its account and order web service under WEB_SERVICE. A task whose request or
 * answer fails hands its delegate null.
 */
public abstract class StoreAsyncTask<T> extends AsyncTask<String, Void, T> {

    static final String REST = "/wp-json/wc/v2/";
    static final String WEB_SERVICE = "/webservice/";

    final Context context;

    StoreAsyncTask(Context context) {
        this.context = context;
    }

    /**
     * The task's request and the parsing of its answer; runs on the background thread.
     */
    abstract T call(String... params) throws Exception;

    @Override
    protected T doInBackground(String... params) {
        try {
            return call(params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    String url(String path) {
        return context.getString(R.string.store_url) + path;
    }

    String get(String path) throws IOException {
        return send(url(path), null, null);
    }

    /**
     * Posts names[i]=values[i] as a form to the web service; a null value is sent empty.
     */
    String post(String service, String[] names, String... values) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String value = values[i] == null ? "" : values[i];
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(names[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return send(url(WEB_SERVICE + service), "application/x-www-form-urlencoded", body.toString());
    }

    /**
     * A GET when body is null, else a POST of body; only a 2xx answer counts.
     */
    public static String send(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
