/*
 * Reads and writes the SQLite table LSMessage, whose rows hold four text columns: MsgId, Title,
 * Type and Message. The class extends the row schema, so an instance carries one row's values, and
 * its insert, update, delete and getInfo methods act on the row keyed by that MsgId. Its query,
 * executeQuery and querybetweenTables methods instead return sets of new schema objects. Most
 * methods first re-fetch the SQLiteDatabase handle from the DBOper made in the constructor, and
 * most failures are logged as CError entries in the public mErrors rather than thrown. closeDB
 * hands the handle back to DBOper for closing.
 */
package com.sylarix.cs.lis.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylarix.cs.lis.schema.LSMessageSchema;
import com.sylarix.cs.lis.vschema.LSMessageSet;
import com.sylarix.cs.utils.CError;
import com.sylarix.cs.utils.CErrors;
import com.sylarix.cs.utils.DBOper;
import com.sylarix.cs.utils.SQLString;
import com.sylarix.cs.utils.Schema;
import com.sylarix.cs.utils.SchemaSet;

import java.sql.ResultSet;
import java.sql.Statement;

/*
 * <p>ClassName: LSMessageDB </p>
 * <p>Description: LSMessageDB类文件 </p>
 * <p>Pakage :com.sylarix.cs.lis.db </p>
 */
public class LSMessageDB extends LSMessageSchema
{
    /**
     * When false, each method that tests it re-fetches sqlitedb from db before working; both
     * constructors set it to false.
     */
    private boolean mflag = false;
    //错误处理类，每个需要错误处理的类中都放置该类 
    public  CErrors mErrors=new CErrors();
    /**
     * JDBC result set and statement behind prepareData, hasMoreData and closeData; null means no
     * data set is open.
     */
    private ResultSet mResultSet=null; 
    private Statement mStatement=null;
    /**
     * Helper bound to the LSMessage table that supplies the SQLiteDatabase handle, and whose
     * mErrors are copied into this object's errors on some failures.
     */
    private DBOper db;
    /**
     * Handle overwritten from db.getDB() at the start of most methods, so they do not rely on a
     * handle fetched by an earlier call.
     */
    private SQLiteDatabase sqlitedb ;
   
    /**
     * Set only by the second constructor; it stays null when the no-argument constructor is used.
     */
    private Context context;

    public LSMessageDB()
    {
    	db = new DBOper("LSMessage");
    	sqlitedb = db.getDB();
       mflag=false;
    }
    
    /**
     * Same setup as the no-argument constructor, but also keeps the given Context.
     */
    public LSMessageDB(Context context)
    {
    	db = new DBOper("LSMessage");
    	sqlitedb = db.getDB();
       mflag=false;
       this.context=context;
    }

 
   
    /**
     * Delegates to DBOper using a snapshot of this object's fields taken by getSchema().
     */
    public boolean deleteSQL()
    {
        LSMessageSchema tSchema = this.getSchema();

        if (db.deleteSQL(tSchema))
        {
            return true;
        }
        else
        {
            // DBOper's errors are copied before the local entry is appended, so the underlying
            // cause is listed ahead of the generic message.
            mErrors.copyAllErrors(db.mErrors);
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "deleteSQL";
            tError.errorMessage = "操作失败!";
            this.mErrors .addOneError(tError) ;
            return false;
        }
    }

