/*
 * Downloads a bitmap over HTTP from an address given earlier through setURL. getImage returns null
 * on any failure and keeps the exception text for getErrorMessage.
 */
package welrenex.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageManager {
	private String urlAddress;
	private String errorMessage;
    
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setURL(String s) {
		urlAddress = s;
	}
	
	public Bitmap getImage() {
		Bitmap bmImg=null;
		HttpURLConnection conn=null;
	    try {
	         URL myFileUrl = new URL(urlAddress);
	         conn= (HttpURLConnection)myFileUrl.openConnection();
	         conn.connect();
	         InputStream is = conn.getInputStream();
	         // decodeStream returns null for data it cannot decode, which also yields null but
	         // leaves errorMessage unchanged.
	         bmImg = BitmapFactory.decodeStream(is);
	    } catch (Exception e) {errorMessage=e.getMessage();}
	    finally {if (conn!=null) conn.disconnect();}
	    
	    return bmImg;
	}


}
