/*
 * Opens the home screen under Robolectric with native graphics, prints one line per row and
 * renders the whole screen into target/homepage.png. It does not call useTestSite, so posts come
 * from whatever root_url the settings or resources hold. After the posts load, it pumps the main
 * looper for a while so image callbacks can run. It then lays the screen out again and draws the
 * root view into a bitmap.
 */
package com.zalverel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ml.q8daily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start in its host, Robolectric: launches it against the site at root_url, prints the
 * post list and saves the screen as target/homepage.png. Run by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomepageLauncher {

    @Test
    public void launch() throws Exception {
        // openHomepage already waits until the posts are bound; the loop below only gives the
        // images time to arrive.
        RecyclerView list = TestSite.openHomepage(new Intent());
        // Gives Glide a moment to bring the images.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Laying out again picks up rows whose size changed once their images arrived.
        TestSite.layOutScreen(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows laid out on screen have a view holder, so the loop relies on every post
            // fitting on the display.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(text(row, R.id.txt_title_art) + " | " + text(row, R.id.txt_date_art)
                    + " | comments: " + text(row, R.id.text_comments));
        }
        View screen = list.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist.
        try (OutputStream out = new FileOutputStream("target/homepage.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen as target/homepage.png");
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // "-" marks a hidden field, such as the comments count when it is GONE.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }
}
