/*
 * Stand-in for de.idyl.crypto.zip.AesZipFileEncrypter, the package name of an old winzipaes release
 * that is not served. It hands on to the served library de.idyl:winzipaes:1.0.1
 * (de.idyl.winzipaes.AesZipFileEncrypter) with its Bouncy Castle AES encrypter.
 * Only the member the program uses is here.
 */
package de.idyl.crypto.zip;

import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.File;
import java.io.IOException;

public class AesZipFileEncrypter {

	private AesZipFileEncrypter() {
	}

	/**
	 * Re-packs every entry of the plain zip file inZipFile into outFile, each entry AES-encrypted
	 * (WinZip AES) with password.
	 */
	public static void zipAndEncryptAll(File inZipFile, File outFile, String password) throws IOException {
		de.idyl.winzipaes.AesZipFileEncrypter.zipAndEncryptAll(inZipFile, outFile, password, new AESEncrypterBC());
	}
}
