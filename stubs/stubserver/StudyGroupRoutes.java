/*
 * Backend stand-in routes for study groups. Discovering and joining groups, the group chat,
 * group topics with posts, comments and likes, timed study rooms, clock-in tasks (打卡, also the
 * overtake plan), homework check-in (作业清零), homework correction (作业助批) and the welcome
 * challenge (学霸养成计划). Every answer is computed from the state kept here, which the app's
 * requests change and which tests fill through the public methods (of(backend) finds this
 * instance) for what only the teacher app or the operators do (creating groups and tasks,
 * correcting homework). StubBackend registers these in its constructor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State (all in this object): groups by studyId (a group's "members" holds user ids in join
 * order; the official group of a stage is AccountRoutes' "officialGroup:&lt;stage&gt;" and is
 * used through the same accessors), the chat log per group, topics and their posts and comments,
 * likes per (type, record), comments on check-ins, timing rooms, clock tasks and their records,
 * homework check-in tasks and uploads, correction tasks, requests and their messages; per account
 * "challenge" (the welcome challenge) and "shared" (campaign share done); globals "groupReports"
 * (reports about groups and posts) and "studyGroup:bgs" / "studyGroup:shares" (timed-study
 * backgrounds and share posters).
 * Group types: 0 official/萌新, 100 self-discipline (自律), 200 homework (作业), 300 overtake plan.
 */
public final class StudyGroupRoutes {

    private static final int PAGE_SIZE = 10;
    private static final int CHAT_PAGE_SIZE = 20;

    /** ImContentType codes of the chat messages and likes used here. */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_TALK = 200;
    private static final int TYPE_SIGN_IN = 300;
    private static final int TYPE_TIME_STUDY = 301;
    private static final int TYPE_TASK_SIGN = 302;
    private static final int TYPE_TASK_QUERY = 303;
    private static final int TYPE_TIME_INVITE = 401;

    /** Timing room status: 1 running, 2 completed, 3 ended early. */
    private static final int ROOM_RUNNING = 1;
    private static final int ROOM_DONE = 2;
    private static final int ROOM_ENDED = 3;

    /** RemarksGroup.status, the app's RemarksStatus codes: 0 unpaid, 1 waiting, 4 refund requested,
     *  6 in doubt, 8 corrected, 9 accepted, -1 withdrawn (invalid). */
    private static final int REMARKS_UNPAID = 0;
    private static final int REMARKS_WAITING = 1;
    private static final int REMARKS_CORRECTED = 8;
    private static final int REMARKS_DOUBT = 6;
    private static final int REMARKS_ACCEPTED = 9;
    private static final int REMARKS_REFUND = 4;
    private static final int REMARKS_WITHDRAWN = -1;

    /** Welcome challenge: ChallengeUser.status 0 failed (may restart), 1 running, 2 finished. */
    private static final int CHALLENGE_FAILED = 0;
    private static final int CHALLENGE_RUNNING = 1;
    private static final int CHALLENGE_FINISHED = 2;

    private final StubBackend backend;

    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
    private final Map<String, Integer> chatSeq = new LinkedHashMap<>();
    private final Map<String, JsonObject> topics = new LinkedHashMap<>();
    private final Map<String, JsonObject> topicRecords = new LinkedHashMap<>();
    private final Map<String, JsonObject> topicComments = new LinkedHashMap<>();
    /** "type:recordId" to the user ids that liked it. */
    private final Map<String, Set<Long>> likes = new LinkedHashMap<>();
    /** recordId of a check-in / upload / correction to its GroupComments. */
    private final Map<String, List<JsonObject>> recordComments = new LinkedHashMap<>();
    private final Map<String, JsonObject> timingRooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> clockTasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> clockRecords = new LinkedHashMap<>();
    private final Map<String, JsonObject> signTasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> signJobs = new LinkedHashMap<>();
    private final Map<String, JsonObject> remarksTasks = new LinkedHashMap<>();
    private final Map<String, JsonObject> remarksGroups = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> remarksMessages = new LinkedHashMap<>();

    /** TimingConfig: the lengths (seconds) and targets offered when a room is created. */
    private final JsonObject timingConfig = new JsonObject();
    /** AwardProperties of the welcome challenge. */
    private final JsonObject challengeConfig = new JsonObject();
    /** CustomerServiceConfig of the overtake plan's coach; null until an operator sets one. */
    private JsonObject customerService;

    StudyGroupRoutes(StubBackend backend) {
        this.backend = backend;
        backend.globals.put(StudyGroupRoutes.class.getName(), this);
        JsonArray durations = new JsonArray();
        for (int minutes : new int[]{15, 25, 45, 60, 90}) durations.add(minutes * 60);
        timingConfig.add("durations", durations);
        JsonArray labels = new JsonArray();
        for (String l : new String[]{"写作业", "背单词", "阅读", "预习", "复习", "刷题"}) labels.add(l);
        timingConfig.add("labels", labels);
        setChallenge(28, new int[][]{{1, 1}, {7, 2}, {28, 5}});
    }

    /** This part's routes of the backend, for tests. */
    public static StudyGroupRoutes of(StubBackend backend) {
        return (StudyGroupRoutes) backend.globals.get(StudyGroupRoutes.class.getName());
    }

    void register() {
        // Discover and join.
        backend.route("GET", "xueba/studyGroup/recommend", req -> recommendGroups(req, req.user()));
        backend.route("GET", "xueba/studyGroup/anonymous/recommend", req -> recommendGroups(req, null));
        backend.route("GET", "xueba/studyGroup/totalRecommend", req -> liveTasks(null, req.param("education")));
        backend.route("GET", "xueba/studyGroup/anonymous/totalRecommend", req -> liveTasks(null, req.param("education")));
        backend.route("GET", "xueba/studyGroup/studentGroups", this::myGroups);
        backend.route("GET", "xueba/studyGroup/findMoreById", this::groupMore);
        backend.route("GET", "xueba/studyGroup/findById", req -> groupView(requireGroup(req.param("studyId")), req.user()));
        backend.route("GET", "xueba/studyGroup/existById", req -> group(req.param("studyId")) != null);
        backend.route("POST", "xueba/studyGroup/joinById", this::join);
        backend.route("DELETE", "xueba/studyGroup/quit", this::quit);
        backend.route("GET", "xueba/studyGroup/search", this::search);
        backend.route("GET", "xueba/studyGroup/findByCode", this::findByCode);
        backend.route("GET", "xueba/studyGroup/hotSearchLabel", req -> hotSearch());
        backend.route("GET", "xueba/studyGroup/existTodoCount", req -> liveTasks(requireGroupId(req), null).size() > 0);
        backend.route("GET", "xueba/studyGroup/groupRecommend", req -> liveTasks(requireGroupId(req), null));
        backend.route("GET", "xueba/studyGroup/selfRank", this::selfRank);
        backend.route("GET", "xueba/studyGroup/members", this::memberList);
        backend.route("POST", "feedback/inform", this::report);
        // Invite friends.
        backend.route("GET", "xueba/studyGroup/code", this::inviteCode);
        backend.route("POST", "xueba/activeUser/share", req -> {
            req.requireUser().state("groupShares", () -> new ArrayList<Long>()).add(System.currentTimeMillis());
            return true;
        });
        // Group chat and message list.
        backend.route("GET", "xueba/studyChat/items", this::chatPage);
        backend.route("GET", "xueba/studyChat/pageBySeqId", this::chatBefore);
        backend.route("GET", "xueba/activity/config", req -> customerService);
        backend.route("GET", "xueba/activity/userinfo", this::shareState);
        backend.route("POST", "xueba/activity/share", req -> {
            req.requireUser().data.put("shared", Boolean.TRUE);
            return true;
        });
        backend.route("GET", "xueba/config/timing", req -> backgrounds());
        backend.socket().on("groupchatevent", this::chatFromSocket);
        backend.socket().on("groupmessageevent", this::chatFromSocket);
        // Topics.
        backend.route("GET", "xueba/topic/list", req -> page(topicsOf(requireGroupId(req)), req));
        backend.route("GET", "xueba/topic/latestTask", req -> {
            List<JsonObject> list = topicsOf(requireGroupId(req));
            return list.isEmpty() ? null : list.get(0);
        });
        backend.route("GET", "xueba/topic/recommend", req -> recommendTopics(req, req.param("education")));
        backend.route("GET", "xueba/topic/anonymous/recommend", req -> recommendTopics(req, null));
        backend.route("GET", "xueba/topic/findMoreById", this::topicDetail);
        backend.route("GET", "xueba/topic/hot", req -> topicPosts(req, true));
        backend.route("GET", "xueba/topic/new", req -> topicPosts(req, false));
        backend.route("GET", "xueba/topic/recordById", req -> postView(requireRecord(req.param("recordId")), req.user()));
        backend.route("POST", "xueba/topic/record", this::publishPost);
        backend.route("POST", "socket/task/topicPub2", this::publishTopic);
        backend.route("GET", "xueba/topic/recordComment/infos", this::postComments);
        backend.route("GET", "xueba/topic/recordComment/replies", this::commentReplies);
        backend.route("POST", "socket/interact/topic/comment", req -> topicComment(req, false));
        backend.route("POST", "socket/interact/topic/reply", req -> topicComment(req, true));
        backend.route("POST", "socket/interact/thumbsUp", req -> like(req, true));
        backend.route("POST", "socket/interact/cancelThumbsUp", req -> like(req, false));
        backend.route("POST", "socket/interact/comment", this::recordComment);
        backend.route("GET", "xueba/interact/comments", req -> comments(req.required("groupId")));
        // Timed study.
        backend.route("GET", "xueba/timingRoom/config", req -> timingConfig);
        backend.route("POST", "socket/timingRoom/create", this::createRoom);
        backend.route("GET", "xueba/timingRoom/findById", req -> roomView(requireRoom(req.param("roomId")), req.user()));
        backend.route("GET", "xueba/timingRoom/roomInfos", this::runningRooms);
        backend.route("GET", "xueba/timingRoom/doing", this::myRunningRoom);
        backend.route("GET", "xueba/timingRoom/record", this::myRooms);
        backend.route("POST", "socket/timingRoom/like", this::likeRoom);
        backend.route("POST", "xueba/timingRoom/end", this::endRoom);
        backend.route("POST", "socket/timingRoom/invite", this::inviteToRoom);
        backend.route("GET", "socket/timingRoom/invitelist", this::inviteList);
        backend.route("POST", "socket/clock/share", req -> {
            JsonObject record = clockRecords.get(req.required("recordId"));
            if (record == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "打卡记录不存在");
            record.addProperty("shared", true);
            return true;
        });
        // Clock-in tasks and the overtake plan.
        backend.route("GET", "xueba/clock/latestTask", req -> latest(clockTasksOf(requireGroupId(req)), req.user()));
        backend.route("GET", "xueba/clock/achievement", req -> pageOf(clockTasksOf(requireGroupId(req)), req,
                t -> clockTaskView(t, req.user())));
        backend.route("GET", "xueba/clock/tasks4stu", req -> pageOf(clockTasksOf(requireGroupId(req)), req,
                t -> clockTaskView(t, req.user())));
        backend.route("GET", "xueba/clock/result", this::clockResult);
        backend.route("GET", "xueba/clock/record", req -> myClockResult(req.requireUser(), requireClockTask(req.param("taskId"))));
        backend.route("POST", "xueba/clock/checkIn", this::checkIn);
        backend.route("GET", "xueba/clock/myResult", req -> clockTaskView(requireClockTask(req.param("taskId")), req.requireUser()));
        backend.route("POST", "xueba/clock/clockIn", this::clockIn);
        backend.route("POST", "socket/clock/clockIn", this::clockIn);
        backend.route("GET", "xueba/clock/commentsById", req -> withComments(jobView(requireClockRecord(req.param("recordId")), req.user())));
        backend.route("POST", "socket/task/clockTask/close", this::closeClockTask);
        // Homework check-in.
        backend.route("GET", "xueba/signGroup/latestTask", req -> latest(signTasksOf(requireGroupId(req)), null));
        backend.route("GET", "xueba/signGroup/achievement", this::mySignUploads);
        backend.route("GET", "xueba/signGroup/byTaskId", req -> pageOf(jobsOfTask(req.required("taskId")), req,
                j -> jobView(j, req.user())));
        backend.route("GET", "xueba/signGroup/taskInfo", this::signTaskInfo);
        backend.route("POST", "xueba/signGroup/signRequest", this::uploadWork);
        backend.route("GET", "xueba/signGroup/sign", this::signMonth);
        backend.route("GET", "xueba/signGroup/record", this::signDay);
        backend.route("GET", "xueba/signGroup/getById", req -> withComments(jobView(requireJob(req.param("groupId")), req.user())));
        backend.route("POST", "socket/task/signPub/notify", this::publishSignTask);
        // Homework correction and my correction records.
        backend.route("GET", "xueba/remarksGroup/latestTask", req -> latest(remarksTasksOf(requireGroupId(req)), null));
        backend.route("GET", "xueba/remarksGroup/taskInfo", req -> markingView(requireRemarksTask(req.param("taskId"))));
        backend.route("GET", "xueba/remarksGroup/result", req -> pageOf(remarksOfTask(req.required("taskId")), req,
                g -> remarksView(g, req.user())));
        backend.route("GET", "xueba/remarksGroup/myToRemarks", req -> myRemarks(req, false));
        backend.route("GET", "xueba/remarksGroup/achievement", req -> myRemarks(req, true));
        backend.route("POST", "xueba/remarksGroup/remarksRequest", this::requestRemarks);
        backend.route("POST", "payserver/studyGroup/balanceRequest", this::payRemarks);
        backend.route("GET", "xueba/remarksGroup/getById", this::remarksDetail);
        backend.route("POST", "xueba/remarksGroup/replyRemarks", this::replyRemarks);
        backend.route("POST", "socket/remarksGroup/doubt", this::doubt);
        backend.route("POST", "xueba/remarksGroup/resolved", req -> setRemarksStatus(req, REMARKS_ACCEPTED));
        backend.route("POST", "socket/remarksGroup/apply", this::applyRefund);
        backend.route("POST", "xueba/remarksGroup/rescind", this::rescind);
        backend.route("GET", "xueba/remarksGroup/homeRemarks", this::homeRemarks);
        // Welcome challenge.
        backend.route("GET", "xueba/challenge/info", this::challengeInfo);
        backend.route("POST", "xueba/challenge/start", req -> startChallenge(req, false));
        backend.route("POST", "xueba/challenge/restart", req -> startChallenge(req, true));
        backend.route("POST", "xueba/challenge/award", this::receiveAward);
        backend.route("GET", "xueba/challenge/finishedUser", this::finishedUsers);
        backend.route("GET", "xueba/challenge/unfinishedUser", req -> challengers(CHALLENGE_RUNNING, 1, Integer.MAX_VALUE));
    }

