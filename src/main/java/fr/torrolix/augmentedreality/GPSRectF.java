/*
 * A RectF that also carries a title and two subtitle strings.
 */
package fr.torrolix.augmentedreality;

import android.graphics.RectF;

public class GPSRectF extends RectF {
	public GPSRectF() {
		super();
	}

	public GPSRectF(RectF r) {
		super(r);
	}

	public String title;
	public String sub1;
	public String sub2;
}
