/*
 * Drives a GCM message through Receiver and GcmIntentService the way the system would, then checks
 * the outcome. The checks cover the notification text and the content intent to
 * SplashScreenActivity with the post id, URL and push flag. They also cover the wake lock being
 * released and the home screen then opening the URL. Receiving and handling are separate steps so
 * the wake lock can be checked between them. Another test covers the big-picture template for a
 * featured image.
 */
package com.zalverel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ml.q8daily.R;
import com.zalverel.TestSite;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageBecomesANotificationThatOpensThePost() throws Exception {
        // The message carries post_id as the string "101"; the open intent is expected to hold the
        // int 101, so the service converts it.
        handle(receive(message("Harbour reopens")));

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Harbour reopens", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent the PendingIntent wraps, which is what a tap on the
        // notification would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra(HomepageActivity.EXTRA_POST_ID, 0));
        assertEquals("http://localhost/news/101", open.getStringExtra(HomepageActivity.EXTRA_URL));
        assertTrue(open.getBooleanExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, false));
        // Handling has finished, so the lock that Receiver took must have been released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // useTestSite comes before openHomepage so the posts load from the local server. The
        // returned list's context is the HomepageActivity, whose onCreate starts ACTION_VIEW
        // because both the push flag and the URL are present.
        TestSite.useTestSite();
        Activity home = (Activity) TestSite.openHomepage(open).getContext();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news/101", view.getDataString());
    }

    @Test
    public void pushOffOrNoMessagePostsNothingAndReleasesTheWakeLock() throws Exception {
        // message(null) stores a null message extra; the service must still release the lock
        // without posting anything.
        Intent withoutMessage = receive(message(null));
        // A held lock between receiving and handling shows that Receiver, not the service,
        // acquired it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        handle(withoutMessage);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Push is switched off only after the first case, so the first case covers the missing
        // message alone.
        SettingsUtils.getSettingsPreference(app).edit().putBoolean("enable_push", false).commit();
        Intent pushOff = receive(message("Harbour reopens"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        handle(pushOff);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Zero covers both cases, since the case without a message posted nothing either.
        assertEquals(0, notifications().size());
    }

    @Test
    public void featuredImageGivesTheBigPictureInTheExtendedFormat() throws Exception {
        String rootUrl = TestSite.useTestSite();
        // handle() is called without receive(), so no wake lock is involved; the image URL points
        // at stubs/site/images on the local server.
        handle(message("Harbour reopens").putExtra("featured_image", rootUrl + "/images/harbour.png"));

        assertEquals(Notification.BigPictureStyle.class.getName(),
                notifications().get(0).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    private static Intent message(String text) {
        // This is the GCM receive action; the extras are the keys the service reads: message,
        // post_id and url.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", text)
                .putExtra("post_id", "101")
                .putExtra("url", "http://localhost/news/101");
    }

    /** Broadcasts the message as GCM does; returns the service intent that Receiver started. */
    private Intent receive(Intent message) {
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so each receive() sees only the
        // service start its own broadcast caused.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Handles the intent on a worker thread, as an IntentService does, while the main looper runs. */
    private static void handle(Intent intent) throws InterruptedException {
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, intent).create().get();
        // onHandleIntent runs on a separate thread, as in an IntentService, while this thread
        // keeps idling the main looper. Work the service posts to the main thread can then finish
        // instead of waiting forever.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // join(10) returns after at most 10 ms, so the looper is idled again until the worker
            // ends.
            worker.join(10);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
