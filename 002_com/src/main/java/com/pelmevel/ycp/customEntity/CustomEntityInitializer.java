package com.pelmevel.ycp.customEntity;

import com.pelmevel.shared.dbclasses.Plt_User_Ui_StateDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_TransactionDBHome;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.customdb.Plt_User_Ui_StateImpl;
import com.pelmevel.ycp.customdb.YFS_Base_TransactionImpl;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the entity APIs of the entities outside the platform's own list
 * (YCPEntityInitializer loads it by name): the UI framework's saved UI states and the base
 * transactions the workflow editor reads.
 */
public class CustomEntityInitializer implements YFCModuleInitializer {

	@Override
	public void initialize() {
		Map<String, YFCEntityApiImpl> oMap = new HashMap<String, YFCEntityApiImpl>();
		// The keys are entity API names; with an operation prefix they give names like
		// listUserUiState and getBaseTransaction.
		oMap.put("UserUiState", new YFCEntityApiImpl(Plt_User_Ui_StateDBHome.getInstance(), Plt_User_Ui_StateImpl.class));
		oMap.put("BaseTransaction", new YFCEntityApiImpl(YFS_Base_TransactionDBHome.getInstance(), YFS_Base_TransactionImpl.class));
		// Any earlier registration under these names is replaced.
		YCPEntityApi.addEntityApis(oMap);
	}
}
