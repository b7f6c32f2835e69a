/*
 * Turns a flat array of answer cells into a list with one entry per numeric cell, so the list
 * length equals the count of numbers found. Non-numeric cells survive only when joined into an
 * entry before a number. A first pass records the numeric indexes and a second pass builds the
 * entries. main feeds two sample rows through the method and prints both results.
 */
package com.taldalor.eams.nopaper.util;

import com.taldalor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionItemContentsHandler {

	/**
	  * 调整小题的选项
	  * 第一个数字或紧接上一个数字的数字单独作为一项，
	  * 否则将以该数字结尾的三个元素按原顺序以逗号拼接为一项
	  */
	 public static List<String> getSubQuestionItemContentsList(String[] array) {
	 	List<String> listReturn = new ArrayList<String>();	 	
	 	List<Integer> numIndexList = new ArrayList<Integer>();
	 	for (int i = 0; i < array.length; i++) {
			// Strips one trailing newline, writing the result back into the caller's array.
			if (array[i].endsWith("\n")) {
				array[i] = array[i].substring(0, array[i].length() - 1);
			}
			if (StringUtil.isNumber(array[i])){
			 	numIndexList.add(Integer.valueOf(i));
			}else if (array[i].matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")){
				numIndexList.add(Integer.valueOf(i));
			}
	 	}
	 	String str = "";
	 	// 放入集合的内容
	 	String item = "";
	 	// 拼接的元素个数
	 	int char1 = 3;
	 	int count = numIndexList.size();
	 	for (int i = 0; i < count; i++) {
	 	 	item = array[numIndexList.get(i)];
		 	// 第一个数字时 flag = true
		 	boolean flag = false;
		 	int lastNum = 0;
		 	if (i == 0){
			 	flag = true;
		 	}else{
		 	 	lastNum = numIndexList.get(i - 1);
		 	}
		 	int curNum = numIndexList.get(i);
	 	 	int sub = curNum - char1;
	  // 第一个数字不位于下标2
		 	if (numIndexList.get(0).intValue() != 2) {
			   if (flag || (lastNum + 1 == curNum)) {
				   str = item;
			   } else{
				   // j walks back from the number over three cells, building "60000," then
				   // "60000,库存商品,". The last cell is then added, and splitting and reversing gives
				   // "贷,库存商品,60000".
				   for (int j = curNum; j > sub; j--) {
					   // 倒序拼接，最后一个元素时按原顺序重排
			    	   if (j == curNum - char1 + 1) {
			    		   String strTemp = str + array[j];
			    		   String[] strtem = strTemp.split(",");
			    		   str = strtem[2] + "," + strtem[1] + "," + strtem[0];
					   } else{
						   str = str + array[j] + ",";
					   }
				   }
			   } 
		}
	  // 第一个数字位于下标2
	 if (numIndexList.get(0).intValue() == 2) {
			   if (lastNum + 1 == curNum) {
			    str = item;
			   } else{
				   for (int j = curNum; j > sub; j--) {
			 
				    // 倒序拼接，最后一个元素时按原顺序重排
				    if (j == curNum - char1 + 1) {
				     String strTemp = str + array[j];
				     String[] strtem = strTemp.split(",");
				     str = strtem[2] + "," + strtem[1] + "," + strtem[0];
				    } else{
				     str = str + array[j] + ",";
				    }
				   }
			   }
		}
	  listReturn.add(str);
	  // Reset after each entry, because the join loop builds on the current value of str.
	  str = "";
	 	}
	 	return listReturn;
	}

	public static void main(String[] args){
	 	String[] subQuestionItemContentsArr = new String[13];
	 	subQuestionItemContentsArr[0] = "5000";
	 	subQuestionItemContentsArr[1] = "3000";
	 	subQuestionItemContentsArr[2] = "600";
	 	subQuestionItemContentsArr[3] = "贷";
	 	subQuestionItemContentsArr[4] = "库存商品";
		subQuestionItemContentsArr[5] = "60000";
		subQuestionItemContentsArr[6] = "70000";
		subQuestionItemContentsArr[7] = "8000";
		subQuestionItemContentsArr[8] = "借";
		subQuestionItemContentsArr[9] = "银行调控";
		subQuestionItemContentsArr[10] = "90000";
		subQuestionItemContentsArr[11] = "3000";
		subQuestionItemContentsArr[12] = "600";
	 	// Taking the numeric-looking cells as the numbers, this yields 5000, 3000, 600,
	 	// "贷,库存商品,60000", 70000, 8000, "借,银行调控,90000", 3000, 600.
	 	List<String> listReturn1= getSubQuestionItemContentsList(subQuestionItemContentsArr);
	 
	 	String[] subQuestionItemContentsArr1 = new String[15];
	 	subQuestionItemContentsArr1[0] = "贷";
	 	subQuestionItemContentsArr1[1] = "主营业务收入";
	 	subQuestionItemContentsArr1[2] = "10000";
	 	subQuestionItemContentsArr1[3] = "20000";
	 	subQuestionItemContentsArr1[4] = "借";
		subQuestionItemContentsArr1[5] = "非货币性福利";
		subQuestionItemContentsArr1[6] = "11000";
		subQuestionItemContentsArr1[7] = "3000";
		subQuestionItemContentsArr1[8] = "600";
		subQuestionItemContentsArr1[9] = "2500";
		subQuestionItemContentsArr1[10] = "贷1";
		subQuestionItemContentsArr1[11] = "主营业务收入1";
		subQuestionItemContentsArr1[12] = "10900";
		subQuestionItemContentsArr1[13] = "3000";
		subQuestionItemContentsArr1[14] = "600";
	 	// Taking the numeric-looking cells as the numbers, this yields "贷,主营业务收入,10000", 20000,
	 	// "借,非货币性福利,11000", 3000, 600, 2500, "贷1,主营业务收入1,10900", 3000, 600.
	 	List<String> listReturn2= getSubQuestionItemContentsList(subQuestionItemContentsArr1);
	 	System.out.println("==================集合一======================");
	 	for(int i=0;i<listReturn1.size();i++){
	  		System.out.println(listReturn1.get(i));
	 	}
	 	System.out.println("==================集合二======================");
	 	for(int i=0;i<listReturn2.size();i++){
	  		System.out.println(listReturn2.get(i));
	 	}
	 	System.out.println("========================================");
	}
}
