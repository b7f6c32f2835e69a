package com.taldalor.freemarker.spring;

import freemarker.template.TemplateDirectiveModel;

import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * freemarker视图，由LanbaseFreemarkerViewResolver创建。
 * <p>
 * 在Spring FreeMarkerView的基础上，把Spring容器中的freemarker指令(TemplateDirectiveModel类型的bean，
 * 如LanbasePropertyDirective)以bean名称放入模板数据模型，模板可直接以 &lt;@bean名称 .../&gt; 调用；
 * 这些指令由Spring创建，其@Autowired属性已注入。模型中已有同名数据时不覆盖。
 * </p>
 */
public class LanbaseFreemarkerView extends FreeMarkerView {

	/**
	 * 容器中的freemarker指令：bean名称 -> 指令
	 */
	private Map<String, TemplateDirectiveModel> directives = Collections.emptyMap();

	@Override
	protected void initServletContext(ServletContext servletContext) throws BeansException {
		super.initServletContext(servletContext);
		directives = BeanFactoryUtils.beansOfTypeIncludingAncestors(getApplicationContext(),
				TemplateDirectiveModel.class);
	}

	@Override
	protected void exposeHelpers(Map<String, Object> model, HttpServletRequest request) throws Exception {
		super.exposeHelpers(model, request);
		for (Map.Entry<String, TemplateDirectiveModel> entry : directives.entrySet()) {
			if (!model.containsKey(entry.getKey())) {
				model.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
