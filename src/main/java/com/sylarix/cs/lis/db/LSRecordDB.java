/*
 * Reads and writes rows of the LSRecord SQLite table, using the record fields inherited from
 * LSRecordSchema. Each operation first gets a database handle from the DBOper helper for LSRecord.
 * It then either builds SQL text from the current field values (insert, update, delete, getInfo)
 * or runs a caller's query and copies each cursor row into a new LSRecordSchema, collected in an
 * LSRecordSet. Failures are not thrown. They are recorded as CError entries in the public mErrors
 * list and signalled by a false, -1 or null return. prepareData, hasMoreData, getData and
 * closeData work on mResultSet and mStatement, which start as null.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * <p>
 * ClassName: LSRecordDB
 * </p>
 * <p>
 * Description: DB层文件
 * </p>
 * 
 */
public class LSRecordDB extends LSRecordSchema {

	/**
	 * Checked by delete, getInfo, query and several other methods: while it is false they fetch a
	 * fresh handle from DBOper before running SQL. Both constructors set it to false, and nothing
	 * in this class sets it to true.
	 */
	private boolean mflag = false;// 标示该Schema是否拥有连接

	/**
	 * Public error list that failing methods fill. Callers read it after a false, -1 or null
	 * result. Several methods first copy in the entries from db.mErrors and then add their own.
	 */
	public CErrors mErrors = new CErrors(); // 错误信息
	private ResultSet mResultSet = null;
	private Statement mStatement = null;
	/**
	 * Helper bound to the table name LSRecord. It supplies the SQLite handle and keeps its own
	 * error list, which some methods copy into mErrors.
	 */
	private DBOper db = new DBOper("LSRecord");
	/**
	 * Handle fetched once at construction. Most methods overwrite it with a new db.getDB() call
	 * before use, so closeDB acts on whichever handle was fetched last.
	 */
	private SQLiteDatabase sqlitedb = db.getDB();
	private Context context;
	public LSRecordDB() {
		mflag = false;
	}
	/**
	 * Keeps the given Context in a field. The database handle still comes from DBOper, just as
	 * with the no-argument constructor.
	 */
	public LSRecordDB(Context cont){
		mflag = false;
		this.context = cont;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value can sit inside a '...' SQL literal: O'Brien becomes
		// O''Brien. A null value would throw NullPointerException, so every caller tests for null
		// first.
		return value.replace("'", "''");
	}

	/**
	 * 删除单个对象
	 * 
	 * @return boolean
	 */
	public boolean deleteSQL() {

		// Passes this object's own fields to DBOper.deleteSQL, which decides the WHERE clause. On
		// failure, DBOper's errors are copied here and one more entry naming this method is added.
		LSRecordSchema tSchema = getSchema();
		if (db.deleteSQL(tSchema)) {
			return true;
		} else {
			this.mErrors.copyAllErrors(db.mErrors);

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "deleteSQL";

			tError.errorMessage = new String("操作失败!");

			this.mErrors.addOneError(tError);
			return false;
		}
	}

	/**
	 * 计算表的行数
	 * 
	 * @return Count
	 */
	public int getCount() {
		// Counts rows by fetching every row with select * and reading the cursor's row count, so
		// the cost grows with the table. A count below zero only happens when rawQuery yields no
		// cursor; then -1 is returned and an error is recorded.
		sqlitedb = db.getDB();
		int mCount =-1;
		Cursor tCursor = sqlitedb.rawQuery("select * from LSRecord", null);
		if(tCursor != null){
			mCount = tCursor.getCount();
			tCursor.close();
		}		
		if (mCount < 0 ) {
			this.mErrors.copyAllErrors(db.mErrors);

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "getCount";

			tError.errorMessage = new String("操作失败!");

			this.mErrors.addOneError(tError);
			return -1;
		}
		return mCount;
	}

