package com.evravex.nfc.dao;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * 网络请求接口
 */
public interface InternetInterface {

    //方式 doGet doPost
    public HttpEntity getEntity(String uri, List<NameValuePair> rawParams,int method) throws Exception;

    //返回JSONArray数组
    public JSONArray getJSONData(String uri, List<NameValuePair> rawParams,int method) throws Exception;

    //返回String
    public String getStringData(String uri, List<NameValuePair> rawParams,int method) throws Exception;
}
