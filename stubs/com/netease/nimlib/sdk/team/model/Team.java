// Stand-in for the NetEase NIM SDK: a team (group chat).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.io.Serializable;

/**
 * Values fixed at construction; the SDK's Team is an interface with many more getters.
 */
public class Team implements Serializable {
    private final String id;
    private final String name;
    private final String icon;
    private final String creator;
    private final TeamTypeEnum type;

    public Team(String id, String name, String icon, String creator, TeamTypeEnum type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.creator = creator;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreator() {
        return creator;
    }

    public TeamTypeEnum getType() {
        return type;
    }
}
