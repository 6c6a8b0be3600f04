/*
 * Stand-in for the project's report server, which can't be had; not the real server. A small local
 * HTTP server for runs: it takes each POSTed report (the purchase history), prints it and answers
 * 200. Run it (`ReportServer [port]`) and name the address it prints in the app's server setting
 * (the "base_url" setting of com.lorrafen.web.SETTINGS, or the server_base_url string).
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ReportServer {

    private ReportServer() {
    }

    public static void main(String[] args) throws IOException {
        ServerSocket socket = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 0, 50,
                InetAddress.getLoopbackAddress());
        System.out.println("Report server at http://localhost:" + socket.getLocalPort() + "/");
        while (true) {
            try (Socket connection = socket.accept()) {
                take(connection);
            }
        }
    }

    private static void take(Socket connection) throws IOException {
        InputStream in = connection.getInputStream();
        String requestLine = readLine(in);
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring("content-length:".length()).trim());
            }
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        System.out.println("Report " + requestLine + " " + body);
        OutputStream out = connection.getOutputStream();
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}"
                .getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
