// Stand-in for the wallpaper content services the app calls (service.picasso.adesk.com and service.avatar.adesk.com
// on http :80, service.videowp.adesk.com on https :443), for tests and the start example. Every answer is generated
// from the request and the small templates in <stubs.data>/content.txt; nothing is canned per request.
// Lists have a fixed total; skip/limit select positions [skip, min(skip+limit, total)), order=new reverses the list.
// Picasso/avatar bodies must contain no '%' or '+' (the app URL-decodes them before parsing).
package stubs.server;

import static stubs.server.StubServers.obj;

import com.sun.net.httpserver.HttpExchange;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.function.IntFunction;
import java.util.regex.*;
import java.util.stream.IntStream;

public final class ContentServer {
    static final String PIC = "http://service.picasso.adesk.com", AVA = "http://service.avatar.adesk.com",
            VID = "https://service.videowp.adesk.com";
    private static final Pattern IMG_CAT = Pattern.compile("/v1/vertical/category/([^/]+)/vertical");
    private static final Pattern VID_CAT = Pattern.compile("/v1/aibizhi/category/([^/]+)");
    private static final Properties P = load();
    static final int IMG_TOTAL = num("image.total"), IMG_D = num("image.distinct"),
            AV_TOTAL = num("avatar.total"), AV_D = num("avatar.distinct"), AV_CAT_TOTAL = num("avatar.category.total"),
            REC_TOTAL = num("recommend.total"), REC_ITEMS = num("recommend.items"),
            VID_TOTAL = num("video.total"), VID_D = num("video.distinct");
    private static final String[] IMG_TAGS = list("image.tags"), AV_TAGS = list("avatar.tags"),
            USERS = list("avatar.users"), TITLES = list("avatar.titles"), VID_NAMES = list("video.names"),
            VID_TAGS = list("video.tags");
    private static final String[][] IMG_CATS = cats("image.categories"), AV_CATS = cats("avatar.categories"),
            VID_CATS = cats("video.categories");

    /** When true every content request is answered 503, as when the services are down; tests set it. */
    public static volatile boolean down;

    private ContentServer() {}

    private static Properties load() {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(StubServers.data().resolve("content.txt"), StandardCharsets.UTF_8)) {
            p.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    private static int num(String key) { return Integer.parseInt(P.getProperty(key).trim()); }
    private static String[] list(String key) { return P.getProperty(key).trim().split("\\|"); }

    private static String[][] cats(String key) {
        return Arrays.stream(list(key)).map(s -> s.split("/")).toArray(String[][]::new);
    }

    private static int indexOf(String[][] cats, String id) {
        for (int i = 0; i < cats.length; i++) if (cats[i][0].equals(id)) return i;
        return -1;
    }

    /** Number of indices i in [0, total) with i mod n == c. */
    private static int count(int total, int n, int c) { return Math.max(0, (total - c + n - 1) / n); }

    private static List<Object> page(Map<String, String> q, int total, IntFunction<Object> item) {
        int skip = Math.max(0, StubServers.intParam(q, "skip", 0)), limit = Math.max(0, StubServers.intParam(q, "limit", 30));
        boolean reverse = "new".equals(q.get("order"));
        List<Object> out = new ArrayList<>();
        for (long p = skip; p < total && p < (long) skip + limit; p++) out.add(item.apply(reverse ? total - 1 - (int) p : (int) p));
        return out;
    }

    private static String id(String prefix, int i) { return prefix + String.format("%022x", i); }

    // ---- http :80, picasso (/v1/vertical...) and avatar (/v1/avatar...) ----

    static void picasso(HttpExchange ex) throws IOException {
        if (down) { StubServers.json(ex, 503, obj("msg", "unavailable")); return; }
        if (StubServers.serveStatic(ex)) return;
        String p = ex.getRequestURI().getPath();
        Map<String, String> q = StubServers.query(ex);
        Matcher m = IMG_CAT.matcher(p);
        Object res;
        if (p.equals("/v1/vertical/vertical")) {
            res = obj("vertical", page(q, IMG_TOTAL, ContentServer::image));
        } else if (m.matches()) {
            int c = indexOf(IMG_CATS, m.group(1)), n = IMG_CATS.length;
            if (c < 0) { StubServers.notFound(ex); return; }
            res = obj("vertical", page(q, count(IMG_TOTAL, n, c), j -> image(j * n + c)));
        } else if (p.equals("/v1/vertical/category")) {
            res = obj("category", page(q, IMG_CATS.length, ContentServer::imageCategory));
        } else if (p.equals("/v1/avatar/recommend")) {
            res = obj("recommend", page(q, REC_TOTAL, ContentServer::recommend), "category", avatarCategories());
        } else if (p.equals("/v1/avatar/avatar")) {
            String cid = q.getOrDefault("cid", "");
            int c = indexOf(AV_CATS, cid), stride = AV_TOTAL / AV_CATS.length;
            res = obj("avatar", cid.isEmpty() ? page(q, AV_TOTAL, ContentServer::avatar)
                    : c < 0 ? List.of() : page(q, AV_CAT_TOTAL, j -> avatar((c * stride + j) % AV_TOTAL)));
        } else if (p.equals("/v1/avatar/category")) {
            res = obj("category", avatarCategories());
        } else {
            StubServers.notFound(ex);
            return;
        }
        StubServers.json(ex, 200, obj("msg", "success", "res", res));
    }

    private static Object image(int i) {
        String url = PIC + "/img/" + i % IMG_D + ".png";
        int n = IMG_TAGS.length;
        return obj("id", id("5f", i), "img", url, "thumb", url, "tag", List.of(IMG_TAGS[i % n], IMG_TAGS[(i + 3) % n]));
    }

    private static Object imageCategory(int c) {
        String[] cat = IMG_CATS[c];
        String cover = PIC + "/img/" + c + ".png";
        Map<String, Object> m = obj("count", String.valueOf(count(IMG_TOTAL, IMG_CATS.length, c)), "ename", cat[2],
                "rname", cat[1], "cover_temp", cover, "name", cat[1], "cover", cover, "rank", String.valueOf(c + 1),
                "icover", cover, "atime", String.valueOf(1500000000L + 86400L * c), "type", "1", "id", cat[0],
                "picasso_cover", cover);
        if (c == IMG_CATS.length - 1) m.remove("atime"); // the app treats atime as optional
        return m;
    }

    private static Object recommend(int r) {
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < REC_ITEMS; k++) items.add(avatar((r * REC_ITEMS + k) % AV_TOTAL));
        return obj("title", TITLES[r % TITLES.length], "_id", id("5d", r), "items", items);
    }

