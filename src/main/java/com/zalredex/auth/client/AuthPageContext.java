/*
 * Pairs one Module with the list of its Functions, both null until set. getFunctions hands back
 * the list that was set, not a copy, so changes made through it reach this context.
 */
package com.zalredex.auth.client;

import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;

import java.util.List;

/**
 * 
 * <p>Title: 权限系统客户端</p>
 *
 * <p>Description:当前页面的权限上下文，校验通过后放入请求供页面使用</p>
 */
public class AuthPageContext {

	/**当前模块*/
	private Module module =null;

	/**当前模块的功能*/
	private List<Function> functions =null;

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	public List<Function> getFunctions() {
		return functions;
	}

	public void setFunctions(List<Function> functions) {
		this.functions = functions;
	}
}
