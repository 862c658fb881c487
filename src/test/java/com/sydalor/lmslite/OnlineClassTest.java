/*
 * Signs in as the teacher, opens OnlineClass from its launcher button and waits for the adapter to
 * be bound. It then checks four rows, each repeating the course code and name followed by the
 * section, department, and day with the time span of one class.
 */
package com.sydalor.lmslite;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** One course of the signed-in teacher and a row per class where it is taught. */
public class OnlineClassTest extends AppTestBase {

    @Test
    public void showsTheCourseAndItsClasses() throws Exception {
        OnlineClass online = open(signIn("teacher", "teacher123"), R.id.online_class, OnlineClass.class);
        ListView list = online.findViewById(R.id.online_class_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList(
                "CSE101|Introduction to Programming|A|Computer Science|Sun 09:00 - 10:00",
                "CSE101|Introduction to Programming|A|Computer Science|Wed 09:00 - 10:00",
                "CSE101|Introduction to Programming|A|Computer Science|Thu 11:00 - 12:00",
                "CSE101|Introduction to Programming|B|Electrical Engineering|Mon 10:00 - 11:00"), rows(list));
    }
}
