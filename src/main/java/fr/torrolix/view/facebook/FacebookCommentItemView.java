package fr.torrolix.view.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import fr.torrolix.R;
import fr.torrolix.io.facebook.Comment;
import fr.torrolix.io.facebook.FBObject;
import fr.torrolix.io.facebook.FacebookGraphAPIInterface;

/**
 * Classe FacebookCommentItemView représentant l'objet VIEW pour les commentaires
 */
public class FacebookCommentItemView extends FacebookItemView {
	
	/**
	 * Constructeur prenant en paramètre le contexte
	 * @param context : le contexte
	 */
	public FacebookCommentItemView(Context context) {
		super(context);
	}
	
	/**
	 * Constructeur prenant en paramètre le contexte et les attributs
	 * @param context : le contexte
	 * @param attrs : les attributs
	 */
	public FacebookCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Permet de réaliser la gestion de l'objet XML nécessaire à la vue
	 */
	@Override
	protected void inflate() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_default_facebook_comment,this);
	}
	
	/**
	 * Permet de paramétrer le commentaire
	 * @param comment : le commentaire
	 */
	public void setComment(Comment comment) {
		if (comment!=null) {
			setDescription(comment.getMessage());
			setDate(comment.getCreatedTime());			
			if ((comment.getFrom()!=null) && (comment.getFrom().getName()!=null)) {
				FBObject fbo = comment.getFrom();
				setTitle(fbo.getName());
				// The author ID is passed both to build the profile picture URL and as a second
				// argument.
				if (fbo.getID()!=null) {
					setPreviewURL(FacebookGraphAPIInterface.getProfilePictureURL(fbo.getID()),fbo.getID());
				}
			}			
		}
	}
}
