/*
 * Answers the app's top-up, plan-order, payment, coupon, jobs and ad requests by putting handlers
 * into the shared ReplacementServer route table, where they read and change its in-memory store.
 * Orders live in the "orders" list. order() builds a plan order from its "trains" entry the first
 * time it is looked up, and settle() moves an order to PAY_SUCCESS. Settling marks the order's
 * coupons used, opens a waiting plan, and credits points and gift tickets to the user. The expired
 * state of a ticket or a claimed coupon is worked out from today's date each time it is read, so
 * the stored record never changes. Every handler answers with the server's ok or fail envelope, or
 * with an HTML page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ReplacementServer.esc;
import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.n;
import static stubserver.ReplacementServer.now;
import static stubserver.ReplacementServer.s;
import static stubserver.ReplacementServer.without;

/**
 * Top-up (/recharge), plan orders and payment (a billing stand-in: orders stay WAIT_PAY unless their amount is zero or
 * a test marks them paid), coupons (/recharge tickets and /marketing/api), the jobs service (/job) and ads (/ad).
 */
final class CommerceApi {

    private final ReplacementServer sv;

    CommerceApi(ReplacementServer sv) {
        this.sv = sv;
    }

    private void on(String path, ReplacementServer.Handler h) {
        sv.routes.put(path, h);
    }

    /** An order by number; a plan order is made from its train on first use. */
    static JsonObject order(ReplacementServer sv, String no) {
        JsonObject o = sv.find("orders", "orderNo", no);
        JsonObject t = no.isEmpty() ? null : sv.find("trains", "orderNo", no);
        if (o == null && t != null) {
            sv.list("orders").add(o = sv.obj("orderNo", no, "kind", "plan", "userTrainId", s(t, "userTrainId"), "title",
                    s(t, "planName"), "orderAmount", n(t, "fee"), "realAmount", n(t, "fee"), "ticketIds", "",
                    "payState", n(t, "planState") == 1 ? "WAIT_PAY" : "PAY_SUCCESS"));
        }
        return o;
    }

    /** The order is paid: the plan opens, its coupons are used, a top-up's points are credited. */
    static void settle(ReplacementServer sv, JsonObject o) {
        if ("PAY_SUCCESS".equals(s(o, "payState"))) {
            return;
        }
        o.addProperty("payState", "PAY_SUCCESS");
        o.addProperty("payTime", now("yyyy-MM-dd HH:mm:ss"));
        for (String id : s(o, "ticketIds").split(",")) {
            JsonObject ticket = sv.find("tickets", "ticketId", id.trim());
            if (ticket != null) {
                ticket.addProperty("state", 2);
            }
        }
        JsonObject t = sv.find("trains", "userTrainId", s(o, "userTrainId"));
        if (t != null && n(t, "planState") == 1) {
            t.addProperty("planState", 3);
        }
        JsonObject u = sv.find("users", "userId", s(o, "userId"));
        if (u != null) {
            u.addProperty("points", n(u, "points") + n(o, "points"));
            JsonObject template = sv.find("ticketTemplates", "ticketTemplateId", s(o, "ticketTemplateId"));
            for (int i = 0; template != null && i < n(o, "ticketCount"); i++) {
                JsonObject k = without(template, "ticketTemplateId");
                k.addProperty("ticketId", sv.nextId("T"));
                k.addProperty("holdCardNo", s(u, "idCard"));
                sv.list("tickets").add(k);
            }
        }
    }

    /** A ticket as listed: a usable one past its end date reads expired (0). */
    JsonObject ticket(JsonObject t) {
        JsonObject c = without(t, "holdCardNo");
        if (n(t, "state") == 1 && !s(t, "endDate").isEmpty() && s(t, "endDate").compareTo(now("yyyy-MM-dd")) < 0) {
            c.addProperty("state", 0);
        }
        c.addProperty("selected", 0);
        return c;
    }

    List<JsonObject> tickets(String idCard, int state) {
        List<JsonObject> out = new ArrayList<>();
        sv.where("tickets", t -> s(t, "holdCardNo").equals(idCard)).forEach(t -> {
            JsonObject c = ticket(t);
            if (n(c, "state") == state) {
                out.add(c);
            }
        });
        return out;
    }

