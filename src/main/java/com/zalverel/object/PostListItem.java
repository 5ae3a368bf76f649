/*
 * Mutable holder filled field by field from posts.json; a JSON number that is absent arrives as 0,
 * and an absent string as null.
 */
package com.zalverel.object;

/**
 * One row of the post list, as the site's posts.json gives it.
 */
public class PostListItem {
    public int id;
    public String title;
    public String date;
    public String image_url;
    public int image_width;
    public int image_height;
    public int comments_count;
    public String custom1;
}
