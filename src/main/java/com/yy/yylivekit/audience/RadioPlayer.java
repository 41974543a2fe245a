/*
 * Keeps a set of groups to play and the set from the last removal that matched, and turns them
 * into register or unregister calls on SubscribHandler.instance, each batch closed by execute.
 * addGroupInfo only grows playSet; removeGroupInfo shrinks it and, only when something was
 * removed, replaces saleSet with the requested groups. play registers every group in playSet and
 * stop unregisters every group in saleSet. Equality and hash code depend on playSet alone.
 */
package com.yy.yylivekit.audience;

import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.GroupInfo;
import com.yyproto.utils.FP;

import java.util.HashSet;
import java.util.Set;

public class RadioPlayer {

    /**
     * Not cleared by play, so each play registers the whole set again.
     */
    private final Set<GroupInfo> playSet = new HashSet<>();
    /**
     * Replaced on each removal that matched, not accumulated; holds the requested set, not just
     * the groups that were present. Example: playSet {A, B}, remove {B, C} gives playSet {A} and
     * saleSet {B, C}, so stop unregisters B and C.
     */
    private final Set<GroupInfo> saleSet = new HashSet<>();

    /**
     * 待播放的流。
     * @param groupInfos 待播放的组信息集合
     */
    public void addGroupInfo(Set<GroupInfo> groupInfos) {
        YLKLog.i("YLK", "addGroupInfo | registerGroup:" + groupInfos);
        playSet.addAll(groupInfos);
    }

    /**
     * 待播放的流，同时加入原组信息及指定appid的组信息
     * @param groupInfos 待播放的组信息集合
     * @param appid 待播放的流的appid
     */
    public void addGroupInfo(Set<GroupInfo> groupInfos, int appid) {
        YLKLog.i("YLK", "addGroupInfo | registerGroup:" + groupInfos + ", appid:" + appid);
        // Each input group yields a copy carrying the given appid plus the original; when the copy
        // equals the original under GroupInfo equality, the set keeps one entry.
        Set<GroupInfo> newGroupInfos = new HashSet<>();
        for (GroupInfo groupInfo : groupInfos) {
            newGroupInfos.add(new GroupInfo(appid, groupInfo.name, groupInfo.type));
            newGroupInfos.add(groupInfo);
        }
        addGroupInfo(newGroupInfos);
    }

    /**
     * 待停止的流。
     * @param groupInfos 待停止播放的组信息集合
     */
    public void removeGroupInfo(Set<GroupInfo> groupInfos) {
        YLKLog.i("YLK", "removeGroupInfo | unregisterGroup:" + groupInfos);
        boolean ret = playSet.removeAll(groupInfos);
        if (ret) {
            saleSet.clear();
            saleSet.addAll(groupInfos);
        }
    }
    /**
     * 待停止的流，同时移除原组信息及指定appid的组信息
     * @param groupInfos 待停止播放的组信息集合
     * @param appid 待停止播放的流的appid
     */
    public void removeGroupInfo(Set<GroupInfo> groupInfos, int appid) {
        YLKLog.i("YLK", "removeGroupInfo | unregisterGroup:" + groupInfos + ", appid:" + appid);
        // An empty request returns early and leaves saleSet as it was.
        if (FP.empty(groupInfos)) {
            return;
        }
        Set<GroupInfo> saleGroupInfos = new HashSet<>();
        for (GroupInfo groupInfo : groupInfos) {
            saleGroupInfos.add(new GroupInfo(appid, groupInfo.name, groupInfo.type));
        }
        // Originals are added next to the appid copies, so both forms are removed from playSet.
        saleGroupInfos.addAll(groupInfos);
        removeGroupInfo(saleGroupInfos);
    }

    public void play(){
        YLKLog.i("YLK", "play | registerGroup:" + playSet);
        for(GroupInfo group : playSet){
            SubscribHandler.instance.registerGroup(group);
        }
        SubscribHandler.instance.execute();
    }

    /**
     * saleSet is not cleared, so a second stop unregisters the same groups again.
     */
    public void stop(){
        stop(saleSet);
    }

    public void release(){
        // Only empties both sets; no group is unregistered here.
        YLKLog.i("YLK", "release RadioPlayer!");
        //清空集合
        playSet.clear();
        saleSet.clear();
    }

    public boolean isContain(Set<GroupInfo> groupSet) {
        // True only when the two sets are equal; a subset of playSet gives false.
        return playSet.equals(groupSet);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadioPlayer that = (RadioPlayer) o;

        return playSet.equals(that.playSet);
    }
    @Override
    public int hashCode() {
        return playSet.hashCode();
    }

    /**
     * Unregisters every given group, then runs execute once for the whole batch.
     */
    private void stop(Set<GroupInfo> saleGroups) {
        YLKLog.i("YLK", "stop | unRegisterGroup>:" + saleGroups);
        for (GroupInfo group : saleGroups) {
            SubscribHandler.instance.unRegisterGroup(group);
        }
        SubscribHandler.instance.execute();
    }
}
