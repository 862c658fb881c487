/*
 * Shows the signed-in user's weekly class routine as a list that can be filtered by day. On
 * create, the activity reads the user id and token from the "UserData" preferences and sends a GET
 * for the routine header. It then posts that header's department, program, session, term and first
 * section ids to fetch the routine rows as a JSON array. A successful array is cached in tempArray
 * and tempSectionName, and each day tab re-filters that cache through ExtractRoutineData.
 * ExtractRoutineData joins matching fields into "%"-separated strings for
 * GetAllClassRoutineAdapter, and colorText highlights the last tab clicked.
 */
package com.sydalor.lmslite;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.adapter.GetAllClassRoutineAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoutine extends AppCompatActivity {

    /**
     * Log tag shared by every Log.e call in the activity, including the raw server responses and
     * each routine row as it is read.
     */
    private String tag = "ClassRoutine";

    private ListView class_routine_list;
    /**
     * Loading dialog currently on screen. showLoadingBarAlert replaces this reference with a new
     * dialog on every call, so hideLoadingBar can only dismiss the most recent one.
     */
    private Dialog dialog;
    /**
     * Routine rows from the last successful details request. It stays null until that request
     * returns a body longer than five characters, so tabs clicked earlier reach ExtractRoutineData
     * with null and show nothing.
     */
    private JSONArray tempArray;
    private ImageView backButton;

    private TextView all, sunday, monday, tuesday, wednesday, thursday, friday, saturday;

    private GetAllClassRoutineAdapter GetAllClassRoutineAdapter;

    /**
     * Collects the entries of whichever tab is selected. ExtractRoutineData clears and refills it
     * on every call.
     */
    ArrayList<String> dayRoutine = new ArrayList<>();
    ArrayList<String> mondayRoutine = new ArrayList<>();
    ArrayList<String> tuesdayRoutine = new ArrayList<>();
    ArrayList<String> wednesdayRoutine = new ArrayList<>();
    ArrayList<String> thursdayRoutine = new ArrayList<>();
    ArrayList<String> fridayRoutine = new ArrayList<>();
    ArrayList<String> saturdayRoutine = new ArrayList<>();

    /**
     * Passed on as sectionName whenever a tab is clicked.
     */
    private String tempSectionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine);
        class_routine_list = findViewById(R.id.class_routine_list);
        all = findViewById(R.id.all);
        sunday = findViewById(R.id.sunday);
        monday = findViewById(R.id.monday);
        tuesday = findViewById(R.id.tuesday);
        wednesday = findViewById(R.id.wednesday);
        thursday = findViewById(R.id.thursday);
        friday = findViewById(R.id.friday);
        saturday = findViewById(R.id.saturday);
        backButton = findViewById(R.id.backButton);

        // The request only starts here; its result comes back later through the listener. The tab
        // listeners below are therefore in place before any routine data can be cached.
        LoadClassRoutineByID();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is cleared before filtering because a day with no entries only shows
                // a toast and never sets a new adapter. Without this, the previous tab's rows
                // would stay visible.
                class_routine_list.setAdapter(null);
                // The day code must match an ExtractRoutineData branch, case-insensitively, and the
                // JSON key prefix. That is why Tuesday is "tues" and Thursday is "thus".
                ExtractRoutineData(tempArray, tempSectionName, "all");
                // Highlighting happens after filtering, whatever its outcome, so the selected tab
                // is marked even when that day has no classes.
                colorText(all);
            }
        });
        sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "sun");
                colorText(sunday);
            }
        });
        monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "mon");
                colorText(monday);
            }
        });
        tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "tues");
                colorText(tuesday);
            }
        });
        wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "wed");
                colorText(wednesday);
            }
        });
        thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "thus");
                colorText(thursday);
            }
        });
        friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "fri");
                colorText(friday);
            }
        });
        saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                class_routine_list.setAdapter(null);
                ExtractRoutineData(tempArray, tempSectionName, "sat");
                colorText(saturday);
            }
        });
    }

    /**
     * First of two chained requests. This one returns the routine header whose ids ExtractData
     * forwards to GetRoutineDetails.
     */
    private void LoadClassRoutineByID() {
        //show loading animation
        showLoadingBarAlert();

        //get user data from shared pref
        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        // A missing id falls back to -100, and the request still goes out with it. For example, a
        // stored id of 42 yields server_path + get_class_routine_by_id + "/42".
        int userid = prefs.getInt("id", -100);
        // With no stored token the header becomes just "Bearer ", and the request is still sent.
        String token = prefs.getString("token", "");

        AndroidNetworking.get(StaticValues.server_path + StaticValues.get_class_routine_by_id + "/" + String.valueOf(userid))
                .addHeaders("Authorization", "Bearer " + token)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog opened at the start of this method is dismissed before the body is
                // inspected, on both the data and the no-data path.
                hideLoadingBar();
                Log.e(tag, response.toString());

                //check if any data extracted or not
                if (response.has("id")) {
                    // Only a body carrying "id" is treated as a routine header. ExtractData then
                    // opens its own loading dialog while it reads the ids.
                    ExtractData(response);
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure only a toast is shown. tempArray stays null, so every tab stays empty
                // until the activity is recreated.
                hideLoadingBar();
                Log.e(tag, String.valueOf(anError.getErrorBody()));
                Log.e(tag, String.valueOf(anError.getErrorDetail()));
                Toasty.warning(ClassRoutine.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Builds a fresh dialog from the loading layout on every call. Because it is non-cancelable,
     * the back key cannot dismiss it and only hideLoadingBar closes it.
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

    /**
     * Requires showLoadingBarAlert to have run at least once, since dialog starts out null.
     */
    private void hideLoadingBar() {
        dialog.dismiss();
    }

    /**
     * Reads the header ids and hands them to the details request. Any missing key throws
     * JSONException, which ends in the error toast without a details request being sent.
     */
    private void ExtractData(JSONObject response) {
        showLoadingBarAlert();
        try {

            //department
            int departmentId = response.getInt("departmentId");
            //program
            int ProgramId = response.getInt("programId");
            int SessionId = response.getInt("sessionId");
            int ClassTermId = response.getInt("classTermId");
            JSONArray sectionList = response.getJSONArray("classRoutineSectionMapList");
            // Only the first section of classRoutineSectionMapList is used. An empty list makes
            // getJSONObject(0) throw, which is handled like a missing key.
            JSONObject section = sectionList.getJSONObject(0);
            int SectionId = section.getInt("sectionId");
            String SectionName = section.getString("sectionName");

            // GetRoutineDetails only queues the POST and returns, so the dialog below is dismissed
            // before the routine rows arrive.
            GetRoutineDetails(departmentId, ProgramId, SessionId, ClassTermId, SectionId, SectionName);
            hideLoadingBar();
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoadingBar();
            Toasty.error(ClassRoutine.this, "Server not responding!", Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Posts the five ids as a JSON body and caches the returned rows for the tabs. sectionName is
     * never sent; it is kept only so each entry can show the section.
     */
    private void GetRoutineDetails(final int departmentId, final int programId, final int sessionId,
                                   final int classTermId, final int sectionId,
                                   final String sectionName) {
        SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
        prefs.getInt("id", -100);
        String token = prefs.getString("token", "");

        // The body looks like
        // {"departmentId":3,"programId":5,"sessionId":7,"classTermId":2,"sectionId":9}, holding
        // the values read by ExtractData.
        JSONObject data = new JSONObject();
        try {
            data.put("departmentId", departmentId);
            data.put("programId", programId);
            data.put("sessionId", sessionId);
            data.put("classTermId", classTermId);
            data.put("sectionId", sectionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(StaticValues.server_path + StaticValues.get_routine_details)
                .addJSONObjectBody(data)
                .setTag("test")
                .addHeaders("Authorization", "Bearer " + token)
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                hideLoadingBar();
                Log.e(tag, response.toString());
                // Emptiness is judged by the serialized length. "[]" (2 chars) and "[{}]" (4
                // chars) count as no data, while any row with a real field, such as
                // "[{\"time\":\"x\"}]", passes.
                if (String.valueOf(response).length() > 5) {
                    // The "all" view is drawn from the response first. The array and section name
                    // are cached afterwards so later tab clicks filter this same data.
                    ExtractRoutineData(response, sectionName, "all");
                    tempArray = response;
                    tempSectionName = sectionName;
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found right now!", Toast.LENGTH_LONG, true).show();
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure the cache is left untouched, so tabs keep filtering whatever was
                // loaded before, or nothing at all.
                Log.e(tag, String.valueOf(anError.getErrorDetail()));
                Toasty.warning(ClassRoutine.this, "Server is not responding!", Toast.LENGTH_LONG, true).show();
            }
        });
    }

    /**
     * Filters cached rows by a day code and shows the result. Each row must have "time", and a day
     * counts only when its "<code>TeacherInitial" key exists; its "<code>CourseCode" must then
     * exist too. Each entry is time%course%section%initial, so time "08:30", course "C1", section
     * "A" and initial "T1" give "08:30%C1%A%T1". A code that matches no branch leaves the list
     * empty and shows nothing.
     */
    private void ExtractRoutineData(JSONArray response, String sectionName, String day) {
        // The list is cleared before the null check, so even an unloaded call leaves no stale
        // entries from another tab.
        dayRoutine.clear();
        // nothing loaded yet
        if (response == null) {
            return;
        }
        try {
            // For "all", each row contributes its days in Sunday-to-Saturday order. A row with
            // Sunday and Tuesday keys therefore adds two consecutive entries, and the list is
            // ordered by row rather than by day.
            if (day.equalsIgnoreCase("all")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());

                    if (obj.has("sunTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("sunCourseCode") + "%" + sectionName + "%" + obj.getString("sunTeacherInitial"));
                    }
                    if (obj.has("monTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("monCourseCode") + "%" + sectionName + "%" + obj.getString("monTeacherInitial"));
                    }
                    if (obj.has("tuesTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("tuesCourseCode") + "%" + sectionName + "%" + obj.getString("tuesTeacherInitial"));
                    }
                    if (obj.has("wedTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("wedCourseCode") + "%" + sectionName + "%" + obj.getString("wedTeacherInitial"));
                    }
                    if (obj.has("thusTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("thusCourseCode") + "%" + sectionName + "%" + obj.getString("thusTeacherInitial"));
                    }
                    if (obj.has("friTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("friCourseCode") + "%" + sectionName + "%" + obj.getString("friTeacherInitial"));
                    }
                    if (obj.has("satTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("satCourseCode") + "%" + sectionName + "%" + obj.getString("satTeacherInitial"));
                    }
                }

                // Unlike the single-day branches, "all" sets the adapter even when no entries were
                // found, leaving an empty list and no toast. The count passed is the list size.
                class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                Log.e(tag, "Counter 0 Object counts " + response.length());


            } else if (day.equalsIgnoreCase("sun")) {

                // Single-day branches scan every row but keep only the chosen day's keys. The
                // Sunday branch shown here is the pattern for all six that follow.
                for (int counter = 0; counter < response.length(); counter++) {

                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());

                    if (obj.has("sunTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("sunCourseCode") + "%" + sectionName + "%" + obj.getString("sunTeacherInitial"));
                    }
                }

                // When the day has no entries the adapter stays null, as the tab listener cleared
                // it, and a short toast explains the empty list.
                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }
            } else if (day.equalsIgnoreCase("mon")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("monTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("monCourseCode") + "%" + sectionName + "%" + obj.getString("monTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }


            } else if (day.equalsIgnoreCase("tues")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("tuesTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("tuesCourseCode") + "%" + sectionName + "%" + obj.getString("tuesTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }


            } else if (day.equalsIgnoreCase("wed")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("wedTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("wedCourseCode") + "%" + sectionName + "%" + obj.getString("wedTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }


            } else if (day.equalsIgnoreCase("thus")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("thusTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("thusCourseCode") + "%" + sectionName + "%" + obj.getString("thusTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }

            } else if (day.equalsIgnoreCase("fri")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("friTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("friCourseCode") + "%" + sectionName + "%" + obj.getString("friTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }

            } else if (day.equalsIgnoreCase("sat")) {
                for (int counter = 0; counter < response.length(); counter++) {
                    JSONObject obj = response.getJSONObject(counter);
                    Log.e(tag, "obj " + response.getJSONObject(counter).toString());


                    if (obj.has("satTeacherInitial")) {
                        dayRoutine.add(obj.getString("time") + "%" + obj.getString("satCourseCode") + "%" + sectionName + "%" + obj.getString("satTeacherInitial"));
                    }
                }

                if (dayRoutine.size() > 0) {
                    class_routine_list.setAdapter(new GetAllClassRoutineAdapter(ClassRoutine.this, dayRoutine.size(), dayRoutine));
                } else {
                    Toasty.warning(ClassRoutine.this, "No data found!", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (JSONException e) {
            // A missing field or a non-object row stops the pass here with no toast. Entries added
            // before the failure stay in dayRoutine, but no adapter is set for them.
            e.printStackTrace();
        }
    }

    /**
     * Resets every tab to grey before colouring the clicked one. Exactly one tab is red
     * afterwards, and re-clicking the same tab keeps it red.
     */
    private void colorText(TextView clickedView) {
        /*
         * change the color of selected text here
         * @param clickedView , textView selected by user
         * */

        all.setTextColor(Color.parseColor("#797979"));
        sunday.setTextColor(Color.parseColor("#797979"));
        monday.setTextColor(Color.parseColor("#797979"));
        tuesday.setTextColor(Color.parseColor("#797979"));
        wednesday.setTextColor(Color.parseColor("#797979"));
        thursday.setTextColor(Color.parseColor("#797979"));
        friday.setTextColor(Color.parseColor("#797979"));
        saturday.setTextColor(Color.parseColor("#797979"));
        clickedView.setTextColor(Color.parseColor("#f4373b"));
    }

    /**
     * Behaves the same as the on-screen back button: the activity simply finishes, with no
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
