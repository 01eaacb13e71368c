<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html"/>
<xsl:template match="/Order"><xsl:comment>CONTENT_TYPE=text/html</xsl:comment>
<p>Order <xsl:value-of select="@OrderNo"/> received for <xsl:value-of select="@CustomerName"/></p>
</xsl:template>
</xsl:stylesheet>
