// Stand-in for the media engine's subscription value types (the real SDK can't be had here).
package com.duowan.mobile.mediaproxy;

import java.util.Map;

public class MediaInvoke {

    /**
     * One stream to subscribe to, or to ask lines for. The config (keys of
     * MediaVideoMsg.LiveStreamCfgKey) is kept by reference.
     */
    public static class LiveStreamInfo {
        public final String streamName;
        public final Map<Integer, Integer> config;

        public LiveStreamInfo(String streamName, Map<Integer, Integer> config) {
            this.streamName = streamName;
            this.config = config;
        }

        @Override
        public String toString() {
            return "LiveStreamInfo{" + streamName + ", config=" + config + '}';
        }
    }

    /**
     * One stream group to subscribe to.
     */
    public static class LiveGroupInfo {
        public final String groupName;
        public final Map<Integer, Integer> config;

        public LiveGroupInfo(String groupName, Map<Integer, Integer> config) {
            this.groupName = groupName;
            this.config = config;
        }

        @Override
        public String toString() {
            return "LiveGroupInfo{" + groupName + ", config=" + config + '}';
        }
    }
}
