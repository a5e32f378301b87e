/*
 * Represents a user as the user APIs return them. Identity, through equals and hashCode, rests
 * only on id, while the natural order rests only on orderBy and name. A user with the same id
 * found through two departments therefore collapses in a HashSet, yet two different users with
 * equal orderBy and name compare as 0.
 */
package ixrano.platform6.api.sysuser.dto;

/**
 * A user (row of SYS_USER). status "3" means not in post, type "1" a virtual user. deptId/deptName are filled only by the queries that list users with the department they were found in. Users are equal when their ids are; they sort by orderBy (missing last), then name.
 */
public class SysUser implements java.io.Serializable, Comparable<SysUser> {
    private static final long serialVersionUID = 1L;
    private String id;
    private String loginName;
    private String name;
    private String email;
    private String status;
    private String type;
    private String secretLevel;
    private Integer orderBy;
    private String deptId;
    private String deptName;
    private String attribute05;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getAttribute05() {
        return attribute05;
    }

    public void setAttribute05(String attribute05) {
        this.attribute05 = attribute05;
    }

    @Override
    public int compareTo(SysUser o) {
        // In this branch at least one orderBy is null, so the reference test below is true exactly
        // when only one side is null. For example, 5 against null gives -1, which places the
        // numbered user first.
        if (orderBy == null || o.orderBy == null) {
            if (orderBy != o.orderBy) {
                return orderBy == null ? 1 : -1;
            }
        } else if (!orderBy.equals(o.orderBy)) {
            // Both values are set and differ, so numeric order decides: 2 against 10 gives a
            // negative result.
            return orderBy.compareTo(o.orderBy);
        }
        // Reached when both orderBy values are null or equal. A null name counts as "", so a user
        // without a name sorts before named users with the same orderBy.
        String n1 = name == null ? "" : name;
        String n2 = o.name == null ? "" : o.name;
        return n1.compareTo(n2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SysUser)) {
            return false;
        }
        SysUser other = (SysUser) obj;
        // Two users with null ids are equal, and other fields such as deptId are ignored.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
