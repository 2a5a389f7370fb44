// Stand-in for the console server's data and business rules: tenants, users, sessions and tokens,
// devices with ports/outlets/children/telemetry, folders, tags, smart groups, notifications,
// templates and the device inventory, loaded from seed.json and kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Pattern;

final class Store {

    /** One login: an access token, its refresh token and the user. */
    static final class Session {
        final String user;
        String access;
        String refresh;
        long expiresAt;

        Session(String user) {
            this.user = user;
        }
    }

    static final class ApiException extends RuntimeException {
        final int status;
        final String code;
        final JsonObject extra;

        ApiException(int status, String code, String message) {
            this(status, code, message, null);
        }

        ApiException(int status, String code, String message, JsonObject extra) {
            super(message);
            this.status = status;
            this.code = code;
            this.extra = extra;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject root;
    final Map<String, JsonObject> tenants = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final List<JsonObject> inventory = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> jobs = new ArrayList<>();
    final Map<String, Session> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> samlCodes = new HashMap<>();
    final long tokenTtlSeconds = Long.getLong("stubserver.tokenTtlSeconds", 3600);

    Store(Path seed) throws Exception {
        root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : arr(root, "tenants")) put(tenants, e.getAsJsonObject());
        for (JsonElement e : arr(root, "groups")) put(groups, e.getAsJsonObject());
        for (JsonElement e : arr(root, "users")) put(users, e.getAsJsonObject());
        for (JsonElement e : arr(root, "devices")) addDevice(e.getAsJsonObject());
        for (JsonElement e : arr(root, "device_series")) addSeries(e.getAsJsonObject());
        for (JsonElement e : arr(root, "inventory")) inventory.add(e.getAsJsonObject());
        for (JsonElement e : arr(root, "notifications")) notifications.add(e.getAsJsonObject());
    }

    private static void put(Map<String, JsonObject> map, JsonObject o) {
        map.put(str(o, "id"), o);
    }

    private void addDevice(JsonObject d) {
        JsonObject attributes = obj(d, "attributes");
        if (attributes == null) d.add("attributes", attributes = new JsonObject());
        int ports = d.has("_port_count") ? d.get("_port_count").getAsInt() : 0;
        if (ports > 0 && !attributes.has("device_port")) {
            JsonObject map = new JsonObject();
            for (int i = 1; i <= ports; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("name", "Port " + i);
                p.addProperty("port_number", String.valueOf(i));
                p.addProperty("status", i % 4 == 0 ? "Disconnected" : "Connected");
                p.addProperty("num_users", i % 3 == 0 ? 1 : 0);
                p.addProperty("bytes_in", 1000 * i);
                p.addProperty("bytes_out", 700 * i);
                map.add("port_" + i, p);
            }
            attributes.add("device_port", map);
        }
        portRows(d);
        if (!d.has("status")) d.addProperty("status", statusOf(str(d, "comm_state")));
        devices.put(str(d, "device_id"), d);
    }

    /** A port carries a port row's fields wherever it appears: attributes, status messages, search rows. */
    private static void portRows(JsonObject d) {
        JsonObject map = obj(obj(d, "attributes"), "device_port");
        if (map == null) return;
        for (Map.Entry<String, JsonElement> e : map.entrySet()) {
            JsonObject port = e.getValue().getAsJsonObject();
            port.addProperty("parent_device_id", str(d, "device_id"));
            port.addProperty("parent_device_name", str(d, "device_name"));
            port.addProperty("comm_state", str(d, "comm_state"));
            port.addProperty("project_id", str(d, "project_id"));
            port.add("tenant_id", arr(d, "tenant_id"));
            if (!port.has("device_cap")) port.add("device_cap", arr(d, "device_cap"));
        }
    }

    /** Many similar devices from one template: names, ids and serials from formats. */
    private void addSeries(JsonObject s) {
        int count = s.get("count").getAsInt();
        int downEvery = s.has("down_every") ? s.get("down_every").getAsInt() : 0;
        for (int i = 1; i <= count; i++) {
            JsonObject d = obj(s, "template").deepCopy();
            d.addProperty("device_id", String.format(str(s, "id"), i));
            d.addProperty("device_name", String.format(str(s, "name"), i));
            d.addProperty("serial_num", String.format(str(s, "serial"), i));
            d.addProperty("comm_state", downEvery > 0 && i % downEvery == 0 ? "Down" : "Up");
            JsonObject attributes = obj(d, "attributes");
            if (attributes != null) attributes.addProperty("ipaddress", String.format(str(s, "ip"), i));
            addDevice(d);
        }
    }

