/*
 * Links a user, dept and group with a role; setters take the concrete impl classes while getters
 * return the interfaces.
 */
package ixrano.platform6.bpm.api.identity;

import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.GroupImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;

public interface Membership {

	Dept getDept();

	void setDept(DeptImpl dept);

	User getUser();

	void setUser(UserImpl user);

	Group getGroup();

	void setGroup(GroupImpl group);

	String getRole();

	void setRole(String role);

	void setDbid(String dbid);
}
