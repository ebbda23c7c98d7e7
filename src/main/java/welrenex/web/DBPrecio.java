/*
 * Downloads a price catalogue archive plus promotion, mail and offer text files over HTTP, unpacks
 * the archive into the public Downloads folder, and parses its pipe-separated text files into
 * lists of articles, categories, brands, promotions, contacts, equivalences and product codes. The
 * usual order is getFile, then descomprimir, then leer_lub before leer_articulos_txt, because the
 * article reader consults the lub list to filter articles for restricted clients. Every step
 * returns false on any exception and stores that exception's message in errorMessage instead of
 * throwing. Progress counters in Valores and catalogue date fields in GlobalsVars are shared
 * static state updated along the way.
 */
package welrenex.web;

import android.annotation.SuppressLint;
import android.os.Environment;

import welrenex.bll.ArticulosBLL;
import welrenex.entity.Links.Links;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.articulos.Descuentos;
import welrenex.entity.articulos.ImportCodiProd;
import welrenex.entity.articulos.ImportEquivs;
import welrenex.entity.articulos.ImportLub;
import welrenex.entity.articulos.Marcas;
import welrenex.entity.articulos.Rentabilidades;
import welrenex.entity.articulos.Rubros;
import welrenex.entity.articulos.Subrubros;
import welrenex.entity.pedidos.Correos;
import welrenex.entity.pedidos.Promociones;
import welrenex.main.GlobalsVars;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import utilidades.Valores;

