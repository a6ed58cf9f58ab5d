package com.beldedor.channel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.beldedor.channel.crypto.Crypto;
import com.beldedor.ads.BeldedorBaseSdk;
import com.beldedor.ads.tool.AdvertisingIdClient;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.net.util.AdsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 渠道接口
public class ChannelProvider {
	/**
	 * 数据表对应的索引
	 */
	private static final int EVENT = 0;
	private static final int FILEDATA = 1;
	private static final int TEST = 2;

	private static ChannelProvider instance;

	/**
	 * 收集本地事件数据的数据库帮助类
	 */
	private ChannelDbHelper dbHelper;

	private boolean configRefreshNeeded;

	/**
	 * ID-本地数据库的表名
	 */
	private static final String[] tableNames = { "EventTable", "FileDataTable", "TestTable" };

	/**
	 * 可延时（重试机制）的行为间隔时间（单位：毫秒）
	 */
	private static final Long[] retryDelays = { 10 * DateUtils.SECOND_IN_MILLIS, 30 * DateUtils.SECOND_IN_MILLIS,
			30 * DateUtils.SECOND_IN_MILLIS, 2 * DateUtils.MINUTE_IN_MILLIS, 5 * DateUtils.MINUTE_IN_MILLIS,
			20 * DateUtils.MINUTE_IN_MILLIS, 1 * DateUtils.HOUR_IN_MILLIS, 6 * DateUtils.HOUR_IN_MILLIS,
			1 * DateUtils.DAY_IN_MILLIS };

	private long sendBaseTime;

	/**
	 * 解析ContentProvider Uri的Matcher
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * 监控网络，如果网络状态改变，自动上传收集到的各种数据，省去了上传间隔的等待时间
	 */
	private BroadcastReceiver connectivityReceiver = null;
	private Handler handler = null;

	private static final int START_SYNC = 100;
	private static final int SEND_DATA = 200;
	private static final int GET_CONFIG = 300;
	private static final int REQ_USER_ID = 400;
	private static final int SEND_INSTALL = 500;
	private static final int GET_ADINFO = 600;
	private static final int SEND_NETWORK_CHANGED = 900;
	private boolean installScheduled = false;
	private int retryCount = 0;
	private boolean waitingForNetwork;
	private HashMap<String, String> configMap;

	/**
	 * 单例
	 * 
	 * @return
	 */
	public static ChannelProvider getInstance() {
		if (instance == null) {
			synchronized (ChannelProvider.class) {
				if (instance == null) {
					instance = new ChannelProvider();
				}
			}
		}
		return instance;
	}

	/**
	 * 构造器
	 */
	private ChannelProvider() {
	}

	public boolean initialize() {
		// 如果SDK统计模块独立于此App另外接入了，就不使用内部统计
		if (NetworkHelper.isSdkIntegrated()) {
			LogHelper.w("已经单独接入了统计SDK，不使用内部统计");
			return false;
		}

		LogHelper.w("没有单独接入统计SDK，使用内部统计");
		if (LogConfig.debugEnabled) {
			AdsLogger.debug("AdsChannel_Provider", "BeldedorChannelProvider onCreate.....");
		}
		String channel = NetworkHelper.getChannel(BeldedorBaseSdk.getContext());
		if (!TextUtils.isEmpty(channel)) {
			uriMatcher.addURI(channel, tableNames[EVENT], EVENT);
			uriMatcher.addURI(channel, tableNames[FILEDATA], FILEDATA);
			uriMatcher.addURI(channel, tableNames[TEST], TEST);
		}

		dbHelper = new ChannelDbHelper(BeldedorBaseSdk.getContext());
		createHandler();
		createReceiver();

		sendDelayed(START_SYNC, 50);
		return true;
	}

