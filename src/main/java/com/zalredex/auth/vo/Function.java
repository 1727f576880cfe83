/*
 * Maps a row of the function table: a named, coded permission unit that belongs to a Module, with
 * an order index, an importance flag and an XML fragment in the permission column that describes
 * the pages it grants. getAllPermissionPages parses that fragment again on each call into
 * PermissionPage objects with their PageParam lists. The transient permissionPages list is a
 * separate in-memory list that addPermissionPage appends to, and it is never written to the
 * permission column. Hibernate's dynamic insert and update send only the non-null or changed
 * columns.
 */
package com.zalredex.auth.vo;

import com.zalredex.auth.client.PageParam;
import com.zalredex.auth.client.PermissionPage;
import com.dalvovik.framework.helper.DOM4JHelper;
import com.dalvovik.framework.helper.DateHelper;
import com.dalvovik.framework.helper.StringHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

@Entity
@Table(name = "function")
@org.hibernate.annotations.Entity(dynamicUpdate = true, dynamicInsert = true)
public class Function
{

    private static final Log logger = LogFactory.getLog(Function.class);

    private Integer id = null;

    public void setId(Integer id)
    {
        this.id = id;
    }

    @Id
    @Column(updatable = false, name = "ID", nullable = false, length = 11)
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }

    private String code = null;

    public void setCode(String code)
    {
        this.code = code;
    }

    @Column(name = "CODE")
    public String getCode()
    {
        return code;
    }
    private String name = null;

    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "name")
    public String getName()
    {
        return name;
    }

    private String description = null;

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Column(name = "DESCRIPTION")
    public String getDescription()
    {
        return description;
    }

    private Module module = null;

    public void setModule(Module module)
    {
        this.module = module;
    }

    /**
     * Lazy, and the MODULE_ID join column is non-null, so a module must be set before insert.
     */
    @ManyToOne(optional = true, fetch = FetchType.LAZY)
    @JoinColumn(name = "MODULE_ID", nullable = false)
    public Module getModule()
    {
        return module;
    }

    private String permission = null;

    public void setPermission(String permission)
    {
        this.permission = permission;
    }

    @Column(name = "PERMISSION")
    public String getPermission()
    {
        return permission;
    }

    @Transient
    public List<PermissionPage> getAllPermissionPages()
    {
        List<PermissionPage> pages = new LinkedList<PermissionPage>();
        // When StringHelper.isEmpty reports the text empty, an empty list is returned without
        // parsing.
        if (StringHelper.isEmpty(permission))
            return pages;

        // An XML declaration is put in front of the stored text before parsing, so the column is
        // expected to begin directly with the root element.
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>");
        xml.append(permission);
        try
        {
            Document document = DOM4JHelper.getDocument(xml.toString());
            Element root = document.getRootElement();
            if (root == null)
                return pages;
            // Each direct child of the root becomes one page, whatever its element name. Example:
            // <pages><page><location>/a.do</location><param name="x" value="1"/></page></pages>
            // gives one page with location /a.do and one param x=1.
            for (Iterator<Element> it = root.elementIterator(); it.hasNext();)
            {
                Element pageNode = it.next();
                // Null when the page element has no location child; the page is still added.
                String location = pageNode.elementText("location");
                List<PageParam> params = new LinkedList<PageParam>();
                for (Iterator<Element> itor = pageNode.elementIterator("param"); itor.hasNext();)
                {
                    Element paramNode = itor.next();
                    // Missing attributes come back as null and are stored as they are.
                    String name = paramNode.attributeValue("name");
                    String value = paramNode.attributeValue("value");
                    PageParam param = new PageParam();
                    param.setName(name);
                    param.setValue(value);
                    params.add(param);
                }
                PermissionPage permissionPage = new PermissionPage();
                permissionPage.setLocation(location);
                permissionPage.setParams(params);
                pages.add(permissionPage);
            }
        }
        catch (DocumentException e)
        {
            // On a parse failure only a warning is logged and the list built so far is returned,
            // so callers cannot tell bad XML from an empty fragment.
            logger.warn(new StringBuilder("DocumentException:").append(e.getMessage()).toString());
        }
        return pages;
    }

    /**
     * 添加授权页面
     * 
     * @param permissionPage
     */
    public void addPermissionPage(PermissionPage permissionPage)
    {
        // Appends to the live transient list, not to the permission text, so getAllPermissionPages
        // does not see the page; throws a NullPointerException if setPermissionPages was given
        // null.
        getPermissionPages().add(permissionPage);
    }

    private Date createTime = new Date(System.currentTimeMillis());

    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name = "CREATE_TIME" )
    public Date getCreateTime()
    {
        return createTime;
    }

    public String getCreateTime(String format)
    {
        return DateHelper.toString(getCreateTime(), format);
    }
    
    
    /**
     * Defaults to 0; Module loads its functions ordered by this value descending, then by id.
     */
    private Integer orderIndex = new Integer(0);
    public void setOrderIndex(Integer orderIndex)
    {
        this.orderIndex = orderIndex;
    }

    @Column(name="orderIndex")
    public Integer getOrderIndex()
    {
        return orderIndex;
    }
    
    private Integer importantFlag = new Integer(0);
    public void setImportantFlag(Integer importantFlag)
    {
        this.importantFlag = importantFlag;
    }

    @Column(name="IMPORTANT_FLAG")
    public Integer getImportantFlag()
    {
        return importantFlag;
    }
    
    @Transient
    public boolean isImportant()
    {
        // True only when the flag equals 1; null or any other value counts as not important.
        return new Integer(1).equals(getImportantFlag());
    }
    
    
    /**
     * Not mapped to a column; the getter returns this same list, so changes made through it are
     * shared with the entity.
     */
    private List<PermissionPage> permissionPages = new LinkedList<PermissionPage>();

    public void setPermissionPages(List<PermissionPage> permissionPages)
    {
        this.permissionPages = permissionPages;
    }

    @Transient
    public List<PermissionPage> getPermissionPages()
    {
        return permissionPages;
    }
    
}
