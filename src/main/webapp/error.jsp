<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.dalvovik.framework.utility.ErrorMessageHandler,com.dalvovik.framework.utility.ServiceException,com.opensymphony.xwork2.ActionContext" %>
<%
    String ctx = request.getContextPath();
    Object ex = null;
    ActionContext ac = ActionContext.getContext();
    if (ac != null && ac.getValueStack() != null) {
        ex = ac.getValueStack().findValue("exception");
    }
    String message = ex instanceof ServiceException
            ? ErrorMessageHandler.getMessage((ServiceException) ex)
            : ErrorMessageHandler.getMessage("EXCEPTION");
%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>出错了</title></head>
<body>
<h1>出错了</h1>
<p id="errorMessage"><%=org.springframework.web.util.HtmlUtils.htmlEscape(String.valueOf(message))%></p>
<p><a href="javascript:history.back()">返回</a> | <a href="<%=ctx%>/main.do">主页</a></p>
</body>
</html>
