/*
 * Stand-in for the commons library's ThreadMode (no registry serves it): the thread observer
 * methods are called on.
 */
package cn.wandersnail.commons.poster;

public enum ThreadMode {
    /** the thread that raised the event */
    POSTING,
    /** the main thread */
    MAIN,
    /** a thread other than the main one */
    BACKGROUND
}
