/*
 * A single-line comment field that sends its text when Enter is pressed. Every constructor funnels
 * into the one taking a FacebookGenericActivity, which keeps the activity and calls configure to
 * set hint, colours, input type, the send IME action and the key listener. On Enter the listener
 * builds a CommentTask from the activity's Facebook instances, the feed ID and the typed text,
 * runs it through a GenericAsyncTask, hides the keyboard and clears the field.
 */
package fr.torrolix.view.facebook;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import fr.torrolix.R;
import fr.torrolix.activity.facebook.FacebookGenericActivity;
import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.facebook.CommentTask;

public class FacebookCommentEditText extends EditText {
	
	protected FacebookGenericActivity context;
	
	public FacebookCommentEditText(Context c) {
		// The context is cast, so a context that is not a FacebookGenericActivity fails here with
		// a ClassCastException.
		this((FacebookGenericActivity)c);
	}
	
	public FacebookCommentEditText(FacebookGenericActivity c) {
		this(c,null);
	}
	
	public FacebookCommentEditText(Context context, AttributeSet attrs) {
		this((FacebookGenericActivity)context,attrs);
	}
	
	public FacebookCommentEditText(FacebookGenericActivity c, AttributeSet attrs) {
		super(c,attrs);
		this.context = c;
		configure();
	}
	
	protected void configure() {
		setHint(R.string.comment);
		setHintTextColor(Color.GRAY);
		setTextColor(Color.BLACK);
		setInputType(InputType.TYPE_CLASS_TEXT);
		setImeOptions(EditorInfo.IME_ACTION_SEND);
		setOnKeyListener(new CommentOnKeyListener());
	}
	
	protected class CommentOnKeyListener implements View.OnKeyListener {

		public CommentOnKeyListener() {
		}
		
		/**
		 * Only a key-down of Enter with at least two characters typed sends; a single character,
		 * key-up events and other keys return false so the field handles them normally.
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// la touche Entrée envoie le commentaire saisi
			if ((context!=null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && (getText().length()>1)) {
				CommentTask task = new CommentTask(context,FacebookCommentEditText.this.context.getFacebookInstance(),context.getFeedDatas().getID(),FacebookCommentEditText.this.context.getFacebookGIInstance(),getText().toString());
				new GenericAsyncTask(FacebookCommentEditText.this.context).execute(task);
				InputMethodManager imm = (InputMethodManager)FacebookCommentEditText.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(),0);
				setText("");
				return true;
			}		
			return false;
		}
		
	}
}
