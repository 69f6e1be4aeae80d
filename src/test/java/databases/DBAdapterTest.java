package databases;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void existsInsertAndDeleteAnswerWhatTheTableHolds() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		ContentValues film = new ContentValues();
		film.put(DBAdapter.FILM_ID, "a");
		film.put(DBAdapter.FILM_NAME, "A film");
		film.put(DBAdapter.THUMBNAIL, "a");
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		assertTrue(db.insertData(DBAdapter.TBL_FAVORITE_FILM, film));
		assertTrue(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));

		// A row without a name breaks NOT NULL and is refused.
		ContentValues nameless = new ContentValues();
		nameless.put(DBAdapter.FILM_ID, "b");
		nameless.put(DBAdapter.THUMBNAIL, "b");
		assertFalse(db.insertData(DBAdapter.TBL_FAVORITE_FILM, nameless));
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "b"));

		assertFalse(db.deleteData(DBAdapter.TBL_FAVORITE_FILM, "b"));
		assertTrue(db.deleteData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		assertFalse(db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, "a"));
		db.close();
	}
}
