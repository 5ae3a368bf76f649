/*
 * Binds a list of PostListItem entries to RecyclerView rows in either a compact or an extended
 * layout, chosen once in the constructor from the "ZalverelPreferences" settings along with which
 * fields to show. onCreateViewHolder inflates that one layout for every row, and onBindViewHolder
 * fills the title, a Glide-loaded image cropped with CropTransformation, the date, the comment
 * count and a custom field. The width, isDual and cropHeight fields are shared across binds and
 * recomputed on each bind before the image is sized. Image preloading is driven by the caller, and
 * cancelImagePreloading needs a prior startImagePreloading because only that method assigns the
 * task.
 */
package com.zalverel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ml.q8daily.R;
import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;
import com.zalverel.object.WordpressDate;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CropTransformation;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.Utils;

import java.util.List;

public class ListPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with SettingsUtils.getDateType() to choose WordpressDate parsing over
     * Post.setDateString.
     */
    private static final String DATETIME = "datetime";

    /**
     * Looks up each row's child views once per inflated row; because one holder class serves both
     * layouts, any field whose id is absent from the inflated layout is null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDate;
        public TextView mCommentsText;
        public ImageView mCommentsImage;
        public ImageView mImageArt;
        private View mContainer;
        private View mArticleTextContainer;
        public TextView excerpt;
        public TextView mCustom1;
        private View mSeparator;
        public LinearLayout mCommentsAndDateLine;

        public ViewHolder(View v) {
            super(v);

            mContainer = v.findViewById(R.id.article_list_item_compact_container);
            mImageArt = v.findViewById(R.id.img_art);
            mArticleTextContainer = v.findViewById(R.id.article_compact_text_container);
            mTitle = v.findViewById(R.id.txt_title_art);
            excerpt = v.findViewById(R.id.txt_excerpt);
            mCustom1 = v.findViewById(R.id.txt_custom1);
            mDate = v.findViewById(R.id.txt_date_art);

            mCommentsText = v.findViewById(R.id.text_comments);
            mCommentsImage = v.findViewById(R.id.image_comments);
            mCommentsAndDateLine = v.findViewById(R.id.commentsLine);

            mSeparator = v.findViewById(R.id.article_list_separator);
        }
    }

    /**
     * Held as passed, not copied, so binding and getItemCount read the caller's list directly.
     */
    private List<PostListItem> mDataset;
    private Context mContext;

    boolean showExtended;
    private DiskCacheStrategy strategy;
    /**
     * Pixel width images are sized to; each bind first resets it to the full display width, so
     * halving it in dual mode never compounds across rows.
     */
    private int width;
    /**
     * Set in the constructor from resources, but every bind overwrites it with whether the current
     * orientation is landscape.
     */
    boolean isDual = false;
    boolean isLandscape = false;

    boolean showDates = true;
    boolean showComments = false;
    boolean showCustom = false;
    boolean showExcerpt = false;
    /**
     * Height above which extended images are cut in original-size mode; for example, a tablet with
     * width 800 and a divider of "2.0" gives 400.
     */
    private int cropHeight = 0;
    private boolean originalSize = false;
    private AsyncTask<Void, Void, Void> imagePreloaderTask;
    /**
     * When true, compact images are cropped from the top edge instead of the centre.
     */
    private final boolean cropFromTheTop;

    /**
     * Missing preference keys fall back to the defaults given, so a fresh install shows dates and
     * an extended list without excerpts, counts or custom fields.
     */
    public ListPostsAdapter(Context context, List<PostListItem> myDataset) {

        mDataset = myDataset;
        mContext = context;

        SharedPreferences settings = context.getSharedPreferences(
                "ZalverelPreferences", Context.MODE_PRIVATE);
        showDates = CommonFunctions.getBooleanPreference(settings, "enable_dates", true);
        showComments = CommonFunctions.getBooleanPreference(settings, "show_comments_count", false);
        showCustom = CommonFunctions.getBooleanPreference(settings, "show_custom_field", false);
        showExcerpt = CommonFunctions.getBooleanPreference(settings, "show_excerpts", false);


        // Any list_format value other than "extended" selects the compact layout.
        showExtended = settings.getString("list_format", "extended").equals("extended");
        originalSize = settings.getBoolean("original_size_image_list", false);
        cropFromTheTop = settings.getBoolean("AlignCompactImageTop", false);
        // SOURCE caches only the downloaded original; ALL also caches Glide's resized and
        // transformed result.
        if (originalSize) {
            strategy = DiskCacheStrategy.SOURCE;
        } else {
            strategy = DiskCacheStrategy.ALL;
        }

        isDual = context.getResources().getBoolean(R.bool.is_dual);
        isLandscape = context.getResources().getBoolean(R.bool.is_landscape);
        // A screen not flagged dual still gets the dual treatment when it is landscape and the
        // list is extended.
        if (!isDual) {
            isDual = isLandscape && showExtended;
        }
    }

    /**
     * viewType is ignored; every row uses the layout chosen by showExtended.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        View v;
        if (!showExtended) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_list_item_compact, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.article_list_item_extended, parent, false);

            final View finalV = v;
            // After its first real layout, records the row width when the parent's width differs,
            // then unregisters itself.
            // removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same call.
            v.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            // A zero width means the row is not measured yet, so the listener
                            // stays registered until a pass reports a real width.
                            if (finalV.getWidth() > 0) {
                                if (parent.getWidth() != width)
                                    width = finalV.getWidth();
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    finalV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    finalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }

                            }
                        }
                    }
            );
        }

        return new ViewHolder(v);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        final ViewHolder holder = (ViewHolder) baseHolder;

        // Moves the ripple hotspot to the touch point on Lollipop and later, and toggles the
        // pressed state by hand; returning false leaves the event to normal click handling.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The event coordinates are relative to the view, so they are shifted by its left
                // and top offset.
                float x = event.getX() + v.getLeft();
                float y = event.getY() + v.getTop();

                if(Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.itemView.drawableHotspotChanged(x, y);
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        holder.itemView.setPressed(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        holder.itemView.setPressed(false);
                        break;
                }
                return false;

            }
        });

        // Recycled holders keep earlier state, so the background is reset on every bind.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;

        isDual = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // A position past the end is bound as the first item rather than throwing.
        if (position >= mDataset.size())
            position = 0;
        PostListItem post = mDataset.get(position);

        holder.mTitle.setText(post.title);
        Log.d("AN535",post.title);

        // ----------- PADDING / HEIGHT -------------

        if (showExtended) {
            holder.itemView.setPadding(0, 0, 0, 0);

            // SEPARATOR //
            if (position < mDataset.size() - 1) {
                if (TextUtils.isEmpty(mDataset.get(position + 1).image_url)) {
                    holder.mSeparator.setVisibility(View.VISIBLE);
                } else {
                    holder.mSeparator.setVisibility(View.GONE);
                }
            } else {
                holder.mSeparator.setVisibility(View.GONE);
            }

        } else {
            // In dual mode a compact row is the full card height plus 15dp with 5dp left padding;
            // otherwise it is the half card height with 5dp left and top padding.
            if (isDual) {
                holder.mContainer.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.compact_card_height) + Utils.dpToPx(mContext, 15));
                holder.mContainer.setPadding(Utils.dpToPx(mContext, 5), 0, 0, 0);
            } else {
                holder.mContainer.setMinimumHeight((int) (mContext.getResources().getDimension(R.dimen.compact_card_height_half)));
                holder.mContainer.setPadding(Utils.dpToPx(mContext, 5), Utils.dpToPx(mContext, 5), 0, 0);
            }
        }

        // ------------ IMAGE -------------
        if (!TextUtils.isEmpty(post.image_url)) {
            holder.mImageArt.setVisibility(View.VISIBLE);

            if (isDual){
                width = width / 2;
            }

            if (Utils.isTablet(mContext)) {
                cropHeight = (int) ((double) width / Double.parseDouble(mContext.getResources().getString(R.string.tabletImageRatioDivider)));
            } else {
                cropHeight = mContext.getResources().getInteger(R.integer.imageMaxHeightPhone);
            }
            // A relative path such as "/img/a.jpg" gets the root URL prefixed, and the post item
            // itself is changed, so later binds see the absolute URL.
            if (post.image_url.startsWith("/")) {
                post.image_url = SettingsUtils.getRootUrl() + post.image_url;
            }

            System.out.println("Prepare to load: " + post.image_url);
            DrawableRequestBuilder<String> imageProc;
            /***** EXTENDED ****/
            if (showExtended && width > 0) {
                // fall back to defaults when the image size is unknown
                if (post.image_width == 0) post.image_width = width;
                if (post.image_height == 0)
                    post.image_height = mContext.getResources().getInteger(R.integer.header_img_height);

                // scale height to the available width, keeping the aspect ratio
                int newHeight = width * post.image_height / post.image_width;

                holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, newHeight));
                imageProc = Glide.with(mContext)
                        .load(post.image_url)
                        .dontAnimate()
                        .diskCacheStrategy(strategy)
                        .override(width, newHeight);

                // Only a portrait image in original-size mode that would exceed cropHeight is cut;
                // for width 540 and newHeight 900, the view and bitmap become 540 by cropHeight,
                // keeping the top.
                if (newHeight > cropHeight && originalSize && width < newHeight) {
                    imageProc.bitmapTransform(new CropTransformation(mContext, width, cropHeight, CropTransformation.CropType.TOP));
                    holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, cropHeight));
                } else {
                    // Outside original-size mode every extended image is cut to the standard phone
                    // height whatever its ratio; in original-size mode within limits, the layout
                    // params set above stay.
                    if (!originalSize) {
                        imageProc.bitmapTransform(new CropTransformation(mContext, width,
                                mContext.getResources().getInteger(R.integer.imageStandardHeightPhone), CropTransformation.CropType.TOP));
                        holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(width, mContext.getResources().getInteger(R.integer.imageStandardHeightPhone)));
                    }
                }
                imageProc.into(holder.mImageArt);
            } else { // COMPACT
                // Compact images always use a fixed crop box from dimension resources, with no
                // override and no change to the layout params.
                int compactImgCropWidth = mContext.getResources().getDimensionPixelSize(R.dimen.compact_card_image_width);
                int compactImgCropHeight = mContext.getResources().getDimensionPixelSize(R.dimen.compact_card_height);
                CropTransformation.CropType type = cropFromTheTop ? CropTransformation.CropType.TOP : CropTransformation.CropType.CENTER;


                imageProc = Glide.with(mContext)
                        .load(post.image_url)
                                .dontAnimate()
                                .diskCacheStrategy(strategy)
                        .bitmapTransform(new CropTransformation(mContext, compactImgCropWidth, compactImgCropHeight,type));

                imageProc.into(holder.mImageArt);

            }

        } else {
            // Clearing the drawable keeps a recycled row from showing a previous post's image.
            holder.mImageArt.setVisibility(View.GONE);
            holder.mImageArt.setImageDrawable(null);
        }
        if (showDates && post.date != null) {
            if (SettingsUtils.getDateType().equals(DATETIME)) {
                holder.mDate.setText(WordpressDate.getInstance().parse(post.date));
            } else {
                holder.mDate.setText(Post.setDateString(post.date));
            }

        } else {
            // A hidden or missing date becomes a single space rather than hiding the view.
            holder.mDate.setText(" ");
        }

        int comments = post.comments_count;
        // The count is gated by MySharedPreferences.willShowCommentsCount rather than the
        // showComments field read in the constructor, and zero is never shown.
        if (comments > 0 && MySharedPreferences.willShowCommentsCount(mContext)) {
            holder.mCommentsText.setText(Integer.toString(comments));
            holder.mCommentsImage.setVisibility(View.VISIBLE);
            holder.mCommentsText.setVisibility(View.VISIBLE);
        } else {
            holder.mCommentsImage.setVisibility(View.GONE);
            holder.mCommentsText.setVisibility(View.GONE);
        }

        // The whole line is hidden only when dates are off and no count shows; a null date with
        // dates on still leaves the line visible.
        if (!showDates && (!(comments > 0 && MySharedPreferences.willShowCommentsCount(mContext)))) {
            holder.mCommentsAndDateLine.setVisibility(View.GONE);
        } else {
            holder.mCommentsAndDateLine.setVisibility(View.VISIBLE);
        }

        // Shown only in the extended layout with the preference on and a non-empty value; the null
        // check below covers a layout that lacks the view.
        if (showExtended && post.custom1 != null && showCustom && !TextUtils.isEmpty(post.custom1)){
            Log.d("AN535", post.custom1);
            holder.mCustom1.setVisibility(View.VISIBLE);
            holder.mCustom1.setText(post.custom1);
        } else {
            if(holder.mCustom1!=null){
                holder.mCustom1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * cancel(true) may interrupt the task's thread.
     */
    public void cancelImagePreloading() {
        imagePreloaderTask.cancel(true);
    }

    /**
     * Each call creates a fresh task over the current dataset and replaces the reference without
     * cancelling an earlier one; the thread-pool executor lets it run alongside other AsyncTasks
     * instead of queuing on the serial one.
     */
    public void startImagePreloading() {
        imagePreloaderTask = new ImageDownloaderTask(mContext,mDataset);
        imagePreloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public int getItemCount() {
        // Counts every item, including ones without an image or date.
        return mDataset.size();
    }

}
