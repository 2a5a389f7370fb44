// Stand-in for the console server's REST API (every call of GarbeVoInterface, header X-Mystq-Token)
// and its plain web pages: legal and help pages, the SAML identity provider, remote-connect pages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import stubs.server.Store.ApiException;
import stubs.server.Store.Session;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static stubs.server.Store.arr;
import static stubs.server.Store.empty;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

final class Api implements HttpHandler {

    /** A reply other than a JSON 200. */
    record Reply(int status, String type, byte[] body, String location) {
        static Reply html(int status, String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + body + "</body></html>";
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private final StubServer server;

    Api(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) {
        try (ex) {
            Object result;
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                        .replaceAll("/+", "/").replaceFirst("^/", "");
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
                synchronized (server) {
                    result = route(ex.getRequestMethod(), path, query, body, host,
                            ex.getRequestHeaders().getFirst("X-Mystq-Token"));
                }
            } catch (ApiException e) {
                JsonObject error = new JsonObject();
                error.addProperty("status", e.status);
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                JsonObject detail = new JsonObject();
                detail.addProperty("code", e.code);
                detail.addProperty("message", e.getMessage());
                JsonArray errors = new JsonArray();
                errors.add(detail);
                error.add("errors", errors);
                if (e.extra != null) e.extra.entrySet().forEach(en -> error.add(en.getKey(), en.getValue()));
                result = new Reply(e.status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
            Reply reply = result instanceof Reply r ? r
                    : new Reply(200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8), null);
            ex.getResponseHeaders().set("Content-Type", reply.type());
            if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
            boolean noBody = reply.body().length == 0;
            ex.sendResponseHeaders(reply.status(), noBody ? -1 : reply.body().length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiException(400, "VALIDATION_FAILED", "The request body is not JSON");
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private Object route(String method, String path, Map<String, String> q, byte[] body, String host, String token) {
        Store st = server.store;
        String key = method + " " + path;
        Matcher m;
        switch (key) {
            case "GET api/v1/system/version":
                return obj(st.root, "version");
            case "GET api/v1/user/platform/auth_mode":
                return authMode(q.get("tenant_name"), q.get("portal_name"), host);
            case "POST api/v1/user/login":
                return login(json(body), host);
            case "GET api/v1/user/forgot_password":
                return forgotPassword(q);
            case "POST api/v1/user/token":
                return refresh(json(body));
            case "DELETE api/v1/user/token":
                return logout(token, json(body));
            case "GET api/v1/user/me":
                return st.userView(st.auth(token));
            case "PUT api/v1/user/me":
                return updateProfile(st.auth(token), json(body));
            case "PUT api/v1/user/update-phone":
                return updatePhone(st.auth(token), json(body));
            case "POST api/v1/user/verify_password":
                return verifyPassword(token, json(body));
            case "GET api/v1/notification":
                return notifications(st.auth(token), q);
            case "DELETE api/v1/notification":
                return deleteNotifications(st.auth(token), json(body));
            case "GET api/v1/customization":
                st.auth(token);
                return arr(st.root, "customizations");
            case "GET api/v1/remoteaccess/user_conn_token":
                return remoteToken(st.auth(token), q.get("device_id"), "connect", host);
            case "POST api/v1/remote-ssh/user-conn-token":
                return remoteToken(st.auth(token), str(json(body), "device_id"), "ssh-connect", host);
            case "POST api/v1/device/record":
                return record(st.auth(token), json(body));
            case "POST api/v3/device/assign":
                return assign(st.auth(token), json(body));
            case "POST api/v1/device/aggregation":
                return aggregation(st.auth(token), json(body));
            case "POST api/v3/device/folder/view":
            case "POST api/v3/port/folder/view":
                return tenantList(st.auth(token), path.contains("port") ? "port_folders" : "folders", "folder");
            case "POST api/v3/device/tag/view":
            case "POST api/v3/port/tag/view":
                return tenantList(st.auth(token), path.contains("port") ? "port_tags" : "tags", "tag");
            case "GET api/v1/telemetry/stat/view":
                return telemetry(st.auth(token), q.get("device_id"));
            case "POST api/v3/device/search":
                return deviceSearch(st.auth(token), json(body));
            case "POST api/v3/port/search":
                return portSearch(st.auth(token), json(body));
            case "POST api/v3/device/smartgroup/search":
                return smartGroups(st.auth(token), json(body));
            case "POST api/v3/content/search":
                return contentSearch(st.auth(token), json(body));
            case "POST api/v1/job/jobgroup/create":
                return server.jobCreate(st.auth(token), json(body));
            case "POST api/v1/job/notify":
                return server.jobNotify(st.auth(token), json(body));
            case "GET ":
                return legalPage();
            case "GET saml/login":
            case "POST saml/login":
                return samlLogin(method.equals("POST") ? form(new String(body, StandardCharsets.UTF_8)) : q, host);
            case "GET saml/callback":
                return Reply.html(200, "Signed in", "<p>You can return to the app.</p>");
            case "GET saml/logout":
                return Reply.html(200, "Signed out", "<p>Your single sign-on session has ended.</p>");
            default:
        }
        if (method.equals("GET") && (m = match("api/v1/user/saml/code/([^/]+)/validate", path)) != null) {
            String user = st.samlCodes.remove(m.group(1));
            if (user == null) throw new ApiException(400, "INVALID_CODE", "The sign-in code is invalid or was used");
            return st.loginResponse(st.users.get(user));
        }
        if (method.equals("GET") && (m = match("api/v1/tenant/([^/]+)", path)) != null) {
            JsonObject user = st.auth(token);
            JsonObject tenant = st.tenants.get(m.group(1));
            if (tenant == null || !m.group(1).equals(st.tenantOf(user))) {
                throw new ApiException(404, "NO_TENANT_FOUND", "Tenant not found");
            }
            return Store.view(tenant);
        }
        if (method.equals("GET") && (m = match("api/v1/(?:content/)?idp/download/(.+)", path)) != null) {
            return templateFile(st.auth(token), m.group(1));
        }
        if (method.equals("GET") && (m = match("remote/(web|ssh)", path)) != null) {
            JsonObject grant = server.remoteGrants.get(q.get("token"));
            if (grant == null) return Reply.html(403, "Session expired", "<p>Request a new connection from the app.</p>");
            return Reply.html(200, "Remote " + m.group(1) + " session", "<p>Connected to " + str(grant, "device_name")
                    + " (" + str(grant, "host") + ":" + str(grant, "port") + ").</p>");
        }
        if (path.startsWith("api/")) throw new ApiException(404, "NOT_FOUND", "No such endpoint: " + method + " " + path);
        return Reply.html(404, "Not found", "<p>" + path + "</p>");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---- login

    private JsonObject tenantFor(String tenantName, String portalName) {
        JsonObject tenant = server.store.tenantByName(tenantName);
        if (tenant == null) throw new ApiException(400, "NO_TENANT_FOUND", "Organization not found");
        if (!empty(portalName) && !strings(arr(tenant, "portals")).contains(portalName)) {
            throw new ApiException(400, "NO_APPLICATION_FOUND", "Portal not found");
        }
        return tenant;
    }

    private JsonObject authConfig(JsonObject tenant, String host) {
        JsonObject config = obj(tenant, "auth_config") == null ? new JsonObject() : obj(tenant, "auth_config").deepCopy();
        String tenantName = URLEncoder.encode(str(tenant, "name"), StandardCharsets.UTF_8);
        config.addProperty("sp_login_url", "https://" + host + "/saml/login?tenant=" + tenantName);
        config.addProperty("sp_logout_url", "https://" + host + "/saml/logout");
        return config;
    }

    private JsonObject authMode(String tenantName, String portalName, String host) {
        JsonObject tenant = tenantFor(tenantName, portalName);
        JsonObject out = new JsonObject();
        String strategy = str(tenant, "auth_strategy");
        out.addProperty("auth_strategy", strategy);
        out.addProperty("mode", strategy);
        out.addProperty("portal_name", empty(portalName) ? strings(arr(tenant, "portals")).get(0) : portalName);
        out.addProperty("tenant_name", str(tenant, "name"));
        if ("saml".equals(strategy)) out.add("auth_config", authConfig(tenant, host));
        return out;
    }

    private JsonObject login(JsonObject req, String host) {
        Store st = server.store;
        String tenantName = str(req, "tenant_name");
        JsonObject user;
        if (empty(tenantName)) {
            // No organization: the project admin (no tenant) or a user of the default tenant.
            user = st.userByName(null, str(req, "username"));
            JsonObject fallback = st.tenantByName(null);
            if (user != null && user.has("tenant_id") && !user.get("tenant_id").isJsonNull()
                    && (fallback == null || !str(fallback, "id").equals(str(user, "tenant_id")))) {
                user = null;
            }
        } else {
            JsonObject tenant = tenantFor(tenantName, str(req, "portal_name"));
            if ("saml".equals(str(tenant, "auth_strategy"))) {
                JsonObject extra = new JsonObject();
                extra.add("auth_config", authConfig(tenant, host));
                throw new ApiException(400, "NEED_REDIRECT_FOR_SAML_LOGIN", "Sign in through your identity provider", extra);
            }
            user = st.userByName(str(tenant, "id"), str(req, "username"));
        }
        if (user == null || !str(user, "_password").equals(str(req, "password"))) {
            throw new ApiException(400, "INVALID_CREDENTIALS", "Incorrect user name or password");
        }
        checkEnabled(user);
        String factor = str(user, "_second_factor");
        if (factor == null) return st.loginResponse(user);
        String userId = str(user, "id");
        String otp = str(req, "otp");
        if (!empty(otp)) {
            if (!otp.equals(st.otps.get(userId))) throw new ApiException(400, "INVALID_OTP", "The code is not valid");
            st.otps.remove(userId);
            if (user.has("temp_phone_number")) {
                user.add("phone_number", user.remove("temp_phone_number"));
            }
            return st.loginResponse(user);
        }
        String channel = str(req, "channel");
        String phone = empty(str(req, "phone")) ? str(user, "phone_number") : str(req, "phone");
        if (empty(channel) && "email".equals(factor)) channel = "email";
        JsonObject out = new JsonObject();
        out.addProperty("2fa", true);
        if (!"email".equals(channel) && empty(phone)) {
            out.addProperty("missing", "phone");
        } else if (empty(channel)) {
            out.addProperty("missing", "channel");
        } else {
            if (!empty(str(req, "phone"))) user.addProperty("temp_phone_number", str(req, "phone"));
            String to = "email".equals(channel) ? str(user, "email") : phone;
            out.addProperty("message", server.sendCode(user, channel, to));
        }
        return out;
    }

    private static void checkEnabled(JsonObject user) {
        if (user.has("enabled") && !user.get("enabled").getAsBoolean()) {
            throw new ApiException(403, "USER_DISABLED", "This user is disabled");
        }
        if (user.has("active") && !user.get("active").getAsBoolean()) {
            throw new ApiException(403, "USER_NOT_ACTIVE", "This user is not active");
        }
    }

    private Object samlLogin(Map<String, String> f, String host) {
        Store st = server.store;
        JsonObject tenant = st.tenantByName(f.get("tenant"));
        String tenantName = tenant == null ? "" : str(tenant, "name");
        String error = "";
        if (tenant != null && f.containsKey("username")) {
            JsonObject user = st.userByName(str(tenant, "id"), f.get("username"));
            if (user != null && str(user, "_password").equals(f.get("password"))) {
                String code = server.samlCode(str(user, "username"));
                String sid = Store.randomToken("sid-");
                return new Reply(302, "text/plain", new byte[0], "https://" + host + "/saml/callback?code=" + code + "&sid=" + sid);
            }
            error = "<p>Incorrect user name or password.</p>";
        }
        return Reply.html(200, "Single sign-on: " + tenantName, error
                + "<form method=\"post\" action=\"/saml/login\"><input type=\"hidden\" name=\"tenant\" value=\"" + tenantName + "\">"
                + "<p><label>User <input name=\"username\"></label></p>"
                + "<p><label>Password <input name=\"password\" type=\"password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>");
    }

    private JsonObject forgotPassword(Map<String, String> q) {
        JsonObject tenant = server.store.tenantByName(q.get("tenant"));
        if (tenant == null) throw new ApiException(400, "NO_TENANT", "Organization not found");
        JsonObject user = server.store.userByName(str(tenant, "id"), q.get("username"));
        if (user == null) throw new ApiException(400, "NO_USER", "User not found");
        server.outbox("email", str(user, "email"), "A link to reset your password");
        return message("Password reset instructions were sent to " + str(user, "email"));
    }

    private JsonObject refresh(JsonObject req) {
        Store st = server.store;
        Session s = st.byRefresh.get(str(req, "refresh_token"));
        if (!"refresh_token".equals(str(req, "grant_type")) || s == null) {
            throw new ApiException(401, "INVALID_REFRESH_TOKEN", "The session has ended; sign in again");
        }
        st.renew(s);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", s.access);
        out.addProperty("refresh_token", s.refresh);
        out.addProperty("expires_in", st.tokenTtlSeconds);
        return out;
    }

    private Reply logout(String token, JsonObject req) {
        Store st = server.store;
        List<String> refresh = strings(arr(req, "refresh_tokens"));
        if (!empty(str(req, "refresh_token"))) refresh.add(str(req, "refresh_token"));
        Session current = token == null ? null : st.byAccess.get(token);
        if (current == null && refresh.isEmpty()) throw new ApiException(401, "INVALID_TOKEN", "Invalid access token");
        if (current != null) st.revoke(current);
        for (String r : refresh) {
            Session s = st.byRefresh.get(r);
            if (s != null) st.revoke(s);
        }
        return new Reply(204, "application/json", new byte[0], null);
    }

    private JsonObject updateProfile(JsonObject user, JsonObject req) {
        for (String k : List.of("firstname", "lastname", "email", "country", "zipcode", "company")) {
            if (req.has(k) && !req.get(k).isJsonNull()) user.add(k, req.get(k));
        }
        user.addProperty("updated_at", Store.now());
        return server.store.userView(user);
    }

    private JsonObject updatePhone(JsonObject user, JsonObject req) {
        Store st = server.store;
        String otp = str(req, "otp");
        if (empty(otp)) {
            String phone = str(req, "phone");
            if (empty(phone)) throw new ApiException(400, "VALIDATION_FAILED", "Enter a phone number");
            user.addProperty("temp_phone_number", phone);
            return message(server.sendCode(user, "sms", phone));
        }
        if (!otp.equals(st.otps.get(str(user, "id"))) || !user.has("temp_phone_number")) {
            throw new ApiException(400, "INVALID_OTP", "The code is not valid");
        }
        st.otps.remove(str(user, "id"));
        user.add("phone_number", user.remove("temp_phone_number"));
        return message("Phone number updated");
    }

    private JsonObject verifyPassword(String token, JsonObject req) {
        Store st = server.store;
        JsonObject user = token != null ? st.auth(token) : st.userByName(null, str(req, "username"));
        if (user == null || !str(user, "_password").equals(str(req, "password"))) {
            throw new ApiException(400, "INVALID_CREDENTIALS", "Incorrect password");
        }
        return message("Password verified");
    }

    // ---- notifications

    private JsonObject notifications(JsonObject user, Map<String, String> q) {
        List<JsonObject> mine = server.store.notifications.stream()
                .filter(n -> String.valueOf(server.store.tenantOf(user)).equals(str(n, "tenant_id")))
                .sorted((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))))
                .collect(Collectors.toList());
        JsonObject out = new JsonObject();
        out.add("notifications", page(mine, intOf(q.get("offset"), 0), intOf(q.get("limit"), 10)));
        out.addProperty("total", mine.size());
        return out;
    }

    private JsonObject deleteNotifications(JsonObject user, JsonObject req) {
        List<String> ids = strings(arr(req, "ids"));
        String tenant = server.store.tenantOf(user);
        int before = server.store.notifications.size();
        server.store.notifications.removeIf(n -> String.valueOf(tenant).equals(str(n, "tenant_id"))
                && (ids.isEmpty() || ids.contains(str(n, "id"))));
        return message((before - server.store.notifications.size()) + " notifications deleted");
    }

    // ---- devices and ports

    private static int intOf(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    private static JsonArray page(List<JsonObject> rows, int offset, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, offset); i < rows.size() && out.size() < limit; i++) out.add(rows.get(i));
        return out;
    }

    private JsonObject deviceSearch(JsonObject user, JsonObject req) {
        Store st = server.store;
        String tenant = st.tenantOf(user);
        List<JsonObject> rows = st.devices.values().stream()
                .filter(d -> st.inTenant(d, tenant))
                .filter(st.matcher(str(req, "search_string"), false))
                .sorted(Store.order(str(req, "sort"), str(req, "order")))
                .collect(Collectors.toList());
        JsonArray results = new JsonArray();
        for (JsonElement d : page(rows, intOf(req, "offset", 0), intOf(req, "limit", 50))) {
            results.add(st.deviceView(d.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_results", rows.size());
        out.add("search_results", results);
        return out;
    }

    private JsonObject portSearch(JsonObject user, JsonObject req) {
        Store st = server.store;
        String sort = empty(str(req, "sort")) ? "name" : str(req, "sort");
        List<JsonObject> rows = st.ports(st.tenantOf(user)).stream()
                .filter(st.matcher(str(req, "search_string"), true))
                .sorted(Store.order(sort, str(req, "order")).thenComparing(r -> str(r, "_key")))
                .collect(Collectors.toList());
        int start = intOf(req, "offset", 0);
        JsonArray after = arr(req, "search_after");
        if (after.size() > 0) {
            String last = after.get(after.size() - 1).getAsString();
            for (int i = 0; i < rows.size(); i++) {
                if (last.equals(str(rows.get(i), "_key"))) start = i + 1;
            }
        }
        JsonArray results = page(rows, start, intOf(req, "limit", 50));
        JsonArray cursor = new JsonArray();
        if (results.size() > 0) {
            JsonObject lastRow = results.get(results.size() - 1).getAsJsonObject();
            cursor.add(Store.field(lastRow, sort));
            cursor.add(str(lastRow, "_key"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total_result", rows.size());
        out.add("sort", cursor);
        out.add("search_result", Store.view(results));
        return out;
    }

    private JsonObject aggregation(JsonObject user, JsonObject req) {
        Store st = server.store;
        JsonObject counts = new JsonObject();
        int total = 0;
        for (JsonObject d : st.devices.values()) {
            if (!st.inTenant(d, st.tenantOf(user)) || !st.matcher(str(req, "search_string"), false).test(d)) continue;
            String state = str(d, "comm_state");
            counts.addProperty(state, (counts.has(state) ? counts.get(state).getAsInt() : 0) + 1);
            total++;
        }
        JsonObject aggregations = new JsonObject();
        aggregations.add("comm_state", counts);
        JsonObject out = new JsonObject();
        out.addProperty("total", total);
        out.add("aggregations", aggregations);
        return out;
    }

    /** The seed list's entries of the user's tenant. */
    private List<JsonObject> ofTenant(JsonObject user, String seedKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(server.store.root, seedKey)) {
            if (String.valueOf(server.store.tenantOf(user)).equals(str(e.getAsJsonObject(), "tenant_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject tenantList(JsonObject user, String seedKey, String replyKey) {
        JsonObject out = new JsonObject();
        out.add(replyKey, page(ofTenant(user, seedKey), 0, Integer.MAX_VALUE));
        return out;
    }

    private JsonObject smartGroups(JsonObject user, JsonObject req) {
        String app = str(req, "app_code");
        List<JsonObject> mine = ofTenant(user, "smart_groups");
        mine.removeIf(g -> !empty(app) && !"all".equals(app) && !app.equals(str(g, "app_code")));
        JsonObject out = new JsonObject();
        out.addProperty("total_result", mine.size());
        out.add("search_result", page(mine, 0, intOf(req, "limit", 100)));
        return out;
    }

    /** The device's telemetry sections: [{key, value (the title), children: [{key, name, unit, value, ...}]}]. */
    private JsonArray telemetry(JsonObject user, String deviceId) {
        return arr(server.store.device(user, deviceId), "_telemetry");
    }

    private JsonObject remoteToken(JsonObject user, String deviceId, String capability, String host) {
        Store st = server.store;
        st.requirePermission(user, "PER_DM_CSF_CONNECT");
        JsonObject d = st.device(user, deviceId);
        if (!Store.hasCap(d, capability)) throw new ApiException(400, "NOT_SUPPORTED", "The device does not support " + capability);
        if ("Down".equals(str(d, "comm_state"))) throw new ApiException(400, "DEVICE_DOWN", "The device is not connected");
        boolean ssh = capability.startsWith("ssh");
        JsonObject attributes = obj(d, "attributes");
        JsonObject grant = new JsonObject();
        String grantToken = Store.randomToken("rc-");
        grant.addProperty("device_id", deviceId);
        grant.addProperty("device_name", str(d, "device_name"));
        grant.addProperty("host", str(attributes, ssh ? "ssh_host" : "web_host"));
        grant.addProperty("port", str(attributes, ssh ? "ssh_port" : "web_port"));
        server.remoteGrants.put(grantToken, grant);
        String portal = host.startsWith("api.") ? "portal." + host.substring(4) : host;
        JsonObject out = new JsonObject();
        out.addProperty("token", grantToken);
        out.addProperty("url", "https://" + portal + "/remote/" + (ssh ? "ssh" : "web") + "?token=" + grantToken);
        out.addProperty("expires_in", 300);
        return out;
    }

    // ---- add device: credential file and assignment

    private Reply record(JsonObject user, JsonObject req) {
        if (!"tenant_admin".equals(str(user, "role")) && !"project_admin".equals(str(user, "role"))) {
            throw new ApiException(403, "PERMISSION_DENIED", "Only administrators can add devices");
        }
        List<String> serials = strings(arr(req, "serial_numbers"));
        JsonObject item = serials.isEmpty() ? null : server.inventoryItem(serials.get(0));
        if (item == null) throw new ApiException(400, "VALIDATION_FAILED", "Unknown serial number");
        String text = "device-credentials 1\nserial " + str(item, "serial_num") + "\n"
                + str(item, "device_id") + "," + str(item, "serial_num") + "," + str(item, "device_key") + "\n";
        return new Reply(200, "application/octet-stream", CredentialFile.encrypt(text), null);
    }

    private JsonObject assign(JsonObject user, JsonObject req) {
        String serial = str(req, "serial_number");
        JsonObject item = serial == null ? null : server.inventoryItem(serial);
        if (item == null || !str(item, "device_key").equals(str(req, "device_key"))) {
            throw new ApiException(400, "VALIDATION_FAILED", "Invalid device credentials");
        }
        return server.assignDevice(user, item);
    }

    // ---- templates

    private JsonObject contentSearch(JsonObject user, JsonObject req) {
        String type = str(req, "type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : ofTenant(user, "templates")) {
            if (!empty(type) && !type.equals(str(c, "type"))) continue;
            boolean hit = true;
            for (String[] t : Store.parse(str(req, "search_string"))) {
                String v = t[1].toLowerCase();
                hit &= (str(c, "name") + " " + str(c, "description")).toLowerCase().contains(v);
            }
            if (hit) rows.add(c);
        }
        rows.sort((a, b) -> str(a, "name").compareToIgnoreCase(str(b, "name")));
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.add("result", Store.view(page(rows, intOf(req, "offset", 0), intOf(req, "limit", 50))));
        return out;
    }

    private Reply templateFile(JsonObject user, String name) {
        for (JsonObject c : ofTenant(user, "templates")) {
            // A template whose file is gone from the server's storage (no _file) is not found.
            if (name.equals(str(c, "new_filename")) && c.has("_file")) {
                return new Reply(200, "application/octet-stream", str(c, "_file").getBytes(StandardCharsets.UTF_8), null);
            }
        }
        throw new ApiException(404, "NOT_FOUND", "File not found");
    }

    // ---- pages

    /** The portal's page; the app opens it at #/mobile-eula, #/policies?..., #/help. */
    private static Reply legalPage() {
        return Reply.html(200, "Console portal",
                "<h2 id=\"mobile-eula\">License agreement</h2><p>This test portal grants a licence to use the app for testing.</p>"
                        + "<h2 id=\"privacy_policy\">Privacy policy</h2><p>This test portal keeps no personal data beyond its seed.</p>"
                        + "<h2 id=\"terms_and_cond\">Terms of service</h2><p>Use this test portal only on this machine.</p>"
                        + "<h2 id=\"help\">Help</h2><p>Sign in with your organization, portal, user name and password."
                        + " The Devices tab lists your devices; long-press to select several and reboot or shut them down.</p>");
    }
}
