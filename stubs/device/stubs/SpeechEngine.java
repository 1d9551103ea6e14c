/*
 * Stand-in for the phone's text-to-speech engine, which Robolectric lacks (its TextToSpeech has no
 * engine behind it): a TextToSpeech binds to the engine that the phone has installed (a service
 * for the engine's intent, which Device registers) and is told on the main thread whether it is
 * ready; a text synthesized to a file by a bound one is "spoken" into a WAV sound, one tone a
 * character, before the utterance is reported done. Registered as a shadow of TextToSpeech in
 * robolectric.properties.
 */
package stubs;

import android.content.Context;
import android.content.Intent;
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
	private boolean bound;

	@Implementation
	@Override
	protected int initTts() {
		TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(tts, "mInitListener");
		Context context = ReflectionHelpers.getField(tts, "mContext");
		bound = !context.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
		int status = bound ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
		if (listener != null) {
			// the engine's service connects, or none is there, and Android tells the listener on the
			// main thread
			new Handler(Looper.getMainLooper()).post(() -> listener.onInit(status));
		}
		return status;
	}

	@Implementation
	@Override
	protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) throws IOException {
		if (!bound) {
			return TextToSpeech.ERROR;
		}
		double[] pitches = new double[text.length()];
		for (int i = 0; i < pitches.length; i++) {
			pitches[i] = Character.isLetterOrDigit(text.charAt(i)) ? 200 + 10 * (Character.toLowerCase(text.charAt(i)) % 32) : 0;
		}
		Files.write(file.toPath(), Sound.wav(pitches, 80));
		// Start and done are reported before this returns, on the caller's thread; Android's
		// engine reports them later, from its own thread.
		UtteranceProgressListener listener = getUtteranceProgressListener();
		if (listener != null) {
			listener.onStart(utteranceId);
			listener.onDone(utteranceId);
		}
		return TextToSpeech.SUCCESS;
	}
}
