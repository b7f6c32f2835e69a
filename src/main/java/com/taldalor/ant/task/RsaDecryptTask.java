/*
 * Ant task that decrypts matched files with an RSA public key loaded from the file attribute.
 * getKey reads the key file, XORs each byte with 0x65 and parses the result as an X.509-encoded
 * public key. execute loads this key once, before any file is touched. Each file is decrypted
 * either in place, moving the source to a random "<uuid>.tmp" in the fileset root and writing to
 * its original path, or, when suffix is set, to a sibling with "_suffix" before the extension.
 * doRsaDecrypt decrypts 128-byte blocks and XORs the plaintext with 0x6e, undoing what
 * RsaEncryptTask applies.
 */
package com.taldalor.ant.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.util.UUID;
import java.util.Vector;

import javax.crypto.Cipher;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

public class RsaDecryptTask extends Task {

	protected File file = null;
	protected Vector filesets = new Vector();
	protected boolean failonerror = true;
	/**
	 * When null, files are decrypted in place; otherwise the suffix is inserted into each output
	 * name.
	 */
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
			// The de-XORed bytes must form an X.509 SubjectPublicKeyInfo encoding for KeyFactory
			// to accept them.
			return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bs));
		} catch (Throwable e) {
			// Any failure here, including a missing key file, escapes execute as a
			// RuntimeException before any file is processed.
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

				// In finally, this flag decides whether the temp copy is discarded after success
				// or restored after failure.
				boolean decrypted = false;
				try {
					String filepath = srcFiles[j];
					File src = new File(fromDir, filepath);
					final File dest;
					
					if(suffix == null){
						temp = new File(fromDir, 
								new StringBuilder(UUID.randomUUID().toString()).append(".tmp")
									.toString());
						src.renameTo(temp);
						src = temp;
						dest = new File(fromDir, filepath);
					}else{
						StringBuilder sb = new StringBuilder();
						// Example: "css/site.txt" with suffix "dec" becomes "css/site_dec.txt"; a
						// path with no dot keeps its name, so the output is written over the
						// source itself.
						int idx = filepath.lastIndexOf(".");
						if(idx == -1){
							sb.append(filepath);
						}else{
							sb.append(filepath.substring(0, idx));
							sb.append("_").append(suffix);
							sb.append(filepath.substring(idx));
						}
						dest = new File(fromDir, sb.toString());
					}

					is = new FileInputStream(src);
					os = new FileOutputStream(dest);
					
					doRsaDecrypt(key, is, os);
					decrypted = true;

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

					if(temp != null && temp.exists()){
						if(decrypted){
							temp.delete();
						}else{
							// On failure, the partial output is deleted and the moved-aside
							// original is renamed back to its path.
							File orig = new File(fromDir, srcFiles[j]);
							orig.delete();
							temp.renameTo(orig);
						}
					}
				}
			}
		}
	}

	private void doRsaDecrypt(Key key, InputStream is,
			OutputStream os) throws Exception {
		// "rsa" uses the provider's default mode and padding for RSA; it must match what
		// RsaEncryptTask's cipher produced.
		Cipher cipher = Cipher
				.getInstance("rsa");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Each full 128-byte read is treated as one ciphertext block.
		int size = 128;
		byte[] buf = new byte[size];
		byte salt = 0x6e;

		int len = is.read(buf);

		// only whole cipher blocks are decrypted; shorter reads are skipped
		while (len != -1) {
			if (len == size) {
				// doFinal is called once per block, and each call resets the cipher for the next
				// one.
				byte[] plain = cipher.doFinal(buf);
				for(int i=0; i<plain.length; i++){
					plain[i] ^= salt;
				}
				os.write(plain);
			}
			len = is.read(buf);
		}
	}
}
