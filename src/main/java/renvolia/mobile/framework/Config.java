/*
 * A class with no fields or methods.
 */
package renvolia.mobile.framework;

public class Config
{
}
