/*
 * Stateless helpers for numbers, text, files and the network; the only shared state is one Random.
 * fitChars is the core of word wrapping. drawWrappedText and TextBox both call it in a loop, move
 * start on by its result, and trim the trailing space or newline before drawing.
 */
package uk.co.gardetor.game.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Static helpers shared by the game.
 */
public class GameUtil {

	/**
	 * One generator shared by randomInt and randomFloat, seeded once when the class loads.
	 */
	private static final Random random = new Random();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Both ends are included: randomInt(0, 1) gives 0 or 1.
	 */
	public static int randomInt(int min, int max) {
		// max - min + 1 must be positive, or nextInt throws. For randomInt(3, 5), nextInt(3) gives
		// 0 to 2, so the result is 3 to 5.
		return min + random.nextInt(max - min + 1);
	}

	public static float randomFloat(float min, float max) {
		// The result includes min but not max, since nextFloat stays below 1.
		return min + random.nextFloat() * (max - min);
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : value > max ? max : value;
	}

	/**
	 * Rounds to the nearest 1/steps: quantize(0.8f, 3) gives 2/3.
	 */
	public static float quantize(float value, int steps) {
		// Math.round(0.8f * 3) rounds 2.4 to 2, and 2 / 3f gives about 0.667.
		return Math.round(value * steps) / (float) steps;
	}

	public static void appendInt(int value, StringBuilder out) {
		out.append(value);
	}

	/**
	 * Appends the MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static void appendHash(String text, StringBuilder out) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first; the & 0xf drops the sign bits
				// that >> brings in, so byte 0xa5 gives "a5".
				out.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			}
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is missing, nothing is appended and out stays as it was.
			logException(e);
		}
	}

	/**
	 * The device's ANDROID_ID; null when the device has none.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void logException(Throwable e) {
		Log.e("Parachute", String.valueOf(e.getMessage()), e);
	}

	/**
	 * Copies the whole stream into the file, replacing it, and closes the stream.
	 */
	public static void copyToFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 only at the end of the stream; a short read writes just the n bytes
			// it filled.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * HTTP GET of the url, parsed as XML. Null when the request or the parse fails.
	 */
	public static XmlDocument fetchXml(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			XmlDocument doc = new XmlDocument();
			// A parse that returns false yields null, the same as a failed request; the finally
			// block disconnects in every case.
			return doc.parse(connection.getInputStream()) ? doc : null;
		} catch (IOException e) {
			logException(e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * Reads a fixed-length field of length bytes, one char per byte (ISO-8859-1), always consuming
	 * all of them. With trim, the string ends at the first zero byte (the field's padding).
	 */
	public static String readString(DataInputStream stream, int length, boolean trim) throws IOException {
		byte[] bytes = new byte[length];
		stream.readFully(bytes);
		int end = 0;
		// Without trim the loop runs to length, so zero bytes stay in the string; with trim, the
		// bytes a, b, 0, 0 give "ab".
		while (end < length && !(trim && bytes[end] == 0)) {
			end++;
		}
		return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Number of chars from start that make one wrapped line of at most width pixels. The line
	 * breaks after the last space that fits, or at a newline; the count includes that space or
	 * newline, so adding it to start gives the next line's start. A word wider than the line is cut,
	 * and at least one char is always taken.
	 */
	public static int fitChars(Paint paint, String text, int start, int width) {
		int end = text.indexOf('\n', start);
		if (end < 0) end = text.length();
		// breakText measures only up to the newline or the end of the text and gives how many
		// chars fit in width; the newline itself is never measured.
		int count = paint.breakText(text, start, end, true, width, null);
		// The line is cut short of end, so step back to the last space at or before the cut. For
		// "ab cd" with room for 4 chars, the cut falls in "cd", the space at 2 is found, and 3 is
		// returned.
		if (start + count < end) {
			int space = text.lastIndexOf(' ', start + count);
			// With no space since start, the word is cut mid-way at the width.
			if (space >= start) count = space - start + 1;
		} else if (end < text.length()) {
			count++;
		}
		// Callers loop until start reaches the text's length, so a count of 0 would keep them on
		// the same char for ever.
		return Math.max(count, 1);
	}

	/**
	 * Draws text from start to end (end -1: to the end of the text) word-wrapped to the rect's
	 * width, lines one text size apart with the first baseline one text size below the rect's top;
	 * centred or left-aligned.
	 */
	public static void drawWrappedText(Canvas canvas, String text, int start, int end, boolean centred, Rect rect, Paint paint) {
		// start and end index the whole text, but the loop works in part, where pos 0 is the
		// text's start.
		if (end < 0) end = text.length();
		String part = text.substring(start, end);
		float lineHeight = paint.getTextSize();
		float y = rect.top + lineHeight;
		int pos = 0;
		int length = part.length();
		while (pos < length) {
			int next = pos + fitChars(paint, part, pos, rect.width());
			int last = next;
			// The space or newline that ends a line is not drawn.
			while (last > pos && Character.isWhitespace(part.charAt(last - 1))) last--;
			float x = rect.left;
			if (centred) {
				// Centring measures only the chars that are drawn, without the trailing space.
				x = rect.exactCenterX() - paint.measureText(part, pos, last) / 2;
			}
			canvas.drawText(part, pos, last, x, y, paint);
			y += lineHeight;
			pos = next;
		}
	}
}
