<html><head><meta charset="gb2312"><title>使用指南</title></head>
<!-- stand-in page served by the stand-in server (stubs/host/com/cyderia/stubs/server) -->
<body><h3>使用指南</h3><p>发布货源、查找车源、管理熟车和钱包支付的使用说明。</p></body></html>
