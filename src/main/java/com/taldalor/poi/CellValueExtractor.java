/*
 * Turns a spreadsheet cell of any type into text, returning an empty string for null, blank or
 * unhandled cells. String cells give their text directly. Any other XSSF cell gives its raw stored
 * value. Remaining cells are handled by type, and formulas are rendered from their cached result.
 * The data formatter is created on first use and then kept for this instance.
 */
package com.taldalor.poi;

import org.apache.poi.hssf.record.formula.eval.ErrorEval;
import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.usermodel.XSSFCell;

/**
 * 获取Cell的值
 * 
 *
 */
public class CellValueExtractor {
	private HSSFDataFormatter _formatter;

	/**
	 * 构造器
	 */
	private CellValueExtractor() {
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static CellValueExtractor getCellValueExtractor() {
		return new CellValueExtractor();
	}

	/**
	 * 得到字符串类型的值
	 * 
	 * @param cell
	 * @return
	 */
	public String getStringValue(Cell cell) {
		if (cell == null)
			return "";

		int cellType = cell.getCellType();

		// String cells are checked before the XSSF branch, so XSSF string cells return their text
		// rather than the raw stored value.
		if (cellType == Cell.CELL_TYPE_STRING) {
			return cell.getRichStringCellValue().getString();
		}

		// Every non-string XSSF cell returns here, so its numbers come back unformatted and the
		// switch below only handles other cell implementations.
		if (cell instanceof XSSFCell) {
			return ((XSSFCell) cell).getRawValue();
		}

		switch (cellType) {
		case Cell.CELL_TYPE_NUMERIC:
			return getFormater().formatCellValue(cell);
		case Cell.CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case Cell.CELL_TYPE_ERROR:
			return ErrorEval.getText(cell.getErrorCellValue());
		case Cell.CELL_TYPE_BLANK:
			return "";

		case Cell.CELL_TYPE_FORMULA: {
			int cachedFormulaResultType = cell.getCachedFormulaResultType();
			switch (cachedFormulaResultType) {
			case Cell.CELL_TYPE_NUMERIC:
				// Without a style the number is printed by String.valueOf, so a cached 3 shows as
				// "3.0" rather than as formatted text.
				CellStyle style = cell.getCellStyle();
				if (style == null) {
					return String.valueOf(cell.getNumericCellValue());
				}
				return getFormater().formatRawCellContents(cell.getNumericCellValue(), style.getDataFormat(), style.getDataFormatString());
			case Cell.CELL_TYPE_STRING:
				RichTextString str = cell.getRichStringCellValue();

				if (str != null && str.length() > 0) {
					return str.toString();
				} else {
					return "";
				}
			case Cell.CELL_TYPE_BOOLEAN:
				return String.valueOf(cell.getBooleanCellValue());
			case Cell.CELL_TYPE_ERROR:
				return ErrorEval.getText(cell.getErrorCellValue());
			default:
				return "";
			}
		}

		default:
			return "";
		}
	}

	/**
	 * 返回数据格式
	 * 
	 * @return
	 */
	public HSSFDataFormatter getFormater() {
		if (_formatter == null) {
			_formatter = new HSSFDataFormatter();
		}
		return _formatter;
	}

}
