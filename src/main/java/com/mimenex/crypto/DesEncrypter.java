/*
 * Encrypts and decrypts byte streams with DES in CBC mode and PKCS5 padding, with one key and the
 * same IV for both directions. The constructor sets up one cipher per direction. encrypt and
 * decrypt wrap a stream in a cipher stream, copy data through a shared buffer, then close both
 * streams. encryptFile and main apply this to files.
 */
package com.mimenex.crypto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DesEncrypter
{
	Cipher encryptCipher;

    Cipher decryptCipher;
    
    /**
     * Reused by every encrypt and decrypt call on this instance, so calls on one instance must not
     * overlap.
     */
    byte[] buffer = new byte[1024];
	
	public DesEncrypter(final SecretKey key)
	{
        // Fixed IV shared by both ciphers
        byte[] iv = new byte[]{ (byte)0x8E, 0x12, 0x39, (byte)0x9C,
        		0x07, 0x72, 0x6F, 0x5A };

        IvParameterSpec paramSpec = new IvParameterSpec(iv);
        
        try {
            // Each direction has its own cipher because a Cipher holds one mode and keeps its
            // chaining state between calls.
            this.encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            
            // Initialize the cipher with the key
            this.encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);

            this.decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (InvalidAlgorithmParameterException e) {
        } catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		}
	}
	
	public final void encrypt(final InputStream inputStream, OutputStream outputStream) throws IOException
	{
		// Data is encrypted in whole 8-byte blocks, and padding grows the output to the next
		// multiple of 8, so 10 bytes become 16 and 1024 become 1032.
		outputStream = new CipherOutputStream(outputStream, this.encryptCipher);
		
		int numberOfReadBytes = 0;
		
		while ((numberOfReadBytes = inputStream.read(this.buffer)) >= 0) {
			outputStream.write(this.buffer, 0, numberOfReadBytes);
		}
		
		inputStream.close();
		// Closing finishes the cipher, which writes the padded last block and resets the cipher
		// for the next call. If an exception is thrown before this point, both streams stay open.
		outputStream.close();
	}
	
	public final void encryptFile(final String inFileName, final String outFileName) throws FileNotFoundException, IOException
	{
		encrypt(new FileInputStream(inFileName), new FileOutputStream(outFileName));
	}
	
	public final void decrypt(InputStream inputStream, final OutputStream outputStream) throws IOException
	{
		inputStream = new CipherInputStream(inputStream, this.decryptCipher);
		
		int numberOfReadBytes = 0;
		
		while ((numberOfReadBytes = inputStream.read(this.buffer)) >= 0) {
			outputStream.write(this.buffer, 0, numberOfReadBytes);
		}
		
		inputStream.close();
		outputStream.close();		
	}
	
	public static void main(String[] args)
	{
		DesEncrypter desEncrypter = new DesEncrypter(DesKeys.getKey());
		
		try {
			desEncrypter.encryptFile("msgrdef_raw.dat", "msgrdef.dat");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
