/*
 * Entry screen that sends the user to one of two login screens, Login_search for home login or
 * Login_huwai for outdoor login, then finishes itself. Both routes carry the extra login set to
 * "0". onCreate registers the screen with MyApplication so exit() can close it, and stores it in
 * the static login so other code can call tishi() on the latest instance.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorex.command.MyApplication;

/**
 * 登录入口:选择在家登录或户外登录
 */
public class Login extends Activity implements OnClickListener {
	public static boolean netpanduan = false;
	public static Login login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		MyApplication.getInstance().addActivity(this);
		login = this;
		findViewById(R.id.btn_zaijia_login).setOnClickListener(this);
		findViewById(R.id.btn_huwai_login).setOnClickListener(this);
		((TextView) findViewById(R.id.tvver)).setText(banben(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_zaijia_login:// 在家登录
			intent.setClass(Login.this, Login_search.class);
			break;
		case R.id.btn_huwai_login:// 户外登录
			intent.setClass(Login.this, Login_huwai.class);
			break;
		default:
			// Any other view id starts nothing and leaves this screen open.
			return;
		}
		intent.putExtra("login", "0");// 自动登录
		startActivity(intent);
		finish();
	}

	// 户外会话过期,提示重新登录
	public void tishi() {
		Toast.makeText(this, "会话已过期,请重新登录", Toast.LENGTH_LONG).show();
	}

	// 版本号
	static String banben(Activity activity) {
		// Gives "版本:" followed by the package's versionName, or an empty string when the package
		// manager cannot find this app's own package name.
		try {
			return "版本:" + activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
