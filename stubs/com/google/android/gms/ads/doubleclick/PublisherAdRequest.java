/*
 * Stand-in for the Google Mobile Ads SDK's publisher ad request (an ad service, not rebuilt).
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    /**
     * No targeting options can be set, unlike the SDK's builder.
     */
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
