/*
 * Counterpart of RsaDecryptTask: it encrypts matched files with an RSA private key from the file
 * attribute, decoded by XORing every byte with 0x65 and parsing the result as PKCS#8. The
 * destination is outputFile when set, otherwise a "_suffix" sibling, otherwise the file itself in
 * place through a "<uuid>.tmp" copy in the fileset root. doRsaEncrypt XORs each plaintext byte
 * with 0x6e and encrypts chunks of at most 110 bytes, each yielding one cipher block that the
 * decrypt task reads back. The finally block closes both streams, deletes or restores the temp
 * copy, and clears temp for the next file.
 */
package com.taldalor.ant.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import javax.crypto.Cipher;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaEncryptTask extends Task {

	protected File file = null;
	/**
	 * Takes precedence over suffix and in-place mode; every matched file is written to this one
	 * path, and each new FileOutputStream truncates it.
	 */
	protected File outputFile = null;
	protected Vector filesets = new Vector();
	protected boolean failonerror = true;
	protected String suffix = null;
	public void setFile(File file) {
		this.file = file;
	}

	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	private Key getKey() {
		InputStream iis = null;
		try {
			int keySalt = 0x65;
			iis = new FileInputStream(file);
			byte[] bs = new byte[iis.available()];
			iis.read(bs);
			for (int i = 0; i < bs.length; i++) {
				bs[i] ^= keySalt;
			}
			iis.close();
			iis = null;
			// The de-XORed bytes must form a PKCS#8 private key encoding.
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(bs));
		} catch (Throwable e) {
			// The trace is printed before wrapping, so the cause also appears on stderr when the
			// RuntimeException ends the task.
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (iis != null) {
				try {
					iis.close();
				} catch (Exception e) {
					;
				}
			}
		}
	}

	public void execute() throws BuildException {

		Key key = getKey();
		File temp = null;
		InputStream is = null;
		OutputStream os = null;

		for (int i = 0; i < filesets.size(); i++) {
			FileSet fs = (FileSet) filesets.elementAt(i);
			DirectoryScanner ds = null;
			try {
				ds = fs.getDirectoryScanner(getProject());
			} catch (BuildException bex) {
				if (!failonerror && bex.getMessage().endsWith(" not found.")) {
					log("Warning: " + bex.getMessage());
					continue;
				}
				throw bex;
			}

			File fromDir = fs.getDir(getProject());
			String[] srcFiles = ds.getIncludedFiles();

			if (srcFiles == null || srcFiles.length <= 0) {
				continue;
			}

			for (int j = 0, len = srcFiles.length; j < len; j++) {
				// Set only after encryption completes; finally uses it to choose between deleting
				// and restoring the temp copy.
				boolean done = false;

				try {
					String filepath = srcFiles[j];
					File src = new File(fromDir, filepath);
					final File dest;

					if (outputFile == null) {
						if (suffix == null) {
							// In place, the source is moved to "<uuid>.tmp" in the fileset root
							// and encrypted back to its original path. In finally the temp file is
							// deleted once encrypted, or moved back to its original path on failure.
							temp = new File(fromDir, new StringBuilder(UUID
									.randomUUID().toString()).append(".tmp")
									.toString());
							src.renameTo(temp);
							src = temp;
							dest = new File(fromDir, filepath);
						} else {
							StringBuilder sb = new StringBuilder();
							// Example: "js/app.js" with suffix "enc" becomes "js/app_enc.js"; a
							// path with no dot keeps its name and overwrites the source.
							int idx = filepath.lastIndexOf(".");
							if (idx == -1) {
								sb.append(filepath);
							} else {
								sb.append(filepath.substring(0, idx));
								sb.append("_").append(suffix);
								sb.append(filepath.substring(idx));
							}
							dest = new File(fromDir, sb.toString());
						}
					} else {
						// The source is read from its own path; no temp copy is made in this mode.
						dest = outputFile;
					}

					is = new FileInputStream(src);
					os = new FileOutputStream(dest);

					doRsaEncrypt(key, is, os);
					done = true;

				} catch (Throwable e) {
					if (failonerror) {
						throw new BuildException(e);
					}
					log("Warning: " + e.getMessage());
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
							;
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							;
						}
					}

					if (temp != null && temp.exists()) {
						if (done) {
							temp.delete();
						} else {
							// On failure, any partial output is deleted and the temp copy is
							// renamed back to the original path.
							File orig = new File(fromDir, srcFiles[j]);
							orig.delete();
							temp.renameTo(orig);
						}
					}
					// temp is cleared on every iteration, so the cleanup above only acts on a temp
					// file created for the current file.
					temp = null;
				}
			}
		}
	}

	private void doRsaEncrypt(Key key, InputStream is, OutputStream os)
			throws Exception {
		Cipher cipher = Cipher.getInstance("rsa");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// A 110-byte chunk stays under the PKCS#1 v1.5 limit of 117 bytes for a 128-byte RSA
		// block, so each chunk encrypts to a single block. For example, a 250-byte file is read as
		// 110, 110 and 30 bytes and yields three blocks.
		int buffSize = 110;
		byte[] buf = new byte[buffSize];
		byte salt = 0x6e;

		int len = is.read(buf);

		byte[] ebuf;
		while (len != -1) {
			// Only the bytes read this time are XORed; any stale tail left from an earlier read is
			// left alone.
			for (int i = 0; i < len; i++) {
				buf[i] ^= salt;
			}

			if (len == buffSize) {
				ebuf = cipher.doFinal(buf);
			} else {
				// A short final chunk is copied to its exact length so that leftover bytes from
				// the previous read are not encrypted.
				byte[] tbuf = Arrays.copyOfRange(buf, 0, len);
				ebuf = cipher.doFinal(tbuf);
			}

			os.write(ebuf);
			len = is.read(buf);
		}
	}
}
