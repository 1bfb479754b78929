/*
 * Exercises the local SQLite layer. The DB classes' insert, getInfo, update, delete, executeQuery,
 * deleteSQL and getCount are run against one file, together with ExeSQL single-value reads and
 * DBUtils.copyData merging a backup file. Before each test the file is opened the way the login
 * screen opens it: created at version 1, then opened through DbOpenHelper at version 2 and stored
 * with App.setDb. The DB classes and ExeSQL work through that handle. After each test it is closed
 * and set to null, and the last test shows ExeSQL opening the file itself when no handle is set.
 */
package com.sylarix.cs.lis;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSComDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSMessageDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.lis.db.LSUserDB;
import com.sylarix.cs.lis.schema.LSRecordSchema;
import com.sylarix.cs.lis.vschema.LSContSet;
import com.sylarix.cs.lis.vschema.LSRecordSet;
import com.sylarix.cs.lis.vschema.LSUserSet;
import com.sylarix.cs.utils.DBConnPool;
import com.sylarix.cs.utils.DBUtils;
import com.sylarix.cs.utils.DbOpenHelper;
import com.sylarix.cs.utils.ExeSQL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    @Before
    public void openAsLoginActivityDoes() {
        // LoginActivity: an existing version-1 file, then the helper at version 2
        String path = DBConnPool.getDBPath() + "sss.db";
        // The database directory may not exist yet under Robolectric, and opening a file there
        // would fail.
        new File(path).getParentFile().mkdirs();
        // Marking the new file as version 1 means DbOpenHelper finds an older version when it
        // opens at version 2, as with a device that already holds the file.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(path, null);
        v1.setVersion(1);
        v1.close();
        App.setDb(new DbOpenHelper(RuntimeEnvironment.getApplication(), path, null, 2).getWritableDatabase());
    }

    @After
    public void close() {
        // The handle is closed and cleared so the next @Before installs a fresh one and no test
        // sees a closed handle.
        App.getDb().close();
        App.setDb(null);
    }

    @Test
    public void rowsWrittenThroughDbClassesAreReadBackAndThroughExeSQL() {
        LSUserDB user = new LSUserDB();
        user.setUserID("u1");
        // The apostrophe checks that values survive the SQL the DB classes build.
        user.setName("Li O'Hara");
        user.setModifyTime("agent");
        assertTrue(user.insert());
        LSUserDB readUser = new LSUserDB();
        readUser.setUserID("u1");
        assertTrue(readUser.getInfo());
        assertEquals("Li O'Hara", readUser.getName());
        assertEquals("agent", readUser.getModifyTime());

        // Both LSContDB constructors, with and without a context, write and read the same table.
        LSContDB cont = new LSContDB(RuntimeEnvironment.getApplication());
        cont.setContId("c1");
        cont.setOperator("u1");
        cont.setIsDone("0");
        cont.setremark9("risk");
        // JSON text stored in a column comes back unchanged.
        cont.sett1Location("{\"riskCode\":\"A\"}");
        assertTrue(cont.insert());
        LSContDB readCont = new LSContDB();
        readCont.setContId("c1");
        assertTrue(readCont.getInfo());
        assertEquals("risk", readCont.getremark9());
        assertEquals("{\"riskCode\":\"A\"}", readCont.gett1Location());

        LSAppntDB appnt = new LSAppntDB();
        appnt.setContNo("c1");
        appnt.setAppntNo("a1");
        appnt.setAppntName("Wang");
        appnt.setAppntAge(35);
        assertTrue(appnt.insert());
        LSAppntDB readAppnt = new LSAppntDB();
        readAppnt.setContNo("c1");
        assertTrue(readAppnt.getInfo());
        assertEquals("a1", readAppnt.getAppntNo());
        assertEquals(35, readAppnt.getAppntAge());

        // ExeSQL reads the rows just written through raw SQL, addressing the tables and columns by
        // their lower-case names.
        ExeSQL exeSQL = new ExeSQL();
        assertEquals("agent", exeSQL.getOneValue("select modifytime from lsuser where userid='u1'"));
        assertEquals("0", exeSQL.getOneValue("select isdone from lscont where contid='c1'"));
        assertEquals("Wang", exeSQL.getOneValue("select appntname from lsappnt where contno='c1'"));
    }

    @Test
    public void updateExecuteQueryAndDelete() {
        // Two contracts with the same operator. Only c2 is later marked done, so the query below
        // must find exactly one row.
        for (String id : new String[]{"c1", "c2"}) {
            LSContDB cont = new LSContDB();
            cont.setContId(id);
            cont.setOperator("op");
            cont.setIsDone("0");
            cont.insert();
        }
        LSContDB cont = new LSContDB();
        cont.setContId("c2");
        assertTrue(cont.getInfo());
        cont.setIsDone("1");
        assertTrue(cont.update());

        LSContSet done = new LSContDB().executeQuery("select * from lscont where operator='op' and isdone='1'");
        assertEquals(1, done.size());
        // The set returned by executeQuery is indexed from 1, so get(1) is its first row.
        assertEquals("c2", done.get(1).getContId());
        assertEquals("op", done.get(1).getOperator());

        // Deleting c2 leaves c1. getInfo then finds nothing for c2, and one row remains in the
        // table.
        assertTrue(cont.delete());
        assertFalse(cont.getInfo());
        assertEquals(1, new LSContDB().executeQuery("select * from lscont").size());

        LSUserDB user = new LSUserDB();
        user.setUserID("u1");
        user.setName("old");
        user.insert();
        // A second insert with the same user id returns false.
        assertFalse(user.insert());
        user.setName("new");
        user.update();
        // An update with no user id is not checked directly. The single row still named "new"
        // below shows it neither changed u1 nor added a row.
        LSUserDB noId = new LSUserDB();
        noId.setName("x");
        noId.update();
        LSUserSet users = user.executeQuery("select * from lsuser");
        assertEquals(1, users.size());
        assertEquals("new", users.get(1).getName());
        assertTrue(user.delete());
        assertEquals(0, user.executeQuery("select * from lsuser").size());
    }

    @Test
    public void messageGetInfoAndDeleteActOnTheOneMessage() {
        for (String id : new String[]{"m1", "m2"}) {
            LSMessageDB m = new LSMessageDB();
            m.setMsgId(id);
            m.setTitle(id);
            assertTrue(m.insert());
        }
        // getInfo and delete act only on m2, leaving m1 as the one remaining message.
        LSMessageDB m = new LSMessageDB();
        m.setMsgId("m2");
        assertTrue(m.getInfo());
        assertEquals("m2", m.getTitle());
        assertTrue(m.delete());
        assertEquals(1, new LSMessageDB().getCount());
    }

    @Test
    public void deleteSqlOfASetDeletesByKeyAndSkipsAKeylessSchema() {
        LSRecordDB record = new LSRecordDB();
        // One record object is reused with a new file id for each insert, giving rows f1 and f2.
        for (String id : new String[]{"f1", "f2"}) {
            record.setFileId(id);
            assertTrue(record.insert());
        }
        LSRecordSet set = new LSRecordSet();
        record.setFileId("f1");
        // The set holds the f1 schema and a schema with no key.
        set.add(record.getSchema());
        set.add(new LSRecordSchema());
        // Deleting by a schema without a key returns false.
        assertFalse(record.deleteSQL(new LSRecordSchema()));
        // The set delete reports true even though one member has no key. It removes only f1,
        // leaving one row.
        assertTrue(record.deleteSQL(set));
        assertEquals(1, record.getCount());
    }

    @Test
    public void exeSqlFallbackAndBackupMergeReachTheSameFile() {
        LSComDB com = new LSComDB();
        com.setComCode("0001");
        com.setComName("head office");
        com.insert();
        // Closing and clearing the shared handle makes ExeSQL open the database file itself for
        // the next read.
        App.getDb().close();
        App.setDb(null);
        // without the app's handle ExeSQL opens the file itself
        assertEquals("head office", new ExeSQL().getOneValue("select comname from lscom where comcode='0001'"));

        // a backup sss.db on external storage is merged into the live file by LoginActivity's copyData
        String backup = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sss.db";
        // The backup file at the root of external storage holds one LSCom row, 0002, which is
        // missing from the live file.
        new File(backup).getParentFile().mkdirs();
        SQLiteDatabase b = SQLiteDatabase.openOrCreateDatabase(backup, null);
        b.execSQL("CREATE TABLE LSCom (ComCode TEXT PRIMARY KEY, ComName TEXT)");
        b.execSQL("INSERT INTO LSCom VALUES ('0002', 'branch')");
        b.close();
        // copyData merges the backup into the live sss.db and deletes the backup, which the last
        // assertion checks.
        DBUtils.copyData(RuntimeEnvironment.getApplication(), "sss.db");
        // This DbOpenHelper constructor takes no context and opens the merged file so ExeSQL can
        // read the branch row.
        App.setDb(new DbOpenHelper(DBConnPool.getDBPath() + "sss.db", null, 2).getWritableDatabase());
        assertEquals("branch", new ExeSQL().getOneValue("select comname from lscom where comcode='0002'"));
        assertFalse(new File(backup).exists());
    }
}
