<%=session.getId()%> <%=session.getAttribute("LOGIN_USER")%> <%=com.taldalor.properties.SystemProperties.getLoginUserSessionName()%> <%=java.util.Collections.list(session.getAttributeNames())%>
