/*
 * Singleton that keeps the video streams, audio streams and groups the audience wants and sends
 * that whole set to the current Transfers subscriber when execute runs. The register, unregister
 * and clean methods only change the three caches; the media layer hears of them only on execute,
 * which callers invoke, switchTransmitters calls after changing transfers, and a delayed audio
 * removal calls when it fires. Audio unregistration is deferred as a job on a PeriodicTrigger
 * pulsed every 1000 ms: 9000 ms for mixed audio and 2000 ms otherwise. Registering the same audio,
 * any stream with audio, or a Group-type group cancels pending mixed-audio jobs, so a quick
 * re-register keeps the stream. startTrigger and stopTrigger start and stop that trigger.
 */
package com.yy.yylivekit.audience;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Aliases;
import com.yy.yylivekit.model.AudioInfo;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.SMStreamType;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoInfo;
import com.yy.yylivekit.trigger.PeriodicJob;
import com.yy.yylivekit.trigger.PeriodicTrigger;
import com.yy.yylivekit.trigger.TimerPulse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 媒体层订阅
 */
enum SubscribHandler {

    instance;

    private static final String TAG = "SubscribHandler";
    /**
     * Copy-on-write sets let playerStreams and didRemove iterate while other threads add or
     * remove; membership follows VideoInfo, AudioInfo and GroupInfo equals.
     */
    private Set<VideoInfo> videoCache = new CopyOnWriteArraySet<>();
    private Set<AudioInfo> audioCache = new CopyOnWriteArraySet<>();
    private Set<GroupInfo> groupCache = new CopyOnWriteArraySet<>();
    /**
     * Starts as RapidTransfers; only switchTransmitters replaces it, and execute sends through
     * whichever one is current.
     */
    private Transfers trans = new Transfers.RapidTransfers();
    /**
     * Pushed onto every cached VideoInfo and AudioInfo inside playerStreams, so a change takes
     * effect on the next execute.
     */
    private boolean enableFastAccess = true;

    private final PeriodicTrigger trigger;
    /**
     * Matches are gathered first and removed in one removeAll, so the set is not changed while it
     * is walked; returns true when anything was removed.
     */
    private <E> boolean didRemove(Set<E> cache, RemoveOption opt) {
        Set<E> wannerRemove = new HashSet<>();
        for(E e : cache){
            if(opt.isNeedRemove(e)){
                wannerRemove.add(e);
            }
        }
        return cache.removeAll(wannerRemove);
    }

    SubscribHandler() {
        this.trigger = new PeriodicTrigger(new TimerPulse(TAG, 1000L));
    }

    public void switchTransmitters(Transfers newTrans) {
        // instance is the only value of this enum, so instance.trans is this object's field.
        Transfers oldTrans = instance.trans;
        // The old transfers is closed before the new one is opened, then execute resends the
        // current caches through the new one; execute reads trans at once, so newTrans is expected
        // to be non-null here.
        if (oldTrans != null) oldTrans.close();
        instance.trans = newTrans;
        if (newTrans != null) newTrans.open();
        execute();
    }

    public SubscribHandler registerStream(final StreamInfo streamInfo) {
        YLKLog.i(TAG, "registerStream() called with: streamInfo = [" + streamInfo + "]");
        if(null != streamInfo && null != streamInfo.audio){
            //取消定时器里面混音或相同音频的延迟任务
            trigger.removeWithCondition(new PeriodicTrigger.Condition() {
                @Override
                public boolean satisfy(PeriodicJob source) {
                    boolean isSataisfy = false;
                    if (source.parmas != null && source.parmas instanceof AudioInfo){
                        isSataisfy = ((AudioInfo) source.parmas).isMix ||
                                ((AudioInfo) source.parmas).equals(streamInfo.audio);
                    };
                    return isSataisfy;
                }
            });
            //audioCache里混音音频去掉
            didRemove(audioCache, new RemoveOption() {
                @Override
                public boolean isNeedRemove(Object item) {
                    AudioInfo ai = (AudioInfo) item;
                    return ai.isMix;
                }
            });
        }
        if(null != streamInfo && null != streamInfo.video){
            // videoCache原有相同内容则替换
            final VideoInfo videoInfo = streamInfo.video;
            // The equal entry is removed before adding because Set.add would otherwise keep the
            // old object and drop the new one, leaving stale fields in the cache.
            didRemove(videoCache, new RemoveOption() {
                @Override
                public boolean isNeedRemove(Object item) {
                    VideoInfo vi = (VideoInfo)item;
                    return vi.equals(videoInfo);
                }
            });
            videoCache.add(videoInfo);
        }
        if(null != streamInfo && null != streamInfo.audio){
            //audioCache原有相同内容则替换
            final AudioInfo audioInfo = streamInfo.audio;
            didRemove(audioCache, new RemoveOption() {
                @Override
                public boolean isNeedRemove(Object item) {
                    AudioInfo ai = (AudioInfo)item;
                    return ai.equals(audioInfo);
                }
            });
            audioCache.add(audioInfo);
        }
        return this;
    }

