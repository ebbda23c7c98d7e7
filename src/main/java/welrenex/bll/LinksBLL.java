/*
 * Stores and reads a single URL through LinksDAL. obtenerLink reports its outcome through sentinel
 * strings instead of null: "-1" for a failure whose message is in errorMessage, "0" when no row
 * exists.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.ArticulosDAL;
import welrenex.dal.LinksDAL;
import welrenex.entity.Links.Links;
import welrenex.web.DBPrecio;

public class LinksBLL {

    protected String errorMessage = "";
    private String URL;
    private ArticulosDAL dal;
    private DBPrecio dbPrecio = new DBPrecio();

    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * Only the entity's URL reaches the DAL; a fresh LinksDAL is built per call.
     */
    public boolean insert(Links link) {

        LinksDAL dal = null;

        try {
            dal = new LinksDAL();
            if (!dal.insertLink(link.getURL())) {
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

    public boolean update(Links link) {


        LinksDAL dal = null;
        try {
            dal = new LinksDAL();
            if (!dal.updateLink(link.getURL())) {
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
     * Reads only the first row of the query. A null cursor or any exception gives "-1", and an
     * empty result gives "0".
     */
    public String obtenerLink(){

        try {
            LinksDAL dal = new LinksDAL();
            Cursor cursor = dal.getLink();

            if (cursor == null) {
                errorMessage = dal.getErrorMessage();
                return "-1";
            } else if(cursor.getCount() == 0){

                cursor.close();
                return "0";

            } else {

                cursor.moveToFirst();
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                cursor.close();
                return url;
            }

        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            return "-1";
        }
    }

}
