/*
 * Renders a view into an off-screen bitmap and writes it to a file as JPEG, through one lazily
 * created shared instance whose capture method is synchronized, so calls on that instance run one
 * at a time.
 */
package fr.torrolix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

/**
 * Gestion des snapshots.
 */
public class ScreenShotsUtils {
  private static ScreenShotsUtils instance = null;

  private ScreenShotsUtils() {}

  public static final ScreenShotsUtils getInstance() {
    if (instance == null) {
      instance = new ScreenShotsUtils();
    }

    return instance;
  }

  public synchronized boolean getCapture(String pathFile, View view) {

    // get capture and save to the local file
    FileOutputStream fos = null;

    // The bitmap takes the view's current width and height, so the view must already be laid out;
    // drawing onto the canvas fills it.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bitmap);
    view.draw(c);

    boolean isImageSaved = false;
  
    try {
      fos = new FileOutputStream(pathFile);
      if (fos != null) {
        // JPEG at quality 90 on a 0 to 100 scale; the result becomes true only after flush and
        // close finish without an exception.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.flush();
        fos.close();
        isImageSaved = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        fos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return isImageSaved;
  }
}
