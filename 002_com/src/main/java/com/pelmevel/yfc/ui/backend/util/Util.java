package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.ui.backend.YFCContextParams;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Console helpers: the permission of the signed-in user on a servlet.
 */
public class Util {

    private static final Util instance = new Util();

    private Util() {
    }

    public static Util getInstance() {
        return instance;
    }

    /**
     * A servlet is a resource of type SERVLET whose RESOURCE_ID is the servlet's class name. One
     * not listed, or not permission controlled, may be used by anybody signed in; else only by a
     * super user or a user in a group holding an active permission on it.
     */
    public boolean hasPermissionForServletResource(HttpServletRequest req, String servletName, YFSContext ctx) {
        PLTQueryBuilder qb = new PLTQueryBuilder();
        qb.appendString("RESOURCE_TYPE", "=", "SERVLET");
        qb.appendAND();
        qb.appendString("RESOURCE_ID", "=", servletName);
        YFS_Resource resource = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, qb);
        if (resource == null || !"Y".equals(resource.getIs_Permission_Controlled())) {
            return true;
        }
        HttpSession session = req.getSession(false);
        String userId = session == null ? null : UIApplication.getInstance(
                YFCContextParams.getInstance(req).getConsoleApplicationId()).getUserId(session);
        YFS_User user = userId == null ? null : YFS_UserDBHome.getInstance().selectWithLoginID(ctx, userId);
        if (user == null) {
            return false;
        }
        if ("Y".equals(user.getSuper_User())) {
            return true;
        }
        PLTQueryBuilder gq = new PLTQueryBuilder();
        gq.appendString("USER_KEY", "=", user.getUser_Key());
        List<String> groups = new ArrayList<String>();
        for (YFS_User_Group_List g : YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, gq, -1)) {
            groups.add(g.getUsergroup_Key());
        }
        if (groups.isEmpty()) {
            return false;
        }
        PLTQueryBuilder pq = new PLTQueryBuilder();
        pq.appendString("RESOURCE_KEY", "=", resource.getResource_Key());
        pq.appendAND();
        pq.appendStringForIN("USERGROUP_KEY", groups);
        pq.appendAND();
        pq.appendString("ACTIVATE_FLAG", "=", "Y");
        return YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(ctx, pq) != null;
    }
}
