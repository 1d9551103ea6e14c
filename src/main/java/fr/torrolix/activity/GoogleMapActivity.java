/*
 * Base class for a map screen. onCreate takes layout, menu and pin resource ids from overridable
 * getters, then configureMainLayout builds the page; createPage is where the map view is created
 * and its controller and overlay list are captured. refreshLayout rebuilds the overlays and
 * recentres the map, and onResume calls requestRefresh, which subclasses override to trigger it.
 * enable and disable hide or show the progress panel; a back press while disabled only re-enables.
 * Result codes from child screens are passed back up through executeBackRootResult and
 * executeExitResult.
 */
package fr.torrolix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import fr.torrolix.R;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.io.googlemaps.DefaultItemizedOverlay;
import fr.torrolix.io.googlemaps.MapsMSInterface;
import fr.torrolix.io.googlemaps.Marker;
import fr.torrolix.io.googlemaps.MarkersList;
import fr.torrolix.listener.EmptyOnClickListener;
import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.GeoLocalizationTask;
import fr.torrolix.utils.GeoLocalization;
import fr.torrolix.view.GenericMapView;

import java.util.List;

public abstract class GoogleMapActivity extends MapActivity implements LocalizableActivity, RefreshableActivity
{
    /**
     * False while the progress panel is shown; onKeyDown reads it to decide what back does.
     */
    protected boolean enabled = true;
    protected MapView mapview;
    protected MapController mapcontroller;
    protected List<Overlay> mapoverlays;
    protected ViewGroup mainlayout;
    protected ViewGroup progressbarlayout;
    /**
     * View ids in the main page layout: the first is the container for the header, subheader and
     * page, and the second is the progress panel.
     */
    protected int layout1resource, layout2resource;
    protected int mainpagelayout, menuresource;
    protected Location currentlocation;
    protected int localisepictoresid;
    protected int markerspictoresid;
    protected boolean withheader = true, withsubheader = true;
    protected boolean withterminallocalisation = true;
    /**
     * Read lazily by the marker overlay, so replacing it affects only overlays built by a later
     * drawMarkers call.
     */
    protected MarkersList markerslist;
    /**
     * Applied on every recentre by displayPosition(GeoPoint), so the user's own zoom is reset on
     * each refresh.
     */
    protected int zoomlevel = GeoLocalization.DEFAULT_ZOOMLEVEL;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addOnCreateStatisticsRequest();
        // Must run before configureMainLayout calls setContentView, since Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        menuresource = this.getMenuResource();
        mainpagelayout = this.getMainLayoutResource();
        layout1resource = this.getFirstLayoutResource();
        layout2resource = this.getSecondLayoutMenuResource();

        localisepictoresid = initLocalisePictoResiID();
        markerspictoresid = initMarkersPictoResiID();

