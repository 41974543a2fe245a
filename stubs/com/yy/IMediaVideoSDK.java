// Stand-in for the media engine's entry point (the real SDK can't be had here).
package com.yy;

/**
 * Holds the one media engine of the process; it exists before init too.
 */
public class IMediaVideoSDK {

    private static final IMediaVideoSDK sdk = new IMediaVideoSDK();

    private final IMediaVideo media = new IMediaVideo();

    public static IMediaVideoSDK instance() {
        return sdk;
    }

    public IMediaVideo getMedia() {
        return media;
    }
}
