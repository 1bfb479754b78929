/*
 * Reads and writes rows of the LSUser SQLite table, using this object's own inherited field values
 * (UserID, Name, Password and the rest) as the record being stored or filled. insert, update and
 * delete build SQL text by concatenation, passing every value through escapeSql. getInfo loads one
 * row back into this object by UserID. query, executeQuery and querybetweenTables return new
 * LSUserSchema objects gathered in an LSUserSet. The database handle comes from a DBOper bound to
 * "LSUser". Failures are mostly turned into CError entries on mErrors plus a false, -1, null or
 * partial return, rather than thrown.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSUserSchema;
import com.sylarix.cs.lis.vschema.LSUserSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>ClassName: LSUserDB </p> <p>Description:DB
 * 类文件</p>
 */
public class LSUserDB extends LSUserSchema {
	/** 全局数据 */
	private boolean mflag = false;
	/**
	 * Collects every CError this object records, and some paths first copy in db.mErrors; after a
	 * false, -1, null or partial result, callers read this list to tell a failure from a plain
	 * empty result.
	 */
	public CErrors mErrors = new CErrors(); // 错误类
	/**
	 * Used only by the prepareData, hasMoreData, getData and closeData group; prepareData refuses
	 * to start while it is non-null, so each use must end with closeData or a failed hasMoreData.
	 */
	private ResultSet mResultSet = null; // 数据集

	private Statement mStatement = null; // 语句
	/**
	 * Supplies the SQLiteDatabase through getDB() and performs the schema-based delete used by
	 * deleteSQL().
	 */
	private DBOper db;
	/**
	 * Cached handle; most methods overwrite it with db.getDB() before every use, so a value left
	 * by an earlier call is not relied on.
	 */
	private SQLiteDatabase sqlitedb;
	private Context context;

	/**
	 * mflag stays false here and no method in the class sets it, so every "if (!mflag)" guard
	 * below always refreshes sqlitedb.
	 */
	public LSUserDB() {
		mflag = false;
		db = new DBOper("LSUser");
		sqlitedb = db.getDB();
	}

	/**
	 * Same setup as the no-argument constructor, plus keeping the given Context in the context
	 * field.
	 */
	public LSUserDB(Context context) {
		// 构造函数，用传入参数的构造
		mflag = false;
		db = new DBOper("LSUser");
		sqlitedb = db.getDB();
		this.context=context;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each apostrophe so the value stays inside one '...' SQL literal, e.g. it's
		// becomes it''s. It throws NullPointerException on null, which is why every caller checks
		// for null first.
		return value.replace("'", "''");
	}

	/**
	 * * 根据传入的Schema类删除数据库信息
	 */
	public boolean deleteSQL() {
		// getSchema() gives the current field values of this record, and DBOper builds and runs
		// the DELETE from them. On failure both DBOper's errors and a local entry are added to
		// mErrors.
		LSUserSchema tSchema = this.getSchema();
		if (db.deleteSQL(tSchema)) {
			return true;
		}
		else {
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "deleteSQL";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return false;
		}

	}

	/**
	 * * 取得当前数据表的条数
	 */
	public int getCount() {
		// Starting at -1 means a null cursor falls into the error branch. An empty table gives a
		// count of 0 and returns 0, not -1.
		int tCount = -1;
		sqlitedb = db.getDB();
		String sql = "select * from LSUser";
		// The count comes from selecting every row and reading the cursor size, so the whole table
		// is queried rather than a COUNT(*).
		Cursor cursor = sqlitedb.rawQuery(sql, null);
		if (cursor != null) {
			tCount = cursor.getCount();
			cursor.close();
		}
		if (tCount < 0) {
			// @@错误处理
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
		} else {
			return tCount;
		}
	}

