// Stand-in for the app's API and ad server, which can't be had here. Run from the project's root:
//   java stubs/ApiServer.java 8081 8082:500
// Each argument is a loopback port, with an optional delay in ms for its GetIPtry answer. Every port serves
// POST /index.php?c=api&a=index (GetIPList: all ports as lines; GetIPtry; WelcomeHome: stubs/welcome.json)
// and GET /Uploads/<name> (files of stubs/Uploads), and each request is printed.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.Executors;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        StringBuilder lines = new StringBuilder();
        for (String arg : args) {
            lines.append(lines.length() == 0 ? "" : ",").append("{\\\"host\\\":\\\"127.0.0.1:" + arg.split(":")[0] + "\\\"}");
        }
        Base64.Encoder base64 = Base64.getEncoder();
        String ipList = base64.encodeToString(base64.encode(("{\"host\":\"[" + lines + "]\"}").getBytes()));
        for (String arg : args) {
            String[] portDelay = (arg + ":0").split(":");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(portDelay[0])), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().toString();
                String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), StandardCharsets.UTF_8);
                System.out.println(exchange.getRequestMethod() + " http://127.0.0.1:" + portDelay[0] + path + " " + body);
                byte[] out = null;
                if (path.startsWith("/Uploads/") && Files.isRegularFile(Path.of("stubs", path))) {
                    out = Files.readAllBytes(Path.of("stubs", path));
                } else if (path.equals("/index.php?c=api&a=index")) {
                    String params = "";
                    if (body.equals("api=GetIPList")) {
                        params = ipList;
                    } else if (body.equals("api=GetIPtry")) {
                        try {
                            Thread.sleep(Long.parseLong(portDelay[1]));
                        } catch (InterruptedException e) {
                            return;
                        }
                    } else if (body.equals("api=WelcomeHome")) {
                        params = Files.readString(Path.of("stubs/welcome.json")).trim().replace("\\", "\\\\").replace("\"", "\\\"");
                    }
                    out = ("{\"code\":" + (body.matches("api=(GetIPList|GetIPtry|WelcomeHome)") ? 100 : 101)
                            + ",\"params\":\"" + params + "\"}").getBytes();
                }
                exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
                if (out != null) {
                    exchange.getResponseBody().write(out);
                }
                exchange.close();
            });
            server.start();
        }
    }
}
