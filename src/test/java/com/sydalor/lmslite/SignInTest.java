/*
 * Checks both sign-in outcomes against the local LMS server. A good pair stores the user's id, 3
 * for student1, and a non-empty token. A wrong password toasts the failure message and stores
 * neither key.
 */
package com.sydalor.lmslite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start and sign in. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInKeepsIdAndToken() throws Exception {
        MainActivity main = signIn("student1", "student123");
        // A default of -100 makes a missing id fail the check.
        assertEquals(3, prefs(main).getInt("id", -100));
        assertTrue(prefs(main).getString("token", "").length() > 0);
    }

    @Test
    public void wrongPasswordShowsErrorAndKeepsNothing() throws Exception {
        MainActivity main = tapSignIn("student1", "wrong");
        waitFor(() -> toast() != null);
        assertEquals("Sign in failed! Check user name and password.", toast());
        assertFalse(prefs(main).contains("token"));
        assertFalse(prefs(main).contains("id"));
    }
}
