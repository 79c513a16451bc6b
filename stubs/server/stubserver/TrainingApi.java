/*
 * Answers the app's training, account, study, face-check, exam, message and news requests, plus
 * simple HTML pages, from the JSON collections held by the ReplacementServer it is given.
 * register() must run first: it puts one handler per path into sv.routes, and each handler reads
 * request values through r.get and r.num and answers with sv.ok, sv.fail, sv.coded, sv.okMsg or
 * html. Handlers look records up with sv.find and sv.where, then change the objects they get back,
 * such as passwords, progress, study days, favourites, wrong answers and read marks. Helpers such
 * as config, order, trainInfo and lessonRows build the answer objects: they merge a train's own
 * settings over the store's config, drop private fields, and derive learning states 0, 1 or 2 from
 * the per-train progress map. Uploaded study time is capped per day by LEARN_MAX_TIME.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.ReplacementServer.esc;
import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.n;
import static stubserver.ReplacementServer.now;
import static stubserver.ReplacementServer.s;
import static stubserver.ReplacementServer.without;

/** The training backend (HOSTSERVER / projectHost under /mobile), the news of HOSTSERVER_TBATB and the H5 pages. */
final class TrainingApi {

    private final ReplacementServer sv;
    private final Random random = new Random();

    TrainingApi(ReplacementServer sv) {
        this.sv = sv;
    }

    private void on(String path, ReplacementServer.Handler h) {
        sv.routes.put(path, h);
    }

    JsonObject user(String idCard) {
        return sv.find("users", "idCard", idCard);
    }

    JsonObject train(String userTrainId) {
        return sv.find("trains", "userTrainId", userTrainId);
    }

    /** The store's config with the train's own settings over it. */
    JsonObject config(JsonObject train) {
        JsonObject c = sv.db.getAsJsonObject("config").deepCopy();
        if (train != null && train.has("config")) {
            train.getAsJsonObject("config").entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        }
        return c;
    }

    /** Login data of a user: no password, with config and the must-read flag. */
    JsonObject userData(JsonObject u) {
        JsonObject d = without(u, "password", "points");
        d.add("config", config(null));
        d.addProperty("today", now("yyyy-MM-dd"));
        d.addProperty("isRequiredUnReadMsg", messages(s(u, "idCard"), 0).stream()
                .anyMatch(m -> n(m, "required") == 1 && n(m, "isRead") == 0) ? 1 : 2);
        return d;
    }

    static final String[] ORDER = {"planId", "userTrainId", "orderNo", "startTime", "endTime", "planName", "orgName",
            "totalTime", "finishedTime", "fee", "hours", "planState", "isCentralize", "paymentType", "trainState",
            "finalExamTime", "passScore", "studyType", "examType"};

    JsonObject order(JsonObject t) {
        JsonObject o = ReplacementServer.pick(t, ORDER);
        String month = now("yyyy-MM");
        o.addProperty("isCurrentMonth", s(t, "startTime").compareTo(month) <= 0
                && s(t, "endTime").substring(0, 7).compareTo(month) >= 0 ? 1 : 0);
        return o;
    }

    JsonObject trainInfo(JsonObject t) {
        JsonObject d = without(t, "idCard", "progress", "days", "favourites", "wrongs", "lastLessonId", "fee", "hours",
                "planState", "paymentType", "orderNo", "mockExamTime", "minCompleteTime");
        d.add("config", config(t));
        JsonObject u = user(s(t, "idCard"));
        d.add("userAuthenticationList", u != null && u.has("userAuthenticationList")
                ? u.get("userAuthenticationList") : new JsonArray());
        return d;
    }

    JsonObject progress(JsonObject t) {
        if (!t.has("progress")) {
            t.add("progress", new JsonObject());
        }
        return t.getAsJsonObject("progress");
    }

    List<JsonObject> lessons(JsonObject t, String upId) {
        return sv.where("lessons", l -> s(l, "upId").equals(upId)
                && ("0".equals(upId) ? Arrays.asList(s(l, "subjectIds").split(",")).contains(s(t, "subjectId")) : true));
    }

    /** Lesson rows with the train's own learning state; a chapter is done when all its lessons are. */
    JsonArray lessonRows(JsonObject t, String upId) {
        JsonArray out = new JsonArray();
        for (JsonObject l : lessons(t, upId)) {
            JsonObject row = without(l, "subjectIds");
            int state = (int) n(progress(t), s(l, "id"));
            if ("0".equals(upId)) {
                List<JsonObject> kids = lessons(t, s(l, "id"));
                long done = kids.stream().filter(k -> n(progress(t), s(k, "id")) == 2).count();
                boolean started = kids.stream().anyMatch(k -> n(progress(t), s(k, "id")) > 0);
                state = !kids.isEmpty() && done == kids.size() ? 2 : started ? 1 : 0;
            }
            row.addProperty("trainState", state);
            row.addProperty("lastLearn", s(l, "id").equals(s(t, "lastLessonId")));
            out.add(row);
        }
        return out;
    }

