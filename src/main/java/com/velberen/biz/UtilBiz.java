/*
 * Turns a JSON reply into a LoadData describing a game download, and copies a URL into a file
 * under the external storage folder named by Conet.DirName.
 */
package com.velberen.biz;

import android.os.Environment;

import com.velberen.bean.LoadData;
import com.velberen.util.Conet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilBiz {
	/**
	 * 解析下载游戏
	 */
	public LoadData getLoadData(String json){
		// A missing key or wrong type in "data" returns null instead of a partly filled LoadData.
		LoadData loadData;
		try {
			JSONObject dataObj = new JSONObject(json).getJSONObject("data");
			loadData=new LoadData();
			loadData.setGame_id(dataObj.getInt("game_id"));
			loadData.setIsUpdate(dataObj.getInt("updated"));
			loadData.setScreen(URLDecoder.decode(dataObj.getString("screen")));
			loadData.setPath(URLDecoder.decode(dataObj.getString("path")));
			loadData.setCreate_time(dataObj.getInt("create_time"));
			loadData.setVersion(URLDecoder.decode(dataObj.getString("version")));
		} catch (JSONException e) {
			loadData=null;
		}
		return loadData;
	}
	/**
	 * 下载文件
	 */
	public  int DownLoadData(String urlStr,String fileName) {
		// Returns 0 after a full write and close, and 1 if the URL, any file step, a read or a
		// write fails, or if only the close fails.
		InputStream input = null;
		OutputStream output = null;
		// becomes 1 when the output file cannot be closed
		int closeResult = 0;
		
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();

			String strBasePath = "";
			strBasePath = Environment.getExternalStorageDirectory()+"";
			strBasePath += "/" + Conet.DirName + "/" + fileName;
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + Conet.DirName);
			// mkdir creates only the last folder level, and any old file is deleted so that
			// writing starts empty.
			if (!file.exists())
				file.mkdir();
			file = new File(strBasePath);
			if (file.exists())
				file.delete();
			file.createNewFile();

			input = conn.getInputStream();

			output =new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		} finally {
			// This block runs before a catch's return but only sets closeResult, so a caught
			// failure still returns 1.
			try {
				if(output!=null){
					output.close();
				}
				
			} catch (IOException e) {
				closeResult = 1;
			}
			
		}
		return closeResult;
	}
}