    public SubscribHandler unRegisterStream(StreamInfo streamInfo) {
        YLKLog.i(TAG, "unRegisterStream streamInfo = ["
                + streamInfo + "]");
        // Video is removed at once; only audio goes through the delayed path.
        if(null != streamInfo && null != streamInfo.video){
            final VideoInfo videoInfo = streamInfo.video;
            didRemove(videoCache, new RemoveOption() {
                @Override
                public boolean isNeedRemove(Object item) {
                    VideoInfo vi = (VideoInfo) item;
                    return vi.equals(videoInfo);
                }
            });
        }
        if(null != streamInfo && null != streamInfo.audio){
            // Audio not in the cache is not scheduled, so no later execute is triggered for it.
            if (!audioCache.contains(streamInfo.audio)) {
                YLKLog.i(TAG, "unRegisterStream ignore delay option!!");
            } else {
                delayUnRegisterAudio(streamInfo.audio);
            }
        }
        return this;
    }

    private void delayUnRegisterAudio(AudioInfo audioInfo) {
        YLKLog.i(TAG, "delayUnRegisterAudio AudioInfo = [" + audioInfo + "]");
        // 混音9s，非混音2s
        int timeInterval = audioInfo.isMix ? 9000 : 2000;
        trigger.addJob(
                new PeriodicJob<>(timeInterval, audioInfo, new PeriodicJob.Action() {
                    @Override
                    public void onTrigger(final PeriodicJob job, PeriodicJob.Completion completion) {
                        didRemove(audioCache, new RemoveOption() {
                            @Override
                            public boolean isNeedRemove(Object item) {
                                AudioInfo ai = (AudioInfo)item;
                                // Compares against the job's own params, which is the AudioInfo
                                // passed to delayUnRegisterAudio.
                                return ai.equals(job.parmas);
                            }
                        });
                        // The job reports completion, and execute then sends the reduced set to
                        // the media layer.
                        completion.onComplete(job, true);
                        YLKLog.i(TAG, "onTrigger() execute with: job = [" + job + "]");
                        execute();
                    }
                }));
    }


    public SubscribHandler registerGroup(GroupInfo group) {
        YLKLog.i(TAG, "registerGroup | GroupInfo:" + group);
        // 有混流收混流
        if (group.type == SMStreamType.Group) {
            //取消定时器里面混音音频的延迟任务
            trigger.removeWithCondition(new PeriodicTrigger.Condition() {
                @Override
                public boolean satisfy(PeriodicJob source) {
                    boolean isSataisfy = false;
                    if (source.parmas != null && source.parmas instanceof AudioInfo){
                        isSataisfy = ((AudioInfo) source.parmas).isMix;
                    };
                    return isSataisfy;
                }
            });
            //audioCache里混音音频去掉
            didRemove(audioCache, new RemoveOption() {
                @Override
                public boolean isNeedRemove(Object item) {
                    AudioInfo ai = (AudioInfo)item;
                    return ai.isMix;
                }
            });
        }
        // A group equal to one already cached is not added twice.
        groupCache.add(group);
        YLKLog.i(TAG, "registerGroup | groupCache:" + groupCache);
        return this;
    }

    public SubscribHandler unRegisterGroup(GroupInfo group) {
        YLKLog.i(TAG, "unRegisterGroup | GroupInfo:" + group);
        groupCache.remove(group);
        YLKLog.i(TAG, "unRegisterGroup | groupCache:" + groupCache);
        return this;
    }

