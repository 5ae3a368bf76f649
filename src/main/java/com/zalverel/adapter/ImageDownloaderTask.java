/*
 * Downloads each post's image at full size into Glide's cache, one at a time in list order. Each
 * get() blocks the worker thread until that image is done. A post with no image_url is skipped.
 * Cancellation is checked before each image, and an interrupt ends the loop, so the task stops
 * after the download in progress.
 */
package com.zalverel.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.zalverel.object.PostListItem;
import com.zalverel.utils.SettingsUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Fetches the posts' images into Glide's cache ahead of the list, until cancelled.
 */
public class ImageDownloaderTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "ImageDownloaderTask";

    private final Context mContext;
    private final List<PostListItem> mPosts;

    public ImageDownloaderTask(Context context, List<PostListItem> posts) {
        mContext = context;
        mPosts = posts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (PostListItem post : mPosts) {
            // cancel() only takes effect here, between images; the download already under way runs
            // to completion first.
            if (isCancelled()) {
                break;
            }
            if (TextUtils.isEmpty(post.image_url)) {
                continue;
            }
            // Relative image paths are prefixed with the site root URL, as the adapter does.
            String url = post.image_url.startsWith("/")
                    ? SettingsUtils.getRootUrl() + post.image_url : post.image_url;
            try {
                // A failure for one URL arrives as an ExecutionException; it is logged and the
                // loop moves on to the next post.
                Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException e) {
                break;
            } catch (ExecutionException e) {
                Log.w(TAG, "Image not preloaded: " + url, e);
            }
        }
        return null;
    }
}
