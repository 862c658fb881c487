/*
 * Lets a teacher choose a course, one of its evaluations, sections, a date and start and end
 * times, then build MCQ, true/false and fill-in-the-blank questions and post them all as one exam.
 * Loading runs as a chain: the course list fills the course spinner and then starts the section
 * fetch, and each real course pick fetches that course's evaluations and reveals the later panels.
 * Each question popup adds its question to a per-type holder, rebuilds that type's header through
 * MakeQuestionHeader and redraws the question list. Submitting joins the non-empty headers, the
 * picked section ids, the schedule and the marks into one JSON body for SaveQuestionByTeacher.
 * Each spinner shows a placeholder at position 0, so position p maps to index p - 1 of the
 * parallel lists behind it.
 */
package com.sydalor.lmslite.teacher;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.R;
import com.sydalor.lmslite.adapter.QuestionSaveAdapter;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;

import es.dmoral.toasty.Toasty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One layout holds two screens: basic_settings (course, evaluation, sections, schedule) and
 * question_settings (question buttons and list). next_window and onBackPressed switch between
 * them, and next_window_opened records which screen is shown.
 */
public class TeacherExamSelection extends AppCompatActivity {

    private LinearLayout basic_settings;
    private Button blank_question_button;
    private Button mcq;
    private Button next_window;
    private LinearLayout panel1;
    private LinearLayout panel2;
    private LinearLayout panel3;
    private LinearLayout panel4;
    private LinearLayout panel5;
    private LinearLayout panel6;
    private LinearLayout panel7;
    private LinearLayout panel8;
    private LinearLayout panel9;
    private LinearLayout question_settings;
    private Button question_submit;
    private LinearLayout section_holder;
    /**
     * Each of these spinners gets an adapter whose entry 0 is a placeholder prompt, so a selected
     * position must be reduced by one before it indexes the matching ArrayList.
     */
    private Spinner course_code, evaluation_exam_list, section_selector;
    private EditText course_name, marks;
    /**
     * date_selector receives yyyy-MM-dd text from DatePicker, and start_date and end_date receive
     * zero-padded HH:mm text from TimePicker; question_submit sends this text as it stands.
     */
    private TextView date_selector, end_date, start_date;
    private Button true_false;
    private ListView question_list;
    /**
     * Holds only the most recent loading dialog; hideLoadingBar dismisses that one, so each
     * showLoadingBarAlert must be matched by a hide before the next show replaces the reference.
     */
    private Dialog dialog;

    private String tag = "TeacherExamSelection";



    /**
     * Parallel course lists filled by ExtractData: index i of every list describes the same
     * course, and course spinner position i + 1 shows courseCode.get(i).
     */
    ArrayList<String> totalStudent = new ArrayList<>();
    ArrayList<String> courseName = new ArrayList<>();
    ArrayList<String> courseCode = new ArrayList<>();
    ArrayList<String> courseId = new ArrayList<>();
    ArrayList<String> courseTeacherEnrollId = new ArrayList<>();



    /**
     * Parallel evaluation lists for the selected course, cleared and refilled by
     * ExtractEvaluationData; evaluation spinner position p reads index p - 1.
     */
    ArrayList<String> evaluation_courseTeacherEnrollId = new ArrayList<>();
    ArrayList<String> evaluation_id = new ArrayList<>();
    ArrayList<String> evaluation_marks = new ArrayList<>();
    ArrayList<String> evaluation_evaluationItemName = new ArrayList<>();
    ArrayList<String> evaluation_evaluationItemId = new ArrayList<>();

    /**
     * Parallel section lists from ExtractSectionData. When a section is picked, only section_id
     * and section_name lose that entry, so those two stay aligned with the section spinner while
     * the other section lists keep every row.
     */
    ArrayList<String> section_id = new ArrayList<>();
    ArrayList<String> section_name = new ArrayList<>();
    ArrayList<String> section_description = new ArrayList<>();
    ArrayList<String> section_instituteId = new ArrayList<>();
    ArrayList<String> section_createdById = new ArrayList<>();
    ArrayList<String> section_createdByName = new ArrayList<>();
    ArrayList<String> section_updatedById = new ArrayList<>();
    ArrayList<String> section_updatedByName = new ArrayList<>();
    ArrayList<String> section_createdDate = new ArrayList<>();
    ArrayList<String> section_updatedDate = new ArrayList<>();
    ArrayList<String> temp_section_updatedDate = new ArrayList<>();


    private int course_code_spinner_selection = 0;
    private int evaluation_exam_list_selection = 0;
    private int section_selection = 0;

    //mcq question making holder

    JSONObject mcq_question_header = new JSONObject();
    /**
     * Every MCQ question built so far, in creation order. MakeQuestionHeader turns this whole list
     * into the quesDetailsList of mcq_question_header, which stays an empty object, and is left
     * out of the submission, until the first MCQ is added.
     */
    ArrayList<JSONObject> mcq_question_holder = new ArrayList<>();
    ArrayList<JSONObject> mcq_question_unit = new ArrayList<>();
    /**
     * Duration chosen in showDurationPicker, in minutes rounded to two decimals; read both when an
     * MCQ question is built and when its header is rebuilt.
     */
    private double mcq_duration_in_minutes = 0;


    //true false question making holder

    JSONObject true_question_header = new JSONObject();
    /**
     * True/false questions in creation order; they feed true_question_header through
     * MakeQuestionHeader with type id 2.
     */
    ArrayList<JSONObject> true_question_holder = new ArrayList<>();
    ArrayList<JSONObject> true_question_unit = new ArrayList<>();
    private double true_duration_in_minutes = 0;


    //Fill in the blanks question making holder

    JSONObject blank_question_header = new JSONObject();
    /**
     * Fill-in-the-blank questions in creation order; they feed blank_question_header through
     * MakeQuestionHeader with type id 3.
     */
    ArrayList<JSONObject> blank_question_holder = new ArrayList<>();
    ArrayList<JSONObject> blank_question_unit = new ArrayList<>();
    private double blank_duration_in_minutes = 0;

    /**
     * Ids of the picked sections in the order they were picked; question_submit copies them into
     * the sectionId array.
     */
    ArrayList<Integer> temp_section_id_holder_submission = new ArrayList<>();

    /**
     * 1 while question_settings is on screen and 0 otherwise; onBackPressed reads it to decide
     * between going back a screen and finishing.
     */
    private int next_window_opened = 0;

