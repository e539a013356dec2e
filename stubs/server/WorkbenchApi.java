/*
 * Handlers and test hooks share per-user maps (app lists, chosen dashboard, JWTs, push messages)
 * and one seq counter that numbers JWTs, app tokens, short links and message ids. The app_code
 * call comes first: its JWT is stored unless issueExpiredJwts is set, and checkJwt looks it up for
 * the workbench, store and set_my_applist calls, which also require that it belongs to the calling
 * user. A user with no stored list gets apps 201, 202 and 204, and dashboard 206, when first read.
 * Replies are built by member() from deep copies of the catalog entries, so they never change the
 * catalog.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendData.intOr;
import static server.BackendData.str;

/**
 * Stands in for the company backend's workbench endpoints of unnamed/ApiService: client config,
 * app codes (the workbench JWT and light-app tokens), the workbench groups, the light-app store,
 * my app list, light-app info and about page, short links (made, and opened at s/&lt;key&gt; by a
 * redirect), dashboards, the customer-service account and the push message list. State is kept
 * per user in memory.
 *
 * Light apps are addressed by scheme "&lt;appScheme&gt;://lightapp?app_id=N&amp;resource=URL". Group
 * types of the workbench: 3 = the chosen dashboard (one member of member_type 3), 2 = my apps,
 * 1 = a fixed group. A JWT comes from app_code with the workbench app id; an unknown or expired
 * one is answered with 2200, a wrong app_key with 2201. The native screens 网盘 and 文件传输助手 are
 * items whose scheme is their deep link under data.json's deep_link_base (no app_id: the app opens it as a link).
 */
public class WorkbenchApi {

    static final String DATA = AccountApi.DATA;
    public static final int WORKBENCH_APP_ID = 100;
    public static final String WORKBENCH_APP_KEY = "workbench-app-key";
    public static final String CUSTOMER_SERVICE_ACCID = "service1";

    public static final int ERR_JWT_EXPIRED = 2200;
    public static final int ERR_APP_KEY = 2201;
    public static final int NO_PERMISSION = 2106;
    public static final int NO_SUCH_APP = 2301;

    private final BackendServer server;
    private final BackendData data;

    /** The app's scheme (manifest meta-data "Scheme"); light-app and dashboard schemes use it. */
    private String appScheme = "epp-contoso";

    /** Catalog, by app id, in insertion order; each is a member object (MainPageItem shape). */
    private final Map<Integer, JsonObject> apps = new LinkedHashMap<>();
    /** Store groups: name to app ids. */
    private final Map<String, int[]> catalogs = new LinkedHashMap<>();
    /** The fixed workbench group (type 1), shown to everyone. */
    private final int[] commonApps = {203, 205, 208, 209};

    private final Map<Integer, List<JsonObject>> myApps = new HashMap<>();
    private final Map<Integer, Integer> dashboardOf = new HashMap<>();
    private final Map<String, Integer> jwts = new HashMap<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    private boolean issueExpiredJwts;
    private boolean workbenchEmpty;
    private boolean customerServiceCanTalk = true;
    private int seq;

    public WorkbenchApi(BackendServer server, BackendData data) {
        this.server = server;
        this.data = data;
        addApp(201, "审批", 1, "办公", "流程审批与抄送");
        addApp(202, "报销", 1, "办公", "费用报销申请");
        addApp(203, "考勤", 1, "办公", "打卡与请假");
        addApp(204, "公告", 1, "信息", "公司公告");
        addApp(205, "日程", 1, "信息", "个人与团队日程");
        addApp(206, "销售看板", 3, "看板", "销售数据概览");
        addApp(207, "运营看板", 3, "看板", "运营数据概览");
        addApp(208, "网盘", 1, "工具", "企业网盘");
        addApp(209, "文件传输助手", 1, "工具", "手机与电脑互传文件");
        apps.get(208).addProperty("scheme", data.deepLinkBase + "/cloud_disk");
        apps.get(209).addProperty("scheme", data.deepLinkBase + "/file_transfer_assistant");
        catalogs.put("办公", new int[]{201, 202, 203});
        catalogs.put("信息", new int[]{204, 205});
        catalogs.put("看板", new int[]{206, 207});
        catalogs.put("工具", new int[]{208, 209});
    }

