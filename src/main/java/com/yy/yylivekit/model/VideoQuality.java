package com.yy.yylivekit.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Video quality
 */
public enum VideoQuality {
    /**
     * 标准
     */
    Standard,
    /**
     * 高清
     */
    HD,
    /**
     * 超清
     */
    Super,
    /**
     * 蓝光
     */
    BlueRay;

    /**
     * Weights follow declaration order, 1 to 4.
     */
    private static final Map<VideoQuality, Integer> weights = new HashMap<VideoQuality, Integer>() {{
        put(Standard, 1);
        put(HD, 2);
        put(Super, 3);
        put(BlueRay, 4);
    }};

    /**
     * Get video quality weight
     *
     * @param quality quality
     * @return weight
     */
    public static int weight(VideoQuality quality) {
        // A null quality gives a null weight, which throws on unboxing.
        return weights.get(quality);
    }

    /**
     * Get lower quality of lhs and rhs
     *
     * @param lhs lhs
     * @param rhs rhs
     * @return lower quality
     */
    public static VideoQuality lowerQuality(VideoQuality lhs, VideoQuality rhs) {
        int lhsWeight = weights.get(lhs);
        int rhsWeight = weights.get(rhs);

        // On equal weights lhs is returned.
        return lhsWeight <= rhsWeight ? lhs : rhs;
    }

    /**
     * Get description of VideoQuality, just for ui layer
     * @param quality quality
     * @return String
     */
    public static String description(VideoQuality quality) {
        // Built anew on each call; a null quality returns null.
        Map<VideoQuality, String> desc = new HashMap<VideoQuality, String>() {{
            put(Standard, "标清");
            put(HD, "高清");
            put(Super, "超清");
            put(BlueRay, "蓝光");
        }};

        return desc.get(quality);
    }
}
