/*
 * Plays one audience stream chosen from a set of LiveInfo sources and reports what happens to
 * registered handlers. Settings from setVideoQuality, setVideoLine and setVideoSource wait in
 * mCacheBuilder and only reach mPlayerConfig when updateAndCheckPlayConfig merges them during
 * startPlay, updateLiveInfo or an enable toggle. Most playback changes end in innerSwitchQuality,
 * which picks the source, picks a stream by gear and line, resubscribes through SubscribHandler,
 * moves playState and refreshes the line list. Media SDK messages reach handlers registered per
 * message id; each preCheck keeps only messages for this player's streams, and process turns them
 * into state changes, view updates or QoS callbacks. The playState observer turns each transition
 * into onStart, onPlaying or onStop, but only while needCallback is true.
 */
package com.yy.yylivekit.audience;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.medialib.video.MediaVideoMsg;
import com.yy.videoplayer.videoview.YSpVideoView;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.audience.handle.HandleMsg;
import com.yy.yylivekit.audience.handle.Option;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.AudioInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.LiveKitMsg;
import com.yy.yylivekit.model.ResCodes;
import com.yy.yylivekit.model.SMVideoCodec;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.model.VideoInfo;
import com.yy.yylivekit.observables.ObservableValue;
import com.yy.yylivekit.utils.CollectionUtils;
import com.yy.yylivekit.utils.Tuple;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import junit.framework.Assert;

/**
 * Holds one current LiveInfo plus the other candidate sources. The current one decides the stream,
 * the qualities and which SDK messages belong to this player.
 */
public class LivePlayer extends AbsLivePlayer implements ILivePlayer {
    protected static final String TAG = "LivePlayer";

    /**
     * The steps run in a fixed order. currentLiveInfo, isMultiSource and isMix must be set before
     * setupPlayerConfig, which reads the qualities and isMix. The SDK message handler is added
     * last, so no message arrives before the state it reads exists.
     */
    public LivePlayer(Set<LiveInfo> sourceLiveInfoSet) {
        YLKLog.i(TAG, "LivePlayer create: liveInfoSetSize=" + FP.size(sourceLiveInfoSet) + " ,hash:" + hashCode()
                + ", liveInfoSet=" + sourceLiveInfoSet);
        // The lines below read the first element, so the set must be non-null and hold at least
        // one LiveInfo.
        Assert.assertNotNull("Create LivePlayer must not Nil", sourceLiveInfoSet);
        needCallback = new AtomicBoolean(true);
        // Copies the caller's set, so addLiveInfoSet and removeLiveInfoSet change only this
        // player's copy and never the caller's collection.
        this.sourceLiveInfoSet = new HashSet<>(sourceLiveInfoSet);
        this.currentLiveInfo = FP.first(sourceLiveInfoSet);
        // Both flags are final and come from the first LiveInfo. addLiveInfoSet and
        // updateLiveInfoSet drop entries whose multi-source flag differs, and isMix decides
        // whether a non-zero line number is ever kept.
        isMultiSource = getCurLiveInfo().isMultiSource();
        isMix = getCurLiveInfo().isMix;
        setupStreamInfoChangeHandler(currentLiveInfo);
        resetCacheBuilder();
        setupPlayerConfig();
        enableAudio = true;
        enableVideo = true;
        mediaViewProxy = new MediaViewProxy();
        setupPlayState();
        setupStreamLineHandler();

        mediaSDK.addMsgHandler(msgHandler);
    }

    private void setupPlayerConfig() {
        // An Env default of 0 becomes -1, and any other value passes through: 0 gives -1, 3 gives
        // 3. The value is used only for mixed sources; otherwise the line is 0.
        final int sugguest = Env.instance().defaultVideoLineNum == 0 ? -1 : Env.instance().defaultVideoLineNum;
        // Starts from the first listed quality, or DEFAULT_VGI when the current LiveInfo has no
        // video and getQualities returns an empty list.
        final VideoGearInfo vgi = FP.empty(getQualities()) ? PlayerConfig.DEFAULT_VGI : getQualities().iterator().next();
        mPlayerConfig = new PlayerConfig.Builder()
                .setQuality(vgi)
                .setLineNum(isMix ? sugguest : 0)
                .setVideoSource(getCurLiveInfo().source)
                .build();
    }

    public View createMediaView(Context context) {
        YLKLog.i(TAG, "createMediaView  hashCode:" + hashCode());
        return mediaViewProxy.createMediaView(context);
    }

    public void destoryMediaView() {
        YLKLog.i(TAG, "destoryMediaView  hashCode:" + hashCode());
        mediaViewProxy.destoryMediaView();
    }

    public View getVideoView() {
        YLKLog.i(TAG, "getVideoView hash:" + hashCode());
        return mediaViewProxy.getVideoView();
    }

    /**
     * 判断 sourceLiveInfoSet 是否包含 liveInfo
     */
    public boolean isContain(LiveInfo liveInfo) {
        // Uses LiveInfo.equals through the HashSet, not the source number that findLiveInfo
        // compares.
        return sourceLiveInfoSet.contains(liveInfo);
    }

    public int addLiveInfoSet(Set<LiveInfo> freshSourceSet) {
        // Returns 1002 when FP.empty reports no entries. Returns 0 when at least one entry was
        // added, and 4 when every entry was already present or had the wrong multi-source flag.
        if (FP.empty(freshSourceSet)) {
            YLKLog.e(TAG, "addLiveInfoSet infoMap must not null");
            return 1002;
        }
        YLKLog.i(TAG, "addLiveInfoSet hashCode:" + hashCode() + " freshSourceSet Size =" + FP.size(freshSourceSet));
        YLKLog.i(TAG, "addLiveInfoSet hashCode:" + hashCode() + " freshSourceSet = [" + freshSourceSet + "]");

        boolean hasNewAdd = false;
        // An entry is added only if it is new and its isMultiSource matches the player's. Example:
        // a non-multi-source player given {existing A, multi-source B, new non-multi-source C}
        // adds only C and returns 0.
        for (LiveInfo liveInfo : freshSourceSet) {
            if (!sourceLiveInfoSet.contains(liveInfo)) {
                if (isMultiSource == liveInfo.isMultiSource()) {
                    hasNewAdd = true;
                    sourceLiveInfoSet.add(liveInfo);
                }
            }
        }

        // The line list is fetched again only when the set actually grew and playback has started;
        // before start, innerSwitchQuality fetches it anyway.
        if (hasNewAdd && isStarted) {
            YLKLog.i(TAG, "addLiveInfoSet hasNewAdd should fetchAllVideoLine!!");
            mStreamLineHandler.fetchAllVideoLine();
        }
        return hasNewAdd ? 0 : 4;
    }

