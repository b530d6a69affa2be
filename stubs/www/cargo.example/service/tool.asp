<html><head><meta charset="gb2312"><title>常用查询</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>常用查询</h3><p>常用查询工具（违章、限行、油价）。</p></body></html>
