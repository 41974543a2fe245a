/*
 * Holds the stream visibility rules together with the local user id as an immutable pair that
 * StreamsMonitor passes to its broadcast listener; a null rule array marks the bypassing form.
 */
package com.yy.yylivekit.audience.monitor;

import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.utils.MessageUtils;

public class AcceptanceRulesV2 {

    /**
     * The constructor stores the array reference as given rather than a copy, so later changes by
     * whoever shares it show through here.
     */
    public final StreamCliMsg2C.StreamVisibilityRule[] visibilityRules;
    public final long selfUID;

    public AcceptanceRulesV2(StreamCliMsg2C.StreamVisibilityRule[] rules, long uid) {
        visibilityRules = rules;
        selfUID = uid;
    }

    /**
     * Bypassing form: rules are null and only the uid is kept, so toString hands null to
     * printRules.
     */
    public static AcceptanceRulesV2 bypassingRules(long uid) {
        return new AcceptanceRulesV2(null, uid);
    }

    @Override
    public String toString() {
        return "AcceptanceRules{" +
                "visibilityRules=" + MessageUtils.printRules(visibilityRules) +
                ", selfUID=" + selfUID +
                '}';
    }
}
