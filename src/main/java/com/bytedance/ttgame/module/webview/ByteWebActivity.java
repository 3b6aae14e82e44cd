package com.bytedance.ttgame.module.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import app.main.ByteWebFragment;
import app.main.WebManager;

/**
 * The web page screen: shows ByteWebFragment with the intent's extras.
 */
public class ByteWebActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before the fragment is added; onDestroy unregisters in the same way.
    WebManager.getInstance().onScreenCreated(this);
    // After a restore the fragment manager has already brought the fragment back; replacing it
    // would lose its state.
    if (savedInstanceState == null) {
      // commitNow so the fragment exists before onCreate returns.
      getSupportFragmentManager().beginTransaction()
          .replace(android.R.id.content, ByteWebFragment.Companion.newInstance(getIntent().getExtras()))
          .commitNow();
    }
  }

  /** The file picker is started from this activity; its result goes on to the fragment. */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passed to every fragment, since the picker's result belongs to the fragment, not this
    // activity.
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistered before super.onDestroy, mirroring onScreenCreated in onCreate.
    WebManager.getInstance().onScreenDestroyed(this);
    super.onDestroy();
  }
}
