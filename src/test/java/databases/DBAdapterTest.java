/*
 * Exercises DBAdapter's favorite table directly. checkExistsData, insertData and deleteData each
 * answer with a boolean: insertData gives false when a constraint refuses the row, and deleteData
 * gives false when no row matched. A second test raises the schema version and expects the upgrade
 * to leave the table empty.
 */
package databases;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private static ContentValues film() {
		ContentValues film = new ContentValues();
		film.put(DBAdapter.FILM_ID, "a");
		film.put(DBAdapter.FILM_NAME, "A film");
		film.put(DBAdapter.THUMBNAIL, "a");
		return film;
	}

	@Test
	public void existsInsertAndDeleteAnswerWhatTheTableHolds() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		ContentValues film = film();
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		assertTrue(db.insertData(DBAdapter.TBL_FAVORITE_FILM, film));
		assertTrue(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));

		// A row without a name breaks NOT NULL and is refused.
		ContentValues nameless = new ContentValues();
		nameless.put(DBAdapter.FILM_ID, "b");
		nameless.put(DBAdapter.THUMBNAIL, "b");
		assertFalse(db.insertData(DBAdapter.TBL_FAVORITE_FILM, nameless));
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "b"));

		// Deleting an id that was never stored answers false.
		assertFalse(db.deleteData(DBAdapter.TBL_FAVORITE_FILM, "b"));
		assertTrue(db.deleteData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		db.close();
	}

	@Test
	public void raisingTheVersionRecreatesTheTableEmpty() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		assertTrue(db.insertData(DBAdapter.TBL_FAVORITE_FILM, film()));
		db.close();

		// This takes effect only while DB_VERSION is read from the field at run time, not inlined
		// as a compile-time constant.
		ReflectionHelpers.setStaticField(DBAdapter.class, "DB_VERSION", 2);
		try {
			DBAdapter upgraded = new DBAdapter(RuntimeEnvironment.getApplication()).open();
			assertFalse(upgraded.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));
			assertTrue(upgraded.insertData(DBAdapter.TBL_FAVORITE_FILM, film()));
			upgraded.close();
		} finally {
			// Restored even when an assertion fails, so later tests in this JVM open version 1.
			ReflectionHelpers.setStaticField(DBAdapter.class, "DB_VERSION", 1);
		}
	}
}
