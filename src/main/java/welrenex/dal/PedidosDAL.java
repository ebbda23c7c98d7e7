package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

/**
 * Data access for the Pedidos table through the shared DB._GLOBAL_DB and DB._GLOBAL_CONNECTION.
 * Failures come back as null or false, with the text left in errorMessage. errorMessage is never
 * cleared on success, so it keeps the last failure.
 */
public class PedidosDAL {

	private String errorMessage = "";
	/**
	 * Set by insert after a commit and by esDuplicado, so it holds the value from whichever of the
	 * two ran last.
	 */
	private int ultimoIdPedido;
	
	public String getErrorMessage(){
		return this.errorMessage;
	}
	
	/**
	 * Devuelve el ultimo ID solicitado en la tabla pedidos
	 */
	public int getUltimoIDPedido(){
		return this.ultimoIdPedido;
	}
	
	/***
	 * Devuelve un cursor con los items del pedido abierto actual.
	 * La estructura del cursor resultante es:
	 * 	- idPedidoD:	INT
	 * 	- idPedidoC:	INT
	 * 	- idArticulo:	INT
	 * 	- codArt:		VARCHAR(15)
	 * 	- descripcion:	VARCHAR(255)
	 * 	- cantidad:		NUMERIC
	 * @return El cursor o null cuando se produce un error
	 */
	public Cursor getPedActual(){
		try
        {
			Cursor c;
			int idPed = 0;
			
			// If no open order exists, idPed stays 0 and the query filters on idPedidoC = 0. If
			// several are open, only the first row is used.
			c = this.verificarPedAbierto();
			if(c.moveToFirst())
				idPed = c.getInt(c.getColumnIndex("idPedidoC"));	
			
			// Only idPed is needed, so the first cursor is closed before the second query runs.
			c.close();
			
			String strSQL = "SELECT PedidosDetalle.idPedidoD, ";
			strSQL += "\tPedidosDetalle.idPedidoC, ";
			strSQL += "\tPedidosDetalle.idArticulo, ";
			strSQL += "\tArticulos.codArt, ";
			strSQL += "\tArticulos.descripcion, ";
			strSQL += "\tPedidosDetalle.cantidad ";
			strSQL += "FROM PedidosDetalle ";
			strSQL += "\tINNER JOIN Pedidos ON Pedidos.idPedidoC = PedidosDetalle.idPedidoC ";
			// Both joins are INNER, so items whose idArticulo has no Articulos row are left out.
			strSQL += "\tINNER JOIN Articulos ON Articulos.idArticulo = PedidosDetalle.idArticulo ";
			strSQL += "WHERE PedidosDetalle.idPedidoC = " + String.valueOf(idPed) + " ";
			// The enviado and anulado filters are repeated here, so the result is empty once the
			// order is sent or voided.
			strSQL += "\tAND Pedidos.enviado = 0 ";
			strSQL += "\tAND Pedidos.anulado = 0";
			
			Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
			
			if (cses == null){
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		return null;
	    	}
	    	
	    	return cses;
		
		}
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return null;
        }	
	}
	
	/***
	 * Devuelve un cursor con el encabezado del pedido abierto actual
	 * @return El cursor o null cuando se produce un error. 
	 */
	public Cursor getPendienteEnvio(){
		try
        {
			Cursor c;
			int idPed = 0;
			
			// Same lookup as getPedActual, but the query below has no enviado or anulado filter.
			// With no open order it reads the header with idPedidoC = 0.
			c = this.verificarPedAbierto();
			if(c.moveToFirst())
				idPed = c.getInt(c.getColumnIndex("idPedidoC"));	
			
			c.close();
			
			String strSQL = "SELECT * ";
			strSQL += "FROM Pedidos ";
			strSQL += "WHERE Pedidos.idPedidoC = " + String.valueOf(idPed);
			
			Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
			
			if (cses == null){
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		return null;
	    	}
	    	
	    	return cses;
		
		}
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return null;
        }	
	}
	
	/***
	 * Inserta un nuevo pedido en la tabla "Pedidos"  
	 * @param pedDer: Numero de pedido asignado por el servidor. 
	 * Debe contener 0 cuando el pedido es nuevo.
	 * @param idCliente: Identificador del cliente 
	 * @param fecAlta: Fecha en formato YYYYMMDD
	 * @param importe: Importe del pedido.
	 * @param cantItems: Cantidad de articulos distintos en el pedido.
	 * @param observ: Observacion del pedido
	 * @return Verdadero cuando efectuo correctamente la operacion
	 */
	public Boolean insert(int pedDer, int idCliente, int fecAlta, float importe, int cantItems, String observ ){
		int lastID = 0;
		
		DB._GLOBAL_CONNECTION.beginTransaction();
    	try
    	{
    		// The ID is taken inside the transaction, so reading it and the INSERT are ended
    		// together.
    		lastID = DB._GLOBAL_DB.getNextID("Pedidos", "idPedidoC", DB._GLOBAL_CONNECTION.getDB());
    		
        	String strSQL =  "INSERT INTO Pedidos (idPedidoC, pedDER, idCliente, fecAlta, importe, ";
        	strSQL += "cant_items, observ) ";
        	strSQL += "VALUES (" + String.valueOf(lastID) + ", ";
        	strSQL += String.valueOf(pedDer) + ", ";
        	strSQL += String.valueOf(idCliente) + ", ";
        	strSQL += String.valueOf(fecAlta) + ", ";
        	// A float is written as its decimal text, for example 12.5f becomes 12.5.
        	strSQL += String.valueOf(importe) + ", ";
        	strSQL += String.valueOf(cantItems) + ", ";
        	// A null observ is stored as the text null, because string concatenation turns null
        	// into "null".
        	strSQL += "'" + escapeSQL(observ) + "')";
        	
    		if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
    			errorMessage = DB._GLOBAL_DB.getErrorMessage();
    			// The transaction ends without being marked successful, so the INSERT is not
    			// committed.
    			DB._GLOBAL_CONNECTION.endTransaction();
    			return false;
    		}
    		
    		DB._GLOBAL_CONNECTION.setTransactionSuccessful();		
    		DB._GLOBAL_CONNECTION.endTransaction();			
    		// Assigned only after the commit, so a failed insert leaves the previous value in
    		// place.
    		ultimoIdPedido = lastID;
    		
    		return true;
			
    	}
    	catch (Exception e)
    	{
    		DB._GLOBAL_CONNECTION.endTransaction();	
    		errorMessage = e.getMessage();
    		return false;
    	}
	}
	
	/***
	 * Actualiza la cantidad de items del pedido y el importe
	 * @param idPedidoC
	 * @param cantItems
	 * @param importe
	 * @return Verdadero cuando actualizo el registro de forma 
	 * exitosa.
	 */
	public Boolean update(int idPedidoC, int cantItems, float importe){
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
		try
    	{
			String strSQL = "UPDATE Pedidos SET cant_items = " + String.valueOf(cantItems) + ", ";
			strSQL += "\timporte = " + String.valueOf(importe) + " ";
			strSQL += "WHERE idPedidoC = " + String.valueOf(idPedidoC);
			
			if (!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
    			DB._GLOBAL_CONNECTION.endTransaction();
    			errorMessage = DB._GLOBAL_DB.getErrorMessage();
    			return false;
    		}
			
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
    		DB._GLOBAL_CONNECTION.endTransaction();	
				
    	}
    	catch (Exception e)
    	{
    		DB._GLOBAL_CONNECTION.endTransaction();	
    		errorMessage = e.getMessage();
    		return false;
    	}
		
		return true;
	}
	
	/***
	 * Marca como enviado el pedido indicado y asigna
	 * el numero de pedido devuelto por el servidor.
	 * @param idPedidoC
	 * @param nroPedidoDER
	 * @param observ: Observaciones que modiffican el encabezado original.
	 * @return Verdadero cuando modifico el registro de forma
	 * exitosa.
	 */
	public Boolean marcarEnviado(int idPedidoC, int nroPedidoDER, String observ){
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
		try
    	{
			String strSQL = "UPDATE Pedidos ";
			// Once enviado = 1 the order no longer matches verificarPedAbierto, getPendienteEnvio or
			// getPedActual's item query.
			strSQL += "SET enviado = 1, ";
			strSQL += "\tobserv = '" + escapeSQL(observ) + "', ";
			strSQL += "\tpedDer = " + String.valueOf(nroPedidoDER) + " ";
			strSQL += "WHERE idPedidoC = " + String.valueOf(idPedidoC);
			
			if (!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
    			DB._GLOBAL_CONNECTION.endTransaction();
    			errorMessage = DB._GLOBAL_DB.getErrorMessage();
    			return false;
    		}
			
			DB._GLOBAL_CONNECTION.setTransactionSuccessful();
    		DB._GLOBAL_CONNECTION.endTransaction();	
				
    	}
    	catch (Exception e)
    	{
    		DB._GLOBAL_CONNECTION.endTransaction();	
    		errorMessage = e.getMessage();
    		return false;
    	}
		
		return true;
	}
	
	/***
	 * Verifica si el ID de pedido indicado ya se encuentra 
	 * en la tabla Pedidos.
	 * @param idPedidoC
	 * @return Verdadero cuando el identificador del pedido 
	 * existe en la tabla Pedidos.
	 */
	public Boolean esDuplicado(int idPedidoC){
		try
        {
			String strSQL = "SELECT idPedidoC FROM Pedidos ";
			strSQL += "WHERE idPedidoC = " + String.valueOf(idPedidoC);

        	Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
        	
        	// When the ID is absent, ultimoIdPedido becomes -1; otherwise it equals the argument.
        	// On an exception it is left unchanged and false is returned.
        	if(cses.getCount() == 0){
        		cses.close();
        		this.ultimoIdPedido = -1;
        		return false;
        	}
        		
        	cses.moveToFirst();
        	this.ultimoIdPedido = cses.getInt(cses.getColumnIndex("idPedidoC"));
			cses.close();
        	
        	return true;
        }
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return false;
        }
	}
	
	/**
	 * Verifica la existencia de pedidos no enviados ni anulados. El
	 * resultado se obtiene a traves del metodo getCount(). 
	 */
	public Cursor verificarPedAbierto(){
		try
        {
			// More than one row can match. The callers in this class read only the first.
			String strSQL = "SELECT * FROM Pedidos WHERE enviado = 0 AND anulado = 0";

        	return DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
       
        }
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return null;
        }	
	}
	
	/**
	 * Devuelve un cursor con todos los registros que coinciden con 
	 * el id indicado en el parametro idPedidoC
	 */
	public Cursor getByID(int idPedidoC){
		try
        {
			String strSQL = "SELECT * FROM Pedidos WHERE idPedidoC = " + String.valueOf(idPedidoC);
			
        	Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
        	
        	// The cursor is left on its first row when not empty, so callers can read columns
        	// without moving it.
        	if(cses.getCount() != 0)
        		cses.moveToFirst();
        		
        	return cses;
        }
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return null;
        }	
	}
	
	/**
	 * Devuelve todos los registros en un rango de fecha indicado.
	 * Todos los registros se devuelven en un cursor
	 * Las fechas deben estar en el siguiente formato: YYYYMMDD 
	 */
	public Cursor getByFecha(int fechaDesde, int fechaHasta){
		try
        {
			// Inclusive at both ends. Integers in YYYYMMDD form sort in the same order as the
			// dates they encode.
			String strSQL = "SELECT * FROM Pedidos WHERE fecalta >= " + String.valueOf(fechaDesde);
			strSQL += " AND fecalta <= " + String.valueOf(fechaHasta);
			// Leaves out orders with no server number yet; insert expects 0 for a new order.
			strSQL += " AND pedDer != 0";
			
			Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
        	
        	if(cses.getCount() != 0)
        		cses.moveToFirst();
        	
        	return cses;
        }
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return null;
        }
	}
	
	// Duplica las comillas simples para usar el texto dentro de un literal SQL
	private static String escapeSQL(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
}
