/*
 * Transfers a locally stored order to the order web service in three SOAP steps: Enviar_Cabecera
 * returns a server order id, Agregar_Detalle adds each detail row, then Confirmar_Pedido runs, and
 * on acceptance PedidosBLL marks the local order as sent. A -1 answer at any step, or -2 at
 * confirmation, triggers AnularPedido and returns false. enviar_pedido does all steps in one call,
 * while enviar_cabecera, enviar_detalle and confirmar_pedido split them and share the static
 * idPedido, so the header must go first. reenviar_pedido resends an earlier order under a new
 * server id once Verificar_Pedido shows it was not received. Every method reports its outcome,
 * success included, through the static ErrorMessage.
 */
package welrenex.web;

import welrenex.bll.PedidosBLL;
import welrenex.entity.pedidos.Pedidos;
import welrenex.main.GlobalsVars;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import utilidades.DateTime;

public class Ws_Pedidos {
	/**
	 * Static, so it holds the outcome of whichever call ran last. Success paths write a
	 * confirmation text; caught exceptions write getMessage, which may be null.
	 */
	public static String ErrorMessage;
	/**
	 * Server order id from the last header sent by enviar_pedido or enviar_cabecera.
	 * enviar_detalle and confirmar_pedido read it, so they only make sense after a header call
	 * succeeded; reenviar_pedido never changes it.
	 */
	public static int idPedido;
	
