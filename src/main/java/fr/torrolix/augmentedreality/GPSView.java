/*
 * Draws an augmented-reality overlay. move stores a sensor event and asks for a redraw, and onDraw
 * acts only on orientation events: it turns the phone's azimuth and each location's azimuth from
 * the current GPS fix into a horizontal screen position, keeping only locations within
 * VISION_ANGLE on either side. drawLoc builds a translucent box from the location's provider text
 * and distance, tilts it by its position, pushes it below boxes already placed and records it in
 * RECT_LIST. onTouchEvent searches RECT_LIST for the tapped box and opens a dialog, so taps only
 * find boxes from the last orientation redraw. filtre is a separate moving-average smoother over a
 * shared sample buffer.
 */
package fr.torrolix.augmentedreality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import fr.torrolix.activity.AugmentedRealityActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GPSView  extends View {
	/**
	 * Latest event handed to move; onDraw does nothing while it is null or not from the
	 * orientation sensor.
	 */
	SensorEvent evt = null;
	/**
	 * Shared by every instance; filtre keeps at most ten readings here between calls.
	 */
	private static LinkedList<Float> sample = new LinkedList<Float>();

	/**
	 * Half-width of the field of view in degrees: a location is shown only when its azimuth is
	 * less than this many degrees from the phone's, and calculR scales so that exactly this angle
	 * lands on a screen edge.
	 */
	public static float VISION_ANGLE = 20 ;

	/**
	 * Boxes from the last orientation redraw, in view coordinates with their texts; onDraw clears
	 * it, drawLoc appends to it, onTouchEvent searches it.
	 */
	private static List<GPSRectF> RECT_LIST = Collections.synchronizedList(new ArrayList<GPSRectF>());

	public static final DecimalFormatSymbols DECIMALSYMBOLS = new DecimalFormatSymbols( Locale.FRANCE );
	public static final NumberFormat M_FORMAT = NumberFormat.getInstance( Locale.FRANCE );
	static {
		// No fraction digits and a space as grouping separator every three digits, so 12345.6 is
		// printed as "12 346".
		M_FORMAT.setMinimumFractionDigits(0);  
		M_FORMAT.setMaximumFractionDigits(0);
		M_FORMAT.setGroupingUsed( true );
		DECIMALSYMBOLS.setGroupingSeparator(' ');  
		( (DecimalFormat) M_FORMAT).setGroupingSize( 3 );
		( (DecimalFormat) M_FORMAT).setDecimalSeparatorAlwaysShown(false);
		( (DecimalFormat) M_FORMAT).setDecimalFormatSymbols(DECIMALSYMBOLS);
	}

	/**
	 * Relative tolerance for filtre: older samples more than 5% away from the new value are
	 * discarded.
	 */
	private  static float limit = 0.05f;

	boolean touch = false;
	Activity context;

	public GPSView(Activity context) {
		super(context);
		this.context = context;
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * All drawing happens later in onDraw, using whichever event is stored by then.
	 */
	public void move(SensorEvent evt) {
		this.evt = evt;
		invalidate();
		this.refreshDrawableState();
	}


	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// The flag blocks a second dialog until "ok" or a cancel resets it. It is reset at once when
		// the tap hits no box.
		if(!touch) {
			touch = true;
			float x = event.getX();
			float y = event.getY();

			// Boxes are tested in the order drawLoc added them; the first one containing the point
			// opens the dialog and consumes the event.
			for (RectF rect : RECT_LIST) {
				if(rect.contains(x, y)) {
					final GPSRectF gr = (GPSRectF) rect;
					Context ctxt = this.getContext();
					AlertDialog.Builder dialog = new AlertDialog.Builder(ctxt);
					dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							touch = false;
							dialog.cancel();
						}
					});

					// Back or a tap outside cancels the dialog, which lets the next tap open one
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							touch = false;
						}
					});
					dialog.setTitle(gr.title);
					// Both sub-lines go on one message line, separated by two spaces.
					dialog.setMessage(gr.sub1+"  "+gr.sub2);
					dialog.show();
					

					return true;
				}
			}
			
			touch = false;
			return super.onTouchEvent(event);
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Paint  paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		if(this.evt != null) {  
			// on traite que les capteurs d'orientation
			if(this.evt.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				
				// Reset list for touch event
				RECT_LIST.clear();

				// on calcul l'azimuth du mobile
				float azimuth_mobile = this.evt.values[0];

				// azimuth_mobile de 0 à 360
				// mais comme la carte est symetriquement opposé, on realize un decalage 
				azimuth_mobile = azimuth_mobile+ 90f;

				// conversion to radian
				double azimuth_mobile_rad = (float) Math.toRadians( azimuth_mobile  );

				// on realise en arrondi radian le retour au points compris entre 0 et 360
				while(Math.toDegrees(azimuth_mobile_rad)>360) {
					// E.g. a reading of 300° becomes 390° after the shift and is brought back to
					// 30°; values up to 360 are left unchanged.
					azimuth_mobile_rad = (float) Math.toRadians(Math.toDegrees(azimuth_mobile_rad)-360);
				}
				
				// get height/width       
				int  height = this.getMeasuredHeight();
				int width = this.getMeasuredWidth();		

				// get list        
				List<AWLocation> locations = new ArrayList<AWLocation>(AugmentedRealityActivity.getLaws());

				// The sorted copy decides which box is placed first; boxes placed later are pushed
				// below it when they overlap.
				Collections.sort(locations);

				//get currentgps 
				AWLocation currentgps = GPS.getInstance(context).getCurrentLocation();
				// Without a fix nothing is drawn, and since RECT_LIST was just cleared, taps find
				// nothing.
				if(currentgps != null) {
					for (AWLocation distant : locations) {
						// calculation distance/azimuth between distant and currentgps
						distant.getDistanceAndAzimuth(currentgps);
						// angle between the mobile's azimuth and the distant one, null when out of sight
						Double alpha =  calculAlpha(azimuth_mobile_rad, Math.toRadians( distant.getAzimuth() ));
						if (alpha != null) {
							// each location is drawn on its own saved state, restored after it
							canvas.save();

							paint.setStyle(Paint.Style.FILL);

							//calculation R 
							double R = calculR(Math.toRadians(VISION_ANGLE),width);

							//calculation x
							if (alpha >=0.0) {
								// R = (width/2)/sin(VISION_ANGLE), so the offset is
								// (width/2)·sin(alpha)/sin(VISION_ANGLE). With width 1080 and 20°,
								// R ≈ 1579 and alpha = 10° gives about 274 px right of centre (x ≈
								// 814); alpha = -20° would reach x = 0.
								float psx = calculPos(alpha,R,azimuth_mobile_rad,Math.toRadians(distant.getAzimuth())).floatValue();
								float psf = (width/2)+psx;

								//draw location's infos
								canvas = drawLoc(paint, canvas, psf, height, width, distant);
								// Undoes drawLoc's translate and rotation before the next
								// location; it runs even when drawLoc returned without drawing.
								canvas.restore();

							} else if(alpha <0.0) {
								float psx = calculPos(alpha,R,azimuth_mobile_rad,Math.toRadians(distant.getAzimuth())).floatValue();
								float psf = (width/2)+psx;
								
								//draw location's info
								canvas = drawLoc(paint, canvas, psf, height, width, distant); 
								canvas.restore();

							}
						}
					}
				}
			} 
		}
	}

	private Canvas drawLoc(Paint paint, Canvas canvas, float psf, int height, int width, AWLocation aw) {
		// Splits the width into 21 bands for choosing the tilt; integer division, so a width of
		// 1050 gives 50 px bands.
		float zone = width/21  ;

		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStyle(Paint.Style.FILL);

		// Fields are title, first and second sub-line; with fewer than two fields the texts stay
		// empty and only an empty box is drawn, with no text or distance.
		String[] infos = aw.getProvider().split(";");
		int maxLengthText = 0;
		int maxHeight = 0;

		String title = "";
		String sub1 = "";
		String sub2 = "";

		Rect rectMax = new Rect();

		if(infos.length >= 2) {
			title = infos[0];
			sub1 = infos[1];
			sub2 = infos.length > 2 ? infos[2] : "";

			if(title != null) {
				// Lines longer than 30 characters keep their first 28 plus "...".
				if( title.length() > 30 ) title = title.substring( 0, 28 )+"...";
				paint.setTextSize(20);
				Rect rectGreen = new Rect();
				paint.getTextBounds(title, 0, title.length(), rectGreen);

				// rectMax takes the bounds of the widest line, which fixes the box's horizontal
				// extent; maxHeight is the tallest line and sets the row height.
				int widthPol = Math.abs(rectGreen.left)+Math.abs(rectGreen.right);
				if(widthPol>maxLengthText) {
					maxLengthText = widthPol;
					rectMax.set(rectGreen);
				}
				int heightPol = Math.abs(rectGreen.bottom)+Math.abs(rectGreen.top);
				if(heightPol>maxHeight) {
					maxHeight = heightPol ;
				}
			}

			if(sub1 != null) {

				if( sub1.length() > 30 ) sub1 = sub1.substring( 0, 28 )+"...";
				paint.setTextSize(18);
				Rect rectGreen = new Rect();
				paint.getTextBounds(sub1, 0, sub1.length(),rectGreen);

				int widthPol = Math.abs(rectGreen.left)+Math.abs(rectGreen.right);
				if(widthPol>maxLengthText) {
					maxLengthText = widthPol;
					rectMax.set(rectGreen);
				}
				int heightPol = Math.abs(rectGreen.bottom)+Math.abs(rectGreen.top);
				if(heightPol>maxHeight) {
					maxHeight = heightPol ;
				}
			}

			if(sub2 != null) {

				if( sub2.length() > 30 ) sub2 = sub2.substring( 0, 28 )+"...";
				paint.setTextSize(18);
				Rect rectGreen = new Rect();
				paint.getTextBounds(sub2, 0, sub2.length(),rectGreen);

				int widthPol = Math.abs(rectGreen.left)+Math.abs(rectGreen.right);
				if(widthPol>maxLengthText) {
					rectMax.set(rectGreen);
				}
				int heightPol = Math.abs(rectGreen.bottom)+Math.abs(rectGreen.top);
				if(heightPol>maxHeight) {
					maxHeight = heightPol ;
				}
			}
		}

		RectF drawRect = new RectF();
		// One row per field plus one for the distance, each maxHeight+5 tall; three fields with
		// maxHeight 20 give 100 px. The box starts 5 px above the widest line's top and spans its
		// width plus 5 on each side.
		int heightText = ( maxHeight + 5 ) * ( infos.length+1 );
		drawRect.bottom = rectMax.top - 5 + heightText + 5;
		drawRect.left = rectMax.left - 5;
		drawRect.top = rectMax.top - 5;
		drawRect.right = rectMax.right + 5;

		float cor_height = drawRect.height()/2;
		float ypos = cor_height*2;
		float cor_width = drawRect.width()/2;

		// Tilt around the vertical axis runs from 80° in the leftmost band to -80° in the
		// rightmost, 8° per band; with 50 px bands, psf = 525 falls in 500–550 and gets 0°.
		float rot = 0;
		if(0.0f < psf && psf < zone){rot=80;}
		else if(zone< psf &&  psf <= 2*zone){rot=72;}
		else if(2*zone< psf &&  psf <= 3*zone){rot=64;}
		else if(3*zone< psf &&  psf <= 4*zone){rot=56;}
		else if(4*zone< psf &&  psf <= 5*zone){rot=48;}
		else if(5*zone< psf &&  psf <= 6*zone){rot=40;}
		else if(6*zone< psf &&  psf <= 7*zone){rot=32;}
		else if(7*zone< psf &&  psf <= 8*zone){rot=24;}
		else if(8*zone< psf &&  psf <= 9*zone){rot=16;}
		else if(9*zone< psf &&  psf <= 10*zone){rot=8;}
		else if(10*zone< psf &&  psf <= 11*zone){rot=0;}
		else if(11*zone< psf && psf <= 12*zone){rot=-8;}
		else if(12*zone< psf && psf <= 13*zone){rot=-16;}
		else if(13*zone< psf && psf <= 14*zone){rot=-24;}
		else if(14*zone< psf && psf <= 15*zone){rot=-32;}
		else if(15*zone< psf && psf <= 16*zone){rot=-40;}
		else if(16*zone< psf && psf <= 17*zone){rot=-48;}
		else if(17*zone< psf && psf <= 18*zone){rot=-56;}
		else if(18*zone< psf &&  psf <= 19*zone){rot=-64;}
		else if(19*zone< psf &&  psf <= 20*zone){rot=-72;}
		else if(20*zone< psf){rot=-80;}

		// Centres the box horizontally on psf.
		float left = (psf-cor_width);

		Camera camera = new Camera();
		Matrix matrix = new Matrix();
		camera.rotateY(rot);
		camera.getMatrix(matrix);

		paint.setStyle(Paint.Style.FILL);

		// The first candidate vertical offset is half the box height (ypos is the full height).
		float virtuelypos = ypos-cor_height;
		RectF compareRect = new RectF(drawRect);

		compareRect.top += virtuelypos;
		compareRect.bottom += virtuelypos;
		compareRect.left += left;
		compareRect.right += left;
		ArrayList<RectF> rects = new ArrayList<RectF>(RECT_LIST);

		// shift the box down while it overlaps an already drawn one
		for (int i = 0; i < rects.size(); i++) {
			RectF r = rects.get(i);
			if(RectF.intersects(r, compareRect)) {
				// For boxes in positive coordinates |top|-|bottom| is minus that box's height, so
				// the candidate moves down by it; hitting a box spanning 40 to 140 moves it 100 px
				// lower.
				virtuelypos -= Math.abs(r.top)-Math.abs(r.bottom);
				compareRect.top -= Math.abs(r.top)-Math.abs(r.bottom);
				compareRect.bottom -= Math.abs(r.top)-Math.abs(r.bottom);

				// Rescan the already placed boxes after each move, because the shifted box may now
				// hit one that was checked earlier; the loop's increment brings i back to 0.
				i = -1;
			}
		}
		ypos = virtuelypos;

		// A box that would pass the bottom edge is neither drawn nor added to RECT_LIST, so it
		// can't be tapped.
		if( ( drawRect.height() + ypos ) > getMeasuredHeight() ) {
			return canvas;
		}

		Log.v("PROBANG", "draw");
		// Translating first makes the camera rotation pivot on the point (left, ypos), the box's
		// local origin.
		canvas.translate(left, ypos);
		canvas.concat(matrix);

		paint.setColor(Color.WHITE);
		paint.setAlpha(150);
		// Translucent white fill (alpha 150 of 255), then a 2 px green outline of the same rounded
		// rectangle.
		canvas.drawRoundRect(drawRect, 5, 5, paint);
		
		paint.setColor(Color.parseColor("#009966"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
		canvas.drawRoundRect(drawRect, 5, 5, paint);

		// The stored hit box is the local rectangle moved by the same offsets but without the
		// tilt, so taps are tested against the untilted shape.
		drawRect.top += ypos;
		drawRect.bottom += ypos;
		drawRect.left += left;
		drawRect.right += left;
		GPSRectF gr = new GPSRectF(drawRect);
		gr.title = title;
		gr.sub1 = sub1;
		gr.sub2 = sub2;
		RECT_LIST.add(gr);

		paint.setStyle(Paint.Style.FILL);

		if(infos.length > 1) {
			for (int i = 0; i < infos.length ; i++) {

				// Row i has its baseline at i·(maxHeight+5), the first at the local origin; title
				// in green at size 20, sub-lines in black at 18.
				if( i == 0 ) {
					paint.setTextSize(20);
					paint.setColor(Color.parseColor("#009966"));
					paint.setAlpha(255);
					canvas.drawText(title, 0, (maxHeight*i)+(i*5), paint);
				} else if( i == 1 ) {
					paint.setTextSize(18);
					paint.setColor(Color.BLACK);
					paint.setAlpha(255);
					canvas.drawText(sub1, 0, (maxHeight*i)+(i*5), paint);
				}else if( i == 2 ) {
					paint.setTextSize(18);
					paint.setColor(Color.BLACK);
					paint.setAlpha(255);
					canvas.drawText(sub2, 0, (maxHeight*i)+(i*5), paint);
				}




			}
			// A distance of exactly -1 is not printed; otherwise it goes in the row after the last
			// field, at size 22 in the colour left by the last row.
			if( aw.getDistance() != -1.0 ) {
				paint.setTextSize(22);
				canvas.drawText("  "+M_FORMAT.format(aw.getDistance())+" m ", 0, (infos.length*maxHeight)+(infos.length*5), paint);
			}
		}


		return canvas;
	}


	/**
	 * Returns the signed angle from phone to point in radians, or null when they differ by
	 * VISION_ANGLE or more; with the phone at 100°, a point at 115° gives 15°, one at 125° gives
	 * null.
	 */
	private Double calculAlpha(double azimuth_mobile_rad, double azimuth_point_rad) {
		Double rep = null;
		// the point's azimuth taken on the same turn as the phone's, so 359° and 1° are 2° apart
		azimuth_point_rad = azimuth_mobile_rad + Math.IEEEremainder(azimuth_point_rad - azimuth_mobile_rad, 2 * Math.PI);

		double min = azimuth_point_rad - Math.toRadians(VISION_ANGLE);
		double max = azimuth_point_rad + Math.toRadians(VISION_ANGLE);

		if(azimuth_mobile_rad < max && min < azimuth_mobile_rad) {
			rep = azimuth_point_rad-azimuth_mobile_rad;
		}
		return rep;
	}



	private Double calculR(double alpha, int width) {
		// onDraw passes VISION_ANGLE, so this is the radius at which that angle spans half the
		// width.
		return (width/2)/Math.sin(alpha);
	}  

	Double calculPos(double alpha, double R,double azimuth_mobile_rad, double azimuth_point_rad) {
		// Only alpha and R are used; the sine is cast to float before multiplying.
		return R * (float) Math.sin(alpha);
	}

	/**
	 * Trims the buffer to nine, drops samples outside ±limit of the new value, appends it and
	 * returns the mean; buffer 100, 102 with value 101 keeps both and gives 101, value 200 drops
	 * both and gives 200.
	 */
	public float filtre(float currentValue) {

		while (sample.size() > 9) {
			sample.poll();
		}

		float min = currentValue - (currentValue*limit);
		float max = currentValue + (currentValue*limit);

		List<Float> l = new ArrayList<Float>();

		for (float f : sample) {
			// For a negative value min exceeds max, so every old sample is dropped and the result
			// equals the value.
			if (!(min < f && f < max)) {
				l.add(f);
			}
		}
		for (float f : l) {
			// Each entry removes one matching occurrence, so duplicated outliers are each taken
			// out.
			sample.remove(f);
		}

		sample.add(currentValue);
		float avg = 0;

		for (float f : sample) {
			avg += f;
		}
		return (avg / sample.size());
	}
}
