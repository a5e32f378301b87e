/*
 * Loads every Button through the environment's DbSession and returns them keyed by their
 * lower-cased code, so callers can look buttons up without regard to case.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.ButtonInterface;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.moudle.Button;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetBpmButtonCmd extends AbstractCommand<Map<String, ButtonInterface>>
{
	@Override
	public Map<String, ButtonInterface> execute(Environment environment) throws Exception 
	{
		DbSession dbSession = environment.get(DbSession.class);
		List<ButtonInterface> buttonList = dbSession.findCommontListByHql("from Button");
		Map<String,ButtonInterface> boMap = new HashMap<String,ButtonInterface>();
		if(buttonList != null && buttonList.size()>0)
		{
			for(int i = 0;i<buttonList.size(); i++)
			{
				Button button = (Button)buttonList.get(i);
				String key = ComUtil.replaceNull2Space(button.getCode());
				// Buttons whose normalised code equals ComUtil.EMPTY are left out of the map.
				if(!ComUtil.EMPTY.equals(key))
				{
					// Codes that differ only in case share one key, and the later button in list
					// order wins; for example, "Save" followed by "save" keeps the second.
					boMap.put(key.toLowerCase(), button);
				}
			}
		}
		return boMap;
	}

}
