// Stand-in for the Twitter status API, which can't be had here. It takes a status for the one
// account in data/twitter.json (HTTP basic auth), records it and answers with it; any other
// credentials get 401.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TwitterServer {
    private final String user;
    private final String password;
    private final HttpServer server;

    /** The statuses posted, in order. */
    public final List<String> statuses = Collections.synchronizedList(new ArrayList<>());

    public TwitterServer(int port, File dataDir) throws Exception {
        JSONObject account = new JSONObject(NewsFeedServer.read(new File(dataDir, "twitter.json")));
        user = account.getString("user");
        password = account.getString("password");
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/statuses/update.json", this::update);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange ex) throws IOException {
        String body = new String(NewsFeedServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Twitter API\"");
            NewsFeedServer.send(ex, 401, "text/plain", "Could not authenticate you.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String status = NewsFeedServer.query(body).get("status");
        if (!"POST".equals(ex.getRequestMethod()) || status == null) {
            NewsFeedServer.send(ex, 403, "text/plain", "No status given.".getBytes(StandardCharsets.UTF_8));
            return;
        }
        statuses.add(status);
        NewsFeedServer.reply(ex, 200, new JSONObject(Map.of("text", status, "user", Map.of("screen_name", user))));
    }
}
