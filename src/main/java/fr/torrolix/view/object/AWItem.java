package fr.torrolix.view.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Classe AWItem représentant un objet spécifique
 */
public abstract class AWItem implements Serializable,GenericItem {
	
	private static final long serialVersionUID = 162510530736388L;
	
	protected Class<Activity> activityclassname;
	
	protected Map<String,Serializable> extrainfos = null;
	
	/**
	 * Permet de récupérer l'intent correspondant à l'objet
	 * @param context : le contexte
	 * @return l'intent
	 */
	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context,activityclassname);
		if ((extrainfos!=null) && (!extrainfos.isEmpty())) {
			for (String key : extrainfos.keySet())
				intent.putExtra(key,extrainfos.get(key));
		}
		return intent;
	}
	
	/**
	 * Permet de récupérer le nom de classe de l'activité
	 * @return le nom de classe de l'activité
	 */
	public Class<Activity> getActivityClassName() {
		return activityclassname;
	}
	
	/**
	 * Permet de paramétrer le nom de classe de l'activité
	 * @param activityclassname : le nom de classe de l'activité
	 */
	public void setActivityClassName(Class<Activity> activityclassname) {
		this.activityclassname = activityclassname;
	}

	/**
	 * Permet de récupérer les informations extras
	 * @return les informations extras
	 */
	public Map<String, Serializable> getExtraInfos() {
		return extrainfos;
	}
	
	/**
	 * Permet de paramétrer les informations extras
	 * @param extrainfos : les informations extras
	 */
	public void setExtraInfos(Map<String, Serializable> extrainfos) {
		this.extrainfos = extrainfos;
	}
}
