/*
 * Builds, once per process in onCreate, the Volley request queue and an ImageLoader that shares
 * it, and publishes the instance for static access. getInstance returns null until onCreate has
 * run.
 */
package dev.fenrovan.radioantiteroris.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: one Volley queue for every request of the screens, and one ImageLoader on it
 * for the article images. Where the system property radio.server is set (for example
 * http://127.0.0.1:8080), each request goes to that scheme and host with the same path and query.
 */
public class appKontrol extends Application {

    private static appKontrol mInstance;
    private RequestQueue antrian;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        antrian = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // Read on every request, so a change to radio.server takes effect from the next
                // request on. When it is unset, the URL is sent unchanged.
                String server = System.getProperty("radio.server");
                if (server == null) return originalUrl;
                Uri tujuan = Uri.parse(server);
                return Uri.parse(originalUrl).buildUpon().scheme(tujuan.getScheme())
                        .encodedAuthority(tujuan.getEncodedAuthority()).build().toString();
            }
        }));
        imageLoader = new ImageLoader(antrian, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps of any
            // size are kept, and the least recently used is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized appKontrol getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        antrian.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
