/*
 * Stand-in for the MoPub SDK's error codes (an ad service, not rebuilt). The stand-in's loads never
 * fail, so no code is named.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
