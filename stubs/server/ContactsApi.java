package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.BackendData.intOr;
import static server.BackendData.obj;
import static server.BackendData.str;

/**
 * Stands in for the company backend's contact endpoints of unnamed/ApiService: the standard
 * edition's contact list (favourites, then the department tree with its people), the IM contact
 * list, contact search (the IM one also by title and department), the contact card (address-list
 * user), the accid/user-id lookups and the favourites (follow/unfollow); and the directory
 * endpoints on the hook API of the custom edition
 * (department list, directory version, directory search, directory user info), which want the
 * address-list JWT from app_code with {@link #ADDRESS_LIST_APP_ID} in the headers jwt and app_id
 * (else 2200, or 2201 for a wrong app_id).
 *
 * Seeded from data.json "contacts": the departments (people join theirs by the users' department
 * name), the directory version and each user's favourites. The people are the seed users (IM
 * accounts user1..user5, and filehelper in no department) plus any added by {@link #addPerson}.
 * op_type of a person, bits from the right: remove favourite, add favourite, share card.
 */
public class ContactsApi {

    static final String HOOK = "epp-hook-api/directory/";
    public static final int ADDRESS_LIST_APP_ID = 101;
    public static final String ADDRESS_LIST_APP_KEY = "addresslist-app-key";
    static final int PAGE_SIZE = 20;

    private final BackendServer server;
    private final BackendData data;
    private final List<JsonObject> departments = new ArrayList<>();
    /** Directory people without an account (no accid). */
    private final List<JsonObject> extraPeople = new ArrayList<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private int version;
    private int nextPersonId = 3001;

