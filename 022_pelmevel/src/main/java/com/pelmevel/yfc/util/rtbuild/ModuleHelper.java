package com.pelmevel.yfc.util.rtbuild;

import java.io.File;
import java.util.Properties;

/**
 * Reads the settings of a module folder from its module.cfg (a properties file with Code, Name,
 * Version and OnlineHelpFoundation=Y|N). A folder without one takes its name as code and name.
 */
class ModuleHelper {
    static final String CFG_FILE = "module.cfg";

    static ModuleCfg readCfg(File dir) {
        Properties props = new Properties();
        File cfg = new File(dir, CFG_FILE);
        // Without module.cfg the properties stay empty, so every value below takes its default.
        if (cfg.isFile()) {
            props = MergeUtil.loadProperties(cfg);
        }
        ModuleCfg ret = new ModuleCfg();
        ret.code = props.getProperty("Code", dir.getName());
        // Name defaults to the code, which itself defaults to the folder name.
        ret.name = props.getProperty("Name", ret.code);
        // Version has no default and stays null when not set.
        ret.version = props.getProperty("Version");
        ret.isOnlineHelpFoundation = MergeUtil.toBoolean(props.getProperty("OnlineHelpFoundation"));
        return ret;
    }

    static class ModuleCfg {
        String code;
        String name;
        String version;
        boolean isOnlineHelpFoundation;
    }
}
