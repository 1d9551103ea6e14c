package fr.torrolix.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	/**
	 * Reference screen widths in pixels, one per density class.
	 */
	public static final int LDPI_WIDTHVALUE = 240;
	public static final int MDPI_WIDTHVALUE = 320;
	public static final int HDPI_WIDTHVALUE = 480;

	/**
	 * Permet d'obtenir la taille de l'écran en largeur
	 * 
	 * @param context
	 * @return
	 */
	public static final int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	/**Permet d'obtenir la taille de l'écran en largeur avec une valeur maximum (maxlimit)
	 * @param context
	 * @param maxlimit, taille de l'écran autorisée
	 * @return
	 */
	public static final int getScreenWidth(Context context, int maxlimit) {
		int width = getScreenWidth(context);
		// Caps the width at maxlimit; for example a width of 720 with a maxlimit of 480 gives 480.
		return (width <= maxlimit) ? width : maxlimit;
	}

	public static final int getScreenHeight(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		return display.getHeight();
	}

	/**
	 * Permet de convertir une taille en DIP en pixel
	 * 
	 * @param context
	 * @param dipsize
	 * @return
	 */
	public static final int convertDIPtoPixel(Context context, int dipsize) {
		// Returns -1 for a null context, for a size of zero or less, or when no display is
		// available, so callers must check for negative values.
		if (context != null && dipsize > 0) {
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (manager != null && manager.getDefaultDisplay() != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				manager.getDefaultDisplay().getMetrics(metrics);
				// Example: 10 dip at density 1.5 gives 15 pixels.
				return Math.round(dipsize * metrics.density);
			}
		}
		return -1;
	}
}
