/*
 * Static helpers shared across the app, none of which keep state between calls. They cover random
 * codes, input checks and age from a birth date; version and property lookups; file copying,
 * zipping and line reading; renaming media files between plain, ".d" and ".c" names around
 * FileDES; bitmap decoding and rotation; and single-value lookups in the local database through
 * App.getDb(). The media helpers depend on order: encryptFiles turns plain files into ".d",
 * decodeFileForPalyVedio and isLocalFile turn a ".d" back into the plain name before use, and
 * encryptFilesForUpload moves everything to ".c".
 */
package com.sylarix.cs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import com.drarara.cmskit.util.EncryptUtils;
import com.drarara.cmskit.util.FileDES;
import com.sylarix.cs.common.app.App;
import com.sylarix.cs.lis.db.LSAppntDB;
import com.sylarix.cs.ui.watch.list.socket.ContListLogic;
import com.sylarix.cs.ui.watch.list.socket.ListItemBean;
import com.sylarix.cs.utils.caught_exception.HandleExceptionLogic;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 通用工具
 * 媒体文件伪装格式：文件前 6 个字节与下标异或（FileDES.encrypt，可逆），
 * 本地保存为 "<文件>.d"，上传用 "<文件>.c"。
 */
public class CommonUtils {

    /**
     * Alphabet for getTattedCode: 56 characters, made of the letters and digits without I, O, l,
     * o, 0 and 1.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    // ---------- 账号与设备 ----------

    public static String getTattedCode(int length) {
        // Each character is drawn independently and uniformly from CHARS with SecureRandom. A
        // length of zero or less yields "".
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getDeviceInfo() {
        // Produces "<maker> <model>,Android <release>,SDK <level>"; uploadError sends the same
        // text with each error report.
        return Build.MANUFACTURER + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK " + Build.VERSION.SDK_INT;
    }

    public static boolean verifyName(String name) {
        // Accepts either 2 to 20 characters from the CJK range plus the middle dot, or a Latin
        // letter followed by 1 to 39 letters, spaces or dots. A null name fails.
        return name != null && name.matches("^[\\u4e00-\\u9fa5·]{2,20}$|^[A-Za-z][A-Za-z .]{1,39}$");
    }

    public static boolean verifyTel(String tel) {
        // Accepts exactly 11 digits starting with 1, with no spaces or country prefix. A null
        // number fails.
        return tel != null && tel.matches("^1\\d{10}$");
    }

    public static String calAgeFromBirthday(String birthday) {
        try {
            // Parses with the pattern yyyy-MM-dd, which SimpleDateFormat treats leniently by
            // default. A null or unparseable string makes parse throw, and the method then returns
            // "".
            return calAgeFromBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (Exception e) {
            return "";
        }
    }

    public static String calAgeFromBirthday(Date birthday) {
        if (birthday == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Starts from the year difference and subtracts one while this year's birthday is still
        // ahead. Example: born month 5 day 20, and today is month 5 day 19 fourteen years later,
        // so the result is 14 - 1 = 13. A future date gives a negative age.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * 出生医学证明只适用于未成年人
     */
    public static boolean checkBirthday(String birthday) {
        String age = calAgeFromBirthday(birthday);
        // An unparseable date gives "" and therefore false. Otherwise the result is true only for
        // ages 0 through 17, so a future date, with its negative age, also fails.
        return !age.equals("") && Integer.parseInt(age) >= 0 && Integer.parseInt(age) < 18;
    }

    public static void removeDuplicateAndAdd(List<String> list, String value) {
        // Skips null values, values that are blank after trimming, and values already in the list.
        // The untrimmed original is what gets stored, so " a" is still added when "a" is present.
        if (value != null && !value.trim().equals("") && !list.contains(value)) {
            list.add(value);
        }
    }

