/*
 * Reads product subcategories from SubRubros through the shared DB connection. Every query leaves
 * out rows described as CATALOGOS, including the lookup by code. Each method returns an open
 * Cursor, or null after storing the exception message.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class SubRubrosDAL {
	
	private String errorMessage;
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public Cursor getByCod(int codSrb) {
		try {
			String sql = "SELECT * " + 
			"FROM SubRubros " +
			"WHERE descripcion != 'CATALOGOS' AND codSrb = " + String.valueOf(codSrb);
	
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getByMarcaAndRubro(int codMarca, int codRubro) {
		try {
			// Returns one row per subcategory holding articles of both the given brand and
			// category. Grouping by codSrb collapses the join, and MAX picks the description for
			// each group, which also orders the result ascending.
			String sql = "SELECT SubRubros.codSrb, MAX(SubRubros.descripcion) AS descripcion " +
			"FROM SubRubros INNER JOIN articulos " +
			"ON articulos.codSrb = SubRubros.codSrb " +
			"WHERE articulos.codMarca = " + String.valueOf(codMarca) + " ";
			sql += "\tAND articulos.codRubro = " + String.valueOf(codRubro) + " ";
			sql += "\tAND SubRubros.descripcion != 'CATALOGOS' ";
			sql += "GROUP BY SubRubros.codSrb ";
			sql += "ORDER BY MAX(SubRubros.descripcion) ASC";
		
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getAll() {
		try {
			return DB._GLOBAL_DB.selectExec("SELECT * FROM SubRubros where descripcion != 'CATALOGOS' ORDER BY descripcion", DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
}
