/*
 * Sorts each summarized file by its name into API input, API output or other XML, and passes it to
 * the matching subclass hook with the API name taken from the file name.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.RootModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class AbstractSummaryApiOutput implements ISummaryOutput {
    private Pattern inputPattern =
        Pattern.compile(".*_(.+)_input.xml");
    
    private Pattern outputPattern =
        Pattern.compile(".*_(.+)_output.xml");

    @Override
    public void processModel(String name, RootModel rootModel) {
        Matcher m;
        
        // Input is tried before output; e.g. order_getOrderList_input.xml gives getOrderList,
        // config.xml goes to handleOtherFile as config, and names not ending in .xml are ignored.
        if((m = inputPattern.matcher(name)).matches()) {
            String apiName = m.group(1);
            handleApiInput(name, apiName, rootModel);
        } else if((m = outputPattern.matcher(name)).matches()) {
            String apiName = m.group(1);
            handleApiOutput(name, apiName, rootModel);
        } else if(name.endsWith(".xml")) {
            String apiName = name.substring(0, name.length()-".xml".length());
            handleOtherFile(name, apiName, rootModel);
        }
    }
    
    protected abstract void handleApiInput(String name, String apiName, RootModel rootModel);
    protected abstract void handleApiOutput(String name, String apiName, RootModel rootModel);
    protected abstract void handleOtherFile(String name, String apiName, RootModel rootModel);

}
