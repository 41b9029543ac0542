/*
 * Runs the real launcher activity end to end and prints what happened instead of asserting. It
 * builds the activity from the launch intent and waits until it hands over. It then prints the
 * address each ad page asked Glide to load, the stored line, and the activity opened with its
 * extras, and follows into WebActivity when that is what opened.
 */
package dortario.com.GameBox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bumptech.glide.request.SingleRequest;
import com.njbfxwlkj.txzjdb.R;

import dortario.com.GameBox.file.SharePreUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start example, left out of the default test run: launches the app through its launcher activity, twice,
 *  against stubs/ApiServer on this machine (see README), and prints what the welcome screen showed and opened. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Glide's SingleRequest keeps what it loads in a private field, so reflection opens it to
        // print each page's image address.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        // The second pass sees the line stored by the first, because preferences persist for the
        // whole test method.
        for (String launch : new String[] {"First launch", "Later launch"}) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println(launch + ": " + intent);
            Activity welcome = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Reuses the test helper, which polls for about ten seconds (500 × 20 ms) while
            // draining the main looper.
            WelcomeActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The ads view's first child holds one view per ad page, since the banner adds its
            // page container first.
            ViewGroup pages = (ViewGroup) ((ViewGroup) welcome.findViewById(R.id.ads)).getChildAt(0);
            for (int i = 0; i < pages.getChildCount(); i++) {
                // The request sits under Glide's custom-view-target tag; a page without that tag
                // gives null, and model.get then throws.
                Object request = pages.getChildAt(i).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
                System.out.println("  ad page " + (i + 1) + ": " + model.get(request));
            }
            // The hand-over can come before the line race stores its winner, so this pause and
            // drain give the result time to land.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  fastest line stored: " + SharePreUtils.getString(app, "URL", ""));
            // This takes the intent off the queue, so the next pass waits for a fresh hand-over.
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("  opened " + next.getComponent().getClassName() + " with " + next.getExtras());
            // Only a WebActivity hand-over is followed; its WebView is the content view's first
            // child.
            if (next.getComponent().getClassName().equals(WebActivity.class.getName())) {
                ViewGroup content = Robolectric.buildActivity(WebActivity.class, next).setup().get().findViewById(android.R.id.content);
                System.out.println("  WebActivity loads " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
            }
        }
    }
}
