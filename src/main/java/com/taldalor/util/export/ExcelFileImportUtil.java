/*
 * Reads one sheet of an .xls workbook, through POI's HSSF classes, into a list of rows of strings.
 * importExceFileToList tolerates gaps and formats some cells. It stores missing rows as null,
 * fills missing cells with "", rounds numeric values to whole numbers and takes cached string
 * formula results. The FromTowLine variant drops the first four rows of that result.
 * importExcelFileToList reads every cell with getStringCellValue and has no handling for gaps.
 */
package com.taldalor.util.export;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelFileImportUtil {
	
	public static List<List<String>> importExceFileToList(String fileName,int sheetNumber) throws Exception{
		
		POIFSFileSystem fs = 
			new POIFSFileSystem(new FileInputStream(fileName));
		
		HSSFWorkbook wb = new HSSFWorkbook(fs);
		HSSFSheet sheet = wb.getSheetAt(sheetNumber);
		List<List<String>> lines = new ArrayList<List<String>>();
			
		// getLastRowNum is the zero-based index of the last row, so the loop runs up to and
		// including it.
		int rowTotal = sheet.getLastRowNum();
		for (int i = 0; i <= rowTotal; i++) {
			HSSFRow aRow = sheet.getRow(i);
			List<String> row = null;
			if (aRow != null) {
				// getLastCellNum is one past the last cell index, so j runs from 0 to cellTotal -
				// 1.
				short cellTotal = aRow.getLastCellNum();
				row = new ArrayList<String>(cellTotal);
				for (int j = 0; j <= cellTotal - 1; j++) {
					HSSFCell aCell = aRow.getCell(j);

					if (aCell == null) {
						row.add(j, "");
					} else if (aCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC
							|| aCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA
							&& aCell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
						// Numeric cells and numeric formula results are rounded to a whole number,
						// so any decimals are lost. For example, 3.6 gives "4" and 2.5 gives "3".
						row.add(j, String.valueOf(Math.round((double) aCell
								.getNumericCellValue())));
					} else if (aCell.getCellType() == HSSFCell.CELL_TYPE_FORMULA
							&& aCell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
						// 公式按缓存的结果读取，而不是公式文本
						row.add(j, aCell.getStringCellValue());
					} else {
						// Other cell types fall back to the cell's toString.
						row.add(j, aCell.toString());
					}
				}
			}
			// A missing row is added as null, so each list index still equals the sheet row index.
			lines.add(row);
		}
		return lines;
		}
	
	public static List<List<String>> importExceFileToListFromTowLine(String fileName,int sheetNumber) throws Exception{
		
		List<List<String>> listGB = importExceFileToList(fileName,sheetNumber);
		
		// The rows are removed from the highest index down so that each index still points to the
		// intended row. A list of 3 or fewer rows is returned untouched.
		if(listGB.size()>3) {
			listGB.remove(3);
			listGB.remove(2);
			listGB.remove(1);
			listGB.remove(0);
		}
		return listGB;
	}
	
	public static List<List<String>> importExcelFileToList(String fileName) throws Exception{
		// Reads the first sheet, at index 0.
		return importExcelFileToList(fileName,0);
	}
	
	public static List<List<String>> importExcelFileToList(String fileName,int sheetNumber) throws Exception{
	POIFSFileSystem fs = 
		new POIFSFileSystem(new FileInputStream(fileName));
	HSSFWorkbook wb = new HSSFWorkbook(fs);
	HSSFSheet sheet = wb.getSheetAt(sheetNumber);
	HSSFRow row;
	HSSFCell cell;

	int rows = sheet.getLastRowNum();
	List<String> rowList;
	
	List<List<String>> lines = new ArrayList<List<String>>(rows);

	// Every row from 0 to the last one must exist and have no missing cells. Otherwise getRow or
	// getCell returns null, and the next call throws NullPointerException.
	for (int i = 0; i <= rows; i++) {
		row = sheet.getRow(i);
		short columns = row.getLastCellNum();
		rowList = new ArrayList<String>(columns);
		for (int j = 0; j < columns; j++) {
			cell = row.getCell(j);
				rowList.add(j, cell.getStringCellValue());
			}
		lines.add(i,rowList);
	}
	return lines;
	}
}
