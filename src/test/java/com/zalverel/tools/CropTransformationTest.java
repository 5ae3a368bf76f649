/*
 * Checks that the crop transformation turns a 20 x 60 bitmap of three horizontal stripes into a 10
 * x 10 one and keeps the stripe its crop type picks, TOP red and CENTER green, read from the
 * result's middle pixel. The source is wrapped in a Glide bitmap resource from the app's bitmap
 * pool, since transform takes a resource rather than a bare bitmap.
 */
package com.zalverel.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode gives bitmaps real pixel storage, which setPixel and getPixel rely on here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTransformationTest {

    @Test
    public void cropsToTheGivenSizeKeepingTheTopOrTheCentre() {
        assertCrop(CropTransformation.CropType.TOP, Color.RED);
        assertCrop(CropTransformation.CropType.CENTER, Color.GREEN);
    }

    /** A 20 x 60 image, red, green and blue from top to bottom, is cut to 10 x 10. */
    private static void assertCrop(CropTransformation.CropType type, int kept) {
        Bitmap stripes = Bitmap.createBitmap(20, 60, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 20; x++) {
                // y / 20 picks the stripe: rows 0-19 are red, 20-39 green and 40-59 blue.
                stripes.setPixel(x, y, colours[y / 20]);
            }
        }
        CropTransformation crop = new CropTransformation(RuntimeEnvironment.getApplication(), 10, 10, type);
        Bitmap cropped = crop.transform(BitmapResource.obtain(stripes,
                Glide.get(RuntimeEnvironment.getApplication()).getBitmapPool()), 10, 10).get();
        assertEquals(10, cropped.getWidth());
        assertEquals(10, cropped.getHeight());
        assertEquals(kept, cropped.getPixel(5, 5));
    }
}