    public int removeLiveInfoSet(final Set<LiveInfo> salesSourceSet) {
        YLKLog.i(TAG, "removeLiveInfoSet hashCode:" + hashCode());
        // When the current source is being removed, its subscription is dropped first.
        // currentLiveInfo itself is not reassigned here, so the next innerSwitchQuality picks a
        // remaining source through innerChooseVideoSource.
        if (salesSourceSet.contains(currentLiveInfo)) {
            SubscribHandler.instance.unRegisterStream(streams).execute();
            sourceLiveInfoSet.removeAll(salesSourceSet);
            if (isStarted) {
                // With nothing left, listeners are told there are no lines instead of getting a
                // fetch result.
                if (FP.empty(sourceLiveInfoSet)) {
                    YLKLog.i(TAG, "removeLiveInfoSet videoSourceSet empty");
                    mStreamLineHandler.notifyNoVideoLine();
                } else {
                    YLKLog.i(TAG, "removeLiveInfoSet remaining Set = [" + sourceLiveInfoSet + "]");
                    mStreamLineHandler.fetchAllVideoLine();
                }
            } else {
                YLKLog.i(TAG, "removeLiveInfoSet player not start, no streamline callcack!");
            }
        } else {
            // removeAll reports whether anything was removed, so a set with no matching entries
            // causes no refetch. The method returns 0 in every branch.
            boolean removeSuccess = sourceLiveInfoSet.removeAll(salesSourceSet);
            if (removeSuccess) {
                if (isStarted) {
                    mStreamLineHandler.fetchAllVideoLine();
                }
            }
            YLKLog.i(TAG, "removeLiveInfoSet hashCode:" + hashCode() + " salesSourceSet = [" + salesSourceSet + "]");
        }
        return 0;
    }

    public int updateLiveInfoSet(Set<LiveInfo> newSet) {
        YLKLog.e(TAG, "updateLiveInfoSet hashCode = [" + hashCode() + "]");
        Assert.assertTrue("updateLiveInfoSet newSet must not null", newSet != null);
        // Returns 4 for an empty set and 0 otherwise, whatever each updateLiveInfo call returned.
        if (FP.empty(newSet)) {
            return 4;
        } else {
            // The loop runs over a copy, so the caller's set is never touched.
            Set<LiveInfo> nis = new HashSet<>(newSet);
            for (LiveInfo i : nis) {
                // Entries whose multi-source flag differs from the player's are logged and
                // skipped, which keeps changedCurrentLiveInfo's assertion from failing later.
                if (i.isMultiSource() != isMultiSource) {
                    YLKLog.e(TAG, "updateLiveInfoSet newSet = [" + newSet + "]");
                    continue;
                }
                updateLiveInfo(i);
            }

            return 0;
        }
    }

    void updateLiveInfoMember(LiveInfo from, LiveInfo other) {
        // Only micNo and the stream list are copied, and only when FP.eq says the two LiveInfo
        // objects are equal; every other field of from is kept as it was.
        if (FP.eq(from, other)) {
            YLKLog.i(TAG, "updateLiveInfoMember " + "\nfrom = [" + from + "], \nto = [" + other + "]");
            from.micNo = other.micNo;
            // A new list is built from other's streams, so later changes to other's list do not
            // show up in the cached LiveInfo.
            from.streamInfoList = new CopyOnWriteArrayList(other.streamInfoList);
        } else {
            YLKLog.e(TAG, "updateLiveInfoMember not match: from = [" + from + "], to = [" + other + "]");
        }
    }

    void updateOtherLiveInfo(LiveInfo other) {
        YLKLog.i(TAG, "updateOtherLiveInfo other = [" + other + "]");
        // Finds the cached entry by source number and not by equals, then copies into it through
        // updateLiveInfoMember, which still needs the two to be equal.
        LiveInfo cache = findLiveInfo(sourceLiveInfoSet, other.source);
        if (cache != null) {
            updateLiveInfoMember(cache, other);
        } else {
            YLKLog.e(TAG, "updateOtherLiveInfo not found source = [" + other.source + "]");
        }
    }

    private VideoGearInfo findBestMatch(List<VideoGearInfo> candidates, int preferGear) {
        // candidates must not be empty; the assertion fails otherwise.
        Assert.assertTrue("无法从一个空列表中进行档位选择", candidates.size() > 0);
        YLKLog.i(TAG, "findBestMatch candidates:" + candidates + ",prefer:" + preferGear);
        // Sorts a copy in ascending gear order so the caller's list keeps its order.
        List<VideoGearInfo> vgiTmp = new ArrayList<>(candidates);
        Collections.sort(vgiTmp, new Comparator<VideoGearInfo>() {
            @Override
            public int compare(VideoGearInfo o1, VideoGearInfo o2) {
                return o1.gear - o2.gear;
            }
        });

        // Scans from the highest gear down and takes the first gear not above preferGear; if every
        // gear is above it, takes the lowest. Example with gears [1, 3, 5]: prefer 4 gives 3,
        // prefer 9 gives 5, prefer 0 gives 1.
        int idx = vgiTmp.size() - 1;
        while (idx >= 0) {
            if (preferGear >= vgiTmp.get(idx).gear) {
                break;
            }
            idx--;
        }

        if (idx < 0) {
            return vgiTmp.get(0);
        } else {
            return vgiTmp.get(idx);
        }
    }

