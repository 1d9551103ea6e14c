/*
 * Static helpers for files: resolving a File from a file or content Uri, deriving file names and
 * extensions from URLs and names, and decoding image files or streams into Bitmaps with optional
 * downsampling, cropping or scaling. Other helpers store and load Serializable objects with Java
 * serialization. The setImage overloads chain these: a name is resolved against the app's internal
 * files directory and decoded, and the result is shown in an ImageView only when decoding produced
 * a bitmap. Decoding catches OutOfMemoryError and returns null, so callers must handle a null
 * Bitmap.
 */
package fr.torrolix.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import fr.torrolix.utils.SecurityUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class FileUtils {

	public static final int MAXIMUM_FILENAMESIZE = 150;

	/*
	 * ------------------------------------------------------------------------
	 * ------------ Main member mehtods
	 * ------------------------------------------------
	 * -------------------------
	 */

	static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static final File getFileFromUri(Context context, Uri uri) {
		File returnfile = null;
		// A file scheme is turned into a File through java.net.URI; any other scheme is resolved
		// to a path by UriUtils. A null path, a null Uri or a missing scheme all give null.
		if (uri != null && uri.getScheme() != null) {
			if (uri.getScheme().startsWith("file")) {
				try {
					returnfile = new File(new URI(uri.toString()));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				String path = UriUtils.getPathFromContentUri(context, uri);
				if (path != null) {
					returnfile = new File(path);
				}
			}
		}
		return returnfile;
	}

	public static final String getFileNameFromURL(final String url) {
		String filename = null;
		if (url != null) {
			if (url.length() > 2 && url.lastIndexOf('/') > 0 && url.lastIndexOf('/') < url.length()) {
				filename = url.substring(url.lastIndexOf('/') + 1);
			}
		}

		return filename;
	}

	public static final String createFileNameFromURL(final String url) {
		String filename = "";
		if (url != null && url.length() > 0) {
			// The name is the getSHA1 value of the whole URL plus the extension of its last path
			// segment, so one URL maps to one name. The extension starts at the first dot, so
			// a.tar.gz adds tar.gz.
			filename = SecurityUtils.getSHA1(url);
			String extension = getFileExtension(getFileNameFromURL(url));
			if (extension != null && extension.length() > 0)
				filename = filename + '.' + extension;
		}

		return filename;
	}

	public static final String getNoExtensionFileName(String filename) {
		// Cuts at the first dot, so a.b.c gives a; a name whose only dot leads, like .hidden, is
		// returned unchanged.
		if (filename != null && filename.indexOf('.') > 0 && filename.indexOf('.') <= filename.length()) {
			filename = filename.substring(0, filename.indexOf('.'));
		}
		return filename;
	}

	public static final String getFileExtension(String filename) {
		String extension = null;
		// Takes everything after the first dot: photo.jpg gives jpg, name. gives an empty string,
		// and .hidden or a name without a dot gives null.
		if (filename != null && filename.indexOf('.') > 0 && filename.indexOf('.') < filename.length()) {
			extension = filename.substring(filename.indexOf('.') + 1);
		}
		return extension;
	}

	public static final String cleanFileName(String filename) {
		// Only the part before the last dot is cleaned and the extension is kept as it is; for
		// example my file-v2.png becomes myfile_v2.png, as the hyphen turns into an underscore and
		// the space is removed.
		if (filename != null && filename.lastIndexOf('.') > 0 && filename.lastIndexOf('.') <= filename.length()) {
			String beginfilename = filename.substring(0, filename.lastIndexOf('.'));
			beginfilename = beginfilename.replaceAll("\\p{Punct}", "_");
			beginfilename = beginfilename.replaceAll("\\p{Space}", "");
			beginfilename = beginfilename.replaceAll("\\p{Cntrl}", "");
			beginfilename = beginfilename.replaceAll("=", "");
			// An overlong base keeps its last 150 characters, not its first.
			if (beginfilename.length() > MAXIMUM_FILENAMESIZE) {
				beginfilename = beginfilename.substring(beginfilename.length() - MAXIMUM_FILENAMESIZE);
			}
			filename = beginfilename + filename.substring(filename.lastIndexOf('.'));
		}
		return filename;

	}

	public static final Bitmap decodeFileToBitmap(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		return decodeFileToBitmap(file, options);
	}

	public static final Bitmap ShrinkBitmap(File file, int width, int height) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass with inJustDecodeBounds only fills outWidth and outHeight, so the real
		// size is known before any pixels are loaded.
		bmpFactoryOptions.inJustDecodeBounds = true;
		decodeFileToBitmap(file, bmpFactoryOptions);
		int heightRatio = (int) Math.ceil((float) bmpFactoryOptions.outHeight / (float) height);
		int widthRatio = (int) Math.ceil((float) bmpFactoryOptions.outWidth / (float) width);

		// The larger ratio wins so that both sides fit the target: a 1000x3000 image for 500x500
		// gives ratios 2 and 6, so inSampleSize is 6. When neither ratio exceeds 1, the default
		// sample size stays.
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		return decodeFileToBitmap(file, bmpFactoryOptions);
	}

	public static final Bitmap cutBitmap(File file, int width, int height) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		Bitmap bitmap = decodeFileToBitmap(file, bmpFactoryOptions);
		
		if(bitmap != null){
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			
			// Crops the centre only when the bitmap is larger than the target in both directions;
			// for a 1000x800 bitmap and a 200x100 target the crop starts at x 400, y 350.
			// Otherwise the full bitmap is returned.
			if (width < bitmapWidth && height < bitmapHeight) {
	
				bitmap = Bitmap.createBitmap(bitmap, (bitmapWidth / 2) - (width / 2),
						(bitmapHeight / 2) - (height / 2), width, height);
			}
		}
		return bitmap;

	}

	public static final Bitmap resizeBitmap(File file, int width, int height) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		Bitmap bitmap = decodeFileToBitmap(file, bmpFactoryOptions);
		
		if(bitmap != null){
			float scaleWidth = ((float) width) / bitmap.getWidth();
		    float scaleHeight = ((float) height) / bitmap.getHeight();
		    // The larger factor is used for both axes, so the aspect ratio is kept and the result
		    // covers the target: 400x200 scaled for 100x100 uses 0.5 and gives 200x100.
		    float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
		       // createa matrix for the manipulation
		    Matrix matrix = new Matrix();
		       // resize the bit map
		    matrix.postScale(scale, scale);
		    bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix,true);
		}
		return bitmap;

	}

	public static final Bitmap decodeFileToBitmap(File file, BitmapFactory.Options options) {
		Bitmap finalbitmap = null;
		if (file != null) {
			try {
				if (file.isFile()) {
					finalbitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				}

			} catch (OutOfMemoryError e) {
				// An out-of-memory decode is logged and a collection is requested, and null is
				// returned, as it is for a null, missing or non-regular file.
				e.printStackTrace();
				System.gc();
			}

		}
		return finalbitmap;
	}

	public static final Bitmap decodeInputStremToBitmap(InputStream inputstream) {
		return decodeInputStremToBitmap(inputstream, null);
	}

	public static final Bitmap decodeInputStremToBitmap(InputStream inputstream, BitmapFactory.Options options) {
		return decodeInputStremToBitmap(inputstream, null, options);
	}

	public static final Bitmap decodeInputStremToBitmap(InputStream inputstream, Rect outpadding, BitmapFactory.Options options) {
		Bitmap finalbitmap = null;
		if (inputstream != null) {
			try {
				finalbitmap = BitmapFactory.decodeStream(inputstream, outpadding, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}
		return finalbitmap;
	}

	public static final void setImage(Context context, ImageView imageview, String picturefilename) {
		if (imageview != null && context != null && picturefilename != null) {
			File dir = context.getFilesDir();
			File picturefile = new File(dir, picturefilename);
			setImage(imageview, picturefile);
		}

	}

	public static final void setImage(ImageView imageview, File picturefile) {
		if (imageview != null && picturefile != null && picturefile.isFile()) {
			Bitmap bitmap = decodeFileToBitmap(picturefile);
			if (bitmap != null) {
				imageview.clearAnimation();
				imageview.setImageBitmap(bitmap);
				imageview.requestLayout();
			}

		}
	}

	public static final void setImage(ImageView imageview, File picturefile, int width, int height) {
		if (imageview != null && picturefile != null && picturefile.isFile()) {
			Bitmap bitmap = null;
			// Only a positive width and height lead to a decode; otherwise bitmap stays null and
			// the view keeps its current image.
			if (width > 0 && height > 0) {
				bitmap = ShrinkBitmap(picturefile, width, height);
			}
			if (bitmap != null) {
				
				Log.d("shrinkbitmap",bitmap.getWidth()+" / "+bitmap.getHeight());
				imageview.clearAnimation();
				imageview.setImageBitmap(bitmap);
				imageview.requestLayout();
			}

		}
	}

	public static final boolean objectToFile(String filename, Serializable object) {
		return objectToFile(new File(filename), object);
	}

	public static final boolean objectToFile(File file, Serializable object) {
		boolean serialized = false;
		
		if (file != null && object != null) {
			try {
				
				// An existing file is deleted and recreated, so the stream starts on a new empty
				// file.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}

				OutputStream fileoutput = new FileOutputStream(file);
				OutputStream buffer = new BufferedOutputStream(fileoutput);

				ObjectOutput output = new ObjectOutputStream(buffer);
				try {
					output.writeObject(object);
					// true is set right after writeObject; a null file or object, or any failure
					// before that point, leaves false.
					serialized = true;
				} catch (IOException ex) {
					ex.printStackTrace();
				} finally {
					try {
						// Closing the ObjectOutputStream also closes the buffered and file streams
						// beneath it, flushing the buffer to the file.
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return serialized;
	}
	
	public static final Serializable fileToObject(String filename){
		return fileToObject(new File(filename));
	}

	public static final Serializable fileToObject(File file) {
		Serializable object = null;
		if (file != null && file.exists()) {
			try {
				InputStream fileinput = new FileInputStream(file);
				InputStream buffer = new BufferedInputStream(fileinput);
				ObjectInput input = new ObjectInputStream(buffer);
				try {
					// Null comes back when the file is missing, the stream does not hold a
					// serialized object, or the object's class is unknown.
					object = (Serializable) input.readObject();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				} finally {
					try {
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (IOException ieo) {
				ieo.printStackTrace();
			}

		}
		return object;
	}

}
