/*
 * Holds one row of the LSInsured table as 47 named fields and moves that row between an Android
 * Cursor, another instance, and name- or index-based generic access. Rows come in through
 * setSchema from a cursor or a peer, through typed setters, or through setV with string name/value
 * pairs, and go out through getters or as strings through getV. getFieldName fixes an index order
 * from 0 to 46 that getV, getFieldIndex and getFieldType all depend on, bounded by FIELDNUM. Age,
 * Stature, Avoirdupois and Salary are numeric and every other field is a string.
 */
package com.sylarix.cs.lis.schema;

import android.database.Cursor;

import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.StrTool;

import java.io.Serializable;

/**
 * 被保人表 LSInsured 的 Schema 类
 */
public class LSInsuredSchema implements Schema, Cloneable, Serializable {
    /**
     * Pinned so Java serialization matches stream and class by this value instead of a computed
     * one; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    // @Field
    private String GrpContNo;
    private String ContNo;
    private String InsuredNo;
    private String PrtNo;
    private String AppntNo;
    private String ManageCom;
    private String ExecuteCom;
    private String FamilyID;
    private String RelationToMainInsured;
    private String RelationToAppnt;
    private String AddressNo;
    private String SequenceNo;
    private String Name;
    private String Appellation;
    private String Sex;
    private String Birthday;
    /**
     * Primitive int at index 16, so it can never be null and reads as 0 until something sets it.
     */
    private int Age;
    private String IDType;
    private String IDNo;
    private String NativePlace;
    private String Nationality;
    private String RgtAddress;
    private String Marriage;
    private String MarriageDate;
    private String Health;
    /**
     * Double at index 25, defaulting to 0.0 like the other two double fields.
     */
    private double Stature;
    /**
     * Double at index 26.
     */
    private double Avoirdupois;
    private String Degree;
    private String CreditGrade;
    private String BankCode;
    private String BankAccNo;
    private String AccName;
    private String JoinCompanyDate;
    private String StartWorkDate;
    private String Position;
    /**
     * Double at index 35.
     */
    private double Salary;
    private String OccupationType;
    private String OccupationCode;
    private String WorkType;
    private String PluralityType;
    private String SmokeFlag;
    private String ContPlanCode;
    private String Operator;
    private String MakeDate;
    private String MakeTime;
    private String ModifyDate;
    private String ModifyTime;

    /**
     * Each instance creates its own holder here, and neither setSchema overload nor getSchema
     * copies it, so a copy starts with a separate one.
     */
    public CErrors mErrors = new CErrors(); // 错误信息

    /**
     * Must equal the number of cases in getFieldName (0 to 46); getV(String) and getFieldIndex
     * stop their search at this bound.
     */
    public static final int FIELDNUM = 47; // 数据库表的字段个数

    /**
     * Set once in the static block and shared by every instance.
     */
    private static String[] PK; // 主键

    static {
        // The key is the pair ContNo plus InsuredNo; GrpContNo is not part of it.
        PK = new String[]{"ContNo", "InsuredNo"};
    }

    @Override
    public String[] getPK() {
        // Returns the shared static array itself rather than a copy, so writing into its elements
        // changes the key seen by every instance.
        return PK;
    }

    public String getGrpContNo() {
        return GrpContNo;
    }

    public void setGrpContNo(String aGrpContNo) {
        GrpContNo = aGrpContNo;
    }

    public String getContNo() {
        return ContNo;
    }

    public void setContNo(String aContNo) {
        ContNo = aContNo;
    }

    public String getInsuredNo() {
        return InsuredNo;
    }

    public void setInsuredNo(String aInsuredNo) {
        InsuredNo = aInsuredNo;
    }

    public String getPrtNo() {
        return PrtNo;
    }

    public void setPrtNo(String aPrtNo) {
        PrtNo = aPrtNo;
    }

    public String getAppntNo() {
        return AppntNo;
    }

    public void setAppntNo(String aAppntNo) {
        AppntNo = aAppntNo;
    }

    public String getManageCom() {
        return ManageCom;
    }

    public void setManageCom(String aManageCom) {
        ManageCom = aManageCom;
    }

    public String getExecuteCom() {
        return ExecuteCom;
    }

    public void setExecuteCom(String aExecuteCom) {
        ExecuteCom = aExecuteCom;
    }

    public String getFamilyID() {
        return FamilyID;
    }

    public void setFamilyID(String aFamilyID) {
        FamilyID = aFamilyID;
    }

