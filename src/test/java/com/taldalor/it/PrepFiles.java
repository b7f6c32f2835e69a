package com.taldalor.it;

import static org.junit.Assert.fail;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Files and waits of the E and C tests: sign-up DBFs, XLS sheets with four header
 * rows, reading a downloaded XLS, and waiting for a background task.
 */
final class PrepFiles {

    private PrepFiles() {
    }

    /** A unique tag of a test run, usable in names and numbers. */
    static String tag(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 2000000000L, 36);
    }

    /**
     * A sign-up DBF of 20 text columns; each row is {subject code, name, certId, examCertId, sex,
     * seat, room}, written to the columns 3, 5, 6, 7, 8, 14 and 15 that the import reads.
     */
    static File dbf(String name, String[]... rows) throws Exception {
        DBFField[] fields = new DBFField[20];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new DBFField("F" + i, DBFDataType.CHARACTER, 30);
        }
        File f = temp(name);
        FileOutputStream out = new FileOutputStream(f);
        DBFWriter w = new DBFWriter(out, Charset.forName("GBK"));
        w.setFields(fields);
        int[] cols = {3, 5, 6, 7, 8, 14, 15};
        for (String[] r : rows) {
            Object[] v = new Object[20];
            for (int i = 0; i < v.length; i++) {
                v[i] = "0";
            }
            for (int i = 0; i < cols.length; i++) {
                v[cols[i]] = r[i];
            }
            w.addRecord(v);
        }
        w.close();
        return f;
    }

    /** An XLS whose data rows start below four header rows, all cells text. */
    static File xls(String name, String[]... rows) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s = wb.createSheet();
        for (int i = 0; i < 4; i++) {
            s.createRow(i).createCell(0).setCellValue("header" + i);
        }
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] == null) {
                continue; // no row at all
            }
            HSSFRow row = s.createRow(4 + i);
            for (int j = 0; j < rows[i].length; j++) {
                row.createCell(j).setCellValue(rows[i][j]);
            }
        }
        File f = temp(name);
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        return f;
    }

    /** The cells of the first sheet of an XLS, row by row, joined with "|". */
    static List<String> rows(byte[] xls) throws Exception {
        HSSFSheet s = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i <= s.getLastRowNum(); i++) {
            HSSFRow r = s.getRow(i);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; r != null && j < r.getLastCellNum(); j++) {
                sb.append(r.getCell(j) == null ? "" : r.getCell(j).toString()).append('|');
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    /** Waits up to ten seconds for a count query to give the expected value. */
    static void awaitCount(long expected, String sql, Object... args) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (Db.count(sql, args) == expected) {
                return;
            }
            Thread.sleep(200);
        }
        fail("expected " + expected + " from " + sql + ", got " + Db.count(sql, args));
    }

    /** Polls a background task's progress until it is done; returns the progress JSON. */
    static String awaitTask(WebClient web, String taskJson) throws Exception {
        String id = taskJson.replaceAll(".*\"taskId\":\"([^\"]+)\".*", "$1");
        for (int i = 0; i < 50; i++) {
            web.get("/pbar/processBar.do", "method", "info", "id", id);
            if (web.body.contains("\"persent\":100")) {
                return web.body;
            }
            Thread.sleep(200);
        }
        fail("task " + id + " did not finish: " + web.body);
        return null;
    }

    private static File temp(String name) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), tag("e-it"));
        dir.mkdirs();
        File f = new File(dir, name);
        f.deleteOnExit();
        dir.deleteOnExit();
        return f;
    }
}
