package fr.torrolix.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.widget.Gallery;
import android.widget.ImageView;

import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.image.CoverFlowImageTask;

import java.util.List;

//Abtract ArrayAdapter that use AsyncTask for loand Image (used in CoverFlowView )
public abstract class CoverFlowsAdapter<E> extends GenericAdapter<E> {


    public CoverFlowsAdapter(Context context, List<E> objects) {
        super(context, objects);

    }


    /**
     * The placeholder is shown at once. The image is sized and fetched in the background only when
     * both width and height are set, otherwise it keeps the placeholder.
     */
    protected void dowloandImage(ImageView preview, String url){
        if(getDefaultDrawble()!=null){preview.setImageResource(getDefaultDrawble()); }
        if(getWidthImage()!=null && getHeightImage()!=null){
            preview.setLayoutParams(new Gallery.LayoutParams(getWidthImage(), getHeightImage()));
            new GenericCancelAsyncTask(getContext(),true).execute(new CoverFlowImageTask(this, preview,url));
        }
    }


    /**
     * The resource is decoded on the calling thread, and the reflection is added only when
     * getContext() and both dimensions are non-null.
     */
    protected void setImage(ImageView preview, Integer resid){
        if(getDefaultDrawble()!=null){preview.setImageResource(getDefaultDrawble()); }
        if(getContext()!=null && getWidthImage()!=null && getHeightImage()!=null){
            preview.setLayoutParams(new Gallery.LayoutParams(getWidthImage(), getHeightImage()));
            Bitmap originalImage = BitmapFactory.decodeResource(getContext().getResources(), resid);
            Bitmap imageWithReflection = createReflectedImages(originalImage);
            preview.setImageBitmap(imageWithReflection);
        }
    }





    protected abstract Integer getDefaultDrawble();

    protected abstract Integer getWidthImage();

    protected abstract Integer getHeightImage();

    protected abstract Float getReflectionGap();

    protected abstract Float getWidthRatio();


    /**
     * Returns the original bitmap untouched unless both the reflection gap and the ratio are set.
     * The ratio picks where the mirrored slice starts: with height 200 and ratio 0.5 the slice
     * covers rows 100 to 199 and the result is 300 pixels tall.
     */
    public Bitmap createReflectedImages(Bitmap originalImage) {
        if(getReflectionGap()!=null && getWidthRatio()!=null){
        	/*
        	 * Since reflected image is the mirror image of the original image,
        	 * so to get the reflected image, we are going to use Matrix.
        	 * Matrix.preScale(1,-1) flips the image vertically about the x axis
        	 * and leaves it unflipped horizontally.
        	 */
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);

            /*
             * createBitmap(Bitmap source, int x, int y, int width, int height, Matrix
		 * m, boolean filter) -- static new bitmap with the specified matrix
		 * transformation applied. From the source bitmap starts at x and y
		 * coordinates and the width and height. The source can be the same
		 * bitmap and is not modified. We're going to use this method to get the
		 * reflecetd image with the matrix - 'matrix' as defined above.
		 */
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            // A ratio outside 0 to 1 gives a negative or out-of-range slice height and makes
            // createBitmap throw.
            Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, (int)(height * getWidthRatio()), width, (int)(height - (height * getWidthRatio())), matrix, false);

			/*
             * Create a bitmap with width and heigh and ARGB_8888 color
			 * configuration support transparecy of each pixel.
			 */
            Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (int)(height + getReflectionGap() + reflectionImage.getHeight()), Bitmap.Config.ARGB_8888);

			/*
             * Create a canvas with the bitmap created above. We've to create a
			 * canvas since, we'll draw reflected image with it.
			 */
            Canvas canvas = new Canvas(bitmapWithReflection);
			/* firstly, draw the original image on canvas */
            canvas.drawBitmap(originalImage, 0, 0, null);

			/* create Paint object */
            Paint defaultPaint = new Paint();

			/*
             * The reflected image is drawn below the original one, offset by
			 * the reflection gap.
			 */
            defaultPaint.setColor(Color.TRANSPARENT);
            // The gap is a float offset below the original, so the reflection starts at height
            // plus gap.
            canvas.drawBitmap(reflectionImage, 0, height + getReflectionGap(), null);

			/* Now fade out the reflection with a linear gradient */
            Paint paint = new Paint();
            // The fade runs from partly opaque white at the bottom of the original to fully
            // transparent at the bottom plus the gap. With DST_IN only the alpha matters, and it
            // scales the reflection's own alpha.
            LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + getReflectionGap(),0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // Set the Transfer mode to be porter duff and destination in
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Draw a rectangle using the paint with our linear gradient
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + getReflectionGap(), paint);

            return bitmapWithReflection;
        }else{
            return originalImage;
        }
    }

}
