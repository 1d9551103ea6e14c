/*
 * Sound for the stand-ins (the music service's audio, the speech engine's voice): tones as
 * 8 kHz 8-bit mono WAV.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Sound {
	public static final int RATE = 8000;

	private Sound() {}

	/** One tone for each pitch (Hz, 0 for silence), each lasting ms milliseconds. */
	public static byte[] wav(double[] pitches, int ms) {
		int each = RATE * ms / 1000;
		int samples = each * pitches.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, 36 + samples);
		out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, 16);
		out.writeBytes(new byte[] {1, 0, 1, 0});
		writeInt(out, RATE);
		writeInt(out, RATE);
		out.writeBytes(new byte[] {1, 0, 8, 0});
		out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		writeInt(out, samples);
		for (int i = 0; i < samples; i++) {
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * pitches[i / each] * i / RATE)));
		}
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		for (int i = 0; i < 4; i++) {
			out.write((value >> (8 * i)) & 0xff);
		}
	}
}
