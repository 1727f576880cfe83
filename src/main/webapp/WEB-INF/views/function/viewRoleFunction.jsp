<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.List,java.util.Set,com.zalredex.auth.vo.ModuleCategory,com.zalredex.auth.vo.Module,com.zalredex.auth.vo.Function" %>
<%@ include file="../options.jspf" %>
<%
    String ctx = request.getContextPath();
    String roleId = esc(request.getParameter("id"));
    Set<Integer> granted = (Set<Integer>) request.getAttribute("functions");
    List<ModuleCategory> categorys = (List<ModuleCategory>) request.getAttribute("categorys");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>角色功能授权</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/role/queryRoleTree.do">角色管理</a> | <a href="<%=ctx%>/roleFunction/doViewAction.do?roleId=<%=roleId%>">角色权限</a></p>
<h1>角色 <%=roleId%> 的功能授权</h1>
<ul>
<% if (categorys != null) for (ModuleCategory category : categorys) { %>
    <li><%=esc(category.getName())%>
    <ul>
    <% for (Module module : category.getModules()) { %>
        <li><%=esc(module.getName())%>
        <ul>
        <% for (Function function : module.getFunctions()) {
               boolean has = granted != null && granted.contains(function.getId()); %>
            <li><%=has ? "[已授权]" : "[未授权]"%> <%=esc(function.getName())%>（<%=esc(function.getCode())%>，编号 <%=function.getId()%>）
                <form method="post" action="<%=ctx%>/function/setFunction.do" style="display:inline">
                    <input type="hidden" name="id" value="<%=function.getId()%>">
                    <input type="hidden" name="roleId" value="<%=roleId%>">
                    <input type="hidden" name="flag" value="<%=has ? 1 : 0%>">
                    <input type="submit" value="<%=has ? "取消授权" : "授权"%>">
                </form></li>
        <% } %>
        </ul></li>
    <% } %>
    </ul></li>
<% } %>
</ul>
</body>
</html>
