/*
 * Serializable bean that records who started a flow, who handled it along the way in order, and
 * who handled it last; getPassUserIds joins the first two into one delimited string.
 */
package ixrano.platform6.bpm.pvm.internal.identity.impl;

import ixrano.platform6.bpm.api.identity.WorkHandMessage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程实例的经办历史记录
 * 
 */
public class WorkHandmessageImpl implements WorkHandMessage,Serializable{

	/**
	 * 发起人
	 */
	protected String beginUserId;
	
	/**
	 * 经办过的所有人员
	 */
	protected List<String> passUserIdList=new ArrayList<String>();
	
	/**
	 * 最后办理人
	 */
	protected String endUserId;
	

	public String getBeginUserId() {
		return beginUserId;
	}
	public void setBeginUserId(String beginUserId) {
		this.beginUserId = beginUserId;
	}
	public List<String> getPassUserIdList() {
		return passUserIdList;
	}
	public void setPassUserIdList(List<String> passUserIdList) {
		this.passUserIdList = passUserIdList;
	}
	public String getEndUserId() {
		return endUserId;
	}
	public void setEndUserId(String endUserId) {
		this.endUserId = endUserId;
	}
	@JsonIgnore
	public String getPassUserIds(){
		String passUserIds = "";
		if(this.beginUserId!=null && !"".equals(beginUserId)){
			passUserIds = "@@" + beginUserId + "@@";
			if(passUserIdList!=null && passUserIdList.size()>0){
				for (String userId : passUserIdList) {
					passUserIds += userId + "@@";
				}
				
			}
		}
		return passUserIds;
	}

}
