/*
 * Shows a six-slide introduction built on AppIntro, then either opens MainActivity or just closes.
 * The choice depends on the boolean extra "Cerrar" of the launching intent. init registers the
 * slides and styles the bar and buttons, and skip and done share the same exit logic.
 */
package welrenex.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro;

import der.welrenex_v1.MainActivity;
import der.welrenex_v1.R;

public final class IntroduccionActivity extends AppIntro {

	@Override
	public void init(Bundle savedInstanceState) {

		// Slides de la introducción
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_0));
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_1));
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_2));
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_3));
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_4));
		addSlide(SampleSlide.newInstance(R.layout.fragment_introduccion_5));

		// Override bar/separator color.
		setBarColor(Color.parseColor("#009FE3"));
		setSeparatorColor(Color.parseColor("#009FE3"));

		// Show Skip/Done button.
		showSkipButton(true);
		setProgressButtonEnabled(true);

		// Turn vibration on and set intensity.
		setVibrate(true);
		setVibrateIntensity(30);
	}


	private void loadMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}


	@Override
	public void onNextPressed() {
	}
	
	
	@Override
	public void onSkipPressed() {

		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras. A Bundle without "Cerrar" gives
		// false, so MainActivity starts.
		boolean conf = intent.getExtras().getBoolean("Cerrar");

		if(!conf)
			startActivity(new Intent(this, MainActivity.class));

		// Finishing after starting MainActivity keeps the intro off the back stack.
		finish();
	}
	
	
	@Override
	public void onSlideChanged() {
	}


    @Override
    public void onDonePressed() {

		Intent intent = getIntent();
		boolean conf = intent.getExtras().getBoolean("Cerrar");

		if(!conf)
			startActivity(new Intent(this, MainActivity.class));

        finish();
    }



	/**
	 * Opens MainActivity but, unlike skip and done, leaves this activity running.
	 */
	public void getStarted(View v){
		loadMainActivity();
	}


}