	/**
	 * 表名对应的索引
	 * 
	 * @param uri
	 * @return
	 */
	private int getTableIndex(Uri uri) {
		try {
			int code = uriMatcher.match(uri);
			if (code >= 0 && code < tableNames.length * 2) {
				return code;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 通用删除
	 * 
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		int index = getTableIndex(uri);
		if (index >= 0 && index <= tableNames.length) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				try {
					ret = db.delete(tableNames[index], selection, selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 通用更新
	 * 
	 * @param uri
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = 0;
		int index = getTableIndex(uri);
		if (index >= 0 && index <= tableNames.length) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				try {
					ret = db.update(tableNames[index], values, selection, selectionArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 查询
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor mCursor = null;
		int index = getTableIndex(uri);
		if (index >= 0 && index <= tableNames.length) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db != null) {
				try {
					mCursor = db.query(tableNames[index], projection, selection, selectionArgs, null, null, sortOrder);
				} catch (Exception e) {
					mCursor = null;
					e.printStackTrace();
				}

			}
		}
		return mCursor;
	}

	/**
	 * 调用某个功能
	 * 
	 * @param funName
	 * @param args
	 * @return
	 */
	private Bundle handleCall(String funName, String args) {
		if (LogConfig.debugEnabled) {
			AdsLogger.debug("AdsChannel_Provider", "ChannelProvider callMethod:" + funName);
		}

		if ("call_user_id".equals(funName)) {
			// 获取用户ID
			sendDelayed(REQ_USER_ID, 100);
		} else if ("call_send_immediately".equals(funName)) {
			// 立刻上传日志
			sendDelayed(SEND_NETWORK_CHANGED, 100);
		} else if ("call_handler_time".equals(funName)) {
			sendDelayed(SEND_DATA, 5 * 1000);
		} else if ("call_appsflyer".equals(funName)) {
			reportInstall();
		} else if("call_get_key_config".equals(funName) && !configRefreshNeeded) {
			sendDelayed(GET_CONFIG, 100);
		}
		return null;
	}

	/**
	 * 通用插入
	 * 
	 * @param uri
	 * @param values
	 */
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		int index = getTableIndex(uri);
		if (index >= 0 && index <= tableNames.length) {
			if (values.containsKey("call")) {
				String funName = values.getAsString("call");
				handleCall(funName, null);
			} else {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if (db != null) {
					try {
						if (index == EVENT) {
							// 计算合适的发送时间
							if (sendBaseTime == 0){
								sendBaseTime = NetworkHelper.getTimeOffset(BeldedorBaseSdk.getContext()) + System.currentTimeMillis();
							}

							long shouldSendTime = 0;
							long difx = 0;
							long timeGive = values.getAsLong("time");
							if (timeGive > 0) {
								difx = (Math.max(System.currentTimeMillis() - sendBaseTime, 0) / timeGive + 1) * timeGive;
								shouldSendTime = sendBaseTime + difx;
							}
							AdsLogger.debug("AdsChannel_Provider", "SHOULD_SEND_TIME period " + timeGive + ",difx " + difx);
							values.put("shoudSendTime", shouldSendTime);
						}
						long res = db.insert(tableNames[index], "_id", values);
						if (res > 0) {
							ret = uri.buildUpon().appendPath(String.valueOf(res)).build();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 本地事件数据库
	 */
	private class ChannelDbHelper extends SQLiteOpenHelper {

		// 当SQL语句需要进行升级时，增加或减少数据库的Version
		public ChannelDbHelper(Context context) {
			super(context, "ChannelTable.db", null, 4);
			if (LogConfig.debugEnabled) {
				AdsLogger.debug("AdsChannel_Provider", "ChannelProvider DBHelper new......");
			}
		}

		/**
		 * 创建所有所需表
		 * 
		 * @param db
		 */
		private void createTables(SQLiteDatabase db) {
			// 创建事件表
			createEventTable(db);
			// 创建文件表
			createFileDataTable(db);
		}

		/**
		 * 创建事件表
		 * 
		 * @param db
		 */
		private void createEventTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE if NOT EXISTS EventTable (ID INTEGER PRIMARY KEY, eventNet INTEGER DEFAULT 0, eventType INTEGER DEFAULT 0, date INTEGER DEFAULT 0, shoudSendTime INTEGER DEFAULT 0, key TEXT, value TEXT, time INTEGER DEFAULT 0, net INTEGER DEFAULT 9, sendState INTEGER DEFAULT 0 )");
		}

		/**
		 * 创建文件日志表
		 * 
		 * @param db
		 */
		private void createFileDataTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE if NOT EXISTS FileDataTable (_id INTEGER PRIMARY KEY, key TEXT, value TEXT )");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (LogConfig.debugEnabled) {
				AdsLogger.debug("AdsChannel_Provider", "ChannelProvider DBHelper onCreate......");
			}
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (LogConfig.debugEnabled) {
				AdsLogger.debug("AdsChannel_Provider", "ChannelProvider DBHelper onUpgrade......");
			}
			if (oldVersion < 2)
				db.execSQL("ALTER TABLE EventTable ADD COLUMN eventNet INT DEFAULT(0) ");
			if (oldVersion < 3)
				db.execSQL("ALTER TABLE EventTable ADD COLUMN shoudSendTime INTEGER DEFAULT(0) ");
		}
	}

	private void startSync() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			BeldedorBaseSdk.getContext().registerReceiver(connectivityReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 重置发送状态
		EventStore.resetSendingState(BeldedorBaseSdk.getContext());
		// 获取广告信息
		sendDelayed(GET_ADINFO, 0);
		// 检查存储数据量
		trimStoredData(BeldedorBaseSdk.getContext());
	}

	/**
	 * 间隔空闲后发送本地日志数据
	 */
	private boolean flushPendingData(Context context) {
		return sendPendingData(context, null);
	}

	private void createHandler() {
		HandlerThread t = new HandlerThread("ChannelProvider");
		t.start();
		handler = new Handler(t.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (LogConfig.debugEnabled) {
						AdsLogger.verbose("AdsChannel_Provider", "ChannelProvider handle msg what:" + msg.what);
					}

					Context context = BeldedorBaseSdk.getContext();
					switch (msg.what) {
					// 启动
					case START_SYNC:
						startSync();
						break;
					// 发送数据
					case SEND_DATA:
						flushPendingData(context);
						if (LogConfig.debugEnabled) {
							AdsLogger.verbose("AdsChannel_Provider", "ChannelProvider after size left size:" + EventStore.countEvents(context));
						}
						sendDelayed(SEND_DATA, DateUtils.MINUTE_IN_MILLIS);
						break;
					case GET_CONFIG:
						boolean isok = NetworkHelper.isNetworkConnected(context);
						if (LogConfig.debugEnabled) {
							AdsLogger.verbose("AdsChannel_Provider", "ChannelProvider GET_CONFIG isnetok:" + isok);
						}
						if (isok) {
							// 拉取config
							String config = TrackingClient.fetchTrackingConfig(context, AdsConfig.getInstance()
									.getConfigVersion(context), AdsConfig.getInstance().getConfigKeys(context));
							handleConfig(context, config);
							sendDelayed(GET_CONFIG, 1 * DateUtils.DAY_IN_MILLIS);
							trimStoredData(BeldedorBaseSdk.getContext());
						} else {
							// 如果网络不通，等网络恢复后再拉取
							configRefreshNeeded = true;
						}
						break;
					// 通过网络请求获取用户ID
					case REQ_USER_ID:
						AdsLogger.debug("AdsChannel_Provider", "getUserId called in: " + System.currentTimeMillis());
						String savedid = EventStore.getFileData(context, "userId");
						// 如果已有用户ID则不用进行后面的动作
						if (TextUtils.isEmpty(savedid)) {
							fetchUserId(context);
						}
						break;
					// 通过网络请求发送手机归因
					case SEND_INSTALL:
						AdsLogger.debug("AdsChannel_Provider", "haloAppsFlyer called in: " + System.currentTimeMillis());
						if (! sendInstallReferrer(context)) {
							// 如果上传失败，延时重试
							if (++retryCount < retryDelays.length) {
								sendDelayed(SEND_INSTALL, retryDelays[retryCount]);
							}
						}
						break;
					// 广告跟踪参数获取
					case GET_ADINFO :
						AdsLogger.debug("AdsChannel_Provider", "getAdInfo called in: " + System.currentTimeMillis());
						String saveadid = AdsConfig.getInstance().getAdvertisingId(context);
						//没有获取到adid就重试
						if(TextUtils.isEmpty(saveadid)){
							fetchAdInfo(context);
							sendDelayed(GET_ADINFO, 1*DateUtils.MINUTE_IN_MILLIS);
						}
						break;
					// 立即发送本地数据
					case SEND_NETWORK_CHANGED:
						flushPendingData(context);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@SuppressLint("NewApi")
	private void fetchUserId(Context context) {
		try {
			String ret = TrackingClient.registerUser(context);
			if (!TextUtils.isEmpty(ret)) {
				JSONObject jsObject = new JSONObject(ret);
				boolean suc = jsObject.getBoolean("success");
				if (suc) {
					String userId = jsObject.getString("userId");
					AdsConfig.getInstance().saveUserId(context, userId);
					int code = jsObject.getInt("statusCode");
					EventStore.setFileData(context, "is_new_user", code == 200 ? "1" : "0");

					recordUserRegister(context, "success");
				} else {
					// 上传userId失败
					sendDelayed(REQ_USER_ID, 60000);
					AdsConfig.getInstance().saveRegisterState(context, "_UR", "fail");
				}
			} else {
				// 上传userId失败
				sendDelayed(REQ_USER_ID, 60000);
				AdsConfig.getInstance().saveRegisterState(context, "_UR", "error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a reply without the expected fields: ask again later
			sendDelayed(REQ_USER_ID, 60000);
		}
	}

	// 存储用户注册日志
	private void recordUserRegister(Context context, String errmsg) {
		EventRecord event = new EventRecord();
		event.setEventType(4);
		event.setDate(System.currentTimeMillis());
		event.setKey("_UR");
		event.setValue(Crypto.encode(errmsg));
		event.setEventNet(NetworkHelper.getNetworkType(context));
		sendPendingData(context, event);
	}

	@SuppressLint("NewApi")
	private boolean sendInstallReferrer(Context context) {
		try {
			// 进行渠道归因跟踪
			String retMsg = TrackingClient.reportInstall(context);
			if (LogConfig.debugEnabled) {
				AdsLogger.verbose("AdsChannel_Provider", "sendReffer result: " + retMsg);
			}
			if ("ok".equals(retMsg)) {
				// send install suc
				EventStore.setFileData(context, "is_send_install", "1");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传本地日志数据到服务器
	 */
	private synchronized boolean sendPendingData(Context context, EventRecord event) {
		boolean suc = false;
		try {
			// 如果记录过多则清除较老的纪录
			if (EventStore.countEvents(context) >= 12000) {
				EventStore.deleteTypedEvents(context);
			}

			waitingForNetwork = false;

			if (!NetworkHelper.isNetworkConnected(context)) {
				// 当前网络不可用，等网络重连后再发送数据
				waitingForNetwork = true;
				if (LogConfig.debugEnabled) {
					AdsLogger.info("AdsChannel_Provider", "sendData fail, wait network to be conneted .... ");
				}
				return false;
			} else if (LogConfig.debugEnabled) {
				AdsLogger.info("AdsChannel_Provider", "sendData .... ");
			}
			
			List<EventRecord> eventList = new ArrayList<EventRecord>();

			// 合并checkin至本次记录
			long offset = NetworkHelper.getTimeOffset(context);
			long now = System.currentTimeMillis() + offset;
			// 按当前网络类型取对应的key
			List<EventRecord> list = null;
			int index = NetworkHelper.getNetworkType(context);
			list = EventStore.getEventList(context, now, LogConfig.keyCodes[index]);
			if (list == null) {
				list = new LinkedList<EventRecord>();
			}

			long sendTime = NetworkHelper.parseLong(EventStore.getFileData(context, "checkin_time"));
			// 距离上次checkin超过6小时且存在安装key时，追加checkin事件
			String installKey = (now - sendTime > DateUtils.HOUR_IN_MILLIS * 6)
					? AdsConfig.getInstance().getInstallKey(context) : null;
			if (!TextUtils.isEmpty(installKey)) {
				long storeOffset = offset + System.currentTimeMillis();
				EventRecord checkin = new EventRecord();
				checkin.setEventType(4);
				checkin.setDate(storeOffset);
				checkin.setKey(installKey);
				
				checkin.setValue(Crypto.encode(String.valueOf(now)));
				checkin.setEventNet(NetworkHelper.getNetworkType(context));
				eventList.add(checkin);
				sendTime = now;
			}
			else {
				sendTime = 0;
			}
			
			if (event != null){
				eventList.add(event);
			}
            
			if (list != null && list.size() > 0) {
				int val = 0;
				int num = 0;
				Iterator<EventRecord> ite = list.iterator();
				while(ite.hasNext()) {
					EventRecord object = ite.next();
					val += object.dataLength();

					if (LogConfig.debugEnabled) {
						num++;
						AdsLogger.verbose("AdsChannel_Provider", "sendData list key:"+object.getKey() + " , "+ object.getValue());
					}

					// 单包数据量和条数超限时先发送已收集的部分
					if (val < 131072 && eventList.size() < 512) {
						eventList.add(object);
					} else {
						if (LogConfig.debugEnabled) {
							AdsLogger.info("AdsChannel_Provider", "sendData num: "+eventList.size() + ", left num:"+ (list.size()-num)+", size:"+val);
						}
						boolean result = sendRecords(context, now, sendTime != 0, eventList);
						if (!result) {
							return suc;
						}
						sendTime = 0;
						suc = true;
						eventList.clear();
						// the record over the limit starts the next batch
						eventList.add(object);
						val = object.dataLength();
					}
				}
			}
			if (eventList != null && eventList.size() > 0 && sendRecords(context, now, sendTime != 0, eventList)) {
				suc = true;
				eventList.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return suc;
	}

	private boolean sendRecords(Context context, long now, boolean withCheckin, List<EventRecord> eventList) {
		boolean suc = false;
		int size = eventList == null ? 0 : eventList.size();
		long serverTime = 0;
		if (size > 0) {
			if (LogConfig.debugEnabled) {
				AdsLogger.verbose("AdsChannel_Provider", "sendData size:" + size);
			}
			/**
			 *  本次从数据库查询到的列表信息转为数据字符串， 自定义编码
			 */
			StringBuilder builder = new StringBuilder();
			String ext = EventStore.getFileData(BeldedorBaseSdk.getContext(), "ext_key");
			for (EventRecord e : eventList) {
				builder.append(NetworkHelper.encodeRecord(e.getEventNet(), e.getEventType(), e.getDate(), e.getKey(), e.getValue(), ext));
			}
			
			/**
			 *  拼接批量发送后的数据标记，用以删除发送后的本地数据
			 */
			String ret = null;
			StringBuilder buffer = new StringBuilder();
			buffer.append("ID").append(" IN ( ");
			for(int i = 0; i < size; ++i){
				EventRecord object = eventList.get(i);
				if(i != 0){
					buffer.append(",");
				}
				buffer.append(String.valueOf(object.getId()));
			}
			buffer.append(" )");
			String where = buffer.toString();
			
			if (LogConfig.debugEnabled) {
				AdsLogger.info("AdsChannel_Provider", "sendData where:" + where);
			}

			ret = TrackingClient.sendData(context, builder.toString());
			/**
			 *  更新本地时间误差,如果服务器返回空则都不进行存储
			 */
			if(!TextUtils.isEmpty(ret)){
				try {
					JSONObject jsObject = new JSONObject(ret);
					String result = jsObject.getString("content");
					if (LogConfig.debugEnabled) {
						AdsLogger.info("AdsChannel_Provider", "sendData result:" + result);
					}
					//判断是否成功
					if("ok".equals(result)){
						suc = true;
						serverTime = jsObject.getLong("date");
					} else {
						//如果没有收到服务器 成功 的消息内容则说明发送失败
						//只有成功才进行删除，其它情况都不处理
						suc = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					if (suc) {
						/**
						 * 如果成功则删除本地存储并更新模拟签到时间
						 */
						int num = EventStore.deleteEvents(context, where, null);
						if (LogConfig.debugEnabled) {
							AdsLogger.info("AdsChannel_Provider", "sendData deleteSend num :" + num);
						}
						now = System.currentTimeMillis();
						if (withCheckin) {
							EventStore.setFileData(context, "checkin_time", String.valueOf(now));
						}

						//如果服务器时间不为 0
						if(serverTime != 0){
							EventStore.setFileData(context, "sql_offset_time", String.valueOf(serverTime - now));
						}
					}
				}
			} else {
				//如果没有收到服务器 成功 的消息内容则说明发送失败
				//只有成功才进行删除，其它情况都不处理
				suc = false;
			}
		}
		return suc;

	}

	/**
	 * 检查当前存储数据量，进行清理
	 */
	private void trimStoredData(Context context) {
		// 如果记录过多则清除较老的纪录
		int num = EventStore.countEvents(context);
		if (LogConfig.debugEnabled) {
			AdsLogger.info("AdsChannel_Provider", "delMoreUselessData " + num);
		}
		if (num >= 12000) {
			EventStore.deleteTypedEvents(context);
		}
	}

	private boolean handleConfig(Context context, String config) {
		if (LogConfig.debugEnabled) {
			AdsLogger.debug("AdsChannel_Provider", "config:" + config);
		}

		if (!TextUtils.isEmpty(config) && !"null".equals(config)) {
			try {
				EventStore.setFileData(context, "configResquestTime", String.valueOf(System.currentTimeMillis()));

				JSONObject obj = new JSONObject(config);
				String ver = obj.optString("config_ver");
				String modelkey = obj.optString("keys");
				if (LogConfig.debugEnabled) {
					AdsLogger.debug("AdsChannel_Provider", "ver:" + ver);
					AdsLogger.debug("AdsChannel_Provider", "keys:" + modelkey);
				}

				// 存储配置版本与keys
				EventStore.setFileData(context, "sql_config_ver", ver);
				EventStore.setFileData(context, "sql_keys", modelkey);

				// 值无效的key，删除对应的本地事件
				configMap = NetworkHelper.parseConfigKeys(modelkey);
				for (Map.Entry<String, String> entry : configMap.entrySet()) {
					if (!NetworkHelper.isValidValue(entry.getValue())) {
						EventStore.deleteEventByKey(context, entry.getKey());
					}
				}
				
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	void reportInstall() {
		int isSend = NetworkHelper.parseInt(EventStore.getFileData(BeldedorBaseSdk.getContext(), "is_send_install"));
		if (isSend == 1)
			isSend = 1;
		else
			isSend = 0;

		if (!installScheduled && isSend == 0) {
			if (LogConfig.debugEnabled) {
				AdsLogger.verbose("AdsChannel_Provider", "sendInstall.........");
			}
			installScheduled = true;
			sendDelayed(SEND_INSTALL, 10000);
		}
	}

	private void createReceiver() {
		try {
			connectivityReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (LogConfig.debugEnabled) {
						AdsLogger.debug("AdsChannel_Provider", "ChannelProvider mReceiver: " + intent.getAction());
					}

					String action = intent.getAction();
					if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
						try {
							if (!configRefreshNeeded) {
								long now = System.currentTimeMillis();
								long last = NetworkHelper.parseLong(EventStore.getFileData(context, "configResquestTime"));
								long left = DateUtils.DAY_IN_MILLIS - Math.max(now - last, 0);
								if (last > 0) {
									if (left < 0) {
										configRefreshNeeded = true;
									}
								}
							}
							boolean isNetworkConnected = NetworkHelper.isNetworkConnected(context);
							if (isNetworkConnected) {
								if (waitingForNetwork) {
									// 网络恢复后发送之前未发出的数据
									sendDelayed(SEND_NETWORK_CHANGED, configRefreshNeeded ? 2000 : 100);
								}
								if (configRefreshNeeded) {
									configRefreshNeeded = false;
									sendDelayed(GET_CONFIG, 100);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		} catch (Throwable t) {
			AdsLogger.warnException("system.err", t);
			t.printStackTrace();
		}
	}

	private void sendDelayed(int what, long delay) {
		if (handler != null) {
			handler.removeMessages(what);
			handler.sendEmptyMessageDelayed(what, delay);
		}
	}
	
	public HashMap<String, String> getConfigMap() {
		return configMap;
	}
	
	/**
	 * 获取广告标识符及是否限制广告跟踪
	 */
	@SuppressLint("NewApi")
    public void fetchAdInfo(final Context context){
		new AsyncTask<Object, Void, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				try {
					AdvertisingIdClient.AdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(context);
					String adId = info.getId();
					boolean isoptOut = info.isLimitAdTrackingEnabled();
                    int optOut = isoptOut ? 1 : 0;
					AdsLogger.debug("AdsChannel_Provider", "getAdInfo return in: " + System.currentTimeMillis());

					if (LogConfig.debugEnabled) {
						AdsLogger.verbose("AdsChannel_Provider", "getAdInfo advertisingId:" + adId);
						AdsLogger.verbose("AdsChannel_Provider", "getAdInfo optOutEnabled:" + optOut);
					}
					AdsConfig.getInstance().saveAdvertisingId(context, adId);	//更新广告ID
					AdsConfig.getInstance().saveOptOut(context, optOut);

				} catch (Exception e) {
					AdsLogger.warning("AdsChannel_Provider", "getAdInfo err:"+e);
					AdsConfig.getInstance().saveOptOut(context, -1);	//获取失败时记为-1
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 同步发送单个事件，必要时合并checkin事件
	 * @param context
	 * @param event
	 * @return
	 */
	protected synchronized boolean sendRecordImmediately(Context context, EventRecord event){

		boolean suc = false;
		List<EventRecord> eventList = new ArrayList<EventRecord>();
		long now = 0;
		long sendTime = 0;
		try {
			if (!NetworkHelper.isNetworkConnected(context)) {
				if (LogConfig.debugEnabled) {
					AdsLogger.info("AdsChannel_Provider", "sendData fail, network is not available .... ");
				}
				return false;
			}
			long offset = NetworkHelper.getTimeOffset(context);
			now = System.currentTimeMillis() + offset;
			sendTime = NetworkHelper.parseLong(EventStore.getFileData(context, "checkin_time"));
			// 距离上次checkin超过6个小时
			String installKey = (now - sendTime > DateUtils.HOUR_IN_MILLIS * 6)
					? AdsConfig.getInstance().getInstallKey(context) : null;
			if (!TextUtils.isEmpty(installKey)) {
				long storeOffset = offset + System.currentTimeMillis();
				EventRecord checkin = new EventRecord();
				checkin.setEventType(4);
				checkin.setDate(storeOffset);
				checkin.setKey(installKey);
				checkin.setValue(Crypto.encode(String.valueOf(now)));
				checkin.setEventNet(NetworkHelper.getNetworkType(context));
				eventList.add(checkin);
				sendTime = now ;
			} else {
				sendTime = 0;
			}
			eventList.add(event);
			/**
			 *  本次从数据库查询到的列表信息转为数据字符串， 自定义编码
			 */
			StringBuilder builder = new StringBuilder();
			String ext = EventStore.getFileData(BeldedorBaseSdk.getContext(), "ext_key");
			for (EventRecord e : eventList) {
				builder.append(NetworkHelper.encodeRecord(e.getEventNet(), e.getEventType(), e.getDate(), e.getKey(), e.getValue(), ext));
			}
			String ret = null;


			ret = TrackingClient.sendData(context, builder.toString());
			/**
			 *  更新本地时间误差,如果服务器返回空则都不进行存储
			 */
			if(!TextUtils.isEmpty(ret)){
				long serverTime = 0;
				try {
					JSONObject jsObject = new JSONObject(ret);
					String result = jsObject.getString("content");
					//判断是否成功
					if("ok".equals(result)){
						suc = true;
						serverTime = jsObject.getLong("date");
					} else {
						suc = false;
					}
				} catch (Exception e) {
					AdsLogger.warning("AdsChannel_Provider", "exception: " + e.getMessage());
					suc = false;
				} finally {
					if (suc) {
						if (sendTime != 0) {
							EventStore.setFileData(context, "checkin_time", String.valueOf(System.currentTimeMillis()));
						}

						//如果服务器时间不为 0
						if(serverTime != 0){
							EventStore.setFileData(context, "sql_offset_time", String.valueOf(serverTime - System.currentTimeMillis()));
						}
					}
				}
			}
		} catch (Throwable e) {
			AdsLogger.warning("AdsChannel_Provider", e.getMessage());
		}
		return suc;
	}
}
