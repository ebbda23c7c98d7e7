/*
 * Reads and writes an article catalogue and its lookup tables (Rubros, SubRubros, Marcas, Links,
 * UnidadesDespacho, Equivalencias) in SQLite, through the shared static DB._GLOBAL_CONNECTION and
 * DB._GLOBAL_DB. Each method builds its SQL as text and passes it, with the connection's handle
 * from getDB(), to execute for writes or selectExec for reads. Failure is reported by returning
 * false or null after copying a message into errorMessage. The one-argument constructor reopens
 * the shared connection and can switch off syncing and journaling for bulk loads; the no-argument
 * one relies on a connection opened earlier. Most catalogue reads hide rows with baja set or
 * habilitado off, and the vpUpdate family recomputes costo and precioVenta inside a transaction.
 */
package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

/**
 * Holds no connection of its own: every instance works on the same static DB objects, so reopening
 * the connection in one instance's constructor affects all instances.
 */
public class ArticulosDAL{
	
	/**
	 * Last failure message. A later successful call never clears it, so read it only right after a
	 * call has returned false or null. It can also be null when the caught exception carried no
	 * message.
	 */
	private String errorMessage = "";
	
	/**
	 * Reopens the shared connection on DB._FILENAME. If _GrabarRapido is true, it also turns off
	 * durability for faster bulk writes.
	 */
	public ArticulosDAL(Boolean _GrabarRapido){
		try{
			// The connection is closed first so that setFileName takes effect on the open that
			// follows. Any handle or cursor another caller still holds on the old connection is
			// cut off here.
			DB._GLOBAL_CONNECTION.close();
			DB._GLOBAL_CONNECTION.setFileName(DB._FILENAME);			
			if (!DB._GLOBAL_CONNECTION.open())
				this.errorMessage = DB._GLOBAL_CONNECTION.getErrorMessage();
		
			// With synchronous OFF, SQLite no longer waits for disk syncs. With journal_mode OFF,
			// it keeps no rollback journal. Writes become much faster, but a crash or power loss
			// mid-write can damage the file, and a transaction can no longer be rolled back
			// reliably.
			if (_GrabarRapido){
				DB._GLOBAL_DB.execute("PRAGMA synchronous = OFF", DB._GLOBAL_CONNECTION.getDB());
				DB._GLOBAL_DB.execute("PRAGMA journal_mode = OFF", DB._GLOBAL_CONNECTION.getDB());				
			}		
		}catch (Exception e){
			this.errorMessage = e.getMessage();
		}
	}

	/**
	 * Leaves the shared connection exactly as it is. Use it only after another instance or caller
	 * has already opened the database.
	 */
	public ArticulosDAL(){}
	
