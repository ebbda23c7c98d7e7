/*
 * Reads subrubros through SubRubrosDAL and maps rows with codSrb and descripcion to Subrubros
 * objects. Each method creates its own DAL and catches exceptions, storing the message in
 * errorMessage. Lookups and lists return null on failure. A list can hold null entries when a
 * single row fails to load.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.SubRubrosDAL;
import welrenex.entity.articulos.Subrubros;

import java.util.ArrayList;

public class SubRubrosBLL {
	/**
	 * Null until a failure is recorded; success does not reset it.
	 */
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * On an exception it returns null instead of throwing, so callers that build lists add a null
	 * entry and carry on.
	 */
	private Subrubros load(Cursor c) {
		try {
			return new Subrubros(
				c.getInt(c.getColumnIndex("codSrb")),
				c.getString(c.getColumnIndex("descripcion")) 
			);
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * A null cursor from the DAL throws inside the try, so this returns null with that message.
	 * Null with no new message means no row matched.
	 */
	public Subrubros getbyCod(int codSrb) {
		try {
			SubRubrosDAL dal = new SubRubrosDAL();
			Subrubros srb = null;

			Cursor c = dal.getByCod(codSrb);
			if (c.moveToFirst()) {
				srb = new Subrubros(
					c.getInt(c.getColumnIndex("codSrb")),
					c.getString(c.getColumnIndex("descripcion"))
				);
			} 
			c.close();
			
			return srb;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	
	
	
	/**
	 * Returns an empty list when no subrubro matches the marca and rubro pair, and null only on a
	 * DAL or runtime failure.
	 */
	public ArrayList<Subrubros> getByMarcaAndRubro(int idMarca, int codRub) {
		try {
			SubRubrosDAL dal = new SubRubrosDAL();
			
			ArrayList<Subrubros> l = new ArrayList<Subrubros>();
			Cursor c = dal.getByMarcaAndRubro(idMarca, codRub);
			
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			
			for (Boolean bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {
				l.add(load(c));
			}
			c.close();

			return l;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	


	/**
	 * Uses the same loop as getByMarcaAndRubro over every row. The cursor is closed only on the
	 * normal path.
	 */
	public ArrayList<Subrubros> getAll() {
		try {
			SubRubrosDAL dal = new SubRubrosDAL();
			Cursor c = dal.getAll();
			ArrayList<Subrubros> lstRubro = new ArrayList<Subrubros>();
			
			if (c == null) {
				this.errorMessage = dal.getErrorMessage();
				return null;
			}
			
			for(Boolean bMoveToFirst = c.moveToFirst(); bMoveToFirst; bMoveToFirst= c.moveToNext()) {
				lstRubro.add(this.load(c));
			}
			c.close();
			
			return lstRubro;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
}
