/*
 * Runs a catalog update and shows its progress. A Handler loop on the main thread rereads the
 * static counters in Valores every 500 ms and writes them into nine status lines. The button
 * stores the entered rentability in GlobalsVars._RENTAB and starts an ActualizarCatalogo task.
 * That task zeroes the counters, downloads, decompresses and reads a file, then updates rubros,
 * subrubros, marcas, articulos, equivalencias and product codes, three of them on their own
 * threads, and publishes stage numbers 0 to 8 to the circular bar. When it finishes it writes an
 * UpdateLog row, shows a dialog and zeroes the counters again.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import welrenex.bll.ArticulosBLL;
import welrenex.bll.UpdateLogBLL;
import welrenex.entity.Log.UpdateLog;
import welrenex.main.GlobalsVars;
import welrenex.web.DBPrecio;

import utilidades.DateTime;
import utilidades.Valores;

public class fragment_actualizar extends Fragment {

    /**
     * Set from the clicked view in onClick and used by onPostExecute to build the result dialog,
     * so a task must be started through the button for the dialog to have a context.
     */
    private Context contexto = null;
    private View vista;
    /**
     * Nine status lines, one for each counter the polling loop prints: three byte totals in Kb,
     * then six percentages.
     */
    private TextView tvProceso1,tvProceso2,tvProceso3,tvProceso4,tvProceso5,tvProceso6,tvProceso7,tvProceso8,tvProceso9;
    private CircularProgressBar prgProceso;
    private Button btnActualizar;
    private EditText txtRentabilidad;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {
        vista = inflater.inflate(R.layout.actualizaractivity, container, false);

        prgProceso = (CircularProgressBar) vista.findViewById(R.id.circularprogressbar1);
        btnActualizar = (Button) vista.findViewById(R.id.btnActualizar);
        tvProceso1= (TextView) vista.findViewById(R.id.tvProceso1);
        tvProceso2= (TextView) vista.findViewById(R.id.tvProceso2);
        tvProceso3= (TextView) vista.findViewById(R.id.tvProceso3);
        tvProceso4= (TextView) vista.findViewById(R.id.tvProceso4);
        tvProceso5= (TextView) vista.findViewById(R.id.tvProceso5);
        tvProceso6= (TextView) vista.findViewById(R.id.tvProceso6);
        tvProceso7= (TextView) vista.findViewById(R.id.tvProceso7);
        tvProceso8= (TextView) vista.findViewById(R.id.tvProceso8);
        tvProceso9= (TextView) vista.findViewById(R.id.tvProceso9);
        txtRentabilidad = (EditText) vista.findViewById(R.id.txtRentabilidad);
        // The field starts at 0, the same value the click handler uses when the field is left
        // empty.
        txtRentabilidad.setText("0");

        // Moving focus to the button keeps the rentability field from holding focus when the
        // screen opens.
        btnActualizar.setFocusable(true);
        btnActualizar.setFocusableInTouchMode(true);
        btnActualizar.requestFocus();

        // The Handler is created here on the main thread, so mUpdate runs there too and may write
        // to the status views directly.
        mHandler = new Handler();
        // Starts the 500 ms polling loop in mUpdate. It keeps reposting itself until
        // onDestroyView, whether or not an update is running.
        mHandler.post(mUpdate);

        // LayoutParams height is in pixels, so the bar is set to 20 px whatever the screen
        // density; invalidate asks for a redraw at the new size.
        prgProceso.getLayoutParams().height = 20;
        prgProceso.invalidate();


        btnActualizar.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                contexto = v.getContext();
                Runtime.getRuntime().gc();

                // An empty field means 0. Any other text must parse as a float, or the task does
                // not start.
                if(!txtRentabilidad.getText().toString().equals(""))
                {
                    try {
                        // Float.valueOf accepts forms such as "12.5" or "1e1". Text such as "12,5"
                        // throws, shows the toast and leaves GlobalsVars._RENTAB at its previous
                        // value.
                        GlobalsVars._RENTAB = Float.valueOf(txtRentabilidad.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(contexto, "Ingrese una rentabilidad válida", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                else
                {
                    GlobalsVars._RENTAB = 0f;
                }

                // A new task is built on every click because an AsyncTask instance can be executed
                // only once.
                new ActualizarCatalogo().execute();
            }

        });

        return vista;
    }

    @Override
    public void onDestroyView() {
        // The polling started in onCreateView ends with the views it fills.
        mHandler.removeCallbacks(mUpdate);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle oInstance) {
        super.onSaveInstanceState(oInstance);
        // The bar's progress goes to a static field rather than into the bundle, so
        // onActivityCreated can put it back on the rebuilt bar.
        GlobalsVars.currentProgress = prgProceso.getProgress();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has found prgProceso, so the bar exists when the stored progress
        // is applied. If nothing was saved yet, the bar gets whatever GlobalsVars.currentProgress
        // already holds.
        prgProceso.setProgress(GlobalsVars.currentProgress);
    }

    private Handler mHandler;
    /**
     * Formats each counter as one line of text per status view. The update stages write these
     * counters on background threads, so each tick shows the latest values they have stored.
     */
    private Runnable mUpdate = new Runnable() {
        public void run() {


            StringBuffer proceso = new StringBuffer();
            // The downloaded byte total is shown in Kb, and the same figure is also kept in
            // GlobalsVars.
            GlobalsVars.bytesLeidosDownload =  Valores.totalLeidos/1024;
            proceso.append("Descargando............: ").append(String.valueOf(GlobalsVars.bytesLeidosDownload)).append("Kb.");
            tvProceso1.setText(proceso.toString());
            proceso = new StringBuffer();
            // bytesDescomp is a double, so the division is fractional and the cast truncates:
            // 1536.0 bytes gives 1.5 and shows as 1 Kb.
            GlobalsVars.bytesLeidosDescomp = (int) (Valores.bytesDescomp/1024);
            proceso.append("Descomprimiendo........: ").append(String.valueOf(GlobalsVars.bytesLeidosDescomp)).append("Kb.");
            tvProceso2.setText(proceso.toString());
            proceso = new StringBuffer();
            //leyendo registros del txt
            GlobalsVars.bytesLeidosLeerTXT = Valores.tBytesLeidos/1024;
            proceso.append("Datos leídos desde txt.: ").append(String.valueOf(GlobalsVars.bytesLeidosLeerTXT)).append("Kb. ");
            tvProceso3.setText(proceso.toString());

            proceso = new StringBuffer();
            // The six stage lines print the percentage fields as they are stored, followed by a
            // percent sign.
            proceso.append("Actualizando Rubros....: ").append(String.valueOf(Valores.porRubros)).append("%");
            tvProceso4.setText(proceso.toString());

            proceso = new StringBuffer();
            proceso.append("Actualizando SubRubros.: ").append(String.valueOf(Valores.porSrb)).append("%");
            tvProceso5.setText(proceso.toString());

            proceso = new StringBuffer();
            proceso.append("Actualizando Marcas....: ").append(String.valueOf(Valores.porMarcas)).append("%");
            tvProceso6.setText(proceso.toString());

            proceso = new StringBuffer();
            proceso.append("Actualizando Articulos.: ").append(String.valueOf(Valores.porArticulos)).append("%");
            tvProceso7.setText(proceso.toString());

            proceso = new StringBuffer();
            proceso.append("Actualizando Equivs....: ").append(String.valueOf(Valores.porEquivs)).append("%");
            tvProceso8.setText(proceso.toString());

            proceso = new StringBuffer();
            proceso.append("Actualizando codigos...: ").append(String.valueOf(Valores.porCodiProd)).append("%");
            tvProceso9.setText(proceso.toString());

            // Reposts itself until onDestroyView removes the callback.
            mHandler.postDelayed(this, 500);

        }
    };

    private class ActualizarCatalogo  extends AsyncTask<Void, Integer, Boolean> {

        /**
         * One ArticulosBLL serves both the stages run in doInBackground and the three worker
         * threads. Its error message is what each failed stage copies into errorMessage.
         */
        private ArticulosBLL artBLL = new ArticulosBLL(true);
        /**
         * The log's date is taken when the task is built in onClick, so it records when the update
         * started, not when it ended.
         */
        private UpdateLog log = new UpdateLog();
        /**
         * Holds the text shown in the failure dialog and saved as the log's observation; it is set
         * to an empty string on success.
         */
        private String errorMessage;
        /**
         * Filled by the three start methods and joined in doInBackground once the equivalencias
         * thread has started.
         */
        private Thread hiloRubros, hiloSubrubros, hiloEquivalencias;
        // Set by a rubros, subrubros or equivalencias thread that failed; read after joining them.
        private boolean errorEnHilo;

        public ActualizarCatalogo(){

            log.setFecha(DateTime.getCurrentDate());
        }

        /**
         * Returns as soon as the thread starts; doInBackground joins it before codProd. A failure
         * here sets errorMessage and errorEnHilo, which fails the update there.
         */
        protected void actualizarRubrosHilo(){

            hiloRubros = new Thread(){

                public void run() {

                    try {

                        if(!artBLL.actualizar_rubros()){

                            // If both the rubros and subrubros threads fail, errorMessage keeps
                            // whichever message was written last.
                            errorMessage = artBLL.getErrorMessage();
                            errorEnHilo = true;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        errorMessage = e.toString();
                        errorEnHilo = true;
                    }
                }
            };
            hiloRubros.start();
        }


        /**
         * Follows the same pattern as actualizarRubrosHilo, for subrubros. It starts right after
         * the rubros thread, so both run while marcas and articulos are updated on the task's own
         * thread.
         */
        protected void actualizarSubrubrosHilo(){

            hiloSubrubros = new Thread(){

                public void run() {

                    try {

                        if(!artBLL.actualizar_subrubros()){

                            errorMessage = artBLL.getErrorMessage();
                            errorEnHilo = true;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        errorMessage = e.toString();
                        errorEnHilo = true;
                    }
                }
            };
            hiloSubrubros.start();
        }


        /**
         * Started only after articulos has succeeded, unlike the other two threads, and joined
         * together with them before product codes are updated.
         */
        protected void actualizarEquivalenciasHilo(){

            hiloEquivalencias = new Thread(){

                public void run() {

                    try {

                        if(!artBLL.actualizar_equivalencias()) {

                            errorMessage = artBLL.getErrorMessage();
                            errorEnHilo = true;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        errorMessage = e.toString();
                        errorEnHilo = true;
                    }
                }
            };
            hiloEquivalencias.start();
        }

        /**
         * Runs every stage in a fixed order on the task's background thread. It returns true only
         * when every stage, including the three threads, has succeeded.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // Each stage runs only if the one before it returned true, so errorMessage holds the
            // message of the first synchronous stage that failed, or of a failed thread.
            Boolean resultado = false;
            //obtenemos el archivo desde el servidor
            DBPrecio db = new DBPrecio();

            // inicializar variables
            Valores.bytesDescomp = 0d;
            // Zeroed before the first stage so the polling loop doesn't print totals left over
            // from an earlier run.
            Valores.tBytesLeidos = 0;
            Valores.totalLeidos = 0;
            Valores.porArticulos = 0;
            Valores.porCodiProd = 0;
            Valores.porEquivs = 0;
            Valores.porMarcas = 0;
            Valores.porRubros = 0;
            Valores.porSrb = 0;

            // getFile fetches the price file. If it fails, no later stage runs and the bar stays
            // where it was.
            if(!db.getFile()){

                errorMessage = db.getErrorMessage();
            }
            else
            {
                // A second DBPrecio does the decompression, and the same object later deletes the
                // files once the update has succeeded.
                DBPrecio db2 = new DBPrecio();
                // Stage numbers rise by one per step. With the maximum of 8 set in onPreExecute,
                // publishing 4 while marcas runs fills half the bar.
                publishProgress(0);
                if(!db2.descomprimir())
                {
                    errorMessage = db2.getErrorMessage();
                }
                else
                {
                    publishProgress(1);
                    if(!artBLL.leer_txt()){

                        errorMessage = artBLL.getErrorMessage();
                    }
                    else
                    {
                        Runtime.getRuntime().gc();

                        publishProgress(2);
                        actualizarRubrosHilo();
                        publishProgress(3);
                        actualizarSubrubrosHilo();

                        publishProgress(4);
                        if(!artBLL.actualizar_marcas()){

                            errorMessage = artBLL.getErrorMessage();

                        }
                        else
                        {
                            publishProgress(5);
                            if(!artBLL.actualizar_articulos()){

                                errorMessage = artBLL.getErrorMessage();

                            }
                            else
                            {
                                Runtime.getRuntime().gc();

                                publishProgress(6);
                                // Equivalencias likewise run on a thread. All three threads are
                                // joined before codProd, which drops the DBPrecio they read, and a
                                // failed thread fails the update.
                                actualizarEquivalenciasHilo();
                                publishProgress(7);
                                // An interrupt while waiting is only printed. The flag check below
                                // still runs, possibly before every thread has ended.
                                try { hiloRubros.join(); hiloSubrubros.join(); hiloEquivalencias.join(); } catch (InterruptedException e) { e.printStackTrace(); }
                                if(errorEnHilo){
                                    // errorMessage holds the failed thread's message
                                }
                                else if(!artBLL.actualizar_codProd()){

                                    errorMessage = artBLL.getErrorMessage();
                                }
                                else
                                {
                                    publishProgress(8);
                                    resultado = true;
                                    // Downloaded and unpacked files are deleted only after full
                                    // success, so a failed run leaves them in place.
                                    db2.Eliminar_Archivos();
                                    errorMessage = "";
                                }
                            }
                        }
                    }
                }
            }

            return resultado;
        }


        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the bar's range is 0
            // to 8 before the first stage number arrives.
            prgProceso.setMax(8);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Built with the context stored by the click; each branch below sets its own title and
            // message.
            AlertDialog alert = new AlertDialog.Builder(contexto).create();
            UpdateLogBLL logBLL = new UpdateLogBLL();

            if(result){

                //registro de log
                log.setObservacion("");
                // On success the log row is inserted first, and only then is marcarTodosFinalizado
                // called. If the insert fails, its error is shown instead and the marking is
                // skipped.
                log.setFinalizado(1); //si


                if(!logBLL.insert(log)){

                    errorMessage = logBLL.getErrorMessage();
                    alert.setTitle("Mensaje del sistema");
                    alert.setMessage(errorMessage);
                    alert.show();
                }
                else{

                    if(!logBLL.marcarTodosFinalizado()){

                        errorMessage = logBLL.getErrorMessage();
                        alert.setTitle("Mensaje del sistema");
                        alert.setMessage(errorMessage);
                        alert.show();
                    }else{

                        alert.setTitle("Mensaje del sistema");
                        alert.setMessage("Proceso finalizado!!!");
                        alert.show();
                    }
                }
            }
            else{
                //registro de log
                log.setObservacion(errorMessage);
                // The failure row stores the stage's message as its observation and 0 in
                // finalizado.
                log.setFinalizado(0); //no

                if(!logBLL.insert(log)) {

                    errorMessage = logBLL.getErrorMessage();
                    // When the failure row cannot be inserted, no dialog appears and the method
                    // returns before the counter reset below.
                    return;
                }
                else{

                    alert.setTitle("Mensaje del sistema");
                    alert.setMessage(errorMessage);
                    alert.show();
                }
            }
            // Zeroing the counters makes the polling loop, which keeps running, show 0 Kb and 0%
            // until the next run.
            Valores.bytesDescomp = 0d;
            Valores.tBytesLeidos = 0;
            Valores.totalLeidos = 0;
            Valores.porArticulos = 0;
            Valores.porCodiProd = 0;
            Valores.porEquivs = 0;
            Valores.porMarcas = 0;
            Valores.porRubros = 0;
            Valores.porSrb = 0;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Receives the stage numbers from publishProgress on the main thread and sets the bar
            // to them.
            prgProceso.setProgress(values[0]);
        }
    }
}
