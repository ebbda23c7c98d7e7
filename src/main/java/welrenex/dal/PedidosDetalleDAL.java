package welrenex.dal;

import android.database.Cursor;

import sqlite.utils.DB;

/**
 * Data access for PedidosDetalle, whose rows are addressed by the pair idPedidoD and idPedidoC. It
 * uses the same null/false plus errorMessage convention as PedidosDAL.
 */
public class PedidosDetalleDAL {
	
	private String errorMessage = "";
	
	public String getErrorMessage(){
		return this.errorMessage;
	}
	
	/***
	 * Devuelve el valor maximo de la columna idPedidoD para el
	 * codigo de pedido indicado
	 *  
	 * @param idPedidoC: Identificador del pedido
	 * 
	 * @return El codigo maximo o -1 cuando se produce un error
	 */
	public int getMaxID(int idPedidoC){
		int lastID;
		
		try
        {
			// MAX over no rows still returns one row with maxID NULL. moveToFirst therefore
			// succeeds for an order without items, and the value read comes from that NULL.
			String strSQL = "SELECT MAX(idPedidoD) AS maxID ";
			strSQL += "FROM PedidosDetalle ";
			strSQL += "WHERE idPedidoC = " + String.valueOf(idPedidoC);
			
			Cursor cses = DB._GLOBAL_DB.selectExec(strSQL, DB._GLOBAL_CONNECTION.getDB());
			
			if (cses == null){
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		// -1 marks an error, so callers can tell it apart from an ID read from the table.
	    		return -1;
	    	}
			
			cses.moveToFirst();
			lastID = cses.getInt(cses.getColumnIndex("maxID"));
			
			cses.close();
			
			return lastID;
		
		}
        
        catch (Exception e)
        {
        	errorMessage = e.getMessage();
        	return -1;
        }		
	}
	
