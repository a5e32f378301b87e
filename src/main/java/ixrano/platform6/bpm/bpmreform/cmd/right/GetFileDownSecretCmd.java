package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.GetHistoryVariablesByInstanceIdCmd;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件下载密级校验：may a user of the given secret level download the attachments of a process
 * instance. The file's level is the one passed in or, when none is passed, the instance's
 * "secretLevel"/"SECRETLEVEL" variable.
 */
public class GetFileDownSecretCmd extends AbstractCommand<Boolean> {

	private static final long serialVersionUID = 1L;
	static Logger logger = LoggerFactory.getLogger(GetFileDownSecretCmd.class);

	//流程实例ID
	private String entryId;

	//当前节点名称
	private String taskName;

	//文件密级
	private String secretLevel;

	//用户密级
	private String userSecretLevel;

	/**
	 * 
	 * @param entryId
	 * @param taskName
	 * @param secretLevel
	 * @param userSecretLevel
	 */
	public GetFileDownSecretCmd(String entryId, String taskName, String secretLevel, String userSecretLevel) {
		this.entryId = entryId;
		this.taskName = taskName;
		this.secretLevel = secretLevel;
		this.userSecretLevel = userSecretLevel;
	}

	/**
	 * An unclassified file (no level anywhere) may be downloaded by everybody; otherwise the
	 * platform's secret relation between the user's and the file's level decides.
	 */
	@Override
	public Boolean execute(Environment environment) throws Exception {
		String fileSecretLevel = secretLevel;
		if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(fileSecretLevel))
				&& !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(entryId))) {
			Map<String, ?> variables = new GetHistoryVariablesByInstanceIdCmd(entryId,
					new HashSet<String>(Arrays.asList("secretLevel", "SECRETLEVEL"))).execute(environment);
			fileSecretLevel = (String) variables.get("secretLevel");
			if (fileSecretLevel == null) {
				fileSecretLevel = (String) variables.get("SECRETLEVEL");
			}
		}
		boolean allowed = SecretFilter.compareSecretLevel(userSecretLevel, fileSecretLevel, null, null);
		logger.debug("附件下载密级校验: entryId=" + entryId + ", taskName=" + taskName + ", fileSecretLevel="
				+ fileSecretLevel + ", userSecretLevel=" + userSecretLevel + ", allowed=" + allowed);
		return allowed;
	}
}
