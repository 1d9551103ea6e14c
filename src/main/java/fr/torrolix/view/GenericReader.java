package fr.torrolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import fr.torrolix.R;
import fr.torrolix.activity.GenericReaderActivity;

import java.util.List;

/**
 * Flipper that keeps only two WebView children and reuses them in turn: the hidden child is
 * reloaded with the next or previous entry of datas before the flip, so any list length needs only
 * two views.
 */
public class GenericReader extends ViewFlipper {
	protected List<String> datas;
	private String datadir;
	/**
	 * Index into datas of the page shown; -1 until setSelection or a flip sets it, so showNext
	 * from -1 moves to entry 0.
	 */
	protected int selection = -1;
	/**
	 * Index of the child view (0 or 1) that holds the current page; -1 until setFlipperDatas
	 * receives a non-empty list, then the child shown.
	 */
	protected int selectionView = -1;
	protected OnItemSelectedListener itemSelectedListener;
	protected GestureDetector gestureDetector;
	/**
	 * Swipe thresholds in pixels (distance, off-path) and pixels per second (velocity), read by
	 * the fling handler on every gesture.
	 */
	protected int SWIPE_MIN_DISTANCE = 40;
	protected int SWIPE_MAX_OFF_PATH = 250;
	protected int SWIPE_THRESHOLD_VELOCITY = 20;
	protected boolean gesturescroll = true;

	private WebView webview;

	/**
	 * Zoom of the page being left, carried over to the next page so the zoom level stays the same
	 * across flips; 0 means no zoom set yet.
	 */
	private float currentscale = 0f;

