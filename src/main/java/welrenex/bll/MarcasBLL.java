/*
 * Loads brands as code and description pairs through MarcasDAL, either one by code or all as a
 * list, mapping the two columns straight into the constructor.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.MarcasDAL;
import welrenex.entity.articulos.Marcas;

import java.util.ArrayList;

/**
 * errorMessage starts as null here, not as "" like most other BLL classes, until a failure sets it.
 */
public class MarcasBLL {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns null both when no brand has the code and on failure; only the failure case sets
     * errorMessage.
     */
    public Marcas getByCod(int codMarca){


        Cursor cursor;
        Marcas marcas = null;

        try {

            MarcasDAL d = new MarcasDAL();

            cursor = d.getByCod(codMarca);

            if (cursor.moveToFirst()){

                marcas = new Marcas(cursor.getInt(cursor.getColumnIndex("codMarca")),cursor.getString(cursor.getColumnIndex("descripcion")));
                cursor.close();

                return marcas;

            } else {

                cursor.close();
                return marcas;
            }

        } catch (Exception ex) {

            errorMessage = ex.getMessage();

            return null;
        }

    }

    /**
     * Has no try, so a query or read exception reaches the caller and errorMessage is not set. The
     * loop walks rows with moveToFirst then moveToNext, and an empty table gives an empty list.
     */
    public ArrayList<Marcas> getAll(){

        MarcasDAL d = new MarcasDAL();

        Cursor cursor = d.getAll();

        Boolean seguir = cursor.moveToFirst();

        ArrayList<Marcas> marcasList = new ArrayList<>();

               while(seguir) {

                   marcasList.add(new Marcas(cursor.getInt(cursor.getColumnIndex("codMarca")),cursor.getString(cursor.getColumnIndex("descripcion"))));

                   seguir = cursor.moveToNext();
               }
        cursor.close();

        return marcasList;

    }

}
