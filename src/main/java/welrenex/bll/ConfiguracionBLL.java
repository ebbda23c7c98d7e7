/*
 * Reads and writes three price-visibility flags (prVenta, prLista, prCosto) through
 * ConfiguracionDAL, turning the stored text back into booleans. No method throws: each catches its
 * exceptions, copies the message into errorMessage and returns false or null. Callers must
 * therefore read getErrorMessage after a false or null result. Each read runs a fresh
 * configuration query, uses only its first row and closes the cursor itself.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.ArticulosDAL;
import welrenex.dal.ConfiguracionDAL;
import welrenex.entity.configuracion.Configuraciones;
import welrenex.web.DBPrecio;

public class ConfiguracionBLL {

    /**
     * Holds the last failure message. Success never clears it, so it can still describe an earlier
     * call.
     */
    protected String errorMessage = "";
    private String Venta;
    private Boolean prCosto;
    private Boolean prVenta;
    private Boolean prLista;
    private ArticulosDAL dal;
    private ConfiguracionDAL dalConfig = new ConfiguracionDAL();
    private DBPrecio dbPrecio = new DBPrecio();

    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * Builds a fresh ConfiguracionDAL for this call; when the DAL reports false, its own message
     * becomes errorMessage.
     */
    public boolean insert(Boolean prVenta, Boolean prLista,Boolean prCosto) {

        ConfiguracionDAL dal = null;

        try {
            dal = new ConfiguracionDAL();
            if (!dal.insertConfiguracion(prVenta, prLista, prCosto)) {
                errorMessage = dal.getErrorMessage();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return false;
        }
    }

    public boolean update(Boolean prVenta, Boolean prLista,Boolean prCosto) {


        ConfiguracionDAL dal = null;
        try {
            dal = new ConfiguracionDAL();
            if (!dal.updateConfiguracion(prVenta, prLista, prCosto)) {
                errorMessage = dal.getErrorMessage();
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return false;
        }

    }

    /**
     * Returns a Configuraciones from its default constructor when the query has no rows. It
     * returns null when anything throws, such as a null cursor, and also when load itself fails
     * and returns null.
     */
    public Configuraciones obtenerPrecios(){

        try {

            Cursor cursor = dalConfig.getConfiguracion();

            Configuraciones configuraciones = new Configuraciones();

            if(cursor.moveToFirst()){

                configuraciones = load(cursor);

            }

            cursor.close();

            return configuraciones;

        }catch (Exception e){
            errorMessage = e.getMessage();
            return null;
        }

    }

    /**
     * If load returned null, getPrVenta throws; the catch then records the message and returns
     * false.
     */
    public Boolean obtenerPrVenta(){

        try {

            Cursor cursor = dalConfig.getConfiguracion();

            Configuraciones configuraciones = new Configuraciones();

            if(cursor.moveToFirst()){

                configuraciones = load(cursor);

            }

            cursor.close();

            return configuraciones.getPrVenta();

        }catch (Exception e){
            errorMessage = e.getMessage();
            return false;
        }

    }

    /**
     * Separates a null cursor, which is a DAL failure whose message is copied, from an empty
     * result, which returns false and leaves errorMessage unchanged.
     */
    public Boolean obtenerPrLista(){

        try {
            ConfiguracionDAL dal = new ConfiguracionDAL();
            Cursor cursor = dal.getConfiguracion();

            if (cursor == null) {
                errorMessage = dal.getErrorMessage();
                return false;
            } else if(cursor.getCount() == 0){

                cursor.close();
                return false;

            } else {

                cursor.moveToFirst();
                // Only the exact text "true" gives true, so "TRUE" or "1" read as false. A null
                // column value makes equals throw, which the catch turns into false. The result is
                // also cached in the prLista field.
                prLista = cursor.getString(cursor.getColumnIndex("prLista")).equals("true");
                cursor.close();
                return prLista;
            }

        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return false;
        }
    }

    public Boolean obtenerPrCosto(){

        try {
            ConfiguracionDAL dal = new ConfiguracionDAL();
            Cursor cursor = dal.getConfiguracion();

            if (cursor == null) {
                errorMessage = dal.getErrorMessage();
                return false;
            } else if(cursor.getCount() == 0){

                cursor.close();
                return false;

            } else {

                cursor.moveToFirst();
                prCosto = cursor.getString(cursor.getColumnIndex("prCosto")).equals("true");
                cursor.close();
                return prCosto;
            }

        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return false;
        }
    }

    /**
     * A missing column or a null value makes a getString or equals call throw. The catch then sets
     * errorMessage and returns null rather than a partly filled object.
     */
    private Configuraciones load(Cursor cursor){

        try{

            Configuraciones configuraciones = new Configuraciones();

            configuraciones.setPrVenta(cursor.getString(cursor.getColumnIndex("prVenta")).equals("true"));
            configuraciones.setPrLista(cursor.getString(cursor.getColumnIndex("prLista")).equals("true"));
            configuraciones.setPrCosto(cursor.getString(cursor.getColumnIndex("prCosto")).equals("true"));

            return configuraciones;

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;

        }


    }

}
