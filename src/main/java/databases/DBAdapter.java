/*
 * Keeps a local SQLite database with one table of favourite films, each row holding a film name,
 * film id and thumbnail text. Callers call open() to cache a writable handle, then use the helpers
 * to list rows, check for a film id, insert and delete, and finally call close(). SQL errors are
 * swallowed and reported as a null cursor or false.
 */
package databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    public static final String DB_NAME = "film_humor_online";
    /**
     * Raising this number makes the helper call onUpgrade, which drops and rebuilds the table.
     */
    private static int DB_VERSION = 1;

    public DBAdapter(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static final String TBL_FAVORITE_FILM = "tbl_favorite_film";
    public static final String FILM_ID = "film_id";
    public static final String FILM_NAME = "film_name";
    public static final String THUMBNAIL = "thumbnail";
    public static final String _ID = "_id";

    private static final String CREATE_TBL_FAVORITE_FIML = "CREATE TABLE "
            + TBL_FAVORITE_FILM + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FILM_NAME + " TEXT NOT NULL, "
            + FILM_ID + " TEXT NOT NULL, "
            + THUMBNAIL + " TEXT NOT NULL)";

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(CREATE_TBL_FAVORITE_FIML);
            Log.i("CREATE DB", "Success");
        } catch (SQLException ignored) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the version rises, the stored favourites are dropped and the table is rebuilt
        // empty, inside one transaction.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS "
                        + TBL_FAVORITE_FILM);
                onCreate(db);
                db.setTransactionSuccessful();
            } catch (SQLException ignored) {
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Must run before any query helper or close(), because they all use the cached db field.
     */
    public DBAdapter open() {
        this.db = getWritableDatabase();
        return this;
    }

    @Override
    public void close() {
        if (this.db.isOpen()) {
            try {
                this.db.close();
            } catch (SQLException ignored) {

            }
        }
    }

    /**
     * Returns null if the query throws. Otherwise the caller owns the cursor and must close it.
     */
    public Cursor getAllData(String tableName) {
        Cursor c = null;
        String sql = "SELECT * FROM " + tableName;
        try {
            c = this.db.rawQuery(sql, null);
        } catch (SQLException ignored) {

        }
        return c;
    }

    public boolean checkExistsData(String tableName, String id) {
        String sql = null;
        // Only the favourite table name builds a query. Any other name leaves sql null.
        if (tableName.equalsIgnoreCase(DBAdapter.TBL_FAVORITE_FILM)) {
            sql = "SELECT " + DBAdapter.FILM_ID + " FROM "
                    + DBAdapter.TBL_FAVORITE_FILM + " WHERE "
                    + DBAdapter.FILM_ID + "=?";
        }
        try {
            Cursor c = db.rawQuery(sql, new String[]{id});
            try {
                // Any matching row counts as present. The cursor is closed in finally even on the
                // early return.
                if (c.getCount() > 0) {
                    return true;
                }
            } finally {
                c.close();
            }
        } catch (SQLException ignored) {
        }
        return false;
    }

    public boolean insertData(String tableName, ContentValues values) {
        long rowEffected = 0;

        try {
            rowEffected = db.insert(tableName, null, values);
        } catch (Exception ignored) {
        }

        // insert returns the new row id, or -1 on failure. So a row id of 5 gives true, and -1 or
        // a caught exception gives false.
        return !(rowEffected <= 0);
    }

    public boolean deleteData(String tableName, String id) {
        int rowEffected = 0;
        try {
            // Deletes from the favourite table by film id whatever tableName is passed, and
            // returns true when at least one row is removed.
            rowEffected = db.delete(DBAdapter.TBL_FAVORITE_FILM,
                    DBAdapter.FILM_ID + "=?", new String[]{id});
        } catch (SQLException ignored) {
        }
        return !(rowEffected <= 0);
    }
}
