/*
 * Stand-in for de.idyl.crypto.zip.AesZipFileDecrypter, the package name of an old winzipaes release
 * that is not served. It hands on to the served library de.idyl:winzipaes:1.0.1
 * (de.idyl.winzipaes.AesZipFileDecrypter) with its Bouncy Castle AES decrypter.
 * Only the members the program uses are here.
 */
package de.idyl.crypto.zip;

import de.idyl.crypto.zip.impl.ExtZipEntry;
import de.idyl.winzipaes.impl.AESDecrypterBC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

public class AesZipFileDecrypter {

	private final de.idyl.winzipaes.AesZipFileDecrypter delegate;

	public AesZipFileDecrypter(File zipFile) throws IOException {
		this.delegate = new de.idyl.winzipaes.AesZipFileDecrypter(zipFile, new AESDecrypterBC());
	}

	/**
	 * The entries of the zip file, in the order of its central directory.
	 */
	public List<ExtZipEntry> getEntryList() throws IOException, ZipException {
		List<de.idyl.winzipaes.impl.ExtZipEntry> entries = delegate.getEntryList();
		List<ExtZipEntry> list = new ArrayList<ExtZipEntry>(entries.size());
		for (de.idyl.winzipaes.impl.ExtZipEntry entry : entries) {
			list.add(new ExtZipEntry(entry));
		}
		return list;
	}

	/**
	 * Decrypts and extracts one entry into outputFile (its folders are created).
	 */
	public void extractEntry(ExtZipEntry zipEntry, File outputFile, String password)
			throws IOException, ZipException, DataFormatException {
		delegate.extractEntry(zipEntry.getServedEntry(), outputFile, password);
	}

	/**
	 * Closes the zip file.
	 */
	public void close() throws IOException {
		delegate.close();
	}
}
