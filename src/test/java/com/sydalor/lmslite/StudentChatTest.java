package com.sydalor.lmslite;

import android.widget.EditText;
import android.widget.TextView;

import com.sydalor.lmslite.student.StudentChat;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A typed message goes to the chat server, which hands it to the /topic/greetings subscribers. */
public class StudentChatTest extends AppTestBase {

    @Test
    public void sentMessageReachesTheGreetingsSubscribers() throws Exception {
        MainActivity main = signIn("student1", "student123");
        ActivityController<StudentChat> screen = start(main, main.findViewById(R.id.student_chat), StudentChat.class);
        StudentChat chatScreen = screen.get();
        ((EditText) chatScreen.findViewById(R.id.edt_send_message)).setText("Hello class");
        chatScreen.findViewById(R.id.btn_send).performClick();
        // StudentChat subscribes to /topic/greetings itself and shows what arrives there.
        TextView reply = chatScreen.findViewById(R.id.tv_reply_from_server);
        waitFor(() -> reply.getText().toString().contains("\"content\":\"Hello class\""));
        // leaving the screen closes its connection to the chat server
        screen.destroy();
        waitFor(() -> chat.getConnections().isEmpty());
    }
}
