/*
 * Lists the four kinds of content a share can carry.
 */
package app.main;

public enum ShareContentType
{
    IMAGE,
    VIDEO,
    TEXT,
    TEXT_SYS_OPT,
}
