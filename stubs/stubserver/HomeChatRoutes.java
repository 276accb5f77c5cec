/*
 * Backend stand-in routes for home, asking a teacher, the question chat and the robot chat: the
 * home dashboard (banners, campaign entries, teacher ranking, learning summary, misc switches,
 * questions underway), the subject tree, asking and paying for a question (balance with pay
 * password or password-free, vouchers, question cards, the star month card, the first free
 * question, teacher selection cards), the question list, the question chat (group info, history,
 * sequence sync, messages over HTTP and the "chatevent" socket event), finishing (solved, ratings,
 * service tags, meet again, bids), cancel / choose another teacher, thanks with stars, refunds and
 * reminders, the video call's H.264 CPU table, the robot assistant and the grade picker's label
 * (rate/userLabel). Every answer is computed from the state kept here, which the app's requests
 * change and tests drive through the public methods (of(backend) finds this instance): a teacher
 * taking, answering and rating a question, settling a refund, adding banners and campaign entries.
 * StubBackend registers these in its constructor.
 *
 * Money is the wallet MoneyRoutes keeps in the accounts ("balance", "payPassword", "closePay",
 * "payOrders", "cardUses", "vouchers", "learnCards", "teacherCards"); question payments move it
 * here. Billing stays in force: nothing here is paid by a third party.
 *
 * The question chat's "chatevent" socket event is answered here (it replaces SocketHub's plain
 * relay for it): the message gets an id, createTime, sender and the group's next seqId, is kept in
 * the group's log, and goes as "messageevent" to the other members; "withdrew" marks the stored
 * message withdrawn before SocketHub relays it; group changes (the teacher side's, a refund
 * request) go to the asker as "groupevent", refund decisions as "appealevent".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Shared state: questions (AoGroup objects plus the owner, whether paid, the price and how it was
 * paid), their message logs, bids, appeals (refund requests), teachers who answer, banners and
 * campaign entries, the H.264 CPU table. Per account ({@link StubBackend.Account#data}):
 * "robotChat" (ChatMsgRecord objects of the robot assistant), "userLabel" (the last UserLabel the
 * grade picker sent; its first grade is also the profile's "education"). The wallet keys are
 * MoneyRoutes'.
 */
public final class HomeChatRoutes {

    private static final int PAGE_SIZE = 10;
    /** The study tab's question list: the app stores and shows 15 a page (GroupListView.pageSize). */
    private static final int QUESTION_PAGE_SIZE = 15;
    private static final int MESSAGE_PAGE_SIZE = 20;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final String ROBOT = "robot_assistant";

    /** StudentStatus codes. */
    static final int ST_PUBLISHED = 0;
    static final int ST_TEACHER_CHOSEN = 2;
    static final int ST_COMMUNICATING = 3;
    static final int ST_ANSWERED = 4;
    static final int ST_SOLVED = 5;
    static final int ST_REFUND_ASKED = 10;
    static final int ST_REFUNDED = 20;
    static final int ST_REFUND_REFUSED = 21;
    static final int ST_CANCELLED = 40;

    /** PayWay codes. */
    static final int PAY_BEANS = 1;
    static final int PAY_QUESTION_CARD = 22;
    static final int PAY_STAR_CARD = 23;
    static final int PAY_RED_STAR = 24;
    static final int PAY_BLUE_STAR = 25;
    static final int PAY_FREE = 99;

    /** ImContentType codes. */
    static final int MSG_TEXT = 0;
    static final int MSG_IMAGE = 1;
    static final int MSG_VOICE = 2;
    static final int MSG_SYSTEM = 3;
    static final int MSG_VIDEO = 4;
    static final int MSG_NOTICE = 8;

    /** PayOrder type / way as MoneyRoutes writes them. */
    private static final int ORDER_PAY = 2;
    private static final int ORDER_REFUND = 4;

    private static final String[][] STAGES = {{"211", "小学"}, {"212", "初中"}, {"213", "高中"}};
    private static final String[][] SUBJECTS = {
            {"001", "语文"}, {"002", "数学"}, {"003", "英语"}, {"004", "政治"}, {"005", "地理"},
            {"006", "历史"}, {"007", "物理"}, {"008", "化学"}, {"009", "生物"}, {"010", "科学"},
            {"011", "奥数"}};
    /** Subjects each stage offers, by subject code. */
    private static final String[][] STAGE_SUBJECTS = {
            {"001", "002", "003", "010", "011"},
            {"001", "002", "003", "004", "005", "006", "007", "008", "009"},
            {"001", "002", "003", "004", "005", "006", "007", "008", "009"}};

    private final StubBackend backend;

    /** groupId -> question; insertion order is ask order. */
    private final Map<String, Question> questions = new LinkedHashMap<>();
    /** Answer methods offered for a question: AnswerMethods plus "solution". */
    private final List<JsonObject> methods = new ArrayList<>();
    /** teacher username -> {username, nickname, avatar, subjects, labels}. */
    private final Map<String, JsonObject> teachers = new LinkedHashMap<>();
    private final List<JsonObject> appeals = new ArrayList<>();
    private final List<JsonObject> slides = new ArrayList<>();
    /** Campaign entries: Action plus "educations" (stage codes, empty for every stage). */
    private final List<JsonObject> activities = new ArrayList<>();
    /** Phone model (or CPU name) -> H.264 decoder support code reported by devices. */
    private final Map<String, Integer> h264Cpus = new LinkedHashMap<>();
    private final JsonObject starConfig = new JsonObject();
    private final List<JsonObject> praiseTags = new ArrayList<>();
    private long nextId = 1;

    /** One asked question. */
    static final class Question {
        final JsonObject group;
        final long ownerId;
        boolean paid;
        /** What was paid: cents from the balance, and the card / voucher used. */
        int paidCents;
        String cardId;
        String voucherId;
        String teacherCardId;
        final List<JsonObject> messages = new ArrayList<>();
        int seq;
        /** Teachers who offered to answer (usernames), in order. */
        final List<String> bids = new ArrayList<>();
        final List<Integer> serviceTags = new ArrayList<>();

        Question(JsonObject group, long ownerId) {
            this.group = group;
            this.ownerId = ownerId;
        }

        String id() {
            return group.get("groupId").getAsString();
        }

        int status() {
            return group.get("status").getAsInt();
        }
    }

    HomeChatRoutes(StubBackend backend) {
        this.backend = backend;
        backend.globals.put(HomeChatRoutes.class.getName(), this);
        fillCatalogs();
    }

    /** This part's routes of the backend, for tests. */
    public static HomeChatRoutes of(StubBackend backend) {
        return (HomeChatRoutes) backend.globals.get(HomeChatRoutes.class.getName());
    }

    void register() {
        registerGrade();
        registerHome();
        registerAsk();
        registerPay();
        registerQuestions();
        registerChat();
        registerFinish();
        registerStars();
        registerRefund();
        registerCall();
        registerRobot();
    }

    // region catalogs

    private void fillCatalogs() {
        methods.add(method("m1", "语音讲解", 1, 600, 800, 10, "老师语音讲解解题思路", "", "最常用"));
        methods.add(method("m2", "录屏讲解", 2, 900, 1200, 15, "老师录制讲解视频，可反复观看", "", ""));
        methods.add(method("m3", "视频通话", 3, 1500, 2000, 20, "与老师视频面对面讲解", "", ""));
        methods.add(method("m4", "作业批改", 4, 500, 600, 30, "老师批改作业并标注错误", "", ""));

        starConfig.addProperty("open", true);
        starConfig.addProperty("beta", false);
        starConfig.addProperty("gstar", 500);
        starConfig.addProperty("sstar", 200);
        starConfig.addProperty("starPayUrl", "");

        String[] good = {"讲解清晰", "耐心细致", "思路巧妙", "回复及时", "态度友好"};
        String[] bad = {"讲解不清", "回复太慢", "答案错误", "态度冷淡"};
        int id = 1;
        for (String g : good) praiseTags.add(praise(id++, g, 1));
        for (String b : bad) praiseTags.add(praise(id++, b, 0));

        addSlide("问学霸，拍照就能问", 0, "h5/ask-guide.html", "");
        addActivity("开通提问次卡", 1, "", "", "");
        addActivity("每日签到领积分", 0, "h5/sign.html", "", "");
    }

