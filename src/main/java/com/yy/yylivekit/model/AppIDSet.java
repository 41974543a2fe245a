/*
 * An immutable pair of integer ids, ent and sceneId, with a toString for logging.
 */
package com.yy.yylivekit.model;

public class AppIDSet {

    public final int ent;
    public final int sceneId;

    public AppIDSet(int ent, int sceneId) {
        this.ent = ent;
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "AppIDSet{" +
                "ent=" + ent +
                ", sceneId=" + sceneId +
                '}';
    }
}
