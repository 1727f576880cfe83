package com.dalvovik.dao;

/**
 * Base class of the service implementations.
 */
public class BaseServiceImpl {
}