    /**
     * Stays -1 until a real evaluation is picked; question_submit sends it as a string, so with no
     * pick the payload carries "-1".
     */
    private int temp_evaluation_id = -1;

    /**
     * Number of option fields open in the current MCQ or blanks popup, from 2 up to 6; the done
     * handlers read it to decide how many options go into the question.
     */
    int options = 2;

    /**
     * Every question from all three popups in creation order; OrganizeListView shows it newest
     * first.
     */
    ArrayList<JSONObject> temp_list_view_item_holder = new ArrayList<>();

    /**
     * Set once a save request is sent and cleared only when the server refuses the exam or the
     * request fails, so repeated taps during a pending save do not post a second copy.
     */
    private boolean button_pressed = false;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_exam_selection);


        // Binds the widgets of the shared layout; every later listener and helper works through
        // these fields.
        course_code = findViewById(R.id.course_code);

        course_name = findViewById(R.id.course_name);

        evaluation_exam_list = findViewById(R.id.evaluation_exam_list);

        marks = findViewById(R.id.marks);

        section_selector = findViewById(R.id.section_selector);


        panel1 = findViewById(R.id.panel1);

        panel2 = findViewById(R.id.panel2);

        panel3 = findViewById(R.id.panel3);

        panel4 = findViewById(R.id.panel4);

        panel5 = findViewById(R.id.panel5);

        panel6 = findViewById(R.id.panel6);

        panel7 = findViewById(R.id.panel7);

        panel8 = findViewById(R.id.panel8);

        panel9 = findViewById(R.id.panel9);

        mcq = findViewById(R.id.mcq);

        question_submit = findViewById(R.id.question_submit);

        section_holder = findViewById(R.id.section_holder);

        date_selector = findViewById(R.id.date_selector);

        start_date = findViewById(R.id.start_date);

        end_date = findViewById(R.id.end_date);

        basic_settings = findViewById(R.id.basic_settings);

        question_settings = findViewById(R.id.question_settings);

        next_window = findViewById(R.id.next_window);

        true_false = findViewById(R.id.true_false);

        blank_question_button = findViewById(R.id.blank_question_button);

        question_list = findViewById(R.id.question_list);

        // Only panel1 starts visible. panel2 appears on the first course spinner selection, and
        // panels 3 to 9 appear once a course's evaluations load.
        panel2.setVisibility(View.GONE);

        panel3.setVisibility(View.GONE);

        panel4.setVisibility(View.GONE);

        panel5.setVisibility(View.GONE);

        panel6.setVisibility(View.GONE);

        panel7.setVisibility(View.GONE);

        panel8.setVisibility(View.GONE);

        panel9.setVisibility(View.GONE);


        // The basic settings screen shows first; next_window swaps it for the question screen.
        basic_settings.setVisibility(View.VISIBLE);

        question_settings.setVisibility(View.GONE);

        // Starts the loading chain: course list, then ExtractData, then FetchSectionList, then
        // ExtractSectionData.
        FetchTeacherCourseList();

        course_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Shown on every selection, including the placeholder that setSelection(0) picks
                // after the adapter is set.
                panel2.setVisibility(View.VISIBLE);


                // Position 0 is "Select a course", so the list index is one less: position 3 gives
                // index 2, and the placeholder gives -1.
                int adapterPosition = course_code.getSelectedItemPosition()-1;




                if (adapterPosition>=0){

                    Log.e(tag,courseName.get(course_code.getSelectedItemPosition() - 1));

                    course_name.setText(courseName.get(course_code.getSelectedItemPosition()-1));

                    // Every real course pick refetches that course's evaluations.
                    // ExtractEvaluationData then clears and refills the evaluation lists.
                    FetchEvaluationExamList(String.valueOf(courseTeacherEnrollId.get(adapterPosition)));

                }else {
                    course_name.setText("Select course first");
                }



                course_code_spinner_selection++;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        evaluation_exam_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is "Add Exam"; a real evaluation at position p is read from index p -
                // 1.
                int adapterPosition = evaluation_exam_list.getSelectedItemPosition()-1;


                if ((adapterPosition)>=0){

                    // Keeps the last real pick; choosing the placeholder again only clears marks
                    // and leaves this id as it was.
                    temp_evaluation_id = Integer.parseInt(evaluation_id.get(evaluation_exam_list.getSelectedItemPosition() - 1));

                    // Prefills the exam marks with the evaluation's marks as text; the teacher may
                    // edit the value before submitting.
                    marks.setText(evaluation_marks.get(evaluation_exam_list.getSelectedItemPosition()-1));
                }
                else {
                    marks.setText("");
                }


                evaluation_exam_list_selection++;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        section_selector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // A real section at position p is index p - 1. The section leaves the spinner so
                // it cannot be added twice. Example: sections A, B, C and a pick of B at position
                // 2 add the tag "B  X", append B's id, leave A and C, and reset the spinner to its
                // placeholder, whose selection event then does nothing.
                if ((section_selector.getSelectedItemPosition() - 1)>=0){
                    AddSectionView(section_name.get(section_selector.getSelectedItemPosition() - 1),section_holder);
                    section_name.remove(section_selector.getSelectedItemPosition() - 1);
                    // section_id has not been shortened yet, so index p - 1 still points at the
                    // picked section's id even though section_name already lost that entry.
                    temp_section_id_holder_submission.add(Integer.parseInt(section_id.get(section_selector.getSelectedItemPosition() - 1)));
                    // keep ids aligned with the remaining section names
                    section_id.remove(section_selector.getSelectedItemPosition() - 1);

                    ModifyList(section_name,section_selector,"Select Section");
                }


                section_selection++;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // A tap opens the date dialog, which writes its result into date_selector.
        date_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag,"working");
                DatePicker(date_selector);
            }
        });

        // Start and end times use the same 24-hour dialog; each writes only into the TextView
        // passed in.
        start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag,"working");
                TimePicker(start_date);
            }
        });

        end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag,"working");
                TimePicker(end_date);
            }
        });

        // Each question button opens its own full-screen popup built from fresh views.
        mcq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenMCQWindow(view);
            }
        });

        true_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenTrueFalseWindow(view);
            }
        });

        blank_question_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBlanksWindow(view);
            }
        });


        question_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The marks field is empty until an evaluation is picked, and the teacher may
                // clear it.
                if (marks.getText().toString().isEmpty()){
                    Toasty.warning(TeacherExamSelection.this,"Please enter marks!",Toast.LENGTH_LONG).show();
                    return;
                }

                // A header holds keys only after MakeQuestionHeader has stored it, so an empty
                // object means that type has no question yet and is left out of the list.
                JSONArray question_header_array = new JSONArray();

                if (mcq_question_header.length()>0){
                    question_header_array.put(mcq_question_header);
                }
                if (true_question_header.length()>0){
                    question_header_array.put(true_question_header);
                }
                if (blank_question_header.length()>0){
                    question_header_array.put(blank_question_header);
                }

                // Copies the picked ids in pick order; with no section picked, sectionId is an
                // empty array.
                JSONArray final_section_array = new JSONArray();

                for (int i = 0;i<temp_section_id_holder_submission.size();i++){
                    final_section_array.put(temp_section_id_holder_submission.get(i));
                }


                // Builds the exam body sent to the server; the list field carries the per-type
                // headers assembled above.
                JSONObject final_teacher_question_submission = new JSONObject();

                try {
                    final_teacher_question_submission.put("courseEvaluationId",String.valueOf(temp_evaluation_id));
                    final_teacher_question_submission.put("sectionId",final_section_array);
                    final_teacher_question_submission.put("date",date_selector.getText());
                    final_teacher_question_submission.put("startTime",start_date.getText().toString());
                    final_teacher_question_submission.put("endTime",end_date.getText().toString());
                    final_teacher_question_submission.put("isLeadTime",false);
                    // org.json removes a key when it is put with a Java null, so parQuesTypeId and
                    // quesTime are absent from the built object rather than JSON null.
                    final_teacher_question_submission.put("parQuesTypeId",null);
                    final_teacher_question_submission.put("quesTime",null);
                    // marks must hold an integer string here; the empty case already returned
                    // above.
                    final_teacher_question_submission.put("quesMarks",Integer.parseInt(marks.getText().toString()));
                    final_teacher_question_submission.put("passage","");
                    final_teacher_question_submission.put("contentUrl","");
                    final_teacher_question_submission.put("list",question_header_array);

                    // The log copy strips every backslash for readability only; the object
                    // actually sent is built separately below.
                    Log.d(tag,final_teacher_question_submission.toString(2).replaceAll("\\\\",""));

                    // Only the first tap that reaches this point posts the exam. Later taps
                    // rebuild the payload but send it only once a refused or failed save has
                    // cleared this flag. On success the activity finishes.
                    if (!button_pressed){
                        // Serializes the payload, turns each escaped slash "\/" back into "/" and
                        // parses it again; other escapes, such as a quote's, stay.
                        SaveQuestionByTeacher(new JSONObject(final_teacher_question_submission.toString(2).replaceAll("\\\\/","/")));

                        button_pressed = true;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // Switches to the question screen without checking the basic settings; question_submit
        // checks only marks.
        next_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                basic_settings.setVisibility(View.GONE);

                question_settings.setVisibility(View.VISIBLE);

                next_window_opened = 1;
            }
        });




    }

    /**
     * Reads the bearer token saved under "token" in the "UserData" preferences, using an empty
     * string when none is stored, and GETs the teacher's courses. A response goes to ExtractData;
     * an error only hides the dialog and shows a toast, leaving the course spinner without
     * entries.
     */
    private void FetchTeacherCourseList(){
        showLoadingBarAlert();


        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);



        String token = sharedPreferences.getString("token","");



        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_course_list_teacher)

                .addHeaders("Authorization","Bearer "+token)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {


                        hideLoadingBar();


                        Log.e(tag,response.toString());

                        ExtractData(response);

                    }

                    @Override
                    public void onError(ANError anError) {

                        hideLoadingBar();

                        Toasty.error(TeacherExamSelection.this,"Server not responding! Please try again.",Toast.LENGTH_LONG).show();

                        Log.e(tag,anError.toString());

                    }
                });
    }

    /**
     * Appends each course row to the parallel course lists, builds the spinner entries and then
     * starts the section fetch.
     */
    private void ExtractData(JSONArray jsonArray){

        showLoadingBarAlert();

        // An empty course list stops the chain here, so the section list is not fetched either.
        if (jsonArray.length()<=0){

            Toasty.warning(TeacherExamSelection.this,"No data found!",Toast.LENGTH_LONG).show();
            hideLoadingBar();
        }
        else {

            for (int i = 0;i<jsonArray.length();i++){
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Numeric fields are stored as strings so all course lists share one element
                    // type; courseTeacherEnrollId is later sent back as a URL path segment.
                    totalStudent.add(String.valueOf(jsonObject.getInt("totalStudent")));
                    courseName.add(jsonObject.getString("courseName"));
                    courseCode.add(jsonObject.getString("courseCode"));
                    courseId.add(String.valueOf(jsonObject.getInt("courseId")));
                    courseTeacherEnrollId.add(String.valueOf(jsonObject.getInt("courseTeacherEnrollId")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            Log.e(tag, courseName.toString());



            // One extra slot for the placeholder: courses with codes X and Y give ["Select a
            // course", X, Y].
            String course_code_string[] = new String[courseCode.size()+1];

            course_code_string[0] = "Select a course";

            for (int j = 1;j<course_code_string.length;j++){

                course_code_string[j] = (courseCode.get(j-1));
            }

            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(TeacherExamSelection.this, android.R.layout.simple_spinner_item, course_code_string);
            spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            course_code.setAdapter(null);
            course_code.setAdapter(spinner_adapter);

            // Shows the placeholder, so no course is selected until the teacher picks one.
            course_code.setSelection(0);

            Log.e(tag,course_code_string[0]);


            hideLoadingBar();

            // Sections are fetched only after the courses have loaded, so the two requests run one
            // after the other.
            FetchSectionList();

        }



    }

    /**
     * Creates a new non-cancelable dialog on each call, so the back button cannot close it while a
     * request runs; the field keeps only this newest dialog.
     */
    private void showLoadingBarAlert() {

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        dialog.setCancelable(false);
        DisplayMetrics displaymetrics = new DisplayMetrics();

        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);


        dialog.show();
    }

    /**
     * Requires a prior showLoadingBarAlert, since the dialog field starts null.
     */
    private void hideLoadingBar() {

        dialog.dismiss();
    }

    /**
     * GETs the evaluations of one course; the enroll id is appended as a path segment, so id 42
     * requests the evaluation path followed by "/42".
     */
    private void FetchEvaluationExamList(final String courseTeacherEnrollId){
        showLoadingBarAlert();


        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);



        String token = sharedPreferences.getString("token","");



        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_evaluation_exam_list_teacher +"/"+courseTeacherEnrollId)

                .addHeaders("Authorization","Bearer "+token)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {


                        hideLoadingBar();


                        Log.e(tag,response.toString());

                        ExtractEvaluationData(response);

                    }

                    @Override
                    public void onError(ANError anError) {

                        hideLoadingBar();

                        Toasty.error(TeacherExamSelection.this,"Server not responding! Please try again.",Toast.LENGTH_LONG).show();

                        Log.e(tag,anError.toString());

                    }
                });
    }

    /**
     * Replaces, rather than extends, the evaluation lists, so switching courses shows only the new
     * course's evaluations.
     */
    private void ExtractEvaluationData(JSONArray jsonArray){


        evaluation_courseTeacherEnrollId.clear();
        evaluation_id.clear();
        evaluation_marks.clear();
        evaluation_evaluationItemName.clear();
        evaluation_evaluationItemId.clear();



        showLoadingBarAlert();

        // With no evaluations, panels 3 to 9 are hidden while panel2, which shows the course name,
        // stays visible.
        if (jsonArray.length()<=0){

            Toasty.warning(TeacherExamSelection.this,"No evaluation data found!",Toast.LENGTH_LONG).show();

            panel3.setVisibility(View.GONE);

            panel4.setVisibility(View.GONE);

            panel5.setVisibility(View.GONE);

            panel6.setVisibility(View.GONE);

            panel7.setVisibility(View.GONE);

            panel8.setVisibility(View.GONE);

            panel9.setVisibility(View.GONE);

            hideLoadingBar();
        }
        else {

            for (int i = 0;i<jsonArray.length();i++){
                try {


                    JSONObject jsonObject = jsonArray.getJSONObject(i);




                    // Each getInt or getString throws when its key is missing, and the catch only
                    // logs it.
                    evaluation_courseTeacherEnrollId.add(String.valueOf(jsonObject.getInt("courseTeacherEnrollId")));
                    evaluation_id.add(String.valueOf(jsonObject.getInt("id")));
                    evaluation_marks.add(String.valueOf(jsonObject.getInt("marks")));
                    evaluation_evaluationItemName.add(String.valueOf(jsonObject.getString("evaluationItemName")));
                    evaluation_evaluationItemId.add(String.valueOf(jsonObject.getInt("evaluationItemId")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            Log.e(tag, evaluation_evaluationItemName.toString());



            // Placeholder "Add Exam" at slot 0, then the evaluation names in response order.
            String exam_names_string[] = new String[evaluation_evaluationItemName.size()+1];

            exam_names_string[0] = "Add Exam";

            for (int j = 1;j<exam_names_string.length;j++){

                exam_names_string[j] = (evaluation_evaluationItemName.get(j-1));
            }

            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(TeacherExamSelection.this, android.R.layout.simple_spinner_item, exam_names_string);
            spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            evaluation_exam_list.setAdapter(null);
            evaluation_exam_list.setAdapter(spinner_adapter);

            evaluation_exam_list.setSelection(0);

            Log.e(tag,exam_names_string[0]);


            // The remaining panels appear only when at least one evaluation has loaded.
            panel3.setVisibility(View.VISIBLE);

            panel4.setVisibility(View.VISIBLE);

            panel5.setVisibility(View.VISIBLE);

            panel6.setVisibility(View.VISIBLE);

            panel7.setVisibility(View.VISIBLE);

            panel8.setVisibility(View.VISIBLE);

            panel9.setVisibility(View.VISIBLE);

            hideLoadingBar();


        }



    }

    /**
     * GETs the sections available to the teacher with the same stored token; the response goes to
     * ExtractSectionData.
     */
    private void FetchSectionList(){
        showLoadingBarAlert();


        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);



        String token = sharedPreferences.getString("token","");



        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_section_for_teacher)

                .addHeaders("Authorization","Bearer "+token)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {


                        hideLoadingBar();


                        Log.e(tag,response.toString());

                        ExtractSectionData(response);

                    }

                    @Override
                    public void onError(ANError anError) {

                        hideLoadingBar();

                        Toasty.error(TeacherExamSelection.this,"Server not responding! Please try again.",Toast.LENGTH_LONG).show();

                        Log.e(tag,anError.toString());

                    }
                });
    }

    /**
     * Fills the section lists from the response and builds the section spinner with a "Select
     * section" placeholder.
     */
    private void ExtractSectionData(JSONArray jsonArray){


        evaluation_courseTeacherEnrollId.clear();
        evaluation_id.clear();
        evaluation_marks.clear();
        evaluation_evaluationItemName.clear();
        evaluation_evaluationItemId.clear();



        showLoadingBarAlert();

        // With no sections, only a toast is shown and the section spinner keeps the entries it
        // had.
        if (jsonArray.length()<=0){

            Toasty.warning(TeacherExamSelection.this,"No evaluation data found!",Toast.LENGTH_LONG).show();

            hideLoadingBar();
        }
        else {

            for (int i = 0;i<jsonArray.length();i++){
                try {


                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    // Ids are kept as strings here and parsed back to int when a section is
                    // picked.
                    section_id.add(String.valueOf(jsonObject.getInt("id")));
                    section_name.add(String.valueOf(jsonObject.getString("name")));
                    section_description.add(String.valueOf(jsonObject.getString("description")));
                    section_instituteId.add(String.valueOf(jsonObject.getInt("instituteId")));
                    section_createdById.add(String.valueOf(jsonObject.getInt("createdById")));
                    section_createdByName.add(String.valueOf(jsonObject.getString("createdByName")));
                    section_updatedById.add(String.valueOf(jsonObject.getInt("updatedById")));
                    section_updatedByName.add(String.valueOf(jsonObject.getInt("updatedByName")));
                    section_createdDate.add(String.valueOf(jsonObject.getString("createdDate")));
                    section_updatedDate.add(String.valueOf(jsonObject.getString("updatedDate")));





                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            Log.e(tag, section_name.toString());



            // Placeholder plus one slot per section name, in response order.
            String section_names_string[] = new String[section_name.size()+1];

            section_names_string[0] = "Select section";





            for (int j = 1;j<section_names_string.length;j++){

                section_names_string[j] = (section_name.get(j-1));
            }

            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(TeacherExamSelection.this, android.R.layout.simple_spinner_item, section_names_string);
            spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            section_selector.setAdapter(null);
            section_selector.setAdapter(spinner_adapter);

            // Shows the placeholder; its selection event reaches the section listener at position
            // 0 and adds nothing.
            section_selector.setSelection(0);

            Log.e(tag,section_names_string[0]);


            hideLoadingBar();


        }



    }

    /**
     * Appends one tag per picked section to the given layout, in pick order; the tag text is the
     * section name followed by two spaces and an X.
     */
    private void AddSectionView(String section_item,LinearLayout parent_layout){

        TextView section_text = new TextView(this);

        section_text.setText(section_item + "  X");

        section_text.setTextColor(Color.parseColor("#ffffff"));
        section_text.setBackgroundColor(Color.parseColor("#1190f9"));
        section_text.setPadding(10,10,10,10);

        section_text.setTextSize(16);

        // Wrap-content tags with margins so consecutive tags sit apart inside the holder.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,10,10);


        section_text.setLayoutParams(params);


        parent_layout.addView(section_text);



    }

    /**
     * Rebuilds a spinner from the list with the given prompt at slot 0 and selects that prompt.
     * Example: ["A", "C"] with "Select Section" gives ["Select Section", "A", "C"].
     */
    private void ModifyList(ArrayList<String> arrayList, Spinner spinner,String item){

        Log.e(tag, String.valueOf(arrayList));

        String data[] = new String[arrayList.size()+1];

        data[0] = item;

        for (int j = 1;j<data.length;j++){

            data[j] = (arrayList.get(j-1));
        }

        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(TeacherExamSelection.this, android.R.layout.simple_spinner_item, data);
        spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(null);
        spinner.setAdapter(spinner_adapter);

        spinner.setSelection(0);

        Log.e(tag,data[0]);


    }

    /**
     * Opens a date dialog preset to today and writes the chosen date as zero-padded yyyy-MM-dd
     * into the given TextView.
     */
    private void DatePicker(final TextView textView){

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

// date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(TeacherExamSelection.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        String month_string = "";

                        String date_string = "";

                        // monthOfYear is zero-based, so 1 is added before padding: month index 2
                        // and day 5 give "-03-05" after the year.
                        if (monthOfYear+1<10){
                            month_string = "0" + String.valueOf(monthOfYear+1);
                        }else {
                            month_string = String.valueOf(monthOfYear+1);
                        }

                        if (dayOfMonth<10){
                            date_string = "0" + String.valueOf(dayOfMonth);
                        }else {
                            date_string = String.valueOf(dayOfMonth);
                        }


                        textView.setText(year + "-" + month_string+ "-" + date_string);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Opens a 24-hour time dialog preset to the current time and writes the chosen time as HH:mm
     * into the given TextView.
     */
    private void TimePicker(final TextView textView){

        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        //Launch Time Picker Dialog
        TimePickerDialog mTimePicker = new TimePickerDialog(TeacherExamSelection.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Joined without padding, so 9 and 5 give "9:5"; parsing with HH:mm and formatting
                // again turns it into "09:05".
                String time_string = selectedHour + ":" + selectedMinute;


                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");

                Date date = null;
                try {
                    date = fmt.parse(time_string);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                textView.setText(fmt.format(date));
            }
        }, mHour, mMinute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Inflates a new MCQ popup full screen each time, so its fields start empty; its listeners
     * capture these views and change the shared options count and question lists.
     */
    private void OpenMCQWindow(View view){

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.mcq_popup, null);

        // The fresh views show two option fields, however the last popup was closed.
        options = 2;


        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        boolean focusable = true;



        // Focusable so the popup's fields take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        ImageButton close_button = popupView.findViewById(R.id.closeWindow);

        final EditText question_name = popupView.findViewById(R.id.question_name);
        final EditText option1 = popupView.findViewById(R.id.option1);
        final EditText option2 = popupView.findViewById(R.id.option2);
        final EditText option3 = popupView.findViewById(R.id.option3);
        final EditText option4 = popupView.findViewById(R.id.option4);
        final EditText option5 = popupView.findViewById(R.id.option5);
        final EditText option6 = popupView.findViewById(R.id.option6);
        final EditText correct_answer = popupView.findViewById(R.id.popup_correct_answer);
        final EditText popup_marks = popupView.findViewById(R.id.popup_marks);

        final TextView duration = popupView.findViewById(R.id.duration);
        final LinearLayout optionPanel1 = popupView.findViewById(R.id.option_panel_1);
        final LinearLayout optionPanel2 = popupView.findViewById(R.id.option_panel_2);
        final LinearLayout option_panel_3 = popupView.findViewById(R.id.option_panel_3);
        final LinearLayout option_panel_4 = popupView.findViewById(R.id.option_panel_4);
        final LinearLayout option_panel_5 = popupView.findViewById(R.id.option_panel_5);
        final LinearLayout option_panel_6 = popupView.findViewById(R.id.option_panel_6);

        final Button add_option = popupView.findViewById(R.id.add_option);

        Button mcq_done = popupView.findViewById(R.id.mcq_done);



        close_button.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing discards whatever was typed; nothing is added to the question lists.
                options = 2;

                popupWindow.dismiss();
            }
        });

        // Each tap opens one more option field, up to six: from 2, the first tap shows panel 3,
        // and after the fourth tap options is 6, panel 6 shows and the button hides.
        add_option.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                options++;




                if (options >= 6){
                    add_option.setVisibility(View.GONE);
                }

                ShowOptions(option_panel_3,option_panel_4,option_panel_5,option_panel_6);
            }
        });

        // The duration label opens the hours, minutes and seconds picker, which writes its text
        // into this label.
        duration.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDurationPicker(view,duration);

            }
        });

        // Builds one MCQ question from the first options fields, stores it, rebuilds the MCQ
        // header and redraws the list.
        mcq_done.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All six option fields are read even when hidden; only the first options of them
                // go into the question.
                String question = question_name.getText().toString();

                String option_1 = option1.getText().toString();
                String option_2 = option2.getText().toString();
                String option_3 = option3.getText().toString();
                String option_4 = option4.getText().toString();
                String option_5 = option5.getText().toString();
                String option_6 = option6.getText().toString();

                String correct_answerr = correct_answer.getText().toString();

                String marks = popup_marks.getText().toString();

                // Only marks is required; the question text, the options and the correct answer
                // may be empty.
                if (marks.isEmpty()){
                    Toasty.warning(TeacherExamSelection.this,"Please enter marks!",Toast.LENGTH_LONG).show();
                    return;
                }





                JSONArray unit_array = new JSONArray();



                JSONObject mcq_question = new JSONObject();


                // options holds how many fields the teacher opened, so exactly that many options
                // go into unit_array.
                if (options==2){




                    // Each option is marked correct when its text equals the correct answer
                    // ignoring case: with answer "Paris", options "paris" and "Rome" become true
                    // and false. Several matching options are all true, and none is true when
                    // nothing matches.
                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));

                    mcq_question = MakeMasterQuestion(unit_array,question,mcq_duration_in_minutes, Integer.parseInt(marks),"MCQ");
                }
                else if (options==3){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));

                    mcq_question = MakeMasterQuestion(unit_array,question,mcq_duration_in_minutes, Integer.parseInt(marks),"MCQ");

                }
                else if (options==4){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));

                    mcq_question = MakeMasterQuestion(unit_array,question,mcq_duration_in_minutes, Integer.parseInt(marks),"MCQ");

                }
                else if (options==5){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_5,correct_answerr));

                    mcq_question = MakeMasterQuestion(unit_array,question,mcq_duration_in_minutes, Integer.parseInt(marks),"MCQ");

                }
                else if (options==6){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_5,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_6,correct_answerr));

                    mcq_question = MakeMasterQuestion(unit_array,question,mcq_duration_in_minutes, Integer.parseInt(marks),"MCQ");

                }

                // Stored before the header is rebuilt, because MakeQuestionHeader reads the whole
                // holder.
                mcq_question_holder.add(mcq_question);

                // Replaces the MCQ header; its quesMarks becomes this question's marks and its
                // quesTime the current MCQ duration.
                MakeQuestionHeader(Integer.parseInt(marks),1);


                // Also kept in the shared display list, which holds questions of all three types
                // together.
                temp_list_view_item_holder.add(mcq_question);


                OrganizeListView();

                // the next popup starts again with two options
                options = 2;

                popupWindow.dismiss();



            }
        });




    }

    /**
     * Reveals only the panel matching the current count; lower panels were revealed on earlier
     * taps. With options at 4 only layout4 is changed here, since layout3 was shown when the count
     * was 3.
     */
    private void ShowOptions(LinearLayout layout3,LinearLayout layout4,LinearLayout layout5,LinearLayout layout6){

        if (options==3){
            layout3.setVisibility(View.VISIBLE);
        }
        if (options==4){
            layout4.setVisibility(View.VISIBLE);
        }
        if (options==5){
            layout5.setVisibility(View.VISIBLE);
        }
        if (options==6){
            layout6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens an hours/minutes/seconds picker that starts at 0:00:00 in 24-hour mode. On set, it
     * writes the label into the given TextView and stores the total as minutes for every popup.
     */
    public void showDurationPicker(View view, final TextView time){

        MyTimePickerDialog m_timePickerDialog = new MyTimePickerDialog(TeacherExamSelection.this, new MyTimePickerDialog.OnTimeSetListener(){

            @Override
            public void onTimeSet(com.ikovac.timepickerwithseconds.TimePicker view, int hourOfDay, int minute, int seconds) {


                // Each part is padded to two digits, so 1 h 2 min 30 s shows as "01:02:30".
                time.setText(String.format("%02d",hourOfDay) + ":" + String.format("%02d",minute) + ":" + String.format("%02d",seconds)  );



                float totalMinutes = 0;

                if (hourOfDay>=1){
                    totalMinutes = totalMinutes + (hourOfDay*60);
                }

                if (minute>=1){
                    totalMinutes = totalMinutes + minute;
                }

                if (seconds>=1){

                    // The cast to float keeps the fraction: 30 seconds add 0.5 minutes, where
                    // integer division would add 0.
                    totalMinutes = totalMinutes + (float) seconds/60;
                }



                // The stored value below is formatted with Locale.ROOT so its decimal separator is
                // a dot, which Double.parseDouble needs; this log copy uses the device locale.
                Log.d(tag,"TotalMinutes" +"    ------   " + new DecimalFormat("##.##").format(totalMinutes));

                // Minutes rounded to two decimal places. For example, 1 h 2 min 30 s gives 60 + 2
                // + 0.5 = 62.5, and 0 h 0 min 20 s gives 0.333…, stored as 0.33.
                // Each popup reads its own field, and the pick is made in the popup that is open.
                mcq_duration_in_minutes = true_duration_in_minutes = blank_duration_in_minutes = Double.parseDouble( new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(totalMinutes) );
            }
        }, 0, 0, 0, true);

        m_timePickerDialog.show();
    }

    /**
     * Builds one option entry with its text and an isCorrect flag from a case-insensitive
     * comparison with the correct answer text.
     */
    private JSONObject MakeUnitQuestion(String option,String correct_option){

        JSONObject job = new JSONObject();

        try {
            job.put("option",option);

            if (option.equalsIgnoreCase(correct_option)){
                job.put("isCorrect",true);
            }
            else {
                job.put("isCorrect",false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return job;
    }

    /**
     * Builds one question object; time and marks are stored as strings, so 62.5 minutes becomes
     * "62.5" and a duration never picked becomes "0.0". OrganizeListView reads these keys back
     * with getString.
     */
    private JSONObject MakeMasterQuestion(JSONArray questionOptionList,String question,double time,int marks,String type){

        JSONObject job = new JSONObject();

        try {
            job.put("question",question);
            job.put("time",String.valueOf(time));
            job.put("marks",String.valueOf(marks));
            job.put("type",type);
            job.put("questionOptionList",questionOptionList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return job;
    }

    /**
     * Rebuilds the header for type id 1 (MCQ), 2 (true/false) or 3 (fill in the blanks) from that
     * type's full holder and stores it in the matching header field. quesTime here is the current
     * duration as a number, while each question keeps its own time as a string.
     */
    private void MakeQuestionHeader(int marks,int question_type_id){

        JSONObject final_json_object = new JSONObject();

        try {

            if (question_type_id==1){
                final_json_object.put("childQuesTypeId",question_type_id);
                final_json_object.put("childQuesTypeName","MCQ");
                final_json_object.put("quesTime",mcq_duration_in_minutes);
                final_json_object.put("quesMarks",marks);
                // ArrayList.toString joins each JSONObject's JSON text as "[{...}, {...}]", which
                // JSONArray parses back, so two stored questions give a two-element array. Each
                // escaped slash "\/" in that text is turned back into "/" first; other escapes,
                // such as a quote's, stay.
                final_json_object.put("quesDetailsList",new JSONArray(mcq_question_holder.toString().replaceAll("\\\\/","/")));
            }
            else if (question_type_id==2){
                final_json_object.put("childQuesTypeId",question_type_id);
                final_json_object.put("childQuesTypeName","True / False");
                final_json_object.put("quesTime",true_duration_in_minutes);
                final_json_object.put("quesMarks",marks);
                final_json_object.put("quesDetailsList",new JSONArray(true_question_holder.toString().replaceAll("\\\\/","/")));
            }
            else if (question_type_id==3){
                final_json_object.put("childQuesTypeId",question_type_id);
                final_json_object.put("childQuesTypeName","Fill in the Blanks");
                final_json_object.put("quesTime",blank_duration_in_minutes);
                final_json_object.put("quesMarks",marks);
                final_json_object.put("quesDetailsList",new JSONArray(blank_question_holder.toString().replaceAll("\\\\/","/")));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other type id leaves final_json_object empty and changes no stored header; this
        // block only stores and logs the built header.
        try {
            if (question_type_id==1){
                mcq_question_header = final_json_object;
                Log.d(tag,final_json_object.toString(2).replaceAll("\\\\",""));
            }
            else if (question_type_id==2){
                true_question_header = final_json_object;
                Log.d(tag,final_json_object.toString(2).replaceAll("\\\\",""));
            }
            else if (question_type_id==3){
                blank_question_header = final_json_object;
                Log.d(tag,final_json_object.toString(2).replaceAll("\\\\",""));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * POSTs the exam body with the stored bearer token. A status of "ok", in any letter case, ends
     * the flow; any other status shows the server's message and clears button_pressed so the
     * teacher can submit again.
     */
    private void SaveQuestionByTeacher(JSONObject jsonObject){
        showLoadingBarAlert();


        SharedPreferences sharedPreferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);



        String token = sharedPreferences.getString("token","");



        AndroidNetworking.post(StaticValues.server_path + StaticValues.save_question_by_teacher)
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization","Bearer "+token)

                .setTag("test")

                .setPriority(Priority.MEDIUM)

                .build()

                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        hideLoadingBar();


                        Log.e(tag,response.toString());

                        try {
                            if (response.getString("status").equalsIgnoreCase("ok")){

                                Toasty.success(TeacherExamSelection.this,"Exam saved successfully!",Toast.LENGTH_LONG).show();

                                // Opens TeacherExamSet and finishes this activity, so the back
                                // button does not return to the submitted form.
                                Intent intent = new Intent(TeacherExamSelection.this,TeacherExamSet.class);
                                startActivity(intent);
                                finish();
                            }
                            else {
                                button_pressed = false;
                                Toasty.error(TeacherExamSelection.this,response.getString("message"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {

                        hideLoadingBar();

                        // Cleared so a later tap on submit can send the exam again.
                        button_pressed = false;

                        Toasty.error(TeacherExamSelection.this,"Server not responding! Please try again.",Toast.LENGTH_LONG).show();

                        Log.e(tag,"Error body : " + anError.getErrorBody());

                        Log.e(tag,anError.getErrorDetail());

                        Log.e(tag,anError.getMessage());

                    }
                });
    }

    /**
     * Inflates a true/false popup with two fixed option fields and no add-option button; done
     * builds one question from both fields and stores it with type id 2.
     */
    private void OpenTrueFalseWindow(View view){

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.truefalse_popup, null);

        // The fresh views show two option fields, however the last popup was closed.
        options = 2;


        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        boolean focusable = true;



        final PopupWindow true_popupWindow = new PopupWindow(popupView, width, height, focusable);

        true_popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        ImageButton close_button = popupView.findViewById(R.id.true_closeWindow);

        final EditText true_question_name = popupView.findViewById(R.id.true_question_name);
        final EditText true_option1 = popupView.findViewById(R.id.true_option1);
        final EditText true_option2 = popupView.findViewById(R.id.true_option2);
        final EditText true_correct_answer = popupView.findViewById(R.id.true_correct_answer);
        final EditText true_popup_marks = popupView.findViewById(R.id.true_popup_marks);

        final TextView true_duration = popupView.findViewById(R.id.true_duration);

        Button true_done = popupView.findViewById(R.id.true_done);



        close_button.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing discards the typed question; nothing is stored.
                options = 2;

                true_popupWindow.dismiss();
            }
        });

        // The duration picker sets true_duration_in_minutes, which this popup's done handler
        // reads.
        true_duration.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDurationPicker(view,true_duration);
            }
        });


        true_done.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                String true_question_statement = true_question_name.getText().toString();

                String true_option_1 = true_option1.getText().toString();
                String true_option_2 = true_option2.getText().toString();

                String true_correct_answerr = true_correct_answer.getText().toString();

                String true_marks = true_popup_marks.getText().toString();

                // Only marks is required; the statement, options and correct answer may be empty.
                if (true_marks.isEmpty()){
                    Toasty.warning(TeacherExamSelection.this,"Please enter marks!",Toast.LENGTH_LONG).show();
                    return;
                }





                JSONArray true_unit_array = new JSONArray();



                JSONObject true_question = new JSONObject();


                // A true/false question takes exactly two options. This branch relies on options
                // being 2, which opening any popup sets.
                if (options==2){




                    true_unit_array.put(MakeUnitQuestion(true_option_1,true_correct_answerr));
                    true_unit_array.put(MakeUnitQuestion(true_option_2,true_correct_answerr));

                    true_question = MakeMasterQuestion(true_unit_array,true_question_statement,true_duration_in_minutes, Integer.parseInt(true_marks),"True/False");
                }




                // Stored before the header is rebuilt, because MakeQuestionHeader reads the whole
                // true/false holder.
                true_question_holder.add(true_question);

                Log.e(tag,String.valueOf(true_question_holder));

                // Replaces the true/false header; its quesMarks becomes this question's marks.
                MakeQuestionHeader(Integer.parseInt(true_marks),2);



                temp_list_view_item_holder.add(true_question);


                // Redraws the list so the new question appears at the top.
                OrganizeListView();

                true_popupWindow.dismiss();



            }
        });
    }

    /**
     * Works like the MCQ popup on the blank_popup layout, but stores into the fill-in-the-blank
     * holder with type "Fill Blanks", reads blank_duration_in_minutes and rebuilds the header with
     * type id 3.
     */
    private void OpenBlanksWindow(View view){

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.blank_popup, null);

        // The fresh views show two option fields, however the last popup was closed.
        options = 2;


        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        boolean focusable = true;



        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);


        ImageButton close_button = popupView.findViewById(R.id.closeWindow);

        final EditText question_name = popupView.findViewById(R.id.question_name);
        final EditText option1 = popupView.findViewById(R.id.option1);
        final EditText option2 = popupView.findViewById(R.id.option2);
        final EditText option3 = popupView.findViewById(R.id.option3);
        final EditText option4 = popupView.findViewById(R.id.option4);
        final EditText option5 = popupView.findViewById(R.id.option5);
        final EditText option6 = popupView.findViewById(R.id.option6);
        final EditText correct_answer = popupView.findViewById(R.id.popup_correct_answer);
        final EditText popup_marks = popupView.findViewById(R.id.popup_marks);

        final TextView duration = popupView.findViewById(R.id.duration);
        final LinearLayout optionPanel1 = popupView.findViewById(R.id.option_panel_1);
        final LinearLayout optionPanel2 = popupView.findViewById(R.id.option_panel_2);
        final LinearLayout option_panel_3 = popupView.findViewById(R.id.option_panel_3);
        final LinearLayout option_panel_4 = popupView.findViewById(R.id.option_panel_4);
        final LinearLayout option_panel_5 = popupView.findViewById(R.id.option_panel_5);
        final LinearLayout option_panel_6 = popupView.findViewById(R.id.option_panel_6);

        final Button add_option = popupView.findViewById(R.id.add_option);

        Button mcq_done = popupView.findViewById(R.id.mcq_done);



        close_button.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing discards the typed question; nothing is stored.
                options = 2;

                popupWindow.dismiss();
            }
        });

        // Same option growth as the MCQ popup: up to six fields, and the button hides at six.
        add_option.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                options++;




                if (options >= 6){
                    add_option.setVisibility(View.GONE);
                }

                ShowOptions(option_panel_3,option_panel_4,option_panel_5,option_panel_6);
            }
        });

        duration.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDurationPicker(view,duration);

            }
        });

        mcq_done.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View view) {

                String question = question_name.getText().toString();

                String option_1 = option1.getText().toString();
                String option_2 = option2.getText().toString();
                String option_3 = option3.getText().toString();
                String option_4 = option4.getText().toString();
                String option_5 = option5.getText().toString();
                String option_6 = option6.getText().toString();

                String correct_answerr = correct_answer.getText().toString();

                String marks = popup_marks.getText().toString();

                // Only marks is required here as well; the other fields may be empty.
                if (marks.isEmpty()){
                    Toasty.warning(TeacherExamSelection.this,"Please enter marks!",Toast.LENGTH_LONG).show();
                    return;
                }





                JSONArray unit_array = new JSONArray();



                JSONObject blank_question = new JSONObject();


                // The number of options that go into the question follows the options count, as in
                // the MCQ popup.
                if (options==2){




                    // Options are marked correct by the same case-insensitive text match as in an
                    // MCQ.
                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));

                    blank_question = MakeMasterQuestion(unit_array,question,blank_duration_in_minutes, Integer.parseInt(marks),"Fill Blanks");
                }
                else if (options==3){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));

                    blank_question = MakeMasterQuestion(unit_array,question,blank_duration_in_minutes, Integer.parseInt(marks),"Fill Blanks");

                }
                else if (options==4){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));

                    blank_question = MakeMasterQuestion(unit_array,question,blank_duration_in_minutes, Integer.parseInt(marks),"Fill Blanks");

                }
                else if (options==5){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_5,correct_answerr));

                    blank_question = MakeMasterQuestion(unit_array,question,blank_duration_in_minutes, Integer.parseInt(marks),"Fill Blanks");

                }
                else if (options==6){



                    unit_array.put(MakeUnitQuestion(option_1,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_2,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_3,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_4,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_5,correct_answerr));
                    unit_array.put(MakeUnitQuestion(option_6,correct_answerr));

                    blank_question = MakeMasterQuestion(unit_array,question,blank_duration_in_minutes, Integer.parseInt(marks),"Fill Blanks");

                }

                // Stored before the header is rebuilt, because MakeQuestionHeader reads the whole
                // blank holder.
                blank_question_holder.add(blank_question);

                // Replaces the fill-in-the-blank header; its quesMarks becomes this question's
                // marks.
                MakeQuestionHeader(Integer.parseInt(marks),3);



                temp_list_view_item_holder.add(blank_question);


                OrganizeListView();

                // the next popup starts again with two options
                options = 2;

                popupWindow.dismiss();



            }
        });
    }

    /**
     * Rebuilds the question list from scratch after each added question, reading type, marks, time
     * and question text from every stored question.
     */
    private void OrganizeListView(){

        int list_size = temp_list_view_item_holder.size();

        ArrayList<String> question_type = new ArrayList<>();

        ArrayList<String> question_marks = new ArrayList<>();

        ArrayList<String> question_time = new ArrayList<>();

        ArrayList<String> question_statement = new ArrayList<>();



        // newest question first
        for (int i = list_size-1; i>=0 ;i--){

            JSONObject jsonObject = temp_list_view_item_holder.get(i);



            try {
                // Every stored question comes from MakeMasterQuestion, which sets all four keys,
                // so the four lists stay the same length.
                question_type.add(jsonObject.getString("type"));
                question_marks.add(jsonObject.getString("marks"));
                question_time.add(jsonObject.getString("time"));
                question_statement.add(jsonObject.getString("question"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


        // Example: questions added as an MCQ and then a true/false give type lists ["True/False",
        // "MCQ"], with the count 2 passed alongside.
        QuestionSaveAdapter questionSaveAdapter = new QuestionSaveAdapter(this,question_type.size(),question_type,question_marks,question_time,question_statement);

        question_list.setAdapter(questionSaveAdapter);


        Log.e(tag,"Type : " + question_type.toString());


    }

    /**
     * From the question screen, back returns to the basic settings and keeps every question built
     * so far; from the basic settings it finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (next_window_opened == 1){



            next_window_opened = 0;

            basic_settings.setVisibility(View.VISIBLE);

            question_settings.setVisibility(View.GONE);
        }else {
            finish();
        }

    }

    private void HideAllpanels(){

    }
}
