/*
 * Keeps email addresses per sector, each with four flags, and looks them up through CorreosDAL.
 * The lookups all follow one pattern: query, map the first row with load, close the cursor, and
 * return null on either no row or failure. Bulk refresh runs in two steps. First leer_txt has
 * DBPrecio read the addresses. Then actualizar_correos takes that list, empties the table and
 * inserts every entry. Both steps need an instance from the Boolean constructor, the only one that
 * creates dbPrecio.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.CorreosDAL;
import welrenex.entity.pedidos.Correos;
import welrenex.web.DBPrecio;

import java.util.ArrayList;

public class CorreosBLL {
    private CorreosDAL dal;
    private DBPrecio dbPrecio;
    private String errorMessage = "";

    /**
     * The tipo flag is passed straight to CorreosDAL. This constructor also creates the DBPrecio
     * used by the two bulk-refresh methods.
     */
    public CorreosBLL(Boolean tipo){
        dal = new CorreosDAL(tipo);
        dbPrecio = new DBPrecio();
    }

    public CorreosBLL(){
        dal = new CorreosDAL();
    }

    /**
     * The four flags use the opposite test to ConfiguracionBLL: anything except the exact text
     * "false" is true. For example, "0", "False" or "" all give true. A null flag value throws,
     * and the method returns null with errorMessage set.
     */
    private Correos load(Cursor cursor){

        Correos correo = new Correos();

        try {

            correo.setIdCorreo(cursor.getInt(cursor.getColumnIndex("idCorreo")));
            correo.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
            correo.setSector(cursor.getString(cursor.getColumnIndex("sector")));

            correo.setConsultaTecnica(!cursor.getString(cursor.getColumnIndex("consultaTecnica")).equals("false"));
            correo.setPedidoEspecial(!cursor.getString(cursor.getColumnIndex("pedidoEspecial")).equals("false"));
            correo.setSoporte(!cursor.getString(cursor.getColumnIndex("soporte")).equals("false"));
            correo.setPrioridad(!cursor.getString(cursor.getColumnIndex("prioridad")).equals("false"));

        } catch (Exception ex) {

            errorMessage = ex.getMessage();
            return null;
        }
        return correo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Passes every field of the entity straight through, the id included, so the caller decides
     * the id.
     */
    public Boolean insert(Correos correo){

        try {

            if(!dal.insert(correo.getIdCorreo(), correo.getCorreo(), correo.getSector(),
                    correo.getConsultaTecnica(), correo.getPedidoEspecial(), correo.getSoporte(),
                    correo.getPrioridad())){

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

    public Boolean updateCorreo(int idCorreo, String correo){

        try{

            if(!dal.updateCorreo(idCorreo, correo)){

                errorMessage = dal.getErrorMessage();
                return false;

            } else {

                return true;

            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return false;

        }

    }

    /**
     * Has no try, so an exception from DBPrecio reaches the caller, and errorMessage is set only
     * when it returns false.
     */
    public Boolean leer_txt(){

        if(!dbPrecio.leer_correos_txt()){

            errorMessage = dbPrecio.getErrorMessage();
            return false;

        } else {

            return true;

        }

    }

    /**
     * Hands back the open cursor, which the caller must close.
     */
    public Cursor getAll(){

        try{

            Cursor cursor = dal.getAll();

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                return cursor;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    /**
     * Returns null in two cases: no matching row, which leaves errorMessage untouched, and
     * failure, which sets it.
     */
    public Correos getBySector(String sector){

        try{

            Cursor cursor = dal.getBySector(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    // Replaces the placeholder just created; load may return null if a column
                    // cannot be read.
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    public Correos getByID(int idCorreo){

        try{

            Cursor cursor = dal.getByID(idCorreo);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    /**
     * This method always takes the first row the DAL returns; any random choice comes from the
     * DAL's query.
     */
    public Correos getRandomConsultaTecnica(String sector){

        try{

            Cursor cursor = dal.getRandomConsultaTecnica(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    public Correos getRandomPedidoEspecial(String sector){

        try{

            Cursor cursor = dal.getRandomPedidoEspecial(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    public Correos getRandomSoporte(String sector){

        try{

            Cursor cursor = dal.getRandomSoporte(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    public Correos getRandomCorreo(String sector){

        try{

            Cursor cursor = dal.getRandomCorreo(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    /**
     * Same lookup pattern as the others, filtered by sector through the DAL's prioridad query.
     */
    public Correos getByPrioridad(String sector){

        try{

            Cursor cursor = dal.getByPrioridad(sector);

            if(cursor == null){

                errorMessage = dal.getErrorMessage();
                return null;

            } else {

                Correos correo = null;

                if(cursor.moveToFirst()){

                    correo = new Correos();
                    correo = load(cursor);

                }
                cursor.close();

                return correo;
            }

        }catch (Exception e){

            errorMessage = e.getMessage();
            return null;
        }

    }

    /**
     * The list is detached from dbPrecio before it is checked, so a second call without a new
     * leer_txt finds null.
     */
    public Boolean actualizar_correos(){

        ArrayList<Correos> correoList = null;

        correoList = dbPrecio.getCorreos();

        dbPrecio.setCorreos(null);


        // No try surrounds this. If the list is null because nothing was read, the table is kept
        // and false returned.
        if(correoList == null){

            errorMessage = "No se leyeron los correos";
            return false;

        } else if(!dal.delete()){

            errorMessage = dal.getErrorMessage();
            return false;

        } else {

            int i = 0;

            // Rows are inserted one by one after the delete. If the third of five inserts fails,
            // the table keeps only the first two rows and false is returned.
            for (Correos correo : correoList) {

                if(!dal.insert(correo.getIdCorreo(),correo.getCorreo(),correo.getSector(),
                        correo.getConsultaTecnica(),correo.getPedidoEspecial(),
                        correo.getSoporte(),correo.getPrioridad())){

                    errorMessage = dal.getErrorMessage();
                    return false;

                } else {

                    // Each stored entry is nulled as soon as it is inserted, so memory can be
                    // reclaimed during a long list; System.gc afterwards only requests a
                    // collection.
                    correoList.set(i,null);

                    i++;

                }

            }

            System.gc();

            return true;

        }

    }

}
