/*
 * Checks that SharedPreferencesService starts with both flags true and two null user fields. It
 * also checks that what one instance saves is read by a new instance on the same context.
 */
package com.evravex.nfc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void whatIsSavedReadsBackInTheNextService() throws Exception {
        SharedPreferencesService first = new SharedPreferencesService(app);
        assertTrue(first.isFirstLogin());
        assertTrue(first.isNeedCleanDatabase());
        assertArrayEquals(new String[2], first.getUserInfo());

        first.saveUserInfo("teacher", "123456");
        // Passing true turns isFirstLogin false, just as setNeedStatus(true) turns
        // isNeedCleanDatabase false.
        first.setFirstLoginStatus(true);
        first.setNeedStatus(true);
        SharedPreferencesService next = new SharedPreferencesService(app);
        assertArrayEquals(new String[]{"teacher", "123456"}, next.getUserInfo());
        assertFalse(next.isFirstLogin());
        assertFalse(next.isNeedCleanDatabase());
    }
}
