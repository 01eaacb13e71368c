package com.pelmevel.ide.uieditor.details.jet;
import com.pelmevel.ide.uieditor.searchlist.codegen.IJetGenerator;

public class RCPDetailWizardPageTemplate implements IJetGenerator
{

	/**
	 * NL is the line break for all the generated text below. When nl is null it falls back to the
	 * platform's line.separator, so the emitted source uses the line endings of the machine
	 * running the generator.
	 */
	public final String NL = nl == null ? (System.getProperties().getProperty(
			"line.separator")) : nl;

	/**
	 * Each TEXT_ constant is a fixed fragment of generated Java. The generator writes them in
	 * numeric order, putting a computed value (a widget name, a label, a number) between
	 * neighbours. Changing a fragment's boundaries shifts what every neighbour expects before and
	 * after it.
	 */
	protected final String TEXT_201 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_202 = " = ";
	protected final String TEXT_203 = NL + "\t\t";
	protected final String TEXT_204 = ".setText(\"";
	protected final String TEXT_205 = "\"); ";
	protected final String TEXT_206 = NL + "\t\t";

	/**
	 * This fragment starts the block that builds a GridData named "gd" plus the same suffix. That
	 * suffix must also reach setLayoutData(gd in TEXT_215, or the emitted code refers to an
	 * undeclared variable.
	 */
	protected final String TEXT_207 = " = ";
	protected final String TEXT_208 = NL + "\t\tGridData gd";
	protected final String TEXT_209 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_210 = ".grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgd";
	/**
	 * The width hint is emitted as a product of two inserted values, for example
	 * "gdName.widthHint= 10*8;". Both values must be valid int expressions in the generated
	 * source.
	 */
	protected final String TEXT_211 = ".widthHint= ";
	protected final String TEXT_212 = "*";
	protected final String TEXT_213 = "; " + NL + "\t\tgd";
	protected final String TEXT_214 = ".horizontalSpan = 1;" + NL + "\t\t";
	protected final String TEXT_215 = ".setLayoutData(gd";
	protected final String TEXT_216 = "); ";

	protected final String TEXT_217 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_218 = " = ";
	protected final String TEXT_219 = NL + "\t\t";
	protected final String TEXT_220 = ".setText(\"";
	protected final String TEXT_221 = "\"); ";
	protected final String TEXT_222 = NL + "\t\t";
	protected final String TEXT_223 = " = ";
	protected final String TEXT_224 = NL + "\t\tGridData gd";
	protected final String TEXT_225 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_226 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_227 = ".widthHint= ";
	protected final String TEXT_228 = "*";
	protected final String TEXT_229 = ";" + NL + "\t\tgd";
	protected final String TEXT_230 = ".horizontalSpan = 1;" + NL + "\t\t";
	protected final String TEXT_231 = ".setLayoutData(gd";
	protected final String TEXT_232 = ");";

	protected final String TEXT_233 = NL + "\t    " + NL + "\t\t";
	protected final String TEXT_234 = " = ";
	protected final String TEXT_235 = NL + "\t\t";
	protected final String TEXT_236 = ".setText(\"";
	protected final String TEXT_237 = "\"); ";
	protected final String TEXT_238 = NL + "\t\t";
	protected final String TEXT_239 = " = ";
	protected final String TEXT_240 = NL + "\t\tGridData gd";
	protected final String TEXT_241 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_242 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_243 = ".widthHint= ";
	protected final String TEXT_244 = "*";
	protected final String TEXT_245 = ";\t" + NL + "\t\tgd";
	protected final String TEXT_246 = ".horizontalSpan = 1; " + NL + "\t\t";
	protected final String TEXT_247 = ".setLayoutData(gd";
	protected final String TEXT_248 = "); " + NL + "\t\t";

