/*
 * Configures log4j at servlet init from a properties resource named by the log4j.init.filename
 * init parameter and resolved inside the web application. A missing resource throws
 * UnavailableException, so the container treats the servlet as unavailable; a read error is only
 * printed and log4j is not configured here.
 */
package com.taldalor.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.PropertyConfigurator;

public class Log4jInitServlet extends HttpServlet {
    private static final long serialVersionUID = -4308074990472385392L;
    public void init() throws ServletException {
        String filename = getInitParameter("log4j.init.filename");
        InputStream inputFile = getServletContext().getResourceAsStream(
                filename);
        if (inputFile == null) {
            throw new UnavailableException("log4j配置文件不存在: " + filename);
        }
        try {
            Properties log4jProperties = new Properties();
            log4jProperties.load(inputFile);
            PropertyConfigurator.configure(log4jProperties);
        } catch (IOException e) {
            System.out.println("" + e.getMessage());
        }
    }
}
