package ixrano.platform6.api.sysmessage;

/**
 * The platform's message service, injected where messages may be sent. The engine calls none of
 * its operations.
 */
public interface SysMessageAPI {
}
