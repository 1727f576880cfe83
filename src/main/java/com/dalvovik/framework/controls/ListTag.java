/*
 * Renders a JSP tag body once per element of a list held as a request attribute, replacing each
 * ${...} placeholder with a value read by reflection from the element's getters, and writes the
 * joined result to the enclosing writer. doEndTag picks the list, either directly or by page
 * index, and hands the trimmed body and the list to parse. parse fills the placeholders, applying
 * an optional fallback, multiplier, threshold and @Dalvovik formatting. It records related-object
 * ids named by fieldId so that fields listed in fields are shown once per id, and it pads the
 * output with blank rows up to rows. The request attribute "index" is shared state, and parse
 * advances it once per element.
 */
package com.dalvovik.framework.controls;

import com.dalvovik.framework.annotation.Dalvovik;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.service.CommonService;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.util.HtmlUtils;

public class ListTag extends BodyTagSupport {
	private String list;
	/**
	 * Minimum number of rows; a shorter list gets blank copies of the template's cells appended by
	 * parse.
	 */
	private Integer rows;
	private String join = "false";
	/**
	 * Only the exact string "true" makes parse put "&nbsp;" before each non-index placeholder,
	 * including placeholders that end up empty.
	 */
	private String space="true";
	/**
	 * Comma-separated placeholder paths, such as "dept.name", that are left blank when their
	 * related object's id was already recorded through fieldId.
	 */
	private String fields;
	/**
	 * Dotted path whose first part names a getter on each element, called as "get" plus that text;
	 * the result's getId feeds the repeat check for fields.
	 */
	private String fieldId;

