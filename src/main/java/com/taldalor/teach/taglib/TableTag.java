/*
 * Extends displaytag's TableTag so it can show one page of rows from a PagingDataContainer that is
 * already paged, and renames the page-number request parameter to "pageIdx". setPageName loads the
 * page rows, the total row count and the page size into the superclass. initHref uses reflection
 * to replace two private superclass fields, paramEncoder and baseHref. That way the parameter read
 * from the request and the paging links written out both use the new name.
 */
package com.taldalor.teach.taglib;

import com.taldalor.db.paging.PagingDataContainer;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;
import org.displaytag.util.DefaultHref;
import org.displaytag.util.Href;
import org.displaytag.util.ParamEncoder;
import org.displaytag.util.RequestHelper;

public class TableTag extends org.displaytag.tags.TableTag {

	private static final Logger LOGGER=Logger.getLogger("com.taldalor.eams");
	private static final long serialVersionUID = 1L;
	private boolean carculateIncludeRow=false;

	@Override
	protected boolean isIncludedRow() {
		// While the flag is false, every row in the list is rendered and displaytag's own
		// row-range test is bypassed, since the list already holds only the current page.
		return carculateIncludeRow?super.isIncludedRow():true;
	}
	
	/**
	 * findAttribute searches the page, request, session and application scopes in turn. A missing
	 * attribute leaves the tag unchanged, and an object of another type throws ClassCastException.
	 */
	public void setPageName(String pageName){
		Object obj=pageContext.findAttribute(pageName);
		if(obj == null){
			return;
		}
		PagingDataContainer data=(PagingDataContainer)obj;
		list = data.getPageData();
		setPartialList(true); // list holds one page; size is the total row count
		// With the total count, displaytag works out the page count: for example, 95 rows with a
		// page size of 10 give 10 pages.
		setSize(Integer.valueOf(data.getRowsCount()));
		setPagesize(data.getPageSize());
	}
	
	/**
	 * 该类用于修改分页请求参数的名称
	 */
	private class LanbaseParamEncoder extends ParamEncoder {
		private static final long serialVersionUID = 1L;

		public LanbaseParamEncoder(String tableId) {
			super(tableId);
		}

		@Override
		public String encodeParameterName(String name) {
			// Only "p" is renamed, and always to the same name with no table id in it, so tables
			// on one page share this parameter.
			if ("p".equals(name)) {
				return "pageIdx";
			}
			return super.encodeParameterName(name);
		}
	}

	/**
	 * displaytag 1.2 的 HtmlTableWriter 用自己的编码器写分页连接(d-&lt;uid&gt;-p)，该类把这个参数改名为 pageIdx
	 */
	private static class PageIdxHref extends DefaultHref {
		private static final long serialVersionUID = 1L;
		private final String pageParam;
		private final String pageIdx;

		public PageIdxHref(Href href, String tableId, String pageIdx) {
			super(href.getBaseUrl());
			setParameterMap(href.getParameterMap());
			setAnchor(href.getAnchor());
			// The stock encoder gives the name that displaytag's writer passes to addParameter.
			// Only that name is mapped to pageIdx; other parameters pass through unchanged.
			this.pageParam = new ParamEncoder(tableId).encodeParameterName("p");
			this.pageIdx = pageIdx;
		}

		@Override
		public Href addParameter(String name, Object value) {
			return super.addParameter(pageParam.equals(name) ? pageIdx : name, value);
		}
	}

	@Override
	protected void initHref(RequestHelper requestHelper) {
		try {
			// If the field cannot be set, the error is logged and the default encoder stays in
			// place.
			Field f = TableTag.class.getSuperclass().getDeclaredField(
					"paramEncoder");
			f.setAccessible(true);
			f.set(this, new LanbaseParamEncoder(getUid()));
		} catch (Exception e) {
			LOGGER.error("通过反射设置org.displaytag.tags.TableTag类的连接参数编码器属性[paramEncoder]发生异常",e);
		}
		// Order matters: the encoder must be in place before super.initHref builds baseHref, and
		// baseHref can only be wrapped after it exists.
		super.initHref(requestHelper);
		try {
			Field f = TableTag.class.getSuperclass().getDeclaredField("baseHref");
			f.setAccessible(true);
			f.set(this, new PageIdxHref(getBaseHref(), getUid(), new LanbaseParamEncoder(getUid()).encodeParameterName("p")));
		} catch (Exception e) {
			LOGGER.error("通过反射设置org.displaytag.tags.TableTag类的连接属性[baseHref]发生异常",e);
		}
	}

}
