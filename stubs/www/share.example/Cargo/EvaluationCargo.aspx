<html><head><meta charset="gb2312"><title>评价货主</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>评价货主</h3><p>请为本次运输的货主打分。</p></body></html>
