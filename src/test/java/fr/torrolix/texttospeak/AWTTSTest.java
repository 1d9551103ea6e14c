package fr.torrolix.texttospeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AWTTSTest {

	@Test(timeout = 20000)
	public void speaksATextIntoASoundFile() throws Exception {
		String path = AWTTS.getInstance(RuntimeEnvironment.getApplication()).getSound("Bonjour", "bonjour.wav");
		File sound = new File(path);
		assertEquals("soundfiles", sound.getParentFile().getName().replace("app_", ""));
		byte[] wav = Files.readAllBytes(sound.toPath());
		assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
		assertTrue("a sound as long as the text", wav.length > 7 * 8000 * 80 / 1000);
	}
}
