/*
 * Shows the signed-in teacher's exams in a list and offers a button that opens
 * TeacherExamSelection to create one. onCreate binds the views and calls FetchTeacherExamList,
 * which shows a loading dialog, sends a GET with the stored bearer token and passes the JSON array
 * to ExtractData. ExtractData fills seven parallel lists, where index i in each list belongs to
 * the i-th exam record, and binds them to GetTeacherExamListAdapter. The dialog field is shared:
 * each showLoadingBarAlert call creates a new Dialog, and hideLoadingBar dismisses whichever one
 * the field holds at that moment.
 */
package com.sydalor.lmslite.teacher;

import android.app.Dialog;
import android.content.Intent;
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
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.Others.Utils;
import com.sydalor.lmslite.R;
import com.sydalor.lmslite.adapter.GetTeacherExamListAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherExamSet extends AppCompatActivity {


    private ListView exams_list;
    private ImageView create_exam;
    private String tag = "TeacherExamSet";

    /**
     * These parallel lists hold one entry per exam at the same index and are handed to the adapter
     * together.
     */
    ArrayList<String> date
            = new ArrayList<>();
    ArrayList<String> evalutaionQuesSheetId
            = new ArrayList<>();
    ArrayList<String> courseName
            = new ArrayList<>();
    ArrayList<String> examName
            = new ArrayList<>();
    ArrayList<String> courseCode
            = new ArrayList<>();
    ArrayList<String> totalMarks
            = new ArrayList<>();
    ArrayList<JSONArray> sectionName
            = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exam_set);
        exams_list = findViewById(R.id.exams_list);
        create_exam = findViewById(R.id.create_exam);
        FetchTeacherExamList();

        create_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherExamSet.this, TeacherExamSelection.class);
                startActivity(intent);
            }
        });
    }


    private void FetchTeacherExamList() {

        showLoadingBarAlert();

        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        prefs.getInt("id", -100);
        // If no token has been saved, the default empty string is used, so the header is just
        // "Bearer ".
        String token = prefs.getString("token", "");

        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_exam_list_teacher)
                .addHeaders("Authorization", "Bearer " + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {


                        // The fetch dialog must be dismissed before ExtractData runs, because
                        // ExtractData opens a new dialog and overwrites the field; after that,
                        // this first dialog could no longer be closed.
                        hideLoadingBar();
                        Log.e(tag, response.toString());
                        ExtractData(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the dialog closes and only a log entry is written, so the
                        // list stays empty with no message to the user.
                        hideLoadingBar();
                        Log.e(tag, anError.toString());
                    }
                });
    }

    private void ExtractData(JSONArray response) {
        showLoadingBarAlert();
        if (response.length() > 0) {
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject obj = response.getJSONObject(i);
                    date.add(obj.getString("date"));
                    // The numeric fields are stored as strings to fit the adapter's String lists,
                    // and getInt throws JSONException if the value can't be read as a number.
                    evalutaionQuesSheetId.add(String.valueOf(obj.getInt("evalutaionQuesSheetId")));
                    courseName.add(obj.getString("courseName"));
                    examName.add(obj.getString("examName"));
                    courseCode.add(obj.getString("courseCode"));
                    totalMarks.add(String.valueOf(obj.getInt("totalMarks")));
                    // sectionName is added last, so its size counts only the records that were
                    // read in full.
                    sectionName.add(obj.getJSONArray("sectionName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A record that fails partway is taken back out of the lists it reached.
                    Utils.DropPartialRecord(sectionName.size(), date, evalutaionQuesSheetId, courseName, examName, courseCode, totalMarks);
                }
            }

            Log.e(tag, examName.toString());

            // date.size() is given to the adapter as the row count.
            exams_list.setAdapter(new GetTeacherExamListAdapter(TeacherExamSet.this, date.size(),
                    date,
                    evalutaionQuesSheetId,
                    courseName,
                    examName,
                    courseCode,
                    totalMarks,
                    sectionName));

            hideLoadingBar();
        } else {
            // An empty array shows a warning and leaves the list without an adapter.
            Toasty.warning(TeacherExamSet.this, "No data found!", Toast.LENGTH_LONG).show();
            hideLoadingBar();
        }


    }

    private void showLoadingBarAlert() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        // With cancel disabled, Back cannot close the dialog, so only hideLoadingBar removes it.
        dialog.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.show();
    }

    private void hideLoadingBar() {
        // showLoadingBarAlert must have run first, since the field is null until then.
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
