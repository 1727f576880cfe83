/*
 * Renders a data grid from a JSP tag body in doAfterBody: the trimmed body is parsed as an
 * HtmlTable template, a DataGridAction is configured from the tag attributes, the request and a
 * Mapx of parameters read from a request attribute, and its HTML is written to the enclosing
 * writer. Paging settings are taken in turn from that map, the action's PageUtil, the size
 * attribute or a default of 20. The container calls the setters before doAfterBody. Parsing and
 * binding run once more when the first page comes back full and gets trimmed.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.Mapx;
import com.dalvovik.util.PageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**  
 * -------------------------------------------------  
 * 文件名称:DataGridTag.java  
 * 功能描述: 自定义标签
 * -------------------------------------------------  
 */

@SuppressWarnings("unchecked")
public class DataGridTag extends BodyTagSupport {
	
	private String sql;
	private String id;
	/**
	 * When true, the paging branch sets page size, page index and total. When false, only
	 * "zpageSize" from the parameter map applies.
	 */
	private boolean page=true;
	/**
	 * Zero lets a full first page be trimmed after binding. A positive value becomes the page
	 * size, but only when a PageUtil exists and reports no rows.
	 */
	private int size;
	private boolean multiSelect=true;
	private String ajax;
	private String fields;
	private String lazyFields;
	private String format;
	private String entity;
	private String trEvent;
	private String conditions;	
	private boolean limit=false;
	private String editInit;
	private String editFields;
	private int height;
	private int type;
	/**
	 * Names the request attribute that holds the grid's Mapx parameters. doAfterBody overwrites
	 * it, so the value it picks stays on the handler afterwards.
	 */
	private String reqAttr;
	
