/*
 * Shows one message's title, body and time taken from Values, and lets the user send a booking for
 * a chosen date. The submit handler checks that the picked date is not before today and that text
 * was entered, then shows a progress dialog and calls tijiao. tijiao posts the text, with the date
 * appended, to the server on a new thread. The thread reports back through handler: message 1 for
 * a reply whose code is "1", message 2 for any other reply or a caught error. handler runs on the
 * main thread, dismisses the dialog and shows the result; the return button and the back key both
 * finish the activity.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.command.Values;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XinXiChaKanv extends Activity {
	TextView tvtitle;
	TextView tvmessage;
	TextView tvtime;
	Button btnret;
	Button button;
	EditText etname;
	DatePicker datePicker;
	RelativeLayout rl;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxichakan);
		tvtitle = (TextView) findViewById(R.id.xinxi_title);
		tvmessage = (TextView) findViewById(R.id.xinxi_message);
		tvtime = (TextView) findViewById(R.id.xinxi_time);
		rl = (RelativeLayout) findViewById(R.id.relative_xinxi);
		etname = (EditText) findViewById(R.id.et_xinxi_tijiao);
		button = (Button) findViewById(R.id.btn_xinxi_tijiao);
		btnret = (Button) findViewById(R.id.btn_xinxi_ret);
		datePicker = (DatePicker) findViewById(R.id.datePicker1);
		// key is kept in a field and used only here, to keep the soft keyboard closed for the text
		// field when the screen opens.
		key = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        key.hideSoftInputFromWindow(etname.getWindowToken(), 0); 
		tvtitle.setText(Values.getTitle());
		tvmessage.setText(Values.getMessage());
		tvtime.setText(Values.getTime());
		progressDialog = new ProgressDialog(XinXiChaKanv.this);
		rl.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etname.getText().toString();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				// DatePicker months are zero-based
				String date = year+"年"+(month+1)+"月"+day+"日";
				// dates and mdata both pack a day as year*10000 + month*100 + day with zero-based
				// months, so integer order matches calendar order because month*100 always
				// outweighs a day of at most 31; month index 2 day 5 gives ...205, which is above
				// month index 1 day 28 at ...128.
				String dates = ""+(year*10000+month*100+day);
				Calendar calendar = Calendar.getInstance();
				int myear = calendar.get(Calendar.YEAR);
				int mmonth = calendar.get(Calendar.MONTH);
				int mday = calendar.get(Calendar.DAY_OF_MONTH);
				String mdata = ""+(myear*10000+mmonth*100+mday);
				// Equal values mean the picked day is today, which is allowed; only earlier days
				// are rejected.
				if (Integer.parseInt(dates) >= Integer.parseInt(mdata)) {
				if (content != null&&!content.equals("")) {
					if (date != null&&!date.equals("年月日")) {
						progressDialog.setTitle("提示");
						progressDialog.setMessage("正在提交预约信息，请稍后......");
						progressDialog.setIndeterminate(true);
						progressDialog.show();
						// The sent text is the entered content, then the marker, then the
						// formatted date with its one-based month.
						tijiao(content+"@预约时间："+date);
					}else {
						Toast.makeText(XinXiChaKanv.this, "请输入预约内容!!!", Toast.LENGTH_LONG)
						.show();
					}
				}else {
					Toast.makeText(XinXiChaKanv.this, "请输入预约内容!!!", Toast.LENGTH_LONG)
					.show();
				}
				}else {
					Toast.makeText(XinXiChaKanv.this, "只能预约今日后的时间！", Toast.LENGTH_LONG)
					.show();
				}
			}
		});
		btnret.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Needs a company id from Values; without one it only shows a toast asking the user to log in
	 * again. The network work runs off the main thread and waits 500 ms first. It never touches
	 * views directly; every result goes through handler.
	 */
	protected void tijiao(final String content) {
		final String userid = Values.getJiazhengid();
		if (userid != null&&userid != "") {
			new Thread() {
				public void run() {
					super.run();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					String url = "http://" + Values.getHuwaiIP()
							+ "/go-smart-home/message_leaving/leaving/" + userid;
					HttpPost httpPost = new HttpPost(url);

					httpPost.setHeader("Accept", "application/json");
					// dataset is a JSON string in the bean format the server reads: two string
					// properties, the user content and the fixed mode value "mod".
					// JSONObject.quote adds the surrounding quotes and escapes quotes or
					// backslashes in the user text, so the text stays a single JSON string.
					String dataset = "{"
							+ "\"beanName\":\"com.going.smarthome.domain.HouseKeep\","
							+ "\"propNames\":[\"messageContent\",\"mode\"],"
							+ "\"propChineseNames\":[],"
							+ "\"propTypes\":[\"string\",\"string\"],"
							+ "\"propValues\":[[" + JSONObject.quote(content)
							+ ",\"mod\"]]}";
					String result = null;
					List<NameValuePair> pair = new ArrayList<NameValuePair>();
					// Both fields are sent as a UTF-8 form body: the session id from Values and
					// the dataset JSON.
					pair.add(new BasicNameValuePair("sessionId", Values.getID()));
					pair.add(new BasicNameValuePair("dataset", dataset));
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(pair,
								HTTP.UTF_8));
						HttpResponse httpResponse = new DefaultHttpClient()
								.execute(httpPost);
						// Only a 200 status reads the body; any other status leaves result null,
						// and that is reported as failure.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							result = EntityUtils.toString(
									httpResponse.getEntity(), HTTP.UTF_8);
						}

						if (result != null) {
							JSONObject jo = new JSONObject(result);
							String fanhui = jo.getString("code");
							// Success means the JSON field code equals the string "1"; any other
							// value, such as "0", is treated as failure.
							if (fanhui.equals("1")) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						} else {
							handler.sendEmptyMessage(2);
						}

					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						// A body that is not JSON or lacks "code" is a failure too.
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}.start();
		}else {
			Toast.makeText(this, "获取家政公司信息失败，请重新登录！", Toast.LENGTH_LONG).show();
		}
	}

	private InputMethodManager key=null;

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs there and can
	 * update views for the worker thread. Message 1 also clears the input field; message 2 keeps
	 * the text for another try.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				Toast.makeText(XinXiChaKanv.this, "提交预约信息成功！！", Toast.LENGTH_LONG).show();
				etname.setText("");
				break;

			case 2:
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				Toast.makeText(XinXiChaKanv.this, "提交失败，请检查网络环境", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down of a held back key; the event is
		// still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 点击返回按钮
			XinXiChaKanv.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
