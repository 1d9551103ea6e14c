package fr.torrolix.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import fr.torrolix.R;

public class IntentUtils {
	
	public static final Intent getPicturePicker(Context context){
		// These pickers target EXTERNAL_CONTENT_URI, where the user's own media are. The context
		// parameter is not used.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}
	
	public static final Intent getAudioPicker(Context context){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}
	
	
	public static final Intent getVideoPicker(Context context){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}
	
	/**
	 * Permet d'obtenir un chooser d'image. Pour obtenir l'image, il faut
	 * lancer un startActivityForResult, puis récupérer l'URI de l'image
	 * stockée dans l'intent grâce à la méthode intent.getData().
	 * 
	 * @param context
	 * @return
	 */
	public static final Intent getPictureChooserIntent(Context context) {
		return getPictureChooserIntent(context.getString(R.string.choose_picture));
	}

	/**
	 * Permet d'obtenir un chooser d'image. Pour obtenir l'image, il faut
	 * lancer un startActivityForResult, puis récupérer l'URI de l'image
	 * stockée dans l'intent grâce à la méthode intent.getData().
	 * 
	 * @param chooser_title
	 *            , titre spécifique du chooser
	 * @return
	 */
	public static final Intent getPictureChooserIntent(CharSequence chooser_title) {
		// The chooser result comes back as a content URI through getData().
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return Intent.createChooser(intent, chooser_title);
	}

	/**
	 * Permet d'obtenir un PickFileIntent, pour n'importe quel fichier binaire ou
	 * autre.
	 * 
	 * @param context
	 * @return
	 */
	public static final Intent getFileChooserIntent(Context context) {
		return getFileChooserIntent(context.getString(R.string.choose_file));
	}

	/**
	 * Permet d'obtenir un PickFileIntent, pour n'importe quel fichier
	 * 
	 * @param chooser_title
	 *            , titre spécifique du chooser
	 * @return
	 */
	public static final Intent getFileChooserIntent(CharSequence chooser_title) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Accepts any MIME type.
		intent.setType("*/*");
		return Intent.createChooser(intent, chooser_title);
	}

	/**
	 * Permet de récupérer un intent de prise de photo.
	 * 
	 * @return
	 */
	public static final Intent getPictureCameraIntent() {
		// Without EXTRA_OUTPUT, the camera returns only a thumbnail in the result extras.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return intent;
	}

	/**
	 * Permet d'obtenir un intent pour démarrer une séquence vidéo.
	 * 
	 * @return
	 */
	public static final Intent getVideoCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		return intent;
	}
}
