/*
 * Extends Struts ActionServlet startup to load system settings and expand a wildcard in the config
 * init parameter. initOther first reads client.properties from the web root into SystemProperties.
 * If config contains '*', it lists that directory, keeps the files that start with the text before
 * '*' and end with .xml, and stores them comma-separated in ActionServlet's config field.
 */
package com.taldalor.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;

/**
 * @ClassName=StrutsConfigLoader
 * @Description: struts-config的配置加载类
 */
public class StrutsConfigLoader extends ActionServlet {

    private static final long serialVersionUID = -1999579195828294738L;

    protected void initOther() throws ServletException {
        super.initOther();
        String path = null;
        String realPath = getServletConfig().getServletContext().getRealPath("/");
        // 读取系统配置文件client.properties
        loadSystemProperties(realPath);
        // 根据struts-config配置文件路径
        String initConfig = getServletConfig().getInitParameter("config");
        // For "/WEB-INF/struts-config*.xml" this gives filePath "/WEB-INF/", fileName
        // "struts-config*.xml" and prefix "struts-config"; text after '*' is not matched, only the
        // .xml ending.
        if (initConfig != null && initConfig.contains("*")) {

            int end = initConfig.lastIndexOf("/");
            String fileName = initConfig.substring(end + 1);
            String filePath = initConfig.substring(0, end + 1);
            String prefix = fileName.substring(0, fileName.indexOf("*"));


            List<String> strut = new ArrayList<String>();

            // 指定目录
            path = realPath + filePath;
            File ss = new File(path);
            if (ss.exists()) {
                if (ss.isDirectory()) {
                    String[] allFiles = ss.list();
                    File file = null;
                    for (int i = 0; i < allFiles.length; i++) {
                        // Adds a separator only when path lacks one, so file names are not joined
                        // with a double separator.
                        if (path.endsWith(File.separator))
                            file = new File(path + allFiles[i]);
                        else
                            file = new File(path + File.separator
                                    + allFiles[i]);

                        if (file.isFile()) {// 只收集以指定前缀开头的xml文件

                            String srcName = file.getName();// 原文件名字

                            if (srcName.startsWith(prefix)
                                    && srcName.endsWith(".xml")) {
                                // Entries keep the web-relative filePath rather than the disk
                                // path, matching the form of the original config value.
                                strut.add(filePath + srcName);
                            }
                        }
                    }
                } else {
                    // If the path is missing or not a directory, config keeps its original value;
                    // if no files match, config becomes an empty string.
                    return;
                }
            } else {
                return;
            }

            // 转换完毕结果
            String struts = ListToString(strut);

            // 重新设置新配置路径
            config = struts;
        }

    }

    /**
     * Sets the root path before reading, so it is set even when loading fails. Any read error
     * becomes a ServletException that stops init, and the loaded set replaces the whole of
     * SystemProperties.
     */
    private void loadSystemProperties(String realPath) throws ServletException {
        SystemProperties.SYSTEM_ROOT_FILE_PATH = realPath;
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(new File(realPath, SystemProperties.configFileName));
            props.load(in);
        } catch (IOException e) {
            throw new ServletException("读取系统配置文件" + SystemProperties.configFileName + "失败", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
        SystemProperties.setSysProperties(props);
    }

    /**
     * Joins with commas and no trailing comma; ["a", "b"] gives "a,b" and an empty list gives "".
     */
    public static String ListToString(List<String> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                sb.append(list.get(i));
            } else {
                sb.append("," + list.get(i));
            }
        }
        return sb.toString();
    }
}
