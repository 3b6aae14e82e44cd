package app.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Picks files for a page's file input. The callback is always answered, with null on cancel.
 */
public interface FileChooser {
  /** A video. */
  void chooseFile(ValueCallback<Uri[]> callback);

  /**
   * acceptType filters by MIME type; an empty one lets any file be picked.
   */
  void chooseFile(ValueCallback<Uri[]> callback, String acceptType, String capture);

  /** A video. */
  void openFile(ValueCallback<Uri> callback);

  void openFile(ValueCallback<Uri> callback, String acceptType, String capture);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
