<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<h1>权限管理系统 登录</h1>
<form id="loginForm" method="post" action="<%=ctx%>/login/doLoginAction.do">
    <p>用户名：<input type="text" name="username"></p>
    <p>密码：<input type="password" name="password"></p>
    <p>验证码：<input type="text" name="verifyCode" size="6">
        <img id="verifyImg" src="<%=ctx%>/verifyCode" alt="验证码" title="看不清？点击换一张"
             onclick="this.src='<%=ctx%>/verifyCode?t='+new Date().getTime()"></p>
    <p><input type="submit" value="登录"></p>
</form>
<p id="message"></p>
<script>
document.getElementById('loginForm').onsubmit = function () {
    var form = this;
    fetch(form.action, {method: 'POST', body: new URLSearchParams(new FormData(form)), credentials: 'same-origin'})
        .then(function (r) { return r.json(); })
        .then(function (res) {
            if (res.status == 1) {
                location.href = '<%=ctx%>/main.do';
            } else {
                document.getElementById('message').textContent = res.message;
                document.getElementById('verifyImg').onclick();
            }
        })
        .catch(function (e) { document.getElementById('message').textContent = '登录失败：' + e; });
    return false;
};
</script>
</body>
</html>
