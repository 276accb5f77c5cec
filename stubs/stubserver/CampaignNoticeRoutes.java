/*
 * Backend stand-in routes for campaigns, notices and what runs in the background: the poster
 * campaign's tickets, public-welfare tutoring (公益服务) applications, system notices, the
 * word-filter lexicon and crash reports. Every answer is computed from the state kept here, which
 * tests fill through the public methods (of(backend) finds this instance) and which the app's own
 * requests change. StubBackend registers these in its constructor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State: globals "tw:campaign" (the poster campaign's ticket sale, null while none runs),
 * "publicService:campaigns" (id to PublicServiceConfig, for the home screen's list too),
 * "publicService:applications" (Assistantship objects), "lexicon" ({code, words}), "crashLogs";
 * per account "twOrders" (orders placed; none is ever paid, billing answers unpaid), "studyMillis"
 * (study time the public-welfare campaigns require; other routes may add to it) and
 * "systemNotices" (notices sent to the user).
 */
public final class CampaignNoticeRoutes {

    /** The app's crash upload key (CrashHandler). */
    private static final String CRASH_SECRET = "YOUR_CRASH_UPLOAD_KEY";
    private static final int MAX_TICKETS = 99;
    private static final int PAGE_SIZE = 10;
    private static final int MIN_TARGET_LENGTH = 10;

    /** PublicServiceConfig.status and Assistantship.status values the app shows. */
    private static final int CAMPAIGN_RUNNING = 1;
    private static final int CAMPAIGN_DONE = 2;
    private static final int APPLICATION_REVIEW = 1;
    private static final int APPLICATION_GRANTED = 2;
    private static final int APPLICATION_REJECTED = 3;

    /** SystemNotify push code and socket topic. */
    private static final String NOTICE_PUSH_TYPE = "0";
    private static final String NOTICE_EVENT = "notifyevent";

    private final StubBackend backend;
    private long nextNoticeId = 1;

    CampaignNoticeRoutes(StubBackend backend) {
        this.backend = backend;
        backend.globals.put(CampaignNoticeRoutes.class.getName(), this);
    }

    /** This part's routes of the backend, for tests. */
    public static CampaignNoticeRoutes of(StubBackend backend) {
        return (CampaignNoticeRoutes) backend.globals.get(CampaignNoticeRoutes.class.getName());
    }

    void register() {
        // TwApi.config: the running poster campaign's ticket sale; null while none runs.
        backend.route("GET", "payserver/twcode/config", this::twConfig);
        // TwApi.codeInfo: the signed-in user's ticket (TwCodeInfo) of the latest paid order; null
        // without one.
        backend.route("GET", "payserver/twcode/info", req -> twCodeInfo(req.requireUser()));
        // PayApi.wxTWResult(count, grade) / aliBuyTWResult(count, grade): an order for tickets.
        backend.route("POST", "payserver/twcode/wxResult", req -> twOrder(req, "wx"));
        backend.route("POST", "payserver/twcode/aliResult", req -> twOrder(req, "ali"));

        // PublicServiceApi / ApplyPublicServiceApi: public-welfare tutoring.
        // HomeApi.publicServices: the campaigns the home tab shows.
        backend.route("GET", "xueba/assistantship/sponsors", req -> publicServiceCampaigns());
        backend.route("GET", "xueba/assistantship/info", this::assistantshipInfo);
        backend.route("GET", "xueba/assistantship/list", this::assistantshipList);
        backend.route("GET", "xueba/assistantship/duration", req -> studyMillis(req.requireUser()).get());
        backend.route("POST", "xueba/assistantship/sureFlag", this::sureFlag);
        backend.route("POST", "xueba/assistantship/apply", this::apply);

        // FileDownloader.downloadLexicon: the word-filter lexicon, one word per line (UTF-8).
        backend.route("GET", "xueba/config/lexicon", req -> {
            JsonObject lexicon = lexicon();
            StringBuilder sb = new StringBuilder();
            for (JsonElement w : lexicon.getAsJsonArray("words")) sb.append(w.getAsString()).append('\n');
            return new StubBackend.Reply(200, "application/octet-stream", sb.toString().getBytes(StandardCharsets.UTF_8));
        });
        // AppServiceApi.uploadCrashLog(secret, msg): kept when the key matches.
        backend.route("POST", "console/error", req -> {
            if (!CRASH_SECRET.equals(req.param("secret"))) {
                throw new StubBackend.ApiError(StubBackend.NOT_LOGIN, "secret无效", 401);
            }
            JsonObject log = new JsonObject();
            log.addProperty("msg", req.param("msg", ""));
            log.addProperty("time", System.currentTimeMillis());
            StubBackend.Account a = req.user();
            log.addProperty("userId", a == null ? null : a.id);
            crashLogs().add(log);
            return true;
        });
    }

