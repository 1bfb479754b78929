/*
 * Reads and writes rows of the SQLite table LSInsured, using the insured-person fields that this
 * class inherits from LSInsuredSchema. Write methods build SQL text from the current field values.
 * A value that is null or the text "null" becomes an empty string, or a never-true condition in a
 * WHERE part, and single quotes are doubled by escapeSql. Read methods walk a cursor and copy each
 * row into a new LSInsuredSchema added to an LSInsuredSet, while getInfo loads a row into this
 * object itself. Most failures are added as CError entries to mErrors and signalled by a false or
 * null return. Most methods take a fresh handle from db.getDB() before use, and closeDB hands the
 * handle back to DBOper.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSInsuredSchema;
import com.sylarix.cs.lis.vdb.LSInsuredDBSet;
import com.sylarix.cs.lis.vschema.LSInsuredSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * 被保人信息表 LSInsured 的数据库操作类
 */
public class LSInsuredDB extends LSInsuredSchema {
	/**
	 * Gates the re-fetch of sqlitedb in several methods. Both constructors set it to false and no
	 * method in this class sets it to true, so every "mflag == false" check takes a new handle
	 * from db.getDB().
	 */
	private boolean mflag = false;

	/** 错误信息 */
	public CErrors mErrors = new CErrors();

	/**
	 * JDBC result set read by prepareData, hasMoreData, getData and closeData. Each path that
	 * closes it also sets it back to null, and prepareData treats a non-null value as a result set
	 * that was left open.
	 */
	private ResultSet mResultSet = null;
	/**
	 * JDBC statement paired with mResultSet. hasMoreData and closeData close it and set it back to
	 * null.
	 */
	private Statement mStatement = null;
	/**
	 * Helper bound to the table name "LSInsured". It supplies the SQLiteDatabase handle, the
	 * schema-based delete used by deleteSQL(), its own mErrors that failure paths copy into this
	 * object's list, and closeDB.
	 */
	private DBOper db = new DBOper("LSInsured");
	/**
	 * Handle taken when the object is built. Most methods overwrite it with db.getDB() before
	 * running SQL, and closeDB passes whichever handle is current back to db.
	 */
	private SQLiteDatabase sqlitedb = db.getDB();
	/**
	 * Set only by the one-argument constructor.
	 */
	private Context context;

	/**
	 * Leaves context null. The field initializers have already created db and taken the first
	 * sqlitedb handle.
	 */
	public LSInsuredDB() {
		mflag = false;
	}

	/**
	 * Same as the no-argument constructor, but it also keeps the given Context.
	 */
	public LSInsuredDB(Context context) {
		mflag = false;
		this.context = context;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling a quote keeps the value inside one SQL string literal. For example, a'b becomes
		// a''b, so ContNo ='a''b' compares against a'b. A null value would throw here, which is
		// why every caller tests for null first.
		return value.replace("'", "''");
	}

