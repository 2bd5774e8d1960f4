/*
 * Caches per-vendor sport offerings in a local SQLite table. Each row pairs a vendorid with a
 * sportid, plus a name, vendor name, field count, cost and pricing or discount text. The table has
 * no key, so the same vendor and sport can appear in several rows, and a DATABASE_VERSION change
 * drops and recreates it. addallsports replaces the whole table with a list, and addsport appends
 * one fully filled row. The getters read single sports by id, pricing text by vendor and sport,
 * every row, one vendor's rows, or distinct name and sportid pairs. Most list getters mark their
 * first entry with state 1 and attach drawable ids found by sport name.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import models.sport;

public class DatabaseHandlerSports extends SQLiteOpenHelper
{

    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "vendorsports";
    private static final String TABLE_VENDORSPORTS = "vendorsport";
    private static final String KEY_VENDORID = "vendorid";
    private static final String KEY_NAME = "name";
    private static final String KEY_TOTALFIELDS = "totalfields";
    private static final String KEY_SPORTID = "sportid";
    private static final String KEY_VENDORNAME = "vendorname";
    private static final String KEY_COST = "cost";
    private static final String KEY_PRICINGTEXT = "pricingtext";
    private static final String KEY_Isdiscount = "isdiscount";
    private static final String KEY_DISCOUNTTEXT = "discounttext";


    /**
     * Used only to turn sport names into drawable resource ids in this app's package.
     */
    Context mcontext;

    public DatabaseHandlerSports(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order fixes the positions that SELECT * returns: vendorid 0, sportid 1, name
        // 2, vendorname 3, totalfields 4, cost 5, pricingtext 6, isdiscount 7 and discounttext 8.
        // getAllsports and getpricing read by these numbers.
        String CREATE_VENDORSPORTS_TABLE = "CREATE TABLE " + TABLE_VENDORSPORTS + "(" + KEY_VENDORID + " INTEGER," +
                KEY_SPORTID + " INTEGER," + KEY_NAME + " TEXT," + KEY_VENDORNAME + " TEXT," + KEY_TOTALFIELDS + " INTEGER,"  +  KEY_COST +
                " INTEGER," + KEY_PRICINGTEXT + " TEXT," + KEY_Isdiscount + " TEXT," + KEY_DISCOUNTTEXT + " TEXT" + ")";
        db.execSQL(CREATE_VENDORSPORTS_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDORSPORTS);
        onCreate(db);
    }

    public void addallsports(ArrayList<sport> e)
    {
        SQLiteDatabase db = this.getWritableDatabase();


        // Clears the rows of every vendor, not only those in the list, so afterwards the table
        // holds only the list's entries. deleteall gets the helper's same cached database, so the
        // delete runs before the inserts below.
        deleteall();

        for(int index=0; index< e.size(); index++) {

            sport sportitem = e.get(index);

            ContentValues values = new ContentValues();
            // Only five columns are written here. vendorname, pricingtext, isdiscount and
            // discounttext stay NULL for these rows, so getpricing and the vendorname readers read
            // NULL for them.
            values.put(KEY_VENDORID, sportitem.getVendorid());
            values.put(KEY_NAME, sportitem.getName());
            values.put(KEY_TOTALFIELDS, sportitem.getTotalfields());
            values.put(KEY_SPORTID, sportitem.getSportid());
            values.put(KEY_COST, sportitem.getCost());

            db.insert(TABLE_VENDORSPORTS, null, values);
        }

        // Each insert commits on its own, so if the loop stops partway the table is left cleared
        // and holds only the entries inserted before that point.
        db.close();
    }

    public void addsport(sport e)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_VENDORID, e.getVendorid());
        values.put(KEY_NAME, e.getName());
        values.put(KEY_TOTALFIELDS, e.getTotalfields());
        values.put(KEY_SPORTID, e.getSportid());
        values.put(KEY_VENDORNAME, e.getVendorname());
        values.put(KEY_COST, e.getCost());
        values.put(KEY_PRICINGTEXT, e.getPricingtext());
        values.put(KEY_Isdiscount, e.getIsdiscount());
        values.put(KEY_DISCOUNTTEXT, e.getDiscounttext());



        // Unlike addallsports, this appends without clearing, so calling it for a vendor and sport
        // already present adds a second row for that pair.
        db.insert(TABLE_VENDORSPORTS, null, values);
        db.close();
    }

    public sport getsport(int id,int vendorid)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Only name, totalfields and cost are selected, at indexes 0 to 2. The returned sport's
        // sportid is not set, and when several rows match, the first one read fills it.
        String selectQuery = "SELECT name,totalfields,cost FROM "
                + TABLE_VENDORSPORTS + " where sportid=" + id + " AND "
                + KEY_VENDORID +" = " +vendorid;

        Cursor cursor = db.rawQuery(selectQuery, null);

        // If no row matches, the sport is returned with its fields unset.
        sport sportitem = new sport();
        if (cursor.moveToFirst()) {
            sportitem.setName((cursor.getString(0)));
            sportitem.setTotalfields(cursor.getInt(1));
            sportitem.setCost(cursor.getInt(2));
        }
        cursor.close();

        return sportitem;
    }


    public sport getsport(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Matches the sport across all vendors, so the name, field count and cost come from
        // whichever vendor's row SQLite returns first.
        String selectQuery = "SELECT name,totalfields,cost FROM "
                + TABLE_VENDORSPORTS + " where sportid=" + id ;


        Cursor cursor = db.rawQuery(selectQuery, null);


        // If no row has this sportid, the sport is returned with its fields unset.
        sport sportitem = new sport();
        if (cursor.moveToFirst()) {
            sportitem.setName((cursor.getString(0)));
            sportitem.setTotalfields(cursor.getInt(1));
            sportitem.setCost(cursor.getInt(2));
        }
        cursor.close();


        // The selected-state drawable is looked up from the name read above; getIdentifier yields
        // 0 when no drawable has that name.
        String uriselected = "@drawable/" + sportitem.getName() + "_selected";
        int imageResourceselected = mcontext.getResources().getIdentifier(uriselected, null, mcontext.getPackageName());
        sportitem.setDrawableselected(imageResourceselected);

        return sportitem;
    }


    public int  getsportid()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // There is no ORDER BY, so the id comes from whichever row SQLite returns first, across
        // all vendors.
        Cursor cursor = db.query(TABLE_VENDORSPORTS, new String[]{KEY_NAME,
                KEY_TOTALFIELDS,KEY_SPORTID}, null,
                null, null, null, null, null);
        int sportid=1;
        if (cursor != null && cursor.moveToFirst()) {

            // Column 2 of this projection is sportid; an empty table leaves the default 1.
            sportid=cursor.getInt(2);

        }
        cursor.close();

        return sportid;
    }



    public ArrayList<sport> getAllsports()
    {
        ArrayList<sport> sportList = new ArrayList<sport>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORSPORTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean _firstrun = true;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sport sportitem = new sport();
                // Only the first row's sport gets state 1; the rest keep the sport default.
                if (_firstrun) {
                    _firstrun = false;
                    sportitem.setState(1);
                }
                // The indexes follow the table's column order: 2 is name, 4 is totalfields, 1 is
                // sportid and 3 is vendorname. Cost and the pricing columns are not copied.
                sportitem.setName(cursor.getString(2));
                sportitem.setTotalfields(cursor.getInt(4));
                sportitem.setSportid(cursor.getInt(1));
                sportitem.setVendorname((cursor.getString(3)));

                // Each row costs two getIdentifier lookups by name, for example "@drawable/tennis"
                // and "@drawable/tennis_selected". A missing drawable gives 0.
                String uri = "@drawable/" + cursor.getString(2);
                int imageResource = mcontext.getResources().getIdentifier(uri, null, mcontext.getPackageName());
                sportitem.setDrawable(imageResource);

                String uriselected = "@drawable/" + cursor.getString(2) + "_selected";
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

    /**
     * DISTINCT on name and sportid collapses one vendor's repeated rows for the same sport into
     * one entry. A vendor with two rows for sportid 3, both named "tennis", yields a single sport.
     */
    public ArrayList<sport> getAllsportsunique(int _vendorid)
    {
        ArrayList<sport> sportList = new ArrayList<sport>();
        // Select All Query

        String selectQuery = "SELECT  DISTINCT name,sportid FROM " + TABLE_VENDORSPORTS + " where " + KEY_VENDORID + " = " + _vendorid ;


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean _firstrun = true;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sport sportitem = new sport();
                if (_firstrun) {
                    _firstrun = false;
                    sportitem.setState(1);
                }
                sportitem.setName(cursor.getString(0));


                String uri = "@drawable/" + cursor.getString(0);
                int imageResource = mcontext.getResources().getIdentifier(uri, null, mcontext.getPackageName());
                sportitem.setDrawable(imageResource);

                String uriselected = "@drawable/" + cursor.getString(0) + "_selected";
                // The sportid comes from the second selected column. totalfields, cost and
                // vendorname are not selected, so they stay unset.
                sportitem.setSportid(cursor.getInt(1));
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

    /**
     * Across all vendors, each name and sportid pair appears once, sorted by sportid ascending, so
     * state 1 lands on the lowest sportid. Example: sportid 2 "tennis" stored by vendors 1 and 2,
     * and sportid 1 "golf" stored by vendor 2, give two sports, with golf first.
     */
    public ArrayList<sport> getAllsportsunique() {
        ArrayList<sport> sportList = new ArrayList<sport>();
        // Select All Query
        String selectQuery = "SELECT  DISTINCT name,sportid FROM " + TABLE_VENDORSPORTS + " ORDER BY "+ KEY_SPORTID + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean _firstrun = true;
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                sport sportitem = new sport();
                if (_firstrun) {
                    _firstrun = false;
                    sportitem.setState(1);
                }
                sportitem.setName(cursor.getString(0));

                String uri = "@drawable/" + cursor.getString(0);
                int imageResource = mcontext.getResources().getIdentifier(uri, null, mcontext.getPackageName());
                sportitem.setDrawable(imageResource);

                String uriselected = "@drawable/" + cursor.getString(0) + "_selected";
                sportitem.setSportid(cursor.getInt(1));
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

    /**
     * Returns one vendor's rows with every duplicate kept. Unlike the other list getters, it gives
     * no entry state 1 and sets no drawable ids.
     */
    public ArrayList<sport> getAllsports(int vendorid)
    {
        ArrayList<sport> sportList = new ArrayList<sport>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORSPORTS +
                " where "+ KEY_VENDORID +"=" + vendorid;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                sport sportitem = new sport();
                sportitem.setName(cursor.getString(2));
                sportitem.setTotalfields(cursor.getInt(4));
                sportitem.setSportid(cursor.getInt(1));
                sportitem.setVendorname((cursor.getString(3)));
                // Adding sport to list
                sportList.add(sportitem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Closes the helper's shared database; the next getReadableDatabase or getWritableDatabase
        // call reopens it.
        db.close();
        // return sport list
        return sportList;
    }

    public void deleteall()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table for all vendors without closing the database; addallsports relies on
        // this to start from an empty table.
        db.delete(TABLE_VENDORSPORTS, null, null);
    }

    public int getsportsCount()
    {

        // Counts every row, so duplicate rows and each vendor's copy of a sport are counted
        // separately.
        String countQuery = "SELECT  * FROM " + TABLE_VENDORSPORTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    public sport getpricing(int vendorid,int sportid)
    {
        sport _sport = new sport();
        // SELECT * is used so that the pricing columns can be read by position: 6 is pricingtext,
        // 7 is isdiscount and 8 is discounttext.
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORSPORTS + " where " +
                KEY_VENDORID +" = " + vendorid + " AND "
                + KEY_SPORTID + " = " + sportid;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // When no row matches, moveToFirst returns false and the getString call below throws.
            // The catch then closes the cursor, and the sport comes back with the three pricing
            // fields unset.
            cursor.moveToFirst();
            _sport.setPricingtext(cursor.getString(6));
            _sport.setIsdiscount(cursor.getString(7));
            _sport.setDiscounttext(cursor.getString(8));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) cursor.close();
        }

        return _sport;
    }


}
