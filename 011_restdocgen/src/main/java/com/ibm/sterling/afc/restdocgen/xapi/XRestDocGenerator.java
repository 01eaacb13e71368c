/*
 * Command-line tool that writes REST API documentation in Swagger form. main reads the options,
 * finds the install directory from configuration, and initialises the logging environment and
 * modules. It then loads the data types and the entity repository from under that directory and
 * calls generate. generate loads the doc configuration for the servlet and, if an exposedApiList
 * template exists, limits output to its DEFAULT API set. It builds the collection, removes the
 * /invoke group, and writes the Swagger files to the output directory.
 */
package com.ibm.sterling.afc.restdocgen.xapi;

import com.ibm.sterling.afc.baseutils.cmdline.ArgumentParserHelper;
import com.ibm.sterling.afc.fwk.api.IApiSet;
import com.ibm.sterling.afc.fwk.api.modutil.ApiSetConfig;
import com.ibm.sterling.afc.fwk.module.util.ModuleInitializer;
import com.ibm.sterling.afc.restdocgen.DocConfig;
import com.ibm.sterling.afc.restdocgen.RestCollection;
import com.ibm.sterling.afc.restdocgen.swagger.SwaggerOutput;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.rtbuild.MergeUtil;

import java.io.File;
import java.io.IOException;

import org.apache.wink.json4j.JSONException;

public class XRestDocGenerator {

    public static void main(String[] args) throws Exception {
        ArgumentParser parser = new ArgumentParser(args);
        // These callbacks print the message and stop the JVM with status 1 on a missing required
        // option or any parse error.
        ArgumentParserHelper helper = new ArgumentParserHelper(parser){
            @Override
            public void onMissingOption(String key) {
                onErrorUsage("Required option: -" + key);
            }

            @Override
            public void onError(String msg) {
                System.err.println(msg);
                exit();
            }

            @Override
            public void onErrorUsage(String msg) {
                if( msg != null ) {
                    System.err.println(msg);
                }
                System.err.println("Pass `-h` for more information");
                exit();
            }

            private void exit()
            {
                System.exit(1);
            }
        };
        // Help prints the usage text and exits with status 0 before any configuration is read.
        if( helper.checkForHelp() ) {
            System.out.println( "java " + XRestDocGenerator.class.getName() + " <OPTIONS>");
            System.out.println( "REQUIRED");
            System.out.println(" -o <outdir>");
            System.out.println("OPTIONAL");
            System.out.println(" -s <servletId>");
            System.out.println(" -loglevel <info|verbose>");
            System.exit(0);
        }

        // The install directory is read from configuration, and a missing value fails with
        // IllegalArgumentException.
        String sInstallDir = Manager.getProperty("si_config", "INSTALL_DIR");
        if (sInstallDir == null)
            throw new IllegalArgumentException("Unable to find INSTALL_DIR in sandbox.cfg");
        File installDir = new File(sInstallDir);


        File outDir = helper.getRequiredFileOption("o");
        // -o is required, and its absence exits through onMissingOption. -s and -loglevel may be
        // absent, leaving null.
        String servletId = helper.getOption("s");


        String logLevel = helper.getOption("loglevel");
        // The environment and modules are initialised before the data types and entities below are
        // loaded.
        MergeUtil.initEnvironment(logLevel);
		new ModuleInitializer().initialize();

        // Entity, data-type and XML-structure inputs are all found at fixed paths under the
        // install directory.
        File entityDir = new File(installDir, "repository/entity");
        File datatypeFile = new File(installDir, "repository/datatypes/datatypes.xml");
        File xmlstructDir = new File(installDir, "xapidocs/xmlstruct");

        YFCDocument dataTypeDoc = new YFCDataTypeManager().getDataTypeXML(datatypeFile.getAbsolutePath());
        // Fills the shared data-type repository before the entity repository and doc configuration
        // are built.
        YFCDataTypeRepository.getInstance().parse(dataTypeDoc.getDocumentElement());

        EntityRepository er = EntityRepository.getEntityRepositoryFor(entityDir.getAbsolutePath());

        generate(servletId, outDir, xmlstructDir, er);

    }


    public static void generate(String servletId, File outDir, File xmlstructDir,
            EntityRepository er) throws Exception, JSONException,
            IOException
    {
        final YFCLogCategory cat = YFCLogCategory.instance(XRestDocGenerator.class);
        DocConfig docConfig = DocConfig.load(servletId, er, xmlstructDir);
        // A null template means no API set is built, so ApiListGenerator maps every API.
        YFCDocument exposedList= YCPTemplateManager.getInstance().getRESTSecurityTemplate(servletId, "exposedApiList", true);
        IApiSet apiSet = null;
        if( exposedList == null )
        {
        	cat.debug("exposedApiList not found, all APIs are exposed");
        } 

        
        if( exposedList != null ) {
        	
        	ApiSetConfig apiCfg = ApiSetConfig.parse(null, exposedList);
        	// Only the set named "DEFAULT" is used from the template.
        	apiSet = apiCfg.getApiSet("DEFAULT");
        	cat.debug("Using API set: " + apiSet);
        }

        ApiListGenerator generator = new ApiListGenerator(docConfig, apiSet);
        RestCollection collection = generator.getCollection();
        // "/invoke" is the group key getFirstResource gives to every per-API invoke endpoint, so
        // those endpoints are left out of the written documentation.
        collection.remove("/invoke");
        SwaggerOutput.generate(docConfig, outDir.toPath(), null, null,
                collection);
    }

}
