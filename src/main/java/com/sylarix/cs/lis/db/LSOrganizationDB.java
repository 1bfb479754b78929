/*
 * Reads and writes rows of the SQLite table LSOrganization, which has the columns ComCode, OrgCode
 * and OrgName, using the fields inherited from LSOrganizationSchema both as values to write and as
 * match conditions. Each method obtains its SQLiteDatabase handle from the DBOper db, builds and
 * runs the SQL, and returns false, null or a partial set on failure instead of throwing. Details
 * of each failure go into the public mErrors, and failed writes copy db's errors in first. Query
 * results come back as LSOrganizationSet collections, except getInfo, which loads one row into
 * this object. The ResultSet and Statement fields serve a separate row-by-row API made of
 * prepareData, hasMoreData, getData and closeData.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSOrganizationSchema;
import com.sylarix.cs.lis.vschema.LSOrganizationSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The DBSchema class for Table LSOrganization
 * 
 */
public class LSOrganizationDB extends LSOrganizationSchema {
	/**
	 * Both constructors set this to false. While it is false, the methods that test it (delete,
	 * getInfo, query and the two placeholder overloads) take a fresh handle from db before they
	 * run.
	 */
	private boolean mflag = false;

	/** The string contain error information */
	public CErrors mErrors = new CErrors();

	/* ResultSet and Statement segments for database accessing */
	private ResultSet mResultSet = null;
	/**
	 * This pair holds the state of the row-by-row API. hasMoreData advances mResultSet, closeData
	 * closes and nulls both, and prepareData refuses to continue while mResultSet is still
	 * non-null.
	 */
	private Statement mStatement = null;
	/**
	 * Each instance has its own DBOper, created for this table name. Its mErrors are merged into
	 * this object's mErrors when a write fails.
	 */
	private DBOper db = new DBOper("LSOrganization");
	/**
	 * The handle is taken once when the field is initialised. Most methods take it again from
	 * db.getDB() before use, so each call works on whatever handle db gives out at that moment.
	 */
	private SQLiteDatabase sqlitedb = db.getDB();

	/**
	 * Constructor
	 * */
	public LSOrganizationDB() {
		mflag = false;
	}

	private Context context;

	/**
	 * The state is the same as with the no-argument constructor, except that the given Context is
	 * also kept.
	 */
	public LSOrganizationDB(Context context) {
		mflag = false;
		this.context = context;
	}

	/**
	 * delete data by condition
	 * 
	 * @return
	 */
	public boolean deleteSQL() {
		// The current field values are passed to DBOper.deleteSQL as a schema. On failure, db's
		// errors are copied first, so mErrors holds the low-level cause ahead of this module's own
		// entry.
		LSOrganizationSchema tSchema = this.getSchema();
		if (db.deleteSQL(tSchema)) {
			return true;
		} else {
			// 将db中的错误添加的db的父类中
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "deleteSQL";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return false;
		}
	}

	/**
	 * 查询表中数据
	 * 
	 * @return int
	 */
	public int getCount() {
		// -1 is the failure value. It survives only when rawQuery gives back no cursor, so an
		// empty table returns 0, not -1.
		int tCount = -1;
		sqlitedb = db.getDB();
		String tSql = "select * from LSOrganization";
		// The rows are counted by loading every row into a cursor and reading its size, not by
		// using COUNT(*).
		Cursor cursor = sqlitedb.rawQuery(tSql, null);
		if (cursor != null) {
			tCount = cursor.getCount();
			cursor.close();
		}
		if (tCount < 0) {
			// 将db中的错误添加的db的父类中
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
		}
		return tCount;
	}

