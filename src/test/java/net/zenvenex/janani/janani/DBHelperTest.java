/*
 * Exercises the printer-address store for each menu category on a fresh database in each test.
 * Reads return an empty string until an address is stored, inserts strip surrounding spaces, and
 * updates target address row 1. The second test pins the results of repeated inserts, an unmatched
 * row number and a category outside the handled set.
 */
package net.zenvenex.janani.janani;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static final String[] CATEGORIES = {Constants.CATEGORY_VEG, Constants.CATEGORY_NON_VEG,
            Constants.CATEGORY_TANDOORI, Constants.CATEGORY_HOT_COOL_DRINKS, Constants.CATEGORY_OTHERS};

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void printerAddressesPerCategory() {
        for (int i = 0; i < CATEGORIES.length; i++) {
            assertEquals("", db.getIpAddress(CATEGORIES[i]));
            assertTrue(db.insertIpAddress("  10.0.0." + i + " ", CATEGORIES[i]));
            assertEquals("10.0.0." + i, db.getIpAddress(CATEGORIES[i]));
            assertTrue(db.updateIpAddress("10.0.1." + i, CATEGORIES[i], 1));
            assertEquals("10.0.1." + i, db.getIpAddress(CATEGORIES[i]));
        }
    }

    @Test
    public void duplicatesAndUnknownCategories() {
        assertTrue(db.insertIpAddress("10.0.0.5", Constants.CATEGORY_VEG));
        assertTrue(db.insertIpAddress("10.0.0.6", Constants.CATEGORY_VEG));
        assertTrue(db.insertIpAddress("10.0.0.5", Constants.CATEGORY_VEG));
        // After inserting .5, .6 and .5 again, the read gives .6. Updating row 1 then succeeds yet
        // leaves that read unchanged, and updating row 2 fails.
        assertEquals("10.0.0.6", db.getIpAddress(Constants.CATEGORY_VEG));
        assertTrue(db.updateIpAddress("10.0.0.7", Constants.CATEGORY_VEG, 1));
        assertEquals("10.0.0.6", db.getIpAddress(Constants.CATEGORY_VEG));
        assertFalse(db.updateIpAddress("10.0.0.7", Constants.CATEGORY_VEG, 2));
        assertEquals("10.0.0.6", db.getIpAddress(Constants.CATEGORY_VEG));

        // The fish category accepts an insert and an update but still reads back empty, and
        // nothing from it shows up under non-veg.
        assertTrue(db.insertIpAddress("10.0.0.8", Constants.CATEGORY_FISH));
        assertTrue(db.updateIpAddress("10.0.0.8", Constants.CATEGORY_FISH, 1));
        assertEquals("", db.getIpAddress(Constants.CATEGORY_FISH));
        assertEquals("", db.getIpAddress(Constants.CATEGORY_NON_VEG));
    }
}
