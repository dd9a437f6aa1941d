/*
 * Sends GET, HEAD and POST requests over HttpURLConnection, either synchronously (returning a
 * Response or throwing) or asynchronously on a shared pool of three threads with retries and a
 * Callback. Each async method wraps its synchronous twin in a loop that counts attempts against
 * request.retry and stops at the first call that returns. The synchronous methods copy the
 * request's timeouts and headers onto a new connection and record the status code and response
 * headers. For a 200 reply they read the body as UTF-8 text through toString, and they disconnect
 * any opened connection in a finally block. GET bodies are unzipped when the server marks them
 * gzip.
 */
package com.caltetro.sdk.http;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * http/https请求操作
 */
public class HttpClient {

    private static final String TAG = "HttpClient_";


    /**
     * Shared by every async call: exactly three worker threads and an unbounded queue, so a fourth
     * concurrent request waits rather than being rejected. The callbacks of get, head and the
     * Activity-less post run on these worker threads, not the UI thread.
     */
    public static ExecutorService executorService = new ThreadPoolExecutor(3, 3,
            0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Attempts are counted from 1, and the count is raised after each failed attempt; failure is
     * reported once it exceeds request.retry. With retry = 3, failures leave the count at 2, then
     * 3, then 4 > 3, so three attempts run in total, and a retry of 0 or 1 means a single attempt.
     * Because get(Request) throws on any non-200 status, such replies are retried like network
     * errors and reported with that exception.
     */
    public static void get(final Request request, final Callback callback) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int connTimes = 1;
                while (true) {
                    try {
                        Response response = get(request);
                        if (response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (IOException | IllegalArgumentException e) {
                        if (++connTimes > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        // Returns at once; the outcome arrives only through the callback, on a pool thread.
        executorService.execute(mRunnable);
    }

    /**
     * Throws IOException for a bad URL, a connection or read failure, or any status other than
     * 200, so a returned Response always has code 200 and a body string.
     */
    public static Response get(Request request) throws IOException {
        URL url;
        InputStream is = null;
        HttpURLConnection conn = null;

        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e) {
            // Wrapping the parse error as IOException lets the async wrapper count a malformed URL
            // as one more failed attempt.
            throw new IOException("Create Url object error! url=" + request.url);
        }

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            if (request.requestHeader != null) {
                Set<Map.Entry<String, String>> entrys = request.requestHeader.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    // If a header name or value is rejected, it is tried once more with
                    // surrounding whitespace trimmed; rejected again, it fails the request. A
                    // header that fails any other way is skipped silently.
                    try {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    } catch (IllegalArgumentException e) {
                        conn.setRequestProperty(entry.getKey().trim(), entry.getValue().trim());
                    } catch (Exception exception) {

                    }
                }
            }
            // getResponseCode sends the request and waits for the status, so every request header
            // must be set before this point.
            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            //headerInfo
            response.responseHeader = conn.getHeaderFields();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Compared case-sensitively with "gzip"; any other value, or a missing header,
                // leaves the stream undecoded.
                String ce = conn.getHeaderField("Content-Encoding");
                is = conn.getInputStream();
                if ("gzip".equals(ce)) {
                    is = new GZIPInputStream(is);
                }
                response.responseContent = toString(is);
            } else {
                // A non-200 reply leaves the body unread and becomes an exception once the finally
                // block has cleaned up.
                throw new IOException("Server Side is Error!");
            }
        } finally {
            // toString has usually closed the stream already; any error from closing again is
            // swallowed so it cannot replace the result or the exception in flight.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                // Runs on success and on every exception, so no connection outlives the call.
                conn.disconnect();
            }
        }
        return response;
    }


