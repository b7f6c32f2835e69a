/*
 * Ant task that passes every file matched by its nested filesets to a method named
 * preloadJar(File) on the thread's context class loader, called through reflection. The filesets
 * must be added through addFileset before execute runs. The task does nothing when no filesets
 * were added or when the loader is not a URLClassLoader.
 */
package com.taldalor.teach.update.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class LoadJarTask extends Task {
	protected Vector<FileSet> filesets = new Vector<FileSet>();

	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}

	public void execute() throws BuildException {
		try {

			int count = filesets.size();
			if (count == 0) {
				return;
			}

			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (null == loader || !(loader instanceof URLClassLoader)) {
				return;
			}
			// getDeclaredMethod looks only at the loader's exact class, not its superclasses. When
			// the method is missing it throws NoSuchMethodException rather than returning null,
			// and the first catch turns that into a BuildException.
			Method m = loader.getClass().getDeclaredMethod("preloadJar",
					File.class);
			if (m == null) {
				return;
			}

			Project proj = this.getProject();
			for (int i = 0; i < count; i++) {
				FileSet fs = filesets.get(i);
				DirectoryScanner scanner = fs.getDirectoryScanner(proj);
				String fileNames[] = scanner.getIncludedFiles();
				if (fileNames == null || fileNames.length == 0) {
					continue;
				}

				int fileCount = fileNames.length;
				File baseDir = fs.getDir(proj);

				for (int fi = 0; fi < fileCount; fi++) {
					// Each name from the scanner is relative, so it is resolved against the
					// fileset's base directory.
					m.invoke(loader, new File(baseDir, fileNames[fi]));
				}

			}

		} catch (NoSuchMethodException ne) {
			throw new BuildException("加载jar文件失败");
		} catch (Throwable ex) {
			throw new BuildException(ex);
		}
	}

}
