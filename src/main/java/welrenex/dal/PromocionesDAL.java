/*
 * Reads and writes promotions in the Promociones table, plus the promotion link stored on
 * Articulos. All work goes through the shared static connection and executor in DB. Each write
 * method wraps one statement in a transaction on that connection, returns a Boolean and, on
 * failure, stores the reason for getErrorMessage. Read methods return an open Cursor or null. The
 * fastMode constructor reopens the shared connection, so it affects every other user of DB.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

public class PromocionesDAL {
	
	/**
	 * Last failure reason. It starts empty and is only ever overwritten, never cleared, so a later
	 * success leaves an older message in place.
	 */
	private String errorMessage = "";
	
	public PromocionesDAL() {} 
	
	/**
	 * Este constructor cierra y vuelve a abrir la conexión con el archivo de la base de datos
	 * @param fastMode Si es true, establece el PRAGMA synchronous = OFF
	 * y el PRAGMA journal_mode = OFF, mejorando la velocidad.
	 */
	public PromocionesDAL(Boolean fastMode) {
		try {
			DB._GLOBAL_CONNECTION.close();
			DB._GLOBAL_CONNECTION.setFileName(DB._FILENAME);
			if (DB._GLOBAL_CONNECTION.open() == false)
	    		errorMessage = DB._GLOBAL_CONNECTION.getErrorMessage();
    		if (fastMode) {
    			DB._GLOBAL_DB.execute("PRAGMA synchronous = OFF", DB._GLOBAL_CONNECTION.getDB());
    		    DB._GLOBAL_DB.execute("PRAGMA journal_mode = OFF", DB._GLOBAL_CONNECTION.getDB());
    		}
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
		}
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Duplica las comillas simples para poder usar el valor dentro de un literal SQL.
	 */
	private static String escape(String value) {
		// String.valueOf turns a null argument into the text null, so a null value is stored as
		// that word rather than as SQL NULL. For example, it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}
	
	public Boolean delete() {
		// Each return path below calls endTransaction, and setTransactionSuccessful is reached
		// only after execute reports true. insert, updatePromocionArticulo and setAnularPromocion
		// follow the same pattern.
		DB._GLOBAL_CONNECTION.beginTransaction();
		try {			
			if (DB._GLOBAL_DB.execute("DELETE FROM Promociones", DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Boolean insert(int id, String codigo, String nombre, String fecInicio, String fecFin, boolean estado, boolean especial, String descripcion, String codArt) {
		DB._GLOBAL_CONNECTION.beginTransaction();
		try {			
			// The booleans are concatenated inside quotes, so estado and especial are stored as
			// the text true or false, which is what the read queries compare against. Dates are
			// stored exactly as passed in.
			String sql = "INSERT INTO Promociones (" +
								"id, codigo, nombre, fecInicio, fecFin, estado, especial, descripcion, codart) " +  
						"VALUES (" +
									String.valueOf(id) + 
									", '" + escape(codigo) + 
									"', '" + escape(nombre) + 
									"', '" + escape(fecInicio) +
									"', '" + escape(fecFin) +
									"', '" + estado +
									"', '" + especial +
									"', '" + escape(descripcion) +
									"', '" + escape(codArt) +
									"')";
			if (DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Boolean updatePromocionArticulo(int idPromocion, String codArt) {
		DB._GLOBAL_CONNECTION.beginTransaction();
		try {			
			// Links an article to a promotion by writing the promotion id into Articulos, not into
			// Promociones.
			String sql = "UPDATE Articulos SET id_promocion = " +
									idPromocion +
						" WHERE CodArt = '" + escape(codArt) + "'";
			if (DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Cursor getByID(int id) {
		try {
			String sql = "SELECT * " +
						"FROM Promociones " +
						"WHERE id = " + String.valueOf(id);
			Cursor cur = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			// Unlike the other cursor methods in this class, a null cursor here copies the
			// executor's own error message.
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
	
	public Cursor getByCodPromocion(String codigo) {
		try {
			// A promotion is current when now, shifted three hours back from UTC and formatted as
			// yyyyMMdd HH:mm:ss, lies strictly between fecInicio and fecFin, so both ends are
			// excluded. For a value laid out as dd/MM/yyyy HH:mm:ss, the substr calls take
			// characters 7-10 as the year, 4-5 as the month, 1-2 as the day and 11 onward as the
			// space and time. That reorders the value so the two texts compare correctly as
			// strings.
			String sql = "SELECT * " +
						"FROM Promociones " +
						"WHERE estado = 'true' " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) " +
						"AND codigo = '" + escape(codigo) + "'"; 
			// A null cursor is returned here without updating errorMessage.
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getByCodArt(String codArt) {
		try {
			// Uses the same current-date window as getByCodPromocion, but matches on the article
			// code instead of the promotion code.
			String sql = "SELECT * " +
						"FROM Promociones " +
						"WHERE estado = 'true' " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) " +
						"AND codArt = '" + escape(codArt) + "'";
			
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}

	public Cursor getByCodArtEspecial(String codArt) {
		try {
			// Adds especial = 'true' to the getByCodArt filter.
			String sql = "SELECT * " +
						"FROM Promociones " +
						"WHERE estado = 'true' and especial = 'true' " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) " +
						"AND codArt = '" + escape(codArt) + "'";
			
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Boolean setAnularPromocion(String id) {
		DB._GLOBAL_CONNECTION.beginTransaction();
		try {			
			// Removes the promotion row outright. Parsing the trimmed id to a long keeps only a
			// number in the SQL. A non-numeric or null id throws, and the catch ends the
			// transaction and returns false.
			String sql = "DELETE FROM Promociones WHERE id = " + Long.parseLong(id.trim());
			if (DB._GLOBAL_DB.execute(sql, DB._GLOBAL_CONNECTION.getDB()) == false) {
				DB._GLOBAL_CONNECTION.endTransaction();
				errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}
		catch (Exception e) {
			DB._GLOBAL_CONNECTION.endTransaction();
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	public Cursor getPromocionesValidas() {
		try {
			// Returns all current active promotions, using the getByCodPromocion window with no
			// code filter.
			String sql = "SELECT * " +
						"FROM Promociones " +
						"WHERE estado = 'true' " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) " +
						"AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) ";
			
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
	
	public Cursor getAll() {
		try {
			// id is aliased as _id, the column name Android's CursorAdapter requires. especial is
			// not selected.
			String sql =	"SELECT id AS _id, " +
							" \tcodigo, " +
							" \tnombre, " +
							" \tfecInicio, " +
							" \tfecFin, " +
							" \testado, " +
							" \tdescripcion, " +
							" \tcodArt" +
							" FROM Promociones";
			
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}

}
