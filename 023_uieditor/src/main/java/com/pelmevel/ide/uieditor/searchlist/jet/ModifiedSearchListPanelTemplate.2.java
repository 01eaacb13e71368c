package com.pelmevel.ide.uieditor.searchlist.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

// Holds the text fragments used when generating search list panel code, here
// the ones that build the date, text and combo lookup widgets.
public class ModifiedSearchListPanelTemplate implements IJetGenerator{


	/**
	 * NL must stay declared above every TEXT_ field. Each fragment concatenates it when the object
	 * is built, and Java runs instance initializers in textual order. When nl is null, the JVM
	 * line separator is used, so generated code gets the platform's line endings.
	 */
	protected final String NL = nl == null ? (System.getProperties().getProperty("line.separator"))
			: nl;

	
	/**
	 * Every fragment that ends in a bare prefix such as "btnDateLkp" needs the text written after
	 * it to finish the identifier. That suffix must match the one used where the variable was
	 * declared, or the generated class will not compile.
	 */
	protected final String TEXT_105 = ".horizontalSpacing=0;" + NL + "\t\tbtnDateLkp";

	/**
	 * The calendar call is left open after "showCalendar(". Its argument is written in between,
	 * and TEXT_107 closes the call, the method and the anonymous adapter in that order.
	 */
	protected final String TEXT_106 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL + "\t\t\t\tYRCPlatformUI.showCalendar(";

	/**
	 * The fragment ends in "GridData gridData", so the following fragments declare the layout
	 * data, span it across 2 columns and hand it to pnlDateLkp.
	 */
	protected final String TEXT_107 = ");" + NL + "\t\t\t}" + NL + "\t\t});" + NL
			+ "\t\tGridData gridData";

	protected final String TEXT_108 = " = new GridData();" + NL + "\t\tgridData";

	protected final String TEXT_109 = ".horizontalSpan = 2;" + NL + "\t\tgridData";

	protected final String TEXT_110 = ".grabExcessHorizontalSpace=true;" + NL
			+ "\t\tpnlDateLkp";

	protected final String TEXT_111 = ".setLayoutData(gridData";

	protected final String TEXT_112 = " ); ";

	protected final String TEXT_113 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_114 = " = ";

	protected final String TEXT_115 = NL + "\t\t";

	protected final String TEXT_116 = ".setText(\"";

	protected final String TEXT_117 = "\"); ";

	protected final String TEXT_118 = NL + "\t\tqrytype";

