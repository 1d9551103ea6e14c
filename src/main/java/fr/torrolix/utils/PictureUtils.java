package fr.torrolix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Les différentes méthodes utilisées pour les images.
 */
public class PictureUtils {

  /**
   * Décode le fichier donné en objet {@link Bitmap}.
   * @param pictureFile Le fichier à décoder.
   * @return Le Bitmap correspondant ou null.
   */
  public static final Bitmap decodeFileToBitmap(File pictureFile) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // No density is set on these options, so the file decodes at its stored pixel size.
    options.inScaled = true;

    return decodeFileToBitmap(pictureFile, options);
  }

  /**
   * Décode le fichier donné en objet {@link Bitmap}.
   * @param pictureFile Le fichier à décoder.
   * @param options Les options pour le décodage.
   * @return Le Bitmap correspondant ou null.
   */
  public static final Bitmap decodeFileToBitmap(File pictureFile, BitmapFactory.Options options) {
    Bitmap finalBitmap = null;

    // A null path, a missing file or a directory gives null without calling the decoder.
    if (pictureFile != null && pictureFile.isFile()) {
      try {
        finalBitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options);
      } catch (OutOfMemoryError error) {
        error.printStackTrace();

        System.gc();
      }
    }

    return finalBitmap;
  }

  /**
   * Permet de redimensionner l'image mais sans la déformer.
   * @param pictureFile L'image à redimensionner.
   * @param imageWidth La largeur limite.
   * @param imageHeight La hauteur limite.
   */
  public static final Bitmap shrinkBitmap(File pictureFile, int imageWidth, int imageHeight) {
    return shrinkBitmap(pictureFile, imageWidth, imageHeight, false);
  }

  /**
   * Permet de redimensionner l'image mais sans la déformer.
   * @param pictureFile L'image à redimensionner.
   * @param imageWidth La largeur limite.
   * @param imageHeight La hauteur limite.
   * @param optimized Est-ce que l'on utilise {@link #optimizedShrinkBitmap} plutôt que {@link #efficientShrinkBitmap}.
   */
  public static final Bitmap shrinkBitmap(File pictureFile, int imageWidth, int imageHeight, boolean optimized) {
    Bitmap finalBitmap = null;

    if (optimized) {
      finalBitmap = optimizedShrinkBitmap(pictureFile, imageWidth, imageHeight);
    } else {
      finalBitmap = efficientShrinkBitmap(pictureFile, imageWidth, imageHeight);
    }

    return finalBitmap;
  }

  /**
   * Réduit l'image donnée en adaptant les côtés par rapport à la taille souhaitée.
   * @param pictureFile L'image à redimensionner.
   * @param imageWidth La largeur maximale.
   * @param imageHeight La hauteur maximale.
   * @return Le {@link Bitmap} de l'image, redimensionnée si nécessaire, ou null.
   */
  public static final Bitmap optimizedShrinkBitmap(File pictureFile, int imageWidth, int imageHeight) {
    Bitmap finalBitmap = decodeFileToBitmap(pictureFile);

    // A bitmap with a zero side is returned as decoded.
    if (finalBitmap != null && finalBitmap.getWidth() > 0 && finalBitmap.getHeight() > 0) {
      int wantedWidth = imageWidth;
      int wantedHeight = imageHeight;

      int realWidth = finalBitmap.getWidth();
      int realHeight = finalBitmap.getHeight();

      // This only ever shrinks. An image already within both limits is returned unscaled.
      if (imageWidth < realWidth || imageHeight < realHeight) {
        double ratio = realWidth / (double) realHeight;
        double wantedRatio = imageWidth / (double) imageHeight;

        // The side that overflows most is pinned to its limit. For example, 2000x1000 into 800x800
        // gives a ratio of 2, which is greater than 1, so the width stays 800 and the height
        // becomes 400. The int cast truncates.
        if (ratio > wantedRatio) {
          wantedHeight = (int) ((double) wantedWidth / ratio);
        } else {
          wantedWidth = (int) ((double) wantedHeight * ratio);
        }

        Bitmap tempBitmap = Bitmap.createScaledBitmap(finalBitmap, wantedWidth, wantedHeight, true);

        // The full-size bitmap is recycled once the scaled copy exists, so callers only ever hold
        // the smaller one.
        finalBitmap.recycle();
        finalBitmap = tempBitmap;
      }
    }

    return finalBitmap;
  }

  /**
   * Réduit l'image donnée en adaptant les côtés par rapport à la taille souhaitée.
   * </br>
   * Le décodage se fait par échantillonnage.
   * @param pictureFile L'image à redimensionner.
   * @param imageWidth La largeur maximale.
   * @param imageHeight La hauteur maximale.
   * @return Le {@link Bitmap} de l'image redimensionnée ou null.
   */
  public static final Bitmap efficientShrinkBitmap(File pictureFile, int imageWidth, int imageHeight) {
    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
    // This first pass fills only outWidth and outHeight. No pixels are allocated and the returned
    // value is null.
    bmpFactoryOptions.inJustDecodeBounds = true;

    decodeFileToBitmap(pictureFile, bmpFactoryOptions);

    // For example, 3000x2000 with limits of 800x600 gives heightRatio ceil(3.33)=4 and widthRatio
    // ceil(3.75)=4, so it decodes at 750x500.
    int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) imageHeight);
    int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) imageWidth);

    // The larger ratio is kept so both sides fit. The decoder rounds inSampleSize down to a power
    // of two, so a ratio of 3 decodes at half size and can exceed the limits.
    if (heightRatio > 1 || widthRatio > 1) {
      if (heightRatio > widthRatio) {
        bmpFactoryOptions.inSampleSize = heightRatio;
      } else {
        bmpFactoryOptions.inSampleSize = widthRatio;
      }
    }

    // This must be reset before the second pass, or no pixels would be decoded.
    bmpFactoryOptions.inJustDecodeBounds = false;

    return decodeFileToBitmap(pictureFile, bmpFactoryOptions);
  }

  /**
   * Permet de couper une image par rapport aux dimensions passées en paramètres.
   * @param pictureFile Fichier original.
   * @param imageWidth Largeur image.
   * @param imageHeight Hauteur image.
   * @return L'image coupée.
   */
  public static final Bitmap cutBitmap(File pictureFile, int imageWidth, int imageHeight) {
    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

    Bitmap cutImage = decodeFileToBitmap(pictureFile, bmpFactoryOptions);

    if (cutImage != null) {
      int bitmapWidth = cutImage.getWidth();
      int bitmapHeight = cutImage.getHeight();

      // The image is cropped only when both sides exceed the target, and otherwise returned whole.
      // The window is centred, so 1000x800 cut to 400x400 starts at (300,200).
      if (imageWidth < bitmapWidth && imageHeight < bitmapHeight) {
        cutImage = Bitmap.createBitmap(cutImage, bitmapWidth / 2 - imageWidth / 2, bitmapHeight / 2 - imageHeight / 2, imageWidth, imageHeight);
      }
    }

    return cutImage;
  }

  /**
   * Redimensionner de manière symétrique une image sans rogner ni distordre l'image.
   * @param pictureFile Fichier de l'image d'origine.
   * @param displayWidth Largeur cible.
   * @param displayHeight Hauteur cible.
   * @return L'image redimensionnée en fonction de la hauteur et de la largeur donnée.
   */
  public static final synchronized Bitmap resizeBitmap(File pictureFile, int displayWidth, int displayHeight) {
    Bitmap bmBase = decodeFileToBitmap(pictureFile);

    if (bmBase != null) {
      float hRatio = 0;
      float wRatio = (float) displayWidth / (float) bmBase.getWidth();

      hRatio = (float) displayHeight / (float) bmBase.getHeight();

      float ratioRetenu;

      // The larger ratio makes the result cover the target on both sides, possibly overflowing one
      // and possibly enlarging. For example, 1000x500 to 400x400 gives wRatio 0.4 and hRatio 0.8,
      // so the result is 800x400.
      if (hRatio > wRatio) {
        ratioRetenu = hRatio;
      } else {
        ratioRetenu = wRatio;
      }

      // A zero or negative target leaves the decoded bitmap untouched.
      if (ratioRetenu > 0) {
        int bmHeight = (int) ((double) bmBase.getHeight() * ratioRetenu);
        int bmWidth = (int) ((double) bmBase.getWidth() * ratioRetenu);

        try {
          Bitmap bm = Bitmap.createScaledBitmap(bmBase, bmWidth, bmHeight, true);

          // At the same size the scaled bitmap is the decoded one, which is kept
          if (bm != bmBase) {
            bmBase.recycle();
          }

          bmBase = bm;

        } catch (OutOfMemoryError err) {
          // If scaling runs out of memory, the unscaled bitmap is returned instead.
          err.printStackTrace();
        }
      }
    }

    return bmBase;
  }

  /**
   * Décode un {@link InputStream} en {@link Bitmap}.
   * @param stream Le flux à décoder.
   * @return Le {@link Bitmap} correspondant ou null.
   */
  public static final Bitmap decodeInputStremToBitmap(InputStream stream) {
    // Null options mean default decoding.
    return decodeInputStreamToBitmap(stream, null);
  }

  /**
   * Décode un {@link InputStream} en {@link Bitmap}.
   * @param stream Le flux à décoder.
   * @param options Les options de décodage.
   * @return Le {@link Bitmap} correspondant ou null.
   */
  public static final Bitmap decodeInputStreamToBitmap(InputStream stream, BitmapFactory.Options options) {
    return decodeInputStreamToBitmap(stream, null, options);
  }

  /**
   * Décode un {@link InputStream} en {@link Bitmap}.
   * @param stream Le flux à décoder.
   * @param options Les options de décodage.
   * @return Le {@link Bitmap} correspondant ou null.
   */
  public static final Bitmap decodeInputStreamToBitmap(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
    Bitmap finalBitmap = null;

    if (stream != null) {
      try {
        finalBitmap = BitmapFactory.decodeStream(stream, outPadding, options);
      } catch (OutOfMemoryError error) {
        error.printStackTrace();
      }
    }

    return finalBitmap;
  }

  /**
   * Initialise l'image d'un {@link ImageView} en puisant dans les fichiers privés de l'application.
   * @param context Le {@link Context}.
   * @param imageView L'{@link ImageView} à mettre à jour.
   * @param pictureFileName Le nom du fichier.
   * @return True si l'image a bien été mise à jour, False sinon.
   */
  public static final boolean setImage(Context context, ImageView imageView, String pictureFileName) {
    boolean isValid = false;

    if (imageView != null && context != null && pictureFileName != null) {
      File filesDir = context.getFilesDir();

      // The name is resolved inside the application's private files directory.
      File pictureFile = new File(filesDir, pictureFileName);

      isValid = setImage(imageView, pictureFile);
    }

    return isValid;
  }

  /**
   * Initialise l'image d'un {@link ImageView}.
   * @param imageView L'{@link ImageView} à mettre à jour.
   * @param pictureFile Le fichier de l'image.
   * @return True si l'image a bien été mise à jour, False sinon.
   */
  public static final boolean setImage(ImageView imageView, File pictureFile) {
    boolean isValid = false;

    if (imageView != null && pictureFile != null && pictureFile.isFile()) {
      Bitmap image = decodeFileToBitmap(pictureFile);

      if (image != null) {
        imageView.clearAnimation();
        imageView.setImageBitmap(image);
        // The new bitmap may differ in size from the previous one, so the layout is recomputed.
        imageView.requestLayout();

        isValid = true;
      }
    }

    return isValid;
  }

  /**
   * Change la taille de l'image qui sera affichée.
   * @param imageView L'{@link ImageView} à mettre à jour.
   * @param pictureFile Le fichier de l'image.
   * @param maxImageWidth La largeur maximale.
   * @param maxImageHeight La hauteur maximale.
   * @return True si l'image a bien été mise à jour, False sinon.
   */
  public static final boolean setImage(ImageView imageView, File pictureFile, int maxImageWidth, int maxImageHeight) {
    return setImage(imageView, pictureFile, maxImageWidth, maxImageHeight, false);
  }

  /**
   * Change la taille de l'image qui sera affichée.
   * @param imageView L'{@link ImageView} à mettre à jour.
   * @param pictureFile Le fichier de l'image.
   * @param maxImageWidth La largeur maximale.
   * @param maxImageHeight La hauteur maximale.
   * @param optimized Est-ce que l'on utilise {@link #optimizedShrinkBitmap} plutôt que {@link #efficientShrinkBitmap}.
   * @return True si l'image a bien été mise à jour, False sinon.
   */
  public static final boolean setImage(ImageView imageView, File pictureFile, int maxImageWidth, int maxImageHeight, boolean optimized) {
    boolean isValid = false;

    if (imageView != null && pictureFile != null && pictureFile.isFile()) {
      Bitmap image = null;

      // Non-positive limits leave the image null, so the view stays unchanged and false is
      // returned.
      if (maxImageWidth > 0 && maxImageHeight > 0) {
        image = shrinkBitmap(pictureFile, maxImageWidth, maxImageHeight, optimized);
      }

      if (image != null) {
        imageView.clearAnimation();
        imageView.setImageBitmap(image);
        imageView.requestLayout();

        isValid = true;
      }
    }

    return isValid;
  }

  /**
   * Re cupére l'orientation d'une image.
   * @param path Chemin du fichier.
   * @return L'orientation sinon -1.
   */
  public static int getPictureOrientation(String path) {
    int rotate = -1;

    try {
      ExifInterface exif = new ExifInterface(path);

      // The value -1 is used when the tag is absent.
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

      // Any other value, including normal and mirrored orientations, leaves rotate at -1.
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
      }
    } catch (Exception e) {
      // If the file cannot be read for EXIF, -1 is returned.
      e.printStackTrace();
    }

    return rotate;
  }

  /**
   * Tourne une image à la bonne orientation en fonction de l'image initiale.
   * @param ctxt Contexte.
   * @param picture Fichier de l'image source.
   * @return Le bitmap de l'image à l'orientation souhaitée.
   */
  public static Bitmap getOrientedBitmap(Context ctxt, File picture) {
    Bitmap originalBm = decodeFileToBitmap(picture);
    // a missing or undecodable file gives no bitmap
    if (originalBm == null) {
      return null;
    }

    int rotation = getPictureOrientation(picture.getAbsolutePath());

    Matrix matrix = new Matrix();
    // -1 means no known orientation: no rotation
    if (rotation > 0) {
      matrix.postRotate(rotation);
    }

    Bitmap rotatedBitmap = Bitmap.createBitmap(originalBm, 0, 0, originalBm.getWidth(), originalBm.getHeight(), matrix, true);

    return rotatedBitmap;
  }

  /**
   * Redimensionne et tourne une image à la bonne orientation en fonction de l'image initiale.
   * @param ctxt Contexte.
   * @param picture Fichier de l'image source.
   * @param maxWidth La largeur maximale.
   * @param maxHeight La hauteur maximale.
   * @return Le bitmap de l'image à l'orientation souhaitée.
   */
  public static Bitmap getOrientedShrinkBitmap(Context ctxt, File picture, int maxWidth, int maxHeight) {
    // The image is sampled down before rotating, so the limits apply to the unrotated sides.
    Bitmap originalBm = shrinkBitmap(picture, maxWidth, maxHeight);
    // a missing or undecodable file gives no bitmap
    if (originalBm == null) {
      return null;
    }

    int rotation = getPictureOrientation(picture.getAbsolutePath());

    Matrix matrix = new Matrix();
    // -1 means no known orientation: no rotation
    if (rotation > 0) {
      matrix.postRotate(rotation);
    }

    Bitmap rotatedBitmap = Bitmap.createBitmap(originalBm, 0, 0, originalBm.getWidth(), originalBm.getHeight(), matrix, true);

    return rotatedBitmap;
  }
}
