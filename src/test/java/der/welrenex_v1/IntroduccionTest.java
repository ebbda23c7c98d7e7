/*
 * Tests of the introduction slides shown after a first login. The first test pages through all six
 * with Next, and the second leaves early with Skip; each must finish the introduction and lead to
 * the main screen. resetStatics clears the account, password and discounts that the login leaves
 * in GlobalsVars, because those statics outlive each test.
 */
package der.welrenex_v1;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welrenex.main.GlobalsVars;
import welrenex.main.IntroduccionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroduccionTest {

	@After
	public void resetStatics() {
		GlobalsVars._NROCTA_ACTUAL = 0;
		GlobalsVars._CLAVE = null;
		GlobalsVars._DESC1 = GlobalsVars._DESC2 = 0;
	}

	private static IntroduccionActivity intro(Host host) throws Exception {
		App.logIn(host, "1234", "clave");
		return host.until(IntroduccionActivity.class);
	}

	private static String heading(IntroduccionActivity intro, int slide) {
		// A slide's heading is the first child of its fragment's root view.
		return ((TextView) ((ViewGroup) intro.getSlides().get(slide).getView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void sixSlidesThenDoneOpensTheMainScreen() throws Exception {
		Host host = new Host();
		IntroduccionActivity intro = intro(host);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("Bienvenido", heading(intro, 0));
		// Each Next advances the pager by one page, and idle lets the change settle before the
		// check.
		for (int i = 1; i < 6; i++) {
			intro.findViewById(R.id.next).performClick();
			host.idle();
			assertEquals(i, pager.getCurrentItem());
		}
		assertEquals("¡Comencemos!", heading(intro, 5));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.done).getVisibility());
		intro.findViewById(R.id.done).performClick();
		assertTrue(intro.isFinishing());
		LoginTest.main(host);
	}

	@Test
	public void skipOpensTheMainScreen() throws Exception {
		Host host = new Host();
		IntroduccionActivity intro = intro(host);
		intro.findViewById(R.id.skip).performClick();
		assertTrue(intro.isFinishing());
		LoginTest.main(host);
	}
}
