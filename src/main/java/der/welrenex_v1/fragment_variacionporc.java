package der.welrenex_v1;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.MarcasBLL;
import welrenex.bll.RubrosBLL;
import welrenex.bll.SubRubrosBLL;
import welrenex.entity.articulos.Marcas;
import welrenex.entity.articulos.Rubros;
import welrenex.entity.articulos.Subrubros;
import welrenex.entity.generics.SimpleEntity;
import welrenex.main.GlobalsVars;

import java.util.ArrayList;

/**
 * Screen that applies a percentage price variation. Marcas, Rubros and SRB checkboxes are chained:
 * checking a higher level clears the levels below it.
 */
public class fragment_variacionporc extends Fragment {
    private Spinner cmbMarcas;
    private Spinner cmbRubros;
    private Spinner cmbSRB;
    private TextView tvDescuentos;
    private EditText txtDescuento;
    private EditText txtRentabilidad;
    private CheckBox chkMarcas;
    private CheckBox chkRubros;
    private CheckBox chkSRB;
    private Button btnProcesar;
    private Context contexto;
    
    /**
     * Hold the code of the last item picked in each spinner. They start at 0 and are not reset
     * when a checkbox is unchecked.
     */
    private int selectedCodMarca;
    private int selectedCodRub;
    private int selectedCodSRB;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_variacionporc, container, false);

        cmbMarcas =(Spinner) v.findViewById(R.id.cmbMarcas);
        cmbRubros = (Spinner) v.findViewById(R.id.cmbRubros);
        cmbSRB =(Spinner) v.findViewById(R.id.cmbSRB);
        tvDescuentos = (TextView) v.findViewById(R.id.tvDescuentos);
        txtDescuento = (EditText) v.findViewById(R.id.txtDescuento);
        txtRentabilidad = (EditText) v.findViewById(R.id.txtRentab);
        chkMarcas = (CheckBox) v.findViewById(R.id.chkSelMarca);
        chkRubros = (CheckBox) v.findViewById(R.id.chkSelRubro);
        chkSRB = (CheckBox) v.findViewById(R.id.chkSRB);
        btnProcesar = (Button) v.findViewById(R.id.btnProcesar);

        //Apagamos los spinners
        cmbMarcas.setEnabled(false);
        cmbRubros.setEnabled(false);
        cmbSRB.setEnabled(false);

        //Ponemos en modo invisible los 3 spinners
        cmbMarcas.setVisibility(View.INVISIBLE);
        cmbRubros.setVisibility(View.INVISIBLE);
        cmbSRB.setVisibility(View.INVISIBLE);

        //En versiones anteriores a Lollipop asignamos el drawable al boton de procesar
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            btnProcesar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
        }

        // Forces the soft keyboard open when rentabilidad gains focus and hides it when focus
        // leaves.
        txtRentabilidad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                }else{
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(txtRentabilidad.getWindowToken(), 0);
                }

            }
        });
        //Controlamos los cambios en el spinner de Marcas
        cmbMarcas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every adapter here is filled with SimpleEntity items by the cargar* methods, so
                // this cast relies on that.
                SimpleEntity f = (SimpleEntity) adapterView.getItemAtPosition(i);
                // The same marca again (as when the spinner first lays out a restored selection)
                // keeps the Rubros and SRB options.
                if(f.getCodigo() == selectedCodMarca) return;

                selectedCodMarca = f.getCodigo();

                //al cambiar la marca, se apagan las opciones de Rubros
                chkRubros.setChecked(false);
                cmbRubros.setEnabled(false);
                cmbRubros.setVisibility(View.INVISIBLE);
                //al cambiar la marca, se apagan las opciones de SRB
                chkSRB.setChecked(false);
                cmbSRB.setEnabled(false);
                cmbSRB.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Controlamos los cambios en el spinner de Rubros
        cmbRubros.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SimpleEntity f = (SimpleEntity) adapterView.getItemAtPosition(i);
                if(f.getCodigo() == selectedCodRub) return;

                selectedCodRub = f.getCodigo();

                //al cambiar el rubro, se apagan las opciones de SRB
                chkSRB.setChecked(false);
                cmbSRB.setEnabled(false);
                cmbSRB.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Controlamos los cambios en el spinner de SRB
        cmbSRB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SimpleEntity f = (SimpleEntity) adapterView.getItemAtPosition(i);

                selectedCodSRB = f.getCodigo();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Controlamos los cambios en el checkbox de Marcas
        chkMarcas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches clear Rubros and SRB, so any change to Marcas drops the lower
                // selections.
                if(chkMarcas.isChecked()){
                    //auto activamos la opcion de seleccionar marcas
                    cmbMarcas.setEnabled(true);
                    cmbMarcas.setVisibility(View.VISIBLE);
                    //si se habilita la marca, se apagan y limpian las opciones de Rubros
                    chkRubros.setChecked(false);
                    cmbRubros.setEnabled(false);
                    cmbRubros.setVisibility(View.INVISIBLE);
                    //si se habilita la marca, se apagan y limpian las opciones de SRB
                    chkSRB.setChecked(false);
                    cmbSRB.setEnabled(false);
                    cmbSRB.setVisibility(View.INVISIBLE);
                }else{
                    cmbMarcas.setEnabled(false);
                    cmbMarcas.setVisibility(View.INVISIBLE);
                    //si se deshabilita la marca, se apagan y limpian las opciones de Rubros
                    chkRubros.setChecked(false);
                    cmbRubros.setEnabled(false);
                    cmbRubros.setVisibility(View.INVISIBLE);
                    //si se deshabilita la marca, se apagan y limpian las opciones de SRB
                    chkSRB.setChecked(false);
                    cmbSRB.setEnabled(false);
                    cmbSRB.setVisibility(View.INVISIBLE);
                }
            }
        });

        //Controlamos los cambios en el checkbox de Rubros
        chkRubros.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!chkRubros.isChecked()){
                    //si se apaga el rubro, se liberan otra vez todos los rubros en el spinner
                    cargarRubros();
                    //ademas se apagan los spinners de Rubros y SRB
                    cmbRubros.setEnabled(false);
                    cmbRubros.setVisibility(View.INVISIBLE);
                    cmbSRB.setEnabled(false);
                    cmbSRB.setVisibility(View.INVISIBLE);
                }else{
                    //auto activamos la opcion de seleccionar RUBROS
                    cmbRubros.setEnabled(true);
                    cmbRubros.setVisibility(View.VISIBLE);
                    //ademas se apagan y limpian las opciones de SRB
                    chkSRB.setChecked(false);
                    cmbSRB.setEnabled(false);
                    cmbSRB.setVisibility(View.INVISIBLE);

                    //Si se seleccion una MARCA, se cargan solo los rubros que se encuentran dentro de esa marca
                    if(chkMarcas.isChecked()) {
                        cargarRubrosByMarca(selectedCodMarca);
                    }

                }
            }
        });

        //Controlamos los cambios en el checkbox de SRB
        chkSRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!chkSRB.isChecked()){
                    //si se apaga el SRB, se liberan todos los SRB en el spinner
                    cargarSRB();
                    //ademas se apaga el spinner de SRB
                    cmbSRB.setEnabled(false);
                    cmbSRB.setVisibility(View.INVISIBLE);
                }else{
                    //auto activamos la opcion de seleccionar SRB
                    cmbSRB.setEnabled(true);
                    cmbSRB.setVisibility(View.VISIBLE);
                    //si se habilita el SRB se seleccionan de la MARCA y Rubros seleccionadas sus SubRubros
                    if(chkMarcas.isChecked() && chkRubros.isChecked()){
                        cargarSubRubrosByMarcaRubro(selectedCodMarca,selectedCodRub);
                    }
                }
            }
        });

        //Controlamos la pulsacion sobre el boton de Procesar
        btnProcesar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Aguarde por favor, el proceso puede demorar unos segundos...", Toast.LENGTH_LONG).show();
                procesar();
            }
        });

        //Verificamos si es necesario establecer un valor por defecto al descuento
        if(String.valueOf(GlobalsVars._DESC1).equals("0.0")){
            txtDescuento.setText("0");
        }else{
            //asignamos el valor del descuento guardado en GlobalsVars
            txtDescuento.setText(String.valueOf(GlobalsVars._DESC1));
        }
        //Cargamos todas las marcas disponibles en la app
        cargarMarcas();
        //Cargamos todos los rubros disponibles en el telefono
        cargarRubros();
        //Cargamos todos los sub rubros disponibles en el telefono
        cargarSRB();

        //Verificamos si hubieran guardados valores en la Rentabilidad
        if(GlobalsVars.rentabilidad != null){
            //si se poseen valores, los asignamos disparando los eventos de seleccion/des de todos los checkbox de categorias
            chkMarcas.setChecked(GlobalsVars.chkMarcas);
            if(chkMarcas.isChecked()) {
                cmbMarcas.setEnabled(true);
                cmbMarcas.setSelection(GlobalsVars.cmbMarcas);
                // The spinner reports the selection only when laid out; Rubros needs its code now.
                selectedCodMarca = ((SimpleEntity) cmbMarcas.getSelectedItem()).getCodigo();
            }

            chkRubros.setChecked(GlobalsVars.chkRubros);
            if(chkRubros.isChecked()) {
                cmbRubros.setEnabled(true);
                cmbRubros.setSelection(GlobalsVars.cmbRubros);
                selectedCodRub = ((SimpleEntity) cmbRubros.getSelectedItem()).getCodigo();
            }

            chkSRB.setChecked(GlobalsVars.chkSRB);
            if(chkSRB.isChecked()) {
                cmbSRB.setEnabled(true);
                cmbSRB.setSelection(GlobalsVars.cmbSRB);
            }

            //Asignamos el valor de RENTABILIDAD Previamente Guardado
            txtRentabilidad.setText(GlobalsVars.rentabilidad);
        }else{
            // Default rentabilidad when no state was saved.
            txtRentabilidad.setText("0");
        }

        //Devolvemos la vista
        return v;
    }

    //Carga todas las marcas que se encuentran en el telefono
    private void cargarMarcas() {
        //obtenemos todas las marcas que se posean
        MarcasBLL bllM = new MarcasBLL();
        ArrayList<Marcas> marcas = bllM.getAll();

        //cargamos todas las marcas disponibles
        SimpleEntity[] marcas_array = new SimpleEntity[marcas.size()];

        for(int i=0;i<marcas.size(); i++){
            marcas_array[i] = new SimpleEntity(marcas.get(i).getCodigo(),marcas.get(i).getDescripcion());
        }

        SpinnerListItemAdapter marcas_adapter = new SpinnerListItemAdapter(getActivity(),marcas_array);
        // The drop-down rows use the same simple item layout as the closed spinner.
        marcas_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        cmbMarcas.setAdapter(marcas_adapter);
    }

    //Carga solo los Rubros que se encuentran dentro de la marca seleccionada
    private void cargarRubrosByMarca(int codMarcaSelecionada) {
        //obtenemos los rubros de la marca seleccionada
        RubrosBLL bllR = new RubrosBLL();
        ArrayList<Rubros> rubros = bllR.getByMarca(codMarcaSelecionada);

        //cargamos los rubros en el spinner
        SimpleEntity[] rubros_array = new SimpleEntity[rubros.size()];

        for(int i=0;i<rubros.size(); i++){
            rubros_array[i] = new SimpleEntity(rubros.get(i).getCodigo(),rubros.get(i).getDescripcion());
        }

        SpinnerListItemAdapter rubros_adapter = new SpinnerListItemAdapter(getActivity(),rubros_array);
        rubros_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        cmbRubros.setAdapter(rubros_adapter);
    }

    //carga todos los Sub-Rubros que se encuentran dentro de la marca y el rubro seleccionado
    private void cargarSubRubrosByMarcaRubro(int codMarcaSelecionada, int codRubroSeleccionado) {
        //obtenemos los sub-rubros de la marca y el rubro seleccionados
        SubRubrosBLL bllSR = new SubRubrosBLL();
        // Filters by both the marca code and the rubro code.
        ArrayList<Subrubros> sRubros = bllSR.getByMarcaAndRubro(codMarcaSelecionada, codRubroSeleccionado);

        //cargamos los sub-rubros en el spinner
        SimpleEntity[] sRubros_array = new SimpleEntity[sRubros.size()];

        for(int i=0;i<sRubros.size(); i++){
            sRubros_array[i] = new SimpleEntity(sRubros.get(i).getCodigo(),sRubros.get(i).getDescripcion());
        }

        SpinnerListItemAdapter sRubros_adapter = new SpinnerListItemAdapter(getActivity(),sRubros_array);
        sRubros_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        cmbSRB.setAdapter(sRubros_adapter);
    }

    //Carga todos los Rubros que se encuentran en el telefono
    private void cargarRubros(){
        //obtenemos todos los rubros que se posean
        RubrosBLL bllR = new RubrosBLL();
        ArrayList<Rubros> rubros = bllR.getAll();

        //cargamos todos los rubros en el spinner
        SimpleEntity[] rubros_array = new SimpleEntity[rubros.size()];

        for(int i=0;i<rubros.size(); i++){
            rubros_array[i] = new SimpleEntity(rubros.get(i).getCodigo(),rubros.get(i).getDescripcion());
        }

        SpinnerListItemAdapter rubros_adapter = new SpinnerListItemAdapter(getActivity(),rubros_array);
        rubros_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        cmbRubros.setAdapter(rubros_adapter);
    }

    //Carga todos los Sub-Rubros que se encuentran en el telefono
    private void cargarSRB(){
        //obtenemos todos los sub-rubros que se posean en el telefono
        SubRubrosBLL bllS = new SubRubrosBLL();
        ArrayList<Subrubros> subRubros = bllS.getAll();

        //cargamos todos los sub-rubros en el spinner
        SimpleEntity[] subRubros_array = new SimpleEntity[subRubros.size()];

        for(int i=0;i<subRubros.size(); i++){
            subRubros_array[i] = new SimpleEntity(subRubros.get(i).getCodigo(),subRubros.get(i).getDescripcion());
        }

        SpinnerListItemAdapter subRubros_adapter = new SpinnerListItemAdapter(getActivity(),subRubros_array);
        subRubros_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        cmbSRB.setAdapter(subRubros_adapter);
    }

    //Aplica la Variación de Precios segun las categorias seleccionadas
    private void procesar() {

        //instanciamos la clase de Articulos
        ArticulosBLL li= new ArticulosBLL();

        //Opciones por las que se calculara la nueva lista
        int op1 = (chkMarcas.isChecked())? 1 : 0;
        int op2 = (chkRubros.isChecked())? 1 : 0;
        int op3 = (chkSRB.isChecked())? 1 : 0;
        // Three-character flag string in the order Marcas, Rubros, SRB, one digit per checkbox (1
        // = checked). For example, Marcas and SRB checked with Rubros unchecked gives "101".
        String ST = String.valueOf(op1)+String.valueOf(op2)+String.valueOf(op3);

        // All three selected codes are always passed, even for unchecked categories; ST tells
        // calcularVarPor which ones apply. Empty or non-numeric text in either field changes no
        // price and asks for numbers.
        try {
            if(!li.calcularVarPor(ST,Float.valueOf(txtDescuento.getText().toString()), Float.valueOf(txtRentabilidad.getText().toString()), selectedCodMarca, selectedCodRub, selectedCodSRB)){
                Toast.makeText(getActivity(), li.getErrorMessage(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity(), "Proceso finalizado con \u00e9xito", Toast.LENGTH_LONG).show();
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "Ingrese valores numéricos en descuento y rentabilidad", Toast.LENGTH_LONG).show();
        }


    }
}
