// Part of the stand-in for the app's servers (see AppServer): the shop's order service (indentshopping,
// "lol/mall/user/order/..."). Orders, refunds and delivery addresses are the seed's "indentshopping" data, kept per
// student (the session's chosen student); every answer is computed from that data and the request, and cancels,
// refunds, thaws and address changes change what later reads return. No payment channel stands behind it: a pay
// request gets the SDK's order data, and an order's status never becomes paid here. Region names come from the
// region list the app ships (src/main/assets/china_city_data.json). The shop's envelope: success/data, else
// failCode/failMsg.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class IndentshoppingPaths {

    private static final String BASE = "lol/mall/user/order/";
    /** Order statuses: paid, waiting for payment, refunded, partly refunded, expired, cancelled, refunding. */
    private static final int PAID = 0, WAIT_PAY = 2, REFUNDED = 3, PART_REFUNDED = 4, EXPIRED = 5, CANCELLED = 6,
            REFUNDING = 7;
    /** Refund statuses: done, checking (a frozen refund while it is thawable), cancelled. */
    private static final int REFUND_DONE = 0, REFUND_CANCEL = 9, REFUND_CHECKING = 10;
    /** Refund source of a frozen ("quality") refund, the one a student can thaw. */
    private static final int SOURCE_APP = 1, SOURCE_QUALITY = 3;

    private IndentshoppingPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();
        // An unpaid order of the seed gives its pay window ("payMinutes"): it expires that long after the server starts.
        for (JsonElement element : part(store).getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.has("payMinutes")) {
                order.addProperty("expireAt", format().format(new Date(System.currentTimeMillis() + order.get("payMinutes").getAsLong() * 60_000)));
            }
        }

        // The student's orders of one tab, a page at a time: -1 all, 10 waiting for payment, 6 paid, 5 refunds
        // (refundListType 2 the frozen ones, else the others), 7 cancelled or expired.
        server.on(BASE + "list", call -> {
            String student = store.session(call).studentId;
            int tab = intParam(call, "orderStatus", -1);
            int refundListType = intParam(call, "refundListType", 1);
            int pageNo = Math.max(1, intParam(call, "pageNo", 1));
            int pageSize = Math.max(1, intParam(call, "pageSize", 10));
            synchronized (store) {
                JsonArray matching = new JsonArray();
                for (JsonElement element : part(store).getAsJsonArray("orders")) {
                    JsonObject order = element.getAsJsonObject();
                    if (order.get("studentId").getAsString().equals(student) && inTab(store, order, tab, refundListType)) {
                        matching.add(listItem(store, order));
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(matching.size(), pageNo * pageSize); i++) {
                    page.add(matching.get(i));
                }
                JsonObject body = new JsonObject();
                body.addProperty("current", pageNo);
                body.addProperty("size", pageSize);
                body.addProperty("total", matching.size());
                body.addProperty("pages", (matching.size() + pageSize - 1) / pageSize);
                body.add("list", page);
                return ok(body);
            }
        });

        // The student's frozen refunds: all of them, and those still frozen (thawable).
        server.on(BASE + "count/frozen", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                int all = 0;
                int frozen = 0;
                for (JsonElement element : part(store).getAsJsonArray("refunds")) {
                    JsonObject refund = element.getAsJsonObject();
                    if (refund.get("studentId").getAsString().equals(student)
                            && refund.get("refundSource").getAsInt() == SOURCE_QUALITY) {
                        all++;
                        if (refund.get("refundStatus").getAsInt() == REFUND_CHECKING) {
                            frozen++;
                        }
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("forzenCount", frozen);
                body.addProperty("allCount", all);
                return ok(body);
            }
        });

        // Thaws a frozen refund: it is cancelled and its course orders are paid again.
        server.on(BASE + "thaw", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject refund = refund(store, student, call.param("refundNo"));
                if (refund.get("refundSource").getAsInt() != SOURCE_QUALITY
                        || refund.get("refundStatus").getAsInt() != REFUND_CHECKING || leftSeconds(refund, "thawDeadline") <= 0) {
                    throw new AppServer.Fail("3101", "该退款不能解冻");
                }
                endRefund(store, refund, REFUND_CANCEL);
                return ok(null);
            }
        });

        server.on(BASE + "info", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                JsonObject body = new JsonObject();
                body.add("orderInfoVo", orderInfo(store, order));
                body.add("courseOrderInfoVos", courseOrders(store, order));
                JsonArray discounts = new JsonArray();
                for (JsonElement element : order.getAsJsonArray("discounts")) {
                    JsonObject discount = element.getAsJsonObject().deepCopy();
                    discount.addProperty("orderNo", order.get("orderNo").getAsString());
                    discounts.add(discount);
                }
                body.add("discountInfoVos", discounts);
                JsonObject check = new JsonObject();
                boolean canRefund = status(order) == PAID && activeRefund(store, order) == null;
                check.addProperty("canRefund", canRefund);
                check.addProperty("reason", canRefund ? "" : "该订单当前不能申请退款");
                body.add("refundCheckVo", check);
                if (order.has("payTime")) {
                    JsonObject trade = new JsonObject();
                    trade.addProperty("payTool", order.get("payTool").getAsString());
                    trade.addProperty("payToolName", payToolName(order.get("payTool").getAsString()));
                    trade.addProperty("succeedTime", order.get("payTime").getAsString());
                    trade.addProperty("tradeNo", "T" + order.get("orderNo").getAsString());
                    body.add("tradeInfo", trade);
                }
                return ok(body);
            }
        });

        // Starts a payment of an order waiting for it: the data its pay SDK needs (2501 WeChat, 2502 Alipay).
        server.on(BASE + "pay", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                if (status(order) != WAIT_PAY) {
                    throw new AppServer.Fail("3001", "订单当前状态不能支付");
                }
                String orderNo = order.get("orderNo").getAsString();
                String amount = amounts(store, order)[2].toPlainString();
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                JsonObject extra = new JsonObject();
                switch (call.param("payTool")) {
                    case "2501":
                        extra.addProperty("appid", "YOUR_WX_APP_ID");
                        extra.addProperty("partnerid", "PARTNER_ID_PLACEHOLDER");
                        extra.addProperty("prepayid", "wx" + orderNo);
                        extra.addProperty("noncestr", sha1(orderNo + timestamp).substring(0, 16));
                        extra.addProperty("timestamp", timestamp);
                        extra.addProperty("packageval", "Sign=WXPay");
                        extra.addProperty("sign", sha1("wx" + orderNo + amount + timestamp));
                        break;
                    case "2502":
                        String content = "out_trade_no=" + orderNo + "&total_amount=" + amount + "&timestamp=" + timestamp;
                        extra.addProperty("body", "app_id=APP_ID_PLACEHOLDER&method=alipay.trade.app.pay&" + content
                                + "&sign=" + sha1(content));
                        break;
                    default:
                        throw new AppServer.Fail("3002", "不支持的支付方式");
                }
                JsonObject body = new JsonObject();
                body.addProperty("orderNo", orderNo);
                body.add("extra", extra);
                return ok(body);
            }
        });

        server.on(BASE + "status", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                JsonObject body = new JsonObject();
                body.addProperty("orderNo", order.get("orderNo").getAsString());
                body.addProperty("orderStatus", status(order));
                return ok(body);
            }
        });

        // Cancels an order waiting for payment.
        server.on(BASE + "cancel", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                if (status(order) != WAIT_PAY) {
                    throw new AppServer.Fail("3003", "订单当前状态不能取消");
                }
                order.addProperty("orderStatus", CANCELLED);
                return ok(null);
            }
        });

        // The order's parcels with their tracking steps, newest first; an order without books has none.
        server.on(BASE + "logistics4v1_1", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                JsonArray parcels = new JsonArray();
                if (order.has("express")) {
                    JsonObject express = order.getAsJsonObject("express");
                    JsonObject parcel = new JsonObject();
                    JsonArray names = new JsonArray();
                    for (JsonElement element : order.getAsJsonArray("courseOrders")) {
                        JsonObject course = course(store, element.getAsJsonObject());
                        if (course.get("haveBook").getAsInt() > 0) {
                            names.add(course.get("name").getAsString());
                        }
                    }
                    JsonArray details = express.getAsJsonArray("details");
                    parcel.add("courseNames", names);
                    parcel.add("expressDetail", details.deepCopy());
                    parcel.addProperty("expressName", express.get("expressName").getAsString());
                    parcel.addProperty("nowState", details.size() == 0 ? "" : details.get(0).getAsJsonObject().get("state").getAsString());
                    parcel.addProperty("waybillNum", express.get("waybillNum").getAsString());
                    parcel.addProperty("orderAddress", express.get("orderAddress").getAsString());
                    parcels.add(parcel);
                }
                return ok(parcels);
            }
        });

        // What a refund of the chosen course orders returns: paid, less the lessons taken and the books sent.
        server.on(BASE + "refund/trial", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                BigDecimal[] trial = trial(store, student, orderNoList(call));
                JsonObject body = new JsonObject();
                body.addProperty("amount", trial[0].toPlainString());
                body.addProperty("lessonsAmount", trial[1].toPlainString());
                body.addProperty("materialAmount", trial[2].toPlainString());
                body.addProperty("refundAmount", trial[3].toPlainString());
                return ok(body);
            }
        });

        // The course orders of an order that can be refunded now.
        server.on(BASE + "valid/refund", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject order = order(store, student, call.param("orderNo"));
                if (status(order) != PAID || activeRefund(store, order) != null) {
                    throw new AppServer.Fail("3004", "该订单当前不能申请退款");
                }
                JsonObject info = new JsonObject();
                info.addProperty("orderNo", order.get("orderNo").getAsString());
                info.addProperty("mobile", mobile(store, student));
                JsonObject body = new JsonObject();
                body.add("orderInfoVo", info);
                body.add("courseOrderInfoVos", courseOrders(store, order));
                return ok(body);
            }
        });

        server.on(BASE + "refund/reason", call -> {
            store.session(call);
            synchronized (store) {
                JsonArray reasons = new JsonArray();
                for (JsonElement element : part(store).getAsJsonArray("refundReasons")) {
                    JsonObject reason = new JsonObject();
                    reason.addProperty("refundReason", element.getAsString());
                    reasons.add(reason);
                }
                return ok(reasons);
            }
        });

        // Applies for a refund of course orders of one paid order, with a reason; the order is refunding then.
        server.on(BASE + "refund/create", call -> {
            String student = store.session(call).studentId;
            String reason = call.param("refundReason");
            if (reason.isEmpty()) {
                throw new AppServer.Fail("3005", "退款原因不能为空");
            }
            synchronized (store) {
                JsonArray orderNos = orderNoList(call);
                BigDecimal[] trial = trial(store, student, orderNos);
                JsonObject order = parentOf(store, student, orderNos.get(0).getAsString());
                if (status(order) != PAID || activeRefund(store, order) != null) {
                    throw new AppServer.Fail("3004", "该订单当前不能申请退款");
                }
                JsonObject part = part(store);
                int next = part.get("nextRefundNo").getAsInt();
                part.addProperty("nextRefundNo", next + 1);
                JsonObject refund = new JsonObject();
                refund.addProperty("refundNo", String.format(Locale.ROOT, "R%s%04d", new SimpleDateFormat("yyMMdd", Locale.ROOT).format(new Date()), next));
                refund.addProperty("studentId", student);
                refund.add("orderNos", orderNos);
                refund.addProperty("refundAmount", trial[3].toPlainString());
                refund.addProperty("refundStatus", REFUND_CHECKING);
                refund.addProperty("refundSource", SOURCE_APP);
                refund.addProperty("refundReason", reason);
                refund.addProperty("manualDescription", call.param("manualDescription"));
                refund.addProperty("createTime", now());
                refund.addProperty("refundRemark", "");
                part.getAsJsonArray("refunds").add(refund);
                order.addProperty("orderStatus", REFUNDING);
                JsonObject body = new JsonObject();
                body.addProperty("refundNo", refund.get("refundNo").getAsString());
                return ok(body);
            }
        });

        server.on(BASE + "refund/info", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject refund = refund(store, student, call.param("refundNo"));
                JsonObject order = parentOf(store, student, refund.getAsJsonArray("orderNos").get(0).getAsString());
                JsonArray courses = new JsonArray();
                for (JsonElement element : courseOrders(store, order)) {
                    String orderNo = element.getAsJsonObject().getAsJsonObject("orderInfoVo").get("orderNo").getAsString();
                    if (refund.getAsJsonArray("orderNos").contains(new com.google.gson.JsonPrimitive(orderNo))) {
                        courses.add(element);
                    }
                }
                int status = refund.get("refundStatus").getAsInt();
                JsonObject info = new JsonObject();
                info.addProperty("refundNo", refund.get("refundNo").getAsString());
                info.addProperty("refundAmount", refund.get("refundAmount").getAsString());
                info.addProperty("refundStatus", status);
                info.addProperty("refundSource", refund.get("refundSource").getAsInt());
                info.addProperty("refundRemark", refund.get("refundRemark").getAsString());
                info.addProperty("leftTime", leftSeconds(refund, "thawDeadline"));
                JsonObject body = new JsonObject();
                body.add("courseOrderInfoVos", courses);
                body.add("refundInfo", info);
                JsonObject trade = new JsonObject();
                trade.addProperty("payTool", order.get("payTool").getAsString());
                trade.addProperty("payToolName", payToolName(order.get("payTool").getAsString()));
                body.add("tradeInfo", trade);
                JsonArray progress = new JsonArray();
                progress.add(step("退款申请已提交", refund.get("refundReason").getAsString(), refund.get("createTime").getAsString(), 1));
                if (status == REFUND_CHECKING) {
                    progress.add(step("审核中", "预计1-3个工作日内审核完成", "", 0));
                } else if (status == REFUND_CANCEL) {
                    progress.add(step("退款申请已取消", "", refund.get("doneTime").getAsString(), 1));
                } else if (status == REFUND_DONE) {
                    progress.add(step("退款成功", "已原路退回" + payToolName(order.get("payTool").getAsString()), refund.get("doneTime").getAsString(), 1));
                }
                body.add("refundProgressVos", progress);
                return ok(body);
            }
        });

        // Cancels a refund while it is being checked; its order is paid again.
        server.on(BASE + "refund/cancel", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonObject refund = refund(store, student, call.param("refundNo"));
                if (refund.get("refundStatus").getAsInt() != REFUND_CHECKING) {
                    throw new AppServer.Fail("3006", "该退款当前不能取消");
                }
                endRefund(store, refund, REFUND_CANCEL);
                return ok("");
            }
        });

        server.on(BASE + "delivery/list", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                JsonArray list = new JsonArray();
                for (JsonElement element : part(store).getAsJsonArray("addresses")) {
                    JsonObject address = element.getAsJsonObject();
                    if (address.get("studentId").getAsString().equals(student)) {
                        JsonObject item = address.deepCopy();
                        item.remove("studentId");
                        String[] names = regionNames(address.get("provinceId").getAsString(), address.get("cityId").getAsString(),
                                address.get("areaId").getAsString());
                        item.addProperty("province", names[0]);
                        item.addProperty("city", names[1]);
                        item.addProperty("area", names[2]);
                        list.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("list", list);
                return ok(body);
            }
        });

        // Adds an address, or with an id changes that one; a default address makes the others not default.
        server.on(BASE + "delivery/save", call -> {
            String student = store.session(call).studentId;
            for (String name : new String[]{"name", "mobile", "address", "provinceId", "cityId", "areaId"}) {
                if (call.param(name).isEmpty()) {
                    throw new AppServer.Fail("3201", "收货信息不完整");
                }
            }
            if (!call.param("mobile").matches("1\\d{10}")) {
                throw new AppServer.Fail("3202", "手机号码格式不正确");
            }
            regionNames(call.param("provinceId"), call.param("cityId"), call.param("areaId"));
            synchronized (store) {
                JsonObject part = part(store);
                JsonObject address;
                if (call.param("id").isEmpty()) {
                    address = new JsonObject();
                    int id = part.get("nextAddressId").getAsInt();
                    part.addProperty("nextAddressId", id + 1);
                    address.addProperty("id", id);
                    address.addProperty("studentId", student);
                    part.getAsJsonArray("addresses").add(address);
                } else {
                    address = address(store, student, call.param("id"));
                }
                boolean isDefault = "1".equals(call.param("systemDefault"));
                if (isDefault) {
                    for (JsonElement element : part.getAsJsonArray("addresses")) {
                        if (element.getAsJsonObject().get("studentId").getAsString().equals(student)) {
                            element.getAsJsonObject().addProperty("systemDefault", 0);
                        }
                    }
                }
                address.addProperty("name", call.param("name"));
                address.addProperty("mobile", call.param("mobile"));
                address.addProperty("provinceId", Integer.parseInt(call.param("provinceId")));
                address.addProperty("cityId", Integer.parseInt(call.param("cityId")));
                address.addProperty("areaId", Integer.parseInt(call.param("areaId")));
                address.addProperty("address", call.param("address"));
                address.addProperty("systemDefault", isDefault ? 1 : 0);
                return ok("");
            }
        });

        server.on(BASE + "delivery/delete", call -> {
            String student = store.session(call).studentId;
            synchronized (store) {
                part(store).getAsJsonArray("addresses").remove(address(store, student, call.param("id")));
                return ok("");
            }
        });
    }

    private static JsonObject ok(Object data) {
        JsonObject reply = AppServer.ok(data);
        reply.addProperty("success", true);
        reply.addProperty("msg", "");
        if (reply.has("body")) {
            reply.add("data", reply.get("body"));
        }
        return reply;
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("indentshopping");
    }

    private static int intParam(AppServer.Call call, String name, int fallback) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** How many of the student's orders wait for payment now (the mine tab's count). */
    static int unpaidOrders(Store store, String student) {
        int count = 0;
        for (JsonElement element : part(store).getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("studentId").getAsString().equals(student) && status(order) == WAIT_PAY) {
                count++;
            }
        }
        return count;
    }

    /** An order's status now: one waiting for payment past its time has expired. */
    private static int status(JsonObject order) {
        int status = order.get("orderStatus").getAsInt();
        return status == WAIT_PAY && leftSeconds(order, "expireAt") <= 0 ? EXPIRED : status;
    }

    private static boolean inTab(Store store, JsonObject order, int tab, int refundListType) {
        int status = status(order);
        switch (tab) {
            case 10:
                return status == WAIT_PAY;
            case 6:
                return status == PAID || status == PART_REFUNDED;
            case 5:
                JsonObject refund = latestRefund(store, order);
                return refund != null && (refund.get("refundSource").getAsInt() == SOURCE_QUALITY) == (refundListType == 2);
            case 7:
                return status == CANCELLED || status == EXPIRED;
            default:
                return true;
        }
    }

    private static JsonObject listItem(Store store, JsonObject order) {
        JsonObject item = new JsonObject();
        item.add("orderInfoVo", orderInfo(store, order));
        item.add("courseOrderInfoVos", courseOrders(store, order));
        JsonObject refund = latestRefund(store, order);
        if (refund != null) {
            JsonObject info = new JsonObject();
            info.addProperty("refundNo", refund.get("refundNo").getAsString());
            info.addProperty("refundAmount", refund.get("refundAmount").getAsString());
            info.addProperty("refundStatus", refund.get("refundStatus").getAsInt());
            info.addProperty("refundSource", refund.get("refundSource").getAsInt());
            info.addProperty("leftTime", leftSeconds(refund, "thawDeadline"));
            info.addProperty("tradeNo", "T" + order.get("orderNo").getAsString());
            item.add("refundInfo", info);
        }
        return item;
    }

    private static JsonObject orderInfo(Store store, JsonObject order) {
        BigDecimal[] amounts = amounts(store, order);
        JsonObject info = new JsonObject();
        info.addProperty("orderNo", order.get("orderNo").getAsString());
        info.addProperty("parentOrderNo", "");
        info.addProperty("orderStatus", status(order));
        info.addProperty("orderMode", order.get("orderMode").getAsInt());
        info.addProperty("totalAmount", amounts[0].toPlainString());
        info.addProperty("discountAmount", amounts[1].toPlainString());
        info.addProperty("amount", amounts[2].toPlainString());
        info.addProperty("createTime", order.get("createTime").getAsString());
        info.addProperty("userId", order.get("studentId").getAsString());
        info.addProperty("mobile", mobile(store, order.get("studentId").getAsString()));
        // The pay page counts an order's time left in milliseconds (a refund's thaw time is in seconds).
        info.addProperty("leftTime", status(order) == WAIT_PAY ? leftSeconds(order, "expireAt") * 1000 : 0);
        return info;
    }

    /** Each course order with its course. */
    private static JsonArray courseOrders(Store store, JsonObject order) {
        JsonArray list = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("courseOrders")) {
            JsonObject courseOrder = element.getAsJsonObject();
            JsonObject course = course(store, courseOrder).deepCopy();
            course.remove("bookPrice");
            JsonObject info = new JsonObject();
            info.addProperty("orderNo", courseOrder.get("orderNo").getAsString());
            info.addProperty("parentOrderNo", order.get("orderNo").getAsString());
            info.addProperty("amount", courseOrder.get("amount").getAsString());
            info.addProperty("orderStatus", status(order));
            info.addProperty("createTime", order.get("createTime").getAsString());
            JsonObject item = new JsonObject();
            item.add("courseInfoVo", course);
            item.add("orderInfoVo", info);
            list.add(item);
        }
        return list;
    }

    private static JsonObject course(Store store, JsonObject courseOrder) {
        return part(store).getAsJsonObject("courses").getAsJsonObject(courseOrder.get("courseId").getAsString());
    }

    /** Total of the course orders, the discounts, and what was paid. */
    private static BigDecimal[] amounts(Store store, JsonObject order) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement element : order.getAsJsonArray("courseOrders")) {
            total = total.add(new BigDecimal(element.getAsJsonObject().get("amount").getAsString()));
        }
        BigDecimal discount = BigDecimal.ZERO;
        for (JsonElement element : order.getAsJsonArray("discounts")) {
            discount = discount.add(new BigDecimal(element.getAsJsonObject().get("discountAmount").getAsString()));
        }
        return new BigDecimal[]{total.setScale(2), discount.setScale(2), total.subtract(discount).setScale(2)};
    }

    /**
     * Paid, lessons taken, books sent and what comes back for course orders of one order: each course order's
     * share of the discount is taken off its amount, then its taken lessons at the per-lesson price and its book.
     */
    private static BigDecimal[] trial(Store store, String student, JsonArray orderNos) {
        if (orderNos.size() == 0) {
            throw new AppServer.Fail("3007", "请选择退款课程");
        }
        JsonObject order = parentOf(store, student, orderNos.get(0).getAsString());
        BigDecimal[] amounts = amounts(store, order);
        BigDecimal paid = BigDecimal.ZERO, lessons = BigDecimal.ZERO, books = BigDecimal.ZERO;
        for (JsonElement no : orderNos) {
            JsonObject courseOrder = null;
            for (JsonElement element : order.getAsJsonArray("courseOrders")) {
                if (element.getAsJsonObject().get("orderNo").getAsString().equals(no.getAsString())) {
                    courseOrder = element.getAsJsonObject();
                }
            }
            if (courseOrder == null) {
                throw new AppServer.Fail("3008", "课程订单不属于同一订单");
            }
            BigDecimal amount = new BigDecimal(courseOrder.get("amount").getAsString());
            BigDecimal share = amounts[0].signum() == 0 ? amount
                    : amount.multiply(amounts[2]).divide(amounts[0], 2, RoundingMode.HALF_UP);
            JsonObject course = course(store, courseOrder);
            BigDecimal perLesson = share.divide(new BigDecimal(course.get("lessonCount").getAsInt()), 2, RoundingMode.HALF_UP);
            paid = paid.add(share);
            lessons = lessons.add(perLesson.multiply(new BigDecimal(course.get("learnedLessons").getAsInt())));
            if (course.get("haveBook").getAsInt() > 0) {
                books = books.add(new BigDecimal(course.get("bookPrice").getAsString()));
            }
        }
        BigDecimal back = paid.subtract(lessons).subtract(books).max(BigDecimal.ZERO);
        return new BigDecimal[]{paid.setScale(2), lessons.setScale(2), books.setScale(2), back.setScale(2)};
    }

    private static JsonArray orderNoList(AppServer.Call call) {
        String text = call.param("orderNoList");
        return text.startsWith("[") ? JsonParser.parseString(text).getAsJsonArray() : new JsonArray();
    }

    private static JsonObject order(Store store, String student, String orderNo) {
        for (JsonElement element : part(store).getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("orderNo").getAsString().equals(orderNo) && order.get("studentId").getAsString().equals(student)) {
                return order;
            }
        }
        throw new AppServer.Fail("3000", "订单不存在");
    }

    /** The order a course order (or the order itself) belongs to. */
    private static JsonObject parentOf(Store store, String student, String orderNo) {
        for (JsonElement element : part(store).getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!order.get("studentId").getAsString().equals(student)) {
                continue;
            }
            if (order.get("orderNo").getAsString().equals(orderNo)) {
                return order;
            }
            for (JsonElement courseOrder : order.getAsJsonArray("courseOrders")) {
                if (courseOrder.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                    return order;
                }
            }
        }
        throw new AppServer.Fail("3000", "订单不存在");
    }

    private static JsonObject refund(Store store, String student, String refundNo) {
        for (JsonElement element : part(store).getAsJsonArray("refunds")) {
            JsonObject refund = element.getAsJsonObject();
            if (refund.get("refundNo").getAsString().equals(refundNo) && refund.get("studentId").getAsString().equals(student)) {
                return refund;
            }
        }
        throw new AppServer.Fail("3100", "退款单不存在");
    }

    /** The order's last refund, or null. */
    private static JsonObject latestRefund(Store store, JsonObject order) {
        JsonObject latest = null;
        for (JsonElement element : part(store).getAsJsonArray("refunds")) {
            JsonObject refund = element.getAsJsonObject();
            String first = refund.getAsJsonArray("orderNos").get(0).getAsString();
            for (JsonElement courseOrder : order.getAsJsonArray("courseOrders")) {
                if (courseOrder.getAsJsonObject().get("orderNo").getAsString().equals(first)) {
                    latest = refund;
                }
            }
        }
        return latest;
    }

    /** The order's refund still being checked, or null. */
    private static JsonObject activeRefund(Store store, JsonObject order) {
        JsonObject refund = latestRefund(store, order);
        return refund != null && refund.get("refundStatus").getAsInt() == REFUND_CHECKING ? refund : null;
    }

    /** Ends a refund without paying it back: the order is paid again. */
    private static void endRefund(Store store, JsonObject refund, int status) {
        refund.addProperty("refundStatus", status);
        refund.addProperty("doneTime", now());
        String student = refund.get("studentId").getAsString();
        parentOf(store, student, refund.getAsJsonArray("orderNos").get(0).getAsString()).addProperty("orderStatus", PAID);
    }

    private static JsonObject address(Store store, String student, String id) {
        for (JsonElement element : part(store).getAsJsonArray("addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (address.get("id").getAsString().equals(id) && address.get("studentId").getAsString().equals(student)) {
                return address;
            }
        }
        throw new AppServer.Fail("3203", "收货地址不存在");
    }

    private static String mobile(Store store, String studentId) {
        JsonObject student = store.student(studentId);
        return student == null ? "" : student.get("phone").getAsString();
    }

    private static JsonObject step(String title, String content, String time, int highlight) {
        JsonObject step = new JsonObject();
        step.addProperty("title", title);
        step.addProperty("content", content);
        step.addProperty("time", time);
        step.addProperty("highlight", highlight);
        return step;
    }

    private static String payToolName(String payTool) {
        switch (payTool) {
            case "2501":
                return "微信支付";
            case "2502":
                return "支付宝";
            default:
                return "";
        }
    }

    /** Seconds from now until the time in field ("yyyy-MM-dd HH:mm:ss"); 0 without one or once past. */
    private static long leftSeconds(JsonObject item, String field) {
        if (!item.has(field)) {
            return 0;
        }
        try {
            long left = format().parse(item.get(field).getAsString()).getTime() - System.currentTimeMillis();
            return Math.max(0, left / 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String now() {
        return format().format(new Date());
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    }

    /** Province, city and area names of the region ids, from the region list the app ships. */
    private static String[] regionNames(String provinceId, String cityId, String areaId) {
        try {
            JsonArray provinces = JsonParser.parseString(new String(
                    Files.readAllBytes(new File("src/main/assets/china_city_data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement p : provinces) {
                if (!p.getAsJsonObject().get("id").getAsString().equals(provinceId)) {
                    continue;
                }
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
                    if (!c.getAsJsonObject().get("id").getAsString().equals(cityId)) {
                        continue;
                    }
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("cityList")) {
                        if (a.getAsJsonObject().get("id").getAsString().equals(areaId)) {
                            return new String[]{p.getAsJsonObject().get("name").getAsString(),
                                    c.getAsJsonObject().get("name").getAsString(), a.getAsJsonObject().get("name").getAsString()};
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new AppServer.Fail("500", "region list unreadable: " + e);
        }
        throw new AppServer.Fail("3204", "所在地区不存在");
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
