// Stand-in for the school's LMS REST server (StaticValues.server_path, HOST:PORT/lms/api/), over plain HTTP on this machine:
// answers the app's calls (sign-in, routines, online classes, exams, question items, answers and grades,
// the teachers' exam form and saves) from a JSON data file and from what the app posts, kept in memory.
package lms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LmsServer {
    private static final String BASE = "/lms/api/";
    /** The app's day key prefixes, and the names shown for them. */
    private static final String[] DAYS = {"sun", "mon", "tues", "wed", "thus", "fri", "sat"};
    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /** The data file's lists plus "exams", which the teachers' saves fill. */
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    /** student id -> question id -> {answer, right} */
    private final Map<Integer, Map<Integer, JSONObject>> answers = new HashMap<>();
    /** Next id for a stored exam, set, question or option. */
    private int seq = 1;
    private HttpServer server;

    public LmsServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        data.put("exams", new JSONArray());
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LmsServer s = new LmsServer(args.length > 0 ? args[0] : "stubs/lms-data.json");
        s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("LMS server at http://127.0.0.1:" + s.port() + BASE);
    }

    /** One thread serves every call, so the maps need no locking. */
    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath().substring(BASE.length()).replaceAll("/+$", "");
            int id = 0;
            // a trailing number is the call's id: "answer/7" is route "GET answer/#" with id 7
            if (path.matches(".*/-?\\d+")) {
                id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
                path = path.substring(0, path.lastIndexOf('/')) + "/#";
            }
            String route = ex.getRequestMethod() + " " + path;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JSONObject user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            out = user != null || route.equals("POST auth/signin") ? route(route, id, user, body) : 401;
        } catch (Exception e) {
            out = 400;
        }
        int code = out instanceof Integer ? (Integer) out : 200;
        byte[] bytes = (code == 200 ? out.toString() : "{\"status\":\"error\",\"message\":\"HTTP " + code + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Answers one call: a JSON value, or an HTTP status code as an Integer. */
    private Object route(String route, int id, JSONObject user, String body) throws JSONException {
        int me = user == null ? 0 : user.getInt("id");
        int mySection = user == null ? -1 : user.optInt("sectionId", -1);
        Map<Integer, JSONObject> mine = answers.getOrDefault(me, new HashMap<>());
        JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONArray out = new JSONArray();
        switch (route) {
            case "POST auth/signin":
                for (JSONObject u : all("users", null, 0)) {
                    if (u.getString("username").equals(in.optString("username"))
                            && u.getString("password").equals(in.optString("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u);
                        return new JSONObject().put("id", u.getInt("id")).put("token", token);
                    }
                }
                return 401;
            case "GET class-routine/#": {
                JSONObject u = one("users", "id", id);
                JSONObject r = u == null ? null : one("routines", "sectionId", u.optInt("sectionId", -1));
                if (r == null) {
                    return new JSONObject();
                }
                JSONObject section = new JSONObject().put("sectionId", r.getInt("sectionId"))
                        .put("sectionName", name("sections", r.getInt("sectionId")));
                return new JSONObject(r, new String[] {"id", "departmentId", "programId", "sessionId", "classTermId"})
                        .put("classRoutineSectionMapList", new JSONArray().put(section));
            }
            case "POST class-routine/search":
                for (JSONObject r : all("routines", null, 0)) {
                    boolean match = true;
                    for (String k : new String[] {"departmentId", "programId", "sessionId", "classTermId", "sectionId"}) {
                        match &= r.getInt(k) == in.optInt(k, -1);
                    }
                    for (JSONObject row : match ? list(List.of(r), "rows", null, 0) : new ArrayList<JSONObject>()) {
                        JSONObject o = new JSONObject().put("time", row.getString("time"));
                        for (String d : DAYS) {
                            JSONObject slot = row.optJSONObject(d);
                            if (slot != null) {
                                o.put(d + "CourseCode", one("courses", "id", slot.getInt("course")).getString("code"));
                                o.put(d + "TeacherInitial", one("users", "id", slot.getInt("teacher")).getString("initial"));
                            }
                        }
                        out.put(o);
                    }
                }
                return out;
            case "GET class-routine": {
                // a teacher's first course, or the first course of a student's routine
                JSONObject e = one("enrolments", "teacherId", me);
                List<JSONObject> own = slots(mySection);
                JSONObject c = one("courses", "id", e != null ? e.getInt("courseId")
                        : own.isEmpty() ? -1 : own.get(0).getInt("course"));
                if (c == null) {
                    return new JSONObject();
                }
                for (JSONObject s : slots(0)) {
                    if (s.getInt("course") == c.getInt("id")) {
                        out.put(new JSONObject().put("sectionName", name("sections", s.getInt("sectionId")))
                                .put("departmentName", name("departments", s.getInt("departmentId")))
                                .put("time", s.getString("time")));
                    }
                }
                return new JSONObject().put("courseCode", c.getString("code")).put("courseName", c.getString("name"))
                        .put("classList", out);
            }
            case "GET courseTeacherEnroll/getCourseByTeacher":
                for (JSONObject e : all("enrolments", "teacherId", me)) {
                    JSONObject c = one("courses", "id", e.getInt("courseId"));
                    int students = 0;
                    for (JSONObject u : all("users", null, 0)) {
                        for (JSONObject s : slots(u.optInt("sectionId", -1))) {
                            if (s.getInt("course") == c.getInt("id")) {
                                students++;
                                break;
                            }
                        }
                    }
                    out.put(new JSONObject().put("courseTeacherEnrollId", e.getInt("id")).put("courseId", c.getInt("id"))
                            .put("courseCode", c.getString("code")).put("courseName", c.getString("name"))
                            .put("totalStudent", students));
                }
                return out;
            case "GET course-evaluation/getAllByEnrollId/#":
                for (JSONObject v : all("evaluations", "enrollId", id)) {
                    out.put(new JSONObject(v, new String[] {"id", "evaluationItemId", "marks"})
                            .put("courseTeacherEnrollId", id).put("evaluationItemName", v.getString("name")));
                }
                return out;
            case "GET section/getAll": {
                JSONObject t = null;
                for (JSONObject u : all("users", null, 0)) {
                    t = t == null && u.getString("role").equals("teacher") ? u : t;
                }
                for (JSONObject s : all("sections", null, 0)) {
                    // the app reads updatedByName with getInt, so it gets the updater's id
                    out.put(new JSONObject(s, new String[] {"id", "name", "description"}).put("instituteId", 1)
                            .put("createdById", t.getInt("id")).put("createdByName", t.getString("name"))
                            .put("updatedById", t.getInt("id")).put("updatedByName", t.getInt("id"))
                            .put("createdDate", "2024-01-01").put("updatedDate", "2024-01-01"));
                }
                return out;
            }
            case "POST question-sheet/save":
                return save(in, me);
            case "GET question-sheet":
                for (JSONObject x : all("exams", "teacher", me)) {
                    JSONArray names = new JSONArray();
                    JSONArray sections = x.getJSONArray("sections");
                    for (int i = 0; i < sections.length(); i++) {
                        names.put(name("sections", sections.getInt(i)));
                    }
                    JSONObject h = head(x);
                    out.put(h.put("evalutaionQuesSheetId", h.remove("id")).put("examName", h.remove("evalutationItemName"))
                            .put("totalMarks", x.getInt("quesMarks")).put("sectionName", names));
                }
                return out;
            case "GET question-sheet/get-all-std":
                for (JSONObject x : all("exams", null, 0)) {
                    JSONArray sections = x.getJSONArray("sections");
                    boolean forMe = false;
                    for (int i = 0; i < sections.length(); i++) {
                        forMe |= sections.getInt(i) == mySection;
                    }
                    if (forMe) {
                        out.put(head(x).put("sectionName", name("sections", mySection)).put("marks", x.getInt("quesMarks"))
                                .put("startTime", x.getString("startTime")).put("endTime", x.getString("endTime")));
                    }
                }
                return out;
            case "GET question-sheet/get-all-question-sheet/#":
                for (JSONObject set : list(all("exams", "id", id), "sets", null, 0)) {
                    int mark = 0;
                    long time = 0;
                    for (JSONObject q : list(List.of(set), "items", null, 0)) {
                        mark += q.getInt("marks");
                        time += q.getLong("seconds");
                    }
                    out.put(new JSONObject().put("id", set.getInt("id")).put("questionType", set.getString("type"))
                            .put("mark", mark).put("time", time));
                }
                return out;
            case "GET question-sheet/get-all-question/#":
                for (JSONObject q : list(list(all("exams", null, 0), "sets", "id", id), "items", null, 0)) {
                    JSONObject o = new JSONObject().put("questionId", q.getInt("id")).put("question", q.getString("question"));
                    JSONArray options = q.getJSONArray("options");
                    for (int k = 0; k < 4; k++) {
                        JSONObject op = options.optJSONObject(k);
                        o.put("optionId_" + (k + 1), op == null ? "" : op.getInt("id"));
                        o.put("option_" + (k + 1), op == null ? "" : op.getString("text"));
                    }
                    out.put(o.put("mark", q.getInt("marks")).put("time", q.getLong("seconds")));
                }
                return out;
            case "POST answer": {
                JSONObject q = first(list(list(all("exams", null, 0), "sets", null, 0), "items", "id", in.optInt("questionId", -1)));
                if (q == null) {
                    return new JSONObject().put("status", "error").put("message", "Unknown question");
                }
                String text = in.optString("answer");
                // the option named by optionId if it is this question's, else the one whose text is the answer
                JSONObject pick = first(list(List.of(q), "options", "id", in.optInt("optionId", -1)));
                for (JSONObject op : list(List.of(q), "options", null, 0)) {
                    pick = pick == null && op.getString("text").equalsIgnoreCase(text) ? op : pick;
                }
                boolean right = pick != null && pick.getBoolean("isCorrect");
                answers.computeIfAbsent(me, k -> new HashMap<>())
                        .put(q.getInt("id"), new JSONObject().put("answer", text).put("right", right));
                return new JSONObject().put("status", "ok");
            }
            case "GET answer":
                for (JSONObject x : all("exams", null, 0)) {
                    boolean answered = false;
                    int gained = 0;
                    for (JSONObject q : items(x)) {
                        answered |= mine.containsKey(q.getInt("id"));
                        gained += gain(mine, q);
                    }
                    if (answered) {
                        out.put(head(x).put("sectionName", name("sections", mySection))
                                .put("totalMarks", x.getInt("quesMarks")).put("markAchieve", gained));
                    }
                }
                return out;
            case "GET answer/#": {
                int total = 0;
                for (JSONObject x : all("exams", "id", id)) {
                    for (JSONObject q : items(x)) {
                        JSONObject a = mine.get(q.getInt("id"));
                        JSONArray texts = new JSONArray();
                        List<String> correct = new ArrayList<>();
                        for (JSONObject op : list(List.of(q), "options", null, 0)) {
                            texts.put(op.getString("text"));
                            if (op.getBoolean("isCorrect")) {
                                correct.add(op.getString("text"));
                            }
                        }
                        int gain = gain(mine, q);
                        total += gain;
                        out.put(new JSONObject().put("question", q.getString("question"))
                                .put("answer", a == null ? "" : a.getString("answer"))
                                .put("markGain", gain).put("markForQuestion", q.getInt("marks"))
                                .put("corretAnswer", String.join(", ", correct))
                                .put("status", a == null ? "Not answered" : a.getBoolean("right") ? "Correct" : "Wrong")
                                .put("option", texts));
                    }
                }
                for (int i = 0; i < out.length(); i++) {
                    out.getJSONObject(i).put("totalMarkGain", total);
                }
                return out;
            }
            default:
                return 404;
        }
    }

    /** Stores the exam TeacherExamSelection posts, or says why it can't. */
    private JSONObject save(JSONObject in, int me) throws JSONException {
        JSONObject ev = one("evaluations", "id", in.optInt("courseEvaluationId", -1));
        JSONObject en = ev == null ? null : one("enrolments", "id", ev.getInt("enrollId"));
        JSONArray sections = in.optJSONArray("sectionId");
        String error = sections == null || sections.length() == 0 ? "Select at least one section"
                : en == null || en.getInt("teacherId") != me ? "Unknown evaluation" : null;
        for (int i = 0; error == null && i < sections.length(); i++) {
            error = one("sections", "id", sections.optInt(i, -1)) == null ? "Unknown section" : null;
        }
        JSONArray sets = new JSONArray();
        for (JSONObject h : list(List.of(in), "list", null, 0)) {
            JSONArray items = new JSONArray();
            for (JSONObject q : list(List.of(h), "quesDetailsList", null, 0)) {
                JSONArray options = new JSONArray();
                for (JSONObject op : list(List.of(q), "questionOptionList", null, 0)) {
                    options.put(new JSONObject().put("id", seq++).put("text", op.optString("option"))
                            .put("isCorrect", op.optBoolean("isCorrect")));
                }
                // time comes in minutes, e.g. "1.5"
                items.put(new JSONObject().put("id", seq++).put("question", q.optString("question"))
                        .put("marks", q.optInt("marks")).put("seconds", Math.round(q.optDouble("time", 0) * 60))
                        .put("options", options));
            }
            if (items.length() > 0) {
                sets.put(new JSONObject().put("id", seq++).put("type", h.optString("childQuesTypeName")).put("items", items));
            }
        }
        error = error == null && sets.length() == 0 ? "Add at least one question" : error;
        if (error != null) {
            return new JSONObject().put("status", "error").put("message", error);
        }
        data.getJSONArray("exams").put(new JSONObject().put("id", seq++).put("teacher", me).put("evaluation", ev.getInt("id"))
                .put("sections", sections).put("date", in.optString("date")).put("startTime", in.optString("startTime"))
                .put("endTime", in.optString("endTime")).put("quesMarks", in.optInt("quesMarks")).put("sets", sets));
        return new JSONObject().put("status", "ok");
    }

    /** An exam's id, course, evaluation name and date, the keys its listings share. */
    private JSONObject head(JSONObject x) throws JSONException {
        JSONObject ev = one("evaluations", "id", x.getInt("evaluation"));
        JSONObject c = one("courses", "id", one("enrolments", "id", ev.getInt("enrollId")).getInt("courseId"));
        return new JSONObject().put("id", x.getInt("id")).put("courseCode", c.getString("code"))
                .put("courseName", c.getString("name")).put("evalutationItemName", ev.getString("name"))
                .put("date", x.getString("date"));
    }

    private List<JSONObject> items(JSONObject exam) {
        return list(list(List.of(exam), "sets", null, 0), "items", null, 0);
    }

    private static int gain(Map<Integer, JSONObject> mine, JSONObject q) throws JSONException {
        JSONObject a = mine.get(q.getInt("id"));
        return a != null && a.getBoolean("right") ? q.getInt("marks") : 0;
    }

    /** Every class in the routine of a section (0: of every section): {course, time ("Sun 09:00 - 10:00"), sectionId, departmentId}. */
    private List<JSONObject> slots(int sectionId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : all("routines", sectionId == 0 ? null : "sectionId", sectionId)) {
            for (JSONObject row : list(List.of(r), "rows", null, 0)) {
                for (int d = 0; d < DAYS.length; d++) {
                    JSONObject slot = row.optJSONObject(DAYS[d]);
                    if (slot != null) {
                        out.add(new JSONObject(slot, new String[] {"course"}).put("time", DAY_NAMES[d] + " " + row.getString("time"))
                                .put("sectionId", r.getInt("sectionId")).put("departmentId", r.getInt("departmentId")));
                    }
                }
            }
        }
        return out;
    }

    /** The objects in the list called name of each parent whose key is v (every one when key is null). */
    private static List<JSONObject> list(List<JSONObject> parents, String name, String key, int v) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : parents) {
            JSONArray a = p.optJSONArray(name);
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null && (key == null || o.optInt(key, -1) == v)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private List<JSONObject> all(String name, String key, int v) {
        return list(List.of(data), name, key, v);
    }

    private static JSONObject first(List<JSONObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject one(String name, String key, int v) {
        return first(all(name, key, v));
    }

    /** The name of a section or department, "" for an unknown id. */
    private String name(String list, int id) {
        JSONObject o = one(list, "id", id);
        return o == null ? "" : o.optString("name");
    }
}
