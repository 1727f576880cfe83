<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="swc" uri="/swc" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>模块功能</title></head>
<body>
<swc:pwrite reqAttr="module">
<p><a href="<%=ctx%>/main.do">主页</a> | <a href="<%=ctx%>/module/doPageAction.do">模块管理</a> | <a href="<%=ctx%>/function/doPrepareAddAction.do?moduleId=${id}">新增功能</a></p>
<h1>模块功能：${name}</h1>
<p>模块编号：${id}，入口地址：${entryURL}，描述：${description}</p>
</swc:pwrite>
<form method="post" action="<%=ctx%>/function/doDeleteAction.do">
<swc:datagrid id="dg1" page="false" multiSelect="false" autoFill="false">
<table border="1" cellspacing="0" cellpadding="3">
    <tr><th>选择</th><th>编号</th><th>代码</th><th>名称</th><th>描述</th><th>排序</th><th>重要</th><th>创建时间</th><th>操作</th></tr>
    <tr><td><input type="checkbox" name="funIds" value="${id}"></td><td>${id}</td><td>${code}</td><td>${name}</td><td>${description}</td>
        <td>${orderIndex}</td><td>${important}</td><td>${createTime}</td>
        <td><a href="<%=ctx%>/function/doPrepareEditAction.do?id=${id}">编辑</a> <a href="<%=ctx%>/function/doViewAction.do?id=${id}">详情</a></td></tr>
</table>
</swc:datagrid>
<p><input type="submit" value="删除选中的功能"></p>
</form>
</body>
</html>
