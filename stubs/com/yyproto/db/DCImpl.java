// Stand-in for the protocol SDK's data cache (the real SDK can't be had here).
package com.yyproto.db;

/**
 * Holds the uid of the logged-in user, 0 before login.
 */
public class DCImpl {
    private static volatile long userId = 0;

    public static long getUserId() {
        return userId;
    }

    /**
     * Stand-in only: set by StreamServer.login (the login result).
     */
    public static void setUserId(long uid) {
        userId = uid;
    }
}
