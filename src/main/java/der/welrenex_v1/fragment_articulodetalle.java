/*
 * Shows one article's details: code, description, brand, stock state, prices, rentability, an
 * optional promotion and a photo. onCreateView takes the article id from the container's tag, or
 * from the saved bundle after recreation, and copies it to GlobalsVars.idArticulo. It then calls
 * recuperar_articulo, which loads the article, its promotion and the price settings, fills the
 * views and starts leer_foto when a network is connected. leer_foto loads the bitmap off the main
 * thread and stores the final address in linkFoto, which the photo's click handler passes to
 * AmpliacionFotoArtic. onSaveInstanceState and onActivityCreated keep the id in the bundle and in
 * the pager's tag.
 */
package der.welrenex_v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.ConfiguracionBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.entity.articulos.Articulos;
import welrenex.entity.configuracion.Configuraciones;
import welrenex.entity.pedidos.Promociones;
import welrenex.main.GlobalsVars;
import welrenex.web.WebImageManager;

import java.text.DecimalFormat;

public class fragment_articulodetalle extends Fragment {

    private View rootView;
    private TextView tvPulse, tvStock, tvCodArt, tvDescripcion, tvMarca, tvPrecioLista, tvPrecioLista2, tvCosto, tvCosto2, tvVenta, tvVenta2, tvRentabilidad, tvMensaje;
    private TableRow trVenta, trLista, trCosto, trRentabilidad;
    private ProgressBar progressBar;
    private ImageView imgFoto;
    /**
     * Starts as the article's trimmed photo path, and leer_foto replaces it with the full address
     * it loaded. A tap before the download ends therefore passes the raw path.
     */
    protected String linkFoto;
    private ConnectivityManager connManager;
    private NetworkInfo mWifi, mMobile;
    private View vStock;
    private Activity activity;
    /**
     * Stays 0 until onCreateView reads the id; recuperar_articulo also overwrites it with its
     * argument.
     */
    private int idArticulo = 0;
    protected double d;

