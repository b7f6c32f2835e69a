/*
 * Zips a single file or a directory tree and unpacks archives read with Apache Ant's ZipFile,
 * creating parent directories as needed. Zip gathers files through getSubFiles and names entries
 * relative to the input directory with getAbsFileName. Both UnZip variants map entry names to
 * output files through getRealFileName, which rejects names that normalise to a path starting with
 * "..". The four-argument UnZip can rename outputs and reports progress through BarProcess.
 * readfile separately lists file paths into a map.
 */
package com.taldalor.util;

import com.taldalor.buffaloUtils.BarProcess;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipFile;

public class Zipper {

	/**
	 * Walks parent directories up to baseDir, joining names with "/": baseDir "in" and file
	 * in/a/b.txt give "a/b.txt". File.equals compares paths, so baseDir must be written the same
	 * way as the file's parents, as it is when the file came from getSubFiles(new File(baseDir));
	 * otherwise the walk runs to the root.
	 */
	private String getAbsFileName(String baseDir, File realFileName) {
		File re = realFileName;
		File bdir = new File(baseDir);
		String rtn = re.getName();
		while (true) {
			re = re.getParentFile();
			if (re == null) {
				break;
			}
			if (re.equals(bdir)) {
				break;
			} else {
				rtn = re.getName() + "/" + rtn;
			}
		}
		return rtn;
	}

