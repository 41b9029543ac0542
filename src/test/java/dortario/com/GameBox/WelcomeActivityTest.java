package dortario.com.GameBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.njbfxwlkj.txzjdb.R;

import dortario.com.GameBox.file.SharePreUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final Gson gson = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The test's own API server on loopback, answering each call as the welcome screen reads it. */
    static class Api extends Dispatcher {
        final MockWebServer server = new MockWebServer();
        /**
         * Copy-on-write because MockWebServer records on its own threads while the test thread
         * reads the list.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        /**
         * Status code put in every answer; the tests use 100 for success and 101 for a refusal.
         */
        int code = 100;
        /**
         * Delay in ms applied only to GetIPtry answers, used to make one server lose the line
         * race.
         */
        long tryDelay;
        /**
         * JSON array text of host entries; it stays empty until lines() fills it.
         */
        String lines = "[]";
        /**
         * May be null only on servers that never get WelcomeHome, as Map.of in dispatch rejects
         * null values.
         */
        String welcome;

        /**
         * Starts listening at once on a free loopback port; getPort is only meaningful after
         * start.
         */
        Api(String welcome) throws IOException {
            this.welcome = welcome;
            server.setDispatcher(this);
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getPort() + "/index.php?c=api&a=index";
        }

        Api lines(Api... apis) {
            List<Map<String, String>> hosts = new ArrayList<>();
            for (Api api : apis) {
                hosts.add(Map.of("host", "127.0.0.1:" + api.server.getPort()));
            }
            lines = gson.toJson(hosts);
            return this;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // An image GET has an empty body, so its entry reads like "/Uploads/a.png " with a
            // trailing space, which the tests match exactly.
            String body = request.getBody().readUtf8();
            seen.add(request.getPath() + " " + body);
            Base64.Encoder base64 = Base64.getEncoder();
            // GetIPList params are Base64 applied twice to {"host": lines}: encode gives bytes,
            // and encodeToString encodes those again; calls other than GetIPList and WelcomeHome
            // get empty params.
            String params = body.equals("api=GetIPList")
                    ? base64.encodeToString(base64.encode(gson.toJson(Map.of("host", lines)).getBytes()))
                    : body.equals("api=WelcomeHome") ? welcome : "";
            // Every answer, image requests included, is this JSON envelope with the current code;
            // only GetIPtry is delayed.
            return new MockResponse().setBodyDelay(body.equals("api=GetIPtry") ? tryDelay : 0, TimeUnit.MILLISECONDS)
                    .setBody(gson.toJson(Map.of("code", code, "params", params)));
        }
    }

    /**
     * Builds a WelcomeHome payload whose ads value is JSON text nested as a string, e.g.
     * welcome("Go_Home", "", "c.png") gives ads "[{\"imageurl\":\"c.png\"}]".
     */
    static String welcome(String type, String value, String... images) {
        List<Map<String, String>> ads = new ArrayList<>();
        for (String image : images) {
            ads.add(Map.of("imageurl", image));
        }
        return gson.toJson(Map.of("Action_type", type, "Action_value", value, "ads", gson.toJson(ads)));
    }

    /**
     * Polls up to 500 times at 20 ms, about ten seconds, draining the main looper each time so
     * posted callbacks run; it fails the test if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<WelcomeActivity> launch(Api base) {
        // Encodes host:port in Base64, the same form as the default in MyApplication, and sets it
        // before the build so the new activity sees it.
        MyApplication.baseApiUrl = Base64.getEncoder().encodeToString(("127.0.0.1:" + base.server.getPort()).getBytes());
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    private Intent handOver() throws InterruptedException {
        // peek leaves the intent queued, so the get below returns that same one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresFastestLineShowsAdsAndOpensWebPage() throws Exception {
        Api slow = new Api(null);
        Api fast = new Api(null);
        // A 500 ms GetIPtry delay makes this line lose, so the test expects the other one to be
        // stored.
        slow.tryDelay = 500;
        // base serves the line list and the welcome payload: open a web page, with two ad images.
        Api base = new Api(welcome("Go_Url", "http://127.0.0.1/page", "a.png", "b.png")).lines(slow, fast);
        ActivityController<WelcomeActivity> controller = launch(base);
        Intent next = handOver();
        // The faster line's full endpoint is expected to be stored by the time of the hand-over.
        assertEquals(fast.url(), SharePreUtils.getString(app, "URL", ""));

        ViewGroup pages = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.ads)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        // Waits until both ad images have been requested from the base server's /Uploads/ path.
        waitFor(() -> base.seen.contains("/Uploads/a.png ") && base.seen.contains("/Uploads/b.png "));
        // After 1.5 s of looper time the test expects the banner to show the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
        // Another 1.5 s after destroy must leave the same page showing, so the test expects
        // turning to stop along with the activity.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());

        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The hand-over also carries the base endpoint as the baseUrl extra.
        assertEquals(base.url(), next.getStringExtra("baseUrl"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        ViewGroup content = web.findViewById(android.R.id.content);
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void laterLaunchFallsBackToBaseHostAndOpensMainActivity() throws Exception {
        // A server shut down at once gives an endpoint that refuses connections, standing for a
        // stored line that has died.
        Api dead = new Api(null);
        dead.server.shutdown();
        Api line = new Api(welcome("Go_Home", "", "c.png"));
        // line lists only itself, so any new race can pick only line.
        line.lines(line);
        SharePreUtils.putString(app, "URL", dead.url());
        // This base lists only line and has no welcome payload, so the welcome call must go to
        // line.
        launch(new Api(null).lines(line));
        assertEquals(MainActivity.class.getName(), handOver().getComponent().getClassName());
        // The winning line is stored after the hand-over, so the test waits for it separately.
        waitFor(() -> line.url().equals(SharePreUtils.getString(app, "URL", "")));

        Api base = new Api(null);
        launch(base);
        Intent next = handOver();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With a working stored line, the second launch is expected never to contact the base
        // server.
        assertTrue(base.seen.isEmpty());
        // Across both launches, line answered the welcome call and served the c.png ad image.
        assertTrue(line.seen.containsAll(List.of("/index.php?c=api&a=index api=WelcomeHome", "/Uploads/c.png ")));
        // Checks that MainActivity can be built from the hand-over intent.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void refusingStoredLineAndBaseHostOpenMainActivityAtOnce() throws Exception {
        Api base = new Api(null);
        // Code 101 turns every answer of this server into a refusal.
        base.code = 101;
        SharePreUtils.putString(app, "URL", base.url());
        launch(base);
        assertEquals(MainActivity.class.getName(), handOver().getComponent().getClassName());
        // Exactly two GetIPList calls are expected, with no line race and no welcome call, before
        // MainActivity opens.
        assertEquals(List.of("/index.php?c=api&a=index api=GetIPList", "/index.php?c=api&a=index api=GetIPList"), base.seen);
    }
}
