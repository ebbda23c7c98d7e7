/*
 * Business layer over article data: it takes price-list data read by DBPrecio, writes it row by
 * row through ArticulosDAL, and passes catalog queries through to the DAL, mostly as raw cursors.
 * Failures return false or null and store a message in errorMessage, read afterwards with
 * getErrorMessage. An import runs in steps: leer_txt loads the lists into dbPrecio, then each
 * actualizar_ method takes one list, writes it, releases it and publishes a progress percentage in
 * Valores. Sale price is derived from list price, discount and markup both in the import and in
 * grabarVarPor.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.ArticulosDAL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.articulos.Descuentos;
import welrenex.entity.articulos.ImportCodiProd;
import welrenex.entity.articulos.ImportEquivs;
import welrenex.entity.articulos.Marcas;
import welrenex.entity.articulos.Rentabilidades;
import welrenex.entity.articulos.Rubros;
import welrenex.entity.articulos.Subrubros;
import welrenex.web.DBPrecio;

import java.util.ArrayList;

import utilidades.Valores;

public class ArticulosBLL {

	/**
	 * Writes and queries go through this DAL, and its getErrorMessage supplies the message after a
	 * false or null result.
	 */
	private ArticulosDAL dal;
	/**
	 * Holds the imported lists between leer_txt and the actualizar_ calls; only the Boolean
	 * constructor sets it, so the import methods need an instance built that way.
	 */
	private DBPrecio dbPrecio;
	/**
	 * Last failure message; it is never cleared on success, so it only means something right after
	 * a false or null return.
	 */
	private String errorMessage = "";
	
	/**
	 * remoto is passed unchanged to the DAL constructor.
	 */
	public ArticulosBLL(Boolean remoto) {
		dal = new ArticulosDAL(remoto);
		dbPrecio = new DBPrecio();
	}

	public ArticulosBLL() {
		dal = new ArticulosDAL();
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Reads the three inputs in this order and stops at the first that fails, copying DBPrecio's
	 * message; later reads are skipped, so a false can leave earlier data already loaded.
	 */
	public Boolean leer_txt() {
		if (!dbPrecio.leer_lub()) {
			errorMessage = dbPrecio.getErrorMessage();
			return false;
		}
		if (!dbPrecio.leer_articulos_txt()) {
			errorMessage = dbPrecio.getErrorMessage();
			return false;
		}
		if (!dbPrecio.leer_Fecha_txt()) {
			errorMessage = dbPrecio.getErrorMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Maps the current cursor row to an article; rubro, subrubro and marca are each looked up by
	 * code through their own BLL, so every row costs three extra queries. Flag columns count as
	 * true only when equal to 1, baja is always false, and any exception yields null with its
	 * message kept.
	 */
	private Articulos load(Cursor c) {
		Articulos item = new Articulos();
		try {
			item.setIdArticulo(c.getInt(c.getColumnIndex("idArticulo")));
			item.setCodArt(c.getString(c.getColumnIndex("codArt")));
			item.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
			item.setPrecioLista(c.getFloat(c.getColumnIndex("precioLista")));
			item.setExistencia(c.getInt(c.getColumnIndex("existencia")));
			item.setRubro(new RubrosBLL().getByCodigo(c.getInt(c.getColumnIndex("codRubro"))));
			item.setSubRubro(new SubRubrosBLL().getbyCod(c.getInt(c.getColumnIndex("codSrb"))));
			item.setMarca(new MarcasBLL().getByCod(c.getInt(c.getColumnIndex("codMarca"))));
			item.setRentabilidad(c.getFloat(c.getColumnIndex("rentabilidad")));
			item.setCosto(c.getFloat(c.getColumnIndex("costo")));			
			item.setPrecioVenta(c.getFloat(c.getColumnIndex("precioVenta")));
			item.setAlicuota(c.getFloat(c.getColumnIndex("alicuota")));
			item.setLinkFoto(c.getString(c.getColumnIndex("linkFoto")));
			item.setDiscontinuado(c.getInt(c.getColumnIndex("discontinuado"))==1);
			item.setHabilitado(c.getInt(c.getColumnIndex("habilitado"))==1);			
			item.setBaja(false);
			item.setActualizado(c.getInt(c.getColumnIndex("actualizado"))==1);
			item.setIdPromocion(c.getInt(c.getColumnIndex("id_promocion")));
			item.setDescuento(c.getFloat(c.getColumnIndex("descuento")));
			return item;
		} 
		catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Takes the rubro list and clears it in dbPrecio, so a second call finds no list there. After
	 * each write the slot is set to null so the item can be collected; setting rather than
	 * removing keeps the for-each iterator valid. porRubros gets the share done, e.g. with 3 items
	 * it goes 33, 66, 100. The first failed write returns false and leaves earlier rows written.
	 */
	public Boolean actualizar_rubros() {
		int i;
		ArrayList<Rubros> array = dbPrecio.getRubros();
		dbPrecio.setRubros(null);
		i = 0;
		for (Rubros item : array) {
			if (!dal.updateRubros(item.getCodigo(), item.getDescripcion())) {
				errorMessage = dal.getErrorMessage();
				return false;
			}
			array.set(i, null);
			Valores.porRubros = ((i+1)*100)/array.size();
			i++;			
		}
		System.gc();
		return true;
	}
	
	/**
	 * Same pattern as actualizar_rubros for subrubros, with progress in porSrb.
	 */
	public Boolean actualizar_subrubros() {
		int i;
		ArrayList<Subrubros> array = dbPrecio.getSubRubros();
		dbPrecio.setSubrubros(null);
		i = 0;
		for (Subrubros item : array) {
			if (!dal.updateSubRubros(item.getCodigo(), item.getDescripcion())) {
				errorMessage = dal.getErrorMessage();
				return false;
			}
			array.set(i, null);
			Valores.porSrb = ((i+1)*100)/array.size();
			i++;
		}
		System.gc();
		return true;
	}
	
	/**
	 * Same pattern as actualizar_rubros for marcas, with progress in porMarcas.
	 */
	public Boolean actualizar_marcas() {
		int i;
		ArrayList<Marcas> array = dbPrecio.getMarcas();
		dbPrecio.setMarcas(null);
		i = 0;
		for (Marcas item : array) {
			if (!dal.updateMarcas(item.getCodigo(), item.getDescripcion())) {
				errorMessage = dal.getErrorMessage();
				return false;
			}
			array.set(i, null);
			Valores.porMarcas = ((i+1)*100)/array.size();
			i++;
		}
		System.gc();
		return true;
	}
	
	/**
	 * Writes the single URL held by dbPrecio; it is cleared there only after a successful write,
	 * so on failure it stays in dbPrecio.
	 */
	public Boolean actualizar_links() {
		String url = dbPrecio.getURL();
		if (!dal.updateLink(url)) {
			errorMessage = dal.getErrorMessage();
			return false;
		}
		dbPrecio.setURL(null);
		return true;		
	}
	
	/**
	 * Writes each imported article, deriving net and sale prices from list price, discount and
	 * markup instead of keeping the precioVta read from the item.
	 */
	public Boolean actualizar_articulos() {
		int i, idArticulo, existencia, idPromocion, estadoStock;
		int codRubro, codSrb, codMarca;
		float precioLista, rentabilidad, precioNeto, precioVta, alicuota,
				descuento;
		Boolean discontinuado, habilitado, baja, actualizado, merchandising, nuevo;
		String codArt, linkFoto, descripcion;
		Rubros rubro;
		Subrubros srb;
		Marcas marca;
		try {

			ArrayList<Articulos> array = dbPrecio.getArticulos();
			i = 0;
			for (Articulos item : array) {
				idArticulo = item.getIdArticulo();
				codArt = item.getCodArt();
				descripcion = item.getDescripcion();
				precioLista = item.getPrecioLista();
				rubro = item.getRubro();
				// Rubro, subrubro, marca and estado de stock must be non-null on every item; a
				// null throws and the catch turns it into false with the exception's message.
				codRubro = rubro.getCodigo();
				srb = item.getSubrubro();
				codSrb = srb.getCodigo();
				marca = item.getMarca();
				codMarca = marca.getCodigo();
				rentabilidad = item.getRentabilidad();
				precioVta = item.getPrecioVta();
				alicuota = item.getAlicuota();
				linkFoto = item.getLinkFoto();
				existencia = item.getExistencia();
				discontinuado = item.getDiscontinuado();
				habilitado = item.getHabilitado();
				baja = item.getBaja();
				estadoStock = item.getEstadoStock().getCodigo();
				actualizado = item.getActualizado();
				merchandising = item.getMerchandising(); 
				descuento = item.getDescuento();
				nuevo = item.getNuevo();
				idPromocion = item.getIdPromocion();
				rentabilidad = item.getRentabilidad();
				// Example: precioLista 200 and descuento 10 give precioNeto 180; rentabilidad 25
				// then gives precioVta 225.
				precioNeto = precioLista - ((descuento / 100) * precioLista);
				precioVta = precioNeto + ((rentabilidad / 100) * precioNeto);
				
				// el precio neto se graba como costo
				if (!dal.updateArticulos(idArticulo, codArt, descripcion,
						precioLista, codRubro, codSrb, codMarca, rentabilidad,
						precioVta, alicuota, linkFoto, existencia,
						discontinuado, habilitado, baja, estadoStock,
						actualizado, precioNeto, merchandising, idPromocion, nuevo,
						descuento)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
				
				// Nulling the slot frees the written article while the loop continues; the list
				// itself is dropped from dbPrecio only after every article has been written.
				array.set(i, null);
				Valores.porArticulos = ((i+1)*100)/array.size();
				i++;
			}
			dbPrecio.setArticulos(null);
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the equivalence file itself, then deletes every stored equivalence before inserting
	 * the new pairs, so a failure partway leaves only the pairs inserted so far.
	 */
	public Boolean actualizar_equivalencias() {
		try {
			
			// Leer las equivalencias
			if (!dbPrecio.leer_equivs_txt()) {
				errorMessage = dbPrecio.getErrorMessage();
				return false;
			}
			ArrayList<ImportEquivs> equivalencias = dbPrecio.getEquivalencias();
			dbPrecio.setEquivalencias(null);
			int i;
			
			// Borrar todas las equivalencias
			if (!dal.deleteEquivalencias()) {
				errorMessage = dal.getErrorMessage();
				return false;
			}
			
			i = 0;
			for (ImportEquivs item : equivalencias) {
				if (!dal.updateEquivalencias(item.getIdArticuloO(), item.getIdArticuloD())) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
				i++;
				// Counted after the increment, so with 4 pairs progress goes 25, 50, 75, 100.
				Valores.porEquivs = ((i*100)/equivalencias.size());
			}
			dbPrecio.setArticulos(null);
			Runtime.getRuntime().gc();

		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the codiProd file, deletes the existing rows through deleteUD, then writes each entry
	 * with a running index starting at 1. It also drops dbPrecio, so no method that reads dbPrecio
	 * can run on this instance afterwards.
	 */
	public Boolean actualizar_codProd() {
		int i;
		try {
			if (!dbPrecio.leer_codiProd_txt()) {
				errorMessage = dbPrecio.getErrorMessage();
				return false;
			}
			if (!dal.deleteUD()) {
				errorMessage = dal.getErrorMessage();
				return false;
			}
			ArrayList<ImportCodiProd> codi = dbPrecio.getCodiProd();
			dbPrecio.setCodiProd(null);
			dbPrecio = null;
			i=1;
			for (ImportCodiProd codiProd : codi) {
				if (!dal.updateUD(i, codiProd.getIdArticulo(), codiProd.getCantDesp())) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
				// i starts at 1, so with 2 entries progress is 50 then 100.
				Valores.porCodiProd = ((i*100)/codi.size()); 
				i++;
			}

		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return false;
		}		
		return true;
		
	}
	
	/**
	 * This and the query methods below hand the DAL cursor back as is; the caller owns it and must
	 * close it. A null result means failure, with the DAL's or the exception's message kept.
	 */
	public Cursor getAll() {
		Cursor c;
		try {
			c = dal.getAll();
			if (c==null) {
				errorMessage=dal.getErrorMessage();
			}
			return c;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getAllNew() {
		Cursor c;
		try {
			c = dal.getAllNew();
			if (c == null) {
				errorMessage = dal.getErrorMessage();
			}
			return c;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getAllPromocion() {
		Cursor c;
		try {
			c = dal.getAllPromocion();
			if (c==null) {
				errorMessage = dal.getErrorMessage();
			}
			return c;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getByIdPromocion(String idPromocion) {
		Cursor c;
		try {
			c = dal.getByIdPromocion(idPromocion);
			if (c==null) {
				errorMessage = dal.getErrorMessage();
			}
			return c;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getByAny(String any, String codRubro, String codSRB, String codMarca, String conStock) {
		Cursor c;
		try {
			c = dal.getByAny(any, codRubro, codSRB, codMarca, conStock);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}

		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}

	public Cursor getByAnyPromocion(String any, String codRubro, String codSRB, String codMarca, String conStock) {
		Cursor c;
		try {
			c = dal.getByAnyPromocion(any, codRubro, codSRB, codMarca, conStock);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}

		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getByAnyNew(String any, String codRubro, String codSRB, String codMarca, String conStock) {
		Cursor c;
		try {
			c = dal.getByAnyNew(any, codRubro, codSRB, codMarca, conStock);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}

	/**
	 * Returns a new empty Articulos when no row matches, and null when the query fails or the row
	 * cannot be loaded; on a successful query the cursor is closed before returning.
	 */
	public Articulos getByID(int item) {
		Cursor resultado;
		Articulos articulo = new Articulos();
		try {
			resultado = dal.getByID(item);
			if (resultado == null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				if (resultado.moveToFirst()) {
					articulo = load(resultado);
				}
				resultado.close();
				return articulo;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Same as getByID, but looks the article up by its code through dal.getByCod.
	 */
	public Articulos getByCodArt(String codigo) {
		Cursor resultado;
		Articulos articulo = new Articulos();
		try {
			resultado = dal.getByCod(codigo);
			if (resultado == null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				if (resultado.moveToFirst()) {
					articulo = load(resultado);
				}
				resultado.close();
				return articulo;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	public Cursor getEquivsByID(int idArticulo) {
		try {
			Cursor c = dal.getEquivByID(idArticulo);
			if (c == null) {
				errorMessage = dal.getErrorMessage();
				return null;
			}
			return c;
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	public Cursor getArticulos(int idRubro) {
		try {
			Cursor c = dal.getArticulos(idRubro);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}

	public Cursor getArticulos(int idRubro, int idSrb) {
		try {
			Cursor c = dal.getArticulos(idRubro, idSrb);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}

	public Cursor getArticulos(int idRubro, int idSrb, int idMarca) {
		try {
			Cursor c = dal.getArticulos(idRubro, idSrb, idMarca);
			if (c==null) {
				errorMessage=dal.getErrorMessage();
				return null;
			} else {
				return c;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Unlike the methods above, this one has no try/catch, so exceptions from the DAL reach the
	 * caller.
	 */
	public Cursor getArticuloByRubro(int codRubro) {
		Cursor c=dal.getByRubro(codRubro);
		if (c == null) {
			errorMessage=dal.getErrorMessage();
			return null;
		}		
		return c;
	}

	public Cursor getArticuloBySRB(int codSRB) {
		Cursor c=dal.getBySubrubro(codSRB);
		if (c == null) {
			errorMessage=dal.getErrorMessage();
			return null;
		}		
		return c;
	}
	
	/**
	 * Uses a fresh ArticulosDAL rather than the field. Prices follow the import formula:
	 * precioLista 100, descuento 20 and rentab 50 give precioNeto 80 and precioVta 120.
	 */
	public Boolean grabarVarPor(int idArt, float precioLista, float rentab,
			float descuento) {
		ArticulosDAL dal = new ArticulosDAL();
		float precioNeto, precioVta;
		precioNeto = precioLista - ((descuento/100)*precioLista);
		precioVta = precioNeto + ((rentab/100)*precioNeto);
		if (!dal.grabarVarPor(idArt, rentab, precioVta, precioNeto, descuento)) {
			errorMessage=dal.getErrorMessage();
			return false;
		}
		return true;
	}
	
	/**
	 * Each of the three tipoPor characters selects a filter: the first marca, the second rubro,
	 * the third subrubro. Codes not listed here, such as "101", change nothing and return false
	 * with their message.
	 */
	public Boolean calcularVarPor(String tipoPor, float descuento, float rentab,
									int idMarca, int idRubro, int idSrb) {
		try {
			// Builds its own DAL with the no-arg constructor; failure messages are read from that
			// instance.
			ArticulosDAL dal = new ArticulosDAL();
			if (tipoPor.equals("000")) {
				if (!dal.vpUpdate(descuento, rentab)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
			} else if (tipoPor.equals("111")) {
				if (!dal.vpUpdate(descuento, rentab, idMarca, idRubro, idSrb)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
			} else if (tipoPor.equals("100")) {
				if (!dal.vpUpdateByX(descuento, rentab, "codMarca", idMarca)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
			} else if (tipoPor.equals("010")) {
				if (!dal.vpUpdateByX(descuento, rentab, "codRubro", idRubro)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
			} else if (tipoPor.equals("001")) {
				if (!dal.vpUpdateByX(descuento, rentab, "codSRB", idSrb)) {
					errorMessage = dal.getErrorMessage();
					return false;				
				}
			} else if (tipoPor.equals("110")) {
				if (!dal.vpUpdate(descuento, rentab, idMarca, idRubro)) {
					errorMessage = dal.getErrorMessage();
					return false;
				}
			} else {
				errorMessage = "La combinación de marca, rubro y subrubro elegida no está disponible";
				return false;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Builds the discount list from dal.getDesc. No rows give one entry with codes -1 and discount
	 * 0; exactly one row gives codes -1 with that row's discount, its code columns not read; two
	 * or more rows each map with their own codes. The cursor is closed on every path that returns.
	 */
	public ArrayList<Descuentos> getDesc() {
		ArrayList<Descuentos> list = new ArrayList<Descuentos>();
		Cursor c;
		
		c = dal.getDesc();
		if (c.getCount() == 0) {
			Descuentos d = new Descuentos();
			d.setCodMarca(-1);
			d.setCodRubro(-1);
			d.setCodSRB(-1);
			d.setDescuento(0f);
			list.add(d);
			c.close();
			return list;
		}
		
		if (c.getCount() == 1) {
			c.moveToFirst();
			Descuentos d = new Descuentos();
			d.setCodMarca(-1);
			d.setCodRubro(-1);
			d.setCodSRB(-1);
			d.setDescuento(c.getFloat(c.getColumnIndex("descuento")));
			list.add(d);
			c.close();
			return list;
		}		
		
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
				.moveToNext()) {
			Descuentos d = new Descuentos();
			d.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
			d.setCodRubro(c.getInt(c.getColumnIndex("codRubro")));
			d.setCodSRB(c.getInt(c.getColumnIndex("codSrb")));
			d.setDescuento(c.getFloat(c.getColumnIndex("descuento")));
			list.add(d);
		}
		c.close();
		return list;
	}
	
	/**
	 * Same three cases as getDesc, applied to the rentabilidad column: e.g. a single row holding
	 * 30 yields one entry with codes -1 and rentabilidad 30.
	 */
	public ArrayList<Rentabilidades> getRentab() {
		ArrayList<Rentabilidades> list = new ArrayList<Rentabilidades>();
		Cursor c;
		
		c = dal.getRentab();
		if (c.getCount() == 0) {
			Rentabilidades r = new Rentabilidades();			
			r.setCodMarca(-1);
			r.setCodRubro(-1);
			r.setCodSRB(-1);
			r.setRentabilidad(0f);
			list.add(r);
			c.close();
			return list;
		}
		
		if (c.getCount() == 1) {
			c.moveToFirst();
			Rentabilidades r = new Rentabilidades();
			r.setCodMarca(-1);
			r.setCodRubro(-1);
			r.setCodSRB(-1);
			r.setRentabilidad(c.getFloat(c.getColumnIndex("rentabilidad")));
			list.add(r);
			c.close();
			return list;
		}		
		
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c
				.moveToNext()) {
			Rentabilidades r = new Rentabilidades();
			r.setCodMarca(c.getInt(c.getColumnIndex("codMarca")));
			r.setCodRubro(c.getInt(c.getColumnIndex("codRubro")));
			r.setCodSRB(c.getInt(c.getColumnIndex("codSrb")));
			r.setRentabilidad(c.getFloat(c.getColumnIndex("rentabilidad")));
			list.add(r);
		}
		c.close();
		return list;
	}	
	
	
}
