/*
 * Stand-in for the wallpaper API server and its image host, which can't be had here. It serves the
 * /api/v3 endpoints of WallpApi (JSON envelope error_code, error, data), the older endpoints the
 * joined root-package classes build from R.string.domain and R.array.api_*, and images under
 * /images/... made on request as a plain JPEG of the item's colour and size. Items come from
 * stubs/server/catalogue.tsv; ratings, likes and device tokens live in memory.
 *
 * start() binds 127.0.0.1 on a free port and points the JVM's http proxy at it, so every
 * *.example URL the app names reaches this server and nothing leaves the machine.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {
    /** Category names in the order of the app's categories_array: 0 favourites, 1 all. */
    static final List<String> CATEGORY_INDEX = Arrays.asList("favourites", "all", "abstract", "android",
            "animals", "anime", "aviation", "cars", "celebrities", "city", "dark", "fantasy", "flowers", "food",
            "games", "girls", "holidays", "love", "macro", "minimalism", "movies", "moto", "nature", "pattern",
            "men", "sky", "space", "sport", "hitech", "water", "other");
    static final String LICENCE_LINK = "https://creativecommons.org/licenses/by/4.0/";

    private static ApiServer running;

    public final List<Map<String, String>> categories = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    /** Item ids each device (uuid) liked. */
    public final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** Device tokens and whether each is subscribed to notifications. */
    public final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    /** Paths of every request served, for checks from outside. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** While set, every API call answers HTTP 500, as a server that is down. */
    public volatile boolean failing;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer server;

    public static class Item {
        String id;
        String title;
        List<String> cats;
        int rating;
        int hashd;
        int width;
        int height;
        Color colour;
        int ageDays;
        boolean licenced;

        public String title() {
            return title;
        }

        public int ageDays() {
            return ageDays;
        }

        public List<String> categories() {
            return cats;
        }
    }

    /**
     * Starts one server for this JVM, or returns the running one with the catalogue loaded afresh
     * and no likes, tokens or requests, and routes http through it.
     */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
            running.listen();
        }
        running.load(Paths.get("stubs/server/catalogue.tsv").toString());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.port()));
        return running;
    }

    private synchronized void load(String cataloguePath) throws IOException {
        categories.clear();
        items.clear();
        likes.clear();
        tokens.clear();
        requests.clear();
        failing = false;
        for (String line : Files.readAllLines(Paths.get(cataloguePath), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                Map<String, String> category = new LinkedHashMap<>();
                category.put("name", f[1]);
                category.put("title", f[2]);
                category.put("title_ru", f[3]);
                categories.add(category);
            } else if (f[0].equals("item")) {
                Item item = new Item();
                item.id = f[1];
                item.title = f[2];
                item.cats = Arrays.asList(f[3].split(","));
                item.rating = Integer.parseInt(f[4]);
                item.hashd = Integer.parseInt(f[5]);
                item.width = Integer.parseInt(f[6]);
                item.height = Integer.parseInt(f[7]);
                item.colour = Color.decode(f[8]);
                item.ageDays = Integer.parseInt(f[9]);
                item.licenced = !f[10].equals("-");
                items.add(item);
            }
        }
        for (Map<String, String> category : categories) {
            // Each category's preview is the first catalogue item in it, so a category with no
            // item makes get(0) throw and the load stop.
            category.put("preview", inCategory(category.get("name")).get(0).id);
        }
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Item item(String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        requests.add(path);
        try {
            if (path.startsWith("/images/")) {
                image(exchange, path);
            } else if (failing) {
                send(exchange, 500, "text/plain", "server down".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/v2/")) {
                send(exchange, 200, "application/json", gson.toJson(olderApi(path.split("/"))).getBytes(StandardCharsets.UTF_8));
            } else {
                Object[] reply = api(path.split("/"));
                int status = reply == null ? 404 : 200;
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("error_code", reply == null ? 404 : reply[0]);
                envelope.put("error", reply == null ? "unknown request " + path : reply[1]);
                envelope.put("data", reply == null ? null : reply[2]);
                if (reply != null && reply.length > 3) {
                    envelope.put("ok", reply[3]);
                }
                send(exchange, status, "application/json", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers {error_code, error, data[, ok]} for an API path, or null when the path is unknown. */
    private Object[] api(String[] p) {
        // p[0] is empty: the path starts with '/'
        if (p.length < 4 || !p[1].equals("api") || !p[2].equals("v3")) {
            return null;
        }
        String call = p[3];
        switch (call) {
            case "getCategories":
                return ok(categories);
            case "getItemsByCategory":
                // No uuid goes to json() from this call, the popular calls or Search, so their
                // items always carry rated false.
                return ok(page(inCategory(p[4]), p[5], p[6], null));
            case "getNewItemsByCategory":
                return ok(page(byCategoryIndex(p[4], p[7]), p[5], p[6], p[7]));
            case "getBestItemsByCategory":
                return ok(page(sorted(byCategoryIndex(p[4], p[7]), byRating()), p[5], p[6], p[7]));
            case "getPopularItemsDaily":
                return ok(page(sorted(filter(i -> i.ageDays <= 1), byRating()), p[4], p[5], null));
            case "getPopularItemsWeekly":
                return ok(page(sorted(filter(i -> i.ageDays <= 7), byRating()), p[4], p[5], null));
            case "getPopularItemsMonthly":
                return ok(page(sorted(filter(i -> i.ageDays <= 30), byRating()), p[4], p[5], null));
            case "getRandomItemsByCategory":
                return ok(randomItems(byCategoryIndex(p[4], p[6]), Integer.parseInt(p[5]), p[6]));
            case "getRandomItemByCategory":
                return ok(randomItems(byCategoryIndex(p[4], p[5]), 1, p[5]));
            case "Suggest": {
                String query = decode(p[4]).toLowerCase(Locale.ROOT);
                return ok(items.stream().map(i -> i.title).filter(t -> t.toLowerCase(Locale.ROOT).startsWith(query)
                        || t.toLowerCase(Locale.ROOT).contains(" " + query)).distinct().limit(10).collect(Collectors.toList()));
            }
            case "Search": {
                String query = decode(p[4]).toLowerCase(Locale.ROOT);
                return ok(page(filter(i -> i.title.toLowerCase(Locale.ROOT).contains(query)
                        || i.cats.stream().anyMatch(c -> c.contains(query))), p[5], p[6], null));
            }
            case "getItemByID": {
                Item item = item(p[4]);
                return item == null ? new Object[]{1, "No item with id " + p[4], null} : ok(json(item, null));
            }
            case "updateRating": {
                Item item = item(p[4]);
                if (item == null) {
                    return new Object[]{1, "No item with id " + p[4], null};
                }
                Set<String> liked = likes.computeIfAbsent(p[5], k -> Collections.synchronizedSet(new HashSet<>()));
                boolean like = p[6].equals("like");
                synchronized (item) {
                    if (like && liked.add(item.id)) {
                        item.rating++;
                    } else if (!like && liked.remove(item.id)) {
                        item.rating--;
                    }
                }
                return ok(json(item, p[5]));
            }
            case "Downloaded":
                // Downloaded only checks that the id exists; it records nothing and leaves the
                // rating as it is.
                return item(p[4]) == null ? new Object[]{1, "No item with id " + p[4], null} : okWord();
            case "registerDevice":
                tokens.put(p[4], true);
                return okWord();
            case "updateToken":
                tokens.put(p[5], tokens.getOrDefault(p[4], true));
                tokens.remove(p[4]);
                return okWord();
            case "subscribe":
                if (!tokens.containsKey(p[4])) {
                    return new Object[]{1, "Unknown token", null};
                }
                tokens.put(p[4], p[5].equals("1"));
                return okWord();
            default:
                return null;
        }
    }

    /**
     * The older API of the joined root-package classes: /api/v2/getRandomItem/{category name}/{uuid
     * or 0} answers {result: {objects: [{id, photo, rating, hashd}]}}, or {error} when the category
     * has no item.
     */
    private Map<String, Object> olderApi(String[] p) {
        Map<String, Object> reply = new LinkedHashMap<>();
        int index = p.length > 4 && p[3].equals("getRandomItem") ? CATEGORY_INDEX.indexOf(p[4]) : -1;
        List<Item> found = index < 0 ? Collections.emptyList() : byCategoryIndex(String.valueOf(index), p.length > 5 ? p[5] : "0");
        if (found.isEmpty()) {
            reply.put("error", "No items");
            return reply;
        }
        Item item = found.get(random.nextInt(found.size()));
        Map<String, Object> object = new LinkedHashMap<>();
        object.put("id", item.id);
        // photo holds the item id, and image() looks the item up by that id taken from a file
        // name.
        object.put("photo", item.id);
        object.put("rating", item.rating);
        object.put("hashd", item.hashd);
        reply.put("result", Collections.singletonMap("objects", Collections.singletonList(object)));
        return reply;
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, null, data};
    }

    private static Object[] okWord() {
        return new Object[]{0, null, null, "ok"};
    }

    private static String decode(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    private List<Item> filter(Predicate<Item> predicate) {
        return items.stream().filter(predicate).collect(Collectors.toList());
    }

    private List<Item> inCategory(String name) {
        return filter(i -> name.equals("all") || i.cats.contains(name));
    }

    /** Items of a categories_array index, newest first; 0 is what the device liked. */
    private List<Item> byCategoryIndex(String index, String uuid) {
        int category = Integer.parseInt(index);
        List<Item> found;
        if (category == 0) {
            Set<String> liked = likes.getOrDefault(uuid, Collections.emptySet());
            found = filter(i -> liked.contains(i.id));
        } else {
            found = inCategory(CATEGORY_INDEX.get(category));
        }
        return sorted(found, Comparator.comparingInt(i -> i.ageDays));
    }

    private static Comparator<Item> byRating() {
        return Comparator.comparingInt((Item i) -> i.rating).reversed();
    }

    private static List<Item> sorted(List<Item> list, Comparator<Item> order) {
        List<Item> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    private List<Map<String, Object>> page(List<Item> list, String offset, String count, String uuid) {
        int from = Math.min(Integer.parseInt(offset), list.size());
        int to = Math.min(from + Integer.parseInt(count), list.size());
        return list.subList(from, to).stream().map(i -> json(i, uuid)).collect(Collectors.toList());
    }

    private List<Map<String, Object>> randomItems(List<Item> list, int count, String uuid) {
        List<Item> copy = new ArrayList<>(list);
        Collections.shuffle(copy, random);
        return page(copy, "0", String.valueOf(count), uuid);
    }

    private Map<String, Object> json(Item item, String uuid) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", item.id);
        json.put("source", item.id);
        json.put("title", item.title);
        json.put("rating", item.rating);
        json.put("hashd", item.hashd);
        json.put("resolution", item.width + "x" + item.height);
        // The size is a fixed estimate of three bytes per pixel over ten: 1920x1080 gives
        // 6,220,800 / 10 / 1,048,576, which is about 0.6 MB.
        json.put("size", String.format(Locale.ROOT, "%.1f MB", item.width * item.height * 3 / 10.0 / 1024 / 1024));
        json.put("rated", uuid != null && likes.getOrDefault(uuid, Collections.emptySet()).contains(item.id));
        for (String name : CATEGORY_INDEX.subList(2, CATEGORY_INDEX.size())) {
            json.put("cat_" + name, item.cats.contains(name) ? 1 : 0);
        }
        if (item.licenced) {
            json.put("license", "CC BY 4.0");
            json.put("license_link", LICENCE_LINK);
        }
        return json;
    }

    /** /images/{images|imagesFullHD|thumbnails|thumbnailswebp|categories}/{source}.{jpg|webp} */
    private void image(HttpExchange exchange, String path) throws IOException {
        String[] p = path.split("/");
        String name = p[p.length - 1];
        Item item = item(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
        String kind = p.length > 3 ? p[p.length - 2] : "";
        // Full-HD images exist only for items whose hashd is above zero; the others answer 404.
        if (item == null || (kind.equals("imagesFullHD") && item.hashd <= 0)) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = item.width;
        int height = item.height;
        if (kind.startsWith("thumbnails") || kind.equals("categories")) {
            // Thumbnails and category images are always 240 wide with the item's aspect kept, so
            // 1920x1080 gives 240x135; plain images are half size, 960x540.
            width = 240;
            height = 240 * item.height / item.width;
        } else if (kind.equals("images")) {
            width /= 2;
            height /= 2;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(item.colour);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every image is written as a JPEG, also for .webp names and the thumbnailswebp kind.
        ImageIO.write(image, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
