package com.yy.yylivekit.model;

/**
 * How a video is fitted into its view; maps one to one to the player's scale modes.
 */
public enum VideoScale {
    /**
     * Stretched to fill the view, ignoring the aspect ratio.
     */
    FillParent,
    /**
     * Scaled to fit inside the view, keeping the aspect ratio.
     */
    AspectFit,
    /**
     * Scaled to cover the view, keeping the aspect ratio and clipping what overflows.
     */
    ClipToBounds
}
