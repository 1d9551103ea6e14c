package fr.torrolix.texttospeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	@Test
	public void speaksATextIntoASoundFile() throws Exception {
		// off the main thread, as AWTTS asks, while the main looper runs
		FutureTask<String> speech = new FutureTask<>(() -> AWTTS.getInstance(RuntimeEnvironment.getApplication()).getSound("Bonjour", "bonjour.wav"));
		new Thread(speech).start();
		new Device(RuntimeEnvironment.getApplication()).await("the sound", speech::isDone);
		File sound = new File(speech.get());
		assertEquals("soundfiles", sound.getParentFile().getName().replace("app_", ""));
		byte[] wav = Files.readAllBytes(sound.toPath());
		assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
		assertTrue("a sound as long as the text", wav.length > 7 * 8000 * 80 / 1000);
	}
}
