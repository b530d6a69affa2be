/*
 * Holds the shared constants: mode and category codes (sCats is indexed by the iCat values 0 to
 * 2), the preference file name, and the JSON keys used by SearchHistory.
 */
package com.cyderia.ydt;

class SearchConst
{
	public static final int iModeUndef = 0, iModeSite = 1, iModeFast = 2, iModeAdv = 3;
	public static final int iCatMix = 0, iCatV = 1, iCatF = 2;
	public static final String[] sCats = {"混合", "车源", "货源"};
	public static final String sFile = "search2";
	public static final String sMode = "mode", sSite = "site", sCat = "cat", sFindV = "findv", sMatchFrom = "matchfrom";
	public static final String sOrKey = "orkeys", sAndKey = "andkeys";
}