  /**
   * Counts rows by running select * and reading the cursor's row count, so an empty table yields
   * 0, not -1.
   */
  public int getCount()
  { 
  	sqlitedb = db.getDB();
  	int tCount = -1;
  	Cursor cursor = sqlitedb.rawQuery("select * from LSMessage",  null);
  	if (cursor != null) {
  		tCount = 	cursor.getCount();
  		cursor.close();
	}
  	// tCount stays -1 only when rawQuery returned null, and in that case -1 is returned with the
  	// errors recorded.
  	if (tCount < 0) {
  			// @@错误处理
			mErrors.copyAllErrors(db.mErrors);
			CError tError = new CError();
			tError.moduleName = "LSMessageDB";
			tError.functionName = "getCount";
			tError.errorMessage = "操作失败!";
			this.mErrors.addOneError(tError);
			return -1;
	}
	 return tCount;
  }
    public boolean delete()
    {
    	if (!mflag) sqlitedb = db.getDB();
    	
        try {
        	StringBuffer sql = new StringBuffer();
        	sql.append("DELETE FROM LSMessage ");
        	// Only the row whose MsgId matches this object's MsgId is removed.
        	sql.append(" WHERE MsgId = ? ");
           	// The id is bound rather than inlined, so quotes in it need no escaping; a MsgId that
           	// matches no row still returns true.
           	sqlitedb.execSQL(sql.toString(), new Object[] { this.getMsgId() });
        } catch (Exception ex) {
        	mErrors.copyAllErrors(db.mErrors);
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "delete()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        return true;
    }

    /**
     * Builds the SET clause with the four values inlined as literals, while the WHERE clause binds
     * getMsgId() as its only parameter.
     */
    public boolean update()
    {
 
    	sqlitedb = db.getDB();
    	
        try {
        	StringBuffer sql = new StringBuffer();
        	
        	// 值中的单引号需转义为两个单引号
        	sql.append("UPDATE LSMessage SET ");
        	sql.append(" MsgId = '");	
        	// Null or the text "null" is written as two spaces in quotes: a null Title gives Title
        	// = '  ' , and a Title of O'Neil gives Title = 'O''Neil',.
        	if (this.getMsgId()!= null&&!this.getMsgId().equals("null")) {
        		sql.append(this.getMsgId().replace("'", "''") + "',");
        	} else {
        		sql.append("  ' ," );	
        	}
        	sql.append("Title = '");	
        	if (this.getTitle()!= null&&!this.getTitle().equals("null")) {
        		sql.append(this.getTitle().replace("'", "''") + "',");
        	} else {
        		sql.append("  ' ," );	
        	}
        	sql.append("Type = '");	
        	if (this.getType()!= null&&!this.getType().equals("null")) {
        		sql.append(this.getType().replace("'", "''") + "',");
        	} else {
        		sql.append("  ' ," );	
        	}
        	sql.append("Message = '");	
        	if (this.getMessage()!= null&&!this.getMessage().equals("null")) {
        		// Message is the last assignment, so it ends with a space instead of a comma,
        		// which keeps the SET list valid before the WHERE clause.
        		sql.append(this.getMessage().replace("'", "''") + "' ");
        	} else {
        		sql.append("  ' " );	
        	}
        	// Only the row whose MsgId matches this object's MsgId is overwritten with this
        	// object's four values.
        	sql.append(" where MsgId = ? ");

           	// The statement has one ? placeholder, so one bind argument is passed.
           	sqlitedb.execSQL(sql.toString(), new Object[] { this.getMsgId() });
        } catch (Exception ex) {
        	mErrors.copyAllErrors(db.mErrors);
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "update()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            
            return false;
        }
        return true;
    }
    /**
     * Inserts this object as a new row, inlining all four values as quoted literals in the column
     * order MsgId, Title, Type, Message.
     */
    public boolean insert()
    {
    	sqlitedb = db.getDB();
        try {
        	StringBuffer sql = new StringBuffer();
        	
        	// 值中的单引号需转义为两个单引号
        	sql.append("INSERT INTO  LSMessage ");
        	sql.append("(MsgId,Title,Type,Message) values ");
        	
        	sql.append("(");	
        	// Null or the text "null" becomes the empty literal ''; for example, MsgId m1 with the
        	// other three fields null builds ( 'm1' ,'','','').
        	if (this.getMsgId()!= null&&!this.getMsgId().equals("null")) {
        		sql.append( " '" + this.getMsgId().replace("'", "''") + "' ");
        	} else {
        		sql.append(" ''");	
        	}
        	if (this.getTitle()!= null&&!this.getTitle().equals("null")) {
        		sql.append( ",'" + this.getTitle().replace("'", "''") + "' ");
        	} else {
        		sql.append(",''");	
        	}
        	if (this.getType()!= null&&!this.getType().equals("null")) {
        		sql.append( ",'" + this.getType().replace("'", "''") + "' ");
        	} else {
        		sql.append(",''");	
        	}
        	if (this.getMessage()!= null&&!this.getMessage().equals("null")) {
        		sql.append( ",'" + this.getMessage().replace("'", "''") + "' ");
        	} else {
        		sql.append(",''");	
        	}
        	sql.append(")" );	

           	// No bind arguments are passed, so the quote doubling above is what keeps a value with
           	// an apostrophe from ending its literal early.
           	sqlitedb.execSQL(sql.toString());
        } catch (Exception ex) {
        	mErrors.copyAllErrors(db.mErrors);
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "update()";
            tError.errorMessage = ex.toString();
            this.mErrors.addOneError(tError);
            
            return false;
        }
        return true;
    }

    /**
     * Loads the row whose MsgId equals this object's MsgId into this object's own fields through
     * setSchema.
     */
    public boolean getInfo()
    {
    	if (!mflag) sqlitedb = db.getDB();
    	Cursor cursor = null;
    	
        try {
        	StringBuffer sql = new StringBuffer();
        	sql.append("MsgId = ?");
        	// The selection matches this object's MsgId, and only the first row returned is
        	// loaded into this object.
        	cursor = sqlitedb.query(" LSMessage", null,sql.toString() , new String[] { this.getMsgId() }, null, null, null);
            // No row with this MsgId returns false without adding an error.
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            // index becomes 1 for the single row passed to setSchema; if setSchema fails, an error
            // is logged but the method still returns true.
            int index = 0;
            if (cursor.moveToNext()) {
            	++index;
                if (!setSchema(cursor, index)) {
                    CError tError = new CError();
                    tError.moduleName = "LSMessageDB";
                    tError.functionName = "getInfo";
                    tError.errorMessage = "取数失败!";
                    this.mErrors.addOneError(tError);
                }
            }
        } catch (Exception e) {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "getInfo";
            tError.errorMessage = e.toString();
            this.mErrors.addOneError(tError);
            return false;
        }
        // The cursor is closed quietly; an error while closing is ignored and does not change the
        // result.
        try{ cursor.close(); }catch(Exception ex){}
        return true;
    }
    
	/**
	 * Runs the given SQL and returns column 0 of the first row as a string; an empty result or any
	 * exception returns the empty string.
	 */
	public String getoneValue(String sql) {
		String tReturnStr = "";
		Cursor cursor = null;
		sqlitedb = db.getDB();
		try {
			cursor = sqlitedb.rawQuery(sql, null);
			// On an empty result, moveToNext simply fails to move, and the count check then leaves
			// the empty string in place.
			cursor.moveToNext();
			if ((cursor != null) && (cursor.getCount() > 0)) {
				tReturnStr = cursor.getString(0);
			}
		} catch (Exception e) {
			try{ cursor.close(); }catch(Exception ex){}
			return tReturnStr;
		}
		try{ cursor.close(); }catch(Exception ex){}
		return tReturnStr;
	}


  /**
   * Builds a filter from this object's field values through SQLString mode 5, then runs that
   * filter through SQLiteDatabase.query.
   */
  public LSMessageSet query()
  {
	  LSMessageSet aLSMessageSet	= new LSMessageSet ();
    Cursor cursor = null;
    if (!mflag) sqlitedb = db.getDB();
    
    try {
    	SQLString sqlObj = new SQLString("LSMessage");
    	LSMessageSchema aSchema = this.getSchema();
        sqlObj.setSQL(5,aSchema);
        // The statement is split at its first lowercase "where", and the text after it becomes the
        // selection; if getSQL() gave "select * from LSMessage where MsgId='a'", the selection is
        // " MsgId='a'", and with no "where" a null selection returns every row.
        String[] whers = sqlObj.getSQL().split("where", 2);
        
    	
    	cursor = sqlitedb.query("LSMessage", null, whers.length == 1 ? null : whers[1], null, null, null, null);

    	StringBuffer sql = new StringBuffer();
    	
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LSMessageSchema schema = new LSMessageSchema();
                	// Columns are found by name, so their position in the table does not matter
                	// here.
                	schema.setMsgId(cursor.getString(cursor.getColumnIndex("MsgId")));
                	schema.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                	schema.setType(cursor.getString(cursor.getColumnIndex("Type")));
                	schema.setMessage(cursor.getString(cursor.getColumnIndex("Message")));
                aLSMessageSet.add(schema);
            }
        }
        if (cursor != null) cursor.close();
        
    } catch (Exception e) {
        CError tError = new CError();
        tError.moduleName = "LSMessageDB";
        tError.functionName = "query";
        tError.errorMessage = e.toString();
        this.mErrors.addOneError(tError);
        try{ cursor.close(); }catch(Exception ex){}
        // Unlike the executeQuery methods, a failure here returns null rather than a partial set,
        // so callers must check for null.
        return null;
    }
    return aLSMessageSet;
  }
 