	/**
	 * Matches a ${...} placeholder; group 1 holds the text up to the first closing brace, e.g.
	 * "a.b|c.d" in "${a.b|c.d}".
	 */
	public final static Pattern PatternPropField = Pattern
	.compile("\\$\\{(\\w|.+?)\\}");
	/**
	 * Runs after the body is buffered, so the body text is the template for one element. Any
	 * exception, from a missing getter to a bad number in a placeholder, is printed and the tag
	 * writes nothing, because output is written only after parse returns. In paged mode with index
	 * at or past size, an empty string is written.
	 */
	@SuppressWarnings({ "unchecked"})
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		// With no list attribute, the tag reads the list from the "dalvovik_list" request attribute.
		if (list == null || list.length() == 0) {
			list = "dalvovik_list";
		}
		BodyContent body = getBodyContent();
			// Trimming keeps whitespace around the template from being repeated between elements.
			String content = body.getString().trim();
			StringBuffer html = new StringBuffer();
		try {
			//判断是否为分页
			Integer size = (Integer) request.getAttribute(list + "size");
			// When the "<list>size" attribute is set, the page list is stored as "<list>" + index,
			// for example "dalvovik_list0". A size without an "index" attribute throws on unboxing,
			// the catch below swallows it, and nothing is written.
			Integer index = (Integer)request.getAttribute("index");
			List items;
			//是分页
			if (size != null) {
				//判断当前页是否已完成
				if(index<size){
					items= (List) request.getAttribute(list+index);
					String c = parse(content, items);
					html.append(c);
				}
			}
			//非分页
			else{
				items= (List) request.getAttribute(list);
				String c = parse(content, items);
				html.append(c);
			}
			// 将HTML 输出到客户端
			getPreviousOut().write(html.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return EVAL_PAGE;
	}
	public String getSpace() {
		return space;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	/**
	 * Builds the output by expanding con once per element and appending the copies in list order;
	 * a null list gives "" and no padding rows. dex, the 0-based position, is what ${index}
	 * prints, while the request "index" attribute is only incremented when it is already present.
	 * Placeholder syntax is path|fallback, path*factor or path>limit, where path is a getter name
	 * or up to three dot-separated getter names.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public String parse(String con, List list) throws Exception {
		StringBuffer html = new StringBuffer();
		WebApplicationContext wac = WebApplicationContextUtils
	    .getRequiredWebApplicationContext(pageContext.getServletContext());
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		if(list==null){
			return "";
		}else{
		// Starts at -1 so the first element gets 0 after the increment.
		int dex = -1;
			// ids collects related-object ids across elements; fs holds the fields attribute split
			// on commas, with entries kept as written.
			Set<Integer> ids = new HashSet<Integer>();
			Set<String> fs = new HashSet<String>();
			if(this.fields!=null){
				for(String field:this.fields.split(",")){
					fs.add(field);
				}
			}
		for (Object obj : list) {
			dex ++;
			Integer index = (Integer) request.getAttribute("index");
			if(index!=null){
				// Each element advances the shared counter, so doEndTag calls after this one look
				// up "<list>" plus the new value.
				request.setAttribute("index", index + 1);
			}
			String content = new String(con);
			Matcher m = PatternPropField.matcher(content);
			int lastEndIndex = 0;
			// The update clause also runs after each continue, so a skipped placeholder is dropped
			// from the output and scanning resumes past it.
			for (; m.find(lastEndIndex); lastEndIndex = m.end()) {
				String propField = m.group();
				html.append(content.substring(lastEndIndex, m.start()));

				Matcher m2 = PatternPropField.matcher(propField);
				if (m2.find()) {
					String field = m2.group(1);

					if (field.equals("index")) {
						// For three elements, ${index} prints 0, 1 and 2.
						html.append(dex);
					} else {
						// 模板插入空格
						if(space!=null&&space.equals("true")){
							html.append("&nbsp;");
						}
						//对内容进行格式化
						String[] fields = field.split("\\|");
						// Split order matters: the fallback after "|" is removed first, then a
						// factor after "*", then a limit after ">", each from what remains. For
						// "rate*100|x.y", fields[1] is "x.y" and the path becomes "rate".
						field = fields[0];
						//计算乘积
						String[] fss = field.split("\\*");
						if(fss.length==2){
							field = fss[0];
						}
						//大于指定值时才进行显示
						String[] max = field.split("\\>");
						if(max.length==2){
							field = max[0];
						}

						// When the path is judged empty, the placeholder adds nothing more, but
						// any "&nbsp;" added above stays in the output.
						if (StringHelper.isEmpty(field))
							continue;
						if (obj == null) {
							html.append("");
						} else if (field.indexOf(".") > -1) {
							String[] ds = StringHelper.split(field, ".");
							java.lang.reflect.Method method = null;
							// A class whose simple name contains "$$" has its first getter looked
							// up on its superclass instead.
							if (obj.getClass().getSimpleName().indexOf("$$") > -1) {
								method = obj.getClass().getSuperclass()
								.getMethod(
										StringHelper.getFiledName(ds[0]),
										null);
							} else
								method = obj.getClass().getMethod(
										StringHelper.getFiledName(ds[0]),
										null);
							Object o = method.invoke(obj, null);
							Integer id = null;
							if (o != null) {
								// The related object must have a getId that returns Integer;
								// otherwise the exception ends the whole tag's output.
								id = (Integer)o.getClass().getMethod("getId").invoke(o);
								// 已输出过的关联对象的字段不再重复输出
								if(fs.contains(field)&&ids.contains(id)){
									continue;
								}
								// With three parts, the middle getter is followed and the names
								// shift, so ds[1] is the final property read from the middle
								// object.
								if (ds.length == 3) {
									method = o.getClass().getMethod(
											StringHelper.getFiledName(ds[1]),
											null);
									Object b = method.invoke(o, null);
									if (b == null){
										html.append("");
									// If the middle object is null, a fallback "a.d" in
									// "${a.b.c|a.d}" makes d, the fallback's second part, be read
									// from the first-level object; with no fallback the
									// placeholder is dropped.
									if(fields.length==2){
										ds[1] = fields[1].split("\\.")[1];
									}else{
										continue;
									}
									}else{
									o = b;
									ds[0]= ds[1];
									ds[1] = ds[2];
									}
								}
								String md = StringHelper.getFiledName(ds[1]);
								// The superclass is tried first so a proxy's annotated getter is
								// used; when that lookup fails, the object's own class is used.
								try {
									method = o.getClass().getSuperclass()
													.getMethod(md);
								} catch (Exception e) {
									method = o.getClass().getMethod(md);
								}
								Object fieldValue = method.invoke(o);
								// When a fallback is given, a Float whose int part is 0 (for
								// example 0.4f) is replaced by the escaped fallback value. The
								// multiplier, threshold and @Dalvovik formatting are skipped in that
								// case.
								if (fieldValue != null&&fields.length==2&&fieldValue.getClass().getSimpleName().equals("Float")&&((Float)fieldValue).intValue()==0){
								if(fields.length==2){
									ds[1] = fields[1].split("\\.")[1];
								}
								md = StringHelper.getFiledName(ds[1]);
								try {
									method = o.getClass().getSuperclass().getMethod(md);
								} catch (Exception e) {
									method = o.getClass().getMethod(md);
								}
								fieldValue = method.invoke(o);
								if(fieldValue!=null)
								html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
								}
								else if (fieldValue != null) {
									// The factor must parse as the value's type: "rate*100" on a
									// Float 0.25 gives 25.0, which the default format prints as
									// "25". Other types are not multiplied.
									if(fss.length==2){
										if(fieldValue.getClass()
												.getSimpleName().equals("Float")){
											fieldValue = ((Float)fieldValue) * Float.parseFloat(fss[1]);
										} else if (fieldValue.getClass()
												.getSimpleName().equals("Integer")){
											fieldValue = ((Integer)fieldValue) * Integer.parseInt(fss[1]);
										} else if (fieldValue.getClass()
												.getSimpleName().equals("Double")){
											fieldValue = ((Double)fieldValue) * Double.parseDouble(fss[1]);
										}
									}
									// A limit hides values that are not above it: "${score>50}"
									// shows an Integer 51 but not 50. Types other than Float,
									// Integer and Double always pass.
									if(max.length!=2||(fieldValue.getClass().getSimpleName().equals("Float")?!(((Float)fieldValue)<=Float.parseFloat(max[1])):fieldValue.getClass().getSimpleName().equals("Integer")?((Integer)fieldValue)>Integer.parseInt(max[1]):fieldValue.getClass().getSimpleName().equals("Double")?!(((Double)fieldValue)<=Double.parseDouble(max[1])):true)){
										// @Dalvovik settings are applied in this order: a checkbox
										// code list, then a single code lookup, then a date
										// pattern for Timestamp or Date values, then decimal
										// places for Float and Double.
										if(method.isAnnotationPresent(Dalvovik.class)){
											Dalvovik dalvovik = method.getAnnotation(Dalvovik.class);
											String code = dalvovik.code();
											String format = dalvovik.format();
											int dot = dalvovik.dot();
											//判断是codecheckbox还是code
											if (dalvovik.checkbox()&&code.length()>0) {
												if(wac!=null){
													CommonService commonService = (CommonService)wac.getBean("commonService");
													String[] boxes = fieldValue.toString().split(",");
													for(int i=0;i<boxes.length;i++){
														String name =  commonService.queryCodeName(code, boxes[i]);
														if(i!=0){
															html.append(",");
														}
														html.append(HtmlUtils.htmlEscape(name));
													}
												}
											}else if(code.length()>0){
												if(wac!=null){
													CommonService commonService = (CommonService)wac.getBean("commonService");
													String name =  commonService.queryCodeName(code, fieldValue.toString());
													html.append(HtmlUtils.htmlEscape(name));
												}
											}else if(format.length()>0&&(fieldValue.getClass().getSimpleName().equals("Timestamp")||fieldValue.getClass().getSimpleName().equals("Date"))){
											    // A new SimpleDateFormat is built for each value
											    // from the annotation's pattern.
											    SimpleDateFormat f = new SimpleDateFormat(format);
											    html.append(f.format(fieldValue));
											}else{
												if(fieldValue.getClass()
														.getSimpleName()
														.equals("Float")||fieldValue.getClass()
														.getSimpleName()
														.equals("Double")){
													// dot sets the number of decimals: with dot 2,
													// dotFlag true builds "0.00" and 3.1 prints "3.10",
													// while false builds "0.##" and 3.1 prints "3.1".
													String mat = "0.";
													for(int i=0;i<dot;i++){
														if(dalvovik.dotFlag()){
															mat += "0";
														}else{
															mat += "#";
														}
													}
													DecimalFormat f = new DecimalFormat(mat);
													String t = f.format(fieldValue);
													html.append(t);
												}else{
													html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
												}
											}
										}else if(fieldValue.getClass()
												.getSimpleName().equals("Float")||fieldValue.getClass()
												.getSimpleName().equals("Double")){
											// Without @Dalvovik, a number keeps at most two decimals:
											// 3.14159 prints "3.14".
											DecimalFormat format = new DecimalFormat("0.##"); 
											String t = format.format(fieldValue);
											html.append(t);
										}else{
											html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
										}
									}
									
								} else {
									html.append("");
									// For a null value, a fallback "x.y" reads y from the same
									// related object; with no fallback the same getter is called
									// again.
									if(fields.length==2){
										ds[1] = fields[1].split("\\.")[1];
									}
									md = StringHelper.getFiledName(ds[1]);
									try {
										method = o.getClass().getSuperclass().getMethod(md);
									} catch (Exception e) {
										method = o.getClass().getMethod(md);
									}
									fieldValue = method.invoke(o);
									if(fieldValue!=null)
									html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
								}
								
							}else{
								html.append("");
							}

						} else {
							// As for dotted names, a proxy's getter is looked up on its superclass,
							// which carries the annotation.
							java.lang.reflect.Method method = obj.getClass()
							.getMethod(StringHelper.getFiledName(field),
									null);
							if (obj.getClass().getSimpleName().indexOf("$$") > -1) {
								method = obj.getClass().getSuperclass()
								.getMethod(StringHelper.getFiledName(field), null);
							}
							Object fieldValue = method.invoke(obj);
							if (fieldValue != null) {
								if(fss.length==2){
									if(fieldValue.getClass()
											.getSimpleName().equals("Float")){
										fieldValue = ((Float)fieldValue) * Float.parseFloat(fss[1]);
									} else if (fieldValue.getClass()
											.getSimpleName().equals("Integer")){
										fieldValue = ((Integer)fieldValue) * Integer.parseInt(fss[1]);
									} else if (fieldValue.getClass()
											.getSimpleName().equals("Double")){
										fieldValue = ((Double)fieldValue) * Double.parseDouble(fss[1]);
									}
								}
								//设置了大于条件时，只显示大于指定值的内容
								if(max.length!=2||(fieldValue.getClass().getSimpleName().equals("Float")?!(((Float)fieldValue)<=Float.parseFloat(max[1])):fieldValue.getClass().getSimpleName().equals("Integer")?((Integer)fieldValue)>Integer.parseInt(max[1]):fieldValue.getClass().getSimpleName().equals("Double")?!(((Double)fieldValue)<=Double.parseDouble(max[1])):true)){
									//查看是否拥有Dalvovik注解
									if(method.isAnnotationPresent(Dalvovik.class)){
										Dalvovik dalvovik = method.getAnnotation(Dalvovik.class);
										String code = dalvovik.code();
										String format = dalvovik.format();
										int dot = dalvovik.dot();
										//判断是codecheckbox还是code
										if (dalvovik.checkbox()&&code.length()>0) {
											if(wac!=null){
												CommonService commonService = (CommonService)wac.getBean("commonService");
												String[] boxes = fieldValue.toString().split(",");
												for(int i=0;i<boxes.length;i++){
													String name =  commonService.queryCodeName(code, boxes[i]);
													if(i!=0){
														html.append(",");
													}
													html.append(HtmlUtils.htmlEscape(name));
												}
											}
										}else if(code.length()>0){
											if(wac!=null){
												CommonService commonService = (CommonService)wac.getBean("commonService");
												String name =  commonService.queryCodeName(code, fieldValue.toString());
												html.append(HtmlUtils.htmlEscape(name));
											}
										}else if(format.length()>0&&(fieldValue.getClass().getSimpleName().equals("Timestamp")||fieldValue.getClass().getSimpleName().equals("Date"))){
										    SimpleDateFormat f = new SimpleDateFormat(format);
										    html.append(f.format(fieldValue));
										}else{
											if(fieldValue.getClass()
													.getSimpleName()
													.equals("Float")||fieldValue.getClass()
													.getSimpleName()
													.equals("Double")){
												String mat = "0.";
												for(int i=0;i<dot;i++){
													if(dalvovik.dotFlag()){
														mat += "0";
													}else{
														mat += "#";
													}
												}
												DecimalFormat f = new DecimalFormat(mat);
												String t = f.format(fieldValue);
												html.append(t);
											}else{
												html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
											}
										}
									}else if(fieldValue.getClass()
											.getSimpleName().equals("Float")||fieldValue.getClass()
											.getSimpleName().equals("Double")){
										DecimalFormat format = new DecimalFormat("0.##"); 
										String t = format.format(fieldValue);
										html.append(t);
									}else{
										html.append(HtmlUtils.htmlEscape(fieldValue.toString()));
									}
								}
								
							} else {
								html.append("");
							}
						}
					}
				}
			}
			// Text after the last placeholder closes this element's copy of the template.
			html.append(content.substring(lastEndIndex));
			// For fieldId "x.y", the element's "get"+x is called as written, and a non-null result
			// must have getId. The id is added after the element is rendered, so the first
			// occurrence still shows its fields.
			if(fieldId!=null&&fieldId.split("\\.").length>1){
				String[] fields = fieldId.split("\\.");
				Object en= obj.getClass().getMethod("get"+fields[0]).invoke(obj);
				if(en!=null){
					Integer id = (Integer)en.getClass().getMethod("getId").invoke(en);
					ids.add(id);
				}
			}
		}
		}
		//如果有设置rows，不足的行用空单元格补齐
		if(rows!=null&&list.size()<rows){
			StringBuffer rowsHtml = new StringBuffer();
		  // Each <td ...>...</td> pair, matched lazily across lines, becomes the same opening and
		  // closing tags around "&nbsp;"; text outside cells, including any placeholders there, is
		  // copied as is.
		  String regTDEx = "(<td[\\w\\W]*?>)([\\w\\W]*?)(</td>)";
		  Pattern pTd = Pattern.compile(regTDEx, Pattern.DOTALL);
		  // For rows 10 and 7 elements, leaveRow is 3, so three blank copies are appended.
		  int leaveRow = rows-list.size();
		  String rowsContent =  new String(con);
		  	Matcher mTd = pTd.matcher(rowsContent);
		  	int lastEndIndex = 0;
			for (; mTd.find(lastEndIndex);) {
				String startTr = rowsContent.substring(lastEndIndex, mTd.start());
				rowsHtml.append(startTr);
				String tdStr = mTd.group(1)+"&nbsp;"+mTd.group(3);
				rowsHtml.append(tdStr);
				lastEndIndex = mTd.end();
			}
			rowsHtml.append(rowsContent.substring(lastEndIndex));
			for(int i=0;i<leaveRow;i++){
				html.append(rowsHtml);
			}
		
		}
		return html.toString();
	}


	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

}
