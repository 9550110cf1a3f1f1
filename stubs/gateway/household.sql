-- Sample household.db for the gateway stand-in (stubs/gateway): the app's own schema
-- (ChitChatSQL.onCreate, version 43) with one floor, three rooms and a device of each type.
-- Make the file:  sqlite3 household.db < stubs/gateway/household.sql
PRAGMA user_version = 43;
CREATE TABLE ylgxmain_table (id INTEGER primary key autoincrement,sbid text, name text);
CREATE TABLE ylgxzi_table (id INTEGER primary key autoincrement,mainid text , name text, sbid text, shuyu text);
CREATE TABLE ylgxsb_table (id INTEGER primary key autoincrement,name text , sbid text,no text);
CREATE TABLE ylgxsbto_table (id INTEGER primary key autoincrement,name text , sbid text,no text);
CREATE TABLE canshu_table (csip text , csdk text);
CREATE TABLE dengguang_table (id INTEGER primary key autoincrement,name text , idname text, idname2 text, idname3 text, shuyu text, type text,tubiao text,shuyute text,pinpai text,xinghao text, xiazaiid text,page text,banzi text);
CREATE TABLE loucheng_table (id INTEGER primary key autoincrement,name text);
CREATE TABLE fangjian_table (id INTEGER primary key autoincrement,name text,img text, louid text);
CREATE TABLE sbstate_table (id INTEGER primary key autoincrement,sbid text, switch text, liangdu text, wendu text);
CREATE TABLE anfangmima_table (anfangps text);
CREATE TABLE anfangstate_table (id INTEGER primary key autoincrement,name text, state text, fangshi text, ysbufang text, ysbufangm text, ysgaojing text, liandong text, dxswitch text, dxnumber text, sgswitch text, sgnumber text, lianfang text, qingjing text);
CREATE TABLE anfangtcq_table (id INTEGER primary key autoincrement,shuyu text,sbid text,name text);
CREATE TABLE user_table (id INTEGER primary key autoincrement,username text, password text, ip text, def text, mode text,port text,servername text);
CREATE TABLE fangqujilu_table (id INTEGER primary key autoincrement,name text, shijian text);
CREATE TABLE kongtiao_son_table (id INTEGER primary key autoincrement,kaiguan text, zhileng text, zhire text,zidong text,dingshi text, jia text, jian text,gaosu text,zhongsu text,disu text,zhifeng text,baifeng text,shuyu text);
CREATE TABLE dianshi_sno_table (id INTEGER primary key autoincrement,shang text,xia text,zuo text,you text,jinru text,a text,b text,c text,d text,one text,two text,three text,four text,five text,six text,seven text,eight text,nine text,zero text,xuantai text,fanhui text,daiji text,jingyin text,xinhaoyuan text,dianyuan text,shuyu text);
CREATE TABLE jidinghe_sno_table (id INTEGER primary key autoincrement,one text,two text,three text,four text,five text,six text,seven text,eight text,nine text,zero text,xing text,jing text,shang text,xia text,zuo text,you text,jinru text,daiji text,jingyin text,dianyuan text,shuyu text);
CREATE TABLE dvd_sno_table (id INTEGER primary key autoincrement,one text,two text,three text,four text,five text,six text,seven text,eight text,nine text,zero text,xing text,jing text,zanting text,kaishi text,tingzhi text,shang text,xia text,kuaitui text,kuaijin text,yinliangjia text,yinliangjian text,daiji text,tuidie text,dianyuan text,shuyu text);
CREATE TABLE af_sxt_table (id INTEGER primary key autoincrement,ip text, name text, zhanghao text, mima text, duankou text);
CREATE TABLE scene_table (id INTEGER primary key autoincrement,name text,img1 INTEGER,img2 INTEGER,status text);
CREATE TABLE yinyue_sno_table (id INTEGER primary key autoincrement,shang text,xia text,bofang text,tingzhi text,yinjian text,yinjia text,daiji text,shuimian text,FM text,dianyuan text,xunhuan text,yinxiao text,laiyuan text,shuyu text);
CREATE TABLE yinxiang_sno_table (id INTEGER primary key autoincrement,yinjian text,yinjia text,dianyuan text,shuyu text);
CREATE TABLE dianshan_sno_table (id INTEGER primary key autoincrement,kaiguan text,yaotou text,zidong text,fsjia text,fsjian text,shuyu text);
CREATE TABLE tyy_sno_table (id INTEGER primary key autoincrement,kai text,guan text,vga text,ssp text,avsp text,hdmi text,shuyu text);
CREATE TABLE hwls_table (id INTEGER primary key autoincrement,pp text,lx text,xh text,xzid text);
CREATE TABLE KT_NO_TABLE (id INTEGER primary key autoincrement,devid text,no text,stu text);
CREATE TABLE profiles(pro_id INTEGER primary key autoincrement,pro_name text,pro_img text,pro_status text,pro_timetwostu text,pro_timetwo text,pro_shebeistu text,pro_weekname text,pro_statime1 text,pro_endtime1 text,pro_undated text,pro_week text,pro_statime2 text,pro_endtime2 text,pro_spetime text,pro_redatesta text,pro_redateend text);
CREATE TABLE pro_shebeibiao(pro_id text,pro_shebeiid text,pro_shestu text,pro_shecom text);
CREATE TABLE proxulie(pro_id text,pro_xulieid INTEGER primary key autoincrement,pro_time INTEGER,pro_zhushebeiid text,pro_zhuname text,pro_zhushebeitype text,pro_zhushebeicommand text,pro_leixing text,pro_profilesname text,pro_anfangname text);
CREATE TABLE pro_zishebeibiao(pro_id text,pro_xulieid text,pro_zishebeiid text,pro_ziname text,pro_zishebeitype text,pro_zishebeicommand text);
CREATE TABLE shebeifujia_table (id INTEGER primary key autoincrement,sbid text,bs text);
CREATE TABLE powerandlight_table (input text,status text,date text);
CREATE TABLE appliance_brand_table (id INTEGER primary key autoincrement,name text);
CREATE TABLE appliance_model_table (id INTEGER primary key autoincrement,name text,type text,downloadid text,PARENT text);

