package com.pelmevel.yfc.dblayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Column data at or over the threshold (500) is stored compressed behind a "|C?|" header and read
 * back as it was; shorter data and data compression does not shrink stay as they are.
 */
public class PLTCompressionHelperTest {

	@Test
	public void longDataIsCompressedBehindTheHeaderAndReadBack() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			// 100 copies of this 32-character fragment give 3200 characters, well over the 500
			// threshold; the accented letter checks the character encoding on the way back.
			sb.append("<UserUiState Definition=\"caf\u00e9\"/>");
		}
		String text = sb.toString();
		String stored = PLTCompressionHelper.compress("PLT_USER_UI_STATE", "DEFINITION", text);
		assertTrue(stored.startsWith("|C0|"));
		assertTrue(stored.length() < text.length());
		assertEquals(text, PLTCompressionHelper.decompress("PLT_USER_UI_STATE", "DEFINITION", stored));

		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		byte[] storedBytes = PLTCompressionHelper.compress("T", "C", bytes);
		// Byte data carries '1' as the third header character where text carries '0'.
		assertEquals('1', storedBytes[2]);
		assertArrayEquals(bytes, PLTCompressionHelper.decompress("T", "C", storedBytes));

		String shortText = "short";
		// Under the threshold the very same instance comes back in both directions.
		assertSame(shortText, PLTCompressionHelper.compress("T", "C", shortText));
		assertSame(shortText, PLTCompressionHelper.decompress("T", "C", shortText));
	}
}
