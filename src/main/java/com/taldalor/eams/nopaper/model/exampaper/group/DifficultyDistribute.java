/*
 * Holds one split of a difficulty target into counts of single-choice, multiple-choice and judge
 * questions, as three mutable ints compared by value.
 */
package com.taldalor.eams.nopaper.model.exampaper.group;

public class DifficultyDistribute {

	private int singleQDiffiNumber;
	private int multiQDiffiNumber;
	private int judeQDiffiNumber;

	public DifficultyDistribute(int singleQDiffiNumber, int multiQDiffiNumber,
			int judeQDiffiNumber) {
		super();
		this.singleQDiffiNumber = singleQDiffiNumber;
		this.multiQDiffiNumber = multiQDiffiNumber;
		this.judeQDiffiNumber = judeQDiffiNumber;
	}

	public int getSingleQDiffiNumber() {
		return singleQDiffiNumber;
	}

	public void setSingleQDiffiNumber(int singleQDiffiNumber) {
		this.singleQDiffiNumber = singleQDiffiNumber;
	}

	public int getMultiQDiffiNumber() {
		return multiQDiffiNumber;
	}

	public void setMultiQDiffiNumber(int multiQDiffiNumber) {
		this.multiQDiffiNumber = multiQDiffiNumber;
	}

	public int getJudeQDiffiNumber() {
		return judeQDiffiNumber;
	}

	public void setJudeQDiffiNumber(int judeQDiffiNumber) {
		this.judeQDiffiNumber = judeQDiffiNumber;
	}

	@Override
	public String toString() {
		// Gives the three counts comma-separated in single, multi, judge order, so counts (2, 1,
		// 3) print as "2,1,3".
		StringBuilder sb = new StringBuilder();
		sb.append(this.singleQDiffiNumber).append(",");
		sb.append(this.multiQDiffiNumber).append(",");
		sb.append(this.judeQDiffiNumber);
		return sb.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equal only to another DifficultyDistribute whose three counts all match; null or any
		// other type fails the instanceof test and gives false.
		if(obj instanceof DifficultyDistribute){
			DifficultyDistribute d=(DifficultyDistribute)obj;
			if(d.getJudeQDiffiNumber()==this.getJudeQDiffiNumber()
			&&d.getMultiQDiffiNumber()==this.getMultiQDiffiNumber()
			&&d.getSingleQDiffiNumber()==this.getSingleQDiffiNumber()){
				return true;
			}
		}
		return false;
	}

}