    // ---- JSON helpers

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A copy without the internal keys (those starting with "_"), at every depth. */
    static JsonElement view(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) out.add(en.getKey(), view(en.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(view(x));
            return out;
        }
        return e;
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** Timestamps as the app reads them: ISO-8601 UTC with milliseconds. */
    static String time(Instant t) {
        return TIME.format(t);
    }

    static String now() {
        return time(Instant.now());
    }

    static String statusOf(String commState) {
        return "Down".equals(commState) ? "Disconnected" : "Connected";
    }

    static String randomToken(String prefix) {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        return prefix + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ---- tenants, users, sessions

    JsonObject tenantByName(String name) {
        for (JsonObject t : tenants.values()) {
            if (empty(name) ? t.has("default") && t.get("default").getAsBoolean()
                    : name.equalsIgnoreCase(str(t, "name"))) return t;
        }
        return null;
    }

    JsonObject userByName(String tenantId, String username) {
        for (JsonObject u : users.values()) {
            boolean sameTenant = tenantId == null || tenantId.equals(str(u, "tenant_id"));
            if (sameTenant && username != null && (username.equalsIgnoreCase(str(u, "username"))
                    || username.equalsIgnoreCase(str(u, "email")))) return u;
        }
        return null;
    }

    List<JsonObject> groupsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : arr(user, "groups")) {
            JsonObject group = groups.get(g.getAsString());
            if (group != null) out.add(group);
        }
        return out;
    }

    boolean hasPermission(JsonObject user, String permission) {
        for (JsonObject g : groupsOf(user)) {
            for (JsonElement p : arr(g, "permissions")) {
                if (permission.equalsIgnoreCase(str(p.getAsJsonObject(), "permission_id"))) return true;
            }
        }
        return false;
    }

    void requirePermission(JsonObject user, String permission) {
        if (!hasPermission(user, permission)) {
            throw new ApiException(403, "PERMISSION_DENIED", "You do not have permission for this action");
        }
    }

    /** UserResource JSON: the user with its groups written out and the tenant's ids. */
    JsonObject userView(JsonObject user) {
        JsonObject out = view(user).getAsJsonObject();
        JsonArray groupList = new JsonArray();
        for (JsonObject g : groupsOf(user)) groupList.add(view(g));
        out.add("groups", groupList);
        JsonObject tenant = tenants.get(str(user, "tenant_id"));
        if (tenant != null) {
            out.addProperty("portal_id", str(tenant, "portal_id"));
            out.addProperty("project_id", str(tenant, "project_id"));
        } else if (!out.has("project_id")) {
            out.addProperty("project_id", str(root, "project_id"));
        }
        return out;
    }

    Session newSession(JsonObject user) {
        Session s = new Session(str(user, "id"));
        s.refresh = randomToken("rt-");
        byRefresh.put(s.refresh, s);
        renew(s);
        user.addProperty("last_login_at", now());
        return s;
    }

    void renew(Session s) {
        if (s.access != null) byAccess.remove(s.access);
        s.access = randomToken("at-");
        s.expiresAt = System.currentTimeMillis() + tokenTtlSeconds * 1000;
        byAccess.put(s.access, s);
    }

    /** LoginResponse JSON for a finished login. */
    JsonObject loginResponse(JsonObject user) {
        Session s = newSession(user);
        JsonObject out = new JsonObject();
        out.addProperty("token", s.access);
        out.addProperty("expires", tokenTtlSeconds);
        out.addProperty("refresh_token", s.refresh);
        out.add("user", userView(user));
        out.addProperty("2fa", user.has("_second_factor"));
        return out;
    }

    /** The user behind a valid access token, or an error the app's callbacks handle (401). */
    JsonObject auth(String token) {
        Session s = token == null ? null : byAccess.get(token);
        if (s == null) throw new ApiException(401, "INVALID_TOKEN", "Invalid access token");
        if (System.currentTimeMillis() > s.expiresAt) {
            throw new ApiException(401, "TOKEN_EXPIRED", "Access token expired");
        }
        JsonObject user = users.get(s.user);
        if (user == null) throw new ApiException(401, "INVALID_TOKEN", "Invalid access token");
        return user;
    }

    void revoke(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
    }

    // ---- devices

    String tenantOf(JsonObject user) {
        return str(user, "tenant_id");
    }

    boolean inTenant(JsonObject device, String tenantId) {
        for (JsonElement t : arr(device, "tenant_id")) {
            if (t.getAsString().equals(tenantId)) return true;
        }
        return false;
    }

    JsonObject device(JsonObject user, String id) {
        JsonObject d = id == null ? null : devices.get(id);
        if (d == null || !inTenant(d, tenantOf(user))) {
            throw new ApiException(404, "NOT_FOUND", "Device not found");
        }
        return d;
    }

