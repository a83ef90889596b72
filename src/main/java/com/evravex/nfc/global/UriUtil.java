/*
 * Holds constant server base addresses, one per environment, each ending in a slash so a page name
 * can be appended directly.
 */
package com.evravex.nfc.global;

public class UriUtil {

	public static final String ip="http://192.168.1.203:7011/";
	
	public static final String serverAddress="http://data.nfc-attendance.example/";
	public static final String serverAddress_local="http://dev-pc.example:7004/";//本地
	public static final String serverAddress_publish="http://dev.publish.nfc-attendance.example/";//发布
}
