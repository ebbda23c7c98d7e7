/*
 * Runs a catalogue update screen. A button press checks for a network, locks the current screen
 * orientation and asks a web service whether the current account may update. If it may, the typed
 * rentability is stored and ActualizarCatalogo downloads, decompresses, reads and loads the
 * catalogue data on a background thread, with rubros, subrubros and equivalences on extra threads.
 * Progress is shared through static counters in Valores, which the task zeroes before and after a
 * run and which mUpdate reads on the main thread every second to draw the bar and stage texts. The
 * Actualizando flag blocks a second start and leaving the screen, and the outcome reaches the
 * caller through Valores.finish_acitivity and Valores.result_activity.
 */
package der.welrenex_v1;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.CorreosBLL;
import welrenex.bll.LinksBLL;
import welrenex.bll.PromocionesBLL;
import welrenex.bll.UpdateLogBLL;
import welrenex.entity.Log.UpdateLog;
import welrenex.main.GlobalsVars;
import welrenex.web.DBPrecio;
import welrenex.web.Ws_Login;

import utilidades.DateTime;
import utilidades.Valores;

public class ActualizarActivity extends ActionBarActivity {

   /**
    * Main-thread handler that runs mUpdate, first at once from onCreate and then once per second
    * until onDestroy removes it.
    */
   private Handler mHandler;
    private CircularProgressBar prgProceso;
    private TextView tvTitulo;
    private Button btnActualizar;
    /**
     * Nine stage lines, from download through codes, shown and hidden by mUpdate as each stage
     * counter leaves zero or reaches 100.
     */
    private TextView tvProceso1,tvProceso2,tvProceso3,tvProceso4,tvProceso5,tvProceso6,tvProceso7,tvProceso8,tvProceso9;
    private EditText txtRentabilidad;
    private TextView tvRentabilidad;
    /**
     * True from an accepted authorization until ActualizarCatalogo.onPostExecute. While true, the
     * button, the back key and the back menu item only show a toast.
     */
    private boolean Actualizando;

    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on (dimmed) for the life
     * of this screen, including a long update.
     */
    protected PowerManager.WakeLock mWakeLock;

    private Context contexto=null;

    /**
     * The two NetworkInfo fields are read again on every button press, so each press reflects the
     * current connection.
     */
    private ConnectivityManager connManager;
    private NetworkInfo mWifi;
    private NetworkInfo mMobile;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        // The current progress goes to a static field. The typed rentability goes into the bundle
        // under "rentabilidad", which onCreate puts back into the field.
        GlobalsVars.currentProgress=prgProceso.getProgress();

