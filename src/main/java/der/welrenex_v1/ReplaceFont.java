package der.welrenex_v1;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (SANS_SERIF, SERIF, MONOSPACE, DEFAULT) with a
 * font from the app's assets, so that views without a typeface of their own draw with it.
 */
public final class ReplaceFont {

	public static void replaceDefaultFont(Context context, String nameOfFontBeingReplaced, String nameOfFontInAsset) {
		Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), nameOfFontInAsset);
		replaceFont(nameOfFontBeingReplaced, customFontTypeface);
	}

	private static void replaceFont(String nameOfFontBeingReplaced, Typeface customFontTypeface) {
		try {
			Field field = Typeface.class.getDeclaredField(nameOfFontBeingReplaced);
			field.setAccessible(true);
			field.set(null, customFontTypeface);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			Log.w("ReplaceFont", "Can not replace " + nameOfFontBeingReplaced, e);
		}
	}
}
