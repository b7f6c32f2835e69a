<%@ include file="/common/taglibs.jsp"%>
<%@ page pageEncoding="UTF-8"%>
<jsp:include page="/Module/NoPaper/login_withExamCert.jsp"/>