	private File getRealFileName(String basePath, String absFileName) {
		Path rel = new File(absFileName).toPath().normalize();
		if (rel.startsWith("..")) {
			throw new IllegalArgumentException("压缩包条目路径超出目标目录: " + absFileName);
		}
		// Parent directories are created under basePath before the File is returned: "a/b/c.txt"
		// with basePath out makes out/a/b and returns out/a/b/c.txt.
		String[] dirs = absFileName.split("/");
		File ret = new File(basePath);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}
		if (!ret.exists()) {
			ret.mkdirs();
		}
		ret = new File(ret, dirs[dirs.length - 1]);
		return ret;
	}

	private List<File> getSubFiles(File baseDir) {
		List<File> ret = new ArrayList<File>();
		// listFiles returns null for a path that is not a directory or cannot be listed, so
		// baseDir must be a listable directory.
		File[] tmp = baseDir.listFiles();
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i].isFile()) {
				ret.add(tmp[i]);
			}
			if (tmp[i].isDirectory()) {
				ret.addAll(getSubFiles(tmp[i]));
			}
		}
		return ret;
	}

	public void TxtZip(String inputdir, String output) throws Exception {

		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(output));
		BufferedInputStream origin = null;
		try {
		byte data[] = new byte[1024];
		int count;
		File subFile = new File(inputdir);
		// One entry named after the file's last path component, with no directory part.
		ZipEntry zipEntry = new ZipEntry(subFile.getName());

		zipEntry.setSize(subFile.length());
		zipEntry.setTime(subFile.lastModified());

		out.putNextEntry(zipEntry);

		origin = new BufferedInputStream(new FileInputStream(subFile));
		while ((count = origin.read(data, 0, 1024)) != -1) {
			out.write(data, 0, count);
		}
		} finally {
			if (origin != null) {
				origin.close();
			}
			out.close();
		}

	}

	public void UnZip(String outDir, String filePath, String rand, String filekey) throws Exception {

		ZipFile zipFile = new ZipFile(filePath);
		Enumeration emu = zipFile.getEntries();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		byte b[] = new byte[1024];
		int len = 0;
		int rtn = 0;
		try {

		// Collects the non-directory entries first so rtn holds the total needed for the progress
		// figure.
		List<org.apache.tools.zip.ZipEntry> list = new ArrayList<org.apache.tools.zip.ZipEntry>();
		while (emu.hasMoreElements()) {
			org.apache.tools.zip.ZipEntry entry = (org.apache.tools.zip.ZipEntry) emu.nextElement();
			if (entry.isDirectory()) {
				continue;
			}
			list.add(entry);
			rtn++;
		}

		for (int i = 0; i < list.size(); i++) {

			org.apache.tools.zip.ZipEntry entry = list.get(i);

			String fname = entry.getName();

			// Drops the last 4 characters and appends the index and rand: data.txt with i = 2 and
			// rand csv gives data2.csv. Names shorter than 4 characters throw.
			if (!StringUtil.isNullOrBlank(rand)) {

				fname = fname.substring(0, fname.length() - 4);

				fname += i + "." + rand;
			}

			out = new BufferedOutputStream(new FileOutputStream(getRealFileName(outDir, fname)));
			in = new BufferedInputStream(zipFile.getInputStream(entry));
			while ((len = in.read(b, 0, 1024)) != -1) {
				out.write(b, 0, len);
			}
			in.close();
			out.close();

			// Progress runs from 11 to 20: with 4 entries the first gives round(2.5) = 3, reported
			// as 13, and the last gives 20.
			int pes = (int) Math.round((double) (i + 1) / rtn * 10);
			BarProcess.setProgress(filekey, 10 + pes);
		}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			zipFile.close();
		}
	}

	public void UnZip(String outDir, String filePath) throws Exception {
		ZipFile zipFile = new ZipFile(filePath);
		Enumeration emu = zipFile.getEntries();
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		byte b[] = new byte[1024];
		int len = 0;
		try {
		while (emu.hasMoreElements()) {
			org.apache.tools.zip.ZipEntry entry = (org.apache.tools.zip.ZipEntry) emu.nextElement();

			if (entry.isDirectory()) {
				continue;
			}
			out = new BufferedOutputStream(new FileOutputStream(getRealFileName(outDir, entry.getName())));
			in = new BufferedInputStream(zipFile.getInputStream(entry));

			try {
				while ((len = in.read(b, 0, 1024)) != -1) {
					out.write(b, 0, len);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				throw e;
			}

			// Streams are closed inside the loop for each entry; the finally block closes those
			// left open when an exception interrupts the copy.
			in.close();
			out.close();
		}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			zipFile.close();
		}
	}

	public void Zip(String inputdir, String output) throws Exception {
		List<File> fileList = getSubFiles(new File(inputdir));
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(output));
		BufferedInputStream origin = null;
		try {
		byte data[] = new byte[1024];
		int count;

		for (int i = 0; i < fileList.size(); i++) {

			File subFile = fileList.get(i);

			// Entry names are relative to inputdir, so the archive holds no leading directory;
			// empty directories are not stored because getSubFiles lists only files.
			ZipEntry zipEntry = new ZipEntry(getAbsFileName(inputdir, subFile));

			zipEntry.setSize(subFile.length());
			zipEntry.setTime(subFile.lastModified());

			out.putNextEntry(zipEntry);

			origin = new BufferedInputStream(new FileInputStream(subFile));
			while ((count = origin.read(data, 0, 1024)) != -1) {
				out.write(data, 0, count);
			}
			origin.close();
		}
		} finally {
			if (origin != null) {
				origin.close();
			}
			out.close();
		}
	}

	public Map<Integer, String> readfile(String filePath, Map<Integer, String> fileMap) throws Exception {
		if (fileMap == null) {
			fileMap = new HashMap<Integer, String>();
		}
		File file = new File(filePath);
		if (!file.isDirectory()) {
			// Keys are the map's size at insertion, giving 0, 1, 2 and so on across the recursive
			// calls that share the map; a path that is not a directory is added whether or not it
			// exists.
			fileMap.put(fileMap.size(), file.getPath());
		} else if (file.isDirectory()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++) {
				File readfile = new File(filePath + "/" + filelist[i]);
				if (!readfile.isDirectory()) {
					fileMap.put(fileMap.size(), readfile.getPath());
				} else if (readfile.isDirectory()) {
					readfile(filePath + "/" + filelist[i], fileMap);
				}
			}
			return fileMap;
		}
		return fileMap;
	}

}
