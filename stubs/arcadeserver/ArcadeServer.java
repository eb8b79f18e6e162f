// Stand-in for the site's web server: a small working replacement of the arcade site that the app
// talks to, a plain JDK HTTP server on loopback (127.0.0.1) with its state in memory (SiteState).
// It answers the app's API (*.json), its Smile game manifest, the pages its web views open, the
// pages standing for games and placeholder images. Tests start it in-process with start(0) and
// point ArcadeConfig's LOCAL host at getHost(); main() starts it standalone:
//   java -cp <classes>:<class path> arcadeserver.ArcadeServer [port]
package arcadeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ArcadeServer implements HttpHandler {
    /** One family of endpoints; answers the call and returns true when the path is its own. */
    interface Route {
        boolean handle(Call c, SiteState s) throws IOException;
    }

    private final SiteState state = new SiteState();
    private final Route[] routes = { new AccountApi(), new GameApi(), new StatsApi(), new ShareApi(),
            new FacebookApi(), new ManifestApi(), new SitePages() };
    private final HttpServer http;
    private final ExecutorService executor;

    private ArcadeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "arcade-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port, or at a free one for 0. */
    public static ArcadeServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new ArcadeServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form ArcadeConfig's host takes. */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            try {
                synchronized (state) {
                    c.user = c.session == null || !state.sessions.containsKey(c.session) ? null
                            : state.accounts.get(state.sessions.get(c.session));
                    for (Route route : routes) {
                        if (route.handle(c, state)) {
                            return;
                        }
                    }
                }
                c.json(404, Call.map("success", false, "error", "not_found"));
            } catch (Call.Answer answer) {
                c.json(answer.status, answer.body);
            }
        } catch (RuntimeException e) {
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, text.length);
            ex.getResponseBody().write(text);
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws IOException {
        ArcadeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Arcade server at http://" + server.getHost() + "/");
    }
}
