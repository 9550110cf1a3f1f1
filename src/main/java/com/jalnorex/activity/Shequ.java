/*
 * Shows one of three server feeds (codes 1, 2 and 4) as a list and opens a chosen entry in a
 * detail screen. getdata posts the session id on a worker thread to a URL chosen by UrlJudge.
 * jsonJie turns the returned column-name and row-value arrays into maps. The main-thread handler
 * then either fills the list through loadList or passes the first detail row to judgeXinxi, which
 * stores it in Values and starts a viewer activity. Opened ids are kept in a local store through
 * ChitChatSQL: yidu loads them so jsonJie can mark rows as read, and each tap adds one. numv
 * records the current feed and steers parsing, sorting and display.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Shequ extends Activity implements View.OnClickListener{

	private TextView tv;
	private ListView lvxinxi;
	private int intokname = 0;
	private ProgressDialog progressDialogv;
	/**
	 * Set true by the worker once a 200 response arrives; while it stays false, the worker's wait
	 * loop ends in the timeout alert.
	 */
	private boolean timeout;
	/**
	 * Current feed as "1", "2" or "4". It is read on the UI thread by judgeXinxi, the adapter and
	 * the item click, and on the worker by jsonJie, to choose fields, sorting and the viewer.
	 */
	private String numv = "1";
	/**
	 * Server error text, written by the worker before it posts what 1, which the handler then
	 * shows.
	 */
	private String message;
	private ChitChatSQL sql = new ChitChatSQL(Shequ.this);
	/**
	 * Rows for the list view, replaced by each list request (types below 10).
	 */
	private List<Map<String,String>> listmap;
	/**
	 * Rows from a detail request (types 11, 12 and 14); judgeXinxi uses only the first one.
	 */
	private List<Map<String,String>> listone = new ArrayList<Map<String,String>>(); 
	private List<Map<String,String>> listxinxi;
	/**
	 * Rows from the local store, each with an "id" that marks an entry as already opened.
	 */
	private List<Map<String,String>> listyidu = new ArrayList<Map<String,String>>();
	private MyXinxiAdapter myXinxiAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shequ);
		
		findViewById(R.id.btn_shequ_ret).setOnClickListener(this);
		findViewById(R.id.btn_shequ_num1).setOnClickListener(this);
		findViewById(R.id.btn_shequ_num2).setOnClickListener(this);
		findViewById(R.id.btn_shequ_num4).setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv_shequ_shequname);
		lvxinxi = (ListView) findViewById(R.id.lv_xinxi);
		progressDialogv = new ProgressDialog(Shequ.this);
		
		// The extra must be a numeric string, otherwise parseInt throws. 0 is treated as feed 1
		// without setting the header; any other unlisted value leaves numv at "1" and makes
		// UrlJudge fall back to its default URL.
		int num = Integer.parseInt(getIntent().getStringExtra("num"));
		if(num == 0){
			num = 1;
			numv = "1";
		}
		else if(num == 2){
			tv.setText("家政预约");
			numv = "2";
		}
		else if(num == 4){
			tv.setText("快递通知");
			numv = "4";
		}
		else if(num == 1){
			tv.setText("小区信息");
			numv = "1";
		}
		// Read ids are loaded before the request so that jsonJie can mark rows as opened.
		yidu();
		getdata(num,null);
	}
	private void yidu() {
		// The one-slot array lets the callback hand its result out; listyidu takes whatever the
		// callback has stored by the time readDatabase returns.
		final Object[] obj = new Object[1];
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				obj[0] = sql.findAllShequ();
			}
		});
		listyidu = (List<Map<String, String>>) obj[0];
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shequ_ret:
			finish();
			break;
		case R.id.btn_shequ_num1:
			// Each feed switch drops the adapter and reloads the read ids, so the new list
			// reflects entries opened in the meantime.
			myXinxiAdapter = null;
			tv.setText("小区信息");
			numv = "1";
			yidu();
			getdata(1,null);
			break;
		case R.id.btn_shequ_num2:
			myXinxiAdapter = null;
			tv.setText("家政预约");
			numv = "2";
			yidu();
			getdata(2,null);
			break;
		case R.id.btn_shequ_num4:
			myXinxiAdapter = null;
			tv.setText("快递通知");
			numv = "4";
			yidu();
			getdata(4,null);
			break;
		}
	}
	/**
	 * Shows a modal progress dialog, then on a new thread posts the session id and an empty
	 * dataset field to the URL for the given type. Types 1, 2 and 4 fetch whole lists; 11, 12 and
	 * 14 fetch one entry, with id appended to the path. Results come back through handler as 1
	 * (server error), 2 (list ready), 3 (detail ready) or 4 (timeout or parse failure).
	 */
	private void getdata(final int type,final String id){
		progressDialogv.setTitle("温馨提示：");
		progressDialogv.setMessage("正在获取数据，请稍后......");
		progressDialogv.setCancelable(false);
		progressDialogv.setCanceledOnTouchOutside(false);
		progressDialogv.show();
		// Reset for each request so that an earlier success does not skip this request's wait
		// loop.
		intokname = 0;
		timeout = false;
		new Thread(){
			@Override
			public void run() {
				
				super.run();
				String urln= null;
				// An empty id is treated like null, which gives a URL path without an id.
				if(id != null && !id.equals("")){
					urln = id;
				}
				String url = UrlJudge(type,urln);
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Accept", "application/json");
				HttpResponse httpResponse = null;
				String result = null;
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("sessionId", Values.getID()));
				pair.add(new BasicNameValuePair("dataset", ""));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(pair,HTTP.UTF_8));
					httpResponse = new DefaultHttpClient().execute(httpPost);
					// timeout is set only on a 200 response; any other status throws, is caught
					// below and leaves timeout false.
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						timeout = true;
						result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
						intokname = 1;
					}else{
						throw new IOException(httpResponse.getStatusLine().toString());
					}
					
					JSONObject object = new JSONObject(result);
					String code = object.getString("code");
					String result1 = object.getString("result");
					// Codes -1 and -2 carry a message for the user, and listmap is replaced by an
					// empty list.
					if(code.equals("-1") || code.equals("-2")){
						message = object.getString("message");
						handler.sendEmptyMessage(1);
						listmap = new ArrayList<Map<String,String>>();
					}
					else{
						// result holds a JSON string: its propNames array lists column names, and
						// its propValues string encodes an array of rows, each an array of values
						// in the same column order.
						JSONObject obj = (JSONObject)new JSONTokener(result1).nextValue();
						JSONArray array = obj.getJSONArray("propNames");
						JSONArray array1 = new JSONArray(obj.getString("propValues"));
						List<Map<String,String>> list = jsonJie(array,array1,type);
						Log.i("IIIIIIIIIIIIIIIIIIIIIIIIIIIIIIII", type+"");
					    if(type < 10){
					    	listmap = list;
					    	handler.sendEmptyMessage(2);
					    }
					    else{
					    	listone = list;
					    	handler.sendEmptyMessage(3);
					    }	
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure also ends in what 4; timeout is already true by then, so the
					// wait loop below is skipped.
					handler.sendEmptyMessage(4);
				}
				// If no 200 response was seen, the loop sleeps one second per pass and posts what
				// 4 once i passes 10, so a failed request shows the alert after about 11 seconds.
				int i = 0;
				while(!timeout){
					i++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(i > 10){
						handler.sendEmptyMessage(4);
						break;
					}
				}
			}
		}.start();
	}
	/**
	 * Created as a field initialiser on the main thread, so handleMessage runs on the UI thread
	 * and may touch the views and dialogs for messages posted from the worker.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// what 1: the server reported code -1 or -2.
			case 1:
				if(progressDialogv != null){
				   progressDialogv.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(Shequ.this);
				builder.setTitle("提示").setMessage(message)
				.setPositiveButton("",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				}).show();
				break;
			// what 2: the new list is bound before the progress dialog is hidden.
			case 2:
				loadList();
				if(progressDialogv != null){
				   progressDialogv.dismiss();
				}
				break;
			// what 3: detail data opens the viewer through judgeXinxi.
			case 3:
				judgeXinxi();
				if(progressDialogv != null){
				   progressDialogv.dismiss();
				}
				break;
			// what 4: no 200 response arrived within the wait loop, or the JSON could not be
			// parsed.
			case 4:
				if(progressDialogv != null){
				   progressDialogv.dismiss();
				}
				new AlertDialog.Builder(Shequ.this).setTitle("提示").setMessage("连接超时，请重新连接").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
					}).show();
				break;
			}
		};
	};
    /**
     * Builds the title, message and time from the first detail row for the current feed, stores
     * them in Values and opens XinXiChaKan, or XinXiChaKanv for feed 2. An empty listone does
     * nothing, so only the progress dialog closes.
     */
    protected void judgeXinxi() {
    	if(listone.size()!=0){
    		String title = "";
        	String message = "";
        	String time = "";
        	if(numv.equals("1")){
        		title = listone.get(0).get("title");
        		message = listone.get(0).get("message");
        		String times = listone.get(0).get("time");
        		// time is a digit string cut into groups of 4, 2, 2 and 2, 2, 2 characters and
        		// joined as xxxx-xx-xx  xx:xx:xx; a string shorter than 14 characters throws
        		// StringIndexOutOfBoundsException.
        		time = times.substring(0,4)+"-"+times.substring(4,6)+"-"+
        		           times.subSequence(6, 8)+"  "+times.substring(8,10)+":"+
        				   times.substring(10,12)+":"+times.substring(12,14);
        	}
        	else if(numv.equals("2")){
        		// Feed 2 keeps the entry id in Values. Its time field already holds address and
        		// contact text, so it is shown unformatted.
        		Values.setJiazhengid(listone.get(0).get("id"));
        		title = listone.get(0).get("title");
        		message = listone.get(0).get("message");
        		time = listone.get(0).get("time");
        	}
        	else if(numv.equals("4")){
        		title = listone.get(0).get("title");
        		String messages = listone.get(0).get("message");
        		final String times = listone.get(0).get("time");
        		String content = listone.get(0).get("reciverName");
        		// A missing or empty recipient name gets a fixed greeting; the body follows after
        		// a newline and two tabs.
        		if(content == null || content.equals("")){
        			content = "尊敬的用户";
        		}
        		message = content+": \n\t\t"+messages;
        		time = times.substring(0,4)+"-"+times.substring(4,6)+"-"+
 		                times.subSequence(6, 8)+"  "+times.substring(8,10)+":"+
 				        times.substring(10,12)+":"+times.substring(12,14);
        	}
    		Values.setTitle(title);
    		Values.setMessage(message);
    		Values.setTime(time);
    		Intent intent = new Intent();
    		if(numv.equals("2")){
    			intent.setClass(Shequ.this, XinXiChaKanv.class);
        		startActivity(intent);
    		}else{
    			intent.setClass(Shequ.this, XinXiChaKan.class);
        		startActivity(intent);
    		}
    	}
	}
	/**
	 * Binds listmap to the list view. Tapping a row requests its detail, marks it opened both in
	 * memory and in the local store, and hides its unread icon.
	 */
	protected void loadList() {
		myXinxiAdapter = new MyXinxiAdapter(Shequ.this,listmap);
		lvxinxi.setAdapter(myXinxiAdapter);
		lvxinxi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's id is appended to the detail URL. The detail type is the feed code
				// plus 10; for example, feed "4" gives 14.
				final String id = myXinxiAdapter.liststr.get(arg2).get("id");
				int i = 1;
				if(numv.equals("1")){
					i=11;
				}
				else if(numv.equals("2")){
				    i=12;
				}
				else if(numv.equals("4")){
					i = 14;
				}
				getdata(i,id);
				// Setting stu to "1" keeps the icon hidden when notifyDataSetChanged rebuilds the
				// rows.
				myXinxiAdapter.liststr.get(arg2).put("stu", "1");
				((ImageView)arg1.findViewById(R.id.im_shequ_weidu)).setVisibility(View.INVISIBLE);
				new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {	
					@Override
					public void OnDatabaseIdle() {
						sql.insertShequ(id);
					}
				});
				myXinxiAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Walks every row of array1 against the column names in array, copying the columns needed for
	 * the feed code in (list or detail) into locals. From them it emits maps of id, title,
	 * message, time, stu and any feed-specific keys. stu is "0" unless the id appears in listyidu.
	 * Results are sorted newest first, except for feed 2.
	 */
	protected List<Map<String, String>> jsonJie(JSONArray array,JSONArray array1,int in) {
		List<Map<String, String>> listtem = new ArrayList<Map<String,String>>();
		if(in == 1 || in ==11){
			String id = null;
			String content = null;
			String title = null;
			String createdTime = null;
			for(int j=0; j< array1.length(); j++){
				for(int i=0; i< array.length(); i++){
					Map<String, String> map = new HashMap<String, String>();
					String name = (String) array.opt(i);
					JSONArray array2 = (JSONArray)array1.opt(j);
					Object value = array2.opt(i);
					// A JSON null (JSONObject.NULL equals null) becomes an empty string; the cast
					// below assumes every other value is a string.
					if(value.equals(null)){
						value = "";
					}
					String value1 = (String) value;
					if(name.equals("id")){
						id = value1;
					}
					if(name.equals("content")){
						content = value1;
					}
					if(name.equals("title")){
						title = value1;
					}
					if(name.equals("createdTime")){
						createdTime = value1;
					}
					Log.i("log.isss",value1);
					Log.i("123",i+"");
					// A map is added at every column index from 12 on, after the earlier columns
					// have filled the locals. With 13 columns, each row yields one map.
					if(i >= 12){
						map.put("id", id);
						map.put("title", title);
						map.put("message", content);
						map.put("time", createdTime);
						map.put("stu", "0");
						for(int k=0;k<listyidu.size();k++){
							if(id.equals(listyidu.get(k).get("id"))){
								map.put("stu", "1");
							}
						}
						listtem.add(map);
					}
				}
			}
		}
		else if(in ==2 || in == 12){
			String id = null;
			String content = null;
			String title = null;
			String createdTime = null;
			String call = null;
			String userid = null;
			for(int j=0; j< array1.length(); j++){
				for(int i=0; i< array.length(); i++){
					Map<String, String> map = new HashMap<String, String>();
					String name = (String) array.opt(i);
					JSONArray array2 = (JSONArray)array1.opt(j);
					Object value = array2.opt(i);
					if(value.equals(null)){
						value = "";
					}
					String value1 = (String) value;
					if(name.equals("id")){
						id = value1;
					}
					if(name.equals("serviceContent")){
						content = value1;
					}
					if(name.equals("userId")){
						userid = value1;
					}
					if(name.equals("name")){
						title = value1;
					}
					if(name.equals("address")){
						createdTime = value1;
					}
					if(name.equals("contact")){
						call = value1;
					}
					// Feed 2 rows are emitted from column index 8 on; with 9 columns, each row
					// yields one map.
					if(i >= 8){
						map.put("userid", userid);
						map.put("id", id);
						map.put("title", title);
						map.put("message", content);
						// The time key holds address and contact on two lines, which is why feed 2
						// is neither sorted nor date-formatted.
						map.put("time", createdTime+"\n"+call);
						map.put("stu", "0");
						for(int k=0;k<listyidu.size();k++){
							if(id.equals(listyidu.get(k).get("id"))){
								map.put("stu", "1");
							}
						}
						listtem.add(map);
					}
				}
			}
		}
		else if(in == 4 || in == 14){
			String id = null;
			String content = null;
			String title = null;
			String createdTime = null;
			String reciverName = null;
			for(int j=0; j< array1.length(); j++){
				for(int i=0; i< array.length(); i++){
					Map<String, String> map = new HashMap<String, String>();
					String name = (String) array.opt(i);
					JSONArray array2 = (JSONArray)array1.opt(j);
					Object value = array2.opt(i);
					if(value.equals(null)){
						value = "";
					}
					String value1 = (String) value;
					if(name.equals("id")){
						id = value1;
					}
					if(name.equals("content")){
						content = value1;
					}
					if(name.equals("title")){
						title = value1;
					}
					if(name.equals("createdTime")){
						createdTime = value1;
					}
					if(name.equals("reciverName")){
						reciverName = value1;
					}
					// Same layout as feed 1, plus the recipient name used by judgeXinxi.
					if(i >= 12){
						map.put("id", id);
						map.put("title", title);
						map.put("message", content);
						map.put("time", createdTime);
						map.put("reciverName", reciverName);
						map.put("stu", "0");
						for(int k=0;k<listyidu.size();k++){
							if(id.equals(listyidu.get(k).get("id"))){
								map.put("stu", "1");
							}
						}
						listtem.add(map);
					}
				}
			}
		}
		if(listtem == null || listtem.size() == 0){
			listtem = new ArrayList<Map<String,String>>();
		}
		// Sorting parses time as a long, so it is skipped for feed 2, whose time is text.
		if(!numv.equals("2")){
			listCom lc = new listCom();
			Collections.sort(listtem , lc);
		}	
		return listtem;
	}
	class listCom implements Comparator<Map<String, String>>{
		// Orders by the numeric "time" value, newest first
		@Override
		public int compare(Map<String, String> map1, Map<String, String> map2) {
			long num1 = Long.parseLong(map1.get("time"));
	        long num2 = Long.parseLong(map2.get("time"));
			return num2 < num1 ? -1:(num2==num1?0:1); 
		}
	}
	/**
	 * Maps a type code to a path on the host from Values.getHuwaiIP(); codes 11, 12 and 14 append
	 * id. Unknown codes keep the notice-list URL.
	 */
	private String UrlJudge(final int type,String id) {
		String url = "http://"+Values.getHuwaiIP()+"/go-smart-home/home_notice/read/all";
		switch (type) {
		case 1:
			//小区信息全部
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/home_notice/read/all";
			break;
		case 2:
			//家政服务全部
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/house_keep/read/all";
			break;
		case 4: 
			//快递通知
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/notice_delivery/read/all";
			break;
		case 11:
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/home_notice/read/"+id;
			break;
		case 12:
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/house_keep/read/"+id;
			break;
		case 14:
			url = "http://"+Values.getHuwaiIP()+"/go-smart-home/notice_delivery/read/"+id;
			break;
		default:
			break;
		}
		return url;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Renders the rows of liststr, inflating a fresh row view on every call without reusing
	 * convertView.
	 */
	private class MyXinxiAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Map<String, String>> liststr;
		public MyXinxiAdapter(Context context,List<Map<String, String>> listmap){
			this.inflater=LayoutInflater.from(context);
			this.liststr=listmap;
		}
		@Override
		public int getCount() {
			return liststr.size();
		}

		@Override
		public Object getItem(int position) {
			return liststr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.style_shequ_xinxi, null);
			TextView tvtitle=(TextView) view.findViewById(R.id.tv_xinxi_title);
			TextView tvcontent=(TextView) view.findViewById(R.id.tv_xinxi_content);
			TextView tvtime=(TextView) view.findViewById(R.id.text_shequ_time);
			ImageView im=(ImageView) view.findViewById(R.id.im_shequ_weidu);
			String title = liststr.get(position).get("title");
			String content = liststr.get(position).get("message");
			String time = liststr.get(position).get("time");
			String stu = liststr.get(position).get("stu");
			// Rows missing a title or message show an error text in place of the title.
			if(title != null && content != null){
			    tvtitle.setText(title);
			    tvcontent.setText(content);
			}
			else{
				tvtitle.setText("数据出错，请刷新！");
			}
		    // Shows characters 2 to 8 of time as xx-xx-xx; this is skipped for feed 2, whose time
		    // is address text.
		    if(time != null && !numv.equals("2")){
		    	String times = time.substring(2,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8);
		    	tvtime.setText(times);
		    }else{
		    	tvtime.setText("");
		    }
		    // stu "1" hides the unread icon; any other value, or none, shows it.
		    if(stu != null && stu.equals("1")){
		    	im.setVisibility(View.INVISIBLE);
		    }
		    else{
		    	im.setVisibility(View.VISIBLE);
		    }
			return view;
		}
	}
}
