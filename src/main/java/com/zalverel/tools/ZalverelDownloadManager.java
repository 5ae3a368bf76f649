/*
 * Downloads images through the system DownloadManager into the app's external Downloads folder and
 * shows a toast when each download finishes. One shared instance is used: downloadImage starts the
 * manager and registers the completion receiver on the application context if needed, and
 * releaseDownloadManager undoes both. setCurrentActivity must be called before a download, because
 * the destination and the toasts use that activity.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.ml.q8daily.R;
import com.zalverel.application.BaseApplication;

public class ZalverelDownloadManager {
	
	//Creating singleton
	static ZalverelDownloadManager g_instance;
	
	DownloadManager downloadManager;
	Activity mCurrentActivity;
	/**
	 * Receives every completed download and looks up its status by id: success and failure each
	 * show a toast, and other states show nothing.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager.Query query = new DownloadManager.Query();
		    // Id of the download that has just finished
		    long enqueueId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		    query.setFilterById(enqueueId);
		    Cursor c = downloadManager.query(query);
		    if (c.moveToFirst()) {
		        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		        int status = c.getInt(columnIndex);
		        if (status == DownloadManager.STATUS_SUCCESSFUL) {
		        	Toast.makeText(mCurrentActivity, mCurrentActivity.getString(R.string.downloaded_simple), Toast.LENGTH_LONG).show();
		        	
		        } else if (status == DownloadManager.STATUS_FAILED) {
		        	Toast.makeText(mCurrentActivity, mCurrentActivity.getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
		        }
		    }
		    // The cursor is closed whether or not a row was found.
		    c.close();
		}
		
	};
	
	
	public static ZalverelDownloadManager getDownloadManager() {
		if (g_instance == null) {
			g_instance = new ZalverelDownloadManager();
		}
		
		return g_instance;
	}
	
	public void startDownloadManager() {
		// The receiver is registered on the application context, so it outlives the activity that
		// started the download.
		downloadManager = (DownloadManager)BaseApplication.getInstance().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
		//Registering DownloadReceiver
		BaseApplication.getInstance().getApplicationContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}
	
	public void releaseDownloadManager() {
		// Throws IllegalArgumentException if the receiver is not currently registered, so call it
		// only after startDownloadManager. The next download starts the manager again.
		BaseApplication.getInstance().getApplicationContext().unregisterReceiver(downloadReceiver);
		downloadManager = null;
	}
	
	public void downloadImage(String imageUrl) {
		// If downloadManger is null then we will start it
		if (downloadManager == null) {
			startDownloadManager();
		}
		
		// The last path segment of the URL becomes the file name; for example,
		// ".../photos/cat.jpg" is saved as cat.jpg.
		Uri Download_Uri = Uri.parse(imageUrl);
		DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
		request.allowScanningByMediaScanner();
		request.setDestinationInExternalFilesDir(mCurrentActivity, Environment.DIRECTORY_DOWNLOADS,Download_Uri.getLastPathSegment());
		// The system notification stays visible during the download and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		downloadManager.enqueue(request);
	}
	
	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}
}
