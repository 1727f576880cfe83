/*
 * Handles add, edit, delete, reorder and list requests for branch records, binding request
 * parameters into fields and delegating writes to the branch service. The mutating handlers share
 * one pattern: validate input, throw ServiceException INVALID_REQUEST when a required value is
 * missing, and answer with ActionResponse.success as text. Each of them catches its exceptions and
 * reports them as a JSON failure ActionResponse instead of propagating them. doPrepareAddBranch
 * and queryBranch return the "success" result after placing data in request attributes or the data
 * grid. doPrepareAddBranch loads a combo list scoped to the logged-in admin.
 */
package com.zalredex.auth.action;

import com.zalredex.auth.common.ActionResponse;
import com.zalredex.auth.service.ServiceCenter;
import com.zalredex.auth.vo.Branch;
import com.dalvovik.action.BaseAction;
import com.dalvovik.dao.DaoFactory;
import com.dalvovik.framework.helper.StringHelper;
import com.dalvovik.framework.utility.ErrorMessageHandler;
import com.dalvovik.framework.utility.ServiceException;
import com.dalvovik.util.Combox;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("serial")
public class BranchAction extends BaseAction {

    /**
     * doEditBranch logs through this logger; the other mutating handlers use loger.
     */
    private static final Log logger = LogFactory.getLog(BranchAction.class);
    private static final long serialVersionUID = 1L;
    private String name;
    /**
     * Required by doAddBranch and passed to the service as its own argument rather than set on the
     * Branch.
     */
    private Integer parentId;
    private String memo;
    /**
     * Comma-separated branch ids for doDeleteBranch, for example "3,x,5".
     */
    private String ids;
    /**
     * orderType, orderBranchId and nextBranchId are all required by doSortBranch and are passed to
     * the service unchanged; the service decides how orderType is interpreted.
     */
    private String orderType;
    private Integer orderBranchId;
    private Integer nextBranchId;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Integer getOrderBranchId() {
        return orderBranchId;
    }

    public void setOrderBranchId(Integer orderBranchId) {
        this.orderBranchId = orderBranchId;
    }

    public Integer getNextBranchId() {
        return nextBranchId;
    }

    public void setNextBranchId(Integer nextBranchId) {
        this.nextBranchId = nextBranchId;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
    /**
     * Second logger for the same class, used by doAddBranch, doDeleteBranch and doSortBranch.
     */
    private Log loger = LogFactory.getLog(BranchAction.class);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void doAddBranch() {
        try {
            // A null parentId or an empty name rejects the request before any Branch is built.
            if (null == getParentId()
                    || StringHelper.isEmpty(getName())) {
                throw new ServiceException("INVALID_REQUEST");
            }

            Branch vo = new Branch();
            vo.setName(getName());
            vo.setMemo(getMemo());
            // The new record is stamped with the login user name as its creator.
            vo.setCreator(super.getLoginUserName());

            ServiceCenter.getBranchService().doAddBranch(vo, parentId);

            // Success is written as plain text, while failures in the catch blocks are written as
            // JSON.
            super.responseText(ActionResponse.success);
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            loger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            loger.debug(e);
        }
    }

    public String doPrepareAddBranch() {
        // The parent selector of the add form is filled with the branches returned for the
        // logged-in admin's id.
        List<Combox> combox = DaoFactory.getBranchDao().getSimpleBranch(super.getLoginAdminId());
        super.setRequestAttribute("combox", combox);
        return "success";
    }

    public void doEditBranch() {
        try {
            // Reads the submitted array of Branch objects, parsing dates with the inherited
            // DATE_TIME_FORMAT.
            Object[] objs = super.getJSONArrays(Branch.class, DATE_TIME_FORMAT);
            // An empty array skips the service call but still reports success.
            if (objs.length > 0) {
                List<Branch> editResult = new LinkedList<Branch>();
                for (Object obj : objs) {
                    Branch vo = (Branch) obj;
                    // Every edited record is stamped with the current login user as its modifier
                    // before the whole batch is passed to the service.
                    vo.setModifyUser(super.getLoginUserName());
                    editResult.add(vo);
                }
                ServiceCenter.getBranchService().doEditBranch(editResult);
            }
            super.responseJson(new ActionResponse(ActionResponse.SUCCESS, "修改组织信息成功"));
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            logger.debug(e);
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            logger.debug(e);
        }
    }

    public void doDeleteBranch() {
        try {
            if (StringHelper.isEmpty(getIds())) {
                throw new ServiceException("INVALID_REQUEST");
            }

            // The array is sized for every piece, and only numeric pieces are kept.
            String[] myIds = getIds().split(",");
            Integer[] intIds = new Integer[myIds.length];

            int count = 0;
            for (String id : myIds) {
                if (StringHelper.isNumberic(id)) {
                    intIds[count] = new Integer(id);
                    count++;
                }
            }
            // The array is trimmed to the count kept, so "3,x,5" yields [3, 5]. If nothing
            // survives, no delete is issued, but the response is still success.
            intIds = Arrays.copyOf(intIds, count);
            if (intIds.length > 0) {
                ServiceCenter.getBranchService().doDeleteBranch(intIds);
            }

            super.responseText(ActionResponse.success);
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            loger.debug(e);
            e.printStackTrace();
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            loger.debug(e);
            e.printStackTrace();
        }
    }

    public void doSortBranch() {
        try {
            if (null == getOrderBranchId()
                    || null == getNextBranchId()
                    || StringHelper.isEmpty(getOrderType())) {
                throw new ServiceException("INVALID_REQUEST");
            }

            // The two branch ids and orderType go to the service in this order; this handler does
            // no check of its own that the branches exist.
            ServiceCenter.getBranchService().doSortBranch(orderBranchId, nextBranchId, orderType);
            super.responseText(ActionResponse.success);
        } catch (ServiceException e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage(e)));
            loger.debug(e);
            e.printStackTrace();
        } catch (Exception e) {
            super.responseJson(new ActionResponse(ActionResponse.FALIURE, ErrorMessageHandler.getMessage("EXCEPTION")));
            loger.debug(e);
            e.printStackTrace();
        }
    }

    public String queryBranch() {
        // Lists branches with the fixed string argument "0" and hands the whole result to the data
        // grid.
        List<Branch> result = DaoFactory.getBranchDao().queryBranch("0");
        super.setDataGrid(result);
        return "success";
    }
}