    private static JsonObject method(String id, String name, int value, int price, int orgPrice, int minute,
                                     String desc, String label, String subdesc) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("name", name);
        m.addProperty("value", value);
        m.addProperty("price", price);
        m.addProperty("orgPrice", orgPrice);
        m.addProperty("minute", minute);
        m.addProperty("desc", desc);
        m.addProperty("check", false);
        m.addProperty("label", label);
        m.addProperty("subdesc", subdesc);
        return m;
    }

    private static JsonObject praise(int id, String text, int isPraise) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("value", text);
        p.addProperty("isPraise", isPraise);
        return p;
    }

    // endregion

    // region test access

    /** Adds or replaces a teacher who can take questions; subjects are subject codes, comma separated. */
    public void addTeacher(String username, String nickname, String avatar, String subjects, String labels) {
        synchronized (backend.stateLock()) {
            JsonObject t = new JsonObject();
            t.addProperty("username", username);
            t.addProperty("nickname", nickname);
            t.addProperty("avatar", avatar == null ? "" : avatar);
            t.addProperty("subjects", subjects == null ? "" : subjects);
            t.addProperty("labels", labels == null ? "" : labels);
            teachers.put(username, t);
        }
    }

    /** Adds a home banner. type is the Action type (0 H5, 1 VIP, 2 video, ...); url may be relative. */
    public String addSlide(String title, int type, String url, String imgLink) {
        synchronized (backend.stateLock()) {
            JsonObject a = action(title, type, url, imgLink);
            slides.add(a);
            return a.get("id").getAsString();
        }
    }

    /** Adds a campaign entry; stages are stage codes ("211,212"), empty for every stage. */
    public String addActivity(String title, int type, String url, String imgLink, String stages) {
        return addActivity(title, type, url, imgLink, stages, "");
    }

    /** Adds a campaign entry pointing at bizId (a group poster's (type 4) study group id). */
    public String addActivity(String title, int type, String url, String imgLink, String stages, String bizId) {
        synchronized (backend.stateLock()) {
            JsonObject a = action(title, type, url, imgLink);
            a.addProperty("educations", stages == null ? "" : stages);
            a.addProperty("bizId", bizId == null ? "" : bizId);
            activities.add(a);
            return a.get("id").getAsString();
        }
    }

    /** The question as the app reads it (AoGroup), or null. */
    public JsonObject question(String groupId) {
        synchronized (backend.stateLock()) {
            Question q = questions.get(groupId);
            return q == null ? null : q.group.deepCopy();
        }
    }

    /** Group ids of the phone's questions, oldest first (paid or not). */
    public List<String> questionsOf(String phone) {
        synchronized (backend.stateLock()) {
            StubBackend.Account a = account(phone);
            List<String> out = new ArrayList<>();
            for (Question q : questions.values()) {
                if (q.ownerId == a.id) out.add(q.id());
            }
            return out;
        }
    }

    /** The question's messages, oldest first. */
    public List<JsonObject> messages(String groupId) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : q.messages) out.add(m.deepCopy());
            return out;
        }
    }

    /** A teacher offers to answer (shows in the bid list until one is chosen). */
    public void teacherBid(String groupId, String teacherUsername) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            ensureTeacher(teacherUsername);
            if (!q.bids.contains(teacherUsername)) q.bids.add(teacherUsername);
        }
    }

    /** The teacher takes the paid question: status 选定老师, the asker gets "groupevent". */
    public void teacherAccept(String groupId, String teacherUsername) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            if (!q.paid) throw new IllegalStateException("question not paid");
            if (q.status() != ST_PUBLISHED) throw new IllegalStateException("question not waiting: " + q.status());
            JsonObject t = ensureTeacher(teacherUsername);
            JsonObject g = q.group;
            g.addProperty("recevier", teacherUsername);
            g.addProperty("answerId", "ans" + (nextId++));
            g.addProperty("groupName", str(t, "nickname"));
            g.addProperty("groupAvatar", str(t, "avatar"));
            g.add("teacherAnswerInfo", teacherStatic(teacherUsername, q.ownerId));
            setStatus(q, ST_TEACHER_CHOSEN);
            systemMessage(q, str(t, "nickname") + "已接单，正在查看你的问题");
            emitGroup(q);
        }
    }

    /** The teacher writes a text message to the asker ("messageevent"). */
    public JsonObject teacherSend(String groupId, String text) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            String teacher = str(q.group, "recevier");
            if (teacher == null || teacher.isEmpty()) throw new IllegalStateException("no teacher yet");
            JsonObject m = new JsonObject();
            m.addProperty("groupId", q.id());
            m.addProperty("type", MSG_TEXT);
            m.addProperty("message", text);
            m.addProperty("recevier", ownerName(q));
            // The teacher's device sends its messages with orderNum 2 (ChatMessageSender).
            m.addProperty("orderNum", 2);
            JsonObject stored = store(q, m, teacher);
            backend.socket().emitToUser(q.ownerId, "messageevent", stored);
            return stored.deepCopy();
        }
    }

    /** The teacher has given the answer: status 收到答案, the asker gets "groupevent". */
    public void teacherAnswered(String groupId) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            int s = q.status();
            if (s != ST_TEACHER_CHOSEN && s != ST_COMMUNICATING) {
                throw new IllegalStateException("question not being answered: " + s);
            }
            setStatus(q, ST_ANSWERED);
            emitGroup(q);
        }
    }

    /** Earlier video calls of the question took this many seconds (what leaveRoom adds up). */
    public void callSecondsUsed(String groupId, int seconds) {
        synchronized (backend.stateLock()) {
            requireQuestion(groupId).group.addProperty("callDuration", seconds);
        }
    }

    /**
     * The teacher's device takes the asker's video call, as the call screen there does: it joins
     * ("userJoined"), then sends its offer (a plain SDP) and its host candidate to the room
     * ("broadcast" types 1 and 3).
     */
    public void teacherAnswersCall(String groupId) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            backend.socket().emitToUser(q.ownerId, "userJoined", teacherSignal(q, 0));
            JsonObject offer = teacherSignal(q, 1);
            offer.addProperty("sdp", "v=0\r\no=- " + (nextId++) + " 1 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n"
                    + "m=audio 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\n");
            backend.socket().emitToUser(q.ownerId, "broadcast", offer);
            JsonObject candidate = teacherSignal(q, 3);
            candidate.addProperty("id", "0");
            candidate.addProperty("label", 0);
            candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 "
                    + java.net.InetAddress.getLoopbackAddress().getHostAddress() + " 9 typ host");
            backend.socket().emitToUser(q.ownerId, "broadcast", candidate);
        }
    }

    private JsonObject teacherSignal(Question q, int msgType) {
        JsonObject r = new JsonObject();
        r.addProperty("roomId", q.id());
        r.addProperty("userId", str(q.group, "recevier"));
        r.addProperty("msgType", msgType);
        return r;
    }

    /**
     * The teacher turns down (or hangs up) the question's video call, as the call screen's end
     * button there does: the asker gets the hang-up ("broadcast" type 4), then "userLeft".
     */
    public void teacherLeavesCall(String groupId) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            backend.socket().emitToUser(q.ownerId, "broadcast", teacherSignal(q, 4));
            JsonObject r = new JsonObject();
            r.addProperty("roomId", q.id());
            r.addProperty("userId", str(q.group, "recevier"));
            r.addProperty("duration", q.group.get("callDuration").getAsInt());
            backend.socket().emitToUser(q.ownerId, "userLeft", r);
        }
    }

    /** The teacher rates the student (what xueba/evaluate/sinfo answers). */
    public void teacherRates(String groupId, int star, String remark, String features) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            JsonObject e = new JsonObject();
            e.addProperty("id", "ev" + (nextId++));
            e.addProperty("groupId", q.id());
            e.addProperty("fromUser", str(q.group, "recevier"));
            e.addProperty("toUser", ownerName(q));
            e.addProperty("isPraise", star >= 3 ? 1 : 0);
            e.addProperty("features", features == null ? "" : features);
            e.addProperty("star", star);
            e.addProperty("remark", remark == null ? "" : remark);
            e.addProperty("anonymous", false);
            e.addProperty("evaluation", evaluationText(star));
            q.group.add("teacherEval", e);
            q.group.addProperty("tcomment", 1);
            touch(q);
        }
    }

    /** The question's latest refund request as the backend holds it, or null. */
    public JsonObject refund(String groupId) {
        synchronized (backend.stateLock()) {
            JsonObject found = null;
            for (JsonObject a : appeals) {
                if (groupId.equals(str(a, "groupId"))) found = a.deepCopy();
            }
            return found;
        }
    }

    /**
     * Settles the question's open refund request: approved gives the payment back (balance or
     * card use) with status 审核完成退款, refused sets 审核不通过; the asker gets "appealevent".
     */
    public void settleRefund(String groupId, boolean approved, String result) {
        synchronized (backend.stateLock()) {
            Question q = requireQuestion(groupId);
            JsonObject appeal = null;
            for (JsonObject a : appeals) {
                if (q.id().equals(str(a, "groupId")) && a.get("status").getAsInt() == 1) appeal = a;
            }
            if (appeal == null) throw new IllegalStateException("no open refund for " + groupId);
            appeal.addProperty("status", approved ? 2 : 3);
            appeal.addProperty("result", result == null ? (approved ? "退款成功" : "退款申请未通过") : result);
            appeal.addProperty("updateTime", System.currentTimeMillis());
            if (approved) {
                giveBack(q, "问题退款");
                q.group.addProperty("result", 1);
            }
            setStatus(q, approved ? ST_REFUNDED : ST_REFUND_REFUSED);
            appeal.add("aoGroup", q.group.deepCopy());
            backend.socket().emitToUser(q.ownerId, "appealevent", appeal);
        }
    }

    /** Sets the star month campaign's switch and prices (cents of 学豆 for one red / blue star). */
    public void setStarConfig(boolean open, int redStarPrice, int blueStarPrice, String payUrl) {
        synchronized (backend.stateLock()) {
            starConfig.addProperty("open", open);
            starConfig.addProperty("gstar", redStarPrice);
            starConfig.addProperty("sstar", blueStarPrice);
            starConfig.addProperty("starPayUrl", payUrl == null ? "" : payUrl);
        }
    }

    /** Turns the star campaign's new ask strategy (the star ask tab and its banner) on or off. */
    public void setStarBeta(boolean beta) {
        synchronized (backend.stateLock()) {
            starConfig.addProperty("beta", beta);
        }
    }

    // endregion

    // region grade

    private void registerGrade() {
        // UserInfoApi.submitUserLabel / editUserLabel(UserLabel): the grade picker's choice. The
        // first grade becomes the profile's education (a deptTree grade value, stage code first),
        // academic the stage name.
        StubBackend.Handler label = req -> {
            StubBackend.Account user = req.requireUser();
            JsonObject p = req.jsonObject();
            JsonArray grades = p.has("grades") && p.get("grades").isJsonArray() ? p.getAsJsonArray("grades") : null;
            String grade = grades == null || grades.size() == 0 || grades.get(0).isJsonNull()
                    ? null : grades.get(0).getAsString();
            if (stageOf(grade) == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择年级");
            user.profile.addProperty("education", grade);
            String academic = str(p, "academic");
            if (academic != null) user.profile.addProperty("academic", academic);
            user.data.put("userLabel", p.deepCopy());
            return true;
        };
        backend.route("POST", "rate/userLabel", label);
        backend.route("PUT", "rate/userLabel", label);
    }

    // endregion

    // region home

    private void registerHome() {
        // HomeApi.slideshowList: the home banners.
        backend.route("GET", "xueba/slideshow/anonymous/list", req -> actions(slides, req, null));
        // HomeApi.getActionList(education) / anonymousActivities: campaign entries for the stage.
        backend.route("GET", "xueba/config/activity/list", req -> {
            StubBackend.Account user = req.user();
            String stage = stageOf(req.param("education"));
            if (stage == null && user != null) stage = stageOf(str(user.profile, "education"));
            return actions(activities, req, stage);
        });
        backend.route("GET", "xueba/config/anonymous/activity", req -> actions(activities, req, null));
        // HomeApi.recommendByRank (+anonymous): teachers by solved questions and rating.
        backend.route("GET", "socket/favor/recommendByRank", req -> ranking(req.requireUser()));
        backend.route("GET", "socket/favor/anonymous/recommendByRank", req -> ranking(null));
        // HomeApi.learningSummary: answer minutes of the user's solved questions and their rank.
        backend.route("GET", "xueba/student/home/learning/summary", req -> learningSummary(req.requireUser()));
        // UserInfoApi.studentMisc: switches and links of the home screen for the user.
        backend.route("GET", "xueba/student/home/misc", req -> misc(req, req.requireUser()));
        backend.route("GET", "xueba/config/anonymous/misc", req -> misc(req, null));
        // UserInfoApi.getQuestionUnderway: the ticker of recently asked questions.
        backend.route("GET", "socket/notice/anonymous", req -> underway());
    }

    private JsonObject action(String title, int type, String url, String imgLink) {
        JsonObject a = new JsonObject();
        a.addProperty("id", "act" + (nextId++));
        a.addProperty("type", type);
        a.addProperty("title", title);
        a.addProperty("desc", title);
        a.addProperty("imgLink", imgLink == null ? "" : imgLink);
        a.addProperty("thumbnail", imgLink == null ? "" : imgLink);
        a.addProperty("url", url == null ? "" : url);
        a.addProperty("targetUrl", url == null ? "" : url);
        a.addProperty("bizId", "");
        return a;
    }

    /** Copies of the entries for the stage (null: all), relative links made absolute. */
    private JsonArray actions(List<JsonObject> source, StubBackend.Request req, String stage) {
        JsonArray out = new JsonArray();
        for (JsonObject a : source) {
            String stages = a.has("educations") ? a.get("educations").getAsString() : "";
            if (stage != null && !stages.isEmpty() && !stages.contains(stage)) continue;
            JsonObject c = a.deepCopy();
            c.remove("educations");
            for (String key : new String[]{"url", "targetUrl", "imgLink", "thumbnail"}) {
                String v = str(c, key);
                if (v != null && !v.isEmpty() && !v.contains("://")) {
                    c.addProperty(key, host(req) + "/" + v);
                }
            }
            out.add(c);
        }
        return out;
    }

    /** ReportTeacherEntity list: teachers ranked by solved questions, then average star. */
    private JsonArray ranking(StubBackend.Account user) {
        List<JsonObject> list = new ArrayList<>();
        for (String username : teachers.keySet()) {
            list.add(teacherEntity(username, user));
        }
        list.sort(Comparator.<JsonObject>comparingLong(t -> t.get("answer").getAsLong())
                .thenComparingDouble(t -> t.get("average").getAsDouble()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : list) out.add(t);
        return out;
    }

    private JsonObject teacherEntity(String username, StubBackend.Account user) {
        JsonObject t = teachers.get(username);
        JsonObject s = teacherStats(username, user == null ? -1 : user.id);
        JsonObject e = new JsonObject();
        e.addProperty("username", username);
        e.addProperty("nickname", str(t, "nickname"));
        e.addProperty("avatar", str(t, "avatar"));
        e.addProperty("subjects", str(t, "subjects"));
        e.addProperty("labels", str(t, "labels"));
        e.addProperty("answer", s.get("answer").getAsLong());
        e.addProperty("average", s.get("average").getAsDouble());
        e.addProperty("praiseRatio", s.get("praiseRatio").getAsDouble());
        e.addProperty("stars", s.get("starNum").getAsInt());
        e.addProperty("meetagain", s.get("meetagain").getAsLong());
        e.addProperty("meetCount", s.get("meetCount").getAsInt());
        e.addProperty("favorCount", favorCount(username));
        e.addProperty("isFavor", user != null && favors(user).contains("2:" + username));
        e.addProperty("lastSubject", s.get("lastSubject").getAsString());
        e.addProperty("status", 1);
        e.addProperty("type", 0);
        return e;
    }

    /** answer, average, praiseRatio, starNum, meetagain, meetCount (with student), lastSubject. */
    private JsonObject teacherStats(String username, long studentId) {
        long answered = 0;
        long meetagain = 0;
        int meetCount = 0;
        int rated = 0;
        int starSum = 0;
        int praised = 0;
        int stars = 0;
        String lastSubject = "";
        for (Question q : questions.values()) {
            if (!username.equals(str(q.group, "recevier"))) continue;
            if (q.status() == ST_SOLVED) answered++;
            if (q.group.get("meetagain").getAsBoolean()) meetagain++;
            if (q.ownerId == studentId) meetCount++;
            lastSubject = str(q.group, "subjectvalue");
            JsonElement ev = q.group.get("studentEval");
            if (ev != null && ev.isJsonObject()) {
                rated++;
                int star = ev.getAsJsonObject().get("star").getAsInt();
                starSum += star;
                if (star >= 4) praised++;
            }
            if (q.group.get("isThanks").getAsBoolean()) stars++;
        }
        JsonObject s = new JsonObject();
        s.addProperty("answer", answered);
        s.addProperty("average", rated == 0 ? 0.0 : Math.round(starSum * 10.0 / rated) / 10.0);
        s.addProperty("praiseRatio", rated == 0 ? 0.0 : Math.round(praised * 1000.0 / rated) / 10.0);
        s.addProperty("starNum", stars);
        s.addProperty("meetagain", meetagain);
        s.addProperty("meetCount", meetCount);
        s.addProperty("lastSubject", lastSubject == null ? "" : lastSubject);
        return s;
    }

    /** TeacherAnswerStaticInfo of the teacher as the student sees it. */
    private JsonObject teacherStatic(String username, long studentId) {
        JsonObject t = ensureTeacher(username);
        JsonObject s = teacherStats(username, studentId);
        StubBackend.Account student = backend.accountById(studentId);
        JsonObject o = new JsonObject();
        o.addProperty("answer", s.get("answer").getAsLong());
        o.addProperty("avatar", str(t, "avatar"));
        o.addProperty("average", s.get("average").getAsDouble());
        o.addProperty("isFavor", student != null && favors(student).contains("2:" + username));
        o.addProperty("labels", str(t, "labels"));
        o.addProperty("meetCount", s.get("meetCount").getAsInt());
        o.addProperty("meetagain", s.get("meetagain").getAsLong());
        o.addProperty("nickname", str(t, "nickname"));
        o.addProperty("praiseRatio", s.get("praiseRatio").getAsDouble());
        o.addProperty("recommendCount", favorCount(username));
        o.addProperty("starNum", s.get("starNum").getAsInt());
        o.addProperty("subjects", str(t, "subjects"));
        return o;
    }

    private int favorCount(String teacher) {
        int n = 0;
        for (StubBackend.Account a : backend.allAccounts()) {
            if (favors(a).contains("2:" + teacher)) n++;
        }
        return n;
    }

    /** AccountRoutes' set of "client:username" the user follows. */
    @SuppressWarnings("unchecked")
    private static Set<String> favors(StubBackend.Account a) {
        Object f = a.data.get("favors");
        return f instanceof Set ? (Set<String>) f : java.util.Collections.emptySet();
    }

    /** OnlineReportInfo: minutes of answers the user got (solved questions) and the rank by them. */
    private JsonObject learningSummary(StubBackend.Account user) {
        Map<Long, Integer> minutes = new LinkedHashMap<>();
        for (StubBackend.Account a : backend.allAccounts()) minutes.put(a.id, 0);
        for (Question q : questions.values()) {
            if (q.status() == ST_SOLVED) {
                minutes.merge(q.ownerId, methodMinutes(q), Integer::sum);
            }
        }
        int mine = minutes.getOrDefault(user.id, 0);
        long rank = 1;
        for (Map.Entry<Long, Integer> e : minutes.entrySet()) {
            if (e.getValue() > mine) rank++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("duration", mine);
        o.addProperty("ranking", rank);
        return o;
    }

    private int methodMinutes(Question q) {
        int call = q.group.get("callDuration").getAsInt();
        if (call > 0) return (call + 59) / 60;
        JsonObject m = findMethod(str(q.group, "methodId"));
        return m == null ? 0 : m.get("minute").getAsInt();
    }

    /** FreeQuestion for the user (null: not signed in). */
    private JsonObject misc(StubBackend.Request req, StubBackend.Account user) {
        JsonObject o = new JsonObject();
        String h = host(req);
        o.addProperty("courseUrl", h + "/h5/course.html");
        o.addProperty("reportUrl", h + "/h5/report.html");
        o.addProperty("servicePhone", "400-000-0000");
        o.addProperty("grade", user == null ? "" : nz(str(user.profile, "education")));
        o.addProperty("introduction", "拍照提问，老师一对一讲解");
        o.addProperty("lexicon", CampaignNoticeRoutes.of(backend).lexiconCode());
        o.addProperty("askfree", user == null || !hasPaidQuestion(user));
        o.addProperty("learnCard", user != null && usableLearnCard(user, null, PAY_QUESTION_CARD) != null);
        o.addProperty("lottery", true);
        o.addProperty("obtained", user != null && !list(user, "learnCards").isEmpty());
        o.addProperty("setCardEnable", true);
        o.addProperty("remarksEnable", false);
        o.addProperty("remarksDesc", "");
        o.addProperty("remarksTime", "");
        o.addProperty("studentToStudent", true);
        o.addProperty("studentToTeacher", true);
        JsonArray infos = new JsonArray();
        // One entry a stage and method; the app looks them up by stage code + method ("2123").
        for (String[] stage : STAGES) {
            for (JsonObject m : methods) {
                JsonObject i = new JsonObject();
                i.addProperty("id", stage[0] + m.get("value").getAsInt());
                i.addProperty("name", str(m, "name"));
                i.addProperty("minute", m.get("minute").getAsInt());
                i.addProperty("solution", m.get("value").getAsInt());
                infos.add(i);
            }
        }
        o.add("methodInfos", infos);
        return o;
    }

    /** QuestionNoticeInfo lines of the ten newest paid questions. */
    private JsonArray underway() {
        List<Question> paid = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.paid) paid.add(q);
        }
        paid.sort(Comparator.comparingLong((Question q) -> q.group.get("submitTime").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < paid.size() && i < 10; i++) {
            Question q = paid.get(i);
            StubBackend.Account a = backend.accountById(q.ownerId);
            String nick = a == null ? "同学" : maskName(nz(str(a.profile, "nickname")));
            String subject = nz(str(q.group, "subjectname"));
            JsonObject n = new JsonObject();
            n.addProperty("content", q.status() == ST_SOLVED ? nick + "的" + subject + "问题已解决"
                    : nick + "提问了" + subject + "问题");
            out.add(n);
        }
        return out;
    }

    // endregion

    // region ask

    private void registerAsk() {
        // QuestionApi.getStudentSubjectTree: stages with their subjects (value = stage + subject code).
        backend.route("GET", "xueba/label/subjectTree", req -> subjectTree());
        // UserChatApi.askQuestionNew(AskQuestionParams): a new, still unpaid question.
        backend.route("POST", "xueba/group/askRequest", this::ask);
        // WorkCardApi.getMethodListGet(groupId, subject): the answer methods for the question.
        backend.route("GET", "xueba/group/getMethods", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = questions.get(req.param("groupId"));
            if (q != null && q.ownerId != user.id) throw notYours();
            return askResult(q == null ? req.param("groupId") : q.id(), user);
        });
        // UserChatApi.isFirst: true while the user has never paid for a question.
        backend.route("GET", "xueba/group/isFirst", req -> !hasPaidQuestion(req.requireUser()));
        // UserChatApi.deleteQuestion: removes an unpaid or finished question of the user.
        backend.route("DELETE", "xueba/group/{groupId}", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = ownQuestion(user, req.pathVar("groupId"));
            int s = q.status();
            boolean open = q.paid && (s == ST_PUBLISHED || s == ST_TEACHER_CHOSEN || s == ST_COMMUNICATING
                    || s == ST_ANSWERED || s == ST_REFUND_ASKED);
            if (open) throw new StubBackend.ApiError(StubBackend.FAILURE, "问题进行中，不能删除");
            questions.remove(q.id());
            return true;
        });
    }

    /**
     * Subject values ("212002") a stage offers; for null (every stage), each subject once, under
     * the first stage that offers it.
     */
    static JsonArray subjectValues(String stage) {
        JsonArray out = new JsonArray();
        Set<String> seen = new java.util.HashSet<>();
        for (int s = 0; s < STAGES.length; s++) {
            if (stage != null && !stage.equals(STAGES[s][0])) continue;
            for (String code : STAGE_SUBJECTS[s]) {
                if (seen.add(code)) out.add(STAGES[s][0] + code);
            }
        }
        return out;
    }

    private JsonObject subjectTree() {
        JsonObject root = node(1, 0, 0, "学段", "", 0);
        JsonArray stages = new JsonArray();
        int id = 100;
        for (int s = 0; s < STAGES.length; s++) {
            int stageId = id++;
            JsonObject stage = node(stageId, 1, 1, STAGES[s][1], STAGES[s][0], s + 1);
            JsonArray subjects = new JsonArray();
            int order = 1;
            for (String code : STAGE_SUBJECTS[s]) {
                subjects.add(node(id++, stageId, 2, subjectName(code), STAGES[s][0] + code, order++));
            }
            stage.add("children", subjects);
            stages.add(stage);
        }
        root.add("children", stages);
        return root;
    }

    private static JsonObject node(int id, int parentId, int type, String name, String value, int order) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("parentId", parentId);
        n.addProperty("type", type);
        n.addProperty("name", name);
        n.addProperty("value", value);
        n.addProperty("orderNum", order);
        n.addProperty("selected", 0);
        n.add("children", new JsonArray());
        return n;
    }

    private Object ask(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject p = req.jsonObject();
        String subject = str(p, "subjectvalue");
        if (subject == null || subjectName(subject) == null) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择科目");
        }
        JsonArray msgs = p.has("messages") && p.get("messages").isJsonArray() ? p.getAsJsonArray("messages") : new JsonArray();
        boolean hasContent = false;
        for (JsonElement e : msgs) {
            if (!e.isJsonObject()) continue;
            JsonObject m = e.getAsJsonObject();
            if (nz(str(m, "message")).trim().length() > 0 || m.has("picInfo") && m.get("picInfo").isJsonObject()
                    || m.has("audioInfo") && m.get("audioInfo").isJsonObject()) {
                hasContent = true;
            }
        }
        if (!hasContent) throw new StubBackend.ApiError(StubBackend.FAILURE, "请描述你的问题或拍照");
        long now = System.currentTimeMillis();
        String groupId = "g" + now + (nextId++);
        JsonObject g = new JsonObject();
        g.addProperty("id", groupId);
        g.addProperty("groupId", groupId);
        g.addProperty("answerId", "");
        g.addProperty("groupName", "等待老师接单");
        g.addProperty("groupAvatar", "");
        g.addProperty("username", user.username());
        g.addProperty("communicate", 0);
        g.addProperty("recevier", "");
        g.addProperty("money", 0);
        g.addProperty("status", ST_PUBLISHED);
        g.addProperty("result", 0);
        g.addProperty("tcomment", 0);
        g.addProperty("scomment", 0);
        g.addProperty("subjectname", nz(str(p, "subjectname")).isEmpty() ? subjectName(subject) : str(p, "subjectname"));
        g.addProperty("subjectvalue", subject);
        g.addProperty("createTime", now);
        g.addProperty("updateTime", now);
        g.addProperty("mode", p.has("mode") ? p.get("mode").getAsInt() : 1);
        g.addProperty("orderId", "");
        g.addProperty("vedioFlag", 0);
        g.addProperty("type", 0);
        g.addProperty("payWay", 0);
        g.addProperty("method", "");
        g.addProperty("methodId", "");
        g.addProperty("education", nz(str(p, "education")));
        g.addProperty("meetagain", false);
        g.addProperty("isThanks", false);
        g.addProperty("isSerTag", false);
        g.addProperty("callDuration", 0);
        g.addProperty("submitTime", 0);
        g.addProperty("solveTime", 0);
        g.addProperty("quizTime", now);
        g.addProperty("favorId", "");
        g.addProperty("remark", "");
        g.addProperty("isFirst", !hasPaidQuestion(user));
        Question q = new Question(g, user.id);
        for (JsonElement e : msgs) {
            if (!e.isJsonObject()) continue;
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("groupId", groupId);
            m.remove("id");
            store(q, m, user.username());
        }
        questions.put(groupId, q);
        return askResult(groupId, user);
    }

    /** AskResult: the group id, whether this is the user's first question, the methods. */
    private JsonObject askResult(String groupId, StubBackend.Account user) {
        JsonObject r = new JsonObject();
        r.addProperty("groupId", groupId);
        r.addProperty("isFirst", !hasPaidQuestion(user));
        JsonArray ms = new JsonArray();
        for (JsonObject m : methods) ms.add(m.deepCopy());
        r.add("methods", ms);
        return r;
    }

    private boolean hasPaidQuestion(StubBackend.Account user) {
        for (Question q : questions.values()) {
            if (q.ownerId == user.id && q.paid) return true;
        }
        return false;
    }

    // endregion

    // region pay

    private void registerPay() {
        // PayApi.accountPay(groupId, methodId, activitId = voucher, password, favorId = teacher
        // card, teacher): pays the method's price from the balance, less the voucher.
        backend.route("POST", "xueba/group/accountPay", this::accountPay);
        // PayApi.cardPay(groupId, methodId, cardId, favorId, teacher): one use of a question card
        // or of the star month card.
        backend.route("POST", "xueba/group/cardPay", this::cardPay);
        // PayApi.firstPay(groupId, methodId, favorId, teacher): the free first question.
        backend.route("POST", "xueba/group/firstPay", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = payable(user, req.param("groupId"));
            if (hasPaidQuestion(user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "免费提问机会已使用");
            JsonObject m = requireMethod(req.param("methodId"));
            useTeacherCard(user, q, req.param("favorId"));
            markPaid(q, m, PAY_FREE, 0, req.param("teacher"));
            return q.group.deepCopy();
        });
        // WorkCardApi.getLearnAndStarCard(subject): the usable question card and star card, price.
        backend.route("GET", "payserver/learncard/cardVo", req -> {
            StubBackend.Account user = req.requireUser();
            JsonObject o = new JsonObject();
            JsonObject per = usableLearnCard(user, req.param("subject"), PAY_QUESTION_CARD);
            JsonObject star = usableLearnCard(user, req.param("subject"), PAY_STAR_CARD);
            o.add("per", per == null ? JsonNull.INSTANCE : per.deepCopy());
            o.add("star", star == null ? JsonNull.INSTANCE : star.deepCopy());
            o.addProperty("price", methods.isEmpty() ? 0 : methods.get(0).get("price").getAsInt());
            return o;
        });
        // WorkCardApi.getMyEducationWorkCardList(subject): the usable question card, or null.
        backend.route("GET", "payserver/learncard/getOne", req -> {
            JsonObject c = usableLearnCard(req.requireUser(), req.param("subject"), PAY_QUESTION_CARD);
            return c == null ? JsonNull.INSTANCE : c.deepCopy();
        });
    }

    private Object accountPay(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        Question q = payable(user, req.param("groupId"));
        JsonObject m = requireMethod(req.param("methodId"));
        int price = m.get("price").getAsInt();
        JsonObject voucher = null;
        String voucherId = req.param("activitId");
        if (voucherId != null && !voucherId.isEmpty()) {
            voucher = find(list(user, "vouchers"), "id", voucherId);
            if (voucher == null || voucher.get("available").getAsInt() != 1
                    || voucher.get("expireTime").getAsLong() < System.currentTimeMillis()) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "优惠券不可用");
            }
            price = Math.max(0, price - voucher.get("amount").getAsInt());
        }
        if (price > 0) {
            String password = req.param("password");
            if (password == null || password.isEmpty()) {
                // The first balance payment (account version 0) goes without one, as the app pays it.
                if (!Boolean.TRUE.equals(user.data.get("closePay")) && !list(user, "payOrders").isEmpty()) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入支付密码");
                }
            } else {
                MoneyRoutes.verifyPayPassword(user, password);
            }
            if (balance(user) < price) throw new StubBackend.ApiError(StubBackend.FAILURE, "学豆余额不足");
        }
        useTeacherCard(user, q, req.param("favorId"));
        if (voucher != null) {
            voucher.addProperty("available", 0);
            q.voucherId = voucherId;
        }
        addBalance(user, -price);
        q.paidCents = price;
        ledger(user, ORDER_PAY, PAY_BEANS, price, "提问-" + str(q.group, "subjectname"), "payOrders");
        markPaid(q, m, PAY_BEANS, price, req.param("teacher"));
        return q.group.deepCopy();
    }

    private Object cardPay(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        Question q = payable(user, req.param("groupId"));
        JsonObject m = requireMethod(req.param("methodId"));
        JsonObject card = find(list(user, "learnCards"), "id", req.param("cardId"));
        if (card == null || card.get("expireTime").getAsLong() < System.currentTimeMillis()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "提问卡不可用");
        }
        int type = card.get("type").getAsInt();
        if (type != 0 && !useOnce(card)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "提问卡次数已用完");
        }
        useTeacherCard(user, q, req.param("favorId"));
        q.cardId = str(card, "id");
        int way = type == PAY_STAR_CARD ? PAY_STAR_CARD : PAY_QUESTION_CARD;
        ledger(user, ORDER_PAY, way, 0, "提问-" + str(q.group, "subjectname"), "cardUses");
        markPaid(q, m, way, 0, req.param("teacher"));
        return q.group.deepCopy();
    }

    /** One use of a limited card: the used count (total) rises while below limit, then presents. */
    private static boolean useOnce(JsonObject card) {
        int total = card.get("total").getAsInt();
        int limit = card.get("limit").getAsInt();
        int present = card.has("present") ? card.get("present").getAsInt() : 0;
        if (total < limit) {
            card.addProperty("total", total + 1);
            return true;
        }
        if (present > 0) {
            card.addProperty("present", present - 1);
            return true;
        }
        return false;
    }

    /** A teacher selection card (favorId) is used up by the payment. */
    private void useTeacherCard(StubBackend.Account user, Question q, String teacherCardId) {
        if (teacherCardId == null || teacherCardId.isEmpty()) return;
        JsonObject c = find(list(user, "teacherCards"), "id", teacherCardId);
        if (c == null || c.has("usedTime") || c.get("expireTime").getAsLong() < System.currentTimeMillis()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "指定老师卡不可用");
        }
        c.addProperty("usedTime", System.currentTimeMillis());
        q.teacherCardId = teacherCardId;
        q.group.addProperty("favorId", teacherCardId);
    }

    private Question payable(StubBackend.Account user, String groupId) {
        Question q = ownQuestion(user, groupId);
        if (q.paid) throw new StubBackend.ApiError(StubBackend.FAILURE, "该问题已支付");
        return q;
    }

    private void markPaid(Question q, JsonObject method, int payWay, int cents, String teacher) {
        long now = System.currentTimeMillis();
        q.paid = true;
        JsonObject g = q.group;
        g.addProperty("payWay", payWay);
        g.addProperty("money", cents);
        g.addProperty("method", String.valueOf(method.get("value").getAsInt()));
        g.addProperty("methodId", str(method, "id"));
        g.addProperty("submitTime", now);
        g.addProperty("orderId", "Q" + now + (nextId++));
        g.addProperty("isFirst", payWay == PAY_FREE);
        g.addProperty("status", ST_PUBLISHED);
        touch(q);
        if (teacher != null && !teacher.isEmpty()) {
            // A chosen teacher (selection card or the teacher's page) is offered the question first.
            ensureTeacher(teacher);
            q.bids.add(teacher);
            g.addProperty("groupName", "等待" + str(teachers.get(teacher), "nickname") + "接单");
        }
    }

    // endregion

    // region question list

    private void registerQuestions() {
        // UserChatApi.getStudentGroupList(page, mode): the user's paid questions, newest first.
        backend.route("GET", "xueba/group/items", req -> {
            StubBackend.Account user = req.requireUser();
            return page(ownPaid(user, 0), req.intParam("page", 1), QUESTION_PAGE_SIZE);
        });
        // UserChatApi.getAoGroups(createTime, mode): questions changed after createTime.
        backend.route("GET", "xueba/group/byCreateTime", req -> {
            StubBackend.Account user = req.requireUser();
            long since = Long.parseLong(req.param("createTime", "0"));
            JsonArray out = new JsonArray();
            for (JsonObject g : ownPaid(user, since)) out.add(g);
            return out;
        });
        // UserChatApi.getStudentGroupInfo(groupId): one question.
        backend.route("GET", "xueba/group/info", req -> ownQuestion(req.requireUser(), req.param("groupId")).group.deepCopy());
        // UserChatApi.getStarConfig (+anonymous): the star month campaign.
        backend.route("GET", "payserver/learncard/star/config", req -> starConfig.deepCopy());
        backend.route("GET", "payserver/learncard/anonymous/star/config", req -> starConfig.deepCopy());
        // UserChatApi.existStar: whether the user holds a usable star month card.
        backend.route("GET", "payserver/learncard/existStar",
                req -> usableLearnCard(req.requireUser(), null, PAY_STAR_CARD) != null);
    }

    /** Copies of the user's paid questions updated after since, newest first. */
    private List<JsonObject> ownPaid(StubBackend.Account user, long since) {
        List<JsonObject> out = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.ownerId == user.id && q.paid && q.group.get("updateTime").getAsLong() > since) {
                out.add(q.group.deepCopy());
            }
        }
        out.sort(Comparator.comparingLong((JsonObject g) -> g.get("updateTime").getAsLong()).reversed());
        return out;
    }

    // endregion

    // region chat

    private void registerChat() {
        // UserChatApi.getChatMessageRecordList(groupId[, page]): history, newest first, 20 a page.
        backend.route("GET", "xueba/message/groupId", req -> {
            Question q = memberQuestion(req.requireUser(), req.param("groupId"));
            List<JsonObject> newest = new ArrayList<>(q.messages);
            java.util.Collections.reverse(newest);
            return page(newest, req.intParam("page", 1), MESSAGE_PAGE_SIZE);
        });
        // UserChatApi.getBySeqIds({groupId, seqIds}): the messages with those sequence numbers.
        backend.route("POST", "xueba/message/seqIdSync", req -> {
            JsonObject p = req.jsonObject();
            Question q = memberQuestion(req.requireUser(), str(p, "groupId"));
            List<Integer> wanted = new ArrayList<>();
            if (p.has("seqIds") && p.get("seqIds").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("seqIds")) wanted.add(e.getAsInt());
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : q.messages) {
                if (m.has("seqId") && wanted.contains(m.get("seqId").getAsInt())) out.add(m.deepCopy());
            }
            return out;
        });
        // UserChatApi.addAskQuestionMessage(AoMessage): a message sent over HTTP.
        backend.route("POST", "xueba/message", req -> {
            StubBackend.Account user = req.requireUser();
            JsonObject m = req.jsonObject().deepCopy();
            Question q = memberQuestion(user, str(m, "groupId"));
            JsonObject stored = store(q, m, user.username());
            backend.socket().joinGroup(q.id(), user.id);
            backend.socket().emitToGroup(q.id(), user.id, "messageevent", stored);
            return stored;
        });
        // StudentAnswerApi.changeStateToCommunicating(groupId) / TeacherAnswerApi (answerId).
        backend.route("POST", "xueba/group/communicate", req ->
                communicate(ownQuestion(req.requireUser(), req.param("groupId"))));
        backend.route("POST", "xueba/answer/communicate", req -> {
            req.requireUser();
            String answerId = req.required("answerId");
            for (Question q : questions.values()) {
                if (answerId.equals(str(q.group, "answerId"))) return communicate(q);
            }
            throw new StubBackend.ApiError(StubBackend.FAILURE, "问题不存在");
        });
        backend.socket().on("chatevent", this::chatEvent);
        backend.socket().on("withdrew", this::withdrew);
    }

    private JsonObject communicate(Question q) {
        int s = q.status();
        if (s != ST_TEACHER_CHOSEN && s != ST_COMMUNICATING && s != ST_ANSWERED) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "当前状态不能沟通");
        }
        q.group.addProperty("communicate", 1);
        if (s == ST_TEACHER_CHOSEN) setStatus(q, ST_COMMUNICATING);
        return q.group.deepCopy();
    }

    /** The "chatevent" socket event: a question-chat message from the app. */
    private Object[] chatEvent(StubBackend.Account user, JsonArray args) {
        JsonObject m = firstObject(args);
        // The app sends a ChatMessage: {toUser, deptId, content: the AoMessage}.
        if (m != null && m.has("content") && m.get("content").isJsonObject()) {
            m = m.getAsJsonObject("content");
        }
        if (m == null || str(m, "groupId") == null) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少groupId");
        }
        Question q = memberQuestion(user, str(m, "groupId"));
        JsonObject stored = store(q, m, user.username());
        backend.socket().joinGroup(q.id(), user.id);
        backend.socket().emitToGroup(q.id(), user.id, "messageevent", stored);
        return new Object[]{stored};
    }

    /**
     * The "withdrew" socket event (ChatMessageSender.withdrawMessage): a question's stored message
     * becomes what WithdrewEventHandler makes of the app's copy (flag 2, type Notice), then the
     * withdrawal goes out as SocketHub relays it.
     */
    private Object[] withdrew(StubBackend.Account user, JsonArray args) {
        JsonObject w = firstObject(args);
        Question q = w == null ? null : questions.get(str(w, "groupId"));
        if (q != null) {
            for (JsonObject m : q.messages) {
                if (str(m, "id").equals(str(w, "messageId"))) {
                    m.addProperty("flag", 2);
                    m.addProperty("type", MSG_NOTICE);
                    if (str(m, "id").equals(str(q.group.getAsJsonObject("lastMessage"), "id"))) {
                        q.group.add("lastMessage", m.deepCopy());
                    }
                }
            }
        }
        return backend.socket().withdraw(user, args);
    }

    /** Keeps a message in the question's log: id, createTime, sender, seqId, sent state. */
    private JsonObject store(Question q, JsonObject m, String sender) {
        if (str(m, "id") == null || str(m, "id").isEmpty()) {
            m.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        }
        for (JsonObject old : q.messages) {
            if (str(old, "id").equals(str(m, "id"))) return old.deepCopy();
        }
        m.addProperty("groupId", q.id());
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("sender", sender);
        if (!m.has("type") || m.get("type").isJsonNull()) m.addProperty("type", MSG_TEXT);
        int type = m.get("type").getAsInt();
        if (type == MSG_TEXT || type == MSG_IMAGE || type == MSG_VOICE || type == MSG_VIDEO) {
            m.addProperty("seqId", ++q.seq);
        }
        // A message the server holds was delivered: AoMessage.SEND_MESSAGE_SUCCESS.
        m.addProperty("sendState", 0);
        q.messages.add(m);
        q.group.add("lastMessage", m.deepCopy());
        touch(q);
        return m.deepCopy();
    }

    private void systemMessage(Question q, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("type", MSG_SYSTEM);
        m.addProperty("message", text);
        m.addProperty("recevier", ownerName(q));
        JsonObject stored = store(q, m, "system");
        backend.socket().emitToUser(q.ownerId, "messageevent", stored);
    }

    // endregion

    // region finish, cancel, evaluate

    private void registerFinish() {
        // UserChatApi.questionSolved(groupId): the student marks the question solved.
        backend.route("POST", "xueba/group/solved", req -> {
            Question q = ownQuestion(req.requireUser(), req.param("groupId"));
            int s = q.status();
            if (s != ST_TEACHER_CHOSEN && s != ST_COMMUNICATING && s != ST_ANSWERED) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "老师还未解答，不能确认解决");
            }
            q.group.addProperty("solveTime", System.currentTimeMillis());
            setStatus(q, ST_SOLVED);
            String teacher = str(q.group, "recevier");
            StubBackend.Account owner = backend.accountById(q.ownerId);
            if (owner != null) {
                Map<String, Integer> met = owner.state("metTeachers", LinkedHashMap::new);
                met.merge(teacher, 1, Integer::sum);
            }
            return q.group.deepCopy();
        });
        // StudentAnswerApi.cancelAsk(groupId): withdraws a question no teacher has taken; paid
        // money or card use goes back.
        backend.route("GET", "xueba/group/repeal", req -> {
            Question q = ownQuestion(req.requireUser(), req.param("groupId"));
            if (q.status() != ST_PUBLISHED) {
                // Already taken: the group is answered as it is, the app shows its state.
                return q.group.deepCopy();
            }
            if (q.paid) giveBack(q, "撤销提问退回");
            q.bids.clear();
            setStatus(q, ST_CANCELLED);
            return q.group.deepCopy();
        });
        // UserChatApi.chooseOther(groupId): lets the question go to another teacher.
        backend.route("POST", "socket/pushStat/chooseOther", req -> {
            Question q = ownQuestion(req.requireUser(), req.param("groupId"));
            int s = q.status();
            if (s != ST_PUBLISHED && s != ST_TEACHER_CHOSEN && s != ST_COMMUNICATING) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "当前状态不能更换老师");
            }
            String old = str(q.group, "recevier");
            q.bids.remove(old);
            q.group.addProperty("recevier", "");
            q.group.addProperty("answerId", "");
            q.group.addProperty("groupName", "等待老师接单");
            q.group.addProperty("groupAvatar", "");
            q.group.addProperty("communicate", 0);
            q.group.add("teacherAnswerInfo", JsonNull.INSTANCE);
            setStatus(q, ST_PUBLISHED);
            return q.group.deepCopy();
        });
        // EvaluationApi.commentTeacher(CommentRequestParams): the student rates the teacher.
        backend.route("POST", "xueba/evaluate/scomment", req -> {
            StubBackend.Account user = req.requireUser();
            JsonObject p = req.jsonObject();
            Question q = ownQuestion(user, str(p, "groupId"));
            if (q.status() != ST_SOLVED && q.status() != ST_ANSWERED) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "问题解决后才能评价");
            }
            int star = p.has("star") ? p.get("star").getAsInt() : 0;
            if (star < 1 || star > 5) throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择评分");
            JsonObject e = p.deepCopy();
            e.addProperty("id", "ev" + (nextId++));
            e.addProperty("fromUser", user.username());
            e.addProperty("toUser", str(q.group, "recevier"));
            e.addProperty("nickname", nz(str(user.profile, "nickname")));
            // The student's own words, or the rating's standard text.
            if (nz(str(e, "evaluation")).isEmpty()) e.addProperty("evaluation", evaluationText(star));
            if (!e.has("isPraise")) e.addProperty("isPraise", star >= 3 ? 1 : 0);
            q.group.add("studentEval", e);
            q.group.addProperty("scomment", 1);
            touch(q);
            return true;
        });
        // EvaluationApi.getTeacherEvaluateResult / getStudentEvaluateResult(groupId).
        backend.route("GET", "xueba/evaluate/tinfo", req -> evaluation(req, "studentEval"));
        backend.route("GET", "xueba/evaluate/sinfo", req -> evaluation(req, "teacherEval"));
        // EvaluationApi.getCommentTags(type): good and bad tags.
        backend.route("GET", "xueba/feature/all", req -> {
            JsonObject o = new JsonObject();
            JsonArray good = new JsonArray();
            JsonArray bad = new JsonArray();
            for (JsonObject t : praiseTags) {
                (t.get("isPraise").getAsInt() == 1 ? good : bad).add(t.deepCopy());
            }
            o.add("goodPraise", good);
            o.add("badPraise", bad);
            return o;
        });
        // EvaluationApi.confirmServeApi({groupId, tags}) / tagsInfoFromStu(groupId).
        backend.route("POST", "xueba/evaluate/tagsFromStu", req -> {
            JsonObject p = req.jsonObject();
            Question q = ownQuestion(req.requireUser(), str(p, "groupId"));
            q.serviceTags.clear();
            if (p.has("tags") && p.get("tags").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("tags")) q.serviceTags.add(e.getAsInt());
            }
            q.group.addProperty("isSerTag", true);
            touch(q);
            return true;
        });
        backend.route("GET", "xueba/evaluate/tagsInfoFromStu", req -> {
            Question q = ownQuestion(req.requireUser(), req.param("groupId"));
            JsonArray out = new JsonArray();
            for (Integer t : q.serviceTags) out.add(t);
            return out;
        });
        // EvaluationApi.getAddLikeTeacher(groupId): "meet again" with this question's teacher.
        backend.route("POST", "xueba/group/meetagain", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = ownQuestion(user, req.param("groupId"));
            String teacher = str(q.group, "recevier");
            if (teacher == null || teacher.isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "还没有老师");
            q.group.addProperty("meetagain", true);
            Set<String> f = user.state("favors", java.util.LinkedHashSet::new);
            f.add("2:" + teacher);
            touch(q);
            return q.group.deepCopy();
        });
        // EvaluationApi.getPriceList(groupId): the teachers who offered to answer.
        backend.route("GET", "xueba/answer/groupId", req -> {
            Question q = ownQuestion(req.requireUser(), req.param("groupId"));
            JsonArray out = new JsonArray();
            for (String teacher : q.bids) {
                JsonObject t = ensureTeacher(teacher);
                JsonObject answerGroup = new JsonObject();
                answerGroup.addProperty("groupId", q.id());
                answerGroup.addProperty("username", teacher);
                answerGroup.addProperty("money", q.group.get("money").getAsInt());
                JsonObject sysUser = new JsonObject();
                sysUser.addProperty("username", teacher);
                sysUser.addProperty("nickname", str(t, "nickname"));
                sysUser.addProperty("avatar", str(t, "avatar"));
                JsonObject content = new JsonObject();
                content.add("aoAnswerGroup", answerGroup);
                content.add("aoGroup", q.group.deepCopy());
                content.add("sysUser", sysUser);
                JsonObject inv = new JsonObject();
                inv.add("content", content);
                out.add(inv);
            }
            return out;
        });
    }

    private JsonElement evaluation(StubBackend.Request req, String key) {
        Question q = ownQuestion(req.requireUser(), req.param("groupId"));
        JsonElement e = q.group.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private static String evaluationText(int star) {
        return star >= 4 ? "好评" : star >= 3 ? "中评" : "差评";
    }

    /** Gives back what the question cost: balance cents or one card use, and the voucher. */
    private void giveBack(Question q, String remark) {
        StubBackend.Account owner = backend.accountById(q.ownerId);
        if (owner == null) return;
        if (q.paidCents > 0) {
            addBalance(owner, q.paidCents);
            ledger(owner, ORDER_REFUND, PAY_BEANS, q.paidCents, remark, "payOrders");
            q.paidCents = 0;
        }
        if (q.cardId != null) {
            JsonObject card = find(list(owner, "learnCards"), "id", q.cardId);
            if (card != null && card.get("type").getAsInt() != 0) {
                card.addProperty("total", Math.max(0, card.get("total").getAsInt() - 1));
            }
            q.cardId = null;
        }
        if (q.voucherId != null) {
            JsonObject v = find(list(owner, "vouchers"), "id", q.voucherId);
            if (v != null) v.addProperty("available", 1);
            q.voucherId = null;
        }
    }

    // endregion

    // region stars

    private void registerStars() {
        // UserChatApi.getStarCard(subject): the star month card (red quota limit/total, blue stars).
        backend.route("GET", "payserver/learncard/getStarCard", req -> {
            StubBackend.Account user = req.requireUser();
            String subject = req.param("subject");
            Question q = subject == null ? null : questions.get(subject);
            JsonObject c = usableLearnCard(user, q == null ? subject : str(q.group, "subjectvalue"), PAY_STAR_CARD);
            if (c == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "暂无星星月卡");
            return c.deepCopy();
        });
        // UserChatApi.thankTeacher(cardId, groupId, teacher, type): a red (24) or blue (25) star
        // from the star month card to the question's teacher.
        backend.route("POST", "payserver/learncard/thankTeacher", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = thankable(user, req.param("groupId"));
            JsonObject card = find(list(user, "learnCards"), "id", req.param("cardId"));
            if (card == null || card.get("type").getAsInt() != PAY_STAR_CARD) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "星星月卡不可用");
            }
            int type = req.intParam("type", PAY_RED_STAR);
            if (type == PAY_RED_STAR) {
                int total = card.get("total").getAsInt();
                if (total >= card.get("limit").getAsInt()) throw new StubBackend.ApiError(StubBackend.FAILURE, "红星已用完");
                card.addProperty("total", total + 1);
            } else if (type == PAY_BLUE_STAR) {
                int star = card.get("star").getAsInt();
                if (star <= 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "蓝星已用完");
                card.addProperty("star", star - 1);
            } else {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "星星类型不正确");
            }
            thanked(q, type);
            ledger(user, ORDER_PAY, type, 0, "感谢老师", "cardUses");
            return true;
        });
        // HelpStudyCardApi.starRequest(groupId, subject, teacher, type, password): buys one star
        // from the balance (red gstar, blue sstar cents) and gives it to the teacher.
        backend.route("POST", "payserver/stupay/starRequest", req -> {
            StubBackend.Account user = req.requireUser();
            Question q = thankable(user, req.param("groupId"));
            int type = req.intParam("type", PAY_RED_STAR);
            if (type != PAY_RED_STAR && type != PAY_BLUE_STAR) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "星星类型不正确");
            }
            if (!starConfig.get("open").getAsBoolean()) throw new StubBackend.ApiError(StubBackend.FAILURE, "星星助学活动已结束");
            int price = starConfig.get(type == PAY_RED_STAR ? "gstar" : "sstar").getAsInt();
            MoneyRoutes.verifyPayPassword(user, req.param("password"));
            if (balance(user) < price) throw new StubBackend.ApiError(StubBackend.FAILURE, "学豆余额不足");
            addBalance(user, -price);
            ledger(user, ORDER_PAY, PAY_BEANS, price, type == PAY_RED_STAR ? "购买红星" : "购买蓝星", "payOrders");
            thanked(q, type);
            return true;
        });
    }

    private Question thankable(StubBackend.Account user, String groupId) {
        Question q = ownQuestion(user, groupId);
        if (str(q.group, "recevier") == null || str(q.group, "recevier").isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "还没有老师解答");
        }
        if (q.group.get("isThanks").getAsBoolean()) throw new StubBackend.ApiError(StubBackend.FAILURE, "已经感谢过老师了");
        return q;
    }

    private void thanked(Question q, int type) {
        q.group.addProperty("isThanks", true);
        q.group.addProperty("starType", type);
        touch(q);
    }

    // endregion

    // region refund

    private void registerRefund() {
        // RefundApi.askRefund(AoStudentAppeal): a refund request for an answered question.
        backend.route("POST", "xueba/appeal/student/refund", req -> {
            StubBackend.Account user = req.requireUser();
            JsonObject p = req.jsonObject();
            Question q = ownQuestion(user, str(p, "groupId"));
            int s = q.status();
            if (!q.paid || s == ST_PUBLISHED || s == ST_CANCELLED || s == ST_REFUND_ASKED || s == ST_REFUNDED
                    || s == ST_REFUND_REFUSED) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "该问题不能申请退款");
            }
            if (nz(str(p, "reason")).trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择退款原因");
            long now = System.currentTimeMillis();
            JsonObject a = p.deepCopy();
            a.remove("databaseId");
            a.addProperty("id", "ap" + (nextId++));
            a.addProperty("serviceno", "S" + now);
            a.addProperty("groupId", q.id());
            a.addProperty("answerId", nz(str(q.group, "answerId")));
            a.addProperty("username", user.username());
            a.addProperty("nickname", nz(str(user.profile, "nickname")));
            a.addProperty("recevier", nz(str(q.group, "recevier")));
            a.addProperty("money", q.group.get("money").getAsInt());
            a.addProperty("payWay", q.group.get("payWay").getAsInt());
            a.addProperty("status", 1);
            a.addProperty("result", "");
            a.addProperty("createTime", now);
            a.addProperty("updateTime", now);
            appeals.add(a);
            setStatus(q, ST_REFUND_ASKED);
            emitGroup(q);
            a.add("aoGroup", q.group.deepCopy());
            return true;
        });
        // RefundApi.getRefundManagerList(page): the user's refund requests, newest first.
        backend.route("GET", "xueba/appeal/student/infos", req -> {
            StubBackend.Account user = req.requireUser();
            List<JsonObject> mine = new ArrayList<>();
            for (int i = appeals.size() - 1; i >= 0; i--) {
                JsonObject a = appeals.get(i);
                if (user.username().equals(str(a, "username"))) {
                    JsonObject c = a.deepCopy();
                    Question q = questions.get(str(a, "groupId"));
                    if (q != null) c.add("aoGroup", q.group.deepCopy());
                    mine.add(c);
                }
            }
            return page(mine, req.intParam("page", 1), PAGE_SIZE);
        });
        // UserChatApi.informService(groupId): reminds the service staff of an open refund.
        backend.route("POST", "xueba/appeal/student/remind", req -> {
            StubBackend.Account user = req.requireUser();
            String groupId = req.required("groupId");
            for (JsonObject a : appeals) {
                if (groupId.equals(str(a, "groupId")) && user.username().equals(str(a, "username"))
                        && a.get("status").getAsInt() == 1) {
                    long now = System.currentTimeMillis();
                    if (a.has("remindTime") && now - a.get("remindTime").getAsLong() < DAY_MS) {
                        throw new StubBackend.ApiError(StubBackend.FAILURE, "今天已经提醒过客服了");
                    }
                    a.addProperty("remindTime", now);
                    return true;
                }
            }
            throw new StubBackend.ApiError(StubBackend.FAILURE, "没有处理中的退款");
        });
    }

    // endregion

    // region video call

    private void registerCall() {
        // UserChatApi.getH264RtcCpuConfig: device -> H.264 support code, as devices reported.
        backend.route("GET", "xueba/webrtc/cpu", req -> cpuTable());
        // UserChatApi.putNoSupportH264Cpu(name, model, code): a device reports its support code.
        backend.route("POST", "xueba/webrtc/collect", req -> {
            String model = req.param("model");
            String name = req.param("name");
            String key = model != null && !model.isEmpty() ? model : name;
            if (key == null || key.isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少参数model");
            h264Cpus.put(key, req.intParam("code", 0));
            return cpuTable();
        });
        // RoomUserNotifier's signals; the room is the question. createRoom opens it for all its
        // members, the caller too, with the call seconds used so far; the rest go to the others.
        backend.socket().on("createRoom", (user, args) -> room(user, args, "createRoom", true));
        backend.socket().on("broadcast", (user, args) -> room(user, args, "broadcast", false));
        backend.socket().on("userJoined", (user, args) -> room(user, args, "userJoined", false));
        backend.socket().on("userLeft", (user, args) -> room(user, args, "userLeft", false));
        // RtcSignalClient.release: a side leaves with the seconds it was connected. Both sides count
        // the same call, so the question's call time grows by the asker's count; the others get
        // "userLeft" with the new total.
        backend.socket().on("leaveRoom", (user, args) -> {
            JsonObject r = firstObject(args);
            Question q = memberQuestion(user, r == null ? null : str(r, "roomId"));
            int used = q.group.get("callDuration").getAsInt();
            if (q.ownerId == user.id && r.has("duration")) used += r.get("duration").getAsInt();
            q.group.addProperty("callDuration", used);
            r.addProperty("duration", used);
            backend.socket().emitToGroup(q.id(), user.id, "userLeft", r);
            return null;
        });
    }

    private Object[] room(StubBackend.Account user, JsonArray args, String event, boolean toCaller) {
        JsonObject r = firstObject(args);
        Question q = memberQuestion(user, r == null ? null : str(r, "roomId"));
        r.addProperty("duration", q.group.get("callDuration").getAsInt());
        backend.socket().joinGroup(q.id(), user.id);
        backend.socket().emitToGroup(q.id(), toCaller ? null : user.id, event, r);
        return null;
    }

    private JsonObject cpuTable() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : h264Cpus.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    // endregion

    // region robot

    private void registerRobot() {
        // RobotChatApi.getMsgInfo(page): the robot chat, newest first.
        backend.route("GET", "xueba/robot/items", req -> {
            StubBackend.Account user = req.requireUser();
            List<JsonObject> newest = new ArrayList<>(robotChat(user));
            java.util.Collections.reverse(newest);
            return page(newest, req.intParam("page", 1), MESSAGE_PAGE_SIZE);
        });
        // RobotChatApi.upChatMsg(question): the robot's answer, computed from the user's state.
        backend.route("POST", "xueba/robot/textchat", req -> {
            StubBackend.Account user = req.requireUser();
            String question = req.required("question");
            List<JsonObject> chat = robotChat(user);
            chat.add(chatRecord(user.username(), ROBOT, question));
            String answer = robotAnswer(user, question);
            chat.add(chatRecord(ROBOT, user.username(), answer));
            return answer;
        });
    }

    private List<JsonObject> robotChat(StubBackend.Account user) {
        return user.state("robotChat", ArrayList::new);
    }

    private static JsonObject chatRecord(String from, String to, String text) {
        JsonObject r = new JsonObject();
        r.addProperty("studyId", "");
        r.addProperty("msgContent", text);
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("fromUser", from);
        r.addProperty("toUser", to);
        return r;
    }

    private String robotAnswer(StubBackend.Account user, String question) {
        String q = question.toLowerCase(Locale.ROOT);
        if (q.contains("余额") || q.contains("学豆")) {
            long b = balance(user);
            return String.format(Locale.ROOT, "你的学豆余额是%d.%02d学豆。", b / 100, b % 100);
        }
        if (q.contains("退款")) {
            int open = 0;
            for (JsonObject a : appeals) {
                if (user.username().equals(str(a, "username")) && a.get("status").getAsInt() == 1) open++;
            }
            return open == 0 ? "在问题聊天页点“申请退款”即可提交，客服会在1个工作日内处理。"
                    : "你有" + open + "个退款申请正在处理，可以在聊天页点“提醒客服”。";
        }
        if (q.contains("问题") || q.contains("提问")) {
            int waiting = 0;
            int answering = 0;
            int solved = 0;
            for (Question item : questions.values()) {
                if (item.ownerId != user.id || !item.paid) continue;
                int s = item.status();
                if (s == ST_PUBLISHED) waiting++;
                else if (s == ST_TEACHER_CHOSEN || s == ST_COMMUNICATING || s == ST_ANSWERED) answering++;
                else if (s == ST_SOLVED) solved++;
            }
            if (waiting + answering + solved == 0) return "你还没有提问过，拍照或输入题目就可以向老师提问。";
            return "你有" + waiting + "个问题等待老师接单，" + answering + "个正在解答，" + solved + "个已解决。";
        }
        if (q.contains("老师")) {
            return "目前有" + teachers.size() + "位老师可以为你解答，首页“推荐老师”里可以关注喜欢的老师。";
        }
        return "我还在学习中，没听懂“" + question.trim() + "”。可以问我：提问、退款、学豆余额、老师。";
    }

    // endregion

    // region helpers

    private Question requireQuestion(String groupId) {
        Question q = groupId == null ? null : questions.get(groupId);
        if (q == null) throw new IllegalArgumentException("no question " + groupId);
        return q;
    }

    /** The user's own question, else a Failure answer. */
    private Question ownQuestion(StubBackend.Account user, String groupId) {
        Question q = groupId == null ? null : questions.get(groupId);
        if (q == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "问题不存在");
        if (q.ownerId != user.id) throw notYours();
        return q;
    }

    /** The asker's question, or one the user (a teacher account) answers. */
    private Question memberQuestion(StubBackend.Account user, String groupId) {
        Question q = groupId == null ? null : questions.get(groupId);
        if (q == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "问题不存在");
        if (q.ownerId != user.id && !user.username().equals(str(q.group, "recevier"))) throw notYours();
        return q;
    }

    private static StubBackend.ApiError notYours() {
        return new StubBackend.ApiError(StubBackend.FAILURE, "无权查看该问题");
    }

    private JsonObject ensureTeacher(String username) {
        JsonObject t = teachers.get(username);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("username", username);
            t.addProperty("nickname", username);
            t.addProperty("avatar", "");
            t.addProperty("subjects", "");
            t.addProperty("labels", "");
            teachers.put(username, t);
        }
        return t;
    }

    private JsonObject findMethod(String id) {
        return id == null ? null : find(methods, "id", id);
    }

    private JsonObject requireMethod(String id) {
        JsonObject m = findMethod(id);
        if (m == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择解答方式");
        return m;
    }

    private void setStatus(Question q, int status) {
        q.group.addProperty("status", status);
        touch(q);
    }

    private static void touch(Question q) {
        long now = System.currentTimeMillis();
        long last = q.group.get("updateTime").getAsLong();
        q.group.addProperty("updateTime", Math.max(now, last + 1));
    }

    private void emitGroup(Question q) {
        backend.socket().emitToUser(q.ownerId, "groupevent", q.group.deepCopy());
    }

    private String ownerName(Question q) {
        StubBackend.Account a = backend.accountById(q.ownerId);
        return a == null ? "" : a.username();
    }

    /** A usable card of the type (not expired, uses left), for the subject when the card has one. */
    private static JsonObject usableLearnCard(StubBackend.Account user, String subject, int type) {
        long now = System.currentTimeMillis();
        for (JsonObject c : list(user, "learnCards")) {
            int t = c.get("type").getAsInt();
            if (type == PAY_QUESTION_CARD ? t == PAY_STAR_CARD : t != type) continue;
            if (c.get("expireTime").getAsLong() < now) continue;
            String cs = str(c, "subject");
            if (subject != null && cs != null && !cs.isEmpty() && !subject.endsWith(cs) && !cs.equals(subject)) continue;
            int left = c.get("limit").getAsInt() - c.get("total").getAsInt()
                    + (c.has("present") ? c.get("present").getAsInt() : 0);
            if (t == 0 || t == PAY_STAR_CARD || left > 0) return c;
        }
        return null;
    }

    private static long balance(StubBackend.Account a) {
        Object b = a.data.get("balance");
        return b instanceof Number ? ((Number) b).longValue() : 0L;
    }

    private static void addBalance(StubBackend.Account a, long cents) {
        a.data.put("balance", balance(a) + cents);
    }

    /** A PayOrder in MoneyRoutes' shape, appended to the account's list key. */
    private void ledger(StubBackend.Account a, int type, int way, int amount, String remark, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "po-q" + (nextId++));
        o.addProperty("orderId", "Q" + System.currentTimeMillis() + nextId);
        o.addProperty("userId", (int) a.id);
        o.addProperty("amount", amount);
        o.addProperty("type", type);
        o.addProperty("status", 1);
        o.addProperty("givenAmount", 0);
        o.addProperty("way", way);
        o.addProperty("remark", remark);
        o.addProperty("remarks", "");
        o.addProperty("payer", a.username());
        o.addProperty("balance", balance(a));
        o.addProperty("createTime", System.currentTimeMillis());
        list(a, key).add(o);
    }

    private static List<JsonObject> list(StubBackend.Account a, String key) {
        return a.state(key, ArrayList::new);
    }

    private static JsonObject find(Collection<JsonObject> items, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : items) {
            if (value.equals(str(o, field))) return o;
        }
        return null;
    }

    private static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) out.add(items.get(i).deepCopy());
        return out;
    }

    private StubBackend.Account account(String phone) {
        StubBackend.Account a = backend.accountByPhone(phone);
        if (a == null) throw new IllegalArgumentException("no account for " + phone);
        return a;
    }

    /** Subject name of a subject code ("002") or grade-subject code ("212002"), or null. */
    static String subjectName(String code) {
        if (code == null || code.length() < 3) return null;
        String tail = code.substring(code.length() - 3);
        if (code.length() != 3 && code.length() != 6) return null;
        for (String[] s : SUBJECTS) {
            if (s[0].equals(tail)) return s[1];
        }
        return null;
    }

    private static String stageOf(String education) {
        if (education == null || education.length() < 3) return null;
        String stage = education.substring(0, 3);
        for (String[] s : STAGES) {
            if (s[0].equals(stage)) return stage;
        }
        return null;
    }

    private static JsonObject firstObject(JsonArray args) {
        if (args == null || args.size() == 0) return null;
        JsonElement e = args.get(0);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e.isJsonObject() ? e.getAsJsonObject().deepCopy() : null;
    }

    private static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String maskName(String name) {
        if (name.isEmpty()) return "同学";
        return name.substring(0, 1) + "**";
    }

    private static String host(StubBackend.Request req) {
        String h = req.header("Host");
        return "http://" + (h == null || h.isEmpty() ? "127.0.0.1" : h);
    }

    // endregion
}
