/*
 * Holds a channel stream group as three final fields. equals and hashCode cover all three,
 * comparing name null-safely, so groups work as set members and map keys.
 */
package com.yy.yylivekit.model;

/**
 * A stream group of the channel (type 3: mixed group, type 5: broadcast audio group). Two groups
 * are equal when appId, name and type are equal.
 */
public class GroupInfo {

    public final int appId;
    public final String name;
    public final int type;

    public GroupInfo(int appId, String name, int type) {
        this.appId = appId;
        this.name = name;
        this.type = type;
    }

    @Override
    public GroupInfo clone() {
        // Builds a new instance instead of calling super.clone, so no CloneNotSupportedException
        // can arise.
        return new GroupInfo(appId, name, type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupInfo groupInfo = (GroupInfo) o;

        if (appId != groupInfo.appId) return false;
        if (type != groupInfo.type) return false;
        return name != null ? name.equals(groupInfo.name) : groupInfo.name == null;
    }

    @Override
    public int hashCode() {
        // For appId 1, a null name and type 3: (31×1+0)×31+3 = 964.
        int result = appId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "appId=" + appId +
                ", name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}
