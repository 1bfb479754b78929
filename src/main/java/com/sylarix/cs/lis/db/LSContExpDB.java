/*
 * Reads and writes rows of the SQLite table LSContExp on Android. The class extends the row
 * schema, so the object's own six fields serve both as the values to write and as the match
 * criteria for delete and lookup. Each method builds SQL text by concatenating the field values,
 * escapes single quotes, and skips any field that is null or holds the text "null". DBOper
 * supplies the database handle and its own error list. On failure, that list is copied into
 * mErrors and the method returns false, -1, null or an empty result. prepareData and hasMoreData
 * instead work on a JDBC ResultSet and Statement held in fields.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSContExpSchema;
import com.sylarix.cs.lis.vdb.LSContExpDBSet;
import com.sylarix.cs.lis.vschema.LSContExpSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;

import java.sql.ResultSet;
import java.sql.Statement;

/*
* <p>Title: establish SQLite table objects</p>
* <p>Description: Persistent class to connect database</p>
*/

public class LSContExpDB extends LSContExpSchema {
	/**
	 * While false, delete, getInfo and query fetch a fresh handle from db before running; in this
	 * class it is only ever assigned false.
	 */
	private boolean mflag = false;
	/** error */
	public CErrors mErrors = new CErrors();

	/**
	 * JDBC cursor read by prepareData and hasMoreData; hasMoreData closes it and sets it to null
	 * when advancing throws.
	 */
	private ResultSet mResultSet = null;

	/**
	 * Closed and set to null together with mResultSet when hasMoreData fails.
	 */
	private Statement mStatement = null;

	/**
	 * Bound to the table name "LSContExp"; gives the SQLite handle and an error list that the
	 * failure paths copy into mErrors.
	 */
	private DBOper db;

	/**
	 * Cached handle, reassigned from db at the start of most methods so each call works on what db
	 * currently returns.
	 */
	private SQLiteDatabase sqlitedb;
	
	private Context context;
    
	/**
	 * Builds the same DBOper and handle as the Context constructor but leaves context null.
	 */
	public LSContExpDB() {
		mflag = false;
		db = new DBOper("LSContExp");
		sqlitedb = db.getDB();
	}

	/**
	 * Same setup as the no-argument constructor, also keeping the given Context.
	 */
	public LSContExpDB(Context context) {
		mflag = false;
		db = new DBOper("LSContExp");
		sqlitedb = db.getDB();
		this.context=context;
	}

	/**
	 * Doubles single quotes so a value can sit inside a SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil, so the quote does not end the literal early; a null
		// value would throw, so every caller checks for null first.
		return value.replace("'", "''");
	}

	/**
	 * @return count
	 */
	public int getCount() {
		// Counts rows by running select * and reading Cursor.getCount; for example, three rows
		// give 3. The -1 only survives when the cursor is null, and that case records an error.
		sqlitedb = db.getDB();
		Cursor cursor = sqlitedb.rawQuery("select * from LSContExp", null);
		int tCount = -1;
		if (cursor != null) {
			tCount = cursor.getCount();
			cursor.close();
		}
		if (tCount < 0) {
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSContExp";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
		}
		return tCount;
	}

