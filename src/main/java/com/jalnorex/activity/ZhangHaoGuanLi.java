/*
 * Shows and edits one saved server account: IP, port, user name and password, stored as the user
 * row with mode "3". On start it copies that row's non-empty fields into the display labels. The
 * edit button reveals an input panel. The finish button checks the inputs and, if they pass,
 * replaces the row, updates the labels, hides the panel and clears the inputs.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.List;
import java.util.Map;

public class ZhangHaoGuanLi extends Activity implements OnClickListener {
	private ChitChatSQL sql = new ChitChatSQL(this);
	/**
	 * The edit panel: shown by `btn_zhgl_xiugai` and hidden again after a successful save.
	 */
	private RelativeLayout layout;
	/**
	 * Display labels for the saved values.
	 */
	private TextView tvip, tvport, tvuser, tvpass;
	/**
	 * Input fields for the new values.
	 */
	private EditText etip, etport, etuser, etpass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhanghaoguanli);
		findViewById(R.id.btn_zhgl_roomret).setOnClickListener(this);
		findViewById(R.id.btn_zhgl_xiugai).setOnClickListener(this);
		findViewById(R.id.btn_zhgl_finish).setOnClickListener(this);
		tvip = (TextView) findViewById(R.id.tv_zhgl_ip);
		tvport = (TextView) findViewById(R.id.tv_zhgl_port);
		tvuser = (TextView) findViewById(R.id.tv_zhgl_user);
		tvpass = (TextView) findViewById(R.id.tv_zhgl_pass);
		etip = (EditText) findViewById(R.id.et_zhgl_ip);
		etport = (EditText) findViewById(R.id.et_zhgl_port);
		etuser = (EditText) findViewById(R.id.et_zhgl_user);
		etpass = (EditText) findViewById(R.id.et_zhgl_pass);
		layout = (RelativeLayout) findViewById(R.id.relative_zhgl);
		chushuju();
	}

	/**
	 * The callback stores its result in a one-element array, since an anonymous class cannot
	 * assign a local variable. Only the first row is used.
	 */
	private void chushuju() {
		final Object[] obj = new Object[1];
		 new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				obj[0] = sql.findUserByMode("3");
			}
		});
		List<Map<String, String>> listtemp = (List<Map<String, String>>) obj[0];
		// With no saved row, or with an empty field, the labels keep their layout text.
		if (listtemp.size() != 0) {
			String ipv = listtemp.get(0).get("ip");
			if (ipv != null && !ipv.equals("")) {
				tvip.setText(ipv);
			}
			String portv = listtemp.get(0).get("port");
			if (portv != null && !portv.equals("")) {
				tvport.setText(portv);
			}
			String userv = listtemp.get(0).get("username");
			if (userv != null && !userv.equals("")) {
				tvuser.setText(userv);
			}
			String passv = listtemp.get(0).get("password");
			if (passv != null && !passv.equals("")) {
				tvpass.setText(passv);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_zhgl_roomret:
			finish();
			break;
		case R.id.btn_zhgl_xiugai:
			layout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_zhgl_finish:
			xiugaishuju();
			break;
		}
	}

	private void xiugaishuju() {
		final String ipa = etip.getText().toString();
		final String porta = etport.getText().toString();
		final String usera = etuser.getText().toString();
		final String passa = etpass.getText().toString();
		// Checks run in order: IP present, IP format, port, user, password. The first failure
		// shows a long toast and nothing is saved.
		if (ipa == null || ipa.equals("")) {
			Toast.makeText(this, "IP地址不能为空", Toast.LENGTH_LONG).show();
		} else {
			if (!isRightIp(ipa)) {
				Toast.makeText(this, "IP地址不正确", Toast.LENGTH_LONG).show();
			} else if (porta == null || porta.equals("")) {
				Toast.makeText(this, "端口不能为空", Toast.LENGTH_LONG).show();
			} else if (usera == null || usera.equals("")) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
			} else if (passa == null || passa.equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				 new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
					@Override
					public void OnDatabaseIdle() {
						// Saved with mode "3" in place of the earlier one, so chushuju and Main's
						// community login find it.
						sql.deleteUserByMode("3");
						sql.insertUser(usera, passa, ipa, "0", "3", porta, "");
					}
				});
				// The labels are updated from the entered values, not re-read from the database,
				// and the inputs are cleared so the next edit starts empty.
				tvip.setText(ipa);
				tvpass.setText(passa);
				tvport.setText(porta);
				tvuser.setText(usera);
				layout.setVisibility(View.GONE);
				etip.setText("");
				etpass.setText("");
				etport.setText("");
				etuser.setText("");
			}
		}
	}

	private boolean isRightIp(String ip) {
		String ips[] = ip.split("\\.");
		if (ips.length == 4) {
			for (String token : ips) {
				int ipSegment;
				try {
					ipSegment = Integer.parseInt(token);
				} catch (Exception e) {
					return false;
				}
				if (ipSegment < 0 || ipSegment > 255) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
