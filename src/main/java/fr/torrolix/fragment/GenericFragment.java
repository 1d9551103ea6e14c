package fr.torrolix.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.torrolix.R;

public abstract class GenericFragment extends Fragment {

	protected Bundle savedparams;
	
	public GenericFragment(){
		super();
		savedparams = null;
	}
	
	/**
	 * The layout is inflated without being attached to the container, which adds the returned view
	 * itself; the page is added to that layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.generic_fragment, container, false);
		savedparams = savedInstanceState;
		
		View page = createPage();
		if(page != null)
			mainview.addView(page);
		
		return mainview;
	}

	protected abstract View createPage();

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on resume only when visible, and onHiddenChanged covers fragments shown later,
		// so each becomes visible with a refresh.
		if(!isHidden()){
			requestRefresh();
		}
	}
	
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden){
			requestRefresh();
		}
		
	}
	
	protected void requestRefresh(){
		//Do something when a request of refresh is done
	}
	
	public void refreshLayout(){
		//Refresh the layout
	}
	
	
}
