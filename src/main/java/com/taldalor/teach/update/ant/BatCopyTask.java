/*
 * Ant task that prepares a deferred copy and changes nothing in todir itself. It copies each file
 * included by the nested filesets into a timestamped staging folder under the exam runtime folder.
 * It then writes a GBK batch script to bin/update/add under the exam home. When run, that script
 * copies each staged file into todir, creating subfolders first, deletes the staged copy, and
 * finally removes the staging folder.
 */
package com.taldalor.teach.update.ant;

import com.taldalor.exam.ExamRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class BatCopyTask extends Task{
	
	/**
	 * When false, files already present in todir are neither staged nor scripted.
	 */
	private boolean overwrite = true;
	private String todir;

	/** list of filesets */
    protected Vector<FileSet> filesets = new Vector<FileSet>();

    /**
     * Adds a set of files (nested fileset attribute).
     */
    public void addFileset(FileSet set) {
        filesets.addElement(set);
    }

	/**
	 * @param todir the todir to set
	 */
	public void setTodir(String todir) {
		this.todir = todir;
	}

	/**
	 * @param overwrite the overwrite to set
	 */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	@Override
	public void execute() throws BuildException {
		PrintWriter writer = null;
		try{
			File binDir = new File(ExamRuntime.getExamHome(), "bin");
			// A missing bin folder, no filesets, or an empty or missing todir makes the task
			// return without doing anything.
			if(!binDir.exists())return;
			int size = filesets.size();
			if(size == 0) return;
			if(todir == null || todir.length() == 0)return;
			File destDir = new File(todir);
			if(!destDir.exists()) return;
			//构造临时目录
			File tempDir = new File(ExamRuntime.getExamRuntimeFolder() , String.valueOf(System.currentTimeMillis()));
			tempDir.mkdirs();
			//创建BAT
			File updateDir = new File(binDir, "update");
			if(!updateDir.exists() || !updateDir.isDirectory())updateDir.mkdirs();
			File addDir = new File(updateDir, "add");
			if(!addDir.exists() || !addDir.isDirectory())addDir.mkdirs();
			// The script name carries the current time in milliseconds, so each run adds a new
			// script rather than replacing an earlier one.
			File batFile = new File(addDir , "update" + System.currentTimeMillis() + ".bat");
			writer = new PrintWriter(batFile, "gbk");
			writer.println("@echo off");
			// These set lines let every copy command below refer to the staging and target folders
			// through variables.
			writer.print(" set UPDATE_HOME_SRC=");writer.println(tempDir.getAbsolutePath());
			writer.print(" set UPDATE_HOME_DEST=");writer.println(destDir.getAbsolutePath());
			FileSet fileSet;
			Project project = getProject();
			int i , len;
			File srcFile ,destFile, theDir;
			for(i = 0 ;i < size ; i ++){
				fileSet = filesets.get(i);
				String[] fileNames = fileSet.getDirectoryScanner(project).getIncludedFiles();
				if(fileNames == null || fileNames.length == 0)continue;
				len = fileNames.length;
				theDir = fileSet.getDir(project);
				for(int j = 0 ;j < len ;j ++){
					srcFile = new File(theDir , fileNames[j]);
					if(!overwrite && new File(destDir, fileNames[j]).exists())continue;
					destFile = new File(tempDir, fileNames[j]);
					destFile.getParentFile().mkdirs();
					//拷贝文件
					copyFile(srcFile, destFile);
					//进行拷贝文件生成的BAT脚本代码
					String relParent = new File(fileNames[j]).getParent();
					// A nested file such as lib\a.jar has parent lib, so the script first runs
					// mkdir on %UPDATE_HOME_DEST%\lib, with output hidden so an existing folder
					// gives no message.
					if(relParent != null){
						writer.println();
						writer.print("mkdir \"%UPDATE_HOME_DEST%");
						writer.print(File.separator);
						writer.print(relParent);
						writer.println("\">nul 2>nul");
					}
					writer.println();
					writer.print("copy /Y \"%UPDATE_HOME_SRC%\\");
					writer.print(fileNames[j]);
					writer.print("\" \"%UPDATE_HOME_DEST%");
					writer.print(File.separator);
					writer.print(fileNames[j]);
					writer.println("\">nul 2>nul");
					writer.println();
					// Each staged copy is deleted by its absolute path once copied, and the rd
					// after the loop removes the whole staging folder.
					writer.print("del /a /f \"");
					writer.print(destFile.getAbsolutePath());
				    writer.println("\">nul 2>nul");
				}
			}
			writer.println();
			writer.print("rd /s /q \"");
			writer.print(tempDir.getAbsolutePath());
			writer.println("\"");
			writer.println();
			writer.println(":end");
		}
		catch(Throwable throwable){
			throw new BuildException(throwable);
		}
		finally{
			if(writer != null)try{writer.close();}catch(Throwable throwable){}
		}
	}
	
	/**
	 * Copies srcFile to destFile in 64-byte chunks, closing both streams quietly in finally.
	 */
	private void copyFile(File srcFile , File destFile) throws Exception{
		InputStream is = null;
		OutputStream os = null;
		try{
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(destFile);
			byte[] data = new byte[64];
			int len = is.read(data);
			while(len != -1){
				os.write(data , 0 , len);
				len = is.read(data);
			}
			os.flush();
		}
		finally{
			if(is != null)try{is.close();}catch(Throwable throwable){}
			if(os != null)try{os.close();}catch(Throwable throwable){}
		}
	}
}