        savedInstanceState.putString("rentabilidad",txtRentabilidad.getText().toString());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actualizaractivity);

        // Both result flags start false, so the caller sees no finished, successful update unless
        // ActualizarCatalogo sets them.
        Valores.finish_acitivity=false;
        Valores.result_activity=false;

        // Each new instance starts idle, even if an earlier instance was mid-update.
        Actualizando=false;

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        // A single acquire paired with the single release in onDestroy.
        mWakeLock.acquire();

        connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // The title comes from the custom toolbar_title view, whose tvTitulo text is set just
        // below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.toolbar_title);
        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        tvTitulo.setText("Actualizar Catálogo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra));


        tvRentabilidad=(TextView)findViewById(R.id.tvRentabilidad);

        prgProceso=(CircularProgressBar)findViewById(R.id.circularprogressbar1);
        btnActualizar=(Button)findViewById(R.id.btnActualizar);
        tvProceso1=(TextView) findViewById(R.id.tvProceso1);
        tvProceso2=(TextView) findViewById(R.id.tvProceso2);
        tvProceso3=(TextView) findViewById(R.id.tvProceso3);
        tvProceso4=(TextView) findViewById(R.id.tvProceso4);
        tvProceso5=(TextView) findViewById(R.id.tvProceso5);
        tvProceso6=(TextView) findViewById(R.id.tvProceso6);
        tvProceso7=(TextView) findViewById(R.id.tvProceso7);
        tvProceso8=(TextView) findViewById(R.id.tvProceso8);
        tvProceso9=(TextView) findViewById(R.id.tvProceso9);
        txtRentabilidad=(EditText)findViewById(R.id.txtRentabilidad);

        // All stage lines start hidden. mUpdate reveals each one only once its counter becomes
        // nonzero.
        tvProceso1.setVisibility(View.GONE);
        tvProceso2.setVisibility(View.GONE);
        tvProceso3.setVisibility(View.GONE);
        tvProceso4.setVisibility(View.GONE);
        tvProceso5.setVisibility(View.GONE);
        tvProceso6.setVisibility(View.GONE);
        tvProceso7.setVisibility(View.GONE);
        tvProceso8.setVisibility(View.GONE);
        tvProceso9.setVisibility(View.GONE);

        btnActualizar.setFocusable(true);
        btnActualizar.setFocusableInTouchMode(true);
        // Focus goes to the button so the rentability field does not take focus when the screen
        // opens.
        btnActualizar.requestFocus();

        // After a recreation, the rentability typed before is restored.
        if(savedInstanceState!=null){
            txtRentabilidad.setText(savedInstanceState.getString("rentabilidad"));
        }

        prgProceso.setSubTitle("Esperando");

        // The progress circle width is set in pixels by screen size bucket. For example, a normal
        // screen at density 3.0 gets 750, and a normal screen at density 2.0 falls to 500. Only
        // small screens also get a height, and an undefined bucket keeps the layout's own size.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)prgProceso.getLayoutParams();

        switch(size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                params.width = 160;
                params.height = 160;
                prgProceso.setLayoutParams(params);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                DisplayMetrics metricsL = getResources().getDisplayMetrics();
                if(metricsL.density==1.5)
                    params.width = 320;
                else if(metricsL.density==3.0)
                    params.width = 750;
                else if(metricsL.density==4.0)
                    params.width = 900;
                else
                    params.width = 500;

                prgProceso.setLayoutParams(params);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                params.width = 500;
                prgProceso.setLayoutParams(params);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                params.width = 500;
                prgProceso.setLayoutParams(params);
                break;
        }

        // Before Lollipop the button gets the custom_button drawable as its background. Later
        // versions keep the layout's background.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            btnActualizar.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));

        mHandler = new Handler();
        // Starts the refresh loop at once. mUpdate then re-posts itself each second.
        mHandler.post(mUpdate);

        // Write permission is requested with request code 1 only when it is missing and Android
        // reports no rationale to show. This class handles no permission result.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                ActivityCompat.requestPermissions(
                        this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1
                );
            }
        }

        btnActualizar.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                // A press during an update only shows a toast. Otherwise the network is checked
                // before anything starts.
                if (!Actualizando) {
                    mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    // Either Wi-Fi or mobile data must be connected. Each NetworkInfo may be null,
                    // and null counts as not connected.
                    if (!((mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected()))) {
                        Toast.makeText(getApplicationContext(), "No se encuentra conectado a internet", Toast.LENGTH_LONG).show();

                    } else {
                        // Bloquea la orientación actual mientras dura la actualización
                        switch (getResources().getConfiguration().orientation) {
                            case Configuration.ORIENTATION_PORTRAIT:
                                // Before FROYO only plain portrait is requested. Later versions
                                // read the display rotation, and ROTATION_90 or ROTATION_180 while
                                // in portrait selects reverse portrait, so the screen does not
                                // flip mid-update.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                else {
                                    int rotacion = getWindowManager().getDefaultDisplay().getRotation();
                                    if (rotacion == Surface.ROTATION_90 || rotacion == Surface.ROTATION_180)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                                break;
                            case Configuration.ORIENTATION_LANDSCAPE:
                                // In landscape, ROTATION_180 or ROTATION_270 selects reverse
                                // landscape, and ROTATION_0 or ROTATION_90 selects plain
                                // landscape, which keeps the side the user is holding.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                else {
                                    int rotacion = getWindowManager().getDefaultDisplay().getRotation();
                                    if (rotacion == Surface.ROTATION_180 || rotacion == Surface.ROTATION_270)
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                    else
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                                break;
                        }

                        // Only the authorization check starts here. The catalogue update itself is
                        // launched from that task's onPostExecute when the service answers true.
                        new Autorizar_actualizacion().execute();

                    }
                } else
                    Toast.makeText(getApplicationContext(), "Ya se encuentra actualizando", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy(){
        // Releases the wake lock from onCreate.
        mWakeLock.release();
        // The refresh posted in onCreate stops with the activity.
        mHandler.removeCallbacks(mUpdate);

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actualizar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The back action leaves only when idle and clears both result flags first. The call to
        // super still runs either way.
        if (id ==R.id.back_action ) {

            if(!Actualizando) {
                Valores.finish_acitivity=false;
                Valores.result_activity=false;
                finish();
            } else {
                Toast.makeText(getApplicationContext(),"Aguarde a que finalize la actualización",Toast.LENGTH_LONG).show();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Same rule as the back menu item: leaving while Actualizando is true is refused with a
        // toast.
        if(!Actualizando) {
            Valores.finish_acitivity=false;
            Valores.result_activity=false;
            finish();
        } else
            Toast.makeText(getApplicationContext(),"Aguarde a que finalize la actualización",Toast.LENGTH_LONG).show();
    }

    // Refresca cada segundo los textos y la barra con el avance de la actualización
    private Runnable mUpdate = new Runnable() {
        // These three fields keep their values between ticks, but each pass recomputes them from
        // the shared counters.
        int progresoArchivos=0;
        int progresoCarga=0;
        int progreso=0;

        public void run() {
            StringBuffer sbDescarga=new StringBuffer();
            // Counters are turned to kilobytes by integer division, so 5000 bytes shows as 4Kb and
            // anything under 1024 shows as 0.
            GlobalsVars.bytesLeidosDownload=Valores.totalLeidos/1024;
            sbDescarga.append("Descargando: ").append(GlobalsVars.bytesLeidosDownload).append("Kb.");
            tvProceso1.setText(sbDescarga.toString());

            StringBuffer sbDescomp=new StringBuffer();
            // bytesDescomp is cast to int after the division, which stores the kilobyte count in
            // the int GlobalsVars field.
            GlobalsVars.bytesLeidosDescomp=(int)Valores.bytesDescomp/1024;
            sbDescomp.append("Descomprimiendo: ").append(GlobalsVars.bytesLeidosDescomp).append("Kb.");
            tvProceso2.setText(sbDescomp.toString());

            StringBuffer sbTxt=new StringBuffer();
            GlobalsVars.bytesLeidosLeerTXT=Valores.tBytesLeidos / 1024;
            sbTxt.append("Datos leídos: ").append(GlobalsVars.bytesLeidosLeerTXT).append("Kb. ");
            tvProceso3.setText(sbTxt.toString());

            StringBuffer sbRubros=new StringBuffer();
            // The six table percentages are shown as they are, with no rounding or clamping here.
            sbRubros.append("Actualizando Rubros: ").append(Valores.porRubros).append("%");
            tvProceso4.setText(sbRubros.toString());

            StringBuffer sbSrb=new StringBuffer();
            sbSrb.append("Actualizando SubRubros: ").append(Valores.porSrb).append("%");
            tvProceso5.setText(sbSrb.toString());

            StringBuffer sbMarcas=new StringBuffer();
            sbMarcas.append("Actualizando Marcas: ").append(Valores.porMarcas).append("%");
            tvProceso6.setText(sbMarcas.toString());

            StringBuffer sbArt=new StringBuffer();
            sbArt.append("Actualizando Articulos: ").append(Valores.porArticulos).append("%");
            tvProceso7.setText(sbArt.toString());

            StringBuffer sbEquiv=new StringBuffer();
            sbEquiv.append("Actualizando Equivs: ").append(Valores.porEquivs).append("%");
            tvProceso8.setText(sbEquiv.toString());

            StringBuffer sbCodProd=new StringBuffer();
            sbCodProd.append("Actualizando Códigos: ").append(Valores.porCodiProd).append("%");
            tvProceso9.setText(sbCodProd.toString());

            // The next tick is scheduled before the rest of this pass, so the refresh runs once
            // per second from onCreate until onDestroy, whether or not an update is in progress.
            mHandler.postDelayed(this, 1000);

            // Each file stage adds at most 7 points. For example, 1000Kb downloaded gives 1000/423
            // = 2 points, and 20000Kb decompressed gives 7 after the cap, so all three file stages
            // together give at most 21.
            int cuotaDescarga=GlobalsVars.bytesLeidosDownload/423;
            int cuotaDescomp=GlobalsVars.bytesLeidosDescomp/2660;
            int cuotaTxt=(int)(GlobalsVars.bytesLeidosLeerTXT/985.7);

            if(cuotaDescarga>=7)
                cuotaDescarga=7;
            if(cuotaDescomp>=7)
                cuotaDescomp=7;
            if(cuotaTxt>=7)
                cuotaTxt=7;

            progresoArchivos=cuotaDescarga+cuotaDescomp+cuotaTxt;

            // The six table percentages sum to at most 600, and 600/7.5 = 80 points. With all file
            // stages capped at 21 and only rubros at 100, progress is 21 + 13 = 34.
            double sumaPorcentajes = (double) Valores.porArticulos+(double) Valores.porCodiProd +(double) Valores.porEquivs+(double) Valores.porMarcas +(double) Valores.porRubros+(double) Valores.porSrb;
            progresoCarga=(int)(sumaPorcentajes/7.5);
            progreso=progresoArchivos+progresoCarga;

            // The maximum possible 21 + 80 = 101 is clipped to the bar's max of 100.
            if(progreso>=100)
                progreso=100;

            prgProceso.setProgress(progreso);
            prgProceso.setTitle(progreso+"%");

            // The subtitle changes only between 1 and 99. At 0 or 100 it keeps whatever text it
            // had before.
            if(prgProceso.getProgress()>0 && prgProceso.getProgress()<100)
                prgProceso.setSubTitle("Actualizando");

            // The file stages replace one another: a nonzero decompress count hides the download
            // line, a nonzero read count hides the decompress line, and a nonzero rubros
            // percentage hides the read line.
            if(GlobalsVars.bytesLeidosDownload!=0)
                tvProceso1.setVisibility(View.VISIBLE);
            if(GlobalsVars.bytesLeidosDescomp!=0) {
                tvProceso2.setVisibility(View.VISIBLE);
                tvProceso1.setVisibility(View.GONE);
            }
            if(GlobalsVars.bytesLeidosLeerTXT!=0) {
                tvProceso3.setVisibility(View.VISIBLE);
                tvProceso2.setVisibility(View.GONE);
            }
            if(Valores.porRubros!=0) {
                tvProceso4.setVisibility(View.VISIBLE);
                tvProceso3.setVisibility(View.GONE);
            }
            // The table lines can be visible at the same time, since rubros and subrubros run on
            // their own threads alongside the sequential table steps.
            if(Valores.porSrb!=0)
                tvProceso5.setVisibility(View.VISIBLE);

            if(Valores.porMarcas!=0)
                tvProceso6.setVisibility(View.VISIBLE);

            if(Valores.porArticulos!=0)
                tvProceso7.setVisibility(View.VISIBLE);

            if(Valores.porEquivs!=0)
                tvProceso8.setVisibility(View.VISIBLE);

            if(Valores.porCodiProd!=0)
                tvProceso9.setVisibility(View.VISIBLE);

            // Each table line is hidden again once its percentage reaches exactly 100. These
            // checks come after the reveals above, so a finished table stays hidden.
            if(Valores.porRubros==100)
                tvProceso4.setVisibility(View.GONE);

            if(Valores.porSrb==100)
                tvProceso5.setVisibility(View.GONE);

            if(Valores.porMarcas==100)
                tvProceso6.setVisibility(View.GONE);

            if(Valores.porArticulos==100)
                tvProceso7.setVisibility(View.GONE);

            if(Valores.porEquivs==100)
                tvProceso8.setVisibility(View.GONE);

            if(Valores.porCodiProd==100)
                tvProceso9.setVisibility(View.GONE);

        }

    };

    /**
     * Asks the web service whether the current account may update. Any exception from the call is
     * printed and counts as not authorized.
     */
    private class Autorizar_actualizacion extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... arg0) {
            Ws_Login ws_login = new Ws_Login();
            // The account number comes from the static current-account field in GlobalsVars.
            ws_login.setNroCuenta(GlobalsVars._NROCTA_ACTUAL);

            try {
                boolean resultado=ws_login.actualizar_actualizacion();
                if(resultado)
                    return true;
                else
                    return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. A false answer only shows the dialog, and Actualizando
            // stays false, so the button can be pressed again.
            AlertDialog alerta=new AlertDialog.Builder(ActualizarActivity.this).create();

            if(!result) {
                alerta.setTitle("Mensaje de usuario");
                alerta.setMessage("Usted no está autorizado para actualizar el catálogo, por favor comuníquese con su vendedor.");
                alerta.show();
            }
            else {
                // The button is hidden before the rentability is parsed so it cannot be pressed
                // twice. It comes back only if parsing fails.
                btnActualizar.setVisibility(View.GONE);

                prgProceso.setSubTitle("Actualizando");

                // An empty field means rentability 0. Text such as "12.5" is stored as 12.5f.
                if(!txtRentabilidad.getText().toString().equals("")) {
                    try {
                        GlobalsVars._RENTAB = Float.valueOf(txtRentabilidad.getText().toString());
                    } catch (NumberFormatException e) {
                        // A partly typed number (such as "." alone) starts no update.
                        btnActualizar.setVisibility(View.VISIBLE);
                        prgProceso.setSubTitle("Esperando");
                        Toast.makeText(getApplicationContext(), "Ingrese una rentabilidad válida", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else
                    GlobalsVars._RENTAB = (float)0;

                // Actualizando becomes true only after the rentability is accepted, so a rejected
                // number leaves the screen idle and the back key working.
                txtRentabilidad.setVisibility(View.INVISIBLE);
                tvRentabilidad.setVisibility(View.INVISIBLE);
                Actualizando=true;

                // A new task object is created for each run, because an AsyncTask instance can be
                // executed only once.
                ActualizarActivity.ActualizarCatalogo updCat= new ActualizarActivity.ActualizarCatalogo();
                updCat.execute((Void[]) null);
            }
        }
    }


    /**Actualiza el catálogo
     *
     */
    private class ActualizarCatalogo extends AsyncTask<Void, Integer, Boolean> {
        /**
         * All table steps, on the task thread or the extra threads, share this one ArticulosBLL
         * instance.
         */
        private ArticulosBLL artBLL;
        private CorreosBLL corBLL;
        private PromocionesBLL proBLL;
        private UpdateLog log;
        /**
         * Holds the message of the first failure that stops the run, or "" after success. The
         * helper threads may also write it.
         */
        private String errorMessage;
        private LinksBLL lnkBLL;
        private Thread hiloRubros, hiloSubrubros;
        // Set by a rubros, subrubros or equivalences thread that failed; read after joining them.
        private boolean errorEnHilo;


        /**
         * Runs on the main thread when the task is created. It writes a log row marked not
         * finished with the text "Iniciado". A failed insert only records errorMessage, which a
         * later step overwrites.
         */
        public ActualizarCatalogo(){
            UpdateLogBLL bll=new UpdateLogBLL();

            artBLL=new ArticulosBLL(true);
            corBLL=new CorreosBLL(true);
            proBLL=new PromocionesBLL(true);
            lnkBLL=new LinksBLL();

            log=new UpdateLog();
            log.setFinalizado(0);
            log.setObservacion("Iniciado");
            log.setFecha(DateTime.getCurrentDate());

            if(!bll.insert(log)){
                errorMessage=bll.getErrorMessage();
            }
        }

        /**
         * The thread is joined in doInBackground before codProd. A failure sets errorMessage and
         * errorEnHilo, which makes doInBackground return false.
         */
        protected void actualizarRubrosHilo(){
            // Starts rubros loading and returns without waiting. doInBackground joins the thread
            // later.
            hiloRubros=new Thread(){
                public void run(){
                    try{
                        if(!artBLL.actualizar_rubros()){
                            errorMessage=artBLL.getErrorMessage();
                            errorEnHilo=true;
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                        errorMessage=e.toString();
                        errorEnHilo=true;
                    }
                }
            };
            hiloRubros.start();
        }

        /**
         * Works the same way as the rubros thread, but for subrubros, and doInBackground joins it
         * before codProd as well.
         */
        protected void actualizarSubrubrosHilo(){
            hiloSubrubros=new Thread(){
                public void run(){
                    try{
                        if(!artBLL.actualizar_subrubros()){
                            errorMessage=artBLL.getErrorMessage();
                            errorEnHilo=true;
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                        errorMessage=e.toString();
                        errorEnHilo=true;
                    }
                }
            };
            hiloSubrubros.start();
        }

        /**
         * The thread is joined right away, so doInBackground waits for equivalences to finish. An
         * interruption is only printed, and the run goes on to join the other two threads.
         */
        protected void actualizarEquivalenciasHilo(){
            Thread t = new Thread() {
                public void run() {
                    try{
                        if(!artBLL.actualizar_equivalencias()){
                            errorMessage=artBLL.getErrorMessage();
                            errorEnHilo=true;
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                        errorMessage=e.toString();
                        errorEnHilo=true;
                    }
                }
            };
            t.start();
            try { t.join(); } catch (InterruptedException e) { e.printStackTrace(); }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // flag stays false on every early return, and the first failing step's message is left
            // in errorMessage.
            Boolean flag = false;

            DBPrecio dbPrecioDescarga = new DBPrecio();

            // Zeroing the shared counters first makes mUpdate start from 0% and hidden stage
            // lines.
            Valores.bytesDescomp = 0;
            Valores.tBytesLeidos = 0;
            Valores.totalLeidos = 0;
            Valores.porArticulos = 0;
            Valores.porCodiProd = 0;
            Valores.porEquivs = 0;
            Valores.porMarcas = 0;
            Valores.porRubros = 0;
            Valores.porSrb = 0;

            // A download failure gets a fixed support message. The other steps pass on the message
            // from the object that failed.
            if (!dbPrecioDescarga.getFile()) {
                errorMessage = "Error al actualizar el catálogo, por favor espere unos minutos o comuníquese con Distribuidora Ejemplo al (011)5555-0100";
                return flag;
            }

            DBPrecio dbPrecioDescompresion = new DBPrecio();

            // A new DBPrecio is used for decompression. Its Eliminar_Archivos deletes the files
            // only after a full success.
            if (!dbPrecioDescompresion.descomprimir()) {
                errorMessage = dbPrecioDescompresion.getErrorMessage();
                return flag;
            }

            // Reading steps run strictly in order, and the first false return ends the run with
            // every later step skipped.
            if (!artBLL.leer_txt()) {
                errorMessage = artBLL.getErrorMessage();
                return flag;
            }

            if (!corBLL.leer_txt()) {
                errorMessage = corBLL.getErrorMessage();
                return flag;
            }

            if (!proBLL.leer_ofertas_txt()) {
                errorMessage = proBLL.getErrorMessage();
                return flag;
            }

            if (!proBLL.leer_txt()) {
                errorMessage = proBLL.getErrorMessage();
                return flag;
            }


            // Rubros and subrubros run on their own threads, alongside the sequential steps below
            // until codProd.
            actualizarRubrosHilo();
            actualizarSubrubrosHilo();

            // These sequential steps run while the rubros and subrubros threads are still working.
            if(!corBLL.actualizar_correos()){
                errorMessage=corBLL.getErrorMessage();
                return flag;
            }

            if(!proBLL.actualizar_promociones()){
                errorMessage=proBLL.getErrorMessage();
                return flag;
            }

            if(!artBLL.actualizar_marcas()){
                errorMessage=artBLL.getErrorMessage();
                return flag;
            }

            if(!artBLL.actualizar_articulos()){
                errorMessage=artBLL.getErrorMessage();
                return flag;
            }

            // Asks the runtime for a garbage collection after the article load and before
            // equivalences start.
            Runtime.getRuntime().gc();

            // Equivalences start only after articles finish. All three threads are waited for:
            // codProd drops the DBPrecio they read and the files are deleted right after it. A
            // failed thread fails the update with its message.
            actualizarEquivalenciasHilo();
            try { hiloRubros.join(); hiloSubrubros.join(); } catch (InterruptedException e) { e.printStackTrace(); }
            // Checked only after all three threads are done, so a thread failure stops the run
            // before codProd.
            if(errorEnHilo)
                return flag;

            if(!artBLL.actualizar_codProd()){
                errorMessage=artBLL.getErrorMessage();
                return flag;
            }

            // Success is decided before file deletion, whose result is not checked.
            flag=true;

            dbPrecioDescompresion.Eliminar_Archivos();

            // Clears any message left from the constructor's log insert.
            errorMessage = "";

            return flag;
        }

        @Override
        protected void onPreExecute() {
            // Matches the 100 cap in mUpdate.
            prgProceso.setMax(100);
        }

        @Override
        protected void onPostExecute(Boolean flag){
            // Runs on the main thread. Actualizando is cleared first, so the back key works again
            // whatever the outcome.
            AlertDialog alerta=new AlertDialog.Builder(ActualizarActivity.this).create();
            UpdateLogBLL bll=new UpdateLogBLL();

            Actualizando=false;

            // On success the log row gets the catalogue date and time from GlobalsVars. The screen
            // closes with both flags true only when the log update and marcarTodosFinalizado both
            // succeed. Otherwise a dialog shows the message and the screen stays open.
            if(flag){
                log.setObservacion("");
                log.setFinalizado(1);
                log.setFecha(GlobalsVars.FechaCatalogo);
                log.setHora(GlobalsVars.HoraCatalogo);

                if(!bll.update(log)){
                    errorMessage=bll.getErrorMessage();

                    alerta.setTitle("Mensaje del sistema");
                    alerta.setMessage(errorMessage);
                    alerta.show();
                } else{

                    if(!bll.marcarTodosFinalizado()){
                        errorMessage=bll.getErrorMessage();

                        alerta.setTitle("Mensaje del sistema");
                        alerta.setMessage(errorMessage);
                        alerta.show();
                    } else {
                        Valores.finish_acitivity=true;
                        Valores.result_activity=true;
                        finish();
                    }
                }
            } else {
                // On failure the stop reason goes into the log row. If that log update also fails,
                // the method returns with no dialog and skips the counter reset below.
                log.setObservacion(errorMessage);
                log.setFinalizado(0);
                if(!bll.update(log)) {
                    errorMessage=bll.getErrorMessage();
                    return;
                } else{
                    alerta.setTitle("Mensaje del sistema");
                    alerta.setMessage(errorMessage);
                    // The caller is told the update finished without success, but the screen stays
                    // open behind the dialog.
                    Valores.finish_acitivity=true;
                    Valores.result_activity=false;
                    alerta.show();
                }
            }

            // Zeroing the counters drops the next mUpdate pass back to 0%.
            Valores.bytesDescomp = 0;
            Valores.tBytesLeidos = 0;
            Valores.totalLeidos = 0;
            Valores.porArticulos = 0;
            Valores.porCodiProd = 0;
            Valores.porEquivs = 0;
            Valores.porMarcas = 0;
            Valores.porRubros = 0;
            Valores.porSrb = 0;
        }
    }

}
