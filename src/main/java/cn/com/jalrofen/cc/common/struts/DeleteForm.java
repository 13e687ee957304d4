/*
 * A Struts validator form that carries two string arrays, which Struts fills from request
 * parameters with matching names; the getters return the stored arrays themselves.
 */
package cn.com.jalrofen.cc.common.struts;

import org.apache.struts.validator.ValidatorForm;

public class DeleteForm extends ValidatorForm {
	private String [] choiceIds;
	private String [] choiceSubids;
	
	
	public String[] getChoiceIds() {
		return choiceIds;
	}
	public void setChoiceIds(String[] choiceIds) {
		this.choiceIds = choiceIds;
	}
	
	
	public String[] getChoiceSubids() {
		return choiceSubids;
	}
	public void setChoiceSubids(String[] choiceSubids) {
		this.choiceSubids = choiceSubids;
	}
	
	

}
