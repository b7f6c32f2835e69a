/*
 * Resolves the home directory from a system property, then an environment variable, then a home
 * folder under the working directory, and returns fixed subfolders beneath it. Each folder getter
 * goes through folder(), which resolves home again on every call and creates the directory chain
 * if it is absent. So changing exam.home at runtime moves the result of later calls.
 */
package com.taldalor.exam;

import java.io.File;

/**
 * 考试系统的运行目录.
 * <p>
 * 主目录取系统属性exam.home，其次环境变量EXAM_HOME，都没有时为当前目录下的home；
 * 其下有mysql50/my.ini、bin、logs，以及按需创建的runtime、ftp/upload、ftp/temp、vendor、license目录.
 */
public final class ExamRuntime {

	/**
	 * 主目录的系统属性名
	 */
	public static final String HOME_PROPERTY = "exam.home";

	/**
	 * 主目录的环境变量名
	 */
	public static final String HOME_ENV = "EXAM_HOME";

	private ExamRuntime() {
	}

	/**
	 * 系统主目录
	 *
	 * @return 主目录
	 */
	public static File getExamHome() {
		String home = System.getProperty(HOME_PROPERTY);
		// Blank counts as unset, so a property holding only spaces falls back to EXAM_HOME, and
		// the chosen value is trimmed before use.
		if (home == null || home.trim().length() == 0) {
			home = System.getenv(HOME_ENV);
		}
		if (home == null || home.trim().length() == 0) {
			return new File("home").getAbsoluteFile();
		}
		return new File(home.trim()).getAbsoluteFile();
	}

	/**
	 * 运行时目录：上传文件、导入导出的临时文件、模板(*.tpl)
	 *
	 * @return &lt;home&gt;/runtime
	 */
	public static File getExamRuntimeFolder() {
		return folder("runtime");
	}

	/**
	 * FTP上传目录：考生操作题文件，按考生ID分目录
	 *
	 * @return &lt;home&gt;/ftp/upload
	 */
	public static File getFtpUploadFolder() {
		return folder("ftp/upload");
	}

	/**
	 * FTP临时目录：导出的成绩文件
	 *
	 * @return &lt;home&gt;/ftp/temp
	 */
	public static File getFtpTempFolder() {
		return folder("ftp/temp");
	}

	/**
	 * 考试界面供应商目录，按供应商代码分目录
	 *
	 * @return &lt;home&gt;/vendor
	 */
	public static File getVendorFolder() {
		return folder("vendor");
	}

	/**
	 * 授权文件目录
	 *
	 * @return &lt;home&gt;/license
	 */
	public static File getLicenseFolder() {
		return folder("license");
	}

	private static File folder(String path) {
		File f = new File(getExamHome(), path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f;
	}
}
