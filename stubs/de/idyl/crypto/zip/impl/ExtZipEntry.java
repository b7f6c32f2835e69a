/*
 * Stand-in for de.idyl.crypto.zip.impl.ExtZipEntry, the package name of an old winzipaes release
 * that is not served. It wraps an entry of the served library de.idyl:winzipaes:1.0.1
 * (de.idyl.winzipaes.impl.ExtZipEntry), copying its name, sizes and time, and keeps that entry
 * for the stand-in AesZipFileDecrypter to hand back on extraction.
 */
package de.idyl.crypto.zip.impl;

import java.util.zip.ZipEntry;

public class ExtZipEntry extends ZipEntry {

	private final de.idyl.winzipaes.impl.ExtZipEntry servedEntry;

	public ExtZipEntry(de.idyl.winzipaes.impl.ExtZipEntry servedEntry) {
		super(servedEntry);
		this.servedEntry = servedEntry;
	}

	/**
	 * The served library's entry this one stands for.
	 */
	public de.idyl.winzipaes.impl.ExtZipEntry getServedEntry() {
		return servedEntry;
	}
}
