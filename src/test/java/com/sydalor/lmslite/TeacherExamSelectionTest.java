/*
 * Drives the teacher's exam creation screen under Robolectric, then checks through the server's
 * lists what it saved, as the teacher and as student1 or student2. Each test starts from
 * openWithBasics, which picks course, evaluation, date and times. Sections are picked from a
 * spinner that turns each choice into a chip, next_window switches to the question panel, and
 * popups opened by the mcq, true_false and blank buttons add questions. The helpers read the
 * latest popup window and the latest dialog, so each tap that opens one must come right before the
 * call that reads it.
 */
package com.sydalor.lmslite;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.teacher.TeacherExamSelection;
import com.sydalor.lmslite.teacher.TeacherExamSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A teacher creates an exam; what the server then holds for the teacher and the students. */
public class TeacherExamSelectionTest extends AppTestBase {

    @Test
    public void createdExamReachesTheStudentsOfItsSection() throws Exception {
        TeacherExamSelection sel = openWithBasics();
        Spinner sections = sel.findViewById(R.id.section_selector);
        LinearLayout chips = sel.findViewById(R.id.section_holder);
        // Position 1 is A, since the spinner starts as Select Section, A, B, C; the chosen entry
        // leaves the spinner and comes back as a chip labelled with its name and X.
        sections.setSelection(1);
        waitFor(() -> chips.getChildCount() == 1);
        assertEquals("A  X", ((TextView) chips.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("Select Section", "B", "C"), items(sections));
        sel.findViewById(R.id.next_window).performClick();

        View mcq = popup(sel.findViewById(R.id.mcq));
        mcq.findViewById(R.id.add_option).performClick();
        fill(mcq, R.id.question_name, "Capital of France?", R.id.option1, "Rome", R.id.option2, "Paris",
                R.id.option3, "Oslo", R.id.popup_correct_answer, "Paris", R.id.popup_marks, "5");
        // This is 1 minute 30 seconds, which the question list shows in minutes as 1.5 and the
        // server later holds as 90 seconds.
        duration(mcq.findViewById(R.id.duration), 0, 1, 30);
        mcq.findViewById(R.id.mcq_done).performClick();
        View tf = popup(sel.findViewById(R.id.true_false));
        fill(tf, R.id.true_question_name, "Java is compiled?", R.id.true_option1, "True", R.id.true_option2, "False",
                R.id.true_correct_answer, "True", R.id.true_popup_marks, "3");
        duration(tf.findViewById(R.id.true_duration), 0, 1, 0);
        tf.findViewById(R.id.true_done).performClick();
        View blank = popup(sel.findViewById(R.id.blank_question_button));
        fill(blank, R.id.question_name, "A ___ holds a value", R.id.option1, "variable", R.id.option2, "loop",
                R.id.popup_correct_answer, "variable", R.id.popup_marks, "2");
        duration(blank.findViewById(R.id.duration), 0, 0, 45);
        blank.findViewById(R.id.mcq_done).performClick();
        // New questions go to the top, so the rows are in reverse order of adding; each row is
        // type, marks, minutes and text, with the 45 seconds shown as 0.75.
        assertEquals(Arrays.asList("Fill Blanks|2|0.75|A ___ holds a value", "True/False|3|1.0|Java is compiled?",
                "MCQ|5|1.5|Capital of France?"), rows(sel.findViewById(R.id.question_list)));

        // Back on the question panel returns to the basic settings rather than leaving the screen,
        // and the questions added so far are still sent, as the server checks below show.
        sel.onBackPressed();
        assertEquals(View.VISIBLE, sel.findViewById(R.id.basic_settings).getVisibility());
        assertEquals(View.GONE, sel.findViewById(R.id.question_settings).getVisibility());
        sel.findViewById(R.id.next_window).performClick();
        submitAndReturn(sel);

        JSONObject listed = get(StaticValues.get_exam_list_teacher, prefs(sel).getString("token", "")).getJSONObject(0);
        // sectionName comes back as a JSON array of section names, here only A.
        assertEquals("Class Test 1|CSE101|10|[\"A\"]", listed.getString("examName") + "|" + listed.getString("courseCode")
                + "|" + listed.getInt("totalMarks") + "|" + listed.getJSONArray("sectionName"));
        String student = token("student1", "student123");
        JSONObject exam = get(StaticValues.get_exam_list_student, student).getJSONObject(0);
        // The student's exam is the sheet the teacher listed, matched through the teacher list's
        // evalutaionQuesSheetId.
        assertEquals(listed.getInt("evalutaionQuesSheetId"), exam.getInt("id"));
        // openWithBasics called updateDate(2026, 11, 20) with a month counted from 0, which the
        // server holds as 2026-12-20.
        assertEquals("2026-12-20 09:00 10:00", exam.getString("date") + " " + exam.getString("startTime")
                + " " + exam.getString("endTime"));

        JSONArray sets = get(StaticValues.get_question_list + "/" + exam.getInt("id"), student);
        List<JSONObject> firstItems = new ArrayList<>();
        List<String> typeAndSeconds = new ArrayList<>();
        for (int i = 0; i < sets.length(); i++) {
            // Each returned set is one question type; the first item of its details carries the
            // seconds saved for that question.
            firstItems.add(get(StaticValues.get_question_details + "/" + sets.getJSONObject(i).getInt("id"), student).getJSONObject(0));
            typeAndSeconds.add(sets.getJSONObject(i).getString("questionType") + " " + firstItems.get(i).getInt("time"));
        }
        // Here the server lists the sets in the order the questions were added, MCQ first, and
        // names the types differently from the screen's rows.
        assertEquals(Arrays.asList("MCQ 90", "True / False 60", "Fill in the Blanks 45"), typeAndSeconds);

        JSONObject item = firstItems.get(0);
        // The body is relaxed JSON with unquoted keys and single quotes, and PARIS differs from
        // the saved Paris only in letter case.
        assertEquals("ok", new JSONObject(call("POST", StaticValues.submit_question_answer, student,
                "{questionId:" + item.getInt("questionId") + ",answer:'PARIS'}")).getString("status"));
        // The full 5 marks show that the uppercase answer was still counted as correct.
        assertEquals(5, get(StaticValues.get_all_answer, student).getJSONObject(0).getInt("markAchieve"));
    }

    @Test
    public void refusedSaveShowsTheReasonAndAPickedSectionFixesIt() throws Exception {
        TeacherExamSelection sel = openWithBasics();
        sel.findViewById(R.id.next_window).performClick();
        View tf = popup(sel.findViewById(R.id.true_false));
        fill(tf, R.id.true_question_name, "Java is compiled?", R.id.true_option1, "True", R.id.true_option2, "False",
                R.id.true_correct_answer, "True", R.id.true_popup_marks, "3");
        tf.findViewById(R.id.true_done).performClick();
        // No section was picked, so the save is refused with a toast and the screen stays open.
        sel.findViewById(R.id.question_submit).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Select at least one section", toast());
        assertFalse(sel.isFinishing());

        // B then C: C's id must be read after B's id left the list
        sel.onBackPressed();
        Spinner sections = sel.findViewById(R.id.section_selector);
        LinearLayout chips = sel.findViewById(R.id.section_holder);
        sections.setSelection(2);
        waitFor(() -> chips.getChildCount() == 1);
        // After B was picked the spinner reads Select Section, A, C, so position 2 now means C,
        // and the chips then hold B and C in picking order.
        sections.setSelection(2);
        waitFor(() -> chips.getChildCount() == 2);
        assertEquals("C  X", ((TextView) chips.getChildAt(1)).getText().toString());
        assertEquals(Arrays.asList("Select Section", "A"), items(sections));
        sel.findViewById(R.id.next_window).performClick();
        submitAndReturn(sel);

        // The saved sections keep the picking order, B before C.
        assertEquals("[\"B\",\"C\"]", get(StaticValues.get_exam_list_teacher, prefs(sel).getString("token", ""))
                .getJSONObject(0).getJSONArray("sectionName").toString());
        assertEquals(1, get(StaticValues.get_exam_list_student, token("student2", "student456")).length());
    }

    @Test
    public void blankMarksWarnAndAPopupClosedByBackLeavesTwoOptions() throws Exception {
        TeacherExamSelection sel = openWithBasics();
        sel.findViewById(R.id.next_window).performClick();
        View mcq = popup(sel.findViewById(R.id.mcq));
        mcq.findViewById(R.id.add_option).performClick();
        fill(mcq, R.id.question_name, "2+2?", R.id.option1, "3", R.id.option2, "4", R.id.option3, "5",
                R.id.popup_correct_answer, "4");
        // The count is taken before the refused done, so the later check expects exactly two more
        // toasts: this one and the refused submit's.
        int toasts = ShadowToast.shownToastCount();
        // popup_marks was left empty, so done is refused with a toast.
        mcq.findViewById(R.id.mcq_done).performClick();
        assertEquals("Please enter marks!", toast());
        // back (or a tap outside) closes the popup without its close button
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        View tf = popup(sel.findViewById(R.id.true_false));
        fill(tf, R.id.true_question_name, "Java is compiled?", R.id.true_option1, "True", R.id.true_option2, "False",
                R.id.true_correct_answer, "True", R.id.true_popup_marks, "3");
        tf.findViewById(R.id.true_done).performClick();
        // Only the True/False question is listed, because the MCQ refused for marks never joined
        // the list; no duration was set for it, so its minutes are 0.0.
        assertEquals(Arrays.asList("True/False|3|0.0|Java is compiled?"), rows(sel.findViewById(R.id.question_list)));

        ((TextView) sel.findViewById(R.id.marks)).setText("");
        // With the total marks field emptied, submit shows a toast and the screen does not finish.
        sel.findViewById(R.id.question_submit).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(sel.isFinishing());
    }

    @Test
    public void aQuotedQuestionTimedUnderACommaLocaleIsSentAgainAfterANetworkFailure() throws Exception {
        TeacherExamSelection sel = openWithBasics();
        ((Spinner) sel.findViewById(R.id.section_selector)).setSelection(1);
        waitFor(() -> ((LinearLayout) sel.findViewById(R.id.section_holder)).getChildCount() == 1);
        sel.findViewById(R.id.next_window).performClick();
        View mcq = popup(sel.findViewById(R.id.mcq));
        fill(mcq, R.id.question_name, "Which word ends a \"case\"?", R.id.option1, "break", R.id.option2, "stop",
                R.id.popup_correct_answer, "break", R.id.popup_marks, "5");
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma; it is set only while the duration is picked, to
        // check that 1 minute 30 seconds still reaches the server as 90, and the finally restores
        // the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            duration(mcq.findViewById(R.id.duration), 0, 1, 30);
        } finally {
            Locale.setDefault(locale);
        }
        mcq.findViewById(R.id.mcq_done).performClick();
        // The port is kept so the server can start again on the same address.
        int port = lms.port();
        lms.stop();
        // With the server stopped, submit fails with the connection toast, and the screen stays,
        // so the same questions can be sent again once the server is back.
        sel.findViewById(R.id.question_submit).performClick();
        waitFor(() -> "Server not responding! Please try again.".equals(toast()));
        lms.start(port);
        submitAndReturn(sel);

        String student = token("student1", "student123");
        JSONObject exam = get(StaticValues.get_exam_list_student, student).getJSONObject(0);
        int set = get(StaticValues.get_question_list + "/" + exam.getInt("id"), student).getJSONObject(0).getInt("id");
        JSONObject item = get(StaticValues.get_question_details + "/" + set, student).getJSONObject(0);
        // The quotes in the question text come back unchanged, with the 90 seconds set under the
        // comma locale.
        assertEquals("Which word ends a \"case\"? 90", item.getString("question") + " " + item.getInt("time"));
    }

