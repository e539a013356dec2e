// Stand-in for the NetEase NIM SDK: the in-process IM server behind every NIMClient service.
// Users and teams are seeded from the class-path resource nim_seed.json next to this class; the
// backend stand-in uses the same accounts and tokens. Each account has its own local message
// store (as each device has its own database): a sent message is kept by the sender and delivered
// as an unread copy to the peer or to every other team member. Everything is in memory, except
// the last login, which is kept in SharedPreferences like the SDK's auto-login. Results reach
// callbacks and observers on the main looper.
package com.netease.nimlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.session.IMMessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocalImServer implements AuthService, AuthServiceObserver, MsgService, TeamService,
        UserService, SettingsService, SettingsServiceObserver, LuceneService {

    public static final String SEED_RESOURCE = "nim_seed.json";

    public static final int CODE_LOGIN_FAILED = 302;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_PARAM = 414;
    public static final int CODE_NO_PERMISSION = 802;
    public static final int CODE_NO_TEAM = 803;
    public static final int CODE_NOT_MEMBER = 804;
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private static final String PREFS = "nimlib_standin_login";

    private static LocalImServer instance;

    public static synchronized LocalImServer get() {
        if (instance == null) {
            instance = new LocalImServer();
            instance.restoreLogin();
        }
        return instance;
    }

    /** Drops every message, team change and login; the next get() starts again from the seed. */
    public static synchronized void reset() {
        if (instance != null) {
            instance.savedLogin(null);
        }
        instance = null;
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    private final Map<String, NimUserInfo> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, TeamMember>> members = new HashMap<>();
    private final Map<String, List<IMMessageImpl>> stores = new HashMap<>();
    private final Map<String, LinkedHashMap<String, IMMessageImpl>> recents = new HashMap<>();

    private final List<Observer<List<OnlineClient>>> otherClientObservers = new ArrayList<>();
    private final List<Observer<Boolean>> multiportObservers = new ArrayList<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    private final List<OnlineClient> otherClients = new ArrayList<>();

    private String account;
    /** Registered by the app at start; reset() stands for a fresh server, not a fresh app, so it stays. */
    private static volatile MsgAttachmentParser attachmentParser;
    private boolean notificationEnabled = true;
    private StatusBarNotificationConfig statusBarConfig;
    private boolean multiportPushOpen = true;
    private long lastTime;
    private int nextTeamId = 1;

    private LocalImServer() {
        loadSeed();
    }

    // ---- seed -------------------------------------------------------------------------------

    private void loadSeed() {
        String text;
        try (InputStream in = LocalImServer.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            text = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(SEED_RESOURCE + " cannot be read", e);
        }
        try {
            JSONObject root = new JSONObject(text);
            JSONArray userArray = root.getJSONArray("users");
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject u = userArray.getJSONObject(i);
                String accid = u.getString("accid");
                Map<String, Object> ex = null;
                JSONObject exJson = u.optJSONObject("ex");
                if (exJson != null) {
                    ex = new HashMap<>();
                    Iterator<String> keys = exJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        ex.put(key, exJson.get(key));
                    }
                }
                users.put(accid, new NimUserInfo(accid, u.optString("name", accid), u.optString("avatar", ""), ex));
                tokens.put(accid, u.optString("token", ""));
            }
            JSONArray teamArray = root.getJSONArray("teams");
            for (int i = 0; i < teamArray.length(); i++) {
                JSONObject t = teamArray.getJSONObject(i);
                String tid = t.getString("tid");
                String owner = t.getString("owner");
                teams.put(tid, new Team(tid, t.getString("name"), t.optString("icon", ""), owner,
                        TeamTypeEnum.valueOf(t.optString("type", "Advanced"))));
                LinkedHashMap<String, TeamMember> list = new LinkedHashMap<>();
                JSONArray managers = t.optJSONArray("managers");
                List<String> managerList = new ArrayList<>();
                for (int j = 0; managers != null && j < managers.length(); j++) {
                    managerList.add(managers.getString(j));
                }
                JSONArray memberArray = t.getJSONArray("members");
                for (int j = 0; j < memberArray.length(); j++) {
                    String acc = memberArray.getString(j);
                    TeamMemberType type = acc.equals(owner) ? TeamMemberType.Owner
                            : managerList.contains(acc) ? TeamMemberType.Manager : TeamMemberType.Normal;
                    list.put(acc, new TeamMember(tid, acc, type));
                }
                members.put(tid, list);
                try {
                    nextTeamId = Math.max(nextTeamId, Integer.parseInt(tid) + 1);
                } catch (NumberFormatException ignored) {
                    // non-numeric ids don't take part in numbering new teams
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(SEED_RESOURCE + " is malformed", e);
        }
    }

    // ---- login ------------------------------------------------------------------------------

    /** The application context, found without being handed one (as the SDK keeps it from init). */
    public static Context appContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        Context context = appContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void restoreLogin() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String saved = prefs.getString("account", null);
        String token = prefs.getString("token", null);
        if (saved != null && checkToken(saved, token)) {
            account = saved;
        }
    }

    private void savedLogin(LoginInfo info) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (info == null) {
            prefs.edit().clear().apply();
        } else {
            prefs.edit().putString("account", info.getAccount()).putString("token", info.getToken()).apply();
        }
    }

    private boolean checkToken(String acc, String token) {
        if (!users.containsKey(acc)) {
            return false;
        }
        String expected = tokens.get(acc);
        return expected == null || expected.isEmpty() || expected.equals(token);
    }

    /** Logs in: the account must be seeded and the token must be its seeded token (302 otherwise). */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        synchronized (this) {
            // The token is checked against the seed in memory, not by a server as in the SDK, and
            // an account seeded with an empty or no token logs in with any token.
            if (info == null || info.getAccount() == null || !checkToken(info.getAccount(), info.getToken())) {
                return LocalFuture.failure(CODE_LOGIN_FAILED);
            }
            account = info.getAccount();
        }
        savedLogin(info);
        notifyChanged();
        return LocalFuture.success(info);
    }

    public synchronized String getAccount() {
        return account;
    }

    @Override
    public void logout() {
        synchronized (this) {
            account = null;
            otherClients.clear();
        }
        savedLogin(null);
        notifyChanged();
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient client) {
        final List<OnlineClient> now;
        synchronized (this) {
            if (account == null) {
                return LocalFuture.failure(CODE_NOT_LOGGED_IN);
            }
            if (!otherClients.remove(client)) {
                return LocalFuture.failure(CODE_NOT_FOUND);
            }
            now = new ArrayList<>(otherClients);
        }
        for (final Observer<List<OnlineClient>> observer : snapshot(otherClientObservers)) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(now);
                }
            });
        }
        return LocalFuture.success(null);
    }

    @Override
    public synchronized void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        if (register) {
            otherClientObservers.add(observer);
        } else {
            otherClientObservers.remove(observer);
        }
    }

    /**
     * Another device of the logged-in account logs in (e.g. the desktop client): observers of
     * other clients hear the new list, as the SDK reports a multi-device login.
     */
    public void otherClientLogin(OnlineClient client) {
        final List<OnlineClient> now;
        synchronized (this) {
            if (account == null) {
                return;
            }
            otherClients.add(client);
            now = new ArrayList<>(otherClients);
        }
        for (final Observer<List<OnlineClient>> observer : snapshot(otherClientObservers)) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(now);
                }
            });
        }
    }

    // ---- messages ---------------------------------------------------------------------------

    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String key(SessionTypeEnum type, String sessionId) {
        return type.name() + ":" + sessionId;
    }

    private List<IMMessageImpl> store(String acc) {
        List<IMMessageImpl> list = stores.get(acc);
        if (list == null) {
            list = new ArrayList<>();
            stores.put(acc, list);
        }
        return list;
    }

    private void keep(String acc, IMMessageImpl message) {
        store(acc).add(message);
        LinkedHashMap<String, IMMessageImpl> map = recents.get(acc);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(acc, map);
        }
        map.put(key(message.getSessionType(), message.getSessionId()), message);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (this) {
            if (!(message instanceof IMMessageImpl) || message.getSessionId() == null
                    || message.getSessionType() == null) {
                return LocalFuture.failure(CODE_BAD_PARAM);
            }
            if (account == null) {
                return LocalFuture.failure(CODE_NOT_LOGGED_IN);
            }
            IMMessageImpl msg = (IMMessageImpl) message;
            String sessionId = msg.getSessionId();
            for (IMMessageImpl stored : store(account)) {
                if (stored.getUuid().equals(msg.getUuid())) {
                    return LocalFuture.success(null);
                }
            }
            // Unlike the SDK, which sends through its server, delivery here happens at once inside
            // the process: the peer's or the other team members' stores hold their unread copies
            // before this call returns.
            if (msg.getSessionType() == SessionTypeEnum.P2P) {
                if (!users.containsKey(sessionId)) {
                    return LocalFuture.failure(CODE_NOT_FOUND);
                }
                msg.stamp(account, nextTime());
                keep(account, msg);
                if (!sessionId.equals(account)) {
                    keep(sessionId, msg.copyFor(account, true));
                }
            } else {
                LinkedHashMap<String, TeamMember> list = members.get(sessionId);
                if (list == null) {
                    return LocalFuture.failure(CODE_NO_TEAM);
                }
                if (!list.containsKey(account)) {
                    return LocalFuture.failure(CODE_NOT_MEMBER);
                }
                msg.stamp(account, nextTime());
                keep(account, msg);
                for (String member : list.keySet()) {
                    if (!member.equals(account)) {
                        keep(member, msg.copyFor(sessionId, true));
                    }
                }
            }
        }
        notifyChanged();
        return LocalFuture.success(null);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return LocalFuture.success(recentContacts());
    }

    /** The logged-in account's conversations, latest first. */
    public synchronized List<RecentContact> recentContacts() {
        List<RecentContact> result = new ArrayList<>();
        if (account == null || recents.get(account) == null) {
            return result;
        }
        List<IMMessageImpl> tails = new ArrayList<>(recents.get(account).values());
        Collections.sort(tails, new Comparator<IMMessageImpl>() {
            @Override
            public int compare(IMMessageImpl a, IMMessageImpl b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        for (IMMessageImpl tail : tails) {
            int unread = 0;
            for (IMMessageImpl m : store(account)) {
                if (m.isUnread() && m.getSessionType() == tail.getSessionType()
                        && m.getSessionId().equals(tail.getSessionId())) {
                    unread++;
                }
            }
            result.add(new RecentContact(tail.getSessionId(), tail.getSessionType(), tail, unread));
        }
        return result;
    }

    /** The logged-in account's stored messages of one conversation, oldest first. */
    public synchronized List<IMMessage> queryMessages(String sessionId, SessionTypeEnum type) {
        List<IMMessage> result = new ArrayList<>();
        if (account == null) {
            return result;
        }
        for (IMMessageImpl m : store(account)) {
            if (m.getSessionType() == type && m.getSessionId().equals(sessionId)) {
                result.add(m);
            }
        }
        return result;
    }

    /** Marks the logged-in account's messages of one conversation as read. */
    public void markRead(String sessionId, SessionTypeEnum type) {
        boolean changed = false;
        synchronized (this) {
            if (account == null) {
                return;
            }
            for (IMMessageImpl m : store(account)) {
                if (m.isUnread() && m.getSessionType() == type && m.getSessionId().equals(sessionId)) {
                    m.setUnread(false);
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        if (account != null) {
            for (IMMessageImpl m : store(account)) {
                if (m.isUnread()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        synchronized (this) {
            if (account == null) {
                return;
            }
            store(account).clear();
            if (clearRecent) {
                recents.remove(account);
            }
        }
        notifyChanged();
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    public MsgAttachmentParser getAttachmentParser() {
        return attachmentParser;
    }

    // ---- search -----------------------------------------------------------------------------

    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** Teams of the logged-in account whose name contains the text; all of them for empty text. */
    public synchronized List<Team> searchTeams(String text) {
        List<Team> result = new ArrayList<>();
        for (Team team : myTeams()) {
            if (text == null || text.isEmpty() || contains(team.getName(), text)) {
                result.add(team);
            }
        }
        return result;
    }

    /** The logged-in account's stored messages whose content contains the text, one record a conversation. */
    public synchronized List<MsgIndexRecord> searchMessages(String text) {
        List<MsgIndexRecord> result = new ArrayList<>();
        if (account == null || text == null || text.isEmpty()) {
            return result;
        }
        LinkedHashMap<String, List<IMMessageImpl>> hits = new LinkedHashMap<>();
        for (IMMessageImpl m : store(account)) {
            if (contains(m.getContent(), text)) {
                String k = key(m.getSessionType(), m.getSessionId());
                List<IMMessageImpl> list = hits.get(k);
                if (list == null) {
                    list = new ArrayList<>();
                    hits.put(k, list);
                }
                list.add(m);
            }
        }
        for (List<IMMessageImpl> list : hits.values()) {
            IMMessageImpl latest = list.get(list.size() - 1);
            result.add(new MsgIndexRecord(latest.getSessionId(), latest.getSessionType(), text, list.size(), latest));
        }
        Collections.sort(result, new Comparator<MsgIndexRecord>() {
            @Override
            public int compare(MsgIndexRecord a, MsgIndexRecord b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return result;
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> result = new ArrayList<>();
        synchronized (this) {
            if (account != null && query != null && !query.isEmpty()) {
                for (IMMessageImpl m : store(account)) {
                    if (m.getSessionType() == sessionType && m.getSessionId().equals(sessionId)
                            && contains(m.getContent(), query)) {
                        result.add(0, new MsgIndexRecord(sessionId, sessionType, query, 1, m));
                    }
                }
            }
        }
        return LocalFuture.success(result);
    }

    @Override
    public void clearCache() {
        // Searches read the stored messages directly; there is no separate index to drop.
    }

    // ---- users ------------------------------------------------------------------------------

    @Override
    public synchronized NimUserInfo getUserInfo(String acc) {
        return acc == null ? null : users.get(acc);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        synchronized (this) {
            if (accounts != null) {
                for (String acc : accounts) {
                    NimUserInfo info = users.get(acc);
                    if (info != null) {
                        result.add(info);
                    }
                }
            }
        }
        return LocalFuture.success(result);
    }

    // ---- teams ------------------------------------------------------------------------------

    private List<Team> myTeams() {
        List<Team> result = new ArrayList<>();
        if (account != null) {
            for (Team team : teams.values()) {
                if (members.get(team.getId()).containsKey(account)) {
                    result.add(team);
                }
            }
        }
        return result;
    }

    public synchronized Team getTeam(String tid) {
        return tid == null ? null : teams.get(tid);
    }

    public synchronized TeamMember getTeamMember(String tid, String acc) {
        LinkedHashMap<String, TeamMember> list = tid == null ? null : members.get(tid);
        return list == null || acc == null ? null : list.get(acc);
    }

    /** Members of the team, or null when there is no such team. */
    public synchronized List<TeamMember> getTeamMembers(String tid) {
        LinkedHashMap<String, TeamMember> list = tid == null ? null : members.get(tid);
        return list == null ? null : new ArrayList<>(list.values());
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, List<String> invited) {
        CreateTeamResult result;
        synchronized (this) {
            if (account == null) {
                return LocalFuture.failure(CODE_NOT_LOGGED_IN);
            }
            String tid = String.valueOf(nextTeamId++);
            Serializable name = fields == null ? null : fields.get(TeamFieldEnum.Name);
            Serializable icon = fields == null ? null : fields.get(TeamFieldEnum.ICON);
            Team team = new Team(tid, name == null ? "" : name.toString(), icon == null ? "" : icon.toString(),
                    account, type == null ? TeamTypeEnum.Advanced : type);
            LinkedHashMap<String, TeamMember> list = new LinkedHashMap<>();
            list.put(account, new TeamMember(tid, account, TeamMemberType.Owner));
            ArrayList<String> failed = new ArrayList<>();
            if (invited != null) {
                for (String acc : invited) {
                    if (!users.containsKey(acc)) {
                        failed.add(acc);
                    } else if (!list.containsKey(acc)) {
                        list.put(acc, new TeamMember(tid, acc, TeamMemberType.Normal));
                    }
                }
            }
            teams.put(tid, team);
            members.put(tid, list);
            result = new CreateTeamResult(team, failed);
        }
        notifyChanged();
        return LocalFuture.success(result);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        synchronized (this) {
            return LocalFuture.success(myTeams());
        }
    }

    /** 0 when the logged-in account is in the team, else the error code. */
    private int checkMembership(String tid) {
        if (account == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (tid == null || !teams.containsKey(tid)) {
            return CODE_NO_TEAM;
        }
        if (!members.get(tid).containsKey(account)) {
            return CODE_NOT_MEMBER;
        }
        return 0;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        List<String> failed = new ArrayList<>();
        synchronized (this) {
            int code = checkMembership(teamId);
            if (code != 0) {
                return LocalFuture.failure(code);
            }
            LinkedHashMap<String, TeamMember> list = members.get(teamId);
            if (teams.get(teamId).getType() == TeamTypeEnum.Advanced
                    && list.get(account).getType() == TeamMemberType.Normal) {
                return LocalFuture.failure(CODE_NO_PERMISSION);
            }
            if (accounts != null) {
                for (String acc : accounts) {
                    if (!users.containsKey(acc)) {
                        failed.add(acc);
                    } else if (!list.containsKey(acc)) {
                        list.put(acc, new TeamMember(teamId, acc, TeamMemberType.Normal));
                    }
                }
            }
        }
        notifyChanged();
        return LocalFuture.success(failed);
    }

    @Override
    public InvocationFuture<Void> removeMember(String teamId, String target) {
        synchronized (this) {
            int code = checkMembership(teamId);
            if (code != 0) {
                return LocalFuture.failure(code);
            }
            LinkedHashMap<String, TeamMember> list = members.get(teamId);
            TeamMember self = list.get(account);
            TeamMember other = target == null ? null : list.get(target);
            if (other == null) {
                return LocalFuture.failure(CODE_NOT_MEMBER);
            }
            boolean allowed = !target.equals(account)
                    && (self.getType() == TeamMemberType.Owner
                    || (self.getType() == TeamMemberType.Manager && other.getType() == TeamMemberType.Normal));
            if (!allowed) {
                return LocalFuture.failure(CODE_NO_PERMISSION);
            }
            list.remove(target);
        }
        notifyChanged();
        return LocalFuture.success(null);
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return changeRoles(teamId, accounts, TeamMemberType.Manager);
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return changeRoles(teamId, accounts, TeamMemberType.Normal);
    }

    private InvocationFuture<List<TeamMember>> changeRoles(String teamId, List<String> accounts, TeamMemberType role) {
        List<TeamMember> changed = new ArrayList<>();
        synchronized (this) {
            int code = checkMembership(teamId);
            if (code != 0) {
                return LocalFuture.failure(code);
            }
            LinkedHashMap<String, TeamMember> list = members.get(teamId);
            if (list.get(account).getType() != TeamMemberType.Owner) {
                return LocalFuture.failure(CODE_NO_PERMISSION);
            }
            if (accounts == null) {
                return LocalFuture.failure(CODE_BAD_PARAM);
            }
            for (String acc : accounts) {
                TeamMember member = list.get(acc);
                if (member == null) {
                    return LocalFuture.failure(CODE_NOT_MEMBER);
                }
                if (member.getType() == TeamMemberType.Owner) {
                    return LocalFuture.failure(CODE_NO_PERMISSION);
                }
            }
            for (String acc : accounts) {
                TeamMember member = new TeamMember(teamId, acc, role);
                list.put(acc, member);
                changed.add(member);
            }
        }
        notifyChanged();
        return LocalFuture.success(changed);
    }

    // ---- settings ---------------------------------------------------------------------------

    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(final boolean enable) {
        synchronized (this) {
            if (account == null) {
                return LocalFuture.failure(CODE_NOT_LOGGED_IN);
            }
            multiportPushOpen = enable;
        }
        for (final Observer<Boolean> observer : snapshot(multiportObservers)) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(enable);
                }
            });
        }
        return LocalFuture.success(null);
    }

    @Override
    public synchronized boolean isMultiportPushOpen() {
        return multiportPushOpen;
    }

    @Override
    public synchronized void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register) {
        if (register) {
            multiportObservers.add(observer);
        } else {
            multiportObservers.remove(observer);
        }
    }

    public synchronized void setNotificationEnabled(boolean on) {
        notificationEnabled = on;
    }

    public synchronized boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public synchronized void setStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }

    public synchronized StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return statusBarConfig;
    }

    // ---- change listeners (for the UIKit stand-in screens) ----------------------------------

    /** Runs the listener on the main looper after each change of messages, teams or login. */
    public synchronized void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public synchronized void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void notifyChanged() {
        for (Runnable listener : snapshot(changeListeners)) {
            post(listener);
        }
    }

    private synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<>(list);
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
