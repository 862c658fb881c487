/*
 * Loads the signed-in user's online-class data with a GET to the online-data URL, sending the
 * token saved at sign-in as a Bearer header, and fills the list once the answer arrives.
 * ExtractData turns the answer's "classList" entries into three parallel lists of equal length
 * (section, department and time). It hands them, together with the top-level course code and name,
 * to GetOnlineClassAdapter. The loading dialog is shown before the request and dismissed in either
 * callback. The back button only finishes the activity.
 */
package com.sydalor.lmslite;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.adapter.GetOnlineClassAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one course of the signed-in user and a row per class where it is taught: section,
 * department and time, as parallel lists.
 */
public class OnlineClass extends AppCompatActivity {

    private String tag = "OnlineClass";

    private ListView online_class_list;
    private ImageView backButton;
    private Dialog dialog;

    /**
     * Index i in each list belongs to the same class entry. The lists are fields that are never
     * cleared, so ExtractData appends to whatever they already hold.
     */
    ArrayList<String> sectionName = new ArrayList<>();
    ArrayList<String> departmentName = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_class);
        online_class_list = findViewById(R.id.online_class_list);
        backButton = findViewById(R.id.backButton);

        LoadOnlineClass();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void LoadOnlineClass() {
        showLoadingBarAlert();

        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // With no stored token the default "" follows "Bearer ", so the server gets a header with
        // no token and its answer goes through the same callbacks.
        String token = prefs.getString("token", "");

        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_online_data)
                .addHeaders("Authorization", "Bearer " + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingBar();
                Log.e(tag, response.toString());
                ExtractData(response);
            }

            @Override
            public void onError(ANError anError) {
                hideLoadingBar();
                Log.e(tag, String.valueOf(anError.getErrorDetail()));
                Toasty.warning(OnlineClass.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
            }
        });
    }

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

    /**
     * Fills the parallel lists from "classList" and binds them with the course code and name. A
     * response without classes shows a warning.
     */
    private void ExtractData(JSONObject response) {
        try {
            // A missing "classList" is treated as an empty array, which leads to the "No data
            // found!" branch rather than to the catch. A present value that is not an array throws
            // and goes to the catch.
            JSONArray classList = response.has("classList") ? response.getJSONArray("classList") : new JSONArray();
            for (int counter = 0; counter < classList.length(); counter++) {
                // Each entry needs all three string fields. A missing one throws partway through
                // the loop, leaving the earlier entries' values in the lists and showing the error
                // toast.
                JSONObject obj = classList.getJSONObject(counter);
                sectionName.add(obj.getString("sectionName"));
                departmentName.add(obj.getString("departmentName"));
                time.add(obj.getString("time"));
            }
            // The size of time serves as the row count. Because the three lists grow together in
            // the loop, it equals the number of entries read. For example, two entries give size 2
            // and two rows, each with the same course code and name.
            if (time.size() > 0) {
                // courseCode and courseName are read only when at least one class exists. An
                // answer with classes but no course code therefore goes to the catch and shows the
                // error toast instead of rows.
                online_class_list.setAdapter(new GetOnlineClassAdapter(OnlineClass.this, time.size(), response.getString("courseCode"), response.getString("courseName"), sectionName, departmentName, time));
            } else {
                Toasty.warning(OnlineClass.this, "No data found!", Toast.LENGTH_LONG, true).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toasty.error(OnlineClass.this, "Server not responding!", Toast.LENGTH_LONG, true).show();
        }
    }
}