    public String getRelationToMainInsured() {
        return RelationToMainInsured;
    }

    public void setRelationToMainInsured(String aRelationToMainInsured) {
        RelationToMainInsured = aRelationToMainInsured;
    }

    public String getRelationToAppnt() {
        return RelationToAppnt;
    }

    public void setRelationToAppnt(String aRelationToAppnt) {
        RelationToAppnt = aRelationToAppnt;
    }

    public String getAddressNo() {
        return AddressNo;
    }

    public void setAddressNo(String aAddressNo) {
        AddressNo = aAddressNo;
    }

    public String getSequenceNo() {
        return SequenceNo;
    }

    public void setSequenceNo(String aSequenceNo) {
        SequenceNo = aSequenceNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String aName) {
        Name = aName;
    }

    public String getAppellation() {
        return Appellation;
    }

    public void setAppellation(String aAppellation) {
        Appellation = aAppellation;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String aSex) {
        Sex = aSex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String aBirthday) {
        Birthday = aBirthday;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int aAge) {
        Age = aAge;
    }

    /**
     * A null, empty or whitespace-only string leaves Age as it was; otherwise the trimmed text is
     * parsed, so " 35 " gives 35, while "35.5" throws NumberFormatException to the caller.
     */
    public void setAge(String aAge) {
        if (aAge != null && !aAge.trim().equals(""))
            Age = Integer.parseInt(aAge.trim());
    }

    public String getIDType() {
        return IDType;
    }

    public void setIDType(String aIDType) {
        IDType = aIDType;
    }

    public String getIDNo() {
        return IDNo;
    }

    public void setIDNo(String aIDNo) {
        IDNo = aIDNo;
    }

    public String getNativePlace() {
        return NativePlace;
    }

    public void setNativePlace(String aNativePlace) {
        NativePlace = aNativePlace;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String aNationality) {
        Nationality = aNationality;
    }

    public String getRgtAddress() {
        return RgtAddress;
    }

    public void setRgtAddress(String aRgtAddress) {
        RgtAddress = aRgtAddress;
    }

    public String getMarriage() {
        return Marriage;
    }

    public void setMarriage(String aMarriage) {
        Marriage = aMarriage;
    }

    public String getMarriageDate() {
        return MarriageDate;
    }

    public void setMarriageDate(String aMarriageDate) {
        MarriageDate = aMarriageDate;
    }

    public String getHealth() {
        return Health;
    }

    public void setHealth(String aHealth) {
        Health = aHealth;
    }

    public double getStature() {
        return Stature;
    }

    public void setStature(double aStature) {
        Stature = aStature;
    }

    /**
     * Same blank rule as setAge(String); "172.5 " becomes 172.5, and Double.parseDouble also
     * accepts forms such as "1e2", which gives 100.0.
     */
    public void setStature(String aStature) {
        if (aStature != null && !aStature.trim().equals(""))
            Stature = Double.parseDouble(aStature.trim());
    }

    public double getAvoirdupois() {
        return Avoirdupois;
    }

    public void setAvoirdupois(double aAvoirdupois) {
        Avoirdupois = aAvoirdupois;
    }

    /**
     * Blank or null input keeps the previous value, so this overload cannot reset the field to 0;
     * the double overload is needed for that.
     */
    public void setAvoirdupois(String aAvoirdupois) {
        if (aAvoirdupois != null && !aAvoirdupois.trim().equals(""))
            Avoirdupois = Double.parseDouble(aAvoirdupois.trim());
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String aDegree) {
        Degree = aDegree;
    }

    public String getCreditGrade() {
        return CreditGrade;
    }

    public void setCreditGrade(String aCreditGrade) {
        CreditGrade = aCreditGrade;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String aBankCode) {
        BankCode = aBankCode;
    }

    public String getBankAccNo() {
        return BankAccNo;
    }

    public void setBankAccNo(String aBankAccNo) {
        BankAccNo = aBankAccNo;
    }

    public String getAccName() {
        return AccName;
    }

    public void setAccName(String aAccName) {
        AccName = aAccName;
    }

    public String getJoinCompanyDate() {
        return JoinCompanyDate;
    }

    public void setJoinCompanyDate(String aJoinCompanyDate) {
        JoinCompanyDate = aJoinCompanyDate;
    }

    public String getStartWorkDate() {
        return StartWorkDate;
    }

