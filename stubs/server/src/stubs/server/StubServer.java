// Stand-in for the console server the app talks to: one process on loopback port 443 that serves
// the REST API (https://HOST, https://api.HOST) and the MQTT broker (wss://HOST:443/mqtt) from the
// data in seed.json. Tests start it in-process (start/stop/reset and the methods below); main()
// is the command that starts it alone.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import stubs.server.Store.ApiException;
import stubs.server.Store.Session;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static stubs.server.Store.arr;
import static stubs.server.Store.obj;
import static stubs.server.Store.str;

public final class StubServer implements Broker.Listener {

    /** Every name the certificate covers; stubs/server/hosts maps them to loopback. */
    public static final List<String> NAMES = List.of(
            "localhost", "api.localhost", "mqtt.localhost", "portal.localhost",
            "service.example", "api.service.example", "mqtt.service.example", "portal.service.example",
            "example.test", "api.example.test", "mqtt.example.test", "portal.example.test",
            "single.test");

    private static StubServer instance;

    private final Path seed = Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    private final Path trustStorePath = Path.of(System.getProperty("stubserver.truststore", "target/stub-server/truststore.p12"));
    private final String trustStorePassword = System.getProperty("stubserver.truststorePassword", "changeit");
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-timer");
        t.setDaemon(true);
        return t;
    });
    private volatile long rebootMillis = Long.getLong("stubserver.rebootMillis", 5000);
    private volatile long cycleMillis = 2000;

    volatile Store store;
    final Map<String, JsonObject> remoteGrants = new ConcurrentHashMap<>();
    private final List<String> outbox = new CopyOnWriteArrayList<>();
    private final List<String> published = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private Certs certs;
    private HttpServer http;
    private Broker broker;
    private TlsFront front;

    private StubServer() {
    }

    /** Starts the stand-in once per JVM and returns it; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.open();
            } catch (Exception e) {
                s.close();
                throw new IllegalStateException("stub server did not start", e);
            }
            instance = s;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) instance.close();
        instance = null;
    }

    private void open() throws Exception {
        // A loopback address of its own (stubserver.bind) lets two runs on one machine each have port 443.
        InetAddress loopback = InetAddress.getByName(System.getProperty("stubserver.bind", "127.0.0.1"));
        certs = new Certs(trustStorePath, trustStorePassword, NAMES);
        certs.refreshDefaultContext();
        store = new Store(seed);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 100);
        http.createContext("/", new Api(this));
        http.setExecutor(pool);
        http.start();
        int wsPort;
        try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
            wsPort = probe.getLocalPort();
        }
        broker = new Broker(this, loopback.getHostAddress(), wsPort);
        front = new TlsFront(certs.serverContext(), loopback, Integer.getInteger("stubserver.port", 443),
                http.getAddress().getPort(), wsPort, pool);
        front.start();
        publishPolicies();
    }

    private void close() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
            // closing
        }
        if (broker != null) broker.stop();
        if (http != null) http.stop(0);
        timer.shutdownNow();
        pool.shutdownNow();
    }

    /** Reloads the seed: all state, tokens and sessions start over; MQTT clients are disconnected. */
    public void reset() {
        synchronized (this) {
            try {
                store = new Store(seed);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            remoteGrants.clear();
            outbox.clear();
            published.clear();
            received.clear();
        }
        broker.disconnectAll();
        publishPolicies();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        System.out.println("Console server stand-in on https://localhost:" + s.port() + " and wss://localhost:" + s.port() + "/mqtt");
        System.out.println("Names: " + String.join(" ", NAMES));
        System.out.println("Trust store: " + s.trustStore() + " (password " + s.trustStorePassword + "), PEM: " + s.certificatePem());
        System.out.println("Seed: " + s.seed.toAbsolutePath());
        s.front.join();
    }

    // ---- for tests

    public int port() {
        return front.port();
    }

    public Path trustStore() {
        return certs.trustStore;
    }

    public Path certificatePem() {
        return certs.pem;
    }

    /** The device as the API returns it, or null. */
    public synchronized JsonObject device(String deviceId) {
        JsonObject d = store.devices.get(deviceId);
        return d == null ? null : store.deviceView(d);
    }

    public synchronized String commState(String deviceId) {
        return str(store.devices.get(deviceId), "comm_state");
    }

    public synchronized String outletState(String deviceId, String outletKey) {
        return str(obj(obj(obj(store.devices.get(deviceId), "attributes"), "outlet"), outletKey), "state");
    }

    /** Changes a device's state ("Up", "Down") and publishes it on its status topic. */
    public synchronized void setCommState(String deviceId, String commState) {
        JsonObject d = store.devices.get(deviceId);
        publishStatus(d, store.setCommState(d, commState, null));
    }

    /** Changes a port's status ("Connected", "Disconnected") and publishes the whole port on its device's status topic. */
    public synchronized void setPortStatus(String deviceId, String portKey, String status) {
        JsonObject d = store.devices.get(deviceId);
        JsonObject port = obj(obj(obj(d, "attributes"), "device_port"), portKey);
        port.addProperty("status", status);
        JsonObject ports = new JsonObject();
        ports.add(portKey, port.deepCopy());
        JsonObject attributes = new JsonObject();
        attributes.add("device_port", ports);
        JsonObject msg = store.statusMessage(d);
        msg.add("attributes", attributes);
        publishStatus(d, msg);
    }

    /** Publishes any status message (comm_state, device_name, attributes ...) for a device. */
    public synchronized void publishStatus(String deviceId, JsonObject message) {
        publishStatus(store.devices.get(deviceId), message);
    }

    /** The same, with the message as JSON text (tests in the Android sandbox have a Gson of their own). */
    public void publishStatus(String deviceId, String json) {
        publishStatus(deviceId, com.google.gson.JsonParser.parseString(json).getAsJsonObject());
    }

    /** Sets a telemetry value and publishes it on the device's dgm-bulk/telemetry topic. */
    public synchronized void publishTelemetry(String deviceId, String key, String value) {
        JsonObject d = store.devices.get(deviceId);
        List<JsonObject> leaves = new ArrayList<>();
        leaves(arr(d, "_telemetry"), leaves);
        for (JsonObject leaf : leaves) {
            if (key.equals(str(leaf, "key"))) leaf.addProperty("value", value);
        }
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        JsonArray dgm = new JsonArray();
        dgm.add(item);
        JsonObject msg = new JsonObject();
        msg.add("dgm", dgm);
        for (String base : bases(d)) publish(base + "/" + deviceId + "/dgm-bulk/telemetry", msg, false);
    }

    /** Publishes on the user's own topic, which makes the app fetch the profile again. */
    public synchronized void pushProfileChanged(String username) {
        JsonObject user = store.userByName(null, username);
        JsonObject msg = new JsonObject();
        msg.addProperty("purpose", "profile_updated");
        publish(tenantBase(str(user, "tenant_id")) + "/" + str(user, "id"), msg, false);
    }

    /** Sets the tenant's auto-logout policy and publishes it (retained) on project/{p}/{t}. */
    public synchronized void pushAutoLogout(String tenantName, boolean enabled, int timeoutSeconds) {
        JsonObject tenant = store.tenantByName(tenantName);
        JsonObject policy = new JsonObject();
        policy.addProperty("autologout_enable", enabled);
        policy.addProperty("timeout", timeoutSeconds);
        tenant.add("auto_logout", policy);
        publishPolicy(tenant);
    }

    /** Publishes {"purpose":"devices_added"} on the topic of every group of the tenant. */
    public synchronized void pushDevicesAdded(String tenantName) {
        devicesAdded(str(store.tenantByName(tenantName), "id"));
    }

    /** Puts the user in the tenant's group of that name only, as an administrator does in the portal. */
    public synchronized void setUserGroup(String username, String groupName) {
        JsonObject user = store.userByName(null, username);
        JsonArray ids = new JsonArray();
        for (JsonObject g : store.groups.values()) {
            if (groupName.equals(str(g, "name")) && str(user, "tenant_id").equals(str(g, "tenant_id"))) ids.add(str(g, "id"));
        }
        user.add("groups", ids);
    }

    /** Adds an inventory device to the tenant as its administrator does in the portal (publishes devices_added). */
    public synchronized void addDevice(String tenantName, String serial) {
        String tenantId = str(store.tenantByName(tenantName), "id");
        for (JsonObject u : store.users.values()) {
            if (tenantId.equals(str(u, "tenant_id")) && "tenant_admin".equals(str(u, "role"))) {
                assignDevice(u, inventoryItem(serial));
                return;
            }
        }
    }

    /** Creates a notification for the tenant now, as the console server does before it sends the push. */
    public synchronized void addNotification(String tenantName, String subject, String body) {
        JsonObject tenant = store.tenantByName(tenantName);
        JsonObject content = new JsonObject();
        content.addProperty("subject", subject);
        content.addProperty("body", body);
        content.add("data", new JsonObject());
        JsonObject n = new JsonObject();
        n.addProperty("id", Store.randomToken("ntf-"));
        n.addProperty("tenant_id", str(tenant, "id"));
        n.addProperty("project_id", str(tenant, "project_id"));
        n.add("notification_content", content);
        n.addProperty("created_at", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        store.notifications.add(n);
    }

    /** The last second-factor code sent to the user (by SMS or e-mail), or null. */
    public synchronized String lastOtp(String username) {
        return store.otps.get(str(store.userByName(null, username), "id"));
    }

    /** A one-time SAML code for the user, as the identity provider page hands out. */
    public synchronized String samlCode(String username) {
        String code = Store.randomToken("saml-");
        store.samlCodes.put(code, str(store.userByName(null, username), "id"));
        return code;
    }

    /** Makes every issued access token expired (refresh tokens stay valid). */
    public synchronized void expireAccessTokens() {
        for (Session s : store.byAccess.values()) s.expiresAt = 0;
    }

    /** Drops every MQTT client connection, as a broker restart does (sessions and tokens stay). */
    public void dropMqttClients() {
        broker.disconnectAll();
    }

    public synchronized boolean isAccessTokenValid(String token) {
        Session s = store.byAccess.get(token);
        return s != null && s.expiresAt > System.currentTimeMillis();
    }

    public synchronized List<JsonObject> jobs() {
        List<JsonObject> out = new ArrayList<>();
        store.jobs.forEach(j -> out.add(j.deepCopy()));
        return out;
    }

    public synchronized int notificationCount() {
        return store.notifications.size();
    }

    /** Messages "sms|email to: text" the stand-in has sent. */
    public List<String> outbox() {
        return List.copyOf(outbox);
    }

    /** "topic payload" of every message the stand-in published. */
    public List<String> mqttPublished() {
        return List.copyOf(published);
    }

    /** "topic payload" of every message clients published (outlet commands). */
    public List<String> mqttReceived() {
        return List.copyOf(received);
    }

    /** How long a rebooting device stays Down; negative: until setCommState. */
    public void setRebootDelayMillis(long millis) {
        rebootMillis = millis;
    }

    // ---- broker events

    @Override
    public synchronized String authenticate(String projectId, String tenantId, String token) {
        try {
            JsonObject user = store.auth(token);
            JsonObject tenant = store.tenants.get(str(user, "tenant_id"));
            boolean ok = tenant != null && tenantId.equals(str(tenant, "id")) && projectId.equals(str(tenant, "project_id"));
            return ok ? str(user, "id") : null;
        } catch (ApiException e) {
            return null;
        }
    }

    @Override
    public synchronized void published(String clientId, String userId, String topic, String payload) {
        received.add(topic + " " + payload);
        String[] parts = topic.split("/");
        if (parts.length != 5 || !parts[4].equals("cmd")) return;
        JsonObject user = store.users.get(userId);
        JsonObject d = store.devices.get(parts[3]);
        String[] words = payload.trim().split("\\s+");
        if (user == null || d == null || !store.inTenant(d, parts[2]) || words.length != 2
                || !store.hasPermission(user, "PER_DM_CSF_OUTLETS")) {
            return;
        }
        String key = words[0];
        switch (words[1].toLowerCase(Locale.ROOT)) {
            case "on" -> outlet(d, key, true);
            case "off" -> outlet(d, key, false);
            case "cycle" -> {
                if (outlet(d, key, false)) later(cycleMillis, d, () -> outlet(d, key, true));
            }
            default -> {
            }
        }
    }

    @Override
    public void subscribed(String topicFilter) {
        String[] parts = topicFilter.split("/", 5);
        if (parts.length != 5) return;
        later(300, null, () -> {
            JsonObject d = store.devices.get(parts[3]);
            if (d == null) return;
            if (parts[4].equals("status")) {
                publish(topicFilter, store.statusMessage(d), false);
            } else if (parts[4].equals("dgm-bulk/telemetry")) {
                List<JsonObject> leaves = new ArrayList<>();
                leaves(arr(d, "_telemetry"), leaves);
                JsonArray dgm = new JsonArray();
                for (JsonObject leaf : leaves) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", str(leaf, "key"));
                    item.addProperty("value", str(leaf, "value"));
                    dgm.add(item);
                }
                JsonObject msg = new JsonObject();
                msg.add("dgm", dgm);
                publish(topicFilter, msg, false);
            }
        });
    }

    // ---- jobs, outlets, add device, codes (called with this locked)

    JsonObject jobCreate(JsonObject user, JsonObject req) {
        store.requirePermission(user, "PER_DM_CSF_REBOOT");
        if (!"reboot".equals(str(req, "operation"))) {
            throw new ApiException(400, "NOT_SUPPORTED", "Unsupported operation: " + str(req, "operation"));
        }
        return runJob(user, "reboot", arr(req, "device_id"), str(req, "name"));
    }

    JsonObject jobNotify(JsonObject user, JsonObject req) {
        String message = str(req, "message");
        if (!"shutdown".equals(message) && !"reboot".equals(message)) {
            throw new ApiException(400, "NOT_SUPPORTED", "Unsupported message: " + message);
        }
        store.requirePermission(user, "shutdown".equals(message) ? "PER_DM_CSF_SHUTDOWN" : "PER_DM_CSF_REBOOT");
        return runJob(user, message, arr(req, "device_id"), null);
    }

    private JsonObject runJob(JsonObject user, String operation, JsonArray ids, String name) {
        if (ids.size() == 0) throw new ApiException(400, "VALIDATION_FAILED", "Select at least one device");
        List<JsonObject> targets = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject d = store.device(user, id.getAsString());
            if (!Store.hasCap(d, operation)) {
                throw new ApiException(400, "NOT_SUPPORTED", str(d, "device_name") + " does not support " + operation);
            }
            if ("Down".equals(str(d, "comm_state"))) {
                throw new ApiException(400, "DEVICE_DOWN", str(d, "device_name") + " is not connected");
            }
            targets.add(d);
            idList.add(id.getAsString());
        }
        JsonObject job = store.newJob(operation, idList, name);
        for (JsonObject d : targets) {
            if (operation.equals("shutdown")) {
                Store.setJobStatus(d, job, "completed", "Shut down");
                publishStatus(d, store.setCommState(d, "Down", "Shutdown"));
            } else {
                Store.setJobStatus(d, job, "running", "Rebooting");
                publishStatus(d, store.setCommState(d, "Down", "Rebooting"));
                if (rebootMillis >= 0) {
                    later(rebootMillis, d, () -> {
                        job.addProperty("state", "completed");
                        Store.setJobStatus(d, job, "completed", "Rebooted");
                        publishStatus(d, store.setCommState(d, "Up", "Idle"));
                    });
                }
            }
        }
        job.addProperty("state", operation.equals("shutdown") || rebootMillis < 0 ? "completed" : "running");
        return job;
    }

    /** Runs the task later with this locked, unless a reset has replaced the device meanwhile. */
    private void later(long millis, JsonObject device, Runnable task) {
        Store current = store;
        timer.schedule(() -> {
            synchronized (this) {
                if (store != current) return;
                if (device != null && store.devices.get(str(device, "device_id")) != device) return;
                task.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    private boolean outlet(JsonObject d, String key, boolean on) {
        JsonObject change = store.setOutlet(d, key, on);
        if (change == null) return false;
        JsonObject outlets = new JsonObject();
        outlets.add(key, change);
        JsonObject attributes = new JsonObject();
        attributes.add("outlets", outlets);
        attributes.addProperty("outlets_total_load_amps", str(obj(d, "attributes"), "outlets_total_load_amps"));
        JsonObject msg = store.statusMessage(d);
        msg.add("attributes", attributes);
        publishStatus(d, msg);
        return true;
    }

    JsonObject inventoryItem(String serial) {
        for (JsonObject item : store.inventory) {
            if (serial.equalsIgnoreCase(str(item, "serial_num"))) return item;
        }
        return null;
    }

    /** Project admins assign a device to the project; tenant admins then add it to their tenant. */
    JsonObject assignDevice(JsonObject user, JsonObject item) {
        boolean inProject = item.has("project_assigned") && item.get("project_assigned").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        if ("project_admin".equals(str(user, "role"))) {
            if (inProject) throw new ApiException(400, "ERROR", "Device already assigned to this project");
            item.addProperty("project_assigned", true);
            out.addProperty("message", "Device assigned to the project");
            return out;
        }
        if (!"tenant_admin".equals(str(user, "role"))) {
            throw new ApiException(403, "PERMISSION_DENIED", "Only administrators can add devices");
        }
        if (!inProject) throw new ApiException(400, "ERROR", "Device is not assigned to project");
        if (item.has("tenant_id")) throw new ApiException(400, "ERROR", "Device already assigned");
        String tenantId = str(user, "tenant_id");
        JsonObject d = obj(item, "device").deepCopy();
        d.addProperty("device_id", str(item, "device_id"));
        d.addProperty("serial_num", str(item, "serial_num"));
        d.addProperty("comm_state", "Up");
        d.addProperty("status", "Connected");
        d.addProperty("project_id", str(store.tenants.get(tenantId), "project_id"));
        JsonArray tenants = new JsonArray();
        tenants.add(tenantId);
        d.add("tenant_id", tenants);
        d.addProperty("created_at", Store.now());
        if (!d.has("attributes")) d.add("attributes", new JsonObject());
        store.devices.put(str(d, "device_id"), d);
        item.addProperty("tenant_id", tenantId);
        devicesAdded(tenantId);
        out.addProperty("message", "Device added");
        return out;
    }

    String sendCode(JsonObject user, String channel, String to) {
        String code = Store.digits(6);
        store.otps.put(str(user, "id"), code);
        outbox(channel, to, "Your verification code is " + code);
        String masked = to == null || to.length() < 4 ? "***" : "***" + to.substring(to.length() - 4);
        return "A verification code was sent by " + ("email".equals(channel) ? "e-mail" : "SMS") + " to " + masked;
    }

    void outbox(String channel, String to, String text) {
        String line = channel + " to " + to + ": " + text;
        outbox.add(line);
        System.out.println("[stub-server] " + line);
    }

    // ---- publishing

    private String tenantBase(String tenantId) {
        JsonObject tenant = store.tenants.get(tenantId);
        return "project/" + str(tenant, "project_id") + "/" + tenantId;
    }

    private List<String> bases(JsonObject device) {
        List<String> out = new ArrayList<>();
        for (JsonElement t : arr(device, "tenant_id")) {
            if (store.tenants.containsKey(t.getAsString())) out.add(tenantBase(t.getAsString()));
        }
        return out;
    }

    private void publishStatus(JsonObject d, JsonObject msg) {
        for (String base : bases(d)) publish(base + "/" + str(d, "device_id") + "/status", msg, false);
    }

    private void devicesAdded(String tenantId) {
        JsonObject msg = new JsonObject();
        msg.addProperty("purpose", "devices_added");
        for (JsonObject g : store.groups.values()) {
            if (tenantId.equals(str(g, "tenant_id"))) publish(tenantBase(tenantId) + "/" + str(g, "id"), msg, false);
        }
    }

    private synchronized void publishPolicies() {
        for (JsonObject tenant : store.tenants.values()) publishPolicy(tenant);
    }

    private void publishPolicy(JsonObject tenant) {
        JsonObject msg = new JsonObject();
        msg.addProperty("purpose", "auto_logout");
        msg.add("value", obj(tenant, "auto_logout"));
        publish(tenantBase(str(tenant, "id")), msg, true);
    }

    private void publish(String topic, JsonObject msg, boolean retained) {
        published.add(topic + " " + msg);
        broker.publish(topic, msg.toString(), retained);
    }

    private static void leaves(JsonArray records, List<JsonObject> out) {
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            if (arr(r, "children").size() == 0) out.add(r);
            else leaves(arr(r, "children"), out);
        }
    }
}