    /**
     * head(Request) does not throw on a non-200 status, so such a reply reaches onFailure at once.
     * Only I/O errors and rejected headers are retried.
     */
    public static void head(final Request request, final Callback callback) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int connTimes = 1;
                while (true) {
                    try {
                        Response response = head(request);
                        if (response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (IOException | IllegalArgumentException e) {
                        if (++connTimes > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(mRunnable);
    }

    /**
     * Unlike get, returns a Response for any status and throws only on a bad URL or an I/O
     * failure. No body is read, so responseContent stays unset. Caller headers are copied without
     * the trimming fallback, so a rejected header name or value throws IllegalArgumentException.
     */
    public static Response head(Request request) throws IOException {
        URL url;
        HttpURLConnection conn = null;
        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e) {
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // These two defaults are set before the caller's headers, so a caller entry with the
            // same name replaces them.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("Connection", "close");
            if (request.requestHeader != null) {
                Set<Map.Entry<String, String>> entrys = request.requestHeader.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }


    /**
     * Same attempt counting as get, but any Exception, runtime ones included, counts as a failed
     * attempt. post(Request, String) returns instead of throwing on a non-200 status, so such a
     * reply goes straight to onFailure without a retry.
     */
    public static void post(final Request request, final String content, final Callback callback) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int connTimes = 1;
                while (true) {
                    try {
                        Response response = post(request, content);
                        if (response.responseCode == HttpURLConnection.HTTP_OK) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (Exception e) {
                        if (++connTimes > request.retry) {
                            callback.onFailure(request, e);
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(mRunnable);
    }


    /**
     * Like the three-argument post, but logs each completed exchange and delivers the outcome on
     * the Activity's UI thread. If activity is null, the request still runs but no callback is
     * ever made. After the last failed attempt, the callback receives a fixed IOException rather
     * than the exception that was caught.
     */
    public static void post(final Activity activity, final Request request, final String content, final Callback callback) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int connTimes = 1;
                while (true) {
                    try {
                        final Response respose = post(request, content);
                        Log.d("htsd_http", request.url + "\n" + "请求头：" + request.requestHeader
                                + "\n" + "请求内容：" + content
                                + "\n" + "请求结果：" + respose.responseContent);
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // The status is checked on the UI thread; for a non-200 reply,
                                    // responseContent is null.
                                    if (respose.responseCode == HttpURLConnection.HTTP_OK) {
                                        callback.onResponse(respose);
                                    } else {
                                        callback.onFailure(request, new IOException("Server Side is Error!"));
                                    }
                                }
                            });
                        }
                        break;
                    } catch (Exception e) {
                        if (++connTimes > request.retry) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        callback.onFailure(request, new IOException("Server Side is Error!"));
                                    }
                                });
                            }
                            break;
                        }
                    }
                }
            }
        };
        executorService.execute(mRunnable);
    }


    /**
     * Returns a Response for any status; the body is read only for 200, so responseContent is null
     * otherwise. Throws on a bad URL, an I/O failure, a rejected header or a null content.
     */
    public static Response post(Request request, String content) throws Exception {
        URL url;
        HttpURLConnection conn = null;
        Response response;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e) {
            throw new IOException("Create Url object error! url=" + request.url);
        }
        OutputStream out = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(request.connTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // Set before the caller's headers, so a caller-supplied Content-Type overrides this
            // JSON default.
            conn.setRequestProperty("Content-Type", "application/json");
            if (request.requestHeader != null) {
                Set<Map.Entry<String, String>> entrys = request.requestHeader.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            out = conn.getOutputStream();
            // The body is always encoded as UTF-8, and the response is requested only after the
            // whole body has been written.
            out.write(content.getBytes("UTF-8"));
            int responseCode = conn.getResponseCode();
            response = new Response();
            response.responseCode = responseCode;
            response.responseHeader = conn.getHeaderFields();
            // Unlike get, the body is decoded as plain UTF-8 with no gzip handling.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                response.responseContent = toString(is);
                is.close();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * The body as sent, line breaks included. Closing the reader also closes the stream passed in.
     */
    private static String toString(InputStream in) throws IOException {
        // Decodes as UTF-8 regardless of any charset in the response headers, reading up to 1024
        // chars per call until end of stream. An empty body yields an empty string.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] buf = new char[1024];
        StringBuffer bufBody = new StringBuffer();
        int n;
        while ((n = bufReader.read(buf)) != -1) {
            bufBody.append(buf, 0, n);
        }
        bufReader.close();
        return bufBody.toString();
    }

    /**
     * 获得请求数据
     *
     * @param params        请求参数
     * @param requestEncode 编码
     */
    private static StringBuffer getRequestData(Map<String, String> params, String requestEncode) {
        StringBuffer stringBuffer = new StringBuffer();        // 存储封装好的请求体信息
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), requestEncode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    // 删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
}
