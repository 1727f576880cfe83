package com.dalvovik.action;

import com.zalredex.auth.online.OnlineAdmin;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.Mapx;
import com.dalvovik.util.PageUtil;
import com.opensymphony.xwork2.ActionSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.ezmorph.object.DateMorpher;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * Base of the actions: the servlet request and response, text and JSON answers, the data the
 * grid and tree tags read, paging parameters, the login admin, and beans from a posted JSON array.
 */
@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	/** Date formats of the dates in posted JSON */
	public static final String[] DATE_TIME_FORMAT = new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/** request attribute holding the Mapx the DataGridTag and TreeTag read */
	public static final String GRID_MAP = "GRID_ZALREDEX_MAP";

	/** key of the PageUtil in that Mapx */
	public static final String GRID_PAGE = "GRID_ZALREDEX_PAGE";

	/** request parameter holding the JSON array getJSONArrays reads */
	public static final String JSON_DATA = "jsonData";

	protected HttpServletRequest request;

	protected HttpServletResponse response;

	/** page size set by the action; null means the request parameter "pageSize" */
	private Integer pageSize = null;

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequestAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	/**
	 * Writes the text as the whole answer, as text/plain in UTF-8.
	 */
	public void responseText(String text) {
		write("text/plain;charset=UTF-8", text);
	}

	/**
	 * Writes a JSON answer in UTF-8: a String is sent as it is, any other object (an
	 * ActionResponse) as the JSON object of its properties.
	 */
	public void responseJson(Object json) {
		String text = json instanceof String ? (String) json : JSONObject.fromObject(json).toString();
		write("application/json;charset=UTF-8", text);
	}

	private void write(String contentType, String text) {
		try {
			response.setContentType(contentType);
			PrintWriter out = response.getWriter();
			out.write(text);
			out.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Hands the whole list to the grid or tree tag as one page.
	 */
	public void setDataGrid(List list) {
		long size = list.size();
		setDataGrid(new PageUtil(0, size, Math.max(size, 1), list));
	}

	/**
	 * Hands a page to the grid or tree tag: a Mapx under GRID_ZALREDEX_MAP whose
	 * GRID_ZALREDEX_PAGE is the page, and the grid width "100%".
	 */
	public void setDataGrid(PageUtil page) {
		Mapx map = new Mapx();
		map.put(GRID_PAGE, page);
		request.setAttribute(GRID_MAP, map);
		request.setAttribute("width", "100%");
	}

	/**
	 * The requested page number, from the parameter "pageNo"; 1 when missing or not a number.
	 */
	public int getPageNo() {
		int pageNo = StringHelper.parseInt(request.getParameter("pageNo"), 1);
		return pageNo < 1 ? 1 : pageNo;
	}

	/**
	 * The page size set by the action, else the parameter "pageSize"; 10 when missing or not a
	 * number.
	 */
	public int getPageSize() {
		if (pageSize != null) {
			return pageSize.intValue();
		}
		int size = StringHelper.parseInt(request.getParameter("pageSize"), 10);
		return size < 1 ? 10 : size;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = Integer.valueOf(pageSize);
	}

	/**
	 * Id of the admin of the login cookie, null when nobody is logged in.
	 */
	public Integer getLoginAdminId() {
		return new OnlineAdmin(request, response).getId();
	}

	/**
	 * Username of the admin of the login cookie, null when nobody is logged in.
	 */
	public String getLoginUserName() {
		return new OnlineAdmin(request, response).getUsername();
	}

	/**
	 * Beans of the given class from the JSON array in the request parameter "jsonData"
	 * (e.g. [{"id":3,"name":"..."}]), dates read with the given formats. No parameter gives no
	 * beans.
	 */
	public Object[] getJSONArrays(Class clazz, String[] formats) {
		String json = request.getParameter(JSON_DATA);
		if (StringHelper.isEmpty(json)) {
			return new Object[0];
		}
		JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(formats), true);
		JsonConfig config = new JsonConfig();
		config.setRootClass(clazz);
		return (Object[]) JSONArray.toArray(JSONArray.fromObject(json), config);
	}
}
