/*
 * Registers DateEditor.SELF_EDITOR for java.util.Date on each WebDataBinder passed to initBinder,
 * so request values bound to Date fields all go through that single editor instance.
 */
package com.taldalor.spring.mvc.bind;

import com.taldalor.spring.beans.editor.DateEditor;

import java.util.Date;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebBindingInitializer;
import org.springframework.web.context.request.WebRequest;

/**
 * 自定义类型参数绑定器<br/>
 * 增加日期类型的数据绑定
 * 
 */
public class BindingInitializer implements WebBindingInitializer {

	@Override
	public void initBinder(WebDataBinder binder, WebRequest req) {
		// 注册日期转换器
		binder.registerCustomEditor(Date.class, DateEditor.SELF_EDITOR);
	}
}
