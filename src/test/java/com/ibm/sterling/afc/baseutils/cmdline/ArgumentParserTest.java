/*
 * The parser reads -name as an option whose value is the next token, unless that token also starts
 * with a dash. Option names are lowercased, and a lone dash counts as a value. The first bare
 * token, or a --, ends the options, so any dashed tokens after it stay positional.
 * ArgumentUtil.parse wraps this in an ArgumentParserHelper, which reads options as files and flags
 * and reports help for empty input or --help.
 */
package com.ibm.sterling.afc.baseutils.cmdline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

public class ArgumentParserTest {

	@Test
	public void optionsFlagsAndPositionalArguments() {
		ArgumentParser parser = new ArgumentParser(new String[] {"-in", "a.xml", "-v", "-Out", "-", "x", "-y"}, false);
		assertEquals("a.xml", parser.getOptions().get("in"));
		assertTrue(parser.getOptions().containsKey("v"));
		assertNull(parser.getOptions().get("v"));
		assertEquals("-", parser.getOptions().get("out"));
		assertArrayEquals(new String[] {"x", "-y"}, parser.getArgs());
		// "--" ends the options: what follows is positional
		parser = new ArgumentParser(new String[] {"-in", "a.xml", "--", "-v", "x"});
		assertEquals("a.xml", parser.getOptions().get("in"));
		assertFalse(parser.getOptions().containsKey("v"));
		assertArrayEquals(new String[] {"-v", "x"}, parser.getArgs());
	}

	@Test
	public void helperReadsFlagsFilesAndHelp() {
		ArgumentParserHelper helper = ArgumentUtil.parse(new String[] {"-in", "dir", "-debug", "-quiet", "no"}, false);
		assertEquals(new File("dir"), helper.getRequiredFileOption("in"));
		assertTrue(helper.getFlag("debug"));
		// A flag given the value no reads as false, while a flag with no value reads as true.
		assertFalse(helper.getFlag("quiet"));
		assertFalse(helper.checkForHelp());
		assertTrue(ArgumentUtil.parse(new String[0], false).checkForHelp());
		assertTrue(ArgumentUtil.parse(new String[] {"--help"}, false).checkForHelp());
	}

	@Test
	public void missingRequiredOptionThrowsWithoutExit() {
		try {
			ArgumentUtil.parse(new String[] {"-x"}, false).getRequiredFileOption("out");
			fail();
		} catch (IllegalArgumentException e) {
			// The message names the missing option with its leading dash.
			assertEquals("Required option: -out", e.getMessage());
		}
	}
}
