package com.netease.nim.demo.team;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.demo.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates teams with the logged-in account as owner and opens the new team's chat.
 */
public class TeamCreateHelper {

    /**
     * A discussion group ("讨论组"). With isNeedBack the result goes to callback instead of opening
     * the chat.
     */
    public static void createNormalTeam(final Context context, List<String> memberAccounts, final boolean isNeedBack,
                                        final RequestCallback<CreateTeamResult> callback) {
        create(context, "讨论组", TeamTypeEnum.Normal, memberAccounts, isNeedBack, callback);
    }

    /** An advanced team ("高级群"); its chat opens once created. */
    public static void createAdvancedTeam(final Context context, List<String> memberAccounts) {
        create(context, "高级群", TeamTypeEnum.Advanced, memberAccounts, false, null);
    }

    private static void create(final Context context, String name, TeamTypeEnum type, List<String> memberAccounts,
                               final boolean isNeedBack, final RequestCallback<CreateTeamResult> callback) {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        NIMClient.getService(TeamService.class).createTeam(fields, type, "", memberAccounts)
                .setCallback(new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult result) {
                        Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
                        if (isNeedBack && callback != null) {
                            callback.onSuccess(result);
                        } else {
                            SessionHelper.startTeamSession(context, result.getTeam().getId());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(context, "创建失败, code=" + code, Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }
}
