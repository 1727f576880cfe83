<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.List,com.zalredex.auth.vo.Admin,com.zalredex.auth.vo.Menu" %>
<%@ taglib prefix="swc" uri="/swc" %>
<%!
    private static String esc(String s) {
        return s == null ? "" : org.springframework.web.util.HtmlUtils.htmlEscape(s);
    }

    /** one menu entry and, under it, its children; a leaf links to its module's entry URL */
    private static void writeMenu(javax.servlet.jsp.JspWriter out, String ctx, Menu menu) throws java.io.IOException {
        out.print("<li>");
        if (menu.isLeafMenu() && menu.getModule() != null && menu.getModule().getEntryURL() != null) {
            out.print("<a href=\"" + esc(ctx + menu.getModule().getEntryURL()) + "\">" + esc(menu.getName()) + "</a>");
        } else {
            out.print(esc(menu.getName()));
        }
        List<Menu> childs = menu.getChilds();
        if (childs != null && childs.size() > 0) {
            out.print("<ul>");
            for (Menu child : childs) {
                writeMenu(out, ctx, child);
            }
            out.print("</ul>");
        }
        out.println("</li>");
    }
%>
<%
    String ctx = request.getContextPath();
    List<Menu> menus = (List<Menu>) request.getAttribute("menus");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>权限管理系统</title></head>
<body>
<swc:entity entity="admin" ingore="name,username"><p>欢迎，${name}（${username}） | <a href="<%=ctx%>/login/doLogoutAction.do">退出</a></p></swc:entity>

<h2>菜单</h2>
<ul id="menu">
<%
    if (menus != null) {
        for (Menu menu : menus) {
            if (menu.isRootMenu()) {
                writeMenu(out, ctx, menu);
            }
        }
    }
%>
</ul>

<h2>其他页面</h2>
<ul>
    <li><a href="<%=ctx%>/module/queryModuleTree.do?categoryId=1">分类下的模块</a></li>
    <li><a href="<%=ctx%>/module/doPrepareAddAction.do">新增模块</a></li>
    <li><a href="<%=ctx%>/function/doListAction.do?moduleId=1">模块功能列表（模块1）</a></li>
    <li><a href="<%=ctx%>/menu/doListAction.do">全部菜单</a></li>
    <li><a href="<%=ctx%>/menu/doPrepareAddAction.do">新增菜单</a></li>
    <li><a href="<%=ctx%>/branch/doPrepareAddBranch.do">新增组织机构</a></li>
    <li><a href="<%=ctx%>/role/doPrepareAddAction.do">新增角色</a></li>
    <li><a href="<%=ctx%>/roleFunction/doViewAction.do">角色权限</a></li>
</ul>

<h2>修改密码</h2>
<form method="post" action="<%=ctx%>/self/doChangePasswordAction.do">
    <p>旧密码：<input type="password" name="oldPassword"></p>
    <p>新密码：<input type="password" name="newPassword"></p>
    <p>确认新密码：<input type="password" name="confirmPassword"></p>
    <p><input type="submit" value="修改密码"></p>
</form>
</body>
</html>