	/**
	 * 表数据的删除
	 * 
	 * @return boolean
	 */
	public boolean delete() {
		if (!mflag)
			sqlitedb = db.getDB();
		try {
			StringBuffer sql = new StringBuffer();
			// 条件值以绑定参数传入
			List<Object> args = new ArrayList<Object>();
			// "1=1" lets each key condition be appended with " and ". Both keys are required; a
			// missing key matches no row.
			sql.append("DELETE FROM LSOrganization  WHERE 1=1 ");
			// A key holding the literal string "null" is treated the same as a Java null, both
			// here and in every other condition built below.
			if (this.getComCode() != null
					&& !this.getComCode().equals("null")) {
				sql.append(" and  ComCode = ?");
				args.add(this.getComCode());
			} else
				sql.append(" and 1=0 ");
			if (this.getOrgCode() != null
					&& !this.getOrgCode().equals("null")) {
				sql.append(" and  OrgCode = ?");
				args.add(this.getOrgCode());
			} else
				sql.append(" and 1=0 ");
			// The values are bound as arguments, not pasted into the text, so quotes inside a code
			// do not change the SQL. For example, ComCode "A" and OrgCode "B" produce "... and
			// ComCode = ? and OrgCode = ?" with the args ["A","B"].
			sqlitedb.execSQL(sql.toString(), args.toArray());
		} catch (Exception ex) {
			// 将db中的错误添加的db的父类中
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// true means the statement ran without throwing, not that any row was removed, because
		// execSQL reports no row count.
		return true;
	}

	/**
	 * 表数据的更新
	 * 
	 * @return boolean
	 */
	public boolean update() {
		sqlitedb = db.getDB();
		try {
			StringBuffer sql = new StringBuffer();
			// 字段值和条件值以绑定参数传入，空值写入两个空格
			List<Object> args = new ArrayList<Object>();
			// The three SET values are bound first, then the WHERE keys. With ComCode "A", OrgCode
			// "B" and OrgName null, the args are ["A", "B", "  ", "A", "B"]. Both keys are
			// required; a missing key matches no row.
			sql.append("UPDATE LSOrganization SET  ");
			sql.append("ComCode = ?,");
			// Here a missing value is written as two spaces, while insert writes an empty string.
			// The stored form of a blank field therefore depends on which method wrote it last.
			if (this.getComCode() != null
					&& !this.getComCode().equals("null"))
				args.add(this.getComCode());
			else
				args.add("  ");
			sql.append("OrgCode = ?,");
			if (this.getOrgCode() != null
					&& !this.getOrgCode().equals("null"))
				args.add(this.getOrgCode());
			else
				args.add("  ");
			sql.append("OrgName = ? ");
			if (this.getOrgName() != null
					&& !this.getOrgName().equals("null"))
				args.add(this.getOrgName());
			else
				args.add("  ");
			// If either key is missing, the added 1=0 makes the UPDATE change nothing, and the
			// method still returns true.
			sql.append(" where 1=1 ");
			if (this.getComCode() != null
					&& !this.getComCode().equals("null")) {
				sql.append(" and  ComCode = ?");
				args.add(this.getComCode());
			} else
				sql.append(" and 1=0 ");
			if (this.getOrgCode() != null
					&& !this.getOrgCode().equals("null")) {
				sql.append(" and  OrgCode = ?");
				args.add(this.getOrgCode());
			} else
				sql.append(" and 1=0 ");
			sqlitedb.execSQL(sql.toString(), args.toArray());
		} catch (Exception ex) {
			// 将db中的错误添加的db的父类中
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// Returns false when the statement throws; the details are recorded in mErrors.
		return true;
	}

	/**
	 * 表数据的插入
	 * 
	 * @return boolean
	 */
	public boolean insert() {
		sqlitedb = db.getDB();
		try {
			StringBuffer sql = new StringBuffer();
			// 字段值以绑定参数传入，空值写入空串
			List<Object> args = new ArrayList<Object>();
			// The values list is left open while the three arguments are collected, and it is
			// closed afterwards. The three placeholders match the args in column order: ComCode,
			// OrgCode, OrgName.
			sql.append("INSERT INTO  LSOrganization (ComCode,OrgCode,OrgName) values (?,?,?");
			if (this.getComCode() != null
					&& !this.getComCode().equals("null"))
				args.add(this.getComCode());
			else
				args.add("");
			if (this.getOrgCode() != null
					&& !this.getOrgCode().equals("null"))
				args.add(this.getOrgCode());
			else
				args.add("");
			if (this.getOrgName() != null
					&& !this.getOrgName().equals("null"))
				args.add(this.getOrgName());
			else
				args.add("");
			sql.append(")");
			// Any SQLite error raised here, such as a constraint violation if the table defines
			// one, is caught below and turned into a false return.
			sqlitedb.execSQL(sql.toString(), args.toArray());
		} catch (Exception ex) {
			// 将db中的错误添加的db的父类中
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// Returns false when the statement throws; the details are recorded in mErrors.
		return true;
	}

	/**
	 * 表数据的查询，结果放入当前schema
	 * 
	 * @return boolean
	 */
	public boolean getInfo() {
		if (!mflag)
			sqlitedb = db.getDB();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			// 条件值以绑定参数传入
			List<String> args = new ArrayList<String>();
			// Unlike delete and update, a missing key is left out here instead of forcing 1=0.
			// With neither key set, the selection is just "1=1", and the first row of the whole
			// table gets loaded.
			sql.append("1=1");
			if (this.getComCode() != null
					&& !this.getComCode().equals("null")) {
				sql.append(" and  ComCode = ?");
				args.add(this.getComCode());
			} else
				sql.append(" ");
			if (this.getOrgCode() != null
					&& !this.getOrgCode().equals("null")) {
				sql.append(" and  OrgCode = ?");
				args.add(this.getOrgCode());
			} else
				sql.append(" ");
			cursor = sqlitedb.query(" LSOrganization", null, sql.toString(),
					args.toArray(new String[args.size()]), null, null, null);
			// No match returns false without adding an error. So a false result with nothing new
			// in mErrors means no row matched, while an exception always leaves an entry.
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			int i = 0;
			// Only the first matching row is copied into this object, through setSchema with the
			// 1-based row number 1, and any further rows are ignored. If setSchema fails, the
			// failure is logged but the method still returns true.
			if (cursor.moveToNext()) {
				i++;
				if (!this.setSchema(cursor, i)) {
					CError tError = new CError();
					tError.moduleName = "LSOrganizationDB";
					tError.functionName = "getInfo";
					tError.errorMessage = "取数失败!";
					this.mErrors.addOneError(tError);
				}
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "getInfo";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		try{
		cursor.close();
		}catch(Exception e)
		{}
		return true;

	}

	/**
	 * 表数据的单一字段数据的获取
	 * 
	 * @param sql
	 * @return String
	 */
	public String getoneValue(String sql) {
		// Only the first column of the first row is read. The result stays "" when the query
		// yields no rows, and exceptions are swallowed, so callers cannot tell that case apart
		// from a stored empty string.
		String result = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			cursor.moveToNext();
			if (cursor != null&&cursor.getCount()>0)
				result = cursor.getString(0);
		} catch (Exception e) {
		}finally{
			try
			{
			cursor.close();
			}catch(Exception e)
			{}
		}
		return result;
	}

	/**
	 * 查询,条件在this.schema中
	 * 
	 * @return: LSOrganizationSet
	 */
	public LSOrganizationSet query() {
		LSOrganizationSet aLSOrganizationSet = new LSOrganizationSet();
		if (!mflag)
			sqlitedb = db.getDB();
		Cursor cursor = null;
		try {
			SQLString sqlObj = new SQLString("LSOrganization");
			LSOrganizationSchema aSchema = this.getSchema();
			sqlObj.setSQL(5, aSchema);
			// The statement SQLString builds is split at the first lowercase "where" only. The
			// text after it becomes the selection for sqlitedb.query. If the text has no such
			// word, the selection is null and every row is returned.
			String[] whers = sqlObj.getSQL().split("where", 2);
			cursor = sqlitedb.query("LSOrganization", null,
					whers.length == 1 ? null : whers[1], null, null, null, null);
			StringBuffer buff = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LSOrganizationSchema schema = new LSOrganizationSchema();
					// Columns are looked up by name, so the mapping does not depend on the column
					// order in the table.
					schema.setComCode(cursor.getString(cursor
							.getColumnIndex("ComCode")));
					schema.setOrgCode(cursor.getString(cursor
							.getColumnIndex("OrgCode")));
					schema.setOrgName(cursor.getString(cursor
							.getColumnIndex("OrgName")));
					aLSOrganizationSet.add(schema);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			try{ cursor.close(); }catch(Exception ex){}
			// null marks a failure, whereas an empty set means the query ran but matched nothing.
			return null;
		}
		return aLSOrganizationSet;
	}

	/**
	 * 查询SQL语句,结果放在LSOrganizationSet中
	 * 
	 * @param sql字符串
	 * @return LSOrganizationSet
	 */
	public LSOrganizationSet executeQuery(String sql) {
		LSOrganizationSet aLSOrganizationSet = new LSOrganizationSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			// The caller's SQL runs exactly as given. Each row is mapped by setSchema using a
			// 1-based counter, and a row that fails to map is still added to the set after the
			// error is logged.
			cursor = sqlitedb.rawQuery(sql, null);
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				LSOrganizationSchema s1 = new LSOrganizationSchema();
				if (!s1.setSchema(cursor, i)) {
					CError tError = new CError();
					tError.moduleName = "LSOrganizationDB";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSOrganizationSet.add(s1);
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			try{
			cursor.close();
			}catch(Exception e1)
			{}
			// On an exception, the rows read so far are returned. A partly filled set together
			// with a new entry in mErrors therefore signals an incomplete read.
			return aLSOrganizationSet;
		}
		try{
		cursor.close();
		}catch(Exception ee){}
		return aLSOrganizationSet;
	}

	/**
	 * 分页查询SQL语句，未实现，始终返回null
	 * 
	 * @param sql字符串
	 * @param nStart
	 *            :开始行
	 * @param nCount
	 *            ：返回记录行数
	 * @return LSOrganizationSet
	 */
	public LSOrganizationSet executeQuery(String sql, int nStart, int nCount) {
		LSOrganizationSet aLSOrganizationSet = new LSOrganizationSet();
		if (!mflag)
			sqlitedb = db.getDB();
		return null;
	}

	/**
	 * 按条件更新，未实现，始终返回false
	 * 
	 * @return: boolean
	 */
	public boolean update(String strWherePart) {
		if (!mflag)
			sqlitedb = db.getDB();

		return false;
	}

	/**
	 * 准备数据集前检查上一个数据集是否已关闭
	 * 
	 * @return: boolean
	 */
	public boolean prepareData(String strSQL) {
		// A ResultSet still held from earlier blocks a new preparation until closeData clears it.
		if (mResultSet != null) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "prepareData";
			tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
			this.mErrors.addOneError(tError);
			return false;
		}

		return true;
	}

	/**
	 * 判断是否还有后续数据
	 * 
	 * @return: boolean
	 */
	public boolean hasMoreData() {
		if (mResultSet == null) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return false;
		}

		try {
			// next() both checks for and moves to the following row, so each call advances by one.
			// On an exception, both resources are closed and nulled, which lets prepareData accept
			// a new set afterwards.
			boolean flag = mResultSet.next();
			return flag;
		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			try {
				mResultSet.close();
				mResultSet = null;
			} catch (Exception e) {
			}

			try {
				mStatement.close();
				mStatement = null;
			} catch (Exception e) {
			}

			return false;
		}
	}

	/**
	 * 获得当前的数据，未实现，始终返回null
	 * 
	 * @return: LSOrganizationSet
	 */
	public LSOrganizationSet getData() {
		LSOrganizationSet tLSOrganizationSet = new LSOrganizationSet();

		if (mResultSet == null) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "getData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return null;
		}
       return null;
	}