    public void setStartWorkDate(String aStartWorkDate) {
        StartWorkDate = aStartWorkDate;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String aPosition) {
        Position = aPosition;
    }

    public double getSalary() {
        return Salary;
    }

    public void setSalary(double aSalary) {
        Salary = aSalary;
    }

    /**
     * For example "8000" becomes 8000.0; text that is not a number throws NumberFormatException
     * rather than being ignored.
     */
    public void setSalary(String aSalary) {
        if (aSalary != null && !aSalary.trim().equals(""))
            Salary = Double.parseDouble(aSalary.trim());
    }

    public String getOccupationType() {
        return OccupationType;
    }

    public void setOccupationType(String aOccupationType) {
        OccupationType = aOccupationType;
    }

    public String getOccupationCode() {
        return OccupationCode;
    }

    public void setOccupationCode(String aOccupationCode) {
        OccupationCode = aOccupationCode;
    }

    public String getWorkType() {
        return WorkType;
    }

    public void setWorkType(String aWorkType) {
        WorkType = aWorkType;
    }

    public String getPluralityType() {
        return PluralityType;
    }

    public void setPluralityType(String aPluralityType) {
        PluralityType = aPluralityType;
    }

    public String getSmokeFlag() {
        return SmokeFlag;
    }

    public void setSmokeFlag(String aSmokeFlag) {
        SmokeFlag = aSmokeFlag;
    }

    public String getContPlanCode() {
        return ContPlanCode;
    }

    public void setContPlanCode(String aContPlanCode) {
        ContPlanCode = aContPlanCode;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String aOperator) {
        Operator = aOperator;
    }

    public String getMakeDate() {
        return MakeDate;
    }

    public void setMakeDate(String aMakeDate) {
        MakeDate = aMakeDate;
    }

    public String getMakeTime() {
        return MakeTime;
    }

    public void setMakeTime(String aMakeTime) {
        MakeTime = aMakeTime;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String aModifyDate) {
        ModifyDate = aModifyDate;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String aModifyTime) {
        ModifyTime = aModifyTime;
    }

    /**
     * 使用另外一个 LSInsuredSchema 对象给 Schema 赋值
     */
    public void setSchema(LSInsuredSchema aLSInsuredSchema) {
        // Copies all 47 fields through the source's getters; string fields end up sharing
        // references with the source, and a null argument throws NullPointerException at the first
        // getter call before anything is assigned.
        this.GrpContNo = aLSInsuredSchema.getGrpContNo();
        this.ContNo = aLSInsuredSchema.getContNo();
        this.InsuredNo = aLSInsuredSchema.getInsuredNo();
        this.PrtNo = aLSInsuredSchema.getPrtNo();
        this.AppntNo = aLSInsuredSchema.getAppntNo();
        this.ManageCom = aLSInsuredSchema.getManageCom();
        this.ExecuteCom = aLSInsuredSchema.getExecuteCom();
        this.FamilyID = aLSInsuredSchema.getFamilyID();
        this.RelationToMainInsured = aLSInsuredSchema.getRelationToMainInsured();
        this.RelationToAppnt = aLSInsuredSchema.getRelationToAppnt();
        this.AddressNo = aLSInsuredSchema.getAddressNo();
        this.SequenceNo = aLSInsuredSchema.getSequenceNo();
        this.Name = aLSInsuredSchema.getName();
        this.Appellation = aLSInsuredSchema.getAppellation();
        this.Sex = aLSInsuredSchema.getSex();
        this.Birthday = aLSInsuredSchema.getBirthday();
        // Numeric fields are copied by value, so later changes to the source's Age, Stature,
        // Avoirdupois or Salary do not reach this instance.
        this.Age = aLSInsuredSchema.getAge();
        this.IDType = aLSInsuredSchema.getIDType();
        this.IDNo = aLSInsuredSchema.getIDNo();
        this.NativePlace = aLSInsuredSchema.getNativePlace();
        this.Nationality = aLSInsuredSchema.getNationality();
        this.RgtAddress = aLSInsuredSchema.getRgtAddress();
        this.Marriage = aLSInsuredSchema.getMarriage();
        this.MarriageDate = aLSInsuredSchema.getMarriageDate();
        this.Health = aLSInsuredSchema.getHealth();
        this.Stature = aLSInsuredSchema.getStature();
        this.Avoirdupois = aLSInsuredSchema.getAvoirdupois();
        this.Degree = aLSInsuredSchema.getDegree();
        this.CreditGrade = aLSInsuredSchema.getCreditGrade();
        this.BankCode = aLSInsuredSchema.getBankCode();
        this.BankAccNo = aLSInsuredSchema.getBankAccNo();
        this.AccName = aLSInsuredSchema.getAccName();
        this.JoinCompanyDate = aLSInsuredSchema.getJoinCompanyDate();
        this.StartWorkDate = aLSInsuredSchema.getStartWorkDate();
        this.Position = aLSInsuredSchema.getPosition();
        this.Salary = aLSInsuredSchema.getSalary();
        this.OccupationType = aLSInsuredSchema.getOccupationType();
        this.OccupationCode = aLSInsuredSchema.getOccupationCode();
        this.WorkType = aLSInsuredSchema.getWorkType();
        this.PluralityType = aLSInsuredSchema.getPluralityType();
        this.SmokeFlag = aLSInsuredSchema.getSmokeFlag();
        this.ContPlanCode = aLSInsuredSchema.getContPlanCode();
        this.Operator = aLSInsuredSchema.getOperator();
        this.MakeDate = aLSInsuredSchema.getMakeDate();
        this.MakeTime = aLSInsuredSchema.getMakeTime();
        this.ModifyDate = aLSInsuredSchema.getModifyDate();
        this.ModifyTime = aLSInsuredSchema.getModifyTime();
    }

