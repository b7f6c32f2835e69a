package com.taldalor.util.export;

import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes lists of strings to a single-sheet .xls workbook.
 */
public class ExcelFileExportUtil {
	
	/**
	 * 将二维列表导出到Excel文件的Sheet1中
	 * 
	 * @param list List
	 * @param ouputFile String
	 * @exception Exception
	 */
	public static void exportListToExcelFile(List<List<String>> list,String ouputFile)
			throws Exception {
		exportListToExcelFile(list, "Sheet1", ouputFile);
	}
	
	/**
	 * 将二维列表导出到Excel文件的指定Sheet中
	 * 
	 * @param list List<List<String>>   二维列表
	 * @param sheetName String          Sheet名称
	 * @param ouputFile String          文件名称
	 * @exception Exception
	 */
	public static void exportListToExcelFile(List<List<String>> list,
			String sheetName, String ouputFile)
			throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		HSSFRow row;
		HSSFCell cell;
		int rows = list.size();
		List<String> dataList;
		for (int i = 0; i < rows; i++) {
			// The row index is passed as int, so the full row range of the format is usable.
			row = sheet.createRow(i);
			dataList = list.get(i);
			// Rows may differ in length; each gets only its own cells.
			int columns = dataList.size();
			for(int j=0;j<columns;j++){
				cell = row.createCell(j);
				cell.setCellValue(dataList.get(j));
			}
		}
		// The file is created only after the whole workbook is built in memory.
		FileOutputStream fileOutputStream = new FileOutputStream(ouputFile);
		try {
			wb.write(fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}
}
