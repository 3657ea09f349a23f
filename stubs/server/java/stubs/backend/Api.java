// Stand-in for the app's REST backend: the endpoints under Constants.HTTP_BASE_URL, the Places
// autocomplete/details service and the web pages, computed from the in-memory state that earlier
// requests stored (users, follows, dishes, images, likes, reviews, contact requests, messages,
// activities). Lookup lists, seed users and texts come from seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.backend.StubBackend.arr;
import static stubs.backend.StubBackend.obj;

final class Api {

    /** An error reply (error 1) with this message. */
    private static final class Fail extends RuntimeException {
        final int kick;

        Fail(String message, int kick) {
            super(message);
            this.kick = kick;
        }
    }

    private static final class Like {
        long user;
        int dish;
        String time;
    }

    private static final class Review {
        int id, dish;
        long user;
        String text, time, updated;
        float rating;
    }

    private static final class Msg {
        int id;
        long from, to;
        String text, time;
        boolean read;
    }

    private static final class Act {
        int id, entity;
        long owner, actor;
        String type, message, image, time;
        boolean read;
    }

    private final StubBackend host;
    private JsonObject seed;
    private long guestId;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Integer, JsonObject> dishes = new LinkedHashMap<>();
    private final Map<Integer, byte[]> uploads = new HashMap<>();
    private final List<long[]> follows = new ArrayList<>();      // {follower, followed}
    private final List<Like> likes = new ArrayList<>();
    private final List<Review> reviews = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Act> activities = new ArrayList<>();
    private final List<Object[]> contacts = new ArrayList<>();  // {from, to, day}
    private final List<Object[]> reports = new ArrayList<>();   // {user, dish, reason}
    private long nextUser;
    private int nextDish, nextUpload, nextReview, nextMessage, nextActivity;
    private String lastMessageTime = "";

    Api(StubBackend host) {
        this.host = host;
        reset();
    }

    void reset() {
        try (Reader in = new InputStreamReader(Api.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/backend/seed.json not on the class path", e);
        }
        guestId = seed.get("guest_user_id").getAsLong();
        users.clear();
        passwords.clear();
        dishes.clear();
        uploads.clear();
        follows.clear();
        likes.clear();
        reviews.clear();
        messages.clear();
        activities.clear();
        contacts.clear();
        reports.clear();
        nextUser = nextDish = nextUpload = nextReview = nextMessage = nextActivity = 0;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
            long id = u.get("user_id").getAsLong();
            passwords.put(id, u.remove("password").getAsString());
            users.put(id, u);
            nextUser = Math.max(nextUser, id);
        }
    }

    // ---------------------------------------------------------------- dispatch

    JsonObject call(String endpoint, StubBackend.Req r, String apiEmail, String apiPassword) {
        try {
            if (!seed.get("api_email").getAsString().equals(apiEmail)
                    || !seed.get("api_password").getAsString().equals(apiPassword)) {
                throw fail("Invalid API credentials");
            }
            String[] reply = new String[1];
            JsonElement data = endpoint(endpoint, r, reply);
            return obj("kick_user", 0, "error", 0, "message", reply[0], "data", data);
        } catch (Fail f) {
            return obj("kick_user", f.kick, "error", 1, "message", f.getMessage(), "data", new JsonObject());
        }
    }

    private JsonElement endpoint(String endpoint, StubBackend.Req r, String[] message) {
        switch (endpoint) {
            case "user/register": return register(r, message);
            case "user/login": return login(r, message);
            case "user/is_social_registered": return socialRegistered(r, message);
            case "user/forgot_password": return forgotPassword(r, message);
            case "user/clear_token": me(r).addProperty("device_token", "");
                message[0] = "You have been logged out";
                return new JsonObject();
            case "user/get": message[0] = "User details";
                return userModel(me(r).get("user_id").getAsLong());
            case "user/edit": return editUser(r, message);
            case "user/set_user_notification": return setNotification(r, message);
            case "user/check_current_app_version": return checkVersion(r, message);
            case "user/counter": return counter(r, message);
            case "app/categories": return categories(r, message);
            case "user/follow": return follow(r, message);
            case "user/my_tracking": return trackList(id(me(r)), id(me(r)), r, message);
            case "user/tracking": return trackList(viewer(r), user(r.lng("target_user_id", 0)), r, message);
            case "dish/create": return saveDish(r, null, message);
            case "dish/edit": return saveDish(r, ownDish(r), message);
            case "dish/get": return getDish(r, message);
            case "dish/delete": return deleteDish(r, message);
            case "dish/report": return reportDish(r, message);
            case "dish/like": return likeDish(r, message);
            case "dish/liked": return likedDishes(r, message);
            case "dish/user_dish": return userDishes(r, message);
            case "dish/search": return search(r, message);
            case "dish/search_by_custom": return customSearch(r, message);
            case "dish/reviewed": return reviewedDishes(r, message);
            case "dish/post_review": return postReview(r, message);
            case "dish/edit_review": return editReview(r, message);
            case "review/get_all": return reviewList(r, message);
            case "user/check_contact_distance": return checkDistance(r, message);
            case "user/contact_request": return contactRequest(r, message);
            case "message/chat_list": return chatList(r, message);
            case "message/history": return history(r, message);
            case "message/send_message": return sendMessage(r, message);
            case "user/activity": return activityFeed(r, message);
            default: throw fail("Unknown method " + endpoint);
        }
    }

