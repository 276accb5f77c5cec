/*
 * Backend stand-in routes for money, cards and rewards: the wallet and its records, pay
 * passwords, question cards, Super VIP, teacher-selection and gift cards, exchange codes, the
 * card bag, daily sign-in and points, the lucky wheel, invitations and achievements. Every answer
 * is computed from the state kept here and in the accounts, which the app's own requests change
 * and tests fill through the public methods (of(backend) finds this instance). StubBackend
 * registers these in its constructor.
 *
 * Billing stays in force: WeChat, WeChat QR and Alipay orders are created and answered with the
 * data the app hands to the payment SDK, but nothing here ever marks them paid, so recharges and
 * purchases made through them never arrive; what a paid order or a bought card leaves (balance,
 * VIP, cards, referral income) only a test sets, in the account state described below (the
 * tests' JobHarness). Referral withdrawals need an Alipay or WeChat
 * authorization that no stand-in can give, so they are refused.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Per account ({@link StubBackend.Account#data}): "balance" (学豆, cents; shared with the course
 * routes), "payPassword" (as the app sends it, AES text), "closePay" (password-free pay on),
 * "payOrders" (the ledger: PayOrder objects of every balance movement and purchase),
 * "cardUses" (PayOrder objects of question-card and star uses; other routes may add to it),
 * "teacherCards" (TeacherCardRecord objects, "usedTime" once used; shared with the teacher
 * routes), "vouchers" (VoucherInfo), "learnCards" (LearnCard), "vipUser" (VipUser),
 * "giftCards" (GiftCardRecord bought), "exchangeRecords" (LotteryRecord of redeemed codes),
 * "sign" (points, persist, lastDay), "pointRecords" (StudentIntegralListInfo), "claimedTasks",
 * "lottery" (day, count, shared), "prizes" (LotteryRecord won), "studentCode", "invitedBy",
 * "invitees" (StudentCode objects of students who used this account's code), "distri"
 * (referral income, locked income, withdrawn), "achievements" (StudentCommentStatis counts other
 * routes may fill). Shared state here: the catalogs, third-party pay orders (never paid), exchange
 * codes and the recharge campaign switch.
 */
public final class MoneyRoutes {

    private static final int PAGE_SIZE = 10;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    /** PayOrder.type values (OrderType). */
    private static final int ORDER_WITHDRAW = 0;
    private static final int ORDER_PAY = 2;
    private static final int ORDER_RECHARGE = 3;
    private static final int ORDER_REFUND = 4;
    private static final int ORDER_INCOME = 5;
    /** PayOrder.way values (PayWay). */
    private static final int WAY_BEANS = 1;
    private static final int WAY_GIFT_CARD = 10;
    private static final int WAY_ACTIVITY = 20;

    /** Points the wheel costs once the day's free draws are used. */
    private static final int DRAW_POINTS = 5;
    private static final int SHARE_POINTS = 10;
    private static final int INVITE_REWARD = 500;
    /** Points a student gets for entering a friend's invitation code. */
    private static final int INVITEE_POINTS = 20;

    /** Sign-in rewards for day 1..7 of a streak: {points, goods (0 points, 1 voucher, 2 VIP)}. */
    private static final int[][] SIGN_REWARDS = {{5, 0}, {5, 0}, {10, 1}, {10, 0}, {15, 0}, {15, 0}, {30, 2}};
    /** Profile tasks the sign-in screen offers: {type, points}. 17 bind a phone, 18 fill the profile. */
    private static final int[][] TASKS = {{17, 20}, {18, 20}};

    private final StubBackend backend;
    private final SecureRandom random = new SecureRandom();

    private final List<JsonObject> payConfigs = new ArrayList<>();
    private final List<JsonObject> perCards = new ArrayList<>();
    private final JsonObject vipGoods = new JsonObject();
    private final List<JsonObject> teacherGoods = new ArrayList<>();
    private final List<JsonObject> giftGoods = new ArrayList<>();
    private final List<JsonObject> pointGoods = new ArrayList<>();
    /** The eight slots of the wheel: LotteryGoods plus "weight", "value", "days". */
    private final List<JsonObject> wheel = new ArrayList<>();
    /** Third-party pay orders by order id; billing answers unpaid, so all stay "NOTPAY". */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Exchange codes by cdKey: {cdKey, kind, title, value, days, expireTime, usedBy}. */
    private final Map<String, JsonObject> exchangeCodes = new LinkedHashMap<>();
    /** "nickname抽中了title" lines of recent wheel wins, newest first. */
    private final List<String> wheelWins = new ArrayList<>();
    private boolean rechargeCampaign;
    private long nextId = 1;

    MoneyRoutes(StubBackend backend) {
        this.backend = backend;
        backend.globals.put(MoneyRoutes.class.getName(), this);
        fillCatalogs();
    }

    /** This part's routes of the backend, for tests. */
    public static MoneyRoutes of(StubBackend backend) {
        return (MoneyRoutes) backend.globals.get(MoneyRoutes.class.getName());
    }

    // region catalogs

    private void fillCatalogs() {
        payConfigs.add(payConfig("pay-600", 600, 0, 1, "6学豆"));
        payConfigs.add(payConfig("pay-3000", 3000, 300, 1, "30学豆"));
        payConfigs.add(payConfig("pay-5000", 5000, 800, 1, "50学豆"));
        payConfigs.add(payConfig("pay-10000", 10000, 2000, 1, "100学豆"));
        payConfigs.add(payConfig("pay-act-20000", 20000, 6000, 2, "200学豆"));

        perCards.add(perCard("pc-10", 10, 30, 9900, 12000, "", 22));
        perCards.add(perCard("pc-30", 30, 90, 26900, 36000, "限时优惠", 22));
        perCards.add(perCard("pc-60", 60, 180, 49900, 72000, "", 22));

        vipGoods.addProperty("description", "超级学霸VIP，30天");
        vipGoods.addProperty("price", 19800);
        vipGoods.addProperty("firstPrice", 9900);
        vipGoods.addProperty("discount", 85);
        vipGoods.addProperty("days", 30);

        teacherGoods.add(teacherGoods(1, 1, 1990, 1, "可指定老师答疑1次"));
        teacherGoods.add(teacherGoods(2, 3, 4990, 2, "可指定老师答疑3次"));
        teacherGoods.add(teacherGoods(3, 5, 7990, 3, "可指定老师答疑5次"));

        giftGoods.add(giftGoods(1, "三好学生卡", 0, 5000, 5000));
        giftGoods.add(giftGoods(2, "学业有成卡", 1, 10000, 10000));
        giftGoods.add(giftGoods(3, "金榜题名卡", 2, 20000, 20000));
        giftGoods.add(giftGoods(4, "生日快乐卡", 3, 5000, 5000));

        pointGoods.add(pointGoods("goods-voucher", 0, "5元提问代金券", "提问时可抵扣5元", 100, "voucher", 500, 0));
        pointGoods.add(pointGoods("goods-vip", 1, "超级学霸VIP 1天", "会员权益1天", 300, "vip", 0, 1));
        pointGoods.add(pointGoods("goods-teacher", 3, "选师卡1张", "提问时可指定老师，30天有效", 500, "teacherCard", 0, 30));
        pointGoods.add(pointGoods("goods-card", 4, "提问次卡1次", "可用于提问1次，30天有效", 400, "learnCard", 1, 30));

        wheel.add(wheelSlot("5元提问代金券", 1, 12, 500, 30));
        wheel.add(wheelSlot("10积分", 5, 30, 10, 0));
        wheel.add(wheelSlot("选师卡1张", 3, 5, 1, 30));
        wheel.add(wheelSlot("20积分", 5, 25, 20, 0));
        wheel.add(wheelSlot("提问次卡1次", 4, 8, 1, 30));
        wheel.add(wheelSlot("超级学霸VIP 3天", 2, 3, 0, 3));
        wheel.add(wheelSlot("50积分", 5, 15, 50, 0));
        wheel.add(wheelSlot("学习礼包", 7, 2, 0, 0));
    }