/**
 * Runs the given SQL and maps each row through setSchema, passing a row number that starts at 1.
 */
public LSMessageSet executeQuery(String sql) {
	LSMessageSet aLSMessageSet = new LSMessageSet();
	Cursor cursor = null;
	sqlitedb = db.getDB();
	try {
		cursor = sqlitedb.rawQuery(sql, null);
		int index = 0;
		while (cursor.moveToNext()) {
			++index;
			LSMessageSchema s1 = new LSMessageSchema();
			// A row that setSchema rejects is still added to the set after the error is logged, so
			// the set holds one entry for each row read.
			if (!s1.setSchema(cursor, index)) {
				CError tError = new CError();
				tError.moduleName = "LSMessageDB";
				tError.functionName = "executeQuery";
				tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
				this.mErrors.addOneError(tError);
			}
			aLSMessageSet.add(s1);

		}
	} catch (Exception e) {
		CError tError = new CError();
		tError.moduleName = "LSMessageDB";
		tError.functionName = "executeQuery";
		tError.errorMessage = e.toString();
		this.mErrors.addOneError(tError);
		try{ cursor.close(); }catch(Exception ex){}
		// On an exception, the rows mapped so far are returned and the result is never null.
		return aLSMessageSet;
	}
	try{ cursor.close(); }catch(Exception ex){}
	return aLSMessageSet;
}


    public LSMessageSet executeQuery(String sql,int nStart,int nCount)
    {
      LSMessageSet aLSMessageSet=new LSMessageSet();
      if (!mflag) sqlitedb = db.getDB();
      return null;
    }
    public boolean update(String strWherePart) {
     if (!mflag)  sqlitedb = db.getDB();
     return false;
    }

    /**
     * Refuses to start while a result set is still open, so closeData must be called between uses.
     */
    public boolean prepareData(String strSQL)
    {
        if (mResultSet != null)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "prepareData";
            tError.errorMessage = "数据集非空，程序在准备数据集之后，没有关闭！";
            this.mErrors .addOneError(tError) ;
            return false;
        }
        return true;
    }

    /**
     * Advances mResultSet by one row and reports whether a row is there; without an open result
     * set, it logs an error and returns false.
     */
    public boolean hasMoreData()
    {
        if (mResultSet == null)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "hasMoreData";
            tError.errorMessage = "数据集为空，请先准备数据集！";
            this.mErrors .addOneError(tError) ;
            return false;
        }

        try
        {
			boolean next =  mResultSet.next();
			return next;
        }
        catch (Exception ex)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "hasMoreData";
            tError.errorMessage = ex.toString();
            this.mErrors .addOneError(tError) ;
            // On a read error, both the result set and the statement are closed and set to null,
            // so a later prepareData can start again; errors while closing are swallowed.
            try
            {
                mResultSet.close();
                mResultSet = null;
            }
            catch (Exception e) {}
            try
            {
                mStatement.close();
                mStatement = null;
            }
            catch (Exception e1) {}
            return false;
        }
    }

    public LSMessageSet getData()
    {
		LSMessageSet tLSMessageSet=new LSMessageSet();
        if (mResultSet == null)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "getData";
            tError.errorMessage = "数据集为空，请先准备数据集！";
            this.mErrors .addOneError(tError) ;
            return null;
        }
        return null;
    }

    /**
     * Closes the result set and the statement in separate try blocks, so a failure on the first
     * still lets the second be tried; returns false if either was already null or failed to close.
     */
    public boolean closeData()
    {
        boolean flag = true;
        try
        {
            // Closing an already closed data set is logged as an error rather than ignored.
            if (mResultSet == null)
            {
                CError tError = new CError();
                tError.moduleName = "LSMessageDB";
                tError.functionName = "closeData";
                tError.errorMessage = "数据集已经关闭了！";
                this.mErrors .addOneError(tError) ;
                flag = false;
            }
            else
            {
              mResultSet.close();
              mResultSet = null;
            }
        }
        catch (Exception ex2)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "closeData";
            tError.errorMessage = ex2.toString();
            this.mErrors .addOneError(tError) ;
            flag = false;
        }

        try
        {
            if (mStatement == null)
            {
                CError tError = new CError();
                tError.moduleName = "LSMessageDB";
                tError.functionName = "closeData";
                tError.errorMessage = "语句已经关闭了！";
                this.mErrors .addOneError(tError) ;
                flag = false;
            }
            else
            {
              mStatement.close();
              mStatement= null;
            }
        }
        catch (Exception ex3)
        {
            CError tError = new CError();
            tError.moduleName = "LSMessageDB";
            tError.functionName = "closeData";
            tError.errorMessage = ex3.toString();
            this.mErrors .addOneError(tError) ;
            flag = false;
        }

        return flag;
    }
 
    public boolean deleteSQL(Schema s)
    {
    	sqlitedb = db.getDB();

        SQLString sqlObj = new SQLString("LSMessage");
        // SQLString mode 3 builds the delete statement from the given schema's values, and its
        // WHERE part is checked before running it.
        sqlObj.setSQL(3, s);

        // 没有WHERE条件时不允许删除
        if (sqlObj.getWherePart().compareTo("") == 0)
        {
          return false;
        }

        // An execution failure returns false and adds nothing to mErrors.
        String sql = sqlObj.getSQL();
        try {
	    	sqlitedb.execSQL(sql.toString());
		} catch (Exception ex) {
			return false;
		}
        return true;
    }

    public boolean deleteSQL(SchemaSet s)
    {
       // 批量删除数据
    	sqlitedb = db.getDB();
        int n = s.size();
        // Elements are fetched with indices 1 through size, as getObj is called here; an empty set
        // runs nothing.
        for (int i = 1; i <= n; i++)
        {
          Schema aSchema = (Schema) s.getObj(i);
          SQLString sqlObj = new SQLString("LSMessage");
          // execSQL exceptions are not caught here, so one failing element passes the exception to
          // the caller after the deletes for earlier elements have already run.
          sqlObj.setSQL(3, aSchema);
          String sql = sqlObj.getSQL();
          sqlitedb.execSQL(sql);
        }
        // Returns true whenever the loop finishes, including for an empty set.
        return true;
    }
   
   
   public LSMessageSet executeQuery(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        LSMessageSet aLSMessageSet = new LSMessageSet();
        Cursor cursor = null;
        sqlitedb = db.getDB();
        try {
            
        	// Uses the same row mapping as executeQuery(String), but the filter goes to
        	// SQLiteDatabase.query as a selection with bound arguments, plus grouping, having and
        	// ordering clauses.
        	cursor = sqlitedb.query("LSMessage", null,selection, selectionArgs, groupBy, having, orderBy);
            int index = 0;
            while (cursor.moveToNext()) {
            	++index;
                LSMessageSchema s1 = new LSMessageSchema();
                if (!s1.setSchema(cursor, index)) {
                    CError tError = new CError();
                    tError.moduleName = "LSMessageSet";
                    tError.functionName = "executeQuery";
                    tError.errorMessage = "sql语句有误，请查看表名及字段名信息!";
                    this.mErrors.addOneError(tError);
                }
                aLSMessageSet.add(s1);

            }
        } catch (Exception e) {
            CError tError = new CError();
            tError.moduleName = "LSMessageSet";
            tError.functionName = "executeQuery";
            tError.errorMessage = e.toString();
            this.mErrors.addOneError(tError);
            try{ cursor.close(); }catch(Exception ex){}
            return aLSMessageSet;
        }
        try{ cursor.close(); }catch(Exception ex){}
        return aLSMessageSet;
    }
   
   public LSMessageSet querybetweenTables(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		sqlitedb = db.getDB();
		LSMessageSet aLSMessageSet = new LSMessageSet();
		Cursor cursor = null;
		try {
			// Queries LSMessage with the given clauses and maps the columns by name, as query()
			// does; on an error it logs the error and returns the rows collected so far rather
			// than null.
			cursor = sqlitedb.query("LSMessage", null, selection, selectionArgs,groupBy, having, orderBy);
			StringBuffer sql = new StringBuffer();

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					LSMessageSchema schema = new LSMessageSchema();
					schema.setMsgId(cursor.getString(cursor
							.getColumnIndex("MsgId")));
					schema.setTitle(cursor.getString(cursor
									.getColumnIndex("Title")));
					schema.setType(cursor.getString(cursor
									.getColumnIndex("Type")));
					schema.setMessage(cursor.getString(cursor
									.getColumnIndex("Message")));
					aLSMessageSet.add(schema);
				}
			}
			if (cursor != null) cursor.close();

		} catch (Exception e) {
			CError tError = new CError();
			tError.moduleName = "LSMessageDB";
			tError.functionName = "query";
			tError.errorMessage = e.toString();
			this.mErrors.addOneError(tError);
			try{ cursor.close(); }catch(Exception ex){}
		}
		return aLSMessageSet;
	}

	// 将sqlitedb关闭
    public void closeDB(){
    	// Passes the handle last stored in sqlitedb to DBOper; later methods that call db.getDB()
    	// ask DBOper for a handle again.
    	db.closeDB(sqlitedb);
    }

}
