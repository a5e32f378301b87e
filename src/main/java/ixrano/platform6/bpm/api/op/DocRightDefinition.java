/*
 * Mutable type and name pair holding a list of sub-rights, each itself typed, named and valued.
 */
package ixrano.platform6.bpm.api.op;

import java.util.List;

public interface DocRightDefinition {
	String getType();
	void setType(String type);
	String getName();
	void setName(String name);
	List<SubDocRightInterface> getSubDocRightList();
	void setSubDocRightList(List<SubDocRightInterface> subDocRightList);
}
