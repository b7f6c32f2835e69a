/*
 * Spring MVC template view resolver that builds every view as a LanbaseFreemarkerView instead of
 * the default class.
 */
package com.taldalor.freemarker.spring;

import org.springframework.web.servlet.view.AbstractTemplateViewResolver;

/**
 * freemarker template解析类，负责支持spring mvc rest的扩展view.
 * 
 *
 */
public class LanbaseFreemarkerViewResolver extends AbstractTemplateViewResolver {

	public LanbaseFreemarkerViewResolver() {
		setViewClass(LanbaseFreemarkerView.class);
		// 使用自定义的代码覆盖freemarker spring
	}

}