    /**
     * 使用游标中的数据给 Schema 赋值，列按名称读取，字符串去掉首尾空格
     */
    public boolean setSchema(Cursor cursor, int i) {
        // Stays true unless reading throws; fields are assigned one by one, so a failure part way
        // leaves earlier fields updated and later ones with their previous values.
        boolean tReturn = true;
        try {
            // Columns are looked up by name, so their order in the query does not matter; values
            // come from whatever row the cursor is currently positioned on, since nothing here
            // moves it.
            this.GrpContNo = trim(cursor.getString(cursor.getColumnIndex("GrpContNo")));
            this.ContNo = trim(cursor.getString(cursor.getColumnIndex("ContNo")));
            this.InsuredNo = trim(cursor.getString(cursor.getColumnIndex("InsuredNo")));
            this.PrtNo = trim(cursor.getString(cursor.getColumnIndex("PrtNo")));
            this.AppntNo = trim(cursor.getString(cursor.getColumnIndex("AppntNo")));
            this.ManageCom = trim(cursor.getString(cursor.getColumnIndex("ManageCom")));
            this.ExecuteCom = trim(cursor.getString(cursor.getColumnIndex("ExecuteCom")));
            this.FamilyID = trim(cursor.getString(cursor.getColumnIndex("FamilyID")));
            this.RelationToMainInsured = trim(cursor.getString(cursor.getColumnIndex("RelationToMainInsured")));
            this.RelationToAppnt = trim(cursor.getString(cursor.getColumnIndex("RelationToAppnt")));
            this.AddressNo = trim(cursor.getString(cursor.getColumnIndex("AddressNo")));
            this.SequenceNo = trim(cursor.getString(cursor.getColumnIndex("SequenceNo")));
            this.Name = trim(cursor.getString(cursor.getColumnIndex("Name")));
            this.Appellation = trim(cursor.getString(cursor.getColumnIndex("Appellation")));
            this.Sex = trim(cursor.getString(cursor.getColumnIndex("Sex")));
            this.Birthday = trim(cursor.getString(cursor.getColumnIndex("Birthday")));
            // Numeric columns are read with getInt or getDouble directly and are not passed
            // through trim.
            this.Age = cursor.getInt(cursor.getColumnIndex("Age"));
            this.IDType = trim(cursor.getString(cursor.getColumnIndex("IDType")));
            this.IDNo = trim(cursor.getString(cursor.getColumnIndex("IDNo")));
            this.NativePlace = trim(cursor.getString(cursor.getColumnIndex("NativePlace")));
            this.Nationality = trim(cursor.getString(cursor.getColumnIndex("Nationality")));
            this.RgtAddress = trim(cursor.getString(cursor.getColumnIndex("RgtAddress")));
            this.Marriage = trim(cursor.getString(cursor.getColumnIndex("Marriage")));
            this.MarriageDate = trim(cursor.getString(cursor.getColumnIndex("MarriageDate")));
            this.Health = trim(cursor.getString(cursor.getColumnIndex("Health")));
            // Stature, Avoirdupois and Salary are the three columns read as double.
            this.Stature = cursor.getDouble(cursor.getColumnIndex("Stature"));
            this.Avoirdupois = cursor.getDouble(cursor.getColumnIndex("Avoirdupois"));
            this.Degree = trim(cursor.getString(cursor.getColumnIndex("Degree")));
            this.CreditGrade = trim(cursor.getString(cursor.getColumnIndex("CreditGrade")));
            this.BankCode = trim(cursor.getString(cursor.getColumnIndex("BankCode")));
            this.BankAccNo = trim(cursor.getString(cursor.getColumnIndex("BankAccNo")));
            this.AccName = trim(cursor.getString(cursor.getColumnIndex("AccName")));
            this.JoinCompanyDate = trim(cursor.getString(cursor.getColumnIndex("JoinCompanyDate")));
            this.StartWorkDate = trim(cursor.getString(cursor.getColumnIndex("StartWorkDate")));
            this.Position = trim(cursor.getString(cursor.getColumnIndex("Position")));
            this.Salary = cursor.getDouble(cursor.getColumnIndex("Salary"));
            this.OccupationType = trim(cursor.getString(cursor.getColumnIndex("OccupationType")));
            this.OccupationCode = trim(cursor.getString(cursor.getColumnIndex("OccupationCode")));
            this.WorkType = trim(cursor.getString(cursor.getColumnIndex("WorkType")));
            this.PluralityType = trim(cursor.getString(cursor.getColumnIndex("PluralityType")));
            this.SmokeFlag = trim(cursor.getString(cursor.getColumnIndex("SmokeFlag")));
            this.ContPlanCode = trim(cursor.getString(cursor.getColumnIndex("ContPlanCode")));
            this.Operator = trim(cursor.getString(cursor.getColumnIndex("Operator")));
            this.MakeDate = trim(cursor.getString(cursor.getColumnIndex("MakeDate")));
            this.MakeTime = trim(cursor.getString(cursor.getColumnIndex("MakeTime")));
            this.ModifyDate = trim(cursor.getString(cursor.getColumnIndex("ModifyDate")));
            this.ModifyTime = trim(cursor.getString(cursor.getColumnIndex("ModifyTime")));
        } catch (Exception ex) {
            // The exception is swallowed and nothing is recorded in mErrors; the boolean is the
            // only signal of failure.
            tReturn = false;
        }
        return tReturn;
    }

