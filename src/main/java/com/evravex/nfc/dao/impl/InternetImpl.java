package com.evravex.nfc.dao.impl;

import com.evravex.nfc.dao.InternetInterface;
import com.evravex.nfc.util.HttpUtil;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * 网络工具包
 */

public class InternetImpl implements InternetInterface {

    /**
     * @param uri 路径名
     * @param rawParams 参数对
     * @param method 方法类型 doGet doPost
     * @return entity参数
     */
    @Override
    public HttpEntity getEntity(String uri, List<NameValuePair> rawParams, int method) throws Exception {
        // The entity is passed through from HttpUtil unchanged. The two methods below read it as
        // text, using UTF-8 when the response names no charset. getJSONData throws JSONException
        // unless the body is a JSON array.
        return HttpUtil.getEntity(uri,rawParams,method);
    }

    /**
     * @param uri 路径名
     * @param rawParams 参数对
     * @param method 方法类型 doGet，doPost
     * @return JSONArray 数据
     * @throws Exception
     */
    @Override
    public JSONArray getJSONData(String uri, List<NameValuePair> rawParams, int method) throws Exception {
        //转成jsonarray数组
        return new JSONArray(EntityUtils.toString(getEntity(uri,rawParams,method),"UTF-8"));
    }

    /**
     * @param uri 路径名
     * @param rawParams 参数队
     * @param method 方法 doGet，doPost
     * @return 字符串对象
     * @throws Exception
     */
    @Override
    public String getStringData(String uri, List<NameValuePair> rawParams, int method) throws Exception {
        //转码
        return EntityUtils.toString(getEntity(uri,rawParams,method),"UTF-8");
    }
}