	/***
	 * Inserta un nuevo registro en la tabla PedidosDetalle
	 * @param idPedidoD
	 * @param idPedidoC
	 * @param idArticulo
	 * @param cantidad
	 * @return Verdadero cuando inserto los valores en la tabla
	 * de forma exitosa
	 */
	public Boolean insert(int idPedidoD, int idPedidoC, int idArticulo, float cantidad){
		// idPedidoD is not generated here. getMaxID gives the highest value already used for the
		// order.
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
		try
    	{
			String strSQL = "INSERT INTO PedidosDetalle(idPedidoD, idPedidoC, idArticulo, cantidad) ";
			strSQL += "VALUES ( " + String.valueOf(idPedidoD) + ", ";
			strSQL += String.valueOf(idPedidoC) + ", ";
			strSQL += String.valueOf(idArticulo) + ", ";
			// The float is written as decimal text, for example 2.5f becomes 2.5.
			strSQL += String.valueOf(cantidad) + ") ";
			
			if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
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
	 * Marca un item como anulado en la tabla Pedidos Detalle
	 * @param idPedidoD
	 * @param idPedidoC
	 * @return Verdadero cuando actualizo el registro correctamente.
	 */
	public Boolean anular(int idPedidoD, int idPedidoC){
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
		try
    	{
			String strSQL = "UPDATE PedidosDetalle ";
			// The row is marked rather than removed, so getByPedido, getItem and getItemsByPed
			// still return it.
			strSQL += "SET anulado = true ";
			strSQL += "WHERE idPedidoD = " + String.valueOf(idPedidoD);
			strSQL += " AND idPedidoC = " + String.valueOf(idPedidoC);
			
			if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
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
	 * Devuelve un cursor con todas las columnas de los items de un pedido.
	 * @param idPedidoC, identificador del pedido a devolver sus items.
	 * 
	 * @return El cursor o null cuando se produce un error
	 */
	public Cursor getByPedido(int idPedidoC){
		try
        {
			String strSQL = "SELECT * FROM PedidosDetalle WHERE idPedidoC = " + String.valueOf(idPedidoC);
			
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
	 * Obtiene los items con la cantidad agrupada para un articulo dentro
	 * de un pedido
	 * @param articuloID: ID del articulo a buscar
	 * @param pedidoID: ID del pedido
	 * @return Un cursor con el siguiente formato:
	 * 	idArticulo:		INTEGER	
	 * 	cantidad:		REAL	
	 */
	public Cursor getItem (int articuloID, int pedidoID){		
		try
        {
    		String strSQL = "SELECT \tPedidosDetalle.idArticulo, ";
    		// Every row of the article in the order is summed into one row, for example quantities
    		// 3 and 2 give cantidad 5. Rows marked anulado are included. No matching rows gives an
    		// empty cursor.
    		strSQL += "SUM(PedidosDetalle.cantidad) AS cantidad ";
    		strSQL += "FROM \tPedidosDetalle ";
    		strSQL += "WHERE \tPedidosDetalle.idPedidoC = " + String.valueOf(pedidoID) + " ";
    		strSQL += "\tAND PedidosDetalle.idArticulo = " + String.valueOf(articuloID) + " ";
    		strSQL += "GROUP BY PedidosDetalle.idArticulo";
    		
    		//Ejecuto sentencia SQL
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
	 * Cambia la cantidad en el item indicado
	 * @param idPedidoD ID del item a cambiar.
	 * @param idPedidoC ID del pedido.
	 * @param cantidad valor a modificar de la cantidad, puede 
	 * ser valores negativos.
	 * @return Verdadero cuando actualizo la cantidad de forma
	 * correcta.
	 */
	public Boolean cambiarCantidad(int idPedidoD, int idPedidoC, int cantidad){
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
		try
    	{
    		// Adds a delta instead of replacing the value, for example 5 with -2 gives 3. Nothing
    		// stops the result from going below zero.
    		String strSQL = "UPDATE PedidosDetalle SET cantidad = cantidad + " + String.valueOf(cantidad) + " ";
    		strSQL += "WHERE PedidosDetalle.idPedidoD = " + String.valueOf(idPedidoD) + " ";
    		strSQL += "\tAND PedidosDetalle.idPedidoC = " + String.valueOf(idPedidoC);
	
	    	//Ejecuto sentencia SQL
	    	if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
	    		DB._GLOBAL_CONNECTION.endTransaction();
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		return false;
	    	}
	    	
	    	DB._GLOBAL_CONNECTION.setTransactionSuccessful();
    		DB._GLOBAL_CONNECTION.endTransaction();	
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
	 * Modifica la cantidad en el item indicado
	 * @param idPedidoD ID del item a modificar.
	 * @param idPedidoC ID del pedido.
	 * @param cantidad valor nuevo a colocar en la tabla.
	 * @return Verdadero cuando actualizo la cantidad de forma
	 * correcta.
	 */
	public Boolean modificarCantidad(int idPedidoD, int idPedidoC, int cantidad){
		DB._GLOBAL_CONNECTION.beginTransaction();
    	
    	try
    	{
    		// Replaces the value. The parameter is int, so a fractional quantity cannot be set
    		// through this method.
    		String strSQL = "UPDATE PedidosDetalle SET cantidad = " + String.valueOf(cantidad) + " ";
    		strSQL += "WHERE PedidosDetalle.idPedidoD = " + String.valueOf(idPedidoD) + " ";
    		strSQL += "\tAND PedidosDetalle.idPedidoC = " + String.valueOf(idPedidoC);
	
	    	//Ejecuto sentencia SQL
	    	if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
	    		DB._GLOBAL_CONNECTION.endTransaction();
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		return false;
	    	}
	    	
	    	DB._GLOBAL_CONNECTION.setTransactionSuccessful();
    		DB._GLOBAL_CONNECTION.endTransaction();
    		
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
	 * Elimina el item indicado y disminuye en uno el contador de items del pedido
	 * idPedido
	 * @param idPedidoD ID del articulo a eliminar.
	 * @param idPedidoC ID del pedido donde se encuentra el articulo.
	 * @return Verdadero cuando elimino el item de la tabla de forma correcta.
	 */
	public Boolean deleteItem (int idPedidoD, int idPedidoC){
		DB._GLOBAL_CONNECTION.beginTransaction();	
    	
		try	{
    		// The DELETE is committed on its own before the counter update begins. If the second
    		// step fails, false is returned with the row already gone.
    		String strSQL = "DELETE FROM PedidosDetalle WHERE idPedidoD = " + String.valueOf(idPedidoD) + " ";
    		strSQL += " AND PedidosDetalle.idPedidoC = " + String.valueOf(idPedidoC) + " ";
	
	    	//Ejecuto sentencia SQL
	    	if(!DB._GLOBAL_DB.execute(strSQL, DB._GLOBAL_CONNECTION.getDB())){
	    		DB._GLOBAL_CONNECTION.endTransaction();
	    		errorMessage = DB._GLOBAL_DB.getErrorMessage();
	    		return false;
	    	}
	    	
    		DB._GLOBAL_CONNECTION.setTransactionSuccessful();
    		DB._GLOBAL_CONNECTION.endTransaction();
    		
    		//Actualizo el contador de items del pedido
    		DB._GLOBAL_CONNECTION.beginTransaction();
        	
    		try	{
        		// Subtracts exactly one from cant_items, the counter that insert and update in
        		// PedidosDAL write.
        		String strSQLCont = "UPDATE Pedidos SET cant_items = cant_items - 1 where idPedidoC = " + String.valueOf(idPedidoC) + " ";
    	
    	    	//Ejecuto sentencia SQL
    	    	if(!DB._GLOBAL_DB.execute(strSQLCont, DB._GLOBAL_CONNECTION.getDB())){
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
	 * Obtiene los registros del articulo indicado dentro del pedido.
	 * @param idPedidoC pedido donde se encuentra el articulo
	 * @param idArticulo ID del articulo a devolver
	 * @return Un cursor con todas las columnas de PedidosDetalle
	 */
	public Cursor getItemByArt (int idPedidoC, int idArticulo){		
		try
        {
    		String strSQL = "SELECT * ";
    		strSQL += "FROM PedidosDetalle ";
    		strSQL += "WHERE PedidosDetalle.idPedidoC = " + String.valueOf(idPedidoC) + " ";
    		// Unlike getItem, each matching row comes back separately, with no summing.
    		strSQL += "\tAND PedidosDetalle.idArticulo = " + String.valueOf(idArticulo);
    		
    		//Ejecuto sentencia SQL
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
	 * Devuelve un cursor con los items del pedido indicado.
	 * La estructura del cursor es:
	 * 	- idPedidoD:	INT
	 * 	- idPedidoC:	INT
	 * 	- idArticulo:	INT
	 * 	- codArt:		VARCHAR(15)
	 * 	- descripcion:	VARCHAR(255)
	 * 	- cantidad:		NUMERIC
	 * 	- anulado: 		BOOLEAN
	 * @return El cursor o null cuando se produce un error
	 */
	public Cursor getItemsByPed (int idPedido){		
		try
        {
    		String strSQL = "SELECT PedidosDetalle.idPedidoD, ";
			strSQL += "\tPedidosDetalle.idPedidoC, ";
			strSQL += "\tPedidosDetalle.idArticulo, ";
			strSQL += "\tArticulos.codArt, ";
			strSQL += "\tArticulos.descripcion, ";
			strSQL += "\tPedidosDetalle.cantidad, ";
			// anulado is returned so callers can tell voided items apart. They are not filtered
			// out.
			strSQL += "\tPedidosDetalle.anulado ";
			strSQL += "FROM PedidosDetalle ";
			// INNER JOIN: items whose idArticulo has no Articulos row are not returned.
			strSQL += "\tINNER JOIN Articulos ON PedidosDetalle.idArticulo = Articulos.idArticulo ";
			strSQL += "WHERE PedidosDetalle.idPedidoC = " + String.valueOf(idPedido);		
    		
			//Ejecuto sentencia SQL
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
}