	public String getLazyFields() {
		return lazyFields;
	}
	public void setLazyFields(String lazyFields) {
		this.lazyFields = lazyFields;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getEditInit() {
		return editInit;
	}
	public void setEditInit(String editInit) {
		this.editInit = editInit;
	}
	public String getEditFields() {
		return editFields;
	}
	public void setEditFields(String editFields) {
		this.editFields = editFields;
	}
	public boolean isLimit() {
		return limit;
	}
	public void setLimit(boolean limit) {
		this.limit = limit;
	}
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getFields() {
		return fields;
	}
	public void setFields(String fields) {
		this.fields = fields;
	}
	public String getReqAttr() {
		return reqAttr;
	}

	public void setReqAttr(String reqAttr) {
		this.reqAttr = reqAttr;
	}
	public String getAjax() {
		return ajax;
	}
	public void setAjax(String ajax) {
		this.ajax = ajax;
	}
	private boolean autoFill=true;
	@Override
    public int doAfterBody() throws JspException
    {    	
    	long start=System.currentTimeMillis();
    	// Struts stores this attribute, and it may be absent. In that case ajax stays null unless
    	// the tag sets it.
    	String uri=(String)((HttpServletRequest)this.pageContext.getRequest()).getAttribute("struts.request_uri");
    	if(uri!=null){
    		// Keeps the request URI up to and including ".do", when it has one, and drops a leading
    		// slash, e.g. "/a/list.do" becomes "a/list.do".
    		if(uri.indexOf(".do")>-1){
    			uri=uri.substring(0,uri.indexOf(".do")+3);
    		}
    		if(uri.startsWith("/")){
    			uri=uri.substring(1);
    		}	
    	}
    	
    	// The request URI is the default ajax target only when the tag sets none; the field keeps
    	// the attribute as it was set.
    	String ajax=this.ajax;
    	if(ajax==null){
    		ajax=uri;
    	}
    	
    	// The default id is written into the field. It is also the suffix of the "page"+id
    	// attribute looked up below, and the attribute name under which ajax output is stored.
    	if(id==null){
    		id="dg1";
    	}
        BodyContent  body  = this.getBodyContent();
        String content = body.getString().trim();  
        try
        {
        	// Spring throws IllegalStateException when no web application context is registered.
        	// The catch below prints it and writes no grid.
        	WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(pageContext.getServletContext());
        	DataGridAction dga=new DataGridAction(wac);
        	dga.setTagBody(content);
        	dga.setID(id);
        	dga.setPageFlag(page);
        	dga.setMultiSelect(multiSelect);
        	dga.setAjax(ajax);
        	dga.setAutoFill(autoFill);
        	dga.setFields(fields);
        	dga.setLimit(limit);  
        	dga.setEditFields(editFields);
        	dga.setEditInit(editInit);
        	dga.setLazyFields(lazyFields);
        	dga.setType(type);
        	// Only the exact string "false" turns row events off; null or any other value leaves
        	// them on.
        	if(trEvent!=null&&trEvent.equals("false")){
        		dga.setTrEvent(false);
        	}else{
        		dga.setTrEvent(true);  
        	}     	
        	if(!StringHelper.isEmpty(this.getFormat())){
	        	HashMap<String, String> map=new HashMap<String, String>();
	        	// The format attribute is a JSON object whose keys are comma lists of field names.
	        	// For example, {"a, b":"x"} maps both "a" and "b" to "x". Empty keys and empty
	        	// values are skipped, and a name repeated under a later key takes that key's
	        	// value.
	        	JSONObject json=JSONObject.fromObject(this.getFormat());
	        	for(Iterator it=json.keySet().iterator();it.hasNext();){
	        		String key=(String)it.next();
	        		if(StringHelper.isEmpty(key)) continue;
	        		String[] keys=StringHelper.split(key, ",");
	        		String value=(String)json.get(key);
	        		if(StringHelper.isEmpty(value)) continue;	        		
	        		for(String mk:keys){
	        			if(!StringHelper.isEmpty(mk)){
	        				map.put(mk.trim(), value.trim());
	        			}
	        		}
	        	}	        	
	        	dga.setFormatMap(map);
        	}
        	HttpServletRequest request=(HttpServletRequest)this.pageContext.getRequest();
        	dga.setRequest(request);
        
	        // For example, with id "dg1" an attribute "pagedg1" on the request replaces any
	        // reqAttr given on the tag.
	        if(request.getAttribute("page"+id)!=null){
	        	setReqAttr("page"+id);
	        }
        	if(StringHelper.isEmpty(this.getReqAttr())){
        		setReqAttr("GRID_ZALREDEX_MAP");
        	}
        	// A missing attribute gives an empty Mapx, so the parameter map is never null after
        	// this point.
        	Mapx map=(Mapx)request.getAttribute(this.getReqAttr());
       	 	if(map==null){
       	 		map=new Mapx();
       	 	}        	
       	 	dga.setParams(map);
	        if(page){
	        	PageUtil pageUtil=dga.getPageUtil();	        
	        	if(pageUtil!=null){
	        		// Exposes the PageUtil page size to the rest of the request as "dgSize".
	        		request.setAttribute("dgSize", pageUtil.getPageSize());
	        	}
	   	       	dga.setPageIndex(0);
	   	       	dga.setTotal(0);
	   	       	// "zpageSize" must be an Integer. It takes priority over the PageUtil page size
	   	       	// and over the default of 20.
	   	       	Integer pageSize=(Integer)map.get("zpageSize");
	        	if(pageSize!=null){
	        		dga.setPageSize(pageSize);
	        	}else{
	        		if(pageUtil!=null&&pageUtil.getPageSize()!=null){
	        			Long ps=new Long(pageUtil.getPageSize().longValue());
	        			dga.setPageSize(ps.intValue());
	        		}else{
	        			dga.setPageSize(20);  
	        		}
	        	}
				if (pageUtil!=null && pageUtil.getTotalCount() > 0) {
					// currentPageNo is reduced by one to give the action's page index; for
					// example, page 3 becomes index 2. A currentPageNo of 0 gives -1, which the
					// check below clamps to 0.
					Long pi = new Long(pageUtil.getCurrentPageNo() - 1);
					Long tt = new Long(pageUtil.getTotalCount());
					dga.setPageIndex(pi.intValue());
					dga.setTotal(tt.intValue());
				} else {
					if (pageUtil!=null && size > 0) {
						dga.setPageSize(size);
					}
				}
				if (dga.getPageIndex() < 0) {
					dga.setPageIndex(0);
				}
	        }else{
	        	Integer pageSize=(Integer)map.get("zpageSize");
	        	if(pageSize!=null){
	        		dga.setPageSize(pageSize);
	        	}
	        }
	        start=System.currentTimeMillis();
			// The template must be set before parse(), and parse() must run before bindData().
			HtmlTable table = new HtmlTable();
			table.parseHtml(content);
			dga.setTemplate(table);
			dga.parse();
			dga.bindData();
			// Trimming needs the page; without grid data the empty table is written as it is.
			if(size==0&&dga.getPageUtil()!=null){
				// Width is read from the Struts request rather than the pageContext request.
				// Trimming is skipped when width is exactly "100%".
				String width=(String)ServletActionContext.getRequest().getAttribute("width");
				if(!"100%".equals(width)){
					PageUtil p=dga.getPageUtil();
					List result=p.getResult();
					// 首页满页时去掉最后一行并重新绑定
					if (p.getCurrentPageNo() == 0&&result.size()==p.getPageSize().longValue()) {
						// For example, with a page size of 20 and 20 rows, the last row is dropped
						// from the PageUtil's own list. A new PageUtil with page size 19 is then
						// stored in the params under "GRID_ZALREDEX_PAGE".
						result.remove(result.size()-1);
						PageUtil page=new PageUtil(0, p.getTotalCount(), p.getPageSize()-1, result);
						dga.getParams().put("GRID_ZALREDEX_PAGE", page);
						// The action's page size is reset from its PageUtil, read after the put. A
						// fresh HtmlTable is parsed from the same body for the second parse and
						// bind.
						dga.setPageSize(dga.getPageUtil().getPageSize().intValue());
						table = new HtmlTable();
						table.parseHtml(content);
						dga.setTemplate(table);
						dga.parse();
						dga.bindData();
					}
				}
			}						
			
			if(map!=null){
				// For ajax requests the HTML is also kept as a request attribute named by the grid
				// id, in addition to being written out.
				if(map.get("IS_AJAXR_EQUEST")!=null){
					request.setAttribute(this.getId(), dga.getDataGridHtml());
				}
			}
			// Writes to the enclosing writer, because the tag's own body content is not part of
			// the output.
			this.getPreviousOut().write(dga.getDataGridHtml());
        }
		catch(Exception e1)
		{
			// Any failure is printed only, so the page goes on without the grid.
			e1.printStackTrace();
		}
        // SKIP_BODY stops the body from being evaluated again.
        return SKIP_BODY;
    }
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public boolean isPage() {
		return page;
	}
	public void setPage(boolean page) {
		this.page = page;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public boolean isMultiSelect() {
		return multiSelect;
	}
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	public boolean isAutoFill() {
		return autoFill;
	}
	public void setAutoFill(boolean autoFill) {
		this.autoFill = autoFill;
	}
	public String getTrEvent() {
		return trEvent;
	}
	public void setTrEvent(String trEvent) {
		this.trEvent = trEvent;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
}
