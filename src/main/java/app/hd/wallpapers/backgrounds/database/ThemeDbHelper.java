/*
 * Reads rows from a Themes table and runs any SQL string against a database whose name and version
 * the caller supplies. onCreate and onUpgrade do nothing, so the Themes table must already be in
 * the file or be created through executeSql before getThemes is called.
 */
package app.hd.wallpapers.backgrounds.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class ThemeDbHelper extends SQLiteOpenHelper {
    public ThemeDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


    /**
     * The returned cursor stays open; the caller closes it.
     */
    public Cursor getThemes() {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        return sqLiteDatabase.rawQuery("SELECT * FROM Themes", null);
    }

    public void executeSql(String sql) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }
}
