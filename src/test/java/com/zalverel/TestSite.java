/*
 * Serves the files under stubs/site from a JDK HttpServer on a free localhost port, and stores its
 * address as root_url so the app fetches posts.json and images from it. useTestSite must run
 * before openHomepage for the posts to come from this server. openHomepage follows the launcher
 * into HomepageActivity and polls until the posts are bound. layOutScreen gives the views a real
 * size so their rows exist.
 */
package com.zalverel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.utils.SettingsUtils;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the stand-in site (stubs/site) on a free port of this machine, and opens the app's
 * home screen as its launcher does.
 */
public final class TestSite {

    /**
     * Static, so one server is started once and reused by every later call in the same JVM.
     */
    private static HttpServer server;

    /** Serves stubs/site, once for the whole run, and points root_url at it. */
    public static String useTestSite() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port; the actual port is read back from
            // getAddress below.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                // The request path is resolved under stubs/site; for example, /posts.json maps to
                // stubs/site/posts.json. getPath excludes any query string.
                Path file = Paths.get("stubs/site", exchange.getRequestURI().getPath());
                if (Files.isRegularFile(file)) {
                    byte[] body = Files.readAllBytes(file);
                    // The exact length makes the server send a Content-Length; the -1 for 404
                    // means a response with no body.
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                // The exchange must be closed to finish the response, whatever its status.
                exchange.close();
            });
            server.start();
        }
        // root_url is written on every call, not only when the server starts, so each caller's
        // settings point at the running server.
        String rootUrl = "http://localhost:" + server.getAddress().getPort();
        SettingsUtils.getSettingsPreference(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("root_url", rootUrl).commit();
        return rootUrl;
    }

    /**
     * Starts SplashScreenActivity with the given intent, follows it to HomepageActivity and waits,
     * ten seconds at the most, until the posts have loaded; the screen is then laid out.
     */
    public static RecyclerView openHomepage(Intent intent) throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        // Robolectric records the started intent instead of launching it, so the home activity is
        // built from that intent, with the extras the splash screen forwarded.
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, next).setup().get();
        // HomepageActivity sets its RecyclerView directly as the content view, so it is child 0 of
        // the content frame.
        RecyclerView list = (RecyclerView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        long deadline = System.currentTimeMillis() + 10000;
        // The posts load on a worker thread and their onPostExecute is posted to the main looper,
        // so idling delivers it. A failed load gives an empty adapter, which keeps the loop
        // waiting until the assertion fails after ten seconds.
        while (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            assertTrue("no posts arrived from the site", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOutScreen(list);
        return list;
    }

    /** Lays out the screen that holds the view at the display's size. */
    public static void layOutScreen(View view) {
        View screen = view.getRootView();
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        // EXACTLY specs force the full display size; without a layout, RecyclerView binds no rows
        // and findViewHolderForAdapterPosition returns null.
        screen.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, display.widthPixels, display.heightPixels);
    }
}
