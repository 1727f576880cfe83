/*
 * Checks how the list, entity, write and pwrite tags fill ${...} placeholders from beans set on
 * the request. Item carries the annotated getters; items() builds a with a two-level parent chain
 * and every field set, and b with a one-level chain and most fields empty. Each test sets request
 * attributes, renders a tag with a body and compares the exact output.
 */
package com.dalvovik.framework.controls;

import static org.junit.Assert.assertEquals;

import com.dalvovik.framework.annotation.Dalvovik;
import com.dalvovik.util.PageUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import javassist.util.proxy.ProxyFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * The placeholder rules of the list, entity and write tags: dotted paths, *factor, >threshold,
 * |fallback, formats, code names (STATUS of the first data: 1 启用, 0 停用) and escaping.
 */
public class PlaceholderTagTest extends TagTestCase {

	/**
	 * Only the getters are public, and they are all the tags read; the test sets the fields
	 * directly.
	 */
	public static class Item {
		private Integer id;
		private String name;
		private Item parent;
		private Float price;
		private Double rate;
		private String status;
		private String states;
		private Date day;

		Item(Integer id, String name, Item parent) {
			this.id = id;
			this.name = name;
			this.parent = parent;
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Item getParent() {
			return parent;
		}

		public Float getPrice() {
			return price;
		}

		/**
		 * dot 3 gives three decimals, so a rate of 1.5 prints as 1.500.
		 */
		@Dalvovik(dot = 3, dotFlag = true)
		public Double getRate() {
			return rate;
		}

		@Dalvovik(code = "STATUS")
		public String getStatus() {
			return status;
		}

		/**
		 * With checkbox set, each code in a comma list is named: "1,0" prints 启用,停用.
		 */
		@Dalvovik(code = "STATUS", checkbox = true)
		public String getStates() {
			return states;
		}

		@Dalvovik(format = "yyyy/MM/dd")
		public Date getDay() {
			return day;
		}
	}

	private Item a;
	private Item b;

	@Before
	public void items() {
		Item p = new Item(9, "P", new Item(10, "Q", null));
		p.price = 0.25f;
		a = new Item(1, "a<b\nc", p);
		a.price = 0.5f;
		a.rate = 1.5;
		a.status = "1";
		a.states = "1,0";
		a.day = new GregorianCalendar(2020, 0, 2).getTime();
		b = new Item(2, "b", new Item(11, "R", null));
		b.price = 2f;
		b.status = "0";
	}

	@Test
	public void listRepeatsItsBodyPerElement() throws Exception {
		request.setAttribute("t6list", Arrays.asList(a, b));
		ListTag tag = new ListTag();
		tag.setList("t6list");
		tag.setSpace("false");
		// Rows 3 with two items adds one filler row with one empty cell per column, eleven here.
		tag.setRows(3);
		// Traced for a and b: price*100 gives 50 and 200; id>1 prints only b's 2; after | the
		// fallback gives R because b's parent has no parent.
		String html = render(tag, "<tr><td>${index}</td><td>${name}</td><td>${price*100}</td><td>${id>1}</td>"
				+ "<td>${parent.name}</td><td>${parent.parent.name|parent.name}</td><td>${status}</td><td>${states}</td>"
				+ "<td>${day}</td><td>${rate}</td><td>${parent.price|parent.name}</td></tr>");
		String filler = "<tr>";
		for (int i = 0; i < 11; i++) {
			filler += "<td>&nbsp;</td>";
		}
		assertEquals("<tr><td>0</td><td>a&lt;b\nc</td><td>50</td><td></td><td>P</td><td>Q</td><td>启用</td>"
				+ "<td>启用,停用</td><td>2020/01/02</td><td>1.500</td><td>P</td></tr>"
				+ "<tr><td>1</td><td>b</td><td>200</td><td>2</td><td>R</td><td>R</td><td>停用</td>"
				+ "<td></td><td></td><td></td><td>R</td></tr>" + filler + "</tr>", html);

		tag = new ListTag();
		tag.setList("t6list");
		// Without space=false each value gets a leading &nbsp;, but the index does not.
		assertEquals("0:&nbsp;1,1:&nbsp;2,", render(tag, "${index}:${id},"));
	}