@SuppressLint("DefaultLocale")
public class DBPrecio {
	/**
	 * Result lists; each leer_* method replaces its own list with a new one on every call, so
	 * callers read them through the getters after the matching reader returns true.
	 */
	protected ArrayList<Rubros> rubros;
	protected ArrayList<Subrubros> subrubros;
	protected ArrayList<Marcas> marcas;
	protected ArrayList<Articulos> articulos;	
	protected ArrayList<Promociones> promociones;
	protected ArrayList<ImportLub> lub;
	protected ArrayList<ImportEquivs> equivalencias;
	protected ArrayList<ImportCodiProd> codiProd;
	protected ArrayList<Correos> correos;
	/**
	 * link is set by setURL and overwritten by leer_Links_txt; the fileName fields are filled by
	 * getFile with the local paths of the four downloads.
	 */
	protected String link, fileName, fileName2, fileName3, fileName4;
	/**
	 * Chunk size, in bytes, for both the unzip read buffer and its output buffer.
	 */
	protected int _BUFFER = 2048;
	/**
	 * errorMessage holds the message of the most recent failure and is not cleared on success, so
	 * it is only meaningful right after a method returns false.
	 */
	protected String url, errorMessage;

		
	public void setURL(String url)
	{
		link = url;
	}
	public String getURL(){
		return link;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public ArrayList<Promociones> getPromociones() {
		return promociones;
	}
	public void setPromociones(ArrayList<Promociones> promociones) {
		this.promociones = promociones;
	}
	
	public ArrayList<Correos> getCorreos() {
		return correos;
	}
	public void setCorreos(ArrayList<Correos> correos) {
		this.correos = correos;
	}
	
	public ArrayList<Rubros> getRubros() {
		return rubros;
	}
	public void setRubros(ArrayList<Rubros> rubros) {
		this.rubros = rubros;
	}
	
	public ArrayList<Subrubros> getSubRubros() {
		return subrubros;
	}
	
	public void setSubrubros(ArrayList<Subrubros> subrubros) {
		this.subrubros = subrubros;
	}
	
	public ArrayList<Articulos> getArticulos() {
		return articulos;
	}

	public void setArticulos(ArrayList<Articulos> articulos) {

		this.articulos = articulos;
	}

	public ArrayList<Marcas> getMarcas() {
		return marcas;
	}
	public void setMarcas(ArrayList<Marcas> marcas) {
		this.marcas = marcas;
	}
	
	public ArrayList<ImportEquivs> getEquivalencias() {
		return equivalencias;
	}
	public void setEquivalencias(ArrayList<ImportEquivs> equivalencias) {
		this.equivalencias = equivalencias;
	}
	
	public ArrayList<ImportCodiProd> getCodiProd() {
		return codiProd;
	}
	public void setCodiProd(ArrayList<ImportCodiProd> codiProd) {
		this.codiProd = codiProd;
	}
	
	/**
	 * Replaces the list that verificar_clienteLub and articuloLub search; either this or leer_lub
	 * must run before leer_articulos_txt, or those searches have no list to walk.
	 */
	public void setLub(ArrayList<ImportLub> lub) {
		this.lub = lub;
	}
	
	/**
	 * Fetches four remote files and writes each to a Download folder, adding every copied byte to
	 * Valores.totalLeidos for a progress bar; returns true only if all four complete without an
	 * exception.
	 */
	public Boolean getFile(){
		try
		{
	        URL urlFile = new URL("http://www.distribuidora.example/LiveUpdateDD/dbprecio.zip");
	        URL urlFile2 = new URL("http://www.distribuidora.example/LiveUpdateDD/Promociones.txt");
	        URL urlFile3 = new URL("http://www.distribuidora.example/LiveUpdateDD/Correos.txt");
	        URL urlFile4 = new URL("http://www.distribuidora.example/LiveUpdateDC6/Ofertas.txt");
	        
	        // All four connections are opened before any copying starts, so an unreachable URL
	        // fails the call before any local file is created.
	        InputStream is = urlFile.openStream();
	        InputStream is2 = urlFile2.openStream();
	        InputStream is3 = urlFile3.openStream();
	        InputStream is4 = urlFile4.openStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        BufferedInputStream bis2 = new BufferedInputStream(is2);
	        BufferedInputStream bis3 = new BufferedInputStream(is3);
	        BufferedInputStream bis4 = new BufferedInputStream(is4);
	        
	        // The two assignments here are superseded by the branch below, which sets rootPath
	        // again before it is used.
	        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
	        rootPath = Environment.getDataDirectory().getPath();
	        String carpetaDestino;
	        File file = null;
	      //Verificar disponibilidad de Memoria externa
	        String state2 = Environment.getExternalStorageState();
	        // When a storage state string is returned, the folder is Download under the external
	        // storage root; otherwise it is Download under the data directory. In both cases it is
	        // created if absent.
	        if(state2 == null)
	        {
	        	 carpetaDestino ="/Download";
	        	 rootPath = Environment.getDataDirectory().getPath();
				 file= new File(rootPath+carpetaDestino);
				 if (!file.exists()) {
		        	file.mkdir();
				 } 
	        }
	        else if(state2 != null)
	        {
	        	 carpetaDestino ="/Download";
	        	 rootPath = Environment.getExternalStorageDirectory().getPath();
				 file= new File(rootPath+carpetaDestino);
				 if (!file.exists()) {
		        	file.mkdir();
				 }
	        }
	        
	        // From here rootPath is the Download folder itself, e.g. an external root "/sdcard"
	        // gives "/sdcard/Download" and fileName "/sdcard/Download/dbprecio.zip".
	        rootPath= file.getPath();
	        fileName = rootPath + "/dbprecio.zip";
	        fileName2 = rootPath + "/Promociones.txt";
	        fileName3 = rootPath + "/Correos.txt";
	        fileName4 = rootPath +"/Ofertas.txt";
	        // Each FileOutputStream truncates any existing file of the same name, so an earlier
	        // download is replaced rather than appended to.
	        FileOutputStream fos = new FileOutputStream(fileName);
	        BufferedOutputStream bos = new BufferedOutputStream(fos);
	        FileOutputStream fos2 = new FileOutputStream(fileName2);
	        BufferedOutputStream bos2 = new BufferedOutputStream(fos2);
	        FileOutputStream fos3 = new FileOutputStream(fileName3);
	        BufferedOutputStream bos3 = new BufferedOutputStream(fos3);
	        FileOutputStream fos4 = new FileOutputStream(fileName4);
	        BufferedOutputStream bos4 = new BufferedOutputStream(fos4);
	        // Copy chunk of 100 bytes shared by all four loops; read returns -1 at end of stream,
	        // which ends each loop.
	        byte data[] = new byte[100];

	        int count;

	        //Archivo dbprecio.zip, acumula los bytes leidos para la barra de progreso
	        while ((count = bis.read(data)) > 0)            
	        {
	                // Only the count bytes actually read are written, since the last chunk is
	                // usually shorter than the array.
	                bos.write(data, 0, count);
	                Valores.totalLeidos += count;
	        
	        }
	        //Archivo promociones
	        while ((count = bis2.read(data)) > 0)            
	        {
	                bos2.write(data, 0, count);
	                Valores.totalLeidos += count;
	        
	        }
	        //Archivo correos
	        while ((count = bis3.read(data)) > 0)            
	        {
	                bos3.write(data, 0, count);
	                Valores.totalLeidos += count;
	        
	        }
	        //Archivo Ofertas
	        while ((count = bis4.read(data)) > 0)            
	        {
	                bos4.write(data, 0, count);
	                Valores.totalLeidos += count;
	        
	        }
	        //Cierre de streams
	        bis.close();
	        // Streams are closed only on the success path; an exception thrown earlier skips these
	        // calls.
	        bos.close();
	        bis2.close();
	        bos2.close();
	        bis3.close();
	        bos3.close();
	        bis4.close();
	        bos4.close();
	       }
      
	        catch(Exception e)
	        { 
	        errorMessage=e.getMessage();
	        return false;
	        }		
	
	    return true;
	}//Fin metodo getFile	
	
	/**
	 * Extracts every entry of dbprecio.zip from the public Downloads folder into that same folder
	 * and adds to Valores.bytesDescomp for progress; returns false with errorMessage set on any
	 * failure.
	 */
	public Boolean descomprimir(){
    	String zipFile;
    	String rutaDescomp;
    	double bytesDescomp=0;
    	ZipEntry entry;
    	
    	try 
      {     //path donde se descomprimen los archivos
    		rutaDescomp=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            zipFile = rutaDescomp + "/dbprecio.zip";
            
            FileInputStream fis = new FileInputStream(zipFile); //Obtiene los bytes de un stream de entrada archivo
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis)); //lee archivo por archivo en formato zip
            // Canonical base path with a trailing separator, so "/x/Download" does not also match
            // a sibling such as "/x/Download2".
            String carpetaBase = new File(rutaDescomp).getCanonicalPath() + File.separator;
  
            while ((entry = zis.getNextEntry()) != null)//obtiene la entrada del proximo zip entry
            { 
                  int size;
                  byte[] buffer = new byte[_BUFFER];
  
                  // Verifica que el archivo quede dentro de la carpeta de destino
                  File destino = new File(rutaDescomp, entry.getName());
                  // Rejects entries whose resolved path leaves the destination folder, for example
                  // a name like "../other.txt"; the exception is caught below and the method
                  // returns false with this message.
                  if (!destino.getCanonicalPath().startsWith(carpetaBase))
                  {
                        zis.close();
                        throw new IOException("Entrada fuera de la carpeta de destino: " + entry.getName());
                  }
  
                  // Abre un escritor en el path
                  FileOutputStream fos = new FileOutputStream(destino);
  
                  // Buffer del fos
                  BufferedOutputStream bos = new BufferedOutputStream(fos, _BUFFER);
  
                  //Escribe el contenido del archivo al fos, desde la posicion y con su size
                  while ((size = zis.read(buffer, 0, _BUFFER)) != -1)
                  {
                        bos.write(buffer, 0, size);
                        // Progress grows by the full buffer length per read, 2048, rather than by
                        // size, so the running total advances in whole-buffer steps.
                        bytesDescomp = Valores.bytesDescomp;
                        bytesDescomp = bytesDescomp + buffer.length; 
                        Valores.bytesDescomp= bytesDescomp;
                  }
                  bos.flush();
                  bos.close(); 
            } //fin del while que obtiene proximo archivo
            
            zis.close();//cierra el zip
      } 
      catch (Exception e)
      {
    	  errorMessage=e.getMessage();
    	  return false;
      }

