<html><head><meta charset="gb2312"><title>使用帮助</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>使用帮助</h3><p>1. 用手机号注册并登录。<br>2. 在“发布”页填写出发地、目的地和货物信息后发布。<br>3. 在“找车”页查看附近车辆并联系司机。</p></body></html>