    private static JsonObject payConfig(String id, int amount, int given, int type, String subject) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("recharge", amount);
        o.addProperty("actualAmount", amount);
        o.addProperty("givenAmount", given);
        o.addProperty("type", type);
        o.addProperty("subject", subject);
        o.addProperty("description", given > 0 ? "充" + amount / 100 + "送" + given / 100 : "");
        return o;
    }

    private static JsonObject perCard(String id, int limit, int day, int price, int orgPrice,
                                      String activity, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("limit", limit);
        o.addProperty("day", day);
        o.addProperty("sign", 0);
        o.addProperty("activity", activity);
        o.addProperty("vipPrice", price);
        o.addProperty("orgVipPrice", orgPrice);
        o.addProperty("vipMarkCheck", false);
        o.addProperty("Check", false);
        o.addProperty("type", type);
        o.addProperty("star", 0);
        return o;
    }

    private static JsonObject teacherGoods(int id, int count, int price, int style, String subtitle) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("count", count);
        o.addProperty("price", price);
        o.addProperty("style", style);
        o.addProperty("subtitle", subtitle);
        return o;
    }

    private static JsonObject giftGoods(int id, String title, int style, int price, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("style", style);
        o.addProperty("price", price);
        o.addProperty("value", value);
        o.addProperty("expireTime", "购买后365天内可兑换");
        o.addProperty("wishes", "祝你学习进步，天天向上！");
        return o;
    }

    private static JsonObject pointGoods(String id, int type, String title, String description,
                                         int points, String kind, int value, int days) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("description", description);
        o.addProperty("goodsUrl", "");
        o.addProperty("grade", "");
        o.addProperty("points", points);
        o.addProperty("counts", "不限");
        o.addProperty("kind", kind);
        o.addProperty("value", value);
        o.addProperty("days", days);
        return o;
    }

    private static JsonObject wheelSlot(String title, int type, int weight, int value, int days) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("weight", weight);
        o.addProperty("value", value);
        o.addProperty("days", days);
        return o;
    }

    // endregion

    void register() {
        registerWallet();
        registerPayPassword();
        registerCards();
        registerExchange();
        registerSignIn();
        registerLottery();
        registerInvite();
    }

    // region test access

    /**
     * Adds an exchange code. kind: "beans" (value cents of 学豆), "vip" (days), "teacherCard"
     * (value cards, days valid), "learnCard" (value uses, days valid), "voucher" (value cents).
     */
    public void addExchangeCode(String cdKey, String kind, String title, int value, int days) {
        synchronized (backend.stateLock()) {
            JsonObject c = new JsonObject();
            c.addProperty("cdKey", cdKey);
            c.addProperty("kind", kind);
            c.addProperty("title", title);
            c.addProperty("value", value);
            c.addProperty("days", days);
            c.addProperty("expireTime", System.currentTimeMillis() + 365 * DAY_MS);
            exchangeCodes.put(cdKey, c);
        }
    }

    /** Gives the account a question voucher worth cents, valid for days (negative: already expired). */
    public void addVoucher(String phone, int cents, int days) {
        synchronized (backend.stateLock()) {
            grantVoucher(account(phone), cents, days, 2, "赠送");
        }
    }

    /** Records a student, by nickname, as having joined with the account's invitation code. */
    public void addInvitee(String phone, String nickname) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = account(phone);
            JsonObject entry = new JsonObject();
            entry.addProperty("username", nickname);
            entry.addProperty("code", studentCode(a));
            entry.addProperty("amount", INVITE_REWARD);
            entry.addProperty("inviter", a.username());
            entry.addProperty("createTime", System.currentTimeMillis());
            invitees(a).add(entry);
        }
    }

    /** Sets the account's achievement counts (questions, teachers, and the four teacher ratings). */
    public void setAchievements(String phone, int quiz, int teachers, int motivated, int meticulous,
                                int polite, int optimistic) {
        synchronized (backend.stateLock()) {
            JsonObject counts = account(phone).state("achievements", JsonObject::new);
            counts.addProperty("quiz", quiz);
            counts.addProperty("teachers", teachers);
            counts.addProperty("motivated", motivated);
            counts.addProperty("meticulous", meticulous);
            counts.addProperty("polite", polite);
            counts.addProperty("optimistic", optimistic);
        }
    }

    /** Turns the recharge campaign (invite friends for recharge gifts) on or off. */
    public void setRechargeCampaign(boolean open) {
        synchronized (backend.stateLock()) {
            rechargeCampaign = open;
        }
    }

    /** Copies of the third-party pay orders made so far (all unpaid). */
    public List<JsonObject> payOrders() {
        synchronized (backend.stateLock()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : orders.values()) out.add(o.deepCopy());
            return out;
        }
    }

    /** Leaves the wheel slot titled title the only one a draw can win (the others weigh 0). */
    public void makeOnlyWinnable(String title) {
        synchronized (backend.stateLock()) {
            JsonObject slot = find(wheel, "title", title);
            if (slot == null) throw new IllegalArgumentException("no wheel slot " + title);
            for (JsonObject s : wheel) s.addProperty("weight", s == slot ? 1 : 0);
        }
    }

    /** Puts points on the account, as sign-ins elsewhere would. */
    public void addPoints(String phone, int points, String description) {
        synchronized (backend.stateLock()) {
            changePoints(account(phone), points, description);
        }
    }

    private StubBackend.Account account(String phone) {
        StubBackend.Account a = backend.accountByPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        return a;
    }

    // endregion

    // region wallet

    private void registerWallet() {
        // PayApi.queryAccount: the account of the signed-in user.
        backend.route("GET", "payserver/account", req -> accountInfo(req.requireUser()));
        // PayApi.queryAccountAndVip(vflag): account, recharge packages, invited users and VIP.
        backend.route("GET", "payserver/payconfig/centre", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject o = new JsonObject();
            o.add("account", accountInfo(a));
            o.add("configs", copies(payConfigs));
            o.addProperty("recommenderUsers", invitees(a).size());
            o.add("vipUser", vipUser(a));
            return o;
        });
        // PayApi.getPayConfig: the recharge packages.
        backend.route("GET", "payserver/payconfig/infos", req -> copies(payConfigs));
        // StudentGroupChatAPI.getRechargeConfig: the recharge campaign (RechargeServiceBean).
        backend.route("GET", "payserver/payconfig/activity", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("open", rechargeCampaign);
            o.addProperty("showType", 1);
            o.addProperty("showInterval", 7200);
            o.addProperty("isRecharge", hasRecharged(a));
            o.addProperty("popUrl", host(req) + "/h5/recharge");
            o.addProperty("shareLink", inviteLink(req, a));
            return o;
        });
        // PayApi.getPromotion: users who earned invitation rewards, for the recharge marquee.
        backend.route("GET", "admin/user/promotion", req -> {
            JsonArray out = new JsonArray();
            for (StubBackend.Account a : backend.allAccounts()) {
                if (!invitees(a).isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("nickname", maskName(nickname(a)));
                    o.addProperty("count", invitees(a).size());
                    out.add(o);
                }
            }
            return out;
        });
        // SellPayApi.queryAccount: the referral (distribution) account.
        backend.route("GET", "payserver/distri/account", req -> distriAccount(req.requireUser()));

        // Recharge orders: PayApi.wxRechargeResult / aliRechargeResult / wxQRCodeResult(payId, _).
        backend.route("POST", "payserver/stupay/wxRechargeResult", req -> wxOrder(rechargeOrder(req, "wx")));
        backend.route("POST", "payserver/stupay/aliRechargeResult", req -> aliOrder(rechargeOrder(req, "ali")));
        backend.route("POST", "payserver/stupay/wxQRCodeRechargeResult", req -> qrOrder(rechargeOrder(req, "wxqr")));

        // SellPayApi: withdrawing referral income needs an Alipay / WeChat authorization.
        backend.route("POST", "payserver/distri/userAuthority", req -> {
            StubBackend.Account a = req.requireUser();
            // The Alipay authorization string for alipay.open.auth.sdk.code.get carries app_id,
            // pid and a sign next to sign_type. This one names RSA2 but has no app_id, pid or
            // sign. Its target_id is the first 32 hex characters of a SHA-256 over the account id
            // and the nanosecond clock.
            return "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                    + "&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie"
                    + "&target_id=" + digest("auth:" + a.id + ":" + System.nanoTime()).substring(0, 32)
                    + "&auth_type=AUTHACCOUNT&sign_type=RSA2";
        });
        backend.route("POST", "payserver/distri/aliEntPayRequest", req -> withdraw(req, "支付宝"));
        backend.route("POST", "payserver/distri/entPayRequest", req -> withdraw(req, "微信"));

        // PayApi.queryOrderDetail(page): balance movements (学豆明细).
        backend.route("GET", "payserver/payorder", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : ledger(req.requireUser())) {
                if (o.get("way").getAsInt() == WAY_BEANS || isIncoming(o.get("type").getAsInt())) out.add(o);
            }
            return page(out, req);
        });
        // PayApi.paymentRecord(page): purchases (购买记录).
        backend.route("GET", "payserver/payorder/paymentRecord", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : ledger(req.requireUser())) {
                if (!isIncoming(o.get("type").getAsInt()) && o.get("type").getAsInt() != ORDER_WITHDRAW) out.add(o);
            }
            return page(out, req);
        });
        // PayApi.paymentRecordTeacher / queryPurseDetail(page): money that came in (wallet notices).
        backend.route("GET", "payserver/pay/incomes", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : ledger(req.requireUser())) {
                if (isIncoming(o.get("type").getAsInt())) out.add(o);
            }
            return page(out, req);
        });
        // OnceCardUseRecordApi.queryRecords(page, type): 1 question-card uses, 2 star uses.
        backend.route("GET", "payserver/payorder/records", req -> {
            int type = req.intParam("type", 1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : newestFirst(list(req.requireUser(), "cardUses"))) {
                int way = o.get("way").getAsInt();
                boolean star = way == 24 || way == 25;
                if ((type == 2) == star) out.add(o);
            }
            return page(out, req);
        });
    }

    private static boolean isIncoming(int type) {
        return type == ORDER_RECHARGE || type == ORDER_REFUND || type == ORDER_INCOME;
    }

    private JsonObject rechargeOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        JsonObject config = find(payConfigs, "id", req.required("payId"));
        if (config == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "充值套餐不存在");
        return newOrder(a, "recharge", str(config, "id"), config.get("recharge").getAsInt(),
                channel, "充值" + str(config, "subject"));
    }

    private Object withdraw(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        String code = req.param("code");
        int money = req.intParam("money", 0);
        JsonObject d = distri(a);
        int available = d.get("income").getAsInt() - d.get("lockIncome").getAsInt();
        if (money <= 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "提现金额不正确");
        if (money > available) throw new StubBackend.ApiError(StubBackend.FAILURE, "可提现金额不足");
        if (code == null || code.trim().isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少" + channel + "授权");
        }
        // The code would be exchanged with the payment platform for the payee account; no
        // platform is reachable from the stand-in, so no code can be confirmed.
        throw new StubBackend.ApiError(StubBackend.FAILURE, channel + "授权无效，请重新授权");
    }

    private JsonObject accountInfo(StubBackend.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "acc" + a.id);
        o.addProperty("userName", a.username());
        o.addProperty("amount", (int) balance(a));
        Object pwd = a.data.get("payPassword");
        o.addProperty("password", pwd == null ? "" : pwd.toString());
        o.addProperty("version", list(a, "payOrders").size());
        o.addProperty("createTime", formatTime(System.currentTimeMillis()));
        o.addProperty("parentUserName", "");
        o.addProperty("parentCardAmount", 0);
        o.addProperty("isOpenParentCard", 0);
        o.addProperty("isAutoAmount", 0);
        o.addProperty("autoAmount", 0);
        o.addProperty("gamount", 0);
        JsonElement vip = vipUser(a);
        if (vip.isJsonObject()) {
            long expire = vip.getAsJsonObject().get("expireTime").getAsLong();
            o.addProperty("expireTime", formatTime(expire));
            o.addProperty("expireDay", Math.max(0, (int) ((expire - System.currentTimeMillis() + DAY_MS - 1) / DAY_MS)));
        } else {
            o.addProperty("expireTime", "");
            o.addProperty("expireDay", 0);
        }
        o.addProperty("closePay", Boolean.TRUE.equals(a.data.get("closePay")));
        JsonObject stars = a.state("stars", JsonObject::new);
        o.addProperty("sstar", stars.has("sstar") ? stars.get("sstar").getAsInt() : 0);
        o.addProperty("gstar", stars.has("gstar") ? stars.get("gstar").getAsInt() : 0);
        return o;
    }

    private JsonObject distri(StubBackend.Account a) {
        JsonObject d = a.state("distri", JsonObject::new);
        if (!d.has("income")) {
            d.addProperty("income", 0);
            d.addProperty("lockIncome", 0);
            d.addProperty("withdraw", 0);
            d.addProperty("updateTime", System.currentTimeMillis());
        }
        return d;
    }

    private JsonObject distriAccount(StubBackend.Account a) {
        JsonObject d = distri(a);
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) a.id);
        o.addProperty("income", d.get("income").getAsInt());
        o.addProperty("lockIncome", d.get("lockIncome").getAsInt());
        o.addProperty("withdraw", d.get("withdraw").getAsInt());
        o.addProperty("month", LocalDate.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM")));
        o.addProperty("updateTime", d.get("updateTime").getAsLong());
        return o;
    }

    private static long balance(StubBackend.Account a) {
        Object b = a.data.get("balance");
        return b instanceof Number ? ((Number) b).longValue() : 0L;
    }

    private static void addBalance(StubBackend.Account a, long cents) {
        a.data.put("balance", balance(a) + cents);
    }

    private boolean hasRecharged(StubBackend.Account a) {
        for (JsonObject o : list(a, "payOrders")) {
            if (o.get("type").getAsInt() == ORDER_RECHARGE) return true;
        }
        return false;
    }

    /** Appends a PayOrder to the account's ledger. */
    private JsonObject ledger(StubBackend.Account a, int type, int way, int amount, int given, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "po" + (nextId++));
        o.addProperty("orderId", orderNo());
        o.addProperty("userId", (int) a.id);
        o.addProperty("amount", amount);
        o.addProperty("type", type);
        o.addProperty("status", 1);
        o.addProperty("givenAmount", given);
        o.addProperty("way", way);
        o.addProperty("remark", remark);
        o.addProperty("remarks", "");
        o.addProperty("payer", a.username());
        o.addProperty("balance", balance(a));
        o.addProperty("createTime", System.currentTimeMillis());
        list(a, "payOrders").add(o);
        return o;
    }

    private List<JsonObject> ledger(StubBackend.Account a) {
        return newestFirst(list(a, "payOrders"));
    }

    // endregion

    // region third-party orders (never paid)

    private JsonObject newOrder(StubBackend.Account a, String kind, String itemId, int amount,
                                String channel, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderNo());
        o.addProperty("kind", kind);
        o.addProperty("itemId", itemId);
        o.addProperty("title", title);
        o.addProperty("amount", amount);
        o.addProperty("channel", channel);
        o.addProperty("userId", a.id);
        o.addProperty("status", "NOTPAY");
        o.addProperty("createTime", System.currentTimeMillis());
        orders.put(str(o, "orderId"), o);
        return o;
    }

    /** WXPayResult: what the app puts into the WeChat PayReq. */
    private JsonObject wxOrder(JsonObject order) {
        String orderId = str(order, "orderId");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        Object appId = backend.globals.get("wxAppId");
        o.addProperty("appId", appId == null ? "" : appId.toString());
        o.addProperty("partnerId", "stub-merchant");
        o.addProperty("prepayId", "wx" + orderId);
        o.addProperty("nonceStr", nonce);
        o.addProperty("timeStamp", timestamp);
        // The sign is the first 32 hex characters of a SHA-256 over order id, nonce and timestamp,
        // upper-cased, and partnerId is a fixed string. WeChat Pay instead expects a prepay id
        // that it issued itself and a signature made with the merchant's API key over the request
        // fields. These fields therefore copy only the shape of a PayReq.
        o.addProperty("sign", digest(orderId + nonce + timestamp).substring(0, 32).toUpperCase(Locale.ROOT));
        o.addProperty("orderId", orderId);
        return o;
    }

    /** {body}: the Alipay order string. */
    private static JsonObject aliOrder(JsonObject order) {
        JsonObject o = new JsonObject();
        // The Alipay SDK's order string carries fields such as app_id, method and biz_content, and
        // an RSA signature. This body has only out_trade_no, total_amount and subject, with no
        // signature. total_amount is the cents divided by 100 to two decimals, so 19800 gives
        // 198.00.
        o.addProperty("body", "out_trade_no=" + str(order, "orderId") + "&total_amount="
                + String.format(Locale.ROOT, "%.2f", order.get("amount").getAsInt() / 100.0)
                + "&subject=" + str(order, "title"));
        o.addProperty("orderId", str(order, "orderId"));
        return o;
    }

    /** {codeUrl}: what the WeChat QR code encodes. */
    private static JsonObject qrOrder(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("codeUrl", "weixin://wxpay/bizpayurl?pr=" + str(order, "orderId"));
        o.addProperty("orderId", str(order, "orderId"));
        return o;
    }

    private String orderNo() {
        return "P" + System.currentTimeMillis() + String.format(Locale.ROOT, "%04d", (nextId++) % 10000);
    }

    // endregion

    // region pay password

    private void registerPayPassword() {
        // UserAuthApi.settingPayPassword(password): the first pay password.
        backend.route("POST", "payserver/account/setPassword", req -> {
            StubBackend.Account a = req.requireUser();
            String pwd = req.required("password");
            if (a.data.get("payPassword") != null) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "支付密码已设置，请通过验证码修改");
            }
            checkPayPasswordFormat(pwd);
            a.data.put("payPassword", pwd);
            return true;
        });
        // UserAuthApi.setPayPassword(mobile, password, ticket): a new pay password after the SMS
        // code step (the ticket is what validcode answered).
        backend.route("POST", "payserver/account/updatePassword", req -> {
            String phone = req.required("mobile");
            StubBackend.Account a = backend.accountByPhone(phone);
            if (a == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "用户不存在");
            StubBackend.Account caller = req.user();
            if (caller != null && caller != a) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "手机号与当前账号不符");
            }
            if (!backend.consumeTicket(req.param("ticket"), phone)) {
                throw new StubBackend.ApiError(StubBackend.CODE_ERROR, "验证已失效，请重新获取验证码");
            }
            String pwd = req.required("password");
            checkPayPasswordFormat(pwd);
            a.data.put("payPassword", pwd);
            return true;
        });
        // PayApi.openPayApi / closePayPassWordApi(password): password-free pay off / on.
        backend.route("POST", "payserver/account/openPay", req -> setClosePay(req, false));
        backend.route("POST", "payserver/account/closePay", req -> setClosePay(req, true));
    }

    private JsonObject setClosePay(StubBackend.Request req, boolean closePay) {
        StubBackend.Account a = req.requireUser();
        verifyPayPassword(a, req.param("password"));
        a.data.put("closePay", closePay);
        return accountInfo(a);
    }

    private static void checkPayPasswordFormat(String sent) {
        String plain = StubBackend.plainPassword(sent);
        if (plain == null || !plain.matches("\\d{6}")) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "支付密码须为6位数字");
        }
    }

    /**
     * A payment from the balance that another part takes (a group homework request): the pay
     * password is checked (none is sent with password-free pay on), the 学豆 taken and the payment
     * kept in the ledger.
     */
    void payFromBalance(StubBackend.Account a, String password, int price, String remark) {
        if (!Boolean.TRUE.equals(a.data.get("closePay")) || password != null && !password.isEmpty()) {
            verifyPayPassword(a, password);
        }
        if (balance(a) < price) throw new StubBackend.ApiError(StubBackend.FAILURE, "学豆余额不足");
        addBalance(a, -price);
        ledger(a, ORDER_PAY, WAY_BEANS, price, 0, remark);
    }

    /** Throws unless the sent password matches the account's pay password. */
    static void verifyPayPassword(StubBackend.Account a, String sent) {
        Object stored = a.data.get("payPassword");
        if (stored == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "请先设置支付密码");
        String want = StubBackend.plainPassword(stored.toString());
        String got = StubBackend.plainPassword(sent);
        if (got == null || !got.equals(want)) {
            // The pay dialogs offer 重新输入 / 忘记密码 on ResultCode.Failure.
            throw new StubBackend.ApiError(StubBackend.FAILURE, "支付密码错误");
        }
    }

    // endregion

    // region cards, VIP, gift cards, vouchers

    private void registerCards() {
        // PayApi.getPayConfigNuber(education): question-card (提问次卡) packages.
        backend.route("GET", "payserver/learncard/precards", req -> {
            String education = req.param("education", "");
            JsonArray out = new JsonArray();
            for (JsonObject c : perCards) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("grade", education);
                out.add(copy);
            }
            return out;
        });
        backend.route("POST", "payserver/learncard/wxPerCardOrderRequest", req -> wxOrder(perCardOrder(req, "wx")));
        backend.route("POST", "payserver/learncard/aliPayPerCardOrderRequest", req -> aliOrder(perCardOrder(req, "ali")));
        backend.route("POST", "payserver/learncard/wxQRCodePerCardOrderRequest", req -> qrOrder(perCardOrder(req, "wxqr")));
        // PayApi.mYCardList: the question cards the student holds.
        backend.route("GET", "payserver/learncard/list", req -> newestFirst(list(req.requireUser(), "learnCards")));

        // StudentActivityApi.supersInfoApi(newFlag): VIP, teacher-card and gift-card goods.
        backend.route("GET", "payserver/vipCenter/goodsInfo", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject vip = new JsonObject();
            vip.addProperty("description", str(vipGoods, "description"));
            vip.addProperty("price", vipGoods.get("price").getAsInt());
            vip.addProperty("discount", vipGoods.get("discount").getAsInt());
            vip.addProperty("firstPrice", vipGoods.get("firstPrice").getAsInt());
            vip.add("vipUser", vipUser(a));
            JsonObject o = new JsonObject();
            o.add("vipInfo", vip);
            o.add("teacherGoods", teacherGoods.isEmpty() ? JsonNull.INSTANCE : teacherGoods.get(0).deepCopy());
            o.add("teacherGoodsList", copies(teacherGoods));
            o.add("giftGoods", copies(giftGoods));
            return o;
        });
        backend.route("POST", "payserver/vipCenter/wxResult", req -> wxOrder(vipOrder(req, "wx")));
        backend.route("POST", "payserver/vipCenter/aliResult", req -> aliOrder(vipOrder(req, "ali")));
        backend.route("POST", "payserver/vipCenter/wxQRCodeResult", req -> qrOrder(vipOrder(req, "wxqr")));
        backend.route("POST", "payserver/teacherCard/wxResult", req -> wxOrder(teacherCardOrder(req, "wx")));
        backend.route("POST", "payserver/teacherCard/aliResult", req -> aliOrder(teacherCardOrder(req, "ali")));
        backend.route("POST", "payserver/teacherCard/wxQRCodeResult", req -> qrOrder(teacherCardOrder(req, "wxqr")));
        backend.route("POST", "payserver/giftCard/wxResult", req -> wxOrder(giftCardOrder(req, "wx")));
        backend.route("POST", "payserver/giftCard/aliResult", req -> aliOrder(giftCardOrder(req, "ali")));
        backend.route("POST", "payserver/giftCard/wxQRCodeResult", req -> qrOrder(giftCardOrder(req, "wxqr")));
        // BuyGiftRecordApi.getGiftRecords(page): gift cards the student bought.
        backend.route("GET", "payserver/giftCard/records", req -> {
            StubBackend.Account a = req.requireUser();
            List<JsonObject> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonObject g : newestFirst(list(a, "giftCards"))) {
                if (g.get("status").getAsInt() == 0 && g.get("expireTime").getAsLong() < now) {
                    g.addProperty("status", 2);
                }
                out.add(g);
            }
            return page(out, req);
        });

        // BuyGiftRecordApi.getValidCardApi / getLoseCardApi(page): teacher-selection cards.
        backend.route("GET", "payserver/teacherCard/usable", req -> page(teacherCards(req.requireUser(), true), req));
        backend.route("GET", "payserver/teacherCard/disable", req -> page(teacherCards(req.requireUser(), false), req));
        // PayApi.getTeacherCardSize: how many are usable.
        backend.route("GET", "payserver/teacherCard/enableCount", req -> teacherCards(req.requireUser(), true).size());

        // BuyGiftRecordApi / PayApi.queryMyVoucherList(page) and deleteVoucher(id).
        backend.route("GET", "payserver/voucher/items", req -> page(newestFirst(vouchers(req.requireUser())), req));
        backend.route("DELETE", "payserver/voucher", req -> {
            String id = req.required("id");
            for (Iterator<JsonObject> it = vouchers(req.requireUser()).iterator(); it.hasNext(); ) {
                if (id.equals(str(it.next(), "id"))) {
                    it.remove();
                    return true;
                }
            }
            throw new StubBackend.ApiError(StubBackend.FAILURE, "代金券不存在");
        });
        // PayApi.getVoucherPayList: question vouchers (type 2) split into usable and not.
        backend.route("GET", "payserver/voucher/question", req -> {
            long now = System.currentTimeMillis();
            JsonArray available = new JsonArray();
            JsonArray disabled = new JsonArray();
            for (JsonObject v : newestFirst(vouchers(req.requireUser()))) {
                if (v.get("type").getAsInt() != 2) continue;
                boolean usable = v.get("available").getAsInt() == 1 && v.get("expireTime").getAsLong() > now;
                if (usable) {
                    available.add(v);
                } else {
                    // Listed as not usable (available 0), which the pay screen's picker checks.
                    JsonObject d = v.deepCopy();
                    d.addProperty("available", 0);
                    disabled.add(d);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", available.size());
            o.add("availables", available);
            o.add("disable", disabled);
            return o;
        });
    }

    private JsonObject perCardOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        JsonObject card = find(perCards, "id", req.required("id"));
        if (card == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "提问次卡不存在");
        int price = card.get("vipPrice").getAsInt();
        String couponId = req.param("couponId");
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject v = find(vouchers(a), "id", couponId);
            if (v == null || v.get("available").getAsInt() != 1) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "优惠券不可用");
            }
            String discount = str(v, "value");
            if (discount != null && discount.matches("\\d+")) {
                price = price * Integer.parseInt(discount) / 100;
            } else {
                price = Math.max(0, price - v.get("amount").getAsInt());
            }
        }
        return newOrder(a, "learnCard", str(card, "id"), price, channel,
                "提问次卡" + card.get("limit").getAsInt() + "次");
    }

    private JsonObject vipOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        boolean first = vipUser(a).isJsonNull() && !a.data.containsKey("vipEver");
        int price = first ? vipGoods.get("firstPrice").getAsInt() : vipGoods.get("price").getAsInt();
        return newOrder(a, "vip", "vip", price, channel, "超级学霸VIP");
    }

    private JsonObject teacherCardOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        JsonObject goods = find(teacherGoods, "id", req.required("id"));
        if (goods == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "选师卡不存在");
        if (vipUser(a).isJsonNull()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "选师卡仅限超级学霸VIP购买");
        }
        return newOrder(a, "teacherCard", str(goods, "id"), goods.get("price").getAsInt(), channel,
                "选师卡x" + goods.get("count").getAsInt());
    }

    private JsonObject giftCardOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        JsonObject goods = find(giftGoods, "id", req.required("id"));
        if (goods == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "助力卡不存在");
        return newOrder(a, "giftCard", str(goods, "id"), goods.get("price").getAsInt(), channel,
                str(goods, "title"));
    }

    /** VipUser of the account while active, else JSON null. */
    private JsonElement vipUser(StubBackend.Account a) {
        Object v = a.data.get("vipUser");
        if (!(v instanceof JsonObject)) return JsonNull.INSTANCE;
        JsonObject vip = ((JsonObject) v).deepCopy();
        long expire = vip.get("expireTime").getAsLong();
        long now = System.currentTimeMillis();
        if (expire <= now) return JsonNull.INSTANCE;
        vip.addProperty("enable", true);
        vip.addProperty("expireDay", (expire - now + DAY_MS - 1) / DAY_MS);
        return vip;
    }

    private void grantVip(StubBackend.Account a, int days) {
        long now = System.currentTimeMillis();
        Object v = a.data.get("vipUser");
        JsonObject vip;
        if (v instanceof JsonObject && ((JsonObject) v).get("expireTime").getAsLong() > now) {
            vip = (JsonObject) v;
            vip.addProperty("expireTime", vip.get("expireTime").getAsLong() + days * DAY_MS);
        } else {
            vip = new JsonObject();
            vip.addProperty("id", "vip" + a.id);
            vip.addProperty("username", a.username());
            vip.addProperty("createTime", now);
            vip.addProperty("expireTime", now + days * DAY_MS);
            vip.addProperty("enable", true);
            vip.addProperty("discount", vipGoods.get("discount").getAsInt());
            a.data.put("vipUser", vip);
        }
        a.data.put("vipEver", true);
    }

    private void grantTeacherCards(StubBackend.Account a, int count, int days, int price) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "tc" + now + (nextId++));
            c.addProperty("cardId", "TC" + String.format(Locale.ROOT, "%010d", nextId++));
            c.addProperty("createTime", now);
            c.addProperty("enable", true);
            c.addProperty("expireTime", now + days * DAY_MS);
            c.addProperty("price", price);
            c.addProperty("type", 1);
            c.addProperty("username", a.username());
            list(a, "teacherCards").add(c);
        }
    }

    private List<JsonObject> teacherCards(StubBackend.Account a, boolean usable) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : newestFirst(list(a, "teacherCards"))) {
            boolean ok = !c.has("usedTime") && c.get("expireTime").getAsLong() > now
                    && (!c.has("enable") || c.get("enable").getAsBoolean());
            if (ok == usable) {
                JsonObject copy = c.deepCopy();
                copy.addProperty("enable", ok);
                out.add(copy);
            }
        }
        return out;
    }

    private void grantLearnCard(StubBackend.Account a, int uses, int days, String source) {
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("id", "lc" + now + (nextId++));
        c.addProperty("username", a.username());
        c.addProperty("type", 22);
        c.addProperty("grade", "");
        c.addProperty("subject", "");
        c.addProperty("day", String.valueOf(days));
        c.addProperty("count", 0);
        c.addProperty("total", 0);
        c.addProperty("style", 1);
        c.addProperty("lockFlag", false);
        c.addProperty("createTime", now);
        c.addProperty("expireTime", now + days * DAY_MS);
        c.addProperty("source", source);
        c.addProperty("limit", uses);
        c.addProperty("star", 0);
        c.addProperty("renew", "0");
        c.addProperty("present", 0);
        c.addProperty("newFlag", true);
        list(a, "learnCards").add(c);
    }

    private List<JsonObject> vouchers(StubBackend.Account a) {
        return list(a, "vouchers");
    }

    /** A question voucher (type 2) worth cents, valid for days; way 2 exchange code, 3 share, 1 invite. */
    private void grantVoucher(StubBackend.Account a, int cents, int days, int way, String description) {
        long now = System.currentTimeMillis();
        JsonObject v = new JsonObject();
        v.addProperty("id", "vc" + now + (nextId++));
        v.addProperty("amount", cents);
        v.addProperty("code", "");
        v.addProperty("createTime", now);
        v.addProperty("expireTime", now + days * DAY_MS);
        v.addProperty("day", String.valueOf(days));
        v.addProperty("way", way);
        v.addProperty("type", 2);
        v.addProperty("description", description);
        v.addProperty("userName", a.username());
        v.addProperty("available", 1);
        v.addProperty("count", 1);
        v.addProperty("check", false);
        v.add("value", JsonNull.INSTANCE);
        vouchers(a).add(v);
    }

    // endregion

    // region exchange codes

    private void registerExchange() {
        // PayApi.voucherExchangeNew / GiftCardListApi.exchange(cdKey): redeems a code; answers
        // {type, title} (type 1 voucher, 2 VIP, 3 teacher card, 4 question card, 9 学豆).
        backend.route("GET", "payserver/exchange/verify", req -> redeem(req.requireUser(), req.required("cdKey")));
        // PayApi.queryVoucherExchangeRecordListNew(page): what the student redeemed.
        backend.route("GET", "payserver/exchange/records", req ->
                page(newestFirst(list(req.requireUser(), "exchangeRecords")), req));
    }

    private JsonObject redeem(StubBackend.Account a, String cdKey) {
        long now = System.currentTimeMillis();
        String key = cdKey.trim();
        JsonObject code = exchangeCodes.get(key);
        JsonObject giftCard = null;
        if (code == null) {
            giftCard = findGiftCard(key);
            if (giftCard == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码不存在");
            if (giftCard.get("status").getAsInt() == 1) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码已被使用");
            }
            if (giftCard.get("expireTime").getAsLong() < now) {
                giftCard.addProperty("status", 2);
                throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码已过期");
            }
            code = new JsonObject();
            code.addProperty("kind", "beans");
            code.addProperty("title", str(giftCard, "title") == null ? "学霸助力卡" : str(giftCard, "title"));
            code.addProperty("value", giftCard.get("value").getAsInt());
            code.addProperty("days", 0);
        } else {
            if (code.has("usedBy")) throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码已被使用");
            if (code.get("expireTime").getAsLong() < now) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码已过期");
            }
        }
        String kind = str(code, "kind");
        String title = str(code, "title");
        int value = code.get("value").getAsInt();
        int days = code.get("days").getAsInt();
        int resultType;
        int recordType;
        switch (kind) {
            case "beans":
                addBalance(a, value);
                ledger(a, ORDER_RECHARGE, WAY_GIFT_CARD, value, 0, title);
                resultType = 9;
                recordType = 1;
                break;
            case "vip":
                grantVip(a, days);
                resultType = 2;
                recordType = 2;
                break;
            case "teacherCard":
                grantTeacherCards(a, Math.max(1, value), days, 0);
                resultType = 3;
                recordType = 3;
                break;
            case "learnCard":
                grantLearnCard(a, Math.max(1, value), days, "兑换码");
                resultType = 4;
                recordType = 4;
                break;
            case "voucher":
                grantVoucher(a, value, days > 0 ? days : 30, 2, title);
                resultType = 1;
                recordType = 0;
                break;
            default:
                throw new StubBackend.ApiError(StubBackend.FAILURE, "兑换码无效");
        }
        if (giftCard != null) {
            giftCard.addProperty("status", 1);
            giftCard.addProperty("usedTime", now);
            giftCard.addProperty("exchanger", a.username());
        } else {
            code.addProperty("usedBy", a.id);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "ex" + (nextId++));
        record.addProperty("type", recordType);
        record.addProperty("title", title);
        record.addProperty("source", giftCard != null ? "学霸助力卡" : "兑换码");
        record.addProperty("amount", recordType == 1 ? value : 0);
        record.addProperty("present", recordType == 4 && value > 1 ? 1 : 0);
        record.addProperty("description", "兑换码：" + key);
        record.addProperty("expireDay", days);
        record.addProperty("createTime", now);
        list(a, "exchangeRecords").add(record);

        JsonObject result = new JsonObject();
        result.addProperty("type", String.valueOf(resultType));
        result.addProperty("title", title);
        return result;
    }

    private JsonObject findGiftCard(String cdKey) {
        for (StubBackend.Account owner : backend.allAccounts()) {
            for (JsonObject g : list(owner, "giftCards")) {
                if (cdKey.equals(str(g, "cdKey"))) return g;
            }
        }
        return null;
    }

    // endregion

    // region sign-in, points, point goods

    private void registerSignIn() {
        // StudentAnswerApi.signinfo: today's state, the 7-day strip and the claimable tasks.
        backend.route("GET", "payserver/sign/info", req -> signInfo(req.requireUser(), 0, null));
        // StudentAnswerApi.signinfoGo(education): signs in for today.
        backend.route("POST", "payserver/sign/go", req -> signIn(req.requireUser()));
        // StudentAnswerApi.getAward(signTaskId): claims a profile task's points.
        backend.route("GET", "payserver/sign/award", req -> claimTask(req.requireUser(), req.required("signTaskId")));
        // StudentAnswerApi.converListInfo: goods points buy.
        backend.route("GET", "payserver/goods/items2", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : pointGoods) {
                JsonObject copy = g.deepCopy();
                copy.remove("kind");
                copy.remove("value");
                copy.remove("days");
                out.add(copy);
            }
            return out;
        });
        // StudentAnswerApi.convertCommodity(goodsId): spends points on a good.
        backend.route("POST", "payserver/goods/exchange", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject g = find(pointGoods, "id", req.required("goodsId"));
            if (g == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "商品不存在");
            int cost = g.get("points").getAsInt();
            if (points(a) < cost) throw new StubBackend.ApiError(StubBackend.FAILURE, "积分不足");
            changePoints(a, -cost, "兑换" + str(g, "title"));
            grantGoods(a, str(g, "kind"), g.get("value").getAsInt(), g.get("days").getAsInt(), str(g, "title"));
            return str(g, "title");
        });
        // PayApi.queryintegraList(page): points earned and spent.
        backend.route("GET", "payserver/sign/records", req ->
                page(newestFirst(list(req.requireUser(), "pointRecords")), req));
        // PayApi.shareGetCode: points for sharing the achievements poster, once a day.
        backend.route("POST", "payserver/task/share", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject sign = signState(a);
            long today = today();
            String message;
            if (sign.has("shareDay") && sign.get("shareDay").getAsLong() == today) {
                message = "今日分享奖励已领取";
            } else {
                sign.addProperty("shareDay", today);
                changePoints(a, SHARE_POINTS, "分享成就");
                message = "分享成功，获得" + SHARE_POINTS + "积分";
            }
            return StubBackend.Reply.json(200, StubBackend.envelope(StubBackend.SUCCESS, message,
                    new com.google.gson.JsonPrimitive(points(a))));
        });
        // UserInfoApi.mySuccess: the student's achievements (StudentCommentStatis).
        backend.route("GET", "xueba/student/home/achievementv2", req -> {
            JsonObject counts = req.requireUser().state("achievements", JsonObject::new);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"meticulous", "motivated", "optimistic", "polite", "quiz", "teachers"}) {
                o.addProperty(k, counts.has(k) ? counts.get(k).getAsInt() : 0);
            }
            return o;
        });
    }

    private JsonObject signState(StubBackend.Account a) {
        JsonObject s = a.state("sign", JsonObject::new);
        if (!s.has("points")) {
            s.addProperty("points", 0);
            s.addProperty("persist", 0);
            s.addProperty("lastDay", -1L);
        }
        return s;
    }

    private int points(StubBackend.Account a) {
        return signState(a).get("points").getAsInt();
    }

    private void changePoints(StubBackend.Account a, int delta, String description) {
        JsonObject s = signState(a);
        s.addProperty("points", s.get("points").getAsInt() + delta);
        JsonObject r = new JsonObject();
        r.addProperty("type", delta >= 0 ? 1 : 2);
        r.addProperty("value", Math.abs(delta));
        r.addProperty("description", description);
        r.addProperty("createTime", System.currentTimeMillis());
        list(a, "pointRecords").add(r);
    }

    /** Days the streak counts today: 0 when it broke. */
    private int currentPersist(JsonObject s) {
        long last = s.get("lastDay").getAsLong();
        long today = today();
        return last == today || last == today - 1 ? s.get("persist").getAsInt() : 0;
    }

    private JsonObject signIn(StubBackend.Account a) {
        JsonObject s = signState(a);
        long today = today();
        if (s.get("lastDay").getAsLong() == today) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "今天已经签过了哦~");
        }
        int persist = currentPersist(s) + 1;
        s.addProperty("persist", persist);
        s.addProperty("lastDay", today);
        int[] reward = SIGN_REWARDS[(persist - 1) % SIGN_REWARDS.length];
        changePoints(a, reward[0], "每日签到");
        String result;
        switch (reward[1]) {
            case 1:
                grantVoucher(a, 300, 7, 3, "连续签到奖励");
                result = "3元提问代金券";
                break;
            case 2:
                grantVip(a, 1);
                result = "超级学霸VIP 1天";
                break;
            default:
                result = reward[0] + "积分";
        }
        JsonObject o = signInfo(a, reward[1], result);
        // What the sign-in gave (the success dialog shows it); the day's total is in signInfo.
        o.addProperty("points", reward[0]);
        return o;
    }

    private JsonObject signInfo(StubBackend.Account a, int goods, String result) {
        JsonObject s = signState(a);
        long today = today();
        boolean signed = s.get("lastDay").getAsLong() == today;
        int persist = currentPersist(s);
        JsonObject bean = new JsonObject();
        bean.addProperty("signed", signed);
        bean.addProperty("result", result);
        bean.addProperty("day", LocalDate.now(ZONE).toString());
        bean.addProperty("persist", persist);
        bean.addProperty("goods", goods);
        bean.addProperty("points", points(a));

        // The strip shows the current 7-day cycle; days already signed in it are marked.
        int doneInCycle = persist == 0 ? 0 : ((persist - 1) % SIGN_REWARDS.length) + 1;
        if (!signed && doneInCycle == SIGN_REWARDS.length) doneInCycle = 0;
        JsonArray strip = new JsonArray();
        for (int i = 0; i < SIGN_REWARDS.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("signed", i < doneInCycle);
            d.addProperty("goods", SIGN_REWARDS[i][1]);
            d.addProperty("points", SIGN_REWARDS[i][0]);
            strip.add(d);
        }

        JsonArray tasks = new JsonArray();
        Set<String> claimed = claimedTasks(a);
        for (int[] t : TASKS) {
            String id = "task-" + t[0];
            if (claimed.contains(id) || !taskDone(a, t[0])) continue;
            JsonObject task = new JsonObject();
            task.addProperty("status", 1);
            task.addProperty("points", t[1]);
            task.addProperty("id", id);
            task.addProperty("type", t[0]);
            task.addProperty("createTime", System.currentTimeMillis());
            task.addProperty("updateTime", System.currentTimeMillis());
            tasks.add(task);
        }

        JsonObject o = new JsonObject();
        o.addProperty("points", points(a));
        o.addProperty("goods", goods);
        o.addProperty("result", result);
        o.add("signInfo", bean);
        o.add("pointsInfos", strip);
        o.add("taskInfos", tasks);
        return o;
    }

    private Set<String> claimedTasks(StubBackend.Account a) {
        return a.state("claimedTasks", LinkedHashSet::new);
    }

    /** 17: the account has a phone; 18: the profile has a region and a birthday. */
    private boolean taskDone(StubBackend.Account a, int type) {
        if (type == 17) return a.phone() != null && !a.phone().isEmpty();
        JsonObject info = backend.userInfo(a.phone());
        if (info == null) return false;
        JsonElement province = info.get("province");
        JsonElement birthday = info.get("birthday");
        return province != null && province.isJsonPrimitive() && !province.getAsString().isEmpty()
                && birthday != null && birthday.isJsonPrimitive()
                && birthday.getAsJsonPrimitive().isNumber() && birthday.getAsLong() > 0;
    }

    private JsonObject claimTask(StubBackend.Account a, String taskId) {
        for (int[] t : TASKS) {
            if (!("task-" + t[0]).equals(taskId)) continue;
            if (claimedTasks(a).contains(taskId)) throw new StubBackend.ApiError(StubBackend.FAILURE, "奖励已领取");
            if (!taskDone(a, t[0])) throw new StubBackend.ApiError(StubBackend.FAILURE, "任务还未完成");
            claimedTasks(a).add(taskId);
            changePoints(a, t[1], t[0] == 17 ? "绑定手机号" : "完善个人资料");
            return signInfo(a, 0, t[1] + "积分").getAsJsonObject("signInfo");
        }
        throw new StubBackend.ApiError(StubBackend.FAILURE, "任务不存在");
    }

    private void grantGoods(StubBackend.Account a, String kind, int value, int days, String title) {
        switch (kind) {
            case "voucher":
                grantVoucher(a, value, 30, 3, title);
                break;
            case "vip":
                grantVip(a, days);
                break;
            case "teacherCard":
                grantTeacherCards(a, 1, days, 0);
                break;
            case "learnCard":
                grantLearnCard(a, Math.max(1, value), days, title);
                break;
            default:
                break;
        }
    }

    // endregion

    // region lucky wheel

    private void registerLottery() {
        // StudentStudyGroupApi.lotteryStatus: draws left today, points, whether shared today.
        backend.route("GET", "payserver/lottery/info", req -> lotteryUser(req.requireUser()));
        // lotteryPrize: the eight slots of the wheel (LotteryGoods).
        backend.route("GET", "payserver/lottery/goodsInfo", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject slot : wheel) {
                JsonObject g = new JsonObject();
                g.addProperty("title", str(slot, "title"));
                g.addProperty("type", slot.get("type").getAsInt());
                out.add(g);
            }
            return out;
        });
        // lotteryResult(education): draws; answers the winning slot's index.
        backend.route("POST", "payserver/lottery/result", req -> draw(req.requireUser()));
        // lotteryLastRecords: recent wins of everyone, for the ticker.
        backend.route("GET", "payserver/lottery/lastRecords", req -> {
            JsonArray out = new JsonArray();
            for (int i = 0; i < wheelWins.size() && i < 20; i++) out.add(wheelWins.get(i));
            return out;
        });
        // lotteryRecordsList(page): the student's prizes.
        backend.route("GET", "payserver/lottery/records", req -> page(newestFirst(list(req.requireUser(), "prizes")), req));
        // getShareLink: the page shared for an extra draw.
        backend.route("GET", "payserver/lottery/shareLink", req -> inviteLink(req, req.requireUser()));
        // shareLink: reports a share; the first one of a day gives one more draw.
        backend.route("POST", "payserver/lottery/shareCallBack", req -> {
            JsonObject l = lotteryState(req.requireUser());
            if (l.get("shared").getAsBoolean()) return false;
            l.addProperty("shared", true);
            l.addProperty("count", l.get("count").getAsInt() + 1);
            return true;
        });
    }

    /** Today's wheel state: one free draw a day, one more after sharing. */
    private JsonObject lotteryState(StubBackend.Account a) {
        JsonObject l = a.state("lottery", JsonObject::new);
        long today = today();
        if (!l.has("day") || l.get("day").getAsLong() != today) {
            l.addProperty("day", today);
            l.addProperty("count", 1);
            l.addProperty("shared", false);
        }
        return l;
    }

    private JsonObject lotteryUser(StubBackend.Account a) {
        JsonObject l = lotteryState(a);
        JsonObject o = new JsonObject();
        o.addProperty("count", l.get("count").getAsInt());
        o.addProperty("id", "lu" + a.id);
        o.addProperty("points", points(a));
        o.addProperty("isShared", l.get("shared").getAsBoolean());
        o.addProperty("shared", l.get("shared").getAsBoolean());
        o.addProperty("updateTime", System.currentTimeMillis());
        o.addProperty("username", a.username());
        return o;
    }

    private int draw(StubBackend.Account a) {
        JsonObject l = lotteryState(a);
        if (l.get("count").getAsInt() > 0) {
            l.addProperty("count", l.get("count").getAsInt() - 1);
        } else if (points(a) >= DRAW_POINTS) {
            changePoints(a, -DRAW_POINTS, "幸运转盘抽奖");
        } else {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "今日抽奖次数已用完");
        }
        int total = 0;
        for (JsonObject s : wheel) total += s.get("weight").getAsInt();
        int roll = random.nextInt(total);
        int index = 0;
        for (int i = 0; i < wheel.size(); i++) {
            roll -= wheel.get(i).get("weight").getAsInt();
            if (roll < 0) {
                index = i;
                break;
            }
        }
        JsonObject slot = wheel.get(index);
        int type = slot.get("type").getAsInt();
        int value = slot.get("value").getAsInt();
        int days = slot.get("days").getAsInt();
        String title = str(slot, "title");
        String description;
        switch (type) {
            case 1:
                grantVoucher(a, value, days, 3, "幸运转盘");
                description = "已放入我的卡券";
                break;
            case 2:
                grantVip(a, days);
                description = "会员有效期已延长" + days + "天";
                break;
            case 3:
                grantTeacherCards(a, value, days, 0);
                description = "已放入我的卡券";
                break;
            case 4:
                grantLearnCard(a, value, days, "幸运转盘");
                description = "已放入我的提问次卡";
                break;
            case 5:
                changePoints(a, value, "幸运转盘");
                description = "积分已到账";
                break;
            default:
                description = "请联系客服领取，兑奖码#" + digest("prize:" + a.id + ":" + nextId).substring(0, 8).toUpperCase(Locale.ROOT) + "#";
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", "lr" + (nextId++));
        record.addProperty("type", type);
        record.addProperty("title", title);
        record.addProperty("source", "幸运转盘");
        record.addProperty("amount", type == 5 ? value : 0);
        record.addProperty("present", 0);
        record.addProperty("description", description);
        record.addProperty("expireDay", days);
        record.addProperty("createTime", System.currentTimeMillis());
        list(a, "prizes").add(record);
        wheelWins.add(0, maskName(nickname(a)) + "抽中了" + title);
        if (wheelWins.size() > 50) wheelWins.remove(wheelWins.size() - 1);
        return index;
    }

    // endregion

    // region invitations

    private void registerInvite() {
        // PayApi.studentCode: the student's own invitation code.
        backend.route("GET", "payserver/studentCode", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("username", a.username());
            o.addProperty("code", studentCode(a));
            o.addProperty("amount", INVITE_REWARD);
            o.add("inviter", a.data.get("invitedBy") == null ? JsonNull.INSTANCE
                    : new com.google.gson.JsonPrimitive(a.data.get("invitedBy").toString()));
            o.addProperty("createTime", System.currentTimeMillis());
            return o;
        });
        // PayApi.exchange(code): enters a friend's invitation code; the student gets points, the
        // inviter a voucher and referral income.
        backend.route("POST", "payserver/task/inviteCode", req -> {
            StubBackend.Account a = req.requireUser();
            String code = req.required("code").toUpperCase(Locale.ROOT);
            if (a.data.get("invitedBy") != null) throw new StubBackend.ApiError(StubBackend.FAILURE, "已经填写过邀请码");
            StubBackend.Account inviter = null;
            for (StubBackend.Account o : backend.allAccounts()) {
                if (code.equals(o.data.get("studentCode"))) inviter = o;
            }
            if (inviter == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "邀请码不存在");
            if (inviter == a) throw new StubBackend.ApiError(StubBackend.FAILURE, "不能填写自己的邀请码");
            a.data.put("invitedBy", inviter.username());
            JsonObject entry = new JsonObject();
            entry.addProperty("username", nickname(a));
            entry.addProperty("code", code);
            entry.addProperty("amount", INVITE_REWARD);
            entry.addProperty("inviter", inviter.username());
            entry.addProperty("createTime", System.currentTimeMillis());
            invitees(inviter).add(entry);
            JsonObject d = distri(inviter);
            d.addProperty("income", d.get("income").getAsInt() + INVITE_REWARD);
            d.addProperty("updateTime", System.currentTimeMillis());
            changePoints(a, INVITEE_POINTS, "填写邀请码");
            grantVoucher(inviter, INVITE_REWARD, 30, 1, "邀请好友奖励");
            return StubBackend.Reply.json(200, StubBackend.envelope(StubBackend.SUCCESS,
                    "您已兑换了" + INVITEE_POINTS + "积分！", new com.google.gson.JsonPrimitive(true)));
        });
        // PayApi.isExchanged: whether the student entered an invitation code.
        backend.route("GET", "payserver/studentCode/isExchanged", req -> req.requireUser().data.get("invitedBy") != null);
        // PayApi.studentCodeItems(page): students who used the code.
        backend.route("GET", "payserver/studentCode/items", req -> page(newestFirst(invitees(req.requireUser())), req));
        // UserInfoApi.student_invite_student_info / student_invite_teacher_info: {info, link}.
        backend.route("GET", "payserver/invite/s_to_s/info", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("info", invitees(a).size());
            o.addProperty("link", inviteLink(req, a));
            return o;
        });
        backend.route("GET", "payserver/invite/s_to_t/info", req -> {
            StubBackend.Account a = req.requireUser();
            JsonObject o = new JsonObject();
            o.addProperty("info", list(a, "invitedTeachers").size());
            o.addProperty("link", inviteLink(req, a) + "&role=teacher");
            return o;
        });
        // s_to_sHistory / s_to_tHistory(page): InviteUserHistoryBean lists.
        backend.route("GET", "payserver/invite/s_to_s/records", req -> {
            StubBackend.Account a = req.requireUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : newestFirst(invitees(a))) out.add(historyBean(a, e));
            return page(out, req);
        });
        backend.route("GET", "payserver/invite/s_to_t/records", req -> {
            StubBackend.Account a = req.requireUser();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : newestFirst(list(a, "invitedTeachers"))) out.add(historyBean(a, e));
            return page(out, req);
        });
    }

    private JsonObject historyBean(StubBackend.Account a, JsonObject entry) {
        JsonObject o = new JsonObject();
        o.addProperty("createTime", formatTime(entry.get("createTime").getAsLong()));
        o.addProperty("invitedUsername", str(entry, "username"));
        o.addProperty("limit", 0);
        o.addProperty("username", a.username());
        return o;
    }

    private String studentCode(StubBackend.Account a) {
        Object c = a.data.get("studentCode");
        if (c == null) {
            String code;
            do {
                code = digest("code:" + a.id + ":" + random.nextLong()).substring(0, 6).toUpperCase(Locale.ROOT);
            } while (codeTaken(code));
            a.data.put("studentCode", code);
            c = code;
        }
        return c.toString();
    }

    private boolean codeTaken(String code) {
        for (StubBackend.Account o : backend.allAccounts()) {
            if (code.equals(o.data.get("studentCode"))) return true;
        }
        return false;
    }

    private List<JsonObject> invitees(StubBackend.Account a) {
        return list(a, "invitees");
    }

    private String inviteLink(StubBackend.Request req, StubBackend.Account a) {
        return host(req) + "/h5/invite?code=" + studentCode(a);
    }

    // endregion

    // region helpers

    @SuppressWarnings("unchecked")
    private static List<JsonObject> list(StubBackend.Account a, String key) {
        return a.state(key, ArrayList::new);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        out.sort((x, y) -> Long.compare(time(y), time(x)));
        return out;
    }

    private static long time(JsonObject o) {
        JsonElement t = o.get("createTime");
        return t != null && t.isJsonPrimitive() && t.getAsJsonPrimitive().isNumber() ? t.getAsLong() : 0L;
    }

    /** The page (1-based "page" parameter) of items, PAGE_SIZE each. */
    private static JsonArray page(List<JsonObject> items, StubBackend.Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            out.add(items.get(i).deepCopy());
        }
        return out;
    }

    private static JsonArray copies(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o.deepCopy());
        return out;
    }

    private static JsonObject find(List<JsonObject> items, String field, String value) {
        for (JsonObject o : items) {
            if (value != null && value.equals(str(o, field))) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private String nickname(StubBackend.Account a) {
        JsonObject info = a.phone() == null ? null : backend.userInfo(a.phone());
        if (info != null && info.has("nickname") && !info.get("nickname").isJsonNull()) {
            return info.get("nickname").getAsString();
        }
        return a.username();
    }

    /** First and last character kept: "学员1234" gives "学**4". */
    private static String maskName(String name) {
        if (name == null || name.isEmpty()) return "同学";
        if (name.length() <= 2) return name.charAt(0) + "*";
        return name.charAt(0) + "**" + name.charAt(name.length() - 1);
    }

    private static String host(StubBackend.Request req) {
        String host = req.header("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host);
    }

    private static long today() {
        return LocalDate.now(ZONE).toEpochDay();
    }

    private static String formatTime(long millis) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(Instant.ofEpochMilli(millis).atZone(ZONE));
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format(Locale.ROOT, "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
