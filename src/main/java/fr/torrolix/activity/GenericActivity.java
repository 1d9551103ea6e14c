/*
 * Base screen whose layout holds two groups: the first receives an optional header, a subheader
 * and the page view from subclass hooks, and the second is a busy overlay that disable() shows and
 * enable() hides. onCreate reads the resource ids through overridable getters, builds the layout,
 * then calls configure(). The back key, options menu and click handlers lead to a refresh, the
 * exit dialog, or finishing with a result code. onActivityResult lets an EXIT or BACKROOT code
 * from a child close this screen in turn. On destroy, the view tree is detached from its
 * background drawables and emptied.
 */
package fr.torrolix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import fr.torrolix.R;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.app.dialogs.Dialogs;
import fr.torrolix.listener.EmptyOnClickListener;

public abstract class GenericActivity extends Activity implements RefreshableActivity {
	
	/**
	 * Result codes are distinct powers of two. EXIT and BACKROOT make onActivityResult finish this
	 * activity with the same code, so a stack of these activities closes one after another.
	 */
	public static final int DEFAULT_REQUESTCODE = 1;
	public static final int DONE_RESULTCODE = 2;
	public static final int BACK_RESULTCODE = 4;
	public static final int EXIT_RESULTCODE = 8;
	public static final int BACKROOT_RESULTCODE = 16;
	
	protected GenericActivity activity = this;
	
	protected ViewGroup mainlayout;
    protected ViewGroup progressbarlayout;
    /**
     * False while disable() shows the overlay; a back press in that state only re-enables the
     * screen instead of leaving it.
     */
    protected boolean enabled = true;
    
    protected boolean withheader = true;
    protected boolean withsubheader = true;
    
    protected int menuresource;
    protected int mainpagelayout;
    protected int layout1resource;
    protected int layout2resource;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addOnCreateStatisticsRequest();
        // Must come before setContentView, which configureMainLayout calls below; Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Resource ids are read through overridable getters first because configureMainLayout
        // relies on these fields.
        menuresource = getMenuResource();
        mainpagelayout = getMainLayoutResource();
        layout1resource = getFirstLayoutResource();
    	layout2resource = getSecondLayoutMenuResource();
        
