package com.dalvovik.framework;

/** Base class of the framework's page handlers (Ajax). */
public class Page {
}
