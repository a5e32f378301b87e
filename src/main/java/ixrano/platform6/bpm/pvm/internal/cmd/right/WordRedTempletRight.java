/*
 * Grants the red-header template right for a process instance's Word document. execute requires
 * the doc-right type to match the red-template constant. It then fetches SysWordService from the
 * Spring factory and looks up a document by the execution's process instance id. It grants only
 * when a document already exists, and any exception logs its message and denies.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Word文档红头模板；
 */
public class WordRedTempletRight
{
    static Logger logger = LoggerFactory.getLogger(WordRedTempletRight.class);

    protected ExecutionImpl execution;
    protected DocRightDefinition docRight;

    public WordRedTempletRight(ExecutionImpl execution, DocRightDefinition docRight)
    {
        this.execution = execution;
        this.docRight = docRight;
    }

    public boolean execute(Environment environment) throws Exception
    {
        try
        {
            // The type is lowercased before comparison, so the red-template constant must be lower
            // case to match.
            String magicType = ComUtil.replaceNull2Space(this.docRight.getType()).toLowerCase();
            //判断是否是红头模板；
            if (!ParseConstant.WORDREDTEMPLET.equals(magicType))
            {
                return false;
            }
            // The service is fetched from the Spring factory on each call rather than held in a
            // field.
            SysWordService sysWordService = (SysWordService) SpringFactory.getBean(SysWordService.class);
            // Concatenating "" turns a null process instance id into the string "null" before the
            // lookup; the other two arguments are empty strings.
            SysWord wordDocu = sysWordService.getSysWordById(this.execution.getProcessInstanceId() + "", "", "");
            //判断这个流程实例是否已有Word文档；
            if (wordDocu == null)
            {
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            // Only the exception message is logged, at error level, and the result is a denial.
            logger.error(ex.getMessage());
            return false;
        }
    }
}