	/**
	 * 关闭数据集
	 */
	public boolean closeData() {
		// The result set and the statement are closed in separate try blocks, so a failure on the
		// first does not stop the second. flag ends false if either one was already null or failed
		// to close.
		boolean flag = true;
		try {
			if (mResultSet == null) {
				CError tError = new CError();
				tError.moduleName = "LSOrganizationDB";
				tError.functionName = "closeData";
				tError.errorMessage = "数据集已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				mResultSet.close();
				mResultSet = null;
			}
		} catch (Exception ex2) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex2.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}

		try {
			if (mStatement == null) {
				CError tError = new CError();
				tError.moduleName = "LSOrganizationDB";
				tError.functionName = "closeData";
				tError.errorMessage = "语句已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				mStatement.close();
				mStatement = null;
			}
		} catch (Exception ex3) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex3.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}
		return flag;
	}

	/**
	 * 按照Schema中给出的条件删除数据
	 */
	public boolean deleteSQL(Schema s) {
		sqlitedb = db.getDB();

		SQLString sqlObj = new SQLString("LSOrganization");
		sqlObj.setSQL(3, s);
		// An empty where part returns false before any SQL runs, so a schema with no conditions
		// never reaches execSQL. Failures in this overload add nothing to mErrors.
		if (sqlObj.getWherePart().compareTo("") == 0)
			return false;
		String sql = sqlObj.getSQL();

		try {
			sqlitedb.execSQL(sql.toString());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 按照SchemaSet中给出的条件删除多条数据
	 */
	public boolean deleteSQL(SchemaSet s) {
		String sql;
		sqlitedb = db.getDB();
		// SchemaSet is indexed from 1 to size. Each schema's DELETE runs on its own with no
		// transaction, so an exception from execSQL escapes after the earlier deletes have already
		// taken effect. An empty set returns true without touching the table.
		int n = s.size();
		for (int i = 1; i <= n; i++) {
			Schema aSchema = (Schema) s.getObj(i);
			SQLString sqlObj = new SQLString("LSOrganization");
			sqlObj.setSQL(3, aSchema);
			sql = sqlObj.getSQL();
			sqlitedb.execSQL(sql);
		}

		return true;
	}

	/**
	 * 按给定条件查询,结果放在LSOrganizationSet中
	 * 
	 * @return LSOrganizationSet
	 */
	public LSOrganizationSet executeQuery(String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		LSOrganizationSet aLSOrganizationSet = new LSOrganizationSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			// All columns are selected, and the arguments go straight to SQLiteDatabase.query. The
			// selection may use ? placeholders filled from selectionArgs, and a null selection
			// returns every row.
			cursor = sqlitedb.query("LSOrganization", null, selection,
					selectionArgs, groupBy, having, orderBy);
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				LSOrganizationSchema s1 = new LSOrganizationSchema();
				if (!s1.setSchema(cursor, i)) {
					CError tError = new CError();
					tError.moduleName = "LSOrganizationSet";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSOrganizationSet.add(s1);
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationSet";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			try{
			cursor.close();
			}catch(Exception e1)
			{
			}
			return aLSOrganizationSet;
		}
		try{
		cursor.close();
		}catch(Exception ee)
		{}
		return aLSOrganizationSet;
	}
	/**
	 * 按给定条件查询
	 * 
	 * @return: LSOrganizationSet
	 */
	public LSOrganizationSet querybetweenTables(String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		sqlitedb = db.getDB();
		LSOrganizationSet aLSOrganizationSet = new LSOrganizationSet();
		Cursor cursor = null;
		try {
			// This runs the same query as the five-argument executeQuery, but it maps rows
			// directly by column name instead of through setSchema. On an exception, the rows
			// collected so far are returned with an error in mErrors, never null.
			cursor = sqlitedb.query("LSOrganization", null, selection,
					selectionArgs, groupBy, having, orderBy);
			StringBuffer buff = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LSOrganizationSchema schema = new LSOrganizationSchema();
					schema.setComCode(cursor.getString(cursor
							.getColumnIndex("ComCode")));
					schema.setOrgCode(cursor.getString(cursor
							.getColumnIndex("OrgCode")));
					schema.setOrgName(cursor.getString(cursor
							.getColumnIndex("OrgName")));
					aLSOrganizationSet.add(schema);
				}
			}
			if (cursor != null)
				cursor.close();
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSOrganizationDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			try{ cursor.close(); }catch(Exception ex){}
		}
		return aLSOrganizationSet;
	}
	public void closeDB() {
		// The handle last taken from db is passed to DBOper.closeDB. Methods that take a new
		// handle from db.getDB() afterwards do not use this one.
		db.closeDB(sqlitedb);
	}
}
