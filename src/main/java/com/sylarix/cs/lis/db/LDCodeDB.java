/*
 * Maps the LDCode table, with its six text columns CodeType, Code, CodeName, CodeAlias, ComCode
 * and OtherSign, to the fields inherited from LDCodeSchema, using Android SQLite. Most methods
 * first take a database handle from the DBOper bound to "LDCode". They then either build SQL text
 * from this object's own getters, doubling single quotes, or pass selection parts to
 * SQLiteDatabase.query or rawQuery. Single-row operations such as insert, update, delete and
 * getInfo work on the row this object holds. The query methods turn each cursor row into a new
 * LDCodeSchema collected in an LDCodeSet. Failures are reported through return values (false,
 * null, -1 or an empty string), usually with a CError appended to mErrors.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LDCodeSchema;
import com.sylarix.cs.lis.vschema.LDCodeSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Because this class extends LDCodeSchema, the getters used to build SQL read the row this object
 * holds, and getInfo writes the loaded row back into those same fields.
 */
public class LDCodeDB extends LDCodeSchema {
	/**
	 * Checked before re-fetching sqlitedb from db in several methods; both constructors set it to
	 * false and no method here changes it.
	 */
	private boolean mflag = false;

	/**
	 * No method here clears this list, so errors from earlier calls remain next to the ones added
	 * later; failing methods also copy db.mErrors into it.
	 */
	public CErrors mErrors = new CErrors(); // 错误信息
	/**
	 * This JDBC result set and statement belong only to prepareData, hasMoreData, getData and
	 * closeData; hasMoreData and closeData reset them to null after closing.
	 */
	private ResultSet mResultSet = null;
	private Statement mStatement = null;
	/**
	 * Bound to the table name "LDCode"; it supplies every SQLite handle used here and is the
	 * source of the extra errors copied on failure.
	 */
	private DBOper db;

	/**
	 * Cached handle, reassigned from db.getDB() at the start of most operations rather than reused
	 * from the constructor.
	 */
	private SQLiteDatabase sqlitedb;

	/**
	 * Set only by the Context constructor; it stays null after the no-argument one.
	 */
	private Context context;

	public LDCodeDB() {
		mflag = false;
		// The handle is fetched eagerly, so constructing the object already asks DBOper for the
		// database.
		db = new DBOper("LDCode");
		sqlitedb = db.getDB();
	}

	public LDCodeDB(Context context) {
		mflag = false;
		db = new DBOper("LDCode");
		sqlitedb = db.getDB();
		this.context = context;
	}

	/**
	 * Delegates the delete to DBOper using this object's schema. On failure it copies DBOper's
	 * errors and adds a generic one for this module.
	 */
	public boolean deleteSQL() {
		LDCodeSchema tSchema = this.getSchema();
		if (this.db.deleteSQL(tSchema))
			return true;

		mErrors.copyAllErrors(db.mErrors);
		CError tError = new CError();
		tError.moduleName = "LDCodeDB";
		tError.functionName = "deleteSQL";
		tError.errorMessage = "操作失败!";
		this.mErrors.addOneError(tError);

		return false;
	}

	/**
	 * 返回记录条数或-1
	 */
	public int getCount() {

		sqlitedb = db.getDB();

		// Counts by reading every row of the table and taking the cursor's row count, not by
		// running SELECT COUNT.
		Cursor cursor = sqlitedb.rawQuery("select * from LDCode", null);
		int tCount = -1;
		if (cursor != null) {
			tCount = cursor.getCount();
			cursor.close();
		}

		// tCount stays at -1 only when rawQuery gives no cursor; an empty table yields 0, which is
		// a valid result.
		if (tCount < 0) {
			mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
		}
		return tCount;
	}