    public void register() {
        server.route("GET", DATA + "config/client_const", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return clientConst(); }
        });
        server.route("POST", DATA + "code/app_code", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return appCode(r); }
        });
        server.route("POST", DATA + "privilege/new_my_workbench", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return workbench(r); }
        });
        server.route("POST", DATA + "privilege/light_app_store", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return store(r); }
        });
        server.route("POST", DATA + "privilege/set_my_applist", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return setAppList(r); }
        });
        server.route("GET", DATA + "lightapp/get_light_app_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return lightAppInfo(r); }
        });
        server.route("GET", DATA + "about_me/clients_about_me_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return aboutInfo(r); }
        });
        server.route("POST", DATA + "short_link/make_slink", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return makeShortLink(r); }
        });
        server.rawRoute("s/", (ex, r) -> openShortLink(ex, r));
        server.route("GET", DATA + "dashboard/my_dashboard_list", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return dashboardList(r); }
        });
        server.route("POST", DATA + "dashboard/set_my_customized_applist", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return setDashboard(r); }
        });
        server.route("GET", DATA + "im/get_customer_service_accid", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return customerService(r); }
        });
        server.route("GET", DATA + "push/get_message_list", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return messageList(r); }
        });
        server.route("POST", DATA + "push/operate_message", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return operateMessage(r); }
        });
    }

    // ---- what tests call (hold the server's data lock like the handlers do) ----

    public void setAppScheme(String scheme) {
        synchronized (data) {
            appScheme = scheme;
        }
    }

    /** The scheme the catalog gives this app id (needs the server listening). */
    public String schemeOf(int appId) {
        String resource = server.url() + "lightapp/" + appId + "/index.html";
        try {
            resource = URLEncoder.encode(resource, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return appScheme + "://lightapp?app_id=" + appId + "&resource=" + resource;
    }

    /** Makes every JWT of the user unknown, as if it had expired. */
    public void expireJwts(String user) {
        synchronized (data) {
            int userId = userIdOf(user);
            List<String> drop = new ArrayList<>();
            for (Map.Entry<String, Integer> e : jwts.entrySet()) {
                if (e.getValue() == userId) {
                    drop.add(e.getKey());
                }
            }
            for (String jwt : drop) {
                jwts.remove(jwt);
            }
        }
    }

    /** A JWT of the user, as app_code hands out (for tests that start with one stored). */
    public String issueJwt(String user) {
        synchronized (data) {
            String jwt = "jwt-" + userIdOf(user) + "-" + (++seq);
            jwts.put(jwt, userIdOf(user));
            return jwt;
        }
    }

    /** While set, app_code hands out JWTs that are already expired (every workbench call gets 2200). */
    public void setIssueExpiredJwts(boolean expired) {
        synchronized (data) {
            issueExpiredJwts = expired;
        }
    }

    /** While set, the workbench has no groups, as for a user who was given no apps. */
    public void setWorkbenchEmpty(boolean empty) {
        synchronized (data) {
            workbenchEmpty = empty;
        }
    }

    /** Sets the user's app list to these catalog apps, in order, as set_my_applist does. */
    public void setMyApps(String user, int... appIds) {
        synchronized (data) {
            List<JsonObject> list = new ArrayList<>();
            for (int appId : appIds) {
                list.add(apps.get(appId));
            }
            myApps.put(userIdOf(user), list);
        }
    }

    public void setCustomerServiceCanTalk(boolean canTalk) {
        synchronized (data) {
            customerServiceCanTalk = canTalk;
        }
    }

    /** App ids of the user's app list, in order. */
    public List<Integer> myAppIds(String user) {
        synchronized (data) {
            List<Integer> ids = new ArrayList<>();
            for (JsonObject app : myList(userIdOf(user))) {
                ids.add(app.get("app_id").getAsInt());
            }
            return ids;
        }
    }

    public int dashboardOf(String user) {
        synchronized (data) {
            return dashboard(userIdOf(user));
        }
    }

    /** Adds a push message for the user; returns its id. */
    public String addMessage(String user, String title, String content) {
        synchronized (data) {
            JsonObject m = new JsonObject();
            String id = String.valueOf(++seq);
            m.addProperty("id", id);
            m.addProperty("message", title);
            m.addProperty("content", content);
            m.addProperty("ctime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            m.addProperty("is_read", 0);
            messages(userIdOf(user)).add(m);
            return id;
        }
    }

    /** The stored target of a short link, or null. */
    public String shortLinkTarget(String shortLink) {
        synchronized (data) {
            return shortLinks.get(shortLink);
        }
    }

    /** The user a JWT from app_code belongs to, null for an unknown one (ContactsApi checks the address list's here). */
    Integer jwtOwner(String jwt) {
        return jwts.get(jwt);
    }

    // ---- endpoints ----

    JsonObject clientConst() {
        JsonObject result = new JsonObject();
        JsonObject workbench = new JsonObject();
        workbench.addProperty("app_id", WORKBENCH_APP_ID);
        workbench.addProperty("app_key", WORKBENCH_APP_KEY);
        result.add("workbench_info", workbench);
        JsonObject addressList = new JsonObject();
        addressList.addProperty("app_id", ContactsApi.ADDRESS_LIST_APP_ID);
        addressList.addProperty("app_key", ContactsApi.ADDRESS_LIST_APP_KEY);
        result.add("addresslist_info", addressList);
        return Reply.ok(result);
    }

    JsonObject appCode(ApiRequest r) {
        int appId = parseInt(r.required("app_id", "缺少app_id"), "app_id格式不正确");
        int userId = r.userId();
        JsonObject result = new JsonObject();
        String jwt = "jwt-" + userId + "-" + (++seq);
        if (!issueExpiredJwts) {
            jwts.put(jwt, userId);
        }
        result.addProperty("jwt", jwt);
        if (appId == WORKBENCH_APP_ID || appId == ContactsApi.ADDRESS_LIST_APP_ID) {
            return Reply.ok(result);
        }
        JsonObject app = apps.get(appId);
        if (app == null) {
            throw Reply.fail(NO_PERMISSION, "没有权限");
        }
        JsonObject info = member(appId, 0);
        JsonObject runInfo = new JsonObject();
        runInfo.addProperty("run_type", "1");
        runInfo.addProperty("md5", "");
        runInfo.addProperty("h5_url", server.url() + "lightapp/" + appId + "/index.html");
        runInfo.addProperty("manifest", "");
        info.add("run_info", runInfo);
        result.addProperty("access_token", "app-" + appId + "-" + userId + "-" + seq);
        result.add("app_info", info);
        result.addProperty("client_id", "lightapp-" + appId);
        result.addProperty("expires", "7200");
        result.addProperty("expires_refresh", "2592000");
        result.addProperty("refresh_token", "app-refresh-" + appId + "-" + userId + "-" + seq);
        result.addProperty("user", str(r.user, "user_name"));
        result.addProperty("user_id", userId);
        return Reply.ok(result);
    }

    JsonObject workbench(ApiRequest r) {
        int userId = checkJwt(r);
        JsonArray groups = new JsonArray();
        if (workbenchEmpty) {
            return Reply.ok(groups);
        }
        int dashboard = dashboard(userId);
        if (dashboard > 0) {
            JsonArray members = new JsonArray();
            members.add(member(dashboard, 0));
            groups.add(group("仪表盘", 0, 1, 0, 3, members));
        }
        JsonArray mine = new JsonArray();
        int sort = 0;
        for (JsonObject app : myList(userId)) {
            JsonObject m = member(app.get("app_id").getAsInt(), sort++);
            m.addProperty("isAddedToMyAppList", 1);
            mine.add(m);
        }
        groups.add(group("我的应用", 1, 2, 1, 2, mine));
        JsonArray common = new JsonArray();
        for (int i = 0; i < commonApps.length; i++) {
            common.add(member(commonApps[i], i));
        }
        groups.add(group("常用工具", 1, 3, 2, 1, common));
        return Reply.ok(groups);
    }

    JsonObject store(ApiRequest r) {
        int userId = checkJwt(r);
        List<JsonObject> mine = myList(userId);
        JsonArray groups = new JsonArray();
        int groupId = 10;
        for (Map.Entry<String, int[]> catalog : catalogs.entrySet()) {
            JsonArray members = new JsonArray();
            int sort = 0;
            for (int appId : catalog.getValue()) {
                JsonObject m = member(appId, sort++);
                boolean added = false;
                for (JsonObject own : mine) {
                    added |= own.get("app_id").getAsInt() == appId;
                }
                m.addProperty("isAddedToMyAppList", added ? 1 : 0);
                members.add(m);
            }
            groups.add(group(catalog.getKey(), 1, groupId, groupId - 10, 1, members));
            groupId++;
        }
        return Reply.ok(groups);
    }

    JsonObject setAppList(ApiRequest r) {
        int userId = checkJwt(r);
        JsonArray list;
        try {
            list = new JsonParser().parse(r.required("app_list", "缺少app_list")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Reply.fail(Reply.BAD_FORMAT, "app_list格式不正确");
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : list) {
            sorted.add(e.getAsJsonObject());
        }
        java.util.Collections.sort(sorted, new java.util.Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return intOr(a, "sort", 0) - intOr(b, "sort", 0);
            }
        });
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject item : sorted) {
            JsonObject app = appByScheme(str(item, "scheme"));
            JsonObject result = new JsonObject();
            if (app == null) {
                result.addProperty("flag", 0);
                result.addProperty("message", "应用不存在");
                return Reply.ok(result);
            }
            if (!chosen.contains(app)) {
                chosen.add(app);
            }
        }
        myApps.put(userId, chosen);
        JsonObject result = new JsonObject();
        result.addProperty("flag", 1);
        result.addProperty("message", "设置成功");
        return Reply.ok(result);
    }

    JsonObject lightAppInfo(ApiRequest r) {
        JsonObject app = apps.get(parseInt(r.required("app_id", "缺少app_id"), "app_id格式不正确"));
        if (app == null) {
            throw Reply.fail(NO_SUCH_APP, "应用不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("author", str(app, "author"));
        result.addProperty("update_time", "2024-01-01");
        result.addProperty("title", str(app, "name"));
        result.addProperty("summary", str(app, "summary"));
        result.addProperty("update", "修复已知问题");
        result.addProperty("version", "1.0.0");
        result.addProperty("logo", str(app, "avatar"));
        return Reply.ok(result);
    }

    JsonObject aboutInfo(ApiRequest r) {
        JsonObject app = apps.get(parseInt(r.required("appid", "缺少appid"), "appid格式不正确"));
        if (app == null) {
            throw Reply.fail(NO_SUCH_APP, "应用不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("logo", str(app, "avatar"));
        result.addProperty("author", str(app, "author"));
        result.addProperty("title", str(app, "name"));
        result.addProperty("summary", str(app, "summary"));
        JsonObject showOrder = new JsonObject();
        JsonArray modules = new JsonArray();
        modules.add("basic");
        modules.add("service");
        showOrder.add("modules", modules);
        result.add("show_order", showOrder);

        JsonObject basic = new JsonObject();
        basic.addProperty("title", "基本信息");
        JsonArray basicRows = new JsonArray();
        basicRows.add(row(3, "开发者", str(app, "author"), "", "right", false));
        basicRows.add(row(3, "分类", str(app, "catalog_name"), "", "right", false));
        basic.add("detal", basicRows);
        result.add("basic", basic);

        JsonObject service = new JsonObject();
        service.addProperty("title", "服务");
        JsonArray serviceRows = new JsonArray();
        serviceRows.add(row(1, "使用帮助", "", server.url() + "lightapp/" + str(app, "app_id") + "/help.html", "left", true));
        JsonObject hours = row(4, "", "", "", "", false);
        hours.addProperty("heading", "服务时间");
        hours.addProperty("subheading", "工作日");
        hours.addProperty("start_time", "09:00");
        hours.addProperty("end_time", "18:00");
        serviceRows.add(hours);
        service.add("detal", serviceRows);
        result.add("service", service);
        return Reply.ok(result);
    }

    JsonObject makeShortLink(ApiRequest r) {
        String scheme = r.required("scheme", "缺少scheme");
        String link = server.url() + "s/" + Integer.toString(++seq, 36) + "-" + r.str("scheme_type");
        shortLinks.put(link, scheme);
        JsonObject result = new JsonObject();
        result.addProperty("short_link", link);
        result.addProperty("message", "");
        return Reply.ok(result);
    }

    /** GET s/<key>: a redirect to the target stored with the link, 404 for a key never issued. */
    void openShortLink(HttpExchange ex, ApiRequest r) throws IOException {
        String target = shortLinkTarget(server.url() + r.path);
        if (target != null) {
            ex.getResponseHeaders().set("Location", target);
        }
        ex.sendResponseHeaders(target == null ? 404 : 302, -1);
        ex.close();
    }

    JsonObject dashboardList(ApiRequest r) {
        int chosen = dashboard(r.userId());
        JsonArray list = new JsonArray();
        int sort = 0;
        for (JsonObject app : apps.values()) {
            if (app.get("member_type").getAsInt() != 3) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", str(app, "name"));
            item.addProperty("selected", app.get("app_id").getAsInt() == chosen ? 1 : 0);
            item.addProperty("member_type", 3);
            item.addProperty("scheme", schemeOf(app.get("app_id").getAsInt()));
            item.addProperty("sort", sort++);
            list.add(item);
        }
        return Reply.ok(list);
    }

    JsonObject setDashboard(ApiRequest r) {
        JsonArray list;
        try {
            list = new JsonParser().parse(r.required("app_list", "缺少app_list")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Reply.fail(Reply.BAD_FORMAT, "app_list格式不正确");
        }
        JsonObject result = new JsonObject();
        JsonObject app = list.size() == 0 ? null : appByScheme(str(list.get(0).getAsJsonObject(), "scheme"));
        if (app == null || app.get("member_type").getAsInt() != 3) {
            result.addProperty("flag", 0);
            return Reply.ok(result);
        }
        dashboardOf.put(r.userId(), app.get("app_id").getAsInt());
        result.addProperty("flag", 1);
        return Reply.ok(result);
    }

    JsonObject customerService(ApiRequest r) {
        JsonObject account = new JsonObject();
        account.addProperty("accid", CUSTOMER_SERVICE_ACCID);
        account.addProperty("can_talk", customerServiceCanTalk ? 1 : 0);
        account.addProperty("type", 1);
        JsonObject result = new JsonObject();
        result.add("default", account);
        String type = r.str("cs_type");
        if (!type.isEmpty() && !"default".equals(type)) {
            result.add(type, account.deepCopy());
        }
        return Reply.ok(result);
    }

    JsonObject messageList(ApiRequest r) {
        int offset = Math.max(0, parseInt(r.str("offset").isEmpty() ? "0" : r.str("offset"), "offset格式不正确"));
        int limit = parseInt(r.str("limit").isEmpty() ? "20" : r.str("limit"), "limit格式不正确");
        List<JsonObject> all = messages(r.userId());
        JsonArray list = new JsonArray();
        for (int i = offset; i < all.size() && list.size() < limit; i++) {
            list.add(all.get(i).deepCopy());
        }
        return Reply.ok(list);
    }

    JsonObject operateMessage(ApiRequest r) {
        String opt = r.required("opt", "缺少opt");
        List<String> ids = java.util.Arrays.asList(r.required("msg_ids", "缺少msg_ids").split(","));
        List<JsonObject> all = messages(r.userId());
        int count = 0;
        for (JsonObject m : new ArrayList<>(all)) {
            if (!ids.contains(str(m, "id"))) {
                continue;
            }
            count++;
            if ("delete".equals(opt)) {
                all.remove(m);
            } else if ("read".equals(opt)) {
                m.addProperty("is_read", 1);
            } else {
                throw Reply.fail(Reply.BAD_PARAM, "不支持的操作");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        return Reply.ok(result);
    }

    // ---- helpers ----

    private void addApp(int appId, String name, int memberType, String catalog, String summary) {
        JsonObject app = new JsonObject();
        app.addProperty("app_id", appId);
        app.addProperty("name", name);
        app.addProperty("member_type", memberType);
        app.addProperty("avatar", "");
        app.addProperty("creator", "罗沃萨开放平台");
        app.addProperty("author", "罗沃萨开放平台");
        app.addProperty("author_id", "9001");
        app.addProperty("summary", summary);
        app.addProperty("catalog_id", String.valueOf(catalog.hashCode() & 0xffff));
        app.addProperty("catalog_name", catalog);
        app.addProperty("status", "1");
        apps.put(appId, app);
    }

    private JsonObject member(int appId, int sort) {
        JsonObject m = apps.get(appId).deepCopy();
        if (!m.has("scheme")) {
            m.addProperty("scheme", schemeOf(appId));
            m.addProperty("url", server.url() + "lightapp/" + appId + "/index.html");
        }
        m.addProperty("sort", String.valueOf(sort));
        return m;
    }

    private static JsonObject group(String name, int nameShow, int id, int sort, int type, JsonArray members) {
        JsonObject g = new JsonObject();
        g.addProperty("group_name", name);
        g.addProperty("group_name_show", nameShow);
        g.addProperty("group_id", id);
        g.addProperty("group_sort", sort);
        g.addProperty("group_type", type);
        g.add("members", members);
        return g;
    }

    private static JsonObject row(int template, String title, String info, String gotoUrl, String alignment, boolean click) {
        JsonObject o = new JsonObject();
        o.addProperty("template_type", template);
        o.addProperty("title", title);
        o.addProperty("info", info);
        o.addProperty("icon", "");
        o.addProperty("goto_url", gotoUrl);
        o.addProperty("alignment", alignment);
        o.addProperty("click", click);
        return o;
    }

    /** The catalog app a scheme names by its app_id parameter (or a native item's own scheme), or null. */
    private JsonObject appByScheme(String scheme) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]app_id=(\\d+)").matcher(scheme);
        if (m.find()) {
            return apps.get(Integer.parseInt(m.group(1)));
        }
        for (JsonObject app : apps.values()) {
            if (scheme.equals(str(app, "scheme"))) {
                return app;
            }
        }
        return null;
    }

    /** Validates jwt and app_key of a workbench call; returns the JWT's user id. */
    private int checkJwt(ApiRequest r) {
        Integer owner = jwts.get(r.str("jwt"));
        if (owner == null || owner != r.userId()) {
            throw Reply.fail(ERR_JWT_EXPIRED, "jwt已过期");
        }
        if (!WORKBENCH_APP_KEY.equals(r.str("app_key"))) {
            throw Reply.fail(ERR_APP_KEY, "app_key无效");
        }
        return owner;
    }

    private List<JsonObject> myList(int userId) {
        List<JsonObject> list = myApps.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            list.add(apps.get(201));
            list.add(apps.get(202));
            list.add(apps.get(204));
            myApps.put(userId, list);
        }
        return list;
    }

    private int dashboard(int userId) {
        Integer id = dashboardOf.get(userId);
        return id == null ? 206 : id;
    }

    private List<JsonObject> messages(int userId) {
        List<JsonObject> list = messages.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(userId, list);
        }
        return list;
    }

    private int userIdOf(String user) {
        JsonObject u = data.findUser(user);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + user);
        }
        return u.get("user_id").getAsInt();
    }

    private static int parseInt(String s, String message) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(Reply.BAD_PARAM, message);
        }
    }
}
