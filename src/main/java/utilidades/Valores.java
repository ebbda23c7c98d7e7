package utilidades;

/**
 * State shared by the update, buy and order screens: how a started activity ended, and the
 * progress of the catalogue update (bytes read and percentage of each imported table).
 */
public class Valores {

	/** The started activity finished, and whether it finished with success. */
	public static boolean finish_acitivity = false;
	public static boolean result_activity = false;

	/** Bytes downloaded, unzipped and read from the text files. */
	public static int totalLeidos = 0;
	public static int tBytesLeidos = 0;
	public static double bytesDescomp = 0d;

	/** Percentage imported of each table. */
	public static int porArticulos = 0;
	public static int porRubros = 0;
	public static int porSrb = 0;
	public static int porMarcas = 0;
	public static int porEquivs = 0;
	public static int porCodiProd = 0;
}
