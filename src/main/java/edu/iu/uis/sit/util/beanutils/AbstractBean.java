/*
 * Declares an empty abstract type that cannot be instantiated, adding no fields or methods.
 */
package edu.iu.uis.sit.util.beanutils;

public abstract class AbstractBean {

}