    int updateLiveInfo(LiveInfo newInfo) {
        // An update for a LiveInfo that is not the current one only refreshes the cached copy and
        // returns 0; nothing is resubscribed.
        if (!currentLiveInfo.equals(newInfo)) {
            updateOtherLiveInfo(newInfo);
            return 0;
        }

        YLKLog.i(TAG, "updateLiveInfo hashcode:" + hashCode() + " newInfo = [" + newInfo + "]");
        notifyVideoStatusChange(newInfo);
        // Before start, the new streams are only stored and 4 is returned. The next startPlay
        // subscribes from them.
        if (!isStarted) {
            updateLiveInfoMember(currentLiveInfo, newInfo);
            return 4;
        }
        // Merges pending settings first, so the best match below uses the gear the caller asked
        // for most recently.
        updateAndCheckPlayConfig();
        VideoGearInfo bestMatch = null;
        // interruptCode compares the best new stream with the current subscription. 0: no video in
        // the new info and none subscribed, or no stream for the best gear. 1 and 2: same video. 3
        // and 5: different video with the same or a different encode. 4: only audio is subscribed
        // now. 6: the new info has no video but video is subscribed.
        int interruptCode = 0;
        if (newInfo.hasVideo()) {
            List<VideoGearInfo> qualities = newInfo.getVideoQuality();
            bestMatch = findBestMatch(qualities, mPlayerConfig.getQuality().gear);
            Map<VideoGearInfo, StreamInfo> qualityStreamInfoMaps = newInfo.streamsForCurrentProperties();
            StreamInfo newStream = qualityStreamInfoMaps.get(bestMatch);
            if (newStream != null) {
                AudioInfo audioInfo = enableAudio ? newStream.audio : null;
                VideoInfo videoInfo = enableVideo ? newStream.video : null;
                boolean videoSame = false;
                if (streams != null) {
                    // Reference equality also counts both as null as the same video, for example
                    // when video is disabled and nothing is subscribed.
                    videoSame |= videoInfo == streams.video;
                    videoSame |= videoInfo != null && streams.video != null && videoInfo.equals(streams.video);
                }
                if (videoSame) {
                    // The audio differs when exactly one side is null or when both exist and are
                    // not equal.
                    if ((audioInfo != null && streams.audio == null) || (audioInfo == null && streams.audio != null) || (audioInfo != null && !audioInfo.equals(streams.audio))) {
                        interruptCode = 1;//音频码率变化
                    } else {
                        interruptCode = 2;//音频码率未变
                    }
                } else if ((streams != null && streams.video == null) && videoInfo != null) {
                    interruptCode = 4;//streamInfo包含视频,当前播放设置的是音频
                } else {
                    boolean encodeSame = streams != null && streams.video != null && streams.video.encode == videoInfo.encode;
                    interruptCode = encodeSame ? 3 : 5;//编码未变,编码变化
                }
            }
        } else {
            if (streams != null && streams.video != null) {
                interruptCode = 6;
            } else {
                interruptCode = 0;
            }
        }

        // change first then subscribe.
        updateLiveInfoMember(currentLiveInfo, newInfo);//在这个地方currentLiveInfo.streamInfoList 这个新的值已经被更新了
        // Rebinds the code-rate handler to the new info and sends its code-rate list to the QoS
        // handlers.
        updateStreamInfoChangeHandler(newInfo);
        YLKLog.i(TAG, "updateLiveInfo interruptCode:" + interruptCode);
        // Codes 0, 1, 2 and 6 are handled without start callbacks. Codes 3, 4 and 5 take the final
        // branch, which resubscribes and may restart with callbacks.
        int[] noDelegate = {0, 1, 2, 6};
        List<Integer> noDelegateLst = FP.toList(noDelegate);
        if (noDelegateLst.contains(interruptCode)) {
            // Reports the code rate and encode info of the stream subscribed before any
            // resubscribe below.
            sendVideoCodeRateChange();
            // bestMatch stays null when the new info has no video, so the configured quality is
            // kept.
            if (bestMatch != null) {
                YLKLog.i(TAG, "updateLiveInfo bestMatch videoQuality:" + bestMatch);
                mPlayerConfig.setQuality(bestMatch);
            }
            switch (interruptCode) {
                case 0:
                case 1:
                    // Codes 0 and 1 resubscribe quietly: for 1 the video is unchanged and only the
                    // audio part differs.
                    return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), false, false);

                case 6:
                    // Code 6 fires only the stop callback, because video is leaving the
                    // subscription.
                    return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), false, true);

                default:
                    // Code 2 keeps the current subscription and only swaps in the new info's
                    // matching objects.
                    updateCurrentStream(newInfo);
                    mStreamLineHandler.fetchAllVideoLine();
                    return 0;
            }
        } else

        {
            // Start and stop callbacks fire only when the current source has video, which gives
            // listeners a stop followed by a start around the stream change.
            return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), hasVideo(), hasVideo() && isStarted);
        }
    }

    void updateCurrentStream(LiveInfo newLiveInfo) {
        // Looks up the objects in newLiveInfo that are equal to the subscribed video and audio, so
        // later reads use the new instances. A side with no equal entry becomes null.
        VideoInfo videoInfo = null;
        if (streams != null && streams.video != null) {
            Set<VideoInfo> videoInfoSet = newLiveInfo.getVideoSet();
            for (VideoInfo vi : videoInfoSet) {
                if (vi.equals(streams.video)) {
                    videoInfo = vi;
                    break;
                }
            }
        }

        AudioInfo audioInfo = null;
        if (streams != null && streams.audio != null) {
            Set<AudioInfo> audioInfoSet = newLiveInfo.getAudioSet();
            for (AudioInfo ai : audioInfoSet) {
                if (ai.equals(streams.audio)) {
                    audioInfo = ai;
                    break;
                }
            }
        }

        // The stream type is carried over from the old subscription.
        this.streams = new StreamInfo(videoInfo, audioInfo, streams.type);
        YLKLog.i(TAG, "updateCurrentStream make new StreamInfo: streams = [" + streams + "]");
    }

    public void setVideoQuality(VideoGearInfo quality) {
        YLKLog.i(TAG, "setVideoQuality  hashCode: " + hashCode() + " quality = [" + quality + "]");
        Assert.assertNotNull("setVideoQuality VideoQuality must not be null", quality);
        // A quality missing from the list is only logged and is still cached; findBestMatch later
        // picks the nearest available gear.
        if (!getQualities().contains(quality)) {
            YLKLog.e(TAG, "setVideoQuality hashCode:" + hashCode() + ", quality not in list!!");
        }
        // Only cached; it reaches mPlayerConfig at the next updateAndCheckPlayConfig.
        mCacheBuilder.setQuality(quality);
    }

    public void setVideoLine(int lineNum) {
        YLKLog.i(TAG, "setVideoLine hashCode:" + hashCode() + " lineNum = [" + lineNum + "]");
        // Non-mixed sources have a single line, so any request is stored as 0. Example: isMix
        // false and lineNum 2 caches 0.
        if (!isMix && lineNum != 0) {
            YLKLog.i(TAG, "setVideoLine isMix:" + isMix + "  changeLineNum to 0");
            lineNum = 0;
        }
        mCacheBuilder.setLineNum(lineNum);
    }

    public void setVideoSource(int videoSource) {
        YLKLog.i(TAG, "setVideoSource hashCode:" + hashCode() + " videoSource = [" + videoSource + "]");
        mCacheBuilder.setVideoSource(videoSource);
    }

    void innerSetVideoLine(int lineNum) {
        YLKLog.i(TAG, "innerSetVideoLine hashCode:" + hashCode() + " lineNum = [" + lineNum + "]");
        // Writes straight to mPlayerConfig and skips the cache, so updateAndCheckPlayConfig does
        // not count it as a change.
        mPlayerConfig.setLineNum(lineNum);
    }

    public VideoGearInfo getCurVideoQuality() {
        return mPlayerConfig.getQuality();
    }

    public int startPlay(PlayOption playOption) {
        // The one-argument form always asks for callbacks.
        return startPlay(playOption, true);
    }

    public synchronized int startPlay(PlayOption playOption, boolean needCallback) {
        YLKLog.i(TAG, "startPlay playOption = [" + playOption + "], needCallback = [" + needCallback + "] ,hash:" + hashCode());
        // A repeat start without callbacks is refused at once. With callbacks, the checks below
        // may replay the callbacks instead.
        if (isStarted && !needCallback) {//已经开始播放
            YLKLog.i(TAG, " startPlay return RES_ERROR_ALREADY_START");
            return ResCodes.RES_ERROR_ALREADY_START;
        }
        // The playState observer reads this flag, so it decides whether the transitions caused by
        // this call reach the handlers.
        this.needCallback.set(needCallback);
        //如果之前mPlayerConfig已经更新完成 且最新设置的配置是一致的  不需要改变
        if (updateAndCheckPlayConfig()) {
            if (checkPlayOption(playOption)) {
                if (isStarted) { //已经开始了 配置也没有发生改变 不需要重新设置
                    // Replays Connecting, then Playing if the player is already playing, so a
                    // caller that asks again still gets its callbacks.
                    alreadyStartHandle(needCallback, needCallback && PlayState.Playing.equals(playState.get()));
                    return ResCodes.RES_ERROR_ALREADY_START;
                }
            }
        }

        // Any option other than ALL, Video or Audio turns off both video and audio.
        this.enableVideo = PlayOption.ALL.equals(playOption) || PlayOption.Video.equals(playOption);
        this.enableAudio = PlayOption.ALL.equals(playOption) || PlayOption.Audio.equals(playOption);
        YLKLog.i(TAG, "startPlay isStarted: enableVideo=" + enableVideo + " , enableAudio:" + enableAudio + " ,hash:" + hashCode());
        // The start callback fires whenever video is subscribed. When video was already
        // subscribed, stop fires first, so listeners see a restart.
        return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), enableVideo && hasVideo() && needCallback, enableVideo && hasVideo() && isVideoSubscribed() && needCallback);
    }

    public int stopPlay() {
        YLKLog.i(TAG, "LivePlayer stopPlay hash:" + hashCode());
        // A null streams means nothing was ever subscribed, so there is nothing to stop.
        if (streams == null) {
            YLKLog.e(TAG, "LivePlayer stopPlay RES_ERROR hash:" + hashCode());
            return ResCodes.RES_ERROR;
        }
        if (!isStarted) {
            YLKLog.e(TAG, "LivePlayer stopPlay RES_ERROR_ALREADY_STOP hash:" + hashCode());
            return ResCodes.RES_ERROR_ALREADY_STOP;
        }
        // Cleared before unsubscribing. resetCacheBuilder drops pending settings, while
        // mPlayerConfig keeps the last quality, line and source for the next start.
        isStarted = false;
        SubscribHandler.instance.unRegisterStream(streams).execute();
        resetCacheBuilder();
        // Moves to Stopped, which fires onStop when needCallback is true. setStObject(null) then
        // unbinds the view.
        changeState(PlayState.Stopped);
        mediaViewProxy.setStObject(null);
        return 0;
    }

    public LiveInfo getCurLiveInfo() {
        return currentLiveInfo;
    }

    public Set<LiveInfo> getAllLiveInfo() {
        YLKLog.i(TAG, "getAllLiveInfo size:" + FP.size(sourceLiveInfoSet) + ",hash:" + hashCode());
        // Returns a copy, so callers cannot change the player's set.
        return new HashSet<LiveInfo>(sourceLiveInfoSet);
    }

    public List<VideoGearInfo> getQualities() {
        return getQualities(currentLiveInfo);
    }

    List<VideoGearInfo> getQualities(LiveInfo liveInfo) {
        // The check uses the current LiveInfo's hasVideo and not the argument's; with no video the
        // result is an empty list.
        if (!hasVideo()) {
            return Collections.emptyList();
        }
        return liveInfo.getVideoQuality();
    }

    public int getCurLineNum() {
        // The Integer is unboxed on return.
        Integer lineNum = mPlayerConfig.getLineNum();
        YLKLog.i(TAG, "getCurLineNum lineNum=" + lineNum + " hash=" + hashCode());
        return lineNum;
    }

    public Map<Integer, Map<Integer, List<VideoGearInfo>>> getAllLines() {
        return mStreamLineHandler.getAllLines();
    }

    public Set<Integer> getVideoSources() {
        Set<Integer> sourceSet = new HashSet<>();
        // Different LiveInfo entries with the same source number collapse into one value.
        for (LiveInfo liveInfo : sourceLiveInfoSet) {
            sourceSet.add(liveInfo.source);
        }
        YLKLog.i(TAG, "getVideoSources sourceSet = " + sourceSet);
        return sourceSet;
    }

    public int switchQuality(VideoGearInfo quality, Integer lineNum, Integer videoSource) {
        YLKLog.i(TAG, "switchQuality hashCode:" + hashCode() + " ,quality = [" + quality + "], lineNum = [" + lineNum + "], videoSource = [" + videoSource + "]");
        Assert.assertNotNull("switchQuality VideoQuality must not be null", quality);
        // Returns 1 when the current source has no video or the quality is not offered. Otherwise
        // the switch fires the start callback, plus a stop first if playback was running.
        if (!hasVideo()) {
            YLKLog.i(TAG, "switchQuality hashCode:" + hashCode() + ", noVideo ignore invoke!!");
            return 1;
        }
        if (!getQualities().contains(quality)) {
            YLKLog.i(TAG, "switchQuality hashCode:" + hashCode() + ", quality not in list!!");
            return 1;
        }
        return innerSwitchQuality(quality.gear, lineNum, videoSource, true, isStarted);
    }

    /**
     * 根据 videoSourceSet 及 videoSource 选择一个 LiveInfo
     */
    private void innerChooseVideoSource(int videoSource) {
        // Does nothing if no source is left, and currentLiveInfo stays unchanged.
        if (FP.empty(sourceLiveInfoSet)) {
            YLKLog.e(TAG, "innerChooseVideoSource sourceLiveInfoSet empty");
            return;
        }
        YLKLog.i(TAG, "innerChooseVideoSource videoSource = [" + videoSource + "]");
        LiveInfo sourceLiveInfo = findLiveInfo(sourceLiveInfoSet, videoSource);
        // An unknown source falls back to FP.first of a HashSet, whose iteration order is
        // unspecified. Example: with sources {1, 2}, a request for 3 may choose either one.
        LiveInfo bestLiveInfo = sourceLiveInfo == null ? FP.first(sourceLiveInfoSet) : sourceLiveInfo;
        // The old stream is dropped only when the source number changes.
        if (bestLiveInfo.source != currentLiveInfo.source) {
            SubscribHandler.instance.unRegisterStream(streams);
        }
        // Replaces currentLiveInfo and rebuilds the code-rate handler, then records the source
        // actually chosen, which may differ from the one requested.
        changedCurrentLiveInfo(bestLiveInfo);
        mPlayerConfig.setVideoSource(bestLiveInfo.source);
    }

    /**
     * 选择一个 stream
     */
    private StreamInfo innerChooseStreamInfo(int wannerQuality, int lineNum) {
        // With video, the stream comes from the best gear match. Without video, the first stream
        // in the list is used.
        if (hasVideo()) {
            YLKLog.i(TAG, "innerChooseStreamInfo wannerQuality = [" + wannerQuality + "], lineNum = [" + lineNum + "]");
            List<VideoGearInfo> qualities = getQualities();
            if (FP.empty(qualities)) {
                YLKLog.e(TAG, "innerChooseStreamInfo qualities null");
                return null;
            }
            VideoGearInfo bestMatchVideoQuality = findBestMatch(qualities, wannerQuality);

            Map<VideoGearInfo, StreamInfo> streams = currentLiveInfo.streamsForCurrentProperties();
            StreamInfo beatStreamInfo = streams.get(bestMatchVideoQuality);
            // Line and quality are written to the config only when the matched stream has video. A
            // stream without video is still returned and subscribed.
            if (beatStreamInfo != null && beatStreamInfo.video != null) {
                // For non-mixed sources the line is 0. The chosen line is stored both in the
                // config and on the VideoInfo being subscribed.
                lineNum = isMix ? lineNum : 0;
                mPlayerConfig.setLineNum(lineNum);
                beatStreamInfo.video.changeStreamLine(lineNum);
                mPlayerConfig.setQuality(bestMatchVideoQuality);
                YLKLog.i(TAG, " innerChooseStreamInfo bestMatchVideoQuality:" + bestMatchVideoQuality + ", lineNum = " + lineNum);
            }
            return beatStreamInfo;
        }
        YLKLog.i(TAG, "innerChooseStreamInfo noVideo, choose first of streamInfoList");
        return FP.first(currentLiveInfo.streamInfoList);
    }

    private int innerSwitchQuality(int quality, int lineNum, int videoSource, boolean needStartCallback, boolean needStopCallback) {
        // The player counts as started from this point on. resetCacheBuilder clears pending
        // settings because the arguments already hold the merged config.
        isStarted = true;
        resetCacheBuilder();

        YLKLog.i(TAG, "innerSwitchQuality quality = [" + quality + "], lineNum = [" + lineNum + "], videoSource = [" + videoSource + "], needStartCallback = [" + needStartCallback + "], needStopCallback = [" + needStopCallback + "]");
        if (FP.empty(sourceLiveInfoSet)) {
            YLKLog.e(TAG, "innerSwitchQuality sourceLiveInfoSet empty");
            return 1;
        }

        // The source must be chosen before the stream, because innerChooseStreamInfo reads
        // qualities and streams from currentLiveInfo.
        innerChooseVideoSource(videoSource);
        StreamInfo si = innerChooseStreamInfo(quality, lineNum);
        if (null == si) {
            YLKLog.e(TAG, "innerSwitchQuality si is nil");
            return 1;
        }
        YLKLog.i(TAG, " innerSwitchQuality wanner to play stream:" + si);
        // The order matters: Stopped fires before subscribe, so onStop receives the old streams;
        // Connecting fires after, so onStart receives the new ones.
        if (needStopCallback) {
            changeState(PlayState.Stopped);
        }
        subscribe(si);
        if (needStartCallback) {
            notifyVideoStatusChange(getCurLiveInfo());
            changeState(PlayState.Connecting);
        }
        // Refreshes the line list after every successful switch, for the source that is now
        // current.
        mStreamLineHandler.fetchAllVideoLine();
        return 0;
    }

    public void addStreamLineEventHandler(StreamLineEventHandler handler) {
        Assert.assertNotNull(handler);
        mStreamLineHandler.addStreamLineEventHandler(handler);
    }

    public void removeStreamLineEvnetHandler(StreamLineEventHandler handler) {
        Assert.assertNotNull(handler);
        mStreamLineHandler.removeStreamLineEventHandler(handler);
    }

    public StreamInfo getCurStreamInfo() {
        // Always returns a new object and never null; with nothing subscribed both parts are null
        // and the type is -1.
        VideoInfo v = streams != null ? streams.video : null;
        AudioInfo a = streams != null ? streams.audio : null;
        int t = streams != null ? streams.type : -1;
        return new StreamInfo(v, a, t);
    }

    public PlayState getCurState() {
        return playState.get();
    }

    public Bitmap getVideoScreenShot() {
        return mediaViewProxy.getVideoScreenShot();
    }

    public int setAudioEnable(boolean enabled) {
        YLKLog.i(TAG, " setAudioEnable:" + enabled + " ,hash:" + hashCode());
        // Returns 1 when the value is unchanged or playback has not started. Otherwise it merges
        // pending settings and resubscribes with no callbacks.
        if (enableAudio.equals(enabled)) {
            return 1;
        }
        if (!isStarted) {
            YLKLog.e(TAG, " enableAudio failed: isStarted=" + isStarted);
            return 1;
        }
        enableAudio = enabled;
        updateAndCheckPlayConfig();
        return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), false, false);

    }

    public boolean isVideoEnable() {
        return enableVideo;
    }

    public boolean isAudioEnable() {
        return enableAudio;
    }

    public int setVideoEnabled(boolean enabled) {
        YLKLog.i(TAG, " setVideoEnabled:" + enabled + " ,hash:" + hashCode());
        // Works like setAudioEnable, but on a source with video, enabling fires the start callback
        // and disabling fires the stop callback.
        if (enableVideo.equals(enabled)) {
            return 1;
        }
        if (!isStarted) {
            YLKLog.e(TAG, " enableVideo failed: isStarted=" + isStarted);
            return 1;
        }
        enableVideo = enabled;
        updateAndCheckPlayConfig();
        return innerSwitchQuality(mPlayerConfig.getQuality().gear, mPlayerConfig.getLineNum(), mPlayerConfig.getVideoSource(), hasVideo() && enabled, hasVideo() && !enabled);
    }

    public MediaViewProxy getMediaViewProxy() {
        return mediaViewProxy;
    }

    public long getStreamId() {
        return mediaViewProxy.getStreamId();
    }

    /**
     * Unregisters the streams. Detaching the view and removing the handlers stops further SDK
     * messages from reaching this player.
     */
    public void release() {
        // playState and isStarted are not changed here, so no onStop fires during release.
        YLKLog.i(TAG, "LivePlayer release hash: " + hashCode());
        SubscribHandler.instance.unRegisterStream(streams).execute();
        // The view is detached only while it is bound to a stream.
        if (mediaViewProxy.isLinkState()) {
            mediaViewProxy.setStObject(null);
        }
        mediaSDK.removeMsgHandler(msgHandler);
        unRegisterHandler();
    }

    public boolean hasVideo() {
        // Both queries read the current LiveInfo, which can change when the source is switched.
        return currentLiveInfo.hasVideo();
    }

    public boolean isMultiSourcePlayer() {
        return currentLiveInfo.isMultiSource();
    }

    /**
     * Fixed at construction; changedCurrentLiveInfo asserts that every later current LiveInfo has
     * the same multi-source flag.
     */
    private final boolean isMix;
    private final boolean isMultiSource;

    protected LiveInfo findLiveInfo(Set<LiveInfo> sourceSet, int source) {
        // Returns the first entry with that source number, or null. If several entries share a
        // number, which one comes first depends on HashSet order.
        for (LiveInfo liveInfo : sourceSet) {
            if (liveInfo.source == source) {
                return liveInfo;
            }
        }
        return null;
    }

    protected void setupPlayState() {
        // Starts as Stopped. The observer ignores every transition while needCallback is false, so
        // those changes are tracked but not reported.
        this.playState = new ObservableValue<>(PlayState.Stopped);
        this.playState.addObserver(this, false, new ObservableValue.Observer<PlayState>() {
            @Override
            public void updated(boolean isInitial, PlayState from, PlayState to) {
                YLKLog.i(TAG, "playState change isInitial:" + isInitial + ", needCallback:" + needCallback + ", from:" + from + ", to:" + to + " ,hash:" + LivePlayer.this.hashCode());
                if (!needCallback.get()) {
                    return;
                }
                switch (to) {
                    case Connecting:
                        iteratePlayerEventHandlers(new CollectionUtils.Visitor<PlayerEventHandler>() {
                            @Override
                            public void onVisit(PlayerEventHandler handler) {
                                // Handlers get the streams field as it is at the moment of the
                                // transition, not a copy.
                                handler.onStart(LivePlayer.this, getCurLiveInfo(), streams);
                            }
                        });
                        break;

                    case Playing:
                        iteratePlayerEventHandlers(new CollectionUtils.Visitor<PlayerEventHandler>() {
                            @Override
                            public void onVisit(PlayerEventHandler handler) {
                                handler.onPlaying(LivePlayer.this, getCurLiveInfo(), streams);
                            }
                        });
                        break;
                    case Stopped:
                        iteratePlayerEventHandlers(new CollectionUtils.Visitor<PlayerEventHandler>() {
                            @Override
                            public void onVisit(PlayerEventHandler handler) {
                                handler.onStop(LivePlayer.this, getCurLiveInfo(), streams);
                            }
                        });
                        break;
                }
            }
        });
    }

    protected void setupStreamLineHandler() {
        // One line handler per player; it gets this player so it can read its sources and lines.
        mStreamLineHandler = new StreamLineHandler(this);
    }

    protected void setupStreamInfoChangeHandler(LiveInfo liveinfo) {
        // A new handler bound to liveinfo replaces the old one whenever the current LiveInfo
        // changes. Its three callbacks fan out to the QoS handlers wrapped in LiveKitMsg objects
        // that carry li.uid where needed.
        mStreamInfoChangeHandler = new StreamInfoChangeHandler(liveinfo, new StreamInfoChangeHandler.VideoCodeRateListener() {
            @Override
            public void onVideoCodeRateList(final LiveInfo li, final Map<VideoGearInfo, Integer> codeRateList) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoCodeRateList(LivePlayer.this, li, new LiveKitMsg.VideoCodeRateInfo(li.uid, codeRateList));
                    }
                });
            }

            @Override
            public void onVideoCodeRateChange(final LiveInfo li, final VideoGearInfo to, final Integer codeRete) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoCodeRateChange(LivePlayer.this, li, new LiveKitMsg.VideoCodeRateChange(li.uid, codeRete, to));
                    }
                });
            }

            @Override
            public void onVideoEncodeInfoChange(final LiveInfo li, final int width, final int height, final int encodeType) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoEncodeInfoChange(LivePlayer.this, li, new LiveKitMsg.VideoEncodeInfoChange(width, height, encodeType));
                    }
                });
            }
        });
    }

    /**
     * 当状态发生变化的时候执行 update 操作
     */
    protected void updateStreamInfoChangeHandler(LiveInfo liveinfo) {
        // The rebuild must come first so the list sent belongs to the new LiveInfo.
        setupStreamInfoChangeHandler(liveinfo);
        mStreamInfoChangeHandler.sendVideoCodeRateList();
    }

    /**
     * 确认当前的 playOption 是否发生了更新
     */
    protected boolean checkPlayOption(PlayOption playOption) {
        // Example: with audio on and video off, Audio gives true and ALL gives false. playOption
        // must not be null, because a switch on a null enum throws NullPointerException.
        boolean v = false,
                a = false;
        switch (playOption) {
            case ALL:
                a = v = true;
                break;

            case Audio:
                v = false;
                a = true;
                break;

            case Video:
                v = true;
                a = false;
                break;
        }
        return enableAudio.equals(a) && enableVideo.equals(v);
    }

    /**
     * 将 mCacheBuilder 的值同步到 mPlayerConfig 上
     *
     * @return true 表示没有任何配置发生变化
     */
    protected boolean updateAndCheckPlayConfig() {
        boolean op1 = false;
        if (mCacheBuilder.getLineNum() != -1) {
            if (!FP.eq(mCacheBuilder.getLineNum(), mPlayerConfig.getLineNum())) {
                mPlayerConfig.setLineNum(mCacheBuilder.getLineNum());
                op1 = true;
            }
        }
        boolean op2 = false;
        if (mCacheBuilder.getQuality() != PlayerConfig.DEFAULT_VGI) {
            if (!FP.eq(mCacheBuilder.getQuality(), mPlayerConfig.getQuality())) {
                mPlayerConfig.setQuality(mCacheBuilder.getQuality());
                op2 = true;
            }
        }

        boolean op3 = false;
        if (mCacheBuilder.getVideoSource() != -1) {
            if (!FP.eq(mCacheBuilder.getVideoSource(), mPlayerConfig.getVideoSource())) {
                mPlayerConfig.setVideoSource(mCacheBuilder.getVideoSource());
                op3 = true;
            }
        }
        YLKLog.i(TAG, "updateAndCheckPlayConfig op1 = " + op1 + " , op2 = " + op2 + " , op3 = " + op3 + " ;hash = " + hashCode());
        return !op1 && !op2 && !op3;
    }

    protected void sendVideoCodeRateChange() {
        // getCurStreamInfo never returns null, so the video check is the one that matters; nothing
        // is sent while only audio is subscribed.
        StreamInfo streamInfo = getCurStreamInfo();
        if (streamInfo != null && streamInfo.video != null) {
            mStreamInfoChangeHandler.sendVideoCodeRateChange(streamInfo.video.streamName);
            mStreamInfoChangeHandler.sendVideoEncodeInfoChange(streamInfo.video.streamName);
        }
    }

    //是否正在播放
    @Override
    public boolean isStartState() {
        // True from the first innerSwitchQuality until stopPlay.
        return isStarted;
    }

    /**
     * 获取解码方式
     */
    private int getDecodeType(VideoInfo videoInfo) {
        // Reads the SDK config key for the stream's codec; any codec other than H264 or H265 gives
        // -1.
        int decodeType = -1;
        switch (videoInfo.encode) {
            case SMVideoCodec.VIDEO_H264://h264
                decodeType = mediaSDK.getConfig(302);
                YLKLog.i(TAG, "getDecodeType H264 , [" + decodeType + "]");
                break;

            case SMVideoCodec.VIDEO_H265://h265
                decodeType = mediaSDK.getConfig(316);
                YLKLog.i(TAG, "getDecodeType H265 , [" + decodeType + "]");
                break;
        }

        return decodeType;
    }

    /**
     * Each message id gets its own handler. Subscribe-status and stream-status messages are
     * matched by stream name against the current LiveInfo. Viewer-stat and line messages are
     * accepted whenever the type fits. All others are matched by stream id through mediaViewProxy.
     */
    @Override
    protected void setupMessageHandle() {
        //LiveSubscribeStatus;
        registerHandler(501, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object info) {
                YLKLog.i(TAG, "onLiveSubscibeStatus preCheck: " + info);
                if (info instanceof MediaVideoMsg.LiveSubscribeStatusInfo) {
                    return isContain(((MediaVideoMsg.LiveSubscribeStatusInfo) info).streamName);
                }

                return false;
            }

            @Override
            public void process(Object obj) {
                MediaVideoMsg.LiveSubscribeStatusInfo info = (MediaVideoMsg.LiveSubscribeStatusInfo) obj;
                // Only logged; the playback state is not changed here.
                YLKLog.i(TAG, "onLiveSubscibeStatus: " + info.streamName + " status: " + subscribeStatus(info.status) + ", this:" + LivePlayer.this.hashCode());
            }
        }));

        //Video  Stream Status;
        registerHandler(503, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                YLKLog.i(TAG, "onLiveVideoStreamStatus preCheck: " + obj);
                if (!(obj instanceof MediaVideoMsg.LiveVideoStreamStatusInfo)) {
                    return false;
                }
                MediaVideoMsg.LiveVideoStreamStatusInfo info = (MediaVideoMsg.LiveVideoStreamStatusInfo) obj;
                return isContain(info.streamName);
            }

            @Override
            public void process(Object obj) {
                MediaVideoMsg.LiveVideoStreamStatusInfo info = (MediaVideoMsg.LiveVideoStreamStatusInfo) obj;
                String streamStatus = videoStreamStatus(info.status);
                YLKLog.i(TAG, "onLiveVideoStreamStatus:" + info.streamName + " status:" + streamStatus + ",this:" + LivePlayer.this.hashCode());
                // Branches on the string from videoStreamStatus. Start moves to Playing. Arrive
                // reports code rate and encode info and binds the view to the new stream id. Stop
                // resets the view's value for that id.
                switch (streamStatus) {
                    case "Start":
                        changeState(PlayState.Playing);
                        break;

                    case "Arrive":
                        SubscribHandler.instance.setEnableFastAccess(true);
                        mStreamInfoChangeHandler.sendVideoCodeRateChange(info.streamName);
                        mStreamInfoChangeHandler.sendVideoEncodeInfoChange(info.streamName);
                        // A different stream id means the view was bound to another stream, so it
                        // is unbound before the new id is saved.
                        if (!mediaViewProxy.isSame(info.streamId)) {
                            mediaViewProxy.setStObject(null);
                        }
                        mediaViewProxy.saveStreamInfo(info.streamId, -1);
                        break;

                    case "Stop":
                        mediaViewProxy.resetStValue(info.streamId);
                        break;
                }
            }
        }));

        //LiveVideoSizeChange，根据 streamId 判断当前事件是否是自己的
        registerHandler(125, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.VideoSizeInfo)) {
                    return false;
                }
                MediaVideoMsg.VideoSizeInfo info = (MediaVideoMsg.VideoSizeInfo) obj;
                // The check depends on the stream id saved when the stream arrived; size changes
                // for other streams are dropped.
                return mediaViewProxy.isSame(info.streamId);
            }

            @Override
            public void process(Object obj) {
                YLKLog.i(TAG, "onDecodingVideoSizeChanged: " + obj);
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoSizeChanged(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.VideoSizeInfo) obj);
                    }
                });
            }
        }));

        //VideoDecoderNotify;
        registerHandler(118, new HandleMsg(new Option() {

            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.VideoDecoderInfo)) {
                    return false;
                }
                MediaVideoMsg.VideoDecoderInfo vdInfo = (MediaVideoMsg.VideoDecoderInfo) obj;
                YLKLog.i(TAG, "onVideoDecoderInfo " + vdInfo);
                return vdInfo != null && mediaViewProxy.isSame(vdInfo.streamId);
            }

            @Override
            public void process(Object obj) {
                final MediaVideoMsg.VideoDecoderInfo vdInfo = (MediaVideoMsg.VideoDecoderInfo) obj;
                // When the decoder type and the view type do not match, the view object is cleared
                // first, then set again with the new stream id and decoder type.
                if (shouldReCreateVideoView(mediaViewProxy.getVideoLayout(), vdInfo.type)) {
                    YLKLog.i(TAG, "onVideoDecoderInfo willReCreateVideoView");
                    mediaViewProxy.setStObject(null);
                }
                mediaViewProxy.setStObject(new Tuple<Long, Integer>(vdInfo.streamId, vdInfo.type));
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoDecoderNotify(LivePlayer.this, getCurLiveInfo(), vdInfo);
                    }
                });
            }
        }));

        //VideoPlayDelayInfo;
        registerHandler(134, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.VideoPlayDelayInfo)) {
                    return false;
                }
                MediaVideoMsg.VideoPlayDelayInfo info = (MediaVideoMsg.VideoPlayDelayInfo) obj;
                return mediaViewProxy.isSame(info.streamId);
            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        MediaVideoMsg.VideoPlayDelayInfo info = (MediaVideoMsg.VideoPlayDelayInfo) obj;
                        if (!getCurLiveInfo().isMix) {
                            //混频时不回调
                            handler.onVideoPlayDelayInfoEvent(getCurLiveInfo().uid, info.playDelay);
                        }
                    }
                });
            }
        }));

        //VideoViewerStatNotify;
        registerHandler(123, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.VideoViewerStatInfo)) {
                    return false;
                }
                // Type-checked only; every VideoViewerStatInfo is passed to the viewer handlers.
                return obj != null;
            }

            @Override
            public void process(Object obj) {
                iterateViewerEventHandlers(new CollectionUtils.Visitor<ViewerEventHandler>() {
                    @Override
                    public void onVisit(ViewerEventHandler handler) {
                        handler.onVideoViewerStatNotify(LivePlayer.this, (MediaVideoMsg.VideoViewerStatInfo) obj);
                    }
                });
            }
        }));

        //NoVideoNotify;
        registerHandler(109, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.NoVideoInfo)) {
                    return false;
                }
                MediaVideoMsg.NoVideoInfo noVideoInfo = (MediaVideoMsg.NoVideoInfo) obj;
                return noVideoInfo != null && isSame(noVideoInfo.streamId);
            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onVideoLostNotify(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.NoVideoInfo) obj);
                    }
                });
            }
        }));

        //LossVideoFrameNotify;
        registerHandler(111, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.VideoFrameLossInfo)) {
                    return false;
                }
                MediaVideoMsg.VideoFrameLossInfo lossInfo = (MediaVideoMsg.VideoFrameLossInfo) obj;
                return lossInfo != null && isSame(lossInfo.streamId);
            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onLossVideoFrame(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.VideoFrameLossInfo) obj);
                    }
                });
            }
        }));

        //UpdateVideoFps;
        registerHandler(108, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.FpsInfo)) {
                    return false;
                }
                MediaVideoMsg.FpsInfo fpsInfo = (MediaVideoMsg.FpsInfo) obj;
                return fpsInfo != null && isSame(fpsInfo.streamId);
            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onUpdateVideoFps(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.FpsInfo) obj);
                    }
                });
            }
        }));

        //VideoDecodeErrorNotify，硬解失败后关闭 H265 及 H264 硬解
        registerHandler(138, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.HardwareDecodeErrorInfo)) {
                    return false;
                }
                MediaVideoMsg.HardwareDecodeErrorInfo info = (MediaVideoMsg.HardwareDecodeErrorInfo) obj;
                YLKLog.i(TAG, "onHardwareDecodeErrorInfo  = [" + info + "]");
                return info != null && isSame(info.streamId);
            }

            @Override
            public void process(Object obj) {
                // Writes 0 to the same two config keys that getDecodeType reads for H265 and H264,
                // one key per call.
                mediaSDK.setConfigs(0, new HashMap<Integer, Integer>() {{
                    put(316, 0);
                }});
                mediaSDK.setConfigs(0, new HashMap<Integer, Integer>() {{
                    put(302, 0);
                }});
            }
        }));


        //FirstFrameRenderNotify;
        registerHandler(126, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.FirstFrameRenderNotify)) {
                    return false;
                }
                MediaVideoMsg.FirstFrameRenderNotify firstFrame = (MediaVideoMsg.FirstFrameRenderNotify) obj;
                return firstFrame != null && isSame(firstFrame.streamId);
            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onFirstFrameNotify(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.FirstFrameRenderNotify) obj);
                    }
                });
            }
        }));

        //FirstFrameSeeNotify;
        registerHandler(136, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.FirstFrameSeeInfo)) {
                    return false;
                }
                MediaVideoMsg.FirstFrameSeeInfo firstFrame = (MediaVideoMsg.FirstFrameSeeInfo) obj;
                return firstFrame != null && isSame(firstFrame.streamId);

            }

            @Override
            public void process(Object obj) {
                iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
                    @Override
                    public void onVisit(QosEventHandler handler) {
                        handler.onFirstFrameRenderNotify(LivePlayer.this, getCurLiveInfo(), (MediaVideoMsg.FirstFrameSeeInfo) obj);
                    }
                });
            }
        }));

        //LiveStreamLineNotify;

        registerHandler(504, new HandleMsg(new Option() {
            @Override
            public boolean preCheck(Object obj) {
                if (!(obj instanceof MediaVideoMsg.LiveStreamLineInfo)) {
                    return false;
                }
                // Every LiveStreamLineInfo goes to the line handler, which decides what applies to
                // this player.
                return obj != null;
            }

            @Override
            public void process(Object obj) {
                MediaVideoMsg.LiveStreamLineInfo lineInfo = (MediaVideoMsg.LiveStreamLineInfo) obj;
                YLKLog.i(TAG, "onLiveStreamLineInfo lineInfo = [" + obj + "]");
                mStreamLineHandler.process(lineInfo);
            }
        }));
    }


    protected void notifyVideoStatusChange(final LiveInfo liveInfo) {

        iterateQosEventHandlers(new CollectionUtils.Visitor<QosEventHandler>() {
            @Override
            public void onVisit(QosEventHandler handler) {
                // The flag comes from the LiveInfo passed in, which may not be the current one
                // yet.
                handler.onVideoStatusChange(LivePlayer.this, liveInfo, liveInfo.hasVideo());
            }
        });
    }

    protected boolean isSame(long streamId) {
        return mediaViewProxy.isSame(streamId);
    }

    protected void subscribe(StreamInfo streamInfo) {
        // A null stream is only logged, and the existing subscription stays.
        if (streamInfo != null) {
            // Parts switched off are dropped before registering. Example: with video disabled,
            // targets has no video and isVideoSubscribed becomes false.
            AudioInfo audioInfo = enableAudio ? streamInfo.audio : null;
            VideoInfo videoInfo = enableVideo ? streamInfo.video : null;
            final StreamInfo targets = new StreamInfo(videoInfo, audioInfo, streamInfo.type);
            // Unregistering the old streams and registering the new ones run as one chained call.
            // streams is updated afterwards, so it always reflects what was last registered.
            SubscribHandler.instance.unRegisterStream(streams).registerStream(targets).execute();
            streams = targets;
            YLKLog.i(TAG, "LivePlayer subscribe, enableAudio:" + enableAudio + ",enableVideo:" + enableVideo);
            iterateStreamEventHandlers(new CollectionUtils.Visitor<StreamEventHandler>() {
                @Override
                public void onVisit(StreamEventHandler handler) {
                    handler.onStreamInfoNotify(LivePlayer.this, getCurLiveInfo(), targets);
                }
            });
        } else {
            YLKLog.e(TAG, "LivePlayer subscribe streamInfo = null");
        }
    }

    protected boolean isContain(String streamName) {
        // Only the current LiveInfo's streams count, so status messages for other sources are
        // dropped. streamName must not be null.
        if (FP.empty(currentLiveInfo.streamInfoList)) {
            return false;
        }

        for (StreamInfo streamInfo : currentLiveInfo.streamInfoList) {
            if ((streamInfo.video != null && streamName.equals(streamInfo.video.streamName))
                    || (streamInfo.audio != null && streamName.equals(streamInfo.audio.streamName))) {
                return true;
            }
        }
        return false;
    }

    protected VideoInfo findVideoInfo(String streamName) {
        // Matches by stream name among the current LiveInfo's video set; returns null when nothing
        // matches.
        if (FP.empty(currentLiveInfo.getVideoSet())) {
            return null;
        }

        for (VideoInfo v : currentLiveInfo.getVideoSet()) {
            if (v.streamName.equals(streamName)) {
                return v;
            }
        }
        return null;
    }

    protected void changeState(PlayState state) {
        YLKLog.d(TAG, "changeState " + playState + " state = [" + state + "]");
        // The observer installed in setupPlayState turns this into the handler callbacks.
        playState.set(state);
    }

    protected boolean shouldReCreateVideoView(YVideoViewLayout videoView, int decoderType) {
        YLKLog.i(TAG, "shouldReCreateVideoView: YVideoViewLayout" + videoView + ",decoderType:" + decoderType);
        // A missing layout or view always needs a new view. Otherwise a new one is needed when
        // type 1 meets a view that is neither SFHardView nor TXHardView, or type 0 meets one that
        // is.
        if (videoView == null || videoView.getExistingView() == null) {
            return true;
        }

        boolean shouldRecreate = false;
        if (decoderType == 1
                && videoView.getExistingView().getViewType() != YSpVideoView.ViewType.SFHardView
                && videoView.getExistingView().getViewType() != YSpVideoView.ViewType.TXHardView) {
            YLKLog.i(TAG, "shouldReCreateVideoView: ANDROID_HARD_DECODER1");
            shouldRecreate = true;
        } else if (decoderType == 0
                && (videoView.getExistingView().getViewType() == YSpVideoView.ViewType.SFHardView
                || videoView.getExistingView().getViewType() == YSpVideoView.ViewType.TXHardView)) {
            YLKLog.i(TAG, "shouldReCreateVideoView: SOFT_DEOCDER");
            shouldRecreate = true;
        } else {
            YLKLog.i(TAG, "shouldReCreateVideoView do not need ReCreate:" + videoView.getExistingView().getViewType());
        }

        return shouldRecreate;
    }

    protected void alreadyStartHandle(boolean needStartCallback, boolean needPlayCallback) {
        // Does nothing for an audio-only source, so no callbacks are replayed in that case.
        if (currentLiveInfo.hasVideo()) {
            YLKLog.i(TAG, "alreadyStartHandle invoke curSetQuality:" + mPlayerConfig.getQuality());
            List<VideoGearInfo> qualities = getQualities();
            if (FP.empty(qualities)) {
                YLKLog.e(TAG, "alreadyStartHandle innerSwitchQuality qualities null");
                return;
            }
            YLKLog.i(TAG, "alreadyStartHandle invoke needStartCallback:" + needStartCallback + ",needPlayCallback:" + needPlayCallback);
            // needPlayCallback is true only when startPlay saw the player already Playing, so the
            // replay is Connecting then Playing, as in a real start.
            if (needStartCallback) {
                notifyVideoStatusChange(getCurLiveInfo());
                changeState(PlayState.Connecting);
                if (needPlayCallback) {
                    changeState(PlayState.Playing);
                }
            }

            // Sends encode info, code rate and the code-rate list again for the stream the
            // configured gear maps to.
            VideoGearInfo bestMatch = findBestMatch(qualities, mPlayerConfig.getQuality().gear);
            Map<VideoGearInfo, StreamInfo> vqToStream = currentLiveInfo.streamsForCurrentProperties();
            StreamInfo si = vqToStream.get(bestMatch);
            if (si != null && si.video != null) {
                mStreamInfoChangeHandler.sendVideoEncodeInfoChange(si.video.streamName);
                mStreamInfoChangeHandler.sendVideoCodeRateChange(si.video.streamName);
                mStreamInfoChangeHandler.sendVideoCodeRateList();
            }
        }
    }

    protected boolean isVideoSubscribed() {
        // True only when the last subscription included video; it is false before the first
        // subscribe.
        return streams != null && streams.video != null;
    }

    protected void changedCurrentLiveInfo(LiveInfo newInfo) {
        if (currentLiveInfo != null) {
            // Switching to a source with a different multi-source flag fails the assertion.
            Assert.assertTrue("should not update different multisource attribute!!", currentLiveInfo.isMultiSource() == newInfo.isMultiSource());
        }
        YLKLog.i(TAG, "changedCurrentLiveInfo newInfo = [" + newInfo + "]");
        currentLiveInfo = newInfo;
        // The code-rate handler has to follow the current LiveInfo, or QoS callbacks would report
        // the old one.
        updateStreamInfoChangeHandler(currentLiveInfo);
    }

    protected void resetCacheBuilder() {
        // A fresh builder holds no pending settings, so updateAndCheckPlayConfig reports no change
        // until a setter is called again.
        mCacheBuilder = new PlayerConfig.Builder();
    }

    /**
     * Set by innerSwitchQuality and cleared only by stopPlay. It gates updates, toggles and
     * refetches.
     */
    private boolean isStarted = false;
    private ObservableValue<PlayState> playState;
    /**
     * Boxed Booleans compared with equals. Both start true in the constructor, and startPlay
     * resets them from the play option.
     */
    private Boolean enableAudio;
    private Boolean enableVideo;

    private Set<LiveInfo> sourceLiveInfoSet;
    private LiveInfo currentLiveInfo;
    /**
     * What is currently registered with SubscribHandler after the enable filters; null until the
     * first subscribe.
     */
    private StreamInfo streams;
    /**
     * The applied settings. mCacheBuilder holds settings requested but not yet merged.
     */
    private PlayerConfig mPlayerConfig;
    private PlayerConfig.Builder mCacheBuilder;

    private MediaViewProxy mediaViewProxy;

    private StreamLineHandler mStreamLineHandler;

    private StreamInfoChangeHandler mStreamInfoChangeHandler;

    /**
     * Read by the playState observer on every transition and replaced by each startPlay call.
     */
    private AtomicBoolean needCallback;
}
