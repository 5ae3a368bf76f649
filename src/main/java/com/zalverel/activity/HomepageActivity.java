/*
 * Fetches the site's posts and shows them in a RecyclerView. onCreate builds the list, starts the
 * download manager and the interstitial ad, and opens a pushed URL in a viewer before PostsLoader
 * starts. PostsLoader reads root_url + "/posts.json" on a worker thread and turns each array entry
 * into a PostListItem. Its onPostExecute runs on the main thread and hands the list to showPosts.
 * showPosts binds the adapter, starts image preloading and scrolls to a pushed post. onDestroy
 * undoes this in reverse: it cancels the loader and the preloading, then releases the download
 * manager.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.ml.q8daily.R;
import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.object.PostListItem;
import com.zalverel.tools.AdsController;
import com.zalverel.tools.ZalverelDownloadManager;
import com.zalverel.utils.SettingsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the site's posts in a list, two columns wide in landscape.
 */
public class HomepageActivity extends Activity {

    /**
     * These extras are set on the push path and copied through SplashScreenActivity. EXTRA_URL and
     * EXTRA_IS_FROM_PUSH steer the viewer launch in onCreate; EXTRA_POST_ID steers the scroll in
     * showPosts.
     */
    public static final String EXTRA_POST_ID = "com.zalverel.extra.POST_ID";
    public static final String EXTRA_IS_FROM_PUSH = "com.zalverel.extra.IS_FROM_PUSH";
    public static final String EXTRA_URL = "com.zalverel.extra.URL";

    private static final String TAG = "HomepageActivity";

    /**
     * The list is built in code and passed straight to setContentView, so it is the only child of
     * android.R.id.content; the tests find it there.
     */
    private RecyclerView mList;
    private ListPostsAdapter mAdapter;
    private PostsLoader mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new RecyclerView(this);
        // The boolean resource alone picks two grid columns or a single-column list; the choice is
        // made once, when the activity is created.
        mList.setLayoutManager(getResources().getBoolean(R.bool.is_landscape)
                ? new GridLayoutManager(this, 2) : new LinearLayoutManager(this));
        setContentView(mList);

        // setCurrentActivity comes before startDownloadManager, and onDestroy pairs it with
        // releaseDownloadManager.
        ZalverelDownloadManager.getDownloadManager().setCurrentActivity(this);
        ZalverelDownloadManager.getDownloadManager().startDownloadManager();
        // The ad is loaded before the show call; AdsControllerTest shows that AdMob only shows an
        // ad that was loaded earlier.
        AdsController.loadInterstitial(this);
        AdsController.showInterstial(this, true);

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // Both conditions must hold: a plain launch has neither extra, and a push without a URL
        // opens nothing. The post list still loads underneath the opened viewer.
        if (intent.getBooleanExtra(EXTRA_IS_FROM_PUSH, false) && !TextUtils.isEmpty(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        // The task is kept in a field so onDestroy can cancel it; a cancelled AsyncTask does not
        // run onPostExecute, so showPosts never runs on a destroyed activity.
        mLoader = new PostsLoader();
        mLoader.execute();
    }

    @Override
    protected void onDestroy() {
        // mLoader is always set in onCreate, so it needs no null check, while mAdapter exists only
        // after the posts have arrived.
        mLoader.cancel(true);
        if (mAdapter != null) {
            mAdapter.cancelImagePreloading();
        }
        ZalverelDownloadManager.getDownloadManager().releaseDownloadManager();
        super.onDestroy();
    }

    /**
     * Shows the loaded posts and, for a push, scrolls to the post it names.
     */
    private void showPosts(List<PostListItem> posts) {
        // After a failed load, posts is empty: the list shows no rows and no scroll target can
        // match.
        mAdapter = new ListPostsAdapter(this, posts);
        mList.setAdapter(mAdapter);
        mAdapter.startImagePreloading();

        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_IS_FROM_PUSH, false) && intent.hasExtra(EXTRA_POST_ID)) {
            // The hasExtra check matters: without it, the default 0 would scroll to any post whose
            // id is 0. For example, a push for id 101 whose post sits at index 2 calls
            // scrollToPosition(2). The first match wins, and no match leaves the list at the top.
            int postId = intent.getIntExtra(EXTRA_POST_ID, 0);
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).id == postId) {
                    mList.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Loads the site's posts.json: an array of objects keyed by PostListItem's field names.
     */
    private class PostsLoader extends AsyncTask<Void, Void, List<PostListItem>> {

        @Override
        protected List<PostListItem> doInBackground(Void... params) {
            // Any read or parse error clears the list, so entries parsed before a bad element are
            // dropped too; the method returns an empty list, never null.
            List<PostListItem> posts = new ArrayList<>();
            // getRootUrl has no trailing slash, so the leading slash here gives exactly one
            // separator.
            String address = SettingsUtils.getRootUrl() + "/posts.json";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                StringBuilder body = new StringBuilder();
                // The body is always decoded as UTF-8. The finally disconnects even when reading
                // throws, after try-with-resources has closed the reader.
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line).append('\n');
                    }
                } finally {
                    connection.disconnect();
                }
                // The whole body must be one JSON array; an object or an empty body throws
                // JSONException, which the catch below turns into an empty list.
                JSONArray items = new JSONArray(body.toString());
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    PostListItem post = new PostListItem();
                    // The opt getters never throw on a missing key: numbers become 0 and strings
                    // null, because null is passed as the fallback. One incomplete entry therefore
                    // still loads.
                    post.id = item.optInt("id");
                    post.title = item.optString("title", null);
                    post.date = item.optString("date", null);
                    post.image_url = item.optString("image_url", null);
                    post.image_width = item.optInt("image_width");
                    post.image_height = item.optInt("image_height");
                    post.comments_count = item.optInt("comments_count");
                    post.custom1 = item.optString("custom1", null);
                    posts.add(post);
                }
            } catch (IOException | JSONException e) {
                Log.e(TAG, "Posts not loaded from " + address, e);
                posts.clear();
            }
            return posts;
        }

        @Override
        protected void onPostExecute(List<PostListItem> posts) {
            // This callback runs on the main thread, which is why showPosts may touch mList and
            // the adapter here.
            showPosts(posts);
        }
    }
}