    JsonObject fee(long amount) {
        for (JsonElement e : sv.db.getAsJsonObject("recharge").getAsJsonArray("rechargeFeeDtoList")) {
            if (n(e.getAsJsonObject(), "rechargeAmount") == amount) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        JsonObject rule = sv.db.getAsJsonObject("recharge").getAsJsonObject("rechargeRuleBaseDto");
        if (n(rule, "amountType") != 0 || amount < n(rule, "minAmount") || amount > n(rule, "maxAmount")) {
            return null;
        }
        JsonObject f = new JsonObject();
        f.addProperty("rechargeAmount", amount);
        f.addProperty("sellAmount", Math.round(amount * Double.parseDouble(s(rule, "customRate"))));
        f.addProperty("points", amount / 100 * n(rule, "customPointsPerYuan"));
        f.addProperty("ticketCount", 0);
        return f;
    }

    JsonObject record(JsonObject o) {
        JsonObject u = sv.find("users", "userId", s(o, "userId"));
        JsonObject r = without(o, "orderNo", "kind", "userId", "ticketIds", "payMethod", "ticketTemplateId", "discounted");
        r.addProperty("orderId", s(o, "orderNo"));
        r.addProperty("realName", s(u, "userName"));
        r.addProperty("cardNo", s(u, "idCard"));
        r.addProperty("discountAmount", n(o, "rechargeAmount") - n(o, "realAmount"));
        r.addProperty("state", "PAY_SUCCESS".equals(s(o, "payState")) ? 1 : 0);
        r.addProperty("ticketDetail", n(o, "ticketCount") > 0 ? "赠送学时券" + n(o, "ticketCount") + "张" : "");
        return r;
    }

    void register() {
        // ------------------------------------------------------------------ plan orders and payment
        on("/mobile/check/order/payment", r -> {
            JsonObject o = order(sv, r.get("orderNumber"));
            if (o == null) {
                return sv.fail("订单不存在");
            }
            return "PAY_SUCCESS".equals(s(o, "payState")) ? sv.fail("该订单已支付，无需重复支付") : sv.ok(s(o, "orderNo"));
        });
        on("/recharge/api/plan/order/info", r -> {
            JsonObject t = sv.find("trains", "userTrainId", r.get("trainingId"));
            JsonObject u = sv.find("users", "userId", r.get("userId"));
            if (t == null || u == null || !s(t, "idCard").equals(s(u, "idCard")) || !s(t, "planId").equals(r.get("planId"))) {
                return sv.fail("培训计划不存在");
            }
            return sv.ok(sv.obj("planName", s(t, "planName"), "orderAmount", n(t, "fee"), "realAmount", n(t, "fee"),
                    "trainTime", n(t, "totalTime"), "restTrainTime", Math.max(0, n(t, "totalTime") - n(t, "finishedTime")),
                    "singleAmount", n(t, "hours") > 0 ? n(t, "fee") / n(t, "hours") : 0, "restTimeCount", n(t, "hours"),
                    "userOrderTicketDtoList", tickets(s(u, "idCard"), 1)));
        });
        on("/recharge/api/plan/order/pay/info", r -> {
            JsonObject t = sv.find("trains", "userTrainId", r.get("trainingId"));
            JsonObject o = t == null ? null : order(sv, s(t, "orderNo"));
            if (o == null || !s(t, "planId").equals(r.get("planId"))) {
                return sv.fail("培训计划不存在");
            }
            if ("PAY_SUCCESS".equals(s(o, "payState"))) {
                return sv.fail("该订单已支付");
            }
            long fee = n(t, "fee"), hours = 0, single = n(t, "hours") > 0 ? fee / n(t, "hours") : 0;
            boolean whole = false;
            List<String> used = new ArrayList<>();
            for (String id : r.get("ticketIds").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JsonObject k = sv.find("tickets", "ticketId", id.trim());
                if (k == null || !s(k, "holdCardNo").equals(s(t, "idCard")) || n(ticket(k), "state") != 1 || n(k, "useState") != 1) {
                    return sv.fail("优惠券不可用，请重新选择");
                }
                whole |= n(k, "ticketUnitType") == 20;
                hours += n(k, "unitCount");
                used.add(id.trim());
            }
            long real = whole ? 0 : Math.max(0, fee - single * Math.min(hours, n(t, "hours")));
            o.addProperty("orderAmount", fee);
            o.addProperty("realAmount", real);
            o.addProperty("ticketIds", String.join(",", used));
            if (real == 0) {
                settle(sv, o);
            }
            return sv.ok(sv.obj("orderAmount", fee, "realAmount", real));
        });
        ReplacementServer.Handler gen = r -> {
            JsonObject o = order(sv, r.get("orderNumber"));
            if (o == null) {
                return sv.fail("订单不存在");
            }
            if ("PAY_SUCCESS".equals(s(o, "payState"))) {
                return sv.fail("该订单已支付");
            }
            o.addProperty("payMethod", r.get("payMethod"));
            if (n(o, "realAmount") == 0) {
                settle(sv, o);
            }
            String amount = String.format("%.2f", n(o, "realAmount") / 100.0);
            if (r.path.endsWith("/h5")) {
                return sv.ok("{base}/pay/h5/page?orderNumber=" + s(o, "orderNo"));
            }
            // No payment provider is contacted. The parameters are built locally with a sandbox
            // flag and a fixed unsigned signature. An order leaves WAIT_PAY only through settle(),
            // which runs when its amount is zero or when a test calls
            // ReplacementServer.markOrderPaid.
            return sv.ok(sv.obj("sandbox", 1, "parameters", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                    + s(o, "orderNo") + "&total_amount=" + amount + "&subject=" + s(o, "title") + "&sign_type=RSA2&sign=unsigned"));
        };
        on("/mobile/gen/order/detail", gen);
        on("/mobile/gen/order/h5", gen);
        on("/mobile/get/order/result", r -> {
            JsonObject o = order(sv, r.get("orderNumber"));
            if (o == null) {
                return sv.fail("订单不存在");
            }
            return sv.ok(sv.obj("orderNumber", s(o, "orderNo"), "payState", s(o, "payState"), "realAmount", n(o, "realAmount")));
        });
        ReplacementServer.Handler payPage = r -> {
            String target = r.get("url");
            String no = r.get("orderNumber").isEmpty() ? target.replaceAll(".*orderNumber=([^&]*).*", "$1") : r.get("orderNumber");
            JsonObject o = order(sv, URLDecoder.decode(no, StandardCharsets.UTF_8));
            if (o == null) {
                return html("微信支付", "<p>订单不存在</p>");
            }
            return html("微信支付", "<p>订单号：" + esc(s(o, "orderNo")) + "</p><p>" + esc(s(o, "title")) + "</p><p>应付金额："
                    + String.format("%.2f", n(o, "realAmount") / 100.0) + " 元</p><p>支付状态：" + esc(s(o, "payState"))
                    + "</p><button onclick=\"window.Android.donePay()\">已完成支付</button> "
                    + "<button onclick=\"window.Android.continuePay()\">继续支付</button>");
        };
        on("/pay/h5/pay", payPage);
        on("/pay/h5/page", payPage);

        // ------------------------------------------------------------------ top-up
        on("/mobile/recharge/apply", r -> {
            return sv.ok(sv.obj("applyState", n(sv.db.getAsJsonObject("rechargeApply"), r.get("orgCode"))));
        });
        on("/recharge/operatorAgreementWeb", r -> {
            JsonObject p = sv.db.getAsJsonObject("pages").getAsJsonObject("recharge-agreement.html");
            JsonObject u = sv.find("users", "orgCode", r.get("originCode"));
            return html(s(p, "title"), "<p>机构：" + esc(u == null ? r.get("originCode") : s(u, "orgName")) + "</p><div>"
                    + esc(s(p, "body")) + "</div>");
        });
        on("/recharge/api/mobile/verify/info", r -> {
            String m = r.get("mobile").replaceAll("[\\s-]", "");
            JsonObject ops = sv.db.getAsJsonObject("operators");
            if (!m.matches("1\\d{10}") || !ops.has(m.substring(0, 3))) {
                return sv.fail("请输入正确的手机号码");
            }
            return sv.ok(s(ops, m.substring(0, 3)));
        });
        on("/recharge/api/recharge/fee/list", r -> sv.ok(sv.db.get("recharge")));
        on("/recharge/api/recharge/custom/fee", r -> {
            JsonObject f = fee(r.num("amount", -1));
            return f == null ? sv.fail("充值金额超出可充值范围") : sv.ok(f);
        });
        on("/recharge/api/recharge/order/pre/add", r -> {
            JsonObject u = sv.find("users", "userId", r.get("userId"));
            if (u == null) {
                return sv.fail("用户不存在");
            }
            if (!r.get("mobile").matches("1\\d{10}")) {
                return sv.fail("请输入正确的手机号码");
            }
            JsonObject f = fee(r.num("amount", -1));
            if (f == null) {
                return sv.fail("充值金额不可用");
            }
            boolean discount = !"0".equals(r.get("isDiscount"));
            String month = now("yyyy-MM");
            boolean usedThisMonth = !sv.where("orders", o -> s(o, "userId").equals(s(u, "userId")) && n(o, "discounted") == 1
                    && "PAY_SUCCESS".equals(s(o, "payState")) && s(o, "orderTime").startsWith(month)).isEmpty();
            if (discount && usedThisMonth) {
                if (!"0".equals(r.get("discountMsgAlert"))) {
                    JsonObject o = sv.fail("本月优惠次数已用完，是否不参加优惠继续充值？");
                    o.addProperty("code", 200303);
                    return o;
                }
                discount = false;
            }
            long amount = n(f, "rechargeAmount");
            JsonObject o = sv.obj("orderNo", sv.nextId("R"), "kind", "recharge", "userId", s(u, "userId"), "mobile", r.get("mobile"),
                    "serveName", r.get("serveName"), "title", "话费充值" + amount / 100 + "元", "activityName", "预存话费送学时",
                    "rechargeAmount", amount, "orderAmount", amount, "realAmount", discount ? n(f, "sellAmount") : amount,
                    "points", discount ? n(f, "points") : 0,
                    "ticketCount", discount && !"1".equals(r.get("giveUpTicket")) ? n(f, "ticketCount") : 0,
                    "ticketTemplateId", s(f, "ticketTemplateId"), "discounted", discount ? 1 : 0, "payState", "WAIT_PAY",
                    "orderTime", now("yyyy-MM-dd HH:mm:ss"), "payTime", "", "paymentType", 1, "sourceType", 20, "rechargeType", 1,
                    "ticketIds", "");
            sv.list("orders").add(o);
            return sv.ok(sv.obj("orderId", s(o, "orderNo"), "title", s(o, "title"), "orderAmount", amount,
                    "realAmount", n(o, "realAmount")));
        });
        on("/recharge/api/recharge/order/page", r -> {
            List<JsonObject> rows = new ArrayList<>();
            long total = 0;
            for (JsonObject o : sv.where("orders", o -> "recharge".equals(s(o, "kind")) && s(o, "userId").equals(r.get("userId"))
                    && s(o, "orderTime").startsWith(r.get("yearMonth"))
                    && (r.get("payState").isEmpty() || r.get("payState").equals(s(o, "payState"))))) {
                rows.add(0, record(o));
                total += "PAY_SUCCESS".equals(s(o, "payState")) ? n(o, "realAmount") : 0;
            }
            JsonArray d = new JsonArray();
            d.add(sv.obj("totalAmount", total, "rechargeOrderBaseDtoList", sv.page(rows, r.num("currentPage", 1), r.num("pageSize", 5))));
            return sv.ok(d);
        });
        on("/recharge/api/recharge/order/info", r -> {
            JsonObject o = sv.find("orders", "orderNo", r.get("orderId"));
            return o == null ? sv.fail("订单不存在") : sv.ok(record(o));
        });
        on("/recharge/api/user/account/base/info", r -> {
            JsonObject u = sv.find("users", "userId", r.get("userId"));
            if (u == null) {
                return sv.fail("用户不存在");
            }
            return sv.ok(sv.obj("points", n(u, "points"), "ticketCount", tickets(s(u, "idCard"), 1).size(), "realName", s(u, "userName")));
        });
        on("/recharge/api/student/ticket/list", r -> {
            List<JsonObject> all = tickets(r.get("holdCardNo"), r.num("state", 1));
            JsonObject o = sv.ok(sv.page(all, r.num("currentPage", 1), r.num("pageSize", 5)));
            o.addProperty("total", all.size());
            return o;
        });
        on("/recharge/api/student/ticket/one", r -> {
            JsonObject t = sv.find("tickets", "ticketId", r.get("ticketId"));
            return t == null ? sv.fail("优惠券不存在") : sv.ok(ticket(t));
        });

        // ------------------------------------------------------------------ coupons to claim (marketing)
        on("/marketing/api/discount/shop/page", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : sv.where("discounts", d -> s(d, "endDate").compareTo(now("yyyy-MM-dd")) >= 0)) {
                JsonObject c = ReplacementServer.pick(d, "discountId", "discountName", "discountTypeName", "ticketUseTime", "discountRuleDetailJoin");
                c.addProperty("isGain", mine(r.get("userId"), s(d, "discountId")) == null ? 0 : 1);
                rows.add(c);
            }
            return sv.ok(sv.page(rows, r.num("currentPage", 1), r.num("pageSize", 10)));
        });
        on("/marketing/api/discount/shop/one", r -> {
            JsonObject d = sv.find("discounts", "discountId", r.get("discountId"));
            if (d == null) {
                return sv.fail("优惠券不存在");
            }
            JsonObject c = without(d, "stock", "endDate");
            c.addProperty("isGain", mine(r.get("userId"), s(d, "discountId")) == null ? 0 : 1);
            return sv.ok(c);
        });
        on("/marketing/api/discount/apply", r -> {
            JsonObject d = sv.find("discounts", "discountId", r.get("discountId"));
            if (d == null || sv.find("users", "userId", r.get("userId")) == null) {
                return sv.fail(d == null ? "优惠券不存在" : "用户不存在");
            }
            if (mine(r.get("userId"), s(d, "discountId")) != null) {
                return sv.fail("您已领取过该券");
            }
            if (n(d, "stock") <= 0 || s(d, "endDate").compareTo(now("yyyy-MM-dd")) < 0) {
                return sv.fail("该券已领完");
            }
            d.addProperty("stock", n(d, "stock") - 1);
            JsonObject u = sv.obj("userDiscountId", sv.nextId("UD"), "userId", r.get("userId"), "discountId", s(d, "discountId"),
                    "state", 1, "buyTime", now("yyyy-MM-dd HH:mm:ss"));
            sv.list("userDiscounts").add(u);
            return sv.ok(s(u, "userDiscountId"));
        });
        on("/marketing/api/discount/user/page", r -> {
            boolean history = "1".equals(r.get("history"));
            List<JsonObject> rows = new ArrayList<>();
            sv.where("userDiscounts", u -> s(u, "userId").equals(r.get("userId"))).forEach(u -> {
                JsonObject c = discount(u);
                if (history == (n(c, "state") != 1)) {
                    rows.add(0, c);
                }
            });
            return sv.ok(sv.page(rows, r.num("currentPage", 1), r.num("pageSize", 10)));
        });
        on("/marketing/api/discount/user/one", r -> {
            JsonObject u = sv.find("userDiscounts", "userDiscountId", r.get("userDiscountId"));
            return u == null || !s(u, "userId").equals(r.get("userId")) ? sv.fail("优惠券不存在") : sv.ok(discount(u));
        });

