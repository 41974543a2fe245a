/*
 * Receives line info from the media layer and picks an IHandler by its lineFrom value; when the
 * player is in start state that handler parses it. Its IComplete callback sets the player's
 * current line, stores the per-source line-to-gear map and passes a copy of it to every registered
 * StreamLineEventHandler. notifyNoVideoLine sends the listeners an empty map instead, and
 * fetchAllVideoLine asks for lines again: mixed live info goes to handler 0, other live info gets
 * a line info built by handler 9 that is fed back through process. Each read or change of the
 * listener list holds a lock on the list itself.
 */
package com.yy.yylivekit.audience;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.audience.streamline.IComplete;
import com.yy.yylivekit.audience.streamline.IHandler;
import com.yy.yylivekit.audience.streamline.LineFrom0Handler;
import com.yy.yylivekit.audience.streamline.LineFrom1Handler;
import com.yy.yylivekit.audience.streamline.LineFrom2Handler;
import com.yy.yylivekit.audience.streamline.LineFrom9Handler;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析线路信息
 */
class StreamLineHandler {

    private static final String TAG = "StreamLineHandler";

    private final LivePlayer mLivePlayer;
    /**
     * ArrayList, so registering the same handler twice gives it two calls per event, and remove
     * takes out one occurrence.
     */
    private List<ILivePlayer.StreamLineEventHandler> streamLineEventHandlers = new ArrayList<>();

    public void addStreamLineEventHandler(ILivePlayer.StreamLineEventHandler streamLineEvevntHandler){
        synchronized (streamLineEventHandlers){
            YLKLog.i(TAG, "addStreamLineEventHandler() called with: handler = [" + streamLineEvevntHandler + "]");
            streamLineEventHandlers.add(streamLineEvevntHandler);
        }
    }

    public void removeStreamLineEventHandler(ILivePlayer.StreamLineEventHandler streamLineEvevntHandler){
        synchronized (streamLineEventHandlers){
            YLKLog.i(TAG, "removeStreamLineEventHandler() called with: handler = [" + streamLineEvevntHandler + "]");
            streamLineEventHandlers.remove(streamLineEvevntHandler);
        }
    }

    /**
     * key:videosource -> {key:lineNum -> lineConfig}
     */
    private volatile Map<Integer, Map<Integer, List<VideoGearInfo>>> mLineToQualitys = new HashMap<>();

    /**
     * Keys are the lineFrom values understood here; any other lineFrom finds no handler and
     * process only logs it. fetchAllVideoLine casts entry 9 to LineFrom9Handler, so that entry
     * must keep that type.
     */
    public final Map<Integer, IHandler> handlerMap = new HashMap<Integer, IHandler>(){
        {
            put(0, new LineFrom0Handler());
            put(1, new LineFrom1Handler());
            put(2, new LineFrom2Handler());
            put(9, new LineFrom9Handler());
        }
    };

    public LiveInfo getLiveInfo(){
        return mLivePlayer.getCurLiveInfo();
    }
    public StreamLineHandler(LivePlayer livePlayer) {
        mLivePlayer = livePlayer;
    }


