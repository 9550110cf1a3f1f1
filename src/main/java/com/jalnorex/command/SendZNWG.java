/*
 * Exchanges commands with a remote HTTP service. sendOrder posts one command, getorderString
 * fetches queued commands and hands them to a filter, and sendOK acknowledges them. Every request
 * is a blocking, form-encoded POST carrying the sessionId from Values.getID(). The host and
 * gateway id come from Values.getHuwaiIP() and Values.getZNid(), so these must be set before any
 * call. Fetched commands go to the static ResultFilter, which must be installed with setFilter
 * beforehand.
 */
package com.jalnorex.command;

import android.util.Log;

import com.jalnorex.monitor.ResultFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SendZNWG {
	/**
	 * Static, so one filter serves every instance; it is read only on the thread started by
	 * getorderString.
	 */
	private static ResultFilter filter;
	private int panduan = 0;
	
	public static ResultFilter getFilter() {
		return filter;
	}

	public static void setFilter(ResultFilter filter) {
		SendZNWG.filter = filter;
	}

	/**
	 * Returns the service's code field as a string. Returns "-1" on a non-200 status, and "0" when
	 * the request or JSON parsing throws or the reply lacks a code field.
	 */
	public String sendOrder(String TARGET, String OPERATION,int istradeInstruction) {
		String cmd = "";
		
		Log.i("hw", TARGET);
    	// Same four modes as FaSong but with no trailing NUL; a mode outside 1 to 4 sends an empty
    	// command.
    	if(istradeInstruction == 1){
    		cmd="CMD:CAN TARGET="+TARGET+"&OPERATION="+OPERATION;
    	}else if(istradeInstruction == 2){
    		cmd= TARGET;
    	}else if(istradeInstruction == 3){
    		cmd="CMD:SCENARIO:START SCENARIO WITH NAME="+TARGET;
    	}else if(istradeInstruction == 4){
    		cmd = "CMD:SCENARIO:CANCEL SCENARIO WITH NAME="+TARGET;
    	}
		
    	String code="0";
    	
    	
    	Log.i("\u6237\u5916", Values.getZNid()+"");
    	String HttpUrl ="http://"+Values.getHuwaiIP()+"/go-smart-home/gateway/execute_command/"+Values.getZNid();
    	HttpPost httpPost = new HttpPost(HttpUrl);


    	httpPost.setHeader("Accept", "application/json");
    	String bean ="com.going.smarthome.controller.Command";
    	String[] propNames = {"command"};
		String[][] propValues = {{cmd}};
    	String[] propTypes = {"string"};
    	
    	// cmd is concatenated into the JSON as is, so it must contain no double quote or backslash
    	// for the dataset to stay valid JSON.
    	String dataset = "{\"beanName\":\""+bean+"\","
					+ "\"propNames\":[\""+propNames[0] +"\"],"
					+ "\"propChineseNames\":[],"
					+ "\"propTypes\":[\""+propTypes[0] + "\"],"
					+ "\"propValues\":[[\""+propValues[0][0] + "\"]]}";


    	String strResult = null;
    	List<NameValuePair> pair = new ArrayList<NameValuePair>();
    	pair.add(new BasicNameValuePair("sessionId", Values.getID()));
    	pair.add(new BasicNameValuePair("dataset",dataset));
    	
    	
    	try {
    		httpPost.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
    		HttpClient client = new DefaultHttpClient();
    		// Connecting and waiting for data each give up after 5000 ms. The timeout surfaces as
    		// an IOException, which leaves code at "0".
    		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        	client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        	HttpResponse httpResponse = client.execute(httpPost);
        	if (httpResponse.getStatusLine().getStatusCode() == 200) {
        		strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
        		Log.i("\u53d1\u9001\u8fd4\u56de\u503c", strResult);
        	} else {
        		strResult = null;
        	}
        	if(strResult != null){	
	        	JSONObject js = new JSONObject(strResult);
	    		code= js.getString("code");
        	}else{
        		code = "-1";
        		return code;
        	}
    		
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		
		return code;
	}
	
	
	
	/**
	 * Posts only the sessionId to the ack endpoint; return codes follow the same convention as
	 * sendOrder.
	 */
	public String sendOK(String cmd) {
		String code="0";
		String HttpUrl ="http://"+Values.getHuwaiIP()+"/go-smart-home/response_command/ack/"+Values.getZNid();

    	HttpPost httpPost = new HttpPost(HttpUrl);
		
    	httpPost.setHeader("Accept", "application/json");


    	String strResult = null;
    	List<NameValuePair> pair = new ArrayList<NameValuePair>();
    	pair.add(new BasicNameValuePair("sessionId", Values.getID()));
    	
    	try {
    		httpPost.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
    		HttpClient client = new DefaultHttpClient();
    		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        	client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
        	HttpResponse httpResponse = client.execute(httpPost);
        	if (httpResponse.getStatusLine().getStatusCode() == 200) {
        		strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
        		Log.i("\u786e\u8ba4\u547d\u4ee4\u8fd4\u56de\u503c", strResult);
        	} else {
        		strResult = null;
        	}
        	
        	if(strResult != null){	
	        	JSONObject js = new JSONObject(strResult);
	    		code= js.getString("code");
        	}else{
        		code = "-1";
        		return code;
        	}
    		
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return code;
	}

	
	
	/**
	 * Returns "1" when at least one non-empty command was fetched and dispatched. Otherwise it
	 * returns "-1", including after any HTTP, I/O or JSON failure.
	 */
	public String getorderString() {

		String commands = "";
		String HttpUrl ="http://"+Values.getHuwaiIP()+"/go-smart-home/response_command/fetch/"+Values.getZNid();

    	HttpPost httpPost = new HttpPost(HttpUrl);


    	httpPost.setHeader("Accept", "application/json");
    	// Requests up to 9999 rows starting at index 0, with the fields command, createdTime and
    	// id; unlike the other requests, no timeouts are set on this client.
    	String dataset = "{\"beanName\":\"com.going.query.QuerySettings\",\"propNames\":[\"firstResult\",\"maxResults\",\"fields\"],\"propChineseNames\":[],\"propTypes\":[\"int\",\"int\",\"list\"],\"propValues\":[[0,9999,[\"command\",\"createdTime\",\"id\"]]]}";

    	String strResult = null;
    	List<NameValuePair> pair = new ArrayList<NameValuePair>();
    	pair.add(new BasicNameValuePair("sessionId", Values.getID()));
    	pair.add(new BasicNameValuePair("dataset",dataset));
    	
    	
    	
    	try {
    		httpPost.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
    		HttpClient client = new DefaultHttpClient();
        	HttpResponse httpResponse = client.execute(httpPost);
        	if (httpResponse.getStatusLine().getStatusCode() == 200) {
        		strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
        		Log.i("\u63a5\u6536ICG\u8fd4\u56de\u547d\u4ee4", strResult);
        	} else {
        		strResult = null;
        	}
        	if(strResult==null){
        		return "-1";
        	}else{
        	
        	JSONObject js = new JSONObject(strResult);
        	String code = js.getString("code");
        	// Only a code of exactly "1" counts as success; anything else returns "-1" before the
        	// result is parsed.
        	if (!code.equals("1")) {
        		return "-1";
			}else{
				
				panduan=0;
				String result = js.getString("result");
				JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
		        JSONArray namesarray = json.getJSONArray("propNames");
		        // propValues arrives as a string holding a JSON array of rows, with each row's
		        // values in propNames order.
		        JSONArray valuesArray = new JSONArray(json.getString("propValues"));
		        // Command values from every row are joined with no separator. For example, rows
		        // with commands A and B give AB.
		        for(int j = 0;j<valuesArray.length();j++){
				   for(int k = 0;k<namesarray.length();k++){
				    String name = (String) namesarray.opt(k);
				    Object value = ((JSONArray)valuesArray.opt(j)).opt(k);
				    // org.json represents a JSON null as JSONObject.NULL, whose equals(null) is
				    // true, so a null command adds nothing.
				    if (value.equals(null)) {
				    	value = "";
					}
				    if(name.equals("command")){
				    	commands += value;
				    }
				    
				   
				   }
				  }
        	}
        	}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String status;
    	if (commands.equals("")) {
    		status="-1";
		}else{
			final String  received = commands;
			// Runs the filter and then the acknowledgement on a new thread per fetch, so this
			// method returns without waiting for either. If no filter was set, that thread fails
			// with NullPointerException.
			new Thread(){
				public void run() {
					filter.filter(received);
					sendOK("ok");
				};
			}.start();
			
			status="1";
			
		}
		return status;

	}
	
}
