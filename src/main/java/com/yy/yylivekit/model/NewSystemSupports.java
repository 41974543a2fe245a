/*
 * Decides per channel whether something is supported, from a mode and a list of channel ids.
 */
package com.yy.yylivekit.model;

import java.util.List;

public class NewSystemSupports {
    public enum Mode {
        WhiteList,
        BlackList,
    }

    private final Mode mode;
    private final List<Long> channelIDs;

    public NewSystemSupports(Mode mode, List<Long> channelIDs) {
        this.mode = mode;
        this.channelIDs = channelIDs;
    }

    public boolean channelSupported(Channel channel) {
        // WhiteList supports only listed ids and BlackList only unlisted ones; the channel's top
        // id is the one looked up, so an empty WhiteList supports nothing.
        return (mode == Mode.WhiteList) == channelIDs.contains(channel.top);
    }

    @Override
    public String toString() {
        return "<system params" +
                " (mode: " + this.mode.name() +
                ", cids: " + channelIDs +
                ")>";
    }
}
