/*
 * A SurfaceView that shows the camera's live preview. The callback opens the camera when the
 * surface is created and binds it to this view's holder. It starts the preview once the surface
 * has a size and stops and releases the camera when the surface goes away. If opening fails,
 * camera stays null and every later callback skips its work.
 */
package fr.torrolix.augmentedreality;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

public class CameraView extends SurfaceView {

	SurfaceHolder previewHolder;
	Camera camera;

	SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Camera.open throws if another app holds the camera and gives null without a back
			// camera: then there is no preview.
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				camera = null;
			}
			if (camera == null) {
				return;
			}

			try {
				Class<Camera.Parameters> param = Camera.Parameters.class;
				for (Method m : param.getDeclaredMethods()) {
					String name = m.getName();
					if (name.equalsIgnoreCase("getVerticalViewAngle")) {
					}
				}

			} catch (Exception e) {

			}

			try {
				// Binding errors are ignored, so surfaceChanged still calls startPreview
				// afterwards.
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (camera != null) {
				camera.startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
				// Release frees the camera for other apps, but the field still points to the
				// released object.
				camera.release();
			}
		}
	};

	public CameraView(Context ctx) {
		super(ctx);
		previewHolder = getHolder();
		// Older Android versions need push buffers for the camera to draw into the surface.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewHolder.addCallback(surfaceHolderListener);
	}

}
