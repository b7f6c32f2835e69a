/*
 * Checks for application updates fetched through Acc369Sender and then applies them. check
 * downloads an update descriptor, at most once a day unless forced, into a runtime folder named
 * "update" plus a timestamp, and stores that timestamp in the "AppNetUpdate" system parameter. It
 * then reports a JSON message keyed by "ut" through the callback. update finds the folder from
 * that parameter, downloads the package at the descriptor's updateUrl, decodes and unzips it, and
 * runs its update.xml as an Ant build, so a successful check must come first. Both methods share
 * one lock and the lastUpdate time, which afterPropertiesSet reloads at startup.
 */
package com.taldalor.teach.acc369.sync.spi;

import com.taldalor.eams.nopaper.model.SystemParameter;
import com.taldalor.eams.nopaper.service.SystemParameterService;
import com.taldalor.eams.sys.model.User;
import com.taldalor.exam.ExamLogger;
import com.taldalor.exam.ExamRuntime;
import com.taldalor.gson.GsonFacade;
import com.taldalor.secret.CommonSecretor;
import com.taldalor.teach.acc369.sync.Acc369Sender;
import com.taldalor.teach.acc369.sync.AppNetUpdate;
import com.taldalor.teach.acc369.sync.TaskCallback;
import com.taldalor.teach.exam.ExamCache;
import com.taldalor.teach.exam.ExamEngine;
import com.taldalor.teach.update.ant.LbsBuildException;
import com.taldalor.teach.update.vo.AppVersion;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import net.lingala.zip4j.core.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class DefaultAppNetUpdate implements AppNetUpdate,InitializingBean{

	@Autowired
	private Acc369Sender acc369Sender;
	@Autowired
	private SystemParameterService paramSvsr;
	@Autowired
	private ExamEngine examEngine;
	@Autowired
	private ExamCache examCache;
	/**
	 * Shared by check and update; both call tryLock, so a second caller gets a "busy" message at
	 * once instead of waiting.
	 */
	private ReentrantLock lock = new ReentrantLock();
	/**
	 * Time in milliseconds of the last successful download, or 0 if there has been none; it is
	 * also the suffix of the download folder's name.
	 */
	private long lastUpdate = 0;
	
	/**
	 * Menu the user must hold to see the update details in check; it can be changed through the
	 * setter.
	 */
	private long limitMenuId = 110050080;
	
	public void setLimitMenuId(long limitMenuId) {
		this.limitMenuId = limitMenuId;
	}

	@Override
	public void check(boolean force,User user,TaskCallback callback) {
		if(lock.tryLock()){
			File tempFolder = null;
			FileReader reader = null;
			try{
				Calendar cal = Calendar.getInstance();
				// Folder of the previous download, e.g. lastUpdate 5000 gives "update5000"; it is
				// reused when no new download happens.
				tempFolder = new File(ExamRuntime.getExamRuntimeFolder(),"update" + this.lastUpdate);
				long now = cal.getTimeInMillis();
				boolean reget = true;
				// Throttle: with an earlier download and no force, a new download happens only if
				// lastUpdate is not after now minus one day.
				if(lastUpdate > 0 && !force){
					cal.add(Calendar.DAY_OF_YEAR, -1);
					long yesterday = cal.getTimeInMillis();
					if(yesterday < this.lastUpdate){//一天内已下载过就不再去更新
						reget = false;
					}
				}
				
				if(reget){
					// The old folder is removed before a new one named after now is created, so
					// only one download folder is kept.
					if(tempFolder.exists()) FileUtils.deleteDirectory(tempFolder);
					tempFolder = new File(ExamRuntime.getExamRuntimeFolder(),"update" + now);
					tempFolder.mkdirs();
					// The sender fills tempFolder and reports its result through
					// callback.success().
					this.acc369Sender.update(tempFolder, callback);
					if(callback.success()){//成功下载更新包
						// The download flag is cleared so that the flag left at the end is the one
						// set by the reporting below.
						callback.setSuccess(false);
						this.lastUpdate = now;
						// The timestamp is persisted so that update and afterPropertiesSet can
						// find the folder again; the parameter is created if it does not exist
						// yet.
						SystemParameter param = this.paramSvsr.findByCode("AppNetUpdate");
						if(param == null){
							param = new SystemParameter();
							param.setDisplayFlag("No");
							param.setParamCode("AppNetUpdate");
							param.setParamDesc("");
							param.setParamType("input");
						}
						param.setParamValue(String.valueOf(this.lastUpdate));
						this.paramSvsr.update(param);
					}
				}
				
				// The presence of update.txt is what marks an available update; without it the
				// check reports "no update".
				File updateFile = new File(tempFolder,"update.txt");
				if(updateFile.exists()){
					//校验该用户是否有权限升级该版本
					if(user.getMenu(this.limitMenuId) == null){//无升级权限，暂不提示
						Map<String,String> ret = new HashMap<String,String>(1);
						ret.put("ut", "1"); //有更新不能下载
						callback.setMessage(GsonFacade.toJson(ret));
						callback.setSuccess(true);
					}else{//有升级权限，继续数据获取
						// The descriptor is read in 32-char chunks into one string before it is
						// parsed.
						reader = new FileReader(updateFile);
						StringBuilder builder = new StringBuilder();
						char [] cs = new char[32];
						int readLen = reader.read(cs);
						while(readLen != -1){
							builder.append(cs, 0, readLen);
							readLen = reader.read(cs);
						}
						reader.close();reader = null;
						StringReader sreader = new StringReader(builder.toString());
						Map<String,Object> map = GsonFacade.fromJson(sreader, HashMap.class);
						Map<String,String> ret = new HashMap<String,String>(3);
						// "type" is read as a Number and cut to an int, e.g. 2.0 gives "2"; a
						// missing type, currentVersion or memo key ends in the catch block.
						ret.put("ut", String.valueOf(((Number)map.get("type")).intValue()));
						ret.put("version", map.get("currentVersion").toString());
						ret.put("text", map.get("memo").toString());
						callback.setMessage(GsonFacade.toJson(ret));
						callback.setSuccess(true);
					}
				}else{
					// File.delete removes the folder only when it is empty.
					tempFolder.delete();
					Map<String,String> ret = new HashMap<String,String>(2);
					ret.put("ut", "0"); //无更新
					ret.put("text", "当前运行系统是最新版本");
					callback.setMessage(GsonFacade.toJson(ret));
					callback.setSuccess(true);
				}
			} catch (Throwable e) {
				// On any error the download folder is removed and the caller gets a generic
				// failure message.
				if (null != tempFolder && tempFolder.exists()) {
					try {
						FileUtils.deleteDirectory(tempFolder);
					} catch (Throwable e1) {
					}
				}
				ExamLogger.DEBUG.error("系统更新检查发生系统错误", e);
				callback.setMessage("系统更新检查发生系统错误");
				callback.setSuccess(false);
			} finally {
				if(reader != null){
					try {
						reader.close();
					} catch (Throwable e) {
					}
				}
				// Reached only after a successful tryLock, so the unlock always matches a lock.
				lock.unlock();
			}
		}else{
			callback.setMessage("当前系统正在有其他用户在检查更新");
			callback.setSuccess(false);
		}
	}

	@Override
	public void update(User user,TaskCallback callback) {
		if(lock.tryLock()){
			File tempFolder = null;
			FileReader reader = null;
			Reader sReader = null;
			// Created before the try so the finally block can close it on every exit path.
			CloseableHttpClient client = HttpClients.createDefault();
			CloseableHttpResponse httpResponse = null;
			InputStream in = null;
			File tempFile = null;
			File decodeFile = null;
			File tempPath = null;
			Project project = null;
			PrintStream out = null;
			try{
				SystemParameter param = this.paramSvsr.findByCode("AppNetUpdate");
				if(param == null){
					callback.setMessage("系统没有可更新数据文件");
					callback.setSuccess(false);
					return;
				}
				// The parameter holds the timestamp written by check, which names the download
				// folder.
				tempFolder = new File(ExamRuntime.getExamRuntimeFolder(),"update" + param.getParamValue());
				if(!tempFolder.exists()){
					callback.setMessage("系统没有可更新数据文件");
					callback.setSuccess(false);
					return;
				}
				File updateFile = new File(tempFolder,"update.txt");
				if(!updateFile.exists()){
					callback.setMessage("系统没有可更新数据文件");
					callback.setSuccess(false);
					return;
				}
				// Same chunked read of the descriptor as in check.
				reader = new FileReader(updateFile);
				StringBuilder builder = new StringBuilder();
				char [] cs = new char[32];
				int readLen = reader.read(cs);
				while(readLen != -1){
					builder.append(cs, 0, readLen);
					readLen = reader.read(cs);
				}
				reader.close(); reader = null;
				sReader = new StringReader(builder.toString());
				Map<String,Object> map = GsonFacade.fromJson(sReader, HashMap.class);
				sReader.close();sReader = null;
				
				// The package address comes from the descriptor; without it there is nothing to
				// download.
				String updateUrl = (String)map.get("updateUrl");
				if(updateUrl == null){
					callback.setMessage("系统没有可更新数据文件");
					callback.setSuccess(false);
					return;
				}
				
				callback.setMessage("正在下载系统更新包");
				// Progress goes 20, 22, 25 and 30 across the download, decode, unzip and build
				// stages.
				callback.setPersent(20);
				HttpGet httpGet = new HttpGet(updateUrl);
				httpResponse = client.execute(httpGet);
				int status = httpResponse.getStatusLine().getStatusCode();
				// Only HTTP 200 continues; any other status is reported with its code appended and
				// the success flag is left as it was.
				if(200 == status){
					in = httpResponse.getEntity().getContent();
					tempFile = new File(tempFolder,"" + System.currentTimeMillis() + ".tmp");
					this.writeFile(in, tempFile);
					in.close();
					in = null;
					// The connection is released as soon as the body is saved, before the slower
					// decode and build.
					httpGet.releaseConnection();
					httpResponse.close();
					httpResponse = null;
					
					callback.setMessage("正在校验下载系统更新包");
					callback.setPersent(22);
					// A null result is taken as an unreadable package; the return still runs the
					// finally cleanup.
					decodeFile = CommonSecretor.xorFile(tempFile);
					
					if(decodeFile == null){
						callback.setMessage("无法解析读取下载系统更新包");
						return;
					}
					
					callback.setMessage("正在读取下载系统更新包");
					callback.setPersent(25);
					// The package is unpacked into a fresh UUID-named folder under the runtime
					// folder.
					tempPath = new File(ExamRuntime.getExamRuntimeFolder(),UUID.randomUUID().toString());
					tempPath.mkdir();
					ZipFile zipFile = new ZipFile(decodeFile);
					zipFile.extractAll(tempPath.getAbsolutePath());
					tempFile.delete();tempFile = null;
					decodeFile.delete();decodeFile = null;
					
					// The package must contain update.xml, the Ant script that performs the
					// update.
					File updateXml = new File(tempPath,"update.xml");
					if(!updateXml.exists()){
						callback.setMessage("下载系统更新包缺少更新脚本文件");
						return;
					}
					
					callback.setMessage("正在更新系统");
					callback.setPersent(30);
					// Properties and references give the script the user name, the callback for
					// progress (AntNotice), the engine, the cache and the running version.
					project = new Project();
					project.setProperty("LbsUerName", user.getUserName());
					project.addReference("AntNotice", callback);
					project.addReference("ExamEngine", this.examEngine);
					project.addReference("ExamCache", this.examCache);
					AppVersion lbsAppVersion = new AppVersion();
					lbsAppVersion.setVersion(this.examEngine.getVersion());
					project.addReference("LbsAppVersion", lbsAppVersion);
					project.setProperty("TeachHome", ExamRuntime.getExamHome().getAbsolutePath());
					// Build output goes to logs/update_<yyyyMMddHHmmss>.log under the exam home.
					StringBuilder logPath = new StringBuilder(32);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					logPath.append("logs").append(File.separator).append("update_")
							.append(sdf.format(new Date())).append(".log");
					File logFile = new File(ExamRuntime.getExamHome(), logPath.toString());
					out = new PrintStream(logFile, "utf-8");
					DefaultLogger consoleLogger = new DefaultLogger();
					consoleLogger.setErrorPrintStream(out);
					consoleLogger.setOutputPrintStream(out);
					consoleLogger.setMessageOutputLevel(Project.MSG_INFO);
					project.addBuildListener(consoleLogger);
					// Listeners see the build start, then the project is set up, the script parsed
					// and its default target run; fireBuildFinished(null) marks success.
					project.fireBuildStarted();
					project.init();
					ProjectHelper.getProjectHelper().parse(project, updateXml);
					project.executeTarget(project.getDefaultTarget());
					project.fireBuildFinished(null);
					// Removing the download folder means a later update call finds no data until a
					// new check runs.
					try {
						FileUtils.deleteDirectory(tempFolder);
					} catch (Throwable e2) {
					}
					callback.setSuccess(true);
				}else{//下载失败;
					callback.setMessage("下载系统更新包发生网络错误" + status);
				}
			} catch (LbsBuildException e) {
				if(null != project)
					project.fireBuildFinished(new LbsBuildException(e.getMessage()));
				callback.setMessage(e.getMessage());
				callback.setSuccess(false);
			} catch(Throwable e){
				if(null != project)
					project.fireBuildFinished(new LbsBuildException(e.getMessage()));
				ExamLogger.DEBUG.error("系统更新发生系统错误", e);
				callback.setMessage("系统更新发生系统错误");
				callback.setSuccess(false);
			} finally{
				// Every resource and temporary file is released here, including after the early
				// returns above.
				if(reader != null){
					try {
						reader.close();
					} catch (Throwable e) {
					}
				}
				if(sReader != null){
					try {
						sReader.close();
					} catch (Throwable e) {
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (Throwable e) {
					}
				}
				if(in != null){
					try {
						in.close();
					} catch (Throwable e) {
					}
				}
				if(null != tempFolder && tempFolder.exists()){
					try {
						FileUtils.deleteDirectory(tempFolder);
					} catch (Throwable e) {
					}
				}
				if(null != tempFile && tempFile.exists()){
					tempFile.delete();
				}
				if(null != decodeFile && decodeFile.exists()){
					decodeFile.delete();
				}
				if(null != tempPath && tempPath.exists()){
					try {
						FileUtils.deleteDirectory(tempPath);
					} catch (Throwable e) {
					}
				}
				this.close(httpResponse);
				this.close(client);
				lock.unlock();
			}
		}else{
			callback.setMessage("当前系统正在有其他用户在检查更新");
			callback.setSuccess(false);
		}
	}
	
	/**
	 * Closes a resource if it is present and ignores any error from closing.
	 */
	private void close(Closeable close){
		if(close != null){
			try {
				close.close();
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Copies the stream into the file in 64-byte chunks; the caller still owns and closes the
	 * input stream.
	 */
	private void writeFile(InputStream in,File out) throws Exception{
		FileOutputStream os = null;
		try{
			os = new FileOutputStream(out);
			byte [] bs = new byte[64];
			int read = in.read(bs);
			while(read != -1){
				os.write(bs, 0, read);
				read = in.read(bs);
			}
			os.flush();
		}finally{
			if(os != null){
				try {
					os.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		try{
			SystemParameter param = this.paramSvsr.findByCode("AppNetUpdate");
			if(param != null){
				this.lastUpdate = Long.valueOf(param.getParamValue());
			}
		}catch (Throwable e) {
		}
	}

}
