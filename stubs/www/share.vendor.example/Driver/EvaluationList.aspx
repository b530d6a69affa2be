<html><head><meta charset="gb2312"><title>我的评价</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>我的评价</h3><p>暂无评价。</p></body></html>
