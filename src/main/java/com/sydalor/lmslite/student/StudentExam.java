/*
 * Runs the student's exam screen, which has two tabs: the exam list and the answered-exam list.
 * Tapping a tab recolours both labels and shows one ListView while hiding the other. It also
 * detaches that list's adapter, empties every parallel list with ClearData, and fetches the tab's
 * data with the bearer token stored in the "UserData" preferences. Each JSON response is turned
 * into parallel lists, where index i in every list describes one item, and handed to the tab's
 * adapter. OpenQuestions and OpenAnswerInnerWindow open the exam sheet or the answer details for a
 * given id. One shared loading dialog field is shown and hidden around every fetch and parse.
 */
package com.sydalor.lmslite.student;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.Others.Utils;
import com.sydalor.lmslite.R;
import com.sydalor.lmslite.adapter.GetAnswerListAdapter;
import com.sydalor.lmslite.adapter.GetStudentExamList;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentExam extends AppCompatActivity {

    private ImageView backButton;
    private String tag ="StudentExam";

    /**
     * These parallel lists feed the exam tab; id holds integers while the rest hold display
     * strings.
     */
    ArrayList<String> courseCode = new ArrayList<>();
    ArrayList<String> courseName = new ArrayList<>();
    ArrayList<String> sectionName = new ArrayList<>();
    ArrayList<String> evalutationItemName = new ArrayList<>();
    ArrayList<String> marks = new ArrayList<>();
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();
    ArrayList<Integer> id = new ArrayList<>();

    private Dialog dialog;
    private ListView exam_list, exam_details_list;
    private TextView exam_list_show,answer_list_show;

    /**
     * These parallel lists feed the answers tab; here the id is kept as a String.
     */
    ArrayList<String> answer_evalutationItemName = new ArrayList<>();
    ArrayList<String> answer_courseName = new ArrayList<>();
    ArrayList<String> answer_date = new ArrayList<>();
    ArrayList<String> answer_sectionName = new ArrayList<>();
    ArrayList<String> answer_totalMarks = new ArrayList<>();
    ArrayList<String> answer_id = new ArrayList<>();
    ArrayList<String> answer_courseCode = new ArrayList<>();
    ArrayList<String> answer_markAchieve = new ArrayList<>();

    private LinearLayout answer_title_panel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_exam);

        exam_list = findViewById(R.id.exam_list);
        exam_details_list = findViewById(R.id.exam_details_list);

        exam_list_show = findViewById(R.id.exam_list_show);
        answer_list_show= findViewById(R.id.answer_list_show);
        answer_title_panel = findViewById(R.id.answer_title_panel);

        // The underline bit is ORed into the existing flags, so the view's other paint flags are
        // kept.
        exam_list_show.setPaintFlags(exam_list_show.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        answer_list_show.setPaintFlags(answer_list_show.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Red marks the active tab and grey the inactive one; the screen opens on the exam tab.
        exam_list_show.setTextColor(Color.parseColor("#f4373b"));
        answer_list_show.setTextColor(Color.parseColor("#797979"));

        FetchStudentExamList();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exam_list_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exam_list_show.setTextColor(Color.parseColor("#f4373b"));
                answer_list_show.setTextColor(Color.parseColor("#797979"));
                exam_list.setVisibility(View.VISIBLE);
                exam_details_list.setVisibility(View.GONE);
                // The adapter is detached before ClearData empties the lists, so the ListView
                // stops reading lists that are about to become empty.
                exam_list.setAdapter(null);
                // ClearData is needed because the extract methods only append; without it, each
                // tab switch would add a second copy of every item.
                ClearData();
                answer_title_panel.setVisibility(View.GONE);
                FetchStudentExamList();
            }
        });


        answer_list_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exam_list_show.setTextColor(Color.parseColor("#797979"));
                answer_list_show.setTextColor(Color.parseColor("#f4373b"));
                exam_list.setVisibility(View.GONE);
                exam_details_list.setVisibility(View.VISIBLE);
                exam_details_list.setAdapter(null);
                ClearData();
                answer_title_panel.setVisibility(View.VISIBLE);

                FetchAnswerList();



            }
        });




    }

    private void FetchStudentExamList()
    {
        showLoadingBarAlert();

        SharedPreferences user = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user.getInt("id", -100);
        // The stored token is sent as a Bearer Authorization header on the request below.
        String token = user.getString("token", "");

        // The URL is server_path plus the exam-list endpoint, and the body is parsed as a JSON
        // array.
        AndroidNetworking.get(StaticValues.server_path+StaticValues.get_exam_list_student)
                .addHeaders("Authorization", "Bearer "+token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // The dialog is hidden before ExtractData because ExtractData opens a new
                        // one in the same field. Hiding after it would dismiss only the new dialog
                        // and leave this non-cancelable one on screen.
                        hideLoadingBar();

                        Log.e(tag, response.toString());

                        ExtractData(response);

                    }
                    @Override
                    public void onError(ANError error) {
                        // On failure, the lists stay as ClearData left them and the ListView keeps
                        // no adapter.
                        hideLoadingBar();
                        Toasty.warning(StudentExam.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
                    }
                });
    }

    /**
     * Each call makes a new Dialog and overwrites the field, so hideLoadingBar can only reach the
     * latest one. Every show must therefore be followed by a hide before the next show.
     */
    private void showLoadingBarAlert() {

        dialog = new Dialog(StudentExam.this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        dialog.setCancelable(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.show();
    }



    private void hideLoadingBar() {

        // This throws a NullPointerException if it is called before showLoadingBarAlert has ever
        // run.
        dialog.dismiss();
    }

    private void ExtractData(JSONArray response) {
        showLoadingBarAlert();
        // An empty array shows a toast and sets no adapter, so the tab stays blank.
        if(response.length()<=0)
        {
            Toasty.warning(StudentExam.this,"No data found!",Toast.LENGTH_LONG).show();
            hideLoadingBar();
        }
        else
        {

            // A JSONException partway through an item takes it back out of the lists it reached,
            // so every list keeps one entry per whole item.
            for(int i=0; i<response.length(); i++)
            {
                try {
                    JSONObject temp = response.getJSONObject(i);
                    courseCode.add(temp.getString("courseCode"));
                    courseName.add(temp.getString("courseName"));
                    sectionName.add(temp.getString("sectionName"));
                    evalutationItemName.add(temp.getString("evalutationItemName"));
                    // Marks are read as a double and turned into text, so a value of 20 shows as
                    // "20.0".
                    marks.add(String.valueOf(temp.getDouble("marks")));
                    date.add(temp.getString("date"));
                    // The start and end times are joined into one string; for example, "10:00" and
                    // "11:00" become "10:00 - 11:00".
                    time.add(temp.getString("startTime") +" - "+temp.getString("endTime"));
                    id.add(temp.getInt("id"));



                } catch (JSONException e) {
                    e.printStackTrace();
                    // Because id is added last, id.size() counts only complete items. For example,
                    // if two items parse fine and the third fails at "date", courseCode through
                    // marks hold 3 entries, date, time and id hold 2, and the call trims the
                    // longer lists back to 2.
                    Utils.DropPartialRecord(id.size(), courseCode, courseName, sectionName, evalutationItemName, marks, date, time);
                }
            }

        Log.e(tag, marks.toString());

        // The row count is courseCode.size(), which equals every other list's size once partial
        // items are dropped.
        exam_list.setAdapter(new GetStudentExamList(StudentExam.this,  courseCode.size(),  courseCode,  courseName,  sectionName,  evalutationItemName,  marks,  date,  time,  id));

            // This closes the dialog opened at the start of this method.
            hideLoadingBar();

        }
    }

    public void OpenQuestions(String temp_id) {

        Intent intent = new Intent(StudentExam.this, StudentExamSheet.class);// New activity
        // The exam id is passed to StudentExamSheet as the "temp_question_id" extra.
        intent.putExtra("temp_question_id", temp_id);
        startActivity(intent);
    }


    private void FetchAnswerList() {

        showLoadingBarAlert();

        SharedPreferences user = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        user.getInt("id", -100);
        String token = user.getString("token", "");

        AndroidNetworking.get(StaticValues.server_path+StaticValues.get_all_answer)
                .addHeaders("Authorization", "Bearer "+token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {

                        hideLoadingBar();

                        Log.e(tag, response.toString());

                        ExtractAnswerData(response);

                    }
                    @Override
                    public void onError(ANError error) {
                        hideLoadingBar();
                        Toasty.warning(StudentExam.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
                    }
                });
    }

    private void ExtractAnswerData(JSONArray response) {
        showLoadingBarAlert();
        if(response.length()<=0)
        {
            Toasty.warning(StudentExam.this,"No data found!",Toast.LENGTH_LONG).show();
            hideLoadingBar();
        }
        else
        {

            for(int i=0; i<response.length(); i++)
            {
                try {
                    JSONObject temp = response.getJSONObject(i);

                    answer_evalutationItemName.add(temp.getString("evalutationItemName"));
                    answer_courseName.add(temp.getString("courseName"));
                    answer_date.add(temp.getString("date"));
                    answer_sectionName.add(temp.getString("sectionName"));
                    // Both mark fields are read as doubles and stored as text, so a total of 50
                    // shows as "50.0".
                    answer_totalMarks.add(String.valueOf(temp.getDouble("totalMarks")));
                    answer_id.add(String.valueOf(temp.getInt("id")));
                    answer_courseCode.add(temp.getString("courseCode"));
                    // markAchieve is added last, so its size counts only complete items and gives
                    // the length that the other lists are trimmed back to below.
                    answer_markAchieve.add(String.valueOf(temp.getDouble("markAchieve")));







                } catch (JSONException e) {
                    e.printStackTrace();
                    // An item that fails partway is taken back out of the lists it reached.
                    Utils.DropPartialRecord(answer_markAchieve.size(), answer_evalutationItemName, answer_courseName, answer_date,
                            answer_sectionName, answer_totalMarks, answer_id, answer_courseCode);
                }
            }

            Log.e(tag, marks.toString());

            // The row count comes from answer_evalutationItemName, which matches the other seven
            // lists after trimming.
            exam_details_list.setAdapter(new GetAnswerListAdapter(StudentExam.this,  answer_evalutationItemName.size(),  answer_evalutationItemName,  answer_courseName,  answer_date,  answer_sectionName,  answer_totalMarks,  answer_id,  answer_courseCode,  answer_markAchieve));

            hideLoadingBar();

        }
    }

    /**
     * Both tabs' lists are cleared, whichever tab is being opened.
     */
    private void ClearData() {

        courseCode.clear();
        courseName.clear();
        sectionName.clear();
        evalutationItemName.clear();
        marks.clear();
        date.clear();
        time.clear();
        id.clear();

        answer_evalutationItemName.clear();
        answer_courseName.clear();
        answer_date.clear();
        answer_sectionName.clear();
        answer_totalMarks.clear();
        answer_id.clear();
        answer_courseCode.clear();
        answer_markAchieve.clear();
    }

    public void OpenAnswerInnerWindow(String temp_answer_id) {

        Intent intent = new Intent(StudentExam.this, StudentExamAnswerDetails.class);// New activity
        // StudentExamAnswerDetails reads this "temp_answer_id" extra in its onCreate.
        intent.putExtra("temp_answer_id", temp_answer_id);
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }
}
