/*
 * Starts whatever activity the manifest's launcher intent names, lets pending main-thread work
 * settle and saves a PNG of its window to target/screens/launch.png. Native graphics mode lets the
 * Canvas draw real pixels. The test asserts nothing and fails only if launching or writing fails.
 */
package aachen.rwth.de.flapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Android (here Robolectric) is the host. Starts the launcher activity that the
 * manifest names, lets it settle and writes a screenshot of its window to
 * target/screens/launch.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is looked up by name from the intent, so the screenshot follows the
        // manifest without naming any activity here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; visible() above attaches the window so
        // that it is laid out before its size is read.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File file = new File("target/screens/launch.png");
        // mkdirs creates target/screens if it is missing; its result is ignored, and any failure
        // surfaces when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + " written to " + file);
    }
}
