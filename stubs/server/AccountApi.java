package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static server.BackendData.intOr;
import static server.BackendData.str;

/**
 * Stands in for the company backend: the account and main-screen endpoints of unnamed/ApiService
 * (SMS codes, login, tokens, profile, password/phone changes, phone validation, avatar upload, version/environment/
 * switch records, device blacklist, server command queue). Replies have the shapes the app's beans
 * and screens parse.
 */
public class AccountApi {

    static final String SSO = "api/sky_server_sso_app/sso/";
    static final String DATA = "api/sky_server_data_app/";
    static final long MAX_IMAGE_BYTES = 5L * 1024 * 1024;

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)\\S{6,16}$");
    private static final String[] MSG_TYPES = {"login", "forget_pswd", "change_phone", "identify"};

    private final BackendServer server;
    private final BackendData data;

    public AccountApi(BackendServer server, BackendData data) {
        this.server = server;
        this.data = data;
    }

    public void register() {
        server.route("POST", SSO + "send_code", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return sendCode(r); }
        });
        server.route("POST", SSO + "login", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return login(r); }
        });
        server.route("GET", SSO + "sms_area", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(data.smsAreas.deepCopy()); }
        });
        server.route("GET", SSO + "user_center", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return userCenter(r); }
        });
        server.route("GET", SSO + "my_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(myInfo(r.user)); }
        });
        server.route("GET", SSO + "logout", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return logout(r); }
        });
        server.route("POST", "api/sky_server_sso_app/oauth/token", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return oauthToken(r); }
        });
        server.route("GET", DATA + "im/get_im_account_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return imAccountInfo(r); }
        });
        server.route("GET", DATA + "sso/user_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(lightUserInfo(r.user)); }
        });
        server.route("POST", DATA + "sso/forget_pswd", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return forgetPassword(r); }
        });
        server.route("POST", DATA + "sso/change_phone", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return changePhone(r); }
        });
        server.route("POST", DATA + "sso/phone_validation", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return phoneValidation(r); }
        });
        server.route("POST", DATA + "sso/change_password", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return changePassword(r); }
        });
        server.route("POST", DATA + "sso/update_user_info", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return updateUserInfo(r); }
        });
        server.route("POST", DATA + "upload/image", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return uploadImage(r); }
        });
        server.route("GET", DATA + "app/check_version", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return checkVersion(r); }
        });
        server.route("GET", DATA + "config/get_global_env", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(data.environments.deepCopy()); }
        });
        server.route("GET", DATA + "config/switch_show", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return Reply.ok(data.switchShow.deepCopy()); }
        });
        server.route("GET", DATA + "other/uuid_blacklist", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return uuidBlacklist(r); }
        });
        server.route("GET", DATA + "other/uuid_needupdate", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return uuidNeedUpdate(r); }
        });
        server.route("GET", DATA + "command/get_command", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return getCommand(r); }
        });
        server.route("POST", DATA + "command/callback", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return commandCallback(r); }
        });
    }

    // ---- codes and login ----

    JsonObject sendCode(ApiRequest r) {
        String username = r.required("username", "请输入手机号或邮箱");
        String msgType = r.str("msg_type").trim();
        String area = areaOf(r);
        checkBundle(r.str("bundle_name"));
        boolean known = false;
        for (String t : MSG_TYPES) {
            known |= t.equals(msgType);
        }
        if (!known) {
            throw Reply.fail(Reply.BAD_PARAM, "验证码类型不正确");
        }
        checkAccountFormat(username, area);
        JsonObject owner = isEmailArea(area) ? data.userByEmail(username) : data.userByPhone(username);
        if ("change_phone".equals(msgType)) {
            if (isEmailArea(area)) {
                throw Reply.fail(Reply.BAD_ACCOUNT_FORMAT, "请输入正确的手机号码");
            }
            if (owner != null) {
                JsonObject me = data.userForAccessToken(r.header("token"));
                if (me != null && me == owner) {
                    throw Reply.fail(Reply.SAME_PHONE, "新手机号不能与当前手机号相同");
                }
                throw Reply.fail(Reply.PHONE_TAKEN, "该手机号已被其他账号绑定");
            }
        } else if (owner == null) {
            throw Reply.fail(Reply.ACCOUNT_NOT_BOUND, isEmailArea(area) ? "该邮箱未绑定账号" : "该手机号未绑定账号");
        }
        BackendData.Code c = data.issueCode(username, area, msgType);
        // The code only goes to this server's log; unlike the backend it imitates, no SMS or email
        // is sent.
        server.log("[sms] " + msgType + " code for " + username + ": " + c.code);
        JsonObject result = new JsonObject();
        result.addProperty("data", 1);
        result.addProperty("message", "验证码已发送");
        result.addProperty("random_key", c.randomKey);
        return Reply.ok("验证码已发送", result);
    }

    JsonObject login(ApiRequest r) {
        String username = r.required("username", "请输入用户名");
        boolean byPassword = "2".equals(r.str("passport_type").trim());
        String secode = r.str("secode").trim();
        if (secode.isEmpty()) {
            throw Reply.fail(Reply.BAD_PARAM, byPassword ? "请输入密码" : "请输入验证码");
        }
        checkBundle(r.str("bundle_name"));
        String clientId = r.str("client_id");
        if (!clientId.isEmpty() && !data.clientId.isEmpty() && !data.clientId.equals(clientId)) {
            throw Reply.fail(Reply.CLIENT_UNAUTHORIZED, "客户端未授权");
        }
        JsonObject user;
        if (byPassword) {
            user = data.findUser(username);
            if (user == null) {
                throw Reply.fail(Reply.NO_SUCH_USER, "用户不存在");
            }
            if (!str(user, "password").equals(secode)) {
                throw Reply.fail(Reply.WRONG_PASSWORD, "用户名或密码错误");
            }
        } else {
            String area = areaOf(r);
            user = isEmailArea(area) ? data.userByEmail(username) : data.userByPhone(username);
            if (user == null) {
                throw Reply.fail(Reply.ACCOUNT_NOT_BOUND, isEmailArea(area) ? "该邮箱未绑定账号" : "该手机号未绑定账号");
            }
            data.checkCode(username, "login", secode, r.str("random_key"));
        }
        int userId = intOr(user, "user_id", 0);
        BackendData.Token t = data.issueTokens(userId);
        String deviceId = r.str("unique_id").trim();
        if (deviceId.isEmpty()) {
            deviceId = "epp-" + data.randomHex(12);
        }
        JsonObject d = new JsonObject();
        d.addProperty("user_name", str(user, "user_name"));
        d.addProperty("access_token", t.access);
        d.addProperty("refresh_token", t.refresh);
        d.addProperty("client_id", data.clientId);
        d.addProperty("scope", "all");
        d.addProperty("state", "");
        d.addProperty("user", str(user, "user_name"));
        d.addProperty("user_id", userId);
        d.addProperty("email", str(user, "email"));
        d.addProperty("device_id", r.str("udid"));
        d.addProperty("checked_phone", str(user, "phone").isEmpty() ? 0 : intOr(user, "checked_phone", 1));
        d.addProperty("epp_device_id", deviceId);
        d.addProperty("expires_in", data.accessTtlMs / 1000);
        d.addProperty("expires_in_refresh", data.refreshTtlMs / 1000);
        // no "extra_info": LoginPresenter would need it as an object, LoginForNativeData as a string
        JsonObject result = new JsonObject();
        result.addProperty("message", "登录成功");
        result.add("data", d);
        return Reply.ok("登录成功", result);
    }

    JsonObject oauthToken(ApiRequest r) {
        if (!"refresh_token".equals(r.str("grant_type"))) {
            throw Reply.fail(Reply.UNSUPPORTED_GRANT, "不支持的授权类型");
        }
        if (!data.clientId.equals(r.str("client_id")) || !data.clientSecret.equals(r.str("client_secret"))) {
            throw Reply.fail(Reply.CLIENT_UNAUTHORIZED, "客户端认证失败");
        }
        BackendData.Token t = data.refresh(r.str("refresh_token"));
        if (t == null) {
            throw Reply.fail(Reply.REFRESH_TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject result = new JsonObject();
        result.addProperty("access_token", t.access);
        result.addProperty("refresh_token", t.refresh);
        result.addProperty("expires_in", data.accessTtlMs / 1000);
        result.addProperty("expires_in_refresh", data.refreshTtlMs / 1000);
        return Reply.ok(result);
    }

    JsonObject logout(ApiRequest r) {
        data.revoke(r.token);
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        result.addProperty("message", "退出成功");
        return Reply.ok("退出成功", result);
    }

    // ---- profile ----

    JsonObject imAccountInfo(ApiRequest r) {
        JsonObject result = new JsonObject();
        result.addProperty("accid", str(r.user, "accid"));
        result.addProperty("token", str(r.user, "im_token"));
        result.addProperty("can_talk", intOr(r.user, "can_talk", 1));
        result.addProperty("is_login", 1);
        return Reply.ok(result);
    }

    static JsonObject lightUserInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", intOr(u, "user_id", 0));
        o.addProperty("company", str(u, "company"));
        o.addProperty("sso_login_name", str(u, "user_name"));
        o.addProperty("name_cn", str(u, "name_cn"));
        o.addProperty("department", str(u, "department"));
        o.addProperty("tele_no", str(u, "phone"));
        o.addProperty("email", str(u, "email"));
        o.addProperty("avatar", str(u, "avatar"));
        return o;
    }

    JsonObject userCenter(ApiRequest r) {
        String id = r.str("user_id").trim();
        JsonObject u = r.user;
        if (!id.isEmpty() && !"0".equals(id) && !"-1".equals(id)) {
            try {
                u = data.userById(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                throw Reply.fail(Reply.BAD_PARAM, "用户ID不正确");
            }
            if (u == null) {
                throw Reply.fail(Reply.NO_SUCH_USER, "用户不存在");
            }
        }
        boolean self = u == r.user;
        JsonObject result = new JsonObject();
        JsonObject control = new JsonObject();
        // op_type bits from the right: remove contact, add contact, share card
        control.addProperty("op_type", self ? 4 : 6);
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
        if (self) {
            // the own page (personal tab) starts with the profile entry (an empty-path address-list
            // link opens it) and the company
            order.add("mine");
            String profile = data.deepLinkBase.substring(0, data.deepLinkBase.indexOf("://")) + "://addresslist_user";
            result.add("mine", module("", row(1, "个人信息", "个人信息", str(u, "avatar"), profile),
                    row(2, "我的企业", str(u, "company"), str(u, "company_avatar"), "")));
        }
        order.add("contact");
        order.add("work");
        JsonObject show = new JsonObject();
        show.add("modules", order);
        result.add("show_order", show);
        result.add("contact", module("联系方式", row(3, "手机", str(u, "phone"), "", ""), row(3, "邮箱", str(u, "email"), "", "")));
        result.add("work", module("工作信息", row(3, "公司", str(u, "company"), "", ""),
                row(3, "部门", str(u, "department"), "", ""), row(3, "职位", str(u, "title"), "", "")));
        if (self) {
            // and ends with the current position as a career entry (heading, subheading, period)
            order.add("career");
            JsonObject job = row(4, "", "", str(u, "company_avatar"), "");
            job.addProperty("heading", str(u, "company"));
            job.addProperty("subheading", str(u, "department") + " " + str(u, "title"));
            job.addProperty("start_time", str(u, "joined"));
            job.addProperty("end_time", "至今");
            result.add("career", module("工作经历", job));
        }
        return Reply.ok(result);
    }

    JsonObject myInfo(JsonObject u) {
        String phone = str(u, "phone");
        String phoneUrl = data.deepLinkBase + "/update/phone" + (phone.isEmpty() ? "" : "?change=1&old=" + phone);
        JsonObject result = new JsonObject();
        JsonArray order = new JsonArray();
        order.add("basic");
        order.add("contact");
        JsonObject show = new JsonObject();
        show.add("modules", order);
        result.add("show_order", show);
        JsonObject avatar = row(1, "头像", "", str(u, "avatar"), data.deepLinkBase + "/update/avatar");
        result.add("basic", module("", avatar, row(3, "姓名", str(u, "name_cn"), "", ""),
                row(3, "工号", str(u, "user_name"), "", ""), row(3, "公司", str(u, "company"), "", ""),
                row(3, "部门", str(u, "department"), "", "")));
        result.add("contact", module("联系方式", row(3, "手机", phone, "", phoneUrl), row(3, "邮箱", str(u, "email"), "", "")));
        return result;
    }

    static JsonObject module(String title, JsonObject... rows) {
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        JsonArray detail = new JsonArray();
        for (JsonObject row : rows) {
            detail.add(row);
        }
        m.add("detail", detail);
        return m;
    }

    static JsonObject row(int templateType, String title, String info, String icon, String gotoUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("template_type", templateType);
        o.addProperty("click", !gotoUrl.isEmpty());
        o.addProperty("title", title);
        o.addProperty("info", info);
        o.addProperty("icon", icon);
        o.addProperty("goto_url", gotoUrl);
        o.addProperty("alignment", "right");
        o.addProperty("heading", "");
        o.addProperty("subheading", "");
        o.addProperty("start_time", "");
        o.addProperty("end_time", "");
        return o;
    }

    // ---- password and phone ----

    JsonObject forgetPassword(ApiRequest r) {
        String phone = r.required("phone", "请输入手机号");
        String code = r.required("secode", "请输入验证码");
        String newPassword = r.str("new_pswd").trim();
        if (newPassword.isEmpty()) {
            throw Reply.fail(Reply.BAD_PARAM, "请输入新密码");
        }
        String area = areaOf(r);
        JsonObject user = isEmailArea(area) ? data.userByEmail(phone) : data.userByPhone(phone);
        if (user == null) {
            throw Reply.fail(Reply.ACCOUNT_NOT_BOUND, isEmailArea(area) ? "该邮箱未绑定账号" : "该手机号未绑定账号");
        }
        if (!PASSWORD.matcher(newPassword).matches()) {
            throw Reply.fail(Reply.BAD_PASSWORD_FORMAT, "密码格式不正确，请输入6-16位字母和数字");
        }
        data.checkCode(phone, "forget_pswd", code, r.str("random_key"));
        user.addProperty("password", newPassword);
        data.revokeUser(intOr(user, "user_id", 0));
        return Reply.ok("密码重置成功", done("密码重置成功，请重新登录"));
    }

    JsonObject changePhone(ApiRequest r) {
        String phone = r.required("phone", "请输入手机号");
        String code = r.required("secode", "请输入验证码");
        if (phone.equals(str(r.user, "phone"))) {
            throw Reply.fail(Reply.SAME_PHONE, "新手机号不能与当前手机号相同");
        }
        JsonObject owner = data.userByPhone(phone);
        if (owner != null && owner != r.user) {
            throw Reply.fail(Reply.PHONE_TAKEN, "该手机号已被其他账号绑定");
        }
        BackendData.Code issued = data.codes.get(phone);
        String area = issued == null ? "+86" : issued.area;
        data.checkCode(phone, "change_phone", code, r.str("random_key"));
        r.user.addProperty("phone", phone);
        r.user.addProperty("area", area);
        r.user.addProperty("checked_phone", 1);
        return Reply.ok("手机号绑定成功", done("手机号绑定成功"));
    }

    /** Identity check: the code issued (msg_type "identify") to the signed-in user's own phone. */
    JsonObject phoneValidation(ApiRequest r) {
        String phone = r.required("phone", "请输入手机号");
        String code = r.required("secode", "请输入验证码");
        if (!phone.equals(str(r.user, "phone"))) {
            throw Reply.fail(Reply.BAD_PARAM, "手机号与当前账号不符");
        }
        data.checkCode(phone, "identify", code, r.str("random_key"));
        return Reply.ok("验证成功", done("验证成功"));
    }

    JsonObject changePassword(ApiRequest r) {
        String oldHex = r.required("old_password", "请输入原密码");
        String newHex = r.required("new_password", "请输入新密码");
        String oldPassword = decrypt(oldHex, data.clientSecret);
        String newPassword = decrypt(newHex, data.clientSecret);
        if (oldPassword == null || newPassword == null) {
            throw Reply.fail(Reply.CANNOT_DECRYPT, "密码数据无效");
        }
        if (!oldPassword.equals(str(r.user, "password"))) {
            throw Reply.fail(Reply.WRONG_OLD_PASSWORD, "原密码错误");
        }
        if (!PASSWORD.matcher(newPassword).matches()) {
            throw Reply.fail(Reply.BAD_PASSWORD_FORMAT, "密码格式不正确，请输入6-16位字母和数字");
        }
        if (newPassword.equals(oldPassword)) {
            throw Reply.fail(Reply.SAME_PASSWORD, "新密码不能与原密码相同");
        }
        r.user.addProperty("password", newPassword);
        data.revokeUser(r.userId());
        return Reply.ok("密码修改成功", done("密码修改成功"));
    }

    static JsonObject done(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("data", 1);
        result.addProperty("message", message);
        return result;
    }

    /** AES/ECB/PKCS5 of the hex text with key md5(secret)[8..24], as unnamed/CipherUtils encrypts; null when it doesn't decrypt. */
    public static String decrypt(String hex, String secret) {
        try {
            if (hex.length() % 2 != 0) {
                return null;
            }
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5Half(secret).getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's encryption, for tests and manual checks. */
    public static String encrypt(String plain, String secret) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5Half(secret).getBytes("UTF-8"), "AES"));
            byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Half(String secret) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(secret.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.substring(8, 24);
    }

    // ---- avatar ----

    JsonObject uploadImage(ApiRequest r) {
        ApiRequest.Part file = r.parts.get("file");
        if (file == null || file.filename == null || file.bytes.length == 0) {
            throw Reply.fail(Reply.NO_FILE, "请选择要上传的图片");
        }
        if (file.bytes.length > MAX_IMAGE_BYTES) {
            throw Reply.fail(Reply.FILE_TOO_LARGE, "图片不能超过5M");
        }
        String type = file.contentType == null ? "" : file.contentType.toLowerCase();
        if (!type.startsWith("image/") && !BackendData.guessType(file.bytes).startsWith("image/")) {
            throw Reply.fail(Reply.NOT_AN_IMAGE, "仅支持上传图片");
        }
        BackendData.Upload u = data.store(r.userId(), file.filename, file.contentType, file.bytes);
        JsonObject result = new JsonObject();
        result.addProperty("file_path", server.url() + BackendServer.UPLOADS + u.name);
        result.addProperty("message", "上传成功");
        return Reply.ok("上传成功", result);
    }

    JsonObject updateUserInfo(ApiRequest r) {
        String text = r.required("basic_info", "缺少要修改的资料");
        JsonObject info;
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonObject()) {
                throw Reply.fail(Reply.BAD_FORMAT, "资料格式不正确");
            }
            info = e.getAsJsonObject();
        } catch (Reply.Fail f) {
            throw f;
        } catch (RuntimeException e) {
            throw Reply.fail(Reply.BAD_FORMAT, "资料格式不正确");
        }
        String[] editable = {"avatar", "name_cn", "name_english"};
        int changed = 0;
        for (String key : editable) {
            if (info.has(key) && !info.get(key).isJsonNull()) {
                String value = info.get(key).getAsString().trim();
                if (value.isEmpty()) {
                    throw Reply.fail(Reply.BAD_PARAM, "资料不能为空");
                }
                r.user.addProperty(key, value);
                changed++;
            }
        }
        if (changed == 0) {
            throw Reply.fail(Reply.BAD_PARAM, "没有可修改的资料");
        }
        return Reply.ok("保存成功", done("保存成功"));
    }

    // ---- app records ----

    JsonObject checkVersion(ApiRequest r) {
        String header = r.header("version");
        String current = header == null ? "0" : header.substring(header.lastIndexOf('_') + 1);
        String latest = str(data.version, "latest");
        boolean need = compareVersions(current, latest) < 0;
        boolean force = need && (data.version.has("force_update") && data.version.get("force_update").getAsBoolean()
                || compareVersions(current, str(data.version, "min")) < 0);
        JsonObject result = new JsonObject();
        result.addProperty("belletone_update", false);
        result.addProperty("lastst_version", latest);
        result.addProperty("need_update", need);
        result.addProperty("force_update", force);
        result.addProperty("update_content", str(data.version, "update_content"));
        result.addProperty("update_url", str(data.version, "update_url").replace("{base}", server.url()));
        return Reply.ok(result);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    JsonObject uuidBlacklist(ApiRequest r) {
        String uuid = r.required("uuid", "缺少设备标识");
        boolean listed = data.uuidBlacklist.contains(uuid);
        JsonObject result = new JsonObject();
        result.addProperty("in_black_list", listed);
        result.addProperty("uuid", listed ? data.replacementUuid(uuid) : uuid);
        return Reply.ok(result);
    }

    JsonObject uuidNeedUpdate(ApiRequest r) {
        String uuid = r.required("uuid", "缺少设备标识");
        JsonObject result = new JsonObject();
        result.addProperty("need_update", data.uuidBlacklist.contains(uuid));
        return Reply.ok(result);
    }

    // ---- commands ----

    JsonObject getCommand(ApiRequest r) {
        BackendData.Command c = data.nextCommand(r.userId());
        return Reply.ok(c == null ? JsonNull.INSTANCE : c.body.deepCopy());
    }

    JsonObject commandCallback(ApiRequest r) {
        String code = r.required("command_code", "缺少指令编号");
        String result = r.str("opt_result").trim();
        if (!"succeed".equals(result) && !"failed".equals(result)) {
            throw Reply.fail(Reply.BAD_PARAM, "执行结果不正确");
        }
        BackendData.Command c = data.commands.get(code);
        if (c == null || c.userId != r.userId()) {
            throw Reply.fail(Reply.NO_SUCH_COMMAND, "指令不存在");
        }
        c.state = "acknowledged";
        c.result = result;
        if ("log_out".equals(str(c.body, "command")) && "succeed".equals(result)) {
            data.revokeUser(c.userId);
        }
        return Reply.ok("已确认", done("已确认"));
    }

    // ---- checks ----

    String areaOf(ApiRequest r) {
        String area = r.str("area").trim();
        return area.isEmpty() ? "+86" : area;
    }

    static boolean isEmailArea(String area) {
        return "email".equalsIgnoreCase(area) || "邮箱".equals(area);
    }

    void checkBundle(String bundle) {
        if (!bundle.isEmpty() && !data.bundleName.isEmpty() && !data.bundleName.equals(bundle)) {
            throw Reply.fail(Reply.CLIENT_UNAUTHORIZED, "客户端未授权");
        }
    }

    void checkAccountFormat(String username, String area) {
        if (isEmailArea(area)) {
            if (!EMAIL.matcher(username).matches()) {
                throw Reply.fail(Reply.BAD_ACCOUNT_FORMAT, "请输入正确的邮箱账号");
            }
            return;
        }
        JsonObject found = null;
        for (JsonElement e : data.smsAreas) {
            if (area.equals(str(e.getAsJsonObject(), "area_code"))) {
                found = e.getAsJsonObject();
            }
        }
        if (found == null) {
            throw Reply.fail(Reply.BAD_ACCOUNT_FORMAT, "暂不支持该国家或地区的手机号");
        }
        int len = intOr(found, "num_len", 0);
        if (!DIGITS.matcher(username).matches() || (len > 0 && username.length() != len)) {
            throw Reply.fail(Reply.BAD_ACCOUNT_FORMAT, "请输入正确的手机号码");
        }
    }
}
