package der.welrenex_v1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import welrenex.main.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	/**
	 * Milliseconds; 1000 is one second before the login screen opens.
	 */
	private long SPLASH_DELAY = 1000;
	private ImageView logoInicio;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Runs on the Timer's background thread; finish() removes the splash so Back does not
		// return to it.
		TimerTask task = new TimerTask() 
		{      
			@Override
			public void run() 
			{
				Intent i = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(i);
				//close this activity
				finish();
			}
		};
		
		//Obtener el tamaño de pantalla del dispositivo		   
	    int screenSize = getResources().getConfiguration().screenLayout &
	            Configuration.SCREENLAYOUT_SIZE_MASK;
		
		logoInicio = (ImageView)findViewById(R.id.logoInicio);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoInicio.getLayoutParams();
		
		//En pantallas extra grandes el logo se fija en 300x300
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
		{	
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Raw pixels, not dp.
			params.width=300;
			params.height=300;
			logoInicio.setLayoutParams(params);
			
		}
		
		timer = new Timer();
	    //Esperar SPLASH_DELAY antes de pasar al login
	   	timer.schedule(task,SPLASH_DELAY);
	}

	@Override
	protected void onDestroy()
	{
		// La espera termina con la pantalla: el login no se abre después de cerrarla.
		timer.cancel();
		super.onDestroy();
	}

}