      return true;
    }//fin descomprimir
 
    /**
	 * Este metodo devuelve la rentabilidad de acuerdo a los codigos recibidos;
	 * si la lista tiene un solo elemento devuelve ese valor
	 */
	private float  getRentabilidad(int idMarca, int idRubro ,int idSrb, ArrayList<Rentabilidades> rentab)
	{		
		// Null list gives 0; a one-element list returns that element's value whatever the codes;
		// otherwise the first entry matching brand, category and subcategory is returned, and 0 if
		// none matches. Callers treat 0 as "use the global default".
		if(rentab!=null)
		{
			if(rentab.size()==1)
			{
				return rentab.get(0).getRentabilidad();
			}
			else
			{
				for(int x=0;x<rentab.size();x++)
		  	  	{
		  	  		if(rentab.get(x).getCodMarca()==idMarca && rentab.get(x).getCodRubro()==idRubro && rentab.get(x).getCodSRB()==idSrb)
		  	  		{
		  	  			return rentab.get(x).getRentabilidad();
		  	  		}
		  	  	}
			}
		}
  	  	return 0;
	}
	
	/**
	 * Same lookup rules as getRentabilidad applied to discounts: null list gives 0, a single entry
	 * applies to every article, otherwise the first exact brand/category/subcategory match, else
	 * 0.
	 */
	private float getDescuento(int idMarca, int idRubro ,int idSrb, ArrayList<Descuentos> desc)
	{
		if(desc!=null)
		{
			if(desc.size()==1)
			{
				return desc.get(0).getDescuento();
			}
			else
			{
				for(int x=0;x<desc.size();x++)
		  	  	{
		  	  		if(desc.get(x).getCodMarca()==idMarca && desc.get(x).getCodRubro()==idRubro && desc.get(x).getCodSRB()==idSrb)
		  	  		{
		  	  			return desc.get(x).getDescuento();
		  	  		}
		  	  	}
			}
		}
  	  	return 0;
	}
    
    /**
     * Parses dbprecio.txt line by line into articles and, for each one, new category, subcategory
     * and brand objects; rubros, subrubros and marcas therefore get one entry per article,
     * duplicates included. Rentability and discount come from the tables loaded through
     * ArticulosBLL, with global defaults when the lookup yields 0.
     */
    public Boolean leer_articulos_txt()
    {
    	String rootPath="", s="", errorCod="";
    	rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    	ArrayList<Descuentos> desc = new ArrayList<Descuentos>();
    	ArrayList<Rentabilidades> rentab = new ArrayList<Rentabilidades>();
    	try{
    		FileInputStream fstream = new FileInputStream(rootPath+"/dbprecio.txt");
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		rubros = new ArrayList<Rubros>();
    		subrubros = new ArrayList<Subrubros>();
    		marcas = new ArrayList<Marcas>();
    		equivalencias = new ArrayList<ImportEquivs>();
    		codiProd = new ArrayList<ImportCodiProd>();
    		articulos = new ArrayList<Articulos>();
    		
    		// Decided once per file; a true result means only articles whose brand and subcategory
    		// pair appears in lub are kept.
    		Boolean esLubClient = verificar_clienteLub();
    		ArticulosBLL articuloBLL = new ArticulosBLL();
    		desc = articuloBLL.getDesc();
    		rentab = articuloBLL.getRentab();
    	    	
    	    	Articulos articu;
    	    	Marcas marc;
    	    	Rubros ru;
    	    	Subrubros sub;

    		while ((s = br.readLine()) != null) 
    		{ 
    			// Fields by index: 0 id, 1 code, 2 description, 3 price in hundredths, 4/5
    			// category code and name, 6/7 subcategory code and name, 8/9 brand code and name,
    			// 10 tax rate in hundredths, 11 photo link, 12 stock, 13 enabled, 14 dropped, 15
    			// discontinued, 16 merchandising, 17 and up optional.
    			String[] campos = s.split("\\|");
                // Captured before any parsing so that the error message names the code of the line
                // that failed; if the line has fewer than two fields, this access itself throws
                // and the previous line's code is reported.
                errorCod= campos[1]; //Para saber el ultimo codigo leido antes de una excepcion
    			//Codart = campos[1]
    			//Marca = campos[8]
    			//Rubro = campos[4]
    			//Subrubro = campos[6]
    			if(esLubClient) //Si es un cliente Lub verifica si tiene derecho a comprar articuloS
    			{
    				// Brand is field 8 and subcategory field 6; a non-numeric value in either
    				// throws and fails the whole read.
    				if(articuloLub(Integer.valueOf(campos[8]),Integer.valueOf(campos[6])))
        			{    
        				//Si tiene acceso se agrega a las listas
    					ru = new Rubros(Integer.valueOf(campos[4]),(campos[5]));
    					sub = new Subrubros(Integer.valueOf(campos[6]),(campos[7]));
    					marc = new Marcas(Integer.valueOf(campos[8]),(campos[9]));

    					articu= new Articulos();
    					articu.setIdArticulo(Integer.valueOf(campos[0]));
    					articu.setCodArt(campos[1]);
    					articu.setDescripcion(campos[2]);
    					articu.setRubro(ru);
    					articu.setSubRubro(sub);
    					articu.setMarca(marc);      
    					// Price is stored in hundredths, so "12550" becomes 125.5 and an empty
    					// field becomes 0; in this branch the text must be an integer for
    					// Integer.valueOf.
    					articu.setPrecioLista(Integer.valueOf((campos[3].equals(""))?"0":campos[3])/100.0f);
    					articu.setPrecioVenta(Integer.valueOf((campos[3].equals(""))?"0":campos[3])/100.0f);
    					// Tax rate uses the same hundredths scale, e.g. "2100" gives 21.0.
    					articu.setAlicuota(Integer.valueOf((campos[10].equals(""))?"0":campos[10])/100.0f);
    					articu.setLinkFoto(campos[11]);
    					articu.setExistencia(Integer.valueOf((campos[12].equals(""))?"0":campos[12]));
    					// A flag is false only when its trimmed text equals "false" ignoring case;
    					// anything else, including an empty field or "0", makes it true.
    					articu.setDiscontinuado(!campos[15].trim().toLowerCase().equals("false"));
    					articu.setHabilitado(!campos[13].trim().toLowerCase().equals("false"));
    					articu.setBaja(!campos[14].trim().toLowerCase().equals("false"));
    					articu.setMerchandising(!campos[16].trim().toLowerCase().equals("false"));
    					// Optional trailing fields are read only when the line is long enough, so
    					// older files with 17 fields still parse.
    					if(campos.length>17) //Para campos nuevos en el txt
    						articu.setNuevo(!campos[17].trim().toLowerCase().equals("false"));
    					if(campos.length>18)
    						articu.setProximamente(!campos[18].trim().toLowerCase().equals("false"));
    					if(campos.length>19)
    						articu.setDemorado(!campos[19].trim().toLowerCase().equals("false"));
    					if(campos.length>20) //Para no pasar un error si no hay IDPromocion
    						articu.setIdPromocion(Integer.valueOf((campos[20].equals(""))?"0":campos[20]));
    					
    					// valor is 0 both when no table entry matches and when the matching entry
    					// is 0; either way the global default is applied below.
    					float valor=getRentabilidad
    							(	marc.getCodigo(),
    								ru.getCodigo(), 
    								sub.getCodigo(), 
    								rentab
    		  				 	);
    					
    					if(valor==0)
    						articu.setRentabilidad(GlobalsVars._RENTAB);
    					else
    						articu.setRentabilidad(valor);
    					
    					valor=getDescuento(
    							marc.getCodigo(),
    							ru.getCodigo(),
    							sub.getCodigo(),
    							desc
    			  			 );
    					
    					if(valor==0)
    						articu.setDescuento(GlobalsVars._DESC1);
    					else
    						articu.setDescuento(valor);
    					
    					// Lists are appended only for articles the client may buy; rejected lines
    					// add nothing but still count toward the byte total below.
    					rubros.add(ru);
    					subrubros.add(sub);
    					marcas.add(marc);
    					articulos.add(articu);
        			}
        			else
        			{
        				//Si no lo tiene solo se informa por consola
        				System.out.println("Marca: " +campos[8]+" - Subrubro: " + campos[6] +"\n");
        			}
    			}//Si no es un cliente Lub se agrega directamente
    			else
    			{ 
    				// Unrestricted clients: every line becomes an article, with the same field
    				// layout as above.
    				ru = new Rubros(Integer.valueOf(campos[4]),(campos[5]));
					sub = new Subrubros(Integer.valueOf(campos[6]),(campos[7]));
					marc = new Marcas(Integer.valueOf(campos[8]),(campos[9]));

					articu= new Articulos();
					
					articu.setIdArticulo(Integer.valueOf(campos[0]));
					articu.setCodArt(campos[1]);
					articu.setDescripcion(campos[2]);
					articu.setRubro(ru);
					articu.setSubRubro(sub);
					articu.setMarca(marc);      
					// Unlike the restricted branch, Float.valueOf also accepts a decimal price
					// text; "12550" still gives 125.5.
					articu.setPrecioLista(Float.valueOf((campos[3].equals(""))?"0":campos[3])/100);
					articu.setPrecioVenta(Float.valueOf((campos[3].equals(""))?"0":campos[3])/100);
					articu.setAlicuota(Float.valueOf((campos[10].equals(""))?"0":campos[10])/100);
					articu.setLinkFoto(campos[11]);
					articu.setExistencia(Integer.valueOf((campos[12].equals(""))?"0":campos[12]));
					articu.setDiscontinuado(!campos[15].trim().toLowerCase().equals("false"));

					articu.setHabilitado(!campos[13].trim().toLowerCase().equals("false"));
					articu.setBaja(!campos[14].trim().toLowerCase().equals("false"));
					articu.setMerchandising(!campos[16].trim().toLowerCase().equals("false"));
					// A line with exactly 18 fields sets only nuevo; with more fields proximamente
					// is read too, and demorado once there are at least 20.
					if(campos.length==18) //Para campos nuevos en el txt
						articu.setNuevo(!campos[17].trim().toLowerCase().equals("false"));
					else if(campos.length>18)
					{
						articu.setNuevo(!campos[17].trim().toLowerCase().equals("false"));
						articu.setProximamente(!campos[18].trim().toLowerCase().equals("false"));
						if(campos.length>19)
		    				articu.setDemorado(!campos[19].trim().toLowerCase().equals("false"));
					}

					if(campos.length>20) //Para no pasar un error si no hay IDPromocion
						articu.setIdPromocion(Integer.valueOf((campos[20].equals(""))?"0":campos[20]));
					
					float valor=getRentabilidad
							(	marc.getCodigo(),
								ru.getCodigo(), 
								sub.getCodigo(), 
								rentab
				  			);
					
					if(valor==0)
						articu.setRentabilidad(GlobalsVars._RENTAB);
					else
						articu.setRentabilidad(valor);
					
					valor=getDescuento(
							marc.getCodigo(),
							ru.getCodigo(),
							sub.getCodigo(),
							desc
			  			);
					
					if(valor==0)
						articu.setDescuento(GlobalsVars._DESC1);
					else
						articu.setDescuento(valor);
					rubros.add(ru);
    				subrubros.add(sub);
    				marcas.add(marc);
    				articulos.add(articu);
    				ru=null;
    				sub=null;
    				marc=null;
    				articu=null;
    			}
    			// Adds the line's byte length, without the line terminator, to the shared read
    			// counter for progress.
    			Valores.tBytesLeidos+=s.getBytes().length;
    		}
    		
    		in.close();
    	}//Catch de todo el metodo
    	catch (Exception e){
    		// The reference code is the value saved from field 1 of the last line read, trimmed.
    		errorMessage=e.getMessage()+" - Código de referencia: " + errorCod.trim();  
    		return false;
    	}
    	return true;
    }
    /**
     * Builds a new promociones list from Ofertas.txt, marking every entry as an active,
     * non-special offer named "Oferta"; fields are 0 id (also used as code), 1 start, 2 end, 3
     * description.
     */
    public Boolean leer_ofertas_txt()
    {
		String rootPath, s;
		try{
			rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();			
			promociones = new ArrayList<Promociones>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Ofertas.txt");
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));

    		 while ((s = br.readLine()) != null) 
    		 {
    			// Any line containing '#' is skipped; the first blank line ends the read, so later
    			// lines are ignored.
    			if(!s.contains("#"))
    			{
    				if(!s.trim().isEmpty())
    				{
    					String[] campos = s.split("\\|"); 
			                		   Promociones promo = new Promociones();
					                   promo.setId(Integer.valueOf(campos[0]));
					                   promo.setCodigo(String.valueOf(campos[0]));
					                   promo.setNombre("Oferta");
					                   promo.setFecInicio(String.valueOf(campos[1]));
					                   promo.setFecFin(String.valueOf(campos[2]));
					                   promo.setEstado(true);
					                   promo.setEspecial(false);
					                   promo.setDescripcion(String.valueOf(campos[3]));
					                   promociones.add(promo);
    				}
    				else
    					break;
    			}
    		 }
		}
		catch (Exception e)
    	{
			errorMessage=e.getMessage();
    		return false;
    	}
		return true;
    }
    /**
     * Appends special promotions from Promociones.txt to promociones, keeping earlier offers if
     * leer_ofertas_txt already filled the list. Each non-comment line is taken as a promotion
     * header, and the file is rescanned to emit one Promociones per matching detail row.
     */
    public Boolean leer_promociones_txt()
    {
		String rootPath, s;
		try{
			rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();			
			// Reuses the existing list when present so offers and promotions end up together; call
			// leer_ofertas_txt first, because it replaces the list.
			if(promociones==null)
				promociones = new ArrayList<Promociones>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Promociones.txt");
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));

    		 while ((s = br.readLine()) != null) 
    		 {
    			// Here only lines that start with '#' are skipped, unlike the detail scan below,
    			// which skips any line containing '#'; a blank line stops the outer loop.
    			if(!s.startsWith("#"))
    			{
    				if(!s.trim().isEmpty())
    				{
    					String[] campos = s.split("\\|");
    					try
    					{
	    					// A second reader on the same file is opened for each header line, so
	    					// the file is scanned once per header.
	    					FileInputStream fstream2 = new FileInputStream(rootPath+"/Promociones.txt");
	    		    		DataInputStream in2 = new DataInputStream(fstream2);
	    		    		BufferedReader br2 = new BufferedReader(new InputStreamReader(in2));
    		    			 // Loop runs for x from 1 to 29, discarding 29 lines so the detail
    		    			 // scan starts at the 30th line.
    		    			 for(int x=1; x<30; x++)
		                     {
		                     	br2.readLine();
		                     } 
		                     while ((s = br2.readLine()) != null)
		                     { 
				                   if(!s.contains("#"))
				                   {
				                	   if(!s.trim().isEmpty())
				                	   {
				                		   String[] campos2 = s.split("\\|");
				                		   
				                		   // A detail row belongs to the header when their numeric
				                		   // first fields are equal; each match yields its own
				                		   // Promociones carrying the header data plus the
				                		   // detail's article code from field 1.
				                		   if(Integer.valueOf(campos[0]).equals(Integer.valueOf(campos2[0])))
				                		   {
						                	   		Promociones promo = new Promociones();
								                   promo.setId(Integer.valueOf(campos[0]));
								                   promo.setCodigo(String.valueOf(campos[1]));
								                   promo.setNombre(String.valueOf(campos[2]));
								                   promo.setFecInicio(String.valueOf(campos[3]));
								                   promo.setFecFin(String.valueOf(campos[4]));
								                   // Status field 5 is inactive only when exactly "0".
								                   promo.setEstado(!campos[5].equals("0"));
								                   promo.setEspecial(true);
								                   promo.setDescripcion(String.valueOf(campos[6]));
								                   promo.setCodArt(String.valueOf(campos2[1])); //CodArticulo
								                   promociones.add(promo);
								                }
				                	   }				                  
				                   }
		                     }
    					}
    					catch(Exception promoError)
    					{
				                   
    						errorMessage=promoError.getMessage();
    						return false;
    					}
    				}
    				else
    					break; //Si esta vacio se sale del while
    			}
    		}
		}
		catch (Exception e)
    	{
			errorMessage=e.getMessage(); 
    		return false;
    	}
		return true;
    }
    /**
     * Replaces correos with one entry per line of Correos.txt: 0 id, 1 address, 2 sector, then
     * four flags in fields 3 to 6.
     */
    public Boolean leer_correos_txt()
    {
		String rootPath, s;
		try
		{
			rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();			
			correos = new ArrayList<Correos>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Correos.txt");
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));    		 
    		// There is no skip for comments or blanks; a blank line gives an empty field 0,
    		// Integer.valueOf throws and the whole read returns false.
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|");
	            Correos cor = new Correos();
	            cor.setIdCorreo(Integer.valueOf(campos[0]));
	            cor.setCorreo(String.valueOf(campos[1]));
	            cor.setSector(String.valueOf(campos[2]));
	            // Each flag is false only for the exact text "0"; any other value, including an
	            // empty field, is true.
	            cor.setConsultaTecnica(!campos[3].equals("0"));  
	            cor.setPedidoEspecial(!campos[4].equals("0"));
	            cor.setSoporte(!campos[5].equals("0"));  
	            cor.setPrioridad(!campos[6].equals("0"));
	            correos.add(cor);
    		}
		}
		catch(Exception e)
		{
			errorMessage=e.getMessage();
    		return false;
		}
		return true;
    }
    /**
     * Replaces equivalencias from Equivs.txt; field 0 is not used, field 1 is the origin article
     * id and field 2 the destination article id.
     */
    public Boolean leer_equivs_txt()
	{
    	String s, rootPath;
	    try{
	    	rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
	    	
    		equivalencias = new ArrayList<ImportEquivs>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Equivs.txt");
    		// Get the object of DataInputStream
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|"); 
                ImportEquivs eq = new ImportEquivs();
                // A line with fewer than three fields or non-numeric ids throws and the whole load
                // returns false.
                eq.setIdArticuloO(Integer.valueOf(campos[1]));
                eq.setIdArticuloD(Integer.valueOf(campos[2]));
                equivalencias.add(eq);
                Valores.tBytesLeidos+=s.getBytes().length;
    		}
	    }catch (Exception e)
    	{
	    	errorMessage=e.getMessage();
    		return false;
    	}
	    return true;
	}
    
    /**
     * Replaces codiProd from CodiProd.txt following the column layout in the comment below; all
     * text fields are trimmed.
     */
    public Boolean leer_codiProd_txt()
	{
    	String s, rootPath;
    	//idCodiProd|idArt|CodArt|Codigos|CodPack|CodProv|Tipo|CantDesp
	    try{
	    	rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    		codiProd = new ArrayList<ImportCodiProd>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/CodiProd.txt");
    		// Get the object of DataInputStream
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|"); 
                ImportCodiProd cd = new ImportCodiProd();
                // The id is parsed as a long; provider code in field 5 is trimmed before parsing,
                // while the count in field 7 is not.
                cd.setIdCodiProd(Long.valueOf(campos[0]));
                cd.setIdArticulo(Integer.valueOf(campos[1]));
                cd.setCodArt(campos[2].trim());
                cd.setCodigos(campos[3].trim());
                cd.setCodPack(campos[4].trim());
                cd.setCodProv(Integer.valueOf(campos[5].trim()));
                cd.setTipo(campos[6].trim());
                cd.setCantDesp(Integer.valueOf(campos[7]));
                codiProd.add(cd);
                Valores.tBytesLeidos+=s.getBytes().length;
    		}
	    }catch (Exception e)
    	{ 
	    	errorMessage=e.getMessage();
    		return false;
    	}
	    return true;
	}	
    
    /**
     * Loads Lub.txt but keeps only rows whose client number in field 0 equals
     * GlobalsVars._NROCTA_ACTUAL, so lub holds the brand/subcategory pairs allowed for the current
     * account only.
     */
    public Boolean leer_lub()
    {
    	String s, rootPath;
    	try
	      {
    		rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    		lub = new ArrayList<ImportLub>();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Lub.txt");
    		// Get the object of DataInputStream
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|"); 
    			// Only kept rows add to the byte progress counter; rows for other accounts are
    			// parsed for field 0 and then dropped.
    			if(Integer.valueOf(campos[0]).intValue()==GlobalsVars._NROCTA_ACTUAL)
                {
    				ImportLub item = new ImportLub();
                	item.setCodCli(Integer.valueOf(campos[0]));
                	item.setIdMarca(Integer.valueOf(campos[1]));
                	item.setIdSrb(Integer.valueOf(campos[2]));
                	lub.add(item);
                	Valores.tBytesLeidos+=s.getBytes().length;
                }
    		}
	    }catch (Exception e)
    	{
	    	errorMessage=e.getMessage();
    		return false;
    	}
	    return true;
   }
	/**
	 * Reads Links.txt and stores field 0 of each line in link, so after the loop link holds the
	 * trimmed first field of the last line; an empty file leaves link unchanged.
	 */
	public Boolean leer_Links_txt()
	{
		String s, rootPath;
    	try
	    {
    		rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    		FileInputStream fstream = new FileInputStream(rootPath+"/Links.txt"); 
    		// Get the object of DataInputStream
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|"); 
    			// Every line overwrites link, which is why only the final line's value remains.
    			this.link = campos[0].trim();
                Valores.tBytesLeidos+=s.getBytes().length;
    		
                Links lnk = new Links();
                lnk.setURL(this.link);
    		}//Fin mientras hayan filas leer
    	}
    	catch (Exception e)
    	{
    		errorMessage=e.getMessage();
    		return false;
    	}
    	return true;
   }//Fin metodo leer Link.txt    
	
	/**
	 * Reads DBPRECIO_Log.txt and sets the catalogue date and time from the first line only: field
	 * 1 as an integer date, field 2 as time text.
	 */
	public Boolean leer_Fecha_txt()
	{
		String s, rootPath;
		int contador=0;
    	try
	    {
    		rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    		FileInputStream fstream = new FileInputStream(rootPath+"/DBPRECIO_Log.txt");
    		DataInputStream in = new DataInputStream(fstream);
    		BufferedReader br = new BufferedReader(new InputStreamReader(in));
    		while ((s = br.readLine()) != null) 
    		{
    			String[] campos = s.split("\\|"); 
    			// The counter makes later lines be read and ignored; a bad date in the first line
    			// throws and returns false.
    			if(contador==0){
    				GlobalsVars.FechaCatalogo = Integer.valueOf(campos[1].trim());
    				GlobalsVars.HoraCatalogo =campos[2].trim();
    				}
                contador++;
    		}//Fin mientras hayan filas leer
    	}
    	catch (Exception e)
    	{
    		errorMessage=e.getMessage();
    		return false;
    	}
    	return true;
   }//Fin metodo leer DBPRECIO_Log.txt
    
    /**
     * True when any lub row belongs to the current account; since leer_lub keeps only that
     * account's rows, this amounts to lub being non-empty.
     */
    public Boolean verificar_clienteLub()
    {
    	for(int x=0; x<lub.size();x++)
    	{
    		if(lub.get(x).getCodCli()==GlobalsVars._NROCTA_ACTUAL)
    			return true;
    	}
    	
    	return false;
    } 
    
	/**
	 * Linear search for a row with the same brand and subcategory; the account is not rechecked
	 * because leer_lub already filtered by it.
	 */
	public Boolean articuloLub(int idMarca, int idSrb)
    {
    	for(int x=0; x<lub.size();x++)
    	{
    		if(lub.get(x).getIdMarca()==idMarca && lub.get(x).getIdSrb()==idSrb)
    			return true;
    	}
    	
    	return false;
    }  
    /**
     * Deletes each downloaded and extracted file from the public Downloads folder, then asks the
     * runtime for a garbage collection.
     */
    public void Eliminar_Archivos()
    {
    	String rootPath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
 
    	File file = new File(rootPath+"/dbprecio.zip");
        // delete returns false for a missing file; that result is ignored, so absent files do not
        // stop the cleanup.
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/dbprecio.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/Equivs.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/CodiProd.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/Lub.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/DBPRECIO_Log.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/Links.txt");
        if (file.delete()) {}
        else {}
        
    	// Per-account file named after the current account number, e.g. account 1234 gives
    	// "1234.txt".
    	file = new File(rootPath +"/"+GlobalsVars._NROCTA_ACTUAL+".txt");
        if (file.delete()) {}
        else {}
        
        
    	file = new File(rootPath+"/Correos.txt");
        if (file.delete()) {}
        else {}

    	file = new File(rootPath+"/Promociones.txt");
        if (file.delete()) {}
        else {}   
        
        	file = new File(rootPath+"/Ofertas.txt");
        	if (file.delete()) {}
            else {}   
        
    	// System.gc is only a request; the runtime may ignore it.
    	Runtime runtime = Runtime.getRuntime();
    	runtime.gc();
    }
}
