/*
 * Holds one Android SQLiteDatabase opened read-write from the path given to setFileName, which
 * must be called before open; the other methods act on that handle. open, close and
 * beginTransaction store any exception's message in errorMessage instead of throwing it.
 */
package sqlite.utils;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteConnection {

	private String fileName = "";
	private SQLiteDatabase db;
	private String errorMessage;

	public void setFileName(String value){
		fileName = value;
	}

	public String getErrorMessage(){
		return errorMessage;
	}
	
	public SQLiteDatabase getDB(){
		return this.db;
	}
	public void setDB(SQLiteDatabase DB){
		this.db = DB;
	}

	/**
	 * Opens without CREATE_IF_NECESSARY, so a missing file makes this return
	 * false.
	 */
	public Boolean open(){
		try{
			db = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e){
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	public void close(){
		try{
			db.close();
		} catch (Exception e){
			errorMessage = e.getMessage();
		}
	}

	public void beginTransaction(){
		try{
			db.beginTransaction();
		} catch (Exception e){
			errorMessage = e.getMessage();
		} 
	}

	/**
	 * Unlike in beginTransaction, exceptions here and in setTransactionSuccessful reach the
	 * caller.
	 */
	public void endTransaction(){
		db.endTransaction();
	}

	public void setTransactionSuccessful(){
		db.setTransactionSuccessful();
	}
}