	/**
	 * *根据传入的Schema类删除数据库信息
	 * 
	 * @return: true 删除成功 false 删除失败
	 */
	public boolean delete() {

		// Only UserID identifies the row. The other fields of this record do not affect which rows
		// are deleted.
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		try {
			// 组装where条件
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM LSUser ");
			// "1=1" lets each condition start with "and". For UserID "U1" the statement becomes
			// DELETE FROM LSUser  WHERE 1=1  and  UserID ='U1'.
			sql.append(" WHERE 1=1 ");
			// A null UserID, or the literal text "null", adds "and 1=0", which makes the WHERE
			// clause false. Nothing is deleted instead of the whole table.
			if (this.getUserID() != null && !this.getUserID().equals("null")) {
				sql.append(" and  UserID ='" + escapeSql(this.getUserID()) + "'");
			} else {
				sql.append(" and 1=0 ");
			}

			// execSQL does not report how many rows changed, so deleting a UserID that does not
			// exist still returns true. Only a thrown exception leads to false.
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			// @@错误处理
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 ** *根据传入的Schema类更新数据库信息
	 * 
	 * @return: 成功返回 true，出错返回 false，错误记录在 mErrors 中
	 * @see: update(String s)
	 */
	public boolean update() {
		// Rewrites all twenty columns of the row matched by UserID with this object's current
		// values. Any field left null is overwritten too, so load the row with getInfo first if
		// only some columns should change.
		sqlitedb = db.getDB();

		try {
			// 组装更新语句及where条件
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE LSUser ");
			sql.append("SET  ");
			// Each column writes "col = '", then either the escaped value and "'," or "  ' ,". A
			// null Name therefore gives Name = '  ' , and stores two spaces, not SQL NULL and not
			// an empty string.
			sql.append("UserID = '");
			if (this.getUserID() != null && !this.getUserID().equals("null")) {
				sql.append(escapeSql(this.getUserID()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("Name = '");
			if (this.getName() != null && !this.getName().equals("null")) {
				sql.append(escapeSql(this.getName()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("Password = '");
			if (this.getPassword() != null && !this.getPassword().equals("null")) {
				sql.append(escapeSql(this.getPassword()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("ComCode = '");
			if (this.getComCode() != null && !this.getComCode().equals("null")) {
				sql.append(escapeSql(this.getComCode()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("OrgCode = '");
			if (this.getOrgCode() != null && !this.getOrgCode().equals("null")) {
				sql.append(escapeSql(this.getOrgCode()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("AgentCode = '");
			if (this.getAgentCode() != null && !this.getAgentCode().equals("null")) {
				sql.append(escapeSql(this.getAgentCode()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("Sex = '");
			if (this.getSex() != null && !this.getSex().equals("null")) {
				sql.append(escapeSql(this.getSex()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("Brithday = '");
			if (this.getBrithday() != null && !this.getBrithday().equals("null")) {
				sql.append(escapeSql(this.getBrithday()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("IDNo = '");
			if (this.getIDNo() != null && !this.getIDNo().equals("null")) {
				sql.append(escapeSql(this.getIDNo()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("PhoneNo = '");
			if (this.getPhoneNo() != null && !this.getPhoneNo().equals("null")) {
				sql.append(escapeSql(this.getPhoneNo()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("CCIANo = '");
			if (this.getCCIANo() != null && !this.getCCIANo().equals("null")) {
				sql.append(escapeSql(this.getCCIANo()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("ISECDate = '");
			if (this.getISECDate() != null && !this.getISECDate().equals("null")) {
				sql.append(escapeSql(this.getISECDate()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("ISECNo = '");
			if (this.getISECNo() != null && !this.getISECNo().equals("null")) {
				sql.append(escapeSql(this.getISECNo()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("HeadImg = '");
			if (this.getHeadImg() != null && !this.getHeadImg().equals("null")) {
				sql.append(escapeSql(this.getHeadImg()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("MakeDate = '");
			if (this.getMakeDate() != null && !this.getMakeDate().equals("null")) {
				sql.append(escapeSql(this.getMakeDate()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("MakeTime = '");
			if (this.getMakeTime() != null && !this.getMakeTime().equals("null")) {
				sql.append(escapeSql(this.getMakeTime()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("ModifyDate = '");
			if (this.getModifyDate() != null && !this.getModifyDate().equals("null")) {
				sql.append(escapeSql(this.getModifyDate()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("ModifyTime = '");
			if (this.getModifyTime() != null && !this.getModifyTime().equals("null")) {
				sql.append(escapeSql(this.getModifyTime()) + "',");
			} else {
				sql.append("  ' ,");
			}
			sql.append("State = '");
			if (this.getState() != null && !this.getState().equals("null")) {
				sql.append(escapeSql(this.getState()) + "',");
			} else {
				sql.append("  ' ,");
			}
			// Channel is the last column, so both branches end with a space instead of a comma. A
			// column added after it must move the comma here, or the SET list becomes invalid.
			sql.append("Channel = '");
			if (this.getChannel() != null && !this.getChannel().equals("null")) {
				sql.append(escapeSql(this.getChannel()) + "' ");
			} else {
				sql.append("  ' ");
			}
			
			// UserID serves both as a value set above and as the key here, so the row keeps its
			// own ID. The same "1=0" guard makes a missing UserID update nothing.
			sql.append(" where 1=1 ");
			if (this.getUserID() != null && !this.getUserID().equals("null")) {
				sql.append(" and  UserID ='" + escapeSql(this.getUserID()) + "'");
			} else {
				sql.append(" and 1=0 ");
			}

			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			// @@错误处理
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 ** *根据传入的Schema类向数据库中插入信息
	 * 
	 * @return: 成功返回 true，出错返回 false，错误记录在 mErrors 中
	 */
	public boolean insert() {
		// Null fields are stored as '' (an empty string), unlike update, which stores two spaces,
		// so the same blank field reads back differently depending on which method wrote it.
		sqlitedb = db.getDB();

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("INSERT INTO  LSUser (");
			// The order of this column list must match the order of the value appends below.
			// Reordering one without the other puts values into the wrong columns, and no error is
			// raised.
			sql.append(
					"UserID,Name,Password,ComCode,OrgCode,AgentCode,Sex,Brithday,IDNo,PhoneNo,CCIANo,ISECDate,ISECNo,HeadImg,MakeDate,MakeTime,ModifyDate,ModifyTime,State,Channel");
			sql.append(") values (");
			// Only the first value lacks a leading comma. Every later value starts with ",", so
			// the commas stay correct whichever branch each field takes.
			if (this.getUserID() != null && !this.getUserID().equals("null")) {
				sql.append(" '" + escapeSql(this.getUserID()) + "' ");
			} else {
				sql.append(" ''");
			}
			if (this.getName() != null && !this.getName().equals("null")) {
				sql.append(",'" + escapeSql(this.getName()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getPassword() != null && !this.getPassword().equals("null")) {
				sql.append(",'" + escapeSql(this.getPassword()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getComCode() != null && !this.getComCode().equals("null")) {
				sql.append(",'" + escapeSql(this.getComCode()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getOrgCode() != null && !this.getOrgCode().equals("null")) {
				sql.append(",'" + escapeSql(this.getOrgCode()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getAgentCode() != null && !this.getAgentCode().equals("null")) {
				sql.append(",'" + escapeSql(this.getAgentCode()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getSex() != null && !this.getSex().equals("null")) {
				sql.append(",'" + escapeSql(this.getSex()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getBrithday() != null && !this.getBrithday().equals("null")) {
				sql.append(",'" + escapeSql(this.getBrithday()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getIDNo() != null && !this.getIDNo().equals("null")) {
				sql.append(",'" + escapeSql(this.getIDNo()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getPhoneNo() != null && !this.getPhoneNo().equals("null")) {
				sql.append(",'" + escapeSql(this.getPhoneNo()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getCCIANo() != null && !this.getCCIANo().equals("null")) {
				sql.append(",'" + escapeSql(this.getCCIANo()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getISECDate() != null && !this.getISECDate().equals("null")) {
				sql.append(",'" + escapeSql(this.getISECDate()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getISECNo() != null && !this.getISECNo().equals("null")) {
				sql.append(",'" + escapeSql(this.getISECNo()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getHeadImg() != null && !this.getHeadImg().equals("null")) {
				sql.append(",'" + escapeSql(this.getHeadImg()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getMakeDate() != null && !this.getMakeDate().equals("null")) {
				sql.append(",'" + escapeSql(this.getMakeDate()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getMakeTime() != null && !this.getMakeTime().equals("null")) {
				sql.append(",'" + escapeSql(this.getMakeTime()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getModifyDate() != null && !this.getModifyDate().equals("null")) {
				sql.append(",'" + escapeSql(this.getModifyDate()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getModifyTime() != null && !this.getModifyTime().equals("null")) {
				sql.append(",'" + escapeSql(this.getModifyTime()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getState() != null && !this.getState().equals("null")) {
				sql.append(",'" + escapeSql(this.getState()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getChannel() != null && !this.getChannel().equals("null")) {
				sql.append(",'" + escapeSql(this.getChannel()) + "' ");
			} else {
				sql.append(",''");
			}

			sql.append(")");
			// A constraint or type failure inside SQLite surfaces as an exception here and becomes
			// a false return with the message in mErrors.
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			// @@错误处理
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 查询条件：主键 查询一条记录
	 */
	public boolean getInfo() {
		if (!mflag) {
			sqlitedb = db.getDB();
		}

		Cursor cursor;
		try {
			StringBuffer sql = new StringBuffer();
			// The text is passed as the selection argument of query(), which adds the WHERE
			// keyword itself. With UserID "U1" it is 1=1 and  UserID ='U1'.
			sql.append("1=1");
			if (this.getUserID() != null && !this.getUserID().equals("null")) {
				sql.append(" and  UserID ='" + escapeSql(this.getUserID()) + "'");
			} else {
				// Without a UserID the selection is just "1=1 ", which matches every row. The
				// first row the cursor returns is then loaded into this object.
				sql.append(" ");
			}

			String where = sql.toString();

			cursor = sqlitedb.query(" LSUser", null, where, null, null, null, null);

			// Returns false with no error when no row matches, so a caller can tell "not found"
			// (empty mErrors) from a query failure (an entry added).
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			} else {
				int i = 0;
				// 只取第一条记录
				if (cursor.moveToNext()) {
					i = i + 1;
					if (!this.setSchema(cursor, i)) {
						// @@错误处理
						CError tError = new CError();
						tError.moduleName = "LSUserDB";
						tError.functionName = "getInfo";
						tError.errorMessage = "取数失败!";
						this.mErrors.addOneError(tError);
					}
				}
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "getInfo";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return false;

		}
		// The cursor is closed after the main try so that both the normal path and the
		// setSchema-failure path release it. A failure while closing is ignored.
		try {
			cursor.close();
		} catch (Exception e) {

		}
		return true;
	}
	
	/*
	 * 执行查询，返回字符串记录，不用SET部分
	 */
	public String getoneValue(String sql) {
		// Returns the first column of the first row as text, or "" when there are no rows or any
		// exception occurs. A caller cannot tell an empty result from an error.
		String result = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			// On an empty result moveToNext returns false and getCount is 0, so getString is
			// skipped and "" is returned. For a non-empty result this places the cursor on row one
			// before it is read.
			cursor.moveToNext();
			if(cursor!=null&&cursor.getCount()>0){
				result=cursor.getString(0) ;
			}
		} catch (Exception ex) {
			return result;
		} finally {
			try {
				// If rawQuery threw, cursor is still null. The NullPointerException from close is
				// caught and ignored here.
				cursor.close();
			} catch (Exception ex2) {
			}
		}
		return result;
	}

	/**
	 * 查询条件： 使用传入的查询条件查询多条记录
	 */
	public LSUserSet query() {
		LSUserSet aLSUserSet = new LSUserSet();

		if (!mflag) {
			sqlitedb = db.getDB();
		}

		LSUserSchema aSchema = null;
		Cursor cursor = null;
		try {
			// SQLString builds a statement from this record's non-empty fields in mode 3 or 5.
			// Only the text after the first lower-case "where" is reused, as the selection for
			// SQLiteDatabase.query.
			SQLString sqlObj = new SQLString("LSUser");
			aSchema = this.getSchema();
			sqlObj.setSQL(5, aSchema);

			String[] whers = sqlObj.getSQL().split("where", 2);
			// 没有where部分时查询全部记录
			String sql = whers.length == 1 ? null : whers[1];
			cursor = sqlitedb.query("LSUser", null, sql, null, null, null, null);
			LSUserSchema s1 = null;
			StringBuffer sb = new StringBuffer();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// Each column is looked up by name, so the result does not depend on the
					// table's column order. An empty cursor gives an empty set, while an exception
					// gives null.
					while (cursor.moveToNext()) {
						s1 = new LSUserSchema();
						s1.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
						s1.setName(cursor.getString(cursor.getColumnIndex("Name")));
						s1.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
						s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
						s1.setOrgCode(cursor.getString(cursor.getColumnIndex("OrgCode")));
						s1.setAgentCode(cursor.getString(cursor.getColumnIndex("AgentCode")));
						s1.setSex(cursor.getString(cursor.getColumnIndex("Sex")));
						s1.setBrithday(cursor.getString(cursor.getColumnIndex("Brithday")));
						s1.setIDNo(cursor.getString(cursor.getColumnIndex("IDNo")));
						s1.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
						s1.setCCIANo(cursor.getString(cursor.getColumnIndex("CCIANo")));
						s1.setISECDate(cursor.getString(cursor.getColumnIndex("ISECDate")));
						s1.setISECNo(cursor.getString(cursor.getColumnIndex("ISECNo")));
						s1.setHeadImg(cursor.getString(cursor.getColumnIndex("HeadImg")));
						s1.setMakeDate(cursor.getString(cursor.getColumnIndex("MakeDate")));
						s1.setMakeTime(cursor.getString(cursor.getColumnIndex("MakeTime")));
						s1.setModifyDate(cursor.getString(cursor.getColumnIndex("ModifyDate")));
						s1.setModifyTime(cursor.getString(cursor.getColumnIndex("ModifyTime")));
						s1.setState(cursor.getString(cursor.getColumnIndex("State")));
						s1.setChannel(cursor.getString(cursor.getColumnIndex("Channel")));

						aLSUserSet.add(s1);
					}
					cursor.close();
				}
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			try {
				cursor.close();
			} catch (Exception ex2) {
			}
		}

		return aLSUserSet;
	}

	/**
	 * 查询条件：执行数据库执行语句，主要用于查询操作
	 */
	public LSUserSet executeQuery(String sql) {
		// Runs caller-supplied SQL as is. Each row goes through setSchema with a 1-based row
		// number, and i is increased before the call, so the first row is 1.
		LSUserSet aLSUserSet = new LSUserSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			LSUserSchema s1 = null;
			for (int i = 0; cursor.moveToNext();) {
				i = i + 1;
				s1 = new LSUserSchema();
				// A row that setSchema cannot fill still gets added after its error is recorded,
				// so the set can hold partly filled records.
				if (!s1.setSchema(cursor, i)) {
					// @@错误处理
					CError tError = new CError();
					tError.moduleName = "LSUserDB";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSUserSet.add(s1);
			}
		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			// Unlike query(), an exception here returns the rows already collected, so the result
			// is never null.
			return aLSUserSet;
		} finally {
			try {
				cursor.close();
			} catch (Exception ex2) {
			}
		}
		return aLSUserSet;
	}

	/**
	 * 分页查询，当前未实现，总是返回 null
	 */
	public LSUserSet executeQuery(String sql, int nStart, int nCount) {
		LSUserSet aLSUserSet = new LSUserSet();
		if (!mflag) {
			sqlitedb = db.getDB();
		}

		return null;

	} // 方法结束

	public boolean update(String strWherePart) {

		if (!mflag) {
			sqlitedb = db.getDB();
		}

		return false;
	}

	public boolean prepareData(String strSQL) {
		// Refuses with false and a recorded error while an earlier mResultSet is still open.
		// closeData, or a failing hasMoreData, must clear it before another preparation.
		if (mResultSet != null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "prepareData";
			tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
			this.mErrors.addOneError(tError);
			return false;
		}

		return true;
	}

	public boolean hasMoreData() {
		boolean flag = true;

		// Calling this before a result set exists records an error and returns false, which ends a
		// typical while (hasMoreData()) loop at once.
		if (mResultSet == null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return false;
		}

		try {
			flag = mResultSet.next();

		} catch (Exception ex) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			flag = false;
			// After a failed next() both the result set and the statement are closed and set to
			// null, so prepareData will accept a new set afterward. Errors during these closes are
			// ignored.
			try {
				mResultSet.close();
				mResultSet = null;
			} catch (Exception ex2) {
			}

			try {
				mStatement.close();
				mStatement = null;
			} catch (Exception ex2) {
			}
			return false;
		}
		return flag;
	}

	public LSUserSet getData() {
		LSUserSet tLSUserSet = new LSUserSet();
		// A missing result set records an error and returns null, the same return value as when a
		// result set is present.
		if (mResultSet == null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "getData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return null;
		}

		return null;
	}

	/**
	 * Closes the result set and then the statement in separate try blocks, so a failure or absence
	 * of the first does not skip the second. Any missing or failed part makes the result false.
	 */
	public boolean closeData() {
		boolean flag = true;
		try {
			if (mResultSet == null) {
				// @@错误处理
				CError tError = new CError();
				tError.moduleName = "LSUserDB";
				tError.functionName = "closeData";
				tError.errorMessage = "数据集已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				mResultSet.close();
				// Nulling the field after closing is what lets prepareData succeed on the next
				// call.
				mResultSet = null;
			}
		} catch (Exception ex2) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex2.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}

		try {
			if (mStatement == null) {
				// @@错误处理
				CError tError = new CError();
				tError.moduleName = "LSUserDB";
				tError.functionName = "closeData";
				tError.errorMessage = "语句已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				mStatement.close();
				mStatement = null;
			}
		} catch (Exception ex3) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex3.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}

		return flag;
	}

	/**
	 * 根据传入的Schema删除记录，没有where条件时不删除
	 * 
	 */

	public boolean deleteSQL(Schema s) {
		sqlitedb = db.getDB();
		SQLString sqlObj = new SQLString("LSUser");
		// Mode 3 makes SQLString build a DELETE from the given schema's values.
		sqlObj.setSQL(3, s);
		// When SQLString finds no condition, nothing is executed and false is returned, so an
		// empty schema cannot turn into an unconditional DELETE. An execSQL failure also returns
		// false but adds nothing to mErrors.
		if (sqlObj.getWherePart().compareTo("") == 0) {
			return false;
		}
		String sql = sqlObj.getSQL();
		try {
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * 根据传入的SchemaSet逐条删除记录
	 * 
	 */

	public boolean deleteSQL(SchemaSet s) {
		sqlitedb = db.getDB();
		int n = s.size();
		// getObj is 1-based, so the loop runs from 1 through size(). An empty set runs no
		// statement and returns true.
		for (int i = 1; i <= n; i++) {
			Schema aSchema = (Schema) s.getObj(i);
			SQLString sqlObj = new SQLString("LSUser");
			sqlObj.setSQL(3, aSchema);
			String sql = sqlObj.getSQL();
			// There is no empty-WHERE check and no try here, so an exception stops the loop and
			// reaches the caller. Rows deleted by earlier iterations stay deleted.
			sqlitedb.execSQL(sql);
		}
		return true;
	}

	/**
	 * 执行数据库执行语句，主要用于查询操作
	 */
	public LSUserSet executeQuery(String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		LSUserSet aLSUserSet = new LSUserSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			// selectionArgs fill the "?" placeholders in selection in order, so values passed this
			// way need no escapeSql. A null selection returns all rows.
			cursor = sqlitedb.query("LSUser", null, selection, selectionArgs, groupBy, having, orderBy);			
		    LSUserSchema s1 = null;
		    for (int i=0; cursor.moveToNext();) {
		    	i=i+1;
				s1 = new LSUserSchema();
				if(!s1.setSchema(cursor,i)) {
					// @@错误处理
					CError tError = new CError();
					tError.moduleName = "LSUserSet";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSUserSet.add(s1);
		    }
		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserSet";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			// As in executeQuery(String), an exception still returns the rows gathered so far,
			// with the error entry labelled LSUserSet.
			return aLSUserSet;
		} finally {
			try {
				cursor.close();
			} catch (Exception ex2) {
			}
		}
		return aLSUserSet;

	}

	/**
	 * 执行数据库执行语句，主要用于查询操作
	 */
	public LSUserSet querybetweenTables(String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		sqlitedb = db.getDB();
		LSUserSet aLSUserSet = new LSUserSet();
		Cursor cursor = null;
		try {
			// Queries only the LSUser table with the caller's clauses and maps columns by name,
			// like query(). Unlike query(), an exception returns the partial set instead of null.
			cursor = sqlitedb.query("LSUser", null, selection, selectionArgs, groupBy, having, orderBy);
			LSUserSchema s1 = null;
			StringBuffer sb = new StringBuffer();
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						s1 = new LSUserSchema();
						s1.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
						s1.setName(cursor.getString(cursor.getColumnIndex("Name")));
						s1.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
						s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
						s1.setOrgCode(cursor.getString(cursor.getColumnIndex("OrgCode")));
						s1.setAgentCode(cursor.getString(cursor.getColumnIndex("AgentCode")));
						s1.setSex(cursor.getString(cursor.getColumnIndex("Sex")));
						s1.setBrithday(cursor.getString(cursor.getColumnIndex("Brithday")));
						s1.setIDNo(cursor.getString(cursor.getColumnIndex("IDNo")));
						s1.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
						s1.setCCIANo(cursor.getString(cursor.getColumnIndex("CCIANo")));
						s1.setISECDate(cursor.getString(cursor.getColumnIndex("ISECDate")));
						s1.setISECNo(cursor.getString(cursor.getColumnIndex("ISECNo")));
						s1.setHeadImg(cursor.getString(cursor.getColumnIndex("HeadImg")));
						s1.setMakeDate(cursor.getString(cursor.getColumnIndex("MakeDate")));
						s1.setMakeTime(cursor.getString(cursor.getColumnIndex("MakeTime")));
						s1.setModifyDate(cursor.getString(cursor.getColumnIndex("ModifyDate")));
						s1.setModifyTime(cursor.getString(cursor.getColumnIndex("ModifyTime")));
						s1.setState(cursor.getString(cursor.getColumnIndex("State")));
						s1.setChannel(cursor.getString(cursor.getColumnIndex("Channel")));

						aLSUserSet.add(s1);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LSUserDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		} finally {
			try {
				cursor.close();
			} catch (Exception ex2) {
			}
		}
		return aLSUserSet;

	}
	
	/**
	 * 关闭数据库
	 * 
	 */
	public void closeDB(){
		// Hands the cached handle to DBOper to close. Call it after the last database operation on
		// this object, since each method above uses the handle without checking whether it is
		// open.
		db.closeDB(sqlitedb);
	}

}