    @Test
    public void courseOrEvaluationListsThatFailOnTheNetworkFreeTheScreen() throws Exception {
        TeacherExamSet set = open(signIn("teacher", "teacher123"), R.id.teacher_exam, TeacherExamSet.class);
        TeacherExamSelection sel = open(set, R.id.create_exam, TeacherExamSelection.class);
        Spinner sections = sel.findViewById(R.id.section_selector);
        // Waiting for the four section entries lets that list load before the server stops, so the
        // failure below comes from the request the course pick starts.
        waitFor(() -> sections.getCount() == 4);
        lms.stop();
        ((Spinner) sel.findViewById(R.id.course_code)).setSelection(1);
        waitFor(() -> "Server not responding! Please try again.".equals(toast()));
        // The latest dialog must not be left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        int toasts = ShadowToast.shownToastCount();
        // Opening the screen again with the server down makes its first lists fail, again with the
        // toast and no dialog left showing.
        open(set, R.id.create_exam, TeacherExamSelection.class);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Server not responding! Please try again.", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the launcher to exam creation, with course CSE101, "Class Test 1", a date and times picked. */
    private static TeacherExamSelection openWithBasics() throws Exception {
        TeacherExamSet set = open(signIn("teacher", "teacher123"), R.id.teacher_exam, TeacherExamSet.class);
        TeacherExamSelection sel = open(set, R.id.create_exam, TeacherExamSelection.class);
        Spinner course = sel.findViewById(R.id.course_code);
        Spinner exam = sel.findViewById(R.id.evaluation_exam_list);
        Spinner sections = sel.findViewById(R.id.section_selector);
        // Both lists must be loaded first; the sections hold Select Section plus A, B and C.
        waitFor(() -> course.getCount() == 4 && sections.getCount() == 4);
        course.setSelection(1);
        // Picking course entry 1 loads its evaluations and fills in the course name; picking
        // evaluation entry 1 fills the marks field with 10.
        waitFor(() -> exam.getCount() == 3);
        assertEquals("Introduction to Programming", text(sel, R.id.course_name));
        exam.setSelection(1);
        waitFor(() -> "10".equals(text(sel, R.id.marks)));

        DatePickerDialog date = (DatePickerDialog) dialog(sel.findViewById(R.id.date_selector));
        // Month 11 is December, because the date picker counts months from 0.
        date.updateDate(2026, 11, 20);
        confirm(date);
        TimePickerDialog start = (TimePickerDialog) dialog(sel.findViewById(R.id.start_date));
        start.updateTime(9, 0);
        confirm(start);
        TimePickerDialog end = (TimePickerDialog) dialog(sel.findViewById(R.id.end_date));
        end.updateTime(10, 0);
        confirm(end);
        return sel;
    }

    /** Taps submit and waits until the screen hands over to the teacher's exams. */
    private static void submitAndReturn(TeacherExamSelection sel) throws Exception {
        sel.findViewById(R.id.question_submit).performClick();
        // A successful save finishes this screen and starts TeacherExamSet; waitFor polls until
        // finishing is set.
        waitFor(sel::isFinishing);
        assertEquals(TeacherExamSet.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(TeacherExamSelection sel, int id) {
        return ((TextView) sel.findViewById(id)).getText().toString();
    }

    private static List<Object> items(Spinner spinner) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) out.add(spinner.getItemAtPosition(i));
        return out;
    }

    /** Taps the view; the content of the popup it opens. */
    private static View popup(View tapped) {
        tapped.performClick();
        // This reads the application's latest popup, so if the tap opened none, an older popup is
        // returned.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types into the popup's fields: id, text, id, text... */
    private static void fill(View popup, Object... idsAndTexts) {
        // The arguments must alternate an Integer id and a String text; an odd count fails with an
        // index error on the missing text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) popup.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static AlertDialog dialog(View tapped) {
        tapped.performClick();
        // Date and time picker dialogs are AlertDialog subclasses, so one cast serves all three
        // kinds of picker used here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The positive button's click reaches the listener through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling, the picked value would not yet be applied when the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets hours, minutes and seconds in the duration picker the view opens, and confirms. */
    private static void duration(View tapped, int... hms) {
        AlertDialog dialog = dialog(tapped);
        List<NumberPicker> pickers = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), pickers);
        // The first three pickers found, in layout order, are taken as hours, minutes and seconds;
        // fewer than three pickers or fewer than three values fail with an index error.
        for (int i = 0; i < 3; i++) pickers.get(i).setValue(hms[i]);
        confirm(dialog);
    }

    private static void pickers(View v, List<NumberPicker> out) {
        // The search is depth first in child order, so pickers are collected in the order they
        // appear in the layout.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
