// Stand-in for the app's remote server, which can't be had here (tests and local runs only; not app code).
// One JDK-17 file, run without a compile step:
//   java stubs/server/StubServer.java <port> <keystore.p12> <password> <dataFile>
// It serves HTTPS on 127.0.0.1:<port> for the host names the app calls (wallpaper-host.example,
// wallpapers.example, wallpapers-api.example, wallpaper-backend.example, server.example), routing on the
// path only, and computes every answer from the data file (stubs/server/data.tsv) and the request.
// Counts changed by post.php and tokens stored by register.php live in memory until the process ends.
// Images are made on request: one solid colour per file name (RGB = name.hashCode() & 0xFFFFFF).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    record Cat(String id, String title, String icon, String thumb, String adsLink) {}
    record App(String title, String icon, String pkg) {}
    static final class Wall {
        final String id, cat, title, file;
        int views, downloads, favorites;
        Wall(String[] f) {
            id = f[1]; cat = f[2]; title = f[3]; file = f[4];
            views = Integer.parseInt(f[5]); downloads = Integer.parseInt(f[6]);
        }
    }

    static final int[] FULL = {540, 960}, SMALL = {90, 160}, ICON = {96, 96};
    static String listTitle = "", listIcon = "";
    static final List<Cat> cats = new ArrayList<>();
    static final List<Wall> walls = new ArrayList<>();
    static final List<App> apps = new ArrayList<>();
    static final Map<String, int[]> images = new HashMap<>(); // served name under /wallpaper/images/ -> size
    static final Map<String, String> tokens = new HashMap<>(); // register.php: token -> package

    public static void main(String[] a) throws Exception {
        if (a.length != 4) {
            System.err.println("usage: java StubServer.java <port> <keystore.p12> <password> <dataFile>");
            System.exit(2);
        }
        load(Path.of(a[3]));
        char[] pw = a[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(a[1]))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(a[0])), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub server: https://127.0.0.1:" + a[0] + " with " + cats.size() + " categories, "
                + walls.size() + " wallpapers, " + apps.size() + " apps");
    }

    static void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "list" -> { listTitle = f[1]; listIcon = f[2]; }
                case "cat" -> { cats.add(new Cat(f[1], f[2], f[3], f[4], null)); images.put(f[4], SMALL); }
                case "ads" -> { cats.add(new Cat(null, f[1], f[2], f[3], f[4])); images.put(f[3], SMALL); }
                case "wall" -> {
                    Wall w = new Wall(f);
                    walls.add(w);
                    images.put(w.file + ".jpg", FULL);
                    images.put(w.file + "_hd.jpg", FULL);
                    images.put(w.file + "_thumb.jpg", SMALL);
                }
                case "app" -> apps.add(new App(f[1], f[2], f[3]));
                default -> throw new IOException("unknown record in " + data + ": " + line);
            }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/wallpaper/images/")) {
                String name = path.substring("/wallpaper/images/".length());
                int[] size = images.get(name);
                if (size == null) send(x, 404, "text/plain", "no such image: " + name);
                else send(x, 200, "image/jpeg", image(name, size, "jpeg"));
            } else if (path.matches("/wallpaper/app/[^/]+")) {
                String name = path.substring("/wallpaper/app/".length());
                if (apps.stream().noneMatch(p -> p.icon.equals(name))) send(x, 404, "text/plain", "no such icon: " + name);
                else if (name.endsWith(".png")) send(x, 200, "image/png", image(name, ICON, "png"));
                else send(x, 200, "image/jpeg", image(name, ICON, "jpeg"));
            } else if (path.matches("(/wallpaper/[^/]+)?/api/\\w+\\.php")) {
                String json = api(path.substring(path.lastIndexOf('/') + 1), query(x.getRequestURI().getRawQuery()));
                if (json == null) send(x, 404, "application/json", "{\"error\":\"no such endpoint\"}");
                else send(x, 200, "application/json; charset=utf-8", json);
            } else {
                send(x, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", "error: " + e);
        } finally {
            x.close();
        }
    }

    static synchronized String api(String endpoint, Map<String, String> q) {
        switch (endpoint) {
            case "MainData.php":
                return "{\"title\":" + str(listTitle) + ",\"icon\":" + str(listIcon) + ",\"content\":["
                        + cats.stream().map(StubServer::catEntry).collect(Collectors.joining(",")) + "]}";
            case "getCat.php": {
                String id = q.getOrDefault("cat", "");
                Cat c = cats.stream().filter(k -> id.equals(k.id)).findFirst().orElse(null);
                if (c == null) return "{\"title\":" + str("Unknown category " + id) + ",\"content\":[]}";
                return category(catHead(c), walls.stream().filter(w -> w.cat.equals(c.id)));
            }
            case "search.php": {
                String k = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                return category("\"title\":\"Search\"",
                        walls.stream().filter(w -> !k.isEmpty() && w.title.toLowerCase(Locale.ROOT).contains(k)));
            }
            case "getHomeData.php":
                return category("\"title\":\"Home\",\"icon\":\"tab_home\"", walls.stream());
            case "getNewData.php":
                return category("\"title\":\"New\",\"icon\":\"tab_new\"",
                        walls.stream().sorted(Comparator.comparingInt((Wall w) -> Integer.parseInt(w.id)).reversed()));
            case "getHotData.php":
                return category("\"title\":\"Hot\",\"icon\":\"tab_hot\"",
                        walls.stream().sorted(Comparator.comparingInt((Wall w) -> w.views).reversed()));
            case "getApps.php": {
                String caller = q.getOrDefault("app", "");
                return "{\"content\":[" + apps.stream().filter(p -> !p.pkg.equals(caller))
                        .map(p -> "{\"title\":" + str(p.title) + ",\"icon\":" + str(p.icon)
                                + ",\"package_name\":" + str(p.pkg) + "}")
                        .collect(Collectors.joining(",")) + "]}";
            }
            case "post.php": {
                String id = q.getOrDefault("id", "");
                Wall w = walls.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
                if (w == null) return "{\"code\":0,\"error\":" + str("unknown wallpaper id " + id) + "}";
                switch (q.getOrDefault("type", "")) {
                    case "0" -> w.downloads++;
                    case "1" -> w.views++;
                    case "2" -> w.favorites++;
                    default -> { return "{\"code\":0,\"error\":" + str("unknown type " + q.get("type")) + "}"; }
                }
                return "{\"code\":1,\"id\":" + str(w.id) + ",\"downloads\":" + w.downloads + ",\"views\":" + w.views
                        + ",\"favorites\":" + w.favorites + "}";
            }
            case "register.php": {
                String token = q.getOrDefault("id", "");
                if (token.isEmpty()) return "{\"code\":0}";
                tokens.put(token, q.getOrDefault("app", ""));
                return "{\"code\":1}";
            }
            default:
                return null;
        }
    }

    /** An entry of the category list: the app fetches its wallpapers by id, or opens its ads link. */
    static String catEntry(Cat c) {
        return "{" + catHead(c) + (c.adsLink == null ? "" : ",\"ads_link\":" + str(c.adsLink)) + "}";
    }

    static String catHead(Cat c) {
        return "\"title\":" + str(c.title) + (c.id == null ? "" : ",\"id\":" + str(c.id))
                + ",\"icon\":" + str(c.icon) + ",\"thumbnail\":" + str(c.thumb);
    }

    static String category(String head, Stream<Wall> content) {
        return "{" + head + ",\"content\":[" + content.map(StubServer::wallpaper).collect(Collectors.joining(",")) + "]}";
    }

    static String wallpaper(Wall w) {
        return "{\"id\":" + str(w.id) + ",\"title\":" + str(w.title) + ",\"image\":" + str(w.file + ".jpg")
                + ",\"hd_variant\":" + str(w.file + "_hd.jpg") + ",\"thumb_variant\":" + str(w.file + "_thumb.jpg")
                + ",\"downloads\":" + w.downloads + ",\"views\":" + w.views + "}";
    }

    static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] image(String name, int[] size, String format) throws IOException {
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size[0] * size[1]];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        img.setRGB(0, 0, size[0], size[1], pixels, 0, size[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static void send(HttpExchange x, int status, String type, String body) throws IOException {
        send(x, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }
}
