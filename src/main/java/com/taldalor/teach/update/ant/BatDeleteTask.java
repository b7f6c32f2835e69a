/*
 * Ant task that deletes nothing itself. It writes a GBK batch script to bin/update/dlt under the
 * exam home, and that script deletes each file the nested filesets include at the moment this task
 * runs.
 */
package com.taldalor.teach.update.ant;

import com.taldalor.exam.ExamRuntime;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class BatDeleteTask extends Task {
	
	/** list of filesets */
    protected Vector<FileSet> filesets = new Vector<FileSet>();

    /**
     * Adds a set of files (nested fileset attribute).
     */
    public void addFileset(FileSet set) {
        filesets.addElement(set);
    }
    
    @Override
	public void execute() throws BuildException {
		PrintWriter writer = null;
		try{
			File binDir = new File(ExamRuntime.getExamHome(), "bin");
			// No bin folder or no filesets means no script is written.
			if(!binDir.exists())return;
			int size = filesets.size();
			if(size == 0) return;
			//创建BAT
			File updateDir = new File(binDir, "update");
			if(!updateDir.exists() || !updateDir.isDirectory())updateDir.mkdirs();
			File dltDir = new File(updateDir, "dlt");
			if(!dltDir.exists() || !dltDir.isDirectory())dltDir.mkdirs();
			// The timestamped name keeps each run's script separate from earlier ones.
			File batFile = new File(dltDir , "update" + System.currentTimeMillis() + ".bat");
			writer = new PrintWriter(batFile, "gbk");
			writer.println("@echo off");
			FileSet fileSet;
			Project project = getProject();
			int i , len;
			File delFile ,theDir;
			for(i = 0 ;i < size ; i ++){
				fileSet = filesets.get(i);
				String[] fileNames = fileSet.getDirectoryScanner(project).getIncludedFiles();
				if(fileNames == null || fileNames.length == 0)continue;
				len = fileNames.length;
				theDir = fileSet.getDir(project);
				for(int j = 0 ;j < len ;j ++){
					// Paths are resolved now against each fileset's base folder, so the script
					// holds fixed absolute paths. Each line checks that the file exists, then
					// deletes it whatever its attributes, including read-only, with output
					// suppressed.
					delFile = new File(theDir , fileNames[j]);
					String fileName = delFile.getAbsolutePath();
					writer.print("if exist \"");
					writer.print(fileName);
					writer.print("\"");
					writer.print(" del /a /f \"");
					writer.print(fileName);
				    writer.println("\">nul 2>nul");
				}
			}
			writer.println(":end");
		}
		catch(Throwable throwable){
			throw new BuildException(throwable);
		}
		finally{
			if(writer != null)try{writer.close();}catch(Throwable throwable){}
		}
	}
}
