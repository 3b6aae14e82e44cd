package app.main;

import android.content.Intent;

/** Receives the activity result of a channel's share. */
public interface ActivityResultHandler {
    /**
     * requestCode and resultCode arrive as the activity received them.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
