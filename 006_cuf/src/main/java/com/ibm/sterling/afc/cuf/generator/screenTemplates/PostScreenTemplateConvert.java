package com.ibm.sterling.afc.cuf.generator.screenTemplates;

/**
 * Last step of the conversion. The manager calls it after the layout step has run and after the
 * source template XML has been set on the object. Whatever this method returns becomes the final
 * result.
 */
public interface PostScreenTemplateConvert {

	/**
	 * This method executes the post convert of the given screen object. Post
	 * convert may include adjusting the screen xml to make code generation easier.
	 * 
	 * @param screenTemplateObj -
	 *            Screen Template Object that includes templateScreenXML for which
	 *            the the post convert will be executed.
	 * @param filePath -
	 *            path of the template file
	 * @return - posts convert adjusted screen xml in the form of Screen Template
	 *         Object.
	 */
	public ScreenTemplateObject
			executePostConvert(ScreenTemplateObject screenTemplateObj, String filePath);

}
