/*
 * Keeps the app's local SQLite store, household.db, holding floors, rooms, devices, saved device
 * states, security zones and their records, login rows, remote key tables, linkage source and
 * target lists, scenes, brand and model lists, and a status row per device input. onCreate builds
 * every table, and onUpgrade drops each of those tables and calls onCreate again, so any version
 * change starts from empty tables. Most public methods open the database through the helper, run
 * one query or write, copy each row into a HashMap keyed by column names (or into a PowerBeans
 * object), and close the cursor and database before returning. Devices in dengguang_table point to
 * a room through shuyu, and rooms point to a floor through louid; the joined queries follow floor,
 * room, device along these links. powerandlight_table keeps a text status per device idname, and
 * the power methods read it, seed it with "0" for unseen inputs and update it one input at a time
 * or in bulk.
 */
package com.jalnorex.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnorex.activity.PowerBeans;
import com.jalnorex.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper subclass; the database file is opened lazily by getReadableDatabase or
 * getWritableDatabase, and most methods here close it again before returning, so every call
 * reopens it through the helper.
 */
public class ChitChatSQL extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "household.db";
	/**
	 * A stored file with a lower version than this makes the framework call onUpgrade on the next
	 * open, which drops all tables and recreates them empty.
	 */
	private static final int DATABASE_VERSION = 43;

	private static final String YLGXMAIN_TABLE = "ylgxmain_table";// 用来显示一级设备的表
	/**
	 * The column is named sbid; the table also gets its own autoincrement id column in onCreate,
	 * and ylgxMainSelect and yigxMainDelete work with that id, while insertYlgxMain writes its id
	 * argument into sbid.
	 */
	private static final String YLGXMAIN_ID = "sbid";
	private static final String YLGXMAIN_NAME = "name";

	private static final String YLGXZI_TABLE = "ylgxzi_table";// 用来显示二级设备的表
	/**
	 * Matches the autoincrement id column of ylgxzi_table, which ylgxZiDelete deletes by.
	 */
	private static final String YLGXZI_ID = "id";
	private static final String YLGXZI_NAME = "name";
	private static final String YLGXZI_MAINID = "mainid";

	// 联动源表
	private static final String YLGXSB_TABLE = "ylgxsb_table";
	/**
	 * Autoincrement key of the source table; selectYlgxYuan reads it at result position 9.
	 */
	private static final String YLGXSB_ID = "id";
	private static final String YLGXSB_NAME = "name";
	/**
	 * Holds a device id; selectYlgxYuan joins it to dengguang_table.id, so a source only appears
	 * while that device, its room and its floor exist.
	 */
	private static final String YLGXSB_SBID = "sbid";
	/**
	 * The key checkSourceIsExist counts by and updateSource matches on, and the sort key of
	 * selectYlgxYuan; it is a text column, so sorting is by characters.
	 */
	private static final String YLGXSB_NO = "no";

	// 联动目标表
	private static final String YLGXSBTO_TABLE = "ylgxsbto_table";
	private static final String YLGXSBTO_ID = "id";
	private static final String YLGXSBTO_NAME = "name";
	/**
	 * Joined to dengguang_table.id in selectYlmubiao, the same way the source table's sbid is.
	 */
	private static final String YLGXSBTO_SBID = "sbid";
	/**
	 * Counted by checkDestIsExist, matched by updateDest and used as the sort key in
	 * selectYlmubiao.
	 */
	private static final String YLGXSBTO_NO = "no";

	// 二级设备电器关联表
	private static final String ANFANGTCQ_TABLE = "anfangtcq_table";
	/**
	 * Lookup key of anfangtcq_table: selectAnFangTCQ filters on it; onCreate also reuses this
	 * constant to give ylgxzi_table its shuyu column.
	 */
	private static final String ANFANGTCQ_SHUYU = "shuyu";
	/**
	 * The column is named sbid; insertAnFangTCQ stores its sbbs argument here.
	 */
	private static final String ANFANGTCQ_ID = "sbid";
	private static final String ANFANGTCQ_NAME = "name";

	// 灯光表
	private static final String DENGGUANG_TABLE = "dengguang_table";
	/**
	 * Autoincrement key of the device table; other tables refer to a device by this id (linkage
	 * sbid, state sbid, additional info sbid).
	 */
	private static final String DG_ID = "id";
	private static final String DG_NAME = "name";
	/**
	 * Joined to powerandlight_table.input by the power queries, and counted by findLastPage.
	 */
	private static final String DG_IDNAME = "idname";
	private static final String DG_IDNAME2 = "idname2";
	private static final String DG_IDNAME3 = "idname3";
	/**
	 * Holds the id of the room a device belongs to; the joined queries match it with
	 * fangjian_table.id to attach room and floor.
	 */
	private static final String DG_SHUYU = "shuyu";
	/**
	 * Filtered by the light queries, which only accept the two literal light types "不可调光灯" and
	 * "可调光灯".
	 */
	private static final String DG_TYPE = "type";
	/**
	 * insertDianDeng() stores a drawable resource number here, which the text column keeps as
	 * digits.
	 */
	private static final String DG_TUBIAO = "tubiao";
	private static final String DG_SHUYUTE = "shuyute";
	private static final String DG_PINPAI = "pinpai";
	private static final String DG_XINGHAO = "xinghao";
	private static final String DG_XIAZAIID = "xiazaiid";
	/**
	 * fanHuiPage rewrites this column to 1, 2, 3 and so on within one banzi value.
	 */
	private static final String DG_PAGE = "page";
	/**
	 * The grouping value fanHuiPage selects devices by before renumbering their page.
	 */
	private static final String DG_BANZI = "banzi";

	// 楼层表
	private static final String LOUCHENG_TABLE = "loucheng_table";
	/**
	 * Autoincrement floor key; room rows refer to it through their louid column.
	 */
	private static final String LOUCHENG_ID = "id";
	private static final String LOUCHENG_NAME = "name";

	// 房间表
	private static final String FANGJIAN_TABLE = "fangjian_table";
	private static final String FANGJIAN_ID = "id";
	private static final String FANGJIAN_NAME = "name";
	private static final String FANGJIAN_IMG = "img";
	/**
	 * The column is named louid and holds the id of the floor the room belongs to.
	 */
	private static final String FANGJIAN_SHUYU = "louid";

	// 设备状态保存表
	private static final String SBSTATE_TABLE = "sbstate_table";
	/**
	 * Both sbstate_table and anfangstate_table name their key id, so insertAnFang can also use
	 * this constant to sort zones by id.
	 */
	private static final String SBSTATE_ID = "id";
	/**
	 * State rows are looked up, updated and deleted by this device id, never by their own id.
	 */
	private static final String SBSTATE_SBID = "sbid";
	private static final String SBSTATE_SWITCH = "switch";
	private static final String SBSTATE_LIANGDU = "liangdu";
	private static final String SBSTATE_WENDU = "wendu";
	// 参数表
	private static final String CANSHU_TABLE = "canshu_table";
	/**
	 * canshu_table has no key column; inIsUpCanShu empties it before inserting, so it keeps one ip
	 * and port pair.
	 */
	private static final String CSSZ_IP = "csip";
	private static final String CSSZ_DK = "csdk";
	// 防区表
	private static final String ANFANGMIMA_TABLE = "anfangmima_table";
	/**
	 * anfangmima_table has only this column; inIsUpAnFangMiMa clears the table before each insert.
	 */
	private static final String ANFANG_PASSWORD = "anfangps";
	private static final String ANFANGSTATE_TABLE = "anfangstate_table";
	/**
	 * Autoincrement key of anfangstate_table, used by anfangSelect, fangquDelete and the id-based
	 * upDateAnFang overloads.
	 */
	private static final String FANGQU_ID = "id";
	private static final String FANGQU_NAME = "name";
	/**
	 * insertAnFang starts a zone at "1", insertAnFangList at "0"; upDateAnFang(id, state) changes
	 * it for rows matched by name.
	 */
	private static final String FANGQU_STATE = "state";
	private static final String FANGQU_FANGSHI = "fangshi";
	private static final String FANGQU_YSBUFANG = "ysbufang";
	private static final String FANGQU_YSBUFANGM = "ysbufangm";
	private static final String FANGQU_YSGAOJING = "ysgaojing";
	private static final String FANGQU_LIANDONG = "liandong";
	private static final String FANGQU_DXSWITCH = "dxswitch";
	private static final String FANGQU_DXNUMBER = "dxnumber";
	/**
	 * insertAnFang writes "0" here when its h argument is non-null and "1" when it is null.
	 */
	private static final String FANGQU_SGSWITCH = "sgswitch";
	private static final String FANGQU_SGNUMBER = "sgnumber";
	private static final String FANGQU_LIANFANG = "lianfang";
	private static final String FANGQU_QINGJING = "qingjing";

	// 登录表
	private static final String USER_TABLE = "user_table";
	/**
	 * updateUser and deleteUserByUsername match rows on this column.
	 */
	private static final String USER_NAME = "username";
	private static final String USER_PASSWORD = "password";
	private static final String USER_IP = "ip";
	/**
	 * findAutoLogin returns only rows whose def compares equal to 1.
	 */
	private static final String USER_DEFAULT = "def";
	/**
	 * insertUser deletes existing rows of a mode before inserting, so each mode ends up with one
	 * row after that call.
	 */
	private static final String USER_MODE = "mode";
	private static final String USER_PORT = "port";
	private static final String USER_SERVER_NAME = "servername";

	// 防区记录表
	private static final String FANGQUJILU_TABLE = "fangqujilu_table";
	private static final String FANGQUJILU_id = "id";
	private static final String FANGQUJILU_NAME = "name";
	/**
	 * Stored exactly as the caller passes it; this class does not format or parse it.
	 */
	private static final String FANGQUJILU_SHIJIAN = "shijian";

	// 电视带数字键表
	private static final String DIANSHI_SNO_TABLE = "dianshi_sno_table";
	private static final String DIANSHI_SNO_SHANG = "shang";
	private static final String DIANSHI_SNO_XIA = "xia";
	private static final String DIANSHI_SNO_ZUO = "zuo";
	private static final String DIANSHI_SNO_YOU = "you";
	private static final String DIANSHI_SNO_JINRU = "jinru";
	private static final String DIANSHI_SNO_A = "a";
	private static final String DIANSHI_SNO_B = "b";
	private static final String DIANSHI_SNO_C = "c";
	private static final String DIANSHI_SNO_D = "d";
	/**
	 * Digit keys are stored under English number words; the set-top box and DVD tables use the
	 * same column names.
	 */
	private static final String DIANSHI_SNO_1 = "one";
	private static final String DIANSHI_SNO_2 = "two";
	private static final String DIANSHI_SNO_3 = "three";
	private static final String DIANSHI_SNO_4 = "four";
	private static final String DIANSHI_SNO_5 = "five";
	private static final String DIANSHI_SNO_6 = "six";
	private static final String DIANSHI_SNO_7 = "seven";
	private static final String DIANSHI_SNO_8 = "eight";
	private static final String DIANSHI_SNO_9 = "nine";
	private static final String DIANSHI_SNO_0 = "zero";
	private static final String DIANSHI_SNO_XUANTAI = "xuantai";
	private static final String DIANSHI_SNO_FANHUI = "fanhui";
	private static final String DIANSHI_SNO_DAIJI = "daiji";
	private static final String DIANSHI_SNO_JINGYIN = "jingyin";
	private static final String DIANSHI_SNO_XINHAOYUAN = "xinhaoyuan";
	private static final String DIANSHI_SNO_DIANYUAN = "dianyuan";
	/**
	 * Key column these methods select and delete by; the generic insertDianShiSno(shuyu, biao),
	 * selectDianShiSno(biao, ...), deleteDianShiSno and updateDianShiSno(biao, ...) use this
	 * constant on whatever table biao names, which works because each remote key table created in
	 * onCreate has a shuyu column.
	 */
	private static final String DIANSHI_SNO_SHUYU = "shuyu";

	// 机顶盒带数字键表
	private static final String JIDINGHE_SNO_TABLE = "jidinghe_sno_table";
	private static final String JIDINGHE_SNO_0 = "zero";
	private static final String JIDINGHE_SNO_1 = "one";
	private static final String JIDINGHE_SNO_2 = "two";
	private static final String JIDINGHE_SNO_3 = "three";
	private static final String JIDINGHE_SNO_4 = "four";
	private static final String JIDINGHE_SNO_5 = "five";
	private static final String JIDINGHE_SNO_6 = "six";
	private static final String JIDINGHE_SNO_7 = "seven";
	private static final String JIDINGHE_SNO_8 = "eight";
	private static final String JIDINGHE_SNO_9 = "nine";
	private static final String JIDINGHE_SNO_XING = "xing";
	private static final String JIDINGHE_SNO_JING = "jing";
	private static final String JIDINGHE_SNO_SHANG = "shang";
	private static final String JIDINGHE_SNO_XIA = "xia";
	private static final String JIDINGHE_SNO_ZUO = "zuo";
	private static final String JIDINGHE_SNO_YOU = "you";
	private static final String JIDINGHE_SNO_JINRU = "jinru";
	private static final String JIDINGHE_SNO_DAIJI = "daiji";
	private static final String JIDINGHE_SNO_JINGYIN = "jingyin";
	private static final String JIDINGHE_SNO_DIANYUAN = "dianyuan";
	private static final String JIDINGHE_SNO_SHUYU = "shuyu";
	// DVD带数字键表
	private static final String DVD_SNO_TABLE = "dvd_sno_table";
	private static final String DVD_SNO_1 = "one";
	private static final String DVD_SNO_2 = "two";
	private static final String DVD_SNO_3 = "three";
	private static final String DVD_SNO_4 = "four";
	private static final String DVD_SNO_5 = "five";
	private static final String DVD_SNO_6 = "six";
	private static final String DVD_SNO_7 = "seven";
	private static final String DVD_SNO_8 = "eight";
	private static final String DVD_SNO_9 = "nine";
	private static final String DVD_SNO_0 = "zero";
	private static final String DVD_SNO_XING = "xing";
	private static final String DVD_SNO_JING = "jing";
	private static final String DVD_SNO_ZANTING = "zanting";
	private static final String DVD_SNO_KAISHI = "kaishi";
	private static final String DVD_SNO_TINGZHI = "tingzhi";
	private static final String DVD_SNO_SHANG = "shang";
	private static final String DVD_SNO_XIA = "xia";
	private static final String DVD_SNO_KUAITUI = "kuaitui";
	private static final String DVD_SNO_KUAIJIN = "kuaijin";
	private static final String DVD_SNO_YINLIANGJIA = "yinliangjia";
	private static final String DVD_SNO_YINLIANGJIAN = "yinliangjian";
	private static final String DVD_SNO_DAIJI = "daiji";
	private static final String DVD_SNO_TUIDIE = "tuidie";
	private static final String DVD_SNO_DIANYUAN = "dianyuan";
	private static final String DVD_SNO_SHUYU = "shuyu";

	// 情景模式相关表
	private static final String PROFILES = "profiles";
	private static final String PROSHEBEI = "pro_shebeibiao";
	private static final String PROZISHEBEIBIAO = "pro_zishebeibiao";
	/**
	 * proxulie has its own autoincrement key, pro_xulieid, which pro_zishebeibiao also stores as
	 * text.
	 */
	private static final String PROXULIE = "proxulie";
	private static final String PRO_ID = "pro_id";// profiles表id
	private static final String PRO_NAME = "pro_name";
	private static final String PRO_IMG = "pro_img";
	private static final String PRO_ZHUID = "pro_zhuid";
	private static final String PRO_ZHUNAME = "pro_zhuname";
	private static final String PRO_ZHUSHEBEIID = "pro_zhushebeiid";
	private static final String PRO_SHEBEIID = "pro_shebeiid";
	private static final String PRO_STATUS = "pro_status";
	private static final String PRO_SHESTU = "pro_shestu";
	private static final String PRO_SHEBEISTU = "pro_shebeistu";
	private static final String PRO_SHECOM = "pro_shecom";
	private static final String PRO_XULIEID = "pro_xulieid";
	private static final String PRO_ZISHEBEIID = "pro_zishebeiid";
	private static final String PRO_ZINAME = "pro_ziname";
	private static final String PRO_ZISHEBEITYPE = "pro_zishebeitype";
	private static final String PRO_ZISHEBEICOMMAND = "pro_zishebeicommand";
	/**
	 * Has the same column name as PRO_ZHUID.
	 */
	private static final String PRO_ZHUIDS = "pro_zhuid";//非profiles表的主id
	private static final String PRO_TIMETWO = "pro_timetwo";
	private static final String PRO_TIMETWOSTU = "pro_timetwostu";
	private static final String PRO_TIME = "pro_time";
	private static final String PRO_ZHUSHEBEITYPE = "pro_zhushebeitype";//主设备的设备类型
	private static final String PRO_ZHUSHEBEICOMMAND = "pro_zhushebeicommand";//主设备的命令
	private static final String PRO_LEIXING = "pro_leixing";//场景的种类
	private static final String PRO_SPETIME = "pro_spetime";//定时器的时间间隔
	private static final String PRO_REDATESTA = "pro_redatesta";//开始日期
	private static final String PRO_REDATEEND = "pro_redateend";//结束日期
	private static final String PRO_PROFILESNAME = "pro_profilesname";//剧本的名称
	private static final String PRO_ANFANGNAME = "pro_anfangname";//撤防还是布防
	
	private static final String PRO_WEEK = "pro_week";//星期
	private static final String PRO_WEEKNAME = "pro_weekname";//星期名称
	private static final String PRO_UNDATED = "pro_undated";//永久生效
	private static final String PRO_STATIME1 = "pro_statime1";//时间波段1
	private static final String PRO_ENDTIME1 = "pro_endtime1";
	private static final String PRO_STATIME2 = "pro_statime2";//时间波段2
	private static final String PRO_ENDTIME2 = "pro_endtime2";

	// 投影仪表
	private static final String TYY_SNO_TABLE = "tyy_sno_table";
	private static final String TYY_SNO_KAI = "kai";
	private static final String TYY_SNO_GUAN = "guan";
	private static final String TYY_SNO_VGA = "vga";
	private static final String TYY_SNO_SSP = "ssp";
	private static final String TYY_SNO_AVSP = "avsp";
	private static final String TYY_SNO_HDMI = "hdmi";
	private static final String TYY_SNO_SHUYU = "shuyu";

	// 电扇表
	private static final String DIANSHAN_SNO_TABLE = "dianshan_sno_table";
	private static final String DIANSHAN_SNO_KAIGUAN = "kaiguan";
	private static final String DIANSHAN_SNO_YAOTOU = "yaotou";
	private static final String DIANSHAN_SNO_ZIDONG = "zidong";
	private static final String DIANSHAN_SNO_FSJIA = "fsjia";
	private static final String DIANSHAN_SNO_FSJIAN = "fsjian";
	private static final String DIANSHAN_SNO_SHUYU = "shuyu";

	// 摄像头表
	private static final String AF_SXT_TABLE = "af_sxt_table";
	/**
	 * selectSheXiangTou returns these column names as map keys, so callers read camera fields by
	 * ip, name, zhanghao, mima and duankou.
	 */
	private static final String AF_SXT_IP = "ip";
	private static final String AF_SXT_NAME = "name";
	private static final String AF_SXT_ZH = "zhanghao";
	private static final String AF_SXT_MM = "mima";
	private static final String AF_SXT_DK = "duankou";

	// 品牌型号列表
	private static final String HWLS_TABLE = "hwls_table";
	/**
	 * insertHw fills pp, lx, xh and xzid from the four fields of one record, in that order.
	 */
	private static final String HWLS_PP = "pp";
	private static final String HWLS_LX = "lx";
	private static final String HWLS_XH = "xh";
	private static final String HWLS_XZID = "xzid";

	// 音乐表
	private static final String YINYUE_SNO_TABLE = "yinyue_sno_table";
	private static final String YINYUE_SNO_SHANG = "shang";
	private static final String YINYUE_SNO_XIA = "xia";
	private static final String YINYUE_SNO_BOFANG = "bofang";
	private static final String YINYUE_SNO_TINGZI = "tingzhi";
	private static final String YINYUE_SNO_YINJIAN = "yinjian";
	private static final String YINYUE_SNO_YINJIA = "yinjia";
	private static final String YINYUE_SNO_DAIJI = "daiji";
	private static final String YINYUE_SNO_SHUIMIAN = "shuimian";
	/**
	 * This column name is upper case, unlike the other key columns.
	 */
	private static final String YINYUE_SNO_FM = "FM";
	private static final String YINYUE_SNO_DIANYUAN = "dianyuan";
	private static final String YINYUE_SNO_XUNHUAN = "xunhuan";
	private static final String YINYUE_SNO_YINXIAO = "yinxiao";
	private static final String YINYUE_SNO_LAIYUAN = "laiyuan";
	private static final String YINYUE_SNO_SHUYU = "shuyu";

	// 音响表
	private static final String YINXIANG_SNO_TABLE = "yinxiang_sno_table";
	private static final String YINXIANG_SNO_YINJIAN = "yinjian";
	private static final String YINXIANG_SNO_YINJIA = "yinjia";
	private static final String YINXIANG_SNO_DIANYUAN = "dianyuan";
	private static final String YINXIANG_SNO_SHUYU = "shuyu";

	// 场景表
	private static final String SCENE_TABLE = "scene_table";
	/**
	 * findAllScene uses these constants as map keys, so callers read scene values by column name.
	 */
	private static final String SCENE_ID = "id";
	private static final String SCENE_NAME = "name";
	private static final String SCENE_STATUS = "status";
	/**
	 * Both image columns are INTEGER; findAllScene reads them with getInt, which gives 0 for the
	 * null that insertShequ leaves in them.
	 */
	private static final String SCENE_IMG1 = "img1";
	private static final String SCENE_IMG2 = "img2";

	// 空调从机表
	private static final String KONGTIAO_SON_TABLE = "kongtiao_son_table";
	private static final String KONGTIAO_SON_KAIGUAN = "kaiguan";
	private static final String KONGTIAO_SON_ZHILENG = "zhileng";
	private static final String KONGTIAO_SON_ZHIRE = "zhire";
	private static final String KONGTIAO_SON_ZIDONG = "zidong";
	private static final String KONGTIAO_SON_DINGSHI = "dingshi";
	private static final String KONGTIAO_SON_JIA = "jia";
	private static final String KONGTIAO_SON_JIAN = "jian";
	private static final String KONGTIAO_SON_GAOSU = "gaosu";
	private static final String KONGTIAO_SON_ZHONGSU = "zhongsu";
	private static final String KONGTIAO_SON_DISU = "disu";
	private static final String KONGTIAO_SON_ZHIFENG = "zhifeng";
	private static final String KONGTIAO_SON_BAIFENG = "baifeng";
	private static final String KONGTIAO_SON_SHUYU = "shuyu";

	// KT_No表

	private static final String KT_NO_TABLE = "KT_NO_TABLE";
	private static final String KT_NO_ID = "id";
	/**
	 * Device id that findKtNoById, findKtStu and deleteKtNoById match on.
	 */
	private static final String KT_NO_DEVID = "devid";
	/**
	 * no and stu are filled by insertKTNo(devId, shuju) from lines of the form no,stu=...
	 */
	private static final String KT_NO_NO = "no";
	private static final String KT_NO_STU = "stu";

	// 设备附加信息表
	private static final String SHEBEIFUJIA_TABLE = "shebeifujia_table";
	private static final String SHEBEIFUJIA_ID = "id";
	/**
	 * fuJiaUpdate, insertFuJia and selectFujia all key on this device id.
	 */
	private static final String SHEBEIFUJIA_SBID = "sbid";
	private static final String SHEBEIFUJIA_BS = "bs";

	// 电量和状态表
	private static final String POWERANDLIGHT_TABLE = "powerandlight_table";
	/**
	 * Matches dengguang_table.idname in the power queries; the table has no key or unique
	 * constraint, so one row per input holds only because the methods below look up the input
	 * before choosing insert or update.
	 */
	private static final String POWERANDLIGHT_INPUT = "input";
	/**
	 * Text status; updateCurrentAllStatus writes "0" for off, "1" for an on 不可调光灯 and "100" for an
	 * on 可调光灯, and unseen inputs are seeded with "0".
	 */
	private static final String POWERANDLIGHT_STATUS = "status";
	/**
	 * Written as text by fromDateToString in the form yyyy/MM/dd HH:mm:ss; updateCurrentAllStatus
	 * and updateStatusByInput leave it unset.
	 */
	private static final String POWERANDLIGHT_DATE = "date";
	
	//家用电器码库表
	private static final String APPLIANCE_BRAND_TABLE = "appliance_brand_table";
	/**
	 * Autoincrement brand key; insertApplianceBrand returns it for use as a model's parent.
	 */
	private static final String APPLIANCE_BRAND_ID = "id";
	private static final String APPLIANCE_BRAND_NAME = "name";

	private static final String APPLIANCE_MODEL_TABLE = "appliance_model_table";
	private static final String APPLIANCE_MODEL_ID = "id";
	private static final String APPLIANCE_MODEL_NAME = "name";
	private static final String APPLIANCE_MODEL_TYPE = "type";
	private static final String APPLIANCE_MODEL_DOWNLOADID = "downloadid";
	/**
	 * Holds the brand id passed as parentId to insertApplianceModel; the column name is upper
	 * case.
	 */
	private static final String APPLIANCE_MODEL_PARENT = "PARENT";
	
	
	/**
	 * Only records name and version; the file is created or upgraded on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public ChitChatSQL(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Runs when household.db has no tables yet, and again at the end of onUpgrade. Columns are
	 * text except the integer keys, scene images and proxulie's pro_time, so numbers such as ids
	 * come back from getString as digit strings.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// First-level table: its own autoincrement id plus an sbid column filled by
		// insertYlgxMain.
		String strYuanDB = "create table " + YLGXMAIN_TABLE + " (id INTEGER primary key autoincrement," + YLGXMAIN_ID
				+ " text, " + YLGXMAIN_NAME + " text)";
		db.execSQL(strYuanDB);
		// Borrows YLGXSB_SBID and ANFANGTCQ_SHUYU to name the sbid and shuyu columns; insertYlgxzi
		// writes and ylgxZiSelect filters on those names.
		String strZiDB = "create table " + YLGXZI_TABLE + " (id INTEGER primary key autoincrement," + YLGXZI_MAINID
				+ " text , " + YLGXZI_NAME + " text, " + YLGXSB_SBID + " text, "
				+ ANFANGTCQ_SHUYU + " text)";
		db.execSQL(strZiDB);
		// 联动源表的创建
		String sourceSQL = "create table " + YLGXSB_TABLE + " (id INTEGER primary key autoincrement," + YLGXSB_NAME
				+ " text , " + YLGXSB_SBID + " text," + YLGXSB_NO + " text)";
		db.execSQL(sourceSQL);
		String destReSQL = "create table " + YLGXSBTO_TABLE + " (id INTEGER primary key autoincrement," + YLGXSBTO_NAME
				+ " text , " + YLGXSBTO_SBID + " text," + YLGXSBTO_NO + " text)";
		db.execSQL(destReSQL);
		// No key column; rows are only ever replaced as a whole by inIsUpCanShu.
		String canshuSQL = "create table " + CANSHU_TABLE + " (" + CSSZ_IP + " text , " + CSSZ_DK + " text)";
		db.execSQL(canshuSQL);
		// Column order fixes the positions read by index in findDevById and findAllDevice: id,
		// name, idname, idname2, idname3, shuyu, type, tubiao, shuyute, pinpai, xinghao, xiazaiid,
		// page, banzi; reordering these columns shifts every index those methods read.
		String dengguangSQL = "create table " + DENGGUANG_TABLE
				+ " (id INTEGER primary key autoincrement,name text , " + DG_IDNAME + " text, " + DG_IDNAME2
				+ " text, " + DG_IDNAME3 + " text, " + DG_SHUYU + " text, " + DG_TYPE + " text," + DG_TUBIAO
				+ " text," + DG_SHUYUTE + " text," + DG_PINPAI + " text," + DG_XINGHAO + " text, " + DG_XIAZAIID
				+ " text," + DG_PAGE + " text," + DG_BANZI + " text)";
		db.execSQL(dengguangSQL);
		// 创建楼层表
		String loucengSQL = "create table " + LOUCHENG_TABLE + " (id INTEGER primary key autoincrement," + LOUCHENG_NAME
				+ " text)";
		db.execSQL(loucengSQL);
		// 创建房间表
		String fangjianSQL = "create table " + FANGJIAN_TABLE + " (id INTEGER primary key autoincrement," + FANGJIAN_NAME
				+ " text," + FANGJIAN_IMG + " text, " + FANGJIAN_SHUYU + " text)";
		db.execSQL(fangjianSQL);
		// 创建设备状态表
		String sbstateSQL = "create table " + SBSTATE_TABLE + " (id INTEGER primary key autoincrement,"
				+ SBSTATE_SBID + " text, " + SBSTATE_SWITCH + " text, " + SBSTATE_LIANGDU + " text, " + SBSTATE_WENDU
				+ " text)";
		db.execSQL(sbstateSQL);
		// 创建防区密码表
		String anfangmimaSQL = "create table " + ANFANGMIMA_TABLE + " (" + ANFANG_PASSWORD + " text)";
		db.execSQL(anfangmimaSQL);

		// 创建防区状态表
		String anfangstateSQL = "create table " + ANFANGSTATE_TABLE + " (id INTEGER primary key autoincrement,"
				+ FANGQU_NAME + " text, " + FANGQU_STATE + " text, " + FANGQU_FANGSHI + " text, " + FANGQU_YSBUFANG
				+ " text, " + FANGQU_YSBUFANGM + " text, " + FANGQU_YSGAOJING + " text, " + FANGQU_LIANDONG
				+ " text, " + FANGQU_DXSWITCH + " text, " + FANGQU_DXNUMBER + " text, " + FANGQU_SGSWITCH + " text, "
				+ FANGQU_SGNUMBER + " text, " + FANGQU_LIANFANG + " text, " + FANGQU_QINGJING + " text)";
		db.execSQL(anfangstateSQL);

		// 创建二级设备的表
		String anfangtcqSQL = "create table " + ANFANGTCQ_TABLE + " (id INTEGER primary key autoincrement," + ANFANGTCQ_SHUYU
				+ " text," + ANFANGTCQ_ID + " text," + ANFANGTCQ_NAME + " text)";
		db.execSQL(anfangtcqSQL);

		// 创建登录表
		String userSQL = "create table " + USER_TABLE + " (id INTEGER primary key autoincrement," + USER_NAME
				+ " text, " + USER_PASSWORD + " text, " + USER_IP + " text, " + USER_DEFAULT + " text, " + USER_MODE
				+ " text," + USER_PORT + " text," + USER_SERVER_NAME + " text)";
		db.execSQL(userSQL);

		// 创建防区记录表
		String fangqujiluSQL = "create table " + FANGQUJILU_TABLE + " (id INTEGER primary key autoincrement," + FANGQUJILU_NAME
				+ " text, " + FANGQUJILU_SHIJIAN + " text)";
		db.execSQL(fangqujiluSQL);

		// 创建空调子表
		String ktSonSQL = "create table " + KONGTIAO_SON_TABLE + " (id INTEGER primary key autoincrement," + KONGTIAO_SON_KAIGUAN
				+ " text, " + KONGTIAO_SON_ZHILENG + " text, " + KONGTIAO_SON_ZHIRE + " text," + KONGTIAO_SON_ZIDONG
				+ " text," + KONGTIAO_SON_DINGSHI + " text, " + KONGTIAO_SON_JIA + " text, " + KONGTIAO_SON_JIAN
				+ " text," + KONGTIAO_SON_GAOSU + " text," + KONGTIAO_SON_ZHONGSU + " text," + KONGTIAO_SON_DISU
				+ " text," + KONGTIAO_SON_ZHIFENG + " text," + KONGTIAO_SON_BAIFENG + " text," + KONGTIAO_SON_SHUYU
				+ " text)";
		db.execSQL(ktSonSQL);

		// 创建电视带数字键的表
		String dianshiSnoSQL = "create table " + DIANSHI_SNO_TABLE + " (id INTEGER primary key autoincrement," + DIANSHI_SNO_SHANG
				+ " text,"

				+ DIANSHI_SNO_XIA + " text," + DIANSHI_SNO_ZUO + " text," + DIANSHI_SNO_YOU + " text," + DIANSHI_SNO_JINRU
				+ " text,"

				+ DIANSHI_SNO_A + " text," + DIANSHI_SNO_B + " text," + DIANSHI_SNO_C + " text," + DIANSHI_SNO_D
				+ " text,"

				+ DIANSHI_SNO_1 + " text," + DIANSHI_SNO_2 + " text," + DIANSHI_SNO_3 + " text," + DIANSHI_SNO_4
				+ " text,"

				+ DIANSHI_SNO_5 + " text," + DIANSHI_SNO_6 + " text," + DIANSHI_SNO_7 + " text," + DIANSHI_SNO_8
				+ " text,"

				+ DIANSHI_SNO_9 + " text," + DIANSHI_SNO_0 + " text," + DIANSHI_SNO_XUANTAI + " text," + DIANSHI_SNO_FANHUI
				+ " text,"

				+ DIANSHI_SNO_DAIJI + " text," + DIANSHI_SNO_JINGYIN + " text," + DIANSHI_SNO_XINHAOYUAN + " text,"
				+ DIANSHI_SNO_DIANYUAN + " text," + DIANSHI_SNO_SHUYU + " text)";
		db.execSQL(dianshiSnoSQL);

		// 创建机顶盒带数字键的表
		String jidinghesnoSQL = "create table " + JIDINGHE_SNO_TABLE + " (id INTEGER primary key autoincrement," + JIDINGHE_SNO_1
				+ " text," + JIDINGHE_SNO_2 + " text," + JIDINGHE_SNO_3 + " text," + JIDINGHE_SNO_4 + " text,"

				+ JIDINGHE_SNO_5 + " text," + JIDINGHE_SNO_6 + " text," + JIDINGHE_SNO_7 + " text," + JIDINGHE_SNO_8
				+ " text,"

				+ JIDINGHE_SNO_9 + " text," + JIDINGHE_SNO_0 + " text," + JIDINGHE_SNO_XING + " text," + JIDINGHE_SNO_JING
				+ " text,"

				+ JIDINGHE_SNO_SHANG + " text," + JIDINGHE_SNO_XIA + " text," + JIDINGHE_SNO_ZUO + " text," + JIDINGHE_SNO_YOU
				+ " text,"

				+ JIDINGHE_SNO_JINRU + " text," + JIDINGHE_SNO_DAIJI + " text," + JIDINGHE_SNO_JINGYIN + " text,"
				+ JIDINGHE_SNO_DIANYUAN + " text," + JIDINGHE_SNO_SHUYU + " text)";
		db.execSQL(jidinghesnoSQL);

		// 创建DVD带数字键的表
		String dvdSnoSQL = "create table " + DVD_SNO_TABLE + " (id INTEGER primary key autoincrement," + DVD_SNO_1 + " text,"

				+ DVD_SNO_2 + " text," + DVD_SNO_3 + " text," + DVD_SNO_4 + " text," + DVD_SNO_5 + " text,"

				+ DVD_SNO_6 + " text," + DVD_SNO_7 + " text," + DVD_SNO_8 + " text," + DVD_SNO_9 + " text,"

				+ DVD_SNO_0 + " text," + DVD_SNO_XING + " text," + DVD_SNO_JING + " text," + DVD_SNO_ZANTING + " text,"

				+ DVD_SNO_KAISHI + " text," + DVD_SNO_TINGZHI + " text," + DVD_SNO_SHANG + " text," + DVD_SNO_XIA
				+ " text,"

				+ DVD_SNO_KUAITUI + " text," + DVD_SNO_KUAIJIN + " text," + DVD_SNO_YINLIANGJIA + " text,"
				+ DVD_SNO_YINLIANGJIAN + " text,"

				+ DVD_SNO_DAIJI + " text," + DVD_SNO_TUIDIE + " text," + DVD_SNO_DIANYUAN + " text," + DVD_SNO_SHUYU
				+ " text)";
		db.execSQL(dvdSnoSQL);

		// 创建摄像头表
		String afsxtSQL = "create table " + AF_SXT_TABLE + " (id INTEGER primary key autoincrement," + AF_SXT_IP + " text, "
				+ AF_SXT_NAME + " text, " + AF_SXT_ZH + " text, " + AF_SXT_MM + " text, " + AF_SXT_DK + " text)";
		db.execSQL(afsxtSQL);

		// 创建场景表
		String sceneSQL = "create table " + SCENE_TABLE + " (id INTEGER primary key autoincrement," + SCENE_NAME
				+ " text," + SCENE_IMG1 + " INTEGER," + SCENE_IMG2 + " INTEGER," + SCENE_STATUS + " text)";
		db.execSQL(sceneSQL);

		// 创建音乐表
		String yyjsnoSQL = "create table " + YINYUE_SNO_TABLE + " (id INTEGER primary key autoincrement," + YINYUE_SNO_SHANG
				+ " text," + YINYUE_SNO_XIA + " text," + YINYUE_SNO_BOFANG + " text,"

				+ YINYUE_SNO_TINGZI + " text," + YINYUE_SNO_YINJIAN + " text," + YINYUE_SNO_YINJIA + " text,"
				+ YINYUE_SNO_DAIJI + " text,"

				+ YINYUE_SNO_SHUIMIAN + " text," + YINYUE_SNO_FM + " text," + YINYUE_SNO_DIANYUAN + " text,"
				+ YINYUE_SNO_XUNHUAN + " text,"

				+ YINYUE_SNO_YINXIAO + " text," + YINYUE_SNO_LAIYUAN + " text," + YINYUE_SNO_SHUYU + " text)";

		db.execSQL(yyjsnoSQL);

		// 创建音响表
		String yxSnoSQL = "create table " + YINXIANG_SNO_TABLE + " (id INTEGER primary key autoincrement," + YINXIANG_SNO_YINJIAN
				+ " text," + YINXIANG_SNO_YINJIA + " text," + YINXIANG_SNO_DIANYUAN + " text," + YINXIANG_SNO_SHUYU
				+ " text)";
		db.execSQL(yxSnoSQL);

		// 创建电扇表
		String dsnoSQL = "create table " + DIANSHAN_SNO_TABLE + " (id INTEGER primary key autoincrement," + DIANSHAN_SNO_KAIGUAN
				+ " text," + DIANSHAN_SNO_YAOTOU + " text," + DIANSHAN_SNO_ZIDONG + " text," + DIANSHAN_SNO_FSJIA
				+ " text," + DIANSHAN_SNO_FSJIAN + " text," + DIANSHAN_SNO_SHUYU + " text)";
		db.execSQL(dsnoSQL);

		// 创建投影仪表
		String tyySnoSQL = "create table " + TYY_SNO_TABLE + " (id INTEGER primary key autoincrement," + TYY_SNO_KAI + " text,"
				+ TYY_SNO_GUAN + " text," + TYY_SNO_VGA + " text," + TYY_SNO_SSP + " text," + TYY_SNO_AVSP + " text,"
				+ TYY_SNO_HDMI + " text," + TYY_SNO_SHUYU + " text)";
		db.execSQL(tyySnoSQL);

		// 创建品牌型号列表
		String hwSQL = "create table " + HWLS_TABLE + " (id INTEGER primary key autoincrement," + HWLS_PP + " text," + HWLS_LX
				+ " text," + HWLS_XH + " text," + HWLS_XZID + " text)";
		db.execSQL(hwSQL);

		// 创建kt——no表
		String KTNo = "create table " + KT_NO_TABLE + " (" + KT_NO_ID + " INTEGER primary key autoincrement," + KT_NO_DEVID
				+ " text," + KT_NO_NO + " text," + KT_NO_STU + " text)";
		db.execSQL(KTNo);
		// 创建profiles表
		String profiles = "create table " + PROFILES + "(" + PRO_ID + " INTEGER primary key autoincrement," + PRO_NAME
				+ " text," + PRO_IMG + " text," + PRO_STATUS + " text," + PRO_TIMETWOSTU + " text," + PRO_TIMETWO
				+ " text," +  PRO_SHEBEISTU + " text," + PRO_WEEKNAME + " text," + PRO_STATIME1 + " text," + PRO_ENDTIME1
				+ " text," + PRO_UNDATED + " text," + PRO_WEEK + " text," + PRO_STATIME2 + " text," + PRO_ENDTIME2
				+ " text," + PRO_SPETIME + " text," + PRO_REDATESTA + " text," + PRO_REDATEEND + " text)";
		db.execSQL(profiles);

		// 创建pro_shebeibiao
		String shebeibiao = "create table " + PROSHEBEI + "(" + PRO_ID + " text," + PRO_SHEBEIID + " text," + PRO_SHESTU
				+ " text," + PRO_SHECOM + " text)";
		db.execSQL(shebeibiao);
		// 创建proxulie
		String proxulie = "create table " + PROXULIE + "(" + PRO_ID + " text," + PRO_XULIEID
				+ " INTEGER primary key autoincrement," + PRO_TIME + " INTEGER," + PRO_ZHUSHEBEIID + " text," + PRO_ZHUNAME
				+ " text," + PRO_ZHUSHEBEITYPE + " text," + PRO_ZHUSHEBEICOMMAND + " text," + PRO_LEIXING + " text," + PRO_PROFILESNAME
				 + " text," + PRO_ANFANGNAME + " text)";
		db.execSQL(proxulie);

		// 创建pro_zishebeibiao
		String zishebeilist = "create table " + PROZISHEBEIBIAO + "(" + PRO_ID + " text," + PRO_XULIEID + " text,"
				+ PRO_ZISHEBEIID + " text," + PRO_ZINAME + " text," + PRO_ZISHEBEITYPE + " text,"
				+ PRO_ZISHEBEICOMMAND + " text)";
		db.execSQL(zishebeilist);
		
		
		
		// 创建附加表
		String fujiaSQL = "create table " + SHEBEIFUJIA_TABLE +" (id INTEGER primary key autoincrement,"
				+SHEBEIFUJIA_SBID + " text," + SHEBEIFUJIA_BS +" text)";
		db.execSQL(fujiaSQL);
		// 创建电量和状态表
		String pwslSQL = "create table " + POWERANDLIGHT_TABLE +" (" + POWERANDLIGHT_INPUT
				+ " text," + POWERANDLIGHT_STATUS + " text,"
				+ POWERANDLIGHT_DATE +" text)";
		db.execSQL(pwslSQL);
		// 创建家电品牌表和型号表
		String brandSQL = "create table " + APPLIANCE_BRAND_TABLE + " (" + APPLIANCE_BRAND_ID
				+ " INTEGER primary key autoincrement," + APPLIANCE_BRAND_NAME + " text)";
		db.execSQL(brandSQL);
		// Model rows point to their brand through the PARENT column.
		String modelSQL = "create table " + APPLIANCE_MODEL_TABLE + " (" + APPLIANCE_MODEL_ID
				+ " INTEGER primary key autoincrement," + APPLIANCE_MODEL_NAME + " text," + APPLIANCE_MODEL_TYPE
				+ " text," + APPLIANCE_MODEL_DOWNLOADID + " text," + APPLIANCE_MODEL_PARENT + " text)";
		db.execSQL(modelSQL);
	}

	/**
	 * Does not look at oldVersion or newVersion: any upgrade drops every table that onCreate makes
	 * and rebuilds them empty, so stored floors, rooms, devices, users, zones and states are lost.
	 * "if exists" lets the drops run even when a table is missing. A table added to onCreate needs
	 * a matching drop here, otherwise the recreate fails because the table already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String YLGXDBDROP = "drop table if exists " + YLGXMAIN_TABLE + "";
		db.execSQL(YLGXDBDROP);
		String YLGXZIDROP = "drop table if exists " + YLGXZI_TABLE + "";
		db.execSQL(YLGXZIDROP);
		db.execSQL("drop table if exists " + CANSHU_TABLE);
		db.execSQL("drop table if exists " + DENGGUANG_TABLE);
		db.execSQL("drop table if exists " + LOUCHENG_TABLE);
		db.execSQL("drop table if exists " + FANGJIAN_TABLE);
		db.execSQL("drop table if exists " + SBSTATE_TABLE);
		db.execSQL("drop table if exists " + ANFANGMIMA_TABLE);
		db.execSQL("drop table if exists " + ANFANGSTATE_TABLE);
		db.execSQL("drop table if exists " + FANGQUJILU_TABLE);
		db.execSQL("drop table if exists " + USER_TABLE);
		db.execSQL("drop table if exists " + DIANSHI_SNO_TABLE);
		db.execSQL("drop table if exists " + JIDINGHE_SNO_TABLE);
		db.execSQL("drop table if exists " + DVD_SNO_TABLE);
		db.execSQL("drop table if exists " + AF_SXT_TABLE);
		db.execSQL("drop table if exists " + YLGXSB_TABLE);
		db.execSQL("drop table if exists " + YLGXSBTO_TABLE);
		db.execSQL("drop table if exists " + SCENE_TABLE);
		// 删除音乐表
		db.execSQL("drop table if exists " + YINYUE_SNO_TABLE);
		// 删除音响表
		db.execSQL("drop table if exists " + YINXIANG_SNO_TABLE);
		// 删除二级设备的表
		db.execSQL("drop table if exists " + ANFANGTCQ_TABLE);
		// 删除品牌型号列表
		db.execSQL("drop table if exists " + HWLS_TABLE);
		// 删除kt_no表
		db.execSQL("drop table if exists " + KT_NO_TABLE);
		// 删除电扇表
		db.execSQL("drop table if exists " + DIANSHAN_SNO_TABLE);
		// 删除投影仪表
		db.execSQL("drop table if exists " + TYY_SNO_TABLE);
		// 删除空调子表
		db.execSQL("drop table if exists " + KONGTIAO_SON_TABLE);
		// 删除Profiles一键相关的表
		db.execSQL("drop table if exists " + PROZISHEBEIBIAO);
		db.execSQL("drop table if exists " + PROFILES);
		db.execSQL("drop table if exists " + PROSHEBEI);
		db.execSQL("drop table if exists " + PROXULIE);
		db.execSQL("drop table if exists " + SHEBEIFUJIA_TABLE);
		db.execSQL("drop table if exists " + POWERANDLIGHT_TABLE);
		db.execSQL("drop table if exists " + APPLIANCE_BRAND_TABLE);
		db.execSQL("drop table if exists " + APPLIANCE_MODEL_TABLE);
		
		// Must stay after all drops, so that each create statement finds its table gone.
		onCreate(db);
	}

	/**
	 * 自动登陆
	 * 
	 * @return
	 */
	public List<Map<String, String>> findAutoLogin(String logInMode) {
		// Returns rows of the given mode whose def column equals 1. def has text affinity, so
		// SQLite converts the literal 1 to text before comparing, and a stored "1" matches. The
		// servername column is not copied.
		List<Map<String, String>> userList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + USER_TABLE + " where " + USER_MODE + "=? and " + USER_DEFAULT
				+ "=1";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(logInMode) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("username", cursor.getString(cursor.getColumnIndex("username")));
			map.put("password", cursor.getString(cursor.getColumnIndex("password")));
			map.put("ip", cursor.getString(cursor.getColumnIndex("ip")));
			map.put("def", cursor.getString(cursor.getColumnIndex("def")));
			map.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
			map.put("port", cursor.getString(cursor.getColumnIndex("port")));
			userList.add(map);
		}
		cursor.close();
		// The cursor is closed before the database, since reading from it needs an open
		// connection.
		db.close();
		return userList;
	}

	/**
	 * 添加用户
	 * 
	 * @param name
	 * @param password
	 * @param ip
	 * @param def
	 * @param logInMode
	 * @param port
	 * @param servername
	 * @return
	 */
	public long insertUser(String name, String password, String ip, String def, String logInMode, String port,
			String servername) {
		// Keeps one row per login mode: the select only detects an existing row, the delete then
		// removes every row of that mode, and the insert adds the new one. Returns the new row id,
		// or -1 when the insert fails.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select " + USER_NAME + " from " + USER_TABLE + " where " + USER_MODE + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(logInMode) });
		// Reading one row is enough here, because the delete removes all matches, not just the
		// first.
		if (cursor.moveToNext()) {
			db.delete(USER_TABLE, USER_MODE + "=?", new String[] { logInMode });
		}
		ContentValues cv = new ContentValues();
		cv.put(USER_NAME, name);
		cv.put(USER_PASSWORD, password);
		cv.put(USER_IP, ip);
		cv.put(USER_DEFAULT, def);
		cv.put(USER_MODE, logInMode);
		cv.put(USER_PORT, port);
		cv.put(USER_SERVER_NAME, servername);
		long id = db.insert(USER_TABLE, null, cv);
		// The cursor is closed only after the delete and insert have used the same database.
		cursor.close();
		db.close();

		return id;

	}

	/**
	 * 通过模式查询用户
	 * 
	 * @param logInMode
	 * @return
	 */
	public List<Map<String, String>> findUserByMode(String logInMode) {
		// Returns every row of the mode, without the def filter of findAutoLogin, and also copies
		// servername.
		List<Map<String, String>> userList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + USER_TABLE + " where " + USER_MODE + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(logInMode) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("username", cursor.getString(cursor.getColumnIndex("username")));
			map.put("password", cursor.getString(cursor.getColumnIndex("password")));
			map.put("ip", cursor.getString(cursor.getColumnIndex("ip")));
			map.put("def", cursor.getString(cursor.getColumnIndex("def")));
			map.put("mode", cursor.getString(cursor.getColumnIndex("mode")));
			map.put("port", cursor.getString(cursor.getColumnIndex("port")));
			map.put("servername", cursor.getString(cursor.getColumnIndex("servername")));
			userList.add(map);
		}
		cursor.close();
		return userList;
	}

	/**
	 * 通过用户名删除用户
	 * 
	 * @param uName
	 */
	public void deleteUserByUsername(String uName) {
		// Deletes every row with that username whatever its mode; getReadableDatabase normally
		// returns a writable handle, which the delete needs.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from " + USER_TABLE + " where " + USER_NAME + "=?";
		db.execSQL(sql, new String[] { uName });
		db.close();
	}

	/**
	 * 通过模式删除用户
	 * 
	 * @param logInMode
	 */
	public void deleteUserByMode(String logInMode) {
		// Removes every login row of the mode.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "delete from " + USER_TABLE + " where " + USER_MODE + "=?";
		db.execSQL(sql, new String[] { logInMode });
		db.close();
	}

	/**
	 * 通过用户名更新数据
	 * 
	 * @param name
	 * @param password
	 * @param ip
	 * @param def
	 * @param logInMode
	 * @param port
	 * @param servername
	 */
	public void updateUser(String name, String password, String ip, String def, String logInMode, String port,
			String servername) {
		// Matches rows by username only, so every row with that name gets the new password, ip,
		// def, mode, port and servername; the username itself stays unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(USER_PASSWORD, password);
		cv.put(USER_IP, ip);
		cv.put(USER_DEFAULT, def);
		cv.put(USER_MODE, logInMode);
		cv.put(USER_PORT, port);
		cv.put(USER_SERVER_NAME, servername);
		db.update(USER_TABLE, cv, USER_NAME + "=?", new String[] { name });
		db.close();
	}

	/**
	 * Returns the autoincrement id and the name of each first-level row; sbid is not copied.
	 */
	public List<Map<String, String>> ylgxMainSelect() {
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + YLGXMAIN_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * Filters on the shuyu column that insertYlgxzi fills from its third argument.
	 */
	public List<Map<String, String>> ylgxZiSelect(String shuyu) {
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + YLGXZI_TABLE + " where shuyu=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shuyu) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("sbid", cursor.getString(cursor.getColumnIndex("sbid")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * The id argument is stored in the sbid column, while the row's own id comes from
	 * autoincrement; the return value is that new row id, or -1.
	 */
	public long insertYlgxMain(String id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXMAIN_ID, id);
		cv.put(YLGXMAIN_NAME, name);
		long result = db.insert(YLGXMAIN_TABLE, null, cv);
		db.close();
		return result;
	}

	/**
	 * Writes name, sbid and shuyu; mainid is not set here.
	 */
	public long insertYlgxzi(String name, String sbid, String shuyu) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXZI_NAME, name);
		cv.put(YLGXSB_SBID, sbid);
		cv.put(ANFANGTCQ_SHUYU, shuyu);
		long result = db.insert(YLGXZI_TABLE, null, cv);
		db.close();
		return result;
	}

	// 生成由时间和随机数组成的标识

	public String logo() {
		// Builds an id from the current year, month, day, hour, minute and second, then a random
		// suffix, with no separators or zero padding. Month 3 adds "3" and month 11 adds "11", so
		// the length of the result varies.
		Calendar c = Calendar.getInstance();
		String id = Integer.toString(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so the +1 gives 1 for January.
		id += Integer.toString(c.get(Calendar.MONTH) + 1);
		id += Integer.toString(c.get(Calendar.DATE));
		id += Integer.toString(c.get(Calendar.HOUR_OF_DAY));
		id += Integer.toString(c.get(Calendar.MINUTE));
		id += Integer.toString(c.get(Calendar.SECOND));
		// Math.random() is below 1, so the cast truncates to a value from 0 to 9999, also appended
		// unpadded.
		int suffix = (int) (Math.random() * 10000);
		id += Integer.toString(suffix);
		return id;
	}

	// 插入服务器的IP端口号
	public long inIsUpCanShu(String ip, String dk) {
		// Clears canshu_table before inserting, so only the newest ip and port stay. Returns the
		// new row id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The delete and insert are separate statements with no transaction around them.
		db.delete(CANSHU_TABLE, null, null);
		cv.put(CSSZ_IP, ip);
		cv.put(CSSZ_DK, dk);
		long result = db.insert(CANSHU_TABLE, null, cv);
		db.close();
		return result;
	}

	// 查询服务器的IP端口号

	public HashMap<String, String> selectCanShu() {
		// An empty table gives an empty map, never null; with several rows, each loop pass
		// replaces the map, so the last row read wins.
		SQLiteDatabase db = this.getReadableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		String sql = "select * from " + CANSHU_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			map.put("csip", cursor.getString(cursor.getColumnIndex("csip")));
			map.put("csdk", cursor.getString(cursor.getColumnIndex("csdk")));
		}
		cursor.close();
		db.close();
		return map;
	}

	// 删除一个
	public void yigxMainDelete(String id) {
		// Deletes by the autoincrement id, not by the sbid column.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = ?";
		String[] wherevalues = { id };
		db.delete(YLGXMAIN_TABLE, where, wherevalues);
		db.close();
	}

	// 删除一个
	public void ylgxZiDelete(String id) {
		// Deletes the second-level row with this autoincrement id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = YLGXZI_ID + " = ?";
		String[] wherevalues = { id };
		db.delete(YLGXZI_TABLE, where, wherevalues);
		db.close();
	}

	// 插入联动源

	public long insertYlgxYuan(String id, String name, String no) {
		// Stores the device id in sbid and the ordering value in no. Returns the new row id, or
		// -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXSB_SBID, id);
		// YLGXSBTO_NAME is also "name", so this fills the source table's name column.
		cv.put(YLGXSBTO_NAME, name);
		cv.put(YLGXSB_NO, no);
		long result = db.insert(YLGXSB_TABLE, null, cv);
		db.close();
		return result;
	}

	/**
	 * Returns how many source rows carry this no, 0 when none; a caller can use it to choose
	 * between updateSource and insertYlgxYuan.
	 */
	public int checkSourceIsExist(String no) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + YLGXSB_TABLE + " where " + YLGXSB_NO + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { no });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Rewrites name and sbid of every source row with this no and returns how many rows changed, 0
	 * when no row has that no.
	 */
	public int updateSource(String sbid, String name, String no) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXSB_NAME, name);
		cv.put(YLGXSB_SBID, sbid);
		int affectedRow = db.update(YLGXSB_TABLE, cv, YLGXSB_NO + "=?", new String[] { no });
		return affectedRow;
	}

	/**
	 * Argument order differs from updateSource: name comes before sbid here. Returns the number of
	 * target rows changed.
	 */
	public int updateDest(String name, String sbid, String no) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXSBTO_NAME, name);
		cv.put(YLGXSBTO_SBID, sbid);
		int affectedRow = db.update(YLGXSBTO_TABLE, cv, YLGXSBTO_NO + "=?", new String[] { no });
		return affectedRow;
	}

	/**
	 * YLGXSB_NO is also "no", which is the target table's column name as well, so the count is
	 * over target rows.
	 */
	public int checkDestIsExist(String no) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + YLGXSBTO_TABLE + " where " + YLGXSB_NO + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { no });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	// 插入联动目标

	public long insertYlgxMuBiao(String id, String name, String no) {
		// Adds a target row with device id, name and no; returns the new row id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(YLGXSBTO_SBID, id);
		cv.put(YLGXSBTO_NAME, name);
		cv.put(YLGXSBTO_NO, no);
		long result = db.insert(YLGXSBTO_TABLE, null, cv);
		db.close();
		return result;
	}

	// 查询联动源

	public List<Map<String, String>> selectYlgxYuan() {
		// Inner joins floor.id = room.louid, room.id = device.shuyu and device.id = source.sbid,
		// so a source whose device, room or floor is gone is left out. Result positions: floor id
		// 0 and name 1; room id 2, name 3, img 4, louid 5; device id 6, name 7, tubiao 8; source
		// id 9, name 10, sbid 11, no 12.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		// no is a text column, so "10" sorts before "9".
		String sql = "select " + LOUCHENG_TABLE + ".*," + FANGJIAN_TABLE + ".*," + DENGGUANG_TABLE + "." + DG_ID
				+ "," + DENGGUANG_TABLE + "." + DG_NAME + "," + DENGGUANG_TABLE + "." + DG_TUBIAO + ","
				+ YLGXSB_TABLE + ".*" + " from " + LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE
				+ "," + YLGXSB_TABLE + " where " + LOUCHENG_TABLE + ".[" + LOUCHENG_ID + "]=" + FANGJIAN_TABLE
				+ ".[" + FANGJIAN_SHUYU + "] and " + FANGJIAN_TABLE + ".[" + FANGJIAN_ID + "]=" + DENGGUANG_TABLE
				+ ".[" + DG_SHUYU + "] and " + DENGGUANG_TABLE + ".[" + DG_ID + "]=" + YLGXSB_TABLE + ".["
				+ YLGXSB_SBID + "]" + " order by " + YLGXSB_TABLE + "." + YLGXSB_NO + " asc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(0));
			map.put("name", cursor.getString(1));
			map.put("id_1", cursor.getString(2));
			map.put("name_1", cursor.getString(3));
			map.put("img", cursor.getString(4));
			// Position 5, the room's louid, is skipped.
			map.put("id_2", cursor.getString(6));
			map.put("name_2", cursor.getString(7));
			map.put("tubiao", cursor.getString(8));
			map.put("id_3", cursor.getString(9));
			map.put("name_3", cursor.getString(10));
			map.put("sbid", cursor.getString(11));
			map.put("no", cursor.getString(12));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	// 查询联动目标
	public List<Map<String, String>> selectYlmubiao() {
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Same join and column layout as selectYlgxYuan, against the target table and sorted by
		// its text no column.
		String sql = "select " + LOUCHENG_TABLE + ".*," + FANGJIAN_TABLE + ".*," + DENGGUANG_TABLE + "." + DG_ID
				+ "," + DENGGUANG_TABLE + "." + DG_NAME + "," + DENGGUANG_TABLE + "." + DG_TUBIAO + ","
				+ YLGXSBTO_TABLE + ".*" + " from " + LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE
				+ "," + YLGXSBTO_TABLE + " where " + LOUCHENG_TABLE + ".[" + LOUCHENG_ID + "]=" + FANGJIAN_TABLE
				+ ".[" + FANGJIAN_SHUYU + "] and " + FANGJIAN_TABLE + ".[" + FANGJIAN_ID + "]=" + DENGGUANG_TABLE
				+ ".[" + DG_SHUYU + "] and " + DENGGUANG_TABLE + ".[" + DG_ID + "]=" + YLGXSBTO_TABLE + ".["
				+ YLGXSBTO_SBID + "]" + " order by " + YLGXSBTO_TABLE + "." + YLGXSBTO_NO + " asc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Same layout as selectYlgxYuan, with ylgxsbto_table columns at 9 to 12.
			map.put("id", cursor.getString(0));
			map.put("name", cursor.getString(1));
			map.put("id_1", cursor.getString(2));
			map.put("name_1", cursor.getString(3));
			map.put("img", cursor.getString(4));
			map.put("id_2", cursor.getString(6));
			map.put("name_2", cursor.getString(7));
			map.put("tubiao", cursor.getString(8));
			map.put("id_3", cursor.getString(9));
			map.put("name_3", cursor.getString(10));
			map.put("sbid", cursor.getString(11));
			map.put("no", cursor.getString(12));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	public List<Map<String, String>> selectDianDeng() {
		// Returns every device row with all columns; null columns become null map values.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + DENGGUANG_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("idname", cursor.getString(cursor.getColumnIndex("idname")));
			map.put("idname2", cursor.getString(cursor.getColumnIndex("idname2")));
			map.put("idname3", cursor.getString(cursor.getColumnIndex("idname3")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			map.put("shuyute", cursor.getString(cursor.getColumnIndex("shuyute")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("tubiao", cursor.getString(cursor.getColumnIndex("tubiao")));
			map.put("pinpai", cursor.getString(cursor.getColumnIndex("pinpai")));
			map.put("xinghao", cursor.getString(cursor.getColumnIndex("xinghao")));
			map.put("xiazaiid", cursor.getString(cursor.getColumnIndex("xiazaiid")));
			map.put("page", cursor.getString(cursor.getColumnIndex("page")));
			map.put("banzi", cursor.getString(cursor.getColumnIndex("banzi")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	// select by id

	public Map<String, String> selectSheBeiById(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// The bound id string is compared with the integer key; SQLite applies numeric affinity to
		// it, so "5" finds row 5.
		String sql = "select * from " + DENGGUANG_TABLE + " where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		// The idname columns are returned under the keys device, device2 and device3, and under
		// their own names too. No match gives an empty map.
		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("device", cursor.getString(cursor.getColumnIndex("idname")));
			map.put("device2", cursor.getString(cursor.getColumnIndex("idname2")));
			map.put("device3", cursor.getString(cursor.getColumnIndex("idname3")));
			map.put("idname", map.get("device"));
			map.put("idname2", map.get("device2"));
			map.put("idname3", map.get("device3"));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			map.put("shuyute", cursor.getString(cursor.getColumnIndex("shuyute")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("tubiao", cursor.getString(cursor.getColumnIndex("tubiao")));
			map.put("pinpai", cursor.getString(cursor.getColumnIndex("pinpai")));
			map.put("xinghao", cursor.getString(cursor.getColumnIndex("xinghao")));
			map.put("xiazaiid", cursor.getString(cursor.getColumnIndex("xiazaiid")));
			map.put("page", cursor.getString(cursor.getColumnIndex("page")));
			map.put("banzi", cursor.getString(cursor.getColumnIndex("banzi")));
		}
		cursor.close();
		db.close();
		return map;
	}

	// select用idname
	public String selectSheBeiByIdname(String id) {
		// Returns the name of the last matching row read, or an empty string when no device has
		// that idname.
		String name = "";
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + DENGGUANG_TABLE + " where idname=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		db.close();
		return name;
	}

	public Map<String, String> findDevById(String devId) {
		// Joins floor, room and device for one device id; device columns start at position 6
		// because the floor contributes 2 columns and the room 4.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".*," + FANGJIAN_TABLE + ".*," + DENGGUANG_TABLE + ".* from "
				+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + DENGGUANG_TABLE + "."
				+ DG_ID + "=? and " + LOUCHENG_TABLE + "." + LOUCHENG_ID + "=" + FANGJIAN_TABLE + "."
				+ FANGJIAN_SHUYU + " and " + FANGJIAN_TABLE + "." + FANGJIAN_ID + "=" + DENGGUANG_TABLE + "."
				+ DG_SHUYU + " order by " + LOUCHENG_TABLE + ".[" + LOUCHENG_ID + "]";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(devId) });
		Map<String, String> map = new HashMap<String, String>();
		// The map is filled only when exactly one row comes back; no match, or a duplicate row,
		// gives an empty map.
		if (cursor.getCount() == 1) {
			cursor.moveToNext();
			map.put("floorId", cursor.getString(0));
			map.put("floorName", cursor.getString(1));
			map.put("roomId", cursor.getString(2));
			map.put("roomName", cursor.getString(3));
			map.put("roomImg", cursor.getString(4));
			map.put("roomShuyu", cursor.getString(5));
			map.put("id", cursor.getString(6));
			map.put("name", cursor.getString(7));
			map.put("idname", cursor.getString(8));
			map.put("idname2", cursor.getString(9));
			map.put("idname3", cursor.getString(10));
			map.put("shuyu", cursor.getString(11));
			map.put("type", cursor.getString(12));
			map.put("tubiao", cursor.getString(13));
			map.put("shuyute", cursor.getString(14));
			map.put("pinpai", cursor.getString(15));
			map.put("xinghao", cursor.getString(16));
			map.put("xiazaiid", cursor.getString(17));
			map.put("page", cursor.getString(18));
			map.put("banzi", cursor.getString(19));

		}
		cursor.close();
		db.close();
		return map;
	}

	public List<Map<String, String>> findAllDevice() {
		// Every device that has a room and floor, ordered by floor id; devices whose shuyu or
		// louid points nowhere are dropped by the inner join. The index layout matches
		// findDevById.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".*," + FANGJIAN_TABLE + ".*," + DENGGUANG_TABLE + ".* from "
				+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + LOUCHENG_TABLE + "."
				+ LOUCHENG_ID + "=" + FANGJIAN_TABLE + "." + FANGJIAN_SHUYU + " and " + FANGJIAN_TABLE + "."
				+ FANGJIAN_ID + "=" + DENGGUANG_TABLE + "." + DG_SHUYU + " order by " + LOUCHENG_TABLE + ".["
				+ LOUCHENG_ID + "]";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("floorId", cursor.getString(0));
			map.put("floorName", cursor.getString(1));
			map.put("roomId", cursor.getString(2));
			map.put("roomName", cursor.getString(3));
			map.put("roomImg", cursor.getString(4));
			map.put("roomShuyu", cursor.getString(5));
			map.put("id", cursor.getString(6));
			map.put("name", cursor.getString(7));
			map.put("idname", cursor.getString(8));
			map.put("idname2", cursor.getString(9));
			map.put("idname3", cursor.getString(10));
			map.put("shuyu", cursor.getString(11));
			map.put("type", cursor.getString(12));
			map.put("tubiao", cursor.getString(13));
			map.put("shuyute", cursor.getString(14));
			map.put("pinpai", cursor.getString(15));
			map.put("xinghao", cursor.getString(16));
			map.put("xiazaiid", cursor.getString(17));
			map.put("page", cursor.getString(18));
			map.put("banzi", cursor.getString(19));
			listmap.add(map);

		}
		cursor.close();
		db.close();
		return listmap;
	}

	// 查询
	public List<Map<String, String>> selectSheBeiType(String type) {
		// Exact match on the type column; returns all columns of the matching devices.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + DENGGUANG_TABLE + " where type=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("idname", cursor.getString(cursor.getColumnIndex("idname")));
			map.put("idname2", cursor.getString(cursor.getColumnIndex("idname2")));
			map.put("idname3", cursor.getString(cursor.getColumnIndex("idname3")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			map.put("type", cursor.getString(cursor.getColumnIndex("type")));
			map.put("tubiao", cursor.getString(cursor.getColumnIndex("tubiao")));
			map.put("shuyute", cursor.getString(cursor.getColumnIndex("shuyute")));
			map.put("pinpai", cursor.getString(cursor.getColumnIndex("pinpai")));
			map.put("xinghao", cursor.getString(cursor.getColumnIndex("xinghao")));
			map.put("xiazaiid", cursor.getString(cursor.getColumnIndex("xiazaiid")));
			map.put("page", cursor.getString(cursor.getColumnIndex("page")));
			map.put("banzi", cursor.getString(cursor.getColumnIndex("banzi")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	// 添加到设备表

	public long insertDianDeng(String name, String idname, String shuyu, String type, String tubiao, String shuyute,
			String pinpai, String xinghao, String xiazaiid, String page, String banzi) {
		// Fills all columns except idname2 and idname3, which stay null. Returns the new row id,
		// or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DG_NAME, name);
		cv.put(DG_IDNAME, idname);
		cv.put(DG_SHUYU, shuyu);
		cv.put(DG_TYPE, type);
		cv.put(DG_TUBIAO, tubiao);
		cv.put(DG_SHUYUTE, shuyute);
		cv.put(DG_PINPAI, pinpai);
		cv.put(DG_XINGHAO, xinghao);
		cv.put(DG_XIAZAIID, xiazaiid);
		cv.put(DG_PAGE, page);
		cv.put(DG_BANZI, banzi);
		long result = db.insert(DENGGUANG_TABLE, null, cv);
		db.close();
		return result;
	}

	/**
	 * Inserts a placeholder 不可调光灯 row holding only type and icon, then reads back the largest id
	 * in the table with a descending sort and returns it as text, or "" when the table is empty.
	 */
	public String insertDianDeng() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DG_TYPE, "不可调光灯");
		// The drawable resource number is stored as digits in the text tubiao column.
		cv.put(DG_TUBIAO, R.drawable.lamplight_icon_lamp_off1);
		db.insert(DENGGUANG_TABLE, null, cv);
		db.close();
		db = this.getReadableDatabase();
		String id = "";
		String sql = "select * from " + DENGGUANG_TABLE + " order by " + DG_ID + " desc";
		Cursor cursor = db.rawQuery(sql, null);
		// Only the first row of the descending sort is wanted, so the loop stops after one pass.
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(DG_ID));
			break;
		}
		cursor.close();
		db.close();
		return id;
	}

	// 查询类别

	public List<String> selectSheBeiByType() {
		// Returns each distinct type once through group by; a null type appears as one null entry.
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select " + DG_TYPE + " from " + DENGGUANG_TABLE + " group by " + DG_TYPE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex(DG_TYPE)));
		}
		cursor.close();
		db.close();
		return list;
	}

	// 更新
	public void sheBeiUpdate(String id, String name, String value) {
		// name is a column name, not a device name; it goes straight into ContentValues, so an
		// unknown column makes the update throw.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(name, value);
		db.update(DENGGUANG_TABLE, cv, DG_ID + "=?", new String[] { id });
		db.close();
	}

	// 使用传入的数据库对象更新，不关闭数据库
	public void sheBeiUpdate(SQLiteDatabase db, String id, String name, String value) {
		// The caller owns db: it is neither opened nor closed here, so several updates can share
		// one handle, for example one from getDatabaseObj. A null db makes the call do nothing.
		if (db != null) {
			ContentValues cv = new ContentValues();
			cv.put(name, value);
			db.update(DENGGUANG_TABLE, cv, DG_ID + "=?", new String[] { id });
		}
	}

	// 删除
	public void sheBeiDelete(String id) {
		// Deletes only the device row; rows in other tables that refer to its id or idname stay in
		// place.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DG_ID + " = ?";
		String[] wherevalues = { id };
		db.delete(DENGGUANG_TABLE, where, wherevalues);
		db.close();
	}

	// 更新整个设备
	public void sheBeiUpdate(String id, String name, String idname, String shuyu, String type, String tubiao,
			String shuyute, String pinpai, String xinghao,
			String xiazaiid, String page, String banzi) {
		// Overwrites every column except id, idname2 and idname3 for the device with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DG_NAME, name);
		cv.put(DG_IDNAME, idname);
		cv.put(DG_SHUYU, shuyu);
		cv.put(DG_TYPE, type);
		cv.put(DG_TUBIAO, tubiao);
		cv.put(DG_SHUYUTE, shuyute);
		cv.put(DG_PINPAI, pinpai);
		cv.put(DG_XINGHAO, xinghao);
		cv.put(DG_XIAZAIID, xiazaiid);
		cv.put(DG_PAGE, page);
		cv.put(DG_BANZI, banzi);
		db.update(DENGGUANG_TABLE, cv, DG_ID + "=?", new String[] { id });
		db.close();
	}

	// 增加楼层信息
	public long insertLouCeng(String name) {
		// Returns the new floor id, or -1; duplicate names are not blocked here,
		// checkFloorNameIsExisting checks them separately.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(LOUCHENG_NAME, name);
		long result = db.insert(LOUCHENG_TABLE, null, cv);
		db.close();
		return result;

	}

	// 增加房间信息
	public long insertFangJian(String name, String img, String louid) {
		// louid ties the new room to its floor; returns the new room id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGJIAN_NAME, name);
		cv.put(FANGJIAN_IMG, img);
		cv.put(FANGJIAN_SHUYU, louid);
		long result = db.insert(FANGJIAN_TABLE, null, cv);
		db.close();
		return result;
	}

	// query 楼层信息
	public List<Map<String, String>> selectLouCeng() {
		// Returns every floor's id and name, in the order the table returns them.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + LOUCHENG_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * 检测楼层名称是否已经存在
	 * 
	 * @param floorName
	 */
	public int checkFloorNameIsExisting(String floorName) {
		// Returns the number of floors with exactly this name, so 0 means the name is unused.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select name from " + LOUCHENG_TABLE + " where name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(floorName) });
		int i = cursor.getCount();
		cursor.close();
		return i;
	}

	/**
	 * 通过楼层名称查询楼层id
	 * 
	 * @param floorName
	 */
	public List<Map<String, String>> selectFloorId(String floorName) {
		// Returns one map per floor with this name, so duplicate names give several ids and an
		// unknown name an empty list.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select id from " + LOUCHENG_TABLE + " where name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(floorName) });
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			listmap.add(map);
		}
		cursor.close();
		return listmap;

	}

	// select房间信息
	public List<Map<String, String>> selectFangJian(String id) {
		// id is a floor id; returns the rooms whose louid matches it.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + FANGJIAN_TABLE + " where " + FANGJIAN_SHUYU + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("img", cursor.getString(cursor.getColumnIndex("img")));
			map.put("louid", cursor.getString(cursor.getColumnIndex("louid")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;

	}

	/**
	 * 查询所有可供智能用电操作的设备所在的房间
	 */
	public List<Map<String, String>> findPowerAllRoom() {
		// Returns each room that holds at least one light of either type, together with its floor.
		// Grouping by the device's shuyu collapses a room's lights into one row; rows are ordered
		// by floor id, then room id. The louid at position 5 is selected but not copied.
		List<Map<String, String>> allRoom = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".id," + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE
				+ ".id," + FANGJIAN_TABLE + ".name," + FANGJIAN_TABLE + ".img," + FANGJIAN_TABLE + ".louid"
				+ " from " + LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where "
				+ LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and " + FANGJIAN_TABLE + ".id="
				+ DENGGUANG_TABLE + ".shuyu and " + DENGGUANG_TABLE + ".type in ('可调光灯','不可调光灯') group by "
				+ DENGGUANG_TABLE + ".shuyu order by " + LOUCHENG_TABLE + ".id," + FANGJIAN_TABLE + ".id";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("floorId", cursor.getString(0));
			map.put("floorName", cursor.getString(1));
			map.put("roomId", cursor.getString(2));
			map.put("roomName", cursor.getString(3));
			map.put("roomImg", cursor.getString(4));
			allRoom.add(map);
		}
		cursor.close();
		db.close();
		return allRoom;
	}

	/**
	 * 查询特定房间的信息
	 * 
	 * @param roomId
	 *            房间id
	 * @return 房间信息
	 */
	public List<Map<String, String>> findRoomById(String roomId) {
		// Returns a list even though at most one room has a given id; an unknown id gives an empty
		// list.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + FANGJIAN_TABLE + " where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { roomId });
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("img", cursor.getString(cursor.getColumnIndex("img")));
			map.put("louid", cursor.getString(cursor.getColumnIndex("louid")));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 查询特定楼层的信息
	 * 
	 * @param floorId
	 *            楼层id
	 * @return 楼层信息
	 */
	public List<Map<String, String>> findFloorById(String floorId) {
		// Same pattern as findRoomById, for floors.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + LOUCHENG_TABLE + " where id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { floorId });
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 检测房间名是否存在
	 * 
	 * @param floorId
	 *            房子所在的楼层id
	 * @param roomName
	 *            要查询的房间名
	 * @return true：已存在同名的，false：不存在
	 */
	public boolean checkRoomNameIsExist(String floorId, String roomName) {
		// Counts rooms with this name on this floor and returns true only when the count is
		// exactly one; a count of 0 returns false, and so does a count of 2.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + FANGJIAN_TABLE + " where " + FANGJIAN_SHUYU + "=? and " + FANGJIAN_NAME + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { floorId, roomName });
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count == 1 ? true : false;

	}

	/**
	 * 更新楼层信息
	 * 
	 * @param name
	 * @return 受影响的行数
	 */
	public int updateFloorInfo(String floorId, String name) {
		// Returns the number of floors renamed, 0 when the id is unknown.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(LOUCHENG_NAME, name);
		int affectedRow = db.update(LOUCHENG_TABLE, cv, LOUCHENG_ID + "=?", new String[] { floorId });
		db.close();
		return affectedRow;
	}

	/**
	 * 更新房间信息
	 * 
	 * @param name
	 * @return 受影响的行数
	 */
	public int updateRoomInfo(String roomId, String name, String img) {
		// Changes name and image; the room's floor, louid, stays the same.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGJIAN_NAME, name);
		cv.put(FANGJIAN_IMG, img);
		int affectedRow = db.update(FANGJIAN_TABLE, cv, FANGJIAN_ID + "=?", new String[] { roomId });
		db.close();
		return affectedRow;
	}

	/**
	 * 查询所有房间及其所在楼层
	 */
	public List<Map<String, String>> findAllRoomAndTheirParent() {
		// Lists rooms with their floor, ordered by floor name as text; floors with no rooms do not
		// appear.
		List<Map<String, String>> allRoom = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".id," + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE
				+ ".id," + FANGJIAN_TABLE + ".name," + FANGJIAN_TABLE + ".img," + FANGJIAN_TABLE + ".louid"
				+ " from " + LOUCHENG_TABLE + "," + FANGJIAN_TABLE + " where " + LOUCHENG_TABLE + ".id="
				+ FANGJIAN_TABLE + ".louid" + " order by " + LOUCHENG_TABLE + ".name";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("floorId", cursor.getString(0));
			map.put("floorName", cursor.getString(1));
			map.put("roomId", cursor.getString(2));
			map.put("roomName", cursor.getString(3));
			map.put("roomImg", cursor.getString(4));
			allRoom.add(map);
		}
		cursor.close();
		db.close();
		return allRoom;
	}

	// 删除楼层
	public void louCengDelete(String id) {
		// Deletes only the floor; its rooms keep their louid, so the floor, room joins leave them
		// out afterwards.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = LOUCHENG_ID + " = ?";
		String[] wherevalues = { id };
		db.delete(LOUCHENG_TABLE, where, wherevalues);
		db.close();
	}

	// 删除房间
	public void fangJianDelete(String id) {
		// Deletes only the room; its devices keep their shuyu, so the joined device queries leave
		// them out afterwards.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FANGJIAN_ID + " = ?";
		String[] wherevalues = { id };
		db.delete(FANGJIAN_TABLE, where, wherevalues);
		db.close();
	}

	/**
	 * 查询房间中的设备
	 * 
	 * @param roomId
	 *            房间id
	 */
	public List<Map<String, String>> findDeviceByRoomId(String roomId) {
		// Returns the devices of one room with floor and room names; the key floor holds the
		// floor's name and device holds the idname.
		List<Map<String, String>> allDevice = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE + ".name," + DENGGUANG_TABLE + ".id,"
				+ DENGGUANG_TABLE + ".name," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".shuyu,"
				+ DENGGUANG_TABLE + ".type," + DENGGUANG_TABLE + ".tubiao from " + LOUCHENG_TABLE + ","
				+ FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + FANGJIAN_TABLE + ".id=" + DENGGUANG_TABLE
				+ ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and " + FANGJIAN_TABLE
				+ ".id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(roomId) });
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("floor", cursor.getString(0));
			map.put("roomName", cursor.getString(1));
			map.put("id", cursor.getString(2));
			map.put("name", cursor.getString(3));
			map.put("device", cursor.getString(4));
			map.put("shuyu", cursor.getString(5));
			map.put("type", cursor.getString(6));
			map.put("tubiao", cursor.getString(7));
			allDevice.add(map);
		}
		cursor.close();
		db.close();
		return allDevice;
	}

	/**
	 * 通过所属查询设备
	 * 
	 * @param shuyu
	 * @return
	 */
	public List<Map<String, String>> selectLightDeviceByScope(String shuyu) {
		// Two modes: the literal "所有房间" returns every light joined to its room and floor, ordered
		// by floor name and including floor and room names; any other value is treated as a room
		// id and returns that room's lights without those names. A null shuyu throws, because
		// equals is called on it.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql;
		Cursor cursor;
		if (shuyu.equals("所有房间")) {
			sql = "select " + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE + ".name," + DENGGUANG_TABLE + ".id,"
					+ DENGGUANG_TABLE + ".name," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".shuyu,"
					+ DENGGUANG_TABLE + ".type," + DENGGUANG_TABLE + ".tubiao from " + LOUCHENG_TABLE + ","
					+ FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + FANGJIAN_TABLE + ".id="
					+ DENGGUANG_TABLE + ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and "
					+ DENGGUANG_TABLE + ".type in ('不可调光灯','可调光灯') order by " + LOUCHENG_TABLE + ".name";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("floor", cursor.getString(0));
				map.put("roomName", cursor.getString(1));
				map.put("id", cursor.getString(2));
				map.put("name", cursor.getString(3));
				map.put("device", cursor.getString(4));
				map.put("shuyu", cursor.getString(5));
				map.put("type", cursor.getString(6));
				map.put("tubiao", cursor.getString(7));
				listmap.add(map);
			}
		} else {
			// The room branch reads the device table alone, so a light whose room row is gone
			// still appears here.
			sql = "select * from " + DENGGUANG_TABLE + " where " + DG_TYPE + " in ('不可调光灯','可调光灯') and " + DG_SHUYU
					+ "=?";
			String[] params = new String[] { shuyu };
			cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("device", cursor.getString(cursor.getColumnIndex("idname")));
				map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
				map.put("type", cursor.getString(cursor.getColumnIndex("type")));
				map.put("tubiao", cursor.getString(cursor.getColumnIndex("tubiao")));
				listmap.add(map);
			}
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * 查询可供智能用电操作的设备
	 * 
	 * @param roomId
	 *            房间id，若为“所有房间”，则查询所有；否则查询特定房间的设备
	 * @return
	 */
	public List<PowerBeans> selectPowerByScope(String roomId) {
		// Same two modes as selectLightDeviceByScope, but each device also gets a status through a
		// left join from idname to powerandlight_table.input. The left join keeps devices with no
		// status row, and a device whose input has two status rows comes back twice.
		List<PowerBeans> devices = new ArrayList<PowerBeans>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql;
		Cursor cursor;
		if (roomId.equals("所有房间")) {
			sql = "select " + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE + ".name," + DENGGUANG_TABLE + ".id,"
					+ DENGGUANG_TABLE + ".name," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".shuyu,"
					+ DENGGUANG_TABLE + ".type," + DENGGUANG_TABLE + ".tubiao," + POWERANDLIGHT_TABLE + "." + POWERANDLIGHT_STATUS + " from "
					+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " left join " + POWERANDLIGHT_TABLE 
					+ " on " + DENGGUANG_TABLE +"."+ DG_IDNAME + "=" + POWERANDLIGHT_TABLE +"."+ POWERANDLIGHT_INPUT + " where "
					+ FANGJIAN_TABLE + ".id=" + DENGGUANG_TABLE + ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and "
					+ DENGGUANG_TABLE + ".type in ('不可调光灯','可调光灯') order by " + LOUCHENG_TABLE + ".name";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PowerBeans power = new PowerBeans();
				power.setFloorName(cursor.getString(0));
				power.setRoomName(cursor.getString(1));
				power.setDevId(cursor.getString(2));
				power.setDevName(cursor.getString(3));
				power.setDevInput(cursor.getString(4));
				power.setDevBelong(cursor.getString(5));
				power.setDevType(cursor.getString(6));
				power.setDevImg(cursor.getString(7));
				// An unmatched left join gives a null status, which is reported as "0".
				String devStatus = cursor.getString(8);
				if(devStatus == null) {
					devStatus = "0";
				}
				power.setDevStatus(devStatus);
				devices.add(power);
			}
		} else {
			// The table and column names are typed out in this string instead of taken from the
			// constants, so renaming a constant does not change this query.
			sql = "select dengguang_table.*, powerandlight_table.status from dengguang_table left join powerandlight_table on dengguang_table.idname=powerandlight_table.input where "
					+ DG_TYPE + " in ('不可调光灯','可调光灯') and " + DG_SHUYU + "=?";
			String[] params = new String[] { roomId };
			cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				PowerBeans power = new PowerBeans();
				power.setDevId(cursor.getString(cursor.getColumnIndex("id")));
				power.setDevName(cursor.getString(cursor.getColumnIndex("name")));	
				power.setDevInput(cursor.getString(cursor.getColumnIndex("idname")));	
				power.setDevBelong(cursor.getString(cursor.getColumnIndex("shuyu")));	
				power.setDevType(cursor.getString(cursor.getColumnIndex("type")));	
				power.setDevImg(cursor.getString(cursor.getColumnIndex("tubiao")));
				// dengguang_table has no status column, so the name lookup finds the joined status
				// value.
				String devStatus = cursor.getString(cursor.getColumnIndex("status"));
				if(devStatus == null) {
					devStatus = "0";
				}
				power.setDevStatus(devStatus);	
				devices.add(power);
			}
		}
		cursor.close();
		db.close();
		return devices;
	}
	
	/**
	 * 根据特定的devId查询一个设备
	 * @param devId
	 * @return
	 */
	public PowerBeans findOnePower(String devId) {
		// Returns the light with this id together with its floor, room and status, or null when
		// the id is unknown or its room or floor is missing.
		PowerBeans bean = null;
		SQLiteDatabase db = this.getReadableDatabase();
		// The aliases lname, fname and dname keep the three name columns apart, so each
		// getColumnIndex call finds the intended one.
		String sql =  "select " + LOUCHENG_TABLE + ".name as lname," + FANGJIAN_TABLE + ".name as fname," + DENGGUANG_TABLE
				+ ".id," + DENGGUANG_TABLE + ".name as dname," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".shuyu,"
				+ DENGGUANG_TABLE + ".type," + DENGGUANG_TABLE + ".tubiao," + POWERANDLIGHT_TABLE + "." + POWERANDLIGHT_STATUS + " from "
				+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " left join " + POWERANDLIGHT_TABLE 
				+ " on " + DENGGUANG_TABLE +"."+ DG_IDNAME + "=" + POWERANDLIGHT_TABLE +"."+ POWERANDLIGHT_INPUT + " where "
				+ FANGJIAN_TABLE + ".id=" + DENGGUANG_TABLE + ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and "
				+ DENGGUANG_TABLE + ".id=?";
		Cursor cursor = db.rawQuery(sql, new String[]{devId});
		// If several status rows match the input, each pass builds a new bean and the last row
		// read wins.
		while(cursor.moveToNext()) {
			bean = new PowerBeans();
			bean.setFloorName(cursor.getString(cursor.getColumnIndex("lname")));
			bean.setRoomName(cursor.getString(cursor.getColumnIndex("fname")));
			bean.setDevId(cursor.getString(cursor.getColumnIndex("id")));
			bean.setDevName(cursor.getString(cursor.getColumnIndex("dname")));
			bean.setDevInput(cursor.getString(cursor.getColumnIndex("idname")));
			bean.setDevBelong(cursor.getString(cursor.getColumnIndex("shuyu")));
			bean.setDevType(cursor.getString(cursor.getColumnIndex("type")));
			bean.setDevImg(cursor.getString(cursor.getColumnIndex("tubiao")));
			String status = cursor.getString(cursor.getColumnIndex("status"));
			if(status == null) {
				bean.setDevStatus("0");
			} else {
				bean.setDevStatus(status);
			}
		}
		
		
		if(cursor != null) {
			cursor.close();
		}
		if(db != null) {
			db.close();
		}
		
		// Logs the found device's name, or null when no device matched.
		Log.i("devId", "bean:" + (bean != null ? bean.getDevName() : null));
		return bean;
	}

	/**
	 * 通过设备id获取设备状态
	 * 
	 * @return
	 */

	public List<Map<String, String>> selectSBstate(String id) {
		// Returns every saved state row for the device id, possibly several, since insertSBstate
		// does not replace older rows.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + SBSTATE_TABLE + " where " + SBSTATE_SBID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("sbid", cursor.getString(cursor.getColumnIndex("sbid")));
			map.put("switch", cursor.getString(cursor.getColumnIndex("switch")));
			map.put("liangdu", cursor.getString(cursor.getColumnIndex("liangdu")));
			map.put("wendu", cursor.getString(cursor.getColumnIndex("wendu")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * 通过设备id清除状态保存的表
	 * 
	 * @param sbId
	 */
	public int deleteSbstate(String sbId) {
		// Deletes all saved states for the device and returns how many rows went.
		SQLiteDatabase db = this.getWritableDatabase();
		int affectedRow = db.delete(SBSTATE_TABLE, SBSTATE_SBID + "=?", new String[] { sbId });
		db.close();
		return affectedRow;
	}

	/**
	 * 通过设备类型查询设备
	 * 
	 * @param devType
	 *            设备类型
	 * @return 设备列表
	 */
	public List<Map<String, String>> selectDeviceByType(String devType) {
		// Returns devices of one type with floor and room names, ordered by floor name; the map
		// positions follow the select list from 0 to 14, and tubiao is read from position 9.
		List<Map<String, String>> listDevice = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE + ".name," + DENGGUANG_TABLE + ".id,"
				+ DENGGUANG_TABLE + ".name," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".idname2,"
				+ DENGGUANG_TABLE + ".idname3," + DENGGUANG_TABLE + ".shuyu," + DENGGUANG_TABLE + ".type,"
				+ FANGJIAN_TABLE + ".img," + DENGGUANG_TABLE + ".pinpai," + DENGGUANG_TABLE + ".xinghao,"
				+ DENGGUANG_TABLE + ".xiazaiid," + DENGGUANG_TABLE + ".page," + DENGGUANG_TABLE + ".banzi from "
				+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + FANGJIAN_TABLE + ".id="
				+ DENGGUANG_TABLE + ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and "
				+ DENGGUANG_TABLE + ".type in ('" + devType + "') order by " + LOUCHENG_TABLE + ".name";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("floor", cursor.getString(0));
			map.put("roomName", cursor.getString(1));
			map.put("id", cursor.getString(2));
			map.put("name", cursor.getString(3));
			map.put("device", cursor.getString(4));
			map.put("device2", cursor.getString(5));
			map.put("device3", cursor.getString(6));
			map.put("shuyu", cursor.getString(7));
			map.put("type", cursor.getString(8));
			map.put("tubiao", cursor.getString(9));
			map.put("pinpai", cursor.getString(10));
			map.put("xinghao", cursor.getString(11));
			map.put("xiazaiid", cursor.getString(12));
			map.put("page", cursor.getString(13));
			map.put("banzi", cursor.getString(14));
			listDevice.add(map);
		}
		cursor.close();
		db.close();
		return listDevice;
	}

	/**
	 * 通过设备类型查询设备
	 * 
	 * @param devType1
	 *            设备类型1
	 * @param devType2
	 *            设备类型2
	 */
	public List<Map<String, String>> selectDeviceByType(String devType1, String devType2) {
		// Same as the one-type overload, with both types in the in list.
		List<Map<String, String>> listDevice = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + LOUCHENG_TABLE + ".name," + FANGJIAN_TABLE + ".name," + DENGGUANG_TABLE + ".id,"
				+ DENGGUANG_TABLE + ".name," + DENGGUANG_TABLE + ".idname," + DENGGUANG_TABLE + ".idname2,"
				+ DENGGUANG_TABLE + ".idname3," + DENGGUANG_TABLE + ".shuyu," + DENGGUANG_TABLE + ".type,"
				+ FANGJIAN_TABLE + ".img," + DENGGUANG_TABLE + ".pinpai," + DENGGUANG_TABLE + ".xinghao,"
				+ DENGGUANG_TABLE + ".xiazaiid," + DENGGUANG_TABLE + ".page," + DENGGUANG_TABLE + ".banzi from "
				+ LOUCHENG_TABLE + "," + FANGJIAN_TABLE + "," + DENGGUANG_TABLE + " where " + FANGJIAN_TABLE + ".id="
				+ DENGGUANG_TABLE + ".shuyu and " + LOUCHENG_TABLE + ".id=" + FANGJIAN_TABLE + ".louid and "
				+ DENGGUANG_TABLE + ".type in ('" + devType1 + "','" + devType2 + "') order by " + LOUCHENG_TABLE
				+ ".name";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("floor", cursor.getString(0));
			map.put("roomName", cursor.getString(1));
			map.put("id", cursor.getString(2));
			map.put("name", cursor.getString(3));
			map.put("device", cursor.getString(4));
			map.put("device2", cursor.getString(5));
			map.put("device3", cursor.getString(6));
			map.put("shuyu", cursor.getString(7));
			map.put("type", cursor.getString(8));
			map.put("tubiao", cursor.getString(9));
			map.put("pinpai", cursor.getString(10));
			map.put("xinghao", cursor.getString(11));
			map.put("xiazaiid", cursor.getString(12));
			map.put("page", cursor.getString(13));
			map.put("banzi", cursor.getString(14));
			listDevice.add(map);
		}
		cursor.close();
		db.close();
		return listDevice;
	}

	// 设备状态保存
	public long insertSBstate(String sbid, String szwitch, String liangdu, String wendu) {
		// Adds a new row even when one already exists for sbid; isStatusExist lets a caller choose
		// upDateSBstate instead.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SBSTATE_SBID, sbid);
		cv.put(SBSTATE_SWITCH, szwitch);
		cv.put(SBSTATE_LIANGDU, liangdu);
		cv.put(SBSTATE_WENDU, wendu);
		long result = db.insert(SBSTATE_TABLE, null, cv);
		db.close();
		return result;
	}

	/**
	 * 查询一个设备设置的状态是否已存在
	 * 
	 * @param devId
	 * @return
	 */
	public int isStatusExist(String devId) {
		// Returns the number of saved state rows for the device, 0 when none.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + SBSTATE_TABLE + " where " + SBSTATE_SBID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { devId });
		int rowCount = cursor.getCount();
		cursor.close();
		db.close();

		return rowCount;
	}

	/**
	 * Updates switch, brightness and temperature on every row for sbid and returns how many
	 * changed, 0 when there is no row or an exception is caught.
	 */
	public long upDateSBstate(String sbid, String szwitch, String liangdu, String wendu) {
		long i = 0;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SBSTATE_SWITCH, szwitch);
			cv.put(SBSTATE_LIANGDU, liangdu);
			cv.put(SBSTATE_WENDU, wendu);
			i = db.update(SBSTATE_TABLE, cv, SBSTATE_SBID + "=?", new String[] { sbid });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	// 增加密码，先清空密码表
	public long inIsUpAnFangMiMa(String mima) {
		// Clears the password table before inserting, so one password remains; returns the new row
		// id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		db.delete(ANFANGMIMA_TABLE, null, null);
		cv.put(ANFANG_PASSWORD, mima);
		long result = db.insert(ANFANGMIMA_TABLE, null, cv);
		db.close();
		return result;
	}

	// SELECT密码
	public String selectAnFangMiMa() {
		// Returns "" when no password is stored; with several rows, the last one read wins.
		SQLiteDatabase db = this.getReadableDatabase();
		String mima = "";
		String sql = "select * from " + ANFANGMIMA_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			mima = cursor.getString(cursor.getColumnIndex("anfangps"));
		}
		cursor.close();
		db.close();
		return mima;
	}

	// 防区状态表
	public List<Map<String, String>> anfangSelect(String id) {
		// A null id returns every zone, otherwise only the zone with that id. Any exception is
		// printed and null is returned, so callers receive null rather than an empty list on
		// failure.
		try {
			List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = this.getReadableDatabase();
			String sql;
			String[] params = null;
			if (id != null) {
				sql = "select * from " + ANFANGSTATE_TABLE + " where " + FANGQU_ID + "=?";
				params = new String[] { id };
			} else {
				sql = "select * from " + ANFANGSTATE_TABLE;
			}
			Cursor cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("state", cursor.getString(cursor.getColumnIndex("state")));
				map.put("fangshi", cursor.getString(cursor.getColumnIndex("fangshi")));
				map.put("ysbufang", cursor.getString(cursor.getColumnIndex("ysbufang")));
				map.put("ysbufangm", cursor.getString(cursor.getColumnIndex("ysbufangm")));
				map.put("ysgaojing", cursor.getString(cursor.getColumnIndex("ysgaojing")));
				map.put("liandong", cursor.getString(cursor.getColumnIndex("liandong")));
				map.put("dxswitch", cursor.getString(cursor.getColumnIndex("dxswitch")));
				map.put("dxnumber", cursor.getString(cursor.getColumnIndex("dxnumber")));
				map.put("sgswitch", cursor.getString(cursor.getColumnIndex("sgswitch")));
				map.put("sgnumber", cursor.getString(cursor.getColumnIndex("sgnumber")));
				map.put("lianfang", cursor.getString(cursor.getColumnIndex("lianfang")));
				map.put("qingjing", cursor.getString(cursor.getColumnIndex("qingjing")));
				listmap.add(map);
			}
			cursor.close();
			db.close();
			return listmap;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	// 向防区表加值，返回id
	public String insertAnFang(String name, String h) {
		// Inserts a zone with fixed start values, then returns the largest zone id in the table,
		// read back with a descending sort; dxnumber and sgnumber are left null.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGQU_NAME, name);
		cv.put(FANGQU_STATE, "1");
		cv.put(FANGQU_FANGSHI, "");
		cv.put(FANGQU_YSBUFANG, "1");
		cv.put(FANGQU_YSBUFANGM, "0");
		cv.put(FANGQU_YSGAOJING, "0");
		cv.put(FANGQU_LIANDONG, "");
		cv.put(FANGQU_DXSWITCH, "1");
		// Any non-null h, even an empty string, selects "0".
		if (h != null) {
			cv.put(FANGQU_SGSWITCH, "0");
		} else {
			cv.put(FANGQU_SGSWITCH, "1");
		}
		cv.put(FANGQU_LIANFANG, "1");
		cv.put(FANGQU_QINGJING, "0");
		db.insert(ANFANGSTATE_TABLE, null, cv);
		db.close();
		db = this.getReadableDatabase();
		String id = "";
		// SBSTATE_ID is "id", which is also the zone table's key name.
		String sql = "select * from " + ANFANGSTATE_TABLE + " order by " + SBSTATE_ID + " desc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("id"));
			break;
		}
		cursor.close();
		db.close();
		return id;
	}
	
	
	/**
	 * 向防区表增加一条设备记录
	 * @param map
	 * @return
	 */
	public String insertAnFangList(Map<String,String> map){
		// Copies the map's values into the zone columns, so missing keys become null; sgnumber is
		// not set. The state starts at "0", and the method returns null in every case.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGQU_NAME, map.get("name"));
		cv.put(FANGQU_STATE, "0");
		cv.put(FANGQU_FANGSHI, "");
		cv.put(FANGQU_YSBUFANG, map.get("ysbufang"));
		cv.put(FANGQU_YSBUFANGM, map.get("ysbufangm"));
		cv.put(FANGQU_YSGAOJING, map.get("ysgaojing"));
		cv.put(FANGQU_LIANDONG, map.get("liandong"));
		cv.put(FANGQU_DXSWITCH, map.get("dxswitch"));
		cv.put(FANGQU_SGSWITCH, map.get("sgswitch"));
		cv.put(FANGQU_LIANFANG, map.get("lianfang"));
		cv.put(FANGQU_QINGJING, map.get("qingjing"));
		cv.put(FANGQU_DXNUMBER, map.get("dxnumber"));
		db.insert(ANFANGSTATE_TABLE, null, cv);
		db.close();
		return null;
		
	}

	// 更新防区表
	public long upDateAnFang(String id, String name, String fangshi, String ysbufang, String ysbufangm, String ysgaojing,
			String ysgaojingm, String liandong) {
		// The ysgaojingm argument is written to the qingjing column; state, dxswitch, sgswitch and
		// the number fields are left unchanged. Returns the number of zones changed.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGQU_NAME, name);
		cv.put(FANGQU_FANGSHI, fangshi);
		cv.put(FANGQU_YSBUFANG, ysbufang);
		cv.put(FANGQU_YSBUFANGM, ysbufangm);
		cv.put(FANGQU_YSGAOJING, ysgaojing);
		cv.put(FANGQU_QINGJING, ysgaojingm);
		cv.put(FANGQU_LIANDONG, liandong);
		long result = db.update(ANFANGSTATE_TABLE, cv, FANGQU_ID + "=?", new String[] { id });
		db.close();
		return result;
	}

	// 按名称更新防区表布防状态
	public long upDateAnFang(String id, String state) {
		// The first argument is matched against the name column, so every zone with that name gets
		// the new state.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGQU_STATE, state);
		long result = db.update(ANFANGSTATE_TABLE, cv, FANGQU_NAME + "=?", new String[] { id });
		db.close();
		return result;
	}

	// 根据ID删除防区，ID为空时删除全部
	public void fangquDelete(String id) {
		// A null id deletes every zone; otherwise only the zone with that id.
		SQLiteDatabase db = this.getWritableDatabase();
		if (id != null) {
			String where = FANGQU_ID + " = ?";
			String[] wherevalues = { id };
			db.delete(ANFANGSTATE_TABLE, where, wherevalues);
		} else {
			db.delete(ANFANGSTATE_TABLE, null, null);
		}
		db.close();
	}

	// 通过id更新防区表某一列

	public long upDateAnFang(String id, String column, String value) {
		// column goes straight into ContentValues, so it must name a real column of
		// anfangstate_table or the update throws.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		long result = db.update(ANFANGSTATE_TABLE, cv, FANGQU_ID + "=?", new String[] { id });
		db.close();
		return result;
	}

	// 向防区记录表插值
	public long insertFangQuJiLu(String name, String time) {
		// Stores the zone name and time as given; returns the new row id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FANGQUJILU_NAME, name);
		cv.put(FANGQUJILU_SHIJIAN, time);
		long result = db.insert(FANGQUJILU_TABLE, null, cv);
		db.close();
		return result;
	}

	// 选择防区记录
	public List<Map<String, String>> selectFangQuJiLu() {
		// Returns every zone record in table order.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + FANGQUJILU_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("shijian", cursor.getString(cursor.getColumnIndex("shijian")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	// DELETE防区记录
	public void deleteFangQuJiLu(String id) {
		// Deletes one zone record by its id.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FANGQUJILU_id + " = ?";
		String[] wherevalues = { id };
		db.delete(FANGQUJILU_TABLE, where, wherevalues);
		db.close();
	}
	
	
	
	 public long insertApplianceBrand(String name){
		 // Returns the new brand id, which insertApplianceModel takes as parentId.
		 SQLiteDatabase db=this.getReadableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put(APPLIANCE_BRAND_NAME, name);
		 long id=db.insert(APPLIANCE_BRAND_TABLE, null, cv);
		 db.close();
		 return id;
	 }
	 
	 public long insertApplianceModel(String parentId,String type,String name,String downloadId){
		 // Stores a model under its brand through the PARENT column; returns the new model id, or
		 // -1.
		 SQLiteDatabase db=this.getReadableDatabase();
		 ContentValues cv=new ContentValues();
		 cv.put(APPLIANCE_MODEL_TYPE, type);
		 cv.put(APPLIANCE_MODEL_NAME, name);
		 cv.put(APPLIANCE_MODEL_DOWNLOADID, downloadId);
		 cv.put(APPLIANCE_MODEL_PARENT, parentId);
		 long id=db.insert(APPLIANCE_MODEL_TABLE, null, cv);
		 db.close();
		 return id;

	 }
	 
	 
	// 查询KTS空调子表
	public List<Map<String, String>> findKTSonByDeviceId(String deviceId) {
		// deviceId is matched against shuyu, the column that ties these rows to a device.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + KONGTIAO_SON_TABLE + " where " + KONGTIAO_SON_SHUYU + "=?";
		String[] params = new String[] { deviceId };
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("kaiguan", cursor.getString(cursor.getColumnIndex("kaiguan")));
			map.put("zhileng", cursor.getString(cursor.getColumnIndex("zhileng")));
			map.put("zhire", cursor.getString(cursor.getColumnIndex("zhire")));
			map.put("zidong", cursor.getString(cursor.getColumnIndex("zidong")));
			map.put("dingshi", cursor.getString(cursor.getColumnIndex("dingshi")));
			map.put("jia", cursor.getString(cursor.getColumnIndex("jia")));
			map.put("jian", cursor.getString(cursor.getColumnIndex("jian")));
			map.put("gaosu", cursor.getString(cursor.getColumnIndex("gaosu")));
			map.put("zhongsu", cursor.getString(cursor.getColumnIndex("zhongsu")));
			map.put("disu", cursor.getString(cursor.getColumnIndex("disu")));
			map.put("zhifeng", cursor.getString(cursor.getColumnIndex("zhifeng")));
			map.put("baifeng", cursor.getString(cursor.getColumnIndex("baifeng")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	// 更新空调子设备表
	public void updateKongTiaoSon(String devId, String column, String value) {
		// Sets one column on every row of the device; an unknown column name makes the update
		// throw.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db.update(KONGTIAO_SON_TABLE, cv, KONGTIAO_SON_SHUYU + "=?", new String[] { devId });
		db.close();
	}

	// 插入空调子设备表
	public long insertKongTiaoSon(String kaiguan, String zhileng, String zhire, String zidong, String dingshi,
			String jia, String jian, String gaosu, String zhongsu, String disu, String zhifeng, String baifeng,
			String shuyu) {
		// Returns the new row id, or -1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KONGTIAO_SON_KAIGUAN, kaiguan);
		cv.put(KONGTIAO_SON_ZHILENG, zhileng);
		cv.put(KONGTIAO_SON_ZHIRE, zhire);
		cv.put(KONGTIAO_SON_ZIDONG, zidong);
		cv.put(KONGTIAO_SON_DINGSHI, dingshi);
		cv.put(KONGTIAO_SON_JIA, jia);
		cv.put(KONGTIAO_SON_JIAN, jian);
		cv.put(KONGTIAO_SON_GAOSU, gaosu);
		cv.put(KONGTIAO_SON_ZHONGSU, zhongsu);
		cv.put(KONGTIAO_SON_DISU, disu);
		cv.put(KONGTIAO_SON_ZHIFENG, zhifeng);
		cv.put(KONGTIAO_SON_BAIFENG, baifeng);
		cv.put(KONGTIAO_SON_SHUYU, shuyu);
		long id = db.insert(KONGTIAO_SON_TABLE, null, cv);
		return id;
	}

	// 删除空调子设备表
	public void deleteKongTiaoSon(String devId) {
		// Deletes all rows of the device.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = KONGTIAO_SON_SHUYU + " = ?";
		String[] whereValues = { devId };
		db.delete(KONGTIAO_SON_TABLE, where, whereValues);
		db.close();
	}

	// 插入电视数字键表
	public long insertDianShiSno(String shang, String xia, String zuo, String you, String jinru, String a, String b,
			String c, String d, String one, String two, String three, String four, String five, String six,
			String seven, String eight, String nine, String zero, String xuantai, String fanhui, String daiji,
			String jingyin, String xinhaoyuan, String dianyuan, String shuyu) {
		// Writes all key columns plus shuyu and returns the new row id, or -1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(DIANSHI_SNO_SHANG, shang);
		cv.put(DIANSHI_SNO_XIA, xia);
		cv.put(DIANSHI_SNO_ZUO, zuo);
		cv.put(DIANSHI_SNO_YOU, you);
		cv.put(DIANSHI_SNO_JINRU, jinru);

		cv.put(DIANSHI_SNO_A, a);
		cv.put(DIANSHI_SNO_B, b);
		cv.put(DIANSHI_SNO_C, c);
		cv.put(DIANSHI_SNO_D, d);

		cv.put(DIANSHI_SNO_1, one);
		cv.put(DIANSHI_SNO_2, two);
		cv.put(DIANSHI_SNO_3, three);
		cv.put(DIANSHI_SNO_4, four);

		cv.put(DIANSHI_SNO_5, five);
		cv.put(DIANSHI_SNO_6, six);
		cv.put(DIANSHI_SNO_7, seven);
		cv.put(DIANSHI_SNO_8, eight);

		cv.put(DIANSHI_SNO_9, nine);
		cv.put(DIANSHI_SNO_0, zero);
		cv.put(DIANSHI_SNO_XUANTAI, xuantai);
		cv.put(DIANSHI_SNO_FANHUI, fanhui);

		cv.put(DIANSHI_SNO_DAIJI, daiji);
		cv.put(DIANSHI_SNO_JINGYIN, jingyin);
		cv.put(DIANSHI_SNO_XINHAOYUAN, xinhaoyuan);
		cv.put(DIANSHI_SNO_DIANYUAN, dianyuan);
		cv.put(DIANSHI_SNO_SHUYU, shuyu);

		long id = db.insert(DIANSHI_SNO_TABLE, null, cv);

		return id;
	}

	// 更新电视数字键表
	public int updateDianShiSno(String id, String shang, String xia, String zuo, String you, String jinru, String a,
			String b, String c, String d, String one, String two, String three, String four, String five, String six,
			String seven, String eight, String nine, String zero, String xuantai, String fanhui, String daiji,
			String jingyin, String xinhaoyuan, String dianyuan, String shuyu) {
		// Matches by row id, unlike updateDianShiSno(biao, id, name, value), which matches by
		// shuyu; returns the number of rows changed.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DIANSHI_SNO_SHANG, shang);
		cv.put(DIANSHI_SNO_XIA, xia);
		cv.put(DIANSHI_SNO_ZUO, zuo);
		cv.put(DIANSHI_SNO_YOU, you);
		cv.put(DIANSHI_SNO_JINRU, jinru);

		cv.put(DIANSHI_SNO_A, a);
		cv.put(DIANSHI_SNO_B, b);
		cv.put(DIANSHI_SNO_C, c);
		cv.put(DIANSHI_SNO_D, d);

		cv.put(DIANSHI_SNO_1, one);
		cv.put(DIANSHI_SNO_2, two);
		cv.put(DIANSHI_SNO_3, three);
		cv.put(DIANSHI_SNO_4, four);

		cv.put(DIANSHI_SNO_5, five);
		cv.put(DIANSHI_SNO_6, six);
		cv.put(DIANSHI_SNO_7, seven);
		cv.put(DIANSHI_SNO_8, eight);

		cv.put(DIANSHI_SNO_9, nine);
		cv.put(DIANSHI_SNO_0, zero);
		cv.put(DIANSHI_SNO_XUANTAI, xuantai);
		cv.put(DIANSHI_SNO_FANHUI, fanhui);

		cv.put(DIANSHI_SNO_DAIJI, daiji);
		cv.put(DIANSHI_SNO_JINGYIN, jingyin);
		cv.put(DIANSHI_SNO_XINHAOYUAN, xinhaoyuan);
		cv.put(DIANSHI_SNO_DIANYUAN, dianyuan);
		cv.put(DIANSHI_SNO_SHUYU, shuyu);

		int row = db.update(DIANSHI_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
		return row;
	}

	// 更新电视数字键表某一列
	public void updateDianShiSno2(String id, String column, String value) {
		// Sets one column of the row with this id; column must be a real column of the TV table.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db.update(DIANSHI_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
	}

	// 查询电视带数字键的表
	public List<Map<String, String>> selectDianShiSno(String shuyu) {
		// Returns every TV key row with this shuyu, with all key columns as map entries.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + DIANSHI_SNO_TABLE + " where " + DIANSHI_SNO_SHUYU + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { shuyu });
		List<Map<String, String>> listSno = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("id", cursor.getString(cursor.getColumnIndex("id")));

			map.put("shang", cursor.getString(cursor.getColumnIndex("shang")));
			map.put("xia", cursor.getString(cursor.getColumnIndex("xia")));
			map.put("zuo", cursor.getString(cursor.getColumnIndex("zuo")));
			map.put("you", cursor.getString(cursor.getColumnIndex("you")));
			map.put("jinru", cursor.getString(cursor.getColumnIndex("jinru")));

			map.put("a", cursor.getString(cursor.getColumnIndex("a")));
			map.put("b", cursor.getString(cursor.getColumnIndex("b")));
			map.put("c", cursor.getString(cursor.getColumnIndex("c")));
			map.put("d", cursor.getString(cursor.getColumnIndex("d")));

			map.put("one", cursor.getString(cursor.getColumnIndex("one")));
			map.put("two", cursor.getString(cursor.getColumnIndex("two")));
			map.put("three", cursor.getString(cursor.getColumnIndex("three")));
			map.put("four", cursor.getString(cursor.getColumnIndex("four")));

			map.put("five", cursor.getString(cursor.getColumnIndex("five")));
			map.put("six", cursor.getString(cursor.getColumnIndex("six")));
			map.put("seven", cursor.getString(cursor.getColumnIndex("seven")));
			map.put("eight", cursor.getString(cursor.getColumnIndex("eight")));

			map.put("nine", cursor.getString(cursor.getColumnIndex("nine")));
			map.put("zero", cursor.getString(cursor.getColumnIndex("zero")));
			map.put("xuantai", cursor.getString(cursor.getColumnIndex("xuantai")));
			map.put("fanhui", cursor.getString(cursor.getColumnIndex("fanhui")));

			map.put("daiji", cursor.getString(cursor.getColumnIndex("daiji")));
			map.put("jingyin", cursor.getString(cursor.getColumnIndex("jingyin")));
			map.put("xinhaoyuan", cursor.getString(cursor.getColumnIndex("xinhaoyuan")));
			map.put("dianyuan", cursor.getString(cursor.getColumnIndex("dianyuan")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			listSno.add(map);
		}
		cursor.close();
		db.close();
		return listSno;
	}

	// 向电视机顶盒DVD等表插入一横行，先删除同一所属的旧行
	public String insertDianShiSno(String shuyu, String biao) {
		// biao names the target table. Deleting first means the shuyu is left with just the one
		// new row in that table, with every key column null until updateDianShiSno(biao, ...)
		// fills it. The method returns "" in every case.
		deleteDianShiSno(shuyu, biao);
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DIANSHI_SNO_SHUYU, shuyu);

		db.insert(biao, null, cv);
		db.close();
		return "";
	}

	// 查询某表某列的内容，按逗号分割后取第i项（从零开始）
	public String selectDianShiSno(String biao, String shuyu, String lie, int i) {
		// Returns part i (counting from 0) of the comma-separated value in column lie of table
		// biao, for the row with this shuyu, or "" when a name argument is null or empty. Example:
		// a stored "A1,B2,C3" with i 1 gives "B2"; i 3 raises an exception that the catch turns
		// into "". An unknown column also ends in the catch.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			if (biao == null || biao.length() == 0 || shuyu == null || shuyu.length() == 0 || lie == null
					|| lie.length() == 0) {
				return "";
			}
			String s = "";
			db = this.getWritableDatabase();
			String sql = "select * from " + biao + " where " + DIANSHI_SNO_SHUYU + "=?";
			cursor = db.rawQuery(sql, new String[] { shuyu });
			while (cursor.moveToNext()) {
				String stored = cursor.getString(cursor.getColumnIndex(lie));
				// Values that are null, empty or the text "null" are skipped, so such a row leaves
				// s unchanged.
				if (stored == null || stored.equals("") || stored.equals("null")) {
					continue;
				}
				// String.split drops trailing empty parts, so "A1,," gives one part and any i
				// above 0 fails.
				String[] parts = stored.split(",");
				// With several matching rows, the last usable one decides the result.
				s = parts[i];
			}
			cursor.close();
			db.close();
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return "";
	}

	// DELETE dianshi
	public void deleteDianShiSno(String shuyu, String biao) {
		// biao names the table; removes all its rows for this shuyu.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DIANSHI_SNO_SHUYU + "=?";
		String[] whereValues = { shuyu };
		db.delete(biao, where, whereValues);
		db.close();
	}

	// 更新数据库
	public int updateDianShiSno(String biao, String id, String name, String value) {
		// The id argument is matched against the shuyu column, not the row id; name is the column
		// to set. Returns the number of rows changed.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(name, value);
		int row = db.update(biao, cv, DIANSHI_SNO_SHUYU + "=?", new String[] { id });
		db.close();
		return row;
	}

	// 插入机顶盒数字键表
	public long insertJiDingHeSno(String one, String two, String three, String four, String five, String six,
			String seven, String eight, String nine, String zero, String xing, String jing, String shang, String xia,
			String zuo, String you, String jinru, String daiji, String jingyin, String dianyuan, String shuyu) {
		// Returns the new set-top box row id, or -1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(JIDINGHE_SNO_1, one);
		cv.put(JIDINGHE_SNO_2, two);
		cv.put(JIDINGHE_SNO_3, three);
		cv.put(JIDINGHE_SNO_4, four);

		cv.put(JIDINGHE_SNO_5, five);
		cv.put(JIDINGHE_SNO_6, six);
		cv.put(JIDINGHE_SNO_7, seven);
		cv.put(JIDINGHE_SNO_8, eight);

		cv.put(JIDINGHE_SNO_9, nine);
		cv.put(JIDINGHE_SNO_0, zero);
		cv.put(JIDINGHE_SNO_XING, xing);
		cv.put(JIDINGHE_SNO_JING, jing);

		cv.put(JIDINGHE_SNO_SHANG, shang);
		cv.put(JIDINGHE_SNO_XIA, xia);
		cv.put(JIDINGHE_SNO_ZUO, zuo);
		cv.put(JIDINGHE_SNO_YOU, you);
		cv.put(JIDINGHE_SNO_JINRU, jinru);
		cv.put(JIDINGHE_SNO_DAIJI, daiji);
		cv.put(JIDINGHE_SNO_JINGYIN, jingyin);
		cv.put(JIDINGHE_SNO_DIANYUAN, dianyuan);
		cv.put(JIDINGHE_SNO_SHUYU, shuyu);
		long id = db.insert(JIDINGHE_SNO_TABLE, null, cv);
		return id;
	}

	// 更新机顶盒数字键表
	public int updateJiDingHeSno(String id, String one, String two, String three, String four, String five, String six,
			String seven, String eight, String nine, String zero, String xing, String jing, String shang, String xia,
			String zuo, String you, String jinru, String daiji, String jingyin, String dianyuan, String shuyu) {
		// Matches by row id and rewrites every key column and shuyu; returns rows changed.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(JIDINGHE_SNO_1, one);
		cv.put(JIDINGHE_SNO_2, two);
		cv.put(JIDINGHE_SNO_3, three);
		cv.put(JIDINGHE_SNO_4, four);

		cv.put(JIDINGHE_SNO_5, five);
		cv.put(JIDINGHE_SNO_6, six);
		cv.put(JIDINGHE_SNO_7, seven);
		cv.put(JIDINGHE_SNO_8, eight);

		cv.put(JIDINGHE_SNO_9, nine);
		cv.put(JIDINGHE_SNO_0, zero);
		cv.put(JIDINGHE_SNO_XING, xing);
		cv.put(JIDINGHE_SNO_JING, jing);

		cv.put(JIDINGHE_SNO_SHANG, shang);
		cv.put(JIDINGHE_SNO_XIA, xia);
		cv.put(JIDINGHE_SNO_ZUO, zuo);
		cv.put(JIDINGHE_SNO_YOU, you);
		cv.put(JIDINGHE_SNO_JINRU, jinru);
		cv.put(JIDINGHE_SNO_DAIJI, daiji);
		cv.put(JIDINGHE_SNO_JINGYIN, jingyin);
		cv.put(JIDINGHE_SNO_DIANYUAN, dianyuan);
		cv.put(JIDINGHE_SNO_SHUYU, shuyu);
		int row = db.update(JIDINGHE_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
		return row;
	}

	// 更新机顶盒数字键表某一列
	public void updateJiDingHeSno2(String id, String column, String value) {
		// Sets one column of the set-top box row with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db.update(JIDINGHE_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
	}

	// 查询机顶盒
	public List<Map<String, String>> selectJiDingHeSno(String shuyu) {
		// Returns every set-top box row with this shuyu.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + JIDINGHE_SNO_TABLE + " where " + JIDINGHE_SNO_SHUYU + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { shuyu });
		List<Map<String, String>> listSno = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("id", cursor.getString(cursor.getColumnIndex("id")));

			map.put("one", cursor.getString(cursor.getColumnIndex("one")));
			map.put("two", cursor.getString(cursor.getColumnIndex("two")));
			map.put("three", cursor.getString(cursor.getColumnIndex("three")));
			map.put("four", cursor.getString(cursor.getColumnIndex("four")));

			map.put("five", cursor.getString(cursor.getColumnIndex("five")));
			map.put("six", cursor.getString(cursor.getColumnIndex("six")));
			map.put("seven", cursor.getString(cursor.getColumnIndex("seven")));
			map.put("eight", cursor.getString(cursor.getColumnIndex("eight")));

			map.put("nine", cursor.getString(cursor.getColumnIndex("nine")));
			map.put("zero", cursor.getString(cursor.getColumnIndex("zero")));
			map.put("xing", cursor.getString(cursor.getColumnIndex("xing")));
			map.put("jing", cursor.getString(cursor.getColumnIndex("jing")));

			map.put("shang", cursor.getString(cursor.getColumnIndex("shang")));
			map.put("xia", cursor.getString(cursor.getColumnIndex("xia")));
			map.put("zuo", cursor.getString(cursor.getColumnIndex("zuo")));
			map.put("you", cursor.getString(cursor.getColumnIndex("you")));
			map.put("jinru", cursor.getString(cursor.getColumnIndex("jinru")));

			map.put("daiji", cursor.getString(cursor.getColumnIndex("daiji")));
			map.put("jingyin", cursor.getString(cursor.getColumnIndex("jingyin")));
			map.put("dianyuan", cursor.getString(cursor.getColumnIndex("dianyuan")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));
			listSno.add(map);
		}
		cursor.close();
		db.close();
		return listSno;
	}

	// DELETE机顶盒
	public void deleteJiDingHeSno(String shuyu) {
		// Removes all set-top box rows for this shuyu.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = JIDINGHE_SNO_SHUYU + "=?";
		String[] whereValues = { shuyu };
		db.delete(JIDINGHE_SNO_TABLE, where, whereValues);
		db.close();
	}

	// INSERT DVD遥控
	public long insertDVDSno(String one, String two, String three, String four, String five, String six, String seven,
			String eight, String nine, String zero, String xing, String jing, String zanting, String kaishi,
			String tingzhi, String shang, String xia, String kuaitui, String kuaijin, String yinliangjia,
			String yinliangjian, String daiji, String tuidie, String dianyuan, String shuyu) {
		// Returns the new DVD row id, or -1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DVD_SNO_1, one);
		cv.put(DVD_SNO_2, two);
		cv.put(DVD_SNO_3, three);
		cv.put(DVD_SNO_4, four);

		cv.put(DVD_SNO_5, five);
		cv.put(DVD_SNO_6, six);
		cv.put(DVD_SNO_7, seven);
		cv.put(DVD_SNO_8, eight);

		cv.put(DVD_SNO_9, nine);
		cv.put(DVD_SNO_0, zero);
		cv.put(DVD_SNO_XING, xing);
		cv.put(DVD_SNO_JING, jing);

		cv.put(DVD_SNO_ZANTING, zanting);
		cv.put(DVD_SNO_KAISHI, kaishi);
		cv.put(DVD_SNO_TINGZHI, tingzhi);
		cv.put(DVD_SNO_SHANG, shang);

		cv.put(DVD_SNO_XIA, xia);
		cv.put(DVD_SNO_KUAITUI, kuaitui);
		cv.put(DVD_SNO_KUAIJIN, kuaijin);
		cv.put(DVD_SNO_YINLIANGJIA, yinliangjia);

		cv.put(DVD_SNO_YINLIANGJIAN, yinliangjian);
		cv.put(DVD_SNO_DAIJI, daiji);
		cv.put(DVD_SNO_TUIDIE, tuidie);
		cv.put(DVD_SNO_DIANYUAN, dianyuan);
		cv.put(DVD_SNO_SHUYU, shuyu);

		long id = db.insert(DVD_SNO_TABLE, null, cv);
		db.close();
		return id;
	}

	// UPDATE dvd表
	public int updateDVDSno(String id, String one, String two, String three, String four, String five, String six,
			String seven, String eight, String nine, String zero, String xing, String jing, String zanting,
			String kaishi, String tingzhi, String shang, String xia, String kuaitui, String kuaijin, String yinliangjia,
			String yinliangjian, String daiji, String tuidie, String dianyuan, String shuyu) {
		// Matches by row id and rewrites every key column and shuyu; returns rows changed.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DVD_SNO_1, one);
		cv.put(DVD_SNO_2, two);
		cv.put(DVD_SNO_3, three);
		cv.put(DVD_SNO_4, four);

		cv.put(DVD_SNO_5, five);
		cv.put(DVD_SNO_6, six);
		cv.put(DVD_SNO_7, seven);
		cv.put(DVD_SNO_8, eight);

		cv.put(DVD_SNO_9, nine);
		cv.put(DVD_SNO_0, zero);
		cv.put(DVD_SNO_XING, xing);
		cv.put(DVD_SNO_JING, jing);

		cv.put(DVD_SNO_ZANTING, zanting);
		cv.put(DVD_SNO_KAISHI, kaishi);
		cv.put(DVD_SNO_TINGZHI, tingzhi);
		cv.put(DVD_SNO_SHANG, shang);

		cv.put(DVD_SNO_XIA, xia);
		cv.put(DVD_SNO_KUAITUI, kuaitui);
		cv.put(DVD_SNO_KUAIJIN, kuaijin);
		cv.put(DVD_SNO_YINLIANGJIA, yinliangjia);

		cv.put(DVD_SNO_YINLIANGJIAN, yinliangjian);
		cv.put(DVD_SNO_DAIJI, daiji);
		cv.put(DVD_SNO_TUIDIE, tuidie);
		cv.put(DVD_SNO_DIANYUAN, dianyuan);
		cv.put(DVD_SNO_SHUYU, shuyu);

		int row = db.update(DVD_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
		return row;
	}

	// 更新DVD表某一列
	public void updateDVDSno2(String id, String column, String value) {
		// Sets one column of the DVD row with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		db.update(DVD_SNO_TABLE, cv, "id=?", new String[] { id });
		db.close();
	}

	// 查询DVD表
	public List<Map<String, String>> selectDVDSno(String shuyu) {
		// Returns every DVD row with this shuyu.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + DVD_SNO_TABLE + " where " + DVD_SNO_SHUYU + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { shuyu });
		List<Map<String, String>> listSno = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();

			map.put("id", cursor.getString(cursor.getColumnIndex("id")));

			map.put("one", cursor.getString(cursor.getColumnIndex("one")));
			map.put("two", cursor.getString(cursor.getColumnIndex("two")));
			map.put("three", cursor.getString(cursor.getColumnIndex("three")));
			map.put("four", cursor.getString(cursor.getColumnIndex("four")));

			map.put("five", cursor.getString(cursor.getColumnIndex("five")));
			map.put("six", cursor.getString(cursor.getColumnIndex("six")));
			map.put("seven", cursor.getString(cursor.getColumnIndex("seven")));
			map.put("eight", cursor.getString(cursor.getColumnIndex("eight")));

			map.put("nine", cursor.getString(cursor.getColumnIndex("nine")));
			map.put("zero", cursor.getString(cursor.getColumnIndex("zero")));
			map.put("xing", cursor.getString(cursor.getColumnIndex("xing")));
			map.put("jing", cursor.getString(cursor.getColumnIndex("jing")));

			map.put("zanting", cursor.getString(cursor.getColumnIndex("zanting")));
			map.put("kaishi", cursor.getString(cursor.getColumnIndex("kaishi")));
			map.put("tingzhi", cursor.getString(cursor.getColumnIndex("tingzhi")));
			map.put("shang", cursor.getString(cursor.getColumnIndex("shang")));

			map.put("xia", cursor.getString(cursor.getColumnIndex("xia")));
			map.put("kuaitui", cursor.getString(cursor.getColumnIndex("kuaitui")));
			map.put("kuaijin", cursor.getString(cursor.getColumnIndex("kuaijin")));
			map.put("yinliangjia", cursor.getString(cursor.getColumnIndex("yinliangjia")));

			map.put("yinliangjian", cursor.getString(cursor.getColumnIndex("yinliangjian")));
			map.put("daiji", cursor.getString(cursor.getColumnIndex("daiji")));
			map.put("tuidie", cursor.getString(cursor.getColumnIndex("tuidie")));
			map.put("dianyuan", cursor.getString(cursor.getColumnIndex("dianyuan")));
			map.put("shuyu", cursor.getString(cursor.getColumnIndex("shuyu")));

			listSno.add(map);
		}
		cursor.close();
		db.close();
		return listSno;
	}

	// DELETE DVD
	public void deleteDVDSno(String shuyu) {
		// Removes all DVD rows for this shuyu.
		SQLiteDatabase db = this.getWritableDatabase();
		String where = DVD_SNO_SHUYU + "=?";
		String[] whereValues = { shuyu };
		db.delete(DVD_SNO_TABLE, where, whereValues);
		db.close();
	}

	// 查询同一idname的设备数量
	public int findLastPage(String idname) {
		// Returns a count of devices sharing this idname, not a page value; the order by does not
		// change the count.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + DENGGUANG_TABLE + " where " + DG_IDNAME + "=? order by " + DG_PAGE
				+ " desc";
		Cursor cursor = db.rawQuery(sql, new String[] { idname });
		int i = cursor.getCount();
		cursor.close();
		db.close();
		return i;
	}

	// 按板子查询设备并重新编号PAGE
	public List<Map<String, String>> fanHuiPage(String banzi) {
		// Renumbers the page column 1, 2, 3 and so on for every device with this banzi, in the
		// order the query returns them, and returns the rows with their new pages. Example: pages
		// 2, 5 and 7 become 1, 2 and 3.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + DENGGUANG_TABLE + " where " + DG_BANZI + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { banzi });
		List<Map<String, String>> listPage = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("page", cursor.getString(cursor.getColumnIndex("page")));
			map.put("xiazaiid", cursor.getString(cursor.getColumnIndex("xiazaiid")));
			map.put("banzi", cursor.getString(cursor.getColumnIndex("banzi")));
			listPage.add(map);
		}
		for (int i = 0; i < listPage.size(); i++) {
			listPage.get(i).put("page", (i + 1) + "");
			// Each write goes through updateDeviceField, which opens and closes the database
			// itself.
			updateDeviceField(listPage.get(i).get("id"), "page", listPage.get(i).get("page"));
		}

		cursor.close();
		db.close();
		return listPage;
	}

	// 更新设备表某个值
	public int updateDeviceField(String id, String field, String value) {
		// field goes straight into ContentValues, so it must be a column of dengguang_table;
		// returns the number of rows changed.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(field, value);
		int row = db.update(DENGGUANG_TABLE, cv, DG_ID + "=?", new String[] { id });
		db.close();
		return row;
	}

	// INSERT摄像头
	public long insertSheXiangTou(String ip, String zhanghao, String mima, String duankou, String name) {
		// Returns the new camera row id, or -1.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(AF_SXT_IP, ip);
		cv.put(AF_SXT_ZH, zhanghao);
		cv.put(AF_SXT_MM, mima);
		cv.put(AF_SXT_DK, duankou);
		cv.put(AF_SXT_NAME, name);
		long i = db.insert(AF_SXT_TABLE, null, cv);
		db.close();
		return i;
	}

	// select摄像头
	public List<Map<String, String>> selectSheXiangTou(String id) {
		// A null id returns every camera; otherwise only the camera with that id.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql;
		String[] params = null;
		if (id != null) {
			sql = "select * from " + AF_SXT_TABLE + " where id=?";
			params = new String[] { id };
		} else {
			sql = "select * from " + AF_SXT_TABLE;
		}
		Cursor cursor = db.rawQuery(sql, params);
		List<Map<String, String>> listSno = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put(AF_SXT_ZH, cursor.getString(cursor.getColumnIndex(AF_SXT_ZH)));
			map.put(AF_SXT_MM, cursor.getString(cursor.getColumnIndex(AF_SXT_MM)));
			map.put(AF_SXT_DK, cursor.getString(cursor.getColumnIndex(AF_SXT_DK)));
			map.put(AF_SXT_NAME, cursor.getString(cursor.getColumnIndex(AF_SXT_NAME)));
			map.put(AF_SXT_IP, cursor.getString(cursor.getColumnIndex(AF_SXT_IP)));
			listSno.add(map);
		}
		cursor.close();
		db.close();
		return listSno;
	}

	// DELETE摄像头
	public void deleteSheXiangTou(String id) {
		// Deletes the camera with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(AF_SXT_TABLE, "id=?", new String[] { id });
		db.close();
	}

	// update摄像头
	public int updateSheXiangTou(String id, String ip, String zh, String mm, String dk, String name) {
		// Rewrites every camera field for this id and returns the number of rows changed.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(AF_SXT_IP, ip);
		cv.put(AF_SXT_ZH, zh);
		cv.put(AF_SXT_MM, mm);
		cv.put(AF_SXT_DK, dk);
		cv.put(AF_SXT_NAME, name);
		int i = db.update(AF_SXT_TABLE, cv, "id=?", new String[] { id });
		db.close();
		return i;
	}

	public long insertScene(String name, int img1, int img2, String status) {
		// Returns the new scene id, or -1; the images are stored as integers.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SCENE_NAME, name);
		cv.put(SCENE_IMG1, img1);
		cv.put(SCENE_IMG2, img2);
		cv.put(SCENE_STATUS, status);
		long i = db.insert(SCENE_TABLE, null, cv);
		db.close();
		return i;
	}

	public int updateSceneStatus(String id, String status) {
		// Returns the number of scenes changed, or 0 when an exception is caught.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SCENE_STATUS, status);
			int affectedRow = db.update(SCENE_TABLE, cv, SCENE_ID + "=?", new String[] { id });
			db.close();
			return affectedRow;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public List<Map<String, Object>> findAllScene() {
		// Map keys are the column names id, name, img1, img2 and status, with the images as
		// Integer values. An exception gives an empty list.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "select * from " + SCENE_TABLE;
			Cursor cursor = db.rawQuery(sql, null);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(SCENE_ID, cursor.getString(cursor.getColumnIndex(SCENE_ID)));
				map.put(SCENE_NAME, cursor.getString(cursor.getColumnIndex(SCENE_NAME)));
				map.put(SCENE_IMG1, cursor.getInt(cursor.getColumnIndex(SCENE_IMG1)));
				map.put(SCENE_IMG2, cursor.getInt(cursor.getColumnIndex(SCENE_IMG2)));
				map.put(SCENE_STATUS, cursor.getString(cursor.getColumnIndex(SCENE_STATUS)));
				list.add(map);
			}
			cursor.close();
			db.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Map<String, Object>>();
		}
	}

	public int updateSceneNameAndImg(String id, String name, int img1, int img2) {
		// Rewrites name and both images of the scene with this id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SCENE_NAME, name);
		cv.put(SCENE_IMG1, img1);
		cv.put(SCENE_IMG2, img2);
		int affectedRow = db.update(SCENE_TABLE, cv, SCENE_ID + "=?", new String[] { id });
		db.close();
		return affectedRow;
	}

	public int deleteScene(String id) {
		// Returns the number of scenes deleted, 0 when the id is unknown.
		SQLiteDatabase db = this.getWritableDatabase();
		int affectedRow = db.delete(SCENE_TABLE, SCENE_ID + "=?", new String[] { id });
		db.close();
		return affectedRow;
	}

	public int findoneScene(String name) {
		// Counts scenes with exactly this name by collecting them into a list; 0 means none, or
		// that an exception was caught.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select * from " + SCENE_TABLE + " where " + SCENE_NAME + " =?";
			Log.v("sql", sql);
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(name) });
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(SCENE_NAME, cursor.getString(cursor.getColumnIndex(SCENE_NAME)));
				list.add(map);
			}
			cursor.close();
			db.close();
			return list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	public List<Map<String, String>> findonesScene() {
		// Returns only the scene names, one map per scene, or an empty list on exception.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select * from " + SCENE_TABLE;
			Log.v("sql", sql);
			Cursor cursor = db.rawQuery(sql, null);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(SCENE_NAME, cursor.getString(cursor.getColumnIndex(SCENE_NAME)));
				list.add(map);
			}
			cursor.close();
			db.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Map<String, String>>();
		}

	}

	public int updateSceneName(String name, int img1, int img2) {
		// Matches scenes by name and changes only their two images; 0 on exception.
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SCENE_IMG1, img1);
			cv.put(SCENE_IMG2, img2);
			int affectedRow = db.update(SCENE_TABLE, cv, SCENE_NAME + "=?", new String[] { name });
			db.close();
			return affectedRow;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 添加二级设备
	public void insertAnFangTCQ(String shuyu, String sbbs, String name) {
		// Stores shuyu, the sbbs value in the sbid column and the name; the row id is not
		// returned.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(ANFANGTCQ_SHUYU, shuyu);
		cv.put(ANFANGTCQ_ID, sbbs);
		cv.put(ANFANGTCQ_NAME, name);
		db.insert(ANFANGTCQ_TABLE, null, cv);
		db.close();
	}

	// 查询二级设备
	public List<Map<String, String>> selectAnFangTCQ(String shuyu) {
		// Returns the rows with this shuyu, keyed by id, shuyu, sbid and name.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + ANFANGTCQ_TABLE + " where " + ANFANGTCQ_SHUYU + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(shuyu) });
		List<Map<String, String>> listSno = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put(ANFANGTCQ_SHUYU, cursor.getString(cursor.getColumnIndex(ANFANGTCQ_SHUYU)));
			map.put(ANFANGTCQ_ID, cursor.getString(cursor.getColumnIndex(ANFANGTCQ_ID)));
			map.put(ANFANGTCQ_NAME, cursor.getString(cursor.getColumnIndex(ANFANGTCQ_NAME)));
			listSno.add(map);
		}
		cursor.close();
		db.close();
		return listSno;
	}

	// DELETE二级设备
	public int deleteAnFangTCQ(String id) {
		// Returns the number of rows deleted, 0 when the id is unknown.
		SQLiteDatabase db = this.getWritableDatabase();
		int affectedRow = db.delete(ANFANGTCQ_TABLE, "id=?", new String[] { id });
		db.close();
		return affectedRow;
	}

	// 清空后写入品牌型号列表，记录以"@#"分隔，字段以"@|"分隔
	public void insertHw(String data) {
		// Clears the table, then splits data into records on "@#" and each record into fields on
		// "@|", storing the four fields in order. Example: "A@|tv@|x1@|7@#B@|ac@|y2@|9" gives the
		// rows (A, tv, x1, 7) and (B, ac, y2, 9). A record with fewer than four fields throws, and
		// the rows inserted before it stay.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(HWLS_TABLE, null, null);
		String[] ds = data.split("@#");
		for (int i = 0; i < ds.length; i++) {
			// The brackets make | a literal character; an unbracketed | in a regular expression
			// means alternation.
			String[] res = ds[i].split("@[|]");
			ContentValues cv = new ContentValues();
			cv.put(HWLS_PP, res[0]);
			cv.put(HWLS_LX, res[1]);
			cv.put(HWLS_XH, res[2]);
			cv.put(HWLS_XZID, res[3]);
			db.insert(HWLS_TABLE, null, cv);
		}
		db.close();
	}

	// 查询品牌
	public List<Map<String, String>> selectPp() {
		// Returns each distinct brand once through group by.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select pp from " + HWLS_TABLE + " group by pp";
		Cursor cursor = db.rawQuery(sql, null);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(HWLS_PP, cursor.getString(cursor.getColumnIndex(HWLS_PP)));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 通过品牌查询设备信息
	public List<Map<String, String>> selectXh(String pp) {
		// Returns every list row whose brand equals pp, with all four fields.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + HWLS_TABLE + " where " + HWLS_PP + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { pp });
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(HWLS_PP, cursor.getString(cursor.getColumnIndex(HWLS_PP)));
			map.put(HWLS_LX, cursor.getString(cursor.getColumnIndex(HWLS_LX)));
			map.put(HWLS_XH, cursor.getString(cursor.getColumnIndex(HWLS_XH)));
			map.put(HWLS_XZID, cursor.getString(cursor.getColumnIndex(HWLS_XZID)));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	// 向KT_No增值
	public long insertKTNo(String devId, String no, String stu) {
		// Stores one number and state pair for the device; returns the new row id, or -1.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KT_NO_DEVID, devId);
		cv.put(KT_NO_NO, no);
		cv.put(KT_NO_STU, stu);
		long id = db.insert(KT_NO_TABLE, null, cv);
		cv.clear();
		db.close();
		return id;
	}

	// 向KT表插入一堆数，从第14行开始解析"编号,状态=..."格式
	public void insertKTNo(String devId, String shuju) {
		// Splits shuju into lines on CRLF and, for each line from the 14th on, takes the text
		// before the first "=" and splits it on ",": the first part becomes no, the second stu.
		// Example: "12,3=xyz" stores no "12" and stu "3". A line without a comma before "="
		// throws, and the rows inserted before it stay.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		String[] res = shuju.split("\r\n");
		for (int i = 13; i < res.length; i++) {
			String[] res2 = res[i].split("=");
			String[] res3 = res2[0].split(",");
			cv.put(KT_NO_DEVID, devId);
			cv.put(KT_NO_NO, res3[0]);
			cv.put(KT_NO_STU, res3[1]);
			db.insert(KT_NO_TABLE, null, cv);
			// The same ContentValues is reused, so it is cleared after each row.
			cv.clear();
		}
		db.close();
	}

	// 查询设备的所有编号及状态
	public List<Map<String, String>> findKtNoById(String devId) {
		// The device id is returned under the key devId, while the other keys are the column names
		// id, no and stu.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + KT_NO_TABLE + " where " + KT_NO_DEVID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { devId });
		while (cursor.moveToNext()) {
			map = new HashMap<String, String>();
			map.put(KT_NO_ID, cursor.getString(cursor.getColumnIndex(KT_NO_ID)));
			map.put("devId", cursor.getString(cursor.getColumnIndex(KT_NO_DEVID)));
			map.put(KT_NO_NO, cursor.getString(cursor.getColumnIndex(KT_NO_NO)));
			map.put(KT_NO_STU, cursor.getString(cursor.getColumnIndex(KT_NO_STU)));
			list.add(map);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Deletes every number row of the device and returns how many went.
	 */
	public int deleteKtNoById(String devId) {
		SQLiteDatabase db = this.getWritableDatabase();
		int affectedRow = db.delete(KT_NO_TABLE, KT_NO_DEVID + "=?", new String[] { devId });
		db.close();
		return affectedRow;
	}

	// 更新附加信息表
	public void fuJiaUpdate(String id, String value) {
		// Sets bs on every additional info row with this device id.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SHEBEIFUJIA_BS, value);
		db.update(SHEBEIFUJIA_TABLE, cv, SHEBEIFUJIA_SBID + "=?", new String[] { id });
		db.close();
	}

	// 向附加表添值
	public String insertFuJia(String id, String value) {
		// Adds a row even when the device already has one; returns null in every case.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SHEBEIFUJIA_SBID, id);
		cv.put(SHEBEIFUJIA_BS, value);
		db.insert(SHEBEIFUJIA_TABLE, null, cv);
		db.close();
		return null;
	}

	// 查询附加表，返回最后一行的bs
	public String selectFujia(String id) {
		// Returns bs of the last matching row read, or null when the device has none.
		SQLiteDatabase db = this.getReadableDatabase();
		String valu = null;
		String sql = "select * from " + SHEBEIFUJIA_TABLE + " where " + SHEBEIFUJIA_SBID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id });
		while (cursor.moveToNext()) {
			valu = cursor.getString(cursor.getColumnIndex(SHEBEIFUJIA_BS));
		}
		cursor.close();
		db.close();
		return valu;
	}

	public Map<String, String> findKtStu(String id, String no) {

		// Returns the first row for this device and number, or an empty map when none matches.
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + KT_NO_TABLE + " where " + KT_NO_DEVID + "=? and " + KT_NO_NO + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id, no });
		if (cursor.moveToNext()) {
			map.put(KT_NO_ID, cursor.getString(cursor.getColumnIndex(KT_NO_ID)));
			map.put(KT_NO_DEVID, cursor.getString(cursor.getColumnIndex(KT_NO_DEVID)));
			map.put(KT_NO_NO, cursor.getString(cursor.getColumnIndex(KT_NO_NO)));
			map.put(KT_NO_STU, cursor.getString(cursor.getColumnIndex(KT_NO_STU)));
		}
		cursor.close();
		db.close();
		return map;
	}

	public SQLiteDatabase getDatabaseObj() {
		// Hands out the helper's writable database without closing it, for callers such as
		// sheBeiUpdate(SQLiteDatabase, ...) that work on an open handle; the caller decides when
		// to close it.
		SQLiteDatabase db = this.getWritableDatabase();
		return db;
	}

	public String fromDateToString(Date date) {
		// Formats with a 24-hour clock and zero-padded fields, so 9 in the morning appears as 09;
		// a new formatter is built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String strCurDate = sdf.format(date);
		return strCurDate;
	}

	/**
	 * 将插座状态更新（或插入）到这个表中
	 * 
	 * @param statusList
	 *            对象是Map，map包含两个key，device（表示插座input）和status（插座当前的状态）
	 */
	public void insertPowerAndLightTable(List<Map<String, String>> statusList) {
		// For each map, looks up the device input: an existing row gets the new status and date, a
		// missing one is inserted. All rows share the timestamp taken before the loop. An
		// exception stops the loop and prints a message, and rows written before it stay; finally
		// closes the cursor and database.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String strCurDate = this.fromDateToString(new Date());
		try {
			db = this.getWritableDatabase();
			for (Map<String, String> map : statusList) {
				String device = map.get("device");
				String status = map.get("status");
				String sql = "select * from " + POWERANDLIGHT_TABLE + " where " + POWERANDLIGHT_INPUT + "=?";
				cursor = db.rawQuery(sql, new String[] { device });
				// A found row only needs its values changed, so the cursor is closed right after
				// the update.
				if (cursor.moveToNext()) {
					// 数据库表有device记录
					sql = "update " + POWERANDLIGHT_TABLE + " set " + POWERANDLIGHT_STATUS + "=?,date=? where "
							+ POWERANDLIGHT_INPUT + "=?";
					db.execSQL(sql, new String[] { status, strCurDate, device });
					cursor.close();
				} else {		// 数据库表没有device记录
					if(cursor != null) {
						cursor.close();
					}
					ContentValues cv = new ContentValues();
					cv.put(POWERANDLIGHT_INPUT, device);
					cv.put(POWERANDLIGHT_STATUS, status);
					cv.put(POWERANDLIGHT_DATE, strCurDate);
					db.insert(POWERANDLIGHT_TABLE, null, cv);
					cv.clear();
				}
			}
		} catch (Exception e) {
			System.out.println("数据库：insertPowerAndLightTable方法出现异常!");
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
	}

	/**
	 * 加载设备时，向维护状态的中间表查询指定设备的状态，包括灯的亮度；没有记录的设备以状态"0"插入
	 * 
	 * @param devList
	 */
	public List<Map<String, String>> insertInput(List<Map<String, String>> devList) {
		// Fills each map's status from powerandlight_table by its device key and inserts a "0" row
		// with the current date for inputs not yet present, then returns the same list, changed in
		// place. An empty list returns at once without opening the database.
		if (devList.size() == 0)
			return devList;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String input = null;
		String strCurDate = this.fromDateToString(new Date());
		db = this.getWritableDatabase();
		for (int i = 0; i < devList.size(); i++) {
			input = devList.get(i).get("device");
			String sql = "select * from " + POWERANDLIGHT_TABLE + " where " + POWERANDLIGHT_INPUT + "=?";
			cursor = db.rawQuery(sql, new String[] { input });
			if (cursor.moveToNext()) {
				devList.get(i).put("status", cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_STATUS)));
				cursor.close();
			} else {
				if(cursor != null) {
					cursor.close();
				}
				ContentValues cv = new ContentValues();
				cv.put(POWERANDLIGHT_INPUT, input);
				cv.put(POWERANDLIGHT_STATUS, "0");
				cv.put(POWERANDLIGHT_DATE, strCurDate);
				db.insert(POWERANDLIGHT_TABLE, null, cv);
				// The caller sees "0" for a newly seeded input, the same value just stored.
				devList.get(i).put("status", "0");
				cursor.close();
			}
		}
		if(cursor != null) {
			cursor.close();
		}
		if(db != null) {
			db.close();
		}
		
		return devList;
	}
	
	/**
	 * 从本地维护的表中查出每个设备的状态，存放在PowerBeans中返回；没有记录的设备以状态"0"插入
	 * @param devList	设备列表，list装的是实体对象
	 * @return	设备列表，list装的是实体对象
	 */
	public List<PowerBeans> insertInput2(List<PowerBeans> devList) {
		// Same as insertInput for PowerBeans, using getDevInput as the lookup key and setDevStatus
		// to report the status; an empty list returns at once.
		if (devList.size() == 0)
			return devList;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String input = null;
		String strCurDate = this.fromDateToString(new Date());
		db = this.getWritableDatabase();
		for (int i = 0; i < devList.size(); i++) {
			input = devList.get(i).getDevInput();
			String sql = "select * from " + POWERANDLIGHT_TABLE + " where " + POWERANDLIGHT_INPUT + "=?";
			cursor = db.rawQuery(sql, new String[] { input });
			if (cursor.moveToNext()) {
				devList.get(i).setDevStatus(cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_STATUS)));
				cursor.close();
			} else {
				if(cursor != null) {
					cursor.close();
				}
				ContentValues cv = new ContentValues();
				cv.put(POWERANDLIGHT_INPUT, input);
				cv.put(POWERANDLIGHT_STATUS, "0");
				cv.put(POWERANDLIGHT_DATE, strCurDate);
				db.insert(POWERANDLIGHT_TABLE, null, cv);
				devList.get(i).setDevStatus("0");
				cursor.close();
			}
		}
		if(cursor != null) {
			cursor.close();
		}
		if(db != null) {
			db.close();
		}
		
		return devList;
	}

	/**
	 * 操作“全开”或者“全关”时，会一次性更新(或插入)所有相对应的设备的状态
	 * @param devList	设备列表
	 * @param isOpenAll	0：将状态置为关闭，其他：将状态置为打开
	 */
	public void updateCurrentAllStatus(List<PowerBeans> devList, int isOpenAll) {
		// For each bean, sets status by type: "0" when isOpenAll is 0, otherwise "1" for 不可调光灯 and
		// "100" for 可调光灯. Existing rows are updated and missing inputs inserted; beans of other
		// types are skipped. The date column is not written on either path. Example: a 可调光灯 with
		// no row and isOpenAll 2 is inserted with status "100".
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String input;
		String type;
		db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Both statements are built once before the loop and run with bound values for each bean.
		String sql = "select * from " + POWERANDLIGHT_TABLE + " where " + POWERANDLIGHT_INPUT + "=?";
		String sql2 = "update " + POWERANDLIGHT_TABLE + " set " + POWERANDLIGHT_STATUS + "=? where " 
				+ POWERANDLIGHT_INPUT + "=?";
		for(PowerBeans bean : devList) {
			type = bean.getDevType();
			input = bean.getDevInput();
			cursor = db.rawQuery(sql, new String[] { input });
			if (cursor.moveToNext()) {
				if("不可调光灯".equals(type)) {
					if(isOpenAll == 0) {
						db.execSQL(sql2, new String[]{"0", input});
					} else {
						db.execSQL(sql2, new String[]{"1", input});
					}
				} else if("可调光灯".equals(type)) {
					if(isOpenAll == 0) {
						db.execSQL(sql2, new String[]{"0", input});
					} else {
						db.execSQL(sql2, new String[]{"100", input});
					}
				}
			} else {
				if("不可调光灯".equals(type)) {
					if(isOpenAll == 0) {
						cv.put(POWERANDLIGHT_INPUT, input);
						cv.put(POWERANDLIGHT_STATUS, "0");
						db.insert(POWERANDLIGHT_TABLE, null, cv);
						cv.clear();
					}  else {
						// cv has just been cleared, so a fresh one starts from the same empty
						// state; either way only input and status are set.
						cv = new ContentValues();
						cv.put(POWERANDLIGHT_INPUT, input);
						cv.put(POWERANDLIGHT_STATUS, "1");
						db.insert(POWERANDLIGHT_TABLE, null, cv);
						cv.clear();
					}
				} else if("可调光灯".equals(type)) {
					if(isOpenAll == 0) {
						cv.put(POWERANDLIGHT_INPUT, input);
						cv.put(POWERANDLIGHT_STATUS, "0");
						db.insert(POWERANDLIGHT_TABLE, null, cv);
						cv.clear();
					}  else {
						cv = new ContentValues();
						cv.put(POWERANDLIGHT_INPUT, input);
						cv.put(POWERANDLIGHT_STATUS, "100");
						db.insert(POWERANDLIGHT_TABLE, null, cv);
						cv.clear();
					}
				}
			}
		}
		if(cursor != null) {
			cursor.close();
		}
		if(db != null) {
			db.close();
		}
		
	}

	/**
	 * 查找所有设备的状态数据
	 * @return 装有状态数据的map
	 */
	public Map<String, String> findAllStatus() {
		// Builds one flat map: each input maps to its status, and input plus "_DATE" maps to its
		// date. Example: input k1 with status "1" gives k1 to "1" and k1_DATE to its date text.
		// With duplicate inputs, the later row read wins.
		Map<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select " + POWERANDLIGHT_INPUT + "," + POWERANDLIGHT_STATUS + "," + POWERANDLIGHT_DATE 
				+ " from " + POWERANDLIGHT_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_INPUT)), 
					cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_STATUS)));
			map.put(cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_INPUT)) + "_DATE", 
					cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_DATE)));
		}
		cursor.close();
		db.close();
		return map;
	}

	/**
	 * 根据设备input查询设备的状态
	 * @param devInput	设备input
	 * @return	设备当前状态，装在String串中
	 */
	public String findStatusByInput(String devInput) {
		// A null input returns null without opening the database.
		if(devInput == null) {
			return null;
		}
		String status = null;
		// Returns the status of the first row found for the input, or null when there is none.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select " + POWERANDLIGHT_STATUS + " from " + POWERANDLIGHT_TABLE + " where "
				+ POWERANDLIGHT_INPUT + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] {devInput});
		if(cursor.moveToNext()) {
			status = cursor.getString(cursor.getColumnIndex(POWERANDLIGHT_STATUS));
		}
		
		cursor.close();
		db.close();
		return status;
	}

	/**
	 * 更新某个device的status，没有记录时插入
	 * @param status
	 * @param input
	 */
	public void updateStatusByInput(String status, String input) {
		// Updates the status of every row with this input, or inserts a row when none exists; the
		// date column is not written.
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + POWERANDLIGHT_TABLE + " where " + POWERANDLIGHT_INPUT + "=?";
		Cursor cursor = db.rawQuery(sql, new String[]{input});
		if(cursor.moveToNext()) {
			String sql2 = "update " + POWERANDLIGHT_TABLE
					+ " set " + POWERANDLIGHT_STATUS +"=?"
					+" where " + POWERANDLIGHT_INPUT +"=?";
			db.execSQL(sql2, new String[]{status,input});
		} else {
			ContentValues cv = new ContentValues();
			cv.put(POWERANDLIGHT_INPUT, input);
			cv.put(POWERANDLIGHT_STATUS, status);
			db.insert(POWERANDLIGHT_TABLE, null, cv);
		}
		if(cursor != null) {
			cursor.close();
		}
		if(db != null) {
			db.close();
		}
		
	}

	/**
	 * 查询所有房间
	 * @return
	 */
	public List<Map<String, String>> fangjianSelect() {
		// Returns id, name and img of every room; louid is not copied.
		List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + FANGJIAN_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("img", cursor.getString(cursor.getColumnIndex("img")));
			listmap.add(map);
		}
		cursor.close();
		db.close();
		return listmap;
	}

	/**
	 * 添加场景预设，同名的已存在时不插入
	 * @param id
	 */
	public void insertShequ(String id) {
		// id is used as the scene name: a scene is inserted only when no scene has that name yet,
		// with img1, img2 and status left null.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select * from " + SCENE_TABLE + " where name=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		ContentValues cv = new ContentValues();
		if(cursor.getCount() == 0) {
		    cv.put(SCENE_NAME, id);
		    db.insert(SCENE_TABLE, null, cv);
		}
		
		cursor.close();
		db.close();
	}

	/**
	 * 查询所有场景预设
	 * @return
	 */
	public List<Map<String, String>> findAllShequ() {
		// The map key is id, but its value is taken from the scene's name column.
		List<Map<String, String>> listone = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + SCENE_TABLE;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex(SCENE_NAME)));
			listone.add(map);

		}
		return listone;
	}
}
