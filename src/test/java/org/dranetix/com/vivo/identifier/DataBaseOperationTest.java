/*
 * Runs DataBaseOperation against an in-memory content provider that Robolectric registers under
 * the authority of TABLE, so every insert, query and delete goes through the application's content
 * resolver to IdentifierProvider. setUp builds a fresh provider and operation before each test, so
 * rows never carry over from one test to the next. The tests check both sides: what the operation
 * returns, and what the provider stored or was given.
 */
package org.dranetix.com.vivo.identifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOperationTest {

    /**
     * Its authority must match the one passed to create() in setUp, or no provider would answer
     * these calls.
     */
    private static final String TABLE = "content://identifier.test/ids";

    /** The identifier provider of the device: one value column, named as the code asks for it. */
    public static class IdentifierProvider extends ContentProvider {
        final List<String> rows = new ArrayList<>();
        String[] lastDeleteArgs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, so each query returns every stored
            // row, in insertion order, as a one-column cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            for (String row : rows) {
                cursor.addRow(new Object[] {row});
            }
            return cursor;
        }

        @Override
        public int bulkInsert(Uri uri, ContentValues[] values) {
            for (ContentValues value : values) {
                // Only the "value" key is read, so values without it store null. An empty array
                // adds nothing and returns 0.
                rows.add(value.getAsString("value"));
            }
            return values.length;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Selection is ignored and every row is cleared. The count from before clearing is
            // returned, so an empty store gives 0.
            lastDeleteArgs = args;
            int count = rows.size();
            rows.clear();
            return count;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private IdentifierProvider provider;
    private DataBaseOperation operation;

    @Before
    public void setUp() {
        provider = Robolectric.buildContentProvider(IdentifierProvider.class).create("identifier.test").get();
        operation = new DataBaseOperation(RuntimeEnvironment.getApplication());
    }

    @Test
    public void writesReadsAndDeletesThroughTheProvider() {
        ContentValues values = new ContentValues();
        values.put("value", "id-1");
        assertTrue(operation.insertValues(6, TABLE, new ContentValues[] {values}));
        // The provider now holds exactly one row, so the query reads "id-1" back.
        assertEquals("id-1", operation.queryValue(1, TABLE));
        assertTrue(operation.deleteRows(6, TABLE, "pkg", "com.example"));
        assertArrayEquals(new String[] {"pkg", "com.example"}, provider.lastDeleteArgs);
        // The delete emptied the store, so the cursor has no rows and the expected result is null.
        assertNull(operation.queryValue(1, TABLE));
    }

    @Test
    public void refusesUnknownTypesAndReportsEmptyWrites() {
        assertNull(operation.queryValue(8, TABLE));
        assertFalse(operation.insertValues(1, TABLE, new ContentValues[] {new ContentValues()}));
        assertFalse(operation.deleteRows(7, TABLE, "pkg", "x"));
        assertFalse(operation.insertValues(7, TABLE, new ContentValues[0]));
        // The store is empty here, so the provider's delete returns 0, and the test expects that
        // to come back as false.
        assertFalse(operation.deleteRows(6, TABLE, "pkg", "x"));
    }
}
