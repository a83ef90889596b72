/*
 * Exercises DatabaseImpl on the Robolectric application's database. It covers student saving and
 * lookup by card number, and saving, updating, listing and deleting failed uploads.
 */
package com.evravex.nfc.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.evravex.nfc.entity.NfcCartStatic;
import com.evravex.nfc.entity.StudentEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseImplTest {
    private final DatabaseImpl db = new DatabaseImpl(RuntimeEnvironment.getApplication());

    @Test
    public void savingStudentsReplacesTheTableAndCardsFindThem() {
        db.saveStudents(Arrays.asList(new StudentEntity("6699", "张小明", "S001", "阳光幼儿园", "大一班", "http://s/6699.jpeg"),
                new StudentEntity("11259375", "王小刚", "S003", "阳光幼儿园", "小一班", "http://s/none.jpeg")));
        // The second save returns 1, the number of students saved, and 6699 from the first batch
        // is then gone, so each save replaces the whole table.
        assertEquals(1, db.saveStudents(Collections.singletonList(
                new StudentEntity("4660", "赵小燕", "S101", "星星幼儿园", "大二班", "http://s/4660.jpeg"))));
        assertNull(db.getStudentByICNumber("6699"));
        StudentEntity student = db.getStudentByICNumber("4660");
        assertEquals(Arrays.asList("4660", "赵小燕", "星星幼儿园", "大二班", "http://s/4660.jpeg"), Arrays.asList(student.getIDNumber(),
                student.getName(), student.getCompanyName(), student.getClassName(), student.getPic()));
        // The third constructor argument is read back as the member uid.
        assertEquals("S101", db.getAllStudent().get(0).getMemberUid());

        // A null list gives −1. isFirstSynchronous is still true after two saves.
        assertEquals(-1, db.saveStudents(null));
        assertTrue(db.isFirstSynchronous());
    }

    @Test
    public void failedUploadsAreSavedUpdatedListedAndDeleted() {
        // Rows are keyed by the card number joined to the time digits; the photo path may be null.
        db.saveStudentUploadFail("6699_20261216080000", "2026/12/16 08:00:00", "/photos/a.jpg");
        db.saveStudentUploadFail("4660_20261216080001", "2026/12/16 08:00:01", null);
        ContentValues path = new ContentValues();
        path.put("picpath", "/photos/b.jpg");
        // update returns the rows changed: 1 for a known key and 0 for an unknown one.
        assertEquals(1, db.update("6699_20261216080000", path));
        assertEquals(0, db.update("1_20261216080000", path));

        List<NfcCartStatic> failed = db.getUploadFailInfo();
        assertEquals(2, failed.size());
        // Rows come back in insertion order, and getCartNum returns the whole key.
        assertEquals(Arrays.asList("6699_20261216080000", "2026/12/16 08:00:00", "/photos/b.jpg"),
                Arrays.asList(failed.get(0).getCartNum(), failed.get(0).getTime(), failed.get(0).getPath()));
        assertNull(failed.get(1).getPath());

        // Deletes by the same key and returns the row count.
        assertEquals(1, db.deleteDataForImagePath("6699_20261216080000"));
        assertEquals("4660_20261216080001", db.getUploadFailInfo().get(0).getCartNum());
        assertEquals(1, db.getUploadFailInfo().size());
    }
}
