package com.talvitec.zlqhzxpt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvitec.zlqhzxpt.activity.SplashActivity;
import com.talvitec.zlqhzxpt.network.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): Robolectric hosts the launcher SplashActivity as a device would.
 * The host lets replies and timers arrive, starts each activity the app starts, and saves every
 * screen it shows (with its dialog) as target/start/NN-Screen.png. Like a user it taps 同意 on the
 * risk notice. Run against the stand-in given by zhl.host (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun extends AppTestCase {
    private final File dir = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        dir.mkdirs();
        System.out.println("host: " + HttpManager.host);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        boolean tapped = false;
        while (true) {
            Intent next = run(5000);
            if (!tapped) {
                snap(screen.get());
            }
            tapped = false;
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen.pause().stop();
                if (screen.get().isFinishing()) {
                    screen.destroy();
                }
                screen = Robolectric.buildActivity(type, next).setup();
            } else {
                // the user agrees to the notice, if one is showing
                Dialog dialog = ShadowDialog.getLatestDialog();
                View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.mConfirm) : null;
                if (agree == null) {
                    return;
                }
                agree.performClick();
                tapped = true;
            }
        }
    }

    /** Lets replies and timers arrive for up to that long; answers the first app activity started meanwhile. */
    private Intent run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // not a screen of the app (the system's permission request): the host leaves it
                System.out.println("left to the system: " + next);
            } else if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
        }
        return null;
    }

    /** Draws the activity's window and a showing dialog over it into the next PNG. */
    private void snap(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Window window = dialog.getWindow();
            View view = window.getDecorView();
            if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(255 * window.getAttributes().dimAmount), 0, 0, 0));
            }
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
