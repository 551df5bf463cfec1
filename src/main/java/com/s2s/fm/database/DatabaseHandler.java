/*
 * Stores people records in a local SQLite database with two tables: contacts, written and read by
 * the deprecated UserProfile methods, and userinfo, keyed by login id and used by the
 * AddedUserInfo methods. SQLiteOpenHelper calls onCreate on first open and onUpgrade when
 * DATABASE_VERSION rises, and onUpgrade drops both tables and rebuilds them. Writes to userinfo go
 * through addUserInfoContact, which scans every row with getListContacts and then either inserts
 * or hands off to updateUserInfoContact, which deletes the row for that login id before inserting
 * the new one. Each write method opens a writable database and closes it after its statement.
 */
package com.s2s.fm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s2s.fm.entity.AddedUserInfo;
import com.s2s.fm.models.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {


    //DATABASE NAME AND VERSION
    private static final int DATABASE_VERSION = 12;

    private static final String DATABASE_NAME = "contactsManager";

    private static final String TABLE_CONTACTS = "contacts";

    private static final String TABLE_USER_INFO = "userinfo";

    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_LOGGED_USER = "logged_user";


    private static final String KEY_LOGGED_USER_NAME = "logged_user_name";


    //keys for table contacts
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PH_NO = "phone_number";

    //keys for USER_INFO table ...


    private static final String USER_NAME = "mname";
    private static final String USER_PICTURE = "mfilename";
    private static final String USER_PASSWORD = "mpassword";
    private static final String USER_PARENT_ID = "mparentid";
    private static final String USER_LOGIN_ID = "mloginid";
    private static final String USER_SELF_ID = "mentityid";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // contacts has no primary key, so repeated inserts with the same user id are kept as
        // separate rows; getAllContacts reads its columns by position 0 to 3 in this declared
        // order.
        String CREATE_TABLE_NUMBER_LIST = "CREATE TABLE " + TABLE_CONTACTS +
                "(" +
                KEY_USER_ID + " TEXT," +
                KEY_PH_NO + " TEXT," +
                KEY_LOGGED_USER + " TEXT," +
                KEY_USER_IMAGE + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE_NUMBER_LIST);

        // This column order fixes the cursor indexes used below: name 0, picture 1, password 2,
        // parent id 3, login id 4, self id 5. Login id is the primary key, so a second plain
        // insert with the same id fails; db.insert reports that by returning -1, not by throwing,
        // which is why the add and update paths delete the old row first.
        String CREATE_TABLE_FULL_LIST = "CREATE TABLE " + TABLE_USER_INFO +
                "(" +


                USER_NAME + " TEXT," +
                USER_PICTURE + " TEXT," +
                USER_PASSWORD + " TEXT," +
                USER_PARENT_ID + " TEXT," +
                USER_LOGIN_ID + " TEXT PRIMARY KEY, " +
                USER_SELF_ID + " TEXT " +

                ")";

        db.execSQL(CREATE_TABLE_FULL_LIST);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped whatever the old and new versions are, then onCreate rebuilds
        // them empty; no data is carried across.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFO);

        onCreate(db);

    }

    // Adding new contact
    @Deprecated
    public void addContact(UserProfile contact) {
        // The columns each getter feeds are what deleteContact(UserProfile) depends on: it matches
        // rows by user id and by the parent id stored in logged_user.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, contact.getmUserId());
        values.put(KEY_PH_NO, contact.getmUserPassword());
        values.put(KEY_LOGGED_USER, contact.getmParentId());
        values.put(KEY_USER_IMAGE, contact.getmUserName());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Loads every userinfo row and compares login ids ignoring letter case, stopping at the first
     * match. On a match that stored row is deleted and updateUserInfoContact writes the new
     * values; otherwise the row is inserted here. Example: stored id "Abc" and incoming "abc"
     * match, so the "Abc" row is removed, the update path then deletes by "abc" (nothing left to
     * remove) and inserts the new row. A null incoming login id throws NullPointerException as
     * soon as one row exists.
     */
    public void addUserInfoContact(AddedUserInfo contact) {

        List<AddedUserInfo> contacts = getListContacts();

        boolean isUserExist = false;

        for (int i = 0; i < contacts.size(); i++) {

            if (contact.getmUserId().equalsIgnoreCase(contacts.get(i).getmUserId())) {
                deleteContact(contacts.get(i));
                isUserExist = true;
                break;
            }
        }

        // No stored login id matched even ignoring case, so this insert does not meet an existing
        // primary key.
        if (!isUserExist) {


            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(USER_LOGIN_ID, contact.getmUserId());
            values.put(USER_PASSWORD, contact.getmUserPassword());
            values.put(USER_PARENT_ID, contact.getmParentId());
            values.put(USER_NAME, contact.getmUserName());
            values.put(USER_PICTURE, contact.getmUserPictureFile());
            values.put(USER_SELF_ID, contact.getmSelfUserId());

            // Inserting Row
            db.insert(TABLE_USER_INFO, null, values);
            db.close(); // Closing database connection
        } else {
            updateUserInfoContact(contact);
        }
    }


    /**
     * Replaces by delete-then-insert: the row with this login id is removed, which is a no-op when
     * absent, and a fresh row is inserted with all six columns, so any value the contact holds as
     * null is stored as NULL.
     */
    public void updateUserInfoContact(AddedUserInfo contact) {


        deleteContact(contact);


        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USER_LOGIN_ID, contact.getmUserId());
        values.put(USER_PASSWORD, contact.getmUserPassword());
        values.put(USER_PARENT_ID, contact.getmParentId());
        values.put(USER_NAME, contact.getmUserName());
        values.put(USER_PICTURE, contact.getmUserPictureFile());
        values.put(USER_SELF_ID, contact.getmSelfUserId());

        // Inserting Row
        db.insert(TABLE_USER_INFO, null, values);
        db.close(); // Closing database connection


    }


    // Getting All Contacts
    public List<UserProfile> getAllContacts(String loggedUser) {
        // Builds one UserProfile per contacts row from columns 0 to 3 (user id, phone_number,
        // logged_user, user_image).
        List<UserProfile> contactList = new ArrayList<UserProfile>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                UserProfile contact = new UserProfile(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));

                contactList.add(contact);


            } while (cursor.moveToNext());
        }
        cursor.close();

        // return contact list
        return contactList;
    }


    //Get All total contacts

    public List<AddedUserInfo> getListContacts() {
        // Each entry uses the five-argument constructor fed login id, password, parent id, name
        // and picture (indexes 4, 2, 3, 0, 1); the self id in column 5 is only passed by the
        // two-argument overload below.
        List<AddedUserInfo> contactList = new ArrayList<AddedUserInfo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USER_INFO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AddedUserInfo contact = new AddedUserInfo(cursor.getString(4), cursor.getString(2), cursor.getString(3), cursor.getString(0), cursor.getString(1));


                contactList.add(contact);


            } while (cursor.moveToNext());
        }
        cursor.close();

        // return contact list
        return contactList;
    }


    // Get contacts whose parent is the logged user's parent or the given self id

    public List<AddedUserInfo> getListContacts(String loggedUser, String SelfId) {
        // Runs two queries: first the logged user's parent id is read from their own row, then
        // every row whose parent id equals that value or SelfId is returned. If no row has
        // loggedUser as its login id, or its parent is NULL, parentId keeps its initial value.
        // Example: user A with parent P and SelfId S yields every row with parent P, A included,
        // plus every row with parent S.
        List<AddedUserInfo> contactList = new ArrayList<AddedUserInfo>();


        //get logged user info

        String parentId = "";

        String selectQos = "SELECT  * FROM " + TABLE_USER_INFO + " WHERE " + USER_LOGIN_ID + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();


        // String.valueOf on a null String yields the text "null", so a null loggedUser is looked
        // up as that literal id.
        Cursor cursor = db.rawQuery(selectQos, new String[]{String.valueOf(loggedUser)});
        if (cursor != null && cursor.moveToFirst()) {

            // Login id is the primary key, so at most one row matches and only it is read.
            if (cursor.getString(3) != null) {
                parentId = cursor.getString(3);
            }

        }

        db.close();
        cursor.close();


        String selectQuery = "SELECT  * FROM " + TABLE_USER_INFO + " WHERE " + USER_PARENT_ID + "  IN ( ? , ? )";

        SQLiteDatabase db1 = this.getReadableDatabase();

        // IN (?, ?) matches either bound value, and a row is returned once even when both values
        // are equal.
        Cursor cursor1 = db1.rawQuery(selectQuery, new String[]{parentId, String.valueOf(SelfId)});

        // looping through all rows and adding to list
        if (cursor1.moveToFirst()) {
            do {
                // Unlike the no-argument overload, the sixth argument carries the self id from
                // column 5.
                AddedUserInfo contact = new AddedUserInfo(cursor1.getString(4), cursor1.getString(2), cursor1.getString(3), cursor1.getString(0), cursor1.getString(1), cursor1.getString(5));

                contactList.add(contact);

            } while (cursor1.moveToNext());
        }
        cursor1.close();

        // return contact list
        return contactList;
    }


    // Deleting single contact
    @Deprecated
    public void deleteContact(UserProfile contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every contacts row with this user id whose logged_user equals the profile's
        // parent id; with no key on the table, duplicates all go.
        db.delete(TABLE_CONTACTS, KEY_USER_ID + " = ? " + "AND " + KEY_LOGGED_USER + " = ?", new String[]{String.valueOf(contact.getmUserId()), String.valueOf(contact.getmParentId())});

        db.close();
    }

    public void deleteContact(AddedUserInfo contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Exact match on the login id primary key, so at most one row is removed and none is also
        // fine.
        db.delete(TABLE_USER_INFO, USER_LOGIN_ID + " = ? ", new String[]{String.valueOf(contact.getmUserId())});

        db.close();
    }


    // Getting contacts Count
    public int getContactsCount() {
        // Counts by opening a full SELECT * cursor and reading its size; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
}
