package utilidades;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates as the app stores them: an int yyyyMMdd (20240315), shown as dd/MM/yyyy.
 */
public class DateTime {

	private static final String SHOWN = "dd/MM/yyyy";

	public static int getCurrentDate() {
		return convertToNumber(Calendar.getInstance());
	}

	public static int convertToNumber(Calendar date) {
		return date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100
				+ date.get(Calendar.DAY_OF_MONTH);
	}

	/** A date typed or picked as dd/MM/yyyy; 0 when the text is no such date. */
	public static int convertToNumber(String date) {
		SimpleDateFormat format = new SimpleDateFormat(SHOWN);
		format.setLenient(false);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(date.trim()));
		} catch (ParseException e) {
			return 0;
		}
		return convertToNumber(cal);
	}

	public static Calendar convertToDate(int date) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(date / 10000, date / 100 % 100 - 1, date % 100);
		return cal;
	}

	/** The int date as dd/MM/yyyy. */
	public static String dtoc(int date) {
		return new SimpleDateFormat(SHOWN).format(convertToDate(date).getTime());
	}
}
