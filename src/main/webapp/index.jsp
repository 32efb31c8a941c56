<%@ page import="com.adventnet.la.TableDatasetModel" %>
<%@ taglib uri="/WEB-INF/la.tld" prefix="la" %>
<%
    if(request.getParameter("timeFrame") != null || (request.getParameter("startDate") != null && request.getParameter("endDate") != null))
        request.setAttribute("applyTimeCriteria", "true");
%>
<html>
<head><title>Report</title></head>
<body>
<la:table rbbname='<%= request.getParameter("rbbname") %>' attribute="data"/>
<%
    TableDatasetModel data = (TableDatasetModel)pageContext.getAttribute("data");
    if(data != null) {
%>
<table border="1">
<tr>
<% for(int c = 0; c < data.getColumnCount(); c++) { %>
<th><%= data.getColumnName(c) %></th>
<% } %>
</tr>
<% for(int r = 0; r < data.getRowCount(); r++) { %>
<tr>
<%     for(int c = 0; c < data.getColumnCount(); c++) {
           String url = data.getURL(data.getColumnName(c));
           if(url != null) { %>
<td><a href="<%= url %>"><%= data.getValueAt(r, c) %></a></td>
<%         } else { %>
<td><%= data.getValueAt(r, c) %></td>
<%         }
       } %>
</tr>
<% } %>
</table>
<% } %>
<% if(pageContext.getAttribute("RECORDS_COUNT") != null) { %>
<p>Records: <%= pageContext.getAttribute("RECORDS_COUNT") %></p>
<% } %>
</body>
</html>