    // region test and operator access

    /**
     * Adds a study group (what the teacher app or an operator creates). stage is a school stage
     * code ("211" primary, "212" junior, "213" senior) or null for every stage. Returns the
     * studyId.
     */
    public String addGroup(String ownerUsername, String name, int type, String stage, String description) {
        synchronized (backend.stateLock()) {
            JsonObject g = new JsonObject();
            String studyId = newId();
            g.addProperty("id", newId());
            g.addProperty("studyId", studyId);
            g.addProperty("username", ownerUsername);
            g.addProperty("teacher", ownerUsername);
            g.addProperty("groupName", name);
            g.addProperty("description", description);
            g.addProperty("type", type);
            g.addProperty("serviceGrade", stage);
            // The subjects it serves (the teacher picks them from the stage's): all of the stage's.
            g.add("serviceSubjects", HomeChatRoutes.subjectValues(stage));
            // invite codes are 8 digits: the app sends 8 or more digits to findByCode, others to search
            g.addProperty("code", String.valueOf(10000000 + groups.size() * 7919 % 90000000));
            g.addProperty("isPublic", true);
            g.addProperty("isLock", false);
            g.addProperty("limit", 500);
            long now = System.currentTimeMillis();
            g.addProperty("createTime", now);
            g.addProperty("updateTime", now);
            g.add("members", new JsonArray());
            groups.put(studyId, g);
            StubBackend.Account owner = accountByUsername(ownerUsername);
            if (owner != null) addMember(g, owner);
            return studyId;
        }
    }

    /** The teacher's daily topic of a group (话题); returns its id. */
    public String addTopic(String studyId, String content, String description) {
        synchronized (backend.stateLock()) {
            JsonObject g = requireGroup(studyId);
            JsonObject t = newTopic(g, null, content, description);
            post(studyId, null, TYPE_TALK, content, str(t, "id"));
            return str(t, "id");
        }
    }

    /** A clock-in task (打卡) of targetDays days starting today; returns its id. */
    public String addClockTask(String studyId, String theme, int targetDays) {
        synchronized (backend.stateLock()) {
            JsonObject g = requireGroup(studyId);
            JsonObject t = new JsonObject();
            String id = newId();
            long now = System.currentTimeMillis();
            t.addProperty("id", id);
            t.addProperty("taskId", id);
            t.addProperty("studyId", studyId);
            t.addProperty("theme", theme);
            t.addProperty("content", theme);
            t.addProperty("target", Math.max(1, targetDays));
            t.addProperty("createTime", now);
            t.addProperty("expireTime", startOfDay(now) + Math.max(1, targetDays) * DAY_MS - 1);
            t.addProperty("day", day(now));
            t.addProperty("nickname", str(g, "groupName"));
            t.addProperty("closed", false);
            clockTasks.put(id, t);
            post(studyId, null, TYPE_SIGN_IN, theme, id);
            return id;
        }
    }

    /** A correction task (作业助批) with limit places at price (in 学豆 cents, 0 free) each. */
    public String addRemarksTask(String studyId, int limit, int price) {
        synchronized (backend.stateLock()) {
            requireGroup(studyId);
            JsonObject t = new JsonObject();
            String id = newId();
            long now = System.currentTimeMillis();
            t.addProperty("id", id);
            t.addProperty("studyId", studyId);
            t.addProperty("day", day(now));
            t.addProperty("createTime", now);
            t.addProperty("limit", limit);
            t.addProperty("price", price);
            t.addProperty("closed", false);
            remarksTasks.put(id, t);
            post(studyId, null, TYPE_TASK_QUERY, "今日作业助批开始啦", id);
            return id;
        }
    }

    /** Today's homework check-in task (作业清零) the teacher app publishes; returns its id. */
    public String addSignTask(String studyId, String content) {
        synchronized (backend.stateLock()) {
            requireGroup(studyId);
            JsonObject t = new JsonObject();
            long now = System.currentTimeMillis();
            // Keyed as the group chat names the day's task: studyId_yyyyMMdd.
            String id = studyId + "_" + day(now);
            t.addProperty("id", id);
            t.addProperty("studyId", studyId);
            t.addProperty("day", day(now));
            t.addProperty("createTime", now);
            t.addProperty("content", content);
            signTasks.put(id, t);
            post(studyId, null, TYPE_TASK_SIGN, content, id);
            return id;
        }
    }

    /** The account joins the group, as the app's join does. */
    public void addMember(String studyId, String phone) {
        synchronized (backend.stateLock()) {
            JsonObject g = requireGroup(studyId);
            if (!isMember(g, backend.accountByPhone(phone))) addMember(g, backend.accountByPhone(phone));
        }
    }

    /** The account starts a timed study in the group, as the app creates it; returns the room id. */
    public String startTiming(String phone, String studyId, String content, int minutes) {
        JsonObject body = new JsonObject();
        body.addProperty("studyId", studyId);
        body.addProperty("content", content);
        body.addProperty("duration", minutes * 60);
        body.addProperty("shareToGroup", false);
        okhttp3.Headers headers = okhttp3.Headers.of("Authorization", "bearer " + backend.issueToken(phone));
        StubBackend.Request req = new StubBackend.Request(backend, "POST", "socket/timingRoom/create",
                headers, Collections.emptyMap(), Collections.emptyMap(), new byte[0], body);
        synchronized (backend.stateLock()) {
            return str((JsonObject) createRoom(req), "id");
        }
    }

    /** A member's correction request under a task, as the app hands it in; returns its id. */
    public String submitRemarks(String taskId, String phone, String description, String subjectvalue, String imageUrl) {
        JsonObject body = new JsonObject();
        body.addProperty("taskId", taskId);
        body.addProperty("description", description);
        body.addProperty("subjectvalue", subjectvalue);
        JsonArray images = new JsonArray();
        images.add(imageUrl);
        body.add("imageUrls", images);
        okhttp3.Headers headers = okhttp3.Headers.of("Authorization", "bearer " + backend.issueToken(phone));
        StubBackend.Request req = new StubBackend.Request(backend, "POST", "xueba/remarksGroup/remarksRequest",
                headers, Collections.emptyMap(), Collections.emptyMap(), new byte[0], body);
        synchronized (backend.stateLock()) {
            return str((JsonObject) requestRemarks(req), "id");
        }
    }

    /** The teacher's correction of a request: a message (with images) that closes the wait. */
    public JsonObject correct(String remarksGroupId, String teacherName, String message, List<String> imageUrls) {
        synchronized (backend.stateLock()) {
            JsonObject g = remarksGroups.get(remarksGroupId);
            if (g == null) throw new IllegalArgumentException("no correction request " + remarksGroupId);
            JsonObject m = remarksMessage(g, null, teacherName, null, message, imageUrls, false);
            g.addProperty("status", REMARKS_CORRECTED);
            g.addProperty("recevier", teacherName);
            g.addProperty("updateTime", System.currentTimeMillis());
            notifyRemarks(g);
            return m.deepCopy();
        }
    }

    /** The teacher answers the requester's doubt: the request counts as corrected again. */
    public void answerDoubt(String remarksGroupId, String reply) {
        synchronized (backend.stateLock()) {
            JsonObject g = remarksGroups.get(remarksGroupId);
            if (g == null || integer(g, "status") != REMARKS_DOUBT) {
                throw new IllegalArgumentException("no doubted correction request " + remarksGroupId);
            }
            for (JsonObject m : remarksMessages.getOrDefault(remarksGroupId, Collections.emptyList())) {
                if (str(m, "reason") != null && str(m, "doubtReply") == null) m.addProperty("doubtReply", reply);
            }
            g.addProperty("status", REMARKS_CORRECTED);
            g.addProperty("updateTime", System.currentTimeMillis());
            notifyRemarks(g);
        }
    }

    /** Marks one daily task of the welcome challenge done today for the account (type 1 or 2). */
    public void completeChallengeTask(StubBackend.Account account, int type) {
        synchronized (backend.stateLock()) {
            JsonObject user = challengeState(account);
            if (user == null || integer(user, "status") != CHALLENGE_RUNNING) return;
            String today = day(System.currentTimeMillis());
            JsonObject done = user.getAsJsonObject("doneToday");
            if (!today.equals(str(user, "doneDay"))) {
                done = new JsonObject();
                user.add("doneToday", done);
                user.addProperty("doneDay", today);
            }
            done.addProperty(String.valueOf(type), true);
            if (done.size() >= challengeTasks().size() && !today.equals(str(user, "lastTaskDay"))) {
                user.addProperty("doneDays", integer(user, "doneDays") + 1);
                user.addProperty("lastTaskDay", today);
            }
        }
    }

    /**
     * The account joined the welcome challenge daysAgo days ago and did all tasks on its first
     * doneDays days, having taken the awards reached (awardsTaken) or none.
     */
    public void joinChallenge(StubBackend.Account account, int daysAgo, int doneDays, boolean awardsTaken) {
        synchronized (backend.stateLock()) {
            long created = System.currentTimeMillis() - daysAgo * DAY_MS;
            JsonObject user = new JsonObject();
            user.addProperty("id", newId());
            user.addProperty("username", account.username());
            user.addProperty("nickname", nickname(account));
            user.addProperty("avatar", avatar(account));
            user.addProperty("createTime", created);
            user.addProperty("status", CHALLENGE_RUNNING);
            user.addProperty("doneDays", doneDays);
            user.addProperty("awardTopDay", awardsTaken ? doneDays : 0);
            if (doneDays > 0) user.addProperty("lastTaskDay", day(created + (doneDays - 1) * DAY_MS));
            account.data.put("challenge", user);
        }
    }

    /** The welcome challenge's length and its phase awards ({day, cards} pairs). */
    public void setChallenge(int finishDays, int[][] phases) {
        JsonArray awards = new JsonArray();
        int total = 0;
        for (int[] p : phases) {
            JsonObject a = new JsonObject();
            a.addProperty("day", p[0]);
            a.addProperty("count", p[1]);
            awards.add(a);
            total += p[1];
        }
        challengeConfig.add("phaseAwards", awards);
        challengeConfig.addProperty("finish", finishDays);
        challengeConfig.addProperty("totalAward", total);
        JsonArray tasks = new JsonArray();
        tasks.add(dailyTask(1, "拍口算题提问", "拍一道口算题向老师提问"));
        tasks.add(dailyTask(2, "做一次作业辅导", "找老师辅导一次作业"));
        challengeConfig.add("tasks", tasks);
    }

