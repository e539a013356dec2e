// Stand-in for the NetEase NIM UIKit: teams and members, read from the in-process IM server.
package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.LocalImServer;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamDataCache {
    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    public Team getTeamById(String tid) {
        return LocalImServer.get().getTeam(tid);
    }

    public TeamMember getTeamMember(String tid, String account) {
        return LocalImServer.get().getTeamMember(tid, account);
    }

    /** Calls back on the main looper; an unknown team gives (false, empty list). */
    public void fetchTeamMemberList(String tid, final SimpleCallback<List<TeamMember>> callback) {
        final List<TeamMember> members = LocalImServer.get().getTeamMembers(tid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (members == null) {
                    callback.onResult(false, new ArrayList<TeamMember>());
                } else {
                    callback.onResult(true, members);
                }
            }
        });
    }
}