    /**
     * Keeps null as null instead of throwing, so a database NULL in a string column stays null
     * after trimming.
     */
    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * 返回当前 Schema 的副本
     */
    public LSInsuredSchema getSchema() {
        // A new instance filled through setSchema(this), which gives it all 47 field values and
        // its own mErrors.
        LSInsuredSchema aLSInsuredSchema = new LSInsuredSchema();
        aLSInsuredSchema.setSchema(this);
        return aLSInsuredSchema;
    }

    /**
     * Matches names ignoring case, so "contno" finds index 1; an unknown name returns the literal
     * text "null", and a null FCode throws NullPointerException at the first comparison.
     */
    public String getV(String FCode) {
        for (int i = 0; i < FIELDNUM; i++) {
            if (FCode.equalsIgnoreCase(getFieldName(i)))
                return getV(i);
        }
        return "null";
    }

    public String getV(int nFieldIndex) {
        // Starts empty so an index with no case, such as 47 or -1, falls through to the default
        // and ends up as "null".
        String strFieldValue = "";
        switch (nFieldIndex) {
        case 0:
            // Each case passes its field through StrTool.GBKToUnicode, and the case numbers must
            // line up with getFieldName.
            strFieldValue = StrTool.GBKToUnicode(GrpContNo);
            break;
        case 1:
            strFieldValue = StrTool.GBKToUnicode(ContNo);
            break;
        case 2:
            strFieldValue = StrTool.GBKToUnicode(InsuredNo);
            break;
        case 3:
            strFieldValue = StrTool.GBKToUnicode(PrtNo);
            break;
        case 4:
            strFieldValue = StrTool.GBKToUnicode(AppntNo);
            break;
        case 5:
            strFieldValue = StrTool.GBKToUnicode(ManageCom);
            break;
        case 6:
            strFieldValue = StrTool.GBKToUnicode(ExecuteCom);
            break;
        case 7:
            strFieldValue = StrTool.GBKToUnicode(FamilyID);
            break;
        case 8:
            strFieldValue = StrTool.GBKToUnicode(RelationToMainInsured);
            break;
        case 9:
            strFieldValue = StrTool.GBKToUnicode(RelationToAppnt);
            break;
        case 10:
            strFieldValue = StrTool.GBKToUnicode(AddressNo);
            break;
        case 11:
            strFieldValue = StrTool.GBKToUnicode(SequenceNo);
            break;
        case 12:
            strFieldValue = StrTool.GBKToUnicode(Name);
            break;
        case 13:
            strFieldValue = StrTool.GBKToUnicode(Appellation);
            break;
        case 14:
            strFieldValue = StrTool.GBKToUnicode(Sex);
            break;
        case 15:
            strFieldValue = StrTool.GBKToUnicode(Birthday);
            break;
        case 16:
            // The number is turned to text first, so an unset Age passes "0" on and never yields
            // "null" on its own account.
            strFieldValue = StrTool.GBKToUnicode(String.valueOf(Age));
            break;
        case 17:
            strFieldValue = StrTool.GBKToUnicode(IDType);
            break;
        case 18:
            strFieldValue = StrTool.GBKToUnicode(IDNo);
            break;
        case 19:
            strFieldValue = StrTool.GBKToUnicode(NativePlace);
            break;
        case 20:
            strFieldValue = StrTool.GBKToUnicode(Nationality);
            break;
        case 21:
            strFieldValue = StrTool.GBKToUnicode(RgtAddress);
            break;
        case 22:
            strFieldValue = StrTool.GBKToUnicode(Marriage);
            break;
        case 23:
            strFieldValue = StrTool.GBKToUnicode(MarriageDate);
            break;
        case 24:
            strFieldValue = StrTool.GBKToUnicode(Health);
            break;
        case 25:
            // String.valueOf on a double always carries a decimal part, so a stature of 170 is
            // passed on as "170.0".
            strFieldValue = StrTool.GBKToUnicode(String.valueOf(Stature));
            break;
        case 26:
            strFieldValue = StrTool.GBKToUnicode(String.valueOf(Avoirdupois));
            break;
        case 27:
            strFieldValue = StrTool.GBKToUnicode(Degree);
            break;
        case 28:
            strFieldValue = StrTool.GBKToUnicode(CreditGrade);
            break;
        case 29:
            strFieldValue = StrTool.GBKToUnicode(BankCode);
            break;
        case 30:
            strFieldValue = StrTool.GBKToUnicode(BankAccNo);
            break;
        case 31:
            strFieldValue = StrTool.GBKToUnicode(AccName);
            break;
        case 32:
            strFieldValue = StrTool.GBKToUnicode(JoinCompanyDate);
            break;
        case 33:
            strFieldValue = StrTool.GBKToUnicode(StartWorkDate);
            break;
        case 34:
            strFieldValue = StrTool.GBKToUnicode(Position);
            break;
        case 35:
            strFieldValue = StrTool.GBKToUnicode(String.valueOf(Salary));
            break;
        case 36:
            strFieldValue = StrTool.GBKToUnicode(OccupationType);
            break;
        case 37:
            strFieldValue = StrTool.GBKToUnicode(OccupationCode);
            break;
        case 38:
            strFieldValue = StrTool.GBKToUnicode(WorkType);
            break;
        case 39:
            strFieldValue = StrTool.GBKToUnicode(PluralityType);
            break;
        case 40:
            strFieldValue = StrTool.GBKToUnicode(SmokeFlag);
            break;
        case 41:
            strFieldValue = StrTool.GBKToUnicode(ContPlanCode);
            break;
        case 42:
            strFieldValue = StrTool.GBKToUnicode(Operator);
            break;
        case 43:
            strFieldValue = StrTool.GBKToUnicode(MakeDate);
            break;
        case 44:
            strFieldValue = StrTool.GBKToUnicode(MakeTime);
            break;
        case 45:
            strFieldValue = StrTool.GBKToUnicode(ModifyDate);
            break;
        case 46:
            // Index 46 is the last field, matching FIELDNUM of 47.
            strFieldValue = StrTool.GBKToUnicode(ModifyTime);
            break;
        default:
            strFieldValue = "";
        }
        // An empty result becomes the four-letter text "null", so callers cannot tell an empty
        // field from an unknown index or a field whose value is that text.
        if (strFieldValue.equals(""))
            strFieldValue = "null";
        return strFieldValue;
    }

