/*
 * Plays a frame animation on an ImageView: a background thread walks the list of raw resource ids,
 * posting one decode-and-show step to the handler every 150 ms, then posts a final step that
 * clears and hides the view. Each step recycles the bitmap shown before it through a static field,
 * so only the latest frame stays held there.
 */
package fr.torrolix.view.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;

public class Animation {
	private SoftReference<Handler> handler;
	private SoftReference<List<Integer>> images;
	private SoftReference<ImageView> imageview;
	/**
	 * Static, so shared by every Animation instance; whichever frame runs next recycles it.
	 */
	static Bitmap  bitmapOld;
	
	public Animation(Handler handler, List<Integer> images, ImageView imageview){
		this.handler = new SoftReference<Handler>(handler);
		this.images = new SoftReference<List<Integer>>(images);
		this.imageview = new SoftReference<ImageView>(imageview);
	}
	
	
	public void run(){
		// FrameThread runs on its own thread, so its 150 ms sleeps don't block the handler's thread,
		// which only shows each frame.
		new FrameThread().start();
	}
	
	private class FrameThread extends Thread{
		
		public void run() {
			// With 4 ids, frames post at about 150, 300, 450 and 600 ms; the cleanup step posts
			// straight after the last one.
			for(Integer id: images.get()){
				try{sleep(150);}catch(Exception e){e.printStackTrace();}
				handler.get().post( new FrameRunnable(id));
			}
			handler.get().post(new Thread() {
				public void run() {
					imageview.get().setImageBitmap(null);
					imageview.get().setVisibility(View.GONE);
					System.gc();
			    	System.runFinalization();
			    	System.gc();
				}
			});
			
		}
	}
	
	
	
	private class FrameRunnable implements Runnable {
		Integer id;
		public FrameRunnable(Integer id){
			super();
			this.id = id;
		}
		
		public void run() {
			try{
				// The id must name a raw resource; any exception or out-of-memory error drops just
				// this frame and the loop goes on.
				InputStream in = imageview.get().getContext().getResources().openRawResource(id);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				imageview.get().setImageBitmap(bitmap );
				imageview.get().getParent().requestLayout();
				// Free the previous frame before keeping a reference to the new one
				if(bitmapOld!=null){
					bitmapOld.recycle();
					bitmapOld = null;
					System.gc();
				}
				if(bitmap!=null){
					bitmapOld = bitmap;
				}
				
				try {
					in.close();
				} catch (IOException e) {
				}
			}catch(OutOfMemoryError e){
				
			}catch(Exception ex){
				
			}
		}
    }
}
