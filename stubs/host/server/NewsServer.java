/*
 * Stands in for the app's news backend, which can't be had. It keeps everything in memory, seeded
 * from stubs/seed.json, and computes each reply from that state and the request (no canned
 * replies). Every call is POST /<name> with a JSON body holding "action"; GET /images/<file>
 * serves the seed's images from stubs/images and the profile photos sent with updateProfile.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // The seed file's shape, which is also the live state.
    static class Db {
        List<State> states = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Section> sections = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Poll> polls = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Follow> follows = new ArrayList<>();
        List<Like> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Vote> votes = new ArrayList<>();
    }
    static class State { String id, state; }
    static class City { String id, state_id, city_name; }
    static class Category { String id, category, create_dt; }
    static class Section { String id, name, url, status, create_dt; }
    static class News { String id, title, content, category_id, section_id, city_id, create_dt, path, image, video_url; }
    static class Ad { String id, title, name, image, url, city_id, create_dt; }
    static class Poll { String id, subject, end_date, created; List<Option> options = new ArrayList<>(); }
    static class Option { String id, name; }
    static class User { String id, mobile_no, username, sirname, email, path; }
    static class Follow { String user_id, following_id; }
    static class Like { String user_id, news_id, create_dt; }
    static class Comment { String id, user_id, news_id, comment, create_dt; }
    static class Vote { String user_id, poll_id, option_id; }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final int requestedPort;
    private final Path imageDir;
    private final Db db;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;

    public NewsServer(int port, Path seedFile) {
        requestedPort = port;
        imageDir = seedFile.toAbsolutePath().getParent().resolve("images");
        try {
            db = gson.fromJson(Files.readString(seedFile), Db.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS text sent to this number, or null if none. */
    public synchronized String lastSmsTo(String mobileNo) {
        return outbox.get(mobileNo);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        NewsServer server = new NewsServer(port, seed);
        server.start();
        System.out.println("News server listening on http://127.0.0.1:" + server.port() + "/ (seed " + seed + ")");
    }

    // The port of the app's backend_url string resource, or 8765 when that can't be read.
    private static int configuredPort() throws IOException {
        Path strings = Paths.get("src/main/res/values/strings.xml");
        if (Files.exists(strings)) {
            Matcher m = Pattern.compile("name=\"backend_url\">\\s*https?://[^:/<]+:(\\d+)").matcher(Files.readString(strings));
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        return 8765;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
            } else if (ex.getRequestMethod().equals("POST")) {
                JsonObject body;
                try {
                    body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    body = new JsonObject();
                }
                Map<String, Object> reply;
                synchronized (this) {
                    reply = dispatch(arg(body, "action"), body);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        Path file = imageDir.resolve(name).normalize();
        if (bytes == null && file.startsWith(imageDir) && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> dispatch(String action, JsonObject b) {
        switch (action) {
            case "getRecentNews":
                return newsList("recentnews", n -> true);
            case "getlocalNews":
                return newsList("localnews", n -> n.city_id != null);
            case "citynews":
                return newsList("localnews", n -> arg(b, "city_id").equals(n.city_id));
            case "getCategoryNews":
                return newsList("categoryNews", n -> arg(b, "id").equals(n.category_id));
            case "getSectionNews":
                return newsList("section_data", n -> arg(b, "section_id").equals(n.section_id));
            case "getAdvertisement":
                return advertisement();
            case "getCategories":
                return categories();
            case "getState":
                return states();
            case "getCity":
                return cities(arg(b, "state_id"));
            case "signup":
                return signup(arg(b, "mobile_no"));
            case "verify_otp":
                return verifyOtp(arg(b, "mobile_no"), arg(b, "otp"));
            case "userRegister":
                return userRegister(b);
            case "getUser":
                return getUser(arg(b, "user_id"));
            case "updateProfile":
                return updateProfile(b);
            case "userList":
                return userList(arg(b, "user_id"));
            case "userFollow":
            case "userUnfollow":
                return follow(arg(b, "user_id"), arg(b, "following_id"), action.equals("userFollow"));
            case "friendsPost":
                return friendsPost(arg(b, "user_id"));
            case "getComments":
                return comments(arg(b, "news_id"));
            case "postComments":
                return postComment(arg(b, "user_id"), arg(b, "news_id"), arg(b, "comment"));
            case "likeNews":
                return likeNews(arg(b, "user_id"), arg(b, "news_id"));
            case "getPolls":
                return polls();
            case "Vote":
                return vote(arg(b, "user_id"), arg(b, "poll_id"), arg(b, "poll_option_id"));
            default:
                return fail("unknown action");
        }
    }

    // ---- news, ads, categories, places

    private Map<String, Object> newsList(String listName, Predicate<News> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : newestFirst(db.news)) {
            if (filter.test(n)) {
                list.add(newsJson(n));
            }
        }
        return list.isEmpty() ? fail("no news found") : success(listName, list);
    }

    private static List<News> newestFirst(List<News> news) {
        List<News> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparing((News n) -> n.create_dt).thenComparing(n -> Integer.parseInt(n.id)).reversed());
        return sorted;
    }

    private Map<String, Object> newsJson(News n) {
        Category category = find(db.categories, c -> c.id.equals(n.category_id));
        Section section = find(db.sections, s -> s.id.equals(n.section_id));
        City city = find(db.cities, c -> c.id.equals(n.city_id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("title", n.title);
        m.put("content", n.content);
        m.put("path", imageUrl(n.path));
        m.put("image", imageUrl(n.image != null ? n.image : n.path));
        m.put("video_url", n.video_url != null ? n.video_url : "");
        m.put("category", category != null ? category.category : "");
        m.put("subcategory", "");
        m.put("name", section != null ? section.name : "");
        m.put("city_name", city != null ? city.city_name : "");
        m.put("create_dt", n.create_dt);
        m.put("row_type", "news");
        return m;
    }

    private Map<String, Object> advertisement() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ad a : db.ads) {
            City city = find(db.cities, c -> c.id.equals(a.city_id));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("title", a.title);
            m.put("name", a.name);
            m.put("path", imageUrl(a.image));
            m.put("url", a.url);
            m.put("create_dt", a.create_dt);
            m.put("row_type", "add");
            m.put("city_name", city != null ? city.city_name : "");
            list.add(m);
        }
        return success("advertisement", list);
    }

    private Map<String, Object> categories() {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Category c : db.categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("category", c.category);
            m.put("created_at", c.create_dt);
            m.put("modify_at", c.create_dt);
            categories.add(m);
        }
        List<Map<String, Object>> sections = new ArrayList<>();
        for (Section s : db.sections) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("name", s.name);
            m.put("url", s.url);
            m.put("status", s.status);
            m.put("create_dt", s.create_dt);
            sections.add(m);
        }
        Map<String, Object> reply = success("categories", categories);
        reply.put("sections", sections);
        return reply;
    }

    private Map<String, Object> states() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State s : db.states) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("state", s.state);
            list.add(m);
        }
        return success("states", list);
    }

    private Map<String, Object> cities(String stateId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (City c : db.cities) {
            if (c.state_id.equals(stateId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("city_name", c.city_name);
                list.add(m);
            }
        }
        return list.isEmpty() ? fail("no cities found") : success("cities", list);
    }

    // ---- sign-up by one-time code

    private Map<String, Object> signup(String mobile) {
        if (!mobile.matches("\\d{10}")) {
            return fail("invalid mobile no");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        // The app takes the first run of four or more digits of the message as the code.
        String sms = "Your Soltelor verification code is " + code;
        outbox.put(mobile, sms);
        System.out.println("SMS to " + mobile + ": " + sms);
        User user = userByMobile(mobile);
        return registered(user) ? fail("mobile no already exist") : success("msg", "otp sent");
    }

    private Map<String, Object> verifyOtp(String mobile, String otp) {
        if (otp.isEmpty() || !otp.equals(codes.get(mobile))) {
            return fail("wrong otp");
        }
        codes.remove(mobile);
        User user = userByMobile(mobile);
        if (user == null) {
            user = new User();
            user.id = nextId(db.users, u -> u.id);
            user.mobile_no = mobile;
            user.username = "";
            db.users.add(user);
        }
        Map<String, Object> reply = registered(user) ? success("msg", "verified") : fail("New User");
        reply.put("user_id", user.id);
        if (registered(user)) {
            reply.put("username", user.username);
            reply.put("mobile_no", user.mobile_no);
        }
        return reply;
    }

    private Map<String, Object> userRegister(JsonObject b) {
        User user = user(arg(b, "user_id"));
        if (user == null || !user.mobile_no.equals(arg(b, "mobile_no"))) {
            return fail("unknown user");
        }
        if (arg(b, "username").isEmpty()) {
            return fail("username required");
        }
        user.username = arg(b, "username");
        user.sirname = arg(b, "sirname");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", user.id);
        m.put("user_id", user.id);
        m.put("username", user.username);
        m.put("sirname", user.sirname);
        m.put("mobile_no", user.mobile_no);
        return success("userdetail", List.of(m));
    }

    // ---- users and follows

    private Map<String, Object> getUser(String userId) {
        User user = user(userId);
        if (user == null) {
            // The profile screen reads both counts before it looks at the status.
            Map<String, Object> reply = fail("unknown user");
            reply.put("count_follower", "false");
            reply.put("count_following", "false");
            return reply;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("path", imageUrl(user.path));
        info.put("username", user.username);
        info.put("mobile_no", user.mobile_no);

        List<Like> likes = new ArrayList<>(db.likes);
        likes.sort(Comparator.comparing((Like l) -> l.create_dt).reversed());
        List<Map<String, Object>> liked = new ArrayList<>();
        for (Like l : likes) {
            News n = news(l.news_id);
            if (l.user_id.equals(userId) && n != null) {
                Map<String, Object> m = newsJson(n);
                m.put("status", "liked");
                liked.add(m);
            }
        }
        List<List<Map<String, Object>>> followers = new ArrayList<>();
        List<List<Map<String, Object>>> following = new ArrayList<>();
        for (Follow f : db.follows) {
            if (f.following_id.equals(userId) && user(f.user_id) != null) {
                followers.add(List.of(shortUser(user(f.user_id))));
            }
            if (f.user_id.equals(userId) && user(f.following_id) != null) {
                following.add(List.of(shortUser(user(f.following_id))));
            }
        }
        Map<String, Object> reply = success("userinfo", List.of(info));
        reply.put("likedNews", liked);
        reply.put("count_follower", followers.isEmpty() ? "false" : String.valueOf(followers.size()));
        reply.put("count_following", following.isEmpty() ? "false" : String.valueOf(following.size()));
        reply.put("follower", followers);
        reply.put("following", following);
        return reply;
    }

    private static Map<String, Object> shortUser(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("mobile_no", u.mobile_no);
        m.put("username", u.username);
        return m;
    }

    private Map<String, Object> updateProfile(JsonObject b) {
        User user = user(arg(b, "user_id"));
        if (user == null) {
            return fail("unknown user");
        }
        byte[] image = null;
        if (!arg(b, "image").isEmpty()) {
            try {
                image = Base64.getMimeDecoder().decode(arg(b, "image"));
            } catch (IllegalArgumentException e) {
                return fail("bad image");
            }
        }
        if (!arg(b, "username").isEmpty()) {
            user.username = arg(b, "username");
        }
        user.sirname = arg(b, "sirname");
        user.email = arg(b, "email");
        if (image != null && image.length > 0) {
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            String name = "user" + user.id + "-" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
            uploads.put(name, image);
            user.path = name;
        }
        return success("msg", "profile updated");
    }

    private Map<String, Object> userList(String userId) {
        if (user(userId) == null) {
            return fail("unknown user");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : db.users) {
            if (!u.id.equals(userId) && registered(u)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.id);
                m.put("username", u.username);
                m.put("mobile_no", u.mobile_no);
                m.put("invite", "false");
                m.put("status", follows(userId, u.id) ? "following" : "follow");
                list.add(m);
            }
        }
        return success("users", list);
    }

    private Map<String, Object> follow(String userId, String otherId, boolean follow) {
        if (user(userId) == null || user(otherId) == null || userId.equals(otherId)) {
            return fail("unknown user");
        }
        if (follow && !follows(userId, otherId)) {
            Follow f = new Follow();
            f.user_id = userId;
            f.following_id = otherId;
            db.follows.add(f);
        } else if (!follow) {
            db.follows.removeIf(f -> f.user_id.equals(userId) && f.following_id.equals(otherId));
        }
        return success("msg", follow ? "following" : "unfollowed");
    }

    private boolean follows(String userId, String otherId) {
        return find(db.follows, f -> f.user_id.equals(userId) && f.following_id.equals(otherId)) != null;
    }

    // News liked or commented on by users this user follows; create_dt is when the friend did it.
    private Map<String, Object> friendsPost(String userId) {
        if (user(userId) == null) {
            return fail("unknown user");
        }
        List<String[]> acts = new ArrayList<>();
        for (Like l : db.likes) {
            acts.add(new String[]{l.user_id, l.news_id, "liked", l.create_dt});
        }
        for (Comment c : db.comments) {
            acts.add(new String[]{c.user_id, c.news_id, "commented on", c.create_dt});
        }
        acts.sort(Comparator.comparing((String[] a) -> a[3]).reversed());
        Map<String, Map<String, Object>> posts = new LinkedHashMap<>();
        for (String[] a : acts) {
            User friend = user(a[0]);
            News n = news(a[1]);
            if (friend != null && n != null && follows(userId, friend.id)) {
                Map<String, Object> m = newsJson(n);
                m.put("username", friend.username);
                m.put("status", a[2]);
                m.put("create_dt", a[3]);
                posts.putIfAbsent(a[0] + "/" + a[1] + "/" + a[2], m);
            }
        }
        return posts.isEmpty() ? fail("no posts found") : success("friendsPost", new ArrayList<>(posts.values()));
    }

    // ---- comments and likes

    private Map<String, Object> comments(String newsId) {
        if (news(newsId) == null) {
            return fail("unknown news");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : db.comments) {
            User u = user(c.user_id);
            if (c.news_id.equals(newsId) && u != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("username", u.username);
                m.put("comment", c.comment);
                m.put("create_dt", c.create_dt);
                list.add(m);
            }
        }
        return success("comments", list);
    }

    private Map<String, Object> postComment(String userId, String newsId, String text) {
        if (user(userId) == null || news(newsId) == null) {
            return fail("unknown user or news");
        }
        if (text.isEmpty()) {
            return fail("empty comment");
        }
        Comment c = new Comment();
        c.id = nextId(db.comments, x -> x.id);
        c.user_id = userId;
        c.news_id = newsId;
        c.comment = text;
        c.create_dt = now();
        db.comments.add(c);
        return success("msg", "comment posted");
    }

    private Map<String, Object> likeNews(String userId, String newsId) {
        if (user(userId) == null || news(newsId) == null) {
            return fail("unknown user or news");
        }
        if (find(db.likes, l -> l.user_id.equals(userId) && l.news_id.equals(newsId)) == null) {
            Like l = new Like();
            l.user_id = userId;
            l.news_id = newsId;
            l.create_dt = now();
            db.likes.add(l);
        }
        return success("msg", "liked");
    }

    // ---- polls

    private Map<String, Object> polls() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Poll p : db.polls) {
            Map<String, Object> poll = new LinkedHashMap<>();
            poll.put("id", p.id);
            poll.put("subject", p.subject);
            poll.put("end_date", p.end_date);
            poll.put("status", closed(p) ? "0" : "1");
            poll.put("created", p.created);
            List<Map<String, Object>> options = new ArrayList<>();
            Map<String, Object> counts = new LinkedHashMap<>();
            int total = 0;
            for (Option o : p.options) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o.id);
                m.put("poll_id", p.id);
                m.put("name", o.name);
                m.put("created", p.created);
                m.put("modified", p.created);
                m.put("status", "1");
                options.add(m);
                int count = 0;
                for (Vote v : db.votes) {
                    if (v.poll_id.equals(p.id) && v.option_id.equals(o.id)) {
                        count++;
                    }
                }
                counts.put(o.name, String.valueOf(count));
                total += count;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total_votes", String.valueOf(total));
            result.put("options", counts);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("poll", poll);
            entry.put("options", options);
            entry.put("result", result);
            list.add(entry);
        }
        return list.isEmpty() ? fail("no polls found") : success("polls", list);
    }

    // A poll closes once its end day is over, as the poll screens count it.
    private static boolean closed(Poll p) {
        return LocalDate.parse(p.end_date.substring(0, 10)).isBefore(LocalDate.now());
    }

    private Map<String, Object> vote(String userId, String pollId, String optionId) {
        Poll poll = find(db.polls, p -> p.id.equals(pollId));
        if (user(userId) == null) {
            return fail("unknown user");
        }
        if (poll == null) {
            return fail("unknown poll");
        }
        if (find(poll.options, o -> o.id.equals(optionId)) == null) {
            return fail("unknown option");
        }
        if (find(db.votes, v -> v.user_id.equals(userId) && v.poll_id.equals(pollId)) != null) {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", "Your vote already had submitted.");
            return reply;
        }
        if (closed(poll)) {
            return fail("poll closed");
        }
        Vote v = new Vote();
        v.user_id = userId;
        v.poll_id = pollId;
        v.option_id = optionId;
        db.votes.add(v);
        return success("msg", "vote stored");
    }

    // ---- helpers

    private User user(String id) {
        return find(db.users, u -> u.id.equals(id));
    }

    private User userByMobile(String mobile) {
        return find(db.users, u -> u.mobile_no.equals(mobile));
    }

    private static boolean registered(User u) {
        return u != null && u.username != null && !u.username.isEmpty();
    }

    private News news(String id) {
        return find(db.news, n -> n.id.equals(id));
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static <T> String nextId(List<T> list, Function<T, String> id) {
        int max = 0;
        for (T t : list) {
            max = Math.max(max, Integer.parseInt(id.apply(t)));
        }
        return String.valueOf(max + 1);
    }

    private String imageUrl(String file) {
        return file == null ? null : "http://127.0.0.1:" + port() + "/images/" + file;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    // A request value as a trimmed string, "" when absent.
    private static String arg(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static Map<String, Object> success(String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "success");
        reply.put(key, value);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "fail");
        reply.put("msg", msg);
        return reply;
    }
}
