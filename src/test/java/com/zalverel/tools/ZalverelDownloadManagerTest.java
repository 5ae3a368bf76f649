/*
 * Drives ZalverelDownloadManager through one successful and one failed image download and checks
 * the toast each outcome leaves. The test site and homepage are opened first, and the page's
 * activity supplies the shadowed system DownloadManager, whose recorded requests show where each
 * image is to be saved. Nothing is really fetched, so each download is ended by hand with a chosen
 * status.
 */
package com.zalverel.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ml.q8daily.R;
import com.zalverel.TestSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZalverelDownloadManagerTest {

    @Test
    public void imageGoesIntoDownloadsAndTheOutcomeIsToasted() throws Exception {
        String rootUrl = TestSite.useTestSite();
        Activity home = (Activity) TestSite.openHomepage(new Intent()).getContext();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));

        ZalverelDownloadManager.getDownloadManager().downloadImage(rootUrl + "/images/harbour.png");
        // Robolectric numbers the requests from 0.
        long id = downloads.getRequestCount() - 1;
        DownloadManager.Request request = downloads.getRequest(id);
        // The request must save harbour.png, the URL's last segment, into the app's external
        // Downloads folder.
        assertEquals(Uri.fromFile(new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "harbour.png")),
                shadowOf(request).getDestination());
        complete(home, id, request, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(home.getString(R.string.downloaded_simple), ShadowToast.getTextOfLatestToast());

        // This failure does not come from the server: complete() marks the request failed.
        ZalverelDownloadManager.getDownloadManager().downloadImage(rootUrl + "/images/missing.png");
        id = downloads.getRequestCount() - 1;
        complete(home, id, downloads.getRequest(id), DownloadManager.STATUS_FAILED);
        assertEquals(home.getString(R.string.not_downloaded), ShadowToast.getTextOfLatestToast());
    }

    /** Ends the download as the system does: its status, then the completion broadcast. */
    private static void complete(Activity home, long id, DownloadManager.Request request, int status) {
        // The status is set before the broadcast so that it is already in place when the
        // completion is handled.
        shadowOf(request).setStatus(status);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast and runs whatever it posts, so the toast
        // exists before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
