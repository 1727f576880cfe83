<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="../options.jspf" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>新增模块</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/module/doPageAction.do">模块列表</a></p>
<h1>新增模块</h1>
<form method="post" action="<%=ctx%>/module/doAddAction.do">
    <p>模块分类：<select name="categoryId"><%=options(request.getAttribute("combox"), null)%></select></p>
    <p>名称：<input type="text" name="module.name"></p>
    <p>描述：<input type="text" name="module.description" size="50"></p>
    <p>入口地址：<input type="text" name="module.entryURL" size="50">（“##”代表“&amp;”）</p>
    <p>状态：<select name="module.status"><option value="0">启用</option><option value="1">停用</option></select></p>
    <p><input type="submit" value="保存"></p>
</form>
</body>
</html>
