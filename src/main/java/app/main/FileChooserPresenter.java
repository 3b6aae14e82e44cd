/*
 * Keeps at most one waiting callback of each kind. Starting a pick first answers any waiting
 * callback with null, then stores the new one and launches an ACTION_GET_CONTENT chooser under
 * REQUEST_CODE. onActivityResult ignores other request codes; otherwise it gives the single
 * returned Uri, or null, to whichever callback waits, clearing it so each is answered once.
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * Opens the system picker from the screen's activity. The result comes back through the activity
 * and the fragment to onActivityResult, which answers the waiting callback (null when cancelled).
 */
public class FileChooserPresenter implements FileChooser {
  public static final int REQUEST_CODE = 0x2f1;

  private final FragmentActivity activity;
  private ValueCallback<Uri[]> filesCallback;
  private ValueCallback<Uri> fileCallback;

  public FileChooserPresenter(FragmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void chooseFile(ValueCallback<Uri[]> callback) {
    chooseFile(callback, "video/*", null);
  }

  @Override
  public void chooseFile(ValueCallback<Uri[]> callback, String acceptType, String capture) {
    // Answers a callback still waiting from an earlier pick with null, so that page input is
    // released before the new callback takes its place.
    answer(null, null);
    filesCallback = callback;
    pick(acceptType);
  }

  @Override
  public void openFile(ValueCallback<Uri> callback) {
    openFile(callback, "video/*", null);
  }

  @Override
  public void openFile(ValueCallback<Uri> callback, String acceptType, String capture) {
    answer(null, null);
    fileCallback = callback;
    pick(acceptType);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_CODE) {
      return;
    }
    // Only the single data Uri is read; cancel, failure or missing data give null.
    Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    answer(uri == null ? null : new Uri[]{uri}, uri);
  }

  private void pick(String acceptType) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // A null or empty accept type falls back to any type.
    intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
    try {
      activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    } catch (Exception e) {
      // If the chooser cannot be started, the callback just stored gets null at once.
      answer(null, null);
    }
  }

  private void answer(Uri[] uris, Uri uri) {
    if (filesCallback != null) {
      filesCallback.onReceiveValue(uris);
      // Cleared right after the call, so a later result or a new pick cannot answer the same
      // callback again.
      filesCallback = null;
    }
    if (fileCallback != null) {
      fileCallback.onReceiveValue(uri);
      fileCallback = null;
    }
  }
}
