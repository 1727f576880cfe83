/*
 * Maps a row of the module table: a named unit in a category that owns a set of Function rows and
 * an entry URL. The stored URL may contain ${day}, ${month} and ${dateTime} placeholders;
 * getEntryURL fills them from the current time on each call, and getPermissionPage builds a
 * PermissionPage from that filled URL. A module counts as enabled when its status equals ENABLE,
 * which is also its default.
 */
package com.zalredex.auth.vo;

import com.zalredex.auth.client.PermissionPage;
import com.dalvovik.framework.helper.DateHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 模块
 */
@Entity
@Table(name = "module" )
public class Module
{
    /**
     * Regular expressions for the literal placeholders ${day}, ${month} and ${dateTime}; the
     * dollar sign and braces are escaped because replaceAll treats its first argument as a
     * pattern.
     */
    public static final String DollarDay = "\\$\\{day\\}";
    public static final String DollarMonth = "\\$\\{month\\}";
    public static final String DollarDateTime = "\\$\\{dateTime\\}";
    
    private Integer id = null;
    public void setId(Integer id)
    {
        this.id = id;
    }

    @Id
    @Column(name = "ID" )
    @GeneratedValue(strategy=GenerationType.AUTO)
    public Integer getId()
    {
        return id;
    }
    
    private String name = null;
    public void setName(String name)
    {
        this.name = name;
    }

    @Column(name = "NAME" )
    public String getName()
    {
        return name;
    }
    
    private String description = null;
    public void setDescription(String description)
    {
        this.description = description;
    }

    @Column(name = "DESCRIPTION" )
    public String getDescription()
    {
        return description;
    }
    
    
    /**
     * 0 means enabled here; isEnable is true only for that value, so null or any other status
     * counts as disabled.
     */
    public static final Integer ENABLE = new Integer(0);
    private Integer status = ENABLE;
    public void setStatus(Integer status)
    {
        this.status = status;
    }
    @Column(name = "STATUS")
    public Integer getStatus()
    {
        return status;
    }
    
    @Transient
    public boolean isEnable()
    {
        return ENABLE.equals(getStatus());
    }


    private ModuleCategory category = null;
    public void setCategory(ModuleCategory category)
    {
        this.category = category;
    }
    
    @ManyToOne(optional = true, fetch = FetchType.LAZY )
    @JoinColumn(name = "CATEGORY_ID", nullable = false)
    public ModuleCategory getCategory()
    {
        return category;
    }
    
    private Set<Function> functions = new HashSet<Function>();
    public void setFunctions(Set<Function> functions)
    {
        this.functions = functions;
    }

    /**
     * Functions are joined through MODULE_ID on the function table; persist and refresh cascade to
     * them, while other operations such as remove do not. Loaded rows are ordered by orderIndex
     * descending, then id ascending; the default HashSet built in memory has no order.
     */
    @OneToMany(cascade={CascadeType.PERSIST, CascadeType.REFRESH }, fetch = FetchType.LAZY )
    @JoinColumn(name = "MODULE_ID")
    @OrderBy("orderIndex desc,id asc")
    public Set<Function> getFunctions()
    {
        return functions;
    }

    private String entryURL = null;
    public void setEntryURL(String entryURL)
    {
        this.entryURL = entryURL;
    }

    /**
     * Returns the URL with date placeholders filled in from the current time, not the raw stored
     * text. Hibernate reads and writes the field, so the stored text keeps its placeholders.
     */
    @Access(AccessType.FIELD)
    @Column(name = "ENTRY_URL" )
    public String getEntryURL()
    {
        return exchangeURLParams(entryURL);
    }

    /**
     * The stored URL, date placeholders kept.
     */
    @Transient
    public String getEntryURLTemplate()
    {
        return entryURL;
    }
        
    /**
     * Built from the filled URL, so its value depends on the time of the call.
     */
    @Transient
    public PermissionPage getPermissionPage()
    {
        return PermissionPage.transFromURI(getEntryURL() );
    }

    private Date createTime = new Date(System.currentTimeMillis());
    public void setCreateTime(Date createTime)
    {
        this.createTime = createTime;
    }

    @Column(name="CREATE_TIME" )
    public Date getCreateTime()
    {
        return createTime;
    }
    
    @Transient
    public String getCreateTime(String format)
    {
        return DateHelper.toString(createTime, format);
    }
    
    @Transient
    public String getCategoryName()
    {
        if (getCategory() != null)
            return getCategory().getName();
        // Null, not an empty string, when there is no category.
        return null;
    }
    
    @Transient
    private String exchangeURLParams(String url)
    {
        // A null URL stays null.
        if (url == null)
            return null;
        // dateTime is replaced before day and month, and each pattern gets its own new Date().
        // Example: a URL ending in d=${day} becomes d= followed by the current date formatted with
        // the pattern yyyy-MM-dd.
        url = url.replaceAll(DollarDateTime, DateHelper.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
        url = url.replaceAll(DollarDay, DateHelper.toString(new Date(), "yyyy-MM-dd"));
        url = url.replaceAll(DollarMonth, DateHelper.toString(new Date(), "yyyy-MM"));
        return url;
    }

    
}
