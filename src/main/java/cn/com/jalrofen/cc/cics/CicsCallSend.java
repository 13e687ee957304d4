/*
 * Builds a request for a named program: a fixed-size key/value parameter table filled in call
 * order, plus the key names expected back as single values and as table columns. The parameter
 * table is sized by paramCount at construction, and each setParameter call takes the next free
 * column, so callers must make at most paramCount calls.
 */
package cn.com.jalrofen.cc.cics;

import java.io.Serializable;

public class CicsCallSend implements Serializable{
	protected final String PROGRAM_NAME="ABCCAG";
	protected String progName=null;
	protected int paramCount=0;
	protected String[][] parameters = null;
	protected int curIndex=-1;
	protected String[] singleKeys=null;
	protected String[] singleValues=null;
	protected String[] multiKeys=null;
	protected String[][] multiValues=null;

	public CicsCallSend(String in_strprogName,int in_iparamCount,String[] in_defkeyField,String[] in_deftabField){
		progName=in_strprogName;
		paramCount=in_iparamCount;
		// Row 0 holds parameter keys and row 1 their values, one column per parameter.
		parameters= new String[2][in_iparamCount];
		singleKeys=in_defkeyField;
		multiKeys=in_deftabField;
		curIndex=-1;
	}

	public String getProgName() {
		return progName;
	}

	public void setParameter(final String in_strKey,final String in_strValue){
		// curIndex starts at -1, so the first call writes column 0; a call past paramCount throws
		// ArrayIndexOutOfBoundsException.
		curIndex++;
		this.parameters[0][curIndex]=in_strKey;
		this.parameters[1][curIndex]=in_strValue;
	}

	public String getParamKey(final int in_iKeyIndex){
		return parameters[0][in_iKeyIndex];
	}

	public String getParamValue(final int in_iValIndex){
		return parameters[1][in_iValIndex];
	}

	public String getSingleKey(final int in_iKeyIndex){
		return singleKeys[in_iKeyIndex];
	}

	public String getMultiKey(final int in_iKeyIndex){
		return multiKeys[in_iKeyIndex];
	}

	public int getParamCount(){
		return this.paramCount;
	}

	public int getSingleKeyCount(){
		// -1 tells a caller that no key array was given at all, unlike an empty array, which gives
		// 0.
		if (singleKeys==null)
			return -1;
		return singleKeys.length;
	}

	public int getMultiKeyCount(){
		if (multiKeys==null)
			return -1;
		return multiKeys.length;
	}
}