    private static Fail fail(String message) {
        return new Fail(message, 0);
    }

    // ---------------------------------------------------------------- users

    /** The requesting user's id: guest when absent; an id the server does not know ends the session. */
    private long viewer(StubBackend.Req r) {
        long id = r.lng("user_id", guestId);
        if (id != guestId && !users.containsKey(id)) {
            throw new Fail("Your session has expired, please log in again", 1);
        }
        return id;
    }

    /** The requesting user, who must be logged in. */
    private JsonObject me(StubBackend.Req r) {
        long id = viewer(r);
        if (id == guestId) throw fail("Please log in first");
        return users.get(id);
    }

    private long user(long id) {
        if (!users.containsKey(id)) throw fail("User not found");
        return id;
    }

    private static long id(JsonObject user) {
        return user.get("user_id").getAsLong();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonElement register(StubBackend.Req r, String[] message) {
        String type = r.str("type", "email");
        String email = r.str("email", "").trim();
        String uid = r.str("uid", "").trim();
        if (r.str("name", "").trim().isEmpty()) throw fail("Please enter your name");
        if (type.equals("facebook")) {
            if (uid.isEmpty()) throw fail("Facebook id is missing");
            if (findUser(u -> s(u, "type").equals("facebook") && s(u, "uid").equals(uid)) != null) {
                throw fail("This Facebook account is already registered");
            }
        } else {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("Please enter a valid email");
            if (r.str("password", "").length() < 6) throw fail("The password needs at least 6 characters");
        }
        if (!email.isEmpty() && findUser(u -> s(u, "email").equalsIgnoreCase(email)) != null) {
            throw fail("This email is already registered");
        }
        JsonObject u = seed.getAsJsonObject("new_user").deepCopy();
        long id = ++nextUser == guestId ? ++nextUser : nextUser;
        u.addProperty("user_id", id);
        u.addProperty("email", email);
        u.addProperty("type", type);
        u.addProperty("uid", uid);
        users.put(id, u);
        passwords.put(id, r.str("password", ""));
        applyProfile(u, r);
        message[0] = "Your account has been created";
        return userModel(id);
    }

    private JsonObject findUser(Predicate<JsonObject> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    private JsonElement login(StubBackend.Req r, String[] message) {
        String email = r.str("email", "").trim();
        JsonObject u = findUser(x -> s(x, "type").equals("email") && s(x, "email").equalsIgnoreCase(email));
        if (u == null || !passwords.get(id(u)).equals(r.str("password", ""))) {
            throw fail("Invalid email or password");
        }
        u.addProperty("device_token", r.str("device_token", ""));
        message[0] = "Login successful";
        return userModel(id(u));
    }

    private JsonElement socialRegistered(StubBackend.Req r, String[] message) {
        String uid = r.str("uid", "");
        JsonObject u = findUser(x -> s(x, "type").equals(r.str("type", "facebook")) && s(x, "uid").equals(uid));
        if (uid.isEmpty() || u == null) throw fail("This account is not registered yet");
        u.addProperty("device_token", r.str("device_token", ""));
        if (r.has("image_url")) u.addProperty("image", r.str("image_url", ""));
        if (r.has("thumb_url")) u.addProperty("thumb", r.str("thumb_url", ""));
        message[0] = "Login successful";
        return userModel(id(u));
    }

    private JsonElement forgotPassword(StubBackend.Req r, String[] message) {
        String email = r.str("email", "").trim();
        if (findUser(x -> s(x, "type").equals("email") && s(x, "email").equalsIgnoreCase(email)) == null) {
            throw fail("No account is registered with this email");
        }
        message[0] = "We have sent a link to reset your password to " + email;
        return new JsonObject();
    }

    private JsonElement editUser(StubBackend.Req r, String[] message) {
        JsonObject u = me(r);
        if (r.has("name") && r.str("name", "").trim().isEmpty()) throw fail("Please enter your name");
        applyProfile(u, r);
        message[0] = "Your profile has been updated";
        return userModel(id(u));
    }

    /** Stores the profile fields of the sign-up / edit-profile form that the request carries. */
    private void applyProfile(JsonObject u, StubBackend.Req r) {
        for (String key : new String[]{"name", "phone_no", "address", "latitude", "longitude", "contact_method",
                "about_me", "device_token", "device_type"}) {
            if (r.has(key)) u.addProperty(key, r.str(key, "").trim());
        }
        for (String key : new String[]{"is_offer_delivery", "is_make_to_order", "private_chef", "like_cook",
                "is_view_contact", "order_adv_days", "currency_id", "is_notify"}) {
            if (r.has(key)) u.addProperty(key, r.num(key, 0));
        }
        if (r.has("offer_range")) u.addProperty("offer_range", r.dbl("offer_range", 0));
        // the form leaves these two out when nothing is selected
        u.addProperty("payment_method", r.str("payment_method_ids", ""));
        u.addProperty("category_id", u.get("like_cook").getAsInt() == 1 ? r.str("category_id", "") : "");
        if ("chef".equals(r.str("user_type", ""))) u.addProperty("user_type", "chef");
        if (r.has("image_url")) u.addProperty("image", r.str("image_url", ""));
        if (r.has("thumb_url")) u.addProperty("thumb", r.str("thumb_url", ""));
        byte[] photo = r.files.get("image");
        if (photo == null && !r.str("image", "").isEmpty()) photo = Base64.getMimeDecoder().decode(r.str("image", ""));
        if (photo != null) {
            int upload = store(photo);
            u.addProperty("image", host.uploadUrl(upload, false));
            u.addProperty("thumb", host.uploadUrl(upload, true));
        }
    }

    private JsonElement setNotification(StubBackend.Req r, String[] message) {
        JsonObject u = me(r);
        u.addProperty("is_notify", r.num("is_notify", 1) == 1 ? 1 : 0);
        message[0] = u.get("is_notify").getAsInt() == 1 ? "Notifications are on" : "Notifications are off";
        return userModel(id(u));
    }

    private JsonElement checkVersion(StubBackend.Req r, String[] message) {
        viewer(r);
        String current = seed.get("current_app_version").getAsString();
        if (compareVersions(r.str("app_version", "0"), current) < 0) {
            throw fail("A new version of the app is available, please update");
        }
        message[0] = "The app is up to date";
        return obj("current_version", current);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** UserInfoModel: the user as he sees himself, with the contact request limits of today. */
    private JsonObject userModel(long id) {
        return obj("user", userJson(id, id, null), "current_limit", usedToday(id), "daily_limit", dailyLimit());
    }

    private int dailyLimit() {
        return seed.get("daily_limit").getAsInt();
    }

    private int usedToday(long id) {
        String day = now().substring(0, 10);
        return (int) contacts.stream().filter(c -> (long) c[0] == id && day.equals(c[2])).count();
    }

    /** A user as the viewer sees him: stored profile plus counts, follow state, distance, currency. */
    private JsonObject userJson(long id, long viewer, double[] at) {
        JsonObject u = users.get(id).deepCopy();
        u.remove("device_token");
        int posts = dishesOf(id).size();
        if (posts > 0) u.addProperty("user_type", "chef");
        u.addProperty("count_posts", posts);
        u.addProperty("count_being_followed", followers(id).size());
        u.addProperty("count_following", following(id).size());
        u.addProperty("count_reviewed", reviews.stream().filter(v -> v.user == id).count());
        u.addProperty("avg_reviews", Math.round(reviews.stream().filter(v -> owner(v.dish) == id)
                .mapToDouble(v -> v.rating).average().orElse(0)));
        u.addProperty("count_notification", activities.stream().filter(a -> a.owner == id && !a.read).count());
        u.addProperty("count_unread_messages", messages.stream().filter(m -> m.to == id && !m.read).count());
        u.addProperty("is_following", isFollowing(viewer, id) ? 1 : 0);
        double km = distance(at == null ? where(viewer, null) : at, u);
        u.addProperty("distance", km < 0 ? "" : String.format(Locale.US, "%.1f km", km));
        u.add("currency", byId("currency", "currency_id", u.get("currency_id").getAsInt()));
        return u;
    }

    private JsonObject byId(String list, String key, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- locations

    /** Where the viewer is: the request's latitude/longitude, else his profile, else the default location. */
    private double[] where(long viewer, StubBackend.Req r) {
        if (r != null && !Double.isNaN(r.dbl("latitude", Double.NaN)) && !Double.isNaN(r.dbl("longitude", Double.NaN))) {
            return new double[]{r.dbl("latitude", 0), r.dbl("longitude", 0)};
        }
        double[] home = users.containsKey(viewer) ? location(users.get(viewer)) : null;
        if (home != null) return home;
        JsonObject place = placeBy("description", seed.get("default_location").getAsString());
        return place == null ? null : new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    private static double[] location(JsonObject user) {
        try {
            return new double[]{Double.parseDouble(s(user, "latitude")), Double.parseDouble(s(user, "longitude"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres from the point to the user, -1 when either is unknown. */
    private static double distance(double[] at, JsonObject user) {
        double[] to = location(user);
        if (at == null || to == null) return -1;
        double dLat = Math.toRadians(to[0] - at[0]), dLng = Math.toRadians(to[1] - at[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private JsonObject placeBy(String key, String value) {
        for (JsonElement e : seed.getAsJsonArray("places")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- lookups and counters

    private JsonElement categories(StubBackend.Req r, String[] message) {
        long id = viewer(r);
        JsonObject data = obj("count_activity", unreadActivities(id), "count_message", unreadMessages(id),
                "default_location", seed.get("default_location"),
                "current_limit", usedToday(id), "daily_limit", dailyLimit());
        for (String list : new String[]{"categories", "specifics", "currency", "reimbursement_method", "predefined_messages"}) {
            data.add(list, seed.get(list));
        }
        message[0] = "Categories";
        return data;
    }

    private JsonElement counter(StubBackend.Req r, String[] message) {
        long id = id(me(r));
        message[0] = "Counter";
        return obj("user_activity", obj("count_activity", unreadActivities(id), "count_message", unreadMessages(id),
                "daily_limit", dailyLimit(), "current_limit", usedToday(id)));
    }

    private long unreadActivities(long id) {
        return activities.stream().filter(a -> a.owner == id && !a.read).count();
    }

    private long unreadMessages(long id) {
        return messages.stream().filter(m -> m.to == id && !m.read).count();
    }

    // ---------------------------------------------------------------- follows

    private boolean isFollowing(long follower, long followed) {
        return follows.stream().anyMatch(f -> f[0] == follower && f[1] == followed);
    }

    private List<Long> followers(long id) {
        return follows.stream().filter(f -> f[1] == id).map(f -> f[0]).collect(Collectors.toList());
    }

    private List<Long> following(long id) {
        return follows.stream().filter(f -> f[0] == id).map(f -> f[1]).collect(Collectors.toList());
    }

    private JsonElement follow(StubBackend.Req r, String[] message) {
        long me = id(me(r)), target = user(r.lng("target_user_id", 0));
        if (me == target) throw fail("You cannot follow yourself");
        String name = s(users.get(target), "name");
        if (r.num("switch", 1) == 1) {
            if (!isFollowing(me, target)) {
                follows.add(new long[]{me, target});
                activity(target, me, "user_follow", (int) me, s(users.get(me), "name") + " started following you", "");
            }
            message[0] = "You are following " + name;
        } else {
            follows.removeIf(f -> f[0] == me && f[1] == target);
            message[0] = "You have unfollowed " + name;
        }
        return obj("user", userJson(target, me, null), "current_limit", usedToday(me), "daily_limit", dailyLimit());
    }

    /** FollowModel of whom the target follows ("tracking") or who follows him ("trackers"). */
    private JsonElement trackList(long viewer, long target, StubBackend.Req r, String[] message) {
        List<Long> ids = "tracking".equals(r.str("type", "trackers")) ? following(target) : followers(target);
        Collections.reverse(ids);
        message[0] = ids.isEmpty() ? "No users found" : "Users";
        return page(ids, r, "user_list", id -> userJson(id, viewer, null));
    }

    /** One page of the list under the key, with Page {total pages, current, next}. */
    private <T> JsonObject page(List<T> all, StubBackend.Req r, String key, Function<T, JsonElement> view) {
        int size = seed.get("page_size").getAsInt();
        int current = Math.max(1, r.num("page_no", 1));
        int total = (all.size() + size - 1) / size;
        JsonArray items = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) items.add(view.apply(all.get(i)));
        return obj(key, items, "page", obj("total", total, "current", current, "next", current < total ? current + 1 : current));
    }

    // ---------------------------------------------------------------- dishes

    private List<JsonObject> dishesOf(long owner) {
        return dishes.values().stream().filter(d -> d.get("user_id").getAsLong() == owner).collect(Collectors.toList());
    }

    private long owner(int dishId) {
        JsonObject d = dishes.get(dishId);
        return d == null ? -1 : d.get("user_id").getAsLong();
    }

    private JsonObject dish(StubBackend.Req r) {
        JsonObject d = dishes.get(r.num("dish_id", 0));
        if (d == null) throw fail("This dish is no longer available");
        return d;
    }

    private JsonObject ownDish(StubBackend.Req r) {
        JsonObject d = dish(r);
        if (d.get("user_id").getAsLong() != id(me(r))) throw fail("You can change only your own dishes");
        return d;
    }

    /** A dish (TimelineItemModel) as the viewer at the given place sees it. */
    private JsonObject dishJson(JsonObject d, long viewer, double[] at) {
        int id = d.get("dish_id").getAsInt();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"dish_id", "title", "description", "cost_per_serving", "servings", "status",
                "datetime", "updated_datetime", "preparation_time", "lead_no", "lead_unit"}) {
            o.add(key, d.get(key));
        }
        Like mine = likes.stream().filter(l -> l.dish == id && l.user == viewer).findFirst().orElse(null);
        o.addProperty("count_like", likes.stream().filter(l -> l.dish == id).count());
        o.addProperty("is_liked", mine == null ? 0 : 1);
        o.addProperty("liked_datetime", mine == null ? "" : mine.time);
        o.addProperty("count_review", reviews.stream().filter(v -> v.dish == id).count());
        o.addProperty("count_rating", Math.round(reviews.stream().filter(v -> v.dish == id)
                .mapToDouble(v -> v.rating).average().orElse(0)));
        long owner = d.get("user_id").getAsLong();
        o.addProperty("is_following", isFollowing(viewer, owner) ? 1 : 0);
        o.add("user", userJson(owner, viewer, at));
        JsonObject category = byId("categories", "category_id", d.get("category_id").getAsInt());
        o.add("category", category);
        JsonArray specifics = new JsonArray();
        for (String sid : s(d, "specifics_ids").split(",")) {
            JsonObject sp = sid.trim().isEmpty() ? null : byId("specifics", "specifics_id", parseInt(sid.trim()));
            if (sp != null) specifics.add(sp);
        }
        o.add("specifics", specifics);
        JsonArray images = new JsonArray();
        for (JsonElement image : d.getAsJsonArray("image_ids")) {
            images.add(obj("dish_image_id", image.getAsInt(), "image", host.uploadUrl(image.getAsInt(), false),
                    "thumb", host.uploadUrl(image.getAsInt(), true)));
        }
        o.add("images", images);
        return o;
    }

    private JsonElement dishModel(JsonObject d, long viewer) {
        return obj("dish", dishJson(d, viewer, null));
    }

    /** dish/create (dish == null) and dish/edit: fields and image_1..3 (edit: image_id_N is the one replaced). */
    private JsonElement saveDish(StubBackend.Req r, JsonObject d, String[] message) {
        long me = id(me(r));
        boolean create = d == null;
        if (create) {
            d = obj("dish_id", ++nextDish, "user_id", me, "title", "", "description", "", "category_id", 0,
                    "specifics_ids", "", "cost_per_serving", 10,
                    "servings", 1, "status", 1, "datetime", now(), "preparation_time", "", "lead_no", 1, "lead_unit", "day");
            d.add("image_ids", new JsonArray());
        }
        String title = r.str("title", s(d, "title")).trim();
        int category = r.num("category_id", d.get("category_id").getAsInt());
        if (title.isEmpty()) throw fail("Please enter the name of the dish");
        if (byId("categories", "category_id", category) == null) throw fail("Please select a category");
        d.addProperty("title", title);
        d.addProperty("category_id", category);
        for (String key : new String[]{"description", "specifics_ids", "preparation_time", "lead_unit"}) {
            if (r.has(key)) d.addProperty(key, r.str(key, "").trim());
        }
        for (String key : new String[]{"lead_no", "cost_per_serving", "servings"}) {
            if (r.has(key)) d.addProperty(key, r.num(key, 0));
        }
        JsonArray images = d.getAsJsonArray("image_ids");
        for (int n = 1; n <= 3; n++) {
            byte[] file = r.files.get("image_" + n);
            if (file == null) continue;
            int upload = store(file), old = r.num("image_id_" + n, -1), at = -1;
            for (int i = 0; i < images.size(); i++) if (images.get(i).getAsInt() == old) at = i;
            if (at >= 0) images.set(at, new JsonPrimitive(upload));
            else if (images.size() < 3) images.add(upload);
        }
        d.addProperty("updated_datetime", now());
        if (create) {
            dishes.put(d.get("dish_id").getAsInt(), d);
            for (long follower : followers(me)) {
                activity(follower, me, "dish_create", d.get("dish_id").getAsInt(),
                        s(users.get(me), "name") + " posted a new dish: " + title, firstThumb(d));
            }
        }
        message[0] = create ? "Your dish has been posted" : "Your dish has been updated";
        return dishModel(d, me);
    }

    private int store(byte[] image) {
        uploads.put(++nextUpload, image);
        return nextUpload;
    }

    byte[] upload(int id) {
        return uploads.get(id);
    }

    private String firstThumb(JsonObject d) {
        JsonArray images = d.getAsJsonArray("image_ids");
        return images.size() == 0 ? "" : host.uploadUrl(images.get(0).getAsInt(), true);
    }

    private JsonElement getDish(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        JsonObject d = dish(r);
        message[0] = "Dish details";
        return dishModel(d, viewer);
    }

    private JsonElement deleteDish(StubBackend.Req r, String[] message) {
        JsonObject d = ownDish(r);
        int id = d.get("dish_id").getAsInt();
        JsonElement data = dishModel(d, id(me(r)));
        dishes.remove(id);
        likes.removeIf(l -> l.dish == id);
        reviews.removeIf(v -> v.dish == id);
        message[0] = "Your dish has been deleted";
        return data;
    }

    private JsonElement reportDish(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        JsonObject d = dish(r);
        if (d.get("user_id").getAsLong() == me) throw fail("You cannot report your own dish");
        int dish = d.get("dish_id").getAsInt();
        if (reports.stream().anyMatch(x -> (long) x[0] == me && (int) x[1] == dish)) throw fail("You have already reported this dish");
        reports.add(new Object[]{me, dish, r.str("reason", "")});
        message[0] = "Thank you, the dish has been reported";
        return dishModel(d, me);
    }

    private JsonElement likeDish(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        JsonObject d = dish(r);
        int id = d.get("dish_id").getAsInt();
        boolean liked = likes.stream().anyMatch(l -> l.dish == id && l.user == me);
        if (r.num("switch", 1) == 1) {
            if (!liked) {
                Like l = new Like();
                l.user = me;
                l.dish = id;
                l.time = now();
                likes.add(l);
                if (owner(id) != me) {
                    activity(owner(id), me, "like", id, s(users.get(me), "name") + " liked your dish " + s(d, "title"), firstThumb(d));
                }
            }
            message[0] = "You like " + s(d, "title");
        } else {
            likes.removeIf(l -> l.dish == id && l.user == me);
            message[0] = "You no longer like " + s(d, "title");
        }
        return dishModel(d, me);
    }

    private JsonElement dishPage(List<JsonObject> list, long viewer, double[] at, StubBackend.Req r, String[] message) {
        message[0] = list.isEmpty() ? "No dishes found" : "Dishes";
        return page(list, r, "dish", d -> dishJson(d, viewer, at));
    }

    private List<JsonObject> newestFirst(Predicate<JsonObject> test) {
        List<JsonObject> list = dishes.values().stream().filter(test).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private JsonElement likedDishes(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        List<JsonObject> list = new ArrayList<>();
        for (int i = likes.size() - 1; i >= 0; i--) {
            if (likes.get(i).user == me) list.add(dishes.get(likes.get(i).dish));
        }
        return dishPage(list, me, null, r, message);
    }

    private JsonElement userDishes(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        long target = user(r.lng("target_user_id", viewer));
        return dishPage(newestFirst(d -> d.get("user_id").getAsLong() == target), viewer, null, r, message);
    }

    private JsonElement search(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        return dishPage(newestFirst(d -> true), viewer, where(viewer, r), r, message);
    }

    /**
     * Who's / what's cooking: dishes of the given categories (any of the ids) having any of the given
     * specifics; "near" keeps cooks within near_km of the viewer, nearest first; "who" keeps the
     * newest dish of each cook.
     */
    private JsonElement customSearch(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        double[] at = where(viewer, r);
        Set<String> categories = ids(r.str("category_id", "")), specifics = ids(r.str("specifics_ids", ""));
        boolean near = "near".equals(r.str("search_by", "all"));
        double nearKm = seed.get("near_km").getAsDouble();
        List<JsonObject> list = newestFirst(d -> {
            JsonObject owner = users.get(d.get("user_id").getAsLong());
            double km = distance(at, owner);
            return (categories.isEmpty() || categories.contains(s(d, "category_id")))
                    && (specifics.isEmpty() || ids(s(d, "specifics_ids")).stream().anyMatch(specifics::contains))
                    && (!near || (km >= 0 && km <= nearKm));
        });
        if (near) list.sort(Comparator.comparingDouble(d -> distance(at, users.get(d.get("user_id").getAsLong()))));
        if ("who".equals(r.str("cooking_type", "what"))) {
            Set<Long> seen = new LinkedHashSet<>();
            list.removeIf(d -> !seen.add(d.get("user_id").getAsLong()));
        }
        return dishPage(list, viewer, at, r, message);
    }

    private static Set<String> ids(String commaList) {
        return Arrays.stream(commaList.split(",")).map(String::trim).filter(x -> !x.isEmpty())
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    // ---------------------------------------------------------------- reviews

    private JsonObject reviewJson(Review v, long viewer) {
        return obj("dish_review_id", v.id, "dish_id", v.dish, "rating", v.rating, "review", v.text,
                "datetime", v.time, "updated_datetime", v.updated, "user", userJson(v.user, viewer, null));
    }

    private JsonElement postReview(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        JsonObject d = dish(r);
        int dish = d.get("dish_id").getAsInt();
        if (owner(dish) == me) throw fail("You cannot review your own dish");
        if (reviews.stream().anyMatch(v -> v.dish == dish && v.user == me)) throw fail("You have already reviewed this dish");
        Review v = new Review();
        v.id = ++nextReview;
        v.dish = dish;
        v.user = me;
        v.time = now();
        fillReview(v, r);
        reviews.add(v);
        activity(owner(dish), me, "review", dish, s(users.get(me), "name") + " reviewed your dish " + s(d, "title"), firstThumb(d));
        message[0] = "Your review has been posted";
        return obj("dish", dishJson(d, me, null), "dish_review", reviewJson(v, me));
    }

    private JsonElement editReview(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        int reviewId = r.num("dish_review_id", 0);
        Review v = reviews.stream().filter(x -> x.id == reviewId && x.user == me).findFirst().orElse(null);
        if (v == null) throw fail("Review not found");
        fillReview(v, r);
        message[0] = "Your review has been updated";
        return obj("dish", dishJson(dishes.get(v.dish), me, null), "dish_review", reviewJson(v, me));
    }

    private void fillReview(Review v, StubBackend.Req r) {
        float rating = (float) r.dbl("rating", 0);
        if (rating <= 0 || rating > 5) throw fail("Please give a rating");
        v.rating = rating;
        v.text = r.str("review", "");
        v.updated = now();
    }

    private JsonElement reviewList(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        int dish = dish(r).get("dish_id").getAsInt();
        List<Review> list = reviews.stream().filter(v -> v.dish == dish)
                .sorted(Comparator.comparing((Review v) -> v.updated).thenComparing(v -> v.id).reversed())
                .collect(Collectors.toList());
        JsonObject data = page(list, r, "dish_review", v -> reviewJson(v, viewer));
        Review mine = list.stream().filter(v -> v.user == viewer).findFirst().orElse(null);
        data.add("current_user", mine == null ? JsonNull.INSTANCE : reviewJson(mine, viewer));
        message[0] = list.isEmpty() ? "No reviews yet" : "Reviews";
        return data;
    }

    private JsonElement reviewedDishes(StubBackend.Req r, String[] message) {
        long viewer = viewer(r);
        long target = user(r.lng("target_user_id", viewer));
        List<Review> list = reviews.stream().filter(v -> v.user == target)
                .sorted(Comparator.comparing((Review v) -> v.updated).thenComparing(v -> v.id).reversed())
                .collect(Collectors.toList());
        message[0] = list.isEmpty() ? "No reviewed dishes" : "Reviewed dishes";
        return page(list, r, "dish", v -> {
            JsonObject o = dishJson(dishes.get(v.dish), viewer, null);
            o.addProperty("rated_dish", Math.round(v.rating));
            o.addProperty("reviewed_dish", v.text);
            o.addProperty("reviewed_datetime", v.updated);
            return o;
        });
    }

    // ---------------------------------------------------------------- contact requests

    /** The viewer may contact a cook who delivers only within the cook's offer range. */
    private JsonElement checkDistance(StubBackend.Req r, String[] message) {
        long me = id(me(r)), target = user(r.lng("target_user_id", 0));
        if (me == target) throw fail("This is your own profile");
        JsonObject cook = users.get(target);
        double km = distance(where(me, r), cook), range = cook.get("offer_range").getAsDouble();
        if (cook.get("is_offer_delivery").getAsInt() == 1 && range > 0 && km > range) {
            throw fail(s(cook, "name") + " delivers only within " + Math.round(range) + " " + s(cook, "offer_range_unit"));
        }
        message[0] = "You can contact " + s(cook, "name");
        return obj("user", userJson(target, me, where(me, r)), "current_limit", usedToday(me), "daily_limit", dailyLimit());
    }

    private JsonElement contactRequest(StubBackend.Req r, String[] message) {
        long me = id(me(r)), target = user(r.lng("target_user_id", 0));
        if (me == target) throw fail("This is your own profile");
        if (usedToday(me) >= dailyLimit()) {
            throw fail("You have reached your limit of " + dailyLimit() + " contact requests for today");
        }
        contacts.add(new Object[]{me, target, now().substring(0, 10)});
        activity(target, me, "user_request", (int) me, s(users.get(me), "name") + " wants to contact you", "");
        message[0] = "Your contact request has been sent to " + s(users.get(target), "name");
        return obj("user", userJson(target, me, null), "current_limit", usedToday(me), "daily_limit", dailyLimit());
    }

    // ---------------------------------------------------------------- messages

    private JsonObject chatItem(Msg m) {
        return obj("message_id", m.id, "sender_id", m.from, "receiver_id", m.to, "message", m.text, "datetime", m.time,
                "sender_image", s(users.get(m.from), "thumb"), "receiver_image", s(users.get(m.to), "thumb"));
    }

    private List<Msg> conversation(long a, long b) {
        return messages.stream().filter(m -> (m.from == a && m.to == b) || (m.from == b && m.to == a))
                .collect(Collectors.toList());
    }

    private JsonElement sendMessage(StubBackend.Req r, String[] message) {
        long me = id(me(r)), target = user(r.lng("target_user_id", 0));
        if (me == target) throw fail("You cannot send a message to yourself");
        if (r.str("message", "").trim().isEmpty()) throw fail("Please enter a message");
        Msg m = new Msg();
        m.id = ++nextMessage;
        m.from = me;
        m.to = target;
        m.text = r.str("message", "");
        // strictly increasing, so "before" / "after" a message's datetime never ties
        String time = now();
        m.time = lastMessageTime = time.compareTo(lastMessageTime) > 0 ? time : plusSecond(lastMessageTime);
        messages.add(m);
        message[0] = "Message sent";
        return obj("message", chatItem(m));
    }

    /**
     * ChatModel: date_condition 0 gives the newest chat_page_size messages before datetime (all when
     * empty), 1 all messages after it; oldest first. datetime = oldest one sent, records.total = how
     * many older ones remain. Reading marks the target's messages to the viewer read.
     */
    private JsonElement history(StubBackend.Req r, String[] message) {
        long me = id(me(r)), target = user(r.lng("target_user_id", 0));
        String datetime = r.str("datetime", "");
        int limit = seed.get("chat_page_size").getAsInt();
        List<Msg> all = conversation(me, target), page;
        if (r.num("date_condition", 0) == 1) {
            page = all.stream().filter(m -> m.time.compareTo(datetime) > 0).collect(Collectors.toList());
        } else {
            List<Msg> older = all.stream().filter(m -> datetime.isEmpty() || m.time.compareTo(datetime) < 0)
                    .collect(Collectors.toList());
            page = older.subList(Math.max(0, older.size() - limit), older.size());
        }
        int remaining = page.isEmpty() ? 0 : all.indexOf(page.get(0));
        for (Msg m : all) if (m.to == me) m.read = true;
        message[0] = page.isEmpty() ? "No messages" : "Messages";
        return obj("messages", arr(page.stream().map(this::chatItem).collect(Collectors.toList())),
                "datetime", page.isEmpty() ? datetime : page.get(0).time,
                "records", obj("total", remaining, "limit", limit),
                "count_unread_messages", unreadMessages(me), "target_user", userJson(target, me, null));
    }

    /** MessageModel: one row per person the viewer wrote with, newest conversation first. */
    private JsonElement chatList(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        Map<Long, Msg> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.from == me || m.to == me) last.putIfAbsent(m.from == me ? m.to : m.from, m);
        }
        message[0] = last.isEmpty() ? "No messages" : "Conversations";
        return page(new ArrayList<>(last.entrySet()), r, "users", e -> {
            long other = e.getKey();
            Msg m = e.getValue();
            JsonObject person = userJson(other, me, null);
            return obj("message_id", m.id, "sender_id", m.from, "receiver_id", m.to, "target_user_id", other,
                    "message", m.text, "datetime", m.time,
                    "count_unread", messages.stream().filter(x -> x.from == other && x.to == me && !x.read).count(),
                    "chat_name", person.get("name"), "chat_image", person.get("thumb"),
                    "user_type", person.get("user_type"), "target_user", person);
        });
    }

    // ---------------------------------------------------------------- activity feed

    private void activity(long owner, long actor, String type, int entity, String text, String image) {
        Act a = new Act();
        a.id = ++nextActivity;
        a.owner = owner;
        a.actor = actor;
        a.type = type;
        a.entity = entity;
        a.message = text;
        a.image = image;
        a.time = now();
        activities.add(a);
    }

    /** ActivityModel, newest first; reading the feed marks it read. */
    private JsonElement activityFeed(StubBackend.Req r, String[] message) {
        long me = id(me(r));
        List<Act> list = activities.stream().filter(a -> a.owner == me).collect(Collectors.toList());
        Collections.reverse(list);
        JsonObject data = page(list, r, "user_activities", a -> obj("user_activity_id", a.id, "entity_id", a.entity,
                "entity_type", a.type, "message", a.message, "datetime", a.time, "is_read", a.read ? 1 : 0,
                "image", a.image, "user", userJson(a.actor, me, null)));
        list.forEach(a -> a.read = true);
        data.addProperty("count_activity", unreadActivities(me));
        message[0] = list.isEmpty() ? "No activity yet" : "Activity";
        return data;
    }

    // ---------------------------------------------------------------- Places and pages

    /** Google's web-service shape: autocomplete/json?input=&key= and details/json?placeid=&key=. */
    JsonObject places(String service, StubBackend.Req r) {
        if (r.str("key", "").isEmpty()) {
            return obj("status", "REQUEST_DENIED", "error_message", "You must use an API key");
        }
        if (service.equals("autocomplete/json")) {
            String input = r.str("input", "").trim().toLowerCase(Locale.ROOT);
            if (input.isEmpty()) return obj("predictions", new JsonArray(), "status", "INVALID_REQUEST");
            JsonArray predictions = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("description").getAsString().toLowerCase(Locale.ROOT).contains(input) && predictions.size() < 5) {
                    // Each prediction here carries only description and place_id, unlike the
                    // Google Places Autocomplete service, whose predictions also carry fields such
                    // as types and structured_formatting.
                    predictions.add(obj("description", p.get("description"), "place_id", p.get("place_id")));
                }
            }
            return obj("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        }
        if (service.equals("details/json")) {
            JsonObject p = placeBy("place_id", r.str("placeid", r.str("place_id", "")));
            if (p == null) return obj("status", "NOT_FOUND");
            // The result holds only place_id, formatted_address and geometry.location in this
            // stub, unlike the Google Places Details service, which also returns fields such as
            // name and address_components.
            return obj("result", obj("place_id", p.get("place_id"), "formatted_address", p.get("description"),
                    "geometry", obj("location", obj("lat", p.get("lat"), "lng", p.get("lng")))), "status", "OK");
        }
        return obj("status", "INVALID_REQUEST");
    }

    String webPage(String name) {
        JsonElement page = seed.getAsJsonObject("pages").get(name);
        if (page == null) return null;
        String title = page.getAsJsonArray().get(0).getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + page.getAsJsonArray().get(1).getAsString() + "</p></body></html>";
    }

    // ---------------------------------------------------------------- time

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static String now() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    private static String plusSecond(String time) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(FORMAT, Locale.US);
            return f.format(new Date(f.parse(time).getTime() + 1000));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