    public static String makeLongString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            // Joins the items with commas and no trailing separator: ["a","b","c"] gives "a,b,c",
            // and an empty list gives "".
            sb.append(sb.length() == 0 ? "" : ",").append(s);
        }
        return sb.toString();
    }

    public static String getSymbolFromMap(String typeOfId) {
        return typeOfId == null ? "" : typeOfId;
    }

    public static String transTime(double seconds) {
        // The fraction is dropped before formatting: 3725.9 becomes 3725, which gives "01:02:05".
        // Hours above 99 simply print with more digits.
        long s = (long) seconds;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static String getPrintSize(long size) {
        // The thresholds are powers of 1024, and every unit above bytes shows two decimals: 1536
        // gives "1.50KB" and 1048576 gives "1.00MB". Negative sizes fall into the byte case.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024);
        return String.format(Locale.CHINA, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    // ---------- 版本与配置 ----------

    public static int getAppVersionFromGradle(Context context) {
        try {
            // Returns the package's versionCode, or 1 when the lookup throws.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 1;
        }
    }

    public static String getAppVersionFromProperties(Context context) {
        return CommonUtil.getVersionName();
    }

    public static String getStringByproperties(Context context, String key) {
        // Reads key from product.properties through HttpCommonUtils, passing the given context on.
        return HttpCommonUtils.getNodeValueOfPropertyFile(context, "product.properties", key);
    }

    public static String readPropertyFile(String file, String key) {
        return HttpCommonUtils.getNodeValueOfPropertyFile(App.getContext(), file, key);
    }

    public static byte[] parseHexStr2Byte(String hex) {
        // Reads two hex digits per byte: "0aff" gives {10, -1}. The length is halved with
        // truncation, so an odd trailing digit is ignored. A non-hex pair throws
        // NumberFormatException.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }

    /**
     * 加密属性的解码不随本版本提供：调用处捕获异常并使用属性原值
     */
    public static String decodeStr(byte[] data) {
        throw new UnsupportedOperationException("hidden properties are not decoded");
    }

    public static void uploadError(Context context, String msg, String contId) {
        // Puts the contract id in front of the message on its own line and sends the getDeviceInfo
        // text alongside it.
        new HandleExceptionLogic().sendErrorInfoToServer("contId:" + contId + "\n" + msg, getDeviceInfo(), null, context);
    }

    // ---------- 路径与文件 ----------

    public static String getMediaFolderPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; internal files
        // storage is used in that case.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static File getDiskCacheDir(Context context, String name) {
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache the same way. Only a File path is built here; nothing
        // is created on disk.
        return new File(dir != null ? dir : context.getCacheDir(), name);
    }

    public static int getSDAvailableSize(Context context) {
        // Converts the usable bytes on the media folder's volume to whole megabytes, so 1.5 GB
        // free gives 1536.
        return (int) (new File(getMediaFolderPath(context)).getUsableSpace() / 1024 / 1024);
    }

    /**
     * 数据库目录不存在数据库时，用 assets 中的 sss.db，没有则建一个空库（版本由 DbOpenHelper 升级）
     */
    public static void copyDBFile(Context context, String dbDir) throws IOException {
        File dir = new File(dbDir);
        dir.mkdirs();
        File db = new File(dir, DBConnPool.DBName);
        // An existing database file is never overwritten, so local data survives repeated calls.
        if (db.exists()) {
            return;
        }
        InputStream in;
        try {
            in = context.getAssets().open(DBConnPool.DBName);
        } catch (IOException e) {
            // When no bundled asset exists, an empty database file is created and closed here, and
            // DbOpenHelper creates the tables later.
            SQLiteDatabase.openOrCreateDatabase(db, null).close();
            return;
        }
        try (InputStream src = in) {
            writeFileToSD(src, new FileOutputStream(db));
        } catch (IOException e) {
            // A failed copy removes the partial file. The next call then retries instead of
            // treating a truncated file as the database.
            db.delete();
            throw e;
        }
    }

    public static void makeFilePath(String folder, String fileName) {
        try {
            new File(folder).mkdirs();
            // The folder and the name are joined without a separator, so folder must end with one.
            // Failures are only printed.
            File file = new File(folder + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getFileByUri(Uri uri, Context context) throws IOException {
        if ("file".equals(uri.getScheme())) {
            // A file URI is returned as its own path without copying. Any other scheme is copied
            // into the cache directory under a timestamped name, and that copy is not deleted
            // here.
            return new File(uri.getPath());
        }
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out;
        // If the output cannot be opened, the input is closed here, because writeFileToSD, which
        // closes both streams, is never reached.
        try { out = new FileOutputStream(file); } catch (IOException e) { in.close(); throw e; }
        writeFileToSD(in, out);
        return file;
    }

    public static void copyFile(String from, String to) throws IOException {
        copyFile(new File(from), new File(to));
    }

    public static void copyFile(File from, File to) throws IOException {
        // Parent folders of the destination are created first. The source is opened before the
        // destination, so a missing source throws without creating or truncating the target.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        writeFileToSD(in, out);
    }

    public static void writeFileToSD(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 8 KB chunks and closes both streams even when the copy fails. Callers hand
            // over both streams and cannot reuse either one.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }

    public static String readTxtFile(File file) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, is followed by "\n", so "\r\n" endings become
                // "\n". A read error is printed, and the text read so far is returned.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String readLine(PushbackInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // Reads one byte at a time and casts it to char, so only single-byte text maps correctly.
        // A line ends at "\n", "\r" or "\r\n": for "ab\r\ncd" the first call returns "ab" and the
        // next returns "cd". At end of stream it returns what was read, which may be "".
        while ((c = in.read()) != -1 && c != '\n') {
            if (c == '\r') {
                // After "\r", one more byte is read and pushed back unless it completes "\r\n".
                // This needs pushback room for one byte.
                int next = in.read();
                if (next != '\n' && next != -1) in.unread(next);
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    public static void RecursionDeleteFile(File file) {
        // Children are deleted before their directory, because File.delete fails on a non-empty
        // directory. An unlistable directory is skipped, and its own delete then fails silently.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    RecursionDeleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static String getMd5ByFile(File file) {
        // Lower-cased to match the lowercase hex that MD5.compute produces.
        return EncryptUtils.encryptMD5File2String(file).toLowerCase();
    }

    /**
     * 文件（或其 .d 伪装文件）是否在本地，.d 文件先还原
     */
    public static boolean isLocalFile(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        // Restores a ".d" copy first when the plain file is missing, so a disguised file counts as
        // local once the restore succeeds.
        decodeFileForPalyVedio(path);
        return new File(path).exists();
    }

    public static void zip(String zipPath, File folder) throws IOException {
        // Writes a flat archive of the folder's regular files only, each entry named by its file
        // name. Subdirectories are not included.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            File[] files = folder.listFiles();
            if (files == null) return;
            for (File f : files) {
                if (f.isFile()) {
                    out.putNextEntry(new ZipEntry(f.getName()));
                    try (InputStream in = new FileInputStream(f)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                    }
                    out.closeEntry();
                }
            }
        }
    }

    /**
     * 压缩包中每个文件都与源目录中的同名文件大小一致
     */
    public static boolean readZipFile(String zipPath, String folder) throws Exception {
        // Only files in the folder are checked, so extra entries in the archive are ignored. An
        // entry whose size is unknown (-1) counts as a mismatch, and an unlistable folder returns
        // false.
        File[] files = new File(folder).listFiles();
        if (files == null) return false;
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (File f : files) {
                if (!f.isFile()) continue;
                ZipEntry e = zip.getEntry(f.getName());
                if (e == null || e.getSize() != f.length()) return false;
            }
        }
        return true;
    }

    // ---------- 媒体文件伪装 ----------

    /**
     * 还原 "<文件>.d" 为 "<文件>"
     */
    public static void encrypt(String dPath) {
        // encryptFiles uses this same FileDES.encrypt call to disguise files; here it restores
        // them. The rename drops the last two characters, so "a.mp4.d" becomes "a.mp4". When the
        // call returns false, the name stays as it is.
        if (FileDES.encrypt(dPath)) {
            new File(dPath).renameTo(new File(dPath.substring(0, dPath.length() - 2)));
        }
    }

    /**
     * 目录下的媒体文件伪装为 "<文件>.d"
     */
    public static void encryptFiles(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            // Names already ending in ".d" or ".c" are skipped, so a second run does not transform
            // them again. The rename happens only when FileDES.encrypt returns true.
            if (f.isFile() && !name.endsWith(".d") && !name.endsWith(".c") && FileDES.encrypt(f.getAbsolutePath())) {
                f.renameTo(new File(f.getAbsolutePath() + ".d"));
            }
        }
    }

    /**
     * 上传前把目录下的文件伪装为 "<文件>.c"
     */
    public static void encryptFilesForUpload(String folder) {
        File[] files = new File(folder).listFiles();
        if (files == null) return;
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (!f.isFile() || path.endsWith(".c")) continue;
            // A ".d" file is already transformed, so it is only renamed: "a.jpg.d" becomes
            // "a.jpg.c". A plain file is transformed first and then gets ".c" appended.
            if (path.endsWith(".d")) {
                f.renameTo(new File(path.substring(0, path.length() - 2) + ".c"));
            } else if (FileDES.encrypt(path)) {
                f.renameTo(new File(path + ".c"));
            }
        }
    }

    /**
     * 播放前还原文件
     */
    public static void decodeFileForPalyVedio(String path) {
        // Acts only when the plain file is missing and its ".d" file exists, so a plain file that
        // is present is never touched.
        if (path != null && !new File(path).exists() && new File(path + ".d").exists()) {
            encrypt(path + ".d");
        }
    }

    // ---------- 图片 ----------

    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation values map to degrees. Normal, mirrored or transposed
            // orientations, and unreadable files, give 0.
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The sample size is the smaller of the two ratios, at least 1, so both sides stay at or
        // above the target. Example: 4000x3000 to 800x800 gives min(5, 3) = 3, which BitmapFactory
        // rounds down to 2, decoding 2000x1500. Math.max(w, 1) prevents division by zero.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / Math.max(w, 1), opts.outHeight / Math.max(h, 1)));
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // Null or a zero angle returns the same bitmap. Otherwise a new filtered, rotated bitmap
        // is created, and the original is not recycled.
        if (bitmap == null || angle == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static InputStream Bitmap2IS(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 and keeps the whole result in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static Bitmap compressPicture(String path) {
        // Bounds decoding to 800x800 through convertToBitmap; EXIF rotation is not applied.
        return convertToBitmap(path, 800, 800);
    }

    // ---------- 保单数据 ----------

    public static JSONObject Construction(String contId) throws JSONException {
        ListItemBean bean = new ListItemBean();
        bean.setContId(contId);
        // Wraps the id in a ListItemBean and lets ContListLogic build the JSON.
        return new ContListLogic().Construction(bean);
    }

    public static LSAppntDB getAppnt(String contId) {
        LSAppntDB db = new LSAppntDB();
        db.setContNo(contId);
        // Returns null when getInfo finds no LSAppnt row for the id.
        return db.getInfo() ? db : null;
    }

    public static String getAppntImgPath(ExeSQL exeSQL, String contId) {
        return query("select FilePath from LSRecord where ContId=? and OperationType='AIDPic'", contId);
    }

    public static String getInsureImgPath(ExeSQL exeSQL, String contId) {
        return query("select FilePath from LSRecord where ContId=? and OperationType='IIDPic'", contId);
    }

    public static String getVideoPath(ExeSQL exeSQL, String contId) {
        return query("select FilePath from LSRecord where ContId=? and OperationType='video'", contId);
    }

    public static String getAidObjId(ExeSQL exeSQL, String contId) {
        return query("select remark2 from LSRecord where ContId=? and OperationType='AIDPic'", contId);
    }

    public static String getIidObjId(ExeSQL exeSQL, String contId) {
        return query("select remark2 from LSRecord where ContId=? and OperationType='IIDPic'", contId);
    }

    public static String getVideoObjId(ExeSQL exeSQL, String contId) {
        return query("select remark2 from LSRecord where ContId=? and OperationType='video'", contId);
    }

    public static String getBusiNum(ExeSQL exeSQL, String contId) {
        return query("select BusiNum from LSCont where ContId=?", contId);
    }

    public static String getAppntIDType(ExeSQL exeSQL, String contId) {
        return query("select IDType from LSAppnt where ContNo=?", contId);
    }

    public static String getInsureIDType(ExeSQL exeSQL, String contId) {
        return query("select IDType from LSInsured where ContNo=?", contId);
    }

    private static String query(String sql, String arg) {
        // Binds arg as the single query parameter and returns the first column of the first row.
        // No row, or an SQL NULL, gives "". try-with-resources closes the cursor.
        try (Cursor c = App.getDb().rawQuery(sql, new String[]{arg})) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }
}