	/**
	 * Returns the message stored by the most recent failing call on this instance, or "" if none
	 * has failed.
	 */
	public String getErrorMessage(){
		return this.errorMessage;
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal; null stays null
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Upserts one category row. INSERT OR REPLACE replaces any row whose key conflicts with
	 * codRub, so reloading the same code overwrites its description instead of failing.
	 */
	public Boolean updateRubros(int codRub, String descripcion){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			// The description is quoted after escapeSql doubles its quotes. For example, Bob's
			// becomes 'Bob''s' and stays one SQL string literal.
			query.append("INSERT OR REPLACE INTO Rubros (codRub, descripcion) ");
			query.append("VALUES (" + String.valueOf(codRub) + ", ");
			query.append("'" + escapeSql(descripcion) +"')");
			if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Same upsert pattern as updateRubros, keyed on codSrb in SubRubros.
	 */
	public Boolean updateSubRubros(int codSrb, String descripcion){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			query.append("INSERT OR REPLACE INTO SubRubros (codSrb, descripcion) ");
			query.append("VALUES (" + String.valueOf(codSrb) + ", ");
			query.append("'" + String.valueOf(escapeSql(descripcion)) +"')");
			if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Upserts a brand. A description that is empty or all spaces writes nothing and still returns
	 * true, so the caller cannot tell a skipped row from a saved one.
	 */
	public Boolean updateMarcas(int codMarca, String descripcion){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			
			// trim() is called before any null check. A null description throws here and is
			// reported through the catch as false.
			if (!descripcion.trim().equals("")){
				query.append("INSERT OR REPLACE INTO Marcas (codMarca, descripcion) ");
				query.append("VALUES (" + String.valueOf(codMarca) + ", ");
				query.append("'" + String.valueOf(escapeSql(descripcion)) +"')");
				if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
					this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
					return false;
				}
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Stores a URL in Links with INSERT OR REPLACE. A repeated URL therefore replaces the existing
	 * row only if the table has a unique key on it.
	 */
	public Boolean updateLink(String URL){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			
			// Blank URLs are skipped and reported as success, the same way updateMarcas skips
			// blank descriptions.
			if (!URL.trim().equals("")){
				query.append("INSERT OR REPLACE INTO Links (URL) ");
				query.append("VALUES ('" + String.valueOf(escapeSql(URL)) +"')");
				if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
					this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
					return false;
				}
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Removes every UnidadesDespacho row, with no filter. This empties the table before a full
	 * reload through updateUD.
	 */
	public Boolean deleteUD(){
		try{
			if (!DB._GLOBAL_DB.execute("DELETE FROM UnidadesDespacho", DB._GLOBAL_CONNECTION.getDB())){				
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Removes every Equivalencias row. updateEquivalencias can then insert a fresh set.
	 */
	public Boolean deleteEquivalencias(){
		try{
			if (!DB._GLOBAL_DB.execute("DELETE FROM Equivalencias", DB._GLOBAL_CONNECTION.getDB())){				
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Adds one dispatch-unit row linking idUD to idArticulo with quantity unidadD.
	 */
	public Boolean updateUD(int idUD, int idArticulo, float unidadD){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			
			// A plain INSERT, unlike the upserts above. Sending the same row twice adds a second
			// row, or fails on whatever key constraint the table declares, instead of replacing
			// it.
			query.append("INSERT INTO UnidadesDespacho (idUD, idArticulo, UnidadD) ");
			query.append("VALUES (" + String.valueOf(idUD) + ", ");
			query.append(String.valueOf(idArticulo) + ", ");
			// String.valueOf(float) always writes a decimal point, e.g. 12 becomes 12.0, so SQLite
			// receives a real literal.
			query.append(String.valueOf(unidadD) + ")");
			
			if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Adds one equivalence pair: idArticuloD is an equivalent of idArticuloO. getEquivalencia and
	 * getEquivByID read these pairs back from the idArticuloO side.
	 */
	public Boolean updateEquivalencias(int idArticuloO, int idArticuloD){
		try{
			StringBuffer query;			
			query = new StringBuffer();
			
			// Plain INSERT, so an existing pair is added again or rejected rather than replaced.
			query.append("INSERT INTO Equivalencias (idArticuloO, idArticuloD) ");
			query.append("VALUES (" + String.valueOf(idArticuloO) + ", ");
			query.append(String.valueOf(idArticuloD) + ")");
			
			if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
		
	/**
	 * Upserts a full article row keyed by idArticulo. Every column is rewritten from the
	 * arguments, so a field passed as zero or false overwrites whatever was stored.
	 */
	public Boolean updateArticulos(int idArticulo,
			String codArt,
			String descripcion,
			float precioLista,
			int codRubro,
			int codSRB,
			int codMarca, 
			float rentabilidad,
			float precioVenta,
			float alicuota,
			String linkFoto,
			int existencia,
			Boolean discontinuado,
			Boolean habilitado,
			Boolean baja,
			int codEstado,
			Boolean actualizado,
			float costo,
			Boolean merchandising,
			int id_promocion,
			Boolean nuevoArticulo,
			float descuento){
		
		try{
			StringBuffer query;			
			query = new StringBuffer();
			// The column order here is not the parameter order. descuento comes before
			// id_promocion and nuevo, so the VALUES list below follows this column list, not the
			// method signature.
			query.append("INSERT OR REPLACE INTO Articulos (idArticulo, codArt, descripcion, precioLista, codRubro, codSrb, codMarca, rentabilidad, ");
			query.append("precioVenta, alicuota, linkfoto, existencia, discontinuado, habilitado, baja, codEstado, actualizado, costo, merchandising, descuento, id_promocion, nuevo) ");
			query.append("VALUES (" + String.valueOf(idArticulo) + ", ");
			query.append("'" + escapeSql(codArt) + "', ");
			// Escapes quotes like escapeSql, but calls replaceAll directly. A null description
			// therefore throws and is reported through the catch.
			query.append("'" + descripcion.replaceAll("'", "''") + "', ");
			query.append(String.valueOf(precioLista) + ", ");
			query.append(String.valueOf(codRubro) + ", ");
			query.append(String.valueOf(codSRB) + ", ");
			query.append(String.valueOf(codMarca) + ", ");
			query.append(String.valueOf(rentabilidad) + ", ");
			query.append(String.valueOf(precioVenta) + ", ");
			query.append(String.valueOf(alicuota) + ", ");
			query.append("'" + String.valueOf(escapeSql(linkFoto)) + "', ");
			query.append(String.valueOf(existencia) + ", ");
			// Each Boolean is stored as 1 or 0, which the read queries test with habilitado = 1,
			// baja = 0 and so on. A null Boolean throws on unboxing and ends in the catch.
			query.append(String.valueOf(discontinuado ? 1 : 0)+ ", ");
			query.append(String.valueOf(habilitado ? 1 : 0)+ ", ");
			query.append(String.valueOf(baja ? 1 : 0) + ", ");
			query.append(String.valueOf(codEstado) + ", ");
			query.append(String.valueOf(actualizado ? 1 : 0) + ", ");
			query.append(String.valueOf(costo) + ", ");
			query.append(String.valueOf(merchandising ? 1 : 0) + ", ");
			// descuento is written here, ahead of id_promocion, to match the column list above.
			query.append(String.valueOf(descuento) + ", ");
			query.append(String.valueOf(id_promocion) + "," );
			query.append(String.valueOf(nuevoArticulo ? 1 : 0) + ")" );
			if (!DB._GLOBAL_DB.execute(query.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Rewrites only the pricing fields of one article and leaves precioLista untouched. The caller
	 * supplies already computed values, unlike vpUpdate, which derives them in SQL.
	 */
	public Boolean grabarVarPor(int idArticulo, float rentabilidad, float precioVenta, float costo, float descuento){
		try{
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE Articulos ");
			sql.append("SET rentabilidad = " + String.valueOf(rentabilidad) + ", ");
			sql.append("descuento = " + String.valueOf(descuento) + ", ");
			sql.append("costo = " + String.valueOf(costo) + ", ");
			sql.append("precioVenta = " + String.valueOf(precioVenta) + " ");
			sql.append("WHERE idArticulo = " + String.valueOf(idArticulo));	
			
			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			
			// Returns true even when no row has that idArticulo, because an UPDATE that matches
			// nothing still succeeds.
			return true;
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
	}

	/**
	 * Returns all dispatch-unit rows for one article. A failed selectExec yields null without
	 * setting errorMessage; only a thrown exception sets it.
	 */
	public Cursor getUD(int idArticulo){
		String sql = "";
		try{
			sql = "SELECT * FROM UnidadesDespacho WHERE idArticulo = " + String.valueOf(idArticulo);
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());	
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
	}

	/**
	 * Returns the raw Equivalencias pairs whose origin is idArticulo. getEquivByID joins the same
	 * pairs to Articulos.
	 */
	public Cursor getEquivalencia(int idArticulo){
		String sql = "";
		try{
			sql = "SELECT * FROM Equivalencias WHERE idArticuloO = " + String.valueOf(idArticulo);
			return DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());	
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
	}
		
	/**
	 * Looks up one article by id with no status filters, so rows marked baja, disabled or
	 * discontinued are still returned.
	 */
	public Cursor getByID(int idArticulo){
		String sql = "";
		Cursor c;
		try{
			sql = "SELECT * FROM Articulos WHERE idArticulo = " + String.valueOf(idArticulo);
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			// A null cursor means selectExec failed. An id that simply does not exist gives a
			// non-null, empty cursor.
			if (c == null){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}

	/**
	 * Finds an article by exact code. Discontinued articles are allowed, but removed (baja) and
	 * disabled ones are not.
	 */
	public Cursor getByCod(String codArt){
		String sql = "";
		Cursor c;
		try{
			// AND binds tighter than OR, so the parenthesised test equals habilitado = 1 with
			// discontinuado either 0 or 1.
			sql = "SELECT * FROM Articulos" + 
				  " WHERE codArt = '" + escapeSql(codArt) + "'" +
				  " AND baja = 0" +
				  " AND (habilitado = 1 AND discontinuado = 0 OR habilitado = 1 AND discontinuado = 1)";
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			// c stays null on failure, so the null return and the stored message arrive together.
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	/**
	 * Free-text search across article code, article description and the names of its category,
	 * subcategory and brand, with the results sorted by description.
	 */
	public Cursor getByAny(
					String rubro, 
					String subrubro, 
					String marca, 
					String codArt, 
					String descripcion){
		
		String sql = "";
		Cursor c;
		try{
			// Spaces become LIKE wildcards before escaping. For example, "tornillo acero" becomes
			// %tornillo%acero% and matches those words in that order with anything between them. A
			// null argument throws here.
			rubro = escapeSql(rubro.replace(" ", "%"));
			subrubro = escapeSql(subrubro.replace(" ", "%"));
			marca = escapeSql(marca.replace(" ", "%"));
			codArt = escapeSql(codArt.replace(" ", "%"));
			descripcion = escapeSql(descripcion.replace(" ", "%"));
			
			// Renaming idArticulo to _id gives the cursor the _id column that Android's
			// CursorAdapter needs.
			sql =	"SELECT Articulos.idArticulo AS _id, " + 
					" 	Articulos.codArt, " +
					" 	Articulos.descripcion, " +
					" 	Articulos.precioLista, " +
					" 	Articulos.costo, " +
					" 	Articulos.codRubro, " +
					" 	Articulos.codSrb, " +
					" 	Articulos.codMarca, " +
					" 	Articulos.rentabilidad, " +
					" 	Articulos.precioVenta, " +
					" 	Articulos.alicuota, " +
					" 	Articulos.linkFoto, " +
					" 	Articulos.existencia, " +
					" 	Articulos.discontinuado, " +
					" 	Articulos.habilitado, " +
					"	Articulos.baja, " +
					" 	Articulos.codEstado, " +
					" 	Articulos.actualizado, " +
					" 	Articulos.descuento, " +
					" 	Articulos.nuevo, " +
					" 	Articulos.id_promocion " +
					"FROM Articulos " + 
					"INNER JOIN Rubros ON Articulos.codRubro = Rubros.codRub " +
					"INNER JOIN Subrubros ON Articulos.codSrb = Subrubros.codSrb " +
					"INNER JOIN Marcas ON Articulos.codMarca = Marcas.codMarca " +
					"WHERE (Articulos.codArt like '%" + codArt + "%' ";
									
			// The five LIKE tests are ORed, so one matching field is enough. An empty argument
			// becomes '%%', which matches every non-null value, so any empty filter alone returns
			// every joined row that passes the status tests.
			sql+= 			" OR Articulos.descripcion like '%" + descripcion + "%' ";
			sql+= 			" OR Rubros.descripcion like '%" + rubro + "%' ";
			sql+=			" OR Subrubros.descripcion like '%" + subrubro + "%' ";
			sql+=			" OR Marcas.descripcion like '%" + marca + "%') ";
			// Like getByCod, this accepts discontinued articles but excludes merchandising and
			// removed ones.
			sql+=			" AND (habilitado = 1 AND discontinuado = 0 OR habilitado = 1 AND discontinuado = 1) ";
			sql+=			" AND merchandising = 0 ";
			sql+=			" AND baja = 0 ";
			sql+= 			" ORDER BY Articulos.descripcion ASC";
			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	
	/**
	 * Same search as getByAny, restricted to articles flagged nuevo = 1. Unlike getByAny, it also
	 * rejects discontinued articles.
	 */
	public Cursor getByAnyNew(
			String rubro, 
			String subrubro, 
			String marca, 
			String codArt, 
			String descripcion){

		String sql = "";
		Cursor c;
		try{
			rubro = escapeSql(rubro.replace(" ", "%"));
			subrubro = escapeSql(subrubro.replace(" ", "%"));
			marca = escapeSql(marca.replace(" ", "%"));
			codArt = escapeSql(codArt.replace(" ", "%"));
			descripcion = escapeSql(descripcion.replace(" ", "%"));
			
			sql =	"SELECT Articulos.idArticulo AS _id, " + 
					" 	Articulos.codArt, " +
					" 	Articulos.descripcion, " +
					" 	Articulos.precioLista, " +
					" 	Articulos.costo, " +
					" 	Articulos.codRubro, " +
					" 	Articulos.codSrb, " +
					" 	Articulos.codMarca, " +
					" 	Articulos.rentabilidad, " +
					" 	Articulos.precioVenta, " +
					" 	Articulos.alicuota, " +
					" 	Articulos.linkFoto, " +
					" 	Articulos.existencia, " +
					" 	Articulos.discontinuado, " +
					" 	Articulos.habilitado, " +
					"	Articulos.baja, " +
					" 	Articulos.codEstado, " +
					" 	Articulos.actualizado, " +
					" 	Articulos.descuento, " +
					" 	Articulos.nuevo, " +
					" 	Articulos.id_promocion " +
					"FROM Articulos " + 
					"INNER JOIN Rubros ON Articulos.codRubro = Rubros.codRub " +
					"INNER JOIN Subrubros ON Articulos.codSrb = Subrubros.codSrb " +
					"INNER JOIN Marcas ON Articulos.codMarca = Marcas.codMarca " +
					"WHERE (Articulos.codArt like '%" + codArt + "%' ";
									
			sql+= 			" OR Articulos.descripcion like '%" + descripcion + "%' ";
			sql+= 			" OR Rubros.descripcion like '%" + rubro + "%' ";
			sql+=			" OR Subrubros.descripcion like '%" + subrubro + "%' ";
			sql+=			" OR Marcas.descripcion like '%" + marca + "%') ";
			// Lowercase and and AND are the same keyword in SQLite.
			sql+=			" AND baja = 0 AND habilitado = 1 AND discontinuado = 0 AND merchandising = 0 and nuevo = 1 ";
			sql += "ORDER BY Articulos.descripcion ASC";			

			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}

	/**
	 * Same search as getByAnyNew, except that instead of nuevo it keeps only articles in a
	 * currently active promotion or carrying their own id_promocion.
	 */
	public Cursor getByAnyPromocion(
			String rubro, 
			String subrubro, 
			String marca, 
			String codArt, 
			String descripcion){

		String sql = "";
		Cursor c;
		try{
			rubro = escapeSql(rubro.replace(" ", "%"));
			subrubro = escapeSql(subrubro.replace(" ", "%"));
			marca = escapeSql(marca.replace(" ", "%"));
			codArt = escapeSql(codArt.replace(" ", "%"));
			descripcion = escapeSql(descripcion.replace(" ", "%"));
			
			sql =	"SELECT Articulos.idArticulo AS _id, " + 
					" 	Articulos.codArt, " +
					" 	Articulos.descripcion, " +
					" 	Articulos.precioLista, " +
					" 	Articulos.costo, " +
					" 	Articulos.codRubro, " +
					" 	Articulos.codSrb, " +
					" 	Articulos.codMarca, " +
					" 	Articulos.rentabilidad, " +
					" 	Articulos.precioVenta, " +
					" 	Articulos.alicuota, " +
					" 	Articulos.linkFoto, " +
					" 	Articulos.existencia, " +
					" 	Articulos.discontinuado, " +
					" 	Articulos.habilitado, " +
					"	Articulos.baja, " +
					" 	Articulos.codEstado, " +
					" 	Articulos.actualizado, " +
					" 	Articulos.descuento, " +
					" 	Articulos.nuevo, " +
					" 	Articulos.id_promocion " +
					"FROM Articulos " + 
					"INNER JOIN Rubros ON Articulos.codRubro = Rubros.codRub " +
					"INNER JOIN Subrubros ON Articulos.codSrb = Subrubros.codSrb " +
					"INNER JOIN Marcas ON Articulos.codMarca = Marcas.codMarca " +
					"WHERE (Articulos.codArt like '%" + codArt + "%' ";
									
			sql+= 			" OR Articulos.descripcion like '%" + descripcion + "%' ";
			sql+= 			" OR Rubros.descripcion like '%" + rubro + "%' ";
			sql+=			" OR Subrubros.descripcion like '%" + subrubro + "%' ";
			sql+=			" OR Marcas.descripcion like '%" + marca + "%') ";
			// The promotion filter below is appended after this clause and is joined to it with
			// AND.
			sql+=			" AND baja = 0 AND habilitado = 1 AND discontinuado = 0 AND merchandising = 0";
			// Active promotions only: estado must be the text 'true' and the current time must lie
			// strictly between fecInicio and fecFin. The current time is UTC shifted by -03:00 and
			// formatted as 'yyyymmdd hh:mm:ss', and fecInicio and fecFin, stored as 'dd-mm-yyyy
			// hh:mm:ss', are rearranged with substr into that order, so the text comparison follows
			// the calendar. An article also qualifies through a non-zero id_promocion of its own.
			sql += " AND (CodArt in (SELECT CodArt FROM Promociones WHERE estado = 'true' AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) AND CodArt != \"\") OR id_promocion != 0) ";
			sql += "ORDER BY Articulos.descripcion ASC";			

			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}	
	
	/**
	 * Lists the active, non-discontinued, non-removed articles of one category. Unlike getAll,
	 * merchandising items are included.
	 */
	public Cursor getByRubro(int codRub){
		String sql = "";
		Cursor c;
		try{
			sql = "SELECT * FROM Articulos WHERE codRubro = " + String.valueOf(codRub) + 
				  " AND baja = 0 AND habilitado = 1 AND discontinuado = 0";
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}

	/**
	 * Same filter as getByRubro, applied to the subcategory code.
	 */
	public Cursor getBySubrubro(int codSRB){
		String sql = "";
		Cursor c;
		try{
			sql = "SELECT * FROM Articulos WHERE codSrb = " + String.valueOf(codSRB) +
				  " AND baja = 0 AND habilitado = 1 AND discontinuado = 0";
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	/**
	 * Same filter as getByRubro, applied to the brand code.
	 */
	public Cursor getByMarca(int codMarca){
		String sql = "";
		Cursor c;
		try{
			sql = "SELECT * FROM Articulos WHERE codMarca = " + String.valueOf(codMarca) +
				  " AND baja = 0 AND habilitado = 1 AND discontinuado = 0";
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}

	/**
	 * Lists every sellable article: not removed, enabled, not discontinued and not merchandising.
	 * Columns are named one by one so that idArticulo can be exposed as _id.
	 */
	public Cursor getAll(){
		String sql;
		Cursor c;
		try{
			sql	= 	"SELECT idArticulo AS _id, " 	+ 
					" \tcodArt, " 						+
					" \tdescripcion, " 					+
					" \tprecioLista, " 					+
					" \tcosto, " 						+
					" \tcodRubro, " 						+
					" \tcodSrb, " 						+
					" \tcodMarca, " 					+
					" \trentabilidad, " 				+ 
					" \tprecioVenta, " 				+
					" \talicuota, " 					+
					" \tlinkFoto, " 					+
					" \texistencia, " 					+
					" \tdiscontinuado, " 				+
					" \thabilitado, " 					+
					"\tbaja, " 						+
					" \tcodEstado, " 					+
					" \tactualizado, " 				+
					" \tdescuento, " 					+
					" \tnuevo, " 						+
					" \tid_promocion" 					+
					" FROM Articulos WHERE baja = 0 AND habilitado = 1 AND discontinuado = 0 " +
					"\tAND merchandising = 0";
			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}

	
	/**
	 * Same as getAll, narrowed to articles with nuevo = 1.
	 */
	public Cursor getAllNew(){
		String sql;
		Cursor c;
		try{
			sql	= 	"SELECT idArticulo AS _id, " 	+ 
					" \tcodArt, " 						+
					" \tdescripcion, " 					+
					" \tprecioLista, " 					+
					" \tcosto, " 						+
					" \tcodRubro, " 						+
					" \tcodSrb, " 						+
					" \tcodMarca, " 					+
					" \trentabilidad, " 				+ 
					" \tprecioVenta, " 				+
					" \talicuota, " 					+
					" \tlinkFoto, " 					+
					" \texistencia, " 					+
					" \tdiscontinuado, " 				+
					" \thabilitado, " 					+
					"\tbaja, " 						+
					" \tcodEstado, " 					+
					" \tactualizado, " 				+
					" \tdescuento, " 					+
					" \tnuevo, " 						+
					" \tid_promocion" 					+
					" FROM Articulos WHERE baja = 0 AND habilitado = 1 AND discontinuado = 0 AND nuevo = 1" +
					"\tAND merchandising = 0";
			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	/**
	 * Same as getAll, narrowed to articles in a currently active promotion or with a non-zero
	 * id_promocion of their own, using the same date test as getByAnyPromocion.
	 */
	public Cursor getAllPromocion(){
		String sql;
		Cursor c;
		try{
			sql	= 	"SELECT idArticulo AS _id, " 	+ 
					" \tcodArt, " 						+
					" \tdescripcion, " 					+
					" \tprecioLista, " 					+
					" \tcosto, " 						+
					" \tcodRubro, " 						+
					" \tcodSrb, " 						+
					" \tcodMarca, " 					+
					" \trentabilidad, " 				+ 
					" \tprecioVenta, " 				+
					" \talicuota, " 					+
					" \tlinkFoto, " 					+
					" \texistencia, " 					+
					" \tdiscontinuado, " 				+
					" \thabilitado, " 					+
					"\tbaja, " 						+
					" \tcodEstado, " 					+
					" \tactualizado, " 				+
					" \tdescuento, " 					+
					" \tnuevo, " 						+
					" \tid_promocion" 					+
					" FROM Articulos WHERE baja = 0 AND habilitado = 1 AND discontinuado = 0";
			// The leading spaces keep this clause separated from discontinuado = 0 in the string
			// built above.
			sql += "    AND (CodArt in (SELECT CodArt FROM Promociones WHERE estado = 'true' AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) AND CodArt != \"\") OR id_promocion != 0)";
			sql += "\tAND merchandising = 0";
			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	/**
	 * Lists sellable articles tied to one promotion id: either through an active Promociones row
	 * with that id, or through their own id_promocion column.
	 */
	public Cursor getByIdPromocion(String id_promocion){
		String sql;
		Cursor c;
		try{
			sql	= 	"SELECT idArticulo AS _id, " 	+ 
					" \tcodArt, " 						+
					" \tdescripcion, " 					+
					" \tprecioLista, " 					+
					" \tcosto, " 						+
					" \tcodRubro, " 						+
					" \tcodSrb, " 						+
					" \tcodMarca, " 					+
					" \trentabilidad, " 				+ 
					" \tprecioVenta, " 				+
					" \talicuota, " 					+
					" \tlinkFoto, " 					+
					" \texistencia, " 					+
					" \tdiscontinuado, " 				+
					" \thabilitado, " 					+
					"\tbaja, " 						+
					" \tcodEstado, " 					+
					" \tactualizado, " 				+
					" \tdescuento, " 					+
					" \tnuevo, " 						+
					" \tid_promocion" 					+
					" FROM Articulos WHERE baja = 0 AND habilitado = 1 AND discontinuado = 0";
			// The id is compared as quoted text on both sides. Any date-window test applies only
			// to the Promociones branch, so an article whose own id_promocion matches is returned
			// even outside the promotion dates.
			sql += "    AND (CodArt in (SELECT CodArt FROM Promociones WHERE estado = 'true' AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) > substr(fecInicio, 7, 4) || substr(fecInicio, 4, 2) || substr(fecInicio, 1, 2) || substr(fecInicio, 11) AND strftime('%Y%m%d %H:%M:%S', datetime('now', '-03:00')) < substr(fecFin, 7, 4) || substr(fecFin, 4, 2) || substr(fecFin, 1, 2) || substr(fecFin, 11) AND id = '"+escapeSql(id_promocion)+"') OR id_promocion = '"+escapeSql(id_promocion)+"')";
			sql += "\tAND merchandising = 0";
			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null)
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
			
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		return c;
	}
	
	/**
	 * Returns the articles listed as equivalents of idArticulo. The article itself is left out
	 * even if a pair points it to itself.
	 */
	public Cursor getEquivByID(int idArticulo){
		Cursor c;
		String sql;
		try{
			// Only habilitado and baja are checked here. Discontinued and merchandising
			// equivalents are still returned, unlike in getAll.
			sql	= 	"SELECT idArticulo AS _id, " 	+ 
					" \tcodArt, " 						+
					" \tdescripcion, " 					+
					" \tprecioLista, " 					+
					" \tcosto, " 						+
					" \tcodRubro, " 						+
					" \tcodSrb, " 						+
					" \tcodMarca, " 					+
					" \trentabilidad, " 				+ 
					" \tprecioVenta, " 				+
					" \talicuota, " 					+
					" \tlinkFoto, " 					+
					" \texistencia, " 					+
					" \tdiscontinuado, " 				+
					" \thabilitado, " 					+
					"\tbaja, " 					+
					" \tcodEstado, " 					+
					" \tactualizado, " 				+
					" \tdescuento, " 					+
					" \tnuevo, " 						+
					" \tid_promocion " 					+
					"FROM Articulos INNER JOIN Equivalencias " 	+
					"\tON Articulos.idArticulo = Equivalencias.idArticuloD " +
					"WHERE Equivalencias.idArticuloO = " + String.valueOf(idArticulo) + " AND Equivalencias.idArticuloD != " + String.valueOf(idArticulo) + " " +
					"\tAND articulos.habilitado = 1 AND articulos.baja = 0 "; 
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		
		return c;
	}
	
	
	
	/**
	 * Sellable, non-merchandising articles of one brand. The two overloads below add category and
	 * then subcategory as extra AND conditions.
	 */
	public Cursor getArticulos(
			int codMarca){
		Cursor c;
		String sql;
		try{
			sql	= 	"SELECT Articulos.* " +
					"FROM Articulos " 	+
					"WHERE Articulos.codMarca = " + String.valueOf(codMarca) + " ";
			sql +=	" AND baja = 0 AND habilitado = 1 AND discontinuado = 0 ";
			sql += " AND merchandising = 0"; 			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		
		return c;
	}
	
	/**
	 * Brand plus category. Both codes must match.
	 */
	public Cursor getArticulos(
			int codMarca,
			int codRubro){
		Cursor c;
		String sql;
		try{
			sql	= 	"SELECT Articulos.* " +
					"FROM Articulos " 	+
					"WHERE Articulos.codMarca = " + String.valueOf(codMarca) + " ";
			sql +=	"\tAND Articulos.codRubro = " + String.valueOf(codRubro) + " ";
			sql +=	" AND baja = 0 AND habilitado = 1 AND discontinuado = 0 ";
			sql += " AND merchandising = 0"; 
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		
		return c;
	}

	/**
	 * Brand, category and subcategory must all match.
	 */
	public Cursor getArticulos(
			int codMarca,
			int codRubro,
			int codSrb){
		Cursor c;
		String sql;
		try{
			sql	= 	"SELECT Articulos.* " +
					"FROM Articulos " 	+
					"WHERE codMarca = " + String.valueOf(codMarca) + " ";
			sql +=	"\tAND codRubro = " + String.valueOf(codRubro) + " ";
			sql +=	"\tAND codSrb = " + String.valueOf(codSrb) + " ";
			sql +=	" AND baja = 0 AND habilitado = 1 AND discontinuado = 0 ";
			sql += " AND merchandising = 0"; 			
			c = DB._GLOBAL_DB.selectExec(sql, DB._GLOBAL_CONNECTION.getDB());
			if (c == null){
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch (Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
		
		return c;
	}
	
	/**
	 * Applies one discount and one markup to every article, with no WHERE clause, recomputing
	 * costo and precioVenta from precioLista in SQL.
	 */
	public Boolean vpUpdate(float descuento, float rentabilidad){
		StringBuffer sql = new StringBuffer();
		try{
			sql.append("UPDATE Articulos ");
			sql.append("SET descuento = " + String.valueOf(descuento) + ", ");
			sql.append("\trentabilidad = " + String.valueOf(rentabilidad) + ", ");
			// The float argument always prints with a decimal point, e.g. 10.0 / 100. SQLite
			// therefore divides as real numbers and gets 0.1; a bare integer 10 / 100 would give
			// 0. For example, precioLista 100 with descuento 10 gives costo 90.
			sql.append("\tcosto = precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100)), ");
			// precioVenta is costo plus rentabilidad percent of it, with costo re-derived inline
			// because SQLite's SET expressions see the old row values. For example, precioLista
			// 100, descuento 10 and rentabilidad 20 give 90 + 90 × 0.2 = 108.
			sql.append("\tprecioVenta = (precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) + "+
							   "((precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) * " +
							   "(" + String.valueOf(rentabilidad) + " / 100)) ");
			
			// On failure the transaction is ended without being marked successful first. Only the
			// success path calls setTransactionSuccessful before endTransaction.
			DB._GLOBAL_CONNECTION.beginTransaction();
			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())){
				DB._GLOBAL_CONNECTION.endTransaction();
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}catch(Exception e){
			DB._GLOBAL_CONNECTION.endTransaction();
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Same recalculation as the one-filter vpUpdate, limited to one brand, category and
	 * subcategory combination.
	 */
	public Boolean vpUpdate(float descuento, float rentabilidad, int codMarca, int codRubro, int codSrb){
		StringBuffer sql = new StringBuffer();
		try{
			sql.append("UPDATE Articulos ");
			sql.append("SET descuento = " + String.valueOf(descuento) + ", ");
			sql.append("\trentabilidad = " + String.valueOf(rentabilidad) + ", ");
			sql.append("\tcosto = precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100)), ");
			sql.append("\tprecioVenta = (precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) + "+
							   "((precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) * " +
							   "(" + String.valueOf(rentabilidad) + " / 100)) ");
			sql.append("WHERE Articulos.codMarca = " + String.valueOf(codMarca) + " ");
			sql.append("\tAND Articulos.codRubro = " + String.valueOf(codRubro) + " ");
			sql.append("\tAND Articulos.codSrb = " + String.valueOf(codSrb));
			
			DB._GLOBAL_CONNECTION.beginTransaction();
			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())){
				DB._GLOBAL_CONNECTION.endTransaction();
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Same recalculation, limited to one brand and category across all their subcategories.
	 */
	public Boolean vpUpdate(float descuento, float rentabilidad, int codMarca, int codRubro){
		StringBuffer sql = new StringBuffer();
		try{
			sql.append("UPDATE Articulos ");
			sql.append("SET descuento = " + String.valueOf(descuento) + ", ");
			sql.append("\trentabilidad = " + String.valueOf(rentabilidad) + ", ");
			sql.append("\tcosto = precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100)), ");
			sql.append("\tprecioVenta = (precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) + "+
							   "((precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) * " +
							   "(" + String.valueOf(rentabilidad) + " / 100)) ");
			sql.append("WHERE Articulos.codMarca = " + String.valueOf(codMarca) + " ");
			sql.append("\tAND Articulos.codRubro = " + String.valueOf(codRubro));
			
			DB._GLOBAL_CONNECTION.beginTransaction();
			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())){
				DB._GLOBAL_CONNECTION.endTransaction();
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Same recalculation, filtered on the single Articulos column named by codX equal to idX.
	 */
	public Boolean vpUpdateByX (float descuento, float rentabilidad, String codX, int idX){
		StringBuffer sql = new StringBuffer();
		try{
			sql.append("UPDATE Articulos ");
			sql.append("SET descuento = " + String.valueOf(descuento) + ", ");
			sql.append("\trentabilidad = " + String.valueOf(rentabilidad) + ", ");
			sql.append("\tcosto = precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100)), ");
			sql.append("\tprecioVenta = (precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) + "+
							   "((precioLista - (precioLista * (" + String.valueOf(descuento) + " / 100))) * " +
							   "(" + String.valueOf(rentabilidad) + " / 100)) ");
			// codX is pasted in as a column name, not as a value. For example, codX "codRubro"
			// with idX 5 gives WHERE Articulos.codRubro = 5.
			sql.append("WHERE Articulos." + codX + " = " + String.valueOf(idX));
			
			DB._GLOBAL_CONNECTION.beginTransaction();
			if (!DB._GLOBAL_DB.execute(sql.toString(), DB._GLOBAL_CONNECTION.getDB())){
				DB._GLOBAL_CONNECTION.endTransaction();
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return false;
			}
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
			DB._GLOBAL_CONNECTION.endTransaction();
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Returns the discount setup in one of two shapes. If all articles share at most one discount
	 * value, it returns the one-column list of distinct descuento values. Otherwise it returns
	 * per-brand, category and subcategory rows.
	 */
	public Cursor getDesc(){
		StringBuffer sql = new StringBuffer();
		Cursor c;
		
		try{
			sql.append("SELECT descuento FROM Articulos ");
			sql.append("GROUP BY descuento");
			c = DB._GLOBAL_DB.selectExec(sql.toString(), DB._GLOBAL_CONNECTION.getDB());
			// The first query's cursor is moved to its first row. When it is returned as is, the
			// caller gets it already positioned there.
			if (c != null){
				c.moveToFirst();
				// For example, if every article has descuento 15, the count is 1, and the
				// single-row cursor holding 15 is returned. Values 0 and 15 give a count of 2,
				// which switches to the grouped query.
				if (c.getCount() > 1){
					if (c != null)
						c.close();
					
					// Groups by brand, category and subcategory, skipping zero discounts and
					// merchandising. Because descuento is not grouped, SQLite reports the value
					// from some row of each group, so mixed discounts within a group show only one
					// of them.
					sql = new StringBuffer();
					sql.append("SELECT \tArticulos.codMarca, ");
					sql.append("\t\tArticulos.codRubro, ");
					sql.append("\t\tArticulos.codSRB, ");
					sql.append("\t\tArticulos.descuento ");
					sql.append("FROM \tArticulos ");
					sql.append("WHERE \tArticulos.descuento <> 0 ");
					sql.append("\tAND Articulos.merchandising = 0 ");
					sql.append("GROUP BY Articulos.codMarca, ");
					sql.append(" Articulos.codRubro, Articulos.codSRB"); 
					c = DB._GLOBAL_DB.selectExec(sql.toString(), DB._GLOBAL_CONNECTION.getDB());
					if (c == null){
						this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
						return null;
					}
					
					return c;
				}else{
					return c;
				}
			}else{
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
	}
	
	/**
	 * Same two-shape logic as getDesc, applied to rentabilidad. A single shared markup comes back
	 * as a one-column cursor; otherwise non-zero markups come back grouped by brand, category and
	 * subcategory.
	 */
	public Cursor getRentab(){
		StringBuffer sql = new StringBuffer();
		Cursor c;
		
		try{
			sql.append("SELECT rentabilidad FROM Articulos ");
			sql.append("GROUP BY rentabilidad");
			c = DB._GLOBAL_DB.selectExec(sql.toString(), DB._GLOBAL_CONNECTION.getDB());
			if (c != null){
				c.moveToFirst();
				// More than one distinct markup, including a mix of zero and non-zero values,
				// selects the grouped query below.
				if (c.getCount() > 1){
					if (c != null)
						c.close();
					
					sql = new StringBuffer();
					sql.append("SELECT \tArticulos.codMarca, ");
					sql.append("\t\tArticulos.codRubro, ");
					sql.append("\t\tArticulos.codSRB, ");
					sql.append("\t\tArticulos.rentabilidad ");
					sql.append("FROM \tArticulos ");
					sql.append("WHERE \tArticulos.rentabilidad <> 0 ");
					sql.append("\tAND Articulos.merchandising = 0 ");
					sql.append("GROUP BY Articulos.codMarca, ");
					sql.append(" Articulos.codRubro, Articulos.codSRB"); 
					c = DB._GLOBAL_DB.selectExec(sql.toString(), DB._GLOBAL_CONNECTION.getDB());
					if (c == null){
						this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
						return null;
					}					
					return c;
				}else{
					return c;
				}
			}else{
				this.errorMessage = DB._GLOBAL_DB.getErrorMessage();
				return null;
			}
		}catch(Exception e){
			this.errorMessage = e.getMessage();
			return null;
		}
	}
}
