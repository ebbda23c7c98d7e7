/*
 * Shows one article photo full-screen with pinch zoom. onCreate reads the "url" extra into
 * linkFoto, starts leer_foto to download the image off the main thread, and attaches a
 * PhotoViewAttacher to the ImageView. onPostExecute then runs on the main thread: it sets the
 * bitmap and sizes the view to the display. If the download returns null, the view stays empty.
 */
package der.welrenex_v1;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import welrenex.web.WebImageManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AmpliacionFotoArtic extends ActionBarActivity {
	private ImageView fotoAmpliada;
	private String linkFoto;
	private TextView tvTitulo;
	private PhotoViewAttacher mAttacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ampliacion_foto_artic);
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
	    getSupportActionBar().setCustomView(R.layout.toolbar_title);  
	    tvTitulo=(TextView) findViewById(R.id.tvTitulo);
	    tvTitulo.setText("Fotografía Ampliada");
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra)); 
		setTitle("Foto Ampliada");
		fotoAmpliada = (ImageView) findViewById(R.id.fotoAmpliada);
		Bundle extras = getIntent().getExtras();
		// The caller must pass the photo address under the "url" extra, because leer_foto reads it
		// from this field.
		linkFoto = extras.getString("url");
		// The download runs in the background so the network call stays off the UI thread, and the
		// result is applied later in onPostExecute.
		new leer_foto().execute((Void) null);
		mAttacher = new PhotoViewAttacher(fotoAmpliada);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar up arrow simply closes this screen.
			case android.R.id.home :
				finish();
				return true;
			default :
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * The bitmap is kept in a field so doInBackground on the worker thread can hand it to
	 * onPostExecute on the UI thread; the Boolean result only says whether getImage returned a
	 * non-null bitmap.
	 */
	public class leer_foto extends AsyncTask<Void, Void, Boolean> {
		private Bitmap image;
		@Override
		protected Boolean doInBackground(Void... params) {
			WebImageManager imageManager=new WebImageManager();
			imageManager.setURL(linkFoto);
			image=imageManager.getImage();
			if(image==null) return false;
			return true;
		}

		protected void onPostExecute(final Boolean success) {
			if (success) {
				fotoAmpliada.setImageBitmap(image);
				@SuppressWarnings("deprecation")
				ImageView imagen = (ImageView) AmpliacionFotoArtic.this.findViewById(R.id.fotoAmpliada);
			    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imagen.getLayoutParams(); 
			    Display display = AmpliacionFotoArtic.this.getWindowManager().getDefaultDisplay();
			    Point size = new Point();
			    // getSize fills the point with the display size in pixels, for example 720 by
			    // 1280, and those numbers become the view's exact width and height so the zoomable
			    // image covers the screen.
			    display.getSize(size);
			    int width = size.x;
			    int height = size.y;  
			    rlp.height=height;
		        rlp.width=width;
		        imagen.setLayoutParams(rlp);
			}
		}
	}
}
