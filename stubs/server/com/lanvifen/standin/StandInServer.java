// Stand-in for the app's backend server (not to be had): a small HTTP server on 127.0.0.1 at a free port,
// on the JDK's com.sun.net.httpserver. It keeps its own store (seeded from the data files in stubs/server/data/),
// stores uploaded files and serves them again. Each part adds the endpoints of its jobs in its own class in
// com.lanvifen.standin.routes that implements StandInServer.Routes; the server finds them there at its start.
package com.lanvifen.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;

public class StandInServer {
    /** The endpoints of one part: registered with {@link #on} when the server starts. */
    public interface Routes {
        void register(StandInServer server);
    }

    /** One endpoint: answers a request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** The folder of the data files (default stubs/server/data): each holds a JSON object, its keys join the store. */
    public static final String DATA_PROPERTY = "lanvifen.server.data";
    private static final String ROUTES_PACKAGE = "com.lanvifen.standin.routes";

    private final HttpServer http;
    private final Map<String, Route> routes = Collections.synchronizedMap(new LinkedHashMap<String, Route>());
    /** The server's data: what one call stores, the next one reads. Lock it while changing it. */
    public final JsonObject store;
    /** Where uploaded files are kept. */
    public final File filesDir;
    /** The requests received, newest last: "METHOD path?query". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(HttpServer http, JsonObject store, File filesDir) {
        this.http = http;
        this.store = store;
        this.filesDir = filesDir;
    }

    /** Starts a server on 127.0.0.1 at a free port, with the data file's store and every part's routes. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        File[] data = new File(System.getProperty(DATA_PROPERTY, "stubs/server/data")).listFiles();
        JsonObject store = new JsonObject();
        for (File f : data == null ? new File[0] : data) {
            if (f.getName().endsWith(".json")) {
                try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : new JsonParser().parse(in).getAsJsonObject().entrySet()) {
                        store.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        final StandInServer server = new StandInServer(http, store, Files.createTempDirectory("standin-files").toFile());
        for (Routes r : findRoutes()) {
            r.register(server);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.dispatch(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    /** The server's base URL, the value of the app's setting (com.lanvifen.http.common.Config). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers path (without host and query) with route; a path ending in "/*" answers every path under it. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private Route find(String path) {
        Route r = routes.get(path);
        for (String p = path; r == null && p.lastIndexOf('/') >= 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            r = routes.get(p + "/*");
        }
        return r;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            log.add(request.method + " " + exchange.getRequestURI());
            Route route = find(request.path);
            reply = route == null ? Reply.status(404, "no endpoint " + request.path) : route.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        reply.send(exchange);
    }

    /** Every class of the routes package that implements Routes, in name order. */
    private static List<Routes> findRoutes() throws IOException {
        List<String> names = new ArrayList<>();
        ClassLoader loader = StandInServer.class.getClassLoader();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                    if (e.getName().startsWith(dir + "/") && e.getName().indexOf('/', dir.length() + 1) < 0) {
                        names.add(e.getName().substring(dir.length() + 1));
                    }
                }
            } else {
                String[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                Collections.addAll(names, files == null ? new String[0] : files);
            }
        }
        Collections.sort(names);
        List<Routes> found = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("$")) {
                try {
                    Class<?> c = Class.forName(ROUTES_PACKAGE + "." + name.substring(0, name.length() - 6), true, loader);
                    if (Routes.class.isAssignableFrom(c)) {
                        found.add((Routes) c.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        }
        return found;
    }
}
