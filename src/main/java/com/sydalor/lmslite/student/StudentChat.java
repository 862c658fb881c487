/*
 * Runs a chat screen over a STOMP connection to StaticValues.chat_path, using an OkHttp websocket.
 * onCreate binds the views and opens the connection before wiring the send button, because the
 * click handler uses the client that ConnectToServer creates. Each tap builds a JSON object from
 * the typed text and a fixed two-entry receiver array, then sends it to /app/hello. Payloads
 * arriving on /topic/greetings replace the reply text. The client lives from onCreate until
 * onDestroy disconnects it.
 */
package com.sydalor.lmslite.student;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;

public class StudentChat extends AppCompatActivity {

    private Button btn_send;
    private EditText mEditTextSendMessage;
    private TextView mTextViewReplyFromServer;
    private String tag = "StudentChat";

    private StompClient mStompClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_chat);

        btn_send = findViewById(R.id.btn_send);

        mEditTextSendMessage =findViewById(R.id.edt_send_message);

        mTextViewReplyFromServer =findViewById(R.id.tv_reply_from_server);

        // The client must exist before the button listener can fire, since onClick calls
        // mStompClient.send.
        ConnectToServer();

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The receiver list is built anew on each tap but always holds the same two
                // strings.
                JSONArray receivers = new JSONArray();
                receivers.put("Hi");
                receivers.put("Hello");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("content", mEditTextSendMessage.getText());
                    jsonObject.put("receiver", receivers);
                } catch (JSONException e) {
                    // If a put fails, the object is still sent below with whatever fields were
                    // added before the failure.
                    e.printStackTrace();

                }
                // send returns a lazy RxJava Completable; nothing goes out until subscribe() is
                // called.
                mStompClient.send("/app/hello",String.valueOf(jsonObject)).subscribe();



            }
        });



    }

    private void ConnectToServer()
    {


        // Stomp.over only builds the client; the socket opens with connect() on the next line.
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, StaticValues.chat_path);
        mStompClient.connect();



        // Each message on this topic is logged and shown in mTextViewReplyFromServer.
        mStompClient.topic("/topic/greetings").subscribe(topicMessage -> {
                Log.d(tag, topicMessage.getPayload());
                // The topic callback may run off the main thread, so the TextView update is posted
                // to the UI thread.
                runOnUiThread(() -> mTextViewReplyFromServer.setText(topicMessage.getPayload()));

        });

        // One plain-text message is sent to /topic/hello each time the screen connects.
        mStompClient.send("/topic/hello", "My first STOMP message!").subscribe();


        // Lifecycle events (opened, error, closed) are only logged; they do not change the screen
        // or the client.
        mStompClient.lifecycle().subscribe(lifecycleEvent -> {
            switch (lifecycleEvent.getType()) {

                case OPENED:
                    Log.d(tag, "Stomp connection opened");
                    break;
                case ERROR:
                    Log.e(tag, "Error", lifecycleEvent.getException());
                    break;
                case CLOSED:
                    Log.d(tag, "Stomp connection closed");
                    break;
                default:
                    break;
            }
        });




    }

    @Override
    protected void onDestroy() {
        // The socket, and the subscriptions on it, close with the screen.
        mStompClient.disconnect();
        super.onDestroy();
    }

    private void sendMessage(String message) {

        new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }
}
