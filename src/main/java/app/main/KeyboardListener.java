/*
 * Receives the soft keyboard going up or down, as KeyboardWatcher reports it.
 */
package app.main;

public interface KeyboardListener {
  void onKeyboardUp();

  void onKeyboardDown();
}
