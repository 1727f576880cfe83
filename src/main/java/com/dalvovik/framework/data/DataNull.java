/*
 * Empty class with no fields or methods.
 */
package com.dalvovik.framework.data;

public class DataNull {
}