    // Promociones
    private TableRow trPromocion;
    private TextView tvPromocionTitulo, tvPromocionDescripcion;
    private ImageView imgPromocion;
    private PromocionesBLL bllPromocion;
    private ArticulosBLL bllArticulo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_articulodetalle, container, false);

        // A font loaded from the app's assets, applied only to tvPulse.
        Typeface fonta = Typeface.createFromAsset(activity.getAssets(), "fl.ttf");

        if (savedInstanceState == null) {

            // On first creation the id comes from the container's tag, whose text must be an
            // integer or parseInt throws.
            idArticulo = Integer.parseInt(container.getTag().toString());
        } else {

            // After recreation the id is the one onSaveInstanceState stored under "id".
            idArticulo = savedInstanceState.getInt("id");

        }

        GlobalsVars.idArticulo = idArticulo;

        //TextView
        tvPulse = (TextView) rootView.findViewById(R.id.tvPulse);
        tvStock = (TextView) rootView.findViewById(R.id.tvStock);
        tvCodArt = (TextView) rootView.findViewById(R.id.tvCodArt);
        tvDescripcion = (TextView) rootView.findViewById(R.id.tvDescripcion);
        tvMarca = (TextView) rootView.findViewById(R.id.tvMarca);
        tvPrecioLista = (TextView) rootView.findViewById(R.id.tvPrecioLista);
        tvCosto = (TextView) rootView.findViewById(R.id.tvCosto);
        tvVenta = (TextView) rootView.findViewById(R.id.tvVenta);
        tvRentabilidad = (TextView) rootView.findViewById(R.id.tvRentabilidad);
        tvVenta2 = (TextView) rootView.findViewById(R.id.tvVenta2);
        tvPrecioLista2 = (TextView) rootView.findViewById(R.id.tvPrecioLista2);
        tvCosto2 = (TextView) rootView.findViewById(R.id.tvCosto2);
        trVenta = (TableRow) rootView.findViewById(R.id.FilaVenta);
        trLista = (TableRow) rootView.findViewById(R.id.FilaLista);
        trCosto = (TableRow) rootView.findViewById(R.id.FilaCosto);
        trRentabilidad = (TableRow) rootView.findViewById(R.id.FilaRentabilidad);
        imgFoto = (ImageView) rootView.findViewById(R.id.imgFoto);
        vStock = rootView.findViewById(R.id.vStock);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvMensaje = (TextView) rootView.findViewById(R.id.tvMensaje);
        // Promociones
        tvPromocionTitulo = (TextView) rootView.findViewById(R.id.tvPromocionTitulo);
        tvPromocionDescripcion = (TextView) rootView.findViewById(R.id.tvPromocionDescripcion);
        trPromocion = (TableRow) rootView.findViewById(R.id.trPromocion);

        //Setter componentes
        tvPulse.setTypeface(fonta);

        // The promotion views start hidden and are shown only when recuperar_articulo finds a
        // promotion.
        tvPromocionTitulo.setVisibility(View.GONE);
        tvPromocionDescripcion.setVisibility(View.GONE);
        trPromocion.setVisibility(View.GONE);
        imgPromocion = (ImageView) rootView.findViewById(R.id.imgPromocion);
        imgPromocion.setVisibility(View.GONE);
        //Seteo de datos de la entidad
        recuperar_articulo(idArticulo);

        // Opens the enlarged photo screen with whatever linkFoto holds at the moment of the tap.
        imgFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, AmpliacionFotoArtic.class);
                i.putExtra("url", linkFoto);
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Loads the article, then looks for a promotion by article code and, if none is found, by the
     * article's promotion id. The price configuration decides which price rows stay visible and
     * how the remaining rows are striped.
     */
    public void recuperar_articulo(int idArticulo) {

        DecimalFormat formateador = new DecimalFormat("#.##");
        this.idArticulo = idArticulo;
        bllArticulo = new ArticulosBLL(false);
        Articulos articulo = bllArticulo.getByID(idArticulo);
        bllPromocion = new PromocionesBLL(false);
        Promociones promocion = bllPromocion.getByCodArt(articulo.getCodArt());

        if (promocion == null) {
            promocion = bllPromocion.getByCodPromocion(String.valueOf(articulo.getIdPromocion()));
        }

        if (promocion != null) {

            tvPromocionTitulo.setVisibility(View.VISIBLE);
            tvPromocionDescripcion.setVisibility(View.VISIBLE);
            trPromocion.setVisibility(View.VISIBLE);
            imgPromocion.setVisibility(View.VISIBLE);

            String s = promocion.getNombre();

            // Turns each "U+" escape into its character, for example "U+1F600" becomes "0x1F600"
            // and then that code point. The code is "0x" plus the hex digits that follow it, at
            // most five, so "U+2764" works too.
            if (s.contains("U+")) {

                // Every U+ is rewritten first so the loop only has to look for 0x. Each pass
                // replaces one code together with all its repeats, so the loop ends once none are
                // left.
                s = s.replace("U+", "0x");

                while (s.contains("0x")) {

                    int ini = s.indexOf("0x"), fin = ini + 2;
                    while (fin < s.length() && fin < ini + 7 && Character.digit(s.charAt(fin), 16) >= 0) fin++;
                    String code = s.substring(ini, fin);
                    // Integer.decode reads the 0x prefix as hexadecimal, and Character.toChars
                    // yields two chars for code points above 0xFFFF, such as 0x1F600.
                    s = s.replace(code, String.valueOf(Character.toChars(Integer.decode(code))));
                }
            }

            tvPromocionTitulo.setText(s);

            // The description goes through the same conversion as the title.
            s = promocion.getDescripcion();

            if (s.contains("U+")) {

                s = s.replace("U+", "0x");

                while (s.contains("0x")) {

                    int ini = s.indexOf("0x"), fin = ini + 2;
                    while (fin < s.length() && fin < ini + 7 && Character.digit(s.charAt(fin), 16) >= 0) fin++;
                    String code = s.substring(ini, fin);
                    s = s.replace(code, String.valueOf(Character.toChars(Integer.decode(code))));
                }
            }

            tvPromocionDescripcion.setText(s);
        }

        // A stock of 3 or more shows DISPONIBLE with the green circle; a stock of 2 or less shows
        // CONSULTE with the yellow one.
        if (articulo.getExistencia() > 2) {

            tvStock.setText(" DISPONIBLE");
            vStock.setBackgroundResource(R.drawable.circuloverde);
        } else {

            tvStock.setText(" CONSULTE");
            vStock.setBackgroundResource(R.drawable.circuloamarrillo);
        }

        ConfiguracionBLL confBLL = new ConfiguracionBLL();
        // Three flags decide which of the venta, lista and costo rows are shown. rentabilidad is
        // never hidden here, and the colours are reset so the visible rows keep alternating.
        Configuraciones conf = confBLL.obtenerPrecios();

        // With venta hidden, for example, lista becomes grey, costo white and rentabilidad grey.
        if (!conf.getPrVenta()) {

            tvVenta.setVisibility(View.INVISIBLE);
            tvVenta2.setVisibility(View.INVISIBLE);
            trVenta.setVisibility(View.GONE);
            trLista.setBackgroundColor(Color.parseColor("#EEEEEE"));
            trCosto.setBackgroundColor(Color.parseColor("#FFFFFF"));
            trRentabilidad.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        if (!conf.getPrLista()) {

            tvPrecioLista.setVisibility(View.INVISIBLE);
            tvPrecioLista2.setVisibility(View.INVISIBLE);
            trLista.setVisibility(View.GONE);

            // With both venta and lista hidden, costo is grey and rentabilidad white; with only
            // lista hidden, costo is white and rentabilidad grey.
            if (!conf.getPrVenta()) {

                trCosto.setBackgroundColor(Color.parseColor("#EEEEEE"));
                trRentabilidad.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {

                trCosto.setBackgroundColor(Color.parseColor("#FFFFFF"));
                trRentabilidad.setBackgroundColor(Color.parseColor("#EEEEEE"));
            }
        }

        if (!conf.getPrCosto()) {
            tvCosto.setVisibility(View.INVISIBLE);
            tvCosto2.setVisibility(View.INVISIBLE);
            trCosto.setVisibility(View.GONE);

            // With costo hidden, rentabilidad is grey only when both lista and venta are shown,
            // and white otherwise.
            if (conf.getPrLista() && conf.getPrVenta()) {

                trRentabilidad.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {

                trRentabilidad.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }

        tvCodArt.setText(articulo.getCodArt());
        tvDescripcion.setText(articulo.getDescripcion());
        tvMarca.setText(articulo.getMarca().getDescripcion());
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints
        // as $12.5 and 12.0 as $12.
        tvPrecioLista.setText("$" + formateador.format(articulo.getPrecioLista()));
        tvCosto.setText("$" + formateador.format(articulo.getCosto()));
        tvVenta.setText("$" + formateador.format(articulo.getPrecioVta()));
        tvRentabilidad.setText(formateador.format(articulo.getRentabilidad()) + "%");
        // trim removes surrounding spaces, so a path made only of blanks counts as empty in
        // leer_foto and no download is tried.
        linkFoto = articulo.getLinkFoto().trim();

        // Wi-Fi and mobile are checked separately, and either one being connected is enough to
        // start the download.
        connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // With neither Wi-Fi nor mobile connected, the offline message is shown and no download is
        // started. A device without one of them gives no info for it.
        if (!((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected()))) {

            progressBar.setVisibility(View.INVISIBLE);
            tvMensaje.setVisibility(View.VISIBLE);
        } else {

            progressBar.setVisibility(View.VISIBLE);
            tvMensaje.setVisibility(View.INVISIBLE);
            new leer_foto().execute((Void) null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The id is read again from the parent container's tag, so the fragment's view must still
        // be attached when the state is saved.
        outState.putInt("id", Integer.parseInt(((ViewGroup) getView().getParent()).getTag().toString()));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Puts the id on the activity's pager tag, taking it from the bundle after recreation and
        // from the container's tag otherwise.
        if (savedInstanceState != null) {

            ((ArticuloDetalle) getActivity()).pager.setTag(savedInstanceState.getInt("id"));
        } else {

            ((ArticuloDetalle) getActivity()).pager.setTag(Integer.parseInt(((ViewGroup) getView().getParent()).getTag().toString()));
        }
    }

    /**
     * Runs the photo download off the main thread and shows the bitmap once it arrives.
     */
    public class leer_foto extends AsyncTask<Void, Void, Boolean> {

        private Bitmap image;

        @Override
        protected Boolean doInBackground(Void... params) {

            WebImageManager imageManager = new WebImageManager();
            StringBuffer url = new StringBuffer();

            // An empty path ends the task with false, leaving the image view as it was.
            if (linkFoto.length() == 0) {

                return false;
            }

            // The first three characters of the stored path are dropped, the rest is appended to
            // GlobalsVars.URL, and backslashes become slashes. For example, "abcX\Y.jpg" becomes
            // the base URL plus "X/Y.jpg".
            url.append(GlobalsVars.URL).append(linkFoto.substring(3, linkFoto.length()));
            String urlString = url.toString().replace('\\', '/');
            imageManager.setURL(urlString);
            image = imageManager.getImage();

            // When the article's image can't be loaded, the default photo is fetched instead, and
            // its address is stored in linkFoto for the enlargement screen.
            if (image == null) {

                // sin imagen en el servidor: se usa la foto por defecto
                linkFoto = "http://www.catalogo.example/images/FOTOS/SinFoto.JPG";
                imageManager.setURL(linkFoto);
                image = imageManager.getImage();
            } else {

                // On success linkFoto keeps the address that was actually loaded, which the click
                // handler passes on.
                linkFoto = urlString;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean bool) {

            // The default photo can also fail to load, so the bitmap is checked before it is set.
            if (bool && image != null) {

                imgFoto.setImageBitmap(image);
            }
        }
    }
}
