/*
 * Writes a configured property value into the FreeMarker template output. The directive reads the
 * "key" parameter and looks it up in the injected properties reader. When the lookup gives null,
 * it falls back to the optional "default" parameter, and then to an empty string.
 */
package com.taldalor.freemarker.directive;

import com.taldalor.spring.props.LanbasePropertiesReader;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateScalarModel;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * property指令
 *
 */
public class LanbasePropertyDirective implements TemplateDirectiveModel {

	/**
	 * 参数
	 */
	public final static String PARAMS_KEY = "key";

	/**
	 * 注入configurer
	 */
	@Autowired
	private LanbasePropertiesReader propsConf;

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body) throws TemplateException,
			IOException {
		// Precondition: the key parameter must be present and must be a string scalar, since its
		// text is read straight away.
		TemplateScalarModel model = (TemplateScalarModel) params.get(PARAMS_KEY);
		String propKey = model.getAsString();
		String valueStr = propsConf.getProperty(propKey);

		// Only a null lookup triggers the fallback, so a property whose value is an empty string
		// is written as is.
		if (valueStr == null) {
			model = (TemplateScalarModel) params.get("default");
			if (model == null) {
				valueStr = "";
			} else {
				valueStr = model.getAsString();
			}
		}

		env.getOut().write(valueStr);
	}

}
