/*
 * Declares the native entry points of a camera library and two plain types that cross the JNI
 * boundary. Every method is static and native, so its behaviour lives on the native side. Calls
 * pass int handles, connection strings, and a ColorArray that receives pixels. PTZACTION lists
 * pan, tilt, iris, focus, zoom and related commands, and Device holds one camera's address and
 * identity.
 */
package welvovo.camview;

public class JNI {
	public static native int init();
	public static native void uninit();
	public static native int createDevice();
	public static native int destroyDevice(int hDev);
	public static native Device[] enumDevices();
	public static native int connectDevice(int hDev, String ipv4, int port, String user, String pass);
	public static native int startSession(int hDev, int channel, ColorArray clr);
	public static native void stopSession(int hDevs);
	public static native int connectAndStartSession(int hDev, String ipv4, int port, String user, String pass, int channel, ColorArray clr);
	
	public static native int startRecord(int hSession, String path, String prefix);
	public static native void stopRecord(int hSession);

	public static native void mute(int hSession);
	public static native int vocalize(int hSession);
	
	public static native int startPlayFile(int hSession, String file, ColorArray cb);
	public static native void stopPlayFile(int hDev);
	public static native void pausePlayFile(int hDev);
	public static native void continuePlayFile(int hDev);
	public static native void seekPlayback(int hDev, int pos);
	public static native void setPlaybackRate(int hDev, int rate);
	
	public static native void signalAlarmOut(int hDev, int n);

	/**
	 * Most moves and lens commands pair a start constant with its _STOP counterpart; PTZ_MAX is
	 * the final constant, after all commands.
	 */
	public static enum PTZACTION {
		PTZ_STOP,
		
		PTZ_MOVE_UP, PTZ_MOVE_UP_STOP, PTZ_MOVE_DOWN, PTZ_MOVE_DOWN_STOP,
		PTZ_MOVE_LEFT, PTZ_MOVE_LEFT_STOP, PTZ_MOVE_RIGHT, PTZ_MOVE_RIGHT_STOP,
		PTZ_MOVE_UPLEFT, PTZ_MOVE_UPLEFT_STOP, PTZ_MOVE_DOWNLEFT, PTZ_MOVE_DOWNLEFT_STOP,
		PTZ_MOVE_UPRIGHT, PTZ_MOVE_UPRIGHT_STOP, PTZ_MOVE_DOWNRIGHT, PTZ_MOVE_DOWNRIGHT_STOP,

		PTZ_IRIS_IN, PTZ_IRIS_IN_STOP, PTZ_IRIS_OUT, PTZ_IRIS_OUT_STOP,	// 光圈
		PTZ_FOCUS_ON, PTZ_FOCUS_ON_STOP, PTZ_FOCUS_OUT, PTZ_FOCUS_OUT_STOP,	// 焦距
		PTZ_ZOOM_IN, PTZ_ZOOM_IN_STOP, PTZ_ZOOM_OUT, PTZ_ZOOM_OUT_STOP,	// 变倍

		PTZ_SET_PSP, PTZ_CALL_PSP, PTZ_DELETE_PSP, // 预置点

		PTZ_BEGIN_CRUISE_SET, PTZ_SET_CRUISE, PTZ_END_CRUISE_SET, PTZ_CALL_CRUISE, PTZ_DELETE_CRUISE, PTZ_STOP_CRUISE, // 巡航
		PTZ_AUTO_SCAN, PTZ_AUTO_SCAN_STOP,
		PTZ_RAINBRUSH_START, PTZ_RAINBRUSH_STOP,
		PTZ_LIGHT_ON, PTZ_LIGHT_OFF,
		PTZ_MAX
	};

	public static native void ptzControl(int hSession, int action, int channel, int calltype);

	/**
	 * Describes one camera, as returned in the array from enumDevices; all fields are public and
	 * mutable.
	 */
	public static class Device {
		public String ip;
		public int port;
		public String sn;
		public String name;
		
		/**
		 * Port starts at 8001, the value toString treats as default and leaves out.
		 */
		Device() {
			port = 8001;
		}

		Device(String _ip, int _port, String _sn, String _name) {
			ip = _ip;
			port = _port;
			sn = _sn;
			name = _name;
		}
		
		@Override
		public String toString() {
			if(port == 8001)
				return ip + " " + sn;
			return ip + ":" + port + " " + sn;		// 端口号非8001, 用:port指定
		}
	}
}
