package com.gardenex.questionsfree;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database shipped as an asset of the same name, copying it into the app's databases
 * directory on first use. onCreate and onUpgrade are empty, so tables and data come only from the
 * copied file.
 */
public class DBAdapterExternalDB  extends SQLiteOpenHelper
{
    //The Android's default system path of your application database.
    public static String DATABASE_PATH;//set in the constructor
    public static String DATABASE_NAME;
    public static int DATABASE_VERSION = 1;
    public SQLiteDatabase mydatabase;
    public final Context context;

    public DBAdapterExternalDB(Context context, String name)
        throws IOException
    {

        super(context, name, null, DATABASE_VERSION);
        this.context = context;
        // DATABASE_PATH and DATABASE_NAME are static, so building a second instance with another
        // name changes the path every instance uses.
        // The folder where getReadableDatabase() creates the file, which the copy then overwrites.
        DATABASE_PATH = context.getDatabasePath(name).getParent() + "/";
        DATABASE_NAME = name;
        // The database is opened, and copied if needed, during construction, so a missing or
        // unreadable asset surfaces here as IOException.
        openDataBase();
    }

    public SQLiteDatabase openDataBase()
        throws IOException
    {
        String mPath = DATABASE_PATH + DATABASE_NAME;
        //Open the database
        if( mydatabase == null ) {
            createDataBase();
            mydatabase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return mydatabase;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    private void createDataBase() throws IOException{
        boolean dbExist = checkDataBase();
        if(dbExist){
            //do nothing - database already exist
            Log.i(this.getClass().toString(), "Database already Exists.");
        }else{
            // Lets the helper create the databases directory and an empty file first, so the
            // FileOutputStream in copyDataBase has a place to write; the copy then overwrites that
            // file. The empty database is closed first, so no log file of it outlives the copy.
            this.getReadableDatabase();
            this.close();
            copyDataBase();
        }

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream external_DataBaseFile = context.getAssets().open(DATABASE_NAME);
        // Path to the just created empty db
        String internal_DataBaseFile = DATABASE_PATH + DATABASE_NAME;
        //Open the empty db as the output stream
        OutputStream localDBStream = new FileOutputStream(internal_DataBaseFile);
        //transfer bytes from the external database to the internal empty database
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
        // loop.
        while ((length = external_DataBaseFile.read(buffer))>0){
            localDBStream.write(buffer, 0, length);
        }
        //Close the streams
        localDBStream.close();
        external_DataBaseFile.close();
    }

    /**
     * Existence is tested by trying to open read-only, so any failure to open, not only a missing
     * file, counts as absent and leads to a fresh copy over it.
     */
    private boolean checkDataBase(){
        SQLiteDatabase checkDB = null;
        boolean exist_answer;
        try{
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLException e){
            //database does't exist yet.
            Log.e(this.getClass().toString(), "Error while checking Database!");
        }
        if(checkDB != null){
            checkDB.close();
            exist_answer = true;
        }
        else{
            exist_answer = false;
        }
        return exist_answer;
    }

    @Override
    public synchronized void close() {

        // Closes the handle opened by openDataBase as well as any the helper opened itself.
        if(mydatabase != null)
            mydatabase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
