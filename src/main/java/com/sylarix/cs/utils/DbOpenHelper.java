/*
 * Creates the local SQLite schema from one list of CREATE TABLE statements and runs that same list
 * again on upgrade. A table added to TABLES is therefore created both in fresh databases and in
 * older ones. SQLiteOpenHelper decides which callback runs by comparing the stored version with
 * the requested one.
 */
package com.sylarix.cs.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylarix.cs.common.app.App;

/**
 * 本地数据库 sss.db：建表（版本 2），从版本 1 升级时补建缺少的表
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Every statement uses IF NOT EXISTS, so running the whole list against a database that
     * already has some tables creates only the missing ones. An existing table is skipped
     * entirely, so columns added to a statement here reach only newly created tables. LDCode,
     * LSOrganization, LSInsured and LSAppnt use two-column primary keys, and LSMessage has none.
     * No table references another, so the order of the list does not matter.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS LDCode (CodeType TEXT, Code TEXT, CodeName TEXT, CodeAlias TEXT, ComCode TEXT,"
                    + " OtherSign TEXT, PRIMARY KEY (CodeType, Code))",
            "CREATE TABLE IF NOT EXISTS LSCom (ComCode TEXT PRIMARY KEY, ComName TEXT, ComType TEXT, ComLogo TEXT,"
                    + " ComIntroduce TEXT)",
            "CREATE TABLE IF NOT EXISTS LSOrganization (ComCode TEXT, OrgCode TEXT, OrgName TEXT,"
                    + " PRIMARY KEY (ComCode, OrgCode))",
            "CREATE TABLE IF NOT EXISTS LSMessage (MsgId TEXT, Title TEXT, Type TEXT, Message TEXT)",
            "CREATE TABLE IF NOT EXISTS LSContExp (ContId TEXT PRIMARY KEY, SelfInsure TEXT, Organization TEXT,"
                    + " IsOffsite TEXT, IsEhome TEXT, Channel TEXT)",
            "CREATE TABLE IF NOT EXISTS LSUser (UserID TEXT PRIMARY KEY, Name TEXT, Password TEXT, ComCode TEXT,"
                    + " OrgCode TEXT, AgentCode TEXT, Sex TEXT, Brithday TEXT, IDNo TEXT, PhoneNo TEXT, CCIANo TEXT,"
                    + " ISECDate TEXT, ISECNo TEXT, HeadImg TEXT, MakeDate TEXT, MakeTime TEXT, ModifyDate TEXT,"
                    + " ModifyTime TEXT, State TEXT, Channel TEXT)",
            "CREATE TABLE IF NOT EXISTS LSRecord (FileId TEXT PRIMARY KEY, ContId TEXT, FilePath TEXT, FileType TEXT,"
                    + " OperationType TEXT, RecordStartTiem TEXT, RecordDuration TEXT, FileName TEXT, VodFileId TEXT,"
                    + " SelectInfo TEXT, SelectTimePoint TEXT, IsLocal TEXT, VodRequestCode TEXT, remark1 TEXT,"
                    + " remark2 TEXT, remark3 TEXT, remark4 TEXT, remark5 TEXT, remark6 TEXT, remark7 TEXT,"
                    + " remark8 TEXT, remark9 TEXT)",
            "CREATE TABLE IF NOT EXISTS LSInsured (GrpContNo TEXT, ContNo TEXT, InsuredNo TEXT, PrtNo TEXT,"
                    + " AppntNo TEXT, ManageCom TEXT, ExecuteCom TEXT, FamilyID TEXT, RelationToMainInsured TEXT,"
                    + " RelationToAppnt TEXT, AddressNo TEXT, SequenceNo TEXT, Name TEXT, Appellation TEXT, Sex TEXT,"
                    + " Birthday TEXT, Age INTEGER, IDType TEXT, IDNo TEXT, NativePlace TEXT, Nationality TEXT,"
                    + " RgtAddress TEXT, Marriage TEXT, MarriageDate TEXT, Health TEXT, Stature REAL,"
                    + " Avoirdupois REAL, Degree TEXT, CreditGrade TEXT, BankCode TEXT, BankAccNo TEXT, AccName TEXT,"
                    + " JoinCompanyDate TEXT, StartWorkDate TEXT, Position TEXT, Salary REAL, OccupationType TEXT,"
                    + " OccupationCode TEXT, WorkType TEXT, PluralityType TEXT, SmokeFlag TEXT, ContPlanCode TEXT,"
                    + " Operator TEXT, MakeDate TEXT, MakeTime TEXT, ModifyDate TEXT, ModifyTime TEXT,"
                    + " PRIMARY KEY (ContNo, InsuredNo))",
            "CREATE TABLE IF NOT EXISTS LSCont (ContId TEXT PRIMARY KEY, Operator TEXT, State TEXT, MakeDate TEXT,"
                    + " BusiNum TEXT, ComCode TEXT, RiskType TEXT, ScanDate TEXT, ScanTime TEXT, IsDone TEXT,"
                    + " FilePath TEXT, t1Location TEXT, remark1 TEXT, remark2 TEXT, remark3 TEXT, remark4 TEXT,"
                    + " remark5 TEXT, remark6 TEXT, remark7 TEXT, remark8 TEXT, remark9 TEXT)",
            "CREATE TABLE IF NOT EXISTS LSAppnt (ContNo TEXT, AppntNo TEXT, AppntName TEXT, AppntSex TEXT,"
                    + " AppntBirthday TEXT, AppntAge INTEGER, IDType TEXT, IDNo TEXT, AddressNo TEXT, ModifyTime TEXT,"
                    + " PRIMARY KEY (ContNo, AppntNo))"
    };

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Nothing is opened here. SQLiteOpenHelper opens or creates the file on the first
        // getWritableDatabase or getReadableDatabase call.
        super(context, name, factory, version);
    }

    public DbOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Works like the first constructor, using the application context from App.
        this(App.getContext(), name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
        // half-built schema.
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Neither oldVersion nor newVersion is read; every upgrade runs the full list again.
     * Downgrades are not overridden here, and SQLiteOpenHelper's default onDowngrade throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本 1 的库可能缺表：补建缺少的表，已有的表和数据不动
        onCreate(db);
    }
}
