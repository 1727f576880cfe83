<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.zalredex.auth.vo.Module" %>
<%@ include file="../options.jspf" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%
    String ctx = request.getContextPath();
    Module module = (Module) request.getAttribute("module");
    Object categoryId = module != null && module.getCategory() != null ? module.getCategory().getId() : null;
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑模块</title></head>
<body>
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/module/doPageAction.do">模块列表</a></p>
<h1>编辑模块</h1>
<swc:pwrite reqAttr="module">
<p>编号：${id}，创建时间：${createTime}，分类：${categoryName}</p>
<form method="post" action="<%=ctx%>/module/doEditAction.do">
    <input type="hidden" name="id" value="${id}">
    <p>模块分类：<select name="categoryId"><%=options(request.getAttribute("combox"), categoryId)%></select></p>
    <p>名称：<input type="text" name="module.name" value="${name}"></p>
    <p>描述：<input type="text" name="module.description" size="50" value="${description}"></p>
    <p>入口地址：<input type="text" name="module.entryURL" size="50" value="${entryURLTemplate}">（“##”代表“&amp;”）</p>
    <p><input type="submit" value="保存"></p>
</form>
<p><a href="<%=ctx%>/function/doListAction.do?moduleId=${id}">该模块的功能</a></p>
</swc:pwrite>
</body>
</html>
