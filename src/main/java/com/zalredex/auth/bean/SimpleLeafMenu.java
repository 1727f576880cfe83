package com.zalredex.auth.bean;

/**
 * 菜单树节点
 */
public class SimpleLeafMenu {
}
