<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.Map,com.dalvovik.util.PageUtil,com.zalredex.auth.vo.Branch,net.sf.json.JSONArray,net.sf.json.JSONObject,org.springframework.web.util.HtmlUtils" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    // the branches as the JSON array the edit handler reads
    JSONArray rows = new JSONArray();
    Map grid = (Map) request.getAttribute("GRID_ZALREDEX_MAP");
    PageUtil pageUtil = grid == null ? null : (PageUtil) grid.get("GRID_ZALREDEX_PAGE");
    if (pageUtil != null && pageUtil.getResult() != null) {
        for (Object o : pageUtil.getResult()) {
            Branch b = (Branch) o;
            JSONObject row = new JSONObject();
            row.put("id", b.getId());
            row.put("name", b.getName());
            row.put("memo", b.getMemo() == null ? "" : b.getMemo());
            rows.add(row);
        }
    }
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>组织机构</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/branch/doPrepareAddBranch.do">新增组织机构</a></p>
<h1>组织机构</h1>
<swc:tree id="branchTree" expand="true" branchIcon='<%=ctx + "/Icons/treeicon10.gif"%>' leafIcon='<%=ctx + "/Icons/treeicon09.gif"%>'>
<p>${name}（编号 ${id}，层级 ${treeLevel}，排序 ${orderIndex}）${memo}</p>
</swc:tree>
<h2>删除</h2>
<form method="post" action="<%=ctx%>/branch/doDeleteBranch.do">
    编号（多个用逗号分隔）：<input type="text" name="ids"> <input type="submit" value="删除">
</form>
<h2>同级排序</h2>
<form method="post" action="<%=ctx%>/branch/doSortBranch.do">
    把机构 <input type="text" name="orderBranchId" size="4"> 移到机构 <input type="text" name="nextBranchId" size="4">
    <select name="orderType"><option value="before">之前</option><option value="after">之后</option></select>
    <input type="submit" value="排序">
</form>
<h2>修改（JSON数组：id、name、memo）</h2>
<form method="post" action="<%=ctx%>/branch/doEditBranch.do">
    <textarea name="jsonData" rows="6" cols="100"><%=HtmlUtils.htmlEscape(rows.toString())%></textarea><br>
    <input type="submit" value="保存修改">
</form>
</body>
</html>
