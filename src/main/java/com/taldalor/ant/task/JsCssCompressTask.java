/*
 * Ant task that minifies every file matched by its filesets by passing it to the YUI compressor's
 * command-line entry point. For each included file, execute picks a destination: with minAppend it
 * is a sibling named with ".min" before the extension; otherwise the source is first moved aside
 * to a timestamp-prefixed temp file and the output goes back to the original path. doCompress
 * derives the compressor's --type from the source's extension. If a file fails, the temp file is
 * moved back, and failonerror decides whether the build aborts or only logs a warning.
 */
package com.taldalor.ant.task;

import com.yahoo.platform.yui.compressor.Bootstrap;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class JsCssCompressTask extends Task {

	protected boolean failonerror = true;
	protected boolean minAppend = false;
	/**
	 * Passed unchanged as the compressor's --charset argument.
	 */
	protected String charset = "gbk";
	
	protected Vector<FileSet> filesets  = new Vector<FileSet> ();
	public void addFileset(FileSet fileset) {
		filesets.addElement(fileset);
	}
	
	public void setMinAppend(boolean minAppend) {
		this.minAppend = minAppend;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void execute() throws BuildException {

		File src = null;
		File dest = null;
		File temp = null;
		InputStream is = null;
		OutputStream os = null;

		for (int i = 0; i < filesets.size(); i++) {
			FileSet fs = (FileSet) filesets.elementAt(i);
			DirectoryScanner ds = null;
			try {
				ds = fs.getDirectoryScanner(getProject());
			} catch (BuildException bex) {
				// A fileset whose directory is missing (the scanner's message ends in " not
				// found.") is skipped with a warning only when failonerror is false; every other
				// scanner error is rethrown.
				if (!failonerror
						&& bex.getMessage().endsWith(" not found.")) {
					log("Warning: " + bex.getMessage());
					continue;
				}
				throw bex;
			}

			File fromDir = fs.getDir(getProject());
			String[] srcFiles = ds.getIncludedFiles();
			
			if (srcFiles == null || srcFiles.length <= 0) { continue; }
			
			for(int j = 0, len = srcFiles.length; j < len; j++){
				try {

					String filepath = srcFiles[j];
					src = new File(fromDir, filepath);
					
					String fn = src.getName();

					if(minAppend){
						StringBuilder sb = new StringBuilder();
						// Example: "app.js" gives idx 3, so the name becomes "app" + ".min" +
						// ".js" = "app.min.js" in the same directory as the source.
						int idx = fn.lastIndexOf(".");
						sb.append(fn.subSequence(0, idx));
						sb.append(".min").append(fn.substring(idx));
						dest = new File(src.getParentFile(), sb.toString());
					}else{
						// The temp name keeps fn as its tail, for example "<millis>app.css", so
						// doCompress still sees the original extension.
						temp = new File(src.getParentFile(), System.currentTimeMillis() + fn);
						src.renameTo(temp);
						src = temp;
						dest = new File(fromDir, filepath);
					}
					doCompress(src, dest);

				} catch (Throwable  e) {
					// If compression fails, any partial output at dest is removed and the
					// moved-aside source is renamed back to its original path.
					if (temp != null && temp.exists()) {
						dest.delete();
						temp.renameTo(dest);
						temp = null;
					}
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
					// After a successful run the compressed result is at dest, so the leftover
					// temp copy of the source is deleted.
					if(temp != null){
						if(temp.exists()){
							temp.delete();
						}
						temp = null;
					}
				}
			}
		}
	}

	private void doCompress(File src, File desc) throws Exception {
		String name = src.getName().toLowerCase();
		int idx = name.lastIndexOf(".");
		String[] args = new String[7];
		args[0] = "--type";
		// The type is everything after the last dot, lowercased, so "Site.CSS" gives "css".
		args[1] = name.substring(idx + 1);
		args[2] = "--charset";
		args[3] = charset;
		args[4] = "-o";
		args[5] = desc.getAbsolutePath();
		args[6] = src.getAbsolutePath();
		
		// The arguments follow the compressor's command line: --type, --charset, -o with the
		// output path, then the input path.
		Bootstrap.main(args);
	}
}