    public boolean setV(String FCode, String FValue) {
        // A blank field name returns false with nothing changed; any other name returns true at
        // the end, even when it matches no field.
        if (StrTool.cTrim(FCode).equals(""))
            return false;
        // Null or "" becomes null and anything else is trimmed, so "  A01 " becomes "A01", but "
        // " becomes "" rather than null because the emptiness test runs before trimming.
        String v = (FValue != null && !FValue.equals("")) ? FValue.trim() : null;
        // Each test is independent and ignores case; since no two field names are equal ignoring
        // case, at most one assignment happens per call.
        if (FCode.equalsIgnoreCase("GrpContNo"))
            this.GrpContNo = v;
        if (FCode.equalsIgnoreCase("ContNo"))
            this.ContNo = v;
        if (FCode.equalsIgnoreCase("InsuredNo"))
            this.InsuredNo = v;
        if (FCode.equalsIgnoreCase("PrtNo"))
            this.PrtNo = v;
        if (FCode.equalsIgnoreCase("AppntNo"))
            this.AppntNo = v;
        if (FCode.equalsIgnoreCase("ManageCom"))
            this.ManageCom = v;
        if (FCode.equalsIgnoreCase("ExecuteCom"))
            this.ExecuteCom = v;
        if (FCode.equalsIgnoreCase("FamilyID"))
            this.FamilyID = v;
        if (FCode.equalsIgnoreCase("RelationToMainInsured"))
            this.RelationToMainInsured = v;
        if (FCode.equalsIgnoreCase("RelationToAppnt"))
            this.RelationToAppnt = v;
        if (FCode.equalsIgnoreCase("AddressNo"))
            this.AddressNo = v;
        if (FCode.equalsIgnoreCase("SequenceNo"))
            this.SequenceNo = v;
        if (FCode.equalsIgnoreCase("Name"))
            this.Name = v;
        if (FCode.equalsIgnoreCase("Appellation"))
            this.Appellation = v;
        if (FCode.equalsIgnoreCase("Sex"))
            this.Sex = v;
        if (FCode.equalsIgnoreCase("Birthday"))
            this.Birthday = v;
        // The numeric fields go through the string setters, so a null v leaves Age unchanged
        // instead of clearing it, and "abc" throws NumberFormatException out of setV.
        if (FCode.equalsIgnoreCase("Age"))
            setAge(v);
        if (FCode.equalsIgnoreCase("IDType"))
            this.IDType = v;
        if (FCode.equalsIgnoreCase("IDNo"))
            this.IDNo = v;
        if (FCode.equalsIgnoreCase("NativePlace"))
            this.NativePlace = v;
        if (FCode.equalsIgnoreCase("Nationality"))
            this.Nationality = v;
        if (FCode.equalsIgnoreCase("RgtAddress"))
            this.RgtAddress = v;
        if (FCode.equalsIgnoreCase("Marriage"))
            this.Marriage = v;
        if (FCode.equalsIgnoreCase("MarriageDate"))
            this.MarriageDate = v;
        if (FCode.equalsIgnoreCase("Health"))
            this.Health = v;
        // Same routing as Age: blank input keeps the old Stature value.
        if (FCode.equalsIgnoreCase("Stature"))
            setStature(v);
        if (FCode.equalsIgnoreCase("Avoirdupois"))
            setAvoirdupois(v);
        if (FCode.equalsIgnoreCase("Degree"))
            this.Degree = v;
        if (FCode.equalsIgnoreCase("CreditGrade"))
            this.CreditGrade = v;
        if (FCode.equalsIgnoreCase("BankCode"))
            this.BankCode = v;
        if (FCode.equalsIgnoreCase("BankAccNo"))
            this.BankAccNo = v;
        if (FCode.equalsIgnoreCase("AccName"))
            this.AccName = v;
        if (FCode.equalsIgnoreCase("JoinCompanyDate"))
            this.JoinCompanyDate = v;
        if (FCode.equalsIgnoreCase("StartWorkDate"))
            this.StartWorkDate = v;
        if (FCode.equalsIgnoreCase("Position"))
            this.Position = v;
        // Salary follows the same rule; "5000.50" becomes 5000.5.
        if (FCode.equalsIgnoreCase("Salary"))
            setSalary(v);
        if (FCode.equalsIgnoreCase("OccupationType"))
            this.OccupationType = v;
        if (FCode.equalsIgnoreCase("OccupationCode"))
            this.OccupationCode = v;
        if (FCode.equalsIgnoreCase("WorkType"))
            this.WorkType = v;
        if (FCode.equalsIgnoreCase("PluralityType"))
            this.PluralityType = v;
        if (FCode.equalsIgnoreCase("SmokeFlag"))
            this.SmokeFlag = v;
        if (FCode.equalsIgnoreCase("ContPlanCode"))
            this.ContPlanCode = v;
        if (FCode.equalsIgnoreCase("Operator"))
            this.Operator = v;
        if (FCode.equalsIgnoreCase("MakeDate"))
            this.MakeDate = v;
        if (FCode.equalsIgnoreCase("MakeTime"))
            this.MakeTime = v;
        if (FCode.equalsIgnoreCase("ModifyDate"))
            this.ModifyDate = v;
        if (FCode.equalsIgnoreCase("ModifyTime"))
            this.ModifyTime = v;
        // Reached for every non-blank name, matched or not.
        return true;
    }

