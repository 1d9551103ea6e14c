package fr.torrolix.view.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.R;
import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.io.facebook.FeedDatas;
import fr.torrolix.view.ItemView;

import java.util.Date;

/**
 * Classe FacebookItemView représentant l'objet VIEW pour les objets Facebook
 */
public class FacebookItemView extends ItemView {
	
	/**
	 * Keeps the last non-null feed passed to setFeed; stays null until then.
	 */
	protected FeedDatas feed;
	
	protected View infoslayout;
	protected TextView likesnumber, commentsnumber;
	
	/**
	 * Constructeur prenant en paramètre le contexte
	 * @param context : le contexte
	 */
	public FacebookItemView(Context context) {
		super(context);
	}
	
	/**
	 * Constructeur prenant en paramètre le contexte et les attributs
	 * @param context : le contexte
	 * @param attrs : les attributs
	 */
	public FacebookItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Permet de réaliser la gestion de l'objet XML nécessaire à la vue
	 */
	@Override
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_default_facebook,this);		
	}
	
	/**
	 * Permet d'instancier les widgets de la vue
	 */
	@Override
	protected void initWidgets() {
		super.initWidgets();
		infoslayout = findViewById(R.id.item_layout_infos);
		likesnumber = (TextView)findViewById(R.id.item_text_likes);
		commentsnumber = (TextView)findViewById(R.id.item_text_comments);
	}
	
	/**
	 * Permet de réaliser la configuration vue (alignement, etc...)
	 */
	@Override
	protected void configure() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.TOP);
	}
	
	/**
	 * Permet de paramétrer le feed devant être affiché
	 * @param feed : le feed
	 */
	public void setFeed(FeedDatas feed) {		
		if (feed!=null) {
			this.feed = feed;
			setPreviewURL(feed.getPicture());
			setTitle(feed.getName());
			setDescription(feed.getMessage());
			setDate(feed.getCreatedTime());
			
			setLikesNumber(feed.getLikeCount());
			setCommentsNumber(feed.getCommentsCount());			
		}
	}
	/**
	 * Permet de récupérer le feed paramétré
	 * @return le feed paramétré
	 */
	public FeedDatas getFeed() {
		return feed;
	}
	
	/**
	 * Permet de paramétrer la date
	 * @param date : la date
	 */
	public void setDate(Date date) {
		if (date!=null) {
			setDate(FacebookGenericActivity.DEFAULT_FACEBOOKDISPLAYED_DATEFORMAT.format(date));
		}
	}
	
	/**
	 * Permet de récupérer le TextView des likes
	 * @return le TextView
	 */
	public TextView getLikesNumberTextView() {
		return likesnumber;
	}
	
	/**
	 * Permet de paramétrer le nombre de like
	 * @param number : le nombre de like
	 */
	public void setLikesNumber(int number) {
		setLikesNumber(getResources().getString(R.string.facebook_likes,number));
	}
	
	/**
	 * Permet de paramétrer le nombre de like
	 * @param text : le nombre de like
	 */
	public void setLikesNumber(String text) {
		if ((text!=null) && (text.trim().length()>0)) {
			likesnumber.setText(text);
			likesnumber.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Permet de récupérer le TextView des commentaires
	 * @return le TextView
	 */
	public TextView getCommentsNumberTextView() {
		return commentsnumber;
	}
	
	/**
	 * Permet de paramétrer le nombre de commentaire
	 * @param number : le nombre de commentaire
	 */
	public void setCommentsNumber(int number) {
		setCommentsNumber(getResources().getString(R.string.facebook_comments,number));
	}
	
	/**
	 * Permet de paramétrer le nombre de commentaire
	 * @param text : le nombre de commentaire
	 */
	public void setCommentsNumber(String text) {
		if ((text!=null) && (text.trim().length()>0)) {
			commentsnumber.setText(text);
			commentsnumber.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Permet de récupérer le layout des infos
	 * @return le layout des infos
	 */
	public View getInfosLayout() {
		return infoslayout;
	}
}
