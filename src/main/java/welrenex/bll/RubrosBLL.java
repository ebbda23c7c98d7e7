/*
 * Reads product rubros through RubrosDAL and turns rows with codRub and descripcion into Rubros
 * objects. Each method creates its own DAL. The list methods return an empty list when there are
 * no rows, and null with errorMessage set when the DAL returns no cursor.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.RubrosDAL;
import welrenex.entity.articulos.Rubros;

import java.util.ArrayList;

public class RubrosBLL {
	/**
	 * Stays null until the first failure is recorded.
	 */
	private String errorMessage;

	
	
	/**
	 * Has no try block, so a missing column throws to the caller, and neither getByMarca nor
	 * getAll catches it.
	 */
	protected Rubros load(Cursor c) {
		return new Rubros(
			c.getInt(c.getColumnIndex("codRub")),
			c.getString(c.getColumnIndex("descripcion")) 
		);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Returns null when no row matches. A null cursor throws inside the try, so it also gives
	 * null, with the exception's message.
	 */
	public Rubros getByCodigo(int nroRubro) {
		try {
			RubrosDAL dal = new RubrosDAL();
			
			Cursor c = dal.getByCod(nroRubro);
			Rubros r = null;
			if (c.moveToFirst()) {
				r = new Rubros(
					c.getInt(c.getColumnIndex("codRub")),
					c.getString(c.getColumnIndex("descripcion"))
				);
			}  
			c.close();
			return r;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	


	public ArrayList<Rubros> getByMarca(int idMarca)
	{
		RubrosDAL dal = new RubrosDAL();
		Cursor c = dal.getByMarca(idMarca);
		ArrayList<Rubros> lstRubro = new ArrayList<Rubros>();
		
		if (c == null) {
			this.errorMessage = dal.getErrorMessage();
			return null;
		}

		for (Boolean bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {			
			lstRubro.add(this.load(c));
		}

		c.close();
		return lstRubro;
	}
	
	
	

	public ArrayList<Rubros> getAll() {
		RubrosDAL dal = new RubrosDAL();
		Cursor c = dal.getAll();
		ArrayList<Rubros> lstRubro = new ArrayList<Rubros>();
		
		if (c == null) {
			this.errorMessage = dal.getErrorMessage();
			return null;
		}
		
		for (Boolean bMoveToFirst = c.moveToFirst(); bMoveToFirst; bMoveToFirst= c.moveToNext()) {
			lstRubro.add(this.load(c));
		}
		c.close();
		
		return lstRubro;
	}
}