    // region poster campaign tickets

    /** Starts (or changes) the poster campaign's ticket sale; prices in cents, discounts in %. */
    public void startPosterCampaign(int price, int firstDiscount, int secondDiscount, String contentUrl,
                                    String imgUrl, int showIntervalSeconds) {
        synchronized (backend.stateLock()) {
            JsonObject c = new JsonObject();
            c.addProperty("enable", true);
            c.addProperty("showType", 1);
            c.addProperty("showInterval", showIntervalSeconds);
            c.addProperty("price", price);
            c.addProperty("firstDiscount", firstDiscount);
            c.addProperty("secondDiscount", secondDiscount);
            c.addProperty("contentUrl", contentUrl);
            c.addProperty("imgUrl", imgUrl);
            backend.globals.put("tw:campaign", c);
        }
    }

    /** The orders the account placed, oldest first. */
    public List<JsonObject> twOrders(String phone) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = backend.accountByPhone(phone);
            List<JsonObject> copy = new ArrayList<>();
            if (a != null) {
                for (JsonObject o : orders(a)) copy.add(o.deepCopy());
            }
            return copy;
        }
    }

    private List<JsonObject> orders(StubBackend.Account a) {
        return a.state("twOrders", ArrayList::new);
    }

    private Object twConfig(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        JsonObject c = (JsonObject) backend.globals.get("tw:campaign");
        if (c == null) return null;
        JsonObject r = c.deepCopy();
        boolean bought = false;
        for (JsonObject o : orders(a)) bought |= o.get("paid").getAsBoolean();
        r.addProperty("isBuy", bought);
        return r;
    }

    /** A paid order's ticket, usable (enable) for a year from the purchase. */
    private Object twCodeInfo(StubBackend.Account a) {
        JsonObject paid = null;
        for (JsonObject o : orders(a)) {
            if (o.get("paid").getAsBoolean()) paid = o;
        }
        if (paid == null) return null;
        long bought = paid.get("createTime").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("id", paid.get("orderId").getAsString());
        info.addProperty("username", a.username());
        info.addProperty("code", paid.get("orderId").getAsString());
        info.addProperty("count", paid.get("count").getAsInt());
        info.addProperty("createTime", bought);
        info.addProperty("expireTime", bought + 365L * 24 * 60 * 60 * 1000);
        info.addProperty("enable", true);
        info.addProperty("grade", paid.get("grade").getAsString());
        info.addProperty("price", paid.get("amount").getAsLong());
        info.addProperty("updateTime", 0);
        return info;
    }

    private Object twOrder(StubBackend.Request req, String channel) {
        StubBackend.Account a = req.requireUser();
        JsonObject c = (JsonObject) backend.globals.get("tw:campaign");
        if (c == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "活动未开始");
        int count = req.intParam("count", 0);
        if (count < 1 || count > MAX_TICKETS) throw new StubBackend.ApiError(StubBackend.FAILURE, "购买数量不正确");
        String grade = req.required("grade");
        int price = c.get("price").getAsInt();
        int percent = count == 1 ? 100 : count == 2 ? c.get("firstDiscount").getAsInt() : c.get("secondDiscount").getAsInt();
        long amount = (long) count * price * percent / 100;
        JsonObject order = new JsonObject();
        String orderId = UUID.randomUUID().toString().replace("-", "");
        order.addProperty("orderId", orderId);
        order.addProperty("channel", channel);
        order.addProperty("count", count);
        order.addProperty("grade", grade);
        order.addProperty("amount", amount);
        order.addProperty("paid", false);
        order.addProperty("createTime", System.currentTimeMillis());
        orders(a).add(order);
        if ("wx".equals(channel)) {
            // No merchant is configured in the stand-in: app and partner ids stay empty.
            JsonObject pay = new JsonObject();
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            pay.addProperty("appId", "");
            pay.addProperty("partnerId", "");
            pay.addProperty("prepayId", orderId);
            pay.addProperty("nonceStr", nonce);
            pay.addProperty("timeStamp", time);
            pay.addProperty("sign", sha256("prepayid=" + orderId + "&noncestr=" + nonce + "&timestamp=" + time));
            return pay;
        }
        JsonObject ali = new JsonObject();
        String params = "out_trade_no=" + orderId + "&total_amount=" + String.format("%.2f", amount / 100.0)
                + "&subject=" + "学霸军体套餐卡x" + count;
        ali.addProperty("body", params + "&sign=" + sha256(params));
        return ali;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region public-welfare tutoring

    /**
     * Adds a public-welfare campaign (PublicServiceConfig) and returns its id. status: 0 not
     * started, 1 running, 2 done, 3 ended; duration: study minutes an applicant needs; bonus:
     * beans (cents) each granted applicant gets; places: how many are granted at most.
     */
    public String addPublicServiceCampaign(String title, String initiator, int status, long durationMinutes,
                                           long bonus, long places) {
        synchronized (backend.stateLock()) {
            JsonObject c = new JsonObject();
            String id = UUID.randomUUID().toString().replace("-", "");
            long now = System.currentTimeMillis();
            c.addProperty("id", id);
            c.addProperty("title", title);
            c.addProperty("initiator", initiator);
            c.addProperty("status", status);
            c.addProperty("duration", durationMinutes);
            c.addProperty("bonus", bonus);
            c.addProperty("places", places);
            c.addProperty("enable", true);
            c.addProperty("createTime", now);
            c.addProperty("expireTime", now + 30L * 24 * 3600 * 1000);
            c.addProperty("description", title);
            c.addProperty("requirement", "在平台累计学习" + durationMinutes + "分钟");
            c.addProperty("imgUrl", "");
            campaigns().put(id, c);
            return id;
        }
    }

    /** Every public-welfare campaign, for the home screen's list. */
    public List<JsonObject> publicServiceCampaigns() {
        synchronized (backend.stateLock()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : campaigns().values()) list.add(withShareUrl(c));
            return list;
        }
    }

    /** Adds study time for the account (what xueba/assistantship/duration reports). */
    public void addStudyTime(String phone, long millis) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = backend.accountByPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account for " + phone);
            studyMillis(a).addAndGet(millis);
        }
    }

    /**
     * Reviews an application: granted ones get the campaign's bonus (until its places are used
     * up, when the campaign is done), rejected ones the reason; the applicant gets a system notice.
     */
    public void reviewApplication(String assistantshipId, boolean grant, String failReason) {
        synchronized (backend.stateLock()) {
            JsonObject app = null;
            for (JsonObject o : applications()) {
                if (assistantshipId.equals(str(o, "id"))) app = o;
            }
            if (app == null || app.get("status").getAsInt() != APPLICATION_REVIEW) {
                throw new IllegalArgumentException("no application under review: " + assistantshipId);
            }
            JsonObject campaign = campaigns().get(str(app, "sponsorId"));
            StubBackend.Account applicant = null;
            for (StubBackend.Account a : backend.allAccounts()) {
                if (a.username() != null && a.username().equals(str(app, "username"))) applicant = a;
            }
            if (grant && granted(str(app, "sponsorId")) >= campaign.get("places").getAsLong()) {
                throw new IllegalStateException("no places left");
            }
            if (grant) {
                app.addProperty("status", APPLICATION_GRANTED);
                app.addProperty("gamount", campaign.get("bonus").getAsLong());
                app.addProperty("flag", 0);
                if (granted(str(app, "sponsorId")) >= campaign.get("places").getAsLong()) {
                    campaign.addProperty("status", CAMPAIGN_DONE);
                }
            } else {
                app.addProperty("status", APPLICATION_REJECTED);
                app.addProperty("fail", failReason);
            }
            if (applicant != null) {
                sendSystemNotice(applicant, 0, "公益服务",
                        grant ? "您申请的公益服务「" + str(campaign, "title") + "」已通过审核"
                                : "您申请的公益服务「" + str(campaign, "title") + "」未通过审核：" + failReason,
                        str(app, "sponsorId"), null, str(app, "id"));
            }
        }
    }

    /** The applications, oldest first. */
    public List<JsonObject> publicServiceApplications() {
        synchronized (backend.stateLock()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : applications()) list.add(o.deepCopy());
            return list;
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> campaigns() {
        return (Map<String, JsonObject>) backend.globals.computeIfAbsent("publicService:campaigns",
                k -> new LinkedHashMap<String, JsonObject>());
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> applications() {
        return (List<JsonObject>) backend.globals.computeIfAbsent("publicService:applications",
                k -> new ArrayList<JsonObject>());
    }

    private AtomicLong studyMillis(StubBackend.Account a) {
        return a.state("studyMillis", AtomicLong::new);
    }

    /** A copy of the campaign with the H5 page to share it (served by StubBackend's h5/**). */
    private JsonObject withShareUrl(JsonObject c) {
        JsonObject copy = c.deepCopy();
        String base;
        try {
            base = backend.baseUrl();
        } catch (IllegalStateException notStarted) {
            base = "";
        }
        copy.addProperty("shareUrl", base + "/h5/publicService.html?id=" + str(c, "id"));
        return copy;
    }

    private long granted(String sponsorId) {
        long n = 0;
        for (JsonObject o : applications()) {
            if (sponsorId.equals(str(o, "sponsorId")) && o.get("status").getAsInt() == APPLICATION_GRANTED) n++;
        }
        return n;
    }

    /** The user's latest application for the campaign, or null. */
    private JsonObject applicationOf(StubBackend.Account a, String sponsorId) {
        JsonObject found = null;
        for (JsonObject o : applications()) {
            if (sponsorId.equals(str(o, "sponsorId")) && a.username().equals(str(o, "username"))) found = o;
        }
        return found;
    }

    private JsonObject campaign(String sponsorId) {
        JsonObject c = sponsorId == null ? null : campaigns().get(sponsorId);
        if (c == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "活动不存在");
        return c;
    }

    private Object assistantshipInfo(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        JsonObject c = campaign(req.required("sponsorId"));
        JsonObject r = new JsonObject();
        JsonObject mine = applicationOf(a, str(c, "id"));
        r.add("assistantship", mine == null ? JsonNull.INSTANCE : mine.deepCopy());
        r.add("sponsor", withShareUrl(c));
        r.addProperty("users", granted(str(c, "id")));
        return r;
    }

    /** Granted applicants of the campaign, newest first, PAGE_SIZE a page (page 1 first). */
    private Object assistantshipList(StubBackend.Request req) {
        req.requireUser();
        JsonObject c = campaign(req.required("sponsorId"));
        int page = Math.max(1, req.intParam("page", 1));
        List<JsonObject> granted = new ArrayList<>();
        for (JsonObject o : applications()) {
            if (str(c, "id").equals(str(o, "sponsorId")) && o.get("status").getAsInt() == APPLICATION_GRANTED) {
                granted.add(0, o);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(granted.size(), page * PAGE_SIZE); i++) {
            JsonObject o = granted.get(i).deepCopy();
            // Others' applications are listed without their address and photos.
            o.remove("address");
            o.remove("imgUrls");
            list.add(o);
        }
        return list;
    }

    /** The applicant has seen the grant: flag 1, so the app announces it only once. */
    private Object sureFlag(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        String id = req.required("assistantshipId");
        for (JsonObject o : applications()) {
            if (id.equals(str(o, "id")) && a.username().equals(str(o, "username"))
                    && o.get("status").getAsInt() == APPLICATION_GRANTED) {
                o.addProperty("flag", 1);
                return true;
            }
        }
        return false;
    }

    private Object apply(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject c = campaign(str(body, "sponsorId"));
        if (c.get("status").getAsInt() != CAMPAIGN_RUNNING) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "活动不在进行中，无法申请");
        }
        if (granted(str(c, "id")) >= c.get("places").getAsLong()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "活动已完成，无法再申请");
        }
        long needMinutes = c.get("duration").getAsLong();
        if (studyMillis(a).get() / 1000 / 60 < needMinutes) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "需在平台累计学习使用" + needMinutes + "分钟后方可申请");
        }
        JsonObject previous = applicationOf(a, str(c, "id"));
        if (previous != null && previous.get("status").getAsInt() != APPLICATION_REJECTED) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "已申请，请勿重复提交");
        }
        String target = str(body, "target");
        if (target == null || target.trim().length() < MIN_TARGET_LENGTH) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "学习目标至少10个字");
        }
        for (String k : new String[]{"nickname", "school", "education", "city", "imgUrls"}) {
            String v = str(body, k);
            if (v == null || v.trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少参数" + k);
        }
        JsonObject app = new JsonObject();
        app.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        app.addProperty("sponsorId", str(c, "id"));
        app.addProperty("username", a.username());
        app.addProperty("avatar", a.profile.has("avatar") && !a.profile.get("avatar").isJsonNull()
                ? a.profile.get("avatar").getAsString() : "");
        for (String k : new String[]{"nickname", "school", "education", "address", "reason", "imgUrls", "target", "city"}) {
            app.addProperty(k, str(body, k));
        }
        app.addProperty("status", APPLICATION_REVIEW);
        app.addProperty("gamount", 0);
        app.addProperty("flag", 0);
        app.add("fail", JsonNull.INSTANCE);
        app.addProperty("createTime", System.currentTimeMillis());
        applications().add(app);
        return true;
    }

    // endregion

    // region system notices

    /**
     * Sends the user a system notice (SystemNotify): over the socket while the user is
     * connected, else as push code 0 to the user's device. type 6 is a course-knowledge notice.
     */
    public JsonObject sendSystemNotice(String phone, int type, String title, String message, String remark,
                                       String remark2, String bizId) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = backend.accountByPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account for " + phone);
            return sendSystemNotice(a, type, title, message, remark, remark2, bizId).deepCopy();
        }
    }

    JsonObject sendSystemNotice(StubBackend.Account a, int type, String title, String message, String remark,
                                String remark2, String bizId) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNoticeId++);
        n.addProperty("systemId", UUID.randomUUID().toString().replace("-", ""));
        n.addProperty("username", a.username());
        n.addProperty("title", title);
        n.addProperty("type", type);
        n.addProperty("message", message);
        n.addProperty("createTime", System.currentTimeMillis());
        n.addProperty("remark", remark);
        n.addProperty("remark2", remark2);
        n.addProperty("bizId", bizId);
        List<JsonObject> notices = a.state("systemNotices", ArrayList::new);
        notices.add(n);
        if (!backend.socket().emitToUser(a.id, NOTICE_EVENT, n)) {
            backend.socket().push(a.jpushId, NOTICE_PUSH_TYPE, n);
        }
        return n;
    }

    /**
     * Tells the user of an interaction with their post in a study group (StudyIdMessage over the
     * socket topic "studyTaskEvent", taskFlag false): subType 1 like, 2 comment, 9 work reviewed;
     * taskType the kind of post (e.g. 300 sign-in); description the post's text. False when the
     * user has no open socket.
     */
    public boolean sendInteraction(String phone, String studyId, int subType, int taskType, String taskId,
                                   String message, String remark, String description) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = backend.accountByPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account for " + phone);
            JsonObject m = new JsonObject();
            m.addProperty("studyId", studyId);
            m.addProperty("taskType", taskType);
            m.addProperty("taskId", taskId);
            m.addProperty("taskFlag", false);
            m.addProperty("message", message);
            m.addProperty("remark", remark);
            m.addProperty("subType", subType);
            m.addProperty("createTime", System.currentTimeMillis());
            JsonObject org = new JsonObject();
            org.addProperty("description", description);
            m.add("orgInfo", org);
            return backend.socket().emitToUser(a.id, "studyTaskEvent", m);
        }
    }

    // endregion

    // region lexicon and crash logs

    /** Publishes a new word-filter lexicon; its code goes up by one. Returns the new code. */
    public int publishLexicon(List<String> words) {
        synchronized (backend.stateLock()) {
            JsonObject lexicon = lexicon();
            int code = lexicon.get("code").getAsInt() + 1;
            JsonArray list = new JsonArray();
            for (String w : words) list.add(w);
            lexicon.addProperty("code", code);
            lexicon.add("words", list);
            return code;
        }
    }

    /** The current lexicon code (0 before any was published), for the student misc answer. */
    public int lexiconCode() {
        synchronized (backend.stateLock()) {
            return lexicon().get("code").getAsInt();
        }
    }

    private JsonObject lexicon() {
        return (JsonObject) backend.globals.computeIfAbsent("lexicon", k -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.add("words", new JsonArray());
            return o;
        });
    }

    /** Crash reports received: {msg, time, userId}. */
    public List<JsonObject> crashReports() {
        synchronized (backend.stateLock()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : crashLogs()) list.add(o.deepCopy());
            return list;
        }
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> crashLogs() {
        return (List<JsonObject>) backend.globals.computeIfAbsent("crashLogs", k -> new ArrayList<JsonObject>());
    }

    // endregion

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
