package com.zalverel.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ml.q8daily.R;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.tools.MySharedPreferences;

import java.util.concurrent.ExecutionException;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@link Receiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake
 * lock for this service while the service does its work. When the service is
 * finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

	/**
	 * Tag for this service's log lines.
	 */
	public static final String TAG = "GcmIntentService";
    public static final int NOTIFICATION_ID = 0;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MySharedPreferences shPrefs = new MySharedPreferences(getApplicationContext());
		// Only when push is enabled in the stored preferences does this handler post a
		// notification.
		if (shPrefs.getPreferencesPush()) {

			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String action = intent.getAction();
			Log.e(TAG, "action is " + action);
			// The getMessageType() intent parameter must be the intent you received
			// in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);

			if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
				Log.d(TAG, "messageType=" + messageType);
				Log.d(TAG, "extras=" + extras.toString());
				// If it's a regular GCM message, do some work; other message types are ignored.
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
						.equals(messageType)) {
					// Post notification of received message.
					String messageBody = intent.getStringExtra("message");
					// A message without a "message" extra posts nothing.
					if (messageBody == null) {
						Receiver.completeWakefulIntent(intent);
						return;
					}
					String postId = extras.getString("post_id");
					String urlStr = extras.getString("url", "");
					Bitmap imageBitMap = null;
					String imageURL = extras.getString("featured_image");

					// Big picture notifications are used only with the extended list format
					SharedPreferences settings = getBaseContext().getSharedPreferences(
							"ZalverelPreferences", Context.MODE_PRIVATE);
					String listType = settings.getString("list_format", "extended");
					// Any stored list_format other than "extended" turns off the big picture style
					// below.
					boolean useExtendedNotific = listType.equals("extended");
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							this).setSmallIcon(getNotificationIcon())
							.setContentTitle(getString(R.string.app_name))
							.setContentText(messageBody);

					if (imageURL == null) {
						mBuilder.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_launcher));
						mBuilder.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(messageBody)
						);
					} else {
						try {
							// Blocks this worker thread until Glide delivers the bitmap. On
							// interruption or load failure imageBitMap stays null, and the check
							// further down falls back to text style.
							imageBitMap = Glide.with(this).load(imageURL).asBitmap().into(-1, -1).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						// BigPictureStyle is used only in extended mode on API 16 and up. It keeps
						// the launcher icon as the large icon; otherwise the downloaded image
						// becomes the large icon.
						if (useExtendedNotific && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							NotificationCompat.BigPictureStyle notificationStyle =
									new NotificationCompat.BigPictureStyle();
							notificationStyle.setBigContentTitle(getString(R.string.app_name));
							notificationStyle.bigPicture(imageBitMap);
							notificationStyle.setSummaryText(messageBody);
							mBuilder.setStyle(notificationStyle);
							mBuilder.setLargeIcon(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.ic_launcher));

						} else {
							mBuilder.setLargeIcon(imageBitMap);
						}
						// Without a bitmap, BigTextStyle replaces any style set above so the full
						// message still shows.
						if (imageBitMap == null) {
							mBuilder.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(messageBody)
							);
						}
					}

					Intent showIntent = new Intent(this, SplashScreenActivity.class);
					// NEW_TASK with CLEAR_TASK discards any existing task, so the app always
					// restarts from the splash screen.
					showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					if (postId != null) {
						// A non-numeric post_id makes parseInt throw, and no notification is
						// posted.
						showIntent.putExtra(HomepageActivity.EXTRA_POST_ID, Integer.parseInt(postId));
						showIntent.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
					}
					if (urlStr != null && urlStr.trim().length() > 0) {
						showIntent.putExtra(HomepageActivity.EXTRA_URL, urlStr);
						showIntent.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
					}

					// Request code is always 1 and FLAG_CANCEL_CURRENT is set, so each push
					// invalidates the previous PendingIntent and replaces it with one carrying the
					// new extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(this,
							1, showIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
					mBuilder.setAutoCancel(true);
					NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
					try {
						// The ID is always 0, so each push replaces the previous notification
						// instead of stacking. Build or notify failures are logged to Crashlytics
						// rather than crashing the service.
						mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
					} catch (RuntimeException err) {
						Crashlytics.logException(err);
					}
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		Receiver.completeWakefulIntent(intent);
	}

	private int getNotificationIcon() {
		// Lollipop and later get the white silhouette icon; older versions use the launcher icon.
		boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		return whiteIcon ? R.drawable.ic_notification : R.drawable.ic_launcher;
	}

}
