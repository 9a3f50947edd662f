// Stand-in for the image loader: loads file:, content: and http(s): images, into an ImageView off the main thread or at once.
package b.c.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import app.image.aware.ImageAwareBase;
import b.c.a.b.j.e;
import b.c.a.b.j.h;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {

    private static final String TAG = "ImageLoader";

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    /** The last uri asked for each view, so a recycled row shows only its latest image. */
    private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<>());
    /** For content: uris and the screen size. */
    private final Context context;

    public d(Context context) {
        this.context = context;
    }

    /** Loads the image in the background and then shows it in the view; a null or empty uri changes nothing. */
    public void a(String uri, ImageView view) {
        if (uri == null || uri.isEmpty() || view == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        requested.put(view, uri);
        executor.execute(() -> {
            Bitmap bitmap = load(uri, width, height, h.b);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (requested.remove(view, uri) && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    /** Loads the image now, bounded by the screen size; null when it cannot be loaded. */
    public Bitmap a(String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ImageAwareBase target = new ImageAwareBase(uri, new e(metrics.widthPixels, metrics.heightPixels), h.a);
        Bitmap bitmap = load(uri, target.getWidth(), target.getHeight(), target.getScaleType());
        if (bitmap != null) {
            target.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    private Bitmap load(String uri, int width, int height, h scaleType) {
        try {
            byte[] bytes = read(uri);
            if (bytes == null) {
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            int sample = 1;
            if (bounds.outWidth > 0 && bounds.outHeight > 0 && width > 0 && height > 0) {
                if (scaleType == h.a) {
                    while (bounds.outWidth / sample > width || bounds.outHeight / sample > height) {
                        sample *= 2;
                    }
                } else {
                    while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                        sample *= 2;
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException | RuntimeException | OutOfMemoryError ex) {
            Log.w(TAG, "Cannot load " + uri, ex);
            return null;
        }
    }

    private byte[] read(String uri) throws IOException {
        String scheme = uri.contains(":") ? uri.substring(0, uri.indexOf(':')).toLowerCase(Locale.ROOT) : "";
        InputStream in;
        HttpURLConnection connection = null;
        switch (scheme) {
            case "file":
                in = new FileInputStream(new File(Uri.parse(uri).getPath()));
                break;
            case "content":
                in = context.getContentResolver().openInputStream(Uri.parse(uri));
                break;
            case "http":
            case "https":
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(20000);
                in = connection.getInputStream();
                break;
            default:
                return null;
        }
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
