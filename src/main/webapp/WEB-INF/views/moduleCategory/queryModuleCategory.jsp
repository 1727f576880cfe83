<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.Map,com.dalvovik.util.PageUtil,com.zalredex.auth.vo.ModuleCategory,net.sf.json.JSONArray,net.sf.json.JSONObject,org.springframework.web.util.HtmlUtils" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    String name = request.getParameter("name");
    // the rows of this page as the JSON array the edit handler reads
    JSONArray rows = new JSONArray();
    Map grid = (Map) request.getAttribute("GRID_ZALREDEX_MAP");
    PageUtil pageUtil = grid == null ? null : (PageUtil) grid.get("GRID_ZALREDEX_PAGE");
    if (pageUtil != null && pageUtil.getResult() != null) {
        for (Object o : pageUtil.getResult()) {
            ModuleCategory c = (ModuleCategory) o;
            JSONObject row = new JSONObject();
            row.put("id", c.getId());
            row.put("name", c.getName());
            row.put("description", c.getDescription() == null ? "" : c.getDescription());
            rows.add(row);
        }
    }
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块分类</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/module/doPageAction.do">模块管理</a></p>
<h1>模块分类</h1>
<form method="get" action="<%=ctx%>/moduleCategory/queryModuleCategory.do">
    名称：<input type="text" name="name" value="<%=name == null ? "" : HtmlUtils.htmlEscape(name)%>">
    <input type="submit" value="查询">
</form>
<swc:datagrid id="dg1" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>编号</th><th>名称</th><th>描述</th><th>树</th><th>排序</th><th>创建时间</th><th>操作</th></tr>
    <tr><td>${id}</td><td>${name}</td><td>${description}</td><td>${tree}</td><td>${orderIndex}</td><td>${createTime}</td>
        <td><a href="<%=ctx%>/module/queryModuleTree.do?categoryId=${id}">模块</a>
            <form method="post" action="<%=ctx%>/moduleCategory/doDeleteAction.do" style="display:inline"><input type="hidden" name="id" value="${id}"><input type="submit" value="删除"></form></td></tr>
</table>
</swc:datagrid>
<h2>新增分类</h2>
<form method="post" action="<%=ctx%>/moduleCategory/doAddAction.do">
    名称：<input type="text" name="name"> 描述：<input type="text" name="description" size="40">
    <input type="submit" value="新增">
</form>
<h2>修改本页分类（JSON数组：id、name、description）</h2>
<form method="post" action="<%=ctx%>/moduleCategory/doEditAction.do">
    <textarea name="jsonData" rows="6" cols="100"><%=HtmlUtils.htmlEscape(rows.toString())%></textarea><br>
    <input type="submit" value="保存修改">
</form>
</body>
</html>
