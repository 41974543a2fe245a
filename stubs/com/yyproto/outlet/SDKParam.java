// Stand-in for the protocol SDK's init parameters (the real SDK can't be had here).
package com.yyproto.outlet;

import java.util.HashMap;
import java.util.Map;

public class SDKParam {

    /**
     * What the app tells the SDKs at init. Non-final with a no-arg constructor, so callers may
     * fill it in an anonymous subclass.
     */
    public static class AppInfo {
        public byte[] appname;
        public byte[] appVer;
        public int logLevel;
        public byte[] logPath;
        public byte[] libPath;
        public Map<Integer, byte[]> type2Icon;

        public AppInfo() {
            type2Icon = new HashMap<Integer, byte[]>();
        }
    }
}
