package com.cyderia.data.module;

/**
 * 浏览历史
 */
public class VisitedItem {
    public String username;//普通用户名
    public int usersite;//用户所在城市（区域）代码
    /**
     * A float keeps about seven significant digits, roughly metre-level for coordinates.
     */
    public float userxlng;//用户所在经度
    public float userylat;//用户所在纬度
    public int userloc;//用户所在终端代理商
    public String tel;//用户联系方式
    public long time;//浏览时间
}
