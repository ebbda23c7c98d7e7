/*
 * Reads and writes promotion records through PromocionesDAL, and uses a DBPrecio to read
 * promotions from text. Failures are not thrown: each method stores the message in errorMessage
 * and returns false or null. The single-record getters all follow one pattern: they run a DAL
 * query, turn the first row into a Promociones through load, and close the cursor.
 * actualizar_promociones takes the list that DBPrecio holds and rebuilds the whole table from it.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.PromocionesDAL;
import welrenex.entity.pedidos.Promociones;
import welrenex.web.DBPrecio;

import java.util.ArrayList;

public class PromocionesBLL {
	
	/**
	 * Holds the message of the most recent failure and starts empty. Success never clears it, so
	 * read it only right after a method returns false or null.
	 */
	private String errorMessage = "";
	private PromocionesDAL dal;
	private DBPrecio dbPrecio;
	
	/**
	 * Only this constructor creates a DBPrecio, so leer_ofertas_txt, leer_txt and
	 * actualizar_promociones need an instance built here; db is passed on unchanged to the DAL.
	 */
	public PromocionesBLL(Boolean db) {
		dal = new PromocionesDAL(db);
		dbPrecio = new DBPrecio();
	}
	
	/**
	 * Leaves dbPrecio null, so an instance built here can only use the DAL-backed methods.
	 */
	public PromocionesBLL() {
		dal = new PromocionesDAL();
	}
	
	/**
	 * Maps the row the cursor is on now, so the caller must position it first. Any exception makes
	 * it return null and records the message.
	 */
	private Promociones load(Cursor c) {
		Promociones prom = new Promociones();
		
		try {
			prom.setId(c.getInt(c.getColumnIndex("id")));
			prom.setCodigo(c.getString(c.getColumnIndex("codigo")));
			prom.setNombre(c.getString(c.getColumnIndex("nombre")));
			prom.setFecInicio(c.getString(c.getColumnIndex("fecInicio")));
			prom.setFecFin(c.getString(c.getColumnIndex("fecFin")));
			// estado and especial are stored as text: only the exact string "false" is false,
			// anything else is true. A null value throws, and load returns null.
			prom.setEstado(c.getString(c.getColumnIndex("estado")).equals("false")?false:true);
			prom.setEspecial(c.getString(c.getColumnIndex("especial")).equals("false")?false:true);
			prom.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
			prom.setCodArt(c.getString(c.getColumnIndex("codArt")));
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
		return prom;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	

	/**
	 * Returns false when the DAL reports a failure, taking the DAL message, and also on any
	 * exception, such as a null prom.
	 */
	public Boolean insert(Promociones prom) {
		try {
			if (!dal.insert(prom.getId(), prom.getCodigo(), prom.getNombre(), prom.getFecInicio(), prom.getFecFin(), prom.getEstado(),
			prom.getEspecial(), prom.getDescripcion(), prom.getCodArt())) {
				this.errorMessage = dal.getErrorMessage();
				return false;
			}	
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return false;
		}
		
		return true;
	}
	


	public Boolean updatePromocionArticulo(int idPromocion, String codArt) {
		try {
			if (! dal.updatePromocionArticulo(idPromocion, codArt)) {
				this.errorMessage  = dal.getErrorMessage();
				return false;				
			}
		} catch(Exception ex) {
			this.errorMessage  = ex.getMessage();
			return false;
		}
		
		return true;
	} 
	
	
	public Boolean leer_ofertas_txt() {
		if (!dbPrecio.leer_ofertas_txt()) {
			this.errorMessage = dbPrecio.getErrorMessage();
			return false;
		}
		
		return true;
	}
	
	public Boolean leer_txt() {
		if (!dbPrecio.leer_promociones_txt()) {
			this.errorMessage = dbPrecio.getErrorMessage();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Returns the cursor still open, unlike the other getters, so the caller owns it and must
	 * close it.
	 */
	public Cursor getAll() {
		try {
			Cursor c = dal.getAll();
			
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
		
			return c;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * A null result has three causes: a null DAL cursor, no matching row (errorMessage is left as
	 * it was), or a load failure. Only the first row is read.
	 */
	public Promociones getByCodPromocion(String codPromocion) {
		try {
			Cursor c = dal.getByCodPromocion(codPromocion);
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			c.close();
			return prom;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}

	/**
	 * Same pattern as getByCodPromocion: only the first matching row counts, and null means no row
	 * or a failure.
	 */
	public Promociones getByCodArtEspecial(String codArt) {
		try {
			Cursor c = dal.getByCodArtEspecial(codArt);
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			c.close();
			return prom;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	
	
	/**
	 * Same pattern: returns the first row's promotion for the article code, or null.
	 */
	public Promociones getByCodArt(String codArt) {
		try {
			Cursor c = dal.getByCodArt(codArt);
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			
			c.close();
			return prom;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	
	
	
	/**
	 * Runs the same DAL query as getByCodPromocion and gives the same result.
	 */
	public Promociones getByCodPromo(String codPromocion) {
		try {
			Cursor c = dal.getByCodPromocion(codPromocion);
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			
			c.close();
			return prom;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	
	public Promociones getByID(int id) {
		try {
			Cursor c = dal.getByID(id);
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			
			c.close();
			return prom;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Passes the code straight to the DAL and copies its error message when it reports failure.
	 */
	public Boolean anularPromocion(String  prom) {
		if (! dal.setAnularPromocion(prom)) {
			this.errorMessage = dal.getErrorMessage();
			return false;
		}
		return true;
		
	}
	
	/**
	 * Returns only the first row the DAL query yields, even when the cursor holds several.
	 */
	public Promociones getPromocionesValidas() {
		try {
			Cursor c = dal.getPromocionesValidas();
			Promociones prom = null;
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			if (c.moveToFirst()) {
				prom = new Promociones();
				prom = load(c);
			}  
			
			c.close();
			return prom;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}



	public Boolean actualizar_promociones() {
		int i = 0;
		ArrayList<Promociones> promociones;
		
		promociones = this.dbPrecio.getPromociones();
		
		this.dbPrecio.setPromociones(null); // Hago esto para liberar espacio...
		
		// This check comes before the delete, so when nothing was read the existing table is kept.
		if (promociones == null) { // No se leyeron promociones: no borro la tabla...
			errorMessage = "No se leyeron las promociones";
			return false;
		}
		
		if (! dal.delete()) { // Borro la tabla...
			errorMessage = dal.getErrorMessage();
			return false;
		  }
		
		for(Promociones prom : promociones) {	
			
			// If an insert fails partway through, the table keeps only the rows inserted before
			// it.
			if (!dal.insert(prom.getId(), prom.getCodigo(),prom.getNombre(), prom.getFecInicio(), 
					prom.getFecFin(), prom.getEstado(), prom.getEspecial(), prom.getDescripcion(), prom.getCodArt())) {
			 	errorMessage = dal.getErrorMessage();
			 	return false;
			 }
			
			// i advances in step with the loop, so each inserted entry is nulled in place. set
			// does not change the list size, so the for-each iteration is not disturbed.
			promociones.set(i, null);
			i++;			
		}
		System.gc();
		
		return true;
	}

}