	// RCP Group
	protected final String TEXT_249 = NL + "\t    create";
	protected final String TEXT_250 = "SubGroups();" + NL + "\t}" + NL + "\t"
			+ NL + "\tprivate void create";
	protected final String TEXT_251 = "SubGroups(){" + NL + "" + NL
			+ "\t\tComposite ";
	/**
	 * "group" is appended to the inserted name. Later Group and Button parents (TEXT_259,
	 * TEXT_386, TEXT_402) append "group" to their inserted name in the same way. Those names must
	 * match for the emitted parent variable to exist.
	 */
	protected final String TEXT_252 = "group = new Composite(";
	/**
	 * The group composite has three columns, and TEXT_255 sets its horizontal span to the inserted
	 * value times two. For example, an inserted 2 yields "horizontalSpan = 2*2;", which spans four
	 * columns of the parent.
	 */
	protected final String TEXT_253 = ",SWT.NONE);" + NL
			+ "\t\tGridLayout grpLayoutData = new GridLayout();" + NL
			+ "\t\tgrpLayoutData.numColumns = 3;" + NL + "\t\t";
	protected final String TEXT_254 = "group.setLayout(grpLayoutData);" + NL
			+ "\t\tGridData gdcomposite = new GridData();" + NL
			+ "\t\tgdcomposite.grabExcessHorizontalSpace = true;" + NL
			+ "\t\tgdcomposite.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\tgdcomposite.horizontalSpan = ";
	protected final String TEXT_255 = "*2;" + NL + "\t\t";
	protected final String TEXT_256 = "group.setLayoutData(gdcomposite); "
			+ NL + "\t\t";

	protected final String TEXT_257 = NL + "\t    Group ";
	protected final String TEXT_258 = " = new Group(";
	protected final String TEXT_259 = "group, SWT.NONE);" + NL + "\t\t";
	protected final String TEXT_260 = ".setText(\"";
	protected final String TEXT_261 = "\"); ";

	protected final String TEXT_262 = NL + "\t\tGridLayout layout";
	protected final String TEXT_263 = " = new GridLayout();" + NL
			+ "\t\tlayout";
	protected final String TEXT_264 = ".numColumns= 2;" + NL + "\t\tlayout";
	protected final String TEXT_265 = ".marginWidth=0;" + NL + "\t\tlayout";
	protected final String TEXT_266 = ".horizontalSpacing=0;" + NL + "\t\t";
	protected final String TEXT_267 = ".setLayout(layout";
	/**
	 * The layout is assigned before the gdDivision data is built. Each variable carries the
	 * inserted suffix, so two divisions emitted into one method need different suffixes to avoid a
	 * duplicate declaration.
	 */
	protected final String TEXT_268 = ");" + NL + "\t\tGridData gdDivision";
	protected final String TEXT_269 = " = new GridData();" + NL + "\t\tgdDivision";
	protected final String TEXT_270 = ".grabExcessHorizontalSpace = false;"
			+ NL + "\t\tgdDivision";
	protected final String TEXT_271 = ".horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\tgdDivision";
	protected final String TEXT_272 = ".grabExcessVerticalSpace=true;" + NL
			+ "\t\tgdDivision";
	protected final String TEXT_273 = ".verticalAlignment= org.eclipse.swt.layout.GridData.FILL;"
			+ NL + "\t\t";
	protected final String TEXT_274 = ".setLayoutData(gdDivision";
	protected final String TEXT_275 = "); ";

	protected final String TEXT_276 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_277 = " = ";
	protected final String TEXT_278 = NL + "\t\t";
	protected final String TEXT_279 = ".setText(\"";
	protected final String TEXT_280 = "\"); ";
	protected final String TEXT_281 = NL + "\t\t";
	protected final String TEXT_282 = " = ";
	protected final String TEXT_283 = NL + "\t\tGridData gd";
	protected final String TEXT_284 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_285 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_286 = ".widthHint= ";
	protected final String TEXT_287 = "*";
	protected final String TEXT_288 = ";" + NL + "\t\t";
	protected final String TEXT_289 = ".setLayoutData(gd";
	protected final String TEXT_290 = ");  ";

	// Date
	protected final String TEXT_291 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_292 = " = ";
	protected final String TEXT_293 = NL + "\t\t";
	protected final String TEXT_294 = ".setText(\"";
	protected final String TEXT_295 = "\");  ";

	/**
	 * The date field sits in a two-column composite with no margin and no spacing. The text widget
	 * and the lookup button then line up flush against each other.
	 */
	protected final String TEXT_296 = NL + "\t\tComposite pnlGrpDateLkp";
	protected final String TEXT_297 = " = new Composite(";
	protected final String TEXT_298 = ", SWT.NONE);" + NL
			+ "\t\tGridData pnlgdDivision";
	protected final String TEXT_299 = " = new GridData();" + NL
			+ "\t\tpnlgdDivision";
	protected final String TEXT_300 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tpnlGrpDateLkp";
	protected final String TEXT_301 = ".setLayoutData(pnlgdDivision";
	protected final String TEXT_302 = ");" + NL + "\t\tGridLayout grdLayout";
	protected final String TEXT_303 = " = new GridLayout();" + NL + "\t\tgrdLayout";
	protected final String TEXT_304 = ".numColumns = 2;" + NL + "\t\tgrdLayout";
	protected final String TEXT_305 = ".marginWidth=0;" + NL + "\t\tgrdLayout";
	protected final String TEXT_306 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpDateLkp";
	protected final String TEXT_307 = ".setLayout(grdLayout";
	protected final String TEXT_308 = ");" + NL + "\t\t";
	protected final String TEXT_309 = " = ";

