/*
 * Part of the backend stand-in for the teachers' ability test: starting a test of a subject, the
 * test's message record, its answer state, handing the answer in or giving the test up, and the
 * "testchatevent" socket event that carries the teacher's messages. Tests put the subjects' test
 * questions in with addTestQuestion and mark a handed-in test with mark. StubBackend registers
 * these in its constructor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A test is a chat group between the teacher and the examiner: the group (AoGroup: groupId,
 * answerId, username = the teacher, recevier = the examiner, status, result, picFlag, vedioFlag,
 * subjectname) and its messages. Status follows the teacher's answer: 4 answering, 5 talking
 * (after the teacher's first message), 6 answer handed in, 30 given up. Result: 0 running,
 * 1 handed in, 3 marked.
 */
public final class TeacherRoutes {

    static final String EXAMINER = "examiner";
    private static final int ST_ANSWERING = 4;
    private static final int ST_TALKING = 5;
    private static final int ST_SUBMITTED = 6;
    private static final int ST_GIVEN_UP = 30;
    private static final int MSG_TEXT = 0;
    private static final int MSG_IMAGE = 1;
    private static final int MSG_VIDEO = 4;
    private static final int PAGE_SIZE = 20;

    private final StubBackend backend;
    private final Object lock = new Object();

    /** subject ability id (saId) -> {subject, question}. */
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** groupId -> test. */
    private final Map<String, Test> tests = new LinkedHashMap<>();
    private long nextId = 1;

    private static final class Test {
        final long teacherId;
        final String saId;
        final JsonObject group;
        final List<JsonObject> messages = new ArrayList<>();

        Test(long teacherId, String saId, JsonObject group) {
            this.teacherId = teacherId;
            this.saId = saId;
            this.group = group;
        }

        String id() {
            return group.get("groupId").getAsString();
        }

        int status() {
            return group.get("status").getAsInt();
        }
    }

    TeacherRoutes(StubBackend backend) {
        this.backend = backend;
    }

    /** The instance a backend registered, for tests to fill its state. */
    public static TeacherRoutes of(StubBackend backend) {
        return (TeacherRoutes) backend.globals.get(TeacherRoutes.class.getName());
    }