	/**
	 * @return boolean
	 */
	public boolean deleteSQL() {
		// Hands a schema snapshot to DBOper.deleteSQL; which rows match is decided there, not by
		// the field checks used in delete().
		LSContExpSchema tSchema = getSchema();
		if (db.deleteSQL(tSchema)) {
			return true;
		} else {
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "deleteSQL";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean delete() {
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		try {
			StringBuffer sql = new StringBuffer();
			// Without a ContId nothing is deleted; each other field left null or set to the text
			// "null" adds no condition.
			sql.append("DELETE FROM LSContExp  WHERE 1=1 ");
			// Example: ContId "C1", Channel "web", rest null gives DELETE FROM LSContExp WHERE 1=1
			// and ContId ='C1' and Channel ='web' with blank filler for the skipped fields.
			if (this.getContId() != null && !this.getContId().equals("null")) {
				sql.append(" and  ContId ='" + escapeSql(this.getContId()) + "'");
			} else
				sql.append(" and 1=0 ");
			if (this.getChannel() != null && !this.getChannel().equals("null")) {
				sql.append(" and  Channel ='" + escapeSql(this.getChannel()) + "'");
			} else
				sql.append(" ");
			if (this.getIsEhome() != null
					&& !this.getIsEhome().equals("null")) {
				sql.append(" and  IsEhome ='" + escapeSql(this.getIsEhome()) + "'");
			} else
				sql.append(" ");
			if (this.getIsOffsite() != null
					&& !this.getIsOffsite().equals("null")) {
				sql.append(" and  IsOffsite ='" + escapeSql(this.getIsOffsite()) + "'");
			} else
				sql.append(" ");

			if (this.getSelfInsure() != null
					&& !this.getSelfInsure().equals("null")) {
				sql.append(" and  SelfInsure ='" + escapeSql(this.getSelfInsure()) + "'");
			} else
				sql.append(" ");
			if (this.getOrganization() != null
					&& !this.getOrganization().equals("null")) {
				sql.append(" and  Organization ='" + escapeSql(this.getOrganization())
						+ "'");
			} else
				sql.append(" ");
			// execSQL reports no affected-row count, so true only means the statement ran, even
			// when no row matched.
			sqlitedb.execSQL(sql.toString());
			return true;
		} catch (Exception ex) {
			// Copies db's errors first, then adds this exception's text, so callers see both.
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean update() {
		{
			// Rewrites all six columns of the rows whose ContId matches, taking every new value
			// from this object's fields.
			sqlitedb = db.getDB();
			boolean flag = true;
			try {
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE LSContExp SET  ");
				// An absent field is not written as NULL but as two spaces; for example, Channel
				// null yields Channel = '  ' , in the SET list.
				sql.append("ContId = '");
				if (this.getContId() != null && !this.getContId().equals("null")) {
					sql.append(escapeSql(this.getContId()) + "',");
				} else {
					sql.append("  ' ,");
				}
				sql.append("Channel = '");
				if (this.getChannel() != null
						&& !this.getChannel().equals("null")) {
					sql.append(escapeSql(this.getChannel()) + "',");
				} else {
					sql.append("  ' ,");
				}
				sql.append("IsEhome = '");
				if (this.getIsEhome() != null
						&& !this.getIsEhome().equals("null")) {
					sql.append(escapeSql(this.getIsEhome()) + "',");
				} else {
					sql.append("  ' ,");
				}
				sql.append("IsOffsite = '");
				if (this.getIsOffsite() != null
						&& !this.getIsOffsite().equals("null")) {
					sql.append(escapeSql(this.getIsOffsite()) + "',");
				} else {
					sql.append("  ' ,");
				}
				sql.append("Organization = '");
				if (this.getOrganization() != null
						&& !this.getOrganization().equals("null")) {
					sql.append(escapeSql(this.getOrganization()) + "',");
				} else {
					sql.append("  ' ,");
				}
				// SelfInsure is the last SET item, so both branches end without a comma before the
				// where clause.
				sql.append("SelfInsure = '");
				if (this.getSelfInsure() != null
						&& !this.getSelfInsure().equals("null")) {
					sql.append(escapeSql(this.getSelfInsure()) + "' ");
				} else {
					sql.append("  ' ");
				}
				sql.append(" where 1=1 ");
				// Only ContId filters the update; without it no row is changed.
				if (this.getContId() != null && !this.getContId().equals("null")) {
					sql.append(" and  ContId ='" + escapeSql(this.getContId()) + "'");
				} else {
					sql.append(" and 1=0 ");
				}
				// As with delete, true means the statement executed, not that a row changed.
				sqlitedb.execSQL(sql.toString());
			} catch (Exception ex) {
				this.mErrors.copyAllErrors(db.mErrors);
				CError tError = new CError();
				tError.moduleName = "LSContExpDB";
				tError.functionName = "update()";
				tError.errorMessage = ex.toString();
				this.mErrors.addOneError(tError);
				flag = false;
			}
			return flag;
		}
	}

	/**
	 * @return boolean
	 */
	public boolean insert() {
		sqlitedb = db.getDB();
		boolean flag = true;
		try {
			StringBuffer sql = new StringBuffer();
			// Values are appended in exactly this column order; reordering either the list or the
			// appends would store fields in the wrong columns.
			sql
					.append("INSERT INTO  LSContExp (ContId,SelfInsure,Organization,IsOffsite,IsEhome,Channel) values (");
			if(this.getContId() != null && !this.getContId().equals("null")){
				sql.append(" '" + escapeSql(this.getContId()) + "' ");
			}else {
				// The first value has no leading comma and each later one starts with one. Absent
				// values become '' here, unlike update's two spaces.
				sql.append(" ''");
			}
			if (this.getSelfInsure() != null
					&& !this.getSelfInsure().equals("null")) {
				sql.append(",'" + escapeSql(this.getSelfInsure()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getOrganization() != null
					&& !this.getOrganization().equals("null")) {
				sql.append(",'" + escapeSql(this.getOrganization()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getIsOffsite() != null
					&& !this.getIsOffsite().equals("null")) {
				sql.append(",'" + escapeSql(this.getIsOffsite()) + "' ");
			} else {
				sql.append(",''");
			}
			if (this.getIsEhome() != null
					&& !this.getIsEhome().equals("null")) {
				sql.append(",'" + escapeSql(this.getIsEhome()) + "' ");
			} else {
				sql.append(",''");
			}
				
			if (this.getChannel() != null
					&& !this.getChannel().equals("null")) {
				sql.append(",'" + escapeSql(this.getChannel()) + "' ");
			} else {
				sql.append(",''");
			}
			sql.append(")");
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			this.mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}
		return flag;
	}

	/**
	 * @return boolean
	 */
	public boolean getInfo() {
		// Every present field adds an AND condition. There is no 1=0 guard, so with all fields
		// absent the selection is 1=1 and the first row of the whole table is loaded.
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("1=1");
			if (this.getContId() != null && !this.getContId().equals("null")) {
				sql.append(" and  ContId ='" + escapeSql(this.getContId()) + "'");
			} else
				sql.append(" ");
			if (this.getChannel() != null && !this.getChannel().equals("null")) {
				sql.append(" and  Channel ='" + escapeSql(this.getChannel()) + "'");
			} else
				sql.append(" ");
			if (this.getOrganization() != null
					&& !this.getOrganization().equals("null")) {
				sql.append(" and  Organization ='" + escapeSql(this.getOrganization())
						+ "'");
			} else
				sql.append(" ");
			if (this.getIsEhome() != null
					&& !this.getIsEhome().equals("null")) {
				sql.append(" and  IsEhome ='" + escapeSql(this.getIsEhome()) + "'");
			} else
				sql.append(" ");

			if (this.getIsOffsite() != null
					&& !this.getIsOffsite().equals("null")) {
				sql.append(" and  IsOffsite ='" + escapeSql(this.getIsOffsite()) + "'");
			} else
				sql.append(" ");

			if (this.getSelfInsure() != null
					&& !this.getSelfInsure().equals("null")) {
				sql.append(" and  SelfInsure ='" + escapeSql(this.getSelfInsure()) + "'");
			} else
				sql.append(" ");

			
			// The selection is passed as plain text with no bind arguments, so it relies on
			// escapeSql for quoting.
			cursor = sqlitedb.query(" LSContExp", null, sql
					.toString(), null, null, null, null);
			// No match returns false without recording an error, which tells a caller "not found"
			// apart from a failure.
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			int i = 0;
			// Only the first matching row is loaded, with row number 1 passed to setSchema; any
			// further matches are ignored.
			if (cursor.moveToNext()) {
				i += 1;
				// A failed load records an error and returns false.
				if (setSchema(cursor, i) == false) {
					CError tError = new CError();
					tError.moduleName = "LSContExpDB";
					tError.functionName = "getInfo";
					tError.errorMessage = "取数失败!";
					this.mErrors.addOneError(tError);
					cursor.close();
					return false;
				}
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "getInfo";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// Errors while closing are ignored, so a successful load still returns true.
		try {
			cursor.close();
		} catch (Exception ex2) {
		}
		return true;
	}

	/**
	 * Runs any given SQL and returns the first column of the first row as text. It returns "" when
	 * there are no rows, and also when any exception occurs, since exceptions are swallowed.
	 */
	public String getoneValue(String sql) {
		String result = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			cursor.moveToNext();
			if (cursor != null && cursor.getCount() > 0) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			try {
				cursor.close();
			} catch (Exception oer) {
			}

		}
		return result;
	}

	/**
	 * @return LSContExpSet
	 */
	public LSContExpSet query() {
		LSContExpDBSet aLSContExpDBSet = new LSContExpDBSet();
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		Cursor cursor = null;
		try {
			// The SQL from SQLString is split at the first lower-case "where" and the rest is used
			// as the selection. With no such word, the selection is null and every row is
			// returned.
			SQLString sqlObj = new SQLString("LSContExp");
			LSContExpSchema aSchema = this.getSchema();
			sqlObj.setSQL(5, aSchema);
			String[] whers = sqlObj.getSQL().split("where", 2);
			cursor = sqlitedb.query("LSContExp", null, whers.length == 1
					? null
					: whers[1], null, null, null, null);
			StringBuffer sql = new StringBuffer();
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LSContExpSchema schema = new LSContExpSchema();
					
					// Columns are looked up by name, so the table's column order does not matter
					// here.
					schema.setContId(cursor.getString(cursor.getColumnIndex("ContId")));
					schema.setChannel(cursor.getString(cursor.getColumnIndex("Channel")));
					schema.setIsEhome(cursor.getString(cursor.getColumnIndex("IsEhome")));
					schema.setIsOffsite(cursor.getString(cursor.getColumnIndex("IsOffsite")));
					schema.setOrganization(cursor.getString(cursor.getColumnIndex("Organization")));
					schema.setSelfInsure(cursor.getString(cursor.getColumnIndex("SelfInsure")));
					
					aLSContExpDBSet.add(schema);
					
				}
				cursor.close();
			}
			// An empty set means no rows matched. A null return means an exception occurred, and
			// its text is in mErrors.
			return aLSContExpDBSet;
		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSContExp";
			tError.functionName = "query";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @return LSContExpSet
	 */
	public LSContExpSet executeQuery(String sql) {

		LSContExpDBSet aLSContExpDBSet = new LSContExpDBSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			// Each row is loaded with a 1-based counter. A row that setSchema rejects is still
			// added to the set, and one error is recorded for each such row.
			cursor = sqlitedb.rawQuery(sql, null);
			int i = 0;
			while (cursor.moveToNext()) {
				i++;
				LSContExpSchema s1 = new LSContExpSchema();
				if (!s1.setSchema(cursor, i)) {
					CError tError = new CError();
					tError.moduleName = "LSContExpDB";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSContExpDBSet.add(s1);
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		} finally {
			try {
				cursor.close();
			} catch (Exception ex2) {
			}
		}
		return aLSContExpDBSet;
	}

	/**
	 * @param strSQL
	 * @return boolean
	 */
	public boolean prepareData(String strSQL) {
		// Refuses with an error while an earlier result set is still held; otherwise it returns
		// true.
		if (mResultSet != null) {
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "prepareData";
			tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * @return boolean
	 */
	public boolean hasMoreData() {
		// Advances mResultSet one row. If that throws, both the result set and the statement are
		// closed and set to null, so a later prepareData passes its check.
		boolean flag = true;
		if (mResultSet == null) {
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return false;
		}
		try {
			flag = mResultSet.next();
		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSContExpDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			flag = false;
			try {
				mResultSet.close();
				mResultSet = null;
			} catch (Exception e) {
			}
			try {
				mStatement.close();
				mStatement = null;
			} catch (Exception e1) {
			}
			return false;
		}
		return flag;
	}

}