	/**
	 * 删除数据
	 * 
	 * @return boolean
	 */
	public boolean delete() {

		// Fetches a new handle only while mflag is false.
		if (!mflag) {
			sqlitedb = db.getDB();
		}

		try {
			
			StringBuffer sql = new StringBuffer();
			// WHERE 1=1 lets each condition be appended with a leading and, whatever branch
			// follows.
			sql.append("DELETE FROM LSRecord "
					+ " WHERE 1=1 ");
			// A FileId that is null or the literal text "null" counts as absent. With no usable
			// FileId nothing is changed.
			if (getFileId() != null && !getFileId().equals("null") ) 
			{
				sql.append(" and  FileId ='" + escapeSql(getFileId())+ "'");
			}
			else 
			{
				// 1=0 makes the WHERE clause false, so the statement runs but removes no row, and
				// the method still returns true.
				sql.append(" and 1=0 ");
			}
			// execSQL throws on any SQL error. The catch turns that into a false return and stores
			// the exception text in mErrors.
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			this.mErrors.copyAllErrors(db.mErrors);

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "delete()";

			tError.errorMessage = ex.toString();

			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 *  修改数据
	 *  
	 * @return boolean
	 */
	public boolean update() {

		// Rewrites all 22 columns of the rows whose FileId matches, taking every value from this
		// object's current fields.
		sqlitedb = db.getDB();

		try {
			
		 StringBuffer sql = new StringBuffer();
		 sql.append("UPDATE LSRecord SET  ");
		 // Every column follows the same pattern. A usable value is escaped, then closed with a
		 // quote and comma. A null value, or the text "null", closes the literal after two spaces,
		 // so a null FileId yields FileId = '  ' , and the column stores two spaces rather than
		 // NULL or an empty string.
		 sql.append("FileId = '" ); 
		 if (getFileId() != null && !getFileId().equals("null") )
		 {
			sql.append(escapeSql(getFileId()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("ContId = '" ); 
		 if (getContId() != null && !getContId().equals("null") )
		 {
			sql.append(escapeSql(getContId()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("FilePath = '" ); 
		 if (getFilePath() != null && !getFilePath().equals("null") )
		 {
			sql.append(escapeSql(getFilePath()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("FileType = '" ); 
		 if (getFileType() != null && !getFileType().equals("null") )
		 {
			sql.append(escapeSql(getFileType()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("OperationType = '" ); 
		 if (getOperationType() != null && !getOperationType().equals("null") )
		 {
			sql.append(escapeSql(getOperationType()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("RecordStartTiem = '" ); 
		 if (getRecordStartTiem() != null && !getRecordStartTiem().equals("null") )
		 {
			sql.append(escapeSql(getRecordStartTiem()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("RecordDuration = '" ); 
		 if (getRecordDuration() != null && !getRecordDuration().equals("null") )
		 {
			sql.append(escapeSql(getRecordDuration()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("FileName = '" ); 
		 if (getFileName() != null && !getFileName().equals("null") )
		 {
			sql.append(escapeSql(getFileName()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("VodFileId = '" ); 
		 if (getVodFileId() != null && !getVodFileId().equals("null") )
		 {
			sql.append(escapeSql(getVodFileId()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("SelectInfo = '" ); 
		 if (getSelectInfo() != null && !getSelectInfo().equals("null") )
		 {
			sql.append(escapeSql(getSelectInfo()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("SelectTimePoint = '" ); 
		 if (getSelectTimePoint() != null && !getSelectTimePoint().equals("null") )
		 {
			sql.append(escapeSql(getSelectTimePoint()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("IsLocal = '" ); 
		 if (getIsLocal() != null && !getIsLocal().equals("null") )
		 {
			sql.append(escapeSql(getIsLocal()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("VodRequestCode = '" ); 
		 if (getVodRequestCode() != null && !getVodRequestCode().equals("null") )
		 {
			sql.append(escapeSql(getVodRequestCode()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark1 = '" ); 
		 if (getremark1() != null && !getremark1().equals("null") )
		 {
			sql.append(escapeSql(getremark1()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark2 = '" ); 
		 if (getremark2() != null && !getremark2().equals("null") )
		 {
			sql.append(escapeSql(getremark2()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark3 = '" ); 
		 if (getremark3() != null && !getremark3().equals("null") )
		 {
			sql.append(escapeSql(getremark3()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark4 = '" ); 
		 if (getremark4() != null && !getremark4().equals("null") )
		 {
			sql.append(escapeSql(getremark4()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark5 = '" ); 
		 if (getremark5() != null && !getremark5().equals("null") )
		 {
			sql.append(escapeSql(getremark5()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark6 = '" ); 
		 if (getremark6() != null && !getremark6().equals("null") )
		 {
			sql.append(escapeSql(getremark6()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark7 = '" ); 
		 if (getremark7() != null && !getremark7().equals("null") )
		 {
			sql.append(escapeSql(getremark7()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark8 = '" ); 
		 if (getremark8() != null && !getremark8().equals("null") )
		 {
			sql.append(escapeSql(getremark8()) + "',");   
		 }
		 else 
		 {
			sql.append("  ' ,");  
		 }
		 
		 sql.append("remark9 = '" ); 
		 if (getremark9() != null && !getremark9().equals("null") )
		 {
			// remark9 is the last column, so it ends with a space instead of a comma, which keeps
			// the SET list valid before where.
			sql.append(escapeSql(getremark9()) + "' ");   
		 }
		 else 
		 {
			sql.append("  ' ");  
		 }		 
		 sql.append(" where 1=1 ");
		 // The same absent-FileId rule as delete applies: with no usable FileId nothing is changed.
		 if (getFileId() != null && !getFileId().equals("null") ) 
		{
			sql.append(" and  FileId ='" + escapeSql(getFileId())+ "'");
		}
		else 
		{
			sql.append(" and 1=0 ");
		}
		 // An exception from execSQL is caught below, and update returns false with the exception
		 // text in mErrors.
		 sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			this.mErrors.copyAllErrors(db.mErrors);

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "update()";

			tError.errorMessage = ex.toString();

			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 插入数据
	 * 
	 * @return boolean
	 */
	public boolean insert() {

		// Values are appended in the same order as the column list in the statement text, 22 in
		// all. Adding or moving a column means changing both the list and this sequence.
		sqlitedb = db.getDB();

		try {
			
		 StringBuffer sql = new StringBuffer();
		 sql.append("INSERT INTO  LSRecord (FileId,ContId,FilePath,FileType,OperationType,RecordStartTiem,RecordDuration,FileName,VodFileId,SelectInfo,SelectTimePoint,IsLocal,VodRequestCode,remark1,remark2,remark3,remark4,remark5,remark6,remark7,remark8,remark9) values (");		 
		 if (getFileId() != null && !getFileId().equals("null") )
		 {
		 sql.append(" '" + escapeSql(getFileId()) + "' " );   
		 }
		 else 
		 {
		 // An absent value becomes an empty string literal '' here, unlike update, which writes
		 // two spaces.
		 sql.append(" ''");  
		 }
		 if (getContId() != null && !getContId().equals("null") )
		 {
		 // From the second value on, each literal starts with a comma; the first value has none,
		 // which keeps the values list well formed.
		 sql.append(",'" + escapeSql(getContId()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getFilePath() != null && !getFilePath().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getFilePath()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getFileType() != null && !getFileType().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getFileType()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getOperationType() != null && !getOperationType().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getOperationType()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getRecordStartTiem() != null && !getRecordStartTiem().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getRecordStartTiem()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getRecordDuration() != null && !getRecordDuration().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getRecordDuration()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getFileName() != null && !getFileName().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getFileName()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getVodFileId() != null && !getVodFileId().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getVodFileId()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getSelectInfo() != null && !getSelectInfo().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getSelectInfo()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getSelectTimePoint() != null && !getSelectTimePoint().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getSelectTimePoint()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getIsLocal() != null && !getIsLocal().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getIsLocal()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getVodRequestCode() != null && !getVodRequestCode().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getVodRequestCode()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark1() != null && !getremark1().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark1()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark2() != null && !getremark2().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark2()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark3() != null && !getremark3().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark3()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark4() != null && !getremark4().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark4()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark5() != null && !getremark5().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark5()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark6() != null && !getremark6().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark6()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark7() != null && !getremark7().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark7()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark8() != null && !getremark8().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark8()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 if (getremark9() != null && !getremark9().equals("null") )
		 {
		 sql.append(",'" + escapeSql(getremark9()) + "' " );   
		 }
		 else 
		 {
		 sql.append(",''");  
		 }
		 sql.append(")");
		 // Any SQL error makes execSQL throw. The catch records the exception text in mErrors and
		 // returns false.
		 sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			this.mErrors.copyAllErrors(db.mErrors);

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "update()";

			tError.errorMessage = ex.toString();

			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * 查询Schema数据
	 * 
	 * @return boolean
	 */
	public boolean getInfo() {
		// Loads the first row matching FileId into this object's own fields through setSchema.
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		Cursor cursor;
		try {
			
		 StringBuffer sql = new StringBuffer();
		 // The selection starts as 1=1 so the FileId test can be appended with and. With no usable
		 // FileId, the selection stays 1=1 and the table's first row is loaded, unlike delete and
		 // update, which then touch nothing.
		 sql.append("1=1");
		 if (getFileId() != null && !getFileId().equals("null") ) 
		{
			sql.append(" and  FileId ='" + escapeSql(getFileId())+ "'");
		}
		else 
		{
			sql.append(" ");
		}
			// query takes the selection text as the WHERE condition without the keyword itself.
			cursor = sqlitedb.query(" LSRecord",null,sql.toString(), null, null,null,null);			
			
			// When no row matches, false is returned without adding an error. A caller can
			// therefore tell "not found" from a failure by checking whether mErrors grew.
			if (cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			int rownum = 0;
			// Only the first row is read, even if several match, and rownum is 1 for it. If
			// setSchema fails, an error is recorded, but the method still returns true.
			if (cursor.moveToNext()) {
				rownum++;
				if (!setSchema(cursor, rownum)) {
					CError tError = new CError ();
					tError.moduleName = "LSRecordDB";
					tError.functionName = "getInfo";
					tError.errorMessage = "取数失败!";
					this.mErrors.addOneError(tError);
				}
			}
		} catch (Exception e) {
			CError tError = new CError ();
			tError.moduleName = "LSRecordDB";
			tError.functionName = "getInfo";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// Closing sits in its own try so that a failed close cannot change the true result.
		try {
			cursor.close();
		} catch (Exception et) {
		}
		return true;
	}

	
	/**
	 * <p>Description: 根据SQL返回结果集中第一行第一列的单值</p>
	 * @param tSQL SQL语句
	 * @return 查询返回的单值
	 */
	public String getoneValue(String tSQL) {
		
		// Returns the first column of the first row as text. It returns an empty string when there
		// is no row or when any exception occurs. Exceptions here are swallowed and not recorded
		// in mErrors.
		String value = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(tSQL,null);
			cursor.moveToNext();
			if(cursor != null&& cursor.getCount() > 0 ){
				value = cursor.getString(0);
			}
		} catch (Exception ex) {

		} finally {
			// The close is wrapped because cursor stays null when rawQuery throws, and that case
			// must not escape the method.
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}
		return value;
	}
	

	/**
	 * Builds a condition from this object's fields with SQLString mode 5, then runs it through
	 * SQLiteDatabase.query, which wants the condition without the where keyword.
	 */
	public LSRecordSet query() {

		LSRecordSet aLSRecordSet = new LSRecordSet();

		if (!mflag) {
			sqlitedb = db.getDB();
		}

		Cursor tCursor = null;
		try {

			SQLString sqlObj = new SQLString("LSRecord");
			LSRecordSchema aSchema = this.getSchema();
			sqlObj.setSQL(5, aSchema);
			String sql = sqlObj.getSQL();

			// Splits at the first occurrence of the lowercase text where, giving at most two
			// parts. If the text were SELECT * FROM LSRecord where FileId='A1', the selection
			// would be FileId='A1'. With no where in the text, length is 1 and a null selection
			// returns every row.
			String[] sqlSub = sql.split("where", 2);
			
			tCursor = sqlitedb.query("LSRecord",null,sqlSub.length == 1 ? null : sqlSub[1],null,null,null,null);
	
			StringBuffer q = new StringBuffer();
			// Columns are read by name, so their order in the table does not matter here.
			// getColumnIndex returns -1 for a column that is not in the cursor.
			if(tCursor != null && tCursor.getCount() > 0){
				while(tCursor.moveToNext()){
					LSRecordSchema tSchema = new LSRecordSchema();

					tSchema.setFileId(tCursor.getString(tCursor.getColumnIndex("FileId")));
					 tSchema.setContId(tCursor.getString(tCursor.getColumnIndex("ContId")));
					 tSchema.setFilePath(tCursor.getString(tCursor.getColumnIndex("FilePath")));
					 tSchema.setFileType(tCursor.getString(tCursor.getColumnIndex("FileType")));
					 tSchema.setOperationType(tCursor.getString(tCursor.getColumnIndex("OperationType")));
					 tSchema.setRecordStartTiem(tCursor.getString(tCursor.getColumnIndex("RecordStartTiem")));
					 tSchema.setRecordDuration(tCursor.getString(tCursor.getColumnIndex("RecordDuration")));
					 tSchema.setFileName(tCursor.getString(tCursor.getColumnIndex("FileName")));
					 tSchema.setVodFileId(tCursor.getString(tCursor.getColumnIndex("VodFileId")));
					 tSchema.setSelectInfo(tCursor.getString(tCursor.getColumnIndex("SelectInfo")));
					 tSchema.setSelectTimePoint(tCursor.getString(tCursor.getColumnIndex("SelectTimePoint")));
					 tSchema.setIsLocal(tCursor.getString(tCursor.getColumnIndex("IsLocal")));
					 tSchema.setVodRequestCode(tCursor.getString(tCursor.getColumnIndex("VodRequestCode")));
					 tSchema.setremark1(tCursor.getString(tCursor.getColumnIndex("remark1")));
					 tSchema.setremark2(tCursor.getString(tCursor.getColumnIndex("remark2")));
					 tSchema.setremark3(tCursor.getString(tCursor.getColumnIndex("remark3")));
					 tSchema.setremark4(tCursor.getString(tCursor.getColumnIndex("remark4")));
					 tSchema.setremark5(tCursor.getString(tCursor.getColumnIndex("remark5")));
					 tSchema.setremark6(tCursor.getString(tCursor.getColumnIndex("remark6")));
					 tSchema.setremark7(tCursor.getString(tCursor.getColumnIndex("remark7")));
					 tSchema.setremark8(tCursor.getString(tCursor.getColumnIndex("remark8")));
					 tSchema.setremark9(tCursor.getString(tCursor.getColumnIndex("remark9")));
					aLSRecordSet.add(tSchema);
				}
			}

		} catch (Exception e) {
			CError tError = new CError ();
			tError.moduleName = "LSRecordDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			// Any exception discards the rows gathered so far and returns null, unlike
			// executeQuery and querybetweenTables, which return what they collected.
			return null;
		} finally {
			// The finally block closes the cursor on both the normal and the exception path.
			if (tCursor != null) {
				tCursor.close();
			}
		}
		return aLSRecordSet;
	}

	/**
	 * Runs caller-supplied SQL text unchanged, and each row fills a fresh LSRecordSchema through
	 * setSchema. A row whose setSchema fails is still added, with an error logged. After an
	 * exception, the rows gathered so far are returned.
	 */
	public LSRecordSet executeQuery(String sql) {
		LSRecordSet aLSRecordSet = new LSRecordSet();
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql,null);
			int rownum = 0;
			while (cursor.moveToNext()) {
				rownum++;
				LSRecordSchema s1 = new LSRecordSchema();
				if (!s1.setSchema(cursor, rownum)) {
					CError tError = new CError ();
					tError.moduleName = "LSRecordDB";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSRecordSet.add(s1);
			}
		} catch (Exception e) {
			CError tError = new CError ();
			tError.moduleName = "LSRecordDB";
			tError.functionName = "executeQuery";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		}
		// cursor is still null if rawQuery threw. The empty catch absorbs what close then raises,
		// so the partial set is returned.
		try {

			cursor.close();
		} catch (Exception ex) {
		}
		return aLSRecordSet;
	}

	public LSRecordSet executeQuery(String sql, int nStart, int nCount) {

		LSRecordSet aLSRecordSet = new LSRecordSet();
		if (!mflag) {
			sqlitedb = db.getDB();
		}
		return null;
	}

	public boolean update(String strWherePart) {

		if (!mflag) {
			sqlitedb = db.getDB();
		}
		return false;
	}

	public boolean prepareData(String strSQL) {
		if (this.mResultSet != null) {

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "prepareData";

			tError.errorMessage = new String("数据集非空，程序在准备数据集之后，没有关闭！");

			this.mErrors.addOneError(tError);

			return false;
		}
		return true;
	}

	/**
	 * Advances mResultSet by one row and reports whether a row is there. If next() throws, the
	 * method records the error, then closes and clears both mResultSet and mStatement. Each close
	 * has its own try, so a failure in the first does not stop the second.
	 */
	public boolean hasMoreData() {
		if (this.mResultSet == null) {
			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "hasMoreData";

			tError.errorMessage = new String("数据集为空，请先准备数据集！");

			this.mErrors.addOneError(tError);

			return false;
		}

		boolean rs;
		try {
			rs = this.mResultSet.next();
			return rs;
		} catch (Exception ex) {
			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "hasMoreData";

			tError.errorMessage = ex.toString();

			this.mErrors.addOneError(tError);

			try {
				this.mResultSet.close();

				this.mResultSet = null;
			} catch (Exception e) {

			}

			try {
				this.mStatement.close();

				this.mStatement = null;
			} catch (Exception e) {

			}
			return false;
		}
	}

	public LSRecordSet getData() {

		LSRecordSet aLSRecordSet = new LSRecordSet();

		if (this.mResultSet == null) {

			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "getData";

			tError.errorMessage = new String("数据集为空，请先准备数据集！");

			this.mErrors.addOneError(tError);

			return null;
		}

		return null;
	}

	/**
	 * Closes mResultSet and then mStatement in separate try blocks, so the statement is still
	 * closed when closing the result set fails. A member that is already null counts as an error
	 * and makes the result false, so a second call in a row returns false.
	 */
	public boolean closeData() {
		boolean tReturn = true;
		try {
			if (this.mResultSet == null) {

				CError tError = new CError ();

				tError.moduleName = "LSRecordDB";

				tError.functionName = "closeData";

				tError.errorMessage = new String("数据集已经关闭了！");

				this.mErrors.addOneError(tError);

				tReturn = false;
			} else {
				this.mResultSet.close();

				this.mResultSet = null;
			}
		} catch (Exception ex2) {
			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "closeData";

			tError.errorMessage = ex2.toString();

			this.mErrors.addOneError(tError);

			tReturn = false;
		}

		try {
			if (this.mStatement == null) {

				CError tError = new CError ();

				tError.moduleName = "LSRecordDB";

				tError.functionName = "closeData";

				tError.errorMessage = new String("语句已经关闭了！");

				this.mErrors.addOneError(tError);

				tReturn = false;
			} else {
				this.mStatement.close();

				this.mStatement = null;
			}
		} catch (Exception ex3) {
			CError tError = new CError ();

			tError.moduleName = "LSRecordDB";

			tError.functionName = "closeData";

			tError.errorMessage = ex3.toString();

			this.mErrors.addOneError(tError);

			tReturn = false;
		}

		return tReturn;
	}

	/**
	 * 删除单个对象
	 * 
	 * @param s
	 *            Schema
	 * @return boolean
	 */
	public boolean deleteSQL(Schema s) {
		// Uses SQLString mode 3 to build the delete for the given schema. An empty where part
		// returns false before any SQL runs, so no statement without a condition is executed.
		// Unlike the no-argument deleteSQL, failures here add nothing to mErrors.
		sqlitedb = db.getDB();
		SQLString sqlObj = new SQLString("LSRecord");

		sqlObj.setSQL(3, s);

		if (sqlObj.getWherePart().compareTo("") == 0) {
			return false;
		}

		String sql = sqlObj.getSQL();

		try {
			sqlitedb.execSQL(sql.toString());

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * 删除一组对象
	 * 
	 * @param s
	 *            SchemaSet
	 * @return boolean
	 */
	public boolean deleteSQL(SchemaSet s) {
		// Walks the set from index 1 up to size, inclusive. Each element is deleted with its own
		// statement. An exception from execSQL leaves the method at that element, and statements
		// already run are not undone here.
		sqlitedb = db.getDB();
		int n = s.size();
		for (int i=1;i<=n;i++){			
			Schema aSchema = (Schema)s.getObj(i);
			SQLString sqlObj = new SQLString("LSRecord");
			sqlObj.setSQL(3, aSchema);
			String sql = sqlObj.getSQL();
			sqlitedb.execSQL(sql);
		}

		return true;
	}
	
	/**
	 * 执行查询
	 * 
	 * @param whereClause
	 *            查询条件
	 * @return LSRecordSet
	 */
	public LSRecordSet executeQuery(String whereClause, String[] whereArgs,
			String groupBy, String having, String orderBy){
		
		// Passes the parts straight to SQLiteDatabase.query, which binds each ? in whereClause
		// from whereArgs in order. For example, FileId=? with whereArgs {"A1"} selects the rows
		// whose FileId is A1. Null parts are left out of the statement. Error entries here name
		// the module LSRecordSet.
		LSRecordSet aLSRecordSet = new LSRecordSet();
		Cursor cursor = null;
		
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.query("LSRecord",  null, whereClause, whereArgs, groupBy, having, orderBy);
			
			int rownum = 0;
			while (cursor.moveToNext()) {
				rownum++;
				LSRecordSchema s1 = new LSRecordSchema();
				if (!s1.setSchema(cursor, rownum)) {
					CError tError = new CError ();
					tError.moduleName = "LSRecordSet";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSRecordSet.add(s1);
			}
		} catch (Exception e) {
			CError tError = new CError ();

			tError.moduleName = "LSRecordSet";

			tError.functionName = "executeQuery";

			tError.errorMessage = e.toString();

			this.mErrors.addOneError(tError);
		}

		try {

			cursor.close();
		} catch (Exception ex) {
		}
		return aLSRecordSet;
	}
	
	/**
	 * Makes the same query call as the method above, but fills each LSRecordSchema by column name,
	 * as query() does, instead of through setSchema. After an exception, the rows already read are
	 * returned, and the error is logged under the function name query.
	 */
	public LSRecordSet querybetweenTables(String whereClause, String[] whereArgs,
			String groupBy, String having, String orderBy){
		
		sqlitedb = db.getDB();
		LSRecordSet aLSRecordSet = new LSRecordSet();
		Cursor tCursor = null;
		try{
						
			tCursor = sqlitedb.query("LSRecord", null, whereClause,whereArgs,groupBy,having,orderBy);
	
			StringBuffer q = new StringBuffer();
			if(tCursor != null && tCursor.getCount() > 0){
				while(tCursor.moveToNext()){
					LSRecordSchema tSchema = new LSRecordSchema();
					 tSchema.setFileId(tCursor.getString(tCursor.getColumnIndex("FileId")));
					 tSchema.setContId(tCursor.getString(tCursor.getColumnIndex("ContId")));
					 tSchema.setFilePath(tCursor.getString(tCursor.getColumnIndex("FilePath")));
					 tSchema.setFileType(tCursor.getString(tCursor.getColumnIndex("FileType")));
					 tSchema.setOperationType(tCursor.getString(tCursor.getColumnIndex("OperationType")));
					 tSchema.setRecordStartTiem(tCursor.getString(tCursor.getColumnIndex("RecordStartTiem")));
					 tSchema.setRecordDuration(tCursor.getString(tCursor.getColumnIndex("RecordDuration")));
					 tSchema.setFileName(tCursor.getString(tCursor.getColumnIndex("FileName")));
					 tSchema.setVodFileId(tCursor.getString(tCursor.getColumnIndex("VodFileId")));
					 tSchema.setSelectInfo(tCursor.getString(tCursor.getColumnIndex("SelectInfo")));
					 tSchema.setSelectTimePoint(tCursor.getString(tCursor.getColumnIndex("SelectTimePoint")));
					 tSchema.setIsLocal(tCursor.getString(tCursor.getColumnIndex("IsLocal")));
					 tSchema.setVodRequestCode(tCursor.getString(tCursor.getColumnIndex("VodRequestCode")));
					 tSchema.setremark1(tCursor.getString(tCursor.getColumnIndex("remark1")));
					 tSchema.setremark2(tCursor.getString(tCursor.getColumnIndex("remark2")));
					 tSchema.setremark3(tCursor.getString(tCursor.getColumnIndex("remark3")));
					 tSchema.setremark4(tCursor.getString(tCursor.getColumnIndex("remark4")));
					 tSchema.setremark5(tCursor.getString(tCursor.getColumnIndex("remark5")));
					 tSchema.setremark6(tCursor.getString(tCursor.getColumnIndex("remark6")));
					 tSchema.setremark7(tCursor.getString(tCursor.getColumnIndex("remark7")));
					 tSchema.setremark8(tCursor.getString(tCursor.getColumnIndex("remark8")));
					 tSchema.setremark9(tCursor.getString(tCursor.getColumnIndex("remark9")));
					aLSRecordSet.add(tSchema);
				}
			}

		} catch (Exception e) {
			CError tError = new CError ();
			tError.moduleName = "LSRecordDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
		}
		return aLSRecordSet;
	}
	
	/**
	 * Hands the handle last stored in sqlitedb to DBOper for closing. Most methods call db.getDB()
	 * again before their next use.
	 */
	public void closeDB(){
		db.closeDB(sqlitedb);
	}
}
