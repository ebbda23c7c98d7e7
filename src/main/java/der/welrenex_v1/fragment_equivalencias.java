/*
 * Shows the equivalences of one article inside ArticuloDetalle's pager. The article id comes from
 * the container's tag on first creation and from the saved "id" on recreation. onSaveInstanceState
 * re-reads it from the parent's tag and also copies it to GlobalsVars.idArticulo. Tapping an
 * equivalence stores its id globally, moves the pager to page 0, tags the pager with that id and
 * asks the pager adapter to refresh. The cursor is released in onDestroyView.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import welrenex.bll.ArticulosBLL;
import welrenex.main.GlobalsVars;

public class fragment_equivalencias extends Fragment {

	private ListView lvEquiv;

	private int idArticulo;
	private TextView txtMensaje;
	private Activity activity;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ArticulosBLL ArticulosBLL = new ArticulosBLL(false);

		activity = this.getActivity();
		View rootView = inflater.inflate(R.layout.fragment_equivalencias,
				container, false);
		
		lvEquiv = (ListView) rootView.findViewById(R.id.lvEquivalencias);
		txtMensaje = ((TextView) rootView.findViewById(R.id.txtMensaje));

		// The container tag must hold the id as text that Integer.parseInt accepts. A non-numeric
		// tag throws NumberFormatException.
		if (savedInstanceState == null) 
			idArticulo = Integer.parseInt(container.getTag().toString());
		
        else 
        	idArticulo = savedInstanceState.getInt("id");

		Cursor cursor = ArticulosBLL.getEquivsByID(idArticulo);

		EquivCursorAdapter dataAdapter = new EquivCursorAdapter(activity,
				R.layout.list_item_equivalencias, cursor);
		lvEquiv.setAdapter(dataAdapter);
		// txtMensaje stays visible only when the list is empty, so it acts as the no-equivalences
		// message.
		if (lvEquiv.getCount() != 0)
			txtMensaje.setVisibility(View.GONE);
		
		lvEquiv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The long row id is narrowed to int for the global; the pager tag below keeps the
				// long value.
				GlobalsVars.idArticulo = (int) id;

				((ArticuloDetalle) getActivity()).getViewPager().setCurrentItem(0);
				((ArticuloDetalle)getActivity()).pager.setTag(id);
				((ArticuloDetalle)getActivity()).adapter.notifyDataSetChanged();
		
			}
		});

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		savedInstanceState.putInt("id",
				Integer.parseInt(((ViewGroup) getView().getParent()).getTag()
						.toString()));
		GlobalsVars.idArticulo = Integer.parseInt(((ViewGroup) getView()
				.getParent()).getTag().toString());
		
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// El cursor de la lista se cierra con la vista (changeCursor cierra el anterior).
		((EquivCursorAdapter) lvEquiv.getAdapter()).changeCursor(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The pager tag is set again here so it matches the id this fragment is showing: the saved
		// id on recreation, the parent's tag otherwise.
		if (savedInstanceState != null)
			((ArticuloDetalle) getActivity()).pager.setTag(savedInstanceState.getInt("id"));
		else
			((ArticuloDetalle) getActivity()).pager.setTag(Integer.parseInt(((ViewGroup) getView()
						.getParent()).getTag().toString()));
	}

}