        // ------------------------------------------------------------------ jobs service
        on("/job/api/message/out/page", r -> {
            List<JsonObject> rows = jobMessages(r.get("outUserName"));
            rows.sort((a, b) -> n(a, "isRead") != n(b, "isRead") ? Long.compare(n(a, "isRead"), n(b, "isRead"))
                    : s(b, "createTime").compareTo(s(a, "createTime")));
            return sv.ok(sv.page(rows, r.num("currentPage", 1), r.num("pageSize", 5)));
        });
        on("/job/api/message/receiver/one", r -> {
            for (JsonObject m : jobMessages(r.get("outUserName"))) {
                if (s(m, "id").equals(r.get("id"))) {
                    m.addProperty("isRead", 1);
                    return sv.ok(without(m, "outUserName"));
                }
            }
            return sv.fail("消息不存在");
        });
        on("/job/api/message/unread/count", r -> sv.ok(jobMessages(r.get("outUserName")).stream().filter(m -> n(m, "isRead") == 0).count()));
        on("/job/api/message/receiver/read/mod", r -> {
            jobMessages(r.get("outUserName")).forEach(m -> m.addProperty("isRead", 1));
            return sv.ok(true);
        });
        on("/job/api/message/receiver/read/del", r -> {
            jobMessages(r.get("outUserName")).stream().filter(m -> n(m, "isRead") == 1).forEach(m -> sv.list("jobMessages").remove(m));
            return sv.ok(true);
        });
        on("/job/web/*", r -> {
            JsonObject u = null;
            for (JsonObject c : sv.where("users", c -> true)) {
                String name = r.get("loginName");
                if (!name.isEmpty() && (name.equals(s(c, "loginName")) || name.equals(s(c, "idCard")) || name.equals(s(c, "mobile")))
                        && s(c, "password").equals(r.get("passwd"))) {
                    u = c;
                }
            }
            if (u == null) {
                return html("就业服务", "<p>登录失败：用户名或密码错误</p><button onclick=\"window.Android.closeJobSystem()\">关闭</button>");
            }
            StringBuilder b = new StringBuilder("<p>欢迎，" + esc(s(u, "userName")) + "</p><ul>");
            for (JsonObject j : sv.where("jobs", j -> true)) {
                b.append("<li>").append(esc(s(j, "title"))).append(" - ").append(esc(s(j, "company"))).append(" ")
                        .append(esc(s(j, "salary"))).append("</li>");
            }
            // The injected appBridgeJs gives a routeGoBack that always returns false and an
            // addShare that does nothing. The page therefore answers the app's bridge calls
            // without acting on them.
            return html("就业服务", b + "</ul><script>window.appBridgeJs={routeGoBack:function(){return false},addShare:function(){}}</script>");
        });

