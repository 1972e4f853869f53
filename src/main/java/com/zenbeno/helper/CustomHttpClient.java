package com.zenbeno.helper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The calls to the hotel's KYC service. Each returns the response body, whatever the HTTP status,
 * or null when no answer came. When the system property kyc.server is set (for example
 * http://127.0.0.1:8086), it takes the place of the scheme and host of every URL.
 */
public class CustomHttpClient {

    private static final int TIMEOUT_MS = 30000;

    public static String getResponseSimple(String url) {
        return execute("GET", url, null, null);
    }

    public static String executeSimplePost(String url, String json) {
        return execute("POST", url, json, null);
    }

    public static String executeSimplePostURL(String url) {
        return execute("POST", url, null, null);
    }

    /**
     * The bearer is the registration token that ends the URL, the only token the app holds.
     */
    public static String executeBearerPut(String url, String json) {
        return execute("PUT", url, json, url.substring(url.lastIndexOf('/') + 1));
    }

    static String resolve(String url) {
        String server = System.getProperty("kyc.server");
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server.trim().replaceAll("/+$", "") + uri.getRawPath()
                + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }

    private static String execute(String method, String url, String json, String bearer) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (bearer != null) {
                connection.setRequestProperty("Authorization", "Bearer " + bearer);
            }
            if (json != null || "POST".equals(method)) {
                byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
