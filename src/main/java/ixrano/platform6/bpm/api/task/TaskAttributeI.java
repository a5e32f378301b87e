/*
 * Mutable task settings tied to a process definition id and activity name: a URL, remark, type,
 * proxy page, form id, code and name, form security entries, and a pcOrMobile string.
 */
package ixrano.platform6.bpm.api.task;

import ixrano.platform6.bpm.ext.domain.FormSecurity;

import java.util.Collection;

public interface TaskAttributeI {

  String getId();

  void setId(final String id);

  String getPdId();

  void setPdId(String pdId);

  String getPdActivityName();

  void setPdActivityName(String pdActivityName);

  String getUrl();

  void setUrl(String url);

  String getRemark();

  void setRemark(String remark);

  String getType();

  void setType(String type);

  String getProxyPage();

  void setProxyPage(String proxyPage);

  String getFormId();

  void setFormId(String formId);

  String getFormCode();

  void setFormCode(String formCode);

  String getFormName();

  void setFormName(String formName);

  Collection<FormSecurity> getFormSecuritys();

  void setFormSecuritys(Collection<FormSecurity> formSecuritys);

  /**
   * Log form name and log title have getters only, so no setter exists here for them.
   */
  String getLogFormName();

  String getLogTitle();

  String getPcOrMobile();

  void setPcOrMobile(String pcOrMobile);

}
