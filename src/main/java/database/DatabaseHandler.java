/*
 * Stores sports in a local SQLite table keyed by sportid and turns its rows into sport objects.
 * The helper creates the table on first open, and drops and recreates it whenever DATABASE_VERSION
 * changes, so stored rows do not survive an upgrade. addsport and deleteall write to the table.
 * The readers return one sport by id, the first stored id, a row count or the whole list.
 * getAllsports also resolves each sport's normal and "_selected" drawable ids from its name, using
 * the context kept at construction.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import models.sport;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "sports";

    private static final String TABLE_SPORTS = "sport";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TOTALFIELDS = "totalfields";
    private static final String KEY_SPORTID = "sportid";


    /**
     * Kept so that getAllsports can look up drawable resource ids by name in this app's package.
     */
    Context mcontext;

    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order here fixes the positions that SELECT * returns: sportid is 0, name is 1
        // and totalfields is 2, and getAllsports reads by these numbers.
        String CREATE_SPORTS_TABLE = "CREATE TABLE " + TABLE_SPORTS + "(" +
                KEY_SPORTID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_NAME + " TEXT," + KEY_TOTALFIELDS + " INTEGER"  + ")";
        db.execSQL(CREATE_SPORTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORTS);
        onCreate(db);
    }

    public void addsport(sport e)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, e.getName());
        values.put(KEY_TOTALFIELDS, e.getTotalfields());
        // The id is written explicitly rather than left to AUTOINCREMENT. If that sportid already
        // exists, insert reports the conflict by returning -1 instead of throwing, and the earlier
        // row stays.
        values.put(KEY_SPORTID, e.getSportid());


        db.insert(TABLE_SPORTS, null, values);
        db.close();


    }

    public sport getsport(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection order sets the indexes read below: name is 0, totalfields is 1 and
        // sportid is 2.
        Cursor cursor = db.query(TABLE_SPORTS, new String[]{KEY_NAME,
                KEY_TOTALFIELDS,KEY_SPORTID}, KEY_SPORTID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // An unknown id gives a sport with its fields unset.
        sport sportitem = new sport();
        if (cursor != null && cursor.moveToFirst()) {
            sportitem.setName((cursor.getString(0)));
            sportitem.setTotalfields(cursor.getInt(1));
            sportitem.setSportid(cursor.getInt(2));
        }
        cursor.close();


        return sportitem;


    }



    public int getsportid() {
        SQLiteDatabase db = this.getReadableDatabase();

        // With no selection and no ORDER BY, the id comes from whichever row SQLite yields first.
        Cursor cursor = db.query(TABLE_SPORTS, new String[]{KEY_NAME,
                KEY_TOTALFIELDS,KEY_SPORTID}, null,
                null, null, null, null, null);
        // Stays 1 when the table is empty.
        int sportid = 1;

        if (cursor != null && cursor.moveToFirst()) {

            sportid = cursor.getInt(2);

        }
        cursor.close();

        return sportid;


    }

    public ArrayList<sport> getAllsports() {
        ArrayList<sport> sportList = new ArrayList<sport>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SPORTS ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean _firstrun = true;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sport sportitem = new sport();
                // Only the first sport in the list gets state 1; every other entry keeps the sport
                // default.
                if (_firstrun) {
                    _firstrun = false;
                    sportitem.setState(1);
                }
                sportitem.setName(cursor.getString(1));
                sportitem.setTotalfields(cursor.getInt(2));
                sportitem.setSportid(cursor.getInt(0));

                // A name such as "soccer" resolves "@drawable/soccer". getIdentifier gives 0 when
                // no drawable has that name, and that 0 is stored as it is.
                String uri = "@drawable/" + cursor.getString(1);
                int imageResource = mcontext.getResources().getIdentifier(uri, null, mcontext.getPackageName());
                sportitem.setDrawable(imageResource);

                String uriselected = "@drawable/" + cursor.getString(1) + "_selected";
                int imageResourceselected = mcontext.getResources().getIdentifier(uriselected, null, mcontext.getPackageName());
                sportitem.setDrawableselected(imageResourceselected);


                // Adding sport to list
                sportList.add(sportitem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return sport list
        return sportList;
    }

    public void deleteall() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row and leaves the database open.
        db.delete(TABLE_SPORTS, null, null);
    }

    public int getsportsCount()
    {

        // The count is the size of a cursor over the full table, so it equals the number of rows.
        String countQuery = "SELECT  * FROM " + TABLE_SPORTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;

    }




}