    static boolean hasCap(JsonObject device, String feature) {
        for (JsonElement c : arr(device, "device_cap")) {
            if (feature.equals(str(c.getAsJsonObject(), "feature"))) return true;
        }
        return false;
    }

    String lastContacted(JsonObject d) {
        long age = d.has("_contact_age") ? d.get("_contact_age").getAsLong() : 0;
        if (d.has("_contacted_at")) return str(d, "_contacted_at");
        return time(Instant.now().minusSeconds(age));
    }

    /** SearchResult JSON: tags written out, the parent's name and the last contact filled in. */
    JsonObject deviceView(JsonObject d) {
        JsonObject out = view(d).getAsJsonObject();
        JsonArray tagList = new JsonArray();
        for (JsonElement id : arr(d, "_tags")) {
            JsonObject tag = find(arr(root, "tags"), id.getAsString());
            if (tag != null) tagList.add(tag);
        }
        out.add("tag", tagList);
        if (!out.has("last_contacted")) out.addProperty("last_contacted", lastContacted(d));
        JsonObject parent = devices.get(str(d, "parent_device_id"));
        if (parent != null) out.addProperty("parent_device_name", str(parent, "device_name"));
        return out;
    }

    static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The ManagedDevice rows of every port of the tenant's devices. */
    List<JsonObject> ports(String tenantId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices.values()) {
            JsonObject map = obj(obj(d, "attributes"), "device_port");
            if (map == null || !inTenant(d, tenantId)) continue;
            for (Map.Entry<String, JsonElement> e : map.entrySet()) {
                JsonObject row = e.getValue().getAsJsonObject().deepCopy();
                row.addProperty("_key", str(d, "device_id") + "/" + e.getKey());
                row.add("parent_device", deviceView(d));
                out.add(row);
            }
        }
        return out;
    }

    // ---- search: "*", free text, field:value terms (folder.id, folder.name, tag.id, columns)

    private static final Pattern TERM = Pattern.compile("^[A-Za-z_][A-Za-z0-9_.]*:.*");
    private static final List<String> EXACT = List.of("comm_state", "status", "dev_type", "port_number",
            "num_ports", "device_id", "parent_device_id", "folder.id", "tag.id");

    /** Splits a query into [field, value] terms; field null is free text. */
    static List<String[]> parse(String query) {
        List<String[]> terms = new ArrayList<>();
        if (query == null) return terms;
        for (String word : query.trim().split("(?<!\\\\)\\s+")) {
            if (word.isEmpty() || word.equals("*")) continue;
            if (TERM.matcher(word).matches()) {
                int colon = word.indexOf(':');
                terms.add(new String[] {word.substring(0, colon), word.substring(colon + 1)});
            } else if (!terms.isEmpty() && "folder.name".equals(terms.get(terms.size() - 1)[0])) {
                terms.get(terms.size() - 1)[1] += " " + word;
            } else {
                terms.add(new String[] {null, word});
            }
        }
        for (String[] t : terms) t[1] = t[1].replaceAll("\\\\(.)", "$1");
        return terms;
    }

    Predicate<JsonObject> matcher(String query, boolean ports) {
        List<String[]> terms = parse(query);
        return row -> {
            for (String[] t : terms) {
                if (!matches(row, t[0], t[1], ports)) return false;
            }
            return true;
        };
    }

    private boolean matches(JsonObject row, String field, String value, boolean ports) {
        if (value.isEmpty() || value.equals("*")) return true;
        if (field == null) {
            String[] keys = ports ? new String[] {"name", "parent_device_name", "port_number"}
                    : new String[] {"device_name", "serial_num", "device_description", "device_id", "ipaddress", "model"};
            for (String k : keys) {
                if (like(field(row, k), value, false)) return true;
            }
            return false;
        }
        switch (field) {
            case "folder.id":
                return row.has("_folder") && folderIds(str(row, "_folder"), ports).contains(value);
            case "folder.name": {
                String path = folderPath(str(row, "_folder"), ports);
                return path != null && (path.equalsIgnoreCase(value)
                        || path.toLowerCase(Locale.ROOT).startsWith(value.toLowerCase(Locale.ROOT) + "/"));
            }
            case "tag.id":
                for (JsonElement t : arr(row, "_tags")) {
                    if (t.getAsString().equals(value)) return true;
                }
                return false;
            default:
                return like(field(row, field), value, EXACT.contains(field));
        }
    }

    static String field(JsonObject row, String key) {
        String v = str(row, key);
        return v != null ? v : str(obj(row, "attributes"), key);
    }

