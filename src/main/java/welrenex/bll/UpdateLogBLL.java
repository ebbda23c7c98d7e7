/*
 * Turns the update-log operations of UpdateLogDAL into plain values for callers. Each method
 * creates its own DAL. On failure it copies the DAL's or the exception's message into errorMessage
 * and returns a sentinel suited to its return type: false, -1, "-1" or null. A success leaves any
 * earlier message in place, so read getErrorMessage only after a failed call.
 */
package welrenex.bll;

import android.database.Cursor;

import welrenex.dal.UpdateLogDAL;
import welrenex.entity.Log.UpdateLog;

public class UpdateLogBLL {

	protected String errorMessage = "";

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean insert(UpdateLog updateLog) {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();

			if (!updateLogDAL.insert(updateLog.getFecha(),
					updateLog.getObservacion(), updateLog.getFinalizado())) {

				errorMessage = updateLogDAL.getErrorMessage();
				return false;
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	public boolean update(UpdateLog updateLog) {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();

			if (!updateLogDAL.update(updateLog.getObservacion(), updateLog
					.getFinalizado(), updateLog.getFecha(), updateLog.getHora())) {

				errorMessage = updateLogDAL.getErrorMessage();
				return false;
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	/**
	 * Gives one of three results: -1 when the pending query fails, 0 when at least one pending row
	 * exists, and 1 when none do. For example, a cursor holding 2 rows gives 0.
	 */
	public byte verificarPendiente() {

		int rows = 0;

		try {

			UpdateLogDAL updateLogDAL = new UpdateLogDAL();
			Cursor cursor = updateLogDAL.getPendientes();

			if (cursor == null) {
				errorMessage = updateLogDAL.getErrorMessage();
				return -1;
			}

			rows = cursor.getCount();
			cursor.close();

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return -1;
		}

		if (rows != 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * A failed lookup returns the text "-1" rather than null, so callers must compare against that
	 * string.
	 */
	public String obtenerLink() {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();
			String link = updateLogDAL.getLink();

			if (link == null) {
				errorMessage = updateLogDAL.getErrorMessage();
				return "-1";
			}

			return link;

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return "-1";
		}
	}

	public Boolean marcarTodosFinalizado() {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();

			if (!updateLogDAL.marcarTodosFinalizado()) {
				errorMessage = updateLogDAL.getErrorMessage();
				return false;
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	public int getMaxFecha() {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();

			Cursor cursor = updateLogDAL.getMaxFecha();

			if (cursor == null) {
				errorMessage = updateLogDAL.getErrorMessage();
				return -1;
			}

			// Only the maxFecha column of the first row is read. The -1 result also covers any
			// exception thrown while reading it.
			cursor.moveToFirst();
			int maxFecha = cursor.getInt(cursor.getColumnIndex("maxFecha"));

			cursor.close();

			return maxFecha;

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return -1;
		}
	}

	public String getHora() {

		try {
			UpdateLogDAL updateLogDAL = new UpdateLogDAL();

			Cursor cursor = updateLogDAL.getHora();

			if (cursor == null) {
				errorMessage = updateLogDAL.getErrorMessage();
				return null;
			}

			cursor.moveToFirst();
			String maxHora = cursor
					.getString(cursor.getColumnIndex("hora"));

			cursor.close();

			return maxHora;

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return null;
		}
	}
}
