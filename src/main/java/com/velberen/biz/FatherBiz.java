/*
 * Sends one encoded request string to Conet.TerraceUrl and decodes the reply, and reads the
 * numeric result code from such a reply.
 */
package com.velberen.biz;

import com.velberen.http.HttpTool;
import com.velberen.util.Conet;
import com.velberen.util.ParseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FatherBiz {
	public static String getString(String userInforMation, boolean Terrace) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair value = new BasicNameValuePair("i", userInforMation);
		params.add(value);
		String data = "";
		try {
			String result = "";
			// Terrace selects GET when true and POST when false; the single parameter "i" is the
			// same in both cases.
			if (Terrace) {
				result = HttpTool.request(Conet.TerraceUrl, params, HttpTool.GET);
			} else {
				result = HttpTool.request(Conet.TerraceUrl, params, HttpTool.POST);
			}
			// A null response leaves data empty; a failed request returns "-1".
			if (result != null) {
				data = ParseData.deciphering(result);
			}
		} catch (IOException e) {
			System.out.println("exception1===" + e.toString().substring(10));
			data = "-1";
		} catch (ClassNotFoundException e) {
			System.out.println("exception2" + e.toString().substring(10));
			data = "-1";
		}
		return data;
	}
	public static int getResult(String json){
		// Stays -1 when the text has no integer "r" or is not a JSON object, for example "" or
		// "-1".
		int result = -1;
		try {
			JSONObject resultObj = new JSONObject(json);
			result = resultObj.getInt("r");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
