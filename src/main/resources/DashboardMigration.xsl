<?xml version="1.0" encoding="UTF-8"?>
<!-- Migrates a legacy dashboard (elements without a namespace) to the current form: every element
     is moved into the ReportPlus namespace; attributes (xsi:type among them) and text are kept. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:template match="*">
        <xsl:element name="{local-name()}" namespace="http://www.lorvotor.com/2015/ReportPlus">
            <xsl:copy-of select="@*"/>
            <xsl:apply-templates/>
        </xsl:element>
    </xsl:template>

    <xsl:template match="text()|comment()|processing-instruction()">
        <xsl:copy/>
    </xsl:template>
</xsl:stylesheet>
