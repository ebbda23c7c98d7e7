package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.PedidosDAL;
import welrenex.dal.PedidosDetalleDAL;
import welrenex.entity.pedidos.Pedidos;
import welrenex.entity.pedidos.PedidosConsulta;
import welrenex.entity.pedidos.PedidosDetalle;

import java.util.ArrayList;

import utilidades.DateTime;

/**
 * Business layer over the order header (cabecera) and detail DALs. Failures are not thrown:
 * methods return null or false and keep the message for getErrorMessage, which holds the last
 * error and is never reset on success.
 */
public class PedidosBLL {
	private String errorMessage = "";
	private PedidosDAL dalCabecera;
	private PedidosDetalleDAL dalDetalle;
	
	
	
	/**
	 * Maps the current cursor row to a PedidosConsulta. The article is fetched by id through
	 * ArticulosBLL, so each row costs one more query. On any exception it returns null, so lists
	 * built from it may hold null entries.
	 */
	private PedidosConsulta loadConsulta(Cursor c) {
		try {
			ArticulosBLL artBLL = new ArticulosBLL();
		
			PedidosConsulta pConsulta = new PedidosConsulta();
			pConsulta.setArticulo(artBLL.getByID(c.getInt(c.getColumnIndex("idArticulo"))));
			pConsulta.setCantidad(c.getInt(c.getColumnIndex("cantidad")));
			pConsulta.setIdPedidoC(c.getInt(c.getColumnIndex("idPedidoC")));
			pConsulta.setIdPedidoD(c.getInt(c.getColumnIndex("idPedidoD")));
		
			return pConsulta;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Maps a header row, then loads its lines through getDetalle, so each header costs extra
	 * detail and client queries. fecalta is stored as an int and converted by DateTime.
	 */
	private Pedidos load(Cursor c) {
		try {
			Pedidos p = new Pedidos();
		
			p.setIdPedidoC(c.getInt(c.getColumnIndex("idPedidoC")));
			
			// Cliente:
			ClientesBLL cliBLL = new ClientesBLL();
			p.setCliente(cliBLL.getByID(c.getInt(c.getColumnIndex("idCliente"))));
			
			p.setFecAlta(DateTime.convertToDate(c.getInt(c.getColumnIndex("fecalta"))));
			p.setImporte(c.getFloat(c.getColumnIndex("importe")));
			p.setCantItems(c.getInt(c.getColumnIndex("cant_items")));
			p.setObserv(c.getString(c.getColumnIndex("observ")));
			// Flags are stored as ints: only 1 is true, any other value is false.
			p.setEnviado(c.getInt(c.getColumnIndex("enviado")) == 1);
			p.setAnulado(c.getInt(c.getColumnIndex("anulado")) == 1);
				
			// Genero el Detalle del Pedido:
			
			ArrayList<PedidosDetalle> detalles = this.getDetalle(c.getInt(c.getColumnIndex("idPedidoC")));
			// getDetalle returns null on failure, so the detail list can be null here.
			p.setDetalle(detalles);
		
			p.setPedDER(c.getInt(c.getColumnIndex("pedDer")));

			return p;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}

	/**
	 * Maps one detail row. Returns null and keeps the message on any exception.
	 */
	private PedidosDetalle loadDetalle(Cursor c) {
		try {
			PedidosDetalle pd = new PedidosDetalle();
			pd.setIdPedidoD(c.getInt(c.getColumnIndex("idPedidoD")));
			ArticulosBLL articulosBLL = new ArticulosBLL();
			pd.setArticulo(articulosBLL.getByID(c.getInt(c.getColumnIndex("idArticulo"))));
			pd.setCantidad(c.getInt(c.getColumnIndex("cantidad")));
			pd.setAnulado(c.getInt(c.getColumnIndex("anulado")) == 1);
				
			return pd;
		} catch(Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}

	public PedidosBLL() {
		this.dalCabecera = new PedidosDAL();
		this.dalDetalle = new PedidosDetalleDAL();
	}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	/**
	 * Se fija si el Pedido con id 'idPedidoC' ya tiene el Articulo con id 'idArticulo'
	 * @param idPedidoC 
	 * @param idArticulo 
	 * @return True o False
	 * */
	public Boolean existeArticulo(int idPedidoC, int idArticulo) {
		Cursor c = this.dalDetalle.getItem(idArticulo, idPedidoC);
		Boolean existe = false;
		// A null cursor means the query failed. It is reported as false, so check getErrorMessage
		// to tell it apart from "not present".
		if (c == null) {
			this.errorMessage = dalDetalle.getErrorMessage();
			return false;
		} else {
			existe = (c.getCount() == 0) ? false : true;
			c.close();
		}
	
		return existe;
	}
	
	/**
	 * @return idPedido si hay un pedido abierto; -1 si no hay
	 * */
	public int getNroPedAbierto() {
		// Only the first row is read. -1 is returned both when no order is open and when the query
		// fails.
		Cursor c = this.dalCabecera.verificarPedAbierto();
		
		if (c == null) {
			this.errorMessage = dalCabecera.getErrorMessage();
		} else if (c.moveToFirst()) {
			int idPedidoC = c.getInt(c.getColumnIndex("idPedidoC"));
			c.close();
			return idPedidoC;
		} else {
			c.close();
		}
		
		return -1;
	}

	
	
	
	
	
	
	/**
	 * Agrega un item al pedido abierto, o crea un pedido nuevo si no hay ninguno abierto
	 * @param idCliente Id del cliente
	 * @param idArticulo Id del Articulo
	 * @param cantidad 
	 * @return Si se inserto correctamente o no
	 * */
	public Boolean insertar(int idCliente, int idArticulo, int cantidad) {
		boolean nuevo;
		
		ArticulosBLL artBLL = new ArticulosBLL();
		ClientesBLL cliBLL = new ClientesBLL();
		
		Pedidos p = new Pedidos();
		int nroRenglon = 0;
		float impTotal = 0F;
		
		// The open order decides the path: add to it, or start a new header.
		Cursor c = this.dalCabecera.verificarPedAbierto();
		
		if (c.getCount() != 0) { // Ya tiene un pedido anterior...
			nuevo = false;
			if (c.moveToFirst()) {
				p.setIdPedidoC(c.getInt(c.getColumnIndex("idPedidoC")));
				p.setPedDER(c.getInt(c.getColumnIndex("pedDer")));
				// On this path the client comes from the stored order; the idCliente argument is
				// only used for a new order.
				p.setCliente(cliBLL.getByID(c.getInt(c.getColumnIndex("idCliente"))));
				p.setCantItems(c.getInt(c.getColumnIndex("cant_items")));
				p.setFecAlta(DateTime.convertToDate(DateTime.getCurrentDate()));
				p.setImporte(c.getFloat(c.getColumnIndex("importe"))); // importe anterior
				p.setObserv(c.getString(c.getColumnIndex("observ")));
				p.setAnulado(c.getInt(c.getColumnIndex("anulado")) == 1);
				p.setEnviado(c.getInt(c.getColumnIndex("enviado")) == 1);
				
				Cursor cx = this.dalDetalle.getByPedido(c.getInt(c.getColumnIndex("idPedidoC")));
				// The next line number is the max detail id plus one. Existing lines 1..3 give new
				// line 4.
				nroRenglon = this.dalDetalle.getMaxID(c.getInt(c.getColumnIndex("idPedidoC")));

				// The running total starts from the stored importe, not from a sum of the loaded
				// lines.
				impTotal = p.getImporte(); // importe total que se le calcula
				
				// Existing lines are loaded so getDetalle().size() below counts them together with
				// the new one.
				Boolean bMoveTo = cx.moveToFirst();
				while (bMoveTo) {
					PedidosDetalle pd = new PedidosDetalle();
					pd.setIdPedidoD(cx.getInt(cx.getColumnIndex("idPedidoD")));
					pd.setPedido(p);
					pd.setArticulo(artBLL.getByID(cx.getInt(cx.getColumnIndex("idArticulo"))));
					pd.setCantidad(cx.getInt(cx.getColumnIndex("cantidad")));
					p.addDetalle(pd);
					bMoveTo = cx.moveToNext();
				}
				cx.close();
				nroRenglon = nroRenglon + 1;
			}			
		} else { // comenzo un nuevo pedido:
			
			nuevo = true;
			// A new order's first line is always 1.
			nroRenglon = 1;
			
			// 0 until the header insert; it is replaced with getUltimoIDPedido after a successful
			// insert.
			p.setIdPedidoC(0); // se actualiza luego, en el insert...
			p.setCliente(cliBLL.getByID(idCliente));
			p.setFecAlta(DateTime.convertToDate(DateTime.getCurrentDate()));
			// Id del pedido que devuelve el DER cuando se envia
			p.setPedDER(0);
			p.setObserv("");
			
			p.setAnulado(false);
			p.setEnviado(false);
		}
		c.close();
		
		// Agrego el detalle al pedido nuevo o existente
		PedidosDetalle pd = new PedidosDetalle();
		pd.setArticulo(artBLL.getByID(idArticulo));
		pd.setAnulado(false);
		pd.setIdPedidoD(nroRenglon);
		pd.setCantidad(cantidad);
		p.addDetalle(pd);
		
		// actualizo el importe:
		impTotal = impTotal + (cantidad * pd.getArticulo().getPrecioLista());
		
		// actualizo el importe y la cant de items:
		p.setImporte(impTotal);
		// cant_items is the line count, not a quantity sum. 3 existing lines plus the new one give
		// 4. The importe is the stored total plus cantidad times list price: 100.0 + 2 × 15.5 =
		// 131.0.
		p.setCantItems(p.getDetalle().size());

		// The header must be inserted first so the detail insert below gets the real idPedidoC.
		if (nuevo) {
			if (!this.dalCabecera.insert(p.getPedDER(), p.getCliente().getIdCliente(), DateTime.convertToNumber(p.getFecAlta()), p.getImporte(), p.getCantItems(), p.getObserv()))
			{
				this.errorMessage = dalCabecera.getErrorMessage();
				return false;
			} else {
				p.setIdPedidoC(this.dalCabecera.getUltimoIDPedido());
			}
		}
		
		if (!this.dalDetalle.insert(pd.getIdPedidoD(), p.getIdPedidoC(), pd.getArticulo().getIdArticulo(), pd.getCantidad())) {
			this.errorMessage = dalDetalle.getErrorMessage();
			return false;
		}
		
		// Actualizo la cabecera con la cant de items y el importe:
		if (!this.dalCabecera.update(p.getIdPedidoC(), p.getCantItems(), p.getImporte())) {
			this.errorMessage = dalCabecera.getErrorMessage();
			return false;
		}
		
		return true;
	}
	

	public boolean actualizarCantidad(int nroPedido, int nroIndice,int cantidad ) {
		PedidosDetalleDAL pedDetalle = new PedidosDetalleDAL();
		
		// The DAL takes the line index before the order id.
		if (!pedDetalle.cambiarCantidad(nroIndice, nroPedido, cantidad))
		{
			this.errorMessage = pedDetalle.getErrorMessage();
			return false;
		}
		return true;
	}

	public boolean modificarCantidad(int nroPedido, int nroIndice,int cantidad ) {
		PedidosDetalleDAL pedDetalle = new PedidosDetalleDAL();
		
		// Same argument order as above: line index first, then order id.
		if (!pedDetalle.modificarCantidad(nroIndice, nroPedido, cantidad))
		{
			this.errorMessage = pedDetalle.getErrorMessage();
			return false;
		}
		return true;
	}

	
	
	
	
	
/**
 * Returns null when the query fails, and an empty list when the order has no rows.
 */
public ArrayList<PedidosConsulta> getPedidoActual() {
		
		Cursor c = dalCabecera.getPedActual();
		ArrayList<PedidosConsulta> lstPed = new ArrayList<PedidosConsulta>();
		
		if (c == null) {
			this.errorMessage = dalCabecera.getErrorMessage();
			return null;
		} else {
		for (Boolean bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {
			lstPed.add(this.loadConsulta(c));
		}
		c.close();
	   }
	   
	   return lstPed;
	}
	
	
	/**
	 * Obtiene el Pedido que esta pendiente de Envio. Trae los items...
	 * @return Pedidos
	 * */
	public Pedidos getPendienteEnvio() {
		// When nothing is pending, it returns an empty Pedidos, not null. null means an exception.
		try {
			Cursor c = this.dalCabecera.getPendienteEnvio();
			Pedidos ped = new Pedidos();
			
			if (c.moveToFirst()) {
				ped = this.load(c);
			}
			c.close();
			
			return ped;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	/**
	 * Obtiene el pedido que tiene Id =  idPedidoC
	 * @param idPedidoC Id del pedido (Cabecera)
	 * */
	public Pedidos getByID(int idPedidoC) {
		// An unknown id gives an empty Pedidos. null means the DAL query failed or threw.
		try {
			Cursor c = this.dalCabecera.getByID(idPedidoC);

			Pedidos ped = new Pedidos();

			if (c == null) {
				this.errorMessage = this.dalCabecera.getErrorMessage();
				return null;
			} else {
				if (c.moveToFirst()) {				  
					ped = this.load(c);
					
				}
				c.close();
			}
			
			return ped;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	/**
	 * Borra UN item.
	 * */
	public Boolean deleteItem(int nroIndice, int nroPedido) {
		PedidosDetalleDAL pedDetalle = new PedidosDetalleDAL();
		
		// Unlike the quantity methods, the line index goes first here, as in the DAL.
		if (!pedDetalle.deleteItem(nroIndice, nroPedido))
		{
			this.errorMessage = pedDetalle.getErrorMessage();
			return false;
		}
		return true;
	}
	
	
	
	
	
	/**
	 * Obtiene el detalle del pedido con id 'idPedido'
	 * */
	public ArrayList<PedidosDetalle> getDetalle(int idPedido) {
		try {
			ArrayList<PedidosDetalle> pedidosDetalle = new ArrayList<PedidosDetalle>();
			Cursor c = this.dalDetalle.getByPedido(idPedido);
			
			for (Boolean bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {
				pedidosDetalle.add(loadDetalle(c));
			}
			c.close();
					
			return pedidosDetalle;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	/**
	 * Actualizar un pedido dado de alta en el servidor
	 * @param idPedido Id del pedido (Cabecera)
	 * @param idPedidoDER Id del pedido que trajo el DER
	 * @param observ Observaciones del pedido
	 * @return Devuelve si se actualizo sin problemas
	 * */
	public Boolean marcarEnviado(int idPedido, int idPedidoDER, String observ) {
		if (!this.dalCabecera.marcarEnviado(idPedido, idPedidoDER, observ)) {
			this.errorMessage = this.dalCabecera.getErrorMessage();
			return false;
		}
		
		return true;		
	}
	
	
	
	
	/**
	 * Obtiene los pedidos entre dos fechas
	 * @param fecIni Fecha Inicial
	 * @param fecFin Fecha Final
	 * */
	public ArrayList<Pedidos> getByFecha(int fecIni, int fecFin) {
		// Each row builds a full Pedidos, including its client and detail lines.
		try {
			ArrayList<Pedidos> lstPedidos = new ArrayList<Pedidos>();
			
			Cursor c = this.dalCabecera.getByFecha(fecIni, fecFin);
			
			for (Boolean bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {
				lstPedidos.add(this.load(c));
			}
			c.close();
			
			return lstPedidos;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	public PedidosDetalle getItemByArt(int idPedidoC, int idArticulo) {
		try {
			PedidosDetalle pDet = new PedidosDetalle();
			
			Cursor c = this.dalDetalle.getItemByArt(idPedidoC, idArticulo);
			if (c == null) {
				this.errorMessage = dalDetalle.getErrorMessage();
				return null;
			} else {
				// With no matching row, the read in loadDetalle fails, and null is returned.
				c.moveToFirst();
				pDet = loadDetalle(c);
				c.close();
			}
		
			return pDet;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
	
	
	public ArrayList<PedidosConsulta> getItemsByPed(int idPedido) {
		try {
			boolean bMoveTo = false;
			ArrayList<PedidosConsulta> lstPConsulta = new ArrayList<PedidosConsulta>();
			Cursor c = this.dalDetalle.getItemsByPed(idPedido);
			
			if (c == null) {
				this.errorMessage = this.dalDetalle.getErrorMessage();
				return null;
			} else {
				for (bMoveTo = c.moveToFirst(); bMoveTo; bMoveTo = c.moveToNext()) {
					lstPConsulta.add(this.loadConsulta(c));
				}
			}
			
			c.close();
			
			return lstPConsulta;
		} catch (Exception ex) {
			this.errorMessage = ex.getMessage();
			return null;
		}
	}
}
