/*
 * Starts the SDK from a game activity under Robolectric and prints the init outcome instead of
 * asserting on it. GameActivity's onCreate calls SdkCoreData.init, and either callback prints its
 * result and sets answered. The test polls the main looper until that flag is set or the time
 * limit runs out.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): a game's Application and Activity start the SDK and print what the
 * init callback returns. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartExample.GameApplication.class)
public class StartExample {

    public static class GameApplication extends Application {
    }

    public static class GameActivity extends Activity {
        /**
         * Volatile, so the polling loop in run sees a write made on whichever thread runs the
         * callback.
         */
        volatile boolean answered;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SdkConfig config = new SdkConfig("1234", "google_play", 20);
            SdkCoreData.getInstance().init(this, config, new ICallback<SdkEngineCallback>() {
                @Override
                public void onSuccess(SdkEngineCallback result) {
                    System.out.println("SDK init onSuccess: code=" + result.code + " device id=" + result.did);
                    answered = true;
                }

                @Override
                public void onFailed(SdkEngineCallback result) {
                    System.out.println("SDK init onFailed: " + result);
                    answered = true;
                }
            });
        }
    }

    @Test
    public void run() throws InterruptedException {
        // setup() takes the activity through onCreate, which starts init.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The loop runs at most 500 passes of a 10 ms sleep, about 5 s in all. Each pass idles the
        // main looper so callbacks posted there can run.
        for (int i = 0; i < 500 && !activity.answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!activity.answered) {
            System.out.println("SDK init: no answer within 5 s");
        }
    }
}
