// Stand-in for the app maker's web host: file upload/download and the privacy/service pages, on the JDK's HttpServer.
// Run: java stubs/host/HostServer.java [port]   (default 8090, files kept in a temp dir)
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HostServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = Files.createTempDirectory("host").toFile();
        HttpServer server = start(port, dir);
        System.out.println("Host at http://localhost:" + server.getAddress().getPort() + "/ storing files in " + dir);
    }

    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String method = ex.getRequestMethod();
                String path = ex.getRequestURI().getPath();
                if (method.equals("POST") && path.startsWith("/upload/") && path.length() > 8) {
                    String name = new File(path.substring(8)).getName();
                    Files.write(new File(dir, name).toPath(), ex.getRequestBody().readAllBytes());
                    String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/file/" + name;
                    send(ex, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("GET") && path.startsWith("/file/") && new File(dir, new File(path.substring(6)).getName()).isFile()) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(dir, new File(path.substring(6)).getName()).toPath()));
                } else if (method.equals("GET") && path.equals("/private.html")) {
                    send(ex, 200, "text/html; charset=utf-8", page("《隐私政策》", "我们只在提供服务所需的范围内使用您的信息，不会向第三方出售。"));
                } else if (method.equals("GET") && path.equals("/server.html")) {
                    send(ex, 200, "text/html; charset=utf-8", page("《服务协议》", "使用本应用即表示您同意遵守本协议的各项条款。"));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    private static byte[] page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