    /** The overtake plan's coach contact (CustomerServiceConfig); null hides it. */
    public void setCustomerService(JsonObject config) {
        customerService = config == null ? null : config.deepCopy();
    }

    /** Background pictures of timed study ("bgs") and share posters ("shares"), as URLs. */
    public void setBackgrounds(List<String> bgs, List<String> shares) {
        backend.globals.put("studyGroup:bgs", new ArrayList<>(bgs));
        backend.globals.put("studyGroup:shares", new ArrayList<>(shares));
    }

    /** The chat log of a group, oldest first. */
    public List<JsonObject> chatLog(String studyId) {
        synchronized (backend.stateLock()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : chats.getOrDefault(studyId, Collections.emptyList())) out.add(m.deepCopy());
            return out;
        }
    }

    /** A group's invite code (邀请码), as its members share it. */
    public String inviteCodeOf(String studyId) {
        synchronized (backend.stateLock()) {
            return str(requireGroup(studyId), "code");
        }
    }

    // endregion

    // region groups

    /** A group by studyId: one added here or the official group of a stage. */
    JsonObject group(String studyId) {
        if (studyId == null) return null;
        JsonObject g = groups.get(studyId);
        if (g != null) return g;
        // the app sends a group's "id" under the studyId parameter for join, quit and todo checks
        for (JsonObject o : groups.values()) if (studyId.equals(str(o, "id"))) return o;
        for (Map.Entry<String, Object> e : backend.globals.entrySet()) {
            if (e.getKey().startsWith("officialGroup:") && e.getValue() instanceof JsonObject) {
                JsonObject o = (JsonObject) e.getValue();
                if (studyId.equals(str(o, "studyId"))) return o;
            }
        }
        return null;
    }

    private List<JsonObject> allGroups() {
        List<JsonObject> all = new ArrayList<>(groups.values());
        for (Map.Entry<String, Object> e : backend.globals.entrySet()) {
            if (e.getKey().startsWith("officialGroup:") && e.getValue() instanceof JsonObject) {
                all.add((JsonObject) e.getValue());
            }
        }
        return all;
    }

    private JsonObject requireGroup(String studyId) {
        JsonObject g = group(studyId);
        if (g == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "小组不存在或已解散");
        return g;
    }

    private String requireGroupId(StubBackend.Request req) {
        return str(requireGroup(req.required("studyId")), "studyId");
    }

    private static JsonArray members(JsonObject g) {
        JsonArray m = g.getAsJsonArray("members");
        if (m == null) {
            m = new JsonArray();
            g.add("members", m);
        }
        return m;
    }

    private static boolean isMember(JsonObject g, StubBackend.Account a) {
        if (a == null) return false;
        for (JsonElement e : members(g)) if (e.getAsLong() == a.id) return true;
        return false;
    }

    private void addMember(JsonObject g, StubBackend.Account a) {
        if (!isMember(g, a)) {
            members(g).add(a.id);
            a.state("groupJoinTimes", () -> new LinkedHashMap<String, Long>())
                    .put(str(g, "studyId"), System.currentTimeMillis());
        }
        backend.socket().joinGroup(str(g, "studyId"), a.id);
    }

    private void removeMember(JsonObject g, StubBackend.Account a) {
        JsonArray m = members(g);
        for (int i = m.size() - 1; i >= 0; i--) {
            if (m.get(i).getAsLong() == a.id) m.remove(i);
        }
        backend.socket().leaveGroup(str(g, "studyId"), a.id);
    }

    private List<StubBackend.Account> memberAccounts(JsonObject g) {
        List<StubBackend.Account> out = new ArrayList<>();
        for (JsonElement e : members(g)) {
            StubBackend.Account a = backend.accountById(e.getAsLong());
            if (a != null) out.add(a);
        }
        return out;
    }

    /** A group as the app reads it (StudyGroup): member count, the caller's membership, counts of
     *  open tasks and the last chat message. */
    private JsonObject groupView(JsonObject g, StubBackend.Account user) {
        JsonObject v = g.deepCopy();
        v.remove("members");
        String studyId = str(g, "studyId");
        v.addProperty("total", members(g).size());
        v.addProperty("isJoin", isMember(g, user));
        v.addProperty("topicCount", topicsOf(studyId).size());
        v.addProperty("signTaskCount", signTasksOf(studyId).size());
        v.addProperty("markingCount", remarksTasksOf(studyId).size());
        int timing = 0;
        for (JsonObject r : timingRooms.values()) {
            if (studyId.equals(str(r, "studyId")) && refreshRoom(r) == ROOM_RUNNING) timing++;
        }
        v.addProperty("timingCount", timing);
        v.addProperty("todoCount", liveTasks(studyId, null).size());
        List<JsonObject> log = chats.get(studyId);
        if (log != null && !log.isEmpty()) {
            JsonObject last = log.get(log.size() - 1);
            v.add("lastChatMessage", last.deepCopy());
            v.addProperty("lastMessage", str(last, "message"));
            v.addProperty("updateTime", lng(last, "createTime"));
        }
        if (!v.has("teacher") && v.has("username")) v.add("teacher", v.get("username"));
        return v;
    }

    private static boolean forStage(JsonObject g, String education) {
        String stage = AccountRoutes.stageOf(education);
        String grade = str(g, "serviceGrade");
        return stage == null || grade == null || grade.isEmpty() || grade.equals(stage);
    }

    private Object recommendGroups(StubBackend.Request req, StubBackend.Account user) {
        String education = req.param("education");
        if (education == null && user != null) education = str(user.profile, "education");
        int type = req.intParam("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : allGroups()) {
            if (!bool(g, "isPublic", true) || !forStage(g, education)) continue;
            if (type != 0 && integer(g, "type") != type) continue;
            list.add(g);
        }
        // Groups the user has not joined first, then the fuller ones.
        list.sort(Comparator.<JsonObject>comparingInt(g -> isMember(g, user) ? 1 : 0)
                .thenComparing(Comparator.<JsonObject>comparingInt(g -> members(g).size()).reversed()));
        return pageOf(list, req, g -> groupView(g, user));
    }

    private Object myGroups(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : allGroups()) if (isMember(g, user)) mine.add(groupView(g, user));
        mine.sort(Comparator.<JsonObject>comparingLong(v -> lng(v, "updateTime")).reversed());
        return page(mine, req);
    }

    private Object groupMore(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        JsonObject g = requireGroup(req.required("studyId"));
        JsonObject more = new JsonObject();
        more.addProperty("isJoin", isMember(g, user));
        more.add("studyGroup", groupView(g, user));
        JsonObject master = new JsonObject();
        StubBackend.Account owner = accountByUsername(str(g, "username"));
        master.addProperty("nickname", owner == null ? str(g, "groupName") : nickname(owner));
        master.addProperty("avatar", owner == null ? str(g, "avatar") : avatar(owner));
        master.addProperty("answer", 0);
        more.add("masterInfo", master);
        return more;
    }

    private Object join(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireGroup(req.required("studyId"));
        if (bool(g, "isLock", false) && !isMember(g, user)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "该小组已锁定，暂不能加入");
        }
        if (!isMember(g, user)) {
            if (members(g).size() >= integer(g, "limit", Integer.MAX_VALUE)) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "小组人数已满");
            }
            addMember(g, user);
            post(str(g, "studyId"), user, 103, "大家好，我是" + nickname(user), null);
        }
        return groupView(g, user);
    }

    private Object quit(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireGroup(req.required("studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "你不在该小组中");
        removeMember(g, user);
        return groupView(g, user);
    }

    private Object search(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        String content = req.param("content", "").trim();
        String education = req.param("education");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : allGroups()) {
            if (!bool(g, "isPublic", true) || !forStage(g, education)) continue;
            if (content.isEmpty() || contains(str(g, "groupName"), content)
                    || contains(str(g, "description"), content) || content.equals(str(g, "code"))) {
                found.add(g);
            }
        }
        return pageOf(found, req, g -> groupView(g, user));
    }

    private Object findByCode(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        String code = req.required("code");
        JsonObject g = null;
        for (JsonObject o : allGroups()) {
            if (code.equals(str(o, "code")) || code.equals(str(o, "studyId"))) g = o;
        }
        if (g == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "未找到该小组，请检查小组号");
        JsonObject bean = new JsonObject();
        bean.addProperty("isJoin", isMember(g, user));
        bean.add("studyGroup", groupView(g, user));
        JsonArray avatars = new JsonArray();
        JsonArray users = new JsonArray();
        for (StubBackend.Account a : memberAccounts(g)) {
            if (avatar(a) != null && avatars.size() < 5) avatars.add(avatar(a));
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(a.id));
            u.addProperty("groupId", str(g, "studyId"));
            u.addProperty("nickname", nickname(a));
            u.addProperty("avatar", avatar(a));
            u.addProperty("isMaster", a.username() != null && a.username().equals(str(g, "username")));
            users.add(u);
        }
        bean.add("avatars", avatars);
        bean.add("studyGroupUsers", users);
        return bean;
    }

    /** The names of the fullest public groups, the top three marked hot. */
    private Object hotSearch() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : allGroups()) if (bool(g, "isPublic", true)) list.add(g);
        list.sort(Comparator.<JsonObject>comparingInt(g -> members(g).size()).reversed());
        JsonArray tags = new JsonArray();
        for (int i = 0; i < list.size() && i < 8; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("tag", str(list.get(i), "groupName"));
            t.addProperty("hotFlag", i < 3);
            tags.add(t);
        }
        return tags;
    }

    /** Members ranked by their clock-ins and timed studies in the group. */
    private Object selfRank(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        JsonObject g = requireGroup(req.required("studyId"));
        String studyId = str(g, "studyId");
        List<JsonObject> ranks = new ArrayList<>();
        for (StubBackend.Account a : memberAccounts(g)) {
            int clocks = 0;
            for (JsonObject r : clockRecords.values()) {
                if (studyId.equals(str(r, "studyId")) && a.username() != null && a.username().equals(str(r, "username"))) clocks++;
            }
            int timings = 0;
            for (JsonObject r : timingRooms.values()) {
                if (studyId.equals(str(r, "studyId")) && a.username() != null && a.username().equals(str(r, "username"))
                        && refreshRoom(r) == ROOM_DONE) timings++;
            }
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(a.id));
            u.addProperty("groupId", studyId);
            u.addProperty("username", a.username());
            u.addProperty("nickname", nickname(a));
            u.addProperty("avatar", avatar(a));
            u.addProperty("clockCount", clocks);
            u.addProperty("timingCount", timings);
            Long joined = a.state("groupJoinTimes", () -> new LinkedHashMap<String, Long>()).get(studyId);
            u.addProperty("createTime", joined == null ? 0L : joined);
            ranks.add(u);
        }
        ranks.sort(Comparator.<JsonObject>comparingInt(u -> integer(u, "clockCount") + integer(u, "timingCount")).reversed());
        JsonObject vo = new JsonObject();
        JsonArray list = new JsonArray();
        int rank = 0;
        for (int i = 0; i < ranks.size(); i++) {
            list.add(ranks.get(i));
            if (user != null && String.valueOf(user.id).equals(str(ranks.get(i), "id"))) rank = i + 1;
        }
        vo.add("userRanks", list);
        vo.addProperty("userRank", rank);
        return vo;
    }

    /** A group's members (owner first), paged when "page" is given (all at once otherwise). */
    private Object memberList(StubBackend.Request req) {
        JsonObject g = requireGroup(req.required("studyId"));
        String studyId = str(g, "studyId");
        List<JsonObject> list = new ArrayList<>();
        for (StubBackend.Account a : memberAccounts(g)) {
            boolean owner = a.username() != null && a.username().equals(str(g, "username"));
            Long joined = a.state("groupJoinTimes", () -> new LinkedHashMap<String, Long>()).get(studyId);
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(a.id));
            u.addProperty("groupId", studyId);
            u.addProperty("username", a.username());
            u.addProperty("nickname", nickname(a));
            u.addProperty("avatar", avatar(a));
            u.addProperty("role", owner ? 1 : 0);
            u.addProperty("status", 1);
            u.addProperty("target", str(a.profile, "target"));
            u.addProperty("day", joined == null ? null : day(joined));
            if (owner) list.add(0, u); else list.add(u);
        }
        if (req.param("page") == null) {
            JsonArray all = new JsonArray();
            for (JsonObject u : list) all.add(u);
            return all;
        }
        return page(list, req);
    }

    /** A report about a group or post (举报): kept for the operators, one per reporter and target. */
    @SuppressWarnings("unchecked")
    private Object report(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        String recordId = str(body, "recordId");
        String content = str(body, "content");
        if (recordId == null || recordId.isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "举报对象不存在");
        if (content == null || content.trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "请添加描述信息");
        List<JsonObject> reports = (List<JsonObject>) backend.globals.computeIfAbsent("groupReports", k -> new ArrayList<JsonObject>());
        for (JsonObject r : reports) {
            if (recordId.equals(str(r, "recordId")) && user.username() != null && user.username().equals(str(r, "username"))) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "你已经举报过了，我们会尽快处理");
            }
        }
        JsonObject r = body.deepCopy();
        r.addProperty("id", newId());
        r.addProperty("username", user.username());
        r.addProperty("content", content.trim());
        r.addProperty("createTime", System.currentTimeMillis());
        reports.add(r);
        return true;
    }

    /** The signed-in student's invite code (邀请码), fixed per account. */
    private Object inviteCode(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        return user.state("inviteCode", () -> String.format(Locale.ROOT, "%06d", (user.id * 7919L) % 1000000L));
    }

    private Object shareState(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject o = new JsonObject();
        o.addProperty("isShare", Boolean.TRUE.equals(user.data.get("shared")));
        o.addProperty("username", user.username());
        return o;
    }

    @SuppressWarnings("unchecked")
    private Object backgrounds() {
        JsonObject o = new JsonObject();
        JsonArray bgs = new JsonArray();
        for (String s : (List<String>) backend.globals.getOrDefault("studyGroup:bgs", new ArrayList<String>())) bgs.add(s);
        JsonArray shares = new JsonArray();
        for (String s : (List<String>) backend.globals.getOrDefault("studyGroup:shares", new ArrayList<String>())) shares.add(s);
        o.add("bgs", bgs);
        o.add("shares", shares);
        return o;
    }

    // endregion

    // region chat

    /**
     * A message in a group's chat, from a member or, with from null, from the group (its tasks).
     * It gets an id, the next seqId and the time, is kept and goes to the members as
     * "groupmessageevent" (not back to its sender).
     */
    private JsonObject post(String studyId, StubBackend.Account from, int type, String message, String taskId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("studyId", studyId);
        m.addProperty("type", type);
        m.addProperty("message", message);
        if (taskId != null) m.addProperty("taskId", taskId);
        if (from != null) {
            m.addProperty("fromUser", from.username());
            m.addProperty("nickname", nickname(from));
            m.addProperty("avatarUrl", avatar(from));
        }
        return store(studyId, from, m);
    }

    private JsonObject store(String studyId, StubBackend.Account from, JsonObject m) {
        JsonObject g = group(studyId);
        int seq = chatSeq.merge(studyId, 1, Integer::sum);
        long now = System.currentTimeMillis();
        m.addProperty("seqId", seq);
        m.addProperty("messageId", seq);
        m.addProperty("createTime", now);
        m.addProperty("sendState", 1);
        if (g != null) {
            m.addProperty("groupType", integer(g, "type"));
            m.addProperty("groupRealName", str(g, "groupName"));
            String owner = str(g, "username");
            m.addProperty("role", from != null && from.username() != null && from.username().equals(owner) ? 1 : 0);
            g.addProperty("updateTime", now);
        }
        chats.computeIfAbsent(studyId, k -> new ArrayList<>()).add(m);
        if (g != null) {
            for (StubBackend.Account a : memberAccounts(g)) {
                if (from == null || a.id != from.id) backend.socket().emitToUser(a.id, "groupmessageevent", m.deepCopy());
            }
        }
        return m;
    }

    /** groupchatevent / groupmessageevent: a member's message (text, voice, image) over the socket. */
    private Object[] chatFromSocket(StubBackend.Account user, JsonArray args) {
        JsonObject m = firstObject(args);
        if (m == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "消息格式不正确");
        String studyId = str(m, "studyId");
        JsonObject g = requireGroup(studyId);
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "你还未加入小组");
        if (str(m, "id") == null || str(m, "id").isEmpty()) m.addProperty("id", newId());
        m.addProperty("fromUser", user.username());
        if (str(m, "nickname") == null) m.addProperty("nickname", nickname(user));
        if (str(m, "avatarUrl") == null) m.addProperty("avatarUrl", avatar(user));
        m.remove("isMyChat");
        return new Object[]{store(studyId, user, m).deepCopy()};
    }

    private static JsonObject firstObject(JsonArray args) {
        if (args == null || args.size() == 0) return null;
        JsonElement e = args.get(0);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                e = com.google.gson.JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Page 1 is the newest CHAT_PAGE_SIZE messages, each page oldest first. */
    private Object chatPage(StubBackend.Request req) {
        String studyId = requireGroupId(req);
        checkReader(requireGroup(studyId), req.user());
        List<JsonObject> log = chats.getOrDefault(studyId, Collections.emptyList());
        int page = Math.max(1, req.intParam("page", 1));
        int end = Math.max(0, log.size() - (page - 1) * CHAT_PAGE_SIZE);
        int start = Math.max(0, end - CHAT_PAGE_SIZE);
        return view(log.subList(start, end), req.user());
    }

    /** The CHAT_PAGE_SIZE messages before seqId (all latest ones when seqId is 0 or less). */
    private Object chatBefore(StubBackend.Request req) {
        String studyId = requireGroupId(req);
        checkReader(requireGroup(studyId), req.user());
        int seqId = req.intParam("seqId", 0);
        List<JsonObject> before = new ArrayList<>();
        for (JsonObject m : chats.getOrDefault(studyId, Collections.emptyList())) {
            if (seqId <= 0 || integer(m, "seqId") < seqId) before.add(m);
        }
        int start = Math.max(0, before.size() - CHAT_PAGE_SIZE);
        return view(before.subList(start, before.size()), req.user());
    }

    /** Members read the chat; anyone may preview a public group. */
    private static void checkReader(JsonObject g, StubBackend.Account user) {
        if (!bool(g, "isPublic", true) && !isMember(g, user)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "你还未加入小组");
        }
    }

    private static JsonArray view(List<JsonObject> messages, StubBackend.Account user) {
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            JsonObject c = m.deepCopy();
            c.addProperty("isMyChat", user != null && user.username() != null && user.username().equals(str(m, "fromUser")));
            out.add(c);
        }
        return out;
    }

    // endregion

    // region live tasks

    /**
     * What is going on in a group right now (RecommendInfo): running timed studies, the latest
     * topic, today's homework check-in, open clock-in tasks and correction tasks with places left.
     * With studyId null every public group of the education stage is covered.
     */
    private JsonArray liveTasks(String studyId, String education) {
        JsonArray out = new JsonArray();
        List<JsonObject> scope = new ArrayList<>();
        if (studyId != null) {
            scope.add(requireGroup(studyId));
        } else {
            for (JsonObject g : allGroups()) if (bool(g, "isPublic", true) && forStage(g, education)) scope.add(g);
        }
        String today = day(System.currentTimeMillis());
        for (JsonObject g : scope) {
            String id = str(g, "studyId");
            JsonArray rooms = new JsonArray();
            JsonArray roomAvatars = new JsonArray();
            for (JsonObject r : timingRooms.values()) {
                if (id.equals(str(r, "studyId")) && refreshRoom(r) == ROOM_RUNNING) {
                    rooms.add(roomView(r, null));
                    if (str(r, "avatar") != null) roomAvatars.add(str(r, "avatar"));
                }
            }
            if (rooms.size() > 0) {
                JsonObject info = recommend(g, TYPE_TIME_STUDY, null, "大家正在计时学习", rooms.size());
                info.add("timingRooms", rooms);
                info.add("avatars", roomAvatars);
                out.add(info);
            }
            List<JsonObject> groupTopics = topicsOf(id);
            if (!groupTopics.isEmpty()) {
                JsonObject t = groupTopics.get(0);
                out.add(recommend(g, TYPE_TALK, str(t, "id"), str(t, "content"), postsOf(str(t, "id")).size()));
            }
            for (JsonObject t : signTasksOf(id)) {
                if (today.equals(str(t, "day"))) {
                    out.add(recommend(g, TYPE_TASK_SIGN, str(t, "id"), str(t, "content"), jobsOfTask(str(t, "id")).size()));
                }
            }
            for (JsonObject t : clockTasksOf(id)) {
                if (!clockTaskEnded(t)) {
                    out.add(recommend(g, TYPE_SIGN_IN, str(t, "id"), str(t, "theme"), clockUsers(t).size()));
                }
            }
            for (JsonObject t : remarksTasksOf(id)) {
                int left = integer(t, "limit") - usedPlaces(t);
                if (!remarksTaskEnded(t) && left > 0) {
                    out.add(recommend(g, TYPE_TASK_QUERY, str(t, "id"), "作业助批", left));
                }
            }
        }
        return out;
    }

    private static JsonObject recommend(JsonObject g, int type, String taskId, String content, int userCount) {
        JsonObject info = new JsonObject();
        info.addProperty("type", type);
        info.addProperty("taskId", taskId);
        info.addProperty("content", content);
        info.addProperty("userCount", userCount);
        info.addProperty("groupName", str(g, "groupName"));
        info.addProperty("groupAvatar", str(g, "avatar"));
        return info;
    }

    // endregion

    // region topics

    private JsonObject newTopic(JsonObject g, StubBackend.Account author, String content, String description) {
        if (content == null || content.trim().isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入话题内容");
        }
        JsonObject t = new JsonObject();
        long now = System.currentTimeMillis();
        t.addProperty("id", newId());
        t.addProperty("studyId", str(g, "studyId"));
        t.addProperty("content", content.trim());
        t.addProperty("description", description);
        t.addProperty("day", day(now));
        t.addProperty("createTime", now);
        t.addProperty("viewsCount", 0);
        t.addProperty("grade", str(g, "serviceGrade"));
        t.addProperty("nickname", author == null ? str(g, "groupName") : nickname(author));
        t.addProperty("avatar", author == null ? str(g, "avatar") : avatar(author));
        if (author != null) t.addProperty("username", author.username());
        topics.put(str(t, "id"), t);
        return t;
    }

    /** A group's topics, newest first. */
    private List<JsonObject> topicsOf(String studyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : topics.values()) {
            if (studyId.equals(str(t, "studyId"))) list.add(topicView(t));
        }
        list.sort(Comparator.<JsonObject>comparingLong(t -> lng(t, "createTime")).reversed());
        return list;
    }

    private JsonObject topicView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("activity", postsOf(str(t, "id")).size());
        return v;
    }

    /** Topics of the public groups of the stage, most read first. */
    private Object recommendTopics(StubBackend.Request req, String education) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : topics.values()) {
            JsonObject g = group(str(t, "studyId"));
            if (g != null && bool(g, "isPublic", true) && forStage(g, education)) {
                JsonObject v = topicView(t);
                v.addProperty("isRecommend", true);
                list.add(v);
            }
        }
        list.sort(Comparator.<JsonObject>comparingInt(t -> integer(t, "viewsCount"))
                .thenComparingLong(t -> lng(t, "createTime")).reversed());
        return page(list, req);
    }

    /** A topic with its group; every read counts as a view. */
    private Object topicDetail(StubBackend.Request req) {
        JsonObject t = topics.get(req.required("id"));
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "话题不存在");
        t.addProperty("viewsCount", integer(t, "viewsCount") + 1);
        JsonObject result = new JsonObject();
        result.add("topic", topicView(t));
        JsonObject g = group(str(t, "studyId"));
        result.add("studyGroup", g == null ? JsonNull.INSTANCE : groupView(g, req.user()));
        result.addProperty("isJoin", g != null && isMember(g, req.user()));
        return result;
    }

    private List<JsonObject> postsOf(String topicId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : topicRecords.values()) if (topicId.equals(str(r, "taskId"))) list.add(r);
        return list;
    }

    /** A topic's posts: hot = most liked and commented first, otherwise newest first. */
    private Object topicPosts(StubBackend.Request req, boolean hot) {
        List<JsonObject> list = postsOf(req.required("taskId"));
        if (hot) {
            list.sort(Comparator.<JsonObject>comparingInt(r -> likeCount(TYPE_TALK, str(r, "id")) + commentsOf(str(r, "id")).size())
                    .thenComparingLong(r -> lng(r, "createTime")).reversed());
        } else {
            list.sort(Comparator.<JsonObject>comparingLong(r -> lng(r, "createTime")).reversed());
        }
        return pageOf(list, req, r -> postView(r, req.user()));
    }

    private JsonObject requireRecord(String recordId) {
        JsonObject r = recordId == null ? null : topicRecords.get(recordId);
        if (r == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "内容不存在或已删除");
        return r;
    }

    private JsonObject postView(JsonObject r, StubBackend.Account user) {
        JsonObject v = r.deepCopy();
        String id = str(r, "id");
        List<JsonObject> comments = commentsOf(id);
        v.addProperty("commentCount", comments.size());
        v.addProperty("favour", likeCount(TYPE_TALK, id));
        v.addProperty("isFavour", liked(TYPE_TALK, id, user));
        JsonArray first = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) first.add(commentView(comments.get(i)));
        v.add("comments", first);
        return v;
    }

    /** A member's post under a topic (TopicRecord). */
    private Object publishPost(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject t = topics.get(str(body, "taskId"));
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "话题不存在");
        JsonObject g = requireGroup(str(t, "studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "加入小组后才能参与话题");
        String content = str(body, "content");
        JsonArray images = body.has("imageUrls") && body.get("imageUrls").isJsonArray() ? body.getAsJsonArray("imageUrls") : new JsonArray();
        if ((content == null || content.trim().isEmpty()) && images.size() == 0) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入内容");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("taskId", str(t, "id"));
        r.addProperty("studyId", str(t, "studyId"));
        r.addProperty("username", user.username());
        r.addProperty("nickname", nickname(user));
        r.addProperty("avatar", avatar(user));
        r.addProperty("content", content == null ? "" : content.trim());
        r.add("imageUrls", images.deepCopy());
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("isMaster", user.username() != null && user.username().equals(str(g, "username")));
        topicRecords.put(str(r, "id"), r);
        return postView(r, user);
    }

    /** A member starts a topic in the group: the topic and its chat card (TalkMessage). */
    private Object publishTopic(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject g = requireGroup(str(body, "studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "加入小组后才能发布话题");
        JsonObject t = newTopic(g, user, str(body, "content"), str(body, "description"));
        return post(str(g, "studyId"), user, TYPE_TALK, str(t, "content"), str(t, "id"));
    }

    /** Top-level comments of a post (or of any record), oldest first. */
    private List<JsonObject> commentsOf(String recordId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : topicComments.values()) {
            if (recordId.equals(str(c, "recordId")) && !bool(c, "reply", false)) list.add(c);
        }
        return list;
    }

    private List<JsonObject> repliesOf(String commentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : topicComments.values()) {
            if (commentId.equals(str(c, "recordId")) && bool(c, "reply", false)) list.add(c);
        }
        return list;
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        List<JsonObject> replies = repliesOf(str(c, "id"));
        v.addProperty("replyCount", replies.size());
        JsonArray first = new JsonArray();
        for (int i = 0; i < replies.size() && i < 2; i++) first.add(replies.get(i).deepCopy());
        v.add("replies", first);
        return v;
    }

    private Object postComments(StubBackend.Request req) {
        List<JsonObject> list = commentsOf(req.required("recordId"));
        return pageOf(list, req, this::commentView);
    }

    private Object commentReplies(StubBackend.Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : repliesOf(req.required("commentId"))) out.add(c.deepCopy());
        return out;
    }

    /** A comment on a post (recordId = the post) or a reply (recordId = the comment). */
    private Object topicComment(StubBackend.Request req, boolean reply) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        String target = str(body, "recordId");
        String content = str(body, "content");
        if (target == null || content == null || content.trim().isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入评论内容");
        }
        if (reply ? !topicComments.containsKey(target) : !knownRecord(target)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "评论的内容不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("recordId", target);
        c.addProperty("topicId", reply ? str(topicComments.get(target), "topicId") : topicOfRecord(target));
        c.addProperty("username", user.username());
        c.addProperty("nickname", nickname(user));
        c.addProperty("avatar", avatar(user));
        c.addProperty("content", content.trim());
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("reply", reply);
        topicComments.put(str(c, "id"), c);
        return commentView(c);
    }

    private boolean knownRecord(String id) {
        return topicRecords.containsKey(id) || clockRecords.containsKey(id) || signJobs.containsKey(id)
                || remarksGroups.containsKey(id);
    }

    private String topicOfRecord(String recordId) {
        JsonObject r = topicRecords.get(recordId);
        return r == null ? null : str(r, "taskId");
    }

    // endregion

    // region likes and comments on check-ins

    private Set<Long> likers(int type, String recordId) {
        // Clock-ins are liked under SignIn and OverTakeSign alike.
        int key = type == 314 ? TYPE_SIGN_IN : type;
        return likes.computeIfAbsent(key + ":" + recordId, k -> new LinkedHashSet<>());
    }

    private int likeCount(int type, String recordId) {
        return likers(type, recordId).size();
    }

    private boolean liked(int type, String recordId, StubBackend.Account user) {
        return user != null && likers(type, recordId).contains(user.id);
    }

    /** The record a like or comment is about, by its type (ImContentType code). */
    private JsonObject likedRecord(int type, String recordId) {
        switch (type) {
            case TYPE_TALK:
                return topicRecords.get(recordId);
            case TYPE_SIGN_IN:
            case 314:
                return clockRecords.get(recordId);
            case TYPE_TASK_SIGN:
                return signJobs.get(recordId);
            case TYPE_TASK_QUERY:
                return remarksGroups.get(recordId);
            default:
                return null;
        }
    }

    /** Likes (or takes back the like of) a post or check-in; the author hears of a new like. */
    private Object like(StubBackend.Request req, boolean on) {
        StubBackend.Account user = req.requireUser();
        String recordId = req.required("recordId");
        int type = req.intParam("type", TYPE_TALK);
        JsonObject record = likedRecord(type, recordId);
        if (record == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "点赞的内容不存在");
        Set<Long> set = likers(type, recordId);
        boolean changed = on ? set.add(user.id) : set.remove(user.id);
        if (changed && on) {
            StubBackend.Account author = accountByUsername(str(record, "username"));
            if (author != null && author.id != user.id) {
                JsonObject thumbs = new JsonObject();
                thumbs.addProperty("avatar", req.param("avatar", avatar(user)));
                thumbs.addProperty("nickname", req.param("nickname", nickname(user)));
                thumbs.addProperty("bizId", recordId);
                thumbs.addProperty("bizType", type);
                backend.socket().emitToUser(author.id, "thumbsUpEvent", thumbs);
            }
        }
        return true;
    }

    /** A comment (GroupComment) on a check-in, an upload or a correction. */
    private Object recordComment(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        String recordId = str(body, "recordId");
        String content = str(body, "content");
        if (recordId == null || !knownRecord(recordId)) throw new StubBackend.ApiError(StubBackend.FAILURE, "评论的内容不存在");
        if (content == null || content.trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入评论内容");
        JsonObject c = body.deepCopy();
        c.addProperty("id", newId());
        c.addProperty("content", content.trim());
        c.addProperty("username", user.username());
        c.addProperty("nickname", nickname(user));
        c.addProperty("avatar", avatar(user));
        c.addProperty("createTime", System.currentTimeMillis());
        JsonObject record = likedRecord(integer(body, "type"), recordId);
        JsonObject g = record == null ? null : group(str(record, "studyId"));
        c.addProperty("isMaster", g != null && user.username() != null && user.username().equals(str(g, "username")));
        recordComments.computeIfAbsent(recordId, k -> new ArrayList<>()).add(c);
        return c;
    }

    private JsonArray comments(String recordId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : recordComments.getOrDefault(recordId, Collections.emptyList())) out.add(c.deepCopy());
        return out;
    }

    private JsonObject withComments(JsonObject job) {
        job.add("comments", comments(str(job, "id")));
        return job;
    }

    // endregion

    // region timed study

    /** A member starts a timed study; one running room per user. */
    private Object createRoom(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        if (runningRoomOf(user) != null) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "你当前还有正在进行的计时任务");
        }
        int duration = integer(body, "duration");
        if (duration <= 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "请选择计时时长");
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入学习内容");
        JsonObject g = group(str(body, "studyId"));
        if (g != null && !isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "你还未加入小组");
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("studyId", g == null ? null : str(g, "studyId"));
        r.addProperty("username", user.username());
        r.addProperty("nickName", nickname(user));
        r.addProperty("avatar", avatar(user));
        r.addProperty("content", content.trim());
        r.addProperty("duration", duration);
        r.addProperty("status", ROOM_RUNNING);
        r.addProperty("day", day(now));
        r.addProperty("createTime", now);
        r.addProperty("likeCount", 0);
        r.add("likeList", new JsonArray());
        r.addProperty("bgIndex", integer(body, "bgIndex"));
        r.addProperty("client", integer(body, "client", 1));
        r.addProperty("groupType", g == null ? 200 : integer(g, "type"));
        r.addProperty("shareToGroup", bool(body, "shareToGroup", false));
        r.add("invited", new JsonArray());
        timingRooms.put(str(r, "id"), r);
        if (g != null && bool(body, "shareToGroup", false)) {
            post(str(g, "studyId"), user, TYPE_TIME_STUDY, content.trim(), str(r, "id"));
        }
        return roomView(r, user);
    }

    private JsonObject requireRoom(String roomId) {
        JsonObject r = roomId == null ? null : timingRooms.get(roomId);
        if (r == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "计时房间不存在");
        return r;
    }

    /** A running room whose time is up is completed. Returns the status. */
    private static int refreshRoom(JsonObject r) {
        if (integer(r, "status") == ROOM_RUNNING) {
            long elapsed = System.currentTimeMillis() - lng(r, "createTime");
            if (elapsed >= integer(r, "duration") * 1000L) {
                r.addProperty("status", ROOM_DONE);
                r.addProperty("studyDuration", integer(r, "duration") * 1000L);
            }
        }
        return integer(r, "status");
    }

    private JsonObject roomView(JsonObject r, StubBackend.Account user) {
        refreshRoom(r);
        JsonObject v = r.deepCopy();
        v.remove("invited");
        v.remove("likers");
        boolean isLiked = false;
        if (user != null && r.has("likers")) {
            for (JsonElement e : r.getAsJsonArray("likers")) if (e.getAsLong() == user.id) isLiked = true;
        }
        v.addProperty("isLiked", isLiked);
        return v;
    }

    private JsonObject runningRoomOf(StubBackend.Account user) {
        for (JsonObject r : timingRooms.values()) {
            if (user.username() != null && user.username().equals(str(r, "username")) && refreshRoom(r) == ROOM_RUNNING) return r;
        }
        return null;
    }

    private Object runningRooms(StubBackend.Request req) {
        String studyId = requireGroupId(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : timingRooms.values()) {
            if (studyId.equals(str(r, "studyId")) && refreshRoom(r) == ROOM_RUNNING) list.add(r);
        }
        list.sort(Comparator.<JsonObject>comparingLong(r -> lng(r, "createTime")).reversed());
        return pageOf(list, req, r -> roomView(r, req.user()));
    }

    private Object myRunningRoom(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject r = runningRoomOf(user);
        return r == null ? null : roomView(r, user);
    }

    private Object myRooms(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String studyId = req.param("studyId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : timingRooms.values()) {
            if (user.username() != null && user.username().equals(str(r, "username"))
                    && (studyId == null || studyId.isEmpty() || studyId.equals(str(r, "studyId")))) {
                list.add(r);
            }
        }
        list.sort(Comparator.<JsonObject>comparingLong(r -> lng(r, "createTime")).reversed());
        return pageOf(list, req, r -> roomView(r, user));
    }

    /**
     * Likes on a running room (taps are sent in bursts, likeCount of them at once). The owner
     * gets the liker ("thumbsUpEvent") and the new total ("starUpEvent").
     */
    private Object likeRoom(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject r = requireRoom(req.required("roomId"));
        if (refreshRoom(r) != ROOM_RUNNING) throw new StubBackend.ApiError(StubBackend.FAILURE, "计时已结束");
        int count = Math.max(0, req.intParam("likeCount", 1));
        r.addProperty("likeCount", integer(r, "likeCount") + count);
        JsonArray likers = r.getAsJsonArray("likers");
        if (likers == null) {
            likers = new JsonArray();
            r.add("likers", likers);
        }
        boolean first = true;
        for (JsonElement e : likers) if (e.getAsLong() == user.id) first = false;
        String avatar = req.param("avatar", avatar(user));
        if (first) {
            likers.add(user.id);
            JsonArray list = r.getAsJsonArray("likeList");
            JsonArray updated = new JsonArray();
            updated.add(avatar);
            updated.addAll(list);
            r.add("likeList", updated);
        }
        StubBackend.Account owner = accountByUsername(str(r, "username"));
        if (owner != null && owner.id != user.id) {
            if (first) {
                JsonObject thumbs = new JsonObject();
                thumbs.addProperty("avatar", avatar);
                thumbs.addProperty("nickname", nickname(user));
                thumbs.addProperty("bizId", str(r, "id"));
                thumbs.addProperty("bizType", TYPE_TIME_STUDY);
                backend.socket().emitToUser(owner.id, "thumbsUpEvent", thumbs);
            }
            JsonObject star = new JsonObject();
            star.addProperty("count", integer(r, "likeCount"));
            star.addProperty("roomId", str(r, "id"));
            backend.socket().emitToUser(owner.id, "starUpEvent", star);
        }
        return true;
    }

    /** The owner ends the study: completed when the time was reached, otherwise ended early. */
    private Object endRoom(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject r = requireRoom(req.required("roomId"));
        if (user.username() == null || !user.username().equals(str(r, "username"))) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "只能结束自己的计时");
        }
        if (refreshRoom(r) == ROOM_RUNNING) {
            long elapsed = System.currentTimeMillis() - lng(r, "createTime");
            r.addProperty("status", ROOM_ENDED);
            r.addProperty("studyDuration", Math.min(elapsed, integer(r, "duration") * 1000L));
        }
        r.addProperty("endTime", System.currentTimeMillis());
        return true;
    }

    /** The owner invites a group member into the room: an invitation card in the group chat. */
    private Object inviteToRoom(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject r = requireRoom(req.required("roomId"));
        StubBackend.Account invitee = accountByUsername(req.required("username"));
        JsonObject g = group(str(r, "studyId"));
        if (invitee == null || g == null || !isMember(g, invitee)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "只能邀请小组成员");
        }
        if (refreshRoom(r) != ROOM_RUNNING) throw new StubBackend.ApiError(StubBackend.FAILURE, "计时已结束");
        JsonArray invited = r.getAsJsonArray("invited");
        for (JsonElement e : invited) {
            if (e.getAsLong() == invitee.id) throw new StubBackend.ApiError(StubBackend.FAILURE, "已经邀请过了");
        }
        invited.add(invitee.id);
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("studyId", str(g, "studyId"));
        m.addProperty("type", TYPE_TIME_INVITE);
        m.addProperty("message", nickname(user) + "邀请" + nickname(invitee) + "一起计时学习：" + str(r, "content"));
        m.addProperty("taskId", str(r, "id"));
        m.addProperty("at", invitee.username());
        m.addProperty("fromUser", user.username());
        m.addProperty("nickname", nickname(user));
        m.addProperty("avatarUrl", avatar(user));
        store(str(g, "studyId"), user, m);
        return true;
    }

    /** Members of the room's group one may invite (everyone but oneself), marked when invited. */
    private Object inviteList(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject r = requireRoom(req.required("roomId"));
        JsonObject g = group(req.param("studyId", str(r, "studyId")));
        JsonArray users = new JsonArray();
        int invitedCount = 0;
        List<JsonObject> list = new ArrayList<>();
        if (g != null) {
            for (StubBackend.Account a : memberAccounts(g)) {
                if (a.id == user.id) continue;
                boolean invited = false;
                for (JsonElement e : r.getAsJsonArray("invited")) if (e.getAsLong() == a.id) invited = true;
                if (invited) invitedCount++;
                Long joined = a.state("groupJoinTimes", () -> new LinkedHashMap<String, Long>()).get(str(g, "studyId"));
                JsonObject u = new JsonObject();
                u.addProperty("username", a.username());
                u.addProperty("nickname", nickname(a));
                u.addProperty("avatar", avatar(a));
                u.addProperty("isInvited", invited);
                u.addProperty("isNewUser", joined != null && System.currentTimeMillis() - joined < 7 * DAY_MS);
                list.add(u);
            }
        }
        for (JsonElement e : pageOf(list, req, u -> u)) users.add(e);
        JsonObject info = new JsonObject();
        info.add("inviteUserList", users);
        info.addProperty("num", invitedCount);
        return info;
    }

    // endregion

    // region clock-in tasks

    private List<JsonObject> clockTasksOf(String studyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : clockTasks.values()) if (studyId.equals(str(t, "studyId"))) list.add(t);
        list.sort(Comparator.<JsonObject>comparingLong(t -> lng(t, "createTime")).reversed());
        return list;
    }

    private static boolean clockTaskEnded(JsonObject t) {
        return bool(t, "closed", false) || System.currentTimeMillis() > lng(t, "expireTime");
    }

    private List<JsonObject> recordsOfClockTask(String taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : clockRecords.values()) if (taskId.equals(str(r, "taskId"))) list.add(r);
        list.sort(Comparator.<JsonObject>comparingLong(r -> lng(r, "createTime")).reversed());
        return list;
    }

    private Set<String> clockUsers(JsonObject t) {
        Set<String> users = new LinkedHashSet<>();
        for (JsonObject r : recordsOfClockTask(str(t, "id"))) users.add(str(r, "username"));
        return users;
    }

    private JsonObject myClockToday(JsonObject t, StubBackend.Account user) {
        if (user == null) return null;
        String today = day(System.currentTimeMillis());
        for (JsonObject r : recordsOfClockTask(str(t, "id"))) {
            if (today.equals(str(r, "day")) && user.username() != null && user.username().equals(str(r, "username"))) return r;
        }
        return null;
    }

    /**
     * A clock-in task as the app reads it (ClockTask): the day count, who clocked in (per day in
     * "result"), the caller's own days ("myResult") and whether it is done today.
     */
    private JsonObject clockTaskView(JsonObject t, StubBackend.Account user) {
        JsonObject v = t.deepCopy();
        v.remove("closed");
        long now = System.currentTimeMillis();
        boolean ended = clockTaskEnded(t);
        v.addProperty("isEnd", ended);
        v.addProperty("status", ended ? 2 : 1);
        long days = (startOfDay(Math.min(now, lng(t, "expireTime"))) - startOfDay(lng(t, "createTime"))) / DAY_MS + 1;
        v.addProperty("doingDay", (int) Math.max(1, days));
        JsonObject result = new JsonObject();
        JsonObject mine = new JsonObject();
        String today = day(now);
        int todayCount = 0;
        long myLast = 0;
        for (JsonObject r : recordsOfClockTask(str(t, "id"))) {
            String d = str(r, "day");
            result.addProperty(d, integer(result, d) + 1);
            if (today.equals(d)) todayCount++;
            if (user != null && user.username() != null && user.username().equals(str(r, "username"))) {
                mine.addProperty(d, true);
                myLast = Math.max(myLast, lng(r, "createTime"));
            }
        }
        v.add("result", result);
        v.add("myResult", mine);
        v.addProperty("doneCount", todayCount);
        v.addProperty("userCount", clockUsers(t).size());
        v.addProperty("isDone", mine.has(today));
        v.addProperty("clockTime", myLast);
        return v;
    }

    /** The first (latest) task of a list, in the shape its kind is read in; null when none. */
    private JsonObject latest(List<JsonObject> list, StubBackend.Account user) {
        if (list.isEmpty()) return null;
        JsonObject t = list.get(0);
        String id = str(t, "id");
        if (clockTasks.containsKey(id)) return clockTaskView(t, user);
        if (signTasks.containsKey(id)) return signTaskView(t);
        return markingAsTask(t);
    }

    private JsonObject requireClockTask(String taskId) {
        JsonObject t = taskId == null ? null : clockTasks.get(taskId);
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "打卡任务不存在");
        return t;
    }

    private JsonObject requireClockRecord(String recordId) {
        JsonObject r = recordId == null ? null : clockRecords.get(recordId);
        if (r == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "打卡记录不存在");
        return r;
    }

    /**
     * xueba/clock/result serves two lists: with "day", that day's check-ins with their photos
     * and comments (UploadGroupJob); without, everyone's check-ins of the task (ClockGroup). A
     * record carries the fields of both.
     */
    private Object clockResult(StubBackend.Request req) {
        JsonObject t = requireClockTask(req.required("taskId"));
        String day = req.param("day");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : recordsOfClockTask(str(t, "id"))) {
            if (day == null || day.isEmpty() || day.equals(str(r, "day"))) list.add(r);
        }
        return pageOf(list, req, r -> jobView(r, req.user()));
    }

    private Object myClockResult(StubBackend.Account user, JsonObject t) {
        JsonObject model = new JsonObject();
        JsonObject mine = myClockToday(t, user);
        model.add("group", mine == null ? JsonNull.INSTANCE : jobView(mine, user));
        model.add("task", clockTaskView(t, user));
        model.addProperty("isEnd", clockTaskEnded(t));
        return model;
    }

    private JsonObject newClockRecord(JsonObject t, StubBackend.Account user, String description, JsonArray images) {
        JsonObject g = requireGroup(str(t, "studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "加入小组后才能打卡");
        if (clockTaskEnded(t)) throw new StubBackend.ApiError(StubBackend.FAILURE, "打卡任务已结束");
        if (myClockToday(t, user) != null) throw new StubBackend.ApiError(StubBackend.FAILURE, "今天已经打过卡了");
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("id", newId());
        r.addProperty("taskId", str(t, "id"));
        r.addProperty("studyId", str(t, "studyId"));
        r.addProperty("username", user.username());
        r.addProperty("nickname", nickname(user));
        r.addProperty("avatar", avatar(user));
        r.addProperty("description", description == null ? "" : description.trim());
        r.add("imageUrls", images == null ? new JsonArray() : images.deepCopy());
        r.addProperty("createTime", now);
        r.addProperty("clockTime", now);
        r.addProperty("day", day(now));
        r.addProperty("status", 1);
        clockRecords.put(str(r, "id"), r);
        return r;
    }

    /** A plain check-in without photo or notes (ClockGroupList). */
    private Object checkIn(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject t = requireClockTask(str(body, "taskId") != null ? str(body, "taskId") : str(body, "id"));
        newClockRecord(t, user, null, null);
        return myClockResult(user, t);
    }

    /** A check-in with notes and photos (自律打卡, the overtake plan). */
    private Object clockIn(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject t = requireClockTask(str(body, "taskId"));
        JsonArray images = body.has("imageUrls") && body.get("imageUrls").isJsonArray() ? body.getAsJsonArray("imageUrls") : null;
        String description = str(body, "description");
        if ((description == null || description.trim().isEmpty()) && (images == null || images.size() == 0)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "没有打卡内容哦~");
        }
        return jobView(newClockRecord(t, user, description, images), user);
    }

    /** The group's owner (or an operator's task) closes a clock-in task before its end. */
    private Object closeClockTask(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject t = requireClockTask(req.required("taskId"));
        JsonObject g = requireGroup(str(t, "studyId"));
        if (user.username() == null || !user.username().equals(str(g, "username"))) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "只有组长可以结束任务");
        }
        t.addProperty("closed", true);
        return true;
    }

    /** A check-in, upload or correction as the app lists it, with its likes and comment count. */
    private JsonObject jobView(JsonObject r, StubBackend.Account user) {
        JsonObject v = r.deepCopy();
        String id = str(r, "id");
        int type = clockRecords.containsKey(id) ? TYPE_SIGN_IN : signJobs.containsKey(id) ? TYPE_TASK_SIGN : TYPE_TASK_QUERY;
        v.addProperty("favour", likeCount(type, id));
        v.addProperty("isFavour", liked(type, id, user));
        List<JsonObject> cs = recordComments.getOrDefault(id, Collections.emptyList());
        JsonArray first = new JsonArray();
        for (int i = 0; i < cs.size() && i < 5; i++) first.add(cs.get(i).deepCopy());
        v.add("comments", first);
        return v;
    }

    // endregion

    // region homework check-in

    private List<JsonObject> signTasksOf(String studyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : signTasks.values()) if (studyId.equals(str(t, "studyId"))) list.add(t);
        list.sort(Comparator.<JsonObject>comparingLong(t -> lng(t, "createTime")).reversed());
        return list;
    }

    private JsonObject signTaskView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("doneCount", jobsOfTask(str(t, "id")).size());
        v.addProperty("isEnd", !day(System.currentTimeMillis()).equals(str(t, "day")));
        return v;
    }

    private List<JsonObject> jobsOfTask(String taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : signJobs.values()) if (taskId.equals(str(j, "taskId"))) list.add(j);
        list.sort(Comparator.<JsonObject>comparingLong(j -> lng(j, "createTime")).reversed());
        return list;
    }

    private JsonObject requireJob(String id) {
        JsonObject j = id == null ? null : signJobs.get(id);
        if (j == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "作业不存在");
        return j;
    }

    /** The group's uploads, newest first (the check-in achievement wall). */
    private Object mySignUploads(StubBackend.Request req) {
        String studyId = requireGroupId(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : signJobs.values()) if (studyId.equals(str(j, "studyId"))) list.add(j);
        list.sort(Comparator.<JsonObject>comparingLong(j -> lng(j, "createTime")).reversed());
        return pageOf(list, req, j -> jobView(j, req.user()));
    }

    private Object signTaskInfo(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        JsonObject t = signTasks.get(req.required("taskId"));
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "作业清零任务不存在");
        boolean uploaded = false;
        for (JsonObject j : jobsOfTask(str(t, "id"))) {
            if (user != null && user.username() != null && user.username().equals(str(j, "username"))) uploaded = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("isEnd", bool(signTaskView(t), "isEnd", false));
        o.addProperty("isUpload", uploaded);
        return o;
    }

    /** A member uploads the day's homework for a check-in task. */
    private Object uploadWork(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject t = signTasks.get(str(body, "taskId"));
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "作业清零任务不存在");
        JsonObject g = requireGroup(str(t, "studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "加入小组后才能上传作业");
        if (bool(signTaskView(t), "isEnd", false)) throw new StubBackend.ApiError(StubBackend.FAILURE, "任务已结束");
        for (JsonObject j : jobsOfTask(str(t, "id"))) {
            if (user.username() != null && user.username().equals(str(j, "username"))) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "你已上传过啦");
            }
        }
        JsonArray images = body.has("imageUrls") && body.get("imageUrls").isJsonArray() ? body.getAsJsonArray("imageUrls") : new JsonArray();
        if (images.size() == 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "请上传作业图片");
        long now = System.currentTimeMillis();
        JsonObject j = new JsonObject();
        j.addProperty("id", newId());
        j.addProperty("taskId", str(t, "id"));
        j.addProperty("studyId", str(t, "studyId"));
        j.addProperty("groupId", str(t, "studyId"));
        j.addProperty("username", user.username());
        j.addProperty("nickname", nickname(user));
        j.addProperty("avatar", avatar(user));
        j.addProperty("description", str(body, "description"));
        j.addProperty("subjectvalue", str(body, "subjectvalue"));
        j.addProperty("education", str(body, "education") != null ? str(body, "education") : str(user.profile, "education"));
        j.add("imageUrls", images.deepCopy());
        j.addProperty("createTime", now);
        j.addProperty("day", day(now));
        j.addProperty("status", 1);
        signJobs.put(str(j, "id"), j);
        return jobView(j, user);
    }

    /** Days of the month (yyyyMM…) on which the caller uploaded in the group: day -> true. */
    private Object signMonth(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        String studyId = requireGroupId(req);
        String month = req.param("month", day(System.currentTimeMillis()));
        String prefix = month.length() >= 6 ? month.substring(0, 6) : month;
        JsonObject days = new JsonObject();
        for (JsonObject j : signJobs.values()) {
            if (!studyId.equals(str(j, "studyId")) || !str(j, "day").startsWith(prefix)) continue;
            if (user == null || (user.username() != null && user.username().equals(str(j, "username")))) {
                days.addProperty(str(j, "day"), true);
            }
        }
        return days;
    }

    private Object signDay(StubBackend.Request req) {
        String studyId = requireGroupId(req);
        String day = req.required("day");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject j : signJobs.values()) {
            if (studyId.equals(str(j, "studyId")) && day.equals(str(j, "day"))) list.add(j);
        }
        list.sort(Comparator.<JsonObject>comparingLong(j -> lng(j, "createTime")).reversed());
        return pageOf(list, req, j -> jobView(j, req.user()));
    }

    /**
     * A member reminds the group to clear today's homework: today's check-in task (made when the
     * group has none yet) and its card in the chat.
     */
    private Object publishSignTask(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireGroup(req.required("studyId"));
        if (!isMember(g, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "你还未加入小组");
        String studyId = str(g, "studyId");
        long now = System.currentTimeMillis();
        String today = day(now);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) content = "今天的作业清零啦，快来上传作业吧";
        JsonObject task = null;
        for (JsonObject t : signTasksOf(studyId)) if (today.equals(str(t, "day"))) task = t;
        if (task == null) {
            task = new JsonObject();
            task.addProperty("id", studyId + "_" + today);
            task.addProperty("studyId", studyId);
            task.addProperty("day", today);
            task.addProperty("createTime", now);
            task.addProperty("content", content);
            task.addProperty("username", user.username());
            signTasks.put(str(task, "id"), task);
        }
        return post(studyId, user, TYPE_TASK_SIGN, content, str(task, "id"));
    }

    // endregion

    // region homework correction

    private List<JsonObject> remarksTasksOf(String studyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : remarksTasks.values()) if (studyId.equals(str(t, "studyId"))) list.add(t);
        list.sort(Comparator.<JsonObject>comparingLong(t -> lng(t, "createTime")).reversed());
        return list;
    }

    private JsonObject requireRemarksTask(String taskId) {
        JsonObject t = taskId == null ? null : remarksTasks.get(taskId);
        if (t == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "作业助批任务不存在");
        return t;
    }

    private static boolean remarksTaskEnded(JsonObject t) {
        return bool(t, "closed", false);
    }

    /** The task's requests that take a place: past their payment (a free one at once) and not withdrawn. */
    private List<JsonObject> remarksOfTask(String taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : remarksGroups.values()) {
            int status = integer(g, "status");
            if (taskId.equals(str(g, "taskId")) && status != REMARKS_UNPAID && status != REMARKS_WITHDRAWN) list.add(g);
        }
        list.sort(Comparator.<JsonObject>comparingLong(g -> lng(g, "createTime")).reversed());
        return list;
    }

    /** Places taken: the task's requests that take a place. */
    private int usedPlaces(JsonObject t) {
        return remarksOfTask(str(t, "id")).size();
    }

    /** The task as Marking: places, price, used places and requests still waiting. */
    private JsonObject markingView(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("closed");
        v.addProperty("isEnd", remarksTaskEnded(t) || usedPlaces(t) >= integer(t, "limit"));
        v.addProperty("usedCount", usedPlaces(t));
        int todo = 0;
        for (JsonObject g : remarksOfTask(str(t, "id"))) if (integer(g, "status") == REMARKS_WAITING) todo++;
        v.addProperty("todoCount", todo);
        return v;
    }

    /** The task in the shape of a latest-task answer (SignTask). */
    private JsonObject markingAsTask(JsonObject t) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(t, "id"));
        v.addProperty("studyId", str(t, "studyId"));
        v.addProperty("day", str(t, "day"));
        v.addProperty("createTime", lng(t, "createTime"));
        v.addProperty("doneCount", usedPlaces(t));
        v.addProperty("isEnd", bool(markingView(t), "isEnd", false));
        return v;
    }

    private JsonObject remarksView(JsonObject g, StubBackend.Account user) {
        JsonObject v = g.deepCopy();
        String id = str(g, "id");
        v.addProperty("favour", likeCount(TYPE_TASK_QUERY, id));
        v.addProperty("isFavour", liked(TYPE_TASK_QUERY, id, user));
        v.add("comments", comments(id));
        JsonArray doubts = new JsonArray();
        for (JsonObject m : remarksMessages.getOrDefault(id, Collections.emptyList())) {
            if (str(m, "reason") != null) {
                JsonObject d = new JsonObject();
                String description = str(m, "description");
                d.addProperty("id", str(m, "id"));
                d.addProperty("content", description == null || description.isEmpty()
                        ? str(m, "reason") : str(m, "reason") + "：" + description);
                d.addProperty("reply", str(m, "doubtReply"));
                d.addProperty("createTime", lng(m, "updateTime"));
                doubts.add(d);
            }
        }
        v.add("remarksDoubts", doubts);
        return v;
    }

    /** In a group: the caller's own requests (myToRemarks) or everyone's corrected work. */
    private Object myRemarks(StubBackend.Request req, boolean correctedWall) {
        StubBackend.Account user = req.requireUser();
        String studyId = requireGroupId(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : remarksGroups.values()) {
            if (!studyId.equals(str(g, "studyId"))) continue;
            int status = integer(g, "status");
            if (correctedWall ? (status == REMARKS_CORRECTED || status == REMARKS_ACCEPTED)
                    : (user.username() != null && user.username().equals(str(g, "username")))) {
                list.add(g);
            }
        }
        list.sort(Comparator.<JsonObject>comparingLong(g -> lng(g, "createTime")).reversed());
        return pageOf(list, req, g -> remarksView(g, user));
    }

    /**
     * A member hands in homework for correction under a task. A free task's request waits for a
     * teacher at once; a paid one waits for its payment (status 0, payRemarks).
     */
    private Object requestRemarks(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject t = requireRemarksTask(str(body, "taskId"));
        JsonObject group = requireGroup(str(t, "studyId"));
        if (!isMember(group, user)) throw new StubBackend.ApiError(StubBackend.FAILURE, "加入小组后才能提交作业");
        if (bool(markingView(t), "isEnd", false)) throw new StubBackend.ApiError(StubBackend.FAILURE, "名额已满");
        JsonArray images = body.has("imageUrls") && body.get("imageUrls").isJsonArray() ? body.getAsJsonArray("imageUrls") : new JsonArray();
        if (images.size() == 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "请上传作业图片");
        long now = System.currentTimeMillis();
        int price = integer(t, "price");
        JsonObject g = new JsonObject();
        String id = newId();
        g.addProperty("id", id);
        g.addProperty("taskId", str(t, "id"));
        g.addProperty("studyId", str(t, "studyId"));
        g.addProperty("username", user.username());
        g.addProperty("nickname", nickname(user));
        g.addProperty("avatar", avatar(user));
        g.addProperty("description", str(body, "description"));
        g.addProperty("education", str(body, "education") != null ? str(body, "education") : str(user.profile, "education"));
        g.addProperty("subjectvalue", str(body, "subjectvalue"));
        g.add("imageUrls", images.deepCopy());
        g.addProperty("money", price);
        g.addProperty("orderId", price > 0 ? "RG" + id.substring(0, 12) : null);
        g.addProperty("day", day(now));
        g.addProperty("status", price > 0 ? REMARKS_UNPAID : REMARKS_WAITING);
        g.addProperty("createTime", now);
        g.addProperty("submitTime", now);
        g.addProperty("updateTime", now);
        remarksGroups.put(id, g);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", id);
        chat.addProperty("groupId", id);
        chat.addProperty("studyId", str(t, "studyId"));
        chat.addProperty("groupName", str(group, "groupName"));
        chat.addProperty("groupAvatar", str(group, "avatar"));
        chat.addProperty("username", user.username());
        chat.addProperty("money", price);
        chat.addProperty("status", integer(g, "status"));
        chat.addProperty("subjectvalue", str(g, "subjectvalue"));
        chat.addProperty("createTime", now);
        chat.addProperty("updateTime", now);
        chat.addProperty("day", str(g, "day"));
        chat.addProperty("orderId", str(g, "orderId"));
        return chat;
    }

    /**
     * PayApi.taskPay(money, password, tradeNo): the member pays a paid task's request (its
     * orderId) from the balance; it then waits for a teacher.
     */
    private Object payRemarks(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String tradeNo = req.required("tradeNo");
        JsonObject g = null;
        for (JsonObject r : remarksGroups.values()) {
            if (tradeNo.equals(str(r, "orderId")) && user.username().equals(str(r, "username"))) g = r;
        }
        if (g == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "订单不存在");
        if (integer(g, "status") != REMARKS_UNPAID) throw new StubBackend.ApiError(StubBackend.FAILURE, "订单已支付");
        MoneyRoutes.of(backend).payFromBalance(user, req.param("password"), integer(g, "money"), "作业助批");
        g.addProperty("status", REMARKS_WAITING);
        g.addProperty("updateTime", System.currentTimeMillis());
        return true;
    }

    private JsonObject requireRemarks(String groupId) {
        JsonObject g = groupId == null ? null : remarksGroups.get(groupId);
        if (g == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "作业不存在");
        return g;
    }

    private Object remarksDetail(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        JsonObject g = requireRemarks(req.required("groupId"));
        JsonObject detail = new JsonObject();
        detail.add("remarksGroup", remarksView(g, user));
        JsonArray messages = new JsonArray();
        for (JsonObject m : remarksMessages.getOrDefault(str(g, "id"), Collections.emptyList())) messages.add(m.deepCopy());
        detail.add("messages", messages);
        return detail;
    }

    private JsonObject remarksMessage(JsonObject g, StubBackend.Account author, String username, String avatar,
                                      String text, List<String> imageUrls, boolean reply) {
        JsonObject m = new JsonObject();
        long now = System.currentTimeMillis();
        m.addProperty("id", newId());
        m.addProperty("groupId", str(g, "id"));
        m.addProperty("username", author == null ? username : author.username());
        m.addProperty("nickname", author == null ? username : nickname(author));
        m.addProperty("avatar", author == null ? avatar : avatar(author));
        m.addProperty("message", text);
        JsonArray images = new JsonArray();
        if (imageUrls != null) for (String u : imageUrls) images.add(u);
        m.add("imageUrls", images);
        m.addProperty("isReply", reply);
        m.addProperty("createTime", now);
        remarksMessages.computeIfAbsent(str(g, "id"), k -> new ArrayList<>()).add(m);
        return m;
    }

    /** The requester answers the teacher's correction. */
    private Object replyRemarks(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject body = req.jsonObject();
        JsonObject g = requireRemarks(str(body, "groupId"));
        requireOwner(g, user);
        String text = str(body, "message");
        if (text == null || text.trim().isEmpty()) throw new StubBackend.ApiError(StubBackend.FAILURE, "请输入回复描述");
        List<String> images = new ArrayList<>();
        if (body.has("imageUrls") && body.get("imageUrls").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("imageUrls")) images.add(e.getAsString());
        }
        return remarksMessage(g, user, null, null, text.trim(), images, true).deepCopy();
    }

    /** The requester doubts a correction: the message keeps the doubt, the request waits again. */
    private Object doubt(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String messageId = req.required("messageId");
        for (Map.Entry<String, List<JsonObject>> e : remarksMessages.entrySet()) {
            for (JsonObject m : e.getValue()) {
                if (!messageId.equals(str(m, "id"))) continue;
                JsonObject g = requireRemarks(e.getKey());
                requireOwner(g, user);
                if (integer(g, "status") != REMARKS_CORRECTED) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "当前状态不能质疑");
                }
                long now = System.currentTimeMillis();
                m.addProperty("reason", req.required("reason"));
                m.addProperty("description", req.param("description", ""));
                m.addProperty("updateTime", now);
                g.addProperty("status", REMARKS_DOUBT);
                g.addProperty("reason", req.required("reason"));
                g.addProperty("updateTime", now);
                notifyRemarks(g);
                return m.deepCopy();
            }
        }
        throw new StubBackend.ApiError(StubBackend.FAILURE, "批改内容不存在");
    }

    /** resolved: the requester accepts the correction. */
    private Object setRemarksStatus(StubBackend.Request req, int status) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireRemarks(req.required("groupId"));
        requireOwner(g, user);
        int now = integer(g, "status");
        if (now != REMARKS_CORRECTED && now != REMARKS_DOUBT) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "老师还未批改");
        }
        g.addProperty("status", status);
        g.addProperty("updateTime", System.currentTimeMillis());
        return true;
    }

    /** The requester asks for the money back; a free request has nothing to refund. */
    private Object applyRefund(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireRemarks(req.required("groupId"));
        requireOwner(g, user);
        if (integer(g, "money") <= 0) throw new StubBackend.ApiError(StubBackend.FAILURE, "免费作业无需退款");
        int status = integer(g, "status");
        if (status == REMARKS_ACCEPTED || status == REMARKS_REFUND || status == REMARKS_WITHDRAWN) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "当前状态不能申请退款");
        }
        g.addProperty("status", REMARKS_REFUND);
        g.addProperty("cause", req.param("cause", ""));
        g.addProperty("updateTime", System.currentTimeMillis());
        return true;
    }

    /** The requester takes back a request no teacher has corrected yet. */
    private Object rescind(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject g = requireRemarks(req.required("groupId"));
        requireOwner(g, user);
        int status = integer(g, "status");
        if (status != REMARKS_WAITING && status != REMARKS_UNPAID) throw new StubBackend.ApiError(StubBackend.FAILURE, "老师已批改，不能撤回");
        g.addProperty("status", REMARKS_WITHDRAWN);
        g.addProperty("updateTime", System.currentTimeMillis());
        return true;
    }

    /**
     * The caller's requests in every group: status "0" those still open, "1" the finished ones
     * (accepted, refunded, withdrawn), none all of them.
     */
    private Object homeRemarks(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String raw = req.param("status");
        if (raw != null && !raw.isEmpty() && !"0".equals(raw) && !"1".equals(raw)) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "参数status格式不正确");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : remarksGroups.values()) {
            int status = integer(g, "status");
            boolean finished = status == REMARKS_ACCEPTED || status == 3 || status == 99 || status == REMARKS_WITHDRAWN;
            if (user.username() != null && user.username().equals(str(g, "username"))
                    && (raw == null || raw.isEmpty() || "1".equals(raw) == finished)) {
                list.add(g);
            }
        }
        list.sort(Comparator.<JsonObject>comparingLong(g -> lng(g, "updateTime")).reversed());
        return pageOf(list, req, g -> remarksView(g, user));
    }

    private static void requireOwner(JsonObject g, StubBackend.Account user) {
        if (user.username() == null || !user.username().equals(str(g, "username"))) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "只能操作自己的作业");
        }
    }

    /** Tells the requester a correction request changed (remarksgroupevent, RemarksGroupBean). */
    private void notifyRemarks(JsonObject g) {
        StubBackend.Account owner = accountByUsername(str(g, "username"));
        if (owner == null) return;
        JsonObject bean = new JsonObject();
        for (String k : new String[]{"id", "studyId", "username", "recevier", "day", "orderId", "subjectvalue"}) {
            bean.addProperty(k, str(g, k));
        }
        bean.addProperty("groupId", str(g, "id"));
        bean.addProperty("status", integer(g, "status"));
        bean.addProperty("money", integer(g, "money"));
        bean.addProperty("createTime", lng(g, "createTime"));
        bean.addProperty("updateTime", lng(g, "updateTime"));
        JsonObject group = group(str(g, "studyId"));
        if (group != null) {
            bean.addProperty("groupName", str(group, "groupName"));
            bean.addProperty("groupAvatar", str(group, "avatar"));
        }
        backend.socket().emitToUser(owner.id, "remarksgroupevent", bean);
    }

    // endregion

    // region welcome challenge

    private static JsonObject dailyTask(int type, String content, String description) {
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("content", content);
        t.addProperty("description", description);
        return t;
    }

    private JsonArray challengeTasks() {
        return challengeConfig.getAsJsonArray("tasks");
    }

    private JsonObject challengeState(StubBackend.Account a) {
        Object o = a.data.get("challenge");
        return o instanceof JsonObject ? (JsonObject) o : null;
    }

    /**
     * Brings the account's challenge up to date: a day without all tasks done fails it, reaching
     * the length finishes it, and an award is available for every phase reached and not taken.
     */
    private JsonObject challengeView(StubBackend.Account a) {
        JsonObject user = challengeState(a);
        if (user == null) return null;
        long now = System.currentTimeMillis();
        String today = day(now);
        if (integer(user, "status") == CHALLENGE_RUNNING) {
            String last = str(user, "lastTaskDay");
            long lastDone = last == null ? startOfDay(lng(user, "createTime")) - DAY_MS : parseDay(last);
            if ((startOfDay(now) - lastDone) / DAY_MS > 1) {
                user.addProperty("status", CHALLENGE_FAILED);
            } else if (integer(user, "doneDays") >= integer(challengeConfig, "finish")) {
                user.addProperty("status", CHALLENGE_FINISHED);
            }
        }
        JsonObject v = user.deepCopy();
        v.remove("doneToday");
        v.remove("doneDay");
        JsonObject status = new JsonObject();
        JsonObject done = today.equals(str(user, "doneDay")) ? user.getAsJsonObject("doneToday") : new JsonObject();
        int doneCount = 0;
        for (JsonElement e : challengeTasks()) {
            String type = String.valueOf(integer(e.getAsJsonObject(), "type"));
            boolean d = done != null && done.has(type);
            status.addProperty(type, d);
            if (d) doneCount++;
        }
        v.add("taskStatus", status);
        v.addProperty("doneCount", doneCount);
        v.addProperty("totalCount", challengeTasks().size());
        v.addProperty("process", doneCount >= challengeTasks().size() ? 1 : 0);
        v.addProperty("historyDays", (startOfDay(now) - startOfDay(lng(user, "createTime"))) / DAY_MS + 1);
        v.addProperty("available", nextAward(user) != null);
        return v;
    }

    private JsonObject nextAward(JsonObject user) {
        for (JsonElement e : challengeConfig.getAsJsonArray("phaseAwards")) {
            JsonObject p = e.getAsJsonObject();
            if (integer(p, "day") <= integer(user, "doneDays") && integer(p, "day") > integer(user, "awardTopDay")) return p;
        }
        return null;
    }

    private Object challengeInfo(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        JsonObject vo = new JsonObject();
        JsonObject user = challengeView(a);
        vo.add("userInfo", user == null ? JsonNull.INSTANCE : user);
        vo.add("config", challengeConfig.deepCopy());
        return vo;
    }

    /** start joins the challenge once; restart begins again after a failure. */
    private Object startChallenge(StubBackend.Request req, boolean restart) {
        StubBackend.Account a = req.requireUser();
        JsonObject current = challengeView(a);
        if (current != null) {
            int status = integer(current, "status");
            if (!restart) throw new StubBackend.ApiError(StubBackend.FAILURE, "你已参加过挑战");
            if (status == CHALLENGE_RUNNING) throw new StubBackend.ApiError(StubBackend.FAILURE, "挑战正在进行中");
        } else if (restart) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "你还未参加挑战");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", newId());
        user.addProperty("username", a.username());
        user.addProperty("nickname", req.param("nickname", nickname(a)));
        user.addProperty("avatar", req.param("avatar", avatar(a)));
        user.addProperty("createTime", System.currentTimeMillis());
        user.addProperty("status", CHALLENGE_RUNNING);
        user.addProperty("doneDays", 0);
        user.addProperty("awardTopDay", 0);
        a.data.put("challenge", user);
        JsonObject view = challengeView(a);
        return restart ? view : Boolean.TRUE;
    }

    /** Takes the next phase award reached: its question cards are added to the account. */
    private Object receiveAward(StubBackend.Request req) {
        StubBackend.Account a = req.requireUser();
        JsonObject view = challengeView(a);
        JsonObject user = challengeState(a);
        JsonObject award = user == null ? null : nextAward(user);
        if (view == null || award == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "暂无可领取的奖励");
        user.addProperty("awardTopDay", integer(award, "day"));
        a.data.merge("challengeCards", integer(award, "count"), (x, y) -> (Integer) x + (Integer) y);
        return challengeView(a);
    }

    private Object finishedUsers(StubBackend.Request req) {
        int page = Math.max(1, req.intParam("page", 1));
        return challengers(CHALLENGE_FINISHED, page, PAGE_SIZE);
    }

    /** Challengers of a status, the furthest first (finished ones by their last task day). */
    private JsonArray challengers(int status, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (StubBackend.Account a : backend.allAccounts()) {
            JsonObject v = challengeView(a);
            if (v != null && integer(v, "status") == status) list.add(v);
        }
        list.sort(Comparator.<JsonObject>comparingInt(v -> integer(v, "doneDays"))
                .thenComparing(v -> str(v, "lastTaskDay") == null ? "" : str(v, "lastTaskDay")).reversed());
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * size;
        for (int i = 0; i < list.size(); i++) {
            if (i >= from && out.size() < size) out.add(list.get(i));
        }
        return out;
    }

    // endregion

    // region helpers

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(millis));
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(day).getTime();
        } catch (java.text.ParseException e) {
            return 0L;
        }
    }

    private static long startOfDay(long millis) {
        return parseDay(day(millis));
    }

    private JsonArray page(List<JsonObject> list, StubBackend.Request req) {
        return pageOf(list, req, o -> o);
    }

    /** The requested page ("page", from 1) of PAGE_SIZE items, each through view. */
    private static JsonArray pageOf(List<JsonObject> list, StubBackend.Request req,
                                    java.util.function.Function<JsonObject, JsonObject> view) {
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray out = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) out.add(view.apply(list.get(i)));
        return out;
    }

    private StubBackend.Account accountByUsername(String username) {
        if (username == null) return null;
        for (StubBackend.Account a : backend.allAccounts()) {
            if (username.equals(a.username())) return a;
        }
        return null;
    }

    private static String nickname(StubBackend.Account a) {
        String n = str(a.profile, "nickname");
        return n == null || n.isEmpty() ? a.username() : n;
    }

    private static String avatar(StubBackend.Account a) {
        return str(a.profile, "avatar");
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0L : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0L;
        }
    }

    private static int integer(JsonObject o, String key) {
        return integer(o, key, 0);
    }

    private static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    // endregion
}
