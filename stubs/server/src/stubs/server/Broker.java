// Stand-in for the console server's MQTT broker: an embedded Moquette broker (MQTT 3.1.1 over
// WebSocket on a loopback port, reached through the TLS front at wss://HOST:443/mqtt) that takes
// user "user@{project_id}@{tenant_id}" with a valid access token as password (else CONNACK 4),
// limits each client to its project/tenant topics and hands outlet commands and subscriptions on.
package stubs.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

final class Broker {

    /** What the stand-in does with what arrives. */
    interface Listener {
        /** The user id for a valid token whose user belongs to the project and tenant, else null. */
        String authenticate(String projectId, String tenantId, String token);

        void published(String clientId, String userId, String topic, String payload);

        void subscribed(String topicFilter);
    }

    private final Server server = new Server();
    private final Map<String, String> clientUsers = new ConcurrentHashMap<>();

    Broker(Listener listener, String host, int wsPort) throws IOException {
        Properties props = new Properties();
        props.setProperty("host", host);
        props.setProperty("port", "disabled");
        props.setProperty("websocket_port", String.valueOf(wsPort));
        props.setProperty("websocket_path", "/mqtt");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("netty.epoll", "false");

        IAuthenticator authenticator = (clientId, username, password) -> {
            String[] parts = username == null ? new String[0] : username.split("@", -1);
            if (parts.length != 3 || !parts[0].equals("user") || password == null) return false;
            String user = listener.authenticate(parts[1], parts[2], new String(password, StandardCharsets.UTF_8));
            if (user == null) return false;
            clientUsers.put(clientId, user);
            return true;
        };
        IAuthorizatorPolicy policy = new IAuthorizatorPolicy() {
            @Override
            public boolean canWrite(Topic topic, String user, String client) {
                return allowed(topic, user);
            }

            @Override
            public boolean canRead(Topic topic, String user, String client) {
                return allowed(topic, user);
            }
        };
        AbstractInterceptHandler handler = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stub-server";
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                try {
                    String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                    listener.published(msg.getClientID(), clientUsers.get(msg.getClientID()), msg.getTopicName(), payload);
                } finally {
                    super.onPublish(msg);
                }
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                listener.subscribed(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                clientUsers.remove(msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                clientUsers.remove(msg.getClientID());
            }
        };
        server.startServer(new MemoryConfig(props), List.of(handler), null, authenticator, policy);
    }

    /** A client named user@p@t may use project/p/t and the topics below it. */
    private static boolean allowed(Topic topic, String user) {
        String[] parts = user == null ? new String[0] : user.split("@", -1);
        if (parts.length != 3) return false;
        String base = "project/" + parts[1] + "/" + parts[2];
        String t = topic.toString();
        return t.equals(base) || t.startsWith(base + "/");
    }

    void publish(String topic, String payload, boolean retained) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(retained)
                .qos(retained ? MqttQoS.AT_LEAST_ONCE : MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build(), "stub-server");
    }

    void disconnectAll() {
        server.listConnectedClients().forEach(c -> {
            try {
                server.disconnectClient(c.getClientID());
            } catch (RuntimeException closedMeanwhile) {
                // the client's connection went away while the list was read: nothing left to drop
            }
        });
        clientUsers.clear();
    }

    void stop() {
        server.stopServer();
    }
}
