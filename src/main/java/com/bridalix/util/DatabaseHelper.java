/*
 * Defines the SQLite schema for the app's local store: sixteen tables for road keywords, points
 * and lines, disclosures, news titles and bodies, email notices, live programs and votes, bus
 * searches and favorites, read and stored news, and e-paper news lists. Each table's CREATE
 * statement is built once per instance by a StringBuilder chain into a final string field.
 * SQLiteOpenHelper calls onCreate on the first open of a new file, which runs all sixteen
 * statements. It calls onUpgrade when the stored version is lower than the requested one, and
 * onUpgrade just reruns onCreate. Callers reach some of the tables through the public name
 * constants.
 */
package com.bridalix.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Owns the schema of bridalix.db. The CREATE strings are instance fields, so they are set only after
 * super() returns. SQLiteOpenHelper runs onCreate later, from getWritableDatabase or
 * getReadableDatabase, so the strings are set by then.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String TAG="DatabaseHelper";
	private static final String DATABASE_NAME = "bridalix.db";
	/**
	 * Stored in the database file by SQLiteOpenHelper; raising it makes the next open of an
	 * existing bridalix.db run onUpgrade, e.g. a device whose file is at 3 gets onUpgrade(db, 3,
	 * 4).
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * Table names for callers' queries; each value matches the name in one CREATE string below,
	 * e.g. READ_NEWS is IS_READED_NEWS, and only seven of the sixteen tables have such a constant.
	 */
	public static final String ROAD_KEYWORD = "ROAD_KEYWORD";
	public static final String ROAD_POINT = "ROAD_POINT";
	public static final String ROAD_LINE = "ROAD_LINE";
	public static final String DISCLOSURE = "DISCLOSURE";
	public static final String READ_NEWS = "IS_READED_NEWS";
	public static final String ECLECTRICITY_NEWS_LIST = "ECLECTRICITY_NEWS_LIST";
	public static final String ECLECTRICITY_READED_NEWS = "ECLECTRICITY_READED_NEWS";
	public static final String ECLECTRICITY_STORED_NEWS = "ECLECTRICITY_STORED_NEWS";
	
	/**
	 * Opens bridalix.db at version 4 with the default cursor factory; the file is created or
	 * upgraded lazily on the first getWritableDatabase or getReadableDatabase call, not here.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Uses the caller's file name and version instead of bridalix.db and 4. Version changes still go
	 * through the same onUpgrade.
	 */
	public DatabaseHelper(Context context, String name,CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {//获取可写的Sq对象，调onCreat（）
		Log.e(TAG, "onCreate");
		db.execSQL(CREATE_ROAD_KEYWORD_TABLE_SQL);//创建路况关键字表
		db.execSQL(CREATE_ROAD_POINT_TABLE_SQL);//创建路况点表
		db.execSQL(CREATE_ROAD_LINE_TABLE_SQL);//创建路况线表
		db.execSQL(CREATE_DISCLOSURE_TABLE_SQL);//创建爆料记录表
		db.execSQL(CREATE_NEWS_TITLE_TABLE_SQL);//创建新闻标题表
		db.execSQL(CREATE_NEWS_CONTEXT_TABLE_SQL);//创建新闻内容表
		db.execSQL(CREATE_EMAIL_TABLE_SQL);//创建邮件信息表
		
		db.execSQL(CREATE_LIVE_TABLE_SQL);//创建直播节目表
		db.execSQL(CREATE_LIVE_VOTE_TABLE_SQL);//创建存储投票ID的表
		
		db.execSQL(CREATE_BUS_SEARCH_HISTORY_TABLE_SQL);//创建公交查询历史表
		db.execSQL(CREATE_BUS_STORE_TABLE_SQL);//创建公交站点收藏表
		
		db.execSQL(CREATE_IS_READED_NEWS_TABLE_SQL);//创建已读表
		db.execSQL(CREATE_NEWS_STORE_TABLE_SQL);//创建新闻收藏表
		
		db.execSQL(CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL);//创建电子报新闻列表表
		db.execSQL(CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL);//创建电子报已读表
		db.execSQL(CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL);//创建电子报收藏表
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
		// Because every statement uses IF NOT EXISTS, existing tables keep their rows and their
		// old column lists, and only tables absent from the old file are added. A column added to
		// a CREATE string therefore reaches only freshly created tables, not tables already on
		// disk.
		Log.e(TAG, "onUpgrade");
        onCreate(db);  
    } 
	
	/**
	 * Every column append except the last ends with a comma, and the last one before the closing
	 * parenthesis has none; the pieces join to " CREATE TABLE IF NOT EXISTS BUS_STORE (_id INTEGER
	 * PRIMARY KEY AUTOINCREMENT  NOT NULL,category INTEGER,...)", where SQLite ignores the leading
	 * and doubled spaces.
	 */
	private final String CREATE_BUS_STORE_TABLE_SQL = new StringBuilder()
			.append(" CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" BUS_STORE (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("category INTEGER,")//收藏类型
			.append("title TEXT,")//收藏标题
			.append("startEndStation TEXT,")//收藏站名
			.append("keyword TEXT")//公交类型关键字
			.append(")")
			.toString();
	
	private final String CREATE_BUS_SEARCH_HISTORY_TABLE_SQL = new StringBuilder()
			.append(" CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" BUS_SEARCH_HISTORY (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("category INTEGER,")//公交查询类型
			.append("content TEXT")//公交查询内容
			.append(")")
			.toString();
	
	/**
	 * AUTOINCREMENT, used on _id in every table here, makes SQLite track the largest id in
	 * sqlite_sequence, so ids of deleted rows are not handed out again.
	 */
	private final String CREATE_ECLECTRICITY_NEWS_LIST_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ECLECTRICITY_NEWS_LIST (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append("channelId TEXT, ") 
			.append("newsList TEXT")//栏目的新闻列表
			.append(")")
			.toString();
	
	private final String CREATE_ECLECTRICITY_READED_NEWS_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ECLECTRICITY_READED_NEWS (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append("newsID TEXT, ")
			.append("date TEXT")
			.append(")")
			.toString();
	
	private final String CREATE_ECLECTRICITY_STORED_NEWS_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ECLECTRICITY_STORED_NEWS (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append("news_id TEXT, ")
			.append("news_title TEXT, ")
			.append("news_context TEXT")
			.append(")")
			.toString(); 
	
	private final String CREATE_NEWS_STORE_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" NEWS_STORE (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("NEWS_ID TEXT, ")
			.append("NEWS_DATA TEXT, ")
			.append("TYPE INTEGER")
			.append(")") 
			.toString();
	
	/**
	 * date is INTEGER here but TEXT in ECLECTRICITY_READED_NEWS, so ordering or range checks
	 * compare numbers in this table and strings in the other.
	 */
	private final String CREATE_IS_READED_NEWS_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" IS_READED_NEWS (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("newsID TEXT, ")
			.append("date INTEGER")
			.append(")") 
			.toString();
	
	/**
	 * SQLite matches table names case-insensitively, so queries may spell this lowercase name in
	 * any case.
	 */
	private final String CREATE_NEWS_TITLE_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" news_title_sztv(")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
			.append("channel_id INTEGER,")
			.append("news_title TEXT,")
			.append("sort INTEGER,")
			.append("special INTEGER, ")
			.append("offline INTEGER")
			.append(")")
			.toString();
	
	private final String CREATE_LIVE_VOTE_TABLE_SQL = new StringBuilder()
			.append(" CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" LIVE_VOTE( ")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("userId TEXT,")
			.append("voteId TEXT,")
			.append("voteOption TEXT")
			.append(")")
			.toString();
	
	private final String  CREATE_LIVE_TABLE_SQL = new StringBuilder()
			.append(" CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" LIVE (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("channelId TEXT, ")
			.append("channelName TEXT,")
			.append("programId TEXT,")
			.append("title TEXT,")
			.append("src TEXT,")
			.append("startDate TEXT,")
			.append("endDate TEXT,")
			.append("startTime TEXT,")
			.append("endTime TEXT,")
			.append("programScheduleId TEXT,")
			.append("mentionFlg TEXT")
			.append(")")
			.toString();
	
	private final String CREATE_NEWS_CONTEXT_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" news_context_sztv(")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append("news_id INTEGER,")
			.append("news_title TEXT,")
			.append("news_context TEXT,")
			.append("favorite INTEGER")
			.append(")")
			.toString();
	
	private final String	CREATE_EMAIL_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" email(")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
			.append(" notice_id INTEGER,")
			.append("title TEXT,")
			.append("status INTEGER,")
			.append("base_id INTEGER")
			.append(")")
			.toString();
	
	/**
	 * is_show defaults to 0, so an insert that omits it stores 0 rather than NULL; the DEFAULT 0
	 * columns in ROAD_LINE and ROAD_POINT behave the same way.
	 */
	private final String  CREATE_ROAD_KEYWORD_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ROAD_KEYWORD (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("is_show INTEGER DEFAULT 0,")
			.append("keyword text")
			.append(")")
			.toString();
	
	private final String  CREATE_ROAD_LINE_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ROAD_LINE (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("is_show INTEGER DEFAULT 0, ")
			.append("list_id INTEGER DEFAULT 0,")
			.append("title text, ")
			.append("describe text, ")
			.append("line text")
			.append(")")
			.toString();
	
	/**
	 * longitude and latitude are REAL columns defaulting to 0, so a point inserted without
	 * coordinates reads back as 0.0, 0.0.
	 */
	private final String  CREATE_ROAD_POINT_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" ROAD_POINT (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("longitude REAL DEFAULT 0,")
			.append("latitude REAL DEFAULT 0,")
			.append("describe text,")
			.append("is_show INTEGER DEFAULT 0,")
			.append("list_id INTEGER DEFAULT 0,")
			.append("range INTEGER DEFAULT 0")
			.append(")")
			.toString();
	
	/**
	 * content and image_uri are declared INTEGER DEFAULT 0; under SQLite's type affinity a string
	 * that does not look like a number is still stored as text, while an omitted value reads back
	 * as 0.
	 */
	private final String  CREATE_DISCLOSURE_TABLE_SQL = new StringBuilder()
			.append("CREATE TABLE")
			.append(" IF NOT EXISTS")
			.append(" DISCLOSURE (")
			.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,")
			.append("content INTEGER DEFAULT 0, ")
			.append("image_uri INTEGER DEFAULT 0,")
			.append("video_uri text, ")
			.append("happen_time text, ")
			.append("user_id text")
			.append(")")
			.toString();
	
}
