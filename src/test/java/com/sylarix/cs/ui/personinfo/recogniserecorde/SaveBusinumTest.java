/*
 * Checks MainLogic.saveBusinum through two calls that share Constants.CONTID. The first call, with
 * CONTID empty and the flag false, creates a contract with number "A1" and leaves its id in
 * CONTID. Between the calls the test plants a media folder named after that id with a photo and a
 * video, a record row pointing at the photo, an applicant row, a t1Location value and an lscontexp
 * row. The second call, with the flag true and "A1,B2", moves the contract to a new id. The
 * assertions check that each planted item now follows the new id and that the old row and folder
 * are gone.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sylarix.cs.common.Constants;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.lis.db.LSContDB;
import com.sylarix.cs.lis.db.LSContExpDB;
import com.sylarix.cs.lis.db.LSRecordDB;
import com.sylarix.cs.utils.CommonUtils;
import com.sylarix.cs.utils.ExeSQL;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule behind every number edit: saveBusinum re-keys an existing contract (row, folder, photo, parties). */
@RunWith(RobolectricTestRunner.class)
public class SaveBusinumTest {

    @Test
    public void existingContractIsReKeyedWithItsFilesAndRows() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The database must be open before any of the DB classes below read or write rows.
        com.sylarix.cs.ui.personinfo.EntryTestSupport.openDb();
        Constants.Operator = "U0001";
        // An empty CONTID makes the first call create a contract; its new id is read back from
        // CONTID right after.
        Constants.CONTID = "";
        MainLogic.saveBusinum(ctx, "A1", false);
        String oldId = Constants.CONTID;
        LSContDB cont = new LSContDB();
        cont.setContId(oldId);
        assertTrue(cont.getInfo());
        assertEquals("A1", cont.getBusiNum());
        // A newly created contract has isDone "0"; after the re-key it is expected to be "P".
        assertEquals("0", cont.getIsDone());

        File folder = new File(CommonUtils.getMediaFolderPath(ctx) + "/VideoRecorder/" + oldId);
        folder.mkdirs();
        File photo = new File(folder, "p1.jpg");
        assertTrue(photo.createNewFile());
        // The video is named after the contract id, so after the move it must exist under the new
        // id's name, not just in the new folder.
        assertTrue(new File(folder, oldId + ".mp4").createNewFile());
        LSRecordDB record = new LSRecordDB();
        record.setFileId("p1");
        record.setFileName("p1");
        record.setContId(oldId);
        // An absolute path is stored, so the re-key has to rewrite it to the new folder for the
        // later filepath query to match.
        record.setFilePath(photo.getPath());
        record.setOperationType("AIDPic");
        record.insert();
        LSAppntDB appnt = new LSAppntDB();
        appnt.setAppntNo("a1");
        appnt.setContNo(oldId);
        appnt.setAppntName("王小明");
        appnt.insert();
        cont.sett1Location("{\"riskCode\":\"R001\"}");
        cont.update();
        LSContExpDB exp = new LSContExpDB();
        exp.setContId(oldId);
        exp.setChannel("A10");
        exp.insert();

        MainLogic.saveBusinum(ctx, "A1,B2", true);

        String newId = Constants.CONTID;
        assertNotEquals(oldId, newId);
        // The same object still carries the old id, so getInfo returning false shows the old row
        // was deleted rather than left beside the new one.
        assertFalse(cont.getInfo());
        LSContDB moved = new LSContDB();
        moved.setContId(newId);
        assertTrue(moved.getInfo());
        assertEquals("A1,B2", moved.getBusiNum());
        // The re-key also updates the static Constants.BusiNum, not only the row.
        assertEquals("A1,B2", Constants.BusiNum);
        assertEquals("P", moved.getIsDone());
        assertEquals("{\"riskCode\":\"R001\"}", moved.gett1Location());
        assertFalse(folder.exists());
        File newPhoto = new File(CommonUtils.getMediaFolderPath(ctx) + "/VideoRecorder/" + newId, "p1.jpg");
        assertTrue(newPhoto.exists());
        assertTrue(new File(newPhoto.getParentFile(), newId + ".mp4").exists());
        ExeSQL sql = new ExeSQL();
        assertEquals(newPhoto.getPath(), sql.getOneValue("select filepath from lsrecord where contid='" + newId + "' and operationtype='AIDPic'"));
        assertEquals("a1", sql.getOneValue("select appntno from lsappnt where contno='" + newId + "'"));
        assertEquals("A10", sql.getOneValue("select channel from lscontexp where contid='" + newId + "'"));
    }
}
