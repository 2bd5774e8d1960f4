/*
 * Keeps a local SQLite cache of vendor records in one table, which onCreate builds and onUpgrade
 * drops and rebuilds, so every cached row is lost when DATABASE_VERSION changes. Writers turn
 * vendor objects into ContentValues keyed by column name. addallvendor calls doesvendorexist for
 * each id, then updates the existing row or inserts a new one. Some readers use a named projection
 * (getvendor, getvendorid); others read by position after SELECT * (getAllvendors,
 * getAllFavvendors, getvendoraddress), so they depend on the column order fixed in onCreate.
 * togglevendor changes only the favourite flag, and getAllFavvendors filters on that flag.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import models.vendor;

public class DatabaseHandlerVendorDetails extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 10;

    // Database Name
    private static final String DATABASE_NAME = "venfordetails";

    // Table name
    private static final String TABLE_VENDORS = "venfordetails";

    // Table column names
    private static final String KEY_vendorID = "vendorid";
    private static final String KEY_vendorNAME = "vendorname";
    private static final String KEY_Name = "name";
    private static final String KEY_STATE = "statel";
    private static final String KEY_CITY = "city";
    private static final String KEY_ID = "id";
    private static final String KEY_IMGURL = "imgurl";
    /**
     * Longitude and latitude live in TEXT columns. The list readers parse them back with
     * Double.parseDouble, while getvendor reads them with getDouble and lets SQLite convert the
     * text.
     */
    private static final String KEY_LANG = "locationlang";
    private static final String KEY_LAT = "locationlat";
    /**
     * Favourite flag stored as TEXT with default '0'. getAllFavvendors compares it with the bare
     * literal 1, and SQLite's text affinity turns that literal into '1' before comparing, so only
     * rows holding exactly '1' match.
     */
    private static final String KEY_ISFAV = "isfav";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_STARTTIME = "starttime";
    private static final String KEY_BRANCH = "branch";
    private static final String KEY_FULLADDRESS = "fulladdress";
    private static final String KEY_DESC = "vendordesc";
    private static final String KEY_TIMINGTEXT = "timingtext";
    /**
     * Declared DOUBLE, which SQLite maps to REAL affinity. Both list readers sort ascending on
     * this column, and SQLite places NULL distances before every number.
     */
    private static final String KEY_DISTANCE = "distancefromme";
    private static final String KEY_termstext = "termstext";


    private static final String KEY_TOTALFIELDS = "totalfields";

    Context mcontext;

    /**
     * Constructing the helper does not open the file. Creation or upgrade happens on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHandlerVendorDetails(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The reads below fetch columns by position, so this column order is part of the contract:
        // 0 vendorid, 1 vendorname, 3 statel, 4 city, 6 timingtext, 8 locationlang, 9 locationlat, 10
        // starttime, 11 endtime, 12 branch, 14 fulladdress, 15 distancefromme, 16 isfav, 17
        // termstext. Inserting or reordering a column shifts every index after it.
        String CREATE_VENDORS_TABLE = "CREATE TABLE " + TABLE_VENDORS + "(" + KEY_vendorID + " INTEGER PRIMARY KEY," + KEY_vendorNAME + " TEXT," + KEY_Name + " TEXT," + KEY_STATE + " TEXT," + KEY_CITY + " TEXT," +
                KEY_IMGURL + " TEXT," + KEY_TIMINGTEXT + " TEXT," + KEY_DESC +" TEXT," + KEY_LANG +" TEXT,"+KEY_LAT+" TEXT,"+KEY_STARTTIME+" INTEGER,"+KEY_ENDTIME+" INTEGER,"+KEY_BRANCH+" TEXT,"+KEY_TOTALFIELDS+" INTEGER,"+KEY_FULLADDRESS+" TEXT,"+KEY_DISTANCE+" DOUBLE,"+KEY_ISFAV+" TEXT DEFAULT '0',"+KEY_termstext+" TEXT)";

        // Runs only when the database file is first created, or from onUpgrade right after the old
        // table is dropped.
        db.execSQL(CREATE_VENDORS_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VENDORS);

        // Create tables again
        onCreate(db);
    }



    // Adding new vendor
    public void addvendor(vendor vendor) {
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no existence check. db.insert returns -1 instead of throwing when this vendorid
        // is already a primary key, so a duplicate leaves the stored row unchanged. isfav is not
        // put, so new rows take the column default '0'.
        ContentValues values = new ContentValues();
        values.put(KEY_vendorID, vendor.getId());
        values.put(KEY_vendorNAME, vendor.getName());
        values.put(KEY_STATE, vendor.getStatename());
        values.put(KEY_STARTTIME, vendor.getStarttime());
        values.put(KEY_ENDTIME, vendor.getEndtime());
        values.put(KEY_BRANCH,vendor.getBranch());
        values.put(KEY_CITY,vendor.getCity());
        values.put(KEY_LANG,vendor.getLang());
        values.put(KEY_DISTANCE,vendor.getDistance());
        values.put(KEY_LAT,vendor.getLat());
        values.put(KEY_IMGURL,vendor.getImgurl());
        values.put(KEY_FULLADDRESS,vendor.getFulladdress());
        values.put(KEY_TIMINGTEXT,vendor.getTimingtext());
        Log.w("dbv","+"+vendor.getTimingtext());

        // Inserting Row
        db.insert(TABLE_VENDORS, null, values);
        db.close(); // Closing database connection
    }

    // Adding new vendors or updating existing ones
    public void addallvendor(ArrayList<vendor> vendors) {
        // One writable handle serves the whole list and is closed only after the loop. Each update
        // or insert is its own statement, so an exception partway through keeps the rows already
        // written.
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < vendors.size(); i++) {
            vendor vendor = vendors.get(i);

            ContentValues values = new ContentValues();
            values.put(KEY_vendorID, vendor.getId());
            values.put(KEY_vendorNAME, vendor.getName());
            values.put(KEY_STATE, vendor.getStatename());
            values.put(KEY_STARTTIME, vendor.getStarttime());
            values.put(KEY_DISTANCE,vendor.getDistance());
            values.put(KEY_ENDTIME, vendor.getEndtime());
            values.put(KEY_BRANCH, vendor.getBranch());
            values.put(KEY_CITY,vendor.getCity());
            values.put(KEY_LANG, vendor.getLang());
            values.put(KEY_TIMINGTEXT, vendor.getTimingtext());
            values.put(KEY_LAT, vendor.getLat());
            values.put(KEY_IMGURL,vendor.getImgurl());
            values.put(KEY_FULLADDRESS, vendor.getFulladdress());
            values.put(KEY_termstext,vendor.getTerms());

            // doesvendorexist asks for a readable database, and SQLiteOpenHelper hands back this
            // same open instance. Its query therefore sees rows inserted earlier in this loop.
            // Because it does not close that instance, db stays usable for the update or insert
            // that follows.
            if (doesvendorexist(vendor.getId())) {
                // Updating leaves isfav untouched because values has no isfav entry here, so a
                // favourite stays a favourite across refreshes.
                db.update(TABLE_VENDORS, values, KEY_vendorID + "=" + vendor.getId(), null);
                Log.w("Main", "Updated");
            } else {
                // Example: if the list holds ids 5 and 7 and only 5 is stored, 5 is updated with
                // its flag kept, and 7 is inserted with isfav '0'.
                values.put(KEY_ISFAV, "0");
                db.insert(TABLE_VENDORS, null, values);
                Log.w("Main", "Inserted");
            }

        }

        db.close(); // Closing database connection
    }


    /**
     * Returns true when some row has this vendorid. Since vendorid is the primary key, that means
     * exactly one row.
     */
    boolean doesvendorexist(int vendorid) {
        String countQuery = "SELECT  * FROM " + TABLE_VENDORS + " where " + KEY_vendorID + " = " + vendorid;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }



    // Getting single vendor
    public vendor getvendor(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Indexes in the reads below follow this nine-column projection, not the table order: 0
        // vendorname, 2 starttime, 3 endtime, 4 isfav, 5 fulladdress, 6 locationlang, 7
        // locationlat, 8 termstext.
        Cursor cursor = db.query(TABLE_VENDORS, new String[]{KEY_vendorNAME,
                        KEY_TOTALFIELDS, KEY_STARTTIME, KEY_ENDTIME, KEY_ISFAV,KEY_FULLADDRESS,KEY_LANG,KEY_LAT,KEY_termstext}, KEY_vendorID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        // An id that is not stored gives a vendor with its fields unset.
        vendor vendor = new vendor();

        if (cursor != null && cursor.moveToFirst()) {
            vendor.setName(cursor.getString(0));
            vendor.setStarttime(cursor.getInt(2));
            vendor.setEndtime(cursor.getInt(3));
            vendor.setIsfav(cursor.getString(4));
            vendor.setFulladdress(cursor.getString(5));
            // getDouble on these TEXT columns lets SQLite convert the text to a number instead of
            // calling parseDouble, so nothing here throws NumberFormatException.
            vendor.setLang(cursor.getDouble(6));
            vendor.setLat(cursor.getDouble(7));
            vendor.setTerms(cursor.getString(8));
        }
        cursor.close();

        db.close();

        // return vendor
        return vendor;
    }

    /**
     * i starts at 1, so an empty table returns 1. Otherwise the result is column 2 of this
     * projection, vendorid, from whichever row the unordered query yields first.
     */
    public int getvendorid() {
        int i = 1;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_VENDORS, new String[]{KEY_vendorNAME,
                        KEY_TOTALFIELDS, KEY_vendorID}, null,
                null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            i = cursor.getInt(2);
        }
        cursor.close();

        // return vendor id of the first row
        return i;
    }

    // Getting All vendors
    public ArrayList<vendor> getAllvendors() {
        ArrayList<vendor> vendorList = new ArrayList<vendor>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORS + " ORDER BY " + KEY_DISTANCE;

        // SELECT * makes the cursor follow the table's column order, so indexes 0 to 16 below are
        // table positions.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                vendor vendor = new vendor();
                vendor.setId(cursor.getInt(0));
                vendor.setName(cursor.getString(1));
                vendor.setStatename(cursor.getString(3));
                vendor.setCity(cursor.getString(4));
                vendor.setTimingtext(cursor.getString(6));

                // Only malformed numeric text is caught. Example: lang text "12.5" with lat text
                // "abc" sets lang to 12.5, then the exception skips setLat and setDistance. The
                // vendor is still added, with those two fields left unset.
                try {
                    vendor.setLang(Double.parseDouble(cursor.getString(8)));
                    vendor.setLat(Double.parseDouble(cursor.getString(9)));
                    vendor.setDistance(cursor.getDouble(15));

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                vendor.setStarttime(cursor.getInt(10));
                vendor.setEndtime(cursor.getInt(11));
                vendor.setBranch(cursor.getString(12));
                vendor.setFulladdress(cursor.getString(14));
                // The flag stays a string ("0", "1" or whatever togglevendor last wrote) rather
                // than being turned into a boolean.
                vendor.setIsfav(cursor.getString(16));

                // Adding vendor to list
                vendorList.add(vendor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        // return vendor list
        return vendorList;
    }


    // Getting all favourite vendors
    public ArrayList<vendor> getAllFavvendors() {
        ArrayList<vendor> vendorList = new ArrayList<vendor>();
        // Select favourites Query
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORS + " WHERE " + KEY_ISFAV + " = 1 ORDER BY " + KEY_DISTANCE;

        // Maps each row exactly as getAllvendors does, keeping only rows whose flag is '1'. Rows
        // flagged '0', null or any other text are left out.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                vendor vendor = new vendor();
                vendor.setId(cursor.getInt(0));
                vendor.setName(cursor.getString(1));
                vendor.setStatename(cursor.getString(3));
                vendor.setCity(cursor.getString(4));
                vendor.setTimingtext(cursor.getString(6));


                try {
                    vendor.setLang(Double.parseDouble(cursor.getString(8)));
                    vendor.setLat(Double.parseDouble(cursor.getString(9)));
                    vendor.setDistance(cursor.getDouble(15));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                vendor.setStarttime(cursor.getInt(10));
                vendor.setEndtime(cursor.getInt(11));
                vendor.setBranch(cursor.getString(12));
                vendor.setFulladdress(cursor.getString(14));
                vendor.setIsfav(cursor.getString(16));

                // Adding vendor to list
                vendorList.add(vendor);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();

        // return vendor list
        return vendorList;
    }


    /**
     * Removes every row but keeps the table and the schema version. The database handle is left
     * open.
     */
    public void deleteall(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VENDORS, null, null);
    }

    public String getvendoraddress(int vendorid) {
        // Unlike getvendor's named projection, this query reads by table position.
        String selectQuery = "SELECT  * FROM " + TABLE_VENDORS + " where " + KEY_vendorID + " = " + vendorid;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Index 14 is fulladdress in the table's column order; null when the vendor is not stored.
        String address = cursor.moveToFirst() ? cursor.getString(14) : null;
        cursor.close();
        db.close();
        // return full address
        return address;
    }


    // Getting vendors Count
    public int getvendorsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_VENDORS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount makes the cursor step through the whole result to count it, so the cost grows
        // with the number of cached vendors. This database handle is not closed here.
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Stores isfav exactly as given, with no check of its value. Only '1' makes the vendor show up
     * in getAllFavvendors. An id with no row matches nothing and changes nothing.
     */
    public void togglevendor(int vendorid, String isfav) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_ISFAV, isfav);
        db.update(TABLE_VENDORS, cv, KEY_vendorID + "=" + vendorid, null);
        db.close();
    }

}