    private static List<Object> avatarCategories() {
        List<Object> out = new ArrayList<>();
        for (int c = 0; c < AV_CATS.length; c++) out.add(obj("_id", AV_CATS[c][0], "name", AV_CATS[c][1], "img", AVA + "/img/" + c + ".png"));
        return out;
    }

    private static Object avatar(int i) {
        int u = i % USERS.length, n = AV_TAGS.length;
        Object user = obj("name", USERS[u], "viptime", "0", "auth", "", "follower", String.valueOf(100 + 37 * u),
                "avatar", AVA + "/img/" + u + ".png", "isvip", false, "id", id("5b", u));
        return obj("thumb", AVA + "/img/" + i % AV_D + ".png", "tag", List.of(AV_TAGS[i % n], AV_TAGS[(i + 4) % n]),
                "id", id("5a", i), "user", user);
    }

    // ---- https :443, videowp ----

    static void videowp(HttpExchange ex) throws IOException {
        if (down) { StubServers.json(ex, 503, obj("msg", "unavailable")); return; }
        if (StubServers.serveStatic(ex)) return;
        String p = ex.getRequestURI().getPath();
        Map<String, String> q = StubServers.query(ex);
        Matcher m = VID_CAT.matcher(p);
        List<Object> videos;
        if (p.equals("/v1/aibizhi/videowp") || p.equals("/v1/videowp/videowp")) {
            videos = page(q, VID_TOTAL, ContentServer::video);
        } else if (p.equals("/v1/aibizhi/category")) {
            List<Object> cats = new ArrayList<>();
            for (int c = 0; c < VID_CATS.length; c++) cats.add(obj("id", VID_CATS[c][0], "name", VID_CATS[c][1], "cover", VID + "/img/" + c + ".png"));
            StubServers.json(ex, 200, obj("msg", "ok", "res", obj("category", cats)));
            return;
        } else if (m.matches()) {
            int c = indexOf(VID_CATS, m.group(1)), n = VID_CATS.length;
            videos = c < 0 ? List.of() : page(q, count(VID_TOTAL, n, c), j -> video(j * n + c));
        } else if (p.equals("/v1/search")) {
            String key = q.getOrDefault("key", "");
            int[] hits = IntStream.range(0, VID_TOTAL).filter(i -> videoName(i).contains(key) || videoTag(i).contains(key)).toArray();
            videos = page(q, hits.length, j -> video(hits[j]));
        } else {
            StubServers.notFound(ex);
            return;
        }
        StubServers.json(ex, 200, obj("msg", "ok", "res", obj("videowp", videos)));
    }

    private static String videoName(int i) { return VID_NAMES[i % VID_NAMES.length]; }
    private static String videoTag(int i) { return VID_TAGS[i % VID_TAGS.length]; }

    private static Object video(int i) {
        String url = VID + "/video/" + i % VID_D + ".mp4";
        return obj("tag", videoTag(i), "video", url, "duration", "15", "favnum", String.valueOf(i * 7919 % 5000),
                "category", VID_CATS[i % VID_CATS.length][0], "img", VID + "/img/" + i % VID_D + ".png",
                "user", obj("name", USERS[i % USERS.length]), "id", id("5e", i), "view_video", url, "name", videoName(i));
    }
}
