package sqlite.utils;

public class DB {

	public static String _FILENAME;
	public static SQLiteConnection _GLOBAL_CONNECTION;
	public static SQLiteDataBase _GLOBAL_DB;
	public static String _ERRORMESSAGE;

	/*
	 * Abre la base de datos
	 * y inicializa la conexion global
	 */
	public static Boolean open(){
		// Each call replaces the global connection; set _FILENAME to the database path first.
		_GLOBAL_CONNECTION = new SQLiteConnection();
		_GLOBAL_CONNECTION.setFileName(_FILENAME);

		// On failure, read the reason from _ERRORMESSAGE.
		if (!_GLOBAL_CONNECTION.open()){
			_ERRORMESSAGE = _GLOBAL_CONNECTION.getErrorMessage();
			return false;
		}
		else return true;
	}
	
	
}