	/**
	 * Constructeur qui appelle le constructeur de la vue parente. Initialise
	 * les animations et le détecteur de gestes.
	 * 
	 * @param context
	 *            Le context
	 * @param attrs
	 *            La liste des attributs
	 */
	public GenericReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		// The detector is fed from each WebView's touch listener, so taps and flings on the page
		// content reach this flipper.
		gestureDetector = new GestureDetector(new FlipperGestureDetector());
	}

	/**
	 * Constructeur simple
	 * 
	 * @param context
	 *            Le context
	 */
	public GenericReader(Context context) {
		this(context, null);
	}

	/**
	 * Gère les fling pour les vues internes
	 */
	protected class FlipperGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			setOnDoubleTapChildren();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			setOnTapChildren();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Any exception during a flip is swallowed so a failed page change never crashes touch
			// handling; false is always returned.
			try {
				if (isGesturescroll()) {
					// A fling that drifts more than SWIPE_MAX_OFF_PATH vertically is treated as a
					// scroll, not a page turn.
					if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
						return false;
					// right to left swipe
					if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						setInAnimation(slideLeftIn);
						setOutAnimation(slideLeftOut);
						showNext();
					} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						setInAnimation(slideRightIn);
						setOutAnimation(slideRightOut);
						showPrevious();
					}
				}
			} catch (Exception e) {
				// ignored
			}
			return false;
		}
	}

	/**
	 * The context must be a GenericReaderActivity or this cast throws.
	 */
	protected void setOnTapChildren() {
		((GenericReaderActivity)getContext()).showOrHideOptionLayout();
	}

	protected void setOnDoubleTapChildren()
	{
	}
	
	/**
	 * Remplit le Flipper avec des vues enfants et positionne le curseur au
	 * début.
	 * 
	 * @param list
	 *            La liste des images du ViewFlipper
	 */
	public final void setFlipperDatas(List<String> list,String datadir) {
		datas = list;
		this.datadir = datadir;
		if (datas != null && datas.size() > 0) {
			if (getChildCount() == 0) {
				for (int i = 0; i < 2; i++) {
					View v = getChildView();
					addView(v);
				}
			} else {
				String data = "<html> <head> <meta name=\"viewport\" content=\"width=device-width\" />  </head> <body style=\"height:100%;width:100%;\"></body> </html>";
				for (int i = 0; i < getChildCount(); i++) {
					((WebView) getChildAt(i)).loadData(data, "text/html", "UTF-8");
				}
			}
			// The cursor goes back before the first entry, on the child that is shown
			selection = -1;
			selectionView = getDisplayedChild();
		}
	}

	/**
	 * Builds one page view and stores it in webview, so configureWebView acts on this newly
	 * created view.
	 */
	public View getChildView() {
		webview = new WebView(getContext()){
            @Override
            public boolean onTouchEvent(final MotionEvent event){
				 final int scrollBarWidth = this.getVerticalScrollbarWidth();
			     final int width =computeHorizontalScrollExtent();
			     final int max=computeHorizontalScrollRange();
			     final int scrollValue=computeHorizontalScrollOffset();
			     // Right edge of the visible area, minus the scrollbar width. For example, offset
			     // 100, extent 300, scrollbar 10 gives 390. Zoom is allowed only while this stays
			     // more than 10 px from both ends of the range.
			     int xpos=scrollValue+width-scrollBarWidth;
			     // zoom is allowed only when not scrolled to a horizontal edge
			     if ((scrollValue>10)&&(xpos<max-10))
			     {
					 ((GenericReaderActivity)getContext()).autorizeZoom();
			     }else{
					 ((GenericReaderActivity)getContext()).blockZoom();
			     }
                return super.onTouchEvent(event);
                }
        };
		configureWebView();
		webview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A multi-finger move is a pinch, so zoom is allowed and the event is left to the
				// WebView instead of the gesture detector.
				if (event.getPointerCount()>1&&event.getAction()==MotionEvent.ACTION_MOVE)
				{
				    ((GenericReaderActivity)getContext()).autorizeZoom();
				    return false;
				}
				return getGestureDetector().onTouchEvent(event);
			}
		});
		return webview;
	}

	
	

	private void configureWebView() {
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setBackgroundColor(getResources().getColor(R.color.black));
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
        webview.setLayoutParams(new Gallery.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webview.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Builds the HTML for one entry. "a;b" with both parts non-empty shows two images side by
	 * side, each limited to half the width. Other ';' forms show only the first part. A plain path
	 * shows a single full-width image. An empty string returns null.
	 */
	private String getWebViewData(String url) {
		String data = null;
		if ((url.length() > 0) && (url.contains(";"))) {
			String[] urls = url.split(";");
			if ((urls.length == 2) && (urls[0].length() > 0) && (urls[1].length() > 0)) {
				
				// The script runs init on each image onload and resizes only after the second
				// load, once both heights are known.
				data = "<html><head><title></title>"+
				  "<meta name=\"viewport\" content=\"width=device-width\">"+
				  "<script type=\"text/javascript\">"+
				  "function getHeight() {" + 
				  "\tvar D = document;" + 
				  "\treturn Math.max(" + 
				  "\t\tMath.max(D.body.scrollHeight, D.documentElement.scrollHeight)," + 
				  "\t\tMath.max(D.body.offsetHeight, D.documentElement.offsetHeight)," + 
				  "\t\tMath.max(D.body.clientHeight, D.documentElement.clientHeight)" + 
				  "\t);" + 
				  "}"+
				  "function getWidth() {" + 
				  "\treturn (window.innerWidth);" + 
				  "}"+
				  "var img1Loaded = false;" + 
				  "var img2Loaded = false;" + 
				  "function init(){" + 
				  "\tif (img1Loaded && img2Loaded){" + 
				  "\t\tvar h = getHeight();" + 
				  "\t\tvar w = getWidth();" + 
				  "\t\tvar img1 = document.getElementById('img1');" + 
				  "\t\tvar img2 = document.getElementById('img2');" + 
				  "\t\timg1.style.maxWidth = (w/2)+\"px\";" + 
				  "\t\timg2.style.maxWidth = (w/2)+\"px\";" + 
				  "\t\timg1.style.maxHeight = (h)+\"px\";" + 
				  "\t\timg2.style.maxHeight = (h)+\"px\";" + 
				  "\t}else{" + 
				  "\t\tif (img1Loaded){" + 
				  "\t\t\timg2Loaded = true;" + 
				  "\t\t\tinit();" + 
				  "\t\t}else{" + 
				  "\t\t\timg1Loaded = true;" + 
				  "\t\t}" + 
				  "\t}" + 
				  "}"+
				  "</script></head><body style=\"margin:0px;width:100%;background-color:black\"><div align=\"center\">" +
				  "<img src=\"" + urls[0] + "\" id=\"img1\" style=\"max-height:100%;max-width:50%\" onload=\"init()\"/>"
						+ "<img src=\"" + urls[1] + "\" id=\"img2\" style=\"max-height:100%;max-width:50%\" onload=\"init()\"/>"
						+ "</div></body></html>";
			} else {
				data = "<html> <head> <meta name=\"viewport\" content=\"width=device-width\" />  </head> <body style=\"width:100%;\"> <div style=\"text-align:center;\"><img src=\"" + urls[0] + "\" style=\"width:50%;\"></div></body> </html>";
			}
		} else if (url.length() > 0) {
			data = "<html> <head> <meta name=\"viewport\" content=\"width=device-width\" />  </head> <body> <div style=\"text-align:center;\"><table style=\"height:100%;width:100%;\"><tr><td vertical-align=middle><img src=\"" + url + "\" style=\"width:100%;\"></td></tr></table></div></body> </html>";
		} 
		return data;
	}

	/**
	 * Affiche la vue suivante. Met à jour le curseur et la vue interne ( qui ne
	 * contient pas la vue enfant courante). Lance l'affichage de la vue enfant.
	 * Appelle super.showNext() pour changer le contenu de la vue courante par
	 * celle en dessous ( vue interne).
	 */
	public void showNext() {
		if (datas != null && datas.size() > 0) {
			if (getSelection() + 1 < datas.size()) {
				selection = getSelection() + 1;
				currentscale = ((WebView) getChildAt(selectionView)).getScale();
				// Only two children exist, so the next page always goes into the other child.
				selectionView = (selectionView + 1) % (2);
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(getChildAt(selectionView), selectionView, selection);
				}
				displayedChild(getChildAt(selectionView), datas.get(selection));
				// The hidden child is loaded before the flip, so it already has content when it
				// slides in.
				super.showNext();
				((WebView) getChildAt(selectionView)).setInitialScale((int) (currentscale * 100));
			}
		}
	}
	

	/**
	 * Affiche la vue précédente. Met à jour le curseur et la vue interne ( qui
	 * ne contient pas la vue enfant courante). Lance l'affichage de la vue
	 * enfant. Appelle super.showPrevious() pour changer le contenu de la vue
	 * courante par celle au dessus ( vue interne).
	 */
	public void showPrevious() {
		if (datas != null && datas.size() > 0) {
			if (getSelection() - 1 >= 0) {
				selection = getSelection() - 1;
				currentscale = ((WebView) getChildAt(selectionView)).getScale();
				Log.d("srr","scale ="+currentscale);
				selectionView = (selectionView + 1) % (2);
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(getChildAt(selectionView), selectionView, selection);
				}
				displayedChild(getChildAt(selectionView), datas.get(selection));
				super.showPrevious();
			}
		}
	}

	/**
	 * Retourne la liste des images chargées.
	 * 
	 * @return La liste des lienx d'images du ViewFlipper
	 */
	public final List<String> getFlipperDatas() {
		return datas;
	}

	/**
	 * Retourne la position de la page courante.
	 * 
	 * @return La position du curseur
	 */
	public final int getSelection() {
		return selection;
	}
	
	public final View getSelectionView()
	{
		return getChildAt(selectionView);
	}

	/**
	 * Change la page courante du ViewFlipper.
	 * 
	 * @param selection
	 *            La position de la page
	 */
	public final void setSelection(int selection) {
		if (datas != null && datas.size() > 0) {
			if (selection >= 0 && selection < datas.size()) {
				this.selection = selection;
				if (itemSelectedListener != null) {
					itemSelectedListener.onItemSelected(getChildAt(selectionView), selectionView, selection);
				}
				displayedChild(getChildAt(selectionView), datas.get(selection));
				setDisplayedChild(selectionView);
			}
		}
	}
	
	/**
	 * Enrehistre un listener effectué quand un node est sélectionné.
	 * 
	 * @param listener
	 *            Le listener le ViewFlipper
	 */
	public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.itemSelectedListener = listener;
		if (itemSelectedListener != null) {
			// Called at once so a new listener learns the current state; selection may still be -1
			// and the view may be null.
			itemSelectedListener.onItemSelected(getChildAt(selectionView), selectionView, selection);
		}
	}

	/**
	 * Retourne le GestureDetector.
	 */
	public final GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * Retourne l'activation de la lecture des fling.
	 */
	public final boolean isGesturescroll() {
		return gesturescroll;
	}

	/**
	 * Active le flipp swipe
	 * 
	 * @param gesturescroll
	 *            Etat de l'activation.
	 */
	public final void setGesturescroll(boolean gesturescroll) {
		this.gesturescroll = gesturescroll;
	}

	protected void displayedChild(View view, String data) {
		if ((view != null) && (data != null)) {
			((WebView) view).loadDataWithBaseURL("file://"+datadir, getWebViewData(data), "text/html", "UTF-8",null);	
			((WebView) view).setInitialScale((int) (currentscale * 100));
		}
	}

	/**
	 * Modifie l'effet d'animation de slide de gauche gauche à droite
	 * 
	 * @param animation
	 *            L'animation
	 */
	public final void setSlideLeftInAnimation(Animation animation) {
		this.slideLeftIn = animation;
	}

	/**
	 * Modifie l'effet d'animation de slide de gauche droite à gauche
	 * 
	 * @param animation
	 *            Change l'animation
	 */
	public final void setSlideLeftOutAnimation(Animation animation) {
		this.slideLeftOut = animation;
	}

	/**
	 * Modifie l'effet d'animation de slide de gauche droite à gauche
	 * 
	 * @param animation
	 *            Change l'animation
	 */
	public final void setSlideRightInAnimation(Animation animation) {
		this.slideRightIn = animation;
	}

	/**
	 * Modifie l'effet d'animation de slide de gauche à doite
	 * 
	 * @param animation
	 *            Change l'animation
	 */
	public final void setSlideRightOutAnimation(Animation animation) {
		this.slideRightOut = animation;
	}

	/**
	 * Retourne la distance horizontale minimale d'un swipe.
	 */
	public final int getSWIPE_MIN_DISTANCE() {
		return SWIPE_MIN_DISTANCE;
	}

	/**
	 * Modifie la distance horizontale minimale d'un swipe.
	 * 
	 * @param sWIPE_MIN_DISTANCE
	 *            La distance
	 */
	public final void setSWIPE_MIN_DISTANCE(int sWIPE_MIN_DISTANCE) {
		SWIPE_MIN_DISTANCE = sWIPE_MIN_DISTANCE;
	}

	/**
	 * Retourne l'écart vertical maximal toléré pour un swipe.
	 */
	public final int getSWIPE_MAX_OFF_PATH() {
		return SWIPE_MAX_OFF_PATH;
	}

	/**
	 * Modifie l'écart vertical maximal toléré pour un swipe.
	 * 
	 * @param sWIPE_MAX_OFF_PATH
	 *            L'écart
	 */
	public final void setSWIPE_MAX_OFF_PATH(int sWIPE_MAX_OFF_PATH) {
		SWIPE_MAX_OFF_PATH = sWIPE_MAX_OFF_PATH;
	}

	/**
	 * Retourne la vitesse horizontale minimale d'un swipe.
	 */
	public final int getSWIPE_THRESHOLD_VELOCITY() {
		return SWIPE_THRESHOLD_VELOCITY;
	}

	/**
	 * Modifie la vitesse horizontale minimale d'un swipe.
	 * 
	 * @param sWIPE_THRESHOLD_VELOCITY
	 *            La vitesse
	 */
	public final void setSWIPE_THRESHOLD_VELOCITY(int sWIPE_THRESHOLD_VELOCITY) {
		SWIPE_THRESHOLD_VELOCITY = sWIPE_THRESHOLD_VELOCITY;
	}

	/**
	 * Abstract class to get click default listener.
	 */
	public abstract static class OnItemSelectedListener {
		/**
		 * Called by ViewFlipper GenericReader
		 * 
		 * @param itemView
		 *            A child view of the ViewFlipper
		 * @param position
		 *            The position of the View into ViewFlipper
		 * @param sector
		 *            Index of the item currently selected
		 */
		public abstract void onItemSelected(View itemView, int position, int sector);
	}

	protected Animation slideLeftIn;
	protected Animation slideLeftOut;
	protected Animation slideRightIn;
	protected Animation slideRightOut;
}
