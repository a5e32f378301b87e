/*
 * Mutable type, name and value triple, listed under a DocRightDefinition.
 */
package ixrano.platform6.bpm.api.op;

public interface SubDocRightInterface {
	String getType();
	void setType(String type);
	String getName();
	void setName(String name);
	String getValue();
	void setValue(String value);
}
