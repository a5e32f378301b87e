/*
 * A command holding a process definition id and an activity name. Its execute method queries the
 * matching FormSecurity rows through the environment's DbSession and copies each row into a
 * FormSecurityVo, so callers receive value objects rather than domain entities.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.vo.FormSecurityVo;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.List;

public class GetFormSecurityByProcessDefIdAndActName extends AbstractCommand<List<FormSecurityVo>> 
{
	private static final long serialVersionUID = 1L;

	protected String processDefId;

	protected String activityName;

	public GetFormSecurityByProcessDefIdAndActName(String processDefId,
			String activityName) 
	{
		this.processDefId = processDefId;
		this.activityName = activityName;
	}
	@Override
	public List<FormSecurityVo> execute(Environment environment) throws Exception
	{
		DbSession dbSession = environment.get(DbSession.class);
		// Returns null only when both values are null; if just one is null, it is still passed on
		// to the query.
		if(processDefId == null && activityName == null)
		{
			return null;
		}
		List<FormSecurity> list = dbSession.findFormSecurityByProcessDefIdAndActName(processDefId, activityName);
		// No rows gives null rather than an empty list, so callers must check for null.
		if(list == null || list.size() == 0)
		{
			return null;
		}
		else
		{
			List<FormSecurityVo> lsvo = new ArrayList<FormSecurityVo>();
			for(FormSecurity formSec : list)
			{
				// Copies seven properties one by one; any new FormSecurity field has to be added
				// here to reach the value object.
				FormSecurityVo vo = new FormSecurityVo();
				vo.setAccessibility(formSec.getAccessibility());
				vo.setId(formSec.getId());
				vo.setOperability(formSec.getOperability());
				vo.setPdActivityName(formSec.getPdActivityName());
				vo.setPdId(formSec.getPdId());
				vo.setTag(formSec.getTag());
				vo.setTagName(formSec.getTagName());
				lsvo.add(vo);
			}
			return lsvo;
		}
	}
}
