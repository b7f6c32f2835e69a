<%=session.getId()%> <%=session.getMaxInactiveInterval()%> <%=new java.util.Date(session.getCreationTime())%>
