/*
 * Declares Ajax as a Page subtype that adds no members of its own.
 */
package com.dalvovik.framework;

public class Ajax extends Page{

}
