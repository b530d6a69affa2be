<html><head><meta charset="gb2312"><title>货运保险</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>货运保险</h3><p>货运保险服务。</p></body></html>
