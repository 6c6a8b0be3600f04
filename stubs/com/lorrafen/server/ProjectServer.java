/*
 * Stand-in for the project's own server (config and reports); not the real server. A small local
 * HTTP server on a free port of this machine: GET /config answers the stored config it was started
 * with, any other request (such as a purchase report) answers {}; each request line and body is
 * printed. start() puts its address into
 * the app's server address setting (AppInfo.getBaseUrl).
 */
package com.lorrafen.server;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ProjectServer {

    private ProjectServer() {
    }

    /** Starts the server and returns its address. */
    public static String start(Context context, String storedConfig) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> serve(server, storedConfig), "project-server");
        thread.setDaemon(true);
        thread.start();
        String address = "http://" + server.getInetAddress().getHostName() + ":" + server.getLocalPort() + "/";
        context.getSharedPreferences("com.lorrafen.web.SETTINGS", Context.MODE_PRIVATE).edit()
                .putString("base_url", address).commit();
        return address;
    }

    private static void serve(ServerSocket server, String storedConfig) {
        while (true) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                int length = 0;
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                char[] content = new char[length];
                for (int read = 0; read < length; ) {
                    read += in.read(content, read, length - read);
                }
                System.out.println("ProjectServer " + requestLine + " " + new String(content));
                String path = requestLine == null ? "" : requestLine.split(" ")[1];
                byte[] body = (path.startsWith("/config") ? storedConfig : "{}").getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                return;
            }
        }
    }
}
