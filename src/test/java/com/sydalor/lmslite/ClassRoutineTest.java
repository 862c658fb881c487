package com.sydalor.lmslite;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the class routine of the signed-in student's section, all days, then one day. */
public class ClassRoutineTest extends JobTestBase {

    @Test
    public void showsTheSectionRoutineAndFiltersByDay() throws Exception {
        ClassRoutine routine = open(signIn("student1", "student123"), R.id.class_routine, ClassRoutine.class);
        ListView list = routine.findViewById(R.id.class_routine_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());

        routine.findViewById(R.id.sunday).performClick();
        assertEquals(Arrays.asList("09:00 - 10:00|CSE101|A|RK", "10:00 - 11:00|CSE102|A|RK"), rows(list));
        routine.findViewById(R.id.tuesday).performClick();
        assertEquals(Arrays.asList("10:00 - 11:00|ENG101|A|SA"), rows(list));

        routine.findViewById(R.id.backButton).performClick();
        assertTrue(routine.isFinishing());
    }

    @Test
    public void anEmptyDayShowsNoRowsAndAWarning() throws Exception {
        ClassRoutine routine = open(signIn("student1", "student123"), R.id.class_routine, ClassRoutine.class);
        ListView list = routine.findViewById(R.id.class_routine_list);
        waitFor(() -> list.getAdapter() != null);
        routine.findViewById(R.id.friday).performClick();
        assertNull(list.getAdapter());
        assertEquals("No data found!", toast());
        routine.findViewById(R.id.all).performClick();
        assertEquals(8, list.getAdapter().getCount());
    }
}
