/*
 * Checks that AWTTS turns a short text into a WAV file kept in a soundfiles directory. It also
 * checks that AWTTS gives null once the speech engine's resolve entry is removed from the package
 * manager. Both tests go through speak, which runs getSound on a worker thread while the test
 * thread waits for that task to finish.
 */
package fr.torrolix.texttospeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class AWTTSTest {

	/** Asks for the sound off the main thread, as AWTTS asks, while the main looper runs. */
	private String speak(Device device, String text, String filename) throws Exception {
		// speech.get() rethrows any exception from getSound wrapped in an ExecutionException.
		// isDone is also true after such a failure, so a failing getSound fails the test rather
		// than leaving await waiting.
		FutureTask<String> speech = new FutureTask<>(() -> AWTTS.getInstance(device.app).getSound(text, filename));
		new Thread(speech).start();
		device.await("the sound", speech::isDone);
		return speech.get();
	}

	@Test
	public void speaksATextIntoASoundFile() throws Exception {
		File sound = new File(speak(new Device(RuntimeEnvironment.getApplication()), "Bonjour", "bonjour.wav"));
		// The parent directory must be named soundfiles, with or without an app_ prefix.
		assertEquals("soundfiles", sound.getParentFile().getName().replace("app_", ""));
		byte[] wav = Files.readAllBytes(sound.toPath());
		// A WAV file starts with the four ASCII bytes RIFF, so this checks the header that was
		// written.
		assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
		// With integer arithmetic, 7 * 8000 * 80 / 1000 = 4480, so the file must hold more than
		// 4480 bytes.
		assertTrue("a sound as long as the text", wav.length > 7 * 8000 * 80 / 1000);
	}

	@Test
	public void givesNoSoundWithoutASpeechEngine() throws Exception {
		Device device = new Device(RuntimeEnvironment.getApplication());
		shadowOf(device.app.getPackageManager()).removeResolveInfosForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), Device.SPEECH_ENGINE);
		assertNull(speak(device, "Bonjour", "bonjour.wav"));
	}
}
