/*
 * Wraps the raw JSON string returned by a client call and reads fields from it on demand, parsing
 * it again in each getter. Getters return a default (false, 0, a fixed message, an empty string or
 * null) when the string is null, is not JSON, or lacks the key.
 */
package com.cyderia.mpc;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MpcResult implements Serializable {

    private String result;

    public MpcResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    /**
     * Only "success" equal to 1 counts; 0, a missing key or a non-numeric value gives false, and
     * JSONObject.getInt also accepts a numeric string such as "1".
     */
    public boolean isOk() {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int success = jsonObject.getInt("success");
                return success == 1;
            } catch (JSONException e) {
            }
        }
        return false;
    }

    public int getErrCode() {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errcode = jsonObject.getInt("errcode");
                return errcode;
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    public String getErrMsg() {
        String errmsg = "不明原因";
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                errmsg = jsonObject.getString("errmsg");
            } catch (JSONException e) {
            }
        }
        return errmsg;
    }

    /**
     * With {"errmsg":"x","errcode":-21} this returns "x(-21)".
     */
    public String getErrInfo() {
        return getErrMsg() + "(" + getErrCode() + ")";
    }

    public int getAgentSite() {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int agentSite = jsonObject.getInt("agentsite");
                return agentSite;
            } catch (JSONException e) {

            }
        }
        return 0;
    }

    public String getAgentTel() {
        String agentTel = "";
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                agentTel = jsonObject.getString("agenttel");
            } catch (JSONException e) {

            }
        }
        return agentTel;
    }

    /**
     * Maps the whole JSON object onto clazz with fastjson, then casts it unchecked to the caller's
     * T, so a mismatched T fails only where the value is used; a parse error gives null.
     */
    public <T> T asResult(Class<?> clazz) {
        T object = null;
        if (result != null) {
            try {
                object = (T) JSON.parseObject(result, clazz);
            } catch (Exception e) {
            }
        }
        return object;
    }

    /**
     * Reads "items" as text through getStringValue, then parses it as a JSON array of clazz;
     * returns null when result or items is missing or parsing fails.
     */
    public <T> T asItemList(Class<?> clazz) {
        T list = null;
        if (result != null) {
            String itemContent = getStringValue("items");
            if (itemContent != null) {
                try {
                    list = (T) JSON.parseArray(itemContent, clazz);
                } catch (Exception e) {
                }
            }
        }
        return list;
    }

    /**
     * The three typed getters pass the raw string to MpcUtil helpers.
     */
    public int getIntValue(String key) {
        return MpcUtil.getIntFromJson(result, key);
    }

    public long getLongValue(String key) {
        return MpcUtil.getLongFromJson(result, key);
    }

    public String getStringValue(String key) {
        return MpcUtil.getStringFromJson(result, key);
    }

}