	protected final String TEXT_310 = NL + "\t\tGridData gdDateDivision";
	protected final String TEXT_311 = " = new GridData();" + NL + "\t\t";
	protected final String TEXT_312 = ".setLayoutData(gdDateDivision";
	protected final String TEXT_313 = ");" + NL + "\t\tButton btnGrpDateLkp";
	protected final String TEXT_314 = " = new Button(pnlGrpDateLkp";
	protected final String TEXT_315 = ",SWT.NONE);" + NL + "\t\tImage img";
	protected final String TEXT_316 = " = YRCPlatformUI.getImage(\"DateLookup\");  ";
	protected final String TEXT_317 = NL + "\t\timg";
	/**
	 * The generated code sets the image's background to the "Composite" color right after loading
	 * it. If getImage returns null, this emitted line runs before the null check in TEXT_319.
	 */
	protected final String TEXT_318 = ".setBackground(YRCPlatformUI.getBackGroundColor(\"Composite\")); ";

	/**
	 * If no "DateLookup" image is available, the button shows "..." as its text instead. This way
	 * it stays visible and clickable.
	 */
	protected final String TEXT_319 = NL + "\t\tif (img";
	protected final String TEXT_320 = " == null)" + NL + "\t\t\tbtnGrpDateLkp";
	protected final String TEXT_321 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnGrpDateLkp";
	protected final String TEXT_322 = ".setImage(img";
	protected final String TEXT_323 = ");" + NL + "\t\tbtnGrpDateLkp";
	protected final String TEXT_324 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL
			+ "\t\t\t    YRCPlatformUI.showCalendar(";
	/**
	 * The value inserted before this fragment becomes the argument list of
	 * YRCPlatformUI.showCalendar. It must be a complete, valid argument expression in the
	 * generated code.
	 */
	protected final String TEXT_325 = ");" + NL + "\t\t\t}" + NL + "\t\t}); ";

	// TEXT TEXT LOOK UP
	protected final String TEXT_326 = NL + "\t\t" + NL + "\t\t";
	protected final String TEXT_327 = " = ";
	protected final String TEXT_328 = NL + "\t\t";
	protected final String TEXT_329 = ".setText(\"";
	protected final String TEXT_330 = "\"); ";
	protected final String TEXT_331 = NL + "\t\tGridData gd";
	protected final String TEXT_332 = " = new GridData();" + NL + "\t\tgd";
	protected final String TEXT_333 = ".grabExcessHorizontalSpace = true;"
			+ NL + "\t\tgd";
	protected final String TEXT_334 = ".widthHint= ";
	protected final String TEXT_335 = "*";
	protected final String TEXT_336 = "; ";
	protected final String TEXT_337 = NL + "\t\tGridLayout glTxtLkp";
	protected final String TEXT_338 = " = new GridLayout();" + NL
			+ "\t\tComposite pnlGrpTxtLkp";
	protected final String TEXT_339 = " = new Composite(";
	protected final String TEXT_340 = ", SWT.NONE);" + NL + "\t\t";
	protected final String TEXT_341 = " = ";
	protected final String TEXT_342 = NL + "\t\t";
	protected final String TEXT_343 = NL + "\t\t";

