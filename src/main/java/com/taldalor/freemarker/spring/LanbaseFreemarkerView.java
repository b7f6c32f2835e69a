package com.taldalor.freemarker.spring;

import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * freemarker视图，由LanbaseFreemarkerViewResolver创建。
 */
public class LanbaseFreemarkerView extends FreeMarkerView {
}
