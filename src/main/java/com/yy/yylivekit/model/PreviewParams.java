/*
 * Immutable set of camera preview settings: capture size, frame rate, which camera to use, whether
 * the display is portrait, and the resolution mode, using the media framework's own camera types.
 * Values are stored without checks, and toString lists all six.
 */
package com.yy.yylivekit.model;

import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;

public class PreviewParams {
    public final int width;
    public final int height;
    public final int fps;
    public final CameraUtils.CameraFacing cameraFacing;
    public final boolean displayPortrait;
    public final CameraInterface.CameraResolutionMode resMode;

    public PreviewParams(int width, int height, int fps, CameraUtils.CameraFacing cameraFacing,
                         boolean displayPortrait, CameraInterface.CameraResolutionMode resMode) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.cameraFacing = cameraFacing;
        this.displayPortrait = displayPortrait;
        this.resMode = resMode;
    }

    @Override
    public String toString() {
        return "PreviewParams{" +
                "width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", cameraFacing=" + cameraFacing +
                ", displayPortrait=" + displayPortrait +
                ", resMode=" + resMode +
                '}';
    }
}
