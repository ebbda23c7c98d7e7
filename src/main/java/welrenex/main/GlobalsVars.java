package welrenex.main;

import android.os.Bundle;

/**
 * Process-wide mutable state. Every field is static, so values are shared across activities but
 * reset when the process is recreated. Creating an instance adds nothing.
 */
public class GlobalsVars {


    /** Mensaje de configuración **/
    public static boolean chkRubros = false; // checkbox Rubros
    public static int cmbRubros = 0; // combobox Rubro
    public static boolean chkSRB = false; // checkbox SubRubros
    public static int cmbSRB = 0; // combox SubRubro
    public static boolean chkMarcas = false; //checkbox Marcas
    public static int cmbMarcas = 0; // combobox Marcas
    public static int porCantidad = 0; // Opción cantidad (STOCK)
    public static int porIdArticulo = 0; // Opción - ID Artículo
    public static int porIdCliente = 0; // - ID Cliente
    public static int porMenuArticulos = 0; // Opción menú
    public static boolean MostrarFecha = false; // Mostrar en listado fecha y hora en artículos nuevos
    public static boolean NotificacionPromo = false; // Notificación por Promoción
    /**
     * Has no initializer, so it starts false, the static boolean default.
     */
    public static boolean ActualizacionObligatoria; // Habilitación general de actualización de Artículos
    public static boolean ACTUALIZADO = true; // Flag para indicar Actualización
    public static int currentProgress = 0; // Progreso de Actulización
    public static int bytesLeidosDownload = 0; // Alertas mensaje
    public static int bytesLeidosDescomp = 0; // Alertas mensaje
    public static int bytesLeidosLeerTXT = 0; // Alertas mensaje
    public static String CodigoPromocion = ""; // Código de Promoción para widgets PROMOCIONES
    /**
     * These three stay null until assigned.
     */
    public static String fechaDD;
    public static String fechaHH;
    public static String observaciones;
    public static String rentabilidad; // Variable para mantener funcionando el la visibilidad de Artículos
    /**
     * Null until some screen stores a Bundle in them.
     */
    public static Bundle webViewBundleFacebook, webViewBundleOfertas, webViewBundleNovedades; // Bundle para el web view de Novedades y Ofertas

    /** Mensajes de fragmentos **/
    public static int Opcion = 0;
    public static int idArticulo = 0;
    /**
     * Starts at 0 until assigned.
     */
    public static int FechaCatalogo; // Fecha del catálogo
    public static String HoraCatalogo = "0";
    public static int NovyOfeTab = 0; // Opción Novedades y Ofertas
    public static int ConPedTab = 0; // Opción Consulta de Pedidos


    /** Variable de CTA CTE **/
    public static float _RENTAB;
    public static float _DESC1; // Descuento 1
    public static float _DESC2; // Descuento 2
    public static String _CLAVE;
    public static int _NROCTA_ACTUAL;
    /**
     * Ends with a slash, ready for a file name to be appended. _WSURL does not, so paths joined to
     * it must bring their own slash.
     */
    public static String URL = "http://www.derdistribuciones.com.ar/images/";
    public static String _WSURL = "http://www.derdistribuciones.com.ar";
    public static String valorBuscado;


    /** Constructor **/
    public GlobalsVars(){

    }


}
