package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Use it to have an ImageView which respect image ratio in case of match_parent.
 *
 */
public class GenericImageView extends ImageView {

	/**
	 * Zero means the ratio is not known yet; it is computed once and then kept, so a later
	 * drawable of another shape keeps the first ratio.
	 */
	private double drawableratio = 0;
	private int drawablewidth;
	private int drawableheight;
	
	public GenericImageView(Context context) {
		super(context);
	}
	
	public GenericImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GenericImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		System.out.println("width : " + widthMeasureSpec + " height : " + heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        System.out.println("Measured -> width : " + this.getMeasuredWidth() + " height : " + this.getMeasuredHeight());

        //Is there a measure width/height (when we have EXACT, we have the whole scale)
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height =  View.MeasureSpec.getSize(heightMeasureSpec);
        // Falls back to the default measure when the spec gives no size, as with UNSPECIFIED.
        if(width <= 0 || height <= 0) {
        	width = this.getMeasuredWidth();
        	height = this.getMeasuredHeight();
        }
        
        if(width > 0 && height > 0) {
        
	        double ratio = (double)width / (double)height;
	
            this.fillDrawableInfos();
            
        	System.out.println("Measured -> width : " + width + " height : " + height + " ratio : " + ratio);
	        
	        // Shrinks one side to keep the image ratio in the available box. For example, 400x400
	        // with a 2.0 drawable gives 400x200; with a 0.5 drawable it gives 200x400. Without a
	        // known ratio the whole box is kept.
	        if(this.drawableratio != 0 && this.drawableratio != ratio) {
	        	if(this.drawableratio > ratio) {
			        height = (int)(width / this.drawableratio);
	        	}
	        	else {
			        width = (int)(height * this.drawableratio);
	        	}
	        	
	        	System.out.println("Calculed measure : width : " + width + " height : " + height);
	        }
		        
	        this.setMeasuredDimension(width, height);
        }

        System.out.println("Measured -> width : " + this.getMeasuredWidth() + " height : " + this.getMeasuredHeight());
	}
	
	private void fillDrawableInfos() {
        // Bounds are read only once the drawable has them; zero-sized bounds leave the ratio at 0
        // for another attempt.
        if(this.drawableratio == 0 && getDrawable() != null && getDrawable().getBounds() != null)
        {
        	this.drawablewidth = getDrawable().getBounds().width();
        	this.drawableheight = getDrawable().getBounds().height();
        	if(this.drawablewidth > 0 && this.drawableheight > 0) {
        		this.drawableratio = (double)this.drawablewidth / (double)this.drawableheight;
        	}
        	System.out.println("Drawable : width : " + this.drawablewidth + " height : " + this.drawableheight + " ratio : " + this.drawableratio);
        }
    }
}
