/*
 * Grants the right to view a process instance's Word document while the execution is live. execute
 * requires the doc-right type to match the read constant. It then fetches SysWordService from the
 * Spring factory and looks up a document by the execution's process instance id. It grants only
 * when a document is found, and any exception logs its message and denies.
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
 * 查看Word文档
 */
public class WordReadRight
{
    static Logger logger = LoggerFactory.getLogger(WordReadRight.class);
    protected ExecutionImpl execution;
    protected DocRightDefinition docRight;

    public WordReadRight(ExecutionImpl execution, DocRightDefinition docRight)
    {
        this.execution = execution;
        this.docRight = docRight;
    }

    public boolean execute(Environment environment) throws Exception
    {
        try
        {
            // The type is lowercased before comparison, so the read constant must be lower case to
            // match.
            String magicType = ComUtil.replaceNull2Space(this.docRight.getType()).toLowerCase();
            //判断是否是查看；
            if(!ParseConstant.WORDREAD.equals(magicType))
            {
                return false;
            }

            // The service is fetched from the Spring factory on each call rather than held in a
            // field.
            SysWordService sysWordService = (SysWordService) SpringFactory.getBean(SysWordService.class);
            // Concatenating "" turns a null process instance id into the string "null", so the
            // lookup runs with that key instead of receiving null.
            SysWord wordDocu = sysWordService.getSysWordById(this.execution.getProcessInstanceId() + "", "", "");
            //只有已有Word文档时才能查看；
            if (wordDocu == null) {
                return false;
            }
            return true;
        }
        catch(Exception ex)
        {

            // Only the exception message is logged, at error level, and the result is a denial.
            logger.error(ex.getMessage());
            return false;
        }
    }

}
