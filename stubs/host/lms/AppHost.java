// Stand-in for the device that hosts the app: starts the stand-in servers, points the app at them
// and runs the launcher activity under Robolectric. A person drives it with lines on standard
// input, and after each line it prints what the screen shows.
//   type ID TEXT   fill a text field         click ID       tap a view
//   pick ID N      choose spinner entry N    row ID N [ID]  tap row N of a list (or a view in it)
//   set A B C      set the open picker dialog (date: year month day; duration: h m s; time: h m) and confirm
//   back           press back                quit
// The device's clock follows the real time: an empty line lets the time passed show (a countdown).
package lms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydalor.lmslite.MainActivity;
import com.sydalor.lmslite.Others.StaticValues;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private final Deque<Activity> screens = new ArrayDeque<>();
    /** The real time up to which the main looper's clock has been moved. */
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        LmsServer lms = new LmsServer(System.getProperty("lms.data", "stubs/lms-data.json"));
        lms.start(0);
        ChatServer chat = new ChatServer(0);
        chat.start();
        StaticValues.server_path = "http://127.0.0.1:" + lms.port() + "/lms/api/";
        StaticValues.chat_path = "ws://127.0.0.1:" + chat.port() + "/chat-api/chat-websocket/websocket";
        screens.push(Robolectric.buildActivity(MainActivity.class).setup().get());
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            try {
                catchUp();
                command(line.trim().split("\\s+", 3));
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            show();
        }
        lms.stop();
        chat.stop();
    }

    private void command(String[] w) {
        switch (w[0]) {
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "click": find(w[1]).performClick(); break;
            case "pick": ((Spinner) find(w[1])).setSelection(Integer.parseInt(w[2])); break;
            case "row": {
                String[] n = w[2].split("\\s+");
                ListView list = (ListView) find(w[1]);
                View row = list.getAdapter().getView(Integer.parseInt(n[0]), null, list);
                (n.length > 1 ? row.findViewById(id(n[1])) : row).performClick();
                break;
            }
            case "set": {
                Dialog d = ShadowDialog.getLatestDialog();
                String[] v = (w[1] + " " + (w.length > 2 ? w[2] : "")).trim().split("\\s+");
                if (d instanceof DatePickerDialog) {
                    ((DatePickerDialog) d).updateDate(Integer.parseInt(v[0]), Integer.parseInt(v[1]) - 1, Integer.parseInt(v[2]));
                } else if (d instanceof TimePickerDialog) {
                    ((TimePickerDialog) d).updateTime(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
                } else {
                    List<NumberPicker> pickers = new ArrayList<>();
                    collect(d.getWindow().getDecorView(), NumberPicker.class, pickers);
                    for (int i = 0; i < pickers.size(); i++) pickers.get(i).setValue(Integer.parseInt(v[i]));
                }
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            }
            case "back": screens.peek().onBackPressed(); break;
            case "": break;
            default: System.out.println("! unknown command");
        }
    }

    /** The view with that id in the popup on top, else in the current screen. */
    private View find(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id(name)) : null;
        v = v != null ? v : screens.peek().findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("no view " + name);
        return v;
    }

    private int id(String name) {
        return screens.peek().getResources().getIdentifier(name, "id", "com.sydalor.lmslite");
    }

    /** Lets the answers arrive, follows the screens the app opens and closes, then prints the top one. */
    private void show() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            catchUp();
            Thread.sleep(50);
            Intent next = shadowOf(screens.peek()).getNextStartedActivity();
            if (next != null) {
                Activity top = screens.peek();
                screens.push(Robolectric.buildActivity(classOf(next), next).setup().get());
                if (top.isFinishing()) screens.remove(top);
            }
            while (screens.size() > 1 && screens.peek().isFinishing()) screens.pop();
        }
        if (screens.peek().isFinishing()) {
            System.out.println("== the app closed");
            System.exit(0);
        }
        Activity top = screens.peek();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup != null && popup.isShowing() ? popup.getContentView() : top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getSimpleName() + (root == top.getWindow().getDecorView() ? "" : " (popup)"));
        print(root, "");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("toast: " + toast);
        ShadowToast.reset();
    }

    /** Moves the main looper's clock on by the real time passed since the last move, running what falls due. */
    private void catchUp() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        if (v instanceof ListView || v instanceof Spinner) {
            AdapterView<?> list = (AdapterView<?>) v;
            System.out.println(indent + name + ":");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(list.getAdapter().getView(i, null, list), texts);
                System.out.println(indent + "  " + i + ". " + String.join(" | ", texts));
            }
        } else if (v instanceof TextView) {
            if (name != null || ((TextView) v).length() > 0) System.out.println(indent + (name == null ? "" : name + ": ") + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        } else if (name != null) {
            System.out.println(indent + "[" + name + "]");
        }
    }

    private static void collectTexts(View v, List<String> out) {
        List<TextView> views = new ArrayList<>();
        collect(v, TextView.class, views);
        for (TextView t : views) if (t.getVisibility() == View.VISIBLE && t.length() > 0) out.add(t.getText().toString().replace('\n', ' '));
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }
}
