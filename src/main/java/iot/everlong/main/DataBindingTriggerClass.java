/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package iot.everlong.main;

public class DataBindingTriggerClass {
}
