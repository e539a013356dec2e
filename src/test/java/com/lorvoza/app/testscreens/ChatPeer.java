package com.lorvoza.app.testscreens;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The socket test screen's peer: a socket.io chat server on 127.0.0.1 (netty-socketio, which
 * speaks the protocol of the app's socket.io-client 1.0.0). A client names itself with
 * "add user"; its "new message" goes to every other client as {"username", "message"}.
 * Point the app's host setting at {@link #url()} before the screen opens its socket.
 */
public class ChatPeer {

    private static final String USER = "username";

    private final SocketIOServer server;
    private final int port;
    private final List<String> users = new CopyOnWriteArrayList<>();

    private ChatPeer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("add user", String.class, (client, name, ack) -> {
            client.set(USER, name);
            users.add(name);
        });
        server.addEventListener("new message", String.class, (client, text, ack) -> {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("username", client.get(USER));
            message.put("message", text);
            for (SocketIOClient other : server.getAllClients()) {
                if (!other.getSessionId().equals(client.getSessionId())) {
                    other.sendEvent("new message", message);
                }
            }
        });
        server.addDisconnectListener(client -> users.remove(client.<String>get(USER)));
    }

    /** Starts a peer on a free local port. */
    public static ChatPeer start() {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = probe.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ChatPeer peer = new ChatPeer(port);
        peer.server.start();
        return peer;
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** The names of the connected clients that said "add user". */
    public List<String> users() {
        return users;
    }

    public void stop() {
        server.stop();
    }

    /** Runs a peer until stopped: {@code ChatPeer [port]}. */
    public static void main(String[] args) throws Exception {
        ChatPeer peer = args.length > 0 ? new ChatPeer(Integer.parseInt(args[0])) : start();
        if (args.length > 0) {
            peer.server.start();
        }
        System.out.println("socket.io chat peer on " + peer.url());
        Thread.currentThread().join();
    }
}