    public int getFieldCount() {
        return FIELDNUM;
    }

    /**
     * Unlike getV(String) this match is case-sensitive, so "ContNo" gives 1 but "contno" gives -1;
     * a null name throws NullPointerException.
     */
    public int getFieldIndex(String strFieldName) {
        for (int i = 0; i < FIELDNUM; i++) {
            if (strFieldName.equals(getFieldName(i)))
                return i;
        }
        return -1;
    }

    /**
     * This switch defines the field index order; an index outside 0 to 46 returns an empty string.
     */
    public String getFieldName(int nFieldIndex) {
        switch (nFieldIndex) {
        case 0:
            return "GrpContNo";
        case 1:
            return "ContNo";
        case 2:
            return "InsuredNo";
        case 3:
            return "PrtNo";
        case 4:
            return "AppntNo";
        case 5:
            return "ManageCom";
        case 6:
            return "ExecuteCom";
        case 7:
            return "FamilyID";
        case 8:
            return "RelationToMainInsured";
        case 9:
            return "RelationToAppnt";
        case 10:
            return "AddressNo";
        case 11:
            return "SequenceNo";
        case 12:
            return "Name";
        case 13:
            return "Appellation";
        case 14:
            return "Sex";
        case 15:
            return "Birthday";
        case 16:
            return "Age";
        case 17:
            return "IDType";
        case 18:
            return "IDNo";
        case 19:
            return "NativePlace";
        case 20:
            return "Nationality";
        case 21:
            return "RgtAddress";
        case 22:
            return "Marriage";
        case 23:
            return "MarriageDate";
        case 24:
            return "Health";
        case 25:
            return "Stature";
        case 26:
            return "Avoirdupois";
        case 27:
            return "Degree";
        case 28:
            return "CreditGrade";
        case 29:
            return "BankCode";
        case 30:
            return "BankAccNo";
        case 31:
            return "AccName";
        case 32:
            return "JoinCompanyDate";
        case 33:
            return "StartWorkDate";
        case 34:
            return "Position";
        case 35:
            return "Salary";
        case 36:
            return "OccupationType";
        case 37:
            return "OccupationCode";
        case 38:
            return "WorkType";
        case 39:
            return "PluralityType";
        case 40:
            return "SmokeFlag";
        case 41:
            return "ContPlanCode";
        case 42:
            return "Operator";
        case 43:
            return "MakeDate";
        case 44:
            return "MakeTime";
        case 45:
            return "ModifyDate";
        case 46:
            return "ModifyTime";
        default:
            return "";
        }
    }

    /**
     * An unknown or wrongly cased name maps to index -1, which getFieldType(int) turns into -1.
     */
    public int getFieldType(String strFieldName) {
        return getFieldType(getFieldIndex(strFieldName));
    }

    /**
     * Only indexes 16 (Age), 25 (Stature), 26 (Avoirdupois) and 35 (Salary) are numeric, so 16
     * gives TYPE_INT and 3 gives TYPE_STRING.
     */
    public int getFieldType(int nFieldIndex) {
        if (nFieldIndex == 16)
            return Schema.TYPE_INT;
        if (nFieldIndex == 25)
            return Schema.TYPE_DOUBLE;
        if (nFieldIndex == 26)
            return Schema.TYPE_DOUBLE;
        if (nFieldIndex == 35)
            return Schema.TYPE_DOUBLE;
        // Any other index in range is a string field, and anything outside 0 to 46 gives -1, so 47
        // returns -1.
        return nFieldIndex >= 0 && nFieldIndex < FIELDNUM ? Schema.TYPE_STRING : -1;
    }
}
