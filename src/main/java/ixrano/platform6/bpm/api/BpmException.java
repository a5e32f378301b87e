/*
 * Unchecked exception for the BPM API, so callers need not declare it.
 */
package ixrano.platform6.bpm.api;

public class BpmException extends RuntimeException
{

    private static final long serialVersionUID = 1L;

    public BpmException()
    {
    }

    public BpmException(String msg, Throwable cause)
    {
        super(msg);
        super.initCause(cause);
    }

    public BpmException(String msg)
    {
        super(msg);
    }

    public BpmException(Throwable cause)
    {
        // Unlike RuntimeException(Throwable), the message stays null here.
        super.initCause(cause);
    }

}
