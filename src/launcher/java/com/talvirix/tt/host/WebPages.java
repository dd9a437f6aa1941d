package com.talvirix.tt.host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for a WebView's page engine, which Robolectric leaves out (its WebView only records
 * loadUrl): loads the page the app asked for, with the app's extra headers, and tells the app's
 * WebViewClient what a WebView would: the page finished, the page could not be reached
 * (onReceivedError), or the page goes on to another address (a redirect or a refresh), which the
 * client may take over (shouldOverrideUrlLoading, e.g. a payment app's scheme). Scripts don't run;
 * for a local asset page given an http(s) address as its query the host does what the app's
 * web/alipay.html script does with it: the page goes there. Any other page stays as it is, and
 * "web <url>" sends it on.
 */
final class WebPages {
    private static final Pattern REFRESH = Pattern.compile(
            "http-equiv=\"refresh\"\\s+content=\"\\d+;\\s*url=([^\"]+)\"", Pattern.CASE_INSENSITIVE);

    private WebPages() {
    }

    /** The page goes to url, as a link, redirect or script would send it. */
    static void go(WebView view, String url, PrintStream out) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        out.println("[page] goes to " + url);
        if (client != null && client.shouldOverrideUrlLoading(view, url)) {
            return;
        }
        view.loadUrl(url);
        load(view, out);
    }

    /** Loads the page last asked for. */
    static void load(WebView view, PrintStream out) {
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (url == null) {
            return;
        }
        if (url.startsWith("file:///android_asset/")) {
            int q = url.indexOf('?');
            String query = q < 0 ? "" : decode(url.substring(q + 1));
            out.println("[page] " + (q < 0 ? url : url.substring(0, q) + " with " + query));
            if (client != null) {
                client.onPageFinished(view, url);
            }
            if (query.matches("(?i)https?://\\S+")) {
                go(view, query, out);
            }
            return;
        }
        String next;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(3000);
            Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    con.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            out.println("[page] " + code + " " + body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            next = con.getHeaderField("Location");
            Matcher m = REFRESH.matcher(body);
            if (next == null && m.find()) {
                next = m.group(1).replace("&amp;", "&");
            }
        } catch (IOException e) {
            out.println("[page] error " + e);
            if (client != null) {
                client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            return;
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
        if (next != null) {
            go(view, next, out);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