	// Events
	protected final String TEXT_344 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {"
			+ NL
			+ "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {"
			+ NL
			+ "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){"
			+ NL
			+ "                    if(!YRCPlatformUI.isVoid(";
	protected final String TEXT_345 = ".getText()))"
			+ NL
			+ "                    \tYRCPlatformUI.fireAction(\"";
	/**
	 * The action name is placed inside a Java string literal. A value containing a quote or a
	 * backslash would break the emitted source.
	 */
	protected final String TEXT_346 = "\");"
			+ NL
			+ "                }"
			+ NL
			+ "            }"
			+ NL
			+ "        });"
			+ NL + "\t\t";

	protected final String TEXT_347 = NL + "\t\tGridData gdTxtDivision";
	protected final String TEXT_348 = " = new GridData();" + NL + "\t\t";
	protected final String TEXT_349 = ".setLayoutData(gdTxtDivision";
	protected final String TEXT_350 = ");" + NL + "\t\tButton btnGrpTxtLkp";
	protected final String TEXT_351 = " = new Button(pnlGrpTxtLkp";
	protected final String TEXT_352 = ",SWT.NONE);" + NL + "\t\tImage img";
	protected final String TEXT_353 = " = YRCPlatformUI.getImage(\"LookUp\"); ";
	protected final String TEXT_354 = NL + "\t\tif (img";
	protected final String TEXT_355 = " == null)" + NL + "\t\t\tbtnGrpTxtLkp";
	protected final String TEXT_356 = ".setText(\"...\");" + NL + "\t\telse"
			+ NL + "\t\t\tbtnGrpTxtLkp";
	protected final String TEXT_357 = ".setImage(img";
	protected final String TEXT_358 = ");" + NL + "\t\tpnlGrpTxtLkp";
	/**
	 * setLayout is emitted before numColumns, marginWidth and horizontalSpacing are set. This
	 * works because the same GridLayout object is mutated, and its fields are read when layout
	 * happens.
	 */
	protected final String TEXT_359 = ".setLayout(glTxtLkp";
	protected final String TEXT_360 = ");" + NL + "\t\tglTxtLkp";
	protected final String TEXT_361 = ".numColumns = 2;" + NL + "\t\tglTxtLkp";
	protected final String TEXT_362 = ".marginWidth=0;" + NL + "\t\tglTxtLkp";
	protected final String TEXT_363 = ".horizontalSpacing=0;" + NL + "\t\tpnlGrpTxtLkp";
	/**
	 * This reuses the "gd" variable declared by TEXT_331 with the same suffix, so both insertions
	 * must match.
	 */
	protected final String TEXT_364 = ".setLayoutData(gd";
	protected final String TEXT_365 = ");" + NL + "\t\tbtnGrpTxtLkp";
	/**
	 * The emitted selection handler calls myBehavior.showDialog(). The generated class must
	 * therefore declare a field named myBehavior.
	 */
	protected final String TEXT_366 = ".addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {"
			+ NL
			+ "\t\t\tpublic void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {   "
			+ NL
			+ "\t\t\t\t// TODO  Implement look up method below. Sample Look up Shows you a warning."
			+ NL + "\t\t\t\t myBehavior.showDialog();" + NL
			+ "\t\t\t}" + NL + "\t\t}); ";
	protected final String TEXT_367 = NL + "\t\t";
	protected final String TEXT_368 = " = ";
	protected final String TEXT_369 = NL + "\t\t";
	protected final String TEXT_370 = ".setLayoutData(gd";
	protected final String TEXT_371 = "); " + NL + "\t\t";

	protected final String TEXT_372 = NL + "\t\t";
	/**
	 * This is the same traverse-to-fire-action block as TEXT_344 for a second field. The same
	 * rules apply to the inserted widget name and action name.
	 */
	protected final String TEXT_373 = ".addTraverseListener(new org.eclipse.swt.events.TraverseListener() {"
			+ NL
			+ "            public void keyTraversed(org.eclipse.swt.events.TraverseEvent e) {"
			+ NL
			+ "                if(e.detail==SWT.TRAVERSE_TAB_NEXT || e.detail==SWT.TRAVERSE_RETURN){"
			+ NL
			+ "                    if(!YRCPlatformUI.isVoid(";
	protected final String TEXT_374 = ".getText()))"
			+ NL
			+ "                    \tYRCPlatformUI.fireAction(\"";
	protected final String TEXT_375 = "\");"
			+ NL
			+ "                }"
			+ NL
			+ "            }"
			+ NL
			+ "        });"
			+ NL
			+ "\t\t";

	// Text
	protected final String TEXT_376 = "\t" + NL + "\t\t\t\t\t\t\t\t\t" + NL
			+ "\t\t";
	protected final String TEXT_377 = " = ";
	protected final String TEXT_378 = NL + "\t\t";
	protected final String TEXT_379 = ".setText(\"";
	protected final String TEXT_380 = "\");  ";
	protected final String TEXT_381 = NL + "\t\t";
	protected final String TEXT_382 = " = ";
	protected final String TEXT_383 = " ";

	// RCP Radio & Check Box
	protected final String TEXT_384 = NL + "\t\t" + NL
			+ "\t\tGroup grp";
	protected final String TEXT_385 = " = new Group(";
	protected final String TEXT_386 = "group, SWT.NONE);" + NL + "\t\tgrp";
	protected final String TEXT_387 = ".setText(\"";
	protected final String TEXT_388 = "\"); " + NL + "\t\tGridData gdDivision";
	protected final String TEXT_389 = " = new GridData();" + NL + "\t\tgrp";
	/**
	 * RowLayout puts the buttons in a single row that wraps as needed. The gdDivision created just
	 * above is then attached unchanged, with GridData defaults.
	 */
	protected final String TEXT_390 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
	protected final String TEXT_391 = ".setLayoutData(gdDivision";
	protected final String TEXT_392 = ");    ";

	protected final String TEXT_393 = NL + "\t\tlbl";
	protected final String TEXT_394 = " = ";
	/**
	 * Each radio button is created in the grp of the same suffix. The group fragment for that
	 * suffix must already have been emitted earlier in the same method.
	 */
	protected final String TEXT_395 = NL + "\t\trdo";
	protected final String TEXT_396 = " = new Button(grp";
	protected final String TEXT_397 = ", SWT.RADIO);" + NL + "\t\trdo";
	protected final String TEXT_398 = ".setText(\"";
	protected final String TEXT_399 = "\");  ";

	protected final String TEXT_400 = NL + "\t\t" + NL
			+ "\t\tGroup grp";
	protected final String TEXT_401 = " = new Group(";
	protected final String TEXT_402 = "group, SWT.NONE);" + NL + "\t\tgrp";
	protected final String TEXT_403 = ".setText(\"";
	protected final String TEXT_404 = "\"); " + NL + "\t\tGridData gdDivision";
	protected final String TEXT_405 = " = new GridData();" + NL + "\t\tgrp";
	protected final String TEXT_406 = ".setLayout(new RowLayout());" + NL + "\t\tgrp";
	protected final String TEXT_407 = ".setLayoutData(gdDivision";
	protected final String TEXT_408 = "); ";

	protected final String TEXT_409 = NL + "\t\tlbl";
	protected final String TEXT_410 = " = ";
	protected final String TEXT_411 = NL + "\t\tchk";
	protected final String TEXT_412 = " = new Button(grp";
	protected final String TEXT_413 = ", SWT.CHECK);" + NL + "\t\tchk";
	protected final String TEXT_414 = ".setText(\"";
	protected final String TEXT_415 = "\");  ";

	/**
	 * This fragment starts a separate private createpnl<X>() method. It builds a GridData that
	 * fills and grabs space in both directions, with an inserted horizontal span, and a GridLayout
	 * with an inserted column count.
	 */
	protected final String TEXT_416 = NL + "\tprivate void createpnl";
	protected final String TEXT_417 = "(){" + NL + "\t" + NL
			+ "\t\tGridData ";
	protected final String TEXT_418 = "gridData = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_419 = "gridData.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_420 = "gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_421 = "gridData.grabExcessVerticalSpace = true;" + NL + "\t\t";
	protected final String TEXT_422 = "gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";
	protected final String TEXT_423 = "gridData.horizontalSpan = ";
	protected final String TEXT_424 = ";" + NL
			+ "\t\tGridLayout ";
	protected final String TEXT_425 = "Layout = new GridLayout();" + NL + "\t\t";
	protected final String TEXT_426 = "Layout.numColumns = ";
	protected final String TEXT_427 = ";" + NL + "\t\tpnl";
	/**
	 * The new panel's parent is "pnl" plus the inserted name. That panel must already be declared
	 * in the generated class when this method runs.
	 */
	protected final String TEXT_428 = " = new Composite(pnl";
	protected final String TEXT_429 = ",SWT.NONE);" + NL + "\t\tpnl";
	protected final String TEXT_430 = ".setLayoutData(";
	protected final String TEXT_431 = "gridData);" + NL + "\t\tpnl";
	protected final String TEXT_432 = ".setLayout(";
	/**
	 * A header label is created as the first child of the new panel. In a GridLayout it therefore
	 * takes the first cell.
	 */
	protected final String TEXT_433 = "Layout);" + NL + "\t\t" + NL
			+ "\t\tLabel lbl";
	protected final String TEXT_434 = "header = new Label(pnl";
	protected final String TEXT_435 = ",SWT.NONE);" + NL + "\t\tGridData ";
	protected final String TEXT_436 = "lblgd = new org.eclipse.swt.layout.GridData();" + NL + "\t\t";
	protected final String TEXT_437 = "lblgd.grabExcessHorizontalSpace = true;" + NL + "\t\t";
	protected final String TEXT_438 = "lblgd.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;" + NL + "\t\t";

}
