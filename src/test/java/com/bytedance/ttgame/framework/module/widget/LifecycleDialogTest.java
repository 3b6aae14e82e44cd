/*
 * Checks that LifecycleDialog starts an animation on its anim view when shown, closes once its
 * activity is destroyed, and stays hidden if asked to show after that.
 */
package com.bytedance.ttgame.framework.module.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDialogTest {

    @Test
    public void showsAnimatedAndClosesWhenTheActivityFinishes() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        LifecycleDialog dialog = new LifecycleDialog(activity);
        View content = new View(activity);
        dialog.setContentView(content);
        // The content view is also the anim view, so the animation check below is made on the view
        // that is actually shown.
        dialog.setAnimView(content);
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(content.getAnimation());

        activity.finish();
        // finish() comes before the pause, stop and destroy steps, and by the end the dialog is
        // expected to be closed and marked destroyed.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertTrue(dialog.isDestroyed());
        // Once the dialog is destroyed, a further showDialog call leaves it hidden.
        dialog.showDialog();
        assertFalse(dialog.isShowing());
    }
}
