<%=session.getId()%> <%=session.getAttribute("LOGIN_USER")%> <%=session.isNew()%> <%=java.util.Collections.list(session.getAttributeNames())%>