INSERT INTO loucheng_table (name) VALUES ('一楼');
INSERT INTO fangjian_table (name, img, louid) VALUES
	('客厅', 'drawable/icon_keting', '1'),
	('卧室', 'drawable/icon_woshi', '1'),
	('厨房', 'drawable/icon_chufang', '1');

-- dengguang_table: name, idname (the gateway target), idname2/3 (more targets), shuyu (room id),
-- type, tubiao (icon), page (infrared code page), shuyute (room name)
INSERT INTO dengguang_table (name, idname, idname2, idname3, shuyu, type, tubiao, page, shuyute) VALUES
	('吊灯', 'LIGHT_1', NULL, NULL, '1', '可调光灯', 'drawable/lamplight_icon_lamp_on', NULL, '客厅'),
	('筒灯', 'POWER_1', NULL, NULL, '1', '不可调光灯', 'drawable/lamplight_icon_lamp_on', NULL, '客厅'),
	('台灯', 'POWER_2', NULL, NULL, '2', '不可调光灯', 'drawable/lamplight_icon_lamp_on', NULL, '卧室'),
	('窗帘', 'OUTPUT_1', 'OUTPUT_2', NULL, '1', '窗帘', 'drawable/icon_cl', NULL, '客厅'),
	('窗户', 'OUTPUT_3', 'OUTPUT_4', 'OUTPUT_5', '2', '窗户', 'drawable/icon_ch', NULL, '卧室'),
	('空调', 'IR_1', NULL, NULL, '2', '空调', 'drawable/icon_kongt', '3', '卧室'),
	('饮水机', 'POWER_3', NULL, NULL, '3', '饮水机', 'drawable/icon_ysj', NULL, '厨房'),
	('电扇', 'POWER_4', NULL, NULL, '2', '电扇', 'drawable/icon_ds', NULL, '卧室'),
	('浴缸', 'OUTPUT_6', 'OUTPUT_7', 'INPUT_1', '2', '浴缸', 'drawable/icon_yg', NULL, '卧室'),
	('换气扇', 'POWER_5', NULL, NULL, '3', '换气', 'drawable/icon_hq', NULL, '厨房'),
	('插座', 'POWER_6', NULL, NULL, '1', '插座', 'drawable/icon_cz', NULL, '客厅'),
	('水龙头', 'POWER_7', NULL, NULL, '3', '水龙头', 'drawable/icon_slt', NULL, '厨房'),
	('保险柜', 'OUTPUT_8', 'OUTPUT_9', NULL, '2', '保险柜', 'drawable/icon_bxg', NULL, '卧室'),
	('电视', 'IR_1', NULL, NULL, '1', '电视', 'drawable/icon_dshi2', '1', '客厅'),
	('DVD', 'IR_1', NULL, NULL, '1', 'DVD', 'drawable/icon_dvd', '2', '客厅'),
	('机顶盒', 'IR_1', NULL, NULL, '1', '机顶盒', 'drawable/icon_jdh', '4', '客厅'),
	('音乐', 'IR_1', NULL, NULL, '1', '音乐', 'drawable/icon_yy', '5', '客厅'),
	('音响', 'IR_1', NULL, NULL, '1', '音响', 'drawable/icon_yx', '6', '客厅'),
	('投影仪', 'IR_1', 'OUTPUT_10', 'OUTPUT_11', '1', '投影仪', 'drawable/icon_tyy', '7', '客厅'),
	('吊扇', 'IR_1', NULL, NULL, '3', '红外电扇', 'drawable/icon_ds', '8', '厨房'),
	('柜机', 'IR_1', NULL, NULL, '1', '空调2', 'drawable/icon_kongt', '9', '客厅');

