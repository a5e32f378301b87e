/*
 * Looks up objects either by a string key or by a class type.
 */
package ixrano.platform6.bpm.api.cmd;

public interface Environment
{

    Object get(String key);

    <T> T get(Class<T> type);

}
