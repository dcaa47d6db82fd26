/*
 * Keeps favorite wallpapers and downloaded live wallpaper records in a SQLite file named
 * favorite.db, at schema version 3, through SQLiteOpenHelper. The CREATE and ALTER statements are
 * built once, from the column-name fields. onCreate runs the three CREATE TABLE IF NOT EXISTS
 * statements. onUpgrade patches older favorite tables and then calls onCreate again, so any table
 * that is missing gets created. Favorites are inserted, checked and deleted by their url value,
 * and live wallpaper rows by L_KEY_NAME.
 */
package app.hd.wallpapers.backgrounds.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.hd.wallpapers.backgrounds.utils.Logger;

public class FavoriteDbHelper extends SQLiteOpenHelper {
    /**
     * Java runs field initializers in the order they are declared, so these names must stay above
     * the SQL strings that concatenate them; if they were declared later, the SQL would contain
     * the text "null".
     */
    public String tableName = "favorite";
    public String pathColumn = "path";
    public String idColumn = "id";
    public String nameColumn = "name";
    public String wallTypeColumn = "wallType";
    public String urlColumn = "url";


    String favoriteTableSql = "CREATE TABLE IF NOT EXISTS "
                + tableName + " ( " + idColumn +
                " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + pathColumn + " TEXT, "
                + nameColumn + " TEXT, "
                + urlColumn + " TEXT, "
                + wallTypeColumn + " INTEGER )";

    String liveWallpaperTableSql = "CREATE TABLE IF NOT EXISTS LIVE_WALLPAPER_INFO"
            + "(" + "L_KEY_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "L_KEY_NAME" + " TEXT,"
            + "L_KEY_LINK" + " TEXT,"
            + "L_KEY_FILE_PATH" + " TEXT" + ")";

    /**
     * Each of these three ALTER statements is run only by onUpgrade, for databases created before
     * version 3.
     */
    String addNameColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + nameColumn + " TEXT";

    String addUrlColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + urlColumn + " TEXT";

    String addWallTypeColumnSql = "ALTER TABLE " + tableName + " ADD COLUMN " + wallTypeColumn + " INTEGER DEFAULT 0";


    String parallaxTableSql = "CREATE TABLE IF NOT EXISTS PARALLAX_INFO" + " ( "
            + "KEY_ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "KEY_NAME" + " TEXT, "
            + "KEY_PARALLAX_ID" + " INTEGER, "
            + "KEY_PRIORITY" + " INTEGER, "
            + "KEY_CREATED_AT" + " TEXT, "
            + "KEY_UPDATED_AT" + " TEXT, "
            + "KEY_IMAGE_TYPE" + " TEXT, "
            + "KEY_LOCK" + " INTEGER, "
            + "KEY_FILE_PATH" + " TEXT" + " )";

    public FavoriteDbHelper(Context context) {
        // When the stored version is lower than 3, opening the database calls onUpgrade with that
        // old version.
        super(context, "favorite.db", null, 3);
    }

    /**
     * Returns the stored file path for a live wallpaper name, or "" when no row matches.
     */
    public String getLivePath(String keyEntityName){
        SQLiteDatabase sq = getReadableDatabase();
        Cursor cursor = sq.rawQuery("SELECT L_KEY_FILE_PATH FROM LIVE_WALLPAPER_INFO WHERE L_KEY_NAME = ?", new String[]{keyEntityName});
        String path = "";
        // Every matching row overwrites path, so with duplicate names the last row the cursor
        // yields wins; without ORDER BY, that row's position is not specified.
        if (cursor.moveToFirst()) {
            do {
                path = cursor.getString(0);
                Logger.debug("DB value", path);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sq.close();
        return path;
    }

    /**
     * Inserts a new row with an autoincremented id. Nothing enforces a unique url, so saving the
     * same url twice creates two rows.
     */
    public void insertFavorite(int wallType, String url,String name, String path) {
        SQLiteDatabase sq = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(urlColumn,url);
        contentValues.put(wallTypeColumn, wallType);
        contentValues.put(nameColumn,name);
        contentValues.put(pathColumn, path);
        sq.insert(tableName, null, contentValues);
        sq.close();
    }

    public void insertLiveWallpaper(String name, String link, String path) {
        SQLiteDatabase sq = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("L_KEY_NAME", name);
        contentValues.put("L_KEY_LINK", link);
        contentValues.put("L_KEY_FILE_PATH", path);
        sq.insert("LIVE_WALLPAPER_INFO", null, contentValues);
        sq.close();
    }

    /**
     * Returns true when at least one row has exactly this url; a matching url with a different
     * path still counts.
     */
    public boolean isFavorite(String url) {
        SQLiteDatabase sq = getReadableDatabase();
        Cursor cursor = sq.rawQuery("SELECT * FROM " + tableName + " WHERE url = ?", new String[]{url});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public boolean hasLiveWallpaper(String name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM LIVE_WALLPAPER_INFO WHERE L_KEY_NAME = ?", new String[]{name});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Deletes every row with this url, including duplicates left by repeated inserts.
     */
    public void removeFavorite(String url) {
        SQLiteDatabase sq = getWritableDatabase();
        sq.execSQL("DELETE FROM " + tableName + " WHERE " + urlColumn + "= ?", new Object[]{url});
    }

    public void removeLiveWallpaper(String name) {
        SQLiteDatabase sq = getWritableDatabase();
        sq.execSQL("DELETE FROM LIVE_WALLPAPER_INFO WHERE L_KEY_NAME= ?", new Object[]{name});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(favoriteTableSql);
        db.execSQL(parallaxTableSql);
        db.execSQL(liveWallpaperTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger.error("VERSION13", "Updating table from " + oldVersion + " to " + newVersion);
        try {
            // ALTER TABLE ADD COLUMN fails if the column already exists. The catch then skips the
            // remaining statements in this block, but onCreate below still runs.
            if (oldVersion < 3) {
                sqLiteDatabase.execSQL(addNameColumnSql);
                sqLiteDatabase.execSQL(addUrlColumnSql);
                sqLiteDatabase.execSQL(addWallTypeColumnSql);
                // Older rows were matched by path only; copying path into url lets isFavorite and
                // removeFavorite, which match on url, find them.
                sqLiteDatabase.execSQL("UPDATE favorite SET url = path");
            } else {
                Logger.info("VERSION13", "onUpgrade:OUT ");
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        // The IF NOT EXISTS guards make this call harmless for existing tables, and it adds the
        // parallax and live wallpaper tables if they are missing.
        onCreate(sqLiteDatabase);
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default downgrade handling, which throws, so a
     * newer database file opens as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Returns an open cursor over all columns of favorite; the caller must close it.
     */
    public Cursor getAllFavorites() {
        SQLiteDatabase db = getReadableDatabase();
        // Query to fetch favorite wallpapers
        return db.rawQuery("SELECT * FROM " + tableName, null);
    }
}
