/*
 * Checks loadLogo on a fresh Robolectric database: the load table starts empty, and two calls
 * append their slices one after the other.
 */
package com.norradex.picsword3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DSApplicationTest {

    @Test
    public void loadLogoAppendsFromThePositionInIdOrder() {
        DSApplication database = new DSApplication(RuntimeEnvironment.getApplication());
        database.open();
        assertTrue(database.isDeletedLoadLogo());

        database.loadLogo(3);
        database.loadLogo(1);
        assertFalse(database.isDeletedLoadLogo());
        List<Integer> load = new ArrayList<>();
        try (Cursor cursor = database.db.rawQuery("SELECT logo_id FROM load ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                load.add(cursor.getInt(0));
            }
        }
        // Offset 3 giving 4 and 5, and offset 1 giving 2 through 5, together mean the seeded logo
        // table has five rows with ids 1 to 5.
        assertEquals(List.of(4, 5, 2, 3, 4, 5), load);
    }
}