        configureMainLayout();
        configure();
    }
    
    protected void configureMainLayout() {
    	setContentView(mainpagelayout);
        
        // The second group is the busy overlay, hidden at start. Setting a click listener makes it
        // clickable, so taps on it are consumed and do not reach the page beneath while disable()
        // shows it.
        progressbarlayout = (ViewGroup)findViewById(layout2resource);
        progressbarlayout.setVisibility(View.GONE);
        progressbarlayout.setOnClickListener(new EmptyOnClickListener());
        
        mainlayout = (ViewGroup)findViewById(layout1resource);
        mainlayout.setVisibility(View.VISIBLE);
        
        // ajoute header and submenu
        withheader = withHeader();
        withsubheader = withSubHeader();
        
        // createHeader is called even when withHeader() is false; its view is then not added.
        // Views are appended to the first group in the order header, subheader, page.
        View header = createHeader();
        if(withheader && header != null)
        	mainlayout.addView(header);
        
        View subheader = createSubHeader();
        if(withsubheader && subheader != null)
        	mainlayout.addView(subheader);
        
        View page = createPage();
        if(page != null)
        	mainlayout.addView(page);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean pass = false;
		
        // A back press while disabled hides the overlay and consumes the key, so the first press
        // cancels the busy state rather than leaving. Otherwise executeBack decides, and by
        // default that is the platform's back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(!isEnabled())
            {
                enable();
                pass = true;
            }
            else
            {
                pass = executeBack(keyCode,event);
            }
        }
        else
        {
        	pass = super.onKeyDown(keyCode, event);
        }

        return pass;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	addOnResumeStatisticsRequest();
    	// Every return to the foreground triggers a refresh; subclasses can override
    	// onResumeRequestRefresh to change that.
    	onResumeRequestRefresh();
    }
    
    protected void onResumeRequestRefresh() {
    	requestRefresh();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(menuresource, menu);
      return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Assumes configureMainLayout ran, so mainlayout is set.
    	unbindDrawables(mainlayout);
    	System.gc();
    }
    
    /**
     * Walks the tree depth-first, clearing each background drawable's callback so it no longer
     * points back at its view, then empties each group after its children are processed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        	view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // Some ViewGroup subclasses, such as AdapterView, throw on removeAllViews; the
            // exception is ignored so the walk still finishes.
            try {
            	((ViewGroup) view).removeAllViews();
            }
            catch(Exception ignore) {}
        }
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the result code is looked at; the request code and data are not used here.
    	switch(resultCode) {
    	case EXIT_RESULTCODE:
    		executeExitResult();
    		break;
    	case BACKROOT_RESULTCODE:
    		executeBackRootResult();
    		break;
    	default:
    		break;
    	}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean pass = false;
		
		if(item.getItemId() == R.id.menu_quit)
		{
			requestExit();
			pass = true;
		}
		else
		{
			// Refresh runs and the item still goes to super, so the return value comes from the
			// platform rather than being forced to true.
			if(item.getItemId() == R.id.menu_refresh)
			{
				requestRefresh();
			}

			pass = super.onOptionsItemSelected(item);
		}
		
		return pass;
	}
	
	protected void requestExit(){
		String title = getString(R.string.quit);
		// The dialog title is the quit string unless the application object is a
		// GenericApplication, in which case its name is used.
		if(getApplication() != null && getApplication() instanceof GenericApplication) {
			GenericApplication app = (GenericApplication)getApplication();
			title = app.getApplicationName();
		}
		Dialog dialog = Dialogs.createExitDialog(title, this);
		dialog.show();
	}

	protected void requestRefresh() {
	}
	
	@Override
	public void refreshLayout() {
	}
	
	protected View createHeader() {
		return null;
	}
	
	protected View createSubHeader() {
		return null;
	}
	
	protected abstract View createPage();
	protected void addOnCreateStatisticsRequest() {}
	protected void addOnResumeStatisticsRequest() {}
    
    public boolean withHeader() {
    	return true;
    }
    
    public boolean withSubHeader() {
    	return true;
    }
    
    protected void configure() {
    }
    
    protected boolean executeBack(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Hands the exit code to this screen's caller and closes, continuing the chain started by a
     * child.
     */
    protected void executeExitResult() {
    	setResult(GenericActivity.EXIT_RESULTCODE);
    	finish();
    }
    
    protected void executeBackRootResult() {
    	setResult(GenericActivity.BACKROOT_RESULTCODE);
    	finish();
    }
    
    /**
     * Both enable and disable need configureMainLayout to have run, since they toggle
     * progressbarlayout.
     */
    public void enable() {
    	enabled = true;
		progressbarlayout.setVisibility(View.GONE);
    }
    
    public void disable() {
    	enabled = false;
		progressbarlayout.setVisibility(View.VISIBLE);
    }
    
    public boolean isEnabled() {
    	return enabled;
    }

	@Override
	public Context getContext() {
		return this;
	}
	
	protected int getMenuResource() {
		return R.menu.menu;
	}
    
    protected int getMainLayoutResource() {
    	return R.layout.page;
    }
    
    protected int getFirstLayoutResource() {
    	return R.id.main_layout_first;
    }
    
    protected int getSecondLayoutMenuResource() {
    	return R.id.main_layout_second;
    }
    
    //------------------- menu handler
    
    public void clickBackRootHandler(View view){
		// Finishing with BACKROOT makes each parent GenericActivity that keeps the default
		// executeBackRootResult finish as well.
		setResult(GenericActivity.BACKROOT_RESULTCODE);
	    finish();
	}
	
	public void clickBackHomeHandler(View view){
		clickBackRootHandler(view);
	}
	
	/**
	 * A plain finish sets no result, so the parent receives the canceled default, which
	 * onActivityResult ignores, and the parent stays open.
	 */
	public void clickBackHandler(View view){
		finish();
	}
	
	public void clickRefreshHandler(View view){
		requestRefresh();
	}
}
