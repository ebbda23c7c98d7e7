/*
 * Runs SQL against a database handle passed into each call and keeps no connection of its own;
 * failures are caught, their message is stored in errorMessage, and they are signalled by a null
 * cursor, false or -1.
 */
package sqlite.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteDataBase {

	public SQLiteDataBase() {

	}

	private String errorMessage = "";

	public String getErrorMessage(){
		return errorMessage;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor selectExec(String sql, SQLiteDatabase _GLOBAL_DB){
		Cursor c = null;

		try{
			c = _GLOBAL_DB.rawQuery(sql, null);
		} catch (Exception e){
			errorMessage = e.getMessage();
			c = null;
		}

		return c;
	}
	
	public Cursor selectExec(String sql, SQLiteDatabase _GLOBAL_DB, String[] params){
		Cursor c = null;

		try{
			c = _GLOBAL_DB.rawQuery(sql, params);
		} catch (Exception e){
			errorMessage = e.getMessage();
			c = null;
		}

		return c;
	}

	public Boolean execute(String sql, SQLiteDatabase _GLOBAL_DB){
		try{
			_GLOBAL_DB.execSQL(sql);
		} catch (Exception e){
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Returns one more than the column's maximum: a maximum of 41 gives 42, an empty table (MAX is
	 * NULL, so ID stays 0) gives 1, and any failure gives -1; the cursor is closed in finally
	 * either way.
	 */
	public int getNextID(String tableName, String projectionField, SQLiteDatabase _GLOBAL_DB){
		Cursor c = null;
		int ID = 0;

		try{	
			StringBuffer SQL = new StringBuffer();

			SQL
				.append("SELECT MAX(")
				.append(projectionField)
				.append(") AS maxID ")
				.append("FROM ")
				.append(tableName);

			c = _GLOBAL_DB.rawQuery(SQL.toString(), null);

			c.moveToFirst();

			if (!(c.isNull(c.getColumnIndex("maxID")))){
				ID = c.getInt(c.getColumnIndex("maxID"));
			}

			ID++;

		} catch (Exception e) {
			errorMessage = e.getMessage();
			ID = -1;
		} finally {
			if (c != null) c.close();
		}

		return ID;
	}
}
