/*
 * Holds a call's result as two string tables: a single-value table, where row 0 holds the keys and
 * row 1 the values, and a multi-row table, where row 0 is a header of column keys followed by data
 * rows. Lookups by key scan the header row for a column index, then read that column from the
 * value row.
 */
package cn.com.jalrofen.cc.cics;

public class CicsCallReturn {
	private String[][] singleFields=null;
	private int rowCount=1;
	private int colCount=1;
	private String[][] multiFields=null;

	public CicsCallReturn(String[][] singleFields,String[][] multiFields){

		this.setSingleFields(singleFields);
		this.setMultiFields(multiFields);
	}

	public void setSingleFields(String[][] singleFields) {
		this.singleFields = singleFields;
	}

	public void setMultiFields(String[][] multiFields) {
		this.multiFields = multiFields;
	}

	public String[][] getSingleFields(){
		return singleFields;
	}

	public String[][] getMultiFields(){
		return multiFields;
	}
	
	public int getRowCount() {
		if (multiFields==null)
			return -1;
		// The header row is not counted, so a table of 4 rows gives 3 data rows; -1 means no table
		// was set.
		return multiFields.length-1;
	}

	public int getColCount() {
		if (multiFields==null)
			return -1;
		return multiFields[0].length;
	}

	/**
	 * Data rows start at index 1, because row 0 is the header; passing 0 returns the key itself.
	 */
	public String getMultiValue(int in_iRow,String in_strKey){

		for (int x=0;x<(multiFields[0]).length;x++)
		{
			if (multiFields[0][x].equals(in_strKey))
				return multiFields[in_iRow][x];
		}
		// An unmatched key is reported on standard output and yields null rather than an
		// exception.
		System.out.println("There is no keys match "+in_strKey);
		return null;

	}
	
	public String getMultiValue(int row,int column) {
		
		return multiFields[row][column];
	}
	
	public String getSingleValue(String in_strKey){

		for (int x=0;x<singleFields[0].length;x++)
		{
			if (singleFields[0][x].equals(in_strKey))
				return singleFields[1][x];
		}
		System.out.println("There is no keys match "+in_strKey);
		return null;

	}
}
