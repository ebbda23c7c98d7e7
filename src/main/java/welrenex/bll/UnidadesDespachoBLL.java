/*
 * Builds the UnidadesDespacho entries of one article: each row from UnidadesDespachoDAL becomes a
 * UnidadesDespacho pairing the Articulos found by the row's idArticulo with the row's UnidadD
 * quantity. A failure comes back as null, with its cause kept in errorMessage.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.UnidadesDespachoDAL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.articulos.UnidadesDespacho;

import java.util.ArrayList;

public class UnidadesDespachoBLL {

	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Each row triggers its own Articulos lookup through a new ArticulosBLL. Any exception while
	 * reading the row returns null and keeps its message.
	 */
	private UnidadesDespacho load(Cursor cursor) {

		try {
			ArticulosBLL articulosBLL = new ArticulosBLL();

			int idArticulo = cursor.getInt(cursor.getColumnIndex("idArticulo"));

			Articulos articulos = articulosBLL.getByID(idArticulo);

			float unidadD = cursor.getFloat(cursor.getColumnIndex("UnidadD"));

			return new UnidadesDespacho(articulos, unidadD);
		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}

	/**
	 * Returns null when the query fails and an empty list when nothing matches. A row that load
	 * cannot read is still added, as a null entry.
	 */
	public ArrayList<UnidadesDespacho> getByArticulo(int idArticulo) {

		UnidadesDespachoDAL unidadesDespachoDAL = new UnidadesDespachoDAL();
		Cursor cursor = unidadesDespachoDAL.getByArticulo(idArticulo);
		UnidadesDespacho unidadesDespacho = null;
		ArrayList<UnidadesDespacho> lista = new ArrayList<UnidadesDespacho>();
		boolean next = false;

		if (cursor == null) {
			errorMessage = unidadesDespachoDAL.getErrorMessage();
			return null;
		}

		for (next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {

			unidadesDespacho = load(cursor);
			lista.add(unidadesDespacho);
		}
		cursor.close();

		return lista;
	}
}