    /**
     * Keeps only entries whose isMix equals needMix, e.g. needMix true drops every non-mixed video
     * and audio; groups and pending trigger jobs are left alone.
     */
    public SubscribHandler cleanStreams(final boolean needMix) {
        YLKLog.i(TAG, "cleanStreams() called with: neednMix = [" + needMix + "]");
        didRemove(videoCache, new RemoveOption() {
            @Override
            public boolean isNeedRemove(Object item) {
                VideoInfo vi = (VideoInfo)item;
                return vi.isMix != needMix;
            }
        });
        didRemove(audioCache, new RemoveOption() {
            @Override
            public boolean isNeedRemove(Object item) {
                AudioInfo ai = (AudioInfo)item;
                return ai.isMix != needMix;
            }
        });
        return this;
    }

    /**
     * Pending delayed audio jobs stay scheduled and groups stay cached.
     */
    public SubscribHandler cleanStreams() {
        YLKLog.i(TAG, "cleanStreams clean All StreamInfo:" );
        videoCache.clear();
        audioCache.clear();
        return this;
    }

    public SubscribHandler cleanGroups() {
        YLKLog.i(TAG, "cleanGroups clean All GroupInfo:" );
        groupCache.clear();
        return this;
    }

    public void execute() {
        if (videoCache != null || audioCache != null || groupCache != null) {
            // Sends the full current state each time, built fresh from the caches, rather than
            // only the changes.
            trans.getSubscriber().subscribe(playerStreams(), groupStreams());
        }
    }

    private Aliases.GroupInfoMap groupStreams() {
        Aliases.GroupInfoMap groupMap = new Aliases.GroupInfoMap();
        for (GroupInfo gi : groupCache) {
            // Groups are collected into one list per appId.
            ArrayList<MediaInvoke.LiveGroupInfo> indoList = groupMap.get(gi.appId);
            if (indoList == null) {
                indoList = new ArrayList<>();
                groupMap.put(gi.appId, indoList);
            }
            final int type = gi.type;
            // BcAudio groups carry the broadcast-audio config key set to 1; every other group type
            // gets an empty config map.
            MediaInvoke.LiveGroupInfo lgi = new MediaInvoke.LiveGroupInfo(gi.name, new HashMap<Integer, Integer>() {{
                if (type == SMStreamType.BcAudio) {
                    put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_SID_BROADCAST_AUDIO,1);
                }
            }});
            indoList.add(lgi);
        }
        YLKLog.i(TAG, "SubscribHandler | groupStreams:" + groupMap);
        return groupMap;
    }

    private Aliases.StreamInfoMap playerStreams() {
        // Keyed by streamName, so of two cached entries sharing a name only the one iterated last
        // is sent.
        Map<String, AudioInfo> audios = new HashMap<>();
        Map<String, VideoInfo> videos = new HashMap<>();
        for (VideoInfo vi : videoCache) {
            if(null != vi) {
                vi.enableFastAccess(enableFastAccess);
                videos.put(vi.streamName, vi);
            }
        }
        for (AudioInfo ai : audioCache) {
            if(null != ai) {
                ai.enableFastAccess(enableFastAccess);
                audios.put(ai.streamName, ai);
            }
        }

        Aliases.StreamInfoMap streamsMap = new Aliases.StreamInfoMap();
        // Within each appId list the audio entries come before the video entries.
        for (AudioInfo audio : audios.values()) {
            ArrayList<MediaInvoke.LiveStreamInfo> indoList = streamsMap.get(audio.appId);
            if (indoList == null) {
                indoList = new ArrayList<>();
                streamsMap.put(audio.appId, indoList);
            }
            indoList.add(audio.liveStreamInfo());
        }
        for (VideoInfo video : videos.values()) {
            ArrayList<MediaInvoke.LiveStreamInfo> indoList = streamsMap.get(video.appId);
            if (indoList == null) {
                indoList = new ArrayList<>();
                streamsMap.put(video.appId, indoList);
            }
            indoList.add(video.liveStreamInfo());
        }
        YLKLog.i(TAG, "SubscribHandler | playerStreams: (audio:" + audios + ", video:" + videos + ")");
        return streamsMap;
    }

    /**
     * 是否开启快播模式
     */
    public void setEnableFastAccess(boolean enable) {
        YLKLog.i(TAG, "setEnableFastAccess() called with: enable = [" + enable + "]");
        enableFastAccess = enable;
    }

    public void startTrigger(){
        YLKLog.i(TAG, "startTrigger() called");
        trigger.start();
    }

    public void stopTrigger(){
        YLKLog.i(TAG, "stopTrigger() called");
        trigger.stop();
    }

    /**
     * Used without a type argument here, so each caller receives Object and casts it to the type
     * of the set it filters.
     */
    interface RemoveOption<E> {
        boolean isNeedRemove(E item);
    }

}