    public void process(MediaVideoMsg.LiveStreamLineInfo lineInfo) {
        IHandler handler = handlerMap.get(lineInfo.lineFrom);
        // Line info is dropped, with a log line, when there is no handler for it or the player is
        // not in start state.
        if(handler != null && mLivePlayer.isStartState()){
            handler.handle(mLivePlayer, lineInfo, new IComplete() {
                @Override
                public void onLiveStreamLineInfo(final int videoSource, final int curLine, final VideoGearInfo curVideoQuality,
                                                 final Map<Integer, Map<Integer, List<VideoGearInfo>>> sourceLineQualities) {
                    YLKLog.i(TAG, "onLiveStreamLineInfo " +
                            "videoSource = [" + videoSource + "], " +
                            "curLine = [" + curLine + "], " +
                            "curVideoQuality = [" + curVideoQuality + "], " +
                            "sourceLineQualities = [" + sourceLineQualities + "]");
                    // The player's line is set before the map is stored and listeners are told, so
                    // a listener that queries the player sees the new line.
                    mLivePlayer.innerSetVideoLine(curLine);
                    // A copy of the outer map, so later changes by the handler to its own map do
                    // not alter the stored one; the inner maps are shared, not copied.
                    mLineToQualitys = new HashMap<>(sourceLineQualities);
                    iterateStreamLineEventHandlers(new CollectionUtils.Visitor<ILivePlayer.StreamLineEventHandler>() {
                        @Override
                        public void onVisit(ILivePlayer.StreamLineEventHandler eventHandler) {
                            // Each listener gets its own outer copy, so one listener changing its
                            // map does not affect the others or mLineToQualitys.
                            eventHandler.onLiveStreamLineInfo(
                                    mLivePlayer,
                                    getLiveInfo(),
                                    videoSource,
                                    curLine,
                                    curVideoQuality,
                                    new HashMap<>(sourceLineQualities)
                            );
                        }
                    });
                }
            });
        } else {
            YLKLog.i(TAG, "onLiveStreamLineInfo() handler: " +
                    handler + ",State: " + mLivePlayer.isStartState());
        }
    }

    public void notifyNoVideoLine() {
        YLKLog.i(TAG, "notifyNoVideoLine() called");
        mLineToQualitys = new HashMap<>();  //若是没有线路信息，则传递一个空的map
        iterateStreamLineEventHandlers(new CollectionUtils.Visitor<ILivePlayer.StreamLineEventHandler>() {
            @Override
            public void onVisit(ILivePlayer.StreamLineEventHandler eventHandler) {
                // Source, line and gear are read from the player on each visit rather than once,
                // and getCurLiveInfo() must be non-null at that point.
                int videoSource = mLivePlayer.getCurLiveInfo().source;
                int curLine = mLivePlayer.getCurLineNum();
                VideoGearInfo videoQuality = mLivePlayer.getCurVideoQuality();
                eventHandler.onLiveStreamLineInfo(
                        mLivePlayer,
                        getLiveInfo(),
                        videoSource,
                        curLine,
                        videoQuality,
                        Collections.<Integer, Map<Integer, List<VideoGearInfo>>>emptyMap()
                );
            }
        });
    }

    public void fetchAllVideoLine() {
        // Nothing is fetched when the player has no video or its current stream has no video part.
        if(!mLivePlayer.hasVideo()) return ;
        if(mLivePlayer.getCurStreamInfo() == null || mLivePlayer.getCurStreamInfo().video == null){
            return;
        }
        // Mixed live info asks handler 0 with all live infos; otherwise handler 9 builds a line
        // info from the current live info and line, and process then applies the same start-state
        // check and listener path as media-layer input.
        if(mLivePlayer.getCurLiveInfo().isMix){
            //采用从0号方法
            handlerMap.get(0).fetchAllVideoLine(mLivePlayer.getAllLiveInfo());
        }else{
            //采用从9号方法
            LineFrom9Handler lineFrom9Handler = (LineFrom9Handler) handlerMap.get(9);
            MediaVideoMsg.LiveStreamLineInfo lineInfo = lineFrom9Handler.generateLineInfo(mLivePlayer.getCurLiveInfo(), mLivePlayer.getCurLineNum());
            process(lineInfo);
        }
    }

    public Map<Integer, Map<Integer, List<VideoGearInfo>>> getAllLines() {
        // Shallow copy of the outer map, so callers may edit it without touching the stored one.
        return new HashMap<>(mLineToQualitys);
    }

    protected void iterateStreamLineEventHandlers(CollectionUtils.Visitor<ILivePlayer.StreamLineEventHandler> visitor) {
        // Visitors run while the list lock is held, so add and remove calls from other threads
        // wait until every listener has been called.
        synchronized (streamLineEventHandlers) {
            CollectionUtils.iterate(streamLineEventHandlers, visitor);
        }
    }

}