        // Comes last because it uses the resource ids read just above.
        configureMainLayout();
    }

    /**
     * @return the LocalisePictoResiID
     */
    protected int initLocalisePictoResiID()
    {
        return R.drawable.picto_map_me;
    }

    /**
     * @return the MarkersPictoResiID
     */
    protected int initMarkersPictoResiID()
    {
        // Zero means no marker pin, and drawMarkers then draws nothing; subclasses return a
        // drawable id to enable markers.
        return 0;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // While the progress panel is shown, back only hides it and the key is consumed by
            // returning true.
            if (!isEnabled())
            {
                enable();
            }
            else
            {
                result = executeBack(keyCode, event);
            }
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        addOnResumeStatisticsRequest();
        // Empty here, so the map is only redrawn when a subclass overrides requestRefresh.
        requestRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuresource, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data)
    {
        super.onActivityResult(requestcode, resultcode, data);
        // BACKROOT_RESULTCODE and EXIT_RESULTCODE chain up: this screen sets the same code and
        // finishes, so the whole stack unwinds to the root or exits.
        switch (resultcode)
        {
            case GenericActivity.BACKROOT_RESULTCODE:
                executeBackRootResult();
            break;

            case GenericActivity.EXIT_RESULTCODE:
                executeExitResult();
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        if (item.getItemId() == R.id.menu_quit)
        {
            requestExit();
            // Only quit is reported as handled; refresh and locate still return the superclass
            // result.
            handled = true;
        }
        else if (item.getItemId() == R.id.menu_refresh)
        {
            requestRefresh();
        }
        else if (item.getItemId() == R.id.menu_locate)
        {
            requestLocate();
        }
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    public void setLocation(Location location)
    {
        // Only stores the location; the map changes only when refreshLayout runs.
        this.currentlocation = location;
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    public void refreshLayout()
    {
        // Null until createPage has run, so overlays are rebuilt only after the page exists.
        if (mapoverlays != null)
        {
            mapoverlays.clear();
            // The own-position pin is added first, so marker and POI overlays are drawn above it.
            if (withterminallocalisation && currentlocation != null && localisepictoresid > 0)
            {
                DefaultItemizedOverlay<OverlayItem> meoverlay = new DefaultItemizedOverlay<OverlayItem>(getResources().getDrawable(localisepictoresid));
                meoverlay.addOverlay(new OverlayItem(MapsMSInterface.makeGeoPoint(currentlocation.getLatitude(), currentlocation.getLongitude()), "", ""));
                mapoverlays.add(meoverlay);
            }
        }
        // Called even when the list is null, because each drawing method checks its own
        // preconditions.
        drawMarkers();
        drawOtherPOIs();
        this.refreshMap();
    }

    protected void requestRefresh()
    {}

    protected void addOnCreateStatisticsRequest()
    {}

    protected void addOnResumeStatisticsRequest()
    {}

    /**
     * Create the main page
     * 
     * @return The main view.
     */
    protected View createPage()
    {
        ViewGroup mainview = createMainLayout();

        // The controller and overlay list are taken from this view; displayPosition and
        // refreshLayout depend on them.
        this.mapview = new GenericMapView(this);
        mapcontroller = mapview.getController();
        mapoverlays = mapview.getOverlays();

        // Defaults to the new main layout; subclasses can return a nested group to place the map
        // elsewhere.
        ViewGroup mapviewparent = getMapViewParent(mainview);
        mapviewparent.addView(mapview);
        configureMapView();
        return mainview;
    }

    protected ViewGroup createMainLayout()
    {
        LinearLayout mainview = new LinearLayout(this);
        mainview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return mainview;
    }

    protected View createHeader()
    {
        return null;
    }

    protected View createSubHeader()
    {
        return null;
    }

    /**
     * Create the main layout.
     */
    protected void configureMainLayout()
    {
        setContentView(mainpagelayout);
        // The panel stays hidden until disable is called.
        progressbarlayout = (ViewGroup) findViewById(layout2resource);
        progressbarlayout.setVisibility(View.GONE);
        // Setting a click listener makes the panel clickable, so taps on it while visible are
        // consumed instead of reaching the views behind.
        progressbarlayout.setOnClickListener(new EmptyOnClickListener());

        mainlayout = (ViewGroup) findViewById(layout1resource);
        mainlayout.setVisibility(View.VISIBLE);

        withheader = withHeader();
        withsubheader = withSubHeader();

        // Built even when withHeader() is false, but added only if both the flag holds and a view
        // is returned; the defaults return null, so nothing is added.
        View header = createHeader();
        if (withheader && header != null)
        {
            mainlayout.addView(header);
        }
        View subheader = createSubHeader();
        if (withsubheader && subheader != null)
        {
            mainlayout.addView(subheader);
        }
        View page = createPage();
        if (page != null)
        {
            mainlayout.addView(page);
        }
    }

    public boolean withHeader()
    {
        return true;
    }

    public boolean withSubHeader()
    {
        return true;
    }

    protected ViewGroup getMapViewParent(ViewGroup rootview)
    {
        return rootview;
    }

    protected void drawMarkers()
    {
        // Requires a nonzero pin id, a list with markers and an existing overlay list; with the
        // default pin id of 0 this never passes.
        if (markerspictoresid > 0 && markerslist != null && markerslist.getMarkers() != null && mapoverlays != null)
        {
            final Drawable picto = getResources().getDrawable(markerspictoresid);
            ItemizedOverlay<OverlayItem> meoverlay = new ItemizedOverlay<OverlayItem>(picto)
            {
                {
                    // Anchored at its bottom centre, then the markers are read in, as
                    // DefaultItemizedOverlay does.
                    boundCenterBottom(picto);
                    // populate asks size and createItem for every marker at once, so the list must
                    // already hold its markers here.
                    populate();
                }

                @Override
                protected OverlayItem createItem(int i)
                {
                    Marker marker = markerslist.getMarkers().get(i);
                    // A null marker in the list yields a null item.
                    return marker != null ? new OverlayItem(MapsMSInterface.makeGeoPoint(marker.getLatitude(), marker.getLongitude()), marker.getTitle(), marker
                            .getDescription()) : null;
                }

                @Override
                public int size()
                {
                    return markerslist.getMarkers().size();
                }
            };
            mapoverlays.add(meoverlay);
        }
    }

    protected void drawOtherPOIs()
    {

    }

    protected void refreshMap()
    {
        displayPosition();
    }

    protected void displayPosition()
    {
        if (currentlocation != null)
        {
            // Does nothing when no location has been set yet.
            displayPosition(MapsMSInterface.makeGeoPoint(currentlocation.getLatitude(), currentlocation.getLongitude()));
        }
    }

    protected void displayPosition(GeoPoint gp)
    {
        if (gp != null && mapview != null)
        {
            // animateTo starts a pan, and setCenter then moves straight to the point.
            mapcontroller.animateTo(gp);
            mapcontroller.setCenter(gp);
            mapcontroller.setZoom(zoomlevel);
        }
    }

    protected int getMenuResource()
    {
        return R.menu.menu_map;
    }

    protected int getMainLayoutResource()
    {
        return R.layout.page;
    }

    protected int getFirstLayoutResource()
    {
        return R.id.main_layout_first;
    }

    protected int getSecondLayoutMenuResource()
    {
        return R.id.main_layout_second;
    }

    protected void requestLocate()
    {
        // The task receives this activity, which as a LocalizableActivity offers setLocation and
        // refreshLayout.
        GeoLocalizationTask task = new GeoLocalizationTask(this);
        (new GenericAsyncTask(this)).execute(task);
    }

    protected void requestExit()
    {
        String title = getString(R.string.quit);
        if (getApplication() != null && getApplication() instanceof GenericApplication)
        {
            // The dialog title is the application name when the application is a
            // GenericApplication, otherwise the quit string.
            title = ((GenericApplication) getApplication()).getApplicationName();
        }
        Dialog dialog = Dialogs.createExitDialog(title, this);
        dialog.show();
    }

    protected boolean executeBack(int keyCode, KeyEvent event)
    {
        // Calls the MapActivity key handling, so the default back behaviour applies; subclasses
        // override this to change it.
        return super.onKeyDown(keyCode, event);
    }

    protected void executeExitResult()
    {
        setResult(GenericActivity.EXIT_RESULTCODE);
        finish();
    }

    protected void executeBackRootResult()
    {
        setResult(GenericActivity.BACKROOT_RESULTCODE);
        finish();
    }

    protected void configureMapView()
    {

    }

    public void enable()
    {
        enabled = true;
        progressbarlayout.setVisibility(View.GONE);
    }

    public void disable()
    {
        enabled = false;
        progressbarlayout.setVisibility(View.VISIBLE);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public Location getlocation()
    {
        return currentlocation;
    }

    // Event handlers
    public void clickLocateHandler(View v)
    {
        requestLocate();
    }

    public void clickBackRootHandler(View v)
    {
        setResult(GenericActivity.BACKROOT_RESULTCODE);
        finish();
    }

    public void clickBackHomeHandler(View v)
    {
        // Goes through clickBackRootHandler, so an override of that method changes both buttons.
        clickBackRootHandler(v);
    }

    public void clickBackHandler(View v)
    {
        // Unlike the back-root button, sets no result code, so the previous screen only resumes.
        finish();
    }

    /**
     * @return the markerslist
     */
    public MarkersList getMarkersList()
    {
        return markerslist;
    }

    /**
     * @param markerslist the markerslist to set
     */
    public void setMarkersList(MarkersList markerslist)
    {
        this.markerslist = markerslist;
    }
}