	/**
	 * 删除一条记录
	 */
	public boolean delete() {
		// Builds the WHERE clause from CodeType and Code. Both keys are required; a field that is
		// null, or holds the literal text "null", matches no row.
		if (!mflag)
			sqlitedb = db.getDB();

		try {
			StringBuffer sql = new StringBuffer();
			sql.append("DELETE FROM LDCode  WHERE 1=1 ");

			if (this.getCodeType() != null && !this.getCodeType().equals("null")) {
				// Doubling quotes keeps the literal intact: a CodeType of A'B becomes 'A''B'. With
				// CodeType "sex" and Code null, the statement ends in "CodeType ='sex' and 1=0",
				// so nothing is deleted.
				sql.append(" and  CodeType ='" + this.getCodeType().replace("'", "''") + "'");
			} else
			{
				sql.append(" and 1=0 ");
			}
			if (this.getCode() != null && !this.getCode().equals("null")) {
				sql.append(" and  Code ='" + this.getCode().replace("'", "''") + "'");
			} else
			{
				sql.append(" and 1=0 ");
			}

			// execSQL reports no affected-row count, so true is returned even when no row matched
			// the keys.
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 修改一条记录
	 */
	public boolean update() {
		sqlitedb = db.getDB();

		try {
			StringBuffer sql = new StringBuffer();
			// The SET clause rewrites all six columns, the two key columns included, with this
			// object's current values; the WHERE clause below then locates the row by those same
			// key values.
			sql.append("UPDATE LDCode SET  ");
			sql.append("CodeType = '");
			if (this.getCodeType() != null && !this.getCodeType().equals("null")) {
				sql.append(this.getCodeType().replace("'", "''") + "',");
			} else// 不是必填字段
			{
				// A null or "null" field is written as two spaces, not as an empty string: a null
				// CodeName produces "CodeName = '  ' ,". insert stores an empty string in the same
				// case.
				sql.append("  ' ,");
			}
			sql.append("Code = '");
			if (this.getCode() != null && !this.getCode().equals("null")) {
				sql.append(this.getCode().replace("'", "''") + "',");
			} else// 不是必填字段
			{
				sql.append("  ' ,");
			}
			sql.append("CodeName = '");
			if (this.getCodeName() != null && !this.getCodeName().equals("null")) {
				sql.append(this.getCodeName().replace("'", "''") + "',");
			} else// 不是必填字段
			{
				sql.append("  ' ,");
			}
			sql.append("CodeAlias = '");
			if (this.getCodeAlias() != null && !this.getCodeAlias().equals("null")) {
				sql.append(this.getCodeAlias().replace("'", "''") + "',");
			} else// 不是必填字段
			{
				sql.append("  ' ,");
			}
			sql.append("ComCode = '");
			if (this.getComCode() != null && !this.getComCode().equals("null")) {
				sql.append(this.getComCode().replace("'", "''") + "',");
			} else// 不是必填字段
			{
				sql.append("  ' ,");
			}
			sql.append("OtherSign = '");
			if (this.getOtherSign() != null && !this.getOtherSign().equals("null")) {
				// As the last assignment, OtherSign carries no trailing comma, so the " where"
				// clause can follow directly.
				sql.append(this.getOtherSign().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append("  ' ");
			}

			// Uses the same key rule as delete: a missing CodeType or Code matches no row.
			sql.append(" where 1=1 ");

			if (this.getCodeType() != null && !this.getCodeType().equals("null")) {
				sql.append(" and  CodeType ='" + this.getCodeType().replace("'", "''") + "'");
			} else
			{
				sql.append(" and 1=0 ");
			}
			if (this.getCode() != null && !this.getCode().equals("null")) {
				sql.append(" and  Code ='" + this.getCode().replace("'", "''") + "'");
			} else
			{
				sql.append(" and 1=0 ");
			}

			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// Returns false after an exception, with the details recorded in mErrors.
		return true;
	}

	/**
	 * 添加一条记录
	 */
	public boolean insert() {
		// A null or "null" field is inserted as an empty string. Like update, this returns false
		// on failure and records the details in mErrors.
		sqlitedb = db.getDB();

		try {
			StringBuffer sql = new StringBuffer();
			// The values below are appended in this exact column order, so adding or moving a
			// column needs the same change in both places.
			sql.append(
					"INSERT INTO  LDCode (CodeType,Code,CodeName,CodeAlias,ComCode,OtherSign) values (");
			if (this.getCodeType() != null && !this.getCodeType().equals("null")) {
				sql.append(" '" + this.getCodeType().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				// Only the first value has no leading comma; each later value starts with one,
				// which keeps the list well formed whichever fields are null.
				sql.append(" ''");
			}
			if (this.getCode() != null && !this.getCode().equals("null")) {
				sql.append(",'" + this.getCode().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append(",''");
			}
			if (this.getCodeName() != null && !this.getCodeName().equals("null")) {
				sql.append(",'" + this.getCodeName().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append(",''");
			}
			if (this.getCodeAlias() != null && !this.getCodeAlias().equals("null")) {
				sql.append(",'" + this.getCodeAlias().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append(",''");
			}
			if (this.getComCode() != null && !this.getComCode().equals("null")) {
				sql.append(",'" + this.getComCode().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append(",''");
			}
			if (this.getOtherSign() != null && !this.getOtherSign().equals("null")) {
				sql.append(",'" + this.getOtherSign().replace("'", "''") + "' ");
			} else// 不是必填字段
			{
				sql.append(",''");
			}

			sql.append(")");

			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 查询一条记录,主键没有设全给空
	 * 
	 * @return boolean true 查到记录 false 未查到或出错
	 */
	public boolean getInfo() {
		// Loads at most the first matching row into this object. It returns false when nothing
		// matches or the query throws. A setSchema failure is logged and false is returned.
		if (!mflag)
			sqlitedb = db.getDB();

		Cursor cursor;
		try {
			StringBuffer sql = new StringBuffer();
			// Starting with "1=1" lets each key condition be appended with " and ". A missing key
			// adds no condition, so with both keys missing the filter is just "1=1" and the first
			// row of the whole table is loaded.
			sql.append("1=1");

			if (this.getCodeType() != null && !this.getCodeType().equals("null")) {
				sql.append(" and  CodeType ='" + this.getCodeType().replace("'", "''") + "'");
			} else// 不是必填字段
			{
				sql.append(" ");
			}
			if (this.getCode() != null && !this.getCode().equals("null")) {
				sql.append(" and  Code ='" + this.getCode().replace("'", "''") + "'");
			} else// 不是必填字段
			{
				sql.append(" ");
			}

			cursor = sqlitedb.query(" LDCode", null, sql.toString(), null, null, null, null);

			// An empty result returns false without adding any error, so callers cannot tell "not
			// found" apart from a failure by reading mErrors.
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			int i = 0;
			// Only the first matching row is read; setSchema receives row number 1.
			if (cursor.moveToNext()) {
				i++;
				boolean s2 = setSchema(cursor, i);
				if (!s2) {
					CError tError = new CError();
					tError.moduleName = "LDCodeDB";
					tError.functionName = "getInfo";
					tError.errorMessage = "取数失败!";
					this.mErrors.addOneError(tError);
					cursor.close();
					return false;
				}
			}

		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "getInfo";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return false;

		}

		try {
			cursor.close();
		} catch (Exception e) {
			;
		}

		return true;

	}

	/**
	 * 返回sql查询结果第一行第一列的值,没有结果时返回空串
	 */
	public String getoneValue(String sql) {
		// The result starts as "" and is only replaced when a row exists, so both an empty result
		// and a caught exception return "".
		String result = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			// On an empty cursor moveToNext returns false and the row-count check skips getString.
			// With rows present, the cursor is on the first one and column 0 is read.
			cursor.moveToNext();
			if (cursor != null && cursor.getCount() > 0) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "getoneValue";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		}
		try {
			cursor.close();
		} catch (Exception e) {
			;
		}
		return result;
	}

	/**
	 * 查询多条记录
	 */
	public LDCodeSet query() {
		LDCodeSet aLDCodeSet = new LDCodeSet();

		if (!mflag)
			sqlitedb = db.getDB();
		Cursor cursor = null;
		try {
			SQLString sqlObj = new SQLString("LDCode");
			LDCodeSchema aSchema = this.getSchema();

			// The WHERE text comes from SQLString. It is split at the first lowercase "where" and
			// only the part after it becomes the selection: "select * from LDCode where
			// CodeType='sex'" gives " CodeType='sex'". With no "where" the selection is null and
			// every row is returned.
			sqlObj.setSQL(5, aSchema);
			String sql = sqlObj.getSQL();
			String[] sql_1 = sql.split("where", 2);

			cursor = sqlitedb.query("LDCode", null, sql_1.length == 1 ? null : sql_1[1], null,
					null, null, null);

			StringBuffer sql11 = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					// Each column is looked up by name, so column order in the table does not
					// matter.
					LDCodeSchema s1 = new LDCodeSchema();
					s1.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					s1.setCode(cursor.getString(cursor.getColumnIndex("Code")));
					s1.setCodeName(cursor.getString(cursor.getColumnIndex("CodeName")));
					s1.setCodeAlias(cursor.getString(cursor.getColumnIndex("CodeAlias")));
					s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
					s1.setOtherSign(cursor.getString(cursor.getColumnIndex("OtherSign")));
					aLDCodeSet.add(s1);

				}
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			// An exception returns null, while no matching rows return an empty set; callers must
			// handle both.
			return null;

		} finally {
			// The finally block closes the cursor on every path, including the early null return.
			if (cursor != null)
				cursor.close();
		}

		return aLDCodeSet;
	}

	/**
	 * The SQL has one placeholder for CodeType, so selectionArgs must carry exactly one value.
	 */
	public LDCodeSet query(String[] selectionArgs) {
		LDCodeSet aLDCodeSet = new LDCodeSet();

		if (!mflag)
			sqlitedb = db.getDB();
		try {

			String sql = "select * from LDCode where CodeType = ?";
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			StringBuffer sql11 = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					LDCodeSchema s1 = new LDCodeSchema();
					s1.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					s1.setCode(cursor.getString(cursor.getColumnIndex("Code")));
					s1.setCodeName(cursor.getString(cursor.getColumnIndex("CodeName")));
					s1.setCodeAlias(cursor.getString(cursor.getColumnIndex("CodeAlias")));
					s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
					s1.setOtherSign(cursor.getString(cursor.getColumnIndex("OtherSign")));
					aLDCodeSet.add(s1);

				}
				cursor.close();
				// The database is closed through DBOper only after a non-empty read; when no rows
				// are found only the cursor is closed and the handle stays open.
				db.closeDB(sqlitedb);
			} else if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			// On an exception the database handle is closed before null is returned.
			if (db != null) {
				db.closeDB(sqlitedb);
			}
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;

		}

		return aLDCodeSet;
	}

	/**
	 * 执行带条件查询的sql语句
	 * 
	 * @param sql
	 */
	public LDCodeSet executeQuery(String sql) {
		LDCodeSet aLDCodeSet = new LDCodeSet();

		if (!mflag)
			sqlitedb = db.getDB();
		Cursor cursor = null;
		try {
			// Runs caller-supplied SQL as it is. Its result must contain columns named like the
			// six fields, because each one is looked up by name.
			cursor = sqlitedb.rawQuery(sql, null);
			int n = cursor.getCount();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					LDCodeSchema s1 = new LDCodeSchema();
					s1.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					s1.setCode(cursor.getString(cursor.getColumnIndex("Code")));
					s1.setCodeName(cursor.getString(cursor.getColumnIndex("CodeName")));
					s1.setCodeAlias(cursor.getString(cursor.getColumnIndex("CodeAlias")));
					s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
					s1.setOtherSign(cursor.getString(cursor.getColumnIndex("OtherSign")));
					aLDCodeSet.add(s1);

				}
				cursor.close();
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "FORMLSHealthDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			// Null signals an exception; a query that matches nothing returns an empty set.
			return null;

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return aLDCodeSet;

	}

	/**
	 * 执行带条件查询的sql语句（用于分页查询）
	 * 
	 * @param sql
	 */
	public LDCodeSet executeQuery(String sql, int nStart, int nCount) {

		LDCodeSet aLDCodeSet = new LDCodeSet();

		if (!mflag)
			sqlitedb = db.getDB();

		return null;
	}

	/**
	 * 执行非属性查询的sql语句
	 * 
	 * @param sql
	 */
	public boolean exeSQL(String sql) {
		// Any exception gives false, but nothing is recorded in mErrors, so the cause is lost.
		boolean flag = true;

		sqlitedb = db.getDB();

		try {
			sqlitedb.execSQL(sql);
		} catch (Exception e) {
			flag = false;

		}
		return flag;
	}

	/**
	 * 修改
	 */
	public boolean update(String strWherePart) {
		if (!mflag)
			sqlitedb = db.getDB();

		return false;

	}

	public boolean prepareData(String strSQL) {
		// Refuses with an error while a JDBC result set is still held, which forces a closeData
		// call before preparing again.
		if (mResultSet != null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "prepareData";
			tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	public boolean hasMoreData() {
		if (mResultSet == null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return false;
		}
		try {
			// Advances the JDBC result set by one row; a false return means either no more rows or
			// an error, and mErrors tells them apart.
			return mResultSet.next();
		} catch (Exception ex) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);

			// After a failure both the result set and the statement are closed and set to null, so
			// later calls report that no data set has been prepared.
			try {
				mResultSet.close();
				mResultSet = null;
			} catch (Exception e2) {
			}

			try {
				mStatement.close();
				mStatement = null;
			} catch (Exception e3) {
			}

			return false;
		}
	}

	public LDCodeSet getData() {
		LDCodeSet aLDCodeSet = new LDCodeSet();
		if (mResultSet == null) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "getData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return null;
		}
		return null;
	}

	/**
	 * Both resources are handled even if the first fails. When both are already null, false is
	 * returned with two errors recorded.
	 */
	public boolean closeData() {
		boolean flag = true;
		try {
			if (mResultSet == null) {
				// @@错误处理
				CError tError = new CError();
				tError.moduleName = "LDCodeDB";
				tError.functionName = "closeData";
				tError.errorMessage = "数据集已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				mResultSet.close();
				mResultSet = null;
			}
		} catch (Exception ex2) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex2.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}

		try {
			if (mStatement == null) {
				// @@错误处理
				CError tError = new CError();
				tError.moduleName = "LDCodeDB";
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
			tError.moduleName = "LDCodeDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex3.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}
		return flag;

	}

	public boolean deleteSQL(Schema s) {
		sqlitedb = db.getDB();
		SQLString sqlObj = new SQLString("LDCode");
		sqlObj.setSQL(3, s);
		// An empty WHERE part stops the call before any SQL runs, so a delete with no conditions
		// is never executed on the table.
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

	public boolean deleteSQL(SchemaSet s) {
		sqlitedb = db.getDB();
		int n = s.size();
		Schema aSchema;
		// The SchemaSet is read with 1-based positions, 1 through size. Exceptions from execSQL
		// are not caught here and reach the caller. Rows deleted before a failure stay deleted,
		// since no transaction is opened.
		for (int i = 1; i <= n; i++) {
			aSchema = (Schema) s.getObj(i);

			SQLString sqlObj = new SQLString("LDCode");
			sqlObj.setSQL(3, aSchema);
			String sql = sqlObj.getSQL();

			sqlitedb.execSQL(sql);

		}

		return true;
	}

	/**
	 * 执行带条件查询的sql语句
	 * 
	 * @param sql
	 */
	public LDCodeSet executeQuery(String sql, String[] selectionArgs) {
		LDCodeSet aLDCodeSet = new LDCodeSet();

		if (!mflag)
			sqlitedb = db.getDB();
		try {
			// Placeholders in sql are bound from selectionArgs, which must supply one value per
			// "?" in order.
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			StringBuffer sql11 = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					LDCodeSchema s1 = new LDCodeSchema();
					s1.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					s1.setCode(cursor.getString(cursor.getColumnIndex("Code")));
					s1.setCodeName(cursor.getString(cursor.getColumnIndex("CodeName")));
					s1.setCodeAlias(cursor.getString(cursor.getColumnIndex("CodeAlias")));
					s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
					s1.setOtherSign(cursor.getString(cursor.getColumnIndex("OtherSign")));
					aLDCodeSet.add(s1);

				}
			}
			if (cursor != null)
				cursor.close();

		} catch (Exception e) {
			// On an exception the database handle is closed and null is returned, as in
			// query(String[]).
			if (db != null) {
				db.closeDB(sqlitedb);
			}
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;

		}

		return aLDCodeSet;
	}

	/**
	 * 执行查询并结束语句
	 */
	public LDCodeSet executeQuery(String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		LDCodeSet aLDCodeSet = new LDCodeSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			// Every argument goes straight to SQLiteDatabase.query on LDCode; a null selection
			// returns all rows.
			cursor = sqlitedb.query("LDCode", null, selection, selectionArgs, groupBy, having, orderBy);

			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				LDCodeSchema s1 = new LDCodeSchema();
				// Rows are filled through setSchema with a 1-based row counter. A row that
				// setSchema rejects is logged and still added to the set.
				boolean s2 = s1.setSchema(cursor, i);
				if (!s2) {
					// @@错误处理
					CError tError = new CError();
					tError.moduleName = "LDCodeSet";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLDCodeSet.add(s1);
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeSet";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		}
		try {
			cursor.close();
		} catch (Exception e) {
			;
		}

		// After an exception the rows read so far are returned, possibly none, rather than null.
		return aLDCodeSet;
	}

	/**
	 * 查询多条记录
	 */
	public LDCodeSet querybetweenTables(String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		sqlitedb = db.getDB();
		LDCodeSet aLDCodeSet = new LDCodeSet();
		Cursor cursor = null;
		try {
			cursor = sqlitedb.query("LDCode", null, selection, selectionArgs, groupBy, having,
					orderBy);

			StringBuffer sql11 = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					LDCodeSchema s1 = new LDCodeSchema();
					s1.setCodeType(cursor.getString(cursor.getColumnIndex("CodeType")));
					s1.setCode(cursor.getString(cursor.getColumnIndex("Code")));
					s1.setCodeName(cursor.getString(cursor.getColumnIndex("CodeName")));
					s1.setCodeAlias(cursor.getString(cursor.getColumnIndex("CodeAlias")));
					s1.setComCode(cursor.getString(cursor.getColumnIndex("ComCode")));
					s1.setOtherSign(cursor.getString(cursor.getColumnIndex("OtherSign")));
					aLDCodeSet.add(s1);

				}
			}

		} catch (Exception e) {
			// @@错误处理
			CError tError = new CError();
			tError.moduleName = "LDCodeDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return aLDCodeSet;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Hands the current handle back to DBOper for closing. Most methods call db.getDB() again
		// before using sqlitedb.
		db.closeDB(sqlitedb);
	}
}
