/*
 * Opens a full-screen dialog over the calling activity with a ViewPager that holds one zoomable
 * viewer per entry in the page's images array. The pager builds each page when it asks for it and
 * starts loading its image at once. URLs that are not HTTP are decoded straight from their URI.
 * HTTP URLs are downloaded on one shared background thread into the cache directory under a
 * progress ring, then handed to the viewer on the UI thread. The bridge call replies as soon as
 * the dialog is shown, before any image has loaded.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.touchtileimageview.TouchTileImageView;
import com.bytedance.ttgame.module.gallery.widget.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page's {@code gallery {images: [url...], index}}: a full-screen pager of zoomable image
 * viewers; a tap or a pull-down closes it. Replies {code: 1}.
 */
public class GalleryBridgeModule extends GalleryBridge {
  /**
   * A single thread, so downloads run one after another in the order the pages are created.
   */
  private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
  /** One client for every image, so its connection pool and threads are shared. */
  private static final OkHttpClient HTTP = new OkHttpClient();

  @Override
  public BridgeResponse gallery(BridgeCallback callback, JSONObject params) {
    final Activity activity = callback.getActivity();
    JSONArray images = params.optJSONArray("images");
    if (activity == null) {
      return BridgeResponse.FACTORY.error("context is null", null);
    }
    // An absent or empty array is refused, so the pager always has at least one page and the index
    // clamp below stays in range.
    if (images == null || images.length() == 0) {
      return BridgeResponse.FACTORY.error("no images", null);
    }
    final List<String> urls = new ArrayList<>();
    for (int i = 0; i < images.length(); i++) {
      // optString turns each entry into text instead of throwing, so every entry becomes a page,
      // even one that holds no usable URL.
      urls.add(images.optString(i));
    }
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    ViewPager pager = new ViewPager(activity);
    pager.setBackgroundColor(Color.BLACK);
    pager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return urls.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a view matches only
        // its own page.
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(activity);
        TouchTileImageView viewer = new TouchTileImageView(activity);
        viewer.setPullDownToDismissStyle(PullDownToDismissStyle.Transition);
        // Each viewer gets its own Closer, but they all hold the same dialog, so any page can
        // close the whole gallery.
        viewer.callback = new Closer(dialog);
        page.addView(viewer);
        container.addView(page);
        // The viewer is added to page before load runs, because load adds its progress ring to the
        // viewer's parent.
        load(viewer, urls.get(position));
        return page;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not kept: a page scrolled far enough away is removed, and coming back builds a
        // new viewer and downloads a web URL again.
        container.removeView((View) object);
      }
    });
    // The requested index is clamped into 0..size-1, so index 7 with 3 URLs shows the third page,
    // and a missing index reads as 0.
    pager.setCurrentItem(Math.max(0, Math.min(params.optInt("index"), urls.size() - 1)));
    dialog.setContentView(pager);
    dialog.show();
    JSONObject result = new JSONObject();
    JsonUtils.put(result, "code", 1);
    return BridgeResponse.FACTORY.success(result, "success");
  }

  /**
   * Local images are shown as they are; web images are fetched into the cache first, under a
   * progress ring. A file that is no image is not shown.
   */
  private static void load(final TouchTileImageView viewer, final String url) {
    // Anything UrlUtils does not take as an HTTP URL is opened through the content resolver right
    // away, on the calling thread.
    if (!UrlUtils.isHttpUrl(url)) {
      show(viewer, Uri.parse(url));
      return;
    }
    final CircularProgressBar ring = new CircularProgressBar(viewer.getContext());
    // 48 dp in pixels, so at density 3.0 the ring is 144 px square, centred in the page.
    int size = (int) (48 * viewer.getResources().getDisplayMetrics().density);
    ((ViewGroup) viewer.getParent()).addView(ring, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    LOADER.execute(new Runnable() {
      @Override
      public void run() {
        // The cache name is the hex of the URL's hashCode, so each load of the same URL writes the
        // same file again.
        final File file = new File(viewer.getContext().getCacheDir(), "gallery_" + Integer.toHexString(url.hashCode()));
        boolean loaded = false;
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute();
             InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
          // contentLength is -1 when the server sends no length, and progress then stays at 0
          // until the ring is removed.
          final long length = response.body().contentLength();
          byte[] buf = new byte[8192];
          long read = 0;
          for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            read += n;
            // With a length of 20000, the ring shows about 0.41 after the first 8192-byte chunk.
            final float progress = length > 0 ? (float) read / length : 0;
            // The ring is a view, so each progress value is posted to the UI thread instead of
            // being set from the loader thread.
            ring.post(new Runnable() {
              @Override
              public void run() {
                ring.setProgress(progress);
              }
            });
          }
          // Reached only when the whole body was copied without an exception; any failure leaves
          // loaded false.
          loaded = true;
        } catch (Exception e) {
          Logs.INSTANCE.e("gsdk_gallery", "load " + url + ": " + e);
        }
        final boolean show = loaded;
        // On the UI thread the ring is removed whether or not the download succeeded, and only a
        // full download is shown.
        viewer.post(new Runnable() {
          @Override
          public void run() {
            ((ViewGroup) ring.getParent()).removeView(ring);
            if (show) {
              show(viewer, Uri.fromFile(file));
            }
          }
        });
      }
    });
  }

  /** Gives the viewer the image's size (bounds only), then the image. */
  private static void show(TouchTileImageView viewer, Uri uri) {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    // A bounds-only decode reads just the header, so the width and height are known without
    // allocating the bitmap.
    bounds.inJustDecodeBounds = true;
    try (InputStream in = viewer.getContext().getContentResolver().openInputStream(uri)) {
      BitmapFactory.decodeStream(in, null, bounds);
    } catch (Exception e) {
      Logs.INSTANCE.e("gsdk_gallery", "size " + uri + ": " + e);
    }
    // A failed open, or a stream that is no image, leaves non-positive sizes, and then the viewer
    // gets nothing.
    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
      viewer.setImageSize(bounds.outWidth, bounds.outHeight);
      viewer.setImageFile(uri);
    }
  }

  /**
   * Turns the viewer's gestures into closing the dialog: a click and a completed pull-down both
   * dismiss it, while scale, long click and alpha changes are ignored.
   */
  private static class Closer implements ScaleListener {
    private final Dialog dialog;

    Closer(Dialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onScaleChanged(float progress) {
    }

    @Override
    public void onClick() {
      dialog.dismiss();
    }

    @Override
    public void onLongClick() {
    }

    @Override
    public boolean onDismiss() {
      dialog.dismiss();
      return true;
    }

    @Override
    public void onAlphaChanged(float alpha) {
    }
  }
}
