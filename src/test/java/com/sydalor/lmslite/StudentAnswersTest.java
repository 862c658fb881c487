/*
 * Checks the student's view of answered exams. The test saves EXAM as the teacher, then walks the
 * API as student1 through the exam list, the first question set and its items, posting "4" (right)
 * for the first item and "Rome" (wrong) for the second. The StudentExam answer list then shows one
 * exam with 2.0 marks gained out of 10. Its details screen lists each question with its options,
 * correct and given answers, mark, status and marks gained. A section B student sees no exams at
 * all.
 */
package com.sydalor.lmslite;

import android.widget.ListView;

import com.sydalor.lmslite.Others.StaticValues;
import com.sydalor.lmslite.student.StudentExam;
import com.sydalor.lmslite.student.StudentExamAnswerDetails;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The answered exams with their marks, and one exam's graded questions. */
public class StudentAnswersTest extends AppTestBase {

    /**
     * Waits for either outcome, the no-data toast or a bound exam list, so both tests can use this
     * helper.
     */
    static StudentExam exams(String user, String password) throws Exception {
        StudentExam exams = open(signIn(user, password), R.id.student_exam, StudentExam.class);
        waitFor(() -> "No data found!".equals(toast()) || ((ListView) exams.findViewById(R.id.exam_list)).getAdapter() != null);
        return exams;
    }

    @Test
    public void listsAnsweredExamsAndOpensTheirDetails() throws Exception {
        String token = saveExamForStudent1();
        int examId = get(StaticValues.get_exam_list_student, token).getJSONObject(0).getInt("id");
        int setId = get(StaticValues.get_question_list + "/" + examId, token).getJSONObject(0).getInt("id");
        JSONArray items = get(StaticValues.get_question_details + "/" + setId, token);
        // Answers are posted by question id straight to the server, bypassing the exam sheet, so
        // only grading and the answer screens are under test.
        for (int i = 0; i < 2; i++) {
            call("POST", StaticValues.submit_question_answer, token, new JSONObject()
                    .put("questionId", items.getJSONObject(i).getInt("questionId")).put("answer", i == 0 ? "4" : "Rome").toString());
        }

        StudentExam exams = exams("student1", "student123");
        exams.findViewById(R.id.answer_list_show).performClick();
        ListView list = exams.findViewById(R.id.exam_details_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // 2.0 is the 2 marks of the right answer plus 0 for the wrong one, shown against the
        // exam's quesMarks of 10.
        assertTrue(rows(list).get(0).endsWith(
                "|Class Test 1|CSE101|Introduction to Programming|A|2026-12-20|2.0\n-----\n10.0"));

        StudentExamAnswerDetails details = open(exams, row(list, 0).findViewById(R.id.main_view), StudentExamAnswerDetails.class);
        ListView questions = details.findViewById(R.id.exam_inner_details);
        waitFor(() -> questions.getAdapter() != null);
        // question|options|correct answer|student's answer|mark|status|marks gained
        assertEquals(Arrays.asList("2+2?|*3\n*4\n|4|4|2|Correct|2",
                "Capital of France?|*Rome\n*Paris\n*Oslo\n|Paris|Rome|3|Wrong|0"), rows(questions));
    }

    @Test
    public void aStudentWithNoExamsSeesNoDataFound() throws Exception {
        saveExamForStudent1(); // section A only: student2 is in B
        StudentExam exams = exams("student2", "student456");
        assertEquals("No data found!", toast());
        assertNull(((ListView) exams.findViewById(R.id.exam_list)).getAdapter());
    }
}
