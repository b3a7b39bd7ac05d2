// Stand-in for the app's backend (the real one can't be had here): see the class comment below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the real one can't be had here): a small HTTP server on 127.0.0.1 that keeps its
 * own state (accounts, coins, walks, blog, shop, purchases, invitations, ads, workouts) and serves the REST API the
 * app's Retrofit services call, under /v3/, plus placeholder images for any other path (the image hosts).
 * The catalogue it starts with (blog posts, offers, shop, workouts, insurance plans, settings, version) is read from
 * catalogue.json beside this class on the class path (stubs/src/main/resources/backend/).
 * Login codes are not sent by SMS: the last code per mobile number is read from GET /_sms/{mobile}.
 * For a run's checks: GET /_expire/{token} ages a token past its lifetime; GET /_calls/{METHOD}/{path} tells how
 * many such calls arrived and the last one's headers.
 */
public class BackendServer {

    static final double COINS_PER_STEP = 0.001;
    static final long DAILY_STEP_CAP = 20000;
    static final long TOKEN_LIFETIME_MS = 24 * 3600 * 1000L;
    /** The coins of the lucky wheel's slots, by coin id 1..12 (the slots the app's wheel shows). */
    /** In-house ads an account is shown a day; after that the app falls back to Tapsell. */
    static final int IN_HOUSE_ADS_PER_DAY = 5;
    static final double[] WHEEL_COINS = {0, 0.1, 0.07, 0, 0.03, 0.12, 0.09, 0.05, 0, 0.2, 0.02, 0.15};
    static final double CALORIES_PER_STEP = 0.04;

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final KeyPair rsa;
    final HttpServer http;
    final Map<String, Account> byToken = new ConcurrentHashMap<>();
    final Map<String, Account> byLogin = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The latest release the app is told of (GET version); PUT /_version publishes one (a JSON object). */
    JsonObject version;
    final Map<String, Long> issued = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<Integer, Integer> perUserLimit = new HashMap<>();
    final Map<String, Map<String, String>> lastHeaders = new ConcurrentHashMap<>();
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    final Map<Integer, JsonObject> blogs = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    final Map<Integer, Integer> likes = new HashMap<>();
    final Map<Integer, JsonObject> offers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> workouts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> workoutCategories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> offerCategories = new HashMap<>();
    JsonArray workoutMoves, shopLayout;
    JsonObject insurance, settings;
    /** The insurance plans' step counts and prices in coins, by option id - 1 (the last one: steps of the user's choice). */
    long[] insuranceSteps;
    int[] insuranceCoins;
    final List<Route> routes = new ArrayList<>();
    int nextId = 1000;
    /** While set (GET /_down/on, /_down/off), the API answers 503 with no body, as a gateway does while the backend behind it is down. */
    volatile boolean down;

    static class Account {
        String token, login, kI;
        String username, email, mobile, firstName, lastName, countryId = "1", height, weight, birthdate, gender;
        String nationalCode = "0", avatar, fcmToken, invitedBy;
        long registerTime = System.currentTimeMillis() / 1000;
        double coins;
        int adViews;
        double adRewards;
        final Map<String, Integer> inHouseAds = new HashMap<>();
        final Map<String, Long> walkSteps = new HashMap<>();
        final Map<String, Map<Integer, Long>> walkHours = new HashMap<>();
        final Map<String, Double> walkSpeed = new HashMap<>(), dayCoins = new HashMap<>();
        final Map<Integer, Integer> bought = new HashMap<>();
        final java.util.Set<String> claimedTapsellIds = new java.util.HashSet<>();
        long sentSteps;
        String lastTransferDay;
        final Map<String, String> device = new HashMap<>();
        final List<JsonObject> purchases = new ArrayList<>();
        final java.util.Set<Integer> liked = new java.util.HashSet<>();
        final java.util.Set<String> adIds = new java.util.HashSet<>();
        JsonObject address;
    }

    interface Handler extends BiFunction<Request, Matcher, Object> {
    }

    static class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    static class Request {
        String method, path;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        String body = "";
        byte[] upload;
        Account account;

        String p(String key) {
            String v = form.get(key);
            return v != null ? v : query.get(key);
        }

        JsonObject json() {
            return JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject();
        }
    }

    /** A refusal: the HTTP status and the envelope's code and message. */
    static class Refusal extends RuntimeException {
        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public BackendServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        seed();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base the app's setting points at. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/v3/";
    }

