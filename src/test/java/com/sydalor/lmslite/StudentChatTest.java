package com.sydalor.lmslite;

import android.widget.EditText;

import com.sydalor.lmslite.student.StudentChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 7: a typed message goes to the chat server, which hands it to the /topic/greetings subscribers. */
public class StudentChatTest extends JobTestBase {

    @Test
    public void sentMessageReachesTheGreetingsSubscribers() throws Exception {
        StudentChat chatScreen = open(signIn("student1", "student123"), R.id.student_chat, StudentChat.class);
        ((EditText) chatScreen.findViewById(R.id.edt_send_message)).setText("Hello class");
        chatScreen.findViewById(R.id.btn_send).performClick();
        // StudentChat subscribes to /topic/greetings itself and logs what arrives there.
        waitFor(() -> ShadowLog.getLogsForTag("StudentChat").stream()
                .anyMatch(log -> log.msg.contains("\"content\":\"Hello class\"")));
    }
}
