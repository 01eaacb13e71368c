<?xml version="1.0" encoding="UTF-8"?>
<!-- The page of one util class: its description, native implementations, attributes and methods.
     The input is the Class element of a util XML; names are matched without their namespace. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/*">
		<html>
			<head>
				<title><xsl:value-of select="@className"/></title>
				<link rel="stylesheet" type="text/css" href="{concat(substring('../../../../../../../../', 1, 3 * (string-length(@package) - string-length(translate(@package, '.', '')) + 1)), 'stylesheet.css')}" title="Style"/>
			</head>
			<body>
				<h2><font size="-1"><xsl:value-of select="@package"/></font><br/>Class <xsl:value-of select="@className"/></h2>
				<p><xsl:value-of select="@description"/></p>
				<xsl:if test="*[local-name()='Native']/*[local-name()='Impl']">
					<dl><dt><b>Implemented by:</b></dt>
						<xsl:for-each select="*[local-name()='Native']/*[local-name()='Impl']">
							<dd><xsl:value-of select="@type"/>: <code><xsl:value-of select="concat(@package, '.', @className)"/></code></dd>
						</xsl:for-each>
					</dl>
				</xsl:if>
				<xsl:variable name="attrs" select="*[local-name()='Attributes']/*[local-name()='Attribute'][not(@isDocumentationRequired='false')]"/>
				<xsl:if test="$attrs">
					<table border="1" width="100%" cellpadding="3" cellspacing="0" summary="Attributes">
						<tr class="TableHeadingColor"><th align="left" colspan="3">Attribute Summary</th></tr>
						<xsl:for-each select="$attrs">
							<tr class="TableRowColor"><td><code><xsl:value-of select="@type"/></code></td><td><b><xsl:value-of select="@name"/></b></td><td><xsl:value-of select="@description"/></td></tr>
						</xsl:for-each>
					</table>
					<br/>
				</xsl:if>
				<xsl:variable name="methods" select="*[local-name()='Methods']/*[local-name()='Method'][not(@isDocumentationRequired='false')]"/>
				<xsl:if test="$methods">
					<table border="1" width="100%" cellpadding="3" cellspacing="0" summary="Methods">
						<tr class="TableHeadingColor"><th align="left" colspan="2">Method Summary</th></tr>
						<xsl:for-each select="$methods">
							<tr class="TableRowColor">
								<td align="right" valign="top" width="1%"><code><xsl:value-of select="@visibility"/>&#160;<xsl:value-of select="@returnType"/></code></td>
								<td><code><b><a href="#{@name}"><xsl:value-of select="@name"/></a></b>(<xsl:for-each select="*[local-name()='ArgumentDefinitions']/*[local-name()='ArgumentDefinition']"><xsl:value-of select="concat(@type, ' ', @name)"/><xsl:if test="position() != last()">, </xsl:if></xsl:for-each>)</code>
									<br/><xsl:value-of select="@description"/></td>
							</tr>
						</xsl:for-each>
					</table>
					<h3>Method Detail</h3>
					<xsl:for-each select="$methods">
						<a name="{@name}"/>
						<h4><xsl:value-of select="@name"/></h4>
						<p><xsl:value-of select="@description"/></p>
						<xsl:if test="*[local-name()='ArgumentDefinitions']/*[local-name()='ArgumentDefinition']">
							<dl><dt><b>Parameters:</b></dt>
								<xsl:for-each select="*[local-name()='ArgumentDefinitions']/*[local-name()='ArgumentDefinition']">
									<dd><code><xsl:value-of select="@name"/></code> (<xsl:value-of select="@type"/>) - <xsl:value-of select="@description"/></dd>
								</xsl:for-each>
							</dl>
						</xsl:if>
						<xsl:if test="@returnType != ''"><dl><dt><b>Returns:</b></dt><dd><xsl:value-of select="@returnType"/></dd></dl></xsl:if>
						<hr/>
					</xsl:for-each>
				</xsl:if>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
