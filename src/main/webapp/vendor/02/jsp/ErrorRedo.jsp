<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<c:set var="redo" value="${true}" scope="request"/>
<jsp:include page="/exam/paperAnalyse.jsp"/>
