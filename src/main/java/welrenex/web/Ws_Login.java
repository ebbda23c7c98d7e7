/*
 * Calls SOAP services to check a client account number and password, to load that client's two
 * discount rates into GlobalsVars, and to request update authorization for the account. Callers
 * set nroCuenta and password before validar_cuenta. That method succeeds only if the check returns
 * 0 and recuperarDescuentos then succeeds. Every failure returns false, and a caught exception
 * leaves its text in message for getErrorMessage.
 */
package welrenex.web;

import android.annotation.SuppressLint;

import welrenex.main.GlobalsVars;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Ws_Login {
	/**
	 * Written only in the catch blocks and never cleared, so after a later success it still holds
	 * an older exception text.
	 */
	private String message;
	private int nroCuenta;
	private String password;
	private String url;
	
	public void setNroCuenta(int i) {nroCuenta = i;}
	public void setPassword(String s) {password = s;}
	public void setURL (String u) {url = u;}
	
	public String getErrorMessage() {return message;}
	public int getNroCuenta() {return nroCuenta;}
	public String getURL() {return url;}
	public String getPassword() {return password;}
	
	@SuppressLint("UseValueOf")
	public Boolean validar_cuenta() {
        try
        {
        	//Cuenta
        	String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSLogin.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "Verificar_Usuario";
            String SOAP_ACTION = "http://tempuri.org/Verificar_Usuario";
            
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // nroCuenta stays 0 if setNroCuenta was never called.
            request.addProperty("iCodCli",new Integer(nroCuenta));
            request.addProperty("s_Pwd",password);
             
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;	          
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The response is a return code as text. A 0 means the account is valid and the
            // discounts are fetched next, so validation also fails if that lookup fails. Any other
            // number gives false, and non-numeric text throws into the catch.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            //Si devolvió 0, la cuenta está OK
        	if(Integer.valueOf(envelope.getResponse().toString()) == 0) {
        		//Si la cuenta es válida, recuperamos los descuentos aplicables
        		
            	return recuperarDescuentos(nroCuenta);
            	
        	}  else return false;
        } catch (Exception e) {
        	// The text goes to standard output and is also stored for getErrorMessage; getMessage
        	// may be null.
        	System.out.print(e.getMessage());
        	message = e.getMessage();
        	return false;
        }
	}
	
	/**
	 * Expects a response like "5.5|10", which sets _DESC1 to 5.5 and _DESC2 to 10.0. A response
	 * with no "|" throws on index 1 after _DESC1 is already written. Errors give false, with the
	 * exception text in the error message.
	 */
	public Boolean recuperarDescuentos(int codCli) {
		try {
           	// Unlike the other two calls, this endpoint is fixed rather than built from
           	// GlobalsVars._WSURL.
           	String URL = "http://services.example/Ws_Dercli/WSClientes.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "clientes_getDescuentos";
            String SOAP_ACTION = "http://tempuri.org/clientes_getDescuentos";
            
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // The account code comes from the parameter rather than nroCuenta, so any account can
            // be looked up.
            request.addProperty("codCli",codCli);
            
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;	          
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            //La respuesta trae ambos descuentos separados por "|"
            String [] arr_response = envelope.getResponse().toString().split("\\|");
            
            GlobalsVars._DESC1 = Float.valueOf(arr_response[0]);
            GlobalsVars._DESC2 = Float.valueOf(arr_response[1]);
            return true;
            
        } catch (Exception e){        	
        	System.out.print(e.getMessage());
        	message = e.getMessage();
        	return false;
        }
    }
	
	/**
	 * Sends only nroCuenta, with no password, to Autorizar_Actualizacion. It returns true only for
	 * a 0 response and loads no discounts.
	 */
	public Boolean actualizar_actualizacion() {
        try
        {
        	//Cuenta
        	String URL = GlobalsVars._WSURL + "/Ws_Dercli/WSLogin.asmx";
            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "Autorizar_Actualizacion";
            String SOAP_ACTION = "http://tempuri.org/Autorizar_Actualizacion";
            
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("iCodCli",new Integer(nroCuenta));
             
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;	          
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            
            //Si devolvió 0, la actualizacion está OK
        	if(Integer.valueOf(envelope.getResponse().toString()) == 0) {
        		return true;
            } else return false;
        } catch (Exception e) {
        	System.out.print(e.getMessage());
        	message = e.getMessage();
        	return false;
        }
	}
}
