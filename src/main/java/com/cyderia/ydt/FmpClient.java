package com.cyderia.ydt;

/**
 * JNI bindings to the native library "fmpc". All members are static.
 */
public final class FmpClient
{
    static
    {
    	// Runs on first use of the class. If the library cannot be loaded, an UnsatisfiedLinkError
    	// makes every call here fail.
    	System.loadLibrary("fmpc");
    }
	//获得错误信息 gen export
	public static native String ErrMsg(int ecode);
	//错误是否需要升级 gen export
	public static native int ErrIsOutdated(int ecode);
	//SetSvr 设置服务器URL gen export
	public static native void FmpcSetSvr(String sSvr);
	//初始化 gen export
	// ctx is android.content.Context
	public static native void FmpcInit(Object ctx);

	//全局变量系列 gen export gen begin
	public static native String FmpcUserTel();
	/**
	 * These getters are not synchronized, so they can run while a synchronized call holds the
	 * FmpClient.class lock.
	 */
	public static native String FmpcUserInfo();
	public static native int FmpcUserSite();
	public static native int FmpcUserLevel();
	public static native int FmpcUserLocMatch();
	public static native int FmpcAgentSite();
	public static native String FmpcAgentTel();
	public static native int FmpcUserDays();
	public static native String FmpcUserIdent();
	// gen end

	//个人用户登录 gen export
	public static synchronized native int FmpcUserLogin(String sUrl,
			String sGuid);
	//地址库操作 gen export 需要index参数，因此不能用gen
	// 返回名称及ID
	public static native String LocIdToName(int iId);
	// 返回ID
	public static native int LocNameToId(String sName);
	// 地址转换为消息站点
	public static native int LocToMsgSite(int iId);
	//消息站点操作 gen export
	// 返回名称及ID
	public static native String MsgSiteIdToName(int iId);
	// 返回ID
	public static native int MsgSiteNameToId(String sName);

	//搜索快速设置 gen export
	public static synchronized native int FmpcSearchSetFast(int iCat,
        boolean bOwn, String sKeywords);
	//搜索高级设置 gen export
	public static synchronized native int FmpcSearchSetAdv(int iCat,
        int iLevel, boolean bRelate, String sFrom, String sTo);
	/**
	 * Like the other synchronized natives, this takes the FmpClient.class lock, so it never
	 * overlaps a search, login, delete or post call.
	 */
	public static synchronized native int FmpcSearchSetSite(int iSite);
	//搜索数据 gen export
	public static synchronized native int FmpcSearchRequery();
	//搜索更多 gen export
	public static synchronized native int FmpcSearchMore();
	//获取资源总数 gen export
	public static native int FmpcResultCount();
	//获取资源地址条目 gen export 需要index参数，因此不能用gen
	public static native String[] FmpcResultItem(int index);
	//电话解析 gen export
	public static native String[] TelStrToArray(String sTels);
	/**
	 * Synchronized, unlike FmpcResultItem and FmpcResultCount, which can run during a locked
	 * search or delete.
	 */
	public static synchronized native String FmpcResultItemUser(String sUrl);
	public static synchronized native String[] FmpcResultItemTelR(int index);
	//删除消息 gen export
    public static synchronized native int FmpcDelItemMsg(int index);
	//重置结果 gen export
	public static native int FmpcResultReset();
	//获取资源当前显示总数 gen export
	public static native int FmpcResultVisualCount();
	//合并结果 gen export
	public static native int FmpcResultMerge();

	//设置GPS位置 gen export
	public static native int FmpcSetGps(int iCat, int iSite, int iType,
			double dSpeed, double dDir, String sTel, String sUrl, String sBody);
	//设置基站位置 gen export
	public static native int FmpcSetLbs(int mnc, int lac, int cid,
			int lat, int lon);
	//发布消息 gen export
	public static synchronized native int FmpcPutMsgF(int iSite, int iCat,
			int iAgentSite,
			String sAgentTel,
			String sFromLoc,
			String sFromText,
			String sToLoc,
			String sToText,
			String sTels, String sName, String sCor, String sinfo,
			String sBody, boolean bAgent);
	//发布消息 gen export
	public static synchronized native int FmpcPutMsgV(int iSite, int iCat,
			int iAgentSite,
			String sAgentTel, 
			String sFromLoc,
			String sFromText,
			String sToLoc,
			String sToText,
			String sTels, String sName, String sCor, String sinfo,
			String sBody, boolean bAgent);

	//获取资源总条目 gen export 需要index参数，因此不能用gen
	public static native String[] ResStrGetArray(String sRes);

	//获取消息系统站点的所有地址 gen export 需要index参数，因此不能用gen
	public static native String[] MsgSiteGetChildren(String sPfx);
	//获取地址系统所有地址:按照层次分级获取，例如：
	//  第一级：中国、北京、上海、……
	//  第二级：北京市、天津市、河北省……
	//  第三级：石家庄市、秦皇岛市、唐山市……
	//gen export 需要index参数，因此不能用gen
	public static native String[] LocGetChildren(String sPfx);
	//获得消息系统所有地址 gen export 需要index参数，因此不能用gen
	//不分级
	public static native String[] MsgSiteIdToNameArray(int iSite);
}
