/*
 * Stand-in for xUtils3's RequestParams (see org.xutils.x): uri, query and body parameters,
 * headers and the file a download is saved to. For GET every parameter goes in the query; for
 * POST addParameter goes in the form-encoded body.
 */
package org.xutils.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private String uri;
    private String saveFilePath;
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void addParameter(String name, Object value) {
        bodyParams.put(name, value == null ? "" : String.valueOf(value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value == null ? "" : value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The form-encoded body of a POST. */
    public String getBodyContent() {
        return encode(bodyParams);
    }

    /** The full address: for GET the body parameters join the query. */
    String buildUrl(boolean isGet) {
        Map<String, String> query = new LinkedHashMap<>(queryParams);
        if (isGet) {
            query.putAll(bodyParams);
        }
        String q = encode(query);
        if (q.isEmpty()) {
            return uri;
        }
        return uri + (uri.contains("?") ? "&" : "?") + q;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
