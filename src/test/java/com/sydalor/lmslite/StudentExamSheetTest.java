/*
 * Drives StudentExamSheet from the exam list's Start button after the teacher has saved an exam
 * for section A. The helpers read the sheet's views, giving "-" for any view that is not visible,
 * and tap options by their shown text. The tests take a set item by item through submit, timeout,
 * next and exit, and check the marks the server records through the get_all_answer list. They
 * advance Robolectric's paused main looper by chosen spans to show whether the countdown runs.
 * Finishing a set finishes the activity and starts a fresh StudentExamSheet, which the True/False
 * test builds to go on to the second set.
 */
package com.sydalor.lmslite;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.student.StudentExam;
import com.sydalor.lmslite.student.StudentExamSheet;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Take an exam, from the exam list's Start. */
public class StudentExamSheetTest extends AppTestBase {

    /** student1's first exam's sheet, opened by its Start, with the sets listed. */
    static StudentExamSheet sheet() throws Exception {
        StudentExam exams = open(signIn("student1", "student123"), R.id.student_exam, StudentExam.class);
        ListView list = exams.findViewById(R.id.exam_list);
        waitFor(() -> list.getAdapter() != null);
        // Start on the first exam row opens the sheet, and ready then waits until its list of sets
        // is bound.
        return ready(open(exams, row(list, 0).findViewById(R.id.start), StudentExamSheet.class));
    }

    static StudentExamSheet ready(StudentExamSheet sheet) throws Exception {
        waitFor(() -> ((ListView) sheet.findViewById(R.id.question_list)).getAdapter() != null);
        return sheet;
    }

    /** Taps Start on set i; waits for its first item. */
    static void startSet(StudentExamSheet sheet, int i) throws Exception {
        row(sheet.findViewById(R.id.question_list), i).findViewById(R.id.start).performClick();
        // The MCQ panel becomes visible once the set's first item is shown, so waiting for it
        // marks the item as ready.
        waitFor(() -> sheet.findViewById(R.id.mcq_panel).getVisibility() == View.VISIBLE);
    }

