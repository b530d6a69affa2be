<html><head><meta charset="gb2312"><title>评价概况</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>评价概况</h3><p>好评 0，中评 0，差评 0</p><script>if (window.App) { App.resize(document.body.scrollHeight); }</script></body></html>
