/*
 * Named HashMap subclasses that give short type names to integer-keyed maps of stream-info and
 * group-info lists; they add no behaviour.
 */
package com.yy.yylivekit.model;

import com.duowan.mobile.mediaproxy.MediaInvoke;

import java.util.ArrayList;
import java.util.HashMap;

public final class Aliases {
    public static final class StreamInfoMap extends HashMap<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> {
    }

    public static final class GroupInfoMap extends HashMap<Integer, ArrayList<MediaInvoke.LiveGroupInfo>> {
    }
}