    static String text(StudentExamSheet sheet, int id) {
        View v = sheet.findViewById(id);
        // A hidden view reads as "-", so a 2-option item gives "-" for option_3 and option_4, as
        // in the first assertion of the first test.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    /** Taps the radio button showing the option. */
    static void pick(StudentExamSheet sheet, String option) {
        // Taps each visible option whose text matches. Hidden options read "-" and so are never
        // matched by a real option text.
        for (int id : new int[] {R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4}) {
            if (text(sheet, id).equals(option)) sheet.findViewById(id).performClick();
        }
    }

    static void waitForQuestion(StudentExamSheet sheet, String question) throws Exception {
        waitFor(() -> text(sheet, R.id.question_holder).equals(question));
    }

    int markAchieve(String token) throws Exception {
        // Reads markAchieve from the first entry of the student's answered list, which is the only
        // exam when one exam has been saved.
        return get(StaticValues.get_all_answer, token).getJSONObject(0).getInt("markAchieve");
    }

    @Test
    public void answersEachItemAndTheServerGradesThem() throws Exception {
        String token = saveExamForStudent1();
        StudentExamSheet sheet = sheet();
        // The set row ends with the type, the summed marks 2+3=5, the summed times 1.0+0.5=1.5,
        // and the two buttons.
        assertTrue(rows(sheet.findViewById(R.id.question_list)).get(0).endsWith("|MCQ|5|1.5|Start|Finish"));
        startSet(sheet, 0);
        assertEquals("2+2?|3|4|-|-|Marks : 2", text(sheet, R.id.question_holder) + "|" + text(sheet, R.id.option_1) + "|"
                + text(sheet, R.id.option_2) + "|" + text(sheet, R.id.option_3) + "|" + text(sheet, R.id.option_4)
                + "|" + text(sheet, R.id.marks));
        assertEquals("Time : 00:00:59", text(sheet, R.id.details_time_view));
        pick(sheet, "4");
        sheet.findViewById(R.id.mcq_submit).performClick();
        waitForQuestion(sheet, "Capital of France?");
        // the option hidden for the 2-option item shows again
        assertEquals("Oslo", text(sheet, R.id.option_3));
        pick(sheet, "Paris");
        sheet.findViewById(R.id.mcq_submit).performClick();
        waitFor(sheet::isFinishing);
        assertEquals(StudentExamSheet.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        // 5 is the marks of both items: 2 for "4" and 3 for "Paris", as graded by the server.
        assertEquals(5, markAchieve(token));
        // the finished set's countdown stops: it neither ticks on nor submits again
        String shown = text(sheet, R.id.details_time_view);
        // Advancing 31 seconds of looper time would move a live countdown and could trigger
        // another submit. The unchanged text shows the timer has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(shown, text(sheet, R.id.details_time_view));
    }

    @Test
    public void timeoutSendsTheChoiceAndTheNextItemStartsWithNone() throws Exception {
        String token = saveExamForStudent1();
        StudentExamSheet sheet = sheet();
        startSet(sheet, 0);
        pick(sheet, "4");
        // Advancing 61 seconds lets the first item's countdown run out, so the timeout path sends
        // the picked "4" and shows the next item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitForQuestion(sheet, "Capital of France?");
        // "4" was option_2 of the first item: neither its check nor the choice carries over
        assertFalse(((RadioButton) sheet.findViewById(R.id.option_2)).isChecked());
        // Next with nothing picked sends an answer for the second item and ends the set.
        sheet.findViewById(R.id.mcq_next).performClick();
        waitFor(sheet::isFinishing);
        // Only the first item's 2 marks count. The second stored answer is the empty string, which
        // the next lines read through the exam's per-item answers.
        assertEquals(2, markAchieve(token));
        int examId = get(StaticValues.get_all_answer, token).getJSONObject(0).getInt("id");
        assertEquals("", get(StaticValues.get_all_answer + "/" + examId, token).getJSONObject(1).getString("answer"));
    }

    @Test
    public void trueFalseAndFillInTheBlanksSetsWork() throws Exception {
        // Saves a second exam with a True/False set and a Fill in the Blanks set, whose quesMarks
        // of 3 is 1+2.
        assertEquals("{\"status\":\"ok\"}", call("POST", StaticValues.save_question_by_teacher, token("teacher", "teacher123"),
                "{courseEvaluationId:'1',sectionId:[1],date:'2026-12-21',startTime:'09:00',endTime:'10:00',quesMarks:3,list:["
                + "{childQuesTypeId:2,childQuesTypeName:'True / False',quesTime:1,quesMarks:1,quesDetailsList:[{question:'Sun is a star.',"
                + "time:'1.0',marks:'1',type:'True / False',questionOptionList:[{option:'True',isCorrect:true},{option:'False',isCorrect:false}]}]},"
                + "{childQuesTypeId:3,childQuesTypeName:'Fill in the Blanks',quesTime:1,quesMarks:2,quesDetailsList:[{question:'1+1=_',"
                + "time:'1.0',marks:'2',type:'Fill Blanks',questionOptionList:[{option:'1',isCorrect:false},{option:'2',isCorrect:true}]}]}]}"));
        StudentExamSheet sheet = sheet();
        startSet(sheet, 0);
        pick(sheet, "True");
        sheet.findViewById(R.id.mcq_submit).performClick();
        // Finishing a set restarts the sheet through a new intent, and the test builds that
        // activity to reach the second set.
        waitFor(sheet::isFinishing);
        // the reloaded sheet
        StudentExamSheet again = ready(Robolectric.buildActivity(StudentExamSheet.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get());
        // Set index 1 is the Fill in the Blanks set, whose options are also shown as radio buttons
        // in the MCQ panel.
        startSet(again, 1);
        assertEquals("1+1=_", text(again, R.id.question_holder));
        pick(again, "2");
        again.findViewById(R.id.mcq_submit).performClick();
        waitFor(again::isFinishing);
        // 3 is 1 for True plus 2 for "2". A fresh token is fetched because this test kept none
        // from setup.
        assertEquals(3, markAchieve(token("student1", "student123")));
    }

    @Test
    public void theBackArrowStopsTheCountdown() throws Exception {
        saveExamForStudent1();
        StudentExamSheet sheet = sheet();
        startSet(sheet, 0);
        // The back arrow ends the screen. Advancing 61 seconds afterwards leaves the countdown at
        // its first shown value.
        sheet.findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Time : 00:00:59", text(sheet, R.id.details_time_view));
    }

    @Test
    public void exitReturnsToTheSetsAndReopeningStartsAfresh() throws Exception {
        String token = saveExamForStudent1();
        StudentExamSheet sheet = sheet();
        startSet(sheet, 0);
        // Exit hides the item panel and shows the list of sets again without finishing the
        // activity.
        sheet.findViewById(R.id.mcq_exit).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.question_panel).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.mcq_panel).getVisibility());
        // a running timer would tick on and then submit for the item left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Time : 00:00:59", text(sheet, R.id.details_time_view));

        // the set reopens at its first item and ends after its two items
        startSet(sheet, 0);
        assertEquals("2+2?", text(sheet, R.id.question_holder));
        pick(sheet, "4");
        sheet.findViewById(R.id.mcq_submit).performClick();
        waitForQuestion(sheet, "Capital of France?");
        // Submitting the second item with nothing picked earns nothing, so only the first item's 2
        // marks count.
        sheet.findViewById(R.id.mcq_submit).performClick();
        waitFor(sheet::isFinishing);
        assertEquals(2, markAchieve(token));
    }
}
