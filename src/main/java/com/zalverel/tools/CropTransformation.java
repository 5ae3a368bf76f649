/*
 * Glide transformation that always returns a bitmap of exactly width x height and ignores outWidth
 * and outHeight. It scales the source by the larger of the two ratios, so the image covers the
 * target in both directions. The image is centred horizontally and either pinned to the top or
 * centred vertically, and the overflow is cut off. The result is drawn into a pooled bitmap, and
 * getId keeps the cache entries for different sizes and crop types apart.
 */
package com.zalverel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Scales an image to cover width x height and cuts it to that size, keeping its top edge or its
 * centre.
 */
public class CropTransformation implements Transformation<Bitmap> {

    public enum CropType { TOP, CENTER }

    private final BitmapPool bitmapPool;
    private final int width;
    private final int height;
    private final CropType cropType;

    public CropTransformation(Context context, int width, int height, CropType cropType) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.width = width;
        this.height = height;
        this.cropType = cropType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // For example, a 400x200 source cropped to 100x100 gives ratios 0.25 and 0.5, so scale is
        // 0.5 and the scaled image is 200x100. Then left = (100 - 200) / 2 = -50, which cuts 50
        // pixels from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        // With TOP, all vertical overflow is cut from the bottom. A 200x400 source cropped to
        // 100x100 scales to 100x200: TOP keeps the upper 100 rows, while CENTER uses top = -50.
        float top = cropType == CropType.TOP ? 0 : (height - scaledHeight) / 2;

        // getConfig can return null, so ARGB_8888 is used then.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // A pooled bitmap of the same size and config is reused when the pool has one; otherwise a
        // new one is created. Because the scaled rectangle is at least as large as the target in
        // both directions and starts at or before 0,0, it spans the whole output.
        Bitmap cropped = bitmapPool.get(width, height, config);
        if (cropped == null) {
            cropped = Bitmap.createBitmap(width, height, config);
        }
        new Canvas(cropped).drawBitmap(source, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        return BitmapResource.obtain(cropped, bitmapPool);
    }

    @Override
    public String getId() {
        // This id becomes part of Glide's cache key, so it includes every parameter that changes
        // the output.
        return "CropTransformation(width=" + width + ", height=" + height + ", cropType=" + cropType + ")";
    }
}
