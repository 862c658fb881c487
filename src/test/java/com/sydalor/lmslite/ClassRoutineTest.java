/*
 * Exercises ClassRoutine after signing in as a section A student. The list first shows all eight
 * rows of the section's routine, and tapping a day button narrows it to that day's rows, each
 * flattened as time, course, section and teacher. An empty day removes the adapter and shows a
 * toast, and the All button restores the full list. The third test edits a copy of the data file,
 * restarts the LMS server on that copy, and checks that a failed details request shows a warning
 * and no rows.
 */
package com.sydalor.lmslite;

import android.widget.ListView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The class routine of the signed-in student's section, all days, then one day. */
public class ClassRoutineTest extends AppTestBase {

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
        // Friday has no entries, so the screen removes the adapter instead of binding an empty
        // one.
        assertNull(list.getAdapter());
        assertEquals("No data found!", toast());
        routine.findViewById(R.id.all).performClick();
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void aFailedDetailsRequestShowsAWarning() throws Exception {
        // section A's routine names a teacher the server lacks, so the details request gets a server error
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/lms-data.json")), StandardCharsets.UTF_8));
        data.getJSONArray("routines").getJSONObject(0).getJSONArray("rows").getJSONObject(0).getJSONObject("sun").put("teacher", 99);
        Path file = Files.createTempFile("lms", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The server loaded at setup is stopped and a new one is started on the edited copy.
        // startLms also repoints server_path to the new port, and stopStandIns later stops the
        // replacement.
        lms.stop();
        startLms(file.toString());
        ClassRoutine routine = open(signIn("student1", "student123"), R.id.class_routine, ClassRoutine.class);
        waitFor(() -> "Server is not responding!".equals(toast()));
        assertNull(((ListView) routine.findViewById(R.id.class_routine_list)).getAdapter());
    }
}
