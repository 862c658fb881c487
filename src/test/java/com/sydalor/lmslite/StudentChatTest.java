package com.sydalor.lmslite;

import android.widget.EditText;
import android.widget.TextView;

import com.sydalor.lmslite.student.StudentChat;

import org.junit.Test;

/** Job 7: a typed message goes to the chat server, which hands it to the /topic/greetings subscribers. */
public class StudentChatTest extends JobTestBase {

    @Test
    public void sentMessageReachesTheGreetingsSubscribers() throws Exception {
        StudentChat chatScreen = open(signIn("student1", "student123"), R.id.student_chat, StudentChat.class);
        ((EditText) chatScreen.findViewById(R.id.edt_send_message)).setText("Hello class");
        chatScreen.findViewById(R.id.btn_send).performClick();
        // StudentChat subscribes to /topic/greetings itself and shows what arrives there.
        TextView reply = chatScreen.findViewById(R.id.tv_reply_from_server);
        waitFor(() -> reply.getText().toString().contains("\"content\":\"Hello class\""));
    }
}
