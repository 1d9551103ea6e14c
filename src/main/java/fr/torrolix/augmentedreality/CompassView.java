/*
 * Draws a small radar-style compass in the top-left corner from orientation sensor events. move
 * stores the latest event and asks for a redraw. For TYPE_ORIENTATION events, onDraw first calls
 * drawNorth to paint the disc, the field-of-view lines and the rotating north marker. It then
 * turns the canvas by the same heading and places one dot per location, at a distance scaled to
 * the disc radius. Both steps read values[0] as the heading and use the sign of values[2] to pick
 * a rotation.
 */
package fr.torrolix.augmentedreality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompassView extends View {

	Canvas canvas;
	/**
	 * Null until the first move call, so onDraw draws nothing before then.
	 */
	SensorEvent evt = null;

	public CompassView(Context context) {
		super(context);
	}

	public void move(SensorEvent evt) {
		this.evt = evt;
		// invalidate queues onDraw on the UI thread, and the event is only read there.
		invalidate();
		refreshDrawableState();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float nAzimuth = 0;
		super.onDraw(canvas);
		if (this.evt != null && this.evt.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			canvas.save();

			// The two restores in onDraw pop the save drawNorth leaves open and the one made just
			// above, so the dots start again from the untransformed canvas.
			Canvas tmp = drawNorth(canvas);
			tmp.restore();

			// The heading is shifted by 90 degrees and wrapped into 0..360: a heading of 300
			// becomes 390, then 30.
			double rad = (evt.values[0] + 90.0f);
			rad = Math.toRadians(rad);
			nAzimuth = (float) rad;

			while (Math.toDegrees(nAzimuth) > 360) {
				rad = (Math.toDegrees(nAzimuth) - 360.0d);
				rad = Math.toRadians(rad);
				nAzimuth = (float) rad;
			}
			while (Math.toDegrees(nAzimuth) < 0) {
				rad = (Math.toDegrees(nAzimuth) + 360.0d);
				rad = Math.toRadians(rad);
				nAzimuth = (float) rad;
			}
			double radius = 10000;
			List<AWLocation> mLocations = new ArrayList<AWLocation>();
			Paint paint;
			Collections.sort(mLocations);
			GPS gps = GPS.getInstance(getContext());

			AWLocation current = gps.getCurrentLocation();
			tmp.restore();

			if (current != null) {
				paint = new Paint();
				paint.setStyle(Paint.Style.FILL);

				float az = 0;

				// Both branches give the same turn of 270 minus the heading: with a heading of 10,
				// a roll of 0 or more gives az 100 and rotation 260, and a negative roll gives az
				// -80 and rotation 180+80, also 260.
				if (evt.values[2] >= 0) {
					rad = (evt.values[0] + 90.0f);
					rad = Math.toRadians(rad);
					az = (float) Math.toDegrees(rad);
				} else {
					rad = (evt.values[0] - 90.0f);
					rad = Math.toRadians(rad);
					az = (float) Math.toDegrees(rad);

				}

				// nx is a sixth of the view's smaller side, and the disc is centred at (nx, nx)
				// with radius nx.
				int h = getMeasuredWidth() / 6;
				int v = getMeasuredHeight() / 6;

				int nx = Math.min(h, v);

				tmp.translate(2, 2);
				if (evt.values[2] >= 0) {

					tmp.rotate(360 - az, nx, nx);
				} else {

					tmp.rotate(+180 - az, nx, nx);

				}

				Paint bubble = new Paint();

				bubble.setColor(Color.WHITE);
				bubble.setAlpha(128);
				for (AWLocation l : mLocations) {
					tmp.save();

					l.getDistanceAndAzimuth(current);
					// Metres are scaled as dist*nx/(1000*radius), so with nx 60 a point 5,000,000
					// m away sits 30 px from the centre and one 10,000 km away sits on the rim.
					double dist = l.getDistance();

					// distance from the center of the compass, scaled to its radius
					double taille = (dist * nx) / (1000 * radius);

					double x = l.getAzimuth();

					while (x > 360.0) {
						x = x - 360.0;
					}
					while (x > 360.0) {
						x = x - 360.0;
					}
					// Turning about the centre by the point's bearing puts the dot at (nx, nx -
					// taille) along that bearing from the top.
					tmp.rotate((float) x, nx, nx);
					Path p = new Path();
					p.addCircle(nx, (int) (nx - taille), 4, Path.Direction.CW);
					tmp.translate(2, 2);
					tmp.drawPath(p, bubble);
					// Restoring after each location makes every dot's rotation start from the
					// heading-rotated canvas.
					tmp.restore();
				}

			}

		}
	}

	/**
	 * Paints the disc, its outline, the two view-angle lines and the north marker, and returns the
	 * same canvas with one save still pushed, which the caller must restore.
	 */
	Canvas drawNorth(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		double rad;
		float az = 0;

		if (evt.values[2] >= 0) {
			rad = (evt.values[0] + 90.0f);
			rad = Math.toRadians(rad);
			az = (float) Math.toDegrees(rad);
		} else {
			rad = (evt.values[0] - 90.0f);
			rad = Math.toRadians(rad);
			az = (float) Math.toDegrees(rad);

		}

		int h = getMeasuredWidth() / 6;
		int v = getMeasuredHeight() / 6;

		int nx = Math.min(h, v);
		// north

		Paint disc = new Paint();
		disc.setColor(Color.parseColor("#00924B"));
		disc.setAlpha(128);
		Path p = new Path();
		p.addCircle(nx, nx, nx, Path.Direction.CW);
		canvas.translate(2, 2);
		canvas.drawPath(p, disc);

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(nx, nx, nx, paint);

		canvas.save();
		// The lines sit half the view angle either side of straight up, marking the field of view.
		float angle = GPSView.VISION_ANGLE / 2.0f;
		canvas.rotate(angle, nx, nx);
		canvas.drawLine(nx, 0, nx, nx, paint);
		canvas.rotate(-2 * angle, nx, nx);
		canvas.drawLine(nx, 0, nx, nx, paint);
		canvas.restore();
		canvas.save();

		if (evt.values[2] >= 0) {
			canvas.rotate(360 - az, nx, nx);
		} else {
			canvas.rotate(+180 - az, nx, nx);

		}

		canvas.translate(2, 2);

		Rect s = new Rect();
		String txt = "N";
		paint.getTextBounds(txt, 0, txt.length(), s);
		// The marker's radius is a quarter of the letter's height, and the letter is drawn just
		// below the rim point.
		int n = s.height() / 4;
		canvas.drawText(txt, nx - s.width() / 2, (s.height() + n + 2), paint);
		canvas.drawCircle(nx, 0, n, paint);

		Paint bubble = new Paint();
		bubble.setColor(Color.WHITE);
		Path p1 = new Path();
		p1.addCircle(nx, 0, n, Path.Direction.CW);
		canvas.drawPath(p1, bubble);
		return canvas;

	}
}
