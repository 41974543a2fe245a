package com.yy.yylivekit.model;

/**
 * The part the local user plays in a channel. Anchors subscribe through RapidTransfers and see the
 * anchors' own streams; audiences use CDNTransfers and, in mixture mode, the mixed streams.
 */
public enum ClientRole {
    /**
     * Declared order fixes ordinal(): Audience is 0, Anchor is 1.
     */
    Audience,
    Anchor
}