-- infrared codes: the number of each key on its device's code page
-- 空调 (id 6): the code for each state, a state being power, temperature-21, mode, speed, direction
INSERT INTO KT_NO_TABLE (devid, no, stu) VALUES
	('6', '0', '00000'), ('6', '1', '10000'), ('6', '2', '11000'), ('6', '3', '12000'), ('6', '4', '10100');
-- 柜机 (id 21): the code of each key
INSERT INTO kongtiao_son_table (kaiguan, zhileng, zhire, zidong, dingshi, jia, jian, gaosu, zhongsu, disu, zhifeng, baifeng, shuyu)
	VALUES ('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '10', '11', '21');
-- 吊扇 (id 20)
INSERT INTO dianshan_sno_table (kaiguan, yaotou, zidong, fsjia, fsjian, shuyu) VALUES ('0', '1', '2', '3', '4', '20');

-- the A/V remotes (电视 14, DVD 15, 机顶盒 16, 音乐 17, 音响 18, 投影仪 19): the code of each key;
-- the TV's 信号源 has none
INSERT INTO dianshi_sno_table (shang, xia, zuo, you, jinru, a, b, c, d, one, two, three, four, five, six, seven, eight, nine, zero, xuantai, fanhui, daiji, jingyin, dianyuan, shuyu)
	VALUES ('1', '2', '3', '4', '5', '6', '7', '8', '9', '10', '11', '12', '13', '14', '15', '16', '17', '18', '19', '20', '21', '22', '23', '24', '14');
INSERT INTO dvd_sno_table (one, two, three, four, five, six, seven, eight, nine, zero, zanting, kaishi, tingzhi, shang, xia, kuaitui, kuaijin, yinliangjia, yinliangjian, daiji, tuidie, dianyuan, xing, jing, shuyu)
	VALUES ('1', '2', '3', '4', '5', '6', '7', '8', '9', '10', '11', '12', '13', '14', '15', '16', '17', '18', '19', '20', '21', '22', '23', '24', '15');
INSERT INTO jidinghe_sno_table (one, two, three, four, five, six, seven, eight, nine, zero, xing, jing, shang, xia, zuo, you, jinru, daiji, jingyin, dianyuan, shuyu)
	VALUES ('1', '2', '3', '4', '5', '6', '7', '8', '9', '10', '11', '12', '13', '14', '15', '16', '17', '18', '19', '20', '16');
INSERT INTO yinyue_sno_table (shang, xia, bofang, tingzhi, yinjian, yinjia, daiji, shuimian, FM, dianyuan, xunhuan, yinxiao, laiyuan, shuyu)
	VALUES ('1', '2', '3', '4', '5', '6', '7', '8', '9', '10', '11', '12', '13', '17');
INSERT INTO yinxiang_sno_table (yinjian, yinjia, dianyuan, shuyu)
	VALUES ('1', '2', '3', '18');
INSERT INTO tyy_sno_table (kai, guan, vga, ssp, avsp, hdmi, shuyu)
	VALUES ('1', '2', '3', '4', '5', '6', '19');

-- the projector's power switch
INSERT INTO shebeifujia_table (sbid, bs) VALUES ('19', 'POWER_8');

-- a camera
INSERT INTO af_sxt_table (ip, name, zhanghao, mima, duankou) VALUES ('127.0.0.1', '门口', 'admin', '', '8001');

-- the app's server setting: the cloud stand-in on this machine
INSERT INTO canshu_table (csip, csdk) VALUES ('127.0.0.1', '8080');

-- the security password, asked before the safe opens or a zone is disarmed
INSERT INTO anfangmima_table (anfangps) VALUES ('1234');
