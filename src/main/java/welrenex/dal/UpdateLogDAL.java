/*
 * Keeps a log of update runs in UpdateLog, plus the latest URL stored in Links, through the shared
 * DB connection. insert appends a row with the next id after the current maximum, and update
 * rewrites whichever row has the highest id. The pair therefore edits the intended entry only when
 * called in that order, with no other insert in between. Rows count as pending while finalizado is
 * 0, getMaxFecha and getHora read only finished rows, and marcarTodosFinalizado closes every row
 * at once.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class UpdateLogDAL {

	/**
	 * Protected, so subclasses can set it. It starts empty and keeps the last failure.
	 */
	protected String errorMessage = "";
	
	public UpdateLogDAL() {}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	/**
	 * Duplica las comillas simples para poder usar el valor dentro de un literal SQL.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Returns null, not false, when the SELECT or the INSERT fails, and false only when an
	 * exception is thrown, so callers must handle all three outcomes.
	 */
	public Boolean insert(int fecha, String observ, int finalizado) { 
		try {
			StringBuffer sqlString = new StringBuffer();
			sqlString.append("SELECT MAX(idUPDLog) as maxID ");
			sqlString.append("FROM UpdateLog");
        	
			Cursor cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			cur.moveToFirst();
			// The new id is the current highest plus one: with ids up to 7, the new row gets 8.
			int newID = cur.getInt(cur.getColumnIndex("maxID")) + 1;
			cur.close();
			
			sqlString = new StringBuffer();
			sqlString.append("INSERT INTO UpdateLog (");
			sqlString.append("idUPDLog, fecha, observ, finalizado) ");
			sqlString.append("VALUES (");
			sqlString.append(String.valueOf(newID) + ", ");
			sqlString.append(String.valueOf(fecha) + ", ");
			sqlString.append("'" + escape(observ) + "', ");
			sqlString.append(String.valueOf(finalizado) + ")");
			
	        // The transaction covers only the INSERT; the id query above runs outside it.
	        DB._GLOBAL_CONNECTION.beginTransaction();
			if (DB._GLOBAL_DB.execute(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Boolean update(String observ, int finalizado, int fecha, String hora) {
		try {
			StringBuffer sqlString = new StringBuffer();
			sqlString.append("SELECT MAX(idUPDLog) as maxID ");
			sqlString.append("FROM UpdateLog");
        	
			Cursor cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			cur.moveToFirst();
			// Targets the row with the highest id, which is the row insert last added when no
			// other insert ran since. fecha and hora are overwritten along with the status.
			int maxID = cur.getInt(cur.getColumnIndex("maxID"));
			cur.close();
			
			sqlString = new StringBuffer();
			sqlString.append("UPDATE UpdateLog ");
			sqlString.append("SET observ = '" + escape(observ) + "', ");
			sqlString.append("finalizado = " + String.valueOf(finalizado) + ", ");
			sqlString.append("fecha = " + String.valueOf(fecha) + ", ");
			sqlString.append("hora = '" + escape(hora) + "' ");
			sqlString.append("WHERE idUPDLog = " + String.valueOf(maxID));
			
	        DB._GLOBAL_CONNECTION.beginTransaction();
			if (DB._GLOBAL_DB.execute(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Boolean marcarTodosFinalizado() {
		try {
			StringBuffer sqlString = new StringBuffer();
			// There is no WHERE clause, so every log row, finished or not, is marked finalizado =
			// 1. getPendientes then has no rows until a row with finalizado 0 is inserted.
			sqlString.append("UPDATE UpdateLog SET finalizado = 1");
	        DB._GLOBAL_CONNECTION.beginTransaction();
			if (DB._GLOBAL_DB.execute(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Cursor getPendientes() { 
		try {
			StringBuffer sqlString = new StringBuffer();
			sqlString.append("SELECT * ");
			sqlString.append("FROM UpdateLog " );
			sqlString.append("WHERE UpdateLog.finalizado = 0");
        	
			Cursor cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			return cur;
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public String getLink() { 
		Cursor cur;
		try { 
			StringBuffer sqlString = new StringBuffer();
			sqlString.append("SELECT URL ");
			// Ordering by idLink descending with LIMIT 1 yields the URL of the row with the
			// highest id.
			sqlString.append("FROM Links ORDER BY idLink DESC LIMIT 1");
        	
			cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			// An empty Links table returns null without touching errorMessage, so null alone does
			// not mean an error.
			if (!cur.moveToFirst()) {
				cur.close();
				return null;
			}
		}
		 catch (Exception e) {
			this.errorMessage = e.getMessage();
			return null;
		}
		// Reached only when the try block left cur positioned on its first row.
		String url = cur.getString(cur.getColumnIndex("URL"));
		cur.close();
		return url;
	}
	
	public Cursor getMaxFecha() {
		try {
			StringBuffer sqlString = new StringBuffer();
			// MAX over no finished rows still yields one row, whose maxFecha is NULL.
			sqlString.append("SELECT MAX(fecha) AS maxFecha FROM UpdateLog WHERE finalizado = 1");
        	
			Cursor cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			return cur;
		}
		catch (Exception e) {
			this.errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getHora() {
		try {
			StringBuffer sqlString = new StringBuffer();
			// Takes hora from the finished row with the highest id, not from the row with the
			// latest fecha.
			sqlString.append("SELECT hora FROM UpdateLog WHERE finalizado = 1 ORDER BY idUPDLog DESC LIMIT 1");
        	
			Cursor cur = DB._GLOBAL_DB.selectExec(sqlString.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (cur == null) {
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			return cur;
		}
		catch (Exception e) {
			this.errorMessage = e.getMessage();
			return null;
		}
	}
}