	@Test
	public void listSkipsTheIdOfANullRelatedObject() throws Exception {
		request.setAttribute("t18list", Arrays.asList(new Item(3, "c", null), b));
		ListTag tag = new ListTag();
		tag.setList("t18list");
		tag.setSpace("false");
		// b has a parent but c does not; c's row is still written.
		tag.setFieldId("Parent.id");
		assertEquals("c;b;", render(tag, "${name};"));
	}

	@Test
	public void entityAndListReadTheAnnotationsOfAProxy() throws Exception {
		ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(Item.class);
		// A javassist subclass of Item; the tags must still find the code annotation on status, so
		// "1" shows as 启用.
		Item proxy = (Item) factory.create(new Class[] { Integer.class, String.class, Item.class },
				new Object[] { 3, "c", null }, (self, method, proceed, args) -> proceed.invoke(self, args));
		proxy.status = "1";
		request.setAttribute("dalvovik_entity", proxy);
		assertEquals("&nbsp;启用", render(new EntityTag(), "${status}"));
		request.setAttribute("t18list", Arrays.asList(proxy));
		ListTag tag = new ListTag();
		tag.setList("t18list");
		assertEquals("&nbsp;启用", render(tag, "${status}"));
	}

	@Test
	public void entityFillsItsBodyFromTheRequestEntity() throws Exception {
		request.setAttribute("dalvovik_entity", a);
		EntityTag tag = new EntityTag();
		// day is ignored, so it gets no leading &nbsp; unlike the other values; the entity tag
		// also turns the newline in a's name into <br>.
		tag.setIngore("day");
		String html = render(tag, "${name}|${price*100}|${parent.name}|${parent.parent.name}|${status}|${states}|${day}|${rate}|${id}");
		assertEquals("&nbsp;a&lt;b<br>c|&nbsp;50|&nbsp;P|&nbsp;Q|&nbsp;启用|&nbsp;启用,停用|2020/01/02|&nbsp;1.500|&nbsp;1", html);
	}

	@Test
	public void writeAndPWriteShowFieldsOfARequestAttribute() throws Exception {
		request.setAttribute("t6a", a);
		request.setAttribute("t6b", b);
		assertEquals("2020", render(write("t6a", "day", "yyyy", null, null), null));
		// Without a format, a date prints with both date and time.
		assertEquals("2020-01-02 00:00:00", render(write("t6a", "day", null, null, null), null));
		assertEquals("启用", render(write("t6a", "status", null, "STATUS", null), null));
		// b has no states, so the default "-" is written.
		assertEquals("-", render(write("t6b", "states", null, null, "-"), null));

		PWriteTag tag = new PWriteTag();
		tag.setReqAttr("t6a");
		// One format entry can name several fields, separated by a comma.
		tag.setFormat("{\"day, end\":\"yyyy-MM\"}");
		assertEquals("<input value=\"a&lt;b\nc\"/>2020-01|P|0.5|1",
				render(tag, "<input value=\"${name}\"/>${day}|${parent.name}|${price}|${id}"));
	}

	@Test
	public void writeInsidePWriteReadsTheEnclosingBlockOnEachUse() throws Exception {
		request.setAttribute("t6a", a);
		request.setAttribute("t6b", b);
		PWriteTag block = new PWriteTag();
		block.setReqAttr("t6a");
		block.setFormat("{\"day\":\"yyyy-MM\"}");
		block.doStartTag();
		WriteTag tag = write(null, "day", null, null, null);
		tag.setParent(block);
		assertEquals("2020-01", render(tag, null));
		// Changing the block's attribute between renders switches the output to b, so the write
		// reads the enclosing block anew each time.
		block.setReqAttr("t6b");
		tag.setName("name");
		assertEquals("b", render(tag, null));
	}

	@Test
	public void writeAndPWriteShowValuesOfOtherTypes() throws Exception {
		// A PageUtil is filled like any other bean: its totalCount and currentPageNo values fill
		// the placeholders.
		request.setAttribute("t18page", new PageUtil<Item>(0, 3, 1L, null));
		assertEquals("3", render(write("t18page", "totalCount", null, null, null), null));
		PWriteTag tag = new PWriteTag();
		tag.setReqAttr("t18page");
		assertEquals("3|1", render(tag, "${totalCount}|${currentPageNo}"));
	}

	private static WriteTag write(String reqAttr, String name, String format, String code, String def) {
		WriteTag tag = new WriteTag();
		tag.setReqAttr(reqAttr);
		tag.setName(name);
		tag.setFormat(format);
		tag.setCode(code);
		tag.setDef(def);
		return tag;
	}
}
