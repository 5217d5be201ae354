<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8"/>
    <xsl:template match="/order">
        <html>
            <head><title>Order</title></head>
            <body>
                <h1>Order <xsl:value-of select="@number"/></h1>
                <p>Customer: <xsl:value-of select="customer"/></p>
                <p>Item: <xsl:value-of select="item"/></p>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
