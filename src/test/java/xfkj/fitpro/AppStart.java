/*
 * Launches the app under Robolectric, follows each screen it starts until one starts nothing, then
 * prints that screen's visible texts and renders its window to a PNG. A FitProServer is created
 * only when the fitpro.server property is unset, and its base URL is written into that property so
 * the rest of the run finds it. The local stays null when the property was already given, so only
 * a server started here is stopped at the end.
 */
package xfkj.fitpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import xfkj.fitpro.stub.server.FitProServer;

/**
 * The app's start (README: mvn -q test -Pstart): starts the server stand-in (or uses the one that
 * -Dfitpro.server names), launches the launcher activity of the manifest (or the screen -Dstart.activity
 * names) under Robolectric, follows the screens it opens, prints the texts of the screen that stays and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = xfkj.fitpro.application.MyApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        FitProServer server = null;
        if (System.getProperty("fitpro.server") == null) {
            server = new FitProServer(0);
            server.start();
            System.setProperty("fitpro.server", server.getBaseUrl());
        }
        System.out.println("server: " + System.getProperty("fitpro.server"));
        Application app = RuntimeEnvironment.getApplication();
        // -Dstart.activity=CLASS [-Dstart.extra=key=value] starts that screen by its intent instead of the launcher
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("start.activity") != null) {
            intent = new Intent().setClassName(app, System.getProperty("start.activity"));
            String extra = System.getProperty("start.extra");
            // The value is split at the first '=': "mode=a=b" gives key "mode" and value "a=b", so
            // the property must contain at least one '='.
            if (extra != null) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        Activity activity = null;
        // Each pass builds and sets up the named screen and runs two seconds of main-looper time.
        // The next start is taken from that activity, or else from the application, where starts
        // made through the application context are recorded. When neither holds one the loop ends,
        // and activity is the screen that stayed.
        while (intent != null) {
            // The intent must name a component, and the class must extend Activity, or asSubclass
            // throws ClassCastException.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("opens: " + screen.getName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Two seconds of idling let delayed posts, such as a timed jump to the next screen,
            // run before the next start is looked for.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(root);
        // The bitmap takes the decor view's laid-out size under the configured 360dp by 640dp
        // xhdpi qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must already exist; the quality
        // argument of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        if (server != null) server.stop();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped with all its children, so
     * texts inside a GONE or INVISIBLE container are never printed. Buttons and edit fields are
     * TextViews, so they print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views with an id print as "entryName: text"; views without one print only the text.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
