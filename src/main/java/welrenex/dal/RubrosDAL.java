/*
 * Reads product categories from the rubros table through the shared DB connection, hiding those
 * described as MARKETING in the list queries. Each method returns an open Cursor, or null after
 * storing the exception message for getErrorMessage.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class RubrosDAL {
	
	/**
	 * Stays null until an exception is caught.
	 */
	private String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public Cursor getByCod(int codRub) {
		try {
			String sql = "SELECT * " + 
			"FROM Rubros " + 
			"WHERE codRub = " + String.valueOf(codRub);
	
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getByMarca(int codMarca) {
		try {
			// Joining articles to rubros and grouping by codRub yields one row per category that
			// has at least one article of the brand. MAX only picks the description within each
			// group, and it also drives the sort.
			String sql = "SELECT rubros.codRub, MAX(rubros.descripcion) AS descripcion";
			sql += " FROM articulos INNER JOIN rubros";
			sql +=	" ON articulos.codRubro = rubros.codRub";
			sql += " WHERE articulos.codMarca = " + String.valueOf(codMarca) + " ";
			sql += "AND rubros.descripcion != 'MARKETING' ";
			sql += "GROUP BY rubros.codRub ";
			sql += "ORDER BY MAX(rubros.descripcion)";
		
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getAll() {
		try {
			return DB._GLOBAL_DB.selectExec("SELECT * FROM rubros where descripcion != 'MARKETING' ORDER BY descripcion", DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
}
