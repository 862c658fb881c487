/*
 * Builds the launcher screen. The sign-in button posts the typed user name and password as JSON to
 * the login URL under StaticValues.server_path, and a successful answer stores its id and token.
 * Five other buttons each start one screen through OpenOnClick. A non-cancelable loading dialog is
 * shown before the request and dismissed in both the success and the error callback. Those calls
 * share the dialog field, so showLoadingBarAlert must run before hideLoadingBar. Toasts report
 * each outcome to the user.
 */
package com.sydalor.lmslite;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.student.StudentChat;
import com.sydalor.lmslite.student.StudentExam;
import com.sydalor.lmslite.teacher.TeacherExamSet;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: signs in and keeps the answer's "id" and "token" in the "UserData" preferences that
 * every screen reads, and opens the screens.
 */
public class MainActivity extends AppCompatActivity {

    private String tag = "MainActivity";

    private EditText user_name, password;
    private Button sign_in, class_routine, online_class, student_exam, student_chat, teacher_exam;
    /**
     * Created by showLoadingBarAlert and dismissed by hideLoadingBar. It stays null until the
     * first sign-in tap, so hideLoadingBar relies on only being reached from a request that
     * showLoadingBarAlert started.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        sign_in = findViewById(R.id.sign_in);
        class_routine = findViewById(R.id.class_routine);
        online_class = findViewById(R.id.online_class);
        student_exam = findViewById(R.id.student_exam);
        student_chat = findViewById(R.id.student_chat);
        teacher_exam = findViewById(R.id.teacher_exam);

        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignIn();
            }
        });
        // Each of these buttons starts its screen with an explicit Intent and no extras, and
        // nothing here checks that a sign-in happened first.
        OpenOnClick(class_routine, ClassRoutine.class);
        OpenOnClick(online_class, OnlineClass.class);
        OpenOnClick(student_exam, StudentExam.class);
        OpenOnClick(student_chat, StudentChat.class);
        OpenOnClick(teacher_exam, TeacherExamSet.class);
    }

    /**
     * Wires one button to start the given activity class. The parameter is final so the anonymous
     * listener can capture it.
     */
    private void OpenOnClick(Button button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Shows the loading dialog, then builds the body {"username", "password"} from the two fields
     * exactly as typed, with no trimming or empty check, so empty fields are sent as empty
     * strings. The post is asynchronous, and its result is handled only in the listener below.
     */
    private void SignIn() {
        showLoadingBarAlert();

        JSONObject data = new JSONObject();
        try {
            data.put("username", user_name.getText().toString());
            data.put("password", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // StaticValues.server_path is read at each tap rather than cached, so a base path changed
        // before the tap, as the tests do, takes effect.
        AndroidNetworking.post(StaticValues.server_path + StaticValues.login_url)
                .addJSONObjectBody(data)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing so that it closes whether or not the
                // answer parses.
                hideLoadingBar();
                try {
                    // Both values are read before anything is stored, so a partial answer keeps
                    // nothing.
                    int id = response.getInt("id");
                    String token = response.getString("token");
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so a screen opened right afterwards already sees the id and token.
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putInt("id", id);
                    editor.putString("token", token);
                    editor.apply();
                    Toasty.success(MainActivity.this, "Signed in!", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toasty.error(MainActivity.this, "Server not responding!", Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                hideLoadingBar();
                Log.e(tag, String.valueOf(anError.getErrorDetail()));
                Toasty.error(MainActivity.this, "Sign in failed! Check user name and password.", Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Creates a new Dialog on every call and stores it in dialog. Because setCancelable(false)
     * keeps the back key from closing it, only hideLoadingBar ends it.
     */
    private void showLoadingBarAlert() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        dialog.setCancelable(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.show();
    }

    private void hideLoadingBar() {
        dialog.dismiss();
    }
}
