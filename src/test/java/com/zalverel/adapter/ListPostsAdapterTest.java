/*
 * Binds one post at a time through ListPostsAdapter and reads the resulting row views. This shows
 * how each setting shapes a row: show_custom_field, list_format, date_type, enable_dates and
 * show_comments_count. Within a test, each commit adds to the settings already written, so the
 * order of the steps matters. Each test starts from a fresh activity, whose settings store the
 * adapter reads too.
 */
package com.zalverel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ml.q8daily.R;
import com.zalverel.object.PostListItem;
import com.zalverel.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListPostsAdapterTest {

    /**
     * The activity supplies the themed context for inflating rows and the settings store that the
     * adapter reads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences settings = SettingsUtils.getSettingsPreference(activity);

    @Test
    public void listFormatPicksTheExtendedOrTheCompactRow() {
        // With show_custom_field on and the default list format, the row has a separator and a
        // visible custom1 field holding the post's custom1 text.
        settings.edit().putBoolean("show_custom_field", true).commit();
        View extended = bind(post("2026-12-14 08:30:00", 0));
        assertNotNull(extended.findViewById(R.id.article_list_separator));
        assertEquals(View.VISIBLE, extended.findViewById(R.id.txt_custom1).getVisibility());
        assertEquals("Local", text(extended, R.id.txt_custom1));

        // show_custom_field is still on here. The compact layout has no txt_custom1 view at all,
        // so the test checks for its absence rather than its visibility.
        settings.edit().putString("list_format", "compact").commit();
        View compact = bind(post("2026-12-14 08:30:00", 0));
        assertEquals(R.id.article_list_item_compact_container, compact.getId());
        assertNull(compact.findViewById(R.id.txt_custom1));
    }

    @Test
    public void dateTypeShowsTheDateAloneOrWithTheTime() {
        // "yesterday" does not match the WordPress pattern, so WordpressDate.format returns it
        // unchanged.
        assertEquals("Dec 14, 2026", text(bind(post("2026-12-14 08:30:00", 0)), R.id.txt_date_art));
        assertEquals("yesterday", text(bind(post("yesterday", 0)), R.id.txt_date_art));

        settings.edit().putString("date_type", "datetime").commit();
        String dateAndTime = text(bind(post("2026-12-14 08:30:00", 0)), R.id.txt_date_art);
        // The time is only checked to contain "8:30", since the short time style depends on the
        // locale and may or may not pad the hour.
        assertTrue(dateAndTime, dateAndTime.startsWith("Dec 14, 2026") && dateAndTime.contains("8:30"));

        settings.edit().putBoolean("enable_dates", false).commit();
        // With enable_dates off, the field shows a single space, even though date_type is still
        // "datetime".
        assertEquals(" ", text(bind(post("2026-12-14 08:30:00", 0)), R.id.txt_date_art));
    }

    @Test
    public void commentsCountShowsOnlyWhenEnabledAndPositive() {
        // While show_comments_count is unset, it defaults to false, which hides the count even for
        // 5 comments.
        assertEquals(View.GONE, bind(post(null, 5)).findViewById(R.id.text_comments).getVisibility());

        settings.edit().putBoolean("show_comments_count", true).commit();
        // Enabled but zero still stays GONE; only a positive count is shown, as its plain number.
        assertEquals(View.GONE, bind(post(null, 0)).findViewById(R.id.text_comments).getVisibility());
        View row = bind(post(null, 5));
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_comments).getVisibility());
        assertEquals("5", text(row, R.id.text_comments));
    }

    private View bind(PostListItem post) {
        ListPostsAdapter adapter = new ListPostsAdapter(activity, Collections.singletonList(post));
        // A parent RecyclerView with a layout manager is passed so onCreateViewHolder has a parent
        // to inflate the row against; view type 0 is used throughout.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    /**
     * date may be null, as in the comments test, to check the count apart from date formatting.
     */
    private static PostListItem post(String date, int commentsCount) {
        PostListItem post = new PostListItem();
        post.title = "Harbour reopens";
        post.date = date;
        post.comments_count = commentsCount;
        post.custom1 = "Local";
        return post;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
