/*
 * Opens the app from its launch intent under native graphics and saves a PNG of every screen
 * shown, under target/. If the first screen's guide pager is visible after one second, the test
 * jumps to its last page and clicks start. It then shows whichever activity was started next.
 * Finally it waits up to about five seconds for an alert dialog and saves that too if one appears.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daltefen.inurse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in Robolectric, its host, from the launcher activity
 * the way the launcher does, with the stand-in server up, lets the main looper run as time passes,
 * goes through the guide as a user would, and saves a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server listens on the port given by the system property stub.port, or 18080 if the
        // property is unset, and it starts before any activity does.
        StubServer.start(Integer.getInteger("stub.port", 18080));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(launch);
        // One second of main-looper time lets work the screen posted with delays of up to a second
        // run before its views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager guide = screen.findViewById(R.id.guide_pager);
        if (guide.getVisibility() == View.VISIBLE) {
            save(screen.getWindow().getDecorView(), "guide");
            // getCount() - 1 is the last page, and false moves there without smooth scrolling, so
            // no animation time has to pass before the click.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper();
            screen.findViewById(R.id.start_button).performClick();
        }
        // The start button or the first screen itself must have started an activity; if neither
        // did, next is null and the following line throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("splash finished: " + screen.isFinishing() + ", next: " + next.getComponent().getClassName());
        show(next);
        // WebActivity's start asks the stand-in server for a newer version.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        if (update != null) {
            save(update.getWindow().getDecorView(), "update-dialog");
        }
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent's component and checks that it is an Activity, so
        // any screen that was launched can be built the same way.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // decor view is attached before the screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("showing " + type.getSimpleName());
        save(activity.getWindow().getDecorView(), type.getSimpleName());
        return activity;
    }

    private static void save(View root, String name) {
        // A view that has not been laid out has width or height 0, which createBitmap rejects; the
        // minimum of 1 turns that case into a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist for
        // FileOutputStream to open the file.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.out.println("screenshot " + file.getAbsolutePath());
    }
}