    public ContactsApi(BackendServer server, BackendData data) {
        this.server = server;
        this.data = data;
        JsonObject seed = obj(data.seed, "contacts");
        version = intOr(seed, "version", 1);
        if (seed.has("departments")) {
            for (JsonElement e : seed.getAsJsonArray("departments")) {
                departments.add(e.getAsJsonObject().deepCopy());
            }
        }
        for (Map.Entry<String, JsonElement> e : obj(seed, "follows").entrySet()) {
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                followsOf(Integer.parseInt(e.getKey())).add(id.getAsInt());
            }
        }
    }

    public ContactsApi register() {
        server.route("POST", AccountApi.SSO + "get_contacts_list_unlimitedly", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(contactsList(r.userId(), false)); }
        });
        server.route("POST", AccountApi.DATA + "im/im_contact_list", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(versioned(contactsList(r.userId(), true))); }
        });
        server.route("POST", AccountApi.SSO + "search_contacts", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(search(r.userId(), r.str("name"), false, 0, false)); }
        });
        server.route("POST", AccountApi.DATA + "im/im_search_contacts", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(search(r.userId(), r.str("name"), true, 0, true)); }
        });
        server.route("GET", AccountApi.SSO + "addresslist_user", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(card(r)); }
        });
        server.route("GET", AccountApi.DATA + "im/get_user_info_by_accid", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return userIdByAccid(r); }
        });
        server.route("GET", AccountApi.DATA + "im/get_accid_by_userid", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return accidByUserId(r); }
        });
        server.route("POST", AccountApi.DATA + "sso/follow", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return follow(r, true); }
        });
        server.route("DELETE", AccountApi.DATA + "sso/follow", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return follow(r, false); }
        });
        server.route("GET", HOOK + "department_list", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { checkJwt(r); return departmentList(r); }
        });
        server.route("GET", HOOK + "version", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { checkJwt(r); return Reply.ok(versioned(null)); }
        });
        server.route("GET", HOOK + "search", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) {
                checkJwt(r);
                int page = Math.max(1, parseInt(r.str("page").isEmpty() ? "1" : r.str("page"), "page格式不正确"));
                return Reply.ok(search(r.userId(), r.str("content"), "1".equals(r.str("with_im")), page, false));
            }
        });
        server.route("GET", HOOK + "get_user_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { checkJwt(r); return Reply.ok(card(r)); }
        });
        return this;
    }

    // ---- what tests call (hold the server's data lock like the handlers do) ----

    /** Adds a directory person without an account to the named department; returns the user id. */
    public int addPerson(String nameCn, String department) {
        synchronized (data) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", nextPersonId++);
            p.addProperty("name_cn", nameCn);
            p.addProperty("department", department);
            p.addProperty("company", str(data.users.get(0), "company"));
            extraPeople.add(p);
            return p.get("user_id").getAsInt();
        }
    }

    /** The user ids the user has as favourites, in the order added. */
    public List<Integer> favourites(String user) {
        synchronized (data) {
            return new ArrayList<>(followsOf(userIdOf(user)));
        }
    }

    /** Makes the person one of the user's favourites. */
    public void follow(String user, int userId) {
        synchronized (data) {
            followsOf(userIdOf(user)).add(userId);
        }
    }

    public void setVersion(int version) {
        synchronized (data) {
            this.version = version;
        }
    }

    // ---- endpoints ----

    /** Favourites first, then each top department as a group holding its whole tree. */
    JsonArray contactsList(int viewer, boolean imOnly) {
        JsonArray list = new JsonArray();
        for (int id : followsOf(viewer)) {
            JsonObject p = personById(id);
            if (p != null && (!imOnly || !str(p, "accid").isEmpty())) {
                list.add(person(p, viewer));
            }
        }
        for (JsonObject d : subDepartments(0)) {
            list.add(group(d, tree(d, viewer, imOnly)));
        }
        return list;
    }

    /** Department -1: favourites and the top departments; else its sub-departments and people. */
    JsonObject departmentList(ApiRequest r) {
        int viewer = r.userId();
        int id = parseInt(r.str("department_id").isEmpty() ? "-1" : r.str("department_id"), "department_id格式不正确");
        boolean imOnly = "1".equals(r.str("with_im"));
        JsonArray list = new JsonArray();
        if (id == -1) {
            for (JsonElement e : contactsList(viewer, imOnly)) {
                JsonObject row = e.getAsJsonObject();
                row.remove("child");
                list.add(row);
            }
            return Reply.ok(versioned(list));
        }
        JsonObject department = null;
        for (JsonObject d : departments) {
            department = intOr(d, "department_id", 0) == id ? d : department;
        }
        if (department == null) {
            throw Reply.fail(Reply.BAD_PARAM, "部门不存在");
        }
        for (JsonObject d : subDepartments(id)) {
            list.add(group(d, null));
        }
        for (JsonObject p : peopleOf(department, imOnly)) {
            list.add(person(p, viewer));
        }
        return Reply.ok(versioned(list));
    }

    /**
     * People whose name (Chinese or English) contains the text, or with byWork their title or
     * department (the IM contact search); page 0 means all of them.
     */
    JsonArray search(int viewer, String text, boolean imOnly, int page, boolean byWork) {
        String key = text.trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : people()) {
            if (!key.isEmpty() && (str(p, "name_cn").toLowerCase().contains(key) || str(p, "name_english").toLowerCase().contains(key)
                    || byWork && (str(p, "title").toLowerCase().contains(key) || str(p, "department").toLowerCase().contains(key)))
                    && (!imOnly || !str(p, "accid").isEmpty())) {
                found.add(p);
            }
        }
        JsonArray list = new JsonArray();
        int from = page == 0 ? 0 : (page - 1) * PAGE_SIZE;
        int to = page == 0 ? found.size() : Math.min(found.size(), page * PAGE_SIZE);
        for (int i = from; i < to; i++) {
            list.add(person(found.get(i), viewer));
        }
        return list;
    }

    /** A person's card and modules (user_center's shape); phone and e-mail rows link to the app's call and mail paths. */
    JsonObject card(ApiRequest r) {
        JsonObject u = personById(parseInt(r.required("user_id", "缺少user_id"), "用户ID不正确"));
        if (u == null) {
            throw Reply.fail(Reply.NO_SUCH_USER, "用户不存在");
        }
        JsonObject result = new JsonObject();
        JsonObject control = new JsonObject();
        control.addProperty("op_type", opType(r.userId(), intOr(u, "user_id", 0)));
        result.add("control_info", control);
        JsonObject card = new JsonObject();
        card.addProperty("user_id", intOr(u, "user_id", 0));
        card.addProperty("name_cn", str(u, "name_cn"));
        card.addProperty("name_english", str(u, "name_english"));
        card.addProperty("avatar_path", str(u, "avatar"));
        JsonObject company = new JsonObject();
        company.addProperty("title", str(u, "title"));
        company.addProperty("department", str(u, "department"));
        company.addProperty("company", str(u, "company"));
        company.addProperty("company_avatar", str(u, "company_avatar"));
        card.add("company_info", company);
        result.add("business_card", card);
        JsonArray order = new JsonArray();
        order.add("contact");
        order.add("work");
        JsonObject show = new JsonObject();
        show.add("modules", order);
        result.add("show_order", show);
        String base = data.deepLinkBase.substring(0, data.deepLinkBase.indexOf("://")) + "://addresslist_user";
        String phone = str(u, "phone");
        String email = str(u, "email");
        result.add("contact", AccountApi.module("联系方式", AccountApi.row(3, "手机", phone, "", phone.isEmpty() ? "" : base + "/call_tel"),
                AccountApi.row(3, "邮箱", email, "", email.isEmpty() ? "" : base + "/send_email")));
        result.add("work", AccountApi.module("工作信息", AccountApi.row(3, "公司", str(u, "company"), "", ""),
                AccountApi.row(3, "部门", str(u, "department"), "", ""), AccountApi.row(3, "职位", str(u, "title"), "", "")));
        return result;
    }

    JsonObject userIdByAccid(ApiRequest r) {
        String accid = r.required("accid", "缺少accid");
        JsonArray list = new JsonArray();
        for (JsonObject u : data.users) {
            if (accid.equals(str(u, "accid"))) {
                JsonObject item = new JsonObject();
                item.addProperty("user_id", str(u, "user_id"));
                list.add(item);
            }
        }
        return Reply.ok(list);
    }

    JsonObject accidByUserId(ApiRequest r) {
        JsonObject u = personById(parseInt(r.required("user_id", "缺少user_id"), "用户ID不正确"));
        if (u == null) {
            throw Reply.fail(Reply.NO_SUCH_USER, "用户不存在");
        }
        JsonObject item = new JsonObject();
        item.addProperty("accid", str(u, "accid"));
        item.addProperty("can_talk", intOr(u, "can_talk", 0));
        JsonArray list = new JsonArray();
        list.add(item);
        return Reply.ok(list);
    }

    JsonObject follow(ApiRequest r, boolean add) {
        int target = parseInt(r.required("user_id", "缺少user_id"), "用户ID不正确");
        if (personById(target) == null) {
            throw Reply.fail(Reply.NO_SUCH_USER, "用户不存在");
        }
        if (target == r.userId()) {
            throw Reply.fail(Reply.BAD_PARAM, "不能收藏自己");
        }
        Set<Integer> mine = followsOf(r.userId());
        boolean changed = add ? mine.add(target) : mine.remove(target);
        JsonObject result = new JsonObject();
        result.addProperty("data", changed ? 1 : 0);
        result.addProperty("message", add ? (changed ? "已添加到收藏联系人" : "已在收藏联系人中")
                : (changed ? "已移除收藏联系人" : "不在收藏联系人中"));
        return Reply.ok(result);
    }

    // ---- helpers ----

    private void checkJwt(ApiRequest r) {
        Integer owner = server.workbench().jwtOwner(r.header("jwt"));
        if (owner == null || owner != r.userId()) {
            throw Reply.fail(WorkbenchApi.ERR_JWT_EXPIRED, "jwt已过期");
        }
        if (!String.valueOf(ADDRESS_LIST_APP_ID).equals(r.header("app_id"))) {
            throw Reply.fail(WorkbenchApi.ERR_APP_KEY, "app_id无效");
        }
    }

    private JsonObject versioned(JsonArray list) {
        JsonObject result = new JsonObject();
        result.addProperty("version", version);
        if (list != null) {
            result.add("data", list);
        }
        return result;
    }

    private JsonArray tree(JsonObject department, int viewer, boolean imOnly) {
        JsonArray child = new JsonArray();
        for (JsonObject d : subDepartments(intOr(department, "department_id", 0))) {
            child.add(group(d, tree(d, viewer, imOnly)));
        }
        for (JsonObject p : peopleOf(department, imOnly)) {
            child.add(person(p, viewer));
        }
        return child;
    }

    private List<JsonObject> subDepartments(int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : departments) {
            if (intOr(d, "parent_id", 0) == parentId) {
                list.add(d);
            }
        }
        return list;
    }

    private List<JsonObject> peopleOf(JsonObject department, boolean imOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : people()) {
            if (str(department, "name").equals(str(p, "department")) && (!imOnly || !str(p, "accid").isEmpty())) {
                list.add(p);
            }
        }
        return list;
    }

    private List<JsonObject> people() {
        List<JsonObject> all = new ArrayList<>(data.users);
        all.addAll(extraPeople);
        return all;
    }

    private JsonObject personById(int id) {
        for (JsonObject p : people()) {
            if (intOr(p, "user_id", -1) == id) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject group(JsonObject department, JsonArray child) {
        JsonObject g = new JsonObject();
        g.addProperty("obj_type", 1);
        g.addProperty("group", str(department, "name"));
        g.addProperty("group_icon", "");
        g.addProperty("department_id", intOr(department, "department_id", 0));
        if (child != null) {
            g.add("child", child);
        }
        return g;
    }

    private JsonObject person(JsonObject u, int viewer) {
        int id = intOr(u, "user_id", 0);
        JsonObject p = new JsonObject();
        p.addProperty("obj_type", 2);
        p.addProperty("user_id", id);
        p.addProperty("accid", str(u, "accid"));
        p.addProperty("name_cn", str(u, "name_cn"));
        p.addProperty("name_english", str(u, "name_english"));
        p.addProperty("name_en", str(u, "name_english"));
        p.addProperty("avatar_path", str(u, "avatar"));
        p.addProperty("company", str(u, "company"));
        p.addProperty("department", str(u, "department"));
        p.addProperty("title", str(u, "title"));
        p.addProperty("op_type", opType(viewer, id));
        return p;
    }

    private int opType(int viewer, int target) {
        return viewer == target ? 4 : followsOf(viewer).contains(target) ? 5 : 6;
    }

    private Set<Integer> followsOf(int userId) {
        Set<Integer> set = follows.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(userId, set);
        }
        return set;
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