        // ------------------------------------------------------------------ ads
        on("/ad/api/ad/manage/position/list", r -> {
            JsonArray out = new JsonArray();
            sv.where("adPositions", a -> s(a, "positionCode").equals(r.get("positionCode"))
                    && (s(a, "orgCode").isEmpty() || s(a, "orgCode").equals(r.get("orgCode")))).forEach(out::add);
            return out.size() == 0 ? sv.fail("该广告位暂无广告") : sv.ok(out);
        });
        ReplacementServer.Handler adLog = r -> {
            JsonObject l = sv.gson.toJsonTree(r.p).getAsJsonObject();
            l.addProperty("path", r.path);
            l.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            sv.list("adLogs").add(l);
            return sv.ok(null);
        };
        on("/ad/api/ad/log/add", adLog);
        on("/ad/api/ad/sdk/event", adLog);
        on("/ad/api/ad/sdk/event/item", adLog);
        on("/ad/api/ad/sdk/config", r -> sv.ok(sv.list("drabenixSpaces")));
    }

    JsonObject mine(String userId, String discountId) {
        List<JsonObject> l = sv.where("userDiscounts", u -> s(u, "userId").equals(userId) && s(u, "discountId").equals(discountId));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A claimed coupon: the coupon's content with the holder's number and state (1 unused, 2 used, 3 expired). */
    JsonObject discount(JsonObject u) {
        JsonObject d = sv.find("discounts", "discountId", s(u, "discountId"));
        JsonObject c = without(d, "stock", "endDate");
        c.addProperty("userDiscountId", s(u, "userDiscountId"));
        c.addProperty("buyTime", s(u, "buyTime"));
        c.addProperty("isGain", 1);
        c.addProperty("state", n(u, "state") == 1 && s(d, "endDate").compareTo(now("yyyy-MM-dd")) < 0 ? 3 : n(u, "state"));
        return c;
    }

    List<JsonObject> jobMessages(String outUserName) {
        return sv.where("jobMessages", m -> !outUserName.isEmpty() && outUserName.equals(s(m, "outUserName")));
    }
}
