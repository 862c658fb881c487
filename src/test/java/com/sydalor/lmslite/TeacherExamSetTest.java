/*
 * Saves an exam with its sections widened, signs in as the teacher, checks the exam list's single
 * row, then checks that create_exam opens TeacherExamSelection.
 */
package com.sydalor.lmslite;

import android.widget.ListView;

import com.sydalor.lmslite.teacher.TeacherExamSelection;
import com.sydalor.lmslite.teacher.TeacherExamSet;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The exams the teacher has created; the add icon opens exam creation. */
public class TeacherExamSetTest extends AppTestBase {

    @Test
    public void listsTheTeacherExamsAndOpensCreation() throws Exception {
        // Sections 1 and 3 show in the row as A and C, joined with a comma and a space.
        saveExam(EXAM.replace("sectionId:[1]", "sectionId:[1,3]"));
        TeacherExamSet set = open(signIn("teacher", "teacher123"), R.id.teacher_exam, TeacherExamSet.class);
        ListView list = set.findViewById(R.id.exams_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Class Test 1|CSE101|Introduction to Programming|A, C|2026-12-20|10"), rows(list));
        open(set, R.id.create_exam, TeacherExamSelection.class);
    }
}
