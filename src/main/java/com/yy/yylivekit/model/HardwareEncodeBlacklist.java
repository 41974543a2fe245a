package com.yy.yylivekit.model;

import java.util.Set;

/**
 * Data class to represent the hardware encode blacklist
 */
public class HardwareEncodeBlacklist {

    /**
     * Blacklist for hardware encoders
     */
    private final Set<String> encoders;

    /**
     * Blacklist for device models
     */
    private final Set<String> models;

    public HardwareEncodeBlacklist(Set<String> encoders, Set<String> models) {
        this.encoders = encoders;
        this.models = models;
    }

    /**
     * Check if the given encoder or model is in the blacklist
     * @param encoderOrModelName
     * @return true if in the blacklist
     */
    public boolean contains(String encoderOrModelName) {
        // One name is checked against both sets, so a string listed as a model also matches when
        // passed as an encoder, and vice versa. Both sets must be non-null.
        return encoders.contains(encoderOrModelName) || models.contains(encoderOrModelName);
    }

    @Override
    public String toString() {
        return "HardwareEncodeBlacklist{" +
                "encoders=" + encoders +
                ", models=" + models +
                '}';
    }
}
