// Stands in for the app's server (biology-service-v1/api/...): accounts, forum cards, crops with their
// diseases and pests, experts, follows, classroom, products, messages, points, dictionary, banners and
// application pages, kept in memory (Store) and seeded from seed.json. Answers in the envelope the app's
// BaseRespose reads: code ("200" on success), message, content.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {
    /** A refused request: its code and message go into the envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final Store db = new Store();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonElement> dictionary = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Backend(JsonObject seed) {
        for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
            if (table.getKey().startsWith("_")) {
                continue;
            }
            if (table.getKey().equals("dictionary")) {
                for (Map.Entry<String, JsonElement> e : table.getValue().getAsJsonObject().entrySet()) {
                    dictionary.put(e.getKey(), e.getValue());
                }
                continue;
            }
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                db.add(table.getKey(), row.getAsJsonObject());
            }
        }
        long start = db.now();
        for (JsonObject card : db.all("cards")) {   // seed ages in minutes become timestamps
            card.addProperty("forumTimestamp", String.valueOf(start - 60000L * card.remove("ageMinutes").getAsLong()));
            card.addProperty("lastReplyTimestamp", Long.parseLong(str(card, "forumTimestamp")));
        }
        for (String t : new String[]{"replies", "subs", "integrals"}) {
            for (JsonObject row : db.all(t)) {
                String key = t.equals("integrals") ? "recordTimestamp" : "replyTimestamp";
                row.addProperty(key, start - 60000L * row.remove("ageMinutes").getAsLong());
            }
        }
        for (JsonObject rel : db.all("relations")) {
            db.relate(str(rel, "kind"), str(rel, "from"), str(rel, "to"));
        }
        for (JsonObject crop : db.all("cropGroups")) {
            for (JsonElement c : crop.getAsJsonArray("cropTypes")) {
                db.add("crops", c.getAsJsonObject());
            }
        }
    }

    /** One API call: module and action from api/{module}/v1/{action}[/{arg}], in = getForm or body JSON. */
    JsonObject handle(String method, String module, String action, String arg, JsonObject in) {
        try {
            return ok(dispatch(method, module + "/" + action, arg, in));
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("code", f.code);
            o.addProperty("message", f.getMessage());
            o.add("content", JsonNull.INSTANCE);
            return o;
        }
    }

    private JsonElement dispatch(String method, String route, String arg, JsonObject in) {
        switch (route) {
            // ---- account ----
            case "user/sms": return sms(in);
            case "user/register": return register(in);
            case "user/login": return login(in);
            case "user/forgetPassword": return forgetPassword(in);
            case "user/password": return changePassword(in);
            case "user/updateUser": return updateUser(in);
            case "user/detail": return userOut(user(arg), null);
            // ---- forum ----
            case "forum/forumList": return cardList(in);
            case "forum/formDetail": return cardOut(card(p(in, "forumID")), p(in, "userID"));
            case "forum/issueForum": return issueCard(in);
            case "forum/replyList": return replyList(in);
            case "forum/replyForum": return replyCard(in);
            case "forum/replyForumSub": return replySub(in);
            case "forum/praisedForumReply": return praise(in);
            case "forum/collectForum": return collectCard(in);
            case "forum/userForumReplayList": return commentsReceived(in);
            case "forum/receivePraised": return praisesReceived(in);
            // ---- crops, diseases, pests ----
            case "crop/findCropType": return cropTypes(in);
            case "crop/findCrop": return array(db.where("userCrops", "userId", arg));
            case "crop/saveCrop": return saveCrop(in);
            case "crop/removeCrop": need(db.remove("userCrops", arg), "404", "作物不存在"); return null;
            case "crop/findDiseaseCrop": return pests("diseases", "collectDisease", in, false);
            case "crop/findBugCrop": return pests("bugs", "collectBug", in, false);
            case "user/findDiseaseCrop": return pests("diseases", "collectDisease", in, true);
            case "user/findBugCrop": return pests("bugs", "collectBug", in, true);
            case "crop/followUserCrop": return toggle("followCrop", p(in, "userId"), p(in, "cropId"), "crops", in);
            case "crop/followDiseaseCrop": return toggle("collectDisease", p(in, "userId"), p(in, "diseaseId"), "diseases", in);
            case "crop/followBugCrop": return toggle("collectBug", p(in, "userId"), p(in, "bugId"), "bugs", in);
            case "user/findUserCrop": return followedCrops(in);
            case "user/findKeyword": return search(in);
            // ---- experts and people ----
            case "user/sumbitExpert": return submitExpert(in);
            case "user/detailCertificate": return certificates(arg);
            case "expert/detail": return expert(arg).deepCopy();
            case "expert/detailExpert": return expertOut(expert(p(in, "expertId")), p(in, "userId"));
            case "expert/findExpert": return expertList(in);
            case "user/followUser": return followUser(in);
            case "user/findRelation": return new JsonPrimitive(db.related("follow", p(in, "sourceUserId"), p(in, "targetUserId")));
            case "user/findUserRelation": return relationList(in);
            // ---- classroom, products, pages ----
            case "classroom/findClassRoom": return classrooms(in, false);
            case "user/findClassRoom": return classrooms(in, true);
            case "classroom/detailClassRoom": return classroomDetail(in);
            case "classroom/followClassRoom": return toggle("collectClass", p(in, "userId"), p(in, "classRoomId"), "classrooms", in);
            case "classroom/createLike": return like(arg);
            case "product/findProductInfos": return products(in);
            case "status/findApplication": return applications(in);
            case "status/findLoopPlay": return array(db.all("banners"));
            case "common/getDataDictionary":
            case "common/dataDictionary":
                need(dictionary.containsKey(arg), "404", "字典不存在");
                return dictionary.get(arg);
            // ---- messages, points ----
            case "user/findMessage": return messages(in);
            case "user/detailMessage": return messageDetail(in);
            case "record/integralRecords": return points(in);
            default:
                throw new Fail("404", "没有该接口: " + method + " " + route);
        }
    }

    // ================= account =================

    private JsonElement sms(JsonObject in) {
        String mobile = p(in, "mobileNumber");
        need(mobile != null && mobile.matches("1\\d{10}"), "400", "手机号格式不正确");
        JsonObject user = db.first("users", "mobileNumber", mobile);
        if ("REGISTER".equals(p(in, "codeType"))) {
            need(user == null, "403", "该手机号已注册");
        } else {
            need(user != null, "404", "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return null;
    }

    private void checkSms(String mobile, String code) {
        need(code != null && code.equals(smsCodes.get(mobile)), "402", "验证码错误");
        smsCodes.remove(mobile);
    }

    private JsonElement register(JsonObject in) {
        String mobile = p(in, "mobileNumber");
        JsonObject out = new JsonObject();
        JsonObject existing = db.first("users", "mobileNumber", mobile);
        if (existing != null) {
            out.addProperty("id", str(existing, "id"));
            out.addProperty("isRegister", true);
            return out;
        }
        need(!empty(p(in, "password")), "400", "密码不能为空");
        checkSms(mobile, p(in, "smsCode"));
        JsonObject user = new JsonObject();
        user.addProperty("mobileNumber", mobile);
        user.addProperty("password", p(in, "password").toLowerCase());
        user.addProperty("nickName", "农友" + mobile.substring(mobile.length() - 4));
        user.addProperty("registrationId", p(in, "registrationId"));
        JsonObject role = new JsonObject();
        role.addProperty("code", "USER");
        user.add("role", role);
        db.add("users", user);
        addPoints(str(user, "id"), "注册", 10);
        out.addProperty("id", str(user, "id"));
        out.addProperty("isRegister", false);
        return out;
    }

    private JsonElement login(JsonObject in) {
        JsonObject user = db.first("users", "mobileNumber", p(in, "mobileNumber"));
        String pwd = p(in, "password");
        need(user != null && pwd != null && pwd.equalsIgnoreCase(str(user, "password")), "401", "手机号或密码错误");
        if (!empty(p(in, "registrationId"))) {
            user.addProperty("registrationId", p(in, "registrationId"));
        }
        user.addProperty("token", Long.toHexString(random.nextLong()));
        JsonObject out = userOut(user, null);
        out.addProperty("token", str(user, "token"));
        return out;
    }

    private JsonElement forgetPassword(JsonObject in) {
        String mobile = p(in, "mobileNumber");
        JsonObject user = db.first("users", "mobileNumber", mobile);
        need(user != null, "404", "该手机号未注册");
        need(!empty(p(in, "password")), "400", "密码不能为空");
        checkSms(mobile, p(in, "smsCode"));
        user.addProperty("password", p(in, "password").toLowerCase());
        return null;
    }

    private JsonElement changePassword(JsonObject in) {
        JsonObject user = user(p(in, "userId"));
        String old = p(in, "originalPassword");
        need(old != null && old.equalsIgnoreCase(str(user, "password")), "205", "原密码错误");
        String pwd = p(in, "newPassword");
        need(!empty(pwd) && pwd.equals(p(in, "verifyPassword")), "400", "两次输入的新密码不一致");
        user.addProperty("password", pwd.toLowerCase());
        JsonObject out = new JsonObject();
        out.addProperty("id", str(user, "id"));
        return out;
    }

    private JsonElement updateUser(JsonObject in) {
        JsonObject user = user(p(in, "id") != null ? p(in, "id") : p(in, "userId"));
        need(!empty(p(in, "nickName")), "400", "昵称不能为空");
        for (String f : new String[]{"nickName", "picImg", "sex", "provinceName", "cityName", "districtName",
                "address", "intro", "registrationId"}) {
            if (p(in, f) != null) {
                user.addProperty(f, p(in, f));
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        JsonObject user = db.get("users", id);
        need(user != null, "404", "用户不存在");
        return user;
    }

    /** UserBean: the stored user without its password, with counts, the viewer's follow and the expert part. */
    private JsonObject userOut(JsonObject user, String viewer) {
        String id = str(user, "id");
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("token");
        o.addProperty("userId", id);
        o.addProperty("collectCount", db.count("followCrop", id, null) + db.count("collectDisease", id, null)
                + db.count("collectBug", id, null) + db.count("collectClass", id, null));
        o.addProperty("followCount", db.count("follow", id, null));
        o.addProperty("fansCount", db.count("follow", null, id));
        o.addProperty("isFollow", viewer != null && db.related("follow", viewer, id));
        JsonObject expert = db.get("experts", id);
        if (expert != null) {
            o.add("expert", expert.deepCopy());
        }
        return o;
    }

    // ================= forum =================

    private JsonObject card(String id) {
        JsonObject card = db.get("cards", id);
        need(card != null, "404", "帖子不存在");
        return card;
    }

    private JsonObject cardOut(JsonObject card, String viewer) {
        String id = str(card, "id");
        JsonObject o = card.deepCopy();
        JsonObject author = db.get("users", str(card, "forumUser"));
        if (author != null) {
            o.addProperty("nickName", str(author, "nickName"));
            o.addProperty("picImg", str(author, "picImg"));
            o.addProperty("sex", str(author, "sex"));
        }
        o.addProperty("replyCount", db.where("replies", "forumID", id).size());
        o.addProperty("collectCount", db.count("collectForum", null, id));
        o.addProperty("collected", viewer != null && db.related("collectForum", viewer, id));
        return o;
    }

    private static long time(JsonObject row, String key) {
        String v = str(row, key);
        return v == null ? 0 : Long.parseLong(v);
    }

    /** Card lists by type: 1 followed authors, 2 latest, 3 hot, 4 search, 5 collected, 6 one user's, 7 invited. */
    private JsonElement cardList(JsonObject in) {
        final String user = p(in, "userid");
        String type = p(in, "type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject card : db.all("cards")) {
            String id = str(card, "id");
            String author = str(card, "forumUser");
            boolean take;
            if ("1".equals(type)) {
                take = user != null && db.related("follow", user, author);
            } else if ("4".equals(type)) {
                String k = p(in, "keyWords");
                take = !empty(k) && (contains(card, "title", k) || contains(card, "content", k)
                        || contains(card, "cropName", k) || contains(card, "subCropName", k));
            } else if ("5".equals(type)) {
                take = user != null && db.related("collectForum", user, id);
            } else if ("6".equals(type)) {
                take = author != null && author.equals(user);
            } else if ("7".equals(type)) {
                String expert = p(in, "expertUserId") != null ? p(in, "expertUserId") : user;
                take = expert != null && expert.equals(str(card, "expertUserId"));
            } else {
                take = true;
            }
            if (take) {
                rows.add(cardOut(card, user));
            }
        }
        sortDesc(rows, "forumTimestamp");
        if ("3".equals(type)) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return heat(b) - heat(a);
                }
            });
        }
        return slice(rows, intP(in, "start", 0), intP(in, "nums", 20));
    }

    private static int heat(JsonObject card) {
        return 2 * card.get("replyCount").getAsInt() + card.get("collectCount").getAsInt();
    }

    private JsonElement issueCard(JsonObject in) {
        String userId = p(in, "userId") != null ? p(in, "userId") : p(in, "forumUser");
        user(userId);
        need(!empty(p(in, "content")) || !empty(p(in, "title")), "400", "帖子内容不能为空");
        if (!empty(p(in, "expertUserId"))) {
            need(db.get("experts", p(in, "expertUserId")) != null, "404", "专家不存在");
        }
        JsonObject card = in.deepCopy();
        card.remove("id");
        for (String f : new String[]{"nickName", "picImg", "sex", "collected", "replyCount", "collectCount"}) {
            card.remove(f);
        }
        card.addProperty("userId", userId);
        card.addProperty("forumUser", userId);
        long now = db.now();
        card.addProperty("forumTimestamp", String.valueOf(now));
        card.addProperty("lastReplyTimestamp", now);
        db.add("cards", card);
        addPoints(userId, "发帖", 5);
        return cardOut(card, userId);
    }

    private JsonElement replyList(JsonObject in) {
        JsonObject card = card(p(in, "forumID"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : db.where("replies", "forumID", str(card, "id"))) {
            rows.add(commentOut(reply));
        }
        sortDesc(rows, "replyTimestamp");
        if (!"2".equals(p(in, "sortType"))) {
            Collections.reverse(rows);
        }
        JsonObject out = new JsonObject();
        out.add("forum", cardOut(card, p(in, "userId")));
        out.add("replyList", slice(rows, intP(in, "start", 0), intP(in, "nums", 20)));
        return out;
    }

    /** CommentInfo: a floor with its author's profile, praise count and sub-replies (SubCommentInfo). */
    private JsonObject commentOut(JsonObject reply) {
        String id = str(reply, "id");
        JsonObject o = reply.deepCopy();
        JsonObject u = db.get("users", str(reply, "floorUser"));
        for (String f : new String[]{"nickName", "picImg", "provinceName", "cityName", "districtName"}) {
            o.addProperty(f, str(u, f));
        }
        o.addProperty("praisedCount", db.count("praise", null, id));
        o.addProperty("trampleCount", 0);
        JsonArray subs = new JsonArray();
        for (JsonObject sub : db.where("subs", "replyID", id)) {
            JsonObject s = sub.deepCopy();
            JsonObject from = db.get("users", str(sub, "replyFromUser"));
            for (String f : new String[]{"nickName", "picImg", "provinceName", "cityName", "districtName"}) {
                s.addProperty("from" + Character.toUpperCase(f.charAt(0)) + f.substring(1), str(from, f));
            }
            subs.add(s);
        }
        o.add("subList", subs);
        return o;
    }

    private JsonElement replyCard(JsonObject in) {
        JsonObject card = card(p(in, "forumID"));
        String userId = p(in, "floorUser");
        user(userId);
        need(!empty(p(in, "content")), "400", "回复内容不能为空");
        JsonObject reply = new JsonObject();
        reply.addProperty("forumID", str(card, "id"));
        reply.addProperty("floorUser", userId);
        reply.addProperty("content", p(in, "content"));
        long now = db.now();
        reply.addProperty("replyTimestamp", now);
        card.addProperty("lastReplyTimestamp", now);
        db.add("replies", reply);
        addPoints(userId, "回帖", 2);
        return null;
    }

    private JsonElement replySub(JsonObject in) {
        JsonObject reply = db.get("replies", p(in, "replyID"));
        need(reply != null, "404", "评论不存在");
        String userId = p(in, "replyFromUser");
        user(userId);
        need(!empty(p(in, "content")), "400", "回复内容不能为空");
        JsonObject sub = new JsonObject();
        for (String f : new String[]{"content", "subID", "imageUrl", "videoUrl"}) {
            sub.addProperty(f, p(in, f));
        }
        sub.addProperty("forumID", str(reply, "forumID"));
        sub.addProperty("replyID", str(reply, "id"));
        sub.addProperty("replyFromUser", userId);
        sub.addProperty("replyTimestamp", db.now());
        db.add("subs", sub);
        addPoints(userId, "回帖", 2);
        return null;
    }

    private JsonElement praise(JsonObject in) {
        String userId = p(in, "praisedUser");
        user(userId);
        JsonObject reply = db.get("replies", p(in, "replyID"));
        need(reply != null, "404", "评论不存在");
        need(!userId.equals(str(reply, "floorUser")), "400", "不能给自己点赞");
        if ("1".equals(p(in, "praisedType"))) {
            need(db.relate("praise", userId, str(reply, "id")), "436", "您已点过赞");
        } else {
            need(db.unrelate("praise", userId, str(reply, "id")), "437", "您还没有点赞");
        }
        return null;
    }

    private JsonElement collectCard(JsonObject in) {
        String userId = p(in, "collectUser");
        user(userId);
        String id = str(card(p(in, "forumID")), "id");
        if ("1".equals(p(in, "type"))) {
            need(db.relate("collectForum", userId, id), "436", "已收藏");
        } else {
            need(db.unrelate("collectForum", userId, id), "437", "尚未收藏");
        }
        return null;
    }

    /** CommentMsgInfo rows: others' floors on the user's cards and others' replies to the user's floors. */
    private JsonElement commentsReceived(JsonObject in) {
        String userId = p(in, "userID");
        user(userId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : db.all("replies")) {
            JsonObject card = db.get("cards", str(reply, "forumID"));
            if (card != null && userId.equals(str(card, "forumUser")) && !userId.equals(str(reply, "floorUser"))) {
                rows.add(commentMsg(reply, str(reply, "floorUser")));
            }
        }
        for (JsonObject sub : db.all("subs")) {
            JsonObject reply = db.get("replies", str(sub, "replyID"));
            if (reply != null && userId.equals(str(reply, "floorUser")) && !userId.equals(str(sub, "replyFromUser"))) {
                rows.add(commentMsg(sub, str(sub, "replyFromUser")));
            }
        }
        sortDesc(rows, "replyTimestamp");
        JsonObject out = new JsonObject();
        out.add("replyList", slice(rows, intP(in, "start", 0), intP(in, "nums", 20)));
        return out;
    }

    private JsonObject commentMsg(JsonObject row, String from) {
        JsonObject o = new JsonObject();
        o.addProperty("content", str(row, "content"));
        o.addProperty("forumID", str(row, "forumID"));
        o.addProperty("nickName", str(db.get("users", from), "nickName"));
        o.addProperty("replyTimestamp", time(row, "replyTimestamp"));
        return o;
    }

    /** recvPraisedList: one CardCommentRec per praised floor of the user, one entry per praising user. */
    private JsonElement praisesReceived(JsonObject in) {
        String userId = p(in, "userID");
        user(userId);
        JsonArray list = new JsonArray();
        for (JsonObject reply : db.where("replies", "floorUser", userId)) {
            JsonArray users = new JsonArray();
            for (JsonObject rel : db.relations("praise", null, str(reply, "id"))) {
                JsonObject u = new JsonObject();
                u.addProperty("content", str(reply, "content"));
                u.addProperty("nickName", str(db.get("users", str(rel, "from")), "nickName"));
                u.addProperty("praizsedTime", time(rel, "at"));
                users.add(u);
            }
            if (users.size() > 0) {
                JsonObject rec = new JsonObject();
                rec.addProperty("forumID", str(reply, "forumID"));
                rec.add("replyUserList", users);
                list.add(rec);
            }
        }
        JsonObject out = new JsonObject();
        out.add("recvPraisedList", list);
        return out;
    }

    // ================= crops, diseases, pests =================

    private JsonElement cropTypes(JsonObject in) {
        String parent = p(in, "parentId");
        if (!empty(parent)) {
            JsonObject group = db.get("cropGroups", parent);
            need(group != null, "404", "作物类型不存在");
            return group.getAsJsonArray("cropTypes").deepCopy();
        }
        return array(db.all("cropGroups"));
    }

    private JsonElement saveCrop(JsonObject in) {
        user(p(in, "userId"));
        need(!empty(p(in, "cropTypeId")) && db.get("crops", p(in, "cropTypeId")) != null, "400", "请选择作物");
        JsonObject crop = in.deepCopy();
        crop.remove("id");
        db.add("userCrops", crop);
        return null;
    }

    private JsonObject pestOut(JsonObject row, String collectKind, String viewer) {
        JsonObject o = row.deepCopy();
        o.addProperty("isCollection", viewer != null && db.related(collectKind, viewer, str(row, "id")));
        return o;
    }

    /** CropBugsListResponse of a crop's diseases or pests, or (mine) of those the user collected. */
    private JsonElement pests(String table, String collectKind, JsonObject in, boolean mine) {
        String userId = p(in, "userId");
        String crop = p(in, "cropTypeId");
        List<JsonObject> rows = new ArrayList<>();
        if (mine) {
            user(userId);
            for (JsonObject rel : db.relations(collectKind, userId, null)) {
                JsonObject row = db.get(table, str(rel, "to"));
                if (row != null) {
                    rows.add(pestOut(row, collectKind, userId));
                }
            }
        } else {
            for (JsonObject row : db.all(table)) {
                if (empty(crop) || crop.equals(str(row, "cropTypeId"))) {
                    rows.add(pestOut(row, collectKind, userId));
                }
            }
        }
        return paged(rows, in);
    }

    /** CREATE / DELETE of a follow or collection relation from the user to a row of the table. */
    private JsonElement toggle(String kind, String userId, String targetId, String table, JsonObject in) {
        user(userId);
        need(db.get(table, targetId) != null, "404", "收藏对象不存在");
        if ("DELETE".equals(p(in, "operationType"))) {
            need(db.unrelate(kind, userId, targetId), "437", "尚未收藏");
        } else {
            need(db.relate(kind, userId, targetId), "436", "已收藏");
        }
        return null;
    }

    private JsonElement followedCrops(JsonObject in) {
        String userId = p(in, "userId");
        user(userId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : db.relations("followCrop", userId, null)) {
            JsonObject crop = db.get("crops", str(rel, "to"));
            if (crop != null) {
                rows.add(crop);
            }
        }
        return paged(rows, in);
    }

    /** CropBugs search hits: crops (type 1), diseases (2), pests (3) whose name or text holds the keywords. */
    private JsonElement search(JsonObject in) {
        String k = p(in, "keywords");
        need(!empty(k), "400", "请输入关键字");
        String viewer = p(in, "userId");
        JsonArray out = new JsonArray();
        for (JsonObject crop : db.all("crops")) {
            if (contains(crop, "cropName", k)) {
                out.add(hit(crop, "1", str(crop, "cropName"), "", str(crop, "cropImg"),
                        viewer != null && db.related("followCrop", viewer, str(crop, "id"))));
            }
        }
        String[][] kinds = {{"diseases", "2", "diseaseImg", "collectDisease"}, {"bugs", "3", "bugImg", "collectBug"}};
        for (String[] kind : kinds) {
            for (JsonObject row : db.all(kind[0])) {
                if (contains(row, "title", k) || contains(row, "content", k)) {
                    out.add(hit(row, kind[1], str(row, "title"), str(row, "content"), str(row, kind[2]),
                            viewer != null && db.related(kind[3], viewer, str(row, "id"))));
                }
            }
        }
        return out;
    }

    private static JsonObject hit(JsonObject row, String type, String title, String content, String image, boolean collected) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(row, "id"));
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("image", image);
        o.addProperty("isCollection", collected);
        return o;
    }

    // ================= experts and people =================

    private JsonObject expert(String id) {
        JsonObject expert = db.get("experts", id);
        need(expert != null, "404", "专家不存在");
        return expert;
    }

    private static boolean approved(JsonObject expert) {
        JsonArray certs = expert.getAsJsonArray("certificates");
        if (certs == null || certs.size() == 0) {
            return false;
        }
        for (JsonElement c : certs) {
            if (c.getAsJsonObject().get("certificateStatus").getAsInt() != 2) {
                return false;
            }
        }
        return true;
    }

    /** An application: stored under the user's id, its certificates waiting for review (status 1). */
    private JsonElement submitExpert(JsonObject in) {
        String userId = p(in, "userId");
        user(userId);
        need(!empty(p(in, "realName")) && !empty(p(in, "workUnit")), "400", "请填写姓名和工作单位");
        JsonArray certs = in.getAsJsonArray("certificates");
        need(certs != null && certs.size() == 3, "400", "请上传证件照片");
        JsonObject expert = in.deepCopy();
        expert.addProperty("id", userId);
        for (JsonElement c : expert.getAsJsonArray("certificates")) {
            c.getAsJsonObject().addProperty("certificateStatus", 1);
            c.getAsJsonObject().addProperty("remarks", "");
        }
        db.remove("experts", userId);
        db.add("experts", expert);
        return null;
    }

    private JsonElement certificates(String userId) {
        user(userId);
        JsonObject expert = db.get("experts", userId);
        return expert == null ? new JsonArray() : expert.getAsJsonArray("certificates").deepCopy();
    }

    /** UserInfo of an expert (whose id is the user's id): answers, praise, fans and the viewer's follow. */
    private JsonObject expertOut(JsonObject expert, String viewer) {
        String uid = str(expert, "id");
        JsonObject user = user(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        for (String f : new String[]{"realName", "intro", "crops", "workUnit", "professionalField"}) {
            o.addProperty(f, str(expert, f));
        }
        for (String f : new String[]{"provinceName", "cityName", "districtName"}) {
            o.addProperty(f, str(user, f));
        }
        o.addProperty("followCount", db.count("follow", null, uid));
        o.addProperty("isFollow", viewer != null && db.related("follow", viewer, uid));
        List<JsonObject> replies = db.where("replies", "floorUser", uid);
        int praised = 0;
        JsonArray forums = new JsonArray();
        JsonArray answers = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            JsonObject reply = replies.get(i);
            int count = db.count("praise", null, str(reply, "id"));
            praised += count;
            JsonObject card = db.get("cards", str(reply, "forumID"));
            if (card != null && !seen.contains(str(card, "id"))) {
                seen.add(str(card, "id"));
                forums.add(cardOut(card, viewer));
                JsonObject answer = new JsonObject();
                answer.addProperty("content", str(reply, "content"));
                answer.addProperty("praisedCount", count);
                answers.add(answer);
            }
        }
        o.addProperty("replyCount", replies.size());
        o.addProperty("priasedCount", praised);
        o.add("forums", forums);
        o.add("forumReplies", answers);
        o.add("user", userOut(user, viewer));
        return o;
    }

    private JsonElement expertList(JsonObject in) {
        String viewer = p(in, "userId");
        String crop = p(in, "crops");
        String name = p(in, "realName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject expert : db.all("experts")) {
            if (!approved(expert) || (!empty(name) && !contains(expert, "realName", name))) {
                continue;
            }
            if (!empty(crop)) {
                boolean has = false;
                String crops = str(expert, "crops");
                if (!empty(crops)) {
                    for (JsonElement c : JsonParser.parseString(crops).getAsJsonArray()) {
                        has |= crop.equals(str(c.getAsJsonObject(), "id"));
                    }
                }
                if (!has) {
                    continue;
                }
            }
            rows.add(expertOut(expert, viewer));
        }
        String sort = p(in, "sortType");
        final String key = "like".equals(sort) ? "priasedCount" : "response".equals(sort) ? "replyCount"
                : "fans".equals(sort) ? "followCount" : null;
        if (key != null) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get(key).getAsInt() - a.get(key).getAsInt();
                }
            });
        }
        JsonObject out = new JsonObject();
        out.add("resultlist", pageOf(rows, in));
        out.addProperty("totalrecord", rows.size());
        return out;
    }

    private JsonElement followUser(JsonObject in) {
        String from = p(in, "sourceUserId");
        String to = p(in, "targetUserId");
        user(from);
        user(to);
        need(!from.equals(to), "400", "不能关注自己");
        if ("DELETE".equals(p(in, "operationType"))) {
            need(db.unrelate("follow", from, to), "437", "尚未关注");
        } else {
            need(db.relate("follow", from, to), "436", "已关注");
        }
        return null;
    }

    /** UserInfo rows of a user's fans or of those the user follows; id is the other user's id. */
    private JsonElement relationList(JsonObject in) {
        String userId = p(in, "userId");
        user(userId);
        boolean fans = "fans".equals(p(in, "relationType"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rel : fans ? db.relations("follow", null, userId) : db.relations("follow", userId, null)) {
            JsonObject other = db.get("users", str(rel, fans ? "from" : "to"));
            if (other == null) {
                continue;
            }
            String oid = str(other, "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", oid);
            o.addProperty("createDate", date(time(rel, "at")));
            for (String f : new String[]{"intro", "provinceName", "cityName", "districtName"}) {
                o.addProperty(f, str(other, f));
            }
            JsonObject expert = db.get("experts", oid);
            o.addProperty("realName", expert != null ? str(expert, "realName") : str(other, "nickName"));
            o.addProperty("followCount", db.count("follow", null, oid));
            o.addProperty("isFollow", db.related("follow", userId, oid));
            o.add("user", userOut(other, userId));
            rows.add(o);
        }
        return paged(rows, in);
    }

    // ================= classroom, products, pages =================

    private JsonObject classroomOut(JsonObject row, String viewer, boolean withContent) {
        JsonObject o = row.deepCopy();
        if (!withContent) {
            o.remove("centent");
        }
        o.addProperty("collectionCount", db.count("collectClass", null, str(row, "id")));
        o.addProperty("isCollection", viewer != null && db.related("collectClass", viewer, str(row, "id")));
        return o;
    }

    private JsonElement classrooms(JsonObject in, boolean mine) {
        String viewer = p(in, "userId");
        String type = p(in, "classType");
        List<JsonObject> rows = new ArrayList<>();
        if (mine) {
            user(viewer);
        }
        for (JsonObject row : db.all("classrooms")) {
            if ((empty(type) || type.equals(str(row, "classType")))
                    && (!mine || db.related("collectClass", viewer, str(row, "id")))) {
                rows.add(classroomOut(row, viewer, false));
            }
        }
        String sort = p(in, "sortType");
        final String key = "browse".equals(sort) ? "browseCount" : "like".equals(sort) ? "likeCount"
                : "collection".equals(sort) ? "collectionCount" : null;
        if (key == null) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return str(b, "createDate").compareTo(str(a, "createDate"));
                }
            });
        } else {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get(key).getAsInt() - a.get(key).getAsInt();
                }
            });
        }
        return paged(rows, in);
    }

    private JsonElement classroomDetail(JsonObject in) {
        JsonObject row = db.get("classrooms", p(in, "classRoomId"));
        need(row != null, "404", "课堂不存在");
        row.addProperty("browseCount", row.get("browseCount").getAsInt() + 1);
        return classroomOut(row, p(in, "userId"), true);
    }

    private JsonElement like(String id) {
        JsonObject row = db.get("classrooms", id);
        need(row != null, "404", "课堂不存在");
        row.addProperty("likeCount", row.get("likeCount").getAsInt() + 1);
        return null;
    }

    private JsonElement products(JsonObject in) {
        String category = p(in, "proCategory");
        String title = p(in, "proTitle");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : db.all("products")) {
            if ((empty(category) || category.equals(str(row, "proCategory")))
                    && (empty(title) || contains(row, "proTitle", title))) {
                rows.add(row);
            }
        }
        return paged(rows, in);
    }

    private JsonElement applications(JsonObject in) {
        String type = p(in, "applicationType");
        String title = p(in, "title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : db.all("applications")) {
            if ((empty(type) || type.equals(str(row, "applicationType"))) && (empty(title) || contains(row, "title", title))) {
                rows.add(row);
            }
        }
        return paged(rows, in);
    }

    // ================= messages, points =================

    private JsonElement messages(JsonObject in) {
        String userId = p(in, "userId");
        user(userId);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : db.all("messages")) {
            if (str(row, "userId") == null || userId.equals(str(row, "userId"))) {
                JsonObject o = row.deepCopy();
                o.addProperty("isRead", db.related("read", userId, str(row, "id")));
                rows.add(o);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "createDate").compareTo(str(a, "createDate"));
            }
        });
        return paged(rows, in);
    }

    private JsonElement messageDetail(JsonObject in) {
        String userId = p(in, "userId");
        user(userId);
        JsonObject row = db.get("messages", p(in, "messageId"));
        need(row != null && (str(row, "userId") == null || userId.equals(str(row, "userId"))), "404", "消息不存在");
        db.relate("read", userId, str(row, "id"));
        JsonObject o = row.deepCopy();
        o.addProperty("isRead", true);
        return o;
    }

    private void addPoints(String userId, String action, int points) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("actionDesc", action);
        row.addProperty("integral", points);
        row.addProperty("recordTimestamp", db.now());
        db.add("integrals", row);
    }

    private JsonElement points(JsonObject in) {
        String userId = p(in, "userID");
        user(userId);
        List<JsonObject> rows = db.where("integrals", "userId", userId);
        int total = 0;
        for (JsonObject row : rows) {
            total += row.get("integral").getAsInt();
        }
        sortDesc(rows, "recordTimestamp");
        JsonObject out = new JsonObject();
        out.addProperty("totalIntegral", total);
        out.add("records", slice(rows, intP(in, "start", 0), intP(in, "nums", 20)));
        return out;
    }

    // ================= helpers =================

    static JsonObject ok(JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", "操作成功");
        o.add("content", content == null ? JsonNull.INSTANCE : content);
        return o;
    }

    static void need(boolean condition, String code, String message) {
        if (!condition) {
            throw new Fail(code, message);
        }
    }

    static String p(JsonObject in, String key) {
        return Store.str(in, key);
    }

    private static String str(JsonObject o, String key) {
        return Store.str(o, key);
    }

    private static int intP(JsonObject in, String key, int def) {
        String v = p(in, key);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail("400", "参数错误: " + key);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(JsonObject row, String field, String keywords) {
        String v = str(row, field);
        return v != null && v.contains(keywords.trim());
    }

    private static void sortDesc(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(b, key), time(a, key));
            }
        });
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row.deepCopy());
        }
        return a;
    }

    /** Rows [start, start + nums): the lists paged by item offset. */
    private static JsonArray slice(List<JsonObject> rows, int start, int nums) {
        return array(rows.subList(Math.min(Math.max(start, 0), rows.size()), Math.min(Math.max(start, 0) + nums, rows.size())));
    }

    /** Page pageNumber (from 1) of pageSize rows. */
    private static JsonArray pageOf(List<JsonObject> rows, JsonObject in) {
        int size = intP(in, "pageSize", 20);
        return slice(rows, (Math.max(intP(in, "pageNumber", 1), 1) - 1) * size, size);
    }

    /** The paged lists' shape: resultlist and totalrecord. */
    private static JsonObject paged(List<JsonObject> rows, JsonObject in) {
        JsonObject out = new JsonObject();
        out.addProperty("totalrecord", rows.size());
        out.add("resultlist", pageOf(rows, in));
        return out;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