    List<JsonObject> messages(String idCard, int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : sv.where("messages", m -> (s(m, "userCode").isEmpty() || s(m, "userCode").equals(idCard))
                && (type == 0 || n(m, "type") == type))) {
            JsonObject c = without(m, "readBy", "userCode");
            c.addProperty("isRead", read(m, idCard) ? 1 : 0);
            out.add(c);
        }
        out.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
        return out;
    }

    static boolean read(JsonObject item, String idCard) {
        return item.has("readBy") && item.getAsJsonArray("readBy").toString().contains("\"" + idCard + "\"");
    }

    static void markRead(JsonObject item, String idCard) {
        if (!item.has("readBy")) {
            item.add("readBy", new JsonArray());
        }
        if (!idCard.isEmpty() && !read(item, idCard)) {
            item.getAsJsonArray("readBy").add(idCard);
        }
    }

    /** The question ids of a train's subject that are in force. */
    List<JsonObject> bank(JsonObject t) {
        List<JsonObject> out = sv.where("exercises", e -> n(e, "isDelete") != 1 && n(e, "operationType") != 3
                && Arrays.asList(s(e, "subjectIds").split(",")).contains(s(t, "subjectId")));
        out.sort((a, b) -> Long.compare(n(a, "id"), n(b, "id")));
        return out;
    }

    static List<String> ids(JsonObject t, String list) {
        List<String> out = new ArrayList<>();
        if (t.has(list)) {
            t.getAsJsonArray(list).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    static void setIds(JsonObject t, String list, List<String> ids) {
        JsonArray a = new JsonArray();
        ids.forEach(a::add);
        t.add(list, a);
    }

    static long millis(String date) {
        if (date.matches("\\d{9,}")) {
            return Long.parseLong(date);
        }
        try {
            return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether a Base64 picture that can be read is narrower or lower than min pixels. */
    static boolean smallerThan(String base64, int min) {
        try {
            java.awt.image.BufferedImage i = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(
                    java.util.Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""))));
            return i != null && Math.min(i.getWidth(), i.getHeight()) < min;
        } catch (Exception e) {
            return false;
        }
    }

    void register() {
        // ------------------------------------------------------------------ accounts
        on("/mobile/login", r -> {
            String name = r.get("userName");
            JsonObject u = null;
            for (JsonObject c : sv.where("users", x -> true)) {
                if (!name.isEmpty() && (name.equals(s(c, "loginName")) || name.equals(s(c, "idCard")) || name.equals(s(c, "mobile")))) {
                    u = c;
                }
            }
            if (u == null) {
                return sv.fail("用户不存在");
            }
            if (!s(u, "password").equals(r.get("password"))) {
                return sv.fail("密码错误，请重新输入");
            }
            if (r.num("version", Integer.MAX_VALUE) < n(sv.db, "minVersion")) {
                JsonObject o = sv.fail("当前版本过低，请更新后再登录");
                o.addProperty("code", 10);
                return o;
            }
            return sv.ok(userData(u));
        });
        on("/mobile/kaptcha", r -> {
            JsonObject u = sv.find("users", "mobile", r.get("mobile"));
            if (u == null) {
                return sv.coded(0, "该手机号未注册", null);
            }
            JsonObject k = sv.obj("idCard", s(u, "idCard"), "kaptcha", String.format("%06d", random.nextInt(1000000)),
                    "time", System.currentTimeMillis());
            sv.list("kaptchas").add(k);
            return sv.coded(1, "验证码已发送", k);
        });
        on("/mobile/update/password", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null) {
                return sv.coded(0, "用户不存在", null);
            }
            if (r.get("newPassword").length() < 6) {
                return sv.coded(0, "新密码不能少于6位", null);
            }
            if ("2".equals(r.get("type"))) {
                JsonObject k = null;
                for (JsonObject c : sv.where("kaptchas", c -> s(c, "idCard").equals(s(u, "idCard"))
                        && System.currentTimeMillis() - n(c, "time") < 10 * 60 * 1000
                        && (r.get("kaptcha").isEmpty() || r.get("kaptcha").equals(s(c, "kaptcha"))))) {
                    k = c;
                }
                if (k == null) {
                    return sv.coded(0, "验证码无效或已过期，请重新获取", null);
                }
                sv.list("kaptchas").remove(k);
            } else if (!s(u, "password").equals(r.get("oldPassword"))) {
                return sv.coded(0, "当前密码错误", null);
            }
            u.addProperty("password", r.get("newPassword"));
            return sv.coded(1, "密码修改成功", null);
        });
        on("/mobile/update/user", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null) {
                return sv.coded(0, "用户不存在", null);
            }
            String mobile = r.get("mobile"), email = r.get("email"), name = r.get("name");
            if (!mobile.isEmpty()) {
                JsonObject other = sv.find("users", "mobile", mobile);
                if (!mobile.matches("1\\d{10}")) {
                    return sv.coded(0, "手机号格式不正确", null);
                }
                if (other != null && other != u) {
                    return sv.coded(0, "该手机号已被其他账号使用", null);
                }
                u.addProperty("mobile", mobile);
            }
            if (!email.isEmpty()) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return sv.coded(0, "邮箱格式不正确", null);
                }
                u.addProperty("email", email);
            }
            if (!name.isEmpty()) {
                u.addProperty("userName", name);
            }
            return sv.coded(1, "修改成功", userData(u));
        });
        on("/mobile/update/user/authentication", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null) {
                return sv.coded(0, "用户不存在", null);
            }
            if (!u.has("userAuthenticationList")) {
                u.add("userAuthenticationList", new JsonArray());
            }
            JsonObject a = null;
            for (JsonElement e : u.getAsJsonArray("userAuthenticationList")) {
                if (r.get("subjectName").equals(s(e.getAsJsonObject(), "type"))) {
                    a = e.getAsJsonObject();
                }
            }
            if (a == null) {
                u.getAsJsonArray("userAuthenticationList").add(a = sv.obj("type", r.get("subjectName")));
            }
            a.addProperty("number", r.get("number"));
            a.addProperty("date", millis(r.get("date")));
            a.addProperty("startDate", millis(r.get("startDate")));
            a.addProperty("years", r.num("years", 0));
            return sv.coded(1, "修改成功", a);
        });
        on("/mobile/update/term", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.coded(0, "培训信息不存在", null);
            }
            t.addProperty("lastLessonId", r.get("lessonId"));
            if (n(progress(t), r.get("lessonId")) < 1) {
                progress(t).addProperty(r.get("lessonId"), 1);
            }
            return sv.coded(1, "学习位置已保存", null);
        });
        on("/mobile/advise", r -> {
            if (r.get("content").trim().isEmpty()) {
                return sv.fail("请填写反馈内容");
            }
            JsonObject f = sv.gson.toJsonTree(r.p).getAsJsonObject();
            f.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            sv.list("feedback").add(f);
            return sv.ok(null);
        });
        ReplacementServer.Handler keepLog = r -> {
            JsonObject f = sv.gson.toJsonTree(r.p).getAsJsonObject();
            f.addProperty("path", r.path);
            sv.list("logs").add(f);
            return sv.ok(null);
        };
        on("/mobile/debug/log", keepLog);
        on("/mobile/error/log", keepLog);
        on("/mobile/version", r -> sv.ok(sv.db.get("appVersion")));
        on("/mobile/get/user/info", r -> {
            JsonObject u = sv.find("users", "userId", r.get("userId"));
            if (u == null) {
                return sv.fail("用户不存在");
            }
            return sv.ok(ReplacementServer.pick(u, "userId", "userName", "idCard", "mobile", "email", "orgCode", "orgName"));
        });
        on("/mobile/resource", r -> sv.ok(sv.obj("appResourceList", sv.list("resources"))));

        // ------------------------------------------------------------------ plans
        on("/mobile/get/unfinished/plan", r -> {
            JsonArray list = new JsonArray();
            int unfinished = 0;
            for (JsonObject t : sv.where("trains", t -> s(t, "idCard").equals(r.get("idCard")))) {
                list.add(order(t));
                unfinished += "6".equals(s(t, "trainState")) ? 0 : 1;
            }
            return sv.ok(sv.obj("finishedState", list.size() == 0 ? 0 : unfinished > 0 ? 1 : 2, "unFinishedCount", unfinished,
                    "userTrainPlanDtoList", list));
        });
        on("/mobile/find/user/train/plan/current", r -> {
            String today = now("yyyy-MM-dd");
            JsonArray list = new JsonArray();
            sv.where("trains", t -> s(t, "idCard").equals(r.get("idCard")) && s(t, "startTime").compareTo(today) <= 0
                    && s(t, "endTime").compareTo(today) >= 0).forEach(t -> list.add(order(t)));
            return sv.ok(list);
        });
        on("/mobile/find/user/train/plan", r -> {
            String state = r.get("state");
            List<JsonObject> all = new ArrayList<>();
            sv.where("trains", t -> s(t, "idCard").equals(r.get("idCard")) && ("1".equals(state)
                    ? !"6".equals(s(t, "trainState")) : !"6".equals(state) || "6".equals(s(t, "trainState"))))
                    .forEach(t -> all.add(order(t)));
            return sv.ok(sv.page(all, r.num("pageNumber", 1), r.num("pageSize", 6)));
        });
        on("/mobile/find/user/train/plan/detail", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            JsonArray content = new JsonArray();
            for (JsonObject c : lessons(t, "0")) {
                JsonObject row = ReplacementServer.pick(c, "id", "title", "upId", "isNew");
                JsonArray kids = new JsonArray();
                lessons(t, s(c, "id")).forEach(l -> kids.add(ReplacementServer.pick(l, "id", "title", "upId", "isNew")));
                row.add("children", kids);
                content.add(row);
            }
            return sv.ok(sv.obj("content", content));
        });
        on("/mobile/get/user/train/plan", r -> {
            JsonObject t = train(r.get("userTrainId"));
            return t == null ? sv.fail("培训信息有误，请选择其他信息。") : sv.ok(trainInfo(t));
        });
        on("/mobile/refresh/record", r -> {
            JsonObject t = train(r.get("userTrainId"));
            return t == null ? sv.fail("培训信息不存在") : sv.ok(n(t, "trainState"));
        });

        // ------------------------------------------------------------------ lessons and study hours
        on("/mobile/find/train/lesson/first", r -> {
            JsonObject t = train(r.get("userTrainId"));
            return t == null ? sv.fail("培训信息不存在") : sv.ok(lessonRows(t, "0"));
        });
        on("/mobile/find/train/lesson/last", r -> {
            JsonObject t = train(r.get("userTrainId"));
            return t == null ? sv.fail("培训信息不存在") : sv.ok(lessonRows(t, r.get("trainLessonId")));
        });
        on("/mobile/upload/user/train/lessons", r -> {
            Map<String, String> d = sv.decrypt(r.get("data"));
            JsonObject t = train(d.getOrDefault("userTrainId", ""));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            if (!t.has("days")) {
                t.add("days", new JsonArray());
            }
            // one study record per session (userTrainLessonId); a record of an earlier day ends at midnight
            String today = now("yyyy-MM-dd");
            JsonObject rec = null;
            long others = 0;
            for (JsonElement e : t.getAsJsonArray("days")) {
                JsonObject day = e.getAsJsonObject();
                if (s(day, "id").equals(d.get("userTrainLessonId"))) {
                    rec = day;
                } else if (today.equals(s(day, "date"))) {
                    others += n(day, "minutes");
                }
            }
            long yesterday = rec != null && !today.equals(s(rec, "date")) ? n(rec, "minutes") : 0;
            JsonObject todays = rec;
            if (rec == null || !today.equals(s(rec, "date"))) {
                t.getAsJsonArray("days").add(todays = sv.obj("id", sv.nextId("TL"), "date", today, "minutes", 0,
                        "displayStartDate", now("yyyy-MM-dd HH:mm:ss")));
            }
            JsonObject cfg = config(t);
            long max = n(cfg, "LEARN_MAX_TIME");
            long minutes = Math.max(0, Long.parseLong(d.getOrDefault("trainTime", "0").trim()) - yesterday);
            long delta = Math.max(0, minutes - n(todays, "minutes"));
            delta = max > 0 ? Math.min(delta, Math.max(0, max - others - n(todays, "minutes"))) : delta;
            todays.addProperty("minutes", n(todays, "minutes") + delta);
            todays.addProperty("displayEndDate", now("yyyy-MM-dd HH:mm:ss"));
            todays.addProperty("contents", d.getOrDefault("contents", ""));
            t.addProperty("finishedTime", Math.min(n(t, "totalTime"), n(t, "finishedTime") + delta));
            List<String> done = new ArrayList<>(ids(todays, "lessons"));
            for (String id : d.getOrDefault("finishedIds", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    progress(t).addProperty(id.trim(), 2);
                    done.add(id.trim());
                }
            }
            String current = d.getOrDefault("currentLessonId", "");
            boolean currentDone = false;
            if (sv.find("lessons", "id", current) != null) {
                double pct = 0;
                try {
                    pct = Double.parseDouble(d.getOrDefault("progress", "0"));
                } catch (NumberFormatException e) {
                    // not a number: not finished
                }
                currentDone = pct >= 97 || n(progress(t), current) == 2;
                progress(t).addProperty(current, currentDone ? 2 : 1);
                t.addProperty("lastLessonId", current);
                done.add(current);
            }
            setIds(todays, "lessons", new ArrayList<>(new java.util.LinkedHashSet<>(done)));
            if (n(t, "finishedTime") >= n(t, "totalTime") && n(t, "trainState") <= 1) {
                t.addProperty("trainState", "4");
                t.addProperty("planState", 7);
            }
            boolean learning = max <= 0 || others + n(todays, "minutes") < max;
            JsonObject o = sv.ok(sv.obj("finishedTime", n(t, "finishedTime"), "userTrainLessonId", s(todays, "id"),
                    "yesterdayTime", yesterday, "trainState", s(t, "trainState"), "isLearing", learning,
                    "msg", learning ? "" : "今日学习时长已达上限，请明天再来学习"));
            o.addProperty("code", currentDone ? 99 : 0);
            return o;
        });

        // ------------------------------------------------------------------ faces, signatures, sign-in
        on("/mobile/face/validate", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null) {
                return sv.coded(0, "用户不存在", null);
            }
            String img = r.get("imgBase64");
            String type = r.get("type");
            JsonObject log = sv.obj("faceLogId", sv.nextId("F"), "idCard", s(u, "idCard"), "type", type, "userTrainLessonId",
                    r.get("userTrainLessonId"), "trainLessonId", r.get("trainLessonId"), "time", now("yyyy-MM-dd HH:mm:ss"));
            boolean pass;
            String msg;
            if (img.trim().isEmpty()) {
                pass = false;
                msg = "未获取到人像照片，请重新拍照";
                log.addProperty("FACE_ERROR_CODE", "NO_IMAGE");
            } else if ("1".equals(type) && smallerThan(img, 100)) {
                pass = false;
                msg = "照片不清晰，请重新拍照";
                log.addProperty("FACE_ERROR_CODE", "LOW_QUALITY");
            } else if ("1".equals(type)) {
                u.addProperty("faceAbsoluteUrl", sv.keepImage("face", img));
                log.addProperty("image", s(u, "faceAbsoluteUrl"));
                pass = true;
                msg = "注册照片上传成功";
            } else {
                log.addProperty("image", sv.keepImage("check", img));
                pass = !s(u, "faceAbsoluteUrl").isEmpty();
                msg = pass ? "人像验证通过" : "您还没有注册照片，请先上传注册照片";
                if (!pass) {
                    log.addProperty("FACE_ERROR_CODE", "NO_REGISTERED_FACE");
                }
            }
            log.addProperty("isPass", pass);
            log.addProperty("msg", msg);
            log.addProperty("faceAbsoluteUrl", s(u, "faceAbsoluteUrl"));
            sv.list("faceLogs").add(log);
            return sv.coded(1, msg, without(log, "idCard", "image", "time"));
        });
        on("/mobile/user/face/apply", r -> {
            JsonObject f = sv.find("faceLogs", "faceLogId", r.get("faceLogId"));
            if (f == null || !s(f, "idCard").equals(r.get("idCard"))) {
                return sv.fail("未找到人像验证记录，请重新拍照");
            }
            sv.list("audits").add(sv.obj("idCard", r.get("idCard"), "faceLogId", r.get("faceLogId"), "type", r.get("type"),
                    "isPass", 0, "isPassValue", "待审核", "isCheckValue", "人工审核申请已提交，请耐心等待", "faceUrl", s(f, "image")));
            return sv.okMsg("申请已提交", null);
        });
        on("/mobile/user/audit", r -> {
            List<JsonObject> mine = sv.where("audits", a -> s(a, "idCard").equals(r.get("idCard")));
            return sv.ok(mine.isEmpty() ? null : without(mine.get(mine.size() - 1), "idCard", "faceLogId", "type"));
        });
        on("/mobile/upload/signature", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null || r.get("imgBase64").trim().isEmpty()) {
                return sv.fail(u == null ? "用户不存在" : "签名图片为空，请重新签名");
            }
            sv.list("signatures").add(sv.obj("idCard", s(u, "idCard"), "imageUrl", sv.keepImage("sign", r.get("imgBase64")),
                    "useType", r.num("useType", 0), "applyClient", r.get("applyClient")));
            u.addProperty(r.num("useType", 0) == 1 ? "isRechargeSignature" : "isSignature", 1);
            return sv.okMsg("签名提交成功", null);
        });
        on("/mobile/get/signature", r -> {
            JsonArray out = new JsonArray();
            sv.where("signatures", g -> s(g, "idCard").equals(r.get("idCard"))).forEach(g -> out.add(without(g, "idCard")));
            return sv.ok(out);
        });
        on("/mobile/is/learn/overdue", r -> {
            JsonObject q = sv.find("qrCodes", "randomData", r.get("randomData"));
            if (q == null || (q.has("expireTime") && s(q, "expireTime").compareTo(now("yyyy-MM-dd HH:mm:ss")) < 0)) {
                return sv.fail("二维码信息已超时失效！");
            }
            return sv.ok(without(q, "expireTime"));
        });
        on("/mobile/get/user/train/plan/detail", r -> {
            JsonObject t = train(r.get("trainTermId"));
            if (t == null || !s(t, "idCard").equals(r.get("idCard"))) {
                return sv.fail("未找到该培训计划");
            }
            JsonObject cfg = config(t), p = ReplacementServer.pick(t, "planName", "orgName", "startTime", "endTime", "finishedTime");
            long today = 0;
            for (JsonElement e : t.has("days") ? t.getAsJsonArray("days") : new JsonArray()) {
                today += now("yyyy-MM-dd").equals(s(e.getAsJsonObject(), "date")) ? n(e.getAsJsonObject(), "minutes") : 0;
            }
            p.addProperty("currentFinishedTime", today);
            p.addProperty("unFinishedTime", Math.max(0, n(t, "totalTime") - n(t, "finishedTime")));
            p.addProperty("vivoCheckTime", n(cfg, "VIVO_CHECK_TIMES"));
            p.addProperty("vivoDetectTimeout", n(cfg, "VIVO_DETECT_TIMEOUT"));
            JsonObject spot = sv.find("qrCodes", "spotTrainRecordId", r.get("spotTrainRecordId"));
            boolean ownSetting = spot != null && spot.has("isLiveVivoDetection");
            p.addProperty("isLiveVivoDetection", ownSetting ? n(spot, "isLiveVivoDetection") : n(cfg, "IS_LEARN_VIVO_DETECTION"));
            return sv.ok(sv.obj("userTrainPlanDto", p));
        });
        on("/mobile/update/centralize", r -> {
            JsonObject u = user(r.get("idCard"));
            if (u == null) {
                return sv.fail("用户不存在");
            }
            if (s(u, "faceAbsoluteUrl").isEmpty() || r.get("imgBase64").trim().isEmpty()) {
                return sv.fail("人像比对未通过，请重新拍照");
            }
            JsonObject c = sv.gson.toJsonTree(r.p).getAsJsonObject();
            c.remove("imgBase64");
            c.addProperty("image", sv.keepImage("centralize", r.get("imgBase64")));
            c.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            sv.list("centralize").add(c);
            return sv.okMsg(new String[]{"操作成功", "签到成功", "签退成功", "抽查成功"}[Math.max(0, Math.min(3, r.num("curdType", 0)))], null);
        });

        // ------------------------------------------------------------------ questions, exams, records
        on("/mobile/v2/get/type", r -> {
            JsonObject t = train(r.get("userTrainId"));
            String subject = r.get("subjectId").isEmpty() && t != null ? s(t, "subjectId") : r.get("subjectId");
            JsonArray duty = new JsonArray(), type = new JsonArray();
            for (JsonObject p : sv.where("posts", p -> Arrays.asList(s(p, "subjectIds").split(",")).contains(subject))) {
                ("type".equals(s(p, "list")) ? type : duty).add(without(p, "list", "subjectIds"));
            }
            return sv.ok(sv.obj("dutyList", duty, "typeList", type));
        });
        on("/mobile/v2/get/exercise", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            List<JsonObject> bank = bank(t);
            List<String> out = new ArrayList<>();
            if ("0".equals(r.get("type")) || r.get("type").isEmpty()) {
                bank.forEach(e -> out.add(s(e, "id")));
            } else {
                JsonObject post = sv.find("posts", "code", r.get("dutyType"));
                if (post == null) {
                    List<JsonObject> posts = sv.where("posts", p -> Arrays.asList(s(p, "subjectIds").split(",")).contains(s(t, "subjectId")));
                    post = posts.isEmpty() ? null : posts.get(0);
                }
                if (post == null) {
                    return sv.fail("未设置考试题型");
                }
                for (JsonElement e : post.getAsJsonArray("questionTypeList")) {
                    long itemType = n(e.getAsJsonObject(), "itemType"), sum = n(e.getAsJsonObject(), "questionTypeSum");
                    List<JsonObject> pool = new ArrayList<>();
                    bank.stream().filter(x -> n(x, "type") == itemType).forEach(pool::add);
                    if (pool.size() < sum) {
                        return sv.fail("题库题目数量不足，无法组卷");
                    }
                    Collections.shuffle(pool, random);
                    pool.subList(0, (int) sum).forEach(x -> out.add(s(x, "id")));
                }
            }
            return sv.ok(String.join(",", out));
        });
        on("/mobile/get/exercise/increment", r -> {
            long since = Long.parseLong(r.get("timestamp").isEmpty() ? "0" : r.get("timestamp"));
            List<JsonObject> rows = sv.where("exercises", e -> n(e, "raUpdateTime") > since);
            rows.sort((a, b) -> Long.compare(n(a, "raUpdateTime"), n(b, "raUpdateTime")));
            JsonArray list = new JsonArray();
            rows.forEach(e -> list.add(e.deepCopy()));
            return sv.ok(sv.obj("trainExercises", list));
        });
        on("/mobile/data/sync", r -> sv.ok(sv.list("exercises")));
        on("/mobile/data/sync/error", r -> sv.ok(sv.where("exercises", e -> n(e, "isDelete") == 1 || n(e, "operationType") == 3)));
        on("/mobile/user/exam/json", r -> {
            JsonObject t = train(r.get("userTrainId"));
            return t == null ? sv.fail("培训信息不存在") : sv.ok(bank(t));
        });
        on("/mobile/user/exam/time", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            boolean fin = r.num("examType", 0) == 1;
            return sv.ok(sv.obj("examTime", n(t, fin ? "finalExamTime" : "mockExamTime"), "minCompleteTime", fin ? n(t, "minCompleteTime") : 0));
        });
        on("/mobile/save/invalid/user/train/exam", r -> {
            JsonObject t = train(r.get("userTrainId"));
            JsonObject f = sv.find("faceLogs", "faceLogId", r.get("faceLogId"));
            if (t == null || f == null || !f.get("isPass").getAsBoolean() || !s(f, "idCard").equals(s(t, "idCard"))) {
                return sv.fail(t == null ? "培训信息不存在" : "人像验证未通过，不能开始考试");
            }
            JsonObject e = sv.obj("id", sv.nextId("E"), "userTrainId", s(t, "userTrainId"), "state", "invalid", "faceLogId", r.get("faceLogId"));
            sv.list("exams").add(e);
            return sv.ok(s(e, "id"));
        });
        on("/mobile/upload/user/train/exams", r -> {
            Map<String, String> d = sv.decrypt(r.get("data"));
            JsonObject t = train(d.getOrDefault("userTrainId", ""));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            boolean fin = "1".equals(d.get("type"));
            JsonObject e = sv.find("exams", "id", d.getOrDefault("examId", ""));
            if (fin && (e == null || !"invalid".equals(s(e, "state")))) {
                return sv.fail("考试记录不存在，请重新考试");
            }
            if (e == null) {
                sv.list("exams").add(e = sv.obj("id", sv.nextId("E")));
            }
            double score = Double.parseDouble(d.getOrDefault("score", "0"));
            long pass = n(t, "passScore") > 0 ? n(t, "passScore") : n(config(t), "IS_SORCE");
            e.addProperty("userTrainId", s(t, "userTrainId"));
            e.addProperty("state", "valid");
            e.addProperty("type", fin ? 1 : 0);
            e.addProperty("typeValue", fin ? "结业考试" : "模拟考试");
            e.addProperty("score", score);
            e.addProperty("isPass", score >= pass ? 1 : 0);
            e.addProperty("stringOfStartDate", d.getOrDefault("startDate", ""));
            e.addProperty("stringOfEndDate", d.getOrDefault("endDate", ""));
            e.addProperty("examTime", Long.parseLong(d.getOrDefault("examTime", "0").trim()));
            e.addProperty("ids", d.getOrDefault("ids", ""));
            e.addProperty("answer", d.getOrDefault("answer", ""));
            e.addProperty("examUrl", "{base}/h5/exam/" + s(e, "id"));
            e.addProperty("networkPath", "{base}/h5/exam/" + s(e, "id"));
            List<String> wrongs = new ArrayList<>(ids(t, "wrongs"));
            for (String id : d.getOrDefault("wids", "").split(",")) {
                if (!id.trim().isEmpty() && !wrongs.contains(id.trim())) {
                    wrongs.add(id.trim());
                }
            }
            setIds(t, "wrongs", wrongs);
            if (fin && score >= pass) {
                t.addProperty("trainState", "6");
                t.addProperty("planState", 9);
            }
            return sv.ok(sv.obj("examId", s(e, "id"), "isPass", n(e, "isPass"), "userTrainState", s(t, "trainState")));
        });
        on("/mobile/find/user/train/infos", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            if ("3".equals(r.get("type"))) {
                sv.where("exams", e -> s(e, "userTrainId").equals(s(t, "userTrainId")) && "valid".equals(s(e, "state")))
                        .forEach(e -> rows.add(0, without(e, "ids", "answer", "state", "faceLogId")));
            } else if ("2".equals(r.get("type"))) {
                for (JsonElement el : t.has("days") ? t.getAsJsonArray("days") : new JsonArray()) {
                    JsonObject day = el.getAsJsonObject();
                    JsonArray lessons = new JsonArray();
                    for (String id : ids(day, "lessons")) {
                        JsonObject l = sv.find("lessons", "id", id);
                        lessons.add(sv.obj("title", s(l, "title"), "isNews", "true".equals(s(l, "isNew"))));
                    }
                    rows.add(0, sv.obj("contents", s(day, "contents"), "trainLessons", lessons, "trainTime", n(day, "minutes"),
                            "displayStartDate", s(day, "displayStartDate"), "displayEndDate", s(day, "displayEndDate"),
                            "stateValue", "有效", "trainTypeValue", "在线学习"));
                }
            } else {
                rows.add(sv.obj("trainTermName", s(t, "planName"), "totalTime", n(t, "totalTime"), "finishedTime", n(t, "finishedTime"),
                        "unFinishedTime", Math.max(0, n(t, "totalTime") - n(t, "finishedTime")),
                        "isFinishedValue", n(t, "finishedTime") >= n(t, "totalTime") ? "已完成" : "未完成"));
            }
            return sv.ok(sv.content(rows, r, "pageNumber", 15));
        });
        on("/mobile/download/user/train/exercises", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("no train");
            }
            JsonObject o = sv.ok(String.join(",", ids(t, "1".equals(r.get("type")) ? "wrongs" : "favourites")));
            o.addProperty("msg", "ok"); // ErrorExercisesActivity reads this answer as GB2312: keep it ASCII
            o.addProperty("description", "ok");
            return o;
        });
        on("/mobile/upload/user/train/exercises", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            List<String> fav = new ArrayList<>(ids(t, "favourites"));
            for (String id : r.get("trainExerciseIds").split(",")) {
                if (!id.trim().isEmpty() && !fav.contains(id.trim())) {
                    fav.add(id.trim());
                }
            }
            setIds(t, "favourites", fav);
            return sv.ok(null);
        });
        on("/mobile/remove/user/train/exercises", r -> {
            JsonObject t = train(r.get("userTrainId"));
            if (t == null) {
                return sv.fail("培训信息不存在");
            }
            String list = "1".equals(r.get("type")) ? "wrongs" : "favourites";
            List<String> kept = new ArrayList<>(ids(t, list));
            kept.removeAll(Arrays.asList(r.get("trainExerciseIds").replace(" ", "").split(",")));
            setIds(t, list, kept);
            return sv.ok(null);
        });

        // ------------------------------------------------------------------ messages, notices, informations
        on("/mobile/my/news/page", r -> {
            List<JsonObject> rows = messages(r.get("userCode"), r.num("type", 0));
            rows.sort((a, b) -> Long.compare(n(a, "isRead"), n(b, "isRead"))); // unread first, each group by time
            return sv.ok(sv.page(rows, r.num("pageNumber", 1), r.num("pageSize", 10)));
        });
        on("/mobile/my/current/news", r -> {
            List<JsonObject> all = messages(r.get("userCode"), 0);
            return all.isEmpty() ? sv.fail("暂无消息") : sv.ok(all.get(0));
        });
        on("/mobile/my/news/unReadAll", r -> {
            JsonArray out = new JsonArray();
            messages(r.get("idCard"), 0).stream().filter(m -> n(m, "required") == 1 && n(m, "isRead") == 0).forEach(out::add);
            return sv.ok(out);
        });
        on("/mobile/my/unread/news/count", r -> {
            return sv.ok(sv.obj("stationMessage", messages(r.get("userCode"), 1).stream().filter(m -> n(m, "isRead") == 0).count(),
                    "announcenment", messages(r.get("userCode"), 2).stream().filter(m -> n(m, "isRead") == 0).count()));
        });
        on("/mobile/my/announcement/page", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : sv.where("notices", a -> true)) {
                JsonObject c = without(a, "readBy", "content");
                c.addProperty("isRead", read(a, r.get("userCode")) ? 1 : 0);
                c.addProperty("url", "{base}/h5/notice/" + s(a, "id") + "?idCard=" + r.get("userCode"));
                rows.add(c);
            }
            rows.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
            return sv.ok(sv.content(rows, r, "pageNumber", 10));
        });
        on("/mobile/my/current/notice", r -> {
            List<JsonObject> all = sv.where("notices", a -> true);
            all.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
            return all.isEmpty() ? sv.fail("暂无公告") : sv.ok(without(all.get(0), "readBy"));
        });
        on("/mobile/user/informations", r -> {
            List<JsonObject> rows = sv.where("informations", i -> s(i, "type").equals(r.get("type")));
            rows.sort((a, b) -> s(b, "updateTime").compareTo(s(a, "updateTime")));
            return sv.ok(sv.content(rows, r, "pageNumber", 10));
        });

        // ------------------------------------------------------------------ news of HOSTSERVER_TBATB
        on("/tbatb/api/home/news", r -> {
            List<JsonObject> all = news(null);
            all.sort((a, b) -> n(b, "setting") != n(a, "setting") ? Long.compare(n(b, "setting"), n(a, "setting"))
                    : s(b, "publishTime").compareTo(s(a, "publishTime")));
            return sv.ok(sv.page(all, 1, r.num("count", 25)));
        });
        on("/tbatb/api/student/news/clazz", r -> sv.ok(sv.list("newsClazz")));
        on("/tbatb/api/student/news/page", r -> sv.ok(sv.page(news(r.get("newsClazzId")), r.num("currentPage", 1), r.num("pageSize", 5))));

        // ------------------------------------------------------------------ H5 pages and files
        on("/h5/common/newsDetailWeb", r -> {
            JsonObject a = sv.find("news", "id", r.get("id"));
            if (a == null) {
                return html("新闻详情", "<p>该新闻不存在或已下线</p>");
            }
            a.addProperty("readCount", n(a, "readCount") + 1);
            return html(s(a, "title"), "<p>" + esc(s(a, "source")) + " " + esc(s(a, "publishTime")) + " 浏览 "
                    + n(a, "readCount") + "</p><div>" + esc(s(a, "content")) + "</div>");
        });
        on("/h5/message/*", r -> {
            JsonObject m = sv.find("messages", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
            if (m == null) {
                return html("消息", "<p>消息不存在</p>");
            }
            markRead(m, r.get("idCard"));
            return html(s(m, "title"), "<p>" + esc(s(m, "publishTime")) + "</p><div>" + esc(s(m, "content")) + "</div>");
        });
        on("/h5/notice/*", r -> {
            JsonObject m = sv.find("notices", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
            if (m == null) {
                return html("公告详情", "<p>公告不存在</p>");
            }
            markRead(m, r.get("idCard"));
            return html(s(m, "title"), "<p>" + esc(s(m, "date")) + "</p><div>" + esc(s(m, "content")) + "</div>");
        });
        on("/h5/exam/*", r -> {
            JsonObject e = sv.find("exams", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
            if (e == null) {
                return html("试卷", "<p>试卷不存在</p>");
            }
            StringBuilder b = new StringBuilder("<p>得分 " + s(e, "score") + "，" + (n(e, "isPass") == 1 ? "合格" : "不合格") + "</p><ol>");
            String[] ans = s(e, "answer").split(";");
            String[] qs = s(e, "ids").split(",");
            for (int i = 0; i < qs.length; i++) {
                JsonObject q = sv.find("exercises", "id", qs[i]);
                String a = i < ans.length ? ans[i] : "0";
                b.append("<li>").append(esc(s(q, "title"))).append("<br>正确答案：").append(esc(s(q, "itemKeys")))
                        .append("，作答：").append("1".equals(a) ? "正确" : "0".equals(a) ? "未作答" : esc(a)).append("</li>");
            }
            return html(s(e, "typeValue"), b + "</ol>");
        });
        on("/assets/html/*", r -> {
            JsonObject p = sv.db.getAsJsonObject("pages").getAsJsonObject(r.path.substring(r.path.lastIndexOf('/') + 1));
            return p == null ? null : html(s(p, "title"), "<div>" + esc(s(p, "body")) + "</div>");
        });
        on("/chat/mobile/service", r -> html("我的客服", "<p>在线客服（" + esc(r.get("prefix")) + "）：工作日 9:00-18:00，电话 "
                + esc(s(sv.db, "servicePhone")) + "</p>"));
        on("/tuanyou/*", r -> html("团油", "<p>附近加油站（手机号 " + esc(r.get("mobile")) + "）</p>"));
        on("/shop/ThirdLogin", r -> {
            JsonObject u = sv.find("users", "userId", r.get("thirdUserId"));
            return html("商城", u == null ? "<p>登录失败：用户不存在</p>" : "<p>欢迎，" + esc(s(u, "userName")) + "</p>");
        });
    }

    List<JsonObject> news(String clazz) {
        List<JsonObject> out = new ArrayList<>();
        sv.where("news", a -> clazz == null || clazz.equals(s(a, "clazzId"))).forEach(a -> out.add(without(a, "content", "clazzId")));
        out.sort((a, b) -> s(b, "publishTime").compareTo(s(a, "publishTime")));
        return out;
    }
}
