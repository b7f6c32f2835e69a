/*
 * Servlet filter that decides per request whether a login is required and, when it is and none is
 * found, stops the chain. init splits the include and exclude parameters into path prefixes and
 * regex patterns. doFilter tests include paths, include patterns, exclude paths and exclude
 * patterns in that order; the first hit decides, and with no hit it falls back to defaultCheck.
 */
package com.taldalor.teach;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestRightFilter implements Filter {
	/**
	 * An entry starting with this prefix is compiled as a regex from the text after it; every
	 * other entry is a plain path prefix.
	 */
	private static final String PATTERN_PREFFIX = "~";

	private ArrayList<Pattern> excludePattern;

	private ArrayList<String> excludePath;

	private ArrayList<Pattern> includePattern;

	private ArrayList<String> includePath;
	
	// 登录URL
	private String loginUrl = "/login.jsp";
	
	// 默认访问为以验证
	private boolean defaultCheck = true;
	
	/**
	 * True looks for a console User in the session, false for a logged-in Student.
	 */
	private boolean consoleLogin = true;

	public void destroy() {
		excludePattern = null;
		excludePath = null;
		includePattern = null;
		includePath = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		
		boolean doCheck = defaultCheck;
		
		// The URI is servlet path plus path info, so "/teach" and "/list" give "/teach/list". "/"
		// and anything starting with "/login." skip checking whatever loginUrl is set to.
		String uri = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		// 如果是/或者/login.xxx则不需要进行权限过滤
		if (uri.length() > 1 && !uri.startsWith("/login.")) {
			boolean bt = false;

			// 必须验证的路径
			if (includePath != null) {
				int length = includePath.size();
				for (int i = 0; i < length; i++) {
					if (uri.startsWith(includePath.get(i))) {
						doCheck = true;
						bt = true;
						break;
					}
				}
			}
			// 必须验证的匹配
			if (!bt) {
				if (includePattern != null) {
					int length = includePattern.size();
					for (int i = 0; i < length; i++) {
						// Patterns use matches(), so the whole URI must match, unlike the prefix
						// tests on paths.
						if (includePattern.get(i).matcher(uri).matches()) {
							doCheck = true;
							bt = true;
							break;
						}
					}
				}
			}
			// 排除路径
			if (!bt) {
				if (excludePath != null) {
					int length = excludePath.size();
					for (int i = 0; i < length; i++) {
						if (uri.startsWith(excludePath.get(i))) {
							doCheck = false;
							bt = true;
							break;
						}
					}
				}
			}
			// 排除匹配
			if (!bt) {
				if (excludePattern != null) {
					int size = excludePattern.size();
					for (int i = 0; i < size; i++) {
						if (excludePattern.get(i).matcher(uri).matches()) {
							doCheck = false;
							break;
						}
					}
				}
			}
			// 判断登录权限
			if(doCheck){
				boolean noLoginUser = false;
				if(consoleLogin){
					noLoginUser = RequestHelper.getLoginUser(req) == null; 
				}else{
					noLoginUser = RequestHelper.getLoginStudent(req) == null; 
				}
				
				// 如果未登录
				if (noLoginUser) { 
					// 如果是Ajax请求则直接输出403错误码，否则做跳转到登录界面
					String headRequestWidth = req.getHeader("x-requested-with");
					// A request without an X-Requested-With header is treated as a page load and
					// forwarded to the login page. A request with it gets a JSON body with state
					// 403 instead.
					if(headRequestWidth == null){
						req.getRequestDispatcher(this.loginUrl).forward(request, response);
					}else{
						ResponseUtil.renderJson((HttpServletResponse)response, "{\"state\":403,\"msg\":\"未登录，没有访问权限\"}");
					}
					// Returning here skips chain.doFilter, so the protected resource is never
					// reached.
					return;
				}
			}
		}

		chain.doFilter(request, response);
	}

	public void init(FilterConfig config) throws ServletException {
		// 必须验证登录的路径或者资源
		String include = config.getInitParameter("include");
		if (include != null) {
			include = include.trim();
			if (include.length() > 0) {
				// Entries are split on ";" and trimmed: "~/admin/.*\.do;/teach" yields the pattern
				// "/admin/.*\.do" and the prefix "/teach". An empty entry between separators
				// becomes "", which as a prefix matches every URI.
				String[] s = include.split(";");
				for (String str : s) {
					str = str.trim();
					if (str.startsWith(PATTERN_PREFFIX)) {
						if (this.includePattern == null) {
							this.includePattern = new ArrayList<Pattern>(3);
						}
						this.includePattern.add(Pattern.compile(str.substring(1)));
					} else {
						if (this.includePath == null) {
							this.includePath = new ArrayList<String>(3);
						}
						this.includePath.add(str);
					}

				}
			}
		}
		// 排除拦截的路径或者资源
		String exclude = config.getInitParameter("exclude");
		if (exclude != null) {
			exclude = exclude.trim();
			if (exclude.length() > 0) {
				String[] s = exclude.split(";");
				for (String str : s) {
					str = str.trim();
					if (str.startsWith(PATTERN_PREFFIX)) {
						if (this.excludePattern == null) {
							this.excludePattern = new ArrayList<Pattern>(3);
						}
						this.excludePattern.add(Pattern.compile(str.substring(1)));
					} else {
						if (this.excludePath == null) {
							this.excludePath = new ArrayList<String>(3);
						}
						this.excludePath.add(str);
					}
				}
			}
		}
		// 设置登录页面
		String _loginUrl = config.getInitParameter("LoginUrl");
		if(_loginUrl != null && _loginUrl.trim().length() > 0){
			this.loginUrl = _loginUrl.trim();
		}
		// 默认拦截开关
		String _defaultCheck = config.getInitParameter("DefaultCheck");
		if(_defaultCheck != null && _defaultCheck.trim().length() > 0){
			// Boolean.valueOf gives true only for "true" in any case, so any other non-blank value
			// turns default checking off. A blank value keeps true.
			this.defaultCheck = Boolean.valueOf(_defaultCheck.trim());
		}
		//是否为后台登录
		String _consoleLogin = config.getInitParameter("consoleLogin");
		if(_consoleLogin!=null){
			// A present but blank consoleLogin becomes false, selecting the Student check.
			this.consoleLogin=Boolean.valueOf(_consoleLogin.trim());
		}
	}

}
