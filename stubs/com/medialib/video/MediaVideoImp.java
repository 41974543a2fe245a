// Stand-in for the media engine's library loader (the real SDK can't be had here).
package com.medialib.video;

import com.yy.IMediaVideoSDK;

public class MediaVideoImp {

    /**
     * True once the media engine has been initialised, until it is uninstalled.
     */
    public static boolean isLibraryLoaded() {
        return IMediaVideoSDK.instance().getMedia().isLoaded();
    }
}
