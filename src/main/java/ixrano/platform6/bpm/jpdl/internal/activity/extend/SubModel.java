/*
 * Serializable description of one sub-table, holding id, key, name and the main-table and
 * per-sub-table SubProcessFormImpl lists; produce hands the lists to SubProcessInFormImplList,
 * which does the work between the two executions.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SubModel implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<SubProcessFormImpl> inForms; // 主表扩展属性
	private Map<String, List<SubProcessFormImpl>> subInForms; // 子表扩展属性
	private String id; //子表ID
	private String key; //子表key
	private String name; //子表名称
	
	
	public List<SubProcessFormImpl> getInForms()
	{
		return inForms;
	}

	public void setInForms(List<SubProcessFormImpl> inForms)
	{
		this.inForms = inForms;
	}

	public Map<String, List<SubProcessFormImpl>> getSubInForms()
	{
		return subInForms;
	}

	public void setSubInForms(Map<String, List<SubProcessFormImpl>> subInForms)
	{
		this.subInForms = subInForms;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Creates a new SubProcessInFormImplList on each call and passes only inForms and subInForms,
	 * so id, key and name are not passed on; null lists go through as they are.
	 */
	public void produce(ExecutionImpl superExecution,
			ExecutionImpl subProcessInstance)
	{
		SubProcessInFormImplList model = new SubProcessInFormImplList();
		model.setInForms(inForms);
		model.setSubInForms(subInForms);
		model.produce( superExecution,  subProcessInstance);
	}
}
