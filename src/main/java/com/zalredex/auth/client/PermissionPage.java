/*
 * Describes a protected page as a location plus name/value parameters. It can be written as an XML
 * fragment or as a URI string, and it can be parsed back from a URI. For example, "/a.do?type=1"
 * gives location "/a.do" and the single parameter type=1, and toURIString turns that back into the
 * same string.
 */
package com.zalredex.auth.client;

import com.dalvovik.framework.helper.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <p>Title: 权限系统客户端</p>
 *
 * <p>Description:权限页面定义</p>
 */
public class PermissionPage {

	/**页面地址*/
	private String location =null;

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	/**页面参数*/
	private List<PageParam> params =new LinkedList<PageParam>();

	/**
	 * @param params the params to set
	 */
	public void setParams(List<PageParam> params) {
		this.params = params;
	}

	/**
	 * @return the params
	 */
	public List<PageParam> getParams() {
		return params;
	}

	/**
	 * Names and values are written as they are, and each line ends with CRLF.
	 */
	public String toXMLString(){
		StringBuffer xml = new StringBuffer();
		xml.append("<page>\r\n");
		xml.append("<location>").append(this.getLocation()).append("</location>\r\n");
		for(PageParam param :this.getParams()){
			xml.append("<param name=\"").append(param.getName()).append("\" value=\"").append(param.getValue()).append("\"/>\r\n");
		}
		xml.append("</page>\r\n");
		return xml.toString();
	}

	/**
	 * Location "/a.do" with params type=1 and id=3 gives "/a.do?type=1&id=3"; with no params it is
	 * only the location.
	 */
	public String toURIString(){
		StringBuffer uri = new StringBuffer();
		uri.append(this.getLocation());
		if(this.getParams().size()>0){
			uri.append("?");
			int index = 0;
			for(PageParam param :this.getParams()){
				if(index>0){
					uri.append("&");
				}
				uri.append(param.getName()).append("=").append(param.getValue());
				index++;
			}
		}
		return uri.toString();
	}

	public static PermissionPage transFromURI(String uri){
		if(StringHelper.isEmpty(uri)){
			return null;
		}
		PermissionPage permissionPage = new PermissionPage();
		// Splits on every "?", and only the text between the first and second "?" is read as
		// parameters.
		String[] uris =uri.split("\\?");
		permissionPage.setLocation(uris[0]);
		if(uris.length>1){
			String[] params = uris[1].split("&");
			List<PageParam> ps =new LinkedList<PageParam>();
			for(int i=0;i<params.length;i++){
				if(params[i]==null){
					continue;
				}
				// The limit of 2 keeps later "=" in the value, so "q=a=b" gives name q and value
				// "a=b"; pieces with no "=", such as "flag" or the empty piece in "a&&b", are
				// dropped.
				String[] param = params[i].split("=", 2);
				if(param.length==2){
					PageParam pageParam =new PageParam();
					pageParam.setName(param[0]);
					pageParam.setValue(param[1]);
					ps.add(pageParam);
				}
			}
			permissionPage.setParams(ps);
			return permissionPage;
		}
		return permissionPage;
	}
}
