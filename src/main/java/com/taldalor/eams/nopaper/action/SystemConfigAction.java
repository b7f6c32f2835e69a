/*
 * Saves four system settings from a form and keeps them both in memory and in the configuration
 * file on disk. addProperties sets the values into the shared SystemProperties object and saves
 * the administrator user. It then rereads the config file line by line and builds a map from line
 * number to new text. A line whose key matches one of the four settings gets the form value, and
 * every other line keeps its text. CommentInLineProperties writes that map back over the same
 * file. Success and failure both forward to update_page, carrying a message.
 */
package com.taldalor.eams.nopaper.action;

import com.taldalor.basic.struts.BaseDispatchAction;
import com.taldalor.eams.nopaper.form.SystemConfigForm;
import com.taldalor.eams.sys.model.User;
import com.taldalor.eams.sys.service.UserService;
import com.taldalor.exceptions.DAOException;
import com.taldalor.properties.SystemProperties;
import com.taldalor.util.CommentInLineProperties;
import com.taldalor.util.DesEncrypter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.springframework.beans.factory.annotation.Autowired;

public class SystemConfigAction extends BaseDispatchAction {
	@Autowired
	private UserService userService;

	private static Logger logger = Logger.getLogger(SystemConfigAction.class);

	/**
	 * 唯一的方法：更新系统配置信息
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward addProperties(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		SystemConfigForm sysConfig = (SystemConfigForm) form;
		// Runs before the try, so a failure in this lookup propagates to the caller instead of
		// producing the error message below.
		User admin = userService.findUserAdministrator("administrator");
		ActionMessages messages = new ActionMessages();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		LineNumberReader lnr = null;
		OutputStream out = null;
		try {
			// The four properties are changed in place on the object SystemProperties returns,
			// then handed back through setSysProperties, before any file work. A later file
			// failure leaves the in-memory values updated.
			Properties sysProp = SystemProperties.getSysProperties();

			sysProp.setProperty(SystemProperties.getDEFAULT_EXAM_NODE(),
					sysConfig.getDefaultExamNode());
			sysProp.setProperty(SystemProperties.getREMOTE_SERVER_IP(),
					sysConfig.getRemoteServerIp());
			sysProp.setProperty(SystemProperties.getREMOTE_INTERFACE_PORT(),
					sysConfig.getRemoteInterfacePort());
			sysProp.setProperty(SystemProperties.getDEFAULT_CLASS_ROOM(),
					sysConfig.getDefaultClassRoom());

			SystemProperties.setSysProperties(sysProp);

			admin.setPassword(new DesEncrypter().decrypt(admin.getPassword())); // 密码还原为加密前
			userService.updateUser(admin);

			// The config file sits under the web application's real root path, joined with
			// SystemProperties.FILE_SEPARATOR.
			String sysConfigRealPath = request.getSession().getServletContext()
					.getRealPath("") + SystemProperties.FILE_SEPARATOR;
			String filePropName = SystemProperties.configFileName;

			fis = new FileInputStream(sysConfigRealPath + filePropName);
			isr = new InputStreamReader(fis);
			lnr = new LineNumberReader(isr);

			// Each entry is a complete "key=value" line built from the form, used both to find
			// matching lines and as their replacement text.
			List<String> oldValueList = new ArrayList<String>();
			oldValueList.add(SystemProperties.getDEFAULT_EXAM_NODE() + "="
					+ sysConfig.getDefaultExamNode());
			oldValueList.add(SystemProperties.getREMOTE_SERVER_IP() + "="
					+ sysConfig.getRemoteServerIp());
			oldValueList.add(SystemProperties.getREMOTE_INTERFACE_PORT() + "="
					+ sysConfig.getRemoteInterfacePort());
			oldValueList.add(SystemProperties.getDEFAULT_CLASS_ROOM() + "="
					+ sysConfig.getDefaultClassRoom());

			String line = lnr.readLine();
			// After readLine, getLineNumber is 1-based, so the first line of the file is keyed as
			// 1.
			int lineno = lnr.getLineNumber();
			HashMap map = new HashMap();
			while (line != null) {
				// "".split("=") yields [""], so strs[0] always exists. A blank line or one
				// starting with "=" has an empty key and is never replaced.
				String[] strs = line.split("=");

				for (int i = 0; i < oldValueList.size(); i++) {
					// An entry counts as a match when it starts with the line's key. A match
					// stores the new entry and stops the scan. With no match, the later iterations
					// keep storing the original line, so the map ends up holding one text per line
					// number.
					if (strs[0].length() > 0 && oldValueList.get(i).startsWith(strs[0])) {
						map.put(lineno, (String) oldValueList.get(i));
						break;
					}
					map.put(lineno, line);
				}
				line = lnr.readLine();
				lineno = lnr.getLineNumber();
			}

			CommentInLineProperties cp = new CommentInLineProperties();
			cp.load(fis);
			out = new FileOutputStream(sysConfigRealPath + filePropName);

			// The map built above, keyed by line number, determines the text written back for each
			// line of the file.
			cp.store(out, map); // 用linenumber,和oldvaluelist构造的map来重写文件
			out.flush();
			out.close();
			// 保存操作成功信息
			messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
					"update.system.config.success"));
			this.saveMessages(request, messages);

			return mapping.findForward("update_page");
		} catch (Exception ex) {
			if (ex instanceof DAOException)
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						((DAOException) ex).getTipMessageKey()));
			else
				// 没有定义的错误
				messages.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(
						"errors.general"));

			// 保存错误
			this.saveErrors(request, messages);

			logger.error("[示例科技][无纸化考试系统][无纸化考试基础资料]修改系统配置失败", ex);
			return mapping.findForward("update_page");
		} finally {
			// Closing the LineNumberReader also closes the reader and file stream it wraps, so fis
			// is closed directly only when the reader was never created.
			if (lnr != null)
				lnr.close();
			else if (fis != null)
				fis.close();
			if (out != null)
				out.close();
		}
	}

}
