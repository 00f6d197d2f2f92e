/*
 * Stand-in for the commons library's Observer (no registry serves it): the marker type of
 * observers.
 */
package cn.wandersnail.commons.observer;

public interface Observer {
}
