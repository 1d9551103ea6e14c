/*
 * Stand-in for the phone's text-to-speech engine, which Robolectric lacks (its TextToSpeech has no
 * engine behind it): a TextToSpeech is told on the main thread that the engine is ready once it is
 * bound, and a text synthesized to a file is "spoken" into a WAV sound, one tone a character,
 * before the utterance is reported done. Registered as a shadow of TextToSpeech in
 * robolectric.properties.
 */
package stubs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@Implements(TextToSpeech.class)
public class SpeechEngine extends ShadowTextToSpeech {
	@RealObject
	private TextToSpeech tts;

	@Implementation
	@Override
	protected int initTts() {
		TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(tts, "mInitListener");
		if (listener != null) {
			// the engine's service connects, and Android tells the listener on the main thread
			new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
		}
		return TextToSpeech.SUCCESS;
	}

	@Implementation
	@Override
	protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) throws IOException {
		double[] pitches = new double[text.length()];
		for (int i = 0; i < pitches.length; i++) {
			pitches[i] = Character.isLetterOrDigit(text.charAt(i)) ? 200 + 10 * (Character.toLowerCase(text.charAt(i)) % 32) : 0;
		}
		Files.write(file.toPath(), Sound.wav(pitches, 80));
		UtteranceProgressListener listener = getUtteranceProgressListener();
		if (listener != null) {
			listener.onStart(utteranceId);
			listener.onDone(utteranceId);
		}
		return TextToSpeech.SUCCESS;
	}
}
