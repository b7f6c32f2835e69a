/*
 * Applies an update package on a background thread and reports progress for polling. updateApp
 * stores the package, version and user and hands the task to the task server; run then reads the
 * package, unzips it into a fresh temporary folder, and runs its update.xml as an Ant build whose
 * tasks can reach the engine, the cache and this object. While it runs, other threads read
 * persent, msg and success through the getters, and the Ant tasks move them through the AntNotice
 * methods.
 */
package com.taldalor.teach.update.spi;

import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.secret.CommonSecretor;
import com.taldalor.teach.Version;
import com.taldalor.teach.exam.ExamCache;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.pbar.BaseProcessBar;
import com.taldalor.teach.task.TaskServer;
import com.taldalor.teach.update.ant.AntNotice;
import com.taldalor.teach.update.ant.LbsBuildException;
import com.taldalor.teach.update.vo.AppVersion;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.springframework.beans.factory.annotation.Autowired;

public class AppUpdateTask extends BaseProcessBar implements Runnable,
		AntNotice {

	@Autowired
	private TaskServer taskServer;
	@Autowired
	private ExamEngine examEngine;
	@Autowired
	private ExamCache examCache;

	private File packerFile;

	private volatile int persent;

	private volatile String msg = "正在分析系统更新环境";

	private volatile boolean success = false;

	private Version version;

	private String userName;

	public void run() {

		File decryptFile = null;
		File tempDir = null;
		PrintStream outputPrint = null;
		Project updateProj = null;

		try {
			// 第一步: 检查更新文件是否为加密文件,解密失败则返回错误
			msg = "正在校验更新补丁文件";
			persent = 15;
			// A null result means the package could not be read; the early return still runs the
			// finally block, which sets 100 and deletes the files while success stays false.
			decryptFile = CommonSecretor.xorFile(packerFile);
			if (decryptFile == null) {
				msg = "更新补丁文件无法解析读取";
				return;
			}

			// 第二步: 解压并读取更新文件
			msg = "正在读取分析更新补丁文件";
			persent = 15;
			// A random UUID name keeps two runs from sharing an extraction folder.
			tempDir = new File(ExamRuntime.getExamRuntimeFolder(), UUID
					.randomUUID().toString());
			tempDir.mkdir();
			ZipFile zipFile = new ZipFile(decryptFile);
			zipFile.extractAll(tempDir.getAbsolutePath());

			File ufFile = new File(tempDir, "update.xml");
			if (!ufFile.exists()) {
				msg = "更新补丁文件缺少更新脚本文件";
				return;
			}

			msg = "正在更新系统";
			persent = 20;

			// Scripts reach these values by name: the LbsUerName and TeachHome properties and the
			// AntNotice, ExamEngine, ExamCache and, when a version was given, LbsAppVersion
			// references.
			updateProj = new Project();
			updateProj.setProperty("LbsUerName", userName);
			updateProj.addReference("AntNotice", this);
			updateProj.addReference("ExamEngine", examEngine);
			updateProj.addReference("ExamCache", examCache);
			if (version != null) {
				AppVersion linkVersion = new AppVersion();
				linkVersion.setVersion(version.getText());
				updateProj.addReference("LbsAppVersion", linkVersion);
			}

			updateProj.setProperty("TeachHome", ExamRuntime.getExamHome()
					.getAbsolutePath());
			StringBuilder logNamedBuilder = new StringBuilder(32);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			logNamedBuilder.append("logs").append(File.separator)
					.append("update_").append(formatter.format(new Date()))
					.append(".log");
			File outputFile = new File(ExamRuntime.getExamHome(),
					logNamedBuilder.toString());
			// The log goes to logs/update_yyyyMMddHHmmss.log under the home folder; if it cannot
			// be opened the run ends in the generic error branch.
			outputPrint = new PrintStream(outputFile, "utf-8");
			DefaultLogger buildLogger = new DefaultLogger();
			buildLogger.setErrorPrintStream(outputPrint);
			buildLogger.setOutputPrintStream(outputPrint);
			buildLogger.setMessageOutputLevel(Project.MSG_INFO);
			updateProj.addBuildListener(buildLogger);

			// Build-started is fired before init and parse so the logger records the whole run,
			// and each catch branch fires a matching build-finished once the project exists.
			updateProj.fireBuildStarted();
			updateProj.init();

			ProjectHelper helper = ProjectHelper.getProjectHelper();
			helper.parse(updateProj, ufFile);
			updateProj.executeTarget(updateProj.getDefaultTarget());

			updateProj.fireBuildFinished(null);

			this.success = true;
		} catch (LbsBuildException ex) {
			if (null != updateProj) {
				// The script's own failure message becomes the text users see.
				updateProj.fireBuildFinished(new LbsBuildException(ex
						.getMessage()));
			}

			msg = ex.getMessage();
		} catch (Throwable ex) {
			if (null != updateProj) {
				updateProj.fireBuildFinished(new LbsBuildException(ex
						.getMessage()));
			}

			msg = "系统更新发生系统错误";
			ExamLogger.DEBUG.error("系统更新发生系统错误", ex);
		} finally {
			// Only this block sets 100; addPersent and setPersent stop at 99, so 100 tells a
			// poller the run is over, whatever success says. The package file is deleted even
			// after a successful run.
			persent = 100;
			if (packerFile != null && packerFile.exists()) {
				packerFile.delete();
			}

			if (decryptFile != null && decryptFile.exists()) {
				decryptFile.delete();
			}

			if (null != tempDir && tempDir.exists()) {
				try {
					FileUtils.deleteDirectory(tempDir);
				} catch (Exception ex) {
				}
			}

			if (outputPrint != null) {
				try {
					outputPrint.close();
				} catch (Throwable ex) {
				}
			}
		}

	}

	public String getCallback() {
		return null;
	}

	/**
	 * Every instance reports the class name as its id.
	 */
	public String getId() {
		return AppUpdateTask.class.getName();
	}

	public int getPersent() {
		return persent;
	}

	public String getMessage() {
		return msg;
	}

	public boolean success() {
		return success;
	}

	public void updateApp(File packerFile, Version version, String userName) {
		this.packerFile = packerFile;
		this.version = version;
		this.userName = userName;
		taskServer.putAsyncTask(this);
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	/**
	 * For example persent 95 plus 10 gives 99, not 105.
	 */
	public void addPersent(int inc) {
		int val = persent + inc;
		if (val >= 100) {
			this.persent = 99;
		} else {
			this.persent = val;
		}
	}

	public void setPersent(int val) {
		if (val >= 100) {
			this.persent = 99;
		} else {
			this.persent = val;
		}
	}

}