	/**
	 * Runs the caller's complete SQL text and keeps only the ContNo column of each row. Every
	 * other field of each returned schema stays as a new LSInsuredSchema leaves it. The result
	 * must contain a column named ContNo. Otherwise getColumnIndex gives -1, the read throws, and
	 * the method records an error and returns null. A query with no rows returns an empty set, not
	 * null.
	 */
	public LSInsuredDBSet findContNo(String sql){
		LSInsuredDBSet  tLSInsuredDBSet = new LSInsuredDBSet();
		Cursor mCursor = null;
		if (mflag == false)
			sqlitedb = db.getDB();
		try {
			// No bind arguments are passed, so the SQL must not contain ? placeholders.
			mCursor = sqlitedb.rawQuery(sql, null);
			LSInsuredSchema schema = null;
			// With zero rows the loop is skipped and the empty set is returned.
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					schema = new LSInsuredSchema();

					schema.setContNo(mCursor
							.getString(mCursor.getColumnIndex("ContNo")));

					tLSInsuredDBSet.add(schema);
				}
				// The finally block closes the cursor as well, and that also covers the path where
				// an exception leaves the loop early.
				mCursor.close();
			}		
		}catch(Exception e){
			// The entry is labelled "query", the same label used by query() and executeQuery(), so
			// mErrors alone does not show which of these methods failed.
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return tLSInsuredDBSet;
	}
	public boolean deleteSQL() {
		// Passes a schema built from this object's current fields to DBOper.deleteSQL, which
		// builds and runs the delete.
		LSInsuredSchema tSchema = this.getSchema();
		if (this.db.deleteSQL(tSchema)) {
			return true;
		} else {
			// DBOper's errors are copied first and the generic entry is added after them, so
			// mErrors lists the underlying cause before this module's summary.
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "deleteSQL";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return false;
		}
	}

	/**
	 * @function :查询LSInsured表记录条数
	 * @return int
	 */
	public int getCount() {
		// The -1 stays only if rawQuery returns no cursor.
		int tCount = -1;

		// Always takes a fresh handle here, whatever mflag holds.
		sqlitedb = db.getDB();

		// Counts rows by selecting all of them and reading the cursor's size. An empty table gives
		// 0, which is a valid result, not an error.
		Cursor mCursor = sqlitedb
				.rawQuery("select * from LSInsured", null);
		if (mCursor != null) {
			tCount = mCursor.getCount();
			mCursor.close();
		}

		// Reached only when no cursor was returned. In that case the method adds DBOper's errors
		// and its own entry, and returns -1.
		if (tCount < 0) {
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
		}

		return tCount;
	}

	/**
	 * @function :按ContNo和InsuredNo删除被保人信息
	 * @return boolean
	 */
	public boolean delete() {

		// Re-fetch the handle, because mflag is always false here.
		if (mflag == false)
			sqlitedb = this.db.getDB();
		try {
			// DELETE语句
			StringBuffer sql = new StringBuffer();
			// WHERE 1=1 lets each condition start with " and ". Both keys are required; a ContNo or
			// InsuredNo that is null or the text "null" matches no row.
			sql.append("DELETE FROM LSInsured  WHERE 1=1 ");
			if ((this.getContNo() == null)
					|| this.getContNo().equals("null")) {
				sql.append(" and 1=0 ");
			} else {
				sql.append(" and  ContNo ='" + escapeSql(this.getContNo()) + "'");
			}
			if ((this.getInsuredNo() == null)
					|| this.getInsuredNo().equals("null")) {
				sql.append(" and 1=0 ");
			} else {
				sql.append(" and  InsuredNo ='" + escapeSql(this.getInsuredNo()) + "'");
			}
			// As an example, ContNo C1 with InsuredNo I1 produces "DELETE FROM LSInsured  WHERE
			// 1=1  and  ContNo ='C1' and  InsuredNo ='I1'". execSQL returns nothing, so true means
			// only that the statement ran, not that a row was removed.
			sqlitedb.execSQL(sql.toString());

		} catch (Exception ex) {
			// The failure came from sqlitedb, but DBOper's accumulated errors are still copied in
			// ahead of the exception text.
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * Removes every row whose Operator equals this object's Operator, across all contracts. An
	 * Operator of U1 yields "DELETE FROM LSInsured  WHERE 1=1  and  Operator ='U1'".
	 */
	public boolean deleteByUserCode() {

		if (mflag == false)
			sqlitedb = this.db.getDB();
		try {
			// DELETE语句
			StringBuffer sql = new StringBuffer();
			// With Operator null or the text "null", no row is deleted.
			sql.append("DELETE FROM LSInsured  WHERE 1=1 ");
			if ((this.getOperator() == null)
					|| this.getOperator().equals("null")) {
				sql.append(" and 1=0 ");
			} else {
				sql.append(" and  Operator ='" + escapeSql(this.getOperator()) + "'");
			}

			sqlitedb.execSQL(sql.toString());

		} catch (Exception ex) {
			// Error entries here carry the function name "delete()", the same as delete(), so the
			// two deletes cannot be told apart from mErrors.
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "delete()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * @function :按ContNo更新被保人信息
	 * @return boolean
	 */
	public boolean update() {
		// Always takes a fresh handle, whatever mflag holds.
		sqlitedb = this.db.getDB();
		try {
			// UPDATE 语句
			StringBuffer sql = new StringBuffer();

			// The SET list names 39 of the table's 47 columns, each written whether or not it is
			// set. A null or "null" field writes an empty string, so unset fields are cleared, not
			// kept. MarriageDate, Stature, Avoirdupois, JoinCompanyDate, StartWorkDate, Salary,
			// MakeDate and ModifyDate are not in the list, so update leaves those columns as
			// stored.
			sql.append("UPDATE LSInsured SET  ");
			sql.append("GrpContNo = '");
			// Each SET item has the same form: an empty literal when the field is missing,
			// otherwise the escaped value. Each item ends in a comma so that the next item can
			// follow.
			if ((this.getGrpContNo() == null)
					|| this.getGrpContNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getGrpContNo()) + "',");
			}
			sql.append("ContNo = '");
			if ((this.getContNo() == null)
					|| this.getContNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getContNo()) + "',");
			}
			sql.append("InsuredNo = '");
			if ((this.getInsuredNo() == null)
					|| this.getInsuredNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getInsuredNo()) + "',");
			}
			sql.append("PrtNo = '");
			if ((this.getPrtNo() == null) || this.getPrtNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getPrtNo()) + "',");
			}
			sql.append("AppntNo = '");
			if ((this.getAppntNo() == null)
					|| this.getAppntNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getAppntNo()) + "',");
			}
			sql.append("ManageCom = '");
			if ((this.getManageCom() == null)
					|| this.getManageCom().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getManageCom()) + "',");
			}
			sql.append("ExecuteCom = '");
			if ((this.getExecuteCom() == null)
					|| this.getExecuteCom().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getExecuteCom()) + "',");
			}
			sql.append("FamilyID = '");
			if ((this.getFamilyID() == null)
					|| this.getFamilyID().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getFamilyID()) + "',");
			}
			sql.append("RelationToMainInsured = '");
			if ((this.getRelationToMainInsured() == null)
					|| this.getRelationToMainInsured().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getRelationToMainInsured()) + "',");
			}
			sql.append("RelationToAppnt = '");
			if ((this.getRelationToAppnt() == null)
					|| this.getRelationToAppnt().equals("null")) {
				sql.append("',");
			} else {
				sql.append(escapeSql(this.getRelationToAppnt()) + "',");
			}
			sql.append("AddressNo = '");
			if ((this.getAddressNo() == null)
					|| this.getAddressNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getAddressNo()) + "',");
			}
			sql.append("SequenceNo = '");
			if ((this.getSequenceNo() == null)
					|| this.getSequenceNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getSequenceNo()) + "',");
			}
			sql.append("Name = '");
			if ((this.getName() == null) || this.getName().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getName()) + "',");
			}
			sql.append("Appellation = '");
			if ((this.getAppellation() == null)
					|| this.getAppellation().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getAppellation()) + "',");
			}
			sql.append("Sex = '");
			if ((this.getSex() == null) || this.getSex().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getSex()) + "',");
			}
			sql.append("Age = '");
			sql.append(this.getAge() + "',");
			sql.append("Birthday= '");
			if ((this.getBirthday() == null) || this.getBirthday().equals("null")) {
				sql.append("',");
			} else {
				sql.append(escapeSql(this.getBirthday()) + "',");
			}
			sql.append("IDType = '");
			if ((this.getIDType() == null) || this.getIDType().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getIDType()) + "',");
			}
			sql.append("IDNo = '");
			if ((this.getIDNo() == null) || this.getIDNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getIDNo()) + "',");
			}
			sql.append("NativePlace = '");
			if ((this.getNativePlace() == null)
					|| this.getNativePlace().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getNativePlace()) + "',");
			}
			sql.append("Nationality = '");
			if ((this.getNationality() == null)
					|| this.getNationality().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getNationality()) + "',");
			}
			sql.append("RgtAddress = '");
			if ((this.getRgtAddress() == null)
					|| this.getRgtAddress().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getRgtAddress()) + "',");
			}
			sql.append("Marriage = '");
			if ((this.getMarriage() == null)
					|| this.getMarriage().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getMarriage()) + "',");
			}
			if (this.getMarriageDate() != null) {
				this.getMarriageDate().equals("null");
			}
			sql.append("Health = '");
			if ((this.getHealth() == null) || this.getHealth().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getHealth()) + "',");
			}

			sql.append("Degree = '");
			if ((this.getDegree() == null) || this.getDegree().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getDegree()) + "',");
			}
			sql.append("CreditGrade = '");
			if ((this.getCreditGrade() == null)
					|| this.getCreditGrade().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getCreditGrade()) + "',");
			}
			sql.append("BankCode = '");
			if ((this.getBankCode() == null)
					|| this.getBankCode().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getBankCode()) + "',");
			}
			sql.append("BankAccNo = '");
			if ((this.getBankAccNo() == null)
					|| this.getBankAccNo().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getBankAccNo()) + "',");
			}
			sql.append("AccName = '");
			if ((this.getAccName() == null) || this.getAccName().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getAccName()) + "',");
			}
			if (this.getJoinCompanyDate() != null) {
				this.getJoinCompanyDate().equals("null");
			}
			if (this.getStartWorkDate() != null) {
				this.getStartWorkDate().equals("null");
			}

			sql.append("Position = '");
			if ((this.getPosition() == null)
					|| this.getPosition().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getPosition()) + "',");
			}

			sql.append("OccupationType = '");
			if ((this.getOccupationType() == null)
					|| this.getOccupationType().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getOccupationType()) + "',");
			}
			sql.append("OccupationCode = '");
			if ((this.getOccupationCode() == null)
					|| this.getOccupationCode().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getOccupationCode()) + "',");
			}
			sql.append("WorkType = '");
			if ((this.getWorkType() == null)
					|| this.getWorkType().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getWorkType()) + "',");
			}
			sql.append("PluralityType = '");
			if ((this.getPluralityType() == null)
					|| this.getPluralityType().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getPluralityType()) + "',");
			}
			sql.append("SmokeFlag = '");
			if ((this.getSmokeFlag() == null)
					|| this.getSmokeFlag().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getSmokeFlag()) + "',");
			}
			sql.append("ContPlanCode = '");
			if ((this.getContPlanCode() == null)
					|| this.getContPlanCode().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getContPlanCode()) + "',");
			}
			sql.append("Operator = '");
			if ((this.getOperator() == null)
					|| this.getOperator().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getOperator()) + "',");
			}
			if (this.getMakeDate() != null) {
				this.getMakeDate().equals("null");
			}
			sql.append("MakeTime = '");
			if ((this.getMakeTime() == null) || this.getMakeTime().equals("null")) {
				sql.append("' ,");
			} else {
				sql.append(escapeSql(this.getMakeTime()) + "',");
			}
			if (this.getModifyDate() != null) {
				this.getModifyDate().equals("null");
			}
			// ModifyTime is the last SET item, so both of its branches end without a comma. This
			// lets " where 1=1 " follow directly.
			sql.append("ModifyTime = '");
			if ((this.getModifyTime() == null)
					|| this.getModifyTime().equals("null")) {
				sql.append("' ");
			} else {
				sql.append(escapeSql(this.getModifyTime()) + "' ");
			}

			// Rows are matched on ContNo only, so every insured under that contract receives the
			// same values, InsuredNo included. If ContNo is null or the text "null", no row is
			// changed.
			sql.append(" where 1=1 ");
			if ((this.getContNo() == null)
					|| this.getContNo().equals("null")) {
				sql.append(" and 1=0 ");
			} else {

				sql.append(" and  ContNo ='" + escapeSql(this.getContNo()) + "'");
			}
			// With ContNo C1 the statement ends in "ModifyTime = '...'  where 1=1  and  ContNo
			// ='C1'". Because SET also writes InsuredNo, every insured on contract C1 receives
			// this object's InsuredNo.
			sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			// Any SQLite failure, such as an unknown column, is recorded with the exception text,
			// and the method returns false.
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "update()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * @function :保存被保人信息
	 * @return boolean
	 */
	public boolean insert() {
		// Always takes a fresh handle, whatever mflag holds.
		sqlitedb = this.db.getDB();
		try {
			// INSERT 语句
			StringBuffer sql = new StringBuffer();

			// The 47 values below are appended in exactly this column order. Adding, removing or
			// moving a column means changing this list and the matching value at the same
			// position.
			sql.append("INSERT INTO  LSInsured (GrpContNo,ContNo,InsuredNo,PrtNo,AppntNo,ManageCom,ExecuteCom,FamilyID,RelationToMainInsured,RelationToAppnt,AddressNo,SequenceNo,Name,Appellation,Sex,Birthday,Age,IDType,IDNo,NativePlace,Nationality,RgtAddress,Marriage,MarriageDate,Health,Stature,Avoirdupois,Degree,CreditGrade,BankCode,BankAccNo,AccName,JoinCompanyDate,StartWorkDate,Position,Salary,OccupationType,OccupationCode,WorkType,PluralityType,SmokeFlag,ContPlanCode,Operator,MakeDate,MakeTime,ModifyDate,ModifyTime) values (");
			// Only the first value has no leading comma. Every later value starts with one, and
			// the closing parenthesis is appended after the last.
			if ((this.getGrpContNo() == null)
					|| this.getGrpContNo().equals("null")) {
				sql.append(" ''");
			} else {
				sql.append(" '" + escapeSql(this.getGrpContNo()) + "' ");
			}
			if ((this.getContNo() == null)
					|| this.getContNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getContNo()) + "' ");
			}
			if ((this.getInsuredNo() == null)
					|| this.getInsuredNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getInsuredNo()) + "' ");
			}
			if ((this.getPrtNo() == null) || this.getPrtNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getPrtNo()) + "' ");
			}
			if ((this.getAppntNo() == null)
					|| this.getAppntNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getAppntNo()) + "' ");
			}
			if ((this.getManageCom() == null)
					|| this.getManageCom().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getManageCom()) + "' ");
			}
			if ((this.getExecuteCom() == null)
					|| this.getExecuteCom().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getExecuteCom()) + "' ");
			}
			if ((this.getFamilyID() == null)
					|| this.getFamilyID().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getFamilyID()) + "' ");
			}
			if ((this.getRelationToMainInsured() == null)
					|| this.getRelationToMainInsured().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getRelationToMainInsured()) + "' ");
			}
			if ((this.getRelationToAppnt() == null)
					|| this.getRelationToAppnt().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getRelationToAppnt()) + "' ");
			}
			if ((this.getAddressNo() == null)
					|| this.getAddressNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getAddressNo()) + "' ");
			}
			if ((this.getSequenceNo() == null)
					|| this.getSequenceNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getSequenceNo()) + "' ");
			}
			if ((this.getName() == null) || this.getName().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getName()) + "' ");
			}
			if ((this.getAppellation() == null)
					|| this.getAppellation().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getAppellation()) + "' ");
			}
			if ((this.getSex() == null) || this.getSex().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getSex()) + "' ");
			}
			if ((this.getBirthday() == null) || this.getBirthday().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getBirthday()) + "' ");
			}
			
			// Age is quoted as getAge() returns it, with no null branch. Stature, Avoirdupois and
			// Salary below are written the same way.
			sql.append(",'" + this.getAge() + "' ");
			
			if ((this.getIDType() == null) || this.getIDType().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getIDType()) + "' ");
			}
			if ((this.getIDNo() == null) || this.getIDNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getIDNo()) + "' ");
			}
			if ((this.getNativePlace() == null)
					|| this.getNativePlace().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getNativePlace()) + "' ");
			}
			if ((this.getNationality() == null)
					|| this.getNationality().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getNationality()) + "' ");
			}
			if ((this.getRgtAddress() == null)
					|| this.getRgtAddress().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getRgtAddress()) + "' ");
			}
			if ((this.getMarriage() == null)
					|| this.getMarriage().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getMarriage()) + "' ");
			}
			// Unlike update, insert writes MarriageDate and the other date columns, with an empty
			// string when the field is missing.
			if ((this.getMarriageDate() == null) || this.getMarriageDate().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getMarriageDate()) + "' ");
			}
			if ((this.getHealth() == null) || this.getHealth().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getHealth()) + "' ");
			}
			
			sql.append(",'" + this.getStature() + "' ");
			sql.append(",'" + this.getAvoirdupois() + "' ");
			
			if ((this.getDegree() == null) || this.getDegree().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getDegree()) + "' ");
			}
			if ((this.getCreditGrade() == null)
					|| this.getCreditGrade().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getCreditGrade()) + "' ");
			}
			if ((this.getBankCode() == null)
					|| this.getBankCode().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getBankCode()) + "' ");
			}
			if ((this.getBankAccNo() == null)
					|| this.getBankAccNo().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getBankAccNo()) + "' ");
			}
			if ((this.getAccName() == null) || this.getAccName().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getAccName()) + "' ");
			}
			if ((this.getJoinCompanyDate() == null) || this.getJoinCompanyDate().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getJoinCompanyDate()) + "' ");
			}
			if ((this.getStartWorkDate() == null) || this.getStartWorkDate().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getStartWorkDate()) + "' ");
			}
			if ((this.getPosition() == null)
					|| this.getPosition().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getPosition()) + "' ");
			}
			
			sql.append(",'" + this.getSalary() + "' ");
			
			if ((this.getOccupationType() == null)
					|| this.getOccupationType().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getOccupationType()) + "' ");
			}
			if ((this.getOccupationCode() == null)
					|| this.getOccupationCode().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getOccupationCode()) + "' ");
			}
			if ((this.getWorkType() == null)
					|| this.getWorkType().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getWorkType()) + "' ");
			}
			if ((this.getPluralityType() == null)
					|| this.getPluralityType().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getPluralityType()) + "' ");
			}
			if ((this.getSmokeFlag() == null)
					|| this.getSmokeFlag().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getSmokeFlag()) + "' ");
			}
			if ((this.getContPlanCode() == null)
					|| this.getContPlanCode().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getContPlanCode()) + "' ");
			}
			if ((this.getOperator() == null)
					|| this.getOperator().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getOperator()) + "' ");
			}
			if ((this.getMakeDate() == null) || this.getMakeDate().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getMakeDate()) + "' ");
			}
			if ((this.getMakeTime() == null) || this.getMakeTime().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getMakeTime()) + "' ");
			}
			if ((this.getModifyDate() == null) || this.getModifyDate().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getModifyDate()) + "' ");
			}
			if ((this.getModifyTime() == null) || this.getModifyTime().equals("null")) {
				sql.append(",''");
			} else {
				sql.append(",'" + escapeSql(this.getModifyTime()) + "' ");
			}

			// A row with nothing set still produces 47 empty-string values, not SQL NULLs.
			sql.append(")");

			// If SQLite rejects the row, execSQL throws and the catch reports false with the
			// exception text.
			sqlitedb.execSQL(sql.toString());

		} catch (Exception ex) {
			this.mErrors.copyAllErrors(this.db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "insert()";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * @function :按ContNo和InsuredNo查询被保人信息
	 * @return boolean
	 */
	public boolean getInfo() {
		// Re-fetch the handle, because mflag is always false here.
		if (mflag == false)
			sqlitedb = this.db.getDB();
		Cursor mCursor;
		try {
			StringBuffer sql = new StringBuffer();
			// The selection starts with "1=1" so that each key can be added as " and ...". query()
			// inserts the WHERE keyword itself. Unlike delete, a missing key drops its condition
			// rather than blocking the match. With both keys missing the selection is just "1=1",
			// which matches every row.
			sql.append("1=1");
			if ((this.getContNo() == null)
					|| this.getContNo().equals("null")) {
				sql.append(" ");
			} else {
				sql.append(" and  ContNo ='" + escapeSql(this.getContNo()) + "'");
			}
			if ((this.getInsuredNo() == null)
					|| this.getInsuredNo().equals("null")) {
				sql.append(" ");
			} else {
				sql.append(" and  InsuredNo ='" + escapeSql(this.getInsuredNo()) + "'");
			}
			// A null column list selects all columns of the table.
			mCursor = sqlitedb.query(" LSInsured", null, sql.toString(),
					null, null, null, null);
			// No match returns false without adding to mErrors, which separates "not found" from a
			// recorded failure.
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return false;
			}
			// Only the first matching row is loaded, even when several match. The row number
			// passed to setSchema is 1.
			int i = 0;
			if (mCursor.moveToNext()) {
				i++;
				// Gives the cursor and row number to the inherited setSchema. A false result is
				// recorded as 取数失败 and the method returns false.
				if (!this.setSchema(mCursor, i)) {
					CError tError = new CError();
					tError.moduleName = "LSInsuredDB";
					tError.functionName = "getInfo";
					tError.errorMessage = "取数失败!";
					this.mErrors.addOneError(tError);
					mCursor.close();
					return false;
				}
			}

		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "getInfo";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
			return false;
		}
		// The close runs in its own try, so a failure to close cannot change the true result.
		try {
			mCursor.close();
		} catch (Exception ex) {
		}

		return true;
	}

	/**
	 * Returns the first column of the first row as text, or "" when there is no row or anything
	 * throws. For example, "select count(*) from LSInsured" over three rows returns "3". Errors
	 * are swallowed and not added to mErrors.
	 */
	public String getoneValue(String sql) {
		String result = "";
		Cursor mCursor = null;
		sqlitedb = this.db.getDB();
		try {
			mCursor = sqlitedb.rawQuery(sql, null);

			// Moves onto the first row. On an empty cursor this returns false, getCount is 0
			// below, and result stays "".
			mCursor.moveToNext();

			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				result = mCursor.getString(0);
			}
		} catch (Exception e) {

		} finally {
			// If rawQuery threw, mCursor is still null. The close then throws, and the inner catch
			// absorbs it.
			try {
				mCursor.close();
			} catch (Exception ex) {
			}
		}
		return result;
	}

	/**
	 * Collects the InsuredNo column of every row in cursor order, keeping duplicates. The query
	 * must return a column named InsuredNo. On an exception the stack trace is printed and the
	 * values gathered so far are returned. Nothing is added to mErrors.
	 */
	public ArrayList<String> getInsuredNoValue(String sql) {
		ArrayList<String> strArr = new ArrayList<String>();
		Cursor mCursor = null;
		sqlitedb = this.db.getDB();
		try {
			mCursor = sqlitedb.rawQuery(sql, null);

			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					strArr.add(mCursor.getString(mCursor.getColumnIndex("InsuredNo")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				mCursor.close();
			} catch (Exception ex) {
			}
		}
		return strArr;
	}

	/**
	 * @function :按当前Schema的条件查询被保人信息
	 * @return LSInsuredSet
	 */
	public LSInsuredSet query() {
		LSInsuredSet aLSInsuredSet = new LSInsuredSet();
		Cursor mCursor = null;
		if (mflag == false)
			sqlitedb = this.db.getDB();
		try {
			// SQLString builds the statement for the table LSInsured from aSchema.
			SQLString sqlObj = new SQLString("LSInsured");
			LSInsuredSchema aSchema = this.getSchema();
			sqlObj.setSQL(5, aSchema);

			// Everything after the first lowercase "where" in the generated statement becomes the
			// selection, because SQLiteDatabase.query adds the WHERE keyword itself. With no
			// "where", the selection is null and all rows are returned. The split stops at the first
			// "where", so a value containing "where" stays whole.
			String[] whers = sqlObj.getSQL().split("where", 2);
			mCursor = sqlitedb.query("LSInsured", null,
					(whers.length == 1) ? null : whers[1], null, null, null,
					null);
			StringBuffer sql = new StringBuffer();

			LSInsuredSchema schema = null;
			// Each column is read by name. If a name were missing from the table, getColumnIndex
			// would give -1, the read would throw, and the method would return null.
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					schema = new LSInsuredSchema();

					schema.setGrpContNo(mCursor
							.getString(mCursor.getColumnIndex("GrpContNo")));
					schema.setContNo(mCursor
							.getString(mCursor.getColumnIndex("ContNo")));
					schema.setInsuredNo(mCursor
							.getString(mCursor.getColumnIndex("InsuredNo")));
					schema.setPrtNo(mCursor
							.getString(mCursor.getColumnIndex("PrtNo")));
					schema.setAppntNo(mCursor
							.getString(mCursor.getColumnIndex("AppntNo")));
					schema.setManageCom(mCursor
							.getString(mCursor.getColumnIndex("ManageCom")));
					schema.setExecuteCom(mCursor
							.getString(mCursor.getColumnIndex("ExecuteCom")));
					schema.setFamilyID(mCursor
							.getString(mCursor.getColumnIndex("FamilyID")));
					schema.setRelationToMainInsured(mCursor
							.getString(mCursor
									.getColumnIndex("RelationToMainInsured")));
					schema.setRelationToAppnt(mCursor.getString(mCursor
							.getColumnIndex("RelationToAppnt")));
					schema.setAddressNo(mCursor.getString(mCursor
							.getColumnIndex("AddressNo")));
					schema.setSequenceNo(mCursor.getString(mCursor
							.getColumnIndex("SequenceNo")));
					schema.setName(mCursor
							.getString(mCursor.getColumnIndex("Name")));
					schema.setAppellation(mCursor.getString(mCursor
							.getColumnIndex("Appellation")));
					schema.setSex(mCursor
							.getString(mCursor.getColumnIndex("Sex")));
					schema.setBirthday(mCursor.getString(mCursor
							.getColumnIndex("Birthday")));
					schema.setAge(mCursor.getString(mCursor
							.getColumnIndex("Age")));
					schema.setIDType(mCursor.getString(mCursor
							.getColumnIndex("IDType")));
					schema.setIDNo(mCursor.getString(mCursor
							.getColumnIndex("IDNo")));
					schema.setNativePlace(mCursor.getString(mCursor
							.getColumnIndex("NativePlace")));
					schema.setNationality(mCursor.getString(mCursor
							.getColumnIndex("Nationality")));
					schema.setRgtAddress(mCursor.getString(mCursor
							.getColumnIndex("RgtAddress")));
					schema.setMarriage(mCursor.getString(mCursor
							.getColumnIndex("Marriage")));
					schema.setMarriageDate(mCursor.getString(mCursor
							.getColumnIndex("MarriageDate")));
					schema.setHealth(mCursor.getString(mCursor
							.getColumnIndex("Health")));
					schema.setStature(mCursor.getString(mCursor
							.getColumnIndex("Stature")));
					schema.setAvoirdupois(mCursor.getString(mCursor
							.getColumnIndex("Avoirdupois")));
					schema.setDegree(mCursor.getString(mCursor
							.getColumnIndex("Degree")));
					schema.setCreditGrade(mCursor.getString(mCursor
							.getColumnIndex("CreditGrade")));
					schema.setBankCode(mCursor.getString(mCursor
							.getColumnIndex("BankCode")));
					schema.setBankAccNo(mCursor.getString(mCursor
							.getColumnIndex("BankAccNo")));
					schema.setAccName(mCursor.getString(mCursor
							.getColumnIndex("AccName")));
					schema.setJoinCompanyDate(mCursor.getString(mCursor
							.getColumnIndex("JoinCompanyDate")));
					schema.setStartWorkDate(mCursor.getString(mCursor
							.getColumnIndex("StartWorkDate")));
					schema.setPosition(mCursor.getString(mCursor
							.getColumnIndex("Position")));
					schema.setSalary(mCursor.getString(mCursor
							.getColumnIndex("Salary")));
					schema.setOccupationType(mCursor.getString(mCursor
							.getColumnIndex("OccupationType")));
					schema.setOccupationCode(mCursor.getString(mCursor
							.getColumnIndex("OccupationCode")));
					schema.setWorkType(mCursor.getString(mCursor
							.getColumnIndex("WorkType")));
					schema.setPluralityType(mCursor.getString(mCursor
							.getColumnIndex("PluralityType")));
					schema.setSmokeFlag(mCursor.getString(mCursor
							.getColumnIndex("SmokeFlag")));
					schema.setContPlanCode(mCursor.getString(mCursor
							.getColumnIndex("ContPlanCode")));
					schema.setOperator(mCursor.getString(mCursor
							.getColumnIndex("Operator")));
					schema.setMakeDate(mCursor.getString(mCursor
							.getColumnIndex("MakeDate")));
					schema.setMakeTime(mCursor.getString(mCursor
							.getColumnIndex("MakeTime")));
					schema.setModifyDate(mCursor.getString(mCursor
							.getColumnIndex("ModifyDate")));
					schema.setModifyTime(mCursor.getString(mCursor
							.getColumnIndex("ModifyTime")));

					aLSInsuredSet.add(schema);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// Recorded with the function name "query".
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return aLSInsuredSet;
	}

	/**
	 * @function :通过sql查询被保人信息
	 * @return LSInsuredSet
	 */
	public LSInsuredSet executeQuery(String sql) {
		// Runs the caller's complete SQL and copies all 47 named columns of each row, such as
		// "select * from LSInsured where ...". A result that lacks any of those names throws while
		// it is read, and the method returns null. An empty result gives an empty set.
		LSInsuredSet aLSInsuredSet = new LSInsuredSet();
		Cursor mCursor = null;
		if (mflag == false)
			sqlitedb = this.db.getDB();
		try {
			// No bind arguments, so the SQL must not contain ? placeholders.
			mCursor = sqlitedb.rawQuery(sql, null);
			StringBuffer sqls = new StringBuffer();

			LSInsuredSchema schema = null;
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					schema = new LSInsuredSchema();

					schema.setGrpContNo(mCursor
							.getString(mCursor.getColumnIndex("GrpContNo")));
					schema.setContNo(mCursor
							.getString(mCursor.getColumnIndex("ContNo")));
					schema.setInsuredNo(mCursor
							.getString(mCursor.getColumnIndex("InsuredNo")));
					schema.setPrtNo(mCursor
							.getString(mCursor.getColumnIndex("PrtNo")));
					schema.setAppntNo(mCursor
							.getString(mCursor.getColumnIndex("AppntNo")));
					schema.setManageCom(mCursor
							.getString(mCursor.getColumnIndex("ManageCom")));
					schema.setExecuteCom(mCursor
							.getString(mCursor.getColumnIndex("ExecuteCom")));
					schema.setFamilyID(mCursor
							.getString(mCursor.getColumnIndex("FamilyID")));
					schema.setRelationToMainInsured(mCursor
							.getString(mCursor
									.getColumnIndex("RelationToMainInsured")));
					schema.setRelationToAppnt(mCursor.getString(mCursor
							.getColumnIndex("RelationToAppnt")));
					schema.setAddressNo(mCursor.getString(mCursor
							.getColumnIndex("AddressNo")));
					schema.setSequenceNo(mCursor.getString(mCursor
							.getColumnIndex("SequenceNo")));
					schema.setName(mCursor
							.getString(mCursor.getColumnIndex("Name")));
					schema.setAppellation(mCursor.getString(mCursor
							.getColumnIndex("Appellation")));
					schema.setSex(mCursor
							.getString(mCursor.getColumnIndex("Sex")));
					schema.setBirthday(mCursor.getString(mCursor
							.getColumnIndex("Birthday")));
					schema.setAge(mCursor.getString(mCursor
							.getColumnIndex("Age")));
					schema.setIDType(mCursor.getString(mCursor
							.getColumnIndex("IDType")));
					schema.setIDNo(mCursor.getString(mCursor
							.getColumnIndex("IDNo")));
					schema.setNativePlace(mCursor.getString(mCursor
							.getColumnIndex("NativePlace")));
					schema.setNationality(mCursor.getString(mCursor
							.getColumnIndex("Nationality")));
					schema.setRgtAddress(mCursor.getString(mCursor
							.getColumnIndex("RgtAddress")));
					schema.setMarriage(mCursor.getString(mCursor
							.getColumnIndex("Marriage")));
					schema.setMarriageDate(mCursor.getString(mCursor
							.getColumnIndex("MarriageDate")));
					schema.setHealth(mCursor.getString(mCursor
							.getColumnIndex("Health")));
					schema.setStature(mCursor.getString(mCursor
							.getColumnIndex("Stature")));
					schema.setAvoirdupois(mCursor.getString(mCursor
							.getColumnIndex("Avoirdupois")));
					schema.setDegree(mCursor.getString(mCursor
							.getColumnIndex("Degree")));
					schema.setCreditGrade(mCursor.getString(mCursor
							.getColumnIndex("CreditGrade")));
					schema.setBankCode(mCursor.getString(mCursor
							.getColumnIndex("BankCode")));
					schema.setBankAccNo(mCursor.getString(mCursor
							.getColumnIndex("BankAccNo")));
					schema.setAccName(mCursor.getString(mCursor
							.getColumnIndex("AccName")));
					schema.setJoinCompanyDate(mCursor.getString(mCursor
							.getColumnIndex("JoinCompanyDate")));
					schema.setStartWorkDate(mCursor.getString(mCursor
							.getColumnIndex("StartWorkDate")));
					schema.setPosition(mCursor.getString(mCursor
							.getColumnIndex("Position")));
					schema.setSalary(mCursor.getString(mCursor
							.getColumnIndex("Salary")));
					schema.setOccupationType(mCursor.getString(mCursor
							.getColumnIndex("OccupationType")));
					schema.setOccupationCode(mCursor.getString(mCursor
							.getColumnIndex("OccupationCode")));
					schema.setWorkType(mCursor.getString(mCursor
							.getColumnIndex("WorkType")));
					schema.setPluralityType(mCursor.getString(mCursor
							.getColumnIndex("PluralityType")));
					schema.setSmokeFlag(mCursor.getString(mCursor
							.getColumnIndex("SmokeFlag")));
					schema.setContPlanCode(mCursor.getString(mCursor
							.getColumnIndex("ContPlanCode")));
					schema.setOperator(mCursor.getString(mCursor
							.getColumnIndex("Operator")));
					schema.setMakeDate(mCursor.getString(mCursor
							.getColumnIndex("MakeDate")));
					schema.setMakeTime(mCursor.getString(mCursor
							.getColumnIndex("MakeTime")));
					schema.setModifyDate(mCursor.getString(mCursor
							.getColumnIndex("ModifyDate")));
					schema.setModifyTime(mCursor.getString(mCursor
							.getColumnIndex("ModifyTime")));

					aLSInsuredSet.add(schema);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// The label is "query", although the method is executeQuery.
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return aLSInsuredSet;
	}

	/**
	 * @function :通过带参数的sql查询被保人信息
	 * @return LSInsuredSet
	 */
	public LSInsuredSet executeQuery(String sql, String selectionArgs[]) {
		// Same as the one-argument form, but it binds selectionArgs to the ? placeholders in
		// order. For example, "select * from LSInsured where ContNo = ?" with {"C1"} returns the
		// rows of contract C1. The number of arguments must match the placeholders, or rawQuery
		// throws into the catch.
		LSInsuredSet aLSInsuredSet = new LSInsuredSet();
		Cursor mCursor = null;
		if (mflag == false)
			sqlitedb = this.db.getDB();
		try {

			// Binding passes values as arguments, so they are not placed into the SQL text and
			// need no escapeSql.
			mCursor = sqlitedb.rawQuery(sql, selectionArgs);
			StringBuffer sqls = new StringBuffer();

			LSInsuredSchema schema = null;
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					schema = new LSInsuredSchema();

					schema.setGrpContNo(mCursor
							.getString(mCursor.getColumnIndex("GrpContNo")));
					schema.setContNo(mCursor
							.getString(mCursor.getColumnIndex("ContNo")));
					schema.setInsuredNo(mCursor
							.getString(mCursor.getColumnIndex("InsuredNo")));
					schema.setPrtNo(mCursor
							.getString(mCursor.getColumnIndex("PrtNo")));
					schema.setAppntNo(mCursor
							.getString(mCursor.getColumnIndex("AppntNo")));
					schema.setManageCom(mCursor
							.getString(mCursor.getColumnIndex("ManageCom")));
					schema.setExecuteCom(mCursor
							.getString(mCursor.getColumnIndex("ExecuteCom")));
					schema.setFamilyID(mCursor
							.getString(mCursor.getColumnIndex("FamilyID")));
					schema.setRelationToMainInsured(mCursor
							.getString(mCursor
									.getColumnIndex("RelationToMainInsured")));
					schema.setRelationToAppnt(mCursor.getString(mCursor
							.getColumnIndex("RelationToAppnt")));
					schema.setAddressNo(mCursor.getString(mCursor
							.getColumnIndex("AddressNo")));
					schema.setSequenceNo(mCursor.getString(mCursor
							.getColumnIndex("SequenceNo")));
					schema.setName(mCursor
							.getString(mCursor.getColumnIndex("Name")));
					schema.setAppellation(mCursor.getString(mCursor
							.getColumnIndex("Appellation")));
					schema.setSex(mCursor
							.getString(mCursor.getColumnIndex("Sex")));
					schema.setBirthday(mCursor.getString(mCursor
							.getColumnIndex("Birthday")));
					schema.setAge(mCursor.getString(mCursor
							.getColumnIndex("Age")));
					schema.setIDType(mCursor.getString(mCursor
							.getColumnIndex("IDType")));
					schema.setIDNo(mCursor.getString(mCursor
							.getColumnIndex("IDNo")));
					schema.setNativePlace(mCursor.getString(mCursor
							.getColumnIndex("NativePlace")));
					schema.setNationality(mCursor.getString(mCursor
							.getColumnIndex("Nationality")));
					schema.setRgtAddress(mCursor.getString(mCursor
							.getColumnIndex("RgtAddress")));
					schema.setMarriage(mCursor.getString(mCursor
							.getColumnIndex("Marriage")));
					schema.setMarriageDate(mCursor.getString(mCursor
							.getColumnIndex("MarriageDate")));
					schema.setHealth(mCursor.getString(mCursor
							.getColumnIndex("Health")));
					schema.setStature(mCursor.getString(mCursor
							.getColumnIndex("Stature")));
					schema.setAvoirdupois(mCursor.getString(mCursor
							.getColumnIndex("Avoirdupois")));
					schema.setDegree(mCursor.getString(mCursor
							.getColumnIndex("Degree")));
					schema.setCreditGrade(mCursor.getString(mCursor
							.getColumnIndex("CreditGrade")));
					schema.setBankCode(mCursor.getString(mCursor
							.getColumnIndex("BankCode")));
					schema.setBankAccNo(mCursor.getString(mCursor
							.getColumnIndex("BankAccNo")));
					schema.setAccName(mCursor.getString(mCursor
							.getColumnIndex("AccName")));
					schema.setJoinCompanyDate(mCursor.getString(mCursor
							.getColumnIndex("JoinCompanyDate")));
					schema.setStartWorkDate(mCursor.getString(mCursor
							.getColumnIndex("StartWorkDate")));
					schema.setPosition(mCursor.getString(mCursor
							.getColumnIndex("Position")));
					schema.setSalary(mCursor.getString(mCursor
							.getColumnIndex("Salary")));
					schema.setOccupationType(mCursor.getString(mCursor
							.getColumnIndex("OccupationType")));
					schema.setOccupationCode(mCursor.getString(mCursor
							.getColumnIndex("OccupationCode")));
					schema.setWorkType(mCursor.getString(mCursor
							.getColumnIndex("WorkType")));
					schema.setPluralityType(mCursor.getString(mCursor
							.getColumnIndex("PluralityType")));
					schema.setSmokeFlag(mCursor.getString(mCursor
							.getColumnIndex("SmokeFlag")));
					schema.setContPlanCode(mCursor.getString(mCursor
							.getColumnIndex("ContPlanCode")));
					schema.setOperator(mCursor.getString(mCursor
							.getColumnIndex("Operator")));
					schema.setMakeDate(mCursor.getString(mCursor
							.getColumnIndex("MakeDate")));
					schema.setMakeTime(mCursor.getString(mCursor
							.getColumnIndex("MakeTime")));
					schema.setModifyDate(mCursor.getString(mCursor
							.getColumnIndex("ModifyDate")));
					schema.setModifyTime(mCursor.getString(mCursor
							.getColumnIndex("ModifyTime")));

					aLSInsuredSet.add(schema);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			// Only this overload closes the database on failure. Later calls still work because
			// they fetch the handle again.
			if (this.db != null)
				this.db.closeDB(sqlitedb);
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			return null;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}

		return aLSInsuredSet;
	}

	/**
	 * @function :分页查询，未实现，始终返回null
	 * @return LSInsuredSet
	 */
	public LSInsuredSet executeQuery(String sql, int nStart, int nCount) {
		// The offset and count arguments are not applied to any query.
		LSInsuredSet aLSInsuredSet = new LSInsuredSet();
		if (mflag == false)
			sqlitedb = this.db.getDB();
		return null;
	}

	/**
	 * @function 执行update语句。
	 * @return 是否成功。
	 */
	public boolean update(String sql) {
		// Runs any single SQL statement the caller supplies, not only UPDATE. On an exception it
		// returns false and adds nothing to mErrors.
		boolean flag = true;
		sqlitedb = this.db.getDB();
		try {
			sqlitedb.execSQL(sql);
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * @function 准备数据查询
	 * @return 是否成功。
	 */
	public boolean prepareData(String strSQL) {
		// A non-null mResultSet means an earlier result set was not released with closeData, and
		// that is recorded as an error.
		if (mResultSet != null) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "prepareData";
			tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
			this.mErrors.addOneError(tError);
			return false;
		}
		return true;
	}

	/**
	 * @function 是否有更多数据。
	 * @return 是否成功。
	 */
	public boolean hasMoreData() {
		// Without a result set it records an error and returns false, the same return as having no
		// further rows.
		if (this.mResultSet == null) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return false;
		}
		try {
			// Returns next() directly. The cleanup below runs only after next() throws.
			return this.mResultSet.next();
		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "hasMoreData";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
		}
		// After a failed read, both handles are closed and nulled, so later calls report the empty
		// result set.
		try {
			this.mResultSet.close();
			this.mResultSet = null;
		} catch (Exception ex2) {
		}
		// If mStatement is already null, the close throws, and the empty catch absorbs it.
		try {
			this.mStatement.close();
			this.mStatement = null;
		} catch (Exception ex3) {
		}
		return false;
	}

	/**
	 * @function 得到当前记录，数据集为空时记录错误。
	 * @return 始终返回null。
	 */
	public LSInsuredSet getData() {
		LSInsuredSet aSet = new LSInsuredSet();
		// A missing result set is recorded as an error before returning null.
		if (this.mResultSet == null) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "getData";
			tError.errorMessage = "数据集为空，请先准备数据集！";
			this.mErrors.addOneError(tError);
			return null;
		}
		return null;
	}

	/**
	 * @function 关闭数据集。
	 * @return 是否成功。
	 */
	public boolean closeData() {
		// The result set and the statement are closed independently, and each missing handle adds
		// its own error and makes the result false. For example, calling closeData twice succeeds
		// the first time, then returns false with two new entries, one per handle.
		boolean flag = true;
		try {
			if (this.mResultSet == null) {
				CError tError = new CError();
				tError.moduleName = "LSInsuredDB";
				tError.functionName = "closeData";
				tError.errorMessage = "数据集已经关闭了！";
				this.mErrors.addOneError(tError);
				flag = false;
			} else {
				this.mResultSet.close();
				this.mResultSet = null;
			}
		} catch (Exception ex2) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex2.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}
		try {
			if (this.mStatement == null) {
				CError tError = new CError();
				tError.moduleName = "LSInsuredDB";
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
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "closeData";
			tError.errorMessage = ex3.toString();
			this.mErrors.addOneError(tError);
			flag = false;
		}
		return flag;
	}

	/**
	 * @function 直接删除
	 */

	public boolean deleteSQL(Schema s) {
		// Builds the statement with SQLString mode 3 from the given schema. A failed execSQL
		// returns false without adding to mErrors.
		sqlitedb = this.db.getDB();
		SQLString sqlObj = new SQLString("LSInsured");
		sqlObj.setSQL(3, s);
		// An empty where part means a key is missing, so the method returns false without running
		// anything.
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
	 * @function 直接删除
	 */
	public boolean deleteSQL(SchemaSet s) {
		// Deletes each element with the same mode 3 statement, using the 1-based indexes that
		// getObj expects, from 1 to size(). The statements run one by one with no transaction
		// opened here. An execSQL exception is not caught, so it propagates to the caller after
		// the earlier deletes have already run. An empty set runs nothing and returns true.
		sqlitedb = this.db.getDB();
		int n = s.size();
		for (int i = 1; i <= n; i++) {
			Schema aSchema = (Schema) s.getObj(i);
			SQLString sqlObj = new SQLString("LSInsured");
			sqlObj.setSQL(3, aSchema);
			String sql = sqlObj.getSQL();
			sqlitedb.execSQL(sql);
		}
		return true;
	}

	/**
	 * Passes the WHERE, GROUP BY, HAVING and ORDER BY parts to SQLiteDatabase.query on all columns
	 * of LSInsured. The selection omits the WHERE keyword and uses ? for each selectionArgs entry.
	 * Each row goes into a new schema through setSchema with a 1-based row number. A row that
	 * fails to load is recorded but still added to the set. An exception records an error and
	 * returns the rows gathered so far, never null.
	 */
	public LSInsuredSet executeQuery(String selection,
			String selectionArgs[], String groupBy, String having,
			String orderBy) {

		LSInsuredSet aLSInsuredSet = new LSInsuredSet();

		Cursor mCursor = null;
		sqlitedb = this.db.getDB();
		try {
			mCursor = sqlitedb.query("LSInsured", null, selection,
					selectionArgs, groupBy, having, orderBy);

			int i = 0;
			while (mCursor.moveToNext()) {
				i++;
				LSInsuredSchema s1 = new LSInsuredSchema();
				if (!s1.setSchema(mCursor, i)) {

					CError tError = new CError();
					// Entries from this method use the module name "LSInsuredSet", unlike the
					// "LSInsuredDB" used elsewhere in the class.
					tError.moduleName = "LSInsuredSet";
					tError.functionName = "executeQuery";
					tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
					this.mErrors.addOneError(tError);
				}
				aLSInsuredSet.add(s1);
			}

		} catch (Exception ex) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredSet";
			tError.functionName = "executeQuery";
			tError.errorMessage = ex.toString();
			this.mErrors.addOneError(tError);
		}
		// If query threw, mCursor is null. The close then throws, and the empty catch absorbs it.
		try {
			mCursor.close();
		} catch (Exception e) {
		}
		return aLSInsuredSet;

	}

	/**
	 * 按条件查询LSInsured表，出错时返回已取得的记录
	 */
	public LSInsuredSet querybetweenTables(String selection,
			String selectionArgs[], String groupBy, String having,
			String orderBy) {
		// Takes the same query parts as the five-argument executeQuery, but copies the 47 columns
		// by name. No rows gives an empty set, and an exception also returns the set, so only a
		// new entry in mErrors shows that the query failed.
		sqlitedb = this.db.getDB();
		LSInsuredSet aLSInsuredSet = new LSInsuredSet();
		Cursor mCursor = null;

		try {
			mCursor = sqlitedb.query("LSInsured", null, selection,
					selectionArgs, groupBy, having, orderBy);
			StringBuffer sql = new StringBuffer();

			LSInsuredSchema schema = null;
			if ((mCursor != null) && (mCursor.getCount() > 0)) {
				while (mCursor.moveToNext()) {
					schema = new LSInsuredSchema();

					schema.setGrpContNo(mCursor
							.getString(mCursor.getColumnIndex("GrpContNo")));
					schema.setContNo(mCursor
							.getString(mCursor.getColumnIndex("ContNo")));
					schema.setInsuredNo(mCursor
							.getString(mCursor.getColumnIndex("InsuredNo")));
					schema.setPrtNo(mCursor
							.getString(mCursor.getColumnIndex("PrtNo")));
					schema.setAppntNo(mCursor
							.getString(mCursor.getColumnIndex("AppntNo")));
					schema.setManageCom(mCursor
							.getString(mCursor.getColumnIndex("ManageCom")));
					schema.setExecuteCom(mCursor
							.getString(mCursor.getColumnIndex("ExecuteCom")));
					schema.setFamilyID(mCursor
							.getString(mCursor.getColumnIndex("FamilyID")));
					schema.setRelationToMainInsured(mCursor
							.getString(mCursor
									.getColumnIndex("RelationToMainInsured")));
					schema.setRelationToAppnt(mCursor.getString(mCursor
							.getColumnIndex("RelationToAppnt")));
					schema.setAddressNo(mCursor.getString(mCursor
							.getColumnIndex("AddressNo")));
					schema.setSequenceNo(mCursor.getString(mCursor
							.getColumnIndex("SequenceNo")));
					schema.setName(mCursor
							.getString(mCursor.getColumnIndex("Name")));
					schema.setAppellation(mCursor.getString(mCursor
							.getColumnIndex("Appellation")));
					schema.setSex(mCursor
							.getString(mCursor.getColumnIndex("Sex")));
					schema.setBirthday(mCursor.getString(mCursor
							.getColumnIndex("Birthday")));
					schema.setAge(mCursor.getString(mCursor
							.getColumnIndex("Age")));
					schema.setIDType(mCursor.getString(mCursor
							.getColumnIndex("IDType")));
					schema.setIDNo(mCursor.getString(mCursor
							.getColumnIndex("IDNo")));
					schema.setNativePlace(mCursor.getString(mCursor
							.getColumnIndex("NativePlace")));
					schema.setNationality(mCursor.getString(mCursor
							.getColumnIndex("Nationality")));
					schema.setRgtAddress(mCursor.getString(mCursor
							.getColumnIndex("RgtAddress")));
					schema.setMarriage(mCursor.getString(mCursor
							.getColumnIndex("Marriage")));
					schema.setMarriageDate(mCursor.getString(mCursor
							.getColumnIndex("MarriageDate")));
					schema.setHealth(mCursor.getString(mCursor
							.getColumnIndex("Health")));
					schema.setStature(mCursor.getString(mCursor
							.getColumnIndex("Stature")));
					schema.setAvoirdupois(mCursor.getString(mCursor
							.getColumnIndex("Avoirdupois")));
					schema.setDegree(mCursor.getString(mCursor
							.getColumnIndex("Degree")));
					schema.setCreditGrade(mCursor.getString(mCursor
							.getColumnIndex("CreditGrade")));
					schema.setBankCode(mCursor.getString(mCursor
							.getColumnIndex("BankCode")));
					schema.setBankAccNo(mCursor.getString(mCursor
							.getColumnIndex("BankAccNo")));
					schema.setAccName(mCursor.getString(mCursor
							.getColumnIndex("AccName")));
					schema.setJoinCompanyDate(mCursor.getString(mCursor
							.getColumnIndex("JoinCompanyDate")));
					schema.setStartWorkDate(mCursor.getString(mCursor
							.getColumnIndex("StartWorkDate")));
					schema.setPosition(mCursor.getString(mCursor
							.getColumnIndex("Position")));
					schema.setSalary(mCursor.getString(mCursor
							.getColumnIndex("Salary")));
					schema.setOccupationType(mCursor.getString(mCursor
							.getColumnIndex("OccupationType")));
					schema.setOccupationCode(mCursor.getString(mCursor
							.getColumnIndex("OccupationCode")));
					schema.setWorkType(mCursor.getString(mCursor
							.getColumnIndex("WorkType")));
					schema.setPluralityType(mCursor.getString(mCursor
							.getColumnIndex("PluralityType")));
					schema.setSmokeFlag(mCursor.getString(mCursor
							.getColumnIndex("SmokeFlag")));
					schema.setContPlanCode(mCursor.getString(mCursor
							.getColumnIndex("ContPlanCode")));
					schema.setOperator(mCursor.getString(mCursor
							.getColumnIndex("Operator")));
					schema.setMakeDate(mCursor.getString(mCursor
							.getColumnIndex("MakeDate")));
					schema.setMakeTime(mCursor.getString(mCursor
							.getColumnIndex("MakeTime")));
					schema.setModifyDate(mCursor.getString(mCursor
							.getColumnIndex("ModifyDate")));
					schema.setModifyTime(mCursor.getString(mCursor
							.getColumnIndex("ModifyTime")));

					aLSInsuredSet.add(schema);
				}
				mCursor.close();
			}
		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSInsuredDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return aLSInsuredSet;
	}

	/**
	 * Runs any single SQL statement the caller supplies, like update(String). It returns false on
	 * an exception and adds nothing to mErrors.
	 */
	public boolean exedeleteSQL(String sql) {
		boolean flag = true;
		sqlitedb = this.db.getDB();
		try {
			sqlitedb.execSQL(sql);
		} catch (Exception e) {
			flag = false;
		}
		return flag;

	}

	public void closeDB() {
		// Hands the current handle back to DBOper. Every other method calls db.getDB() before use
		// (the mflag checks always pass), so the object can still be used after this call.
		db.closeDB(sqlitedb);
	}
}
