/*
 * Checks that the launcher path shows the posts served from stubs/site, in order, with their
 * titles and formatted dates. The expected values follow from stubs/site/posts.json and from the
 * default date_type "date", shown in a medium date format without a time.
 */
package com.zalverel.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ml.q8daily.R;
import com.zalverel.TestSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    @Test
    public void launcherShowsTheSitesPostsWithTheirDates() throws Exception {
        TestSite.useTestSite();
        RecyclerView list = TestSite.openHomepage(new Intent());

        // Three entries are served; positions 0 and 2 check the first and the last row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Harbour reopens after storm repairs", text(list, 0, R.id.txt_title_art));
        assertEquals("Dec 14, 2026", text(list, 0, R.id.txt_date_art));
        assertEquals("Council approves new bus routes", text(list, 2, R.id.txt_title_art));
        assertEquals("Dec 12, 2026", text(list, 2, R.id.txt_date_art));
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads the row's view directly; the row must have been laid out, or the holder is null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}
