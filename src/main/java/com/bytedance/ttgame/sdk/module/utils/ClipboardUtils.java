/*
 * Static helpers over the system clipboard service; INSTANCE holds no state. A write replaces the
 * primary clip with plain text, and a read returns the first item as text.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Clipboard access shared by the share/token dialogs (static call) and the JS bridge (INSTANCE). */
public final class ClipboardUtils {

  public static final ClipboardUtils INSTANCE = new ClipboardUtils();

  private ClipboardUtils() {
  }

  public static boolean setText(Context context, String label, String text) {
    // Returns false instead of throwing when there is no context or no clipboard service.
    if (context == null) {
      return false;
    }
    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    if (cm == null) {
      return false;
    }
    cm.setPrimaryClip(ClipData.newPlainText(label, text));
    return true;
  }

  public static String getText(Context context) {
    ClipboardManager cm = context == null ? null
        : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // Returns null, not an empty string, when there is no context, no service, no clip, or a clip
    // with no items.
    if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
      return null;
    }
    // coerceToText also turns a URI or intent item into text, so clips that are not plain text
    // still give a string.
    CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
    return text == null ? null : text.toString();
  }
}
