/*
 * Runs a timed answer sheet for one question set. On create it reads the set id from the launching
 * intent, fetches the set's entries with the stored bearer token and lists them.
 * ShowQuestionDetails then fetches one entry's questions, whose parsers fill the parallel
 * details_* lists and show index 0 on the MCQ panel with a countdown. Submit, Next and the
 * countdown's end each post the current answer; an "ok" reply advances question_index, and after
 * the last question the activity relaunches itself with the same set id. question_index,
 * question_counter, the selection fields and the one timer are shared by all handlers and
 * callbacks.
 */
package com.sydalor.lmslite.student;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.Others.Utils;
import com.sydalor.lmslite.R;
import com.sydalor.lmslite.adapter.GetQuestionsListAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds all state for a single set: the lists, the current index and the running
 * countdown live in fields, so click handlers and network callbacks read and write the same
 * values.
 */
public class StudentExamSheet extends AppCompatActivity {
    private String tag = "StudentExamSheet";
    /**
     * id, questionType, mark and time are parallel lists for the set's entries shown in
     * question_list; a list position indexes all four, and ShowQuestionDetails uses it to pick the
     * entry's id and type.
     */
    ArrayList<Integer> id = new ArrayList<>();
    ArrayList<String> questionType = new ArrayList<>();
    ArrayList<String> mark = new ArrayList<>();
    ArrayList<String> time = new ArrayList<>();
    /**
     * The details_* lists are parallel. Every parse adds exactly one entry to each, so one index
     * (question_index) refers to the same item in all of them.
     */
    ArrayList<String> details_question_id = new ArrayList<>();
    ArrayList<String> details_question = new ArrayList<>();
    ArrayList<String> details_optionId_1 = new ArrayList<>();
    ArrayList<String> details_optionId_2 = new ArrayList<>();
    ArrayList<String> details_optionId_3 = new ArrayList<>();
    ArrayList<String> details_optionId_4 = new ArrayList<>();
    ArrayList<String> details_option_1 = new ArrayList<>();
    ArrayList<String> details_option_2 = new ArrayList<>();
    ArrayList<String> details_option_3 = new ArrayList<>();
    ArrayList<String> details_option_4 = new ArrayList<>();
    ArrayList<String> details_mark = new ArrayList<>();
    ArrayList<String> details_time = new ArrayList<>();
    //Class reference
    MyCountDownTimer myCountDownTimer;
    //Variables
    private ListView question_list;
    private Dialog dialog;
    /**
     * Index into the details_* lists of the question on screen; it moves forward only on an "ok"
     * submit reply and goes back to 0 through the exit button.
     */
    private int question_index = 0;
    String question_set_id;
    private int question_counter = 0;
    /**
     * Seconds left on the current question, set from its time field and decremented once per tick
     * for the on-screen clock.
     */
    private int time_remaining = 0;
    /**
     * Text of the last tapped radio button of the item on screen. The submit handler maps it back
     * to an option id by matching it against the option texts.
     */
    private String selectedAnswer = "";
    /**
     * Option id sent with the answer: 0 when nothing has been mapped since the question appeared,
     * -1 when the matched option has an empty id, otherwise the parsed id.
     */
    private int selectedOptionId = 0;
    Timer Tcounter = new Timer();
    //Views
    private ImageView backButton;
    TextView details_time_view;
    LinearLayout question_panel, mcq_panel;
    TextView question_holder;
    TextView option_1, option_2, option_3, option_4;
    ImageView mcq_exit;
    TextView marks;
    //Buttons
    Button mcq_next, mcq_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_exam_sheet);
        question_list = findViewById(R.id.question_list);
        backButton = findViewById(R.id.backButton);
        question_panel = findViewById(R.id.question_panel);
        mcq_panel = findViewById(R.id.mcq_panel);
        mcq_exit = findViewById(R.id.mcq_exit);
        marks = findViewById(R.id.marks);
        details_time_view = findViewById(R.id.details_time_view);
        question_holder = findViewById(R.id.question_holder);
        option_1 = findViewById(R.id.option_1);
        option_2 = findViewById(R.id.option_2);
        option_3 = findViewById(R.id.option_3);
        option_4 = findViewById(R.id.option_4);
        mcq_submit = findViewById(R.id.mcq_submit);
        mcq_next = findViewById(R.id.mcq_next);

        //Fetch Questions
        FetchQuestions();
        //Hide all panels
        HideAllPanel();
        // The entry list panel is shown while the fetch above is still in flight; ExtractData
        // fills it when the reply arrives.
        question_panel.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is null until a question is shown; cancelling it before finishing
                // stops onFinish from submitting after the screen is gone.
                if (myCountDownTimer != null) myCountDownTimer.cancel();
                finish();
            }
        });

        mcq_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the first item, with the set's items dropped (the parsers append), so
                // reopening a set loads it afresh from index 0. The timer is cancelled so onFinish
                // cannot submit for a panel that is no longer shown.
                question_index = 0;
                question_counter = 0;
                details_question_id.clear();
                details_question.clear();
                details_optionId_1.clear();
                details_optionId_2.clear();
                details_optionId_3.clear();
                details_optionId_4.clear();
                details_option_1.clear();
                details_option_2.clear();
                details_option_3.clear();
                details_option_4.clear();
                details_mark.clear();
                details_time.clear();
                HideAllPanel();
                question_panel.setVisibility(View.VISIBLE);
                myCountDownTimer.cancel();
            }
        });

        mcq_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever selectedOptionId holds without mapping the tapped text first, so
                // right after a question appears it is 0 and the answer goes out without a numeric
                // option id.
                SubmitQuestion(Integer.parseInt(details_question_id.get(question_index)), selectedOptionId, selectedAnswer, 2);
                // Zeroed as soon as the request is queued; an "ok" reply then sets it afresh
                // through ShowMCQTypeQuestion for the next question.
                time_remaining = 0;
            }
        });

        mcq_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Options are checked in order 1 to 4 with a case-insensitive text match, so if
                // two options share a text the lower-numbered one wins. If nothing matches,
                // selectedOptionId keeps its previous value.
                if (selectedAnswer.equalsIgnoreCase(details_option_1.get(question_index))) {
                    // An option with text but an empty id yields -1, which SubmitQuestion handles
                    // the same way as 0.
                    if (!details_optionId_1.get(question_index).equalsIgnoreCase("")) {
                        selectedOptionId = Integer.parseInt(details_optionId_1.get(question_index));
                    } else
                        selectedOptionId = -1;
                } else if (selectedAnswer.equalsIgnoreCase(details_option_2.get(question_index))) {
                    if (!details_optionId_2.get(question_index).equalsIgnoreCase("")) {
                        selectedOptionId = Integer.parseInt(details_optionId_2.get(question_index));
                    } else
                        selectedOptionId = -1;
                } else if (selectedAnswer.equalsIgnoreCase(details_option_3.get(question_index))) {
                    // With nothing tapped selectedAnswer is "", so on an item parsed without
                    // option 3 (and with options 1 and 2 present) this branch matches the empty
                    // text and sets -1.
                    if (!details_optionId_3.get(question_index).equalsIgnoreCase("")) {
                        selectedOptionId = Integer.parseInt(details_optionId_3.get(question_index));
                    } else
                        selectedOptionId = -1;
                } else if (selectedAnswer.equalsIgnoreCase(details_option_4.get(question_index))) {
                    if (!details_optionId_4.get(question_index).equalsIgnoreCase("")) {
                        selectedOptionId = Integer.parseInt(details_optionId_4.get(question_index));
                    } else
                        selectedOptionId = -1;
                }

                // Unlike Next, Submit maps the tapped text to an id first; the question id is
                // stored as a string, so a non-integer questionId throws NumberFormatException
                // here, as it would in Next and onFinish.
                SubmitQuestion(Integer.parseInt(details_question_id.get(question_index)), selectedOptionId, selectedAnswer, 1);


            }
        });

    }

    /**
     * Requests the set's entries as a JSON array from server_path + get_question_list + "/" + the
     * set id, with the token saved under "token" in the UserData preferences sent as a bearer
     * header; with no saved token an empty one is sent.
     */
    private void FetchQuestions() {
        //Show loading alert
        showLoadingBarAlert();
        //Get token
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        sharedPreferences.getInt("id", -100);
        String token = sharedPreferences.getString("token", "");
        //Make data
        question_set_id = getIntent().getStringExtra("temp_question_id");
        Log.e(tag, "id " + question_set_id);

        //Make network request
        Log.e(tag, StaticValues.server_path + StaticValues.get_question_list + "/" + question_set_id);
        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_question_list + "/" + question_set_id)
                .addHeaders("Authorization", "Bearer " + token).setTag("test").setPriority(Priority.MEDIUM).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                // Dismissed before ExtractData opens its own dialog, because the dialog field
                // holds only the most recent one and an earlier dialog left open could no longer
                // be reached.
                hideLoadingBar();
                Log.e(tag, response.toString());
                ExtractData(response);

            }

            @Override
            public void onError(ANError anError) {
                Log.e(tag, anError.toString());
                hideLoadingBar();
                Toasty.error(StudentExamSheet.this, "Can't communicate with server", Toast.LENGTH_LONG, true).show();
            }
        });
    }


    /**
     * Each call builds a new non-cancelable dialog and stores it in the dialog field, replacing
     * any earlier reference, so each show has to be matched by hideLoadingBar before the next
     * show.
     */
    private void showLoadingBarAlert() {
        //Loading Bar Alert
        dialog = new Dialog(StudentExamSheet.this);
        dialog.setContentView(R.layout.loading);
        dialog.setTitle("Please wait!");
        dialog.setCancelable(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.show();
    }

    /**
     * Dismisses only the dialog from the latest showLoadingBarAlert call.
     */
    private void hideLoadingBar() {
        dialog.dismiss();
    }


    /**
     * Rebuilds the entry list: the four lists are cleared first so a reload does not append to old
     * entries, then each object adds its id, questionType, mark and time.
     */
    private void ExtractData(JSONArray question_ext) {
        //Clear lists
        id.clear();
        questionType.clear();
        mark.clear();
        time.clear();

        //Show loading bar
        showLoadingBarAlert();
        // An empty array only shows a warning and sets no adapter.
        if (question_ext.length() <= 0) {
            Toasty.warning(this, "No data found!", Toast.LENGTH_LONG).show();
            hideLoadingBar();
        } else {
            for (int x = 0; x < question_ext.length(); x++) {
                try {
                    JSONObject item = question_ext.getJSONObject(x);
                    id.add(item.getInt("id"));
                    questionType.add(item.getString("questionType"));
                    mark.add(item.getString("mark"));
                    time.add(item.getString("time"));
                } catch (JSONException e) {
                    // time is the last field added, so its size counts only rows that parsed
                    // fully; for example, if the third object lacks time, id, questionType and
                    // mark hold 3 entries while time holds 2, and 2 is the length passed on.
                    e.printStackTrace();
                    // A set that fails partway is taken back out of the lists it reached.
                    Utils.DropPartialRecord(time.size(), id, questionType, mark);
                }
            }
            Log.e(tag, questionType.toString());

            // The adapter's row count is id.size(), so the four lists must be the same length by
            // this point.
            GetQuestionsListAdapter getQuestionsListAdapter = new GetQuestionsListAdapter(StudentExamSheet.this, id.size(), id, questionType, mark, time);
            question_list.setAdapter(getQuestionsListAdapter);
            hideLoadingBar();
        }
    }

    /**
     * Public so it can be called from outside the activity with a row position; a position outside
     * the lists is logged and ignored instead of crashing.
     */
    public void ShowQuestionDetails(int position) {
        Log.e(tag, String.valueOf(position));
        try {
            FetchQuestionDetails(id.get(position), questionType.get(position));
        } catch (IndexOutOfBoundsException e) {
            Log.e(tag, e.toString());
        }
    }

    /**
     * Fetches one entry's questions from get_question_details + "/" + its id and routes the array
     * by the entry's type, compared case-insensitively with "MCQ", "True / False" and "Fill in the
     * Blanks"; any other type parses nothing and the entry list stays on screen.
     */
    private void FetchQuestionDetails(int question_id, String question_type) {
        //Show loading bar
        showLoadingBarAlert();
        //Get Token
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        //Make network request
        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_question_details + "/" + question_id)
                .addHeaders("Authorization", "Bearer " + token).setTag("test").setPriority(Priority.MEDIUM).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                hideLoadingBar();
                Log.e(tag, response.toString());
                if (question_type.equalsIgnoreCase("MCQ")) {
                    ExtractDataMCQ(response);
                } else if (question_type.equalsIgnoreCase("True / False")) {
                    ExtractDataTrueFalse(response);
                } else if (question_type.equalsIgnoreCase("Fill in the Blanks")) {
                    ExtractDataFilltheBlanks(response);
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e(tag, anError.toString());
                hideLoadingBar();
                Toasty.error(StudentExamSheet.this, "Can't communicate with server", Toast.LENGTH_LONG, true).show();
            }
        });
    }


    //Response code
    private void ExtractDataMCQ(JSONArray question_ext) {
        //Show loading bar
        showLoadingBarAlert();
        // Every MCQ field is read with getString, so an object missing any option or option id
        // throws and is dropped by DropPartialItem, whereas the other two parsers fill a missing
        // option with empty strings.
        if (question_ext.length() <= 0) {
            Toasty.warning(this, "No data found!", Toast.LENGTH_LONG).show();
            hideLoadingBar();
        } else {
            for (int x = 0; x < question_ext.length(); x++) {
                try {
                    JSONObject item = question_ext.getJSONObject(x);
                    details_question_id.add(item.getString("questionId"));
                    details_question.add(item.getString("question"));
                    details_optionId_1.add(item.getString("optionId_1"));
                    details_optionId_2.add(item.getString("optionId_2"));
                    details_optionId_3.add(item.getString("optionId_3"));
                    details_optionId_4.add(item.getString("optionId_4"));
                    details_option_1.add(item.getString("option_1"));
                    details_option_2.add(item.getString("option_2"));
                    details_option_3.add(item.getString("option_3"));
                    details_option_4.add(item.getString("option_4"));
                    details_mark.add(item.getString("mark"));
                    details_time.add(item.getString("time"));
                    // Counts only rows whose fields all parsed. SubmitQuestion compares it with
                    // question_index to detect the last item.
                    question_counter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    DropPartialItem();
                }
            }
            // Shows index 0 when at least one question parsed; if every object failed, an error
            // toast appears and the entry list stays.
            if (details_question.size() > 0) {
                //Call first question from list
                ShowMCQTypeQuestion(0);
            } else {
                Toasty.error(this, "Failed to communicate with server!", Toast.LENGTH_LONG).show();
            }
            hideLoadingBar();
        }
    }

    /** Takes an item that failed partway back out of the details lists it reached, so all stay in step. */
    private void DropPartialItem() {
        // details_time is left out of the lists passed and supplies the length, since it is
        // appended last and so counts only questions whose fields all parsed.
        Utils.DropPartialRecord(details_time.size(), details_question_id, details_question, details_optionId_1, details_optionId_2,
                details_optionId_3, details_optionId_4, details_option_1, details_option_2, details_option_3, details_option_4, details_mark);
    }

    /**
     * Shows the question at choose_index for all three question types and starts its countdown;
     * the previous timer is cancelled first so it cannot reach onFinish and submit while this
     * question is on screen.
     */
    private void ShowMCQTypeQuestion(int choose_index) {
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        //Show panel
        question_panel.setVisibility(View.GONE);
        mcq_panel.setVisibility(View.VISIBLE);

        marks.setText("Marks : " + details_mark.get(choose_index));
        details_time_view.setText("Time : " + details_time.get(choose_index));
        question_holder.setText(details_question.get(choose_index));
        // Each item starts with no option checked and no choice held.
        ((RadioGroup) option_1.getParent()).clearCheck();
        selectedAnswer = "";
        selectedOptionId = 0;

        // An empty string marks an option the item lacks, and its view is hidden until an item
        // that has it shows it again.
        if (!details_option_1.get(choose_index).equalsIgnoreCase("")) {
            option_1.setText(details_option_1.get(choose_index));
            option_1.setVisibility(View.VISIBLE);

        } else option_1.setVisibility(View.GONE);
        if (!details_option_2.get(choose_index).equalsIgnoreCase("")) {
            option_2.setText(details_option_2.get(choose_index));
            option_2.setVisibility(View.VISIBLE);
        } else option_2.setVisibility(View.GONE);
        if (!details_option_3.get(choose_index).equalsIgnoreCase("")) {
            option_3.setText(details_option_3.get(choose_index));
            option_3.setVisibility(View.VISIBLE);
        } else option_3.setVisibility(View.GONE);
        if (!details_option_4.get(choose_index).equalsIgnoreCase("")) {
            option_4.setText(details_option_4.get(choose_index));
            option_4.setVisibility(View.VISIBLE);
        } else option_4.setVisibility(View.GONE);

        // The time field is parsed as a double and truncated to whole seconds, so "45" and "45.9"
        // both give 45 and a 45000 ms countdown ticking every 1000 ms; a non-numeric time throws
        // here.
        time_remaining = (int) Double.parseDouble(details_time.get(choose_index));
        Log.e(tag, "" + time_remaining);
        myCountDownTimer = new MyCountDownTimer(time_remaining * 1000, 1000);
        myCountDownTimer.start();
    }

    /**
     * Hides both panels so the caller can then show exactly one.
     */
    private void HideAllPanel() {
        question_panel.setVisibility(View.GONE);
        mcq_panel.setVisibility(View.GONE);
    }

    /**
     * optionId_N decides whether option N exists; when it is present option_N must be too, and
     * when it is absent both lists get "" so they stay in step and ShowMCQTypeQuestion hides that
     * option.
     */
    private void ExtractDataTrueFalse(JSONArray question_ext) {
        //Show loading bar
        showLoadingBarAlert();
        if (question_ext.length() <= 0) {
            Toasty.warning(this, "No data found!", Toast.LENGTH_LONG).show();
            hideLoadingBar();
        } else {
            for (int x = 0; x < question_ext.length(); x++) {
                try {
                    JSONObject item = question_ext.getJSONObject(x);
                    details_question_id.add(item.getString("questionId"));
                    details_question.add(item.getString("question"));

                    //Check option exists or not
                    if (item.has("optionId_1")) {
                        details_optionId_1.add(item.getString("optionId_1"));
                        details_option_1.add(item.getString("option_1"));
                    } else {
                        details_optionId_1.add("");
                        details_option_1.add("");
                    }
                    if (item.has("optionId_2")) {
                        details_optionId_2.add(item.getString("optionId_2"));
                        details_option_2.add(item.getString("option_2"));
                    } else {
                        details_optionId_2.add("");
                        details_option_2.add("");
                    }
                    if (item.has("optionId_3")) {
                        details_optionId_3.add(item.getString("optionId_3"));
                        details_option_3.add(item.getString("option_3"));
                    } else {
                        details_optionId_3.add("");
                        details_option_3.add("");
                    }
                    if (item.has("optionId_4")) {
                        details_optionId_4.add(item.getString("optionId_4"));
                        details_option_4.add(item.getString("option_4"));
                    } else {
                        details_optionId_4.add("");
                        details_option_4.add("");
                    }

                    details_mark.add(item.getString("mark"));
                    details_time.add(item.getString("time"));
                    question_counter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    DropPartialItem();
                }
            }

            if (details_question.size() > 0) {
                //Call first question from list
                ShowMCQTypeQuestion(0);
            } else {
                Toasty.error(this, "Failed to communicate with server!", Toast.LENGTH_LONG).show();
            }

            hideLoadingBar();
        }

    }

    /**
     * Parses exactly as the True / False path does, filling missing options with empty strings,
     * and shows its questions on the same MCQ panel.
     */
    private void ExtractDataFilltheBlanks(JSONArray question_ext) {
        //Show loading bar
        showLoadingBarAlert();
        if (question_ext.length() <= 0) {
            Toasty.warning(this, "No data found!", Toast.LENGTH_LONG).show();
            hideLoadingBar();
        } else {
            for (int x = 0; x < question_ext.length(); x++) {
                try {
                    JSONObject item = question_ext.getJSONObject(x);
                    details_question_id.add(item.getString("questionId"));
                    details_question.add(item.getString("question"));

                    //Check option exists or not
                    if (item.has("optionId_1")) {
                        details_optionId_1.add(item.getString("optionId_1"));
                        details_option_1.add(item.getString("option_1"));
                    } else {
                        details_optionId_1.add("");
                        details_option_1.add("");
                    }
                    if (item.has("optionId_2")) {
                        details_optionId_2.add(item.getString("optionId_2"));
                        details_option_2.add(item.getString("option_2"));
                    } else {
                        details_optionId_2.add("");
                        details_option_2.add("");
                    }
                    if (item.has("optionId_3")) {
                        details_optionId_3.add(item.getString("optionId_3"));
                        details_option_3.add(item.getString("option_3"));
                    } else {
                        details_optionId_3.add("");
                        details_option_3.add("");
                    }
                    if (item.has("optionId_4")) {
                        details_optionId_4.add(item.getString("optionId_4"));
                        details_option_4.add(item.getString("option_4"));
                    } else {
                        details_optionId_4.add("");
                        details_option_4.add("");
                    }

                    details_mark.add(item.getString("mark"));
                    details_time.add(item.getString("time"));
                    question_counter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    DropPartialItem();
                }
            }

            if (details_question.size() > 0) {
                //Call first question from list
                ShowMCQTypeQuestion(0);
            } else {
                Toasty.error(this, "Failed to communicate with server!", Toast.LENGTH_LONG).show();
            }
            hideLoadingBar();
        }
    }


    //Answer submitter
    private void SubmitQuestion(int question_id, int option_id, String answer, int state) {
        //Getting Token
        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        //Generating data
        JSONObject questionData = new JSONObject();
        try {
            // 0 and -1 take this branch, which puts null for optionId instead of a number along
            // with the tapped text; for example, Next right after a question appears sends the
            // question id, null and "". Any other value is sent as the option id.
            if (option_id == 0 || option_id == -1) {
                questionData.put("questionId", question_id);
                questionData.put("optionId", null);
                questionData.put("answer", answer);
            } else {
                questionData.put("questionId", question_id);
                questionData.put("optionId", option_id);
                questionData.put("answer", answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Sending Network Goodies
        Log.e(tag, questionData.toString());
        // Posts the JSON body to submit_question_answer with the bearer token; only the reply
        // decides whether the sheet moves on.
        AndroidNetworking.post(StaticValues.server_path + StaticValues.submit_question_answer).addJSONObjectBody(questionData).setTag("test").addHeaders("Authorization", "Bearer " + token).setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingBar();
                Log.e(tag, response.toString());
                if (response.has("status")) {
                    try {
                        if (response.getString("status").equalsIgnoreCase("ok")) {
                            Log.e(tag, "Submitted successfully!");
                            // Last-question test: with question_counter 3 the indices run 0 to 2,
                            // so an "ok" reply while question_index is 2 relaunches, and at 0 or 1
                            // it moves to the next index.
                            if (question_index >= question_counter - 1) {
                                // The set is done: its countdown must not submit again later.
                                myCountDownTimer.cancel();
                                //Restart Activity
                                Intent i = new Intent(StudentExamSheet.this, StudentExamSheet.class);
                                i.putExtra("temp_question_id", question_set_id);
                                // The relaunched instance starts with empty lists and index 0, and
                                // finish() drops this instance along with its state.
                                startActivity(i);
                                finish();
                            } else {
                                question_index++;
                                // Cancelled before the next question is shown; ShowMCQTypeQuestion
                                // then starts a fresh timer for it.
                                myCountDownTimer.cancel();
                                ShowMCQTypeQuestion(question_index);
                            }
                        } else {
                            // Any status other than "ok" only logs, leaving question_index
                            // unchanged and the same question on screen.
                            Log.e(tag, "Failed to submit!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toasty.error(StudentExamSheet.this, "Can't communicate with server!", Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                hideLoadingBar();
                Log.e(tag, anError.toString());
                Toasty.error(StudentExamSheet.this, "Can't communicate with server", Toast.LENGTH_LONG, true).show();
            }
        });
    }


    //Count down timer class
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * A non-static inner class, so its callbacks read and write the activity's time_remaining,
         * details_time_view and selection fields directly.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts time_remaining down itself, one second per tick, rather than reading
            // millisUntilFinished.
            time_remaining--;
            // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
            int hours = time_remaining / 3600; //3600 = 60*60
            int minutes = (time_remaining % 3600) / 60;
            int secs = time_remaining % 60;

            // Format the seconds into hours, minutes,
            // and seconds.
            String time = String
                    .format("%02d:%02d:%02d", hours, minutes, secs);

            details_time_view.setText("Time : " + time);
        }

        @Override
        public void onFinish() {
            // When time runs out the answer is submitted as Next would, with whatever
            // selectedAnswer and selectedOptionId hold at that moment; time_remaining is zeroed
            // afterwards.
            SubmitQuestion(Integer.parseInt(details_question_id.get(question_index)), selectedOptionId, selectedAnswer, 2);
            time_remaining = 0;
        }
    }


    /**
     * Has the public void (View) form that an android:onClick attribute needs; it reads the text
     * through a fresh lookup by the tapped view's id.
     */
    public void onRadioButtonClicked(View view) {
        RadioButton rb = findViewById(view.getId());
        selectedAnswer = rb.getText().toString();
        Log.e(tag, selectedAnswer);
    }

    @Override
    public void onBackPressed() {
        // Cancelled before finishing, as with the back button, so onFinish cannot submit after the
        // activity ends; it is null until a question has been shown.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        finish();
    }
}