    void register() {
        backend.globals.put(TeacherRoutes.class.getName(), this);
        // UserChatApi.queryTestQuestion(saId): starts the test of a subject, or goes on with the
        // teacher's running one.
        backend.route("POST", "rate/answer/startTest", req -> {
            StubBackend.Account user = req.requireUser();
            String saId = req.required("saId");
            synchronized (lock) {
                JsonObject question = questions.get(saId);
                if (question == null) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "没有该科目的测试题");
                }
                Test test = runningTest(user, saId);
                if (test == null) {
                    test = newTest(user, saId, question);
                }
                JsonObject ask = new JsonObject();
                ask.addProperty("username", user.username());
                ask.add("group", test.group.deepCopy());
                JsonArray messages = new JsonArray();
                test.messages.forEach(m -> messages.add(m.deepCopy()));
                ask.add("messages", messages);
                return ask;
            }
        });
        // UserChatApi.getTestChatMessageRecordList(groupId, page): the test's messages, oldest first.
        backend.route("GET", "rate/message/groupId", req -> {
            StubBackend.Account user = req.requireUser();
            int page = Math.max(1, req.intParam("page", 1));
            synchronized (lock) {
                Test test = ownTest(user, tests.get(req.required("groupId")));
                JsonArray list = new JsonArray();
                int from = (page - 1) * PAGE_SIZE;
                for (int i = from; i < Math.min(from + PAGE_SIZE, test.messages.size()); i++) {
                    list.add(test.messages.get(i).deepCopy());
                }
                return list;
            }
        });
        // UserChatApi.getNowGroupInfo(answerId): the test's answer as it stands.
        backend.route("GET", "rate/answer/info", req -> {
            StubBackend.Account user = req.requireUser();
            synchronized (lock) {
                return ownTest(user, byAnswer(req.required("answerId"))).group.deepCopy();
            }
        });
        // TeacherAnswerApi.submitTestAnswer(answerId): hands the answer in; it needs the solution
        // picture and the explaining video.
        backend.route("POST", "rate/answer/submit", req -> {
            StubBackend.Account user = req.requireUser();
            synchronized (lock) {
                Test test = ownTest(user, byAnswer(req.required("answerId")));
                if (test.status() != ST_ANSWERING && test.status() != ST_TALKING) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "测试已结束，不能提交答案");
                }
                if (!"1".equals(str(test.group, "picFlag")) || test.group.get("vedioFlag").getAsInt() != 1) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "请上传解题步骤图片和问题讲解视频");
                }
                test.group.addProperty("status", ST_SUBMITTED);
                test.group.addProperty("result", 1);
                return true;
            }
        });
        // UserChatApi.giveUpQuestionResume(answerId): gives the running test up.
        backend.route("POST", "rate/answer/giveup", req -> {
            StubBackend.Account user = req.requireUser();
            synchronized (lock) {
                Test test = ownTest(user, byAnswer(req.required("answerId")));
                if (test.status() != ST_ANSWERING && test.status() != ST_TALKING) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "测试已结束");
                }
                test.group.addProperty("status", ST_GIVEN_UP);
                test.group.addProperty("result", 3);
                return test.group.deepCopy();
            }
        });
        // The teacher's test messages: a ChatMessage {toUser, deptId, content: the AoMessage}.
        backend.socket().on("testchatevent", (user, args) -> {
            JsonObject m = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : null;
            if (m != null && m.has("content") && m.get("content").isJsonObject()) {
                m = m.getAsJsonObject("content");
            }
            if (m == null || str(m, "groupId") == null) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "缺少groupId");
            }
            synchronized (lock) {
                Test test = ownTest(user, tests.get(str(m, "groupId")));
                if (test.status() != ST_ANSWERING && test.status() != ST_TALKING) {
                    throw new StubBackend.ApiError(StubBackend.FAILURE, "测试已结束");
                }
                JsonObject stored = store(test, m, user.username());
                int type = stored.get("type").getAsInt();
                if (type == MSG_IMAGE) {
                    test.group.addProperty("picFlag", "1");
                } else if (type == MSG_VIDEO) {
                    test.group.addProperty("vedioFlag", 1);
                }
                if (test.status() == ST_ANSWERING) {
                    test.group.addProperty("status", ST_TALKING);
                }
                return new Object[]{stored};
            }
        });
    }

    // region setup (tests)

    /** The test question of a subject ability (saId), asked by the examiner. */
    public void addTestQuestion(String saId, String subject, String question) {
        synchronized (lock) {
            JsonObject q = new JsonObject();
            q.addProperty("subject", subject);
            q.addProperty("question", question);
            questions.put(saId, q);
        }
    }

    /** The teacher's messages in the test, oldest first. */
    public List<JsonObject> messagesOf(String groupId) {
        synchronized (lock) {
            Test test = tests.get(groupId);
            List<JsonObject> list = new ArrayList<>();
            if (test != null) {
                test.messages.forEach(m -> list.add(m.deepCopy()));
            }
            return list;
        }
    }

    /** The test group as it stands, or null. */
    public JsonObject testGroup(String groupId) {
        synchronized (lock) {
            Test test = tests.get(groupId);
            return test == null ? null : test.group.deepCopy();
        }
    }

    /**
     * Marks a handed-in test: the result (SubjectAbility, status 2 passed, 3 not passed) goes to the
     * teacher as "testresultevent".
     */
    public JsonObject mark(String groupId, boolean passed) {
        synchronized (lock) {
            Test test = tests.get(groupId);
            if (test == null || test.status() != ST_SUBMITTED) {
                throw new IllegalStateException("no handed-in test " + groupId);
            }
            test.group.addProperty("result", 3);
            JsonObject ability = new JsonObject();
            ability.addProperty("id", test.saId);
            ability.addProperty("groupId", test.id());
            ability.addProperty("username", str(test.group, "username"));
            ability.addProperty("subject", str(test.group, "subjectname"));
            ability.addProperty("status", passed ? 2 : 3);
            ability.addProperty("title", passed ? "能力测试通过" : "能力测试未通过");
            ability.addProperty("updateTime", System.currentTimeMillis());
            backend.socket().emitToUser(test.teacherId, "testresultevent", ability);
            return ability;
        }
    }

    // endregion

    private Test runningTest(StubBackend.Account user, String saId) {
        for (Test test : tests.values()) {
            if (test.teacherId == user.id && test.saId.equals(saId)
                    && (test.status() == ST_ANSWERING || test.status() == ST_TALKING)) {
                return test;
            }
        }
        return null;
    }

    private Test newTest(StubBackend.Account user, String saId, JsonObject question) {
        long n = nextId++;
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "test_" + n);
        group.addProperty("answerId", "test_answer_" + n);
        group.addProperty("username", user.username());
        group.addProperty("recevier", EXAMINER);
        group.addProperty("status", ST_ANSWERING);
        group.addProperty("result", 0);
        group.addProperty("picFlag", "0");
        group.addProperty("vedioFlag", 0);
        group.addProperty("subjectname", str(question, "subject"));
        group.addProperty("createTime", System.currentTimeMillis());
        group.addProperty("updateTime", System.currentTimeMillis());
        Test test = new Test(user.id, saId, group);
        tests.put(test.id(), test);
        JsonObject ask = new JsonObject();
        ask.addProperty("type", MSG_TEXT);
        ask.addProperty("message", str(question, "question"));
        ask.addProperty("recevier", user.username());
        ask.addProperty("orderNum", 2);
        store(test, ask, EXAMINER);
        return test;
    }

    /** Keeps a message in the test's log: id, group, sender, time, sent state. */
    private JsonObject store(Test test, JsonObject m, String sender) {
        if (str(m, "id") == null || str(m, "id").isEmpty()) {
            m.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        }
        for (JsonObject old : test.messages) {
            if (str(old, "id").equals(str(m, "id"))) {
                return old.deepCopy();
            }
        }
        m.addProperty("groupId", test.id());
        m.addProperty("sender", sender);
        m.addProperty("createTime", System.currentTimeMillis());
        if (!m.has("type") || m.get("type").isJsonNull()) {
            m.addProperty("type", MSG_TEXT);
        }
        m.addProperty("sendState", 0);
        test.messages.add(m);
        test.group.add("lastMessage", m.deepCopy());
        test.group.addProperty("updateTime", System.currentTimeMillis());
        return m.deepCopy();
    }

    private Test byAnswer(String answerId) {
        for (Test test : tests.values()) {
            if (answerId.equals(str(test.group, "answerId"))) {
                return test;
            }
        }
        return null;
    }

    private static Test ownTest(StubBackend.Account user, Test test) {
        if (test == null || test.teacherId != user.id) {
            throw new StubBackend.ApiError(StubBackend.FAILURE, "测试不存在");
        }
        return test;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
