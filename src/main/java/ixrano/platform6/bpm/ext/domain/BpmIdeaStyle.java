/*
 * JPA entity for one row of BPM_IDEA_STYLE, mapped through its getters like BpmFormsImpl. Most
 * properties are plain text columns; two of them, POSITION and ATTRIBUTE_01, are sized 2000 to
 * hold comma lists. The matching positionName and attribute01Name are @Transient, so they live
 * only on the object and are never read from or written to the table. Log name, title and type are
 * derived from the inherited BeanBase fields, with defaults.
 */
package ixrano.platform6.bpm.ext.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * An approval-opinion block of a process definition (BPM_IDEA_STYLE): where opinions with a given code
 * are shown, for which positions, in which style; type "1" also collects the opinions of a sub-process
 * (attribute02 sub-process definition, attribute03/attribute04 code and name of its opinion).
 */
@Entity
@Table(name = "BPM_IDEA_STYLE")
public class BpmIdeaStyle extends BeanBase {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of at most 50 characters, assigned by the caller because no generator is
     * declared.
     */
    private String id;
    private String processDefinitionId;
    private String code;
    private String title;
    private String orderBy;
    /** comma-separated position codes whose opinions are shown */
    private String position;
    private String positionName;
    /** comma-separated position codes that may see the block */
    private String attribute01;
    private String attribute01Name;
    private String attribute02;
    private String attribute03;
    private String attribute04;
    private String styleName;
    private String styleAlias;
    private String showSign;
    private String activityName;
    private String activityAlias;
    private String type;
    private String quoteId;

    /**
     * No-argument constructor, used by JPA and by frameworks that build the object by reflection.
     */
    public BpmIdeaStyle() {
    }

    @Id
    @Column(name = "ID", nullable = false, length = 50)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(name = "PROCESS_DEFINITION_ID", length = 100)
    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        this.processDefinitionId = processDefinitionId;
    }

    @Column(name = "CODE", length = 100)
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "TITLE", length = 200)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Held as text of up to 20 characters; any ordering by this column compares strings, where
     * "10" comes before "9".
     */
    @Column(name = "ORDER_BY", length = 20)
    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Up to 2000 characters; a longer comma list of codes is neither cut nor rejected here.
     */
    @Column(name = "POSITION", length = 2000)
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Transient
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    @Column(name = "ATTRIBUTE_01", length = 2000)
    public String getAttribute01() {
        return attribute01;
    }

    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }

    /**
     * Like positionName, this is not mapped; it holds names for the codes in attribute01 only
     * while the object is in memory.
     */
    @Transient
    public String getAttribute01Name() {
        return attribute01Name;
    }

    public void setAttribute01Name(String attribute01Name) {
        this.attribute01Name = attribute01Name;
    }

    /**
     * ATTRIBUTE_02 to ATTRIBUTE_04 are 255-character text columns; the class comment gives their
     * use for type "1".
     */
    @Column(name = "ATTRIBUTE_02", length = 255)
    public String getAttribute02() {
        return attribute02;
    }

    public void setAttribute02(String attribute02) {
        this.attribute02 = attribute02;
    }

    @Column(name = "ATTRIBUTE_03", length = 255)
    public String getAttribute03() {
        return attribute03;
    }

    public void setAttribute03(String attribute03) {
        this.attribute03 = attribute03;
    }

    @Column(name = "ATTRIBUTE_04", length = 255)
    public String getAttribute04() {
        return attribute04;
    }

    public void setAttribute04(String attribute04) {
        this.attribute04 = attribute04;
    }

    @Column(name = "STYLE_NAME", length = 100)
    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    @Column(name = "STYLE_ALIAS", length = 100)
    public String getStyleAlias() {
        return styleAlias;
    }

    public void setStyleAlias(String styleAlias) {
        this.styleAlias = styleAlias;
    }

    @Column(name = "SHOW_SIGN", length = 10)
    public String getShowSign() {
        return showSign;
    }

    public void setShowSign(String showSign) {
        this.showSign = showSign;
    }

    @Column(name = "ACTIVITY_NAME", length = 100)
    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Column(name = "ACTIVITY_ALIAS", length = 200)
    public String getActivityAlias() {
        return activityAlias;
    }

    public void setActivityAlias(String activityAlias) {
        this.activityAlias = activityAlias;
    }

    /**
     * Ten-character text column; this class compares it with nothing, so the "1" case is handled
     * by the code that reads it.
     */
    @Column(name = "TYPE", length = 10)
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "QUOTE_ID", length = 50)
    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    /**
     * Not a column and not serialized to JSON; the inherited logFormName wins when non-empty,
     * otherwise a fixed label is returned.
     */
    @JsonIgnore
    @Transient
    public String getLogFormName() {
        return (super.logFormName != null && !super.logFormName.equals("")) ? super.logFormName : "流程意见样式管理";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        // Defaults to the block's title: an empty logTitle with title "Review" gives "Review".
        return (super.logTitle != null && !super.logTitle.equals("")) ? super.logTitle : title;
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // A null inherited logType becomes LogType.system_manage.
        return super.logType != null ? super.logType : PlatformConstant.LogType.system_manage;
    }
}