    private static boolean like(String actual, String value, boolean exact) {
        if (actual == null) return false;
        String a = actual.toLowerCase(Locale.ROOT);
        String v = value.toLowerCase(Locale.ROOT);
        if (v.contains("*")) {
            return a.matches(("\\Q" + v + "\\E").replace("*", "\\E.*\\Q"));
        }
        return exact ? a.equals(v) : a.contains(v);
    }

    /** Ids from the root down to the folder, or an empty list. */
    List<String> folderIds(String id, boolean ports) {
        List<String> trail = new ArrayList<>();
        walk(arr(root, ports ? "port_folders" : "folders"), id, trail, new ArrayList<>());
        return trail;
    }

    /** The folder's path of names joined with "/", or null. */
    String folderPath(String id, boolean ports) {
        if (id == null) return null;
        List<String> names = new ArrayList<>();
        walk(arr(root, ports ? "port_folders" : "folders"), id, new ArrayList<>(), names);
        return names.isEmpty() ? null : String.join("/", names);
    }

    private static boolean walk(JsonArray folders, String id, List<String> ids, List<String> names) {
        for (JsonElement e : folders) {
            JsonObject f = e.getAsJsonObject();
            ids.add(str(f, "id"));
            names.add(str(f, "name"));
            if (id.equals(str(f, "id")) || walk(arr(f, "folder"), id, ids, names)) return true;
            ids.remove(ids.size() - 1);
            names.remove(names.size() - 1);
        }
        return false;
    }

    static Comparator<JsonObject> order(String sortField, String order) {
        String key = empty(sortField) ? "device_name" : sortField;
        Comparator<JsonObject> c = (a, b) -> compare(field(a, key), field(b, key));
        if ("desc".equalsIgnoreCase(order)) c = c.reversed();
        return c;
    }

    static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    // ---- state changes that the broker publishes

    /** Sets a device's state; returns the status message to publish. */
    JsonObject setCommState(JsonObject d, String commState, String deviceState) {
        d.addProperty("comm_state", commState);
        d.addProperty("status", statusOf(commState));
        d.remove("_contact_age");
        d.remove("_contacted_at");
        d.remove("last_contacted");
        if ("Down".equals(commState)) d.addProperty("_contacted_at", now());
        portRows(d);
        JsonObject attributes = obj(d, "attributes");
        if (deviceState != null) attributes.addProperty("device_state", deviceState);
        JsonObject msg = statusMessage(d);
        JsonObject a = new JsonObject();
        a.addProperty("device_state", str(attributes, "device_state"));
        if (attributes.has("job_status")) a.add("job_status", attributes.get("job_status"));
        msg.add("attributes", a);
        return msg;
    }

    JsonObject statusMessage(JsonObject d) {
        JsonObject msg = new JsonObject();
        msg.addProperty("comm_state", str(d, "comm_state"));
        msg.addProperty("device_name", str(d, "device_name"));
        msg.addProperty("last_contacted", lastContacted(d));
        return msg;
    }

    JsonObject newJob(String operation, List<String> ids, String name) {
        JsonObject job = new JsonObject();
        job.addProperty("id", "job-" + (jobs.size() + 1));
        job.addProperty("name", name == null ? operation : name);
        job.addProperty("operation", operation);
        JsonArray list = new JsonArray();
        ids.forEach(list::add);
        job.add("device_id", list);
        job.addProperty("state", "running");
        job.addProperty("created_at", now());
        jobs.add(job);
        return job;
    }

    static void setJobStatus(JsonObject d, JsonObject job, String state, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("id", str(job, "id"));
        status.addProperty("state", state);
        status.addProperty("message", message);
        status.addProperty("last_updated", now());
        obj(d, "attributes").add("job_status", status);
    }

    /** Applies "on", "off" to an outlet; returns its new JSON or null for an unknown outlet. */
    JsonObject setOutlet(JsonObject d, String key, boolean on) {
        JsonObject attributes = obj(d, "attributes");
        JsonObject outlet = obj(obj(attributes, "outlet"), key);
        if (outlet == null) return null;
        outlet.addProperty("state", on ? "On" : "Off");
        double load = outlet.has("_rated_amps") ? outlet.get("_rated_amps").getAsDouble() : 0.5;
        outlet.addProperty("load_amps", on ? load : 0.0);
        double total = 0;
        for (Map.Entry<String, JsonElement> e : obj(attributes, "outlet").entrySet()) {
            total += e.getValue().getAsJsonObject().get("load_amps").getAsDouble();
        }
        attributes.addProperty("outlets_total_load_amps", String.format(Locale.ROOT, "%.1f", total));
        JsonObject change = new JsonObject();
        change.addProperty("state", str(outlet, "state"));
        change.add("load_amps", new JsonPrimitive(outlet.get("load_amps").getAsDouble()));
        return change;
    }
}