	/**
	 * Declared to throw XmlPullParserException, yet the catch takes every Exception and turns it
	 * into false, so nothing propagates.
	 */
	public static Boolean enviar_pedido(String observ) throws XmlPullParserException {
		
		try {
			PedidosBLL pbll = new PedidosBLL();
			
			// getPendienteEnvio chooses the order to send; if it returns null, the first property
			// access throws and the method returns false.
			Pedidos pedido = pbll.getPendienteEnvio();
			
			//Enviamos la cabecera
			String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSPedidos.asmx";
	        String NAMESPACE = "http://tempuri.org/";
	        String METHOD_NAME = "Enviar_Cabecera";
	        String SOAP_ACTION = "http://tempuri.org/Enviar_Cabecera";
	        
	        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	        // iCantReng comes from getCantItems, while the loop below walks getDetalle().size().
	        request.addProperty("iNroCta", pedido.getCliente().getCodCli());
	        request.addProperty("sInterfaz","WELRENEX");
	        request.addProperty("iCantReng",pedido.getCantItems());
	        request.addProperty("sObserv",observ);
	        request.addProperty("sFecLista",DateTime.dtoc(DateTime.getCurrentDate()));
	        
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.dotNet = true;	          
	        envelope.setOutputSoapObject(request);
	        // This one transport carries the header, every detail row, the confirmation and any
	        // cancel call.
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        
	        //Cabecera 
    		idPedido = Integer.valueOf(envelope.getResponse().toString());
    		// The id is stored in the static field before this check, so a -1 remains in idPedido
    		// afterwards; a non-numeric response throws NumberFormatException into the catch
    		// instead.
    		if((idPedido) == -1) {
    			//Si devolvió -1 como idPedido, hubo un error, ergo, debemos cancelar
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			// idPedido is -1 here, and that is the value sent to AnularPedido.
    			cancel_request.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			// The cancel response is not read, so false is returned whether or not the cancel
    			// took effect.
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Error al enviar el encabezado";
    			return false;
    		}
    		// Each row is its own request, in list order. The loop stops at the first -1 and
    		// cancels the whole order by its server id, after earlier rows were already added.
    		// Example: with three rows and -1 on the second, the third is never sent and
    		// AnularPedido receives idPedido.
    		for(int i=0;i<pedido.getDetalle().size();i++) {
    			//Enviamos el detalle
    			SoapObject request_det = new SoapObject(NAMESPACE, "Agregar_Detalle");//CONSTANTE
	            request_det.addProperty("iIdPedido", idPedido);//RECUPERADO ANTERIOR
	            request_det.addProperty("sCodArt", pedido.getDetalle().get(i).getArticulo().getCodArt());
	            request_det.addProperty("iCantidad", pedido.getDetalle().get(i).getCantidad());
	            SoapSerializationEnvelope envelope_det = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope_det.dotNet = true;	          
	            envelope_det.setOutputSoapObject(request_det);
	            androidHttpTransport.call("http://tempuri.org/Agregar_Detalle", envelope_det); //CONSTANTE

	            //Detalle
	    		if(Integer.valueOf(envelope_det.getResponse().toString()) == -1) {
	    			//Si devolvió -1, hubo un error, ergo, debemos cancelar
	    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
	    			cancel_request.addProperty("idPedido",idPedido);
	    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    			cancel_envelope.dotNet = true;	          
	    			cancel_envelope.setOutputSoapObject(cancel_request);
	    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
	    			ErrorMessage = "Error al enviar el detalle";
	    			return false;
	    		}

    		}
    		
    		// Reached only if every row answered something other than -1; with an empty detail
    		// list it directly follows the header.
    		SoapObject request_conf = new SoapObject(NAMESPACE,"Confirmar_Pedido"); //CONSTANTE
            request_conf.addProperty("iNroPed", idPedido);//Recuperado antes
            SoapSerializationEnvelope envelope_conf = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope_conf.dotNet = true;		          
            envelope_conf.setOutputSoapObject(request_conf);
            androidHttpTransport.call("http://tempuri.org/Confirmar_Pedido", envelope_conf); //CONSTANTE
            
            
            //Confirmar
            //Si devuelve -1 o -2 se anula el pedido; cualquier otro valor es éxito
    		switch(Integer.valueOf(envelope_conf.getResponse().toString())) {
    		// -1 and -2 both cancel and return false, differing only in the message; 0 or any
    		// other value falls to default.
    		case -1:
    			//Si es -1, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;	          
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Por algún motivo no se ha logrado recepcionar el pedido completo. Se canceló la transferencia.";
    			return false;
    		case -2:
    			//Si es -2, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request2 = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request2.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope2.dotNet = true;	          
    			cancel_envelope2.setOutputSoapObject(cancel_request2);
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope2);
    			ErrorMessage = "Ha ocurrido un error al intentar confirmar el pedido. Se canceló la transferencia.";
    			return false;
    		// On acceptance the local order is marked sent with its local id, the server id and
    		// the observation. If marking fails, no cancel is sent, so the server keeps the
    		// confirmed order while the method returns false with the PedidosBLL error.
    		default:
    			//Se autorizó correctamente
    			if(!pbll.marcarEnviado(pedido.getIdPedidoC(),idPedido,observ)) {
    				ErrorMessage = pbll.getErrorMessage();
    				return false;
    			}
    			
    			ErrorMessage = "Pedido transferido satisfactoriamente";
    			return true;
			}
		}catch (Exception e) {
			// Network, parse and null errors all end here without an AnularPedido call, so an
			// order the server already accepted is left as is.
			ErrorMessage = e.getMessage();
			return false;
		}
		
	}
	
	/**
	 * First split step: sends the header of the pending order from the given PedidosBLL and stores
	 * the server id in idPedido. Its sInterfaz text differs from the one sent by enviar_pedido and
	 * reenviar_pedido.
	 */
	public static Boolean enviar_cabecera(String observ, PedidosBLL pbll) throws XmlPullParserException {
		try {
			Pedidos pedido = pbll.getPendienteEnvio();
			
			//Enviamos la cabecera
			String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSPedidos.asmx";
	        String NAMESPACE = "http://tempuri.org/";
	        String METHOD_NAME = "Enviar_Cabecera";
	        String SOAP_ACTION = "http://tempuri.org/Enviar_Cabecera";
	        
	        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	        request.addProperty("iNroCta", pedido.getCliente().getCodCli());
	        request.addProperty("sInterfaz","WELRENEX 1.095");
	        request.addProperty("iCantReng",pedido.getCantItems());
	        request.addProperty("sObserv",observ);
	        request.addProperty("sFecLista",DateTime.dtoc(DateTime.getCurrentDate()));
	        
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.dotNet = true;	          
	        envelope.setOutputSoapObject(request);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        androidHttpTransport.call(SOAP_ACTION, envelope);
	        
	        //Cabecera 
    		idPedido = Integer.valueOf(envelope.getResponse().toString());
    		if((idPedido) == -1) {
    			//Si devolvió -1 como idPedido, hubo un error, ergo, debemos cancelar
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Error al enviar el encabezado";
    			return false;
    		}
    		
    		// True means only the header was accepted; the rows and the confirmation still have to
    		// follow through enviar_detalle and confirmar_pedido.
    		return true;
		}catch (Exception e) {
			ErrorMessage = e.getMessage();
			return false;
		}
		
	}
	
	/**
	 * Sends detail row number index of the pending order under the stored idPedido; callers walk
	 * index from 0 to the detail size minus one. An index out of range throws inside the try and
	 * returns false.
	 */
	public static Boolean enviar_detalle(PedidosBLL pbll, int index) throws XmlPullParserException {
		try {
			// The pending order is fetched again on each call, so it has to be the same order that
			// enviar_cabecera sent.
			Pedidos pedido = pbll.getPendienteEnvio();
			
			//Enviamos el detalle
			String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSPedidos.asmx";
	        String NAMESPACE = "http://tempuri.org/";
	        
			SoapObject request_det = new SoapObject(NAMESPACE, "Agregar_Detalle");//CONSTANTE
	        request_det.addProperty("iIdPedido", idPedido);//RECUPERADO ANTERIOR
	        request_det.addProperty("sCodArt", pedido.getDetalle().get(index).getArticulo().getCodArt());
	        request_det.addProperty("iCantidad", pedido.getDetalle().get(index).getCantidad());
	        SoapSerializationEnvelope envelope_det = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope_det.dotNet = true;	          
	        envelope_det.setOutputSoapObject(request_det);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        androidHttpTransport.call("http://tempuri.org/Agregar_Detalle", envelope_det); //CONSTANTE

	            //Detalle
	    		if(Integer.valueOf(envelope_det.getResponse().toString()) == -1) {
	    			//Si devolvió -1, hubo un error, ergo, debemos cancelar
	    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
	    			// A -1 for one row cancels the whole server order under idPedido, not just
	    			// that row.
	    			cancel_request.addProperty("idPedido",idPedido);
	    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    			cancel_envelope.dotNet = true;	          
	    			cancel_envelope.setOutputSoapObject(cancel_request);
	    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
	    			ErrorMessage = "Error al enviar el detalle";
	    			return false;
	    		}

    		
    		// Any response other than -1 counts as success.
    		return true;
		}catch (Exception e) {
			ErrorMessage = e.getMessage();
			return false;
		}
		
	}


	
	/**
	 * Last split step: confirms idPedido and, if the server accepts it, marks the pending order as
	 * sent. observ reaches only marcarEnviado here, not the server.
	 */
	public static Boolean confirmar_pedido(String observ, PedidosBLL pbll) throws XmlPullParserException {
		
		try {

			// Fetched only for its local id, which marcarEnviado needs after acceptance.
			Pedidos pedido = pbll.getPendienteEnvio();
			
			String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSPedidos.asmx";
	        String NAMESPACE = "http://tempuri.org/";
	        
	        //PREPARAMDO CONFIRMACION
    		SoapObject request_conf = new SoapObject(NAMESPACE,"Confirmar_Pedido"); //CONSTANTE
            request_conf.addProperty("iNroPed", idPedido);//Recuperado antes
            SoapSerializationEnvelope envelope_conf = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope_conf.dotNet = true;		          
            envelope_conf.setOutputSoapObject(request_conf);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call("http://tempuri.org/Confirmar_Pedido", envelope_conf); //CONSTANTE
            
            //Confirmar
            //Si devuelve -1 o -2 se anula el pedido; cualquier otro valor es éxito
    		switch(Integer.valueOf(envelope_conf.getResponse().toString())) {
    		// Same outcome rules as enviar_pedido: -1 or -2 cancel, anything else is accepted;
    		// only the success message differs.
    		case -1:
    			//Si es -1, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;	          
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Por algún motivo no se ha logrado recepcionar el pedido completo. Se canceló la transferencia.";
    			return false;
    		case -2:
    			//Si es -2, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request2 = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request2.addProperty("idPedido",idPedido);
    			SoapSerializationEnvelope cancel_envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope2.dotNet = true;	          
    			cancel_envelope2.setOutputSoapObject(cancel_request2);
    			androidHttpTransport.call("http://tempuri.org/AnularPedido", cancel_envelope2);
    			ErrorMessage = "Ha ocurrido un error al intentar confirmar el pedido. Se canceló la transferencia.";
    			return false;
    		default:
    			//Se autorizó correctamente
    			if(!pbll.marcarEnviado(pedido.getIdPedidoC(),idPedido,observ)) {
    				ErrorMessage = pbll.getErrorMessage();
    				return false;
    			}
    			ErrorMessage = "El pedido fué transferido con éxito";
    			return true;
			}
		}catch (Exception e) {
			ErrorMessage = e.getMessage();
			return false;
		}
		
	}
	
	
	
	//***********************************************************************************************************//
	//	REENVIO DE PEDIDOS
	//***********************************************************************************************************//
	public static Boolean reenviar_pedido(int id) throws XmlPullParserException {
		
		// Resends a stored order chosen by local id. It checks the earlier server id with
		// Verificar_Pedido, then repeats header, rows and confirmation under a fresh server id,
		// reusing the stored observation.
		try {
			int i;//Contador
			
			//El objetivo es reenviar el mismo REM que se había enviado anteriormente
			PedidosBLL pbll = new PedidosBLL();
			// If getByID returns null, the next line throws and the method returns false.
			Pedidos pedido = pbll.getByID(id);
			String observ = pedido.getObserv(); //Reusamos la observación original
		    
			String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSPedidos.asmx";
	        String NAMESPACE = "http://tempuri.org/";
	        
	        //Verificar estado:
	        SoapObject request_state = new SoapObject(NAMESPACE, "Verificar_Pedido");
	        // getPedDER supplies the id that Verificar_Pedido checks, which is distinct from the
	        // local id passed in.
	        request_state.addProperty("idPedido", pedido.getPedDER());
	        
	        SoapSerializationEnvelope envelope_state = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope_state.dotNet = true;	          
	        envelope_state.setOutputSoapObject(request_state);
	        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	        androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        androidHttpTransport.call("http://tempuri.org/Verificar_Pedido", envelope_state);
	        
	        // Only a response of 1 stops the resend; any other number continues, and the earlier
	        // server order is not cancelled.
	        switch (Integer.valueOf(envelope_state.getResponse().toString())) {
	        	case 1: {
	        		//El pedido ya fue recibido, no se debe reenviar
	        		ErrorMessage = "El pedido ya ha sido recibido anteriormente en DER.";
	        		return false;
	        	}
	        }
	        
	        //Reenviamos la cabecera
	        
	        SoapObject request = new SoapObject(NAMESPACE, "Enviar_Cabecera");
	        request.addProperty("iNroCta", pedido.getCliente().getCodCli());
	        request.addProperty("sInterfaz","WELRENEX");
	        request.addProperty("iCantReng",pedido.getCantItems());
	        request.addProperty("sObserv",observ);
	        request.addProperty("sFecLista",DateTime.dtoc(DateTime.getCurrentDate()));
	        
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        envelope.dotNet = true;	          
	        envelope.setOutputSoapObject(request);
	        // A second transport carries the resend steps; the first served only the status check.
	        HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
	        androidHttpTransport2.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        androidHttpTransport2.call("http://tempuri.org/Enviar_Cabecera", envelope); 
	        //Cabecera 
	        
	        //Se genera un nuevo id
	        int idPedidoNuevo = Integer.valueOf(envelope.getResponse().toString());

    		// The new id lives only in this local variable. The static idPedido is untouched, so a
    		// resend does not disturb a split send that is under way.
    		if((idPedidoNuevo) == -1){
    			//Si devolvió -1 como idPedido, hubo un error, ergo, debemos cancelar
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request.addProperty("idPedido",idPedidoNuevo);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			androidHttpTransport2.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Error al enviar el encabezado";
    			return false;
    		}
    		//Reenviamos el Detalle
    		for(i=0;i<pedido.getDetalle().size();i++) {
    			//Enviamos el detalle
    			SoapObject request_det = new SoapObject(NAMESPACE, "Agregar_Detalle");//CONSTANTE
	            // Rows go out exactly as stored, in the same order and quantities, under the new
	            // id; a -1 on any row cancels the new order, not the earlier one.
	            request_det.addProperty("iIdPedido", idPedidoNuevo);//RECUPERADO ANTERIOR
	            request_det.addProperty("sCodArt", pedido.getDetalle().get(i).getArticulo().getCodArt());
	            request_det.addProperty("iCantidad", pedido.getDetalle().get(i).getCantidad());
	            SoapSerializationEnvelope envelope_det = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope_det.dotNet = true;	          
	            envelope_det.setOutputSoapObject(request_det);
	            androidHttpTransport2.call("http://tempuri.org/Agregar_Detalle", envelope_det); //CONSTANTE
	            //Detalle
	    		if(Integer.valueOf(envelope_det.getResponse().toString()) == -1) {
	    			//Si devolvió -1, hubo un error, ergo, debemos cancelar
	    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
	    			cancel_request.addProperty("idPedido",idPedidoNuevo);
	    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    			cancel_envelope.dotNet = true;	          
	    			cancel_envelope.setOutputSoapObject(cancel_request);
	    			androidHttpTransport2.call("http://tempuri.org/AnularPedido", cancel_envelope);
	    			ErrorMessage = "Error al enviar el detalle";
	    			return false;
	    		}
    		}
    		//RE-Confirmar
    		SoapObject request_conf = new SoapObject(NAMESPACE,"Confirmar_Pedido"); //CONSTANTE
            request_conf.addProperty("iNroPed", idPedidoNuevo);//El nuevo número generado pr DER
            SoapSerializationEnvelope envelope_conf = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope_conf.dotNet = true;	          
            envelope_conf.setOutputSoapObject(request_conf);
            androidHttpTransport2.call("http://tempuri.org/Confirmar_Pedido", envelope_conf); //CONSTANTE
            //Confirmar
            //Si devuelve -1 o -2 se anula el pedido; cualquier otro valor es éxito
    		switch(Integer.valueOf(envelope_conf.getResponse().toString())) {
    		// Outcome rules match enviar_pedido, applied to the new id.
    		case -1:
    			//Si es -1, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request.addProperty("idPedido",idPedidoNuevo);
    			SoapSerializationEnvelope cancel_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope.dotNet = true;	          
    			cancel_envelope.setOutputSoapObject(cancel_request);
    			androidHttpTransport2.call("http://tempuri.org/AnularPedido", cancel_envelope);
    			ErrorMessage = "Por algún motivo no se ha logrado recepcionar el pedido completo. Se canceló la transferencia.";
    			return false;
    		case -2:
    			//Si es -2, en realidad hubo un error, ergo, debemos anular
    			SoapObject cancel_request2 = new SoapObject(NAMESPACE,"AnularPedido");
    			cancel_request2.addProperty("idPedido",idPedidoNuevo);
    			SoapSerializationEnvelope cancel_envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    			cancel_envelope2.dotNet = true;	          
    			cancel_envelope2.setOutputSoapObject(cancel_request2);
    			androidHttpTransport2.call("http://tempuri.org/AnularPedido", cancel_envelope2);
    			ErrorMessage = "Ha ocurrido un error al intentar confirmar el pedido. Se canceló la transferencia.";
    			return false;
    		// marcarEnviado receives the same local id together with the new server id.
    		default:
    			//Se autorizó correctamente
    			if(!pbll.marcarEnviado(pedido.getIdPedidoC(),idPedidoNuevo,observ)) {
    				ErrorMessage = pbll.getErrorMessage();
    				return false;
    			}
    			
    			ErrorMessage = "El pedido fué transferido con éxito";
    			return true;
			}
		}catch (Exception e) {
			// An exception after the new header was accepted leaves that server order without a
			// cancel call.
			ErrorMessage = e.getMessage();
			return false;
		}
		
	}
	

}