    /** The image host the app's setting points at. */
    public String filesUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stand-in: " + server.apiUrl());
    }

    // ---- data the server starts with: its catalogue (stubs/src/main/resources/backend/catalogue.json) ----

    void seed() throws IOException {
        JsonObject data;
        try (java.io.Reader in = new java.io.InputStreamReader(BackendServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("blog")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            blogs.put(id, e.getAsJsonObject());
            comments.put(id, new ArrayList<>());
            likes.put(id, 0);
        }
        for (JsonElement e : data.getAsJsonArray("offerCategories")) offerCategories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("offers")) offers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        data.getAsJsonObject("perUserLimit").entrySet().forEach(e -> perUserLimit.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt()));
        shopLayout = data.getAsJsonArray("shop");
        for (JsonElement e : data.getAsJsonArray("workoutCategories")) workoutCategories.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("workouts")) workouts.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        workoutMoves = data.getAsJsonArray("workoutMoves");
        insurance = data.getAsJsonObject("insurance");
        JsonArray plans = insurance.getAsJsonArray("options");
        insuranceSteps = new long[plans.size()];
        insuranceCoins = new int[plans.size()];
        for (int i = 0; i < plans.size(); i++) {
            insuranceSteps[i] = plans.get(i).getAsJsonObject().get("step").getAsLong();
            insuranceCoins[i] = plans.get(i).getAsJsonObject().get("coin").getAsInt();
        }
        settings = data.getAsJsonObject("settings");
        version = data.getAsJsonObject("version");
    }

    // ---- the API ----

    void routes() {
        // sign-in: a code is "sent" (kept for /_sms), then exchanged for a session
        Handler sendCode = (r, m) -> {
            String mobile = need(r, "mobile");
            smsCodes.put(mobile, String.valueOf(10000 + random.nextInt(90000)));
            return null;
        };
        Handler loginWithCode = (r, m) -> {
            String mobile = need(r, "mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(String.valueOf(Long.parseLong(need(r, "code")))))
                throw new Refusal(403, 403, "{\"code\":[\"The code is not valid.\"]}");
            smsCodes.remove(mobile);
            if (r.path.contains("manual_logout") && !byLogin.containsKey("mobile:" + mobile))
                throw new Refusal(422, 105, "No account has this mobile number.");
            Account a = signIn("mobile:" + mobile);
            a.mobile = mobile;
            a.countryId = r.p("country_id") != null ? r.p("country_id") : a.countryId;
            return loginModel(a);
        };
        route("POST", "auth/mobile", false, (r, m) -> {
            String mobile = need(r, "mobile");
            for (Account a : byLogin.values())
                if (mobile.equals(a.mobile) && a.login.startsWith("google:"))
                    throw new Refusal(422, 102, "This number belongs to an account that signs in with Google.");
            Account a = byLogin.get("mobile:" + mobile);
            if (a != null && a.token != null && byToken.containsKey(a.token))
                throw new Refusal(422, 51, "This number is signed in on another device.");
            return sendCode.apply(r, m);
        });
        route("PUT", "auth/mobile", false, sendCode);
        route("POST", "auth/manual_logout/mobile", false, sendCode);
        route("PUT", "auth/manual_logout/mobile", false, sendCode);
        route("GET", "auth/mobile", false, loginWithCode);
        route("GET", "auth/manual_logout/mobile", false, loginWithCode);
        route("POST", "auth/google", false, (r, m) -> {
            String email = GoogleTokens.verify(need(r, "id_token"));
            if (email == null) throw new Refusal(422, 422, "Google sign-in was not accepted.");
            Account a = signIn("google:" + email);
            a.email = email;
            return loginModel(a);
        });
        route("PUT", "auth/refresh", true, (r, m) -> {
            byToken.remove(r.account.token);
            issued.remove(r.account.token);
            r.account.token = newToken();
            byToken.put(r.account.token, r.account);
            JsonObject t = new JsonObject();
            t.addProperty("api_token", r.account.token);
            return t;
        });
        route("PUT", "auth/logout", true, (r, m) -> {
            byToken.remove(r.account.token);
            issued.remove(r.account.token);
            return null;
        });
        route("GET", "settings", false, (r, m) -> settings);
        route("GET", "version", false, (r, m) -> version);
        // the user
        route("GET", "user/info/coins", true, (r, m) -> {
            JsonObject c = new JsonObject();
            c.addProperty("coins", r.account.coins);
            return c;
        });
        route("PUT", "user/profile", true, (r, m) -> {
            JsonObject p = r.json();
            Account a = r.account;
            a.firstName = str(p, "first_name", a.firstName);
            a.lastName = str(p, "last_name", a.lastName);
            a.birthdate = str(p, "birthdate", a.birthdate);
            a.countryId = str(p, "country_id", a.countryId);
            a.weight = str(p, "weight", a.weight);
            a.height = str(p, "height", a.height);
            a.gender = str(p, "gender", a.gender);
            return null;
        });
        route("POST", "walk", true, (r, m) -> walk(r.account, r.json()));
        route("GET", "history/all-history", true, (r, m) -> history(r.account));
        route("GET", "user/invite", true, (r, m) -> {
            int invited = 0;
            for (Account a : byLogin.values()) if (r.account.username != null && r.account.username.equals(a.invitedBy)) invited++;
            JsonObject s = new JsonObject();
            s.addProperty("steps_count", total(r.account));
            s.addProperty("invited_count", invited);
            s.addProperty("pending_count", 0);
            s.addProperty("reward_coins", String.valueOf(invited * 10));
            return s;
        });
        route("POST", "user/invite", true, (r, m) -> {
            String name = need(r, "username");
            Account inviter = null;
            for (Account a : byLogin.values()) if (name.equals(a.username)) inviter = a;
            if (inviter == null || inviter == r.account) throw new Refusal(422, 422, "{\"username\":[\"No such user.\"]}");
            if (r.account.invitedBy != null) throw new Refusal(422, 154, "You were already invited.");
            r.account.invitedBy = name;
            inviter.coins += 10;
            r.account.coins += 5;
            JsonObject c = new JsonObject();
            c.addProperty("coins", "5");
            return c;
        });
        route("GET", "user/address", true, (r, m) -> r.account.address);
        route("PUT", "user/address", true, (r, m) -> {
            JsonObject a = r.json();
            String postal = str(a, "postal_code", "");
            if (!postal.matches("\\d{10}")) throw new Refusal(422, 422, "{\"postal_code\":[\"The postal code must be 10 digits.\"]}");
            r.account.address = a;
            return null;
        });
        route("GET", "user/avatar", true, (r, m) -> avatar(r.account));
        route("POST", "user/avatar", true, (r, m) -> {
            if (r.upload == null || r.upload.length == 0) throw new Refusal(422, 422, "{\"avatar\":[\"The avatar is required.\"]}");
            r.account.avatar = "avatars/" + r.account.login.hashCode() + "-" + (nextId++) + ".png";
            files.put(r.account.avatar, r.upload);
            return avatar(r.account);
        });
        route("PUT", "user/fcm_token", true, (r, m) -> {
            r.account.fcmToken = need(r, "fcm_token");
            return null;
        });
        route("PUT", "device", true, (r, m) -> {
            r.account.device.putAll(r.form);
            return null;
        });
        // a new mobile number or e-mail: a code is "sent" to it (kept for /_sms), then confirmed with it
        for (String field : new String[]{"mobile", "email"}) {
            Handler code = (r, m) -> {
                smsCodes.put(need(r, field), String.valueOf(10000 + random.nextInt(90000)));
                return null;
            };
            route("POST", "user/" + field, true, code);
            route("PUT", "user/" + field + "/resend", true, code);
            route("PUT", "user/" + field, true, (r, m) -> {
                JsonObject v = r.json();
                String value = str(v, field, "");
                if (!String.valueOf(smsCodes.get(value)).equals(str(v, "code", "")))
                    throw new Refusal(422, 422, "{\"code\":[\"The code is not valid.\"]}");
                if (field.equals("mobile")) r.account.mobile = value;
                else r.account.email = value;
                return null;
            });
        }
        route("PUT", "user/username", true, (r, m) -> {
            String name = need(r, "username");
            for (Account a : byLogin.values())
                if (a != r.account && name.equals(a.username)) throw new Refusal(422, 422, "{\"username\":[\"The username is taken.\"]}");
            r.account.username = name;
            return null;
        });
        // blog
        route("GET", "blogs", false, (r, m) -> {
            JsonObject model = new JsonObject();
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonObject b : blogs.values()) {
                byCategory.computeIfAbsent(b.get("categoryName").getAsString(), k -> new JsonArray()).add(blogItem(b));
            }
            model.add("pin", blogItem(blogs.values().iterator().next()));
            JsonArray categories = new JsonArray();
            int cid = 1;
            for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", cid++);
                c.addProperty("category", e.getKey());
                c.add("blogs", e.getValue());
                categories.add(c);
            }
            model.add("categories", categories);
            return model;
        });
        route("GET", "blogs/(\\d+)", false, (r, m) -> {
            int id = blogId(m);
            JsonObject detail = blogItem(blogs.get(id));
            detail.addProperty("text", blogs.get(id).get("text").getAsString());
            detail.addProperty("categoryName", blogs.get(id).get("categoryName").getAsString());
            JsonArray activities = new JsonArray();
            activities.add("view");
            if (r.account != null && r.account.liked.contains(id)) activities.add("like");
            detail.add("userActivities", activities);
            JsonArray counts = new JsonArray();
            counts.add(count("like", likes.get(id)));
            counts.add(count("comment", comments.get(id).size()));
            counts.add(count("view", 1));
            detail.add("activitiesCount", counts);
            JsonArray tags = new JsonArray();
            JsonObject tag = new JsonObject();
            tag.addProperty("id", 1);
            tag.addProperty("name", detail.get("categoryName").getAsString());
            tags.add(tag);
            detail.add("tags", tags);
            return detail;
        });
        route("GET", "comments/blog/(\\d+)", false, (r, m) -> {
            JsonObject page = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject c : comments.get(blogId(m))) list.add(c);
            page.add("data", list);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("next_page_url", false);
            page.add("pagination", pagination);
            return page;
        });
        route("POST", "comments/blog/(\\d+)", true, (r, m) -> {
            int id = blogId(m);
            JsonObject send = r.json();
            String content = str(send, "content", "").trim();
            if (content.isEmpty()) throw new Refusal(422, 422, "{\"content\":[\"The comment is empty.\"]}");
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("content", content);
            c.addProperty("user", r.account.username != null ? r.account.username : "user");
            c.addProperty("avatar", r.account.avatar);
            c.addProperty("created_at", LocalDate.now().toString());
            c.addProperty("isActive", true);
            c.addProperty("isAdmin", false);
            c.add("reply", new JsonArray());
            JsonElement replyTo = send.get("replyTo");
            if (replyTo != null && !replyTo.isJsonNull()) {
                JsonObject parent = findComment(comments.get(id), replyTo.getAsInt());
                if (parent == null) throw new Refusal(404, 404, "No such comment.");
                parent.getAsJsonArray("reply").add(c);
            } else {
                comments.get(id).add(0, c); // newest first, as the app puts a sent comment at the top
            }
            return c;
        });
        route("POST", "activities/blog/like/(\\d+)", true, (r, m) -> {
            int id = blogId(m);
            if (r.account.liked.remove(id)) likes.put(id, likes.get(id) - 1);
            else {
                r.account.liked.add(id);
                likes.put(id, likes.get(id) + 1);
            }
            return null;
        });
        // shop
        route("GET", "purchase/shop", false, (r, m) -> shop());
        route("GET", "purchase/shop/offers/(\\d+)", false, (r, m) -> product(offer(m), r.account));
        route("GET", "purchase/shop/offers/(?:category|banner)/(\\d+)", false, (r, m) -> {
            int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
            JsonObject model = new JsonObject();
            int category = Integer.parseInt(m.group(1));
            JsonObject named = offerCategories.getOrDefault(category, new JsonObject());
            model.add("title", named.get("title"));
            model.add("description", named.get("description"));
            JsonArray data = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : offers.values()) if (o.get("category").getAsInt() == category) all.add(o);
            int size = 10;
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) data.add(all.get(i));
            JsonObject list = new JsonObject();
            list.add("data", data);
            JsonObject pagination = new JsonObject();
            pagination.addProperty("next_page_url", page * size < all.size());
            list.add("pagination", pagination);
            model.add("offers", list);
            return model;
        });
        route("GET", "purchase", true, (r, m) -> {
            JsonObject t = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject p : r.account.purchases) list.add(p);
            t.add("list", list);
            return t;
        });
        route("POST", "purchase/offers/(\\d+)", true, (r, m) -> purchase(r.account, offer(m)));
        route("GET", "purchase/shop/insurance/(\\d+)", true, (r, m) -> {
            insurance(m);
            JsonObject model = new JsonObject();
            model.add("description", insurance.get("description"));
            model.addProperty("StepsCanSend", total(r.account) - r.account.sentSteps);
            model.addProperty("SentSteps", r.account.sentSteps);
            model.addProperty("userCanSendStepToday", canSendToday(r.account));
            JsonArray options = new JsonArray();
            for (int i = 0; i < insuranceSteps.length; i++) {
                long[] steps = insuranceSteps;
                JsonObject o = new JsonObject();
                o.addProperty("id", i + 1);
                o.addProperty("step", String.valueOf(steps[i]));
                o.addProperty("coin", insuranceCoins[i]);
                o.addProperty("is_max", i == steps.length - 1);
                options.add(o);
            }
            model.add("options", options);
            model.add("metaData", insurance.get("metaData"));
            return model;
        });
        route("POST", "purchase/health/step/transfer/(\\d+)", true, (r, m) -> {
            insurance(m);
            int option = Integer.parseInt(need(r, "step_id"));
            if (option < 1 || option > insuranceSteps.length)
                throw new Refusal(422, 422, "{\"step_id\":[\"No such option.\"]}");
            // the last (custom) plan sends the chosen step count, the others send none: their plan's own count goes
            long steps = option == insuranceSteps.length ? Long.parseLong(need(r, "step")) : insuranceSteps[option - 1];
            if (!need(r, "national_code").matches("\\d{10}"))
                throw new Refusal(422, 422, "{\"national_code\":[\"The national code must be 10 digits.\"]}");
            Account a = r.account;
            if (LocalDate.now().toString().equals(a.lastTransferDay)) throw new Refusal(422, 422, "You have sent steps today already.");
            if (steps <= 0 || total(a) - a.sentSteps < steps) throw new Refusal(422, 422, "You do not have enough steps to send.");
            if (a.coins < insuranceCoins[option - 1]) throw new Refusal(422, 251, "You do not have enough coins.");
            a.coins -= insuranceCoins[option - 1];
            a.nationalCode = r.p("national_code");
            a.firstName = need(r, "first_name");
            a.lastName = need(r, "last_name");
            a.birthdate = need(r, "birthdate");
            a.sentSteps += steps;
            a.lastTransferDay = LocalDate.now().toString();
            return null;
        });
        // ads: an in-house ad, then the reward claimed with the ad id encrypted under the server's public key
        route("GET", "advertisement/video", true, (r, m) -> {
            JsonObject s = new JsonObject();
            s.addProperty("totalReward", r.account.adRewards);
            s.addProperty("totalViewCount", r.account.adViews);
            JsonArray order = new JsonArray();
            order.add("p-gum");
            order.add("tapsell");
            s.add("providersOrder", order);
            return s;
        });
        route("GET", "advertisement/p-gum/ad", true, (r, m) -> {
            if (r.account.inHouseAds.merge(LocalDate.now().toString(), 1, Integer::sum) > IN_HOUSE_ADS_PER_DAY)
                throw new Refusal(404, 404, "No ad to show.");
            String adId = String.valueOf(nextId++);
            r.account.adIds.add(adId);
            JsonObject ad = new JsonObject();
            ad.addProperty("adId", adId);
            ad.addProperty("banner", "images/ad/" + adId + ".png");
            ad.addProperty("bannerUri", "https://example.com/ad/" + adId);
            ad.addProperty("clip", "videos/ad/" + adId + ".mp4");
            return ad;
        });
        route("POST", "advertisement/p-gum/banner", true, (r, m) -> {
            decrypt(need(r, "ad_id"));
            return null;
        });
        Handler reward = (r, m) -> {
            String adId = decrypt(r.p("ad_id") != null ? r.p("ad_id") : need(r, "suggestion_id"));
            int multiplier;
            try {
                multiplier = Integer.parseInt(decrypt(need(r, "coin_id")).trim());
            } catch (NumberFormatException e) {
                multiplier = 0;
            }
            if (multiplier < 1 || multiplier > WHEEL_COINS.length) throw new Refusal(422, 422, "The reward is not valid.");
            boolean rewarded = r.path.endsWith("tapsell") ? r.account.claimedTapsellIds.add(adId) : r.account.adIds.remove(adId);
            double coins = rewarded ? WHEEL_COINS[multiplier - 1] : 0;
            r.account.coins += coins;
            r.account.dayCoins.merge(LocalDate.now().toString(), coins, Double::sum);
            if (rewarded) {
                r.account.adViews++;
                r.account.adRewards += coins;
            }
            JsonObject s = new JsonObject();
            s.addProperty("rewarded", rewarded);
            s.addProperty("rewardCoins", coins);
            return s;
        };
        route("POST", "advertisement/video/p-gum", true, reward);
        route("POST", "advertisement/video/tapsell", true, reward);
        // workouts
        route("GET", "workouts", false, (r, m) -> {
            JsonObject model = new JsonObject();
            model.add("pin", workouts.get(1));
            JsonArray categories = new JsonArray();
            for (JsonObject c : workoutCategories.values()) {
                int id = c.get("id").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonObject w : workouts.values()) if (w.get("parent_category_id").getAsInt() == id) list.add(w);
                JsonObject category = new JsonObject();
                category.addProperty("id", id);
                category.add("category", c.get("name"));
                category.add("workouts", list);
                categories.add(category);
            }
            model.add("categories", categories);
            return model;
        });
        // one category: its price, and its workouts as sub-categories of moves ("counter" numbers the moves in order)
        route("GET", "workouts/(\\d+)", false, (r, m) -> {
            int id = Integer.parseInt(m.group(1));
            JsonObject c = workoutCategories.get(id);
            if (c == null) throw new Refusal(404, 404, "No such workout.");
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            for (String k : new String[]{"name", "description", "banner"}) d.add(k, c.get(k));
            int price = c.get("price").getAsInt();
            JsonObject payment = new JsonObject();
            payment.addProperty("user_paid", false);
            payment.addProperty("type", price == 0 ? "free" : "pgum");
            payment.addProperty("price", price);
            d.add("payment", payment);
            JsonArray children = new JsonArray();
            int counter = 0;
            for (JsonObject w : workouts.values()) {
                if (w.get("parent_category_id").getAsInt() != id) continue;
                JsonArray moves = new JsonArray();
                for (JsonElement kind : workoutMoves) {
                    JsonObject move = kind.getAsJsonObject().deepCopy();
                    move.addProperty("id", counter + 1);
                    move.addProperty("title", w.get("title").getAsString() + ": " + move.get("title").getAsString());
                    move.addProperty("banner", w.get("banner").getAsString());
                    move.addProperty("video", "videos/workout/" + w.get("id").getAsInt() + "-" + (counter + 1) + ".mp4");
                    move.addProperty("counter", counter++);
                    moves.add(move);
                }
                JsonObject child = new JsonObject();
                child.addProperty("id", w.get("id").getAsInt());
                child.addProperty("name", w.get("title").getAsString());
                child.add("workouts", moves);
                children.add(child);
            }
            d.add("children", children);
            return d;
        });
    }

    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    // ---- the work behind the routes ----

    Account signIn(String login) {
        Account a = byLogin.get(login);
        boolean created = a == null;
        if (created) {
            a = new Account();
            a.login = login;
            a.kI = randomText(32);
            byLogin.put(login, a);
        }
        if (a.token != null) byToken.remove(a.token);
        if (a.token != null) issued.remove(a.token);
        a.token = newToken();
        byToken.put(a.token, a);
        a.device.put("is_register", String.valueOf(created));
        return a;
    }

    JsonObject loginModel(Account a) {
        JsonObject l = new JsonObject();
        String publicKey = Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
        l.addProperty("api_token", a.token);
        l.addProperty("pu_k", Base64.getEncoder().encodeToString(publicKey.getBytes(StandardCharsets.UTF_8)));
        l.addProperty("k_i", a.kI);
        l.addProperty("register_time", a.registerTime);
        l.addProperty("national_code", a.nationalCode);
        l.addProperty("mobile", a.mobile);
        l.addProperty("email", a.email);
        l.addProperty("username", a.username);
        l.addProperty("first_name", a.firstName);
        l.addProperty("last_name", a.lastName);
        l.addProperty("country_id", a.countryId);
        l.addProperty("height", a.height);
        l.addProperty("weight", a.weight);
        l.addProperty("birthdate", a.birthdate);
        l.addProperty("gender", a.gender);
        l.addProperty("avatar", a.avatar);
        l.addProperty("today_step", a.walkSteps.getOrDefault(LocalDate.now().toString(), 0L));
        l.addProperty("today_coins", a.dayCoins.getOrDefault(LocalDate.now().toString(), 0.0));
        l.addProperty("is_register", Boolean.parseBoolean(a.device.remove("is_register")));
        return l;
    }

    /**
     * A walk: the steps counted since the last one, AES-encrypted under the account's key, the hourly steps, the
     * average speed (AES) and the locations (RSA under the server's key). Coins follow the day's steps up to the cap.
     */
    Object walk(Account a, JsonObject data) {
        String day = str(data, "d", "");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Refusal(422, 422, "{\"d\":[\"The date is not valid.\"]}");
        long steps;
        double speed;
        try {
            steps = Long.parseLong(aes(a.kI, str(data, "s", "")).trim());
            speed = data.has("sp") ? Double.parseDouble(aes(a.kI, str(data, "sp", "")).trim()) : 0;
        } catch (NumberFormatException e) {
            throw new Refusal(422, 422, "The walk could not be read.");
        }
        if (steps < 0) throw new Refusal(422, 422, "The walk could not be read.");
        JsonElement locations = data.get("l");
        if (locations != null && locations.isJsonArray())
            for (JsonElement l : locations.getAsJsonArray()) JsonParser.parseString(decrypt(l.getAsString())).getAsJsonObject();
        long before = a.walkSteps.getOrDefault(day, 0L);
        a.walkSteps.put(day, before + steps);
        double coins = (Math.min(DAILY_STEP_CAP, before + steps) - Math.min(DAILY_STEP_CAP, before)) * COINS_PER_STEP;
        a.coins += coins;
        a.dayCoins.merge(day, coins, Double::sum);
        if (speed > 0) a.walkSpeed.put(day, speed);
        Map<Integer, Long> hours = a.walkHours.computeIfAbsent(day, k -> new java.util.TreeMap<>());
        JsonElement h = data.get("h");
        if (h != null && h.isJsonArray())
            for (JsonElement e : h.getAsJsonArray())
                hours.merge(e.getAsJsonObject().get("h").getAsInt(), e.getAsJsonObject().get("s").getAsLong(), Long::sum);
        return new JsonObject();
    }

    JsonObject history(Account a) {
        JsonArray days = new JsonArray();
        for (Map.Entry<String, Long> e : new java.util.TreeMap<>(a.walkSteps).entrySet()) {
            JsonObject d = new JsonObject();
            double speed = a.walkSpeed.getOrDefault(e.getKey(), 0.0);
            d.addProperty("date", e.getKey() + "T00:00:00");
            JsonArray hours = new JsonArray();
            for (Map.Entry<Integer, Long> hour : a.walkHours.getOrDefault(e.getKey(), Map.of()).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("coin", String.valueOf(hour.getValue() * COINS_PER_STEP));
                o.addProperty("hour", hour.getKey());
                o.addProperty("step", hour.getValue());
                o.addProperty("speed", speed);
                o.addProperty("calorie", hour.getValue() * CALORIES_PER_STEP);
                hours.add(o);
            }
            d.add("hours", hours);
            d.addProperty("step", e.getValue());
            d.addProperty("speed", speed);
            d.addProperty("calorie", e.getValue() * CALORIES_PER_STEP);
            d.addProperty("coins", String.valueOf(Math.min(DAILY_STEP_CAP, e.getValue()) * COINS_PER_STEP));
            days.add(d);
        }
        JsonObject h = new JsonObject();
        h.add("days", days);
        return h;
    }

    /** The text the app shows when this user may buy the offer no more: empty while they may. */
    String limitText(Account a, JsonObject offer) {
        int id = offer.get("id").getAsInt();
        Integer max = perUserLimit.get(id);
        return max != null && a.bought.getOrDefault(id, 0) >= max ? "You can buy this offer " + max + " time(s) only." : "";
    }

    JsonObject purchase(Account a, JsonObject offer) {
        int price = offer.get("coins").getAsInt();
        if ("2".equals(offer.get("type").getAsString())) throw new Refusal(422, 422, "Insurance is bought with steps.");
        if (!limitText(a, offer).isEmpty()) throw new Refusal(422, 255, limitText(a, offer));
        if (offer.get("count").getAsInt() <= 0) throw new Refusal(422, 252, "This offer is sold out.");
        if (a.coins < price) throw new Refusal(422, 251, "You do not have enough coins.");
        if ("1".equals(offer.get("type").getAsString()) && a.address == null)
            throw new Refusal(422, 253, "Enter your address first.");
        a.coins -= price;
        a.bought.merge(offer.get("id").getAsInt(), 1, Integer::sum);
        offer.addProperty("count", offer.get("count").getAsInt() - 1);
        String code = randomText(10).toUpperCase();
        JsonObject t = new JsonObject();
        t.addProperty("code", code);
        t.addProperty("title", offer.get("name").getAsString());
        t.addProperty("date", LocalDate.now().toString());
        t.addProperty("type", offer.get("type").getAsString());
        a.purchases.add(t);
        JsonObject p = new JsonObject();
        p.addProperty("coins", a.coins);
        p.addProperty("code", code);
        p.addProperty("limit", limitText(a, offer));
        return p;
    }

    /** The shop's widgets in the catalogue's order, the offer widgets filled with the offers as they stand. */
    JsonObject shop() {
        JsonArray widgets = shopLayout.deepCopy();
        for (JsonElement e : widgets) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("offer")) w.add("offer-data", offers.get(w.remove("offer").getAsInt()));
            if ("offer-list".equals(w.get("type").getAsString())) {
                JsonArray all = new JsonArray();
                offers.values().forEach(all::add);
                w.add("offer-list-data", all);
            }
        }
        JsonObject shop = new JsonObject();
        shop.add("shop", widgets);
        return shop;
    }

    JsonObject product(JsonObject offer, Account a) {
        JsonObject p = offer.deepCopy();
        p.addProperty("limit", a == null ? "" : limitText(a, offer));
        p.addProperty("description", offer.get("name").getAsString() + " from " + offer.get("acceptorName").getAsString());
        JsonArray details = new JsonArray();
        details.add("Valid for 30 days.");
        p.add("detailsDescription", details);
        JsonArray how = new JsonArray();
        how.add("Show the code at the counter.");
        p.add("howToBuy", how);
        JsonObject acceptor = new JsonObject();
        acceptor.addProperty("id", offer.get("id").getAsInt());
        acceptor.addProperty("title", offer.get("acceptorName").getAsString());
        acceptor.addProperty("image", offer.get("acceptorIcon").getAsString());
        acceptor.addProperty("description", "");
        acceptor.addProperty("phone", "+100000000" + offer.get("id").getAsInt());
        acceptor.addProperty("website", "https://example.com/acceptor/" + offer.get("id").getAsInt());
        p.add("acceptor", acceptor);
        p.addProperty("reference_link", "");
        p.addProperty("purchase_link", "");
        JsonArray gallery = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("id", 1);
        image.addProperty("url", offer.get("image").getAsString());
        gallery.add(image);
        p.add("gallery", gallery);
        return p;
    }

    void insurance(Matcher m) {
        JsonObject o = offer(m);
        if (!"2".equals(o.get("type").getAsString())) throw new Refusal(404, 404, "No such insurance plan.");
    }

    boolean canSendToday(Account a) {
        return !LocalDate.now().toString().equals(a.lastTransferDay) && total(a) - a.sentSteps >= insuranceSteps[0];
    }

    JsonObject avatar(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("avatar", a.avatar);
        return o;
    }

    JsonObject blogItem(JsonObject b) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"id", "title", "image", "createdByName", "createdAt", "briefDescription", "timeEstimate"})
            item.add(k, b.get(k));
        item.addProperty("commentsCount", comments.get(b.get("id").getAsInt()).size());
        return item;
    }

    /** The comment with this id among the given ones and their replies, at any depth. */
    static JsonObject findComment(Iterable<? extends JsonElement> list, int commentId) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == commentId) return c;
            JsonObject found = findComment(c.getAsJsonArray("reply"), commentId);
            if (found != null) return found;
        }
        return null;
    }

    JsonObject count(String type, int number) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("number", number);
        return c;
    }

    int blogId(Matcher m) {
        int id = Integer.parseInt(m.group(1));
        if (!blogs.containsKey(id)) throw new Refusal(404, 404, "No such post.");
        return id;
    }

    JsonObject offer(Matcher m) {
        JsonObject o = offers.get(Integer.parseInt(m.group(1)));
        if (o == null) throw new Refusal(404, 404, "No such offer.");
        return o;
    }

    long total(Account a) {
        long sum = 0;
        for (long s : a.walkSteps.values()) sum += s;
        return sum;
    }

    /** RSA-OAEP (SHA-1) ciphertext in Base64, as the app's RsaCipher makes it under the server's public key. */
    String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(422, 422, "The id could not be read.");
        }
    }

    /** AES/CBC as the app's AesCipher: key = reverse(k_i[4..20]), iv = reverse(k_i[0..16]). */
    static String aes(String kI, String base64) {
        try {
            byte[] key = new StringBuilder(kI.substring(4, 20)).reverse().toString().getBytes(StandardCharsets.ISO_8859_1);
            byte[] iv = new StringBuilder(kI.substring(0, 16)).reverse().toString().getBytes(StandardCharsets.ISO_8859_1);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Refusal(422, 422, "The walk could not be read.");
        }
    }

    String newToken() {
        String token = randomText(40);
        issued.put(token, System.currentTimeMillis());
        return token;
    }

    String randomText(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(letters.charAt(random.nextInt(letters.length())));
        return s.toString();
    }

    static String need(Request r, String key) {
        String v = r.p(key);
        if (v == null || v.isEmpty()) throw new Refusal(422, 422, "{\"" + key + "\":[\"The " + key + " field is required.\"]}");
        return v;
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    // ---- HTTP ----

    synchronized void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parse(ex.getRequestURI().getRawQuery(), r.query);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(raw, StandardCharsets.UTF_8), r.form);
        else if (type.startsWith("application/json")) r.body = new String(raw, StandardCharsets.UTF_8);
        else if (type.startsWith("multipart/form-data")) r.upload = part(raw, type.substring(type.indexOf("boundary=") + 9));
        if (r.path.startsWith("/_sms/")) {
            String code = smsCodes.get(r.path.substring(6));
            send(ex, code == null ? 404 : 200, "text/plain", String.valueOf(code).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.equals("/_version") && r.method.equals("PUT")) {
            version = gson.fromJson(r.body, JsonObject.class);
            version.addProperty("timestamp", System.currentTimeMillis() / 1000);
            send(ex, 200, "application/json", r.body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (r.path.startsWith("/_expire/")) {
            issued.computeIfPresent(r.path.substring(9), (t, at) -> at - TOKEN_LIFETIME_MS);
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (r.path.startsWith("/_down/")) {
            down = r.path.equals("/_down/on");
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (r.path.startsWith("/_calls/")) {
            String call = r.path.substring(8).replaceFirst("/", " ");
            JsonObject c = new JsonObject();
            c.addProperty("hits", hits.getOrDefault(call, 0));
            c.add("headers", gson.toJsonTree(lastHeaders.getOrDefault(call, Map.of())));
            send(ex, 200, "application/json", gson.toJson(c).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!r.path.startsWith("/v3/")) {
            byte[] stored = files.get(r.path.substring(1));
            if (stored == null && r.path.endsWith(".mp4")) send(ex, 200, "video/mp4", clip(r.path));
            else send(ex, 200, "image/png", stored != null ? stored : placeholder(r.path));
            return;
        }
        String path = r.path.substring(4);
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        r.account = auth.startsWith("Bearer ") ? byToken.get(auth.substring(7)) : null;
        // an expired token still names its account for auth/refresh alone
        if (r.account != null && !path.equals("auth/refresh")
                && System.currentTimeMillis() - issued.getOrDefault(r.account.token, 0L) >= TOKEN_LIFETIME_MS) r.account = null;
        String call = r.method + " " + path;
        hits.merge(call, 1, Integer::sum);
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        lastHeaders.put(call, headers);
        if (down) {
            send(ex, 503, "text/plain", new byte[0]);
            return;
        }
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(r.method) || !m.matches()) continue;
            if (route.auth && r.account == null) {
                envelope(ex, 401, 401, "Unauthenticated.", null);
                return;
            }
            try {
                Object data = route.handler.apply(r, m);
                envelope(ex, r.method.equals("PUT") && path.equals("auth/refresh") ? 201 : 200, 200, "OK", data);
            } catch (Refusal refusal) {
                envelope(ex, refusal.status, refusal.code, refusal.getMessage(), null);
            } catch (RuntimeException e) {
                envelope(ex, 400, 400, String.valueOf(e.getMessage()), null);
            }
            return;
        }
        envelope(ex, 404, 404, "Not found: " + r.method + " " + path, null);
    }

    void envelope(HttpExchange ex, int status, int code, String message, Object data) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.add("data", data == null ? null : gson.toJsonTree(data));
        ex.getResponseHeaders().set("Cache-Control", "max-age=0");
        send(ex, status, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The content of the first part of a multipart body. */
    static byte[] part(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return start < 4 || end < 0 ? null : java.util.Arrays.copyOfRange(raw, start, end);
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A placeholder clip for a video path: an MP4 with no tracks, 2 to 4 seconds long (chosen from the path). */
    static byte[] clip(String path) {
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(108);
        mvhd.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(2000 + (path.hashCode() & 0x7ff)).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) mvhd.putInt(m);
        mvhd.put(new byte[24]).putInt(1);
        java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(24 + 8 + 108);
        mp4.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        mp4.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII)).put(mvhd.array());
        return mp4.array();
    }

    /** A plain placeholder image for an image path: one solid colour, chosen from the path. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
