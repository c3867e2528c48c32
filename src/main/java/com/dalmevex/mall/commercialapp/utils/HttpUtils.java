package com.dalmevex.mall.commercialapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.business.ParamsUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP calls for the BaseListener path; call them on a worker thread. Each returns the
 * reply body, or "" when there is no usable reply (I/O error or an HTTP status other than 200).
 */
public class HttpUtils {
    private static final int TIME_OUT = 10 * 1000;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * A connection to strUrl with the timeouts set; a POST also writes a body.
     */
    private static HttpURLConnection open(String strUrl, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        conn.setConnectTimeout(TIME_OUT);
        conn.setReadTimeout(TIME_OUT);
        conn.setDoInput(true);
        conn.setDoOutput("POST".equals(method));
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        return conn;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetWorkOnling() {
        ConnectivityManager manager = (ConnectivityManager) NurseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Form POST (application/x-www-form-urlencoded) of the params.
     */
    public static String submitPostData(String strUrl, ParamsUtils params, String encode) {
        byte[] data = params.getRequestData(encode);
        HttpURLConnection conn = null;
        try {
            conn = open(strUrl, "POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            return readResponse(conn, encode);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET with the params as query string.
     */
    public static String doGet(String strUrl, ParamsUtils params, String encode) {
        HttpURLConnection conn = null;
        try {
            String query = new String(params.getRequestData(encode), encode);
            if (query.length() > 0) {
                strUrl += (strUrl.contains("?") ? "&" : "?") + query;
            }
            conn = open(strUrl, "GET");
            return readResponse(conn, encode);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * multipart/form-data POST: one text part per param, then one file part per map entry, named
     * by its key. files may be null.
     */
    public static String post(String strUrl, ParamsUtils params, Map<String, File> files) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = open(strUrl, "POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> file : files.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(file.getKey())
                            .append("\"; filename=\"").append(file.getValue().getName()).append("\"").append(LINE_END);
                    sb.append("Content-Type: application/octet-stream").append(LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                    InputStream is = new FileInputStream(file.getValue());
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();
            return readResponse(conn, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readResponse(HttpURLConnection conn, String encode) throws IOException {
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return "";
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return new String(bytes.toByteArray(), encode);
        } finally {
            in.close();
        }
    }
}
