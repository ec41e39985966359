/*
 * Tests a DES stream encrypter by encrypting into in-memory buffers and decrypting with a fresh
 * instance built from the same key source. The round trips show that separate DesKeys.getKey()
 * calls yield interchangeable keys. Other tests cover the main entry point, which works on files
 * in the working folder, a missing input file, and broken ciphertext.
 */
package com.mimenex.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class DesEncrypterTest
{
	/**
	 * Feeds the whole array through the stream API and collects the output, so the tests can
	 * compare plain byte arrays.
	 */
	private static byte[] encrypt(final DesEncrypter desEncrypter, final byte[] plain) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		desEncrypter.encrypt(new ByteArrayInputStream(plain), out);
		return out.toByteArray();
	}

	private static byte[] decrypt(final DesEncrypter desEncrypter, final byte[] cipherText) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		desEncrypter.decrypt(new ByteArrayInputStream(cipherText), out);
		return out.toByteArray();
	}

	@Test
	public void mainEncryptsRawDefinitionsInWorkingFolder() throws IOException
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			text.append("definition line ").append(i).append('\n');
		}
		byte[] raw = text.toString().getBytes(StandardCharsets.UTF_8);
		File out = new File("msgrdef.dat");
		// Deleting any old output first means the later read only succeeds if main itself wrote
		// the file.
		out.delete();
		Files.write(new File("msgrdef_raw.dat").toPath(), raw);

		DesEncrypter.main(new String[0]);

		byte[] written = Files.readAllBytes(out.toPath());
		assertFalse(Arrays.equals(raw, written));
		// DES works on 8-byte blocks, so padded ciphertext is always a whole number of blocks.
		assertEquals(0, written.length % 8);
		assertArrayEquals(raw, decrypt(new DesEncrypter(DesKeys.getKey()), written));
	}

	@Test
	public void encryptsStreamsAgainAndDecryptsWithNewKey() throws IOException
	{
		DesEncrypter desEncrypter = new DesEncrypter(DesKeys.getKey());
		byte[] first = "first text".getBytes(StandardCharsets.UTF_8);
		byte[] second = "a second, longer text".getBytes(StandardCharsets.UTF_8);

		byte[] firstCipher = encrypt(desEncrypter, first);
		byte[] secondCipher = encrypt(desEncrypter, second);

		DesEncrypter decrypter = new DesEncrypter(DesKeys.getKey());
		assertArrayEquals(first, decrypt(decrypter, firstCipher));
		assertArrayEquals(second, decrypt(decrypter, secondCipher));
		// Encrypting the same text again with the reused instance must give identical bytes, which
		// shows that earlier calls leave no state behind.
		assertArrayEquals(firstCipher, encrypt(desEncrypter, first));
	}

	@Test
	public void encryptFileOfMissingInputThrowsAndWritesNothing() throws IOException
	{
		File out = new File("missing.dat.enc");
		// Removing the file first lets the exists check prove that the failed call created no
		// output.
		out.delete();
		assertThrows(FileNotFoundException.class, () -> new DesEncrypter(DesKeys.getKey()).encryptFile("missing.dat", out.getName()));
		assertFalse(out.exists());
	}

	@Test
	public void decryptOfBrokenCipherTextThrows() throws IOException
	{
		byte[] cipherText = encrypt(new DesEncrypter(DesKeys.getKey()), "some text".getBytes(StandardCharsets.UTF_8));
		byte[] changed = cipherText.clone();
		// Flips the lowest bit of the final byte, which corrupts the last block.
		changed[changed.length - 1] ^= 1;
		// Five bytes is not a multiple of the 8-byte block size, so both inputs are invalid in
		// different ways.
		for (byte[] bad : new byte[][] { Arrays.copyOf(cipherText, 5), changed }) {
			assertThrows(IOException.class, () -> decrypt(new DesEncrypter(DesKeys.getKey()), bad));
		}
	}
}
