/*
 * Flattens a Function into plain fields for output: the Function constructor copies each value
 * once, turning the create time into a formatted string and the module into its id and name, and
 * keeps no reference to the Function or Module afterwards. The no-argument constructor leaves
 * every field at its default, for code that fills the bean through setters instead.
 */
package com.zalredex.auth.bean;

import com.zalredex.auth.vo.Function;
import com.zalredex.auth.vo.Module;

/**
 * 模块功能的简单形式，供列表和JSON输出
 */
public class SimpleFunction {

    private Integer id;
    private String name;
    /**
     * Has a getter but no setter, so only the Function constructor can fill it; a bean built empty
     * keeps it null.
     */
    private String code;
    /** 创建时间，yyyy-MM-dd HH:mm:ss */
    private String createTime;
    private String permission;
    private String description;
    private Integer orderIndex;
    /**
     * Primitive, so a bean built with the no-argument constructor reads false rather than null.
     */
    private boolean important;
    private Integer moduleId;
    private String moduleName;

    public SimpleFunction() {
    }

    public SimpleFunction(Function function) {
        this.id = function.getId();
        this.name = function.getName();
        this.code = function.getCode();
        this.createTime = function.getCreateTime("yyyy-MM-dd HH:mm:ss");
        this.permission = function.getPermission();
        this.description = function.getDescription();
        this.orderIndex = function.getOrderIndex();
        this.important = function.isImportant();
        // A function may have no module; moduleId and moduleName then stay null instead of the
        // constructor failing.
        Module module = function.getModule();
        if (module != null) {
            this.moduleId = module.getId();
            this.moduleName = module.getName();
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
