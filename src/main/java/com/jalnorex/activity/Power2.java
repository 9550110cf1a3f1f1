/*
 * Shows the control screen for one lamp whose device ID arrives in the intent extra "devId".
 * onCreate loads the device row into bean under the database read lock, then picks power() for an
 * on/off lamp or light() for a dimmable one. Each of those inflates its own layout and attaches a
 * SeekBar listener that acts when the user releases the bar. In direct login mode the listener
 * updates bean and the database row and then sends the command; otherwise it sends first and
 * commits only when the callback reports "1". bean holds the last committed status, which the next
 * gesture compares against.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jalnorex.command.FaSong;
import com.jalnorex.command.OnBackListener;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;
import com.jalnorex.monitor.Send;

public class Power2 extends Activity implements OnClickListener {
	/**
	 * Key of the intent extra that holds the device ID; it is also used as the log tag.
	 */
	private final String RECE_IDENTIFIER = "devId";
	/**
	 * Device-type value that makes onCreate choose the on/off layout.
	 */
	private final String POWER_TYPE = "不可调光灯";
	/**
	 * Device-type value that makes onCreate choose the dimmable layout.
	 */
	private final String LIGHT_TYPE = "可调光灯";
	private String receDevId;// 接收传递过来的设备ID
	private TextView tv_name;
	private Button btn_back;
	private ImageView iv_devImg;
	private SeekBar sb_control;
	private TextView tv_luminance;
	/**
	 * Helper for the device table, created with this activity as its context.
	 */
	private ChitChatSQL sqlite = new ChitChatSQL(this);
	/**
	 * Device row loaded by queryData; its status is updated after every committed change and read
	 * as the previous state by the next gesture.
	 */
	private PowerBeans bean;
	/**
	 * Read once when the activity is built; "1" selects the direct path that commits before
	 * sending, and any other value, null included, selects the callback-confirmed path.
	 */
	private final String LOGIN_MODEL = Values.getLogin();// 获取登陆方式
	private FaSong sendCmd = new FaSong();// 创建对象用于发送超作码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receDevId = getIntent().getStringExtra(RECE_IDENTIFIER);// 获取数据
		Log.i(RECE_IDENTIFIER, String.valueOf(receDevId));
		// With no device ID, or with no matching row below, onCreate returns before any
		// setContentView, so no layout is loaded.
		if (receDevId == null || "".equals(receDevId)) {// 判断数据（空）
			return;
		}
		queryData();// 查询数据

		// 判断数据（空）
		if (bean == null) {
			return;
		}

		// 判断灯的种类
		if (POWER_TYPE.equals(bean.getDevType())) {
			power();// 不可调光类
		} else if (LIGHT_TYPE.equals(bean.getDevType())) {
			light();// 可调光类
		}

	}

	/**
	 * 查询数据
	 */
	private void queryData() {
		// The read lock covers only the single lookup; bean ends up null when no row matches.
		DatabaseReadWriteLock.readLockLock();
		bean = sqlite.findOnePower(receDevId);
		DatabaseReadWriteLock.readLockUnlock();
	}

	/*
	 * 不可调光界面
	 */
	private void power() {
		// 加载界面
		setContentView(R.layout.power2_1);
		// Shows the shared buttons view on the Fangjian instance; tapping it hides itself, shows
		// room1 and hides room2.
		Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
		Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fangjian.fangjian.buttons.setVisibility(View.GONE);
				Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
				Fangjian.fangjian.room2.setVisibility(View.GONE);
			}
		});
		
		
		// 响应功能
		tv_name = (TextView) findViewById(R.id.tv_name);// 设备名称
		tv_name.setText(bean.getDevName());
		iv_devImg = (ImageView) findViewById(R.id.iv_icon);// 图标
		sb_control = (SeekBar) findViewById(R.id.sb_control);// 开关
		// 判断灯的状态
		String status = bean.getDevStatus();
		if ("0".equals(status)) {// 灭
			sb_control.setProgress(0);
			iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_off1);
		} else if ("1".equals(status)) {// 亮
			sb_control.setProgress(50);
			iv_devImg.setImageResource(R.drawable.lamplight_icon_lamp_on1);
		}

		// 监听SeekBar(用于开关)
		sb_control.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				final int progress = seekBar.getProgress();
				final Send sendOd = new Send();
				// Captured before sending so that a timed-out request can move the bar back to the
				// committed position.
				final String oldStatus = bean.getDevStatus();
				// The bar acts as a switch: a release at 25 or below means off, above 25 means on.
				// For example, a release at 30 takes the on branch and steps the bar up to 50.
				if (progress <= 25) {
					if ("1".equals(LOGIN_MODEL)) {// 直连

						// Steps the bar down to 0 from where it was released.
						for (int i = progress; i >= 0; i--) {// 渐变
							seekBar.setProgress(i);
						}
						iv_devImg
								.setImageResource(R.drawable.lamplight_icon_lamp_off1);

						bean.setDevStatus("0");// 赋值
						new DatabaseReadWriteLock()
								.writeDatabase(new OnDatabaseIdleListener() {

									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput("0",bean.getDevInput());
									}
								}); // 更新数据库
						// Direct mode gives no result back, so bean and the database are already
						// set to "0" before the "52" command goes out.
						sendCmd.ChaoZuo(bean.getDevInput(), "52", 1);
					} else {// 广播
						sendOd.sendOutd(Power2.this, bean.getDevInput(),
								"52", 1, new OnBackListener() {

									@Override
									public void operation(String str) {
										// "-1" returns the bar to its position for oldStatus and
										// alerts; "0" only alerts and leaves the bar where it was
										// released; "1" commits off the same way the direct path
										// does.
										if ("-1".equals(str)) {
											if ("0".equals(oldStatus)) {
												for (int i = progress; i >= 0; i--) {// 渐变
													seekBar.setProgress(i);
												}
											} else if ("1".equals(oldStatus)) {
												for (int i = progress; i < 51; i++) {// 渐变
													seekBar.setProgress(i);
												}
											}
											alt("访问网络超时！");
										} else if ("0".equals(str)) {
											alt("执行失败！");
										} else if ("1".equals(str)) {
											for (int i = progress; i >= 0; i--) {// 渐变
												seekBar.setProgress(i);
											}
											iv_devImg
													.setImageResource(R.drawable.lamplight_icon_lamp_off1);

											bean.setDevStatus("0");// 赋值
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("0",bean.getDevInput());
												}
											}); // 更新数据库
										}
									}
								});
					}

				} else {
					if ("1".equals(LOGIN_MODEL)) {// 直连
						// Steps up to 50; a release above 50 skips the loop, so at 80 the bar
						// stays at 80.
						for (int i = progress; i < 51; i++) {// 渐变
							seekBar.setProgress(i);
						}
						iv_devImg
								.setImageResource(R.drawable.lamplight_icon_lamp_on1);

						bean.setDevStatus("1");// 赋值
						new DatabaseReadWriteLock()
								.writeDatabase(new OnDatabaseIdleListener() {

									@Override
									public void OnDatabaseIdle() {
										sqlite.updateStatusByInput("1",bean.getDevInput());
									}
								});
						// Sends "51" after the local commit, mirroring the off branch.
						sendCmd.ChaoZuo(bean.getDevInput(), "51", 1);
					}  else {// 广播
						sendOd.sendOutd(Power2.this, bean.getDevInput(),
								"51", 1, new OnBackListener() {

									@Override
									public void operation(String str) {
										// Same result handling as the off branch, with "1"
										// committing status "1".
										if ("-1".equals(str)) {
											if ("0".equals(oldStatus)) {
												for (int i = progress; i >= 0; i--) {// 渐变
													seekBar.setProgress(i);
												}
											} else if ("1".equals(oldStatus)) {
												for (int i = progress; i < 51; i++) {// 渐变
													seekBar.setProgress(i);
												}
											}
											alt("访问网络超时！");
										} else if ("0".equals(str)) {
											alt("执行失败！");
										} else if ("1".equals(str)) {
											for (int i = progress; i < 51; i++) {// 渐变
												seekBar.setProgress(i);
											}
											iv_devImg
													.setImageResource(R.drawable.lamplight_icon_lamp_on1);

											bean.setDevStatus("1");// 赋值
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("1",bean.getDevInput());
												}
											}); // 更新数据库
										}
									}
								});
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

	}

	/*
	 * 可调光界面
	 */
	private void light() {
		// 加载界面
		setContentView(R.layout.power2_2);
		// Same handling of the shared Fangjian views as in power().
		Fangjian.fangjian.buttons.setVisibility(View.VISIBLE);
		Fangjian.fangjian.buttons.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fangjian.fangjian.buttons.setVisibility(View.GONE);
				Fangjian.fangjian.room1.setVisibility(View.VISIBLE);
				Fangjian.fangjian.room2.setVisibility(View.GONE);
			}
		});

		// 响应功能
		tv_name = (TextView) findViewById(R.id.tv_name);// 设备名称
		tv_name.setText(bean.getDevName());
		iv_devImg = (ImageView) findViewById(R.id.iv_icon);// 图标
		sb_control = (SeekBar) findViewById(R.id.sb_control);// 调光
		tv_luminance = (TextView) findViewById(R.id.tv_luminance);// 亮度值

		// 判断灯的状态
		String status = bean.getDevStatus();
		// Statuses other than "0" and "1" keep the layout's icon, but every status is still shown
		// as a percentage and used as the bar position.
		if ("0".equals(status)) {// 灭
			iv_devImg.setImageResource(R.drawable.dengg);
		} else if ("1".equals(status)) {// 亮
			iv_devImg.setImageResource(R.drawable.deng);
		}
		tv_luminance.setText(status + "%");
		// Throws NumberFormatException if the stored status is not an integer.
		sb_control.setProgress(Integer.parseInt(status));

		// 监听SeekBar(用于调光)
		sb_control.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// Taken from bean, the last committed level, not from the bar, so the move is
				// measured from the last accepted value.
				final int oldProgress = Integer.parseInt(bean.getDevStatus());
				final int progress = seekBar.getProgress();
				int moveProgress = Math.abs(oldProgress - progress);

				int time;// 记录时间延时控制
				// The size of the change picks the time digit: under 20 gives 0, 20 to 69 gives 1,
				// and 70 or more gives 2. For example, old 10 and new 85 give a move of 75 and
				// time 2.
				if (moveProgress < 20) {
					time = 0;
				} else if (moveProgress >= 20 && moveProgress < 70) {
					time = 1;
				} else {
					time = 2;
				}
				// Gives the level as two hex digits: 10 becomes "a" and is padded to "0a", so the
				// command for 10 with time 0 is "510a00".
				String hexProgress = Integer.toHexString(progress);
				if (progress < 16) {
					hexProgress = "0" + hexProgress;
				}
				Send sendOd = new Send();
				final int pro = progress;
				// Level 0 uses the off icon and the literal "000", which gives the same string the
				// hex path would: "51000" plus the time digit.
				if (progress == 0) {
					if ("1".equals(LOGIN_MODEL)) {
						bean.setDevStatus(progress + "");// 赋值
						iv_devImg.setImageResource(R.drawable.dengg);
						
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							
							@Override
							public void OnDatabaseIdle() {
								sqlite.updateStatusByInput("0",bean.getDevInput());
							}
						}); // 更新数据库
						sendCmd.ChaoZuo(bean.getDevInput(), "51" + "000" + time,
								1);
					} else {
						sendOd.sendOutd(Power2.this, bean.getDevInput(),
								"51" + "000" + time, 1, new OnBackListener() {

									@Override
									public void operation(String str) {
										// On timeout the bar goes back to the last committed
										// level; "0" alerts without restoring; "1" commits the new
										// level.
										if ("-1".equals(str)) {
											seekBar.setProgress(oldProgress);
											alt("访问网络超时！");
										} else if ("0".equals(str)) {
											alt("执行失败！");
										} else if ("1".equals(str)) {
											bean.setDevStatus(progress + "");// 赋值
											iv_devImg.setImageResource(R.drawable.dengg);
											// 更新数据库
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
												
												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput("0",bean.getDevInput());
												}
												
											});
										}
									}
								});
					}

				} else {
					if ("1".equals(LOGIN_MODEL)) {
						bean.setDevStatus(progress + "");// 赋值
						iv_devImg.setImageResource(R.drawable.deng);
						
						new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
							
							@Override
							public void OnDatabaseIdle() {
								// Stores the level as a decimal string, which the next gesture
								// parses as oldProgress.
								sqlite.updateStatusByInput(pro+"",bean.getDevInput());
							}
						}); // 更新数据库
						sendCmd.ChaoZuo(bean.getDevInput(), "51" + hexProgress
								+ "0" + time, 1);
					} else {
						sendOd.sendOutd(Power2.this, bean.getDevInput(),
								"51" + hexProgress + "0" + time, 1,
								new OnBackListener() {

									@Override
									public void operation(String str) {
										if ("-1".equals(str)) {
											seekBar.setProgress(oldProgress);
											alt("访问网络超时！");
										} else if ("0".equals(str)) {
											alt("执行失败！");
										} else if ("1".equals(str)) {
											bean.setDevStatus(progress + "");// 赋值
											iv_devImg.setImageResource(R.drawable.deng);
											// 更新数据库
											new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {

												@Override
												public void OnDatabaseIdle() {
													sqlite.updateStatusByInput(pro+"",bean.getDevInput());
												}
											});
										}
									}
								});
					}
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Updates the percentage text on every change, including setProgress calls made by
				// the code itself.
				tv_luminance.setText(progress + "%");// 亮度值监听
			}
		});

	}

	/*
	 * 弹出窗口
	 */
	public void alt(String str) {
		// Only informs: the positive button's handler is empty, so pressing it just closes the
		// dialog.
		new AlertDialog.Builder(this).setIcon(R.drawable.mianguanyu)
				.setTitle(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// Finishes the activity for the btn_back id; other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
}