	/**
	 * The combo is read-only, so the user can only pick a listed query type. gridDataCriteriaCombo
	 * is not declared in these fragments and must already exist in the generated method.
	 */
	protected final String TEXT_119 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);"
			+ NL + "\t\tqrytype";

	protected final String TEXT_120 = ".setLayoutData(gridDataCriteriaCombo); ";

	protected final String TEXT_121 = NL + "\t\tGridData gd";

	protected final String TEXT_122 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_123 = ".grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgd";

	/**
	 * widthHint is emitted as a product of two values written around the "*" of TEXT_125. For
	 * example, 10 and 15 give ".widthHint= 10*15; ".
	 */
	protected final String TEXT_124 = ".widthHint= ";

	protected final String TEXT_125 = "*";

	protected final String TEXT_126 = "; ";

	protected final String TEXT_127 = NL + "\t\tgd";

	protected final String TEXT_128 = ".horizontalSpan = 2; ";

	/**
	 * The text lookup is a two-column composite that holds the field and its lookup button side by
	 * side.
	 */
	protected final String TEXT_129 = NL + "\t\tGridLayout glTxtLkp";

	protected final String TEXT_130 = " = new GridLayout();" + NL
			+ "\t\tComposite pnlTxtLkp";

	protected final String TEXT_131 = " = new Composite(pnlSimpleSearchGroup, SWT.NONE);"
			+ NL + "\t\t";

	protected final String TEXT_132 = " = ";

	protected final String TEXT_133 = NL + "\t\tGridData gddataTxt";

	protected final String TEXT_134 = " = new GridData();" + NL + "\t\t";

	protected final String TEXT_135 = ".setLayoutData(gddataTxt";

	protected final String TEXT_136 = ");" + NL + "\t\tButton btnTxtLkp";

	protected final String TEXT_137 = " =new Button(pnlTxtLkp";

	protected final String TEXT_138 = " ,SWT.NONE);" + NL
			+ "\t\tImage img";

	protected final String TEXT_139 = " = YRCPlatformUI.getImage(\"LookUp\"); ";

	protected final String TEXT_140 = NL + "\t\tif (img";

	/**
	 * When the "LookUp" image cannot be loaded, the button falls back to the text "..." so it
	 * still shows something to click.
	 */
	protected final String TEXT_141 = " == null)" + NL + "\t\t\tbtnTxtLkp";

	protected final String TEXT_142 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnTxtLkp";

	protected final String TEXT_143 = ".setImage(img";

	protected final String TEXT_144 = ");" + NL + "\t\tpnlTxtLkp";

	protected final String TEXT_145 = ".setLayout(glTxtLkp";

	protected final String TEXT_146 = ");" + NL + "\t\tglTxtLkp";

	/**
	 * Zero margin width and zero horizontal spacing keep the field and the button flush with each
	 * other.
	 */
	protected final String TEXT_147 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";

	protected final String TEXT_148 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";

	protected final String TEXT_149 = ".horizontalSpacing=0;" + NL
			+ "\t\tpnlTxtLkp";

	protected final String TEXT_150 = ".setLayoutData(gd";

	protected final String TEXT_151 = ");" + NL + "\t\tbtnTxtLkp";

	/**
	 * The button handler calls myBaseBehavior.showDialog(), so the generated class must have a
	 * field with that name.
	 */
	protected final String TEXT_152 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {"
			+ NL + "\t\t\t\tmyBaseBehavior.showDialog();" + NL + "\t\t\t}" + NL
			+ "\t\t});";

	protected final String TEXT_153 = NL + "\t\t";

	protected final String TEXT_154 = " = ";

	protected final String TEXT_155 = NL + "\t\t";

	protected final String TEXT_156 = ".setLayoutData(gd";

	protected final String TEXT_157 = "); ";

	protected final String TEXT_158 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_159 = " = ";

	protected final String TEXT_160 = NL + "\t\t";

	protected final String TEXT_161 = ".setText(\"";

	protected final String TEXT_162 = "\"); ";

	protected final String TEXT_163 = NL + "\t\t";

	protected final String TEXT_164 = " = ";

	protected final String TEXT_165 = NL + "\t\tGridData gd";

	protected final String TEXT_166 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_167 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";

	protected final String TEXT_168 = ".widthHint= ";

	protected final String TEXT_169 = "*";

	protected final String TEXT_170 = "; " + NL + "\t\tgd";

	protected final String TEXT_171 = ".horizontalSpan = 2;" + NL + "\t\t";

	protected final String TEXT_172 = ".setLayoutData(gd";

	protected final String TEXT_173 = "); ";

	protected final String TEXT_174 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_175 = " = ";

	protected final String TEXT_176 = NL + "\t\t";

	protected final String TEXT_177 = ".setText(\"";

	protected final String TEXT_178 = "\"); ";

	protected final String TEXT_179 = NL + "\t\t";

	protected final String TEXT_180 = " = ";

	protected final String TEXT_181 = NL + "\t\tGridData gd";

	protected final String TEXT_182 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_183 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";

	protected final String TEXT_184 = ".widthHint= ";

	protected final String TEXT_185 = "*";

	protected final String TEXT_186 = ";" + NL + "\t\tgd";

	protected final String TEXT_187 = ".horizontalSpan = 2;" + NL + "\t\t";

	protected final String TEXT_188 = ".setLayoutData(gd";

	protected final String TEXT_189 = ");";

	protected final String TEXT_190 = NL + "\t    " + NL + "\t\t";

	protected final String TEXT_191 = " = ";

	protected final String TEXT_192 = NL + "\t\t";

	protected final String TEXT_193 = ".setText(\"";

	protected final String TEXT_194 = "\"); ";

	protected final String TEXT_195 = NL + "\t\tqrytype";

	protected final String TEXT_196 = " = new Combo(pnlSimpleSearchGroup, SWT.READ_ONLY);"
			+ NL + "\t\tqrytype";

	protected final String TEXT_197 = ".setLayoutData(gridDataCriteriaCombo); ";

	protected final String TEXT_198 = NL + "\t\t";

	protected final String TEXT_199 = " = ";

	protected final String TEXT_200 = NL + "\t\tGridData gd";

	protected final String TEXT_201 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_202 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";

	protected final String TEXT_203 = ".widthHint= ";

	protected final String TEXT_204 = "*";

	protected final String TEXT_205 = ";\t";

	protected final String TEXT_206 = NL + "\t\tgd";

	protected final String TEXT_207 = ".horizontalSpan = 2; ";

	protected final String TEXT_208 = NL + "\t\t";

	protected final String TEXT_209 = ".setLayoutData(gd";

	protected final String TEXT_210 = "); " + NL + "\t\t";

	protected final String TEXT_211 = "\t"
			+ NL
			+ "\t    createInvisibleComposite();";

	/**
	 * TEXT_212 closes the enclosing generated method with "}" before TEXT_213 opens
	 * createInvisibleComposite. Emitting them out of order nests one method inside another.
	 */
	protected final String TEXT_212 = NL
			+ "\t    createSimpleSearchSubGroups();"
			+ NL
			+ "\t}\t    "
			+ NL
			+ "\t";

	/**
	 * Widgets written after this fragment are parented to invisibleComposite instead of
	 * pnlSimpleSearchGroup. This follows the generated comment about fields hidden in search.
	 */
	protected final String TEXT_213 = NL
			+ "\t/*"
			+ NL
			+ "\t * The following composite is used to store UI elements, whose visibility "
			+ NL
			+ "\t * is set to \"false\" in search."
			+ NL
			+ "\t */"
			+ NL
			+ "\tprivate void createInvisibleComposite(){"
			+ NL
			+ "\t\tComposite invisibleComposite = new Composite(pnlSimpleSearchGroup,SWT.NONE); ";

	protected final String TEXT_214 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_215 = " = ";

	protected final String TEXT_216 = NL + "\t\t";

	protected final String TEXT_217 = ".setText(\"";

	protected final String TEXT_218 = "\"); ";

	protected final String TEXT_219 = NL + "\t\t";

	protected final String TEXT_220 = " = ";

	protected final String TEXT_221 = "\t";

	protected final String TEXT_222 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_223 = " = ";

	protected final String TEXT_224 = NL + "\t\t";

	protected final String TEXT_225 = ".setText(\"";

	protected final String TEXT_226 = "\"); ";

	protected final String TEXT_227 = NL + "\t\tGridLayout glDtLkp";

	protected final String TEXT_228 = " = new GridLayout();" + NL
			+ "\t\tComposite pnlDateLkp";

	/**
	 * Inside the invisible composite, the date lookup panel is parented to invisibleComposite
	 * rather than pnlSimpleSearchGroup.
	 */
	protected final String TEXT_229 = " = new Composite(invisibleComposite, SWT.NONE);"
			+ NL + "\t\t";

	protected final String TEXT_230 = " = ";

	protected final String TEXT_231 = NL
			+ "\t\tLabel lblDateLkp";

	protected final String TEXT_232 = " = ";

	protected final String TEXT_233 = ";" + NL + "\t\tImage img";

	protected final String TEXT_234 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";

	protected final String TEXT_235 = NL + "\t\timg";

	protected final String TEXT_236 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";

	protected final String TEXT_237 = NL + "\t\tif (img";

	protected final String TEXT_238 = " == null)" + NL + "\t\t\tlblDateLkp";

	protected final String TEXT_239 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tlblDateLkp";

	protected final String TEXT_240 = ".setImage(img";

	protected final String TEXT_241 = ");" + NL + "\t\tpnlDateLkp";

	protected final String TEXT_242 = ".setLayout(glDtLkp";

	protected final String TEXT_243 = ");" + NL + "\t\tglDtLkp";

	/**
	 * Two columns with no margin or spacing place the date field and its lookup label next to each
	 * other without a gap.
	 */
	protected final String TEXT_244 = ".numColumns = 2;" + NL + "\t\tglDtLkp";

	protected final String TEXT_245 = ".marginWidth=0;" + NL + "\t\tglDtLkp";

	protected final String TEXT_246 = ".horizontalSpacing=0;" + NL
			+ "\t\tlblDateLkp";

	protected final String TEXT_247 = ".addKeyListener(new org.eclipse.swt.events.KeyAdapter() { "
			+ NL
			+ "\t\t\tpublic void keyPressed(org.eclipse.swt.events.FocusEvent e) {    "
			+ NL + "\t\t\t\tYRCPlatformUI.showCalendar(";

	protected final String TEXT_248 = ");" + NL + "\t\t\t}" + NL + "\t\t});"
			+ NL + "\t\tlblDateLkp";

	/**
	 * Besides the key listener above, a mouse press on the date label also opens the calendar,
	 * with the same argument written after "showCalendar(".
	 */
	protected final String TEXT_249 = ".addMouseListener(new org.eclipse.swt.events.MouseAdapter() {   "
			+ NL
			+ "\t\t\tpublic void mouseDown(org.eclipse.swt.events.MouseEvent e) {    "
			+ NL + "\t\t\t\tYRCPlatformUI.showCalendar(";

	protected final String TEXT_250 = ");" + NL + "\t\t\t} " + NL + "\t\t}); ";

	protected final String TEXT_251 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_252 = " = ";

	protected final String TEXT_253 = NL + "\t\t";

	protected final String TEXT_254 = ".setText(\"";

	protected final String TEXT_255 = "\"); ";

	protected final String TEXT_256 = NL + "\t\t";

	protected final String TEXT_257 = " = ";

	protected final String TEXT_258 = " ";

	/**
	 * This closes createInvisibleComposite. TEXT_260 then starts createSimpleSearchSubGroups, the
	 * other method called from TEXT_212.
	 */
	protected final String TEXT_259 = NL
			+ "\t}";

	/**
	 * The sub-groups sit in a three-column composite under simplecomposite, which must be a field
	 * of the generated class. The composite grabs and fills horizontal space.
	 */
	protected final String TEXT_260 = NL
			+ "\t/*"
			+ NL
			+ "\t * This method initializes SimpleSearchSubGroups("
			+ "\t"
			+ NL
			+ "\t */"
			+ NL
			+ "\tprivate void createSimpleSearchSubGroups(){"
			+ NL
			+ "\t\tComposite groupComposite = new Composite(simplecomposite,SWT.NONE);"
			+ NL
			+ "\t\tGridLayout grpLayoutData = new GridLayout();"
			+ NL
			+ "\t\tgrpLayoutData.numColumns = 3;"
			+ NL
			+ "\t\tgroupComposite.setLayout(grpLayoutData);"
			+ NL
			+ "\t\tGridData gdcomposite = new GridData();"
			+ NL
			+ "\t\tgdcomposite.grabExcessHorizontalSpace = true;"
			+ NL
			+ "\t\tgdcomposite.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL
			+ "\t\tgroupComposite.setLayoutData(gdcomposite); ";

	/**
	 * The group variable name is written between "Group " and TEXT_262, and the same name must be
	 * written again before ".setText(" and ".setLayout(".
	 */
	protected final String TEXT_261 = NL + "\t\t" + NL
			+ "\t    Group ";

	protected final String TEXT_262 = " = new Group(groupComposite, SWT.NONE);"
			+ NL + "\t\t";

	protected final String TEXT_263 = ".setText(\"";

	protected final String TEXT_264 = "\"); ";

	protected final String TEXT_265 = NL + "\t\tGridLayout layout";

	protected final String TEXT_266 = " = new GridLayout();" + NL
			+ "\t\tlayout";

	protected final String TEXT_267 = ".numColumns= 2;" + NL + "\t\tlayout";

	protected final String TEXT_268 = ".marginWidth=0;" + NL + "\t\tlayout";

	protected final String TEXT_269 = ".horizontalSpacing=0;" + NL + "\t\t";

	protected final String TEXT_270 = ".setLayout(layout";

	protected final String TEXT_271 = ");" + NL + "\t\tGridData gdDivision";

	protected final String TEXT_272 = " = new GridData();" + NL
			+ "\t\tgdDivision";

	/**
	 * Each group fills its cell and grabs vertical space but not extra horizontal space, so groups
	 * in the same row line up in height.
	 */
	protected final String TEXT_273 = ".grabExcessHorizontalSpace = false;"
			+ NL + "\t\tgdDivision";

	protected final String TEXT_274 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\tgdDivision";

	protected final String TEXT_275 = ".grabExcessVerticalSpace=true;" + NL
			+ "\t\tgdDivision";

	protected final String TEXT_276 = ".verticalAlignment= org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\t";

	protected final String TEXT_277 = ".setLayoutData(gdDivision";

	protected final String TEXT_278 = "); ";

	protected final String TEXT_279 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_280 = " = ";

	protected final String TEXT_281 = NL + "\t\t";

	protected final String TEXT_282 = ".setText(\"";

	protected final String TEXT_283 = "\"); ";

	protected final String TEXT_284 = NL + "\t\t";

	protected final String TEXT_285 = " = ";

	protected final String TEXT_286 = NL + "\t\tGridData gd";

	protected final String TEXT_287 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_288 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";

	protected final String TEXT_289 = ".widthHint= ";

	protected final String TEXT_290 = "*";

	protected final String TEXT_291 = ";" + NL + "\t\t";

	protected final String TEXT_292 = ".setLayoutData(gd";

	protected final String TEXT_293 = "); ";

	protected final String TEXT_294 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_295 = " = ";

	protected final String TEXT_296 = NL + "\t\t";

	protected final String TEXT_297 = ".setText(\"";

	protected final String TEXT_298 = "\");  ";

	protected final String TEXT_299 = NL + "\t\tComposite pnlGrpDateLkp";

	/**
	 * The parent of the date lookup panel is written after "new Composite(". It must be a group
	 * declared earlier by TEXT_261 and TEXT_262.
	 */
	protected final String TEXT_300 = " = new Composite(";

	protected final String TEXT_301 = ", SWT.NONE);"
			+ NL + "\t\tGridData pnlgdDivision";

	protected final String TEXT_302 = " = new GridData();" + NL
			+ "\t\tpnlgdDivision";

	protected final String TEXT_303 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tpnlGrpDateLkp";

	protected final String TEXT_304 = ".setLayoutData(pnlgdDivision";

	protected final String TEXT_305 = ");" + NL + "\t\tGridLayout grdLayout";

	protected final String TEXT_306 = " = new GridLayout();" + NL
			+ "\t\tgrdLayout";

	protected final String TEXT_307 = ".numColumns = 2;" + NL + "\t\tgrdLayout";

	protected final String TEXT_308 = ".marginWidth=0;" + NL + "\t\tgrdLayout";

	protected final String TEXT_309 = ".horizontalSpacing=0;" + NL
			+ "\t\tpnlGrpDateLkp";

	protected final String TEXT_310 = ".setLayout(grdLayout";

	protected final String TEXT_311 = ");" + NL + "\t\t";

	protected final String TEXT_312 = " = ";

	protected final String TEXT_313 = NL + "\t\tGridData gdDateDivision";

	protected final String TEXT_314 = " = new GridData();" + NL + "\t\t";

	protected final String TEXT_315 = ".setLayoutData(gdDateDivision";

	protected final String TEXT_316 = ");" + NL + "\t\tButton btnGrpDateLkp";

	/**
	 * The button is created on the panel with the same suffix as pnlGrpDateLkp. Both must get the
	 * same suffix, or the button refers to an undeclared panel.
	 */
	protected final String TEXT_317 = " = new Button(pnlGrpDateLkp";

	protected final String TEXT_318 = ",SWT.NONE);" + NL
			+ "\t\tImage img";

	protected final String TEXT_319 = " = YRCPlatformUI.getImage(\"DateLookup\"); ";

	protected final String TEXT_320 = NL + "\t\timg";

	protected final String TEXT_321 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";

	protected final String TEXT_322 = NL + "\t\tif (img";

	protected final String TEXT_323 = " == null)" + NL + "\t\t\tbtnGrpDateLkp";

	protected final String TEXT_324 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnGrpDateLkp";

	protected final String TEXT_325 = ".setImage(img";

	protected final String TEXT_326 = ");" + NL + "\t\tbtnGrpDateLkp";

	protected final String TEXT_327 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL + "\t\t\t    YRCPlatformUI.showCalendar(";

	protected final String TEXT_328 = ");" + NL + "\t\t\t}" + NL + "\t\t});";

	protected final String TEXT_329 = NL + "\t\t" + NL + "\t\t";

	protected final String TEXT_330 = " = ";

	protected final String TEXT_331 = NL + "\t\t";

	protected final String TEXT_332 = ".setText(\"";

	protected final String TEXT_333 = "\"); ";

	protected final String TEXT_334 = NL + "\t\tGridData gd";

	protected final String TEXT_335 = " = new GridData();" + NL + "\t\tgd";

	protected final String TEXT_336 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";

	protected final String TEXT_337 = ".widthHint= ";

	protected final String TEXT_338 = "*";

	protected final String TEXT_339 = "; ";

	protected final String TEXT_340 = NL + "\t\tGridLayout glTxtLkp";

	protected final String TEXT_341 = " = new GridLayout();" + NL
			+ "\t\tComposite pnlGrpTxtLkp";

	/**
	 * As with the date panel, the parent name is written between this fragment and TEXT_343.
	 */
	protected final String TEXT_342 = " = new Composite(";

	protected final String TEXT_343 = ", SWT.NONE);" + NL + "\t\t";

	protected final String TEXT_344 = " = ";

	protected final String TEXT_345 = NL + "\t\tGridData gdTxtDivision";

	protected final String TEXT_346 = " = new GridData();" + NL + "\t\t";

	protected final String TEXT_347 = ".setLayoutData(gdTxtDivision";

	protected final String TEXT_348 = ");" + NL + "\t\tButton btnGrpTxtLkp";

	protected final String TEXT_349 = " = new Button(pnlGrpTxtLkp";

	protected final String TEXT_350 = ",SWT.NONE);" + NL
			+ "\t\tImage img";
}
