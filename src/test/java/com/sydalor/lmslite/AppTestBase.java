/*
 * Base for the Robolectric tests. Before each test it starts an LmsServer from a data file and a
 * ChatServer, each asked for port 0 and read back for the port it got, and rewrites
 * StaticValues.server_path and chat_path so the app talks to them. Both servers are stopped after
 * the test. The static helpers drive the app: tapSignIn and signIn fill in and submit the
 * launcher, start and open tap a view and build the activity the app asked for, and rows flattens
 * a ListView into strings. Answers complete on other threads, so tests poll with waitFor, which
 * keeps running the main looper. The instance helpers call the server directly over
 * HttpURLConnection to set up exams and check results without the UI.
 */
package com.sydalor.lmslite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalor.lmslite.Others.StaticValues;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lms.ChatServer;
import lms.LmsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in servers of stubs/ on this machine and points the app at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** An exam of course CSE101 ("Class Test 1", 10 marks) for section A: one MCQ set of a 2-option and a 3-option item. */
    static final String EXAM = "{courseEvaluationId:'1',sectionId:[1],date:'2026-12-20',startTime:'09:00',endTime:'10:00',quesMarks:10,"
            + "list:[{childQuesTypeId:1,childQuesTypeName:'MCQ',quesTime:1,quesMarks:3,quesDetailsList:["
            + "{question:'2+2?',time:'1.0',marks:'2',type:'MCQ',questionOptionList:[{option:'3',isCorrect:false},{option:'4',isCorrect:true}]},"
            + "{question:'Capital of France?',time:'0.5',marks:'3',type:'MCQ',questionOptionList:"
            + "[{option:'Rome',isCorrect:false},{option:'Paris',isCorrect:true},{option:'Oslo',isCorrect:false}]}]}]}";

    LmsServer lms;
    ChatServer chat;

    @Before
    public void startStandIns() throws Exception {
        // StaticValues fields are static, so each test's setup overwrites them before any activity
        // is built. A test that restarts the LMS server must go through startLms again to repoint
        // the app.
        startLms("stubs/lms-data.json");
        chat = new ChatServer(0);
        chat.start();
        StaticValues.chat_path = "ws://127.0.0.1:" + chat.port() + "/chat-api/chat-websocket/websocket";
    }

    /** Starts the stand-in LMS server on the data file and points the app at it. */
    void startLms(String dataFile) throws Exception {
        lms = new LmsServer(dataFile);
        lms.start(0);
        // The base ends in a slash, so the relative paths in StaticValues are appended to it
        // directly.
        StaticValues.server_path = "http://127.0.0.1:" + lms.port() + "/lms/api/";
    }

    @After
    public void stopStandIns() {
        lms.stop();
        chat.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked only after the condition fails, so a condition that already
        // holds returns even past the deadline. On timeout the assertion fails the test with
        // "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the paused main looper, which is where results posted back
            // to the main thread get delivered. Without it, the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets the server and client threads make progress between polls.
            Thread.sleep(10);
        }
    }

    /** The launcher, with the pair typed in and sign-in tapped. */
    static MainActivity tapSignIn(String user, String password) {
        // setup drives the activity through create, start and resume, so the listeners set in
        // onCreate exist before the clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.user_name)).setText(user);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        // The click runs SignIn synchronously, and SignIn only starts the request, so the caller
        // has to wait for the answer.
        main.findViewById(R.id.sign_in).performClick();
        return main;
    }

    static MainActivity signIn(String user, String password) throws InterruptedException {
        MainActivity main = tapSignIn(user, password);
        // Waits for the token key, which onResponse writes together with the id. A failed sign-in
        // never writes it, so calling signIn with a bad pair ends in the timeout assertion.
        waitFor(() -> prefs(main).contains("token"));
        return main;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** Taps the view and starts the screen that the app asked for. */
    static <T extends Activity> ActivityController<T> start(Activity from, View tapped, Class<T> screen) {
        tapped.performClick();
        // Robolectric records the intent without starting the activity. This call takes the
        // recorded intent, and the test then builds the activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the tap started a different screen. If the tap started none, the intent is null
        // and this line throws.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
        return start(from, tapped, screen).get();
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        return open(from, from.findViewById(id), screen);
    }

    static View row(ListView list, int i) {
        // Asks the adapter for a fresh row view with no recycled view, so the result reflects the
        // adapter's data without any ListView layout pass.
        return list.getAdapter().getView(i, null, list);
    }

    /** Each row's texts of the views with an id, joined by "|". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list without an adapter yields an empty result, which lets tests compare rows after a
        // filter has removed the adapter.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(row(list, i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    private static void texts(View v, List<String> out) {
        // Only TextViews with an id are collected, in depth-first layout order, so text without an
        // id is left out. Buttons extend TextView and count too, as in the "|Start|Finish" ending
        // of a set row.
        if (v instanceof TextView && v.getId() != View.NO_ID) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Returns null when no toast has been shown in the current test.
        return text == null ? null : text.toString();
    }

    /** The test's own call to the stand-in LMS server; the answer's text. */
    String call(String method, String path, String token, String body) throws Exception {
        // The URL is built the same way the app builds it. The body is reparsed with JSONObject,
        // so tests can write relaxed JSON such as {username:'x'} and still send the strict
        // {"username":"x"}.
        HttpURLConnection c = (HttpURLConnection) new URL(StaticValues.server_path + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or above reads the error stream, which can be null. In that case the
        // empty string is returned, and a caller that parses it gets a JSONException.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    String token(String user, String password) throws Exception {
        // Signs in through the API rather than the UI and returns only the token. A rejected pair
        // has no token, so getString throws.
        return new JSONObject(call("POST", StaticValues.login_url, null,
                "{username:'" + user + "',password:'" + password + "'}")).getString("token");
    }

    /** The test's own GET of a list from the stand-in LMS server. */
    JSONArray get(String path, String token) throws Exception {
        return new JSONArray(call("GET", path, token, null));
    }

    /** Saves the exam as the teacher. */
    void saveExam(String exam) throws Exception {
        // The server must answer with status "ok", so a failed setup stops the test here instead
        // of surfacing later in the UI.
        assertEquals("ok", new JSONObject(call("POST", StaticValues.save_question_by_teacher,
                token("teacher", "teacher123"), exam)).getString("status"));
    }

    /** Saves EXAM as the teacher; the student1 token. */
    String saveExamForStudent1() throws Exception {
        saveExam(EXAM);
        return token("student1", "student123");
    }
}
