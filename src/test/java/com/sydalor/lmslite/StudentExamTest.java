/*
 * Saves an exam through saveExamForStudent1, signs in as student1 and checks the single row the
 * exam list shows. It then taps that row's start view and checks that the opened sheet got the
 * server's exam id.
 */
package com.sydalor.lmslite;

import android.widget.ListView;

import com.sydalor.lmslite.student.StudentExam;
import com.sydalor.lmslite.student.StudentExamSheet;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The exams of the student's section; Start opens the exam sheet. */
public class StudentExamTest extends AppTestBase {

    @Test
    public void listsTheSectionExamsAndStartOpensTheSheet() throws Exception {
        String token = saveExamForStudent1();
        // The id is read from the server with the returned token, so the final check compares
        // against the server's own id rather than a fixed number.
        int examId = get("question-sheet/get-all-std", token).getJSONObject(0).getInt("id");
        StudentExam exams = open(signIn("student1", "student123"), R.id.student_exam, StudentExam.class);
        ListView list = exams.findViewById(R.id.exam_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("CSE101|Introduction to Programming|A|Class Test 1|10.0|2026-12-20|09:00 - 10:00|Start"), rows(list));

        StudentExamSheet sheet = open(exams, row(list, 0).findViewById(R.id.start), StudentExamSheet.class);
        assertEquals(String.valueOf(examId), sheet.getIntent().getStringExtra("temp_question_id"));
    }
}
