package com.pelmevel.ycp.customEntity;

import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.customdb.Plt_User_Ui_StateImpl;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the entity APIs of the entities outside the platform's own list
 * (YCPEntityInitializer loads it by name): the UI framework's saved UI states.
 */
public class CustomEntityInitializer implements YFCModuleInitializer {

	@Override
	public void initialize() {
		Map<String, YFCEntityApiImpl> oMap = new HashMap<String, YFCEntityApiImpl>();
		oMap.put("UserUiState", new YFCEntityApiImpl(Plt_User_Ui_StateDBHome.getInstance(), Plt_User_Ui_StateImpl.class));
		YCPEntityApi.addEntityApis(oMap);
	}
}
