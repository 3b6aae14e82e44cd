/*
 * Sends a named event with category, label, values and source, plus optional extra JSON and an
 * optional listener told of success or failure.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * 事件发送接口
 */
public interface EventSender {
    void send(@NonNull String eventName, @NonNull String category, @NonNull String label, @NonNull List<String> values, @NonNull String source, @Nullable JSONObject extra, @Nullable ResultListener listener);
}
