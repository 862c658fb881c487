/*
 * Shows per-question results for one answered exam. The answer id arrives in the "temp_answer_id"
 * intent extra, which StudentExam.OpenAnswerInnerWindow sets, and is appended to the answer
 * endpoint's path. The JSON array reply is parsed into eight parallel lists, one entry per
 * question, with each question's options kept as a JSONArray. These lists are handed to
 * GetAnswerInnerListAdapter. A single dialog field is shown and hidden around the fetch and the
 * parse.
 */
package com.sydalor.lmslite.student;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.sydalor.lmslite.adapter.GetAnswerInnerListAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentExamAnswerDetails extends AppCompatActivity {

    private String tag = "StudentExamAnswerDetails";
    private Dialog dialog;
    private ListView exam_inner_details;

    /**
     * These eight parallel lists share an index: entry i in each belongs to the same question.
     */
    ArrayList<String> question = new ArrayList<>();
    ArrayList<String> answer = new ArrayList<>();
    ArrayList<String> markGain = new ArrayList<>();
    ArrayList<String> markForQuestion = new ArrayList<>();
    ArrayList<String> corretAnswer = new ArrayList<>();
    ArrayList<String> totalMarkGain = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<JSONArray> option= new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_exam_answer_details);

        exam_inner_details = findViewById(R.id.exam_inner_details);


        // If the extra is absent, string concatenation puts "null" at the end of the request path.
        FetchAnswerInnerDetails(getIntent().getStringExtra("temp_answer_id"));



    }

    private void FetchAnswerInnerDetails(String temp_answer_id) {

        showLoadingBarAlert();

        SharedPreferences user = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user.getInt("id", -100);
        String token = user.getString("token", "");

        // The path is the same endpoint StudentExam uses for the whole list, plus "/" and the id;
        // for example, id "7" ends the URL in "/7".
        AndroidNetworking.get(StaticValues.server_path+StaticValues.get_all_answer+"/"+temp_answer_id)
                .addHeaders("Authorization", "Bearer "+token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The dialog is hidden before ExtractAnswerData opens its own, because
                        // both share the one dialog field.
                        hideLoadingBar();

                        Log.e(tag, response.toString());

                        ExtractAnswerData(response);

                    }
                    @Override
                    public void onError(ANError error) {
                        hideLoadingBar();
                        // On failure the lists stay empty and no adapter is set.
                        Toasty.warning(StudentExamAnswerDetails.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
                    }
                });
    }

    private void ExtractAnswerData(JSONArray response) {

        showLoadingBarAlert();
        // An empty array shows a toast and leaves the list without an adapter.
        if(response.length()<=0)
        {
            Toasty.warning(StudentExamAnswerDetails.this,"No data found!",Toast.LENGTH_LONG).show();
            hideLoadingBar();
        }
        else
        {

            for(int i=0; i<response.length(); i++)
            {
                try {
                    JSONObject temp = response.getJSONObject(i);

                    question.add(temp.getString("question"));
                    answer.add(temp.getString("answer"));
                    markGain.add(temp.getString("markGain"));
                    markForQuestion.add(temp.getString("markForQuestion"));
                    corretAnswer.add(String.valueOf(temp.getString("corretAnswer")));
                    totalMarkGain.add(String.valueOf(temp.getString("totalMarkGain")));
                    status.add(temp.getString("status"));
                    // option is added last, so its size counts only complete items and gives the
                    // length the other seven lists are trimmed back to.
                    option.add(temp.getJSONArray("option"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An item that fails partway is taken back out of the lists it reached.
                    Utils.DropPartialRecord(option.size(), question, answer, markGain, markForQuestion, corretAnswer, totalMarkGain, status);
                }
            }

            Log.e(tag, question.toString());

            // The row count is question.size(), equal to every list's size once partial items are
            // dropped.
            exam_inner_details.setAdapter(new GetAnswerInnerListAdapter(StudentExamAnswerDetails.this,  question.size(),  question,  answer,  markGain,  markForQuestion,  corretAnswer,  totalMarkGain,  status, option));

            // This closes the dialog opened at the start of this method.
            hideLoadingBar();

        }

    }


    /**
     * Each call makes a new Dialog and replaces the field, so it must be paired with
     * hideLoadingBar before the next call.
     */
    private void showLoadingBarAlert() {

        dialog = new Dialog(StudentExamAnswerDetails.this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        dialog.setCancelable(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.show();
    }



    private void hideLoadingBar() {

        // This dismisses only the most recently shown dialog, and throws if none has been shown
        // yet.
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }
}
