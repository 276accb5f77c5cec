/*
 * Backend stand-in routes for the start, account, me and settings screens: the endpoints they
 * call that StubBackend itself does not answer. Every answer is computed from the accounts and the
 * state kept here; StubBackend registers these in its constructor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * State kept per account in {@link StubBackend.Account#data}: "personas" (the last submitted
 * LabelConfig), "favors" (a set of "client:username" the user follows). Shared state in
 * {@link StubBackend#globals}: "helps" (feedback entries), "labels:&lt;stage&gt;" (custom labels
 * users added for a school stage), "officialGroup:&lt;stage&gt;" (the official study group of a stage).
 */
final class AccountRoutes {

    /** Client type of a student account in the favor endpoints (teachers are 2). */
    private static final int CLIENT_STUDENT = 1;
    private static final int RECOMMEND_LIMIT = 10;
    private static final int GROUP_AVATAR_LIMIT = 5;

    /** School stages (GradeValue codes) and their grades (Grade codes are stage + year digit). */
    private static final String[][] STAGES = {
            {"211", "小学", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级"},
            {"212", "初中", "初一", "初二", "初三"},
            {"213", "高中", "高一", "高二", "高三"},
    };

    /** Label options every stage offers before users add their own. */
    private static final Map<String, List<String>> BASE_PROBLEMS = new LinkedHashMap<>();
    private static final Map<String, List<String>> BASE_FLAGS = new LinkedHashMap<>();
    private static final Map<String, List<String>> SUBJECTS = new LinkedHashMap<>();

    static {
        List<String> commonProblems = Arrays.asList("基础薄弱", "粗心马虎", "偏科", "学习效率低", "作业拖拉", "缺少学习方法");
        BASE_PROBLEMS.put("211", commonProblems);
        BASE_PROBLEMS.put("212", commonProblems);
        BASE_PROBLEMS.put("213", commonProblems);
        BASE_FLAGS.put("211", Arrays.asList("提高成绩", "养成好习惯", "小升初"));
        BASE_FLAGS.put("212", Arrays.asList("提高成绩", "补齐弱科", "中考冲刺"));
        BASE_FLAGS.put("213", Arrays.asList("提高成绩", "补齐弱科", "高考冲刺"));
        SUBJECTS.put("211", Arrays.asList("语文", "数学", "英语"));
        SUBJECTS.put("212", Arrays.asList("语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"));
        SUBJECTS.put("213", Arrays.asList("语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"));
    }

    private final StubBackend backend;

    AccountRoutes(StubBackend backend) {
        this.backend = backend;
    }

    void register() {
        // UserInfoApi.userhelp(Helps): the help page's feedback form (JS "feedback").
        backend.route("POST", "feedback/help", this::help);
        // UserInfoApi.getUserLabel: the grade tree (root -> stages -> grades) for profile forms.
        backend.route("GET", "xueba/label/deptTree", req -> deptTree());
        // UserInfoApi / UserChatApi.getLabelConfig(education): label options for the stage.
        backend.route("GET", "rate/userLabel/anonymous/config", this::labelConfig);
        // UserChatApi.submitPersonasApi(LabelConfig): the signed-in user's learning needs.
        backend.route("POST", "rate/userLabel/personas", this::personas);
        // UserChatApi.recommendStudent(education): students of the same stage to follow.
        backend.route("GET", "xueba/favor/recommend", this::recommend);
        // UserChatApi.likeSome / dislikeSome, MyTeacherApi.like / unLike (client, username).
        backend.route("POST", "xueba/favor/like", req -> favor(req, true));
        backend.route("POST", "xueba/favor/unlike", req -> favor(req, false));
        // UserChatApi.officialGroup(education): the stage's official study group.
        backend.route("GET", "xueba/studyGroup/official", this::officialGroup);
        // UserChatApi.registClient: a new student enters the official group of their stage.
        backend.route("POST", "socket/client/regist", this::registClient);
    }

    // region feedback

    private Object help(StubBackend.Request req) {
        JsonObject posted = req.jsonObject();
        String content = string(posted, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请填写反馈内容");
        }
        StubBackend.Account user = req.user();
        JsonObject help = posted.deepCopy();
        long now = System.currentTimeMillis();
        help.addProperty("id", UUID.randomUUID().toString());
        if (user != null) {
            help.addProperty("username", user.username());
        }
        help.addProperty("status", 1);
        if (!help.has("createTime") || help.get("createTime").getAsLong() <= 0) {
            help.addProperty("createTime", now);
        }
        help.addProperty("updateTime", now);
        helps().add(help);
        return help;
    }

    @SuppressWarnings("unchecked")
    List<JsonObject> helps() {
        return (List<JsonObject>) backend.globals.computeIfAbsent("helps", k -> new ArrayList<JsonObject>());
    }

    // endregion

    // region labels

    private static JsonObject deptTree() {
        JsonObject root = node(1, 0, 0, "学段", "2", 0);
        JsonArray stages = new JsonArray();
        int id = 10;
        for (int s = 0; s < STAGES.length; s++) {
            String[] stage = STAGES[s];
            int stageId = id++;
            JsonObject stageNode = node(stageId, 1, 1, stage[1], stage[0], s + 1);
            JsonArray grades = new JsonArray();
            for (int g = 2; g < stage.length; g++) {
                grades.add(node(id++, stageId, 2, stage[g], stage[0] + (g - 1), g - 1));
            }
            stageNode.add("children", grades);
            stages.add(stageNode);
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

    /** The stage code (first three digits of an education or grade code), or null. */
    static String stageOf(String education) {
        if (education == null || education.length() < 3) return null;
        String stage = education.substring(0, 3);
        return BASE_FLAGS.containsKey(stage) ? stage : null;
    }

    private Object labelConfig(StubBackend.Request req) {
        StubBackend.Account user = req.user();
        String stage = stageOf(req.param("education"));
        if (stage == null && user != null) stage = stageOf(string(user.profile, "education"));
        JsonObject config = new JsonObject();
        config.add("problems", options(BASE_PROBLEMS, stage, "problems"));
        config.add("flags", options(BASE_FLAGS, stage, "flags"));
        JsonArray attributes = new JsonArray();
        for (String s : SUBJECTS.getOrDefault(stage, SUBJECTS.get("212"))) attributes.add(s);
        config.add("attributes", attributes);
        if (user != null) {
            config.addProperty("username", user.username());
        } else {
            config.add("username", JsonNull.INSTANCE);
        }
        return config;
    }

    /** Base options of the stage (every stage's when none is known) plus labels users added. */
    private JsonArray options(Map<String, List<String>> base, String stage, String kind) {
        Set<String> all = new LinkedHashSet<>();
        for (Map.Entry<String, List<String>> e : base.entrySet()) {
            if (stage == null || stage.equals(e.getKey())) all.addAll(e.getValue());
        }
        for (String s : stage == null ? BASE_FLAGS.keySet() : java.util.Collections.singleton(stage)) {
            all.addAll(customLabels(s, kind));
        }
        JsonArray out = new JsonArray();
        for (String s : all) out.add(s);
        return out;
    }

    @SuppressWarnings("unchecked")
    private Set<String> customLabels(String stage, String kind) {
        return (Set<String>) backend.globals.computeIfAbsent("labels:" + stage + ":" + kind,
                k -> new LinkedHashSet<String>());
    }

    private Object personas(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        JsonObject posted = req.jsonObject();
        List<String> flags = strings(posted.get("flags"));
        List<String> problems = strings(posted.get("problems"));
        if (flags.isEmpty() && problems.isEmpty()) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "请至少选择一个标签");
        }
        JsonObject personas = new JsonObject();
        personas.add("flags", toArray(flags));
        personas.add("problems", toArray(problems));
        personas.add("attributes", toArray(strings(posted.get("attributes"))));
        personas.addProperty("username", user.username());
        user.data.put("personas", personas);
        if (!flags.isEmpty()) {
            user.profile.addProperty("target", String.join(", ", flags));
        }
        String stage = stageOf(string(user.profile, "education"));
        if (stage != null) {
            for (String f : flags) {
                if (!BASE_FLAGS.get(stage).contains(f)) customLabels(stage, "flags").add(f);
            }
            for (String p : problems) {
                if (!BASE_PROBLEMS.get(stage).contains(p)) customLabels(stage, "problems").add(p);
            }
        }
        return true;
    }

    // endregion

    // region follow and recommend

    private Object recommend(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String stage = stageOf(req.param("education"));
        if (stage == null) stage = stageOf(string(user.profile, "education"));
        List<StubBackend.Account> candidates = new ArrayList<>();
        for (StubBackend.Account a : backend.allAccounts()) {
            if (a == user || a.deptId != CLIENT_STUDENT) continue;
            String other = stageOf(string(a.profile, "education"));
            if (other == null || (stage != null && !stage.equals(other))) continue;
            candidates.add(a);
        }
        // Most followed first, then the longest registered.
        Map<Long, Integer> followers = new LinkedHashMap<>();
        for (StubBackend.Account a : candidates) followers.put(a.id, followerCount(a));
        candidates.sort((x, y) -> {
            int c = Integer.compare(followers.get(y.id), followers.get(x.id));
            return c != 0 ? c : Long.compare(x.id, y.id);
        });
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (StubBackend.Account a : candidates) {
            if (list.size() >= RECOMMEND_LIMIT) break;
            JsonObject r = new JsonObject();
            r.addProperty("avatar", string(a.profile, "avatar"));
            r.addProperty("client", CLIENT_STUDENT);
            r.addProperty("username", a.username());
            r.addProperty("nickname", string(a.profile, "nickname"));
            r.addProperty("description", string(a.profile, "signature"));
            r.addProperty("learnDays", (int) ((now - a.createdAt) / (24L * 60 * 60 * 1000)) + 1);
            r.addProperty("issues", 0);
            r.addProperty("praiseRatio", 0.0);
            JsonArray labels = new JsonArray();
            Object personas = a.data.get("personas");
            if (personas instanceof JsonObject) {
                for (String s : strings(((JsonObject) personas).get("problems"))) labels.add(s);
                for (String s : strings(((JsonObject) personas).get("flags"))) labels.add(s);
            }
            r.add("labels", labels);
            r.addProperty("target", string(a.profile, "target"));
            list.add(r);
        }
        return list;
    }

    private int followerCount(StubBackend.Account target) {
        String key = CLIENT_STUDENT + ":" + target.username();
        int n = 0;
        for (StubBackend.Account a : backend.allAccounts()) {
            if (favors(a).contains(key)) n++;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static Set<String> favors(StubBackend.Account a) {
        return a.state("favors", LinkedHashSet::new);
    }

    private Object favor(StubBackend.Request req, boolean like) {
        StubBackend.Account user = req.requireUser();
        int client = req.intParam("client", CLIENT_STUDENT);
        String username = req.required("username");
        if (username.equals(user.username())) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "不能关注自己");
        }
        // Students are accounts here; other clients' users may live in other parts' state.
        if (client == CLIENT_STUDENT && accountByUsername(username) == null) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "用户不存在");
        }
        String key = client + ":" + username;
        return like ? favors(user).add(key) : favors(user).remove(key);
    }

    private StubBackend.Account accountByUsername(String username) {
        for (StubBackend.Account a : backend.allAccounts()) {
            if (username.equals(a.username())) return a;
        }
        return null;
    }

    // endregion

    // region official group

    /** The official group of a stage, made on first use; "members" holds user ids in join order. */
    private JsonObject officialGroupState(String stage) {
        return (JsonObject) backend.globals.computeIfAbsent("officialGroup:" + stage, k -> {
            String name = "学段";
            for (String[] s : STAGES) if (s[0].equals(stage)) name = s[1];
            JsonObject g = new JsonObject();
            String id = UUID.randomUUID().toString().replace("-", "");
            g.addProperty("id", id);
            g.addProperty("studyId", "official-" + stage);
            g.addProperty("groupName", name + "官方学习群");
            g.addProperty("description", name + "同学一起学习、互相督促的官方群");
            g.addProperty("type", 0);
            g.addProperty("serviceGrade", stage);
            g.add("serviceSubjects", HomeChatRoutes.subjectValues(stage));
            g.addProperty("isPublic", true);
            g.addProperty("createTime", System.currentTimeMillis());
            g.add("members", new JsonArray());
            return g;
        });
    }

    private Object officialGroup(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String stage = stageOf(req.param("education"));
        if (stage == null) stage = stageOf(string(user.profile, "education"));
        if (stage == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "请先完善年级信息");
        JsonObject state = officialGroupState(stage);
        JsonArray members = state.getAsJsonArray("members");
        JsonObject group = state.deepCopy();
        group.remove("members");
        group.addProperty("total", members.size());
        group.addProperty("username", user.username());
        JsonArray avatars = new JsonArray();
        JsonArray users = new JsonArray();
        boolean joined = false;
        for (int i = members.size() - 1; i >= 0; i--) {
            StubBackend.Account m = backend.accountById(members.get(i).getAsLong());
            if (m == null) continue;
            if (m == user) joined = true;
            String avatar = string(m.profile, "avatar");
            if (avatar != null && !avatar.isEmpty() && avatars.size() < GROUP_AVATAR_LIMIT) avatars.add(avatar);
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(m.id));
            u.addProperty("groupId", state.get("id").getAsString());
            u.addProperty("avatar", avatar);
            u.addProperty("nickname", string(m.profile, "nickname"));
            u.addProperty("isMaster", false);
            u.addProperty("status", 1);
            users.add(u);
        }
        JsonObject bean = new JsonObject();
        bean.add("avatars", avatars);
        bean.addProperty("isJoin", joined);
        bean.add("studyGroup", group);
        bean.add("studyGroupUsers", users);
        return bean;
    }

    private Object registClient(StubBackend.Request req) {
        StubBackend.Account user = req.requireUser();
        String stage = stageOf(string(user.profile, "education"));
        if (stage == null) throw new StubBackend.ApiError(StubBackend.FAILURE, "请先完善年级信息");
        JsonArray members = officialGroupState(stage).getAsJsonArray("members");
        for (JsonElement e : members) {
            if (e.getAsLong() == user.id) return true;
        }
        members.add(user.id);
        return true;
    }

    // endregion

    // region json helpers

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement x : e.getAsJsonArray()) {
            if (x != null && x.isJsonPrimitive()) {
                String s = x.getAsString().trim();
                if (!s.isEmpty() && !out.contains(s)) out.add(s);
            }
        }
        return out;
    }

    private static JsonArray toArray(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    // endregion
}
