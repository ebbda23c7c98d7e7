/*
 * Lets the user pick a from-date and a to-date, search orders in that range and open one order's
 * details. Two date dialogs write dd/MM/yyyy text into the shared static date fields. The search
 * button passes both texts through DateTime.convertToNumber to PedidosBLL.getByFecha, maps each
 * result to a PedidoConsulta_2 row for the list and switches to the results tab. Tapping a row
 * starts PedidoDetalle with that row's idPedidoC. The dates and the current tab are kept in
 * GlobalsVars across recreation, and onActivityCreated restores them, rerunning the search when
 * the results tab was showing.
 */
package der.welrenex_v1;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import welrenex.bll.PedidosBLL;
import welrenex.entity.pedidos.PedidoConsulta_2;
import welrenex.entity.pedidos.Pedidos;
import welrenex.main.GlobalsVars;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import utilidades.DateTime;

public class Fragment_ConsultarPedido extends Fragment
{
	static final int DIALOG_ID = 0;	
	private TextView tv,tvBarra;
	private Button btnEnviar;
	/**
	 * Static so the nested static dialog classes can write the chosen date into them; they hold
	 * the views from the latest onCreateView.
	 */
	static TextView txtFechaDD, txtFechaHH;
	private ListView lvPedidos;
	/**
	 * Tab 0 holds the filter controls and tab 1 the result list; the index is saved in
	 * GlobalsVars.ConPedTab.
	 */
	private TabHost Tab;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_consped, container, false);
	
       tv = (TextView) rootView.findViewById(R.id.textView1);
       txtFechaDD = (TextView) rootView.findViewById(R.id.txtFechaDD);
       txtFechaHH = (TextView) rootView.findViewById(R.id.txtFechaHH);
       btnEnviar = (Button) rootView.findViewById(R.id.btnBuscar);
       lvPedidos = (ListView) rootView.findViewById(R.id.lvPedidoCons);
       tvBarra = (TextView) rootView.findViewById(R.id.tvBarra);
       Tab = (TabHost) rootView.findViewById(android.R.id.tabhost);
              
       // With no key listener the fields take no typed input, so dates only come from the dialogs
       // or onActivityCreated and keep the dd/MM/yyyy shape the search converts.
       txtFechaDD.setKeyListener(null);
       txtFechaHH.setKeyListener(null);
       
       if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    	   btnEnviar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_button));
       
       Resources res = getResources(); 
		       	
       	// setup() must run before addTab because this TabHost comes from a layout rather than from
       	// a TabActivity.
       	Tab.setup();
       	
		TabHost.TabSpec spec = Tab.newTabSpec("filtros");
		spec.setContent(R.id.filtros);
		spec.setIndicator("Filtrar", res.getDrawable(android.R.drawable.bottom_bar));
		Tab.addTab(spec);
		
		TabHost.TabSpec spec3 = Tab.newTabSpec("resultados");
		spec3.setContent(R.id.resultados);
		spec3.setIndicator("Resultado", res.getDrawable(android.R.drawable.bottom_bar));
		Tab.addTab(spec3);
		
		Tab.setCurrentTab(0);
       
       txtFechaDD.setOnClickListener(new View.OnClickListener()
       {			
			@Override
			public void onClick(View v) 
			{
				DialogFragment newFragment = new SelectDateFragment();
			    newFragment.show(getFragmentManager(), "DatePicker");				
			}
		});
       
       txtFechaHH.setOnClickListener(new View.OnClickListener()
       {			
			@Override
			public void onClick(View v) 
			{
				DialogFragment newFragment = new SelectDateFragment2();
			    newFragment.show(getFragmentManager(), "DatePicker");				
			}
		});
   
       btnEnviar.setOnClickListener(new View.OnClickListener()
       {			
			@Override
			public void onClick(View v) 
			{
				PedidosBLL ctrolPedido = new PedidosBLL();		
				ArrayList<Pedidos> lista;
				
				// Both bounds are read from the fields' text at click time, so the search uses
				// whatever the fields show right then.
				lista = ctrolPedido.getByFecha(DateTime.convertToNumber(txtFechaDD.getText().toString()), DateTime.convertToNumber(txtFechaHH.getText().toString()));
				
				// One row per returned order, in the same order; an empty result gives an empty
				// array and so an empty list.
				PedidoConsulta_2[] consultaPedido = new PedidoConsulta_2[lista.size()];
				
				for(int i=0; i<lista.size();i++)
				{
					consultaPedido[i] = new PedidoConsulta_2();
					consultaPedido[i].setNroPedidoDER(lista.get(i).getPedDER());
					consultaPedido[i].setIdPedidoC(lista.get(i).getIdPedidoC());					
					consultaPedido[i].setFecha(DateTime.convertToNumber(lista.get(i).getFecAlta()));
				}
				
				PedidoConsulta_2Adapter adapter = new PedidoConsulta_2Adapter(getActivity(), consultaPedido);
				lvPedidos.setAdapter(adapter);
				// Moves to the results tab so the new list is visible right after the search.
				Tab.setCurrentTab(1);
			}
		});
       
       lvPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() 
       {
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
			   // The item is the PedidoConsulta_2 the adapter holds at that position; only its
			   // idPedidoC is passed to the detail screen.
			   PedidoConsulta_2 item = (PedidoConsulta_2) parent.getItemAtPosition(posicion);
			   Intent intent = new Intent(getActivity(), PedidoDetalle.class);
			   intent.putExtra("idPedidoC",item.getIdPedidoC());
			   startActivity(intent);
		   		}
       	});
       
		// Only small screens change the layout: tvBarra and the button get a top margin of 10
		// pixels, while the other sizes keep the layout's own values.
		switch(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
		                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) tvBarra.getLayoutParams();
		                LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) btnEnviar.getLayoutParams();
		                parms.setMargins(0, 10,0, 0);
		                parms2.setMargins(0, 10, 0, 0);
		                tvBarra.setLayoutParams(parms);
		                btnEnviar.setLayoutParams(parms2);
		                break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:    //Valores por defecto.,
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		                break;        
		}
		
       return rootView;
	}

	// Rellena con un cero a la izquierda los valores de un solo dígito (1-9)
	public static String FormatoFecha(int fecha)
    {
    	// Only 1 to 9 are padded, so 7 gives "07", 12 gives "12" and 0 stays "0"; used for both
    	// day and month.
    	Integer[] lista = {1,2,3,4,5,6,7,8,9};
    	String sF;
    	
    	if (Arrays.asList(lista).indexOf(fecha) != -1)
    		sF = String.format("%02d", fecha);
    	else 
    		sF = Integer.toString(fecha);
    	
    	return sF;
    }  
	
	/**
	 * Sets the to-date field; the dialog opens on today's date, not on the date already in the
	 * field.
	 */
	public static class SelectDateFragment2 extends DialogFragment implements  DatePickerDialog.OnDateSetListener 
		{
		    @Override
		    public Dialog onCreateDialog(Bundle savedInstanceState) 
		    {
		        final Calendar c = Calendar.getInstance();
		        int day = c.get(Calendar.DAY_OF_MONTH);
		        int month = c.get(Calendar.MONTH);
		        int year = c.get(Calendar.YEAR);		        
		        return new DatePickerDialog(getActivity(), this, year, month, day);
		    }
	
		    @Override
		    public void onDateSet(DatePicker view, int year, int month, int day) 
		    {
		        // DatePicker months start at 0, so picking March passes 2, which becomes 3 and is
		        // shown as "03".
		        populateSetDate(year, month+1, day);
		        
		    }
		    public void populateSetDate(int year, int month, int day) 
		    {
		    	txtFechaHH.setText(FormatoFecha(day) + "/" + FormatoFecha(month) + "/" + year);
		    }
	}
	
	/**
	 * Same flow as SelectDateFragment2, but the result goes into the from-date field.
	 */
	public static class SelectDateFragment extends DialogFragment implements  DatePickerDialog.OnDateSetListener 
	{
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) 
	    {
	        final Calendar c = Calendar.getInstance();
	        int day = c.get(Calendar.DAY_OF_MONTH);
	        int month = c.get(Calendar.MONTH);
	        int year = c.get(Calendar.YEAR);
	        
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) 
	    {
	        populateSetDate(year, month+1, day);
	        
	    }
	    public void populateSetDate(int year, int month, int day) 
	    {
	    	// Builds the same dd/MM/yyyy text that onActivityCreated writes with SimpleDateFormat,
	    	// so both sources give the search one format.
	    	txtFechaDD.setText(FormatoFecha(day) + "/" + FormatoFecha(month) + "/" + year);
	    }
	}	
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{				
		 super.onSaveInstanceState(outState);
		 // State goes to static GlobalsVars instead of the Bundle, so it outlives this fragment
		 // instance as long as the process lives.
		 GlobalsVars.fechaDD = txtFechaDD.getText().toString();
		 GlobalsVars.fechaHH = txtFechaHH.getText().toString();
		 GlobalsVars.ConPedTab = Tab.getCurrentTab();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{	
		super.onActivityCreated(savedInstanceState); 
		
		// A null fechaDD means nothing has been saved yet, so both fields start at today and the
		// tab stays at 0.
		if (GlobalsVars.fechaDD == null )
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Calendar cal = Calendar.getInstance();
			txtFechaDD.setText(dateFormat.format(cal.getTime()));
			txtFechaHH.setText(dateFormat.format(cal.getTime()));
		}
		else
		{
			txtFechaDD.setText(GlobalsVars.fechaDD);
			txtFechaHH.setText(GlobalsVars.fechaHH);
			Tab.setCurrentTab(GlobalsVars.ConPedTab);
			// Setting tab 1 alone would show an empty list after recreation; clicking the button
			// reruns the search with the restored dates.
			if(Tab.getCurrentTab() == 1)
				btnEnviar.performClick();
		}
	}	
}
